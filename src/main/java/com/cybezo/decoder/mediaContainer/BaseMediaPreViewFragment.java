/*
 * Base for preview pages that show a thumbnail and a play button. Binding params makes both views
 * visible, and the play button hands the params and media type to MediaActivity. Subclasses set
 * mediaType before binding.
 */
package com.cybezo.decoder.mediaContainer;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.cybezo.decoder.Previewable;
import com.cybezo.decoder.R;
import com.cybezo.decoder.common.PreviewParams;

public abstract class BaseMediaPreViewFragment extends Previewable {

    protected ImageView thumbView;
    protected ImageView playButton;
    protected String mediaType;

    public void showViews(boolean performAnim) {
        thumbView.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean bindParams(PreviewParams params) {
        // The result of super.bindParams is ignored, so this always reports true.
        super.bindParams(params);
        showViews(true);
        return true;
    }


    protected void startMediaActivity() {
        Intent intent = new Intent(getActivity(), MediaActivity.class);
        // These extra keys must match what MediaFragment reads from its arguments.
        intent.putExtra("preview_params", params);
        intent.putExtra("media_type", mediaType);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }


}
