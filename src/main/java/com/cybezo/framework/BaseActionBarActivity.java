/*
 * An activity base that frames every page with a toolbar. onCreate installs the shared toolbar
 * layout and builds the ActionLayoutManager on its toolbar, and each setContentView overload then
 * adds the subclass's view into the layout's content frame instead of replacing the window
 * content. Subclasses must set their content after super.onCreate, since the frame is found there,
 * and onContentReady runs from onPostCreate once creation is done.
 */
package com.cybezo.framework;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.pousheng.R;

public abstract class BaseActionBarActivity extends BaseActivity {
    public ActionLayoutManager actionLayoutManager;
    private ViewGroup contentView;

    public abstract boolean onContentReady();

    @Override
    public boolean isActionBarMode() {
        return true;
    }

    @Override
    public ActionLayoutManager getActionLayoutManager() {
        return actionLayoutManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the parent's layout-id overload directly, so BaseActivity's system UI setup and
        // screen measuring run once here; the overrides below add views to the frame and bypass
        // that step.
        super.setContentView(R.layout.layout_toolbar_content);
        contentView = (ViewGroup) findViewById(R.id.content);
        View toolbar = findViewById(R.id.toolbar);
        actionLayoutManager = new ActionLayoutManager(this, (ViewGroup) toolbar);
        // Checked after the toolbar manager is built; a layout without the content frame fails
        // creation here.
        if (contentView == null) {
            throw new IllegalStateException("root view can not find");
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onContentReady();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating against the frame without attaching gives the root view layout params suited
        // to the frame before it is added.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, contentView, false));
    }

    @Override
    public void setContentView(View view) {
        // A view without its own params gets match-parent in both directions (-1, -1); a view that
        // has params is added with null, so it keeps them.
        setContentView(view, view.getLayoutParams() == null ? new ViewGroup.LayoutParams(-1, -1) : null);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (params == null) {
            contentView.addView(view);
        } else {
            contentView.addView(view, params);
        }
    }
}
