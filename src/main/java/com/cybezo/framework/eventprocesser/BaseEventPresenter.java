package com.cybezo.framework.eventprocesser;

import android.content.Context;
import android.content.DialogInterface;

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

    /**
     * Runs on the page's UI thread, so a background task can call it; the tag is what
     * dismissLoading later uses to find this dialog.
     */
    public void showLoading(String message, String tag)
    {
        getPage().runOnUiThread(new BaseEventPresenter$1(this, message, tag));
    }

    public void showResult(boolean success, String message, String tag)
    {
        showResultAndDismiss(success, message, tag, null);
    }

    /**
     * A null listener is passed by showResult; the result dialog is built on the UI thread, with a
     * success or fail type taken from the flag.
     */
    public void showResultAndDismiss(boolean success, String message, String tag, DialogInterface.OnDismissListener onDismissListener)
    {
        getPage().runOnUiThread(new BaseEventPresenter$3(this, success, message, onDismissListener, tag));
    }

    /**
     * Only the loading dialog shown under the same tag is dismissed.
     */
    public void dismissLoading(String tag)
    {
        getPage().runOnUiThread(new BaseEventPresenter$2(this, tag));
    }


    public Context getPageContext()
    {

        return page.getContext();
    }

    public BasePageInterface getPage()
    {
        return page;
    }
}
