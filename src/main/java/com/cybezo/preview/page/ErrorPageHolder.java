/*
 * Wraps the error page of a preview container: the constructor looks up the text, image and button
 * views once, and BasePreviewFragment.showError then sets the message and picks the action of the
 * single button. Each show method sets the same button's label and click listener again, so the
 * last one called wins.
 */
package com.cybezo.preview.page;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.pousheng.R;

/**
 * 持有单页预览的error部分
 * 1,显示错误信息
 * 2,点击按钮下载原图和重新加载
 */
class ErrorPageHolder {

    /**
     * The fragment's pageContainer must already exist, since the error views are found inside it.
     */
    ErrorPageHolder(BasePreviewFragment fragment){
        this.fragment = fragment;
        View errorPage = fragment.pageContainer.getErrorPage();
        errorText= (TextView) errorPage.findViewById(R.id.preview_errorText);
        errorImage= (ImageView) errorPage.findViewById(R.id.preview_errorImage);
        errorButton= (Button) errorPage.findViewById(R.id.error_button);
    }


    final BasePreviewFragment fragment;

    Button errorButton;
    ImageView errorImage;
    TextView errorText;

    /**
     * show the button to open download origin file activity
     */
    void showDownloadOriginButton(){
        fragment.errorHolder.showButton(fragment.getString(R.string.downloaded_origin_file), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the download screen for whatever item is current at click time, not when
                // the button was shown.
                fragment.itemEventProcesser.openDownloadActivity((Activity) fragment.getActivity(),fragment.currentItem);
            }
        });
    }
    void setErrorText(String text){
        // Each setter does nothing when the layout lacks that view.
        if (errorText !=null){
            errorText.setText(text);
        }
    }
    void showButton(String text, View.OnClickListener listener){
        if (errorButton !=null){
            errorButton.setText(text);
            errorButton.setOnClickListener(listener);
            errorButton.setVisibility(View.VISIBLE);
        }
    }

    void setButtonVisible(boolean visible){
        if (errorButton !=null){
            errorButton.setVisibility(visible?View.VISIBLE:View.GONE);
        }
    }
    void showReloadButton(){
        fragment.errorHolder.showButton(fragment.getString(R.string.preview_reload_source), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload runs the stored request again, which builds a new decoder and loads the
                // content again.
                fragment.pageContainer.setIsLoading(true);

                fragment.setLoadRequest(fragment.loadRequest);
            }
        });

    }
}
