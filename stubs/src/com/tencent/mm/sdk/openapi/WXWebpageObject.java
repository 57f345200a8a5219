// Stand-in for the WeChat open SDK (old com.tencent.mm.sdk package): a web page link shared to WeChat.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

import com.tencent.mm.sdk.platformtools.Log;

public class WXWebpageObject implements IMediaObject {
    private static final int MAX_URL_LENGTH = 10240;

    public String webpageUrl;

    @Override
    public void serialize(Bundle bundle) {
        bundle.putString("_wxwebpageobject_webpageUrl", webpageUrl);
    }

    @Override
    public boolean checkArgs() {
        if (webpageUrl == null || webpageUrl.length() == 0 || webpageUrl.length() > MAX_URL_LENGTH) {
            Log.e("MicroMsg.SDK.WXWebpageObject", "checkArgs fail, webpageUrl is invalid");
            return false;
        }
        return true;
    }
}
