/*
 * Watches edits in one text view to handle @-mentions. Typing "@" at a word boundary calls a hook,
 * and stored mention markup is shown through replacement spans as just "@name". A deletion that
 * lands on a shown mention removes the whole mention. beforeTextChanged records where a deletion
 * hit a closing bracket, and afterTextChanged checks that position against the span bounds
 * captured at layout time, then clears it.
 */
package com.cybezo.comments;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.cybezo.framework.BaseActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AtTextWatcher implements TextWatcher {
    private BaseActivity activity;
    private TextView textView;
    private Map<String, String> mentionMap = new HashMap<>();
    private boolean atDisabled = false;

    /**
     * Position of a pending deletion that hit a "]", or -1; set in beforeTextChanged and reset to
     * -1 at the end of every afterTextChanged.
     */
    private int deletePosition = -1;

    public AtTextWatcher(BaseActivity activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }

    /**
     * True for anything but a digit or an ASCII letter, so "a@" does not trigger a mention while "
     * @" or a non-Latin letter before "@" does.
     */
    private boolean isNonWordChar(char c) {
        return !(Character.isDigit(c) || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'));
    }

    /**
     * Clears the text as well as the map, and turns "@" detection back on.
     */
    public void reset() {
        mentionMap.clear();
        textView.setText("");
        setAtDisabled(false);
    }

    /**
     * Empty hook, called with a new empty Bundle when a mention starts; subclasses override it to
     * react.
     */
    public void onAtTriggered(Bundle args) {
    }

    public void applyMentionSpans(TextView target, String text) {
        if (null != text) {
            SpannableString spannableString = new SpannableString(text);
            try {
                // Each mention of the form @[...:...] is shown as "@" followed by the part after the colon
                Pattern pattern = Pattern.compile("@\\[(.+?)(\\d*?):(.+?)\\]", Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(text);
                while (matcher.find()) {
                    // Example: "@[12:Ann]" splits to "Ann]", loses the bracket and is shown as
                    // "@Ann"; the span covers the whole match, so the raw markup stays in the
                    // text.
                    String name = "@" + matcher.group().split(":")[1].replace("]", "");
                    spannableString.setSpan(new TextReplaceSpan(name), matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                target.setText(spannableString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setMentionText(String text) {
        applyMentionSpans(textView, text);
    }

    public void setAtDisabled(boolean disabled) {
        atDisabled = disabled;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Defaults to the current cursor; it moves to the start of a removed mention.
        int cursorPos = textView.getSelectionEnd();
        TextReplaceSpan[] spans = s.getSpans(0, s.length(), TextReplaceSpan.class);
        StringBuilder result = new StringBuilder();
        boolean deleteAll = false;
        for (TextReplaceSpan span : spans) {
            // Span bounds are the ones last seen by getSize or draw, so only mentions already laid
            // out can match.
            if (deletePosition >= span.getStart() && deletePosition <= span.getEnd()) {
                String lastText = s.toString();
                int count = lastText.length();
                if (span.getStart() >= 0 && span.getStart() < count) {
                    // The text before and after the span is kept; a bound outside the current
                    // length skips that part.
                    result.append(lastText.substring(0, span.getStart()));
                    deleteAll = true;
                }
                if (span.getEnd() >= 0 && span.getEnd() < count) {
                    result.append(lastText.substring(span.getEnd()));
                    deleteAll = true;
                }
                cursorPos = span.getStart();
                break;
            }
        }
        // deleteAll makes even an empty result get applied, so removing the only mention clears
        // the view.
        if (!TextUtils.isEmpty(result.toString()) || deleteAll) {
            applyMentionSpans(textView, result.toString());
            if (textView instanceof EditText) {
                ((EditText) textView).setSelection(cursorPos);
            }
        }
        deletePosition = -1;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (after == 0 && count > 0) {
            // The prefix through the first deleted character ends with "]" only when that
            // character is a closing bracket; for example, deleting one character at index 9 gives
            // deletePosition 8.
            String nowDeleteText = s.toString().substring(0, start + 1);
            if (nowDeleteText.endsWith("]")) {
                deletePosition = start - count;
            } else {
                deletePosition = -1;
            }
        } else {
            deletePosition = -1;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only a single typed character counts; pastes and replacements never trigger a mention.
        if (count == 1 && before == 0) {
            String input = s.toString().substring(start, start + count);
            if (!atDisabled) {
                if (start > 0) {
                    if (isNonWordChar(s.toString().charAt(start - 1)) && "@".equals(input)) {
                        onAtTriggered(new Bundle());
                    }
                } else {
                    if ("@".equals(input)) {
                        onAtTriggered(new Bundle());
                    }
                }
            }
        }
    }
}
