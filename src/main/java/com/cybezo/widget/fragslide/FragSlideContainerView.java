package com.cybezo.widget.fragslide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * Use FragSlideContainerView as a container for fragment, to make it
 * able to be a side slide view.
 */
public class FragSlideContainerView extends RelativeLayout {

  private ArrayList<FragSlideModel> models;
  private FragmentManager fragmentManager;
  private String tag = "";
  private float fadePercent = 0;
  private Drawable shadowDrawable;
  private int shadowWidth = 0;
  private float scrollBehindScale = 0;
  private boolean needDetachThirdFragment = false;
  /**
   * One generator is shared by every container, so ids and tag counters only grow across
   * instances; the base id is the first id probed.
   */
  private static IdtTagCreator idtTagCreator = new IdtTagCreator(2131439616); //to generate keys for fragment
  OnPageChangedListener pageChangedListener;
  /**
   * All callbacks come from the current top child view; pushFragment and removeTop move this
   * listener so only the top one reports.
   */
  private FragSlideChildView.OnToggleChangedListener toggleListener = new FragSlideChildView
      .OnToggleChangedListener() {

    @Override
    public void onPopStart() {
      findPoppable();
    }

    @Override
    public void onPopEnd(boolean touchScroll) {
      onPopFinished(touchScroll);
    }

    @Override
    public void onPopCancel() {

    }

    @Override
    public void onSlideToTop() {
      if (pageChangedListener != null) {
        int size = getSize();
        // Pages are counted from the bottom, so size - 1 is the top and size - 2 the one beneath
        // it; getFragment(1) is the page being revealed.
        pageChangedListener.onPageChanging(size - 2, size - 1, getFragment(1));
      }
    }

    @Override
    public void onSlideToBehind() {
      if (pageChangedListener != null) {
        int size = getSize();
        // Sliding back keeps the current top, so the target fragment is getFragment(0).
        pageChangedListener.onPageChanging(size - 1, size - 2, getFragment(0));
      }
    }

    @Override
    public void onScrollChanged(View v, View pop, int scrollOffset) {
      int size = getSize();
      int index = indexOfView(v);
      int popIndex = indexOfView(pop);
      // Models are stored top first; for a size of 4, model index 0 becomes page 3 and index 3
      // becomes page 0.
      index = size - 1 - index; //calculate index from bottom
      popIndex = size - 1 - popIndex;
      if (pageChangedListener != null) {
        pageChangedListener.onPageScrolled(index, popIndex, scrollOffset);
      }
    }

    @Override
    public void onRemoveRequest() {
      // Called by the child view once its pop animation wants the top removed.
      removeTop();
    }
  };

  public FragSlideContainerView(Context context) {
    super(context);
    initModels();
  }

  public FragSlideContainerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initModels();
  }

  public FragSlideContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initModels();
  }

  /**
   * return the index inside models, the orders are from top to bottom
   */
  private int indexOfView(View view) {
    // Returns -1 for a null view or a view that belongs to no model.
    FragSlideModel model;
    View childView;
    if (view != null) {
      int size = getSize();
      for (int i = 0; i < size; i++) {
        model = getModel(i);
        if (model != null) {
          childView = model.getChildView();
          if (view.equals(childView)) {
            return i;
          }
        }
      }
    }
    return -1;
  }

  /**
   * Initialize the content
   */
  private void initModels() {
    this.models = new ArrayList<>();
  }

  private boolean isFragmentTag(String tag) {
    return !TextUtils.isEmpty(tag) && tag.startsWith(getPrefixTag());
  }

  /**
   * Returns the top model only when it is not scrolling and a second model exists to show under
   * it; that second model is made visible as a side effect.
   */
  final FragSlideModel findPoppable() {
    if (this.fragmentManager != null && !this.fragmentManager.isDestroyed()) {
      FragSlideModel top = getModel(0), next = getModel(1);
      if (FragSlideModel.isEmpty(top) || top.getChildView().isScrolling()) {
        //top is null or is not able to be pop
        return null;
      }
      if (FragSlideModel.isEmpty(top) || FragSlideModel.isEmpty(next)) {
        //no fragment can be pop
        return null;
      }
      next.setVisible(true);
      return top;
    }
    //invalidate fragmentManager return null
    return null;
  }


  /**
   * Take the fragment push into it, scroll into this view, make it the page is
   * changed to the first page
   */
  private void pushFragment(Fragment frag, boolean animate) {
    FragSlideModel top = getModel(0);
    int targetX;

    // A push during a running scroll is dropped silently, not queued.
    if (!FragSlideModel.isEmpty(top) && top.getChildView().isScrolling()) {
      //previous model has doing some scroll, ignore push
      return;
    }
    if (frag == null) {
      return;
    }
    if (!FragSlideModel.isEmpty(top)) {
      //disable previous top view, push it one space back to ensure nothing is displayed
      //in top
      top.getChildView().setBehindView(null);
      top.getChildView().setOnToggleChangedListener(null);
      // The new view starts one full width to the left and scrolls in over the old top.
      targetX = -getMeasuredWidth();
    } else {
      targetX = 0;
    }
    //create sub fragment view
    FragSlideChildView childView = new FragSlideChildView(getContext());
    // The id must be free in the fragment manager, or replace() would target an existing
    // fragment's container.
    childView.setId(idtTagCreator.findFreeId(this.fragmentManager));
    addView(childView, new RelativeLayout.LayoutParams(-1, -1));//fill the container
    //attach fragment
    FragmentTransaction transaction = this.fragmentManager.beginTransaction();
    transaction.replace(childView.getId(), frag, getFragmentTag());
    // commitNow makes the fragment attach right away, before the child view is linked and
    // scrolled.
    transaction.commitNow();
    //link follower and toggle part. If there has top, then add as a follower
    if (!FragSlideModel.isEmpty(top)) {
      childView.setBehindView(top.getChildView());
    } else {
      childView.setBehindView(null);
    }
    childView.setOnToggleChangedListener(this.toggleListener);
    childView.setShadow(this.shadowDrawable, this.shadowWidth);
    childView.setFadePercent(this.fadePercent);
    childView.setScrollBehindScale(this.scrollBehindScale);
    //add to models
    FragSlideModel model = FragSlideModel.create(childView, frag);
    // Index 0 is always the top of the stack.
    this.models.add(0, model);
    if (!animate) { //do not animate
      model.getChildView().startScrollFrom(0, 0);
    } else {
      model.getChildView().startScrollFrom(targetX, 0);
    }
  }

  /**
   * Execute after a pop animation ended.
   */
  private void onPopFinished(boolean touchScroll) {
    if (this.fragmentManager != null && !this.fragmentManager.isDestroyed()) {
      FragSlideModel top = getModel(0), next = getModel(1), d = getModel(2);
      if (!FragSlideModel.isEmpty(next)) {
        // Hides the page under the new top so only the top shows until the next operation.
        next.setVisible(false); /*hide now, clear it at the next operation*/
      }
      // With detaching enabled only the top two fragments stay attached; the third one down is
      // detached here.
      if (this.needDetachThirdFragment) {
        if (!FragSlideModel.isEmpty(d) && d.getFragment() != null && !d.getFragment()
            .isDetached()) {
          FragmentTransaction dTrans = this.fragmentManager.beginTransaction();
          dTrans.detach(d.getFragment());
          dTrans.commitNow();
        }
      }
      if (this.pageChangedListener != null) {
        this.pageChangedListener.onPopFinished(touchScroll);
      }
    }
  }

  /**
   * Return model which in index
   */
  private FragSlideModel getModel(int index) {
    return index < this.models.size() ? this.models.get(index) : null;
  }

  /**
   * The model list is changed only after the transaction commits; with a destroyed or missing
   * fragment manager nothing is removed.
   */
  final void removeTop() {
    if (this.fragmentManager != null && !this.fragmentManager.isDestroyed()) {
      FragSlideModel first = getModel(0), next = getModel(1), d = getModel(2);
      FragmentTransaction trans = this.fragmentManager.beginTransaction();
      if (!FragSlideModel.isEmpty(first)) {
        trans.remove(first.getFragment());
        first.getChildView().setBehindView(null);
        first.getChildView().setOnToggleChangedListener(null);
        removeView(first.getChildView());
      }
      if (!FragSlideModel.isEmpty(next)) {
        next.getChildView().setOnToggleChangedListener(this.toggleListener);
        // The new top gets the old third page as its behind view, or none when it becomes the last
        // page.
        if (FragSlideModel.isEmpty(d)) {
          next.getChildView().setBehindView(null);
        } else {
          next.getChildView().setBehindView(d.getChildView());
        }
        // Resets any partial offset left on the page that now becomes the top.
        next.getChildView().scrollTo(0, 0);
      }
      // The third page will sit under the new top, so a detached one has to be attached again.
      if (this.needDetachThirdFragment && !FragSlideModel.isEmpty(d) && d.getFragment() != null &&
          d.getFragment().isDetached()) { //ensure to set the third fragment which will show under the second
        //attach it.
        trans.attach(d.getFragment());
      }
      trans.commitNow();
      this.models.remove(0);
      //notify if needed
      if (this.pageChangedListener != null) {
        this.pageChangedListener.onPageRemoved();
      }
    }
  }

  /**
   * Get a free tag for a fragment
   */
  private String getFragmentTag() {
    // Tags look like the prefix, an underscore and a counter, for example FRAG_SLIDE_main_0.
    return idtTagCreator.findFreeTag(this.fragmentManager, this.getPrefixTag());
  }

  /**
   * Get the prefix part of fragment tag
   */
  private String getPrefixTag() {
    // The container tag from setup() keeps several containers in one fragment manager apart.
    return "FRAG_SLIDE_" + this.tag;
  }

  /**
   * Let the stack pop to index, counted from the bottom.
   */
  public void popTo(int index) {
    // Pops with animation by default.
    this.popTo(index, true);
  }

  /**
   * Let the stack pop to index, counted from the bottom.
   */
  public void popTo(int index, boolean animator) {
    //calculate pop times
    /*******************************************
     * models: fn ... f4 f3 f2 f1(1/index) f0(n/0 <-top)
     * c1= n - index
     * c2=push times=(size-1)
     * popCount=(c2-1)-c1=n-index-1
     *******************************************/
    int popCount = models.size() - 1 - index;
    if (popCount <= 0) {
      return; // no pop
    }
    //remove fn-f2
    while (models.size() - 1 - 1 > index) {
      FragSlideModel model = getModel(1);
      if (FragSlideModel.isEmpty(model)) {
        break;
      }
      // The fragment is removed from the fragment manager together with its view.
      if (model.getFragment() != null && this.fragmentManager != null
          && !this.fragmentManager.isDestroyed()) {
        this.fragmentManager.beginTransaction().remove(model.getFragment()).commitNow();
      }
      removeView(model.getChildView());
      model.clear();
      this.models.remove(1);
    }
    //f1, f0 ensure the logic
    FragSlideModel top = getModel(0), next = getModel(1);
    if (top != null && next != null) {
      if (this.needDetachThirdFragment && next.getFragment() != null && next.getFragment()
          .isDetached()) {//reattach f1
        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        transaction.attach(next.getFragment());
        transaction.commitNow();
      }
      top.getChildView().setBehindView(next.getChildView());
    }
    //pop
    this.pop(animator);
  }

  /**
   * Set the shadow drawable and its width for the child views.
   */
  public void setShadow(Drawable shadowDrawable, int width) {
    this.shadowDrawable = shadowDrawable;
    this.shadowWidth = width;
  }

  /**
   * Save all fragment tags into the bundle, the key is
   * generated by getPrefixTag.
   */
  public void saveState(Bundle b) {
    //we only save tag, and each tag is generated by idtTagCreator uniquely
    //the restore part will search fragment by tag and retrieve it from fragment manager
    //ordered by stack order
    //searching from bottom
    ArrayList<String> sl = new ArrayList<>();
    // Tags are written from the bottom up, so restoreState can insert each one at index 0 and
    // rebuild the same order.
    for (int i = this.models.size() - 1; i >= 0; i--) {
      FragSlideModel model = this.models.get(i);
      Fragment frag = model.getFragment();
      if (frag != null) {
        sl.add(frag.getTag());
      }
    }
    //save state
    b.putStringArrayList(getPrefixTag(), sl);
  }

  /**
   * Push fragment to the stack, this fragment will be displayed at this moment.
   */
  public void push(Fragment frag) {
    this.push(frag, true);
  }

  /**
   * Push fragment to the stack, this fragment will be displayed at this moment.
   */
  public void push(Fragment frag, boolean animation) {
    // A push without a live fragment manager is ignored.
    if (this.fragmentManager != null && !this.fragmentManager.isDestroyed()) {
      this.pushFragment(frag, animation);
    }
  }

  /**
   * Must called to init this view
   */
  public void setup(FragmentManager fm, String tag) {
    // Must come before push, restoreState or saveState so tags and ids get the right prefix.
    this.fragmentManager = fm;
    this.tag = tag;
  }

  /**
   * Pop the top level fragment if nothing scrolling, return true if go to pop stage
   */
  public boolean pop(boolean animation) {
    FragSlideModel top = findPoppable();
    if (top != null) {
      if (animation) {
        top.getChildView().startPopAnimation();
      } else {
        //remove the top directly
        this.removeTop();
      }
      return true;
    }
    return false;
  }

  /**
   * Get fragment object by index, index == 0 is the top one
   */
  public Fragment getFragment(int index) {
    FragSlideModel m = getModel(index);
    return FragSlideModel.isEmpty(m) ? null : m.getFragment();
  }

  /**
   * Use a length of historical fragment list to restore inner fragments.
   * Use the previous existFragments to resume stack order
   */
  public void restoreState(Bundle b) {
    if (b == null) {
      return;
    }
    ArrayList<String> existFragments = null;
    // Only this container's prefix key is read, so other containers' state in the same bundle is
    // ignored.
    if (b.containsKey(getPrefixTag())) {
      existFragments = b.getStringArrayList(getPrefixTag());
    }
    if (existFragments == null || existFragments.isEmpty()) {
      return;
    }
    //retrieve fragment from fragment manager
    FragmentTransaction trans = this.fragmentManager.beginTransaction();
    String tag;
    for (String s : existFragments) {
      tag = s;
      // Tags without this container's prefix are skipped, as are fragments the manager no longer
      // holds.
      if (this.isFragmentTag(tag)) {
        Fragment f = this.fragmentManager.findFragmentByTag(tag);
        if (f != null) {
          FragSlideModel model = new FragSlideModel();
          FragSlideChildView childView = new FragSlideChildView(getContext());
          // Reusing the fragment's id makes the new view the container it is laid out in.
          childView.setId(f.getId());
          childView.setShadow(this.shadowDrawable, this.shadowWidth);
          childView.setFadePercent(this.fadePercent);
          childView.setScrollBehindScale(this.scrollBehindScale);
          addView(childView, new LayoutParams(-1, -1));
          model.setChildView(childView);
          model.setFragment(f);
          // Every restored page starts hidden; only the top is shown below.
          model.setVisible(false);
          this.models.add(0, model);
          //with detaching enabled, attach every restored fragment
          if (this.needDetachThirdFragment) {
            // With detaching enabled every restored fragment is attached here, whatever its depth.
            trans.attach(f);
          }
        }
      }
    }
    if (this.models.isEmpty()) {
      return; //no item restored
    }
    FragSlideModel top = getModel(0), next = getModel(1);
    if (!FragSlideModel.isEmpty(top)) {
      top.setVisible(true);
      // Without detaching only the top two fragments are attached.
      if (!this.needDetachThirdFragment) {
        trans.attach(top.getFragment());
      }
      if (!FragSlideModel.isEmpty(next)) {
        top.getChildView().setBehindView(next.getChildView());
      }
      top.getChildView().setOnToggleChangedListener(this.toggleListener);
    }
    if (!FragSlideModel.isEmpty(next) && !this.needDetachThirdFragment) {
      trans.attach(next.getFragment());
    }
    // Runs once for all restored fragments.
    trans.commitNow();
  }

  /**
   * return the count of total fragment
   */
  public int getSize() {
    return this.models.size();
  }

  public void setFadePercent(float fadePercent) {
    this.fadePercent = fadePercent;
  }

  public void setNeedDetachThirdFragment(boolean needDetachThirdFragment) {
    this.needDetachThirdFragment = needDetachThirdFragment;
  }

  public void setOnPageChangedListener(OnPageChangedListener listener) {
    this.pageChangedListener = listener;
  }

  public void setScrollBehindScale(float scrollBehindScale) {
    this.scrollBehindScale = scrollBehindScale;
  }

  /**
   * Use this class to generate specific id for creating new fragments
   */
  static class IdtTagCreator {
    private int nextId;
    private int tagCounter;

    IdtTagCreator(int baseId) {
      this.tagCounter = 0;
      this.nextId = baseId;
    }

    int findFreeId(FragmentManager f) {
      // Counts up from the last returned id until the manager holds no fragment with that id.
      while (f.findFragmentById(this.nextId) != null) {
        this.nextId += 1;
      }
      return this.nextId;
    }

    String findFreeTag(FragmentManager f, String prefix) {
      String candidate = prefix + "_" + this.tagCounter;
      // The counter never goes back, so a freed tag is not reused.
      while (f.findFragmentByTag(candidate) != null) {
        this.tagCounter++;
        candidate = prefix + "_" + this.tagCounter;
      }
      return candidate;
    }
  }

  public interface OnPageChangedListener {
    void onPageChanging(int fromPage, int toPage, Fragment fragment);

    void onPageScrolled(int fromPage, int toPage, int scrollOffset);

    void onPageRemoved();

    void onPopFinished(boolean touchScroll);
  }
}
