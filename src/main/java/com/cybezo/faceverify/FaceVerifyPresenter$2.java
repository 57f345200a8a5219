package com.cybezo.faceverify;

/**
 * Posted when the user cancelled the liveness capture (code "2000"): the listener is told the
 * verification is back at its start, not that it failed.
 */
class FaceVerifyPresenter$2 implements Runnable {
    final FaceVerifyPresenter presenter;

    FaceVerifyPresenter$2(FaceVerifyPresenter faceVerifyPresenter) {
        this.presenter = faceVerifyPresenter;
    }

    @Override
    public void run() {
        if (this.presenter.listener != null) {
            this.presenter.listener.onVerifyStart();
        }
    }
}
