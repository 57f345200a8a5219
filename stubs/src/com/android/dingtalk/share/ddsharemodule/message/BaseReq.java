// Stand-in for the DingTalk share SDK: base of every request sent to DingTalk.
package com.android.dingtalk.share.ddsharemodule.message;

import android.os.Bundle;

public abstract class BaseReq {
    public String mTransaction;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt("_dd_command_type", getType());
        bundle.putString("_dd_basereq_transaction", mTransaction);
    }

    public abstract boolean checkArgs();
}
