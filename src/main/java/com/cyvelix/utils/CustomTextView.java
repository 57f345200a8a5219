/*
 * Sets HTML text on a TextView and turns each link in it into a span that handles its own tap.
 * Each method parses the HTML and lays its own span over the range of every URLSpan that came from
 * an anchor tag. It then runs Linkify to find bare addresses and sets a movement method so that
 * taps reach the spans. Finally it replaces the URLSpans present after Linkify in the same way.
 * applyLinks uses AIURLSpan with fixed web and email matching, while applyRichLinks uses
 * URLSpanNoUnderline, a caller-chosen Linkify mask and a movement method built from the UI config.
 */
package com.cyvelix.utils;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.widget.TextView;

import com.zaldarix.adapter.listener.AIMessageMovementMethod;
import com.zaldarix.adapter.listener.RichLinkMovementMethod;
import com.zaldarix.adapter.listener.URLSpanNoUnderline;
import com.cyvelix.config.ChatAdapterUIConfig;

public class CustomTextView {
    public static void applyLinks(Context context, TextView textView, String string) {
        textView.setText(Html.fromHtml(string));
        CharSequence sequence = textView.getText();
        // Spans can only be changed when the view holds a Spannable; otherwise this pass is
        // skipped.
        if (sequence instanceof Spannable) {
            // The view is emptied and the edited spannable appended back, so it shows the text
            // carrying the new spans.
            textView.setText("");
            Spannable spannable = (Spannable) sequence;
            URLSpan[] urlSpans = spannable.getSpans(0, spannable.length(), URLSpan.class);
            for (URLSpan urlSpan : urlSpans) {
                int start = spannable.getSpanStart(urlSpan);
                int end = spannable.getSpanEnd(urlSpan);
                AIURLSpan aiurlSpan = new AIURLSpan(urlSpan.getURL(), context);
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over text inserted at
                // either end of the link.
                spannable.setSpan(aiurlSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.append(spannable);
        }
        // Runs after the first pass, so the second pass replaces whatever URLSpans the text then
        // holds, including those Linkify adds for bare web and email addresses.
        Linkify.addLinks(textView, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
        AIMessageMovementMethod movementMethod = new AIMessageMovementMethod();
        // Without a movement method, TextView doesn't route taps to the clickable spans.
        textView.setMovementMethod(movementMethod);
        CharSequence c = textView.getText();
        if (c instanceof Spannable) {
            textView.setText("");
            Spannable spannable = (Spannable) c;
            URLSpan[] urls = spannable.getSpans(0, spannable.length(), URLSpan.class);
            for (URLSpan span : urls) {
                int start = spannable.getSpanStart(span);
                int end = spannable.getSpanEnd(span);
                AIURLSpan aiurlSpan = new AIURLSpan(span.getURL(), context);
                spannable.setSpan(aiurlSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.append(spannable);
        }
    }

    public static void applyRichLinks(Context context, TextView textView, String string, ChatAdapterUIConfig chatAdapterUIConfig, int linkMask) {
        textView.setText(Html.fromHtml(string));
        CharSequence sequence = textView.getText();
        if (sequence instanceof Spannable) {
            textView.setText("");
            Spannable spannable = (Spannable) sequence;
            URLSpan[] urlSpans = spannable.getSpans(0, spannable.length(), URLSpan.class);
            for (URLSpan urlSpan : urlSpans) {
                int start = spannable.getSpanStart(urlSpan);
                int end = spannable.getSpanEnd(urlSpan);
                // The shown text of the link is passed along with its target, so the span receives
                // both the anchor text and the href it points to.
                String originUrl = spannable.subSequence(start, end).toString();
                URLSpanNoUnderline urlSpanNoUnderline = new URLSpanNoUnderline(context, urlSpan.getURL(), originUrl);
                spannable.setSpan(urlSpanNoUnderline, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.append(spannable);
        }
        // linkMask is a Linkify flag set, such as Linkify.WEB_URLS | Linkify.PHONE_NUMBERS,
        // choosing which bare patterns become links.
        Linkify.addLinks(textView, linkMask);
        RichLinkMovementMethod movementMethod = new RichLinkMovementMethod(chatAdapterUIConfig);
        textView.setMovementMethod(movementMethod);
        CharSequence c = textView.getText();
        if (c instanceof Spannable) {
            textView.setText("");
            Spannable spannable = (Spannable) c;
            URLSpan[] urls = spannable.getSpans(0, spannable.length(), URLSpan.class);
            for (URLSpan span : urls) {
                int start = spannable.getSpanStart(span);
                int end = spannable.getSpanEnd(span);
                String originUrl = spannable.subSequence(start, end).toString();
                URLSpanNoUnderline urlSpanNoUnderline = new URLSpanNoUnderline(context, span.getURL(), originUrl);
                spannable.setSpan(urlSpanNoUnderline, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.append(spannable);
        }
    }
}
