package com.cybezo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Formatter;
import java.util.List;

/**
 * Static helpers for text, dates, sizes and animation used by the widgets of this package.
 */
public class Utils
{
    /**
     * Colors the first occurrence of each key in the text with the matching color.
     */
    public static void highlightText(final TextView textView, final String[] hltKeys, String allText, final int[]
            hltColors)
    {
        final SpannableString ssb = new SpannableString(allText);
        List<SpanInfo> infoList = new ArrayList<>();
        // hltColors[i] is read only for keys found in allText, so hltColors needs an entry at
        // every index whose key matches. A null key throws from contains. Only the first
        // occurrence of each key is colored, located by indexOf on allText.
        for (int i = 0; i < hltKeys.length; i++)
        {
            if (allText.contains(hltKeys[i]))
            {
                ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(hltColors[i]);
                int startIndex = allText.indexOf(hltKeys[i]);
                int endIndex = startIndex + hltKeys[i].length();
                infoList.add(new SpanInfo(foregroundSpan, startIndex, endIndex, hltKeys[i]));
            }
        }
        for (int i = 0; i < infoList.size(); i++)
        {
            SpanInfo info = infoList.get(i);
            ssb.setSpan(info.span, info.start, info.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(ssb);
    }

    /**
     * RETURN NUMBER OF DAYS,DEPENDED ON EACH MONTH.
     *
     * @param month The month to get number of days from.
     * @param year  The year containing the month.
     * @return The number of days in that month.
     */
    public static int getDaysInMonth(int month, int year)
    {
        // month uses the zero-based Calendar constants, where JANUARY is 0, not the numbers 1 to
        // 12; any other value throws. The length of February depends only on year % 4.
        switch (month)
        {
            case Calendar.JANUARY:
            case Calendar.MARCH:
            case Calendar.MAY:
            case Calendar.JULY:
            case Calendar.AUGUST:
            case Calendar.OCTOBER:
            case Calendar.DECEMBER:
                return 31;
            case Calendar.APRIL:
            case Calendar.JUNE:
            case Calendar.SEPTEMBER:
            case Calendar.NOVEMBER:
                return 30;
            case Calendar.FEBRUARY:
                return (year % 4 == 0) ? 29 : 28;
            default:
                throw new IllegalArgumentException("Invalid Month");
        }
    }

    /**
     * RETURNS PIXEL SIZE OF A DP
     *
     * @param context The context to calculate the density on.
     * @param dp      The DP to transform.
     * @return The pixels corresponding the dp.
     */
    public static int dipToPx(Context context, float dp)
    {
        // Adding 0.5 before the cast rounds positive results to the nearest pixel. For example,
        // density 1.5 and 3 dp give 4.5 + 0.5, which becomes 5 px. Negative results are truncated
        // toward zero.
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    /**
     * DO THE PULSING by scaling the view.
     *
     * @param minAlpha The scale reached at 27.5% of the animation.
     * @param maxAlpha The scale reached at 69% of the animation.
     */
    public static ObjectAnimator createPulseAnimator(View view, float minAlpha, float maxAlpha)
    {
        // Starting and ending at scale 1 lets the pulse repeat without a visible jump. The
        // animator is only configured here; the caller has to start it.
        Keyframe kf0 = Keyframe.ofFloat(0f, 1f);
        Keyframe kf1 = Keyframe.ofFloat(.275f, minAlpha);
        Keyframe kf2 = Keyframe.ofFloat(.69f, maxAlpha);
        Keyframe kf3 = Keyframe.ofFloat(1f, 1f);
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofKeyframe("scaleX", kf0, kf1, kf2, kf3);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofKeyframe("scaleY", kf0, kf1, kf2, kf3);
        ObjectAnimator pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY);
        pulseAnimator.setDuration(544);
        return pulseAnimator;
    }

    // Create and configure a Formatter AND A STRINGBUILDER
    public static String formatDateRange(Context context, long timeInMillis, int flags)
    {
        // Formatter appends to its builder, so a fresh builder on each call keeps earlier results
        // out of the output. Passing the same start and end formats a single instant, and a null
        // time zone means the default one is used.
        StringBuilder builder = new StringBuilder(50);
        Formatter f = new Formatter(builder, context.getResources().getConfiguration().locale);
        return DateUtils.formatDateRange(context, f, timeInMillis, timeInMillis, flags, null).toString();
    }

    // Announces the text to accessibility services where the platform supports it.
    @SuppressLint("NewApi")
    public static void tryAccessibilityAnnounce(View view, CharSequence text)
    {
        // The version check lives in isJellyBeanOrLater, which lint cannot follow, hence the
        // suppression. A null view or null text does nothing.
        if (isJellyBeanOrLater() && view != null && text != null)
        {
            view.announceForAccessibility(text);
        }
    }

    /**
     * Truncate text if it's too long to fit on the screen.
     *
     * @param text       The text to truncate.
     * @param maxwidth   The maximum pixel width that the text can take up
     * @param paint      The paint that will be used when rendering the text.
     * @param ellipsizes The string use to denote the end of text truncated.
     */
    public static String ellipsizeText(String text, float maxwidth, TextPaint paint, String ellipsizes)
    {
        // paint is used only when text is non-empty. Null or empty text comes back unchanged, and
        // so does text that already fits.
        if (text != null && text.length() > 0 && !(paint.measureText(text) <= maxwidth))
        {
            // Starts one character short because the whole text is already known to be too wide.
            int len = text.length() - 1;
            float ellipsizeTextWidth = paint.measureText(ellipsizes);
            // Shrinks the prefix until it fits together with the ellipsis. At len 0 the loop
            // stops, so the result is the ellipsis alone even if that is wider than maxwidth.
            while (paint.measureText(text, 0, len) > maxwidth - ellipsizeTextWidth)
            {
                if (len > 0)
                {
                    len--;
                } else
                {
                    break;
                }
            }
            String finalText = text.substring(0, len);
            return finalText.equals(text) ? finalText : finalText + ellipsizes;
        }

        return text;
    }

    /**
     * Shows text, which ends with the given suffixes one after another, with each suffix drawn in
     * the colour at the same index of colors.
     */
    public static void applySuffixes(TextView textView, String[] suffixes, String text, int[] colors)
    {
        SpannableString ssb = new SpannableString(text);
        int suffixLength = 0;
        for (String suffix : suffixes)
        {
            suffixLength += suffix.length();
        }
        int start = text.length() - suffixLength;
        for (int i = 0; i < suffixes.length; i++)
        {
            int end = start + suffixes[i].length();
            ssb.setSpan(new ForegroundColorSpan(colors[i]), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = end;
        }
        textView.setText(ssb);
    }

    public static boolean isJellyBeanOrLater()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isTouchExplorationOn(AccessibilityManager accessibilityManager)
    {
        // Short-circuits, so isTouchExplorationEnabled is never called below ICE_CREAM_SANDWICH
        // and false is returned there.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && accessibilityManager
                .isTouchExplorationEnabled();
    }

    /**
     * One coloured key found in a text: its span and where it sits.
     */
    private static class SpanInfo
    {
        final ForegroundColorSpan span;
        final int start;
        final int end;
        final String key;

        SpanInfo(ForegroundColorSpan span, int start, int end, String key)
        {
            this.span = span;
            this.start = start;
            this.end = end;
            this.key = key;
        }
    }
}
