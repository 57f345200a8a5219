/*
 * Abstract base for presenters; its onActivityResult hook returns false unless a subclass
 * overrides it.
 */
package com.cybezo.framework.mvp;

import android.content.Intent;

public abstract class Presenter {
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
