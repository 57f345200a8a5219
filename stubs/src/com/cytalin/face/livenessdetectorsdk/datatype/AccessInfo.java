// Stand-in for the face liveness SDK: the SDK's access details. There is no vendor service here,
// so it carries no credentials; it is only handed on to CaptureImageFragment.
package com.cytalin.face.livenessdetectorsdk.datatype;

import java.io.Serializable;

public class AccessInfo implements Serializable {
    private static final AccessInfo INSTANCE = new AccessInfo();

    private AccessInfo() {
    }

    public static AccessInfo getInstance() {
        return INSTANCE;
    }
}
