// Stand-in for the WeChat open SDK (old com.tencent.mm.sdk package): the content carried by a WXMediaMessage.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public interface IMediaObject {
    void serialize(Bundle bundle);

    boolean checkArgs();
}
