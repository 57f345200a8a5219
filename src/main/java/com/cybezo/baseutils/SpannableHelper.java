package com.cybezo.baseutils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.cybezo.model.user.UserInfo;
import com.cybezo.pousheng.R;
import com.cybezo.utils.SettingProvider;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds texts with a coloured or highlighted part: mentions, search keywords, labels.
 */
public class SpannableHelper {
    /**
     * A mention as stored in comment text: "@[user12:Ann]" (kind and id, then the shown name).
     */
    private static final Pattern MENTION = Pattern.compile("@\\[(.+?)(\\d*?):(.+?)\\]", Pattern.CASE_INSENSITIVE);
    /**
     * The tags are matched by case-sensitive indexOf, so any other spelling of them stays in the
     * shown text.
     */
    private static final String KEYWORD_START = "<matchedKeywords>";
    private static final String KEYWORD_END = "</matchedKeywords>";

    /**
     * The text with the first occurrence of target in color; with a null color the target is set
     * in bold instead. A missing target leaves the text plain.
     */
    public static CharSequence highlight(String text, String target, Integer color) {
        // A null text gives null, which setColoredText passes on to setText.
        if (text == null) {
            return null;
        }
        SpannableString spannable = new SpannableString(text);
        // An empty target would match at 0 with zero length, so it counts as missing. Only the
        // first occurrence is marked.
        int start = TextUtils.isEmpty(target) ? -1 : text.indexOf(target);
        if (start >= 0) {
            // setColoredText passes an int, so calls through it always colour and never bold.
            Object span = color != null ? new ForegroundColorSpan(color) : new StyleSpan(Typeface.BOLD);
            spannable.setSpan(span, start, start + target.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Shows text with the first occurrence of target in color.
     */
    public static void setColoredText(TextView textView, String text, String target, int color) {
        textView.setText(highlight(text, target, color));
    }

    /**
     * Shows text with the first occurrence of target on a background of color, the way search
     * keywords are marked.
     */
    public static void setHighlightedText(TextView textView, String target, String text, int color) {
        // Unlike setColoredText, target comes before text here. Only the first occurrence is
        // marked.
        SpannableString spannable = new SpannableString(text);
        int start = TextUtils.isEmpty(target) ? -1 : text.indexOf(target);
        if (start >= 0) {
            spannable.setSpan(new BackgroundColorSpan(color), start, start + target.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);
    }

    /**
     * Shows a search result text: the tags the server puts round matched keywords
     * ("a <matchedKeywords>b</matchedKeywords> c") are dropped and each match gets the keyword
     * highlight background.
     */
    public static void applyKeywordHighlight(TextView textView, String taggedText) {
        if (taggedText == null) {
            textView.setText(null);
            return;
        }
        int color = ContextCompat.getColor(textView.getContext(), R.color.search_keyword_highlight);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int index = 0;
        while (index < taggedText.length()) {
            int start = taggedText.indexOf(KEYWORD_START, index);
            // The end tag is looked for only after this start tag.
            int end = start < 0 ? -1 : taggedText.indexOf(KEYWORD_END, start + KEYWORD_START.length());
            // If a start tag has no end tag after it, the rest of the text is kept verbatim, tags
            // included, and the loop stops.
            if (start < 0 || end < 0) {
                builder.append(taggedText.substring(index));
                break;
            }
            builder.append(taggedText, index, start);
            // Spans use output positions, which shift as tags are dropped. "a
            // <matchedKeywords>b</matchedKeywords> c" shows as "a b c" with the span at 2..3.
            int spanStart = builder.length();
            builder.append(taggedText, start + KEYWORD_START.length(), end);
            builder.setSpan(new BackgroundColorSpan(color), spanStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            index = end + KEYWORD_END.length();
        }
        textView.setText(builder);
    }

    /**
     * Shows comment text with each mention token as "@name" and each occurrence of assignee (the
     * "all collaborators" or "all reviewers" name) in the theme colour.
     */
    public static void highlightMentions(TextView textView, String content, String assignee) {
        if (content == null) {
            textView.setText(null);
            return;
        }
        int color = ContextCompat.getColor(textView.getContext(), R.color.application_theme_color);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        Matcher matcher = MENTION.matcher(content);
        int index = 0;
        // Group 2 takes all the digits before ':' ("user12" gives "user" and "12"). A name ends at
        // its first ']', and a token broken by a line break does not match.
        while (matcher.find()) {
            builder.append(content, index, matcher.start());
            int spanStart = builder.length();
            // Only the name is shown. Text between tokens is copied unchanged.
            builder.append("@").append(matcher.group(3));
            builder.setSpan(new ForegroundColorSpan(color), spanStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            index = matcher.end();
        }
        builder.append(content.substring(index));
        if (!TextUtils.isEmpty(assignee)) {
            // The search runs on the shown text, after tokens became "@name", so the offsets fit
            // builder. Matches do not overlap: "aa" in "aaa" is marked once.
            String shown = builder.toString();
            int start = shown.indexOf(assignee);
            while (start >= 0) {
                builder.setSpan(new ForegroundColorSpan(color), start, start + assignee.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = shown.indexOf(assignee, start + assignee.length());
            }
        }
        textView.setText(builder);
    }

    /**
     * True when content holds a mention token for the signed-in user's id.
     */
    public static boolean mentionsCurrentUser(Context context, String content) {
        UserInfo user = SettingProvider.getContact(context);
        if (user == null || content == null) {
            return false;
        }
        // Compared as a decimal string, so "@[user012:Ann]" does not match id 12. The kind in
        // group 1 is not checked.
        String userId = String.valueOf(user.getId());
        Matcher matcher = MENTION.matcher(content);
        while (matcher.find()) {
            if (userId.equals(matcher.group(2))) {
                return true;
            }
        }
        return false;
    }
}
