/*
 * Pairs one fragment with the child view that hosts it, so the two can be shown, hidden or checked
 * together. A model counts as empty when it is null or lacks either half, and callers test that
 * before touching the fields.
 */
package com.cybezo.widget.fragslide;

import android.support.v4.app.Fragment;
import android.view.View;

public class FragSlideModel {
  private Fragment fragment;
  private FragSlideChildView childView;

  public static FragSlideModel create(FragSlideChildView childView, Fragment fragment) {
    FragSlideModel model = new FragSlideModel();
    model.childView = childView;
    model.fragment = fragment;
    return model;
  }

  /**
   * Check whether a model is empty or not.
   */
  public static boolean isEmpty(FragSlideModel model) {
    // A null model and a half-filled one are both treated as empty.
    return model == null || model.isIncomplete();
  }

  public FragSlideChildView getChildView() {
    return childView;
  }

  public void setFragment(Fragment fragment) {
    this.fragment = fragment;
  }

  public void setChildView(FragSlideChildView childView) {
    this.childView = childView;
  }

  /**
   * Set the visibility of the child view and the fragment's view together
   */
  public void setVisible(boolean visible) {
    // Needs both fields set, so call it only on a model that is not empty.
    this.childView.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
    // The fragment's view can be null, for example before its view is created, so it is checked
    // first.
    View v=this.fragment.getView();
    if(v!=null){
      v.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
    }
  }

  public Fragment getFragment(){
    return this.fragment;
  }

  public boolean isIncomplete() {
    return this.childView == null || this.fragment == null;
  }

  /**
   * After this the model counts as empty.
   */
  public void clear() {
    this.childView = null;
    this.fragment = null;
  }
}
