/*
 * Runs the face-capture step of real-name verification inside RealNameVerifyFragment. The button
 * requests camera permission and, once it is granted, starts a FaceVerifyPresenter. Its success
 * and failure callbacks may arrive while the fragment is paused, so they are parked in presenter
 * and pendingFailure and replayed by onResume. A success is passed after a short posted delay to
 * the parent, which moves on to the ID card step with the captured image. A failure opens a retry
 * dialog that restarts the same permission and capture flow.
 */
package com.cybezo.security.realname;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.baseutils.SystemPermissionHelper;
import com.cybezo.dialog.BaseMessageBox;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.faceverify.FaceVerifyPresenter;
import com.cybezo.framework.BaseFragment;
import com.cybezo.pousheng.R;

public class RealNameVerifyFaceFragment extends BaseFragment {
    /**
     * Holds a successful result that arrived while the fragment was not resumed. onResume delivers
     * it and clears it.
     */
    FaceVerifyPresenter presenter;
    BaseMessageBox messageBox;
    /**
     * True between onResume and onPause. It gates every UI action triggered by the asynchronous
     * callbacks.
     */
    boolean resumed;
    /**
     * Set when a failure arrives while paused, so that the dialog is shown on the next onResume.
     */
    boolean pendingFailure;

    /**
     * resumed is checked again when the posted runnable runs, because the fragment may pause
     * during the delay. In that case the result is parked for onResume rather than dropped. Only a
     * RealNameVerifyFragment parent receives the image.
     */
    private void deliverResult(final FaceVerifyPresenter result) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!resumed) {
                    RealNameVerifyFaceFragment.this.presenter = result;
                    return;
                }
                Fragment target = getParentFragment();
                if (target != null && target instanceof RealNameVerifyFragment) {
                    ((RealNameVerifyFragment) target).showIdCardVerify(result.getBase64Image());
                }
            }
        }, 300);
    }

    /**
     * A denied permission does nothing, and the user can tap the button again. Each granted call
     * builds a fresh presenter whose listener writes back into this fragment's fields.
     */
    final void requestCameraPermission() {
        SystemPermissionHelper.requestCameraPermission(activity, new SystemPermissionHelper.RequestResultListener() {
            @Override
            public void onResult(boolean hasPermission) {
                if (hasPermission) {
                    FaceVerifyPresenter faceVerifyPresenter = new FaceVerifyPresenter(new FaceVerifyPresenter.VerifyResultListener() {
                        @Override
                        public void onVerifyStart() {

                        }

                        @Override
                        public void onVerifySuccess(FaceVerifyPresenter presenter) {
                            // The success is delivered at once only while resumed. Otherwise it
                            // waits in the presenter field.
                            if (resumed) {
                                deliverResult(presenter);
                            } else {
                                RealNameVerifyFaceFragment.this.presenter = presenter;
                            }
                        }

                        @Override
                        public void onVerifyFailure(String type) {
                            if (resumed) {
                                showFailureDialog();
                            } else {
                                pendingFailure = true;
                            }
                        }
                    });
                    faceVerifyPresenter.startVerification(getActivity());
                }
            }
        });
    }

    /**
     * Dismisses any open box first, so only one retry dialog is tracked at a time. The dismiss
     * listener nulls messageBox, which is what the click handlers' null checks rely on.
     */
    final void showFailureDialog() {
        if (messageBox != null) {
            messageBox.dismissAllowingStateLoss();
        }
        messageBox = MessageBoxFactory.createContentBox("验证失败，请重试", "重试",
                getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry restarts the whole flow, from the permission request through
                        // capture.
                        requestCameraPermission();
                        if (messageBox != null) {
                            messageBox.dismiss();
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (messageBox != null) {
                            messageBox.dismiss();
                        }
                    }
                }, R.layout.view_real_name_tips);
        messageBox.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                messageBox = null;
            }
        });
        messageBox.show(getFragmentManager(), "face_capture_fail");
    }

    @Override
    public View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_realname_verify_face, null);
        view.findViewById(R.id.btn_operate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCameraPermission();
            }
        });
        return view;
    }

    @Override
    protected String getPageName() {
        return RealNameVerifyFaceFragment.class.getSimpleName();
    }

    @Override
    public boolean consumeBackPressed() {
        return super.consumeBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Replays whatever arrived while paused, then clears each flag so that the next resume
        // does not repeat it.
        if (presenter != null) {
            deliverResult(presenter);
            presenter = null;
        }
        if (pendingFailure) {
            showFailureDialog();
            pendingFailure = false;
        }
    }
}
