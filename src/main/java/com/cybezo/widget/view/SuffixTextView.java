/*
 * A TextView that shortens its raw text with an ellipsis to fit its content width and then appends
 * one or more suffixes, handing the result and the suffix ids to Utils.applySuffixes. updateText
 * rebuilds the shown text after every setter and every layout. It does nothing until both a width
 * and a suffix list exist, so text set before the first layout appears only once the view is laid
 * out.
 */
package com.cybezo.widget.view;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cybezo.widget.Utils;

import java.util.ArrayList;

/**
 * 给TextView 增加后缀的 暂时提供支持
 * <p>
 * 1:当文字长度测量以后 后缀距离右边距距离是不变的
 * <p>
 * 2:当文字过长过短后 后缀紧跟在文本后方
 * <p>
 */
public class SuffixTextView extends TextView {

  private String text;// 原始文本
  private String ellipsis;// 后缀前的省略号样式,默认为...
  private int textWidth;// 文本显示的宽度
  private ArrayList<Suffix> suffixes;// 后缀的样式以及内容

  public SuffixTextView(Context context) {
    super(context);
  }

  public SuffixTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SuffixTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  // 截断原始文本使其与后缀一起放得下显示宽度，再拼接后缀
  private void updateText() {
    if (this.textWidth > 0 && this.getPaint() != null && this.suffixes != null) {
      if (TextUtils.isEmpty(this.text)) {
        this.setText("");
      } else if (suffixes != null && suffixes.size() > 0) {
        int[] ids = new int[suffixes.size()];
        String[] suffixesStr = new String[suffixes.size()];
        String totalSuffix = "";
        for (int i = 0; i < suffixes.size(); i++) {
          ids[i] = suffixes.get(i).id;
          suffixesStr[i] = suffixes.get(i).text;
          totalSuffix += suffixes.get(i).text;
        }
        TextPaint paint = this.getPaint();
        // This is the room left for the text once the suffixes are measured. With a width of 200
        // px and suffixes measuring 40, the text is shortened to fit 160.
        float width = textWidth - paint.measureText(totalSuffix);
        // A null ellipsis falls back to three dots.
        Utils.applySuffixes(this, suffixesStr, Utils.ellipsizeText(text, width, paint, ellipsis == null ?
            "..." : ellipsis) + totalSuffix, ids);
      } else
        this.setText(text);
    }
  }

  public void setSuffixText(String text, String ellipsis, Suffix... suffixes) {
    this.text = text;
    setSuffixes(ellipsis, suffixes);
  }

  /**
   * Null entries are dropped. With none left, updateText shows the raw text unchanged.
   */
  public void setSuffixes(String ellipsis, Suffix... suffixes) {
    this.ellipsis = ellipsis;
    this.suffixes = new ArrayList<>();
    for (Suffix suffix : suffixes) {
      if (suffix != null) {
        this.suffixes.add(suffix);
      }
    }
    updateText();
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // The content width between the paddings, which the text and suffixes must share.
    textWidth = right - left - getPaddingLeft() - getPaddingRight();
    updateText();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  /**
   * Clears any suffixes and shows the text as it is once the view is laid out.
   */
  public void setTextNoSuffix(String text) {
    setSuffixText(text, "");
  }

  /**
   * A piece of text put after the (shortened) text, drawn in its own colour: id is that colour.
   */
  public static class Suffix {
    public final String text;
    public final int id;

    public Suffix(String text, int id) {
      this.text = text;
      this.id = id;
    }
  }
}
