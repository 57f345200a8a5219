package com.cybezo.faceverify;

class FaceVerifyPresenter$1 implements Runnable {
    final FaceVerifyPresenter presenter;

    FaceVerifyPresenter$1(FaceVerifyPresenter faceVerifyPresenter) {
        this.presenter = faceVerifyPresenter;
    }

    @Override
    public void run() {
        // Success needs both a listener and delivered image bytes. Otherwise failure is reported
        // with an empty message.
        if (this.presenter.listener != null) {
            if (this.presenter.imageData != null) {
                this.presenter.listener.onVerifySuccess(this.presenter);
            } else {
                this.presenter.listener.onVerifyFailure("");
            }
        }
    }
}
