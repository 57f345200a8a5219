// Stand-in for the DingTalk share SDK: the share request.
package com.android.dingtalk.share.ddsharemodule.message;

import android.os.Bundle;

public class SendMessageToDD {
    public static class Req extends BaseReq {
        public DDMediaMessage mMediaMessage;

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            mMediaMessage.toBundle(bundle);
        }

        @Override
        public boolean checkArgs() {
            return mMediaMessage != null && mMediaMessage.checkArgs();
        }
    }
}
