// Stand-in for the WeChat open SDK (old com.tencent.mm.sdk package): base of every request sent to WeChat.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public abstract class BaseReq {
    /** Caller-chosen id that WeChat hands back with the response. */
    public String transaction;

    public abstract int getType();

    /** Writes the request's fields into the bundle handed to WeChat. */
    public void toBundle(Bundle bundle) {
        bundle.putInt("_wxapi_command_type", getType());
        bundle.putString("_wxapi_basereq_transaction", transaction);
    }

    abstract boolean checkArgs();
}
