/*
 * Shows a message-box dialog with four mutually exclusive expiry options and reports the chosen
 * position to a caller-supplied listener. createContentView inflates the option rows, stores their
 * four check boxes in a fixed order and gives each row its own click class holding a reference
 * back to the dialog. A row click checks that row's box through clearChecks and then passes the
 * row view and its position (0 to 3) to menuItemClickListener. onAttach fills the inherited
 * creater with the title and button texts, and setupOkButton hides the OK button.
 */
package com.cybezo.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cybezo.pousheng.R;

@SuppressLint("ValidFragment")
public class SetNewExpireTimeDialog extends BaseMessageBox {
    /**
     * Package-private so the nested click classes can read it; it must be set through
     * setOnMenuItemClickListener before any row is clicked, as the click classes call it without a
     * null check.
     */
    OnMenuItemClickListener menuItemClickListener;

    /**
     * Index i holds the box for the row that reports position i, so clearChecks(i) and the
     * listener position always refer to the same option.
     */
    private CheckBox[] checkBoxes=new CheckBox[4];

    // Checks the chosen option and unchecks the others.
    void clearChecks(int current){
        // Visits all four boxes so exactly one ends up checked; clearChecks(2), for example,
        // checks index 2 and clears 0, 1 and 3.
        for(int i=0;i<checkBoxes.length;i++){
            if(i==current){
                checkBoxes[i].setChecked(true);
            }else{
                checkBoxes[i].setChecked(false);
            }
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        // Uses the activity's inflater rather than the parameter, with a null root, so the XML
        // root's layout attributes are not applied; addContentView supplies the size instead.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_newexpire_time, null);
        View oneHourView = contentView.findViewById(R.id.oneHour);
        // All four boxes must be found here, because every row click runs clearChecks over the
        // whole array.
        checkBoxes[0]=(CheckBox) contentView.findViewById(R.id.oneHour_check);
        checkBoxes[1]=(CheckBox) contentView.findViewById(R.id.twlHour_check);
        checkBoxes[2]=(CheckBox) contentView.findViewById(R.id.oneday_check);
        checkBoxes[3]=(CheckBox) contentView.findViewById(R.id.oneweek_check);
        // The listener sits on the row view, not on the check box, so the view passed to
        // onItemSelected is the row.
        oneHourView.setOnClickListener(new OnOneHourClick(this));
        contentView.findViewById(R.id.twlHour).setOnClickListener(new OnTwelveHoursClick(this));
        contentView.findViewById(R.id.oneday).setOnClickListener(new OnOneDayClick(this));
        contentView.findViewById(R.id.oneweek).setOnClickListener(new OnOneWeekClick(this));
        return contentView;
    }

    @Override
    protected void addContentView(LayoutInflater inflater, View contentView) {
        // Assigns the inherited contentLayout, whose parent must be a LinearLayout or the cast on
        // the next line throws ClassCastException.
        contentLayout = (FrameLayout) contentView.findViewById(R.id.dialog_content);
        LinearLayout.LayoutParams  layoutParams= (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        layoutParams.topMargin=0;
        layoutParams.bottomMargin=0;
        contentLayout.setLayoutParams(layoutParams);
        // Adds the option list at full width and its natural height.
        contentLayout.addView(createContentView(inflater), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener;
    }

    @Override
    protected void onBottomBarReady() {
        // Same precondition as in addContentView: bottomBar's parent must be a LinearLayout for
        // this cast.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottomBar.getLayoutParams();
        layoutParams.topMargin = 0;
        bottomBar.setLayoutParams(layoutParams);
    }

    @Override
    protected void setupOkButton() {
        super.setupOkButton();
        // super runs first so okButton is set up before it is hidden.
        okButton.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A fresh creater on every attach, so values from an earlier attach are not carried over.
        creater = new MessageBoxFactory.Creater();
        Bundle bundle = getArguments();
        // A null bundle or a missing "Title_Name" key both fall back to the default title string.
        if (bundle != null && bundle.containsKey("Title_Name")) {
            creater.mTitle = bundle.getString("Title_Name");
        } else {
            creater.mTitle = getString(R.string.set_new_validity);
        }
        creater.okText = getString(R.string.ok);
        creater.cancelText = getString(R.string.cancel);
        // Taps outside the dialog do not cancel it, while the cancelable flag still allows
        // cancelling.
        creater.cancelOnTouchOutside = false;
        creater.cancelable = true;
    }

    /**
     * position is 0, 1, 2 or 3, matching the indices of checkBoxes.
     */
    public interface OnMenuItemClickListener {
        public abstract void onItemSelected(View view, int position);
    }

    static class OnOneHourClick implements View.OnClickListener {
        final SetNewExpireTimeDialog dialog;

        OnOneHourClick(SetNewExpireTimeDialog dialog) {
            super();
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            // Checks this row's box and clears the others, then reports position 0; a null
            // listener throws here.
            this.dialog.clearChecks(0);
            this.dialog.menuItemClickListener.onItemSelected(view, 0);
        }
    }

    static class OnTwelveHoursClick implements View.OnClickListener {
        final SetNewExpireTimeDialog dialog;

        OnTwelveHoursClick(SetNewExpireTimeDialog dialog) {
            super();
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            // Checks this row's box and clears the others, then reports position 1; a null
            // listener throws here.
            this.dialog.clearChecks(1);
            this.dialog.menuItemClickListener.onItemSelected(view, 1);
        }
    }

    static class OnOneDayClick implements View.OnClickListener {
        final SetNewExpireTimeDialog dialog;

        OnOneDayClick(SetNewExpireTimeDialog dialog) {
            super();
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            // Checks this row's box and clears the others, then reports position 2; a null
            // listener throws here.
            this.dialog.clearChecks(2);
            this.dialog.menuItemClickListener.onItemSelected(view, 2);
        }
    }

    static class OnOneWeekClick implements View.OnClickListener {
        final SetNewExpireTimeDialog dialog;

        OnOneWeekClick(SetNewExpireTimeDialog dialog) {
            super();
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            // Checks this row's box and clears the others, then reports position 3; a null
            // listener throws here.
            this.dialog.clearChecks(3);
            this.dialog.menuItemClickListener.onItemSelected(view, 3);
        }
    }
}
