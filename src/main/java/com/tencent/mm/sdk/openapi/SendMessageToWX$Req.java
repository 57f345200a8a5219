package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

import com.tencent.mm.sdk.platformtools.Log;

public class SendMessageToWX$Req
  extends BaseReq
{
  public WXMediaMessage b;
  public int c;
  
  @Override
  public int a()
  {
    return 2;
  }
  
  @Override
  public void a(Bundle paramBundle)
  {
    super.a(paramBundle);
    // The message's fields are flattened into the same bundle as the base request fields.
    paramBundle.putAll(WXMediaMessage$Builder.a(b));
    paramBundle.putInt("_wxapi_sendmessagetowx_req_scene", c);
  }
  
  @Override
  final boolean b()
  {
    // A null message fails validation.
    if (b == null)
    {
      Log.a("MicroMsg.SDK.SendMessageToWX.Req", "checkArgs fail ,message is null");
      return false;
    }
    // Validity is delegated to the message's own check once it is known to be non-null.
    return b.b();
  }
}
