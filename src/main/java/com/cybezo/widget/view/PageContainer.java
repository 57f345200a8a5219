/*
 * A FrameLayout holding content children plus up to three optional status pages (loading, empty
 * and error), which come from XML attributes or the setters. reorderPages adds the empty and error
 * pages behind the existing children when contentFront is set and in front of them otherwise. It
 * always adds the loading page last, so that page sits on top. Each setter removes all status
 * pages, swaps one and adds them back. Visibility is driven by setIsLoading, setIsEmpty,
 * setIsError and updateState, and, for an adapter implementing PageContainerInterface, by an
 * observer that recomputes the empty page.
 */
package com.cybezo.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.cybezo.widget.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 空界面，错误界面，加载界面容器
 */
public class PageContainer extends FrameLayout {

  private View errorPage;
  private View loadingPage;
  private View emptyPage;
  /**
   * Set only from the content_front attribute.
   */
  private boolean contentFront;// content in front of extra view

  public PageContainer(Context context) {
    this(context, null);
  }

  public PageContainer(Context context, AttributeSet attrs) {
    this(context, attrs, -1);
  }

  public PageContainer(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    if (attrs != null) {
      TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.PageContent);
      if (array != null) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (array.hasValue(R.styleable.PageContent_content_front)) {
          contentFront = array.getBoolean(R.styleable.PageContent_content_front, false);
        }
        if (array.hasValue(R.styleable.PageContent_content_loading)) {
          // -1 marks a missing resource id. Pages inflated without a parent take their size from
          // the MATCH_PARENT params given in reorderPages.
          int res = array.getResourceId(R.styleable.PageContent_content_loading, -1);
          if (res != -1) {
            loadingPage = inflater.inflate(res, null);
          }
        }
        if (array.hasValue(R.styleable.PageContent_content_blankpage)) {
          int res = array.getResourceId(R.styleable.PageContent_content_blankpage, -1);
          if (res != -1) {
            emptyPage = inflater.inflate(res, null);
          }
        }
        if (array.hasValue(R.styleable.PageContent_content_errorpage)) {
          int res = array.getResourceId(R.styleable.PageContent_content_errorpage, -1);
          if (res != -1) {
            errorPage = inflater.inflate(res, null);
          }
        }
        array.recycle();
      }
    }
    reorderPages();
  }

  /**
   * A visible loading page always hides the empty page; otherwise the adapter decides. Does
   * nothing when no empty page is set.
   */
  void updateEmptyPage(PageContainerInterface pci) {
    if (emptyPage != null) {
      if (loadingPage != null && loadingPage.getVisibility() == VISIBLE) {
        emptyPage.setVisibility(GONE);
      } else if (pci.shouldShowEmpty()) {
        emptyPage.setVisibility(VISIBLE);
      } else {
        emptyPage.setVisibility(GONE);
      }
    }
  }

  /**
   * Must run before swapping a page, because reorderPages adds all three again and adding a view
   * that still has a parent throws.
   */
  private void removeStatusPages() {
    if (emptyPage != null) {
      removeView(emptyPage);
    }
    if (errorPage != null) {
      removeView(errorPage);
    }
    if (loadingPage != null) {
      removeView(loadingPage);
    }
  }

  void reorderPages() {
    List<View> pages = new ArrayList<>();
    for (int i = 0; i < getChildCount(); ++i) {
      View view = getChildAt(i);
      if (view != null) {
        if (view != loadingPage && view != errorPage && view != emptyPage) {
          pages.add(view);
        }
      }
    }
    // Index 0 puts each page under every current child, so content draws on top. The error page is
    // added last and ends up below the empty page.
    if (contentFront) {
      if (emptyPage != null) {
        addView(emptyPage, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT));
      }
      if (errorPage != null) {
        addView(errorPage, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT));
      }

    } else {
      // Appended after the content, so these pages cover it, and the error page ends up above the
      // empty page.
      if (emptyPage != null) {
        addView(emptyPage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT));
      }
      if (errorPage != null) {
        addView(errorPage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT));
      }
    }
    // Newly added empty and error pages start hidden, while the loading page keeps its own
    // visibility.
    setIsError(false);
    setIsEmpty(false);
    if (loadingPage != null) {
      addView(loadingPage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
          FrameLayout.LayoutParams.MATCH_PARENT));
    }
  }

  /**
   * Adapters not implementing PageContainerInterface are ignored, which keeps the cast in the
   * observer valid.
   */
  public void observeAdapter(RecyclerView.Adapter adapter) {
    if (adapter instanceof PageContainerInterface) {
      adapter.registerAdapterDataObserver(new PageContainerAdapterObserver(this, adapter));
    }
  }

  /**
   * Hides loading and error, and shows the empty page only when isEmpty is true.
   */
  public void updateState(boolean isEmpty) {
    setIsLoading(false);
    setIsError(false);
    setIsEmpty(isEmpty);
  }

  public View getErrorPage() {
    return this.errorPage;
  }

  public View getLoadingPage() {
    return this.loadingPage;
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // Keeps a shown loading page above any children added after it.
    if (loadingPage != null && loadingPage.isShown()) {
      loadingPage.bringToFront();
    }
  }

  /**
   * 初始化空界面
   * <p>
   * empty页内容
   */
  public void setEmptyPage(int emptyPageId) {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    // Inflated against this container to get its layout params but not attached here;
    // setEmptyPage(View) adds it.
    View emptyPage = inflater.inflate(emptyPageId, this, false);
    setEmptyPage(emptyPage);
  }

  /**
   * Replaces the empty page and leaves the new one hidden. Passing null removes it.
   */
  public void setEmptyPage(View emptyPage) {
    removeStatusPages();
    this.emptyPage = emptyPage;
    reorderPages();
    setIsEmpty(false);
    invalidate();
  }

  public void setErrorPage(View errorPage) {
    removeStatusPages();
    this.errorPage = errorPage;
    reorderPages();
    setIsError(false);
    invalidate();
  }

  public void setIsEmpty(boolean isEmpty) {
    Log.d("PageContentContainer", "=========================>>>>>>>>> setIsEmpty " + isEmpty);
    if (emptyPage != null) {
      emptyPage.setVisibility(isEmpty ? VISIBLE : GONE);
    }
  }

  public void setIsError(boolean isError) {
    Log.d("PageContentContainer", "=========================>>>>>>>>> setIsError " + isError);
    if (errorPage != null) {
      errorPage.setVisibility(isError ? VISIBLE : GONE);
    }
  }

  /**
   * Brings the loading page to the front even when hiding it.
   */
  public void setIsLoading(boolean isloading) {
    Log.d("PageContentContainer", "=========================>>>>>>>>> setIsLoading " + isloading);
    if (loadingPage != null) {
      loadingPage.setVisibility(isloading ? VISIBLE : GONE);
      loadingPage.bringToFront();
    }
  }

  public void setLoadingPage(View loadingPage) {
    removeStatusPages();
    this.loadingPage = loadingPage;
    reorderPages();
    invalidate();
  }

  public interface PageContainerInterface {

    boolean shouldShowEmpty();
  }

}
