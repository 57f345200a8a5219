/*
 * Shows short messages in one reused Toast with a custom bar layout that holds text and an
 * optional icon. Public calls post to a shared Handler, so initHandler must run first.
 * showMessageNow then reuses the toast and its view holder, so a new message replaces the current
 * one instead of queueing.
 */
package com.cybezo.dialog;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybezo.pousheng.R;
import com.cybezo.utils.SystemHelper;

public class MessageToast {
    private static Toast toast;
    private static Handler handler;

    public static View createMessageBar(Context cxt) {
        LayoutInflater inflater = LayoutInflater.from(cxt);
        return inflater.inflate(R.layout.mb__messagebar, null);
    }


    /**
     * The Handler binds to the looper of the calling thread, and every later toast runs on that
     * thread.
     */
    public static void initHandler() {
        handler = new Handler();
    }

    public static void showMessage(Context cxt, CharSequence text) {
        showMessageWithIcon(cxt, text, -1);
    }

    /**
     * icon is a drawable resource; zero or below hides the icon.
     */
    public static void showMessageWithIcon(final Context cxt, final CharSequence text, final int icon) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showMessageNow(cxt, text, icon);
            }
        });
    }

    static void showMessageNow(Context cxt, CharSequence text, int icon) {
        if (!TextUtils.isEmpty(text)) {
            // The shared static toast uses the application context, so it does not hold on to any
            // activity.
            if (toast == null) {
                toast = Toast.makeText(cxt.getApplicationContext(), "", Toast.LENGTH_SHORT);
            }
            ContentHolder holder;
            // The bar is inflated only when the toast lacks a view tagged with a ContentHolder, as
            // on first use; later calls just rebind the existing views.
            if (toast.getView() == null || toast.getView().getTag() == null || !(toast.getView().getTag() instanceof ContentHolder)) {
                View contentView = createMessageBar(cxt.getApplicationContext());
                toast.setView(contentView);
                holder = new ContentHolder(contentView);
                contentView.setTag(holder);
            } else holder = (ContentHolder) toast.getView().getTag();
            holder.bind(text, icon);
            toast.setGravity(Gravity.BOTTOM, 0, SystemHelper.dpToPx(cxt, 60.0F));
            // A 41-character message gets LENGTH_LONG, while 40 or fewer characters get
            // LENGTH_SHORT.
            int duration = text.length() > 40 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
            toast.setDuration(duration);
            toast.show();
        }
    }

    static class ContentHolder {
        View root;
        TextView messageView;
        ImageView iconView;

        public ContentHolder(View root) {
            this.root = root;
            messageView = ((TextView) root.findViewById(R.id.mbMessage));
            iconView = ((ImageView) root.findViewById(R.id.mbIcon));
        }

        public void bind(CharSequence text, int icon) {
            messageView.setText(text);
            if (icon > 0) {
                iconView.setImageResource(icon);
                iconView.setVisibility(View.VISIBLE);
            } else {
                iconView.setVisibility(View.GONE);
            }
        }
    }
}
