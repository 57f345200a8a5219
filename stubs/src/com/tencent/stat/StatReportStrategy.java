// Stand-in for the Tencent MTA analytics SDK: when collected events are sent.
package com.tencent.stat;

public enum StatReportStrategy {
    APP_LAUNCH,
    BATCH
}
