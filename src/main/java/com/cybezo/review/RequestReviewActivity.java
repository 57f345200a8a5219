/*
 * Collects what a new review needs and sends it on a background task. onCreate reads the chosen
 * files, lists their names, links the due-date field to a date picker, and adds the reviewer
 * picker fragment or finds it again after recreation. The action bar's send button calls
 * sendReview, which checks its inputs, shows a loading box and runs CreateReviewTask. That task
 * either closes the page with RESULT_OK or, on a validation error, clears the picked reviewers.
 * dueTime is shared by the date listeners and sendReview.
 */
package com.cybezo.review;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.baseutils.TimeUtils;
import com.cybezo.contacts.addcontact.common.AddMemberContainerInterface;
import com.cybezo.contacts.addcontact.common.AddMemberFragment;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.dialog.ToastType;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.JSONItem;
import com.cybezo.model.user.User;
import com.cybezo.network.ExceptionHandleCallBack;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.pousheng.R;
import com.cybezo.taskpoll.BaseProcessable;
import com.cybezo.taskpoll.TaskBuilder;
import com.cybezo.utils.SystemHelper;
import com.cybezo.widget.datetimepicker.date.DatePickerDialog;
import com.cybezo.widget.view.DateTimeSet;

import org.joda.time.DateTime;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Starts a review of the files chosen in a file list (extra "ItemLists", a BaseItems): a name,
 * the reviewers picked like EditReviewActivity's, and an optional due date; send creates it.
 */
public class RequestReviewActivity extends BaseActionBarActivity implements AddMemberContainerInterface {
    /**
     * Filled from the intent in onCreate; its item order sets both the default review name and the
     * order of fileIds.
     */
    DataTypes.BaseItems files;
    /**
     * Set in onCreate from a new fragment on a first start, or from the fragment manager after
     * recreation, so it always refers to the fragment on screen.
     */
    AddMemberFragment addMemberFragment;
    EditText nameView;
    DateTimeSet dueTimeSet;
    /** Seconds; 0 means no due date. */
    long dueTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.request_review);
        // The extra must be present, because the loop below reads files.items without a null
        // check.
        files = (DataTypes.BaseItems) getIntent().getSerializableExtra("ItemLists");
        nameView = (EditText) findViewById(R.id.request_review_name);
        StringBuilder names = new StringBuilder();
        for (JSONItem item : files.items) {
            // The separator is added only before the second and later names, so "a.pdf" and
            // "b.doc" become "a.pdf, b.doc".
            names.append(names.length() == 0 ? "" : ", ").append(item.name);
        }
        ((TextView) findViewById(R.id.request_review_files)).setText(getString(R.string.request_review_files, names));
        dueTimeSet = (DateTimeSet) findViewById(R.id.dateset);
        // The field starts empty to match dueTime 0, which sendReview sends as no due date.
        dueTimeSet.resetToNotSet();
        dueTimeSet.setOnDateTimeChangedListener(new DateTimeSet.OnDateTimeChangedListener() {
            @Override
            public void onDateTimeCleared() {
                // Clearing the field goes back to "never_expire" in sendReview.
                dueTime = 0;
            }

            @Override
            public void onDateTimeChanged(int year, int monthOfYear, int dayOfMonth) {
                // A change in the field only opens the picker; dueTime itself is set when the
                // picker reports a date. The keyboard is hidden first so it does not cover the
                // dialog.
                SystemHelper.hideSoftInput(dueTimeSet);
                showDatePicker();
            }
        });
        // On recreation the fragment manager has already restored the fragment, and replacing it
        // again would discard that restored instance.
        if (savedInstanceState == null) {
            addMemberFragment = new AddMemberFragment();
            addMemberFragment.setArguments(AddMemberFragment.newArguments(new ArrayList<Serializable>(), true));
            getSupportFragmentManager().beginTransaction().replace(R.id.lin_addMember, addMemberFragment).commit();
        } else {
            addMemberFragment = (AddMemberFragment) getSupportFragmentManager().findFragmentById(R.id.lin_addMember);
        }
    }

    /**
     * Opens on today's date. DatePickerDialog months are zero-based, which is why the listener
     * adds 1 and the initial month subtracts 1.
     */
    void showDatePicker() {
        DateTime now = DateTime.now();
        DatePickerDialog dialog = DatePickerDialog.newInstance(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                // The review ends at the end of the chosen day.
                dueTime = new DateTime(year, monthOfYear + 1, dayOfMonth, 23, 59).getMillis() / 1000;
                // The field takes one-based months, so a picked monthOfYear of 2 is shown as month
                // 3, the same month dueTime was built from.
                dueTimeSet.setDate(year, monthOfYear + 1, dayOfMonth);
            }
        }, now.getYear(), now.getMonthOfYear() - 1, now.getDayOfMonth(), false);
        // Only years from the current one up to 100 years ahead can be picked.
        dialog.setYearRange(now.getYear(), now.getYear() + 100);
        dialog.setMinDate(now.getYear(), now.getMonthOfYear(), now.getDayOfMonth());
        dialog.show(getSupportFragmentManager(), "dataSelected");
    }

    @Override
    public boolean onContentReady() {
        // The send button in the action bar is the only path to sendReview.
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder().setTitle(getString(R.string.send_review))
                .setRightText(getString(R.string.send)).setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendReview();
                    }
                }).build());
        return false;
    }

    void sendReview() {
        ArrayList<Long> reviewerIds = new ArrayList<>();
        for (User user : addMemberFragment.getSelectedUsers()) {
            reviewerIds.add(user.getId());
        }
        // At least one reviewer is required; returning here happens before the loading box, so
        // nothing needs to be dismissed.
        if (reviewerIds.isEmpty()) {
            MessageBoxFactory.showToast(this, getString(R.string.must_add_one_or_more_reviewer));
            return;
        }
        // Trimming makes a name of only spaces count as empty, so the first file's name is used
        // instead.
        String name = nameView.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            name = files.items.get(0).name;
        }
        // File ids keep the order of files.items.
        Long[] fileIds = new Long[files.items.size()];
        for (int i = 0; i < fileIds.length; i++) {
            fileIds[i] = files.items.get(i).id;
        }
        // dueTime is in seconds, so it is multiplied by 1000 to get the milliseconds DateTime
        // expects, then formatted with the app's date pattern. A value of 0 or less is sent as
        // "never_expire".
        String due = dueTime <= 0 ? "never_expire" : new DateTime(dueTime * 1000).toString(TimeUtils.getDatePattern());
        // Dismissed in CreateReviewTask.onResult when the page is still open.
        MessageBoxFactory.showLoadingCancelable(getSupportFragmentManager(), getString(R.string.sending), false);
        // The task keeps a reference to this activity and reads its state when the result or an
        // error comes back.
        TaskBuilder.getInstance().execute(new CreateReviewTask(this, name, fileIds, reviewerIds.toArray(new Long[0]), due));
    }

    @Override
    public void onAddMemberClicked() {
        // Opens the colleague picker with the current reviewers preselected and an empty second
        // list.
        CybezoRedirector.openColleagueSelect(addMemberFragment, new ArrayList<Serializable>(addMemberFragment.getSelectedUsers()),
                new ArrayList<Serializable>(), true, null, null);
    }

    @Override
    public void onMembersChanged() {
    }

    /**
     * process makes the network call and onResult receives what it returns. The class is static
     * and reaches the page only through the explicit activity field.
     */
    static class CreateReviewTask extends BaseProcessable<DataTypes.ReviewInfoBundle> {
        final RequestReviewActivity activity;
        final String name;
        final Long[] fileIds;
        final Long[] reviewerIds;
        final String due;

        CreateReviewTask(RequestReviewActivity activity, String name, Long[] fileIds, Long[] reviewerIds, String due) {
            this.activity = activity;
            this.name = name;
            this.fileIds = fileIds;
            this.reviewerIds = reviewerIds;
            this.due = due;
        }

        @Override
        protected DataTypes.ReviewInfoBundle process(Bundle bundle) {
            // Both branches of the callback return true.
            return NetworkManager.getOrCreateInstance(activity).createReview(name, fileIds, reviewerIds, due, new ExceptionHandleCallBack() {
                @Override
                public boolean handleException(NetworkException e) {
                    // An invalid reviewer clears the picked reviewers, as on the edit screen.
                    if (e != null && e.getExceptionType() == NetworkException.NetExcep.action_validation_error) {
                        activity.showToast(activity.getString(R.string.exception_invalid_contact), ToastType.error);
                        activity.addMemberFragment.resetSelection();
                    } else if (!activity.isFinishing()) {
                        // Other errors go to the activity's general handler, but only while the
                        // page is not finishing.
                        activity.handleException(e);
                    }
                    return true;
                }
            });
        }

        @Override
        protected void onResult(DataTypes.ReviewInfoBundle result) {
            // A finishing page is left alone, including the loading box.
            if (activity.isFinishing()) {
                return;
            }
            MessageBoxFactory.dismissLoading(activity.getSupportFragmentManager());
            // A null result leaves the page open with the loading box gone, so the user can change
            // the inputs and send again.
            if (result != null) {
                activity.showToast(activity.getString(R.string.review_requested), ToastType.info);
                activity.setResult(RESULT_OK);
                activity.finish();
            }
        }
    }
}
