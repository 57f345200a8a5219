// Stand-in for the DingTalk share SDK: a web page link shared to DingTalk.
package com.android.dingtalk.share.ddsharemodule.message;

import android.os.Bundle;

public class DDWebpageMessage implements DDMediaMessage.IMediaObject {
    public String mUrl;

    @Override
    public void serialize(Bundle bundle) {
        bundle.putString("_dd_webpage_url", mUrl);
    }

    @Override
    public boolean checkArgs() {
        return mUrl != null && mUrl.length() > 0;
    }
}
