package com.cybezo.framework.eventprocesser;

import android.content.DialogInterface;

import com.cybezo.dialog.LoadingBuilder;

class BaseEventPresenter$3 implements Runnable
{
    final BaseEventPresenter presenter;
    final boolean success;
    final String message;
    final DialogInterface.OnDismissListener listener;
    final String tag;
    BaseEventPresenter$3(BaseEventPresenter baseeventpresenter, boolean success, String message, DialogInterface.OnDismissListener listener, String tag)
    {
        this.presenter = baseeventpresenter;
        this.success = success;
        this.message = message;
        this.listener = listener;
        this.tag = tag;
    }

    /**
     * The listener is handed to the dialog unchanged and may be null, as showResult passes it.
     */
    public void run()
    {
        LoadingBuilder.builder().setType(success ? LoadingBuilder.Type.success : LoadingBuilder.Type.fail).setMessage(message).setDismissListener(listener).build().show(presenter.getPage().getSupportFragmentManager(), tag);
    }
}
