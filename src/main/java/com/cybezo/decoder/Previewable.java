/*
 * Abstract Fragment base for one preview page: bindParams stores the PreviewParams and reports
 * success, a listener receives page gestures, and subclasses override the page type and count,
 * both 1 here.
 */
package com.cybezo.decoder;

import android.support.v4.app.Fragment;

import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.decoder.listener.OnTouchPageListener;

public abstract class Previewable extends Fragment {

    public PreviewParams params;
    public OnTouchPageListener touchListener;

    /**
     * 将解码参数绑定到视图上
     *
     * @return true表示现实成功 false表示显示失败
     */
    public boolean bindParams(PreviewParams param) {
        this.params = param;
        return true;
    }


    public void setTouchListener(OnTouchPageListener listener) {
        this.touchListener = listener;
    }


    public int getPageType() {
        return 1;
    }

    /**
     * The number of pages the content has; PdfDecoderFragment counts its document's pages.
     */
    public int getPageCount() {
        return 1;
    }

    /**
     * Reads params, so bindParams must run first; otherwise this throws NullPointerException.
     */
    public String getParamName() {
        return params.getName();
    }
}
