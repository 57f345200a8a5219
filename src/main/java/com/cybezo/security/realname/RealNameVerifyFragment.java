/*
 * Hosts the three-step real-name verification flow: a progress header with agreement, face and ID
 * card steps, above a container whose single child fragment is swapped for each step. Each show
 * method replaces the child in verify_container and then sets all three indicators to done,
 * current or pending, so the header matches the child being shown. showIdCardVerify is called by
 * RealNameVerifyFaceFragment with the captured image. Back presses go to the current child before
 * this fragment cancels the activity result.
 */
package com.cybezo.security.realname;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybezo.config.ScreenParams;
import com.cybezo.framework.BaseFragment;
import com.cybezo.pousheng.R;

public class RealNameVerifyFragment extends BaseFragment {
    private ProgressItemHolder agreementStep;
    private ProgressItemHolder faceStep;
    private ProgressItemHolder idCardStep;

    /**
     * Wraps one step indicator in the header. Its three show methods set both the number view and
     * the icon view, so any state can follow any other.
     */
    static class ProgressItemHolder {
        final RealNameVerifyFragment fragment;
        TextView nameView;
        View itemView;
        ImageView iconView;
        TextView numberView;
        int step;

        /**
         * step is the number drawn in the indicator, 1 to 3 as created in initProgress.
         */
        ProgressItemHolder(RealNameVerifyFragment fragment, View view, String name, int step) {
            this.fragment = fragment;
            this.itemView = view;
            nameView = (TextView) view.findViewById(R.id.name);
            iconView = (ImageView) view.findViewById(R.id.progress_bg);
            numberView = (TextView) view.findViewById(R.id.progress_text);
            nameView.setText(name);
            this.step = step;
        }

        /**
         * Shows only the step number in the normal colour and hides the icon.
         */
        void showPending() { // pending
            numberView.setText(String.valueOf(step));
            numberView.setVisibility(View.VISIBLE);
            numberView.setTextColor(ResourcesCompat.getColor(fragment.getResources(), R.color.real_progress_name_normal, null));
            iconView.setVisibility(View.GONE);
            nameView.setTextColor(ResourcesCompat.getColor(fragment.getResources(), R.color.real_progress_name_normal, null));
        }

        /**
         * Draws the number in white over the progress background. The transparent image clears any
         * done icon left by showDone.
         */
        void showCurrent() { // current
            iconView.setBackgroundResource(R.drawable.realname_progress_completed);
            iconView.setImageResource(R.color.transparent);
            iconView.setVisibility(View.VISIBLE);
            numberView.setVisibility(View.VISIBLE);
            numberView.setText(String.valueOf(step));
            numberView.setTextColor(ResourcesCompat.getColor(fragment.getResources(), R.color.white, null));
            nameView.setTextColor(ResourcesCompat.getColor(fragment.getResources(), R.color.real_progress_name_current, null));
        }

        /**
         * Hides the number and shows the done icon. The transparent background clears the
         * background set by showCurrent.
         */
        void showDone() { // done
            numberView.setVisibility(View.GONE);
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(R.drawable.vector_real_name_progress_done);
            iconView.setBackgroundResource(R.color.transparent);
            nameView.setTextColor(ResourcesCompat.getColor(fragment.getResources(), R.color.real_progress_name_normal, null));
        }
    }

    private void initProgress(View view) {
        agreementStep = new ProgressItemHolder(this, view.findViewById(R.id.progress_0), "同意协议", 1);
        faceStep = new ProgressItemHolder(this, view.findViewById(R.id.progress_1), "人脸验证", 2);
        idCardStep = new ProgressItemHolder(this, view.findViewById(R.id.progress_2), "身份证验证", 3);

        // Insets the divider line that joins the indicators, using the same margin on both sides.
        View lineView = view.findViewById(R.id.progress_divider);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lineView.getLayoutParams();
        // Falls back to full width, with the line-height dimension, when the divider has no params
        // yet. Existing params must be RelativeLayout params, or the cast throws.
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.real_name_progress_name_line));
        }
        // For example, a screenWidth of 1080 and a container margin of 30 give (1080 - 60) / 6 =
        // 170 on each side.
        layoutParams.leftMargin = layoutParams.rightMargin =
                (ScreenParams.screenWidth - (getResources().getDimensionPixelOffset(R.dimen.real_name_progress_container_margin) * 2)) / 6;
        lineView.setLayoutParams(layoutParams);
    }


    @Override
    public View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_real_name_verify, null);
        initProgress(view);
        // Runs after initProgress, because showAgreement updates the step holders that it creates.
        showAgreement();
        return view;
    }

    @Override
    protected String getPageName() {
        return RealNameVerifyFragment.class.getSimpleName();
    }

    /**
     * token is the base64 image from the face step. It reaches the ID card fragment through that
     * fragment's arguments.
     */
    void showIdCardVerify(String token) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        RealNameVerifyIDCardFragment fragment = new RealNameVerifyIDCardFragment();
        fragment.setArguments(RealNameVerifyIDCardFragment.createArguments(token));
        fragmentTransaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out);
        fragmentTransaction.replace(R.id.verify_container, fragment);
        fragmentTransaction.commit();
        // commit is asynchronous, so the header updates before the new child is actually attached.
        agreementStep.showDone();
        faceStep.showDone();
        idCardStep.showCurrent();
    }

    void showAgreement() {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // Has no slide animation, unlike the other two steps.
        fragmentTransaction.replace(R.id.verify_container, new RealNameVerifyAgreementFragment());
        fragmentTransaction.commit();
        agreementStep.showCurrent();
        faceStep.showPending();
        idCardStep.showPending();
    }

    void showFaceVerify() {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out);
        fragmentTransaction.replace(R.id.verify_container, new RealNameVerifyFaceFragment());
        fragmentTransaction.commit();
        agreementStep.showDone();
        faceStep.showCurrent();
        idCardStep.showPending();
    }

    @Override
    public boolean consumeBackPressed() {
        // The current child gets the first chance to handle back. Only if it declines does this
        // fragment cancel and fall back to the base behaviour.
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.verify_container);
        if (fragment != null && fragment instanceof BaseFragment) {
            BaseFragment childFragment = (BaseFragment) fragment;
            if (childFragment.consumeBackPressed()) {
                return true;
            }
        }
        // Reports RESULT_CANCELED when the user leaves the flow before it finishes.
        getActivity().setResult(Activity.RESULT_CANCELED);
        return super.consumeBackPressed();
    }
}
