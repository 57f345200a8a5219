package com.cybezo.login.autocompletetext;

import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;

/**
 * Text field with a drop-down of suggestions (stored user names, known product ids) taken from the
 * adapter set on it; inflated from layouts such as layout_env.
 */
public class UserNameAutoCompleteEditText extends AppCompatAutoCompleteTextView {

    /**
     * Each constructor passes straight to the platform view, so the field can be made in code or
     * inflated from XML, with or without a style.
     */
    public UserNameAutoCompleteEditText(Context context) {
        super(context);
    }

    public UserNameAutoCompleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserNameAutoCompleteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
