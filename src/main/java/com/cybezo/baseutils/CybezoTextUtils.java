package com.cybezo.baseutils;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.TextView;

import com.cybezo.dialog.MessageToast;

/**
 * Text input helpers.
 */
public class CybezoTextUtils {

    /**
     * Caps the text at maxLength characters, keeping the view's other filters. Input that would go
     * over the cap is cut to what fits, and limitTip is shown.
     */
    public static void setMaxLength(final TextView textView, final int maxLength, final String limitTip) {
        InputFilter lengthFilter = new InputFilter.LengthFilter(maxLength) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                CharSequence result = super.filter(source, start, end, dest, dstart, dend);
                // LengthFilter returns null when the input fits unchanged. Non-null means it was
                // cut, or refused as "", so the tip shows only then.
                if (result != null) {
                    MessageToast.showMessage(textView.getContext(), limitTip);
                }
                return result;
            }
        };
        InputFilter[] filters = textView.getFilters();
        InputFilter[] newFilters = new InputFilter[filters.length + 1];
        int count = 0;
        for (InputFilter filter : filters) {
            // Existing LengthFilters are dropped, so calling again replaces the cap rather than
            // stacking caps.
            if (!(filter instanceof InputFilter.LengthFilter)) {
                newFilters[count++] = filter;
            }
        }
        newFilters[count++] = lengthFilter;
        // Trims the array to what was kept. Example: three filters, one of them a LengthFilter,
        // leave three: two kept plus the new one.
        InputFilter[] applied = new InputFilter[count];
        System.arraycopy(newFilters, 0, applied, 0, count);
        textView.setFilters(applied);
    }
}
