/*
 * Every factory funnels into createBlankPage, which inflates the layout and hands it to bind. The
 * variants only choose the icon and the text, and fillBlankPage puts the result in place of a
 * container's children.
 */
package com.cybezo.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.pousheng.R;

/**
 * Empty-list pages: an icon over a line of text, made from R.layout.blank_page.
 */
public class Blankpage {

    public static View createBlankPage(Context context, int iconRes, String text) {
        // Inflated with no parent, so the root's layout params are dropped until the caller adds
        // the view to a container.
        View view = LayoutInflater.from(context).inflate(R.layout.blank_page, null);
        bind(view, iconRes, text);
        return view;
    }

    /**
     * Text only, no icon.
     */
    public static View createBlankPageWithText(Context context, String text) {
        // An icon of 0 makes bind set the icon GONE, so the text sits alone with no empty space
        // above it.
        return createBlankPage(context, 0, text);
    }

    public static View createDefaultBlankPage(Context context) {
        return createBlankPage(context, R.drawable.vector_blank_no_file, context.getString(R.string.no_content));
    }

    /**
     * Replaces the content of container with a blank page.
     */
    public static void fillBlankPage(Context context, ViewGroup container, String text, int iconRes) {
        // Removing first leaves the blank page as the container's only child, so calling this
        // twice does not stack two pages.
        container.removeAllViews();
        container.addView(createBlankPage(context, iconRes, text));
    }

    private static void bind(View view, int iconRes, String text) {
        ImageView icon = (ImageView) view.findViewById(R.id.blankpage_icon);
        // 0 is the no-icon marker; any other value is loaded as a drawable resource.
        if (iconRes != 0) {
            icon.setImageResource(iconRes);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.blankpage_text)).setText(text);
    }
}
