// Replaces a missing part of the bundled help-desk SDK: a chat link without underline.
package com.zaldarix.adapter.listener;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Toast;

/**
 * Opens its URL in a viewer app when clicked; text is the link text shown.
 */
public class URLSpanNoUnderline extends URLSpan {

    private final Context context;
    private final String text;

    public URLSpanNoUnderline(Context context, String url, String text) {
        super(url);
        this.context = context;
        this.text = text;
    }

    @Override
    public void onClick(View widget) {
        try {
            // Any app that handles ACTION_VIEW for the URL's scheme may open it. If none is
            // installed, the toast is shown instead of a crash.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getURL())));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "未找到可用程序", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super sets the link colour and the underline. Turning off the underline must come after
        // that call, or super would switch it back on.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
