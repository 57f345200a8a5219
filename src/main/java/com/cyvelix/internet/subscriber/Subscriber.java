// Replaces a missing part of the bundled help-desk SDK: base request callback of the SDK presenters.
package com.cyvelix.internet.subscriber;

import com.cyvelix.internet.HttpRequestCallBack;

/**
 * A request callback that presenters pass to HttpRequestManager.
 */
public abstract class Subscriber implements HttpRequestCallBack {
}
