// Stand-in for the DingTalk share SDK: a message (title, content, thumbnail and a media object)
// shared to DingTalk.
package com.android.dingtalk.share.ddsharemodule.message;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

public class DDMediaMessage {
    public IMediaObject mMediaObject;
    public String mTitle;
    public String mContent;
    public byte[] mThumbData;

    public interface IMediaObject {
        void serialize(Bundle bundle);

        boolean checkArgs();
    }

    /** Stores the bitmap as JPEG bytes, the form DingTalk takes thumbnails in. */
    public final void setThumbImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        mThumbData = out.toByteArray();
    }

    final boolean checkArgs() {
        return mMediaObject != null && mMediaObject.checkArgs();
    }

    final void toBundle(Bundle bundle) {
        bundle.putString("_dd_message_title", mTitle);
        bundle.putString("_dd_message_content", mContent);
        bundle.putByteArray("_dd_message_thumbdata", mThumbData);
        if (mMediaObject != null) {
            mMediaObject.serialize(bundle);
        }
    }
}
