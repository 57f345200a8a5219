package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

import com.tencent.mm.sdk.platformtools.Log;

// Outer class of the WeChat SDK's share request (stand-in shell; the SDK itself is not served).
public final class SendMessageToWX {

public static class Req
  extends BaseReq
{
  /**
   * Must be non-null for checkArgs to pass.
   */
  public WXMediaMessage message;
  public int scene;
  
  @Override
  public int getType()
  {
    return 2;
  }
  
  @Override
  public void toBundle(Bundle paramBundle)
  {
    super.toBundle(paramBundle);
    // The message's fields are flattened into the same bundle as the base request fields.
    paramBundle.putAll(WXMediaMessage.Builder.toBundle(message));
    // Written after putAll, so this key wins over an equally named key from the message bundle.
    paramBundle.putInt("_wxapi_sendmessagetowx_req_scene", scene);
  }
  
  @Override
  final boolean checkArgs()
  {
    // A null message fails validation.
    if (message == null)
    {
      Log.e("MicroMsg.SDK.SendMessageToWX.Req", "checkArgs fail ,message is null");
      return false;
    }
    // Validity is delegated to the message's own check once it is known to be non-null.
    return message.checkArgs();
  }
}
}
