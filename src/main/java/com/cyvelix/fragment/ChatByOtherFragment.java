/*
 * Shows a small chooser with two text views and reports which one was tapped to a listener found
 * when the fragment is attached. The listener is resolved in onAttach, before onCreateView
 * inflates kf5_layout_chat_by_other and initView wires both text views to this fragment's onClick,
 * which maps the camera view to 1 and the image view to 2.
 */
package com.cyvelix.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/**
 * kf5 聊天界面选择面板
 */
public class ChatByOtherFragment extends BaseFragment implements View.OnClickListener {

    private TextView cameraTextView, imageTextView;
    private onChoiceListener listener;

    /**
     * The empty public constructor lets the framework recreate the fragment, and newInstance adds
     * no arguments, so there is nothing to restore.
     */
    @SuppressLint("ValidFragment")
    public ChatByOtherFragment() {

    }

    /**
     * 创建一个ChatByOtherFragment
     */
    public static ChatByOtherFragment newInstance() {
        return new ChatByOtherFragment();
    }

    /**
     * The listener comes from the activity first, then from getParentFragment(). If neither implements
     * onChoiceListener, attaching throws IllegalArgumentException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof onChoiceListener) {
            listener = (onChoiceListener) activity;
        } else if (getParentFragment() instanceof onChoiceListener) {
            listener = (onChoiceListener) getParentFragment();
        } else {
            throw new IllegalArgumentException(activity + " must implement interface " + onChoiceListener.class.getSimpleName());
        }
    }

    @Override
    protected void initView(View rootView) {
        // findView throws IllegalArgumentException when the id name resolves to 0, so a misspelled
        // name fails here while the view is being created.
        cameraTextView = findView("kf5_textview_choice_from_camera");
        cameraTextView.setOnClickListener(this);
        imageTextView = findView("kf5_textview_choice_from_image");
        imageTextView.setOnClickListener(this);
    }

    @Override
    protected String getLayoutName() {
        return "kf5_layout_chat_by_other";
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference against the two stored fields, so a click from any other
        // view, or a tap while the listener is null, produces no callback.
        if (v == cameraTextView) {
            if (listener != null) {
                listener.onChoice(1);
            }
        } else if (v == imageTextView) {
            if (listener != null) {
                listener.onChoice(2);
            }
        }
    }

    /**
     * 图片来源接口
     */
    public interface onChoiceListener {

        /**
         * 图片来源方式回调
         *
         * @param type 值为 1 时表示拍照，值为 2 时表示从图片中选择。
         */
        void onChoice(int type);
    }
}
