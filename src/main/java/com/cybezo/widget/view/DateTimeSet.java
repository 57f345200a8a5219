/*
 * A FrameLayout that pairs a date text with a two-state tag switcher, where child 0 means a date
 * is shown and child 1 means not set. The setters write the date as year-month-day text and flip
 * the switcher, while clearDate and resetToNotSet restore the not-set string. Taps on the text,
 * and taps on the tag while no date is set, call showDatePicker. That method only hands a proposed
 * date to the listener and changes nothing on screen.
 */
package com.cybezo.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.cybezo.widget.R;

import org.joda.time.DateTime;

/**
 * the text clickable to choose date and the deletable tag.
 * 
 */
public class DateTimeSet extends FrameLayout {

  private TextView dateText;
  private Context context;
  /**
   * Package-private so TagClickListener can read the displayed child and choose between clearing
   * and opening the picker.
   */
  ViewSwitcher tagSwitcher;
  private OnDateTimeChangedListener listener;

  /**
   * Unlike resetToNotSet, this also tells the listener that the date was cleared.
   */
  public void clearDate() {
    dateText.setText(context.getResources().getString(R.string.notset));
    tagSwitcher.setDisplayedChild(1);
    if (listener != null) {
      listener.onDateTimeCleared();
    }
  }

  /**
   * Month is one-based, as in Joda-Time. An impossible value such as month 13 throws inside the
   * try, so the old text and tag stay as they were.
   */
  public void setDate(int year, int month, int day) {
    try {
      DateTime dt = new DateTime(year, month, day, 23, 59);
      dateText.setText(dt.toString("yyyy-MM-dd"));
      tagSwitcher.setDisplayedChild(0);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public DateTimeSet(Context context) {
    super(context);
    initView(context);
  }

  public DateTimeSet(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initView(context);
  }



  public DateTimeSet(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  /**
   * Shared by every constructor. The switcher's starting child is taken from whatever text the
   * layout gives the date field.
   */
  protected void initView(Context context) {
    this.context = context;
    LayoutInflater inflater = LayoutInflater.from(this.context);
    View view = inflater.inflate(R.layout.date_time_set, this);
    dateText = (TextView) view.findViewById(R.id.datetime);
    dateText.setOnClickListener(new DateTimeClickListener(this));
    dateText.setTextSize(16);
    dateText.setTextColor(Color.parseColor("#8894a1"));
    tagSwitcher = (ViewSwitcher) view.findViewById(R.id.tag_switcher);
    tagSwitcher.setOnClickListener(new TagClickListener(this));
    String time = dateText.getText().toString();
    if (TextUtils.isEmpty(time) || context.getResources().getString(R.string.notset).equals(time))
      tagSwitcher.setDisplayedChild(1);
    else
      tagSwitcher.setDisplayedChild(0);
  }

  /**
   * Leaves the tag switcher unchanged, so the tag may not match the text afterwards.
   */
  public void setRawText(String text) {
    dateText.setText(text);
  }

  public void resetToNotSet() {
    dateText.setText(context.getResources().getString(R.string.notset));
    tagSwitcher.setDisplayedChild(1);
  }


  /**
   * Proposes a date to the listener: seven days from now for not-set, expired, completed or
   * unparsable text, otherwise the shown date.
   */
  protected void showDatePicker() {
    DateTime date;
    String time = dateText.getText().toString();
    if (getResources().getString(R.string.notset).equals(time)
        || getResources().getString(R.string.expired).equals(time)
        || getResources().getString(R.string.completed).equals(time)) {
      date = DateTime.now();
      date = date.plusDays(7);
    } else {
      // Any other text, such as raw text that is not ISO, falls back to seven days from now.
      try {
        date = DateTime.parse(time);
      } catch (Exception e) {
        e.printStackTrace();
        date = DateTime.now().plusDays(7);
      }
    }
    // Without a listener the tap has no effect, since this method never changes the shown text
    // itself.
    if (listener != null)
      listener.onDateTimeChanged(date.getYear(), date.getMonthOfYear(), date.getDayOfMonth());
  }

  public String getText() {
    return dateText.getText().toString();
  }

  public void setOnDateTimeChangedListener(OnDateTimeChangedListener listener) {
    this.listener = listener;
  }

  /**
   * Takes milliseconds since the epoch and formats them in the default time zone.
   */
  public void setText(long time) {
    try {
      DateTime dt = new DateTime(time);
      dateText.setText(dt.toString("yyyy-MM-dd"));
      tagSwitcher.setDisplayedChild(0);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Parses ISO text. On failure the display is left as it was and no exception escapes.
   */
  public void setText(String time) {
    try {
      DateTime dt = DateTime.parse(time);
      setDate(dt.getYear(), dt.getMonthOfYear(), dt.getDayOfMonth());
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Told when the date field is tapped, with the date to propose (month from 1 to 12), and when
   * the date is cleared.
   */
  public interface OnDateTimeChangedListener {
    void onDateTimeChanged(int year, int monthOfYear, int dayOfMonth);

    void onDateTimeCleared();
  }
}
