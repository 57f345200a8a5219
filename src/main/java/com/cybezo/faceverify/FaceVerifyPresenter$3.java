package com.cybezo.faceverify;

/**
 * Posted for every failure code other than "2000": reported as a failure with an empty message,
 * like a success without image.
 */
class FaceVerifyPresenter$3 implements Runnable {
    final FaceVerifyPresenter presenter;

    FaceVerifyPresenter$3(FaceVerifyPresenter faceVerifyPresenter) {
        this.presenter = faceVerifyPresenter;
    }

    @Override
    public void run() {
        if (this.presenter.listener != null) {
            this.presenter.listener.onVerifyFailure("");
        }
    }
}
