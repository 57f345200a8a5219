/*
 * Gives presenters access to their page's strings, network-error handling and loading/result
 * dialogs. Each dialog action is wrapped in a small Runnable and handed to the page's
 * runOnUiThread rather than run in place. The loading and result dialogs are built with
 * LoadingBuilder and shown in the page's support fragment manager under a caller-supplied tag.
 * dismissLoading must be given that same tag to remove the dialog.
 */
package com.cybezo.framework.eventprocesser;

import android.content.Context;
import android.content.DialogInterface;

import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.mvp.Presenter;
import com.cybezo.network.NetworkException;

public abstract class BaseEventPresenter extends Presenter
{

    public final BasePageInterface page;

    public BaseEventPresenter(BasePageInterface page)
    {
        this.page = page;
    }

    public String getText(int resId)
    {
        return page.getContext().getString(resId);
    }

    public String getFormattedText(int resId, Object... formatArgs)
    {
        return page.getContext().getString(resId, formatArgs);
    }

    public void showError(NetworkException e)
    {
        page.handleNetworkError(e);
    }

    public void showLoading(String message, String tag)
    {
        // The task only captures the message and tag. The dialog is built when the page runs it,
        // and the tag given here is the one dismissLoading needs later.
        getPage().runOnUiThread(new ShowLoadingTask(this, message, tag));
    }

    public void showResult(boolean success, String message, String tag)
    {
        // Passing a null listener means nothing is called back when the result dialog closes.
        showResultAndDismiss(success, message, tag, null);
    }

    /**
     * The listener is attached to the result dialog through setDismissListener, so the caller can
     * continue, for example by leaving the page, once the dialog is gone.
     */
    public void showResultAndDismiss(boolean success, String message, String tag, DialogInterface.OnDismissListener onDismissListener)
    {
        getPage().runOnUiThread(new ShowResultTask(this, success, message, onDismissListener, tag));
    }

    public void dismissLoading(String tag)
    {
        getPage().runOnUiThread(new DismissLoadingTask(this, tag));
    }


    public Context getPageContext()
    {

        return page.getContext();
    }

    public BasePageInterface getPage()
    {
        return page;
    }

    /**
     * The three tasks below store their arguments in final fields so the values queued by
     * runOnUiThread are the ones from the call.
     */
    static class ShowLoadingTask implements Runnable
    {
        final BaseEventPresenter presenter;
        final String title;
        final String tag;
        ShowLoadingTask(BaseEventPresenter baseeventpresenter, String title, String tag)
        {
            this.presenter = baseeventpresenter;
            this.title = title;
            this.tag = tag;
        }

        public void run()
        {
            LoadingBuilder.builder().setMessage(title).build().show(presenter.getPage().getSupportFragmentManager(), tag);
        }
    }

    static class DismissLoadingTask implements Runnable
    {
        final BaseEventPresenter presenter;
        final String tag;
        DismissLoadingTask(BaseEventPresenter baseeventpresenter, String tag)
        {
            this.presenter = baseeventpresenter;
            this.tag = tag;
        }

        public void run()
        {
            LoadingBuilder.dismiss(presenter.getPage().getSupportFragmentManager(), tag);
        }
    }

    static class ShowResultTask implements Runnable
    {
        final BaseEventPresenter presenter;
        final boolean success;
        final String message;
        final DialogInterface.OnDismissListener listener;
        final String tag;
        ShowResultTask(BaseEventPresenter baseeventpresenter, boolean success, String message, DialogInterface.OnDismissListener listener, String tag)
        {
            this.presenter = baseeventpresenter;
            this.success = success;
            this.message = message;
            this.listener = listener;
            this.tag = tag;
        }

        public void run()
        {
            // The success flag selects between the success and fail dialog types. The message and
            // listener are applied to whichever type is chosen.
            LoadingBuilder.builder().setType(success ? LoadingBuilder.Type.success : LoadingBuilder.Type.fail).setMessage(message).setDismissListener(listener).build().show(presenter.getPage().getSupportFragmentManager(), tag);
        }
    }
}
