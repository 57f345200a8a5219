/*
 * Lets the user change a review's due date and reviewer list, then either save the changes or mark
 * the review complete. onCreate reads a review id and a serialized ReviewInfoBundle from the
 * intent and clones the bundle into a working copy. EditReviewHolder binds that copy to the date
 * field, the member fragment and the end-review row. Date and member edits write into the working
 * copy and call updateSaveState, which compares it with the untouched original. Saving wraps both
 * bundles in an EditReviewSession for the EditReviewInfo background task, and completing runs
 * CompleteReview; both close the loading dialog on the UI thread and finish with RESULT_OK on
 * success.
 */
package com.cybezo.review;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.baseutils.TimeUtils;
import com.cybezo.contacts.addcontact.common.AddMemberContainerInterface;
import com.cybezo.contacts.addcontact.common.AddMemberFragment;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.ToastType;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.OnConfirmClickedListener;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.User;
import com.cybezo.network.ExceptionHandleCallBack;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.pousheng.R;
import com.cybezo.taskpoll.BaseProcessable;
import com.cybezo.taskpoll.TaskBuilder;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.SystemHelper;
import com.cybezo.utils.Utils;
import com.cybezo.widget.datetimepicker.date.DatePickerDialog;
import com.cybezo.widget.view.DateTimeSet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Implements AddMemberContainerInterface so the hosted AddMemberFragment can report clicks on its
 * add button and changes to its member list back to this activity.
 */
public class EditReviewActivity extends BaseActionBarActivity implements AddMemberContainerInterface {


    /**
     * Read from the "review_id" extra and sent by CompleteReview; saving uses the id stored in the
     * edited bundle instead.
     */
    long reviewId;
    /**
     * The bundle as received in the intent; nothing here edits it, so hasChanges and the reviewer
     * diff compare the working copy against it.
     */
    private DataTypes.ReviewInfoBundle originalReviewInfo;
    /**
     * Working copy that the date picker, the member fragment and a successful save write into; it
     * stays null only when onCreate found no bundle.
     */
    DataTypes.ReviewInfoBundle reviewInfo;
    EditReviewHolder reviewHolder;
    protected View contentView;
    DatePickerDialog datePickerDialog;
    /**
     * Created on the first save and reused for later saves.
     */
    private EditReviewInfo reviewTask;
    /**
     * Set by showAddMemberFragment during binding; collectReviewers and onAddMemberClicked read it
     * without a null check.
     */
    AddMemberFragment addMemberFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(this)
                .inflate(R.layout.edit_review, null);
        setContentView(contentView);
        this.contentView = findViewById(R.id.content);
        Bundle bundle = getIntent().getExtras();
        reviewId = bundle.getLong("review_id");
        originalReviewInfo = (DataTypes.ReviewInfoBundle) getIntent().getExtras().getSerializable("review_info");
        // A missing bundle throws in non-release builds; in release builds the activity only
        // finishes and no views are bound.
        if (originalReviewInfo == null) {
            if (!AppDebug.isRelease()) {
                throw new IllegalArgumentException("the review info can not be null");
            }
            finish();
        } else {
            // The clone keeps originalReviewInfo apart from the edited copy; if both fields shared
            // one object, hasChanges would never see an edit and save would stay disabled.
            reviewInfo = originalReviewInfo.clone();
            // Building the holder wires the date field, and binding then creates the member
            // fragment, so addMemberFragment is set from this point on.
            reviewHolder = new EditReviewHolder(this, this, contentView);
            reviewHolder.bindReviewInfo(reviewInfo);
        }
    }

    private void showAddMemberFragment(ArrayList<Contact> items) {
        addMemberFragment = new AddMemberFragment();
        // The fragment starts from the current reviewers, gets null as its second list, and allows
        // edits only while the review is neither expired nor complete.
        Bundle arguments = AddMemberFragment.newArgumentsWithOriginal(new ArrayList<Serializable>(items), null, !isExpired() && !isComplete());
        addMemberFragment.setArguments(arguments);
        // replace swaps out any fragment already in the container, so binding again produces one
        // fresh fragment rather than a second one.
        getSupportFragmentManager().beginTransaction().replace(R.id.lin_addMember, addMemberFragment).commit();
    }

    /**
     * Save is enabled only when at least one reviewer remains and something differs from the
     * original; the fragment's editable flag is refreshed at the same time.
     */
    final void updateSaveState() {
        getActionLayoutManager().setRightEnabled(hasReviewers() && hasChanges());
        if (addMemberFragment != null) {
            addMemberFragment.setEditable(!isComplete() && !isExpired());
        }
    }

    /**
     * Compares the due time first, then the reviewer arrays. Different lengths mean a change;
     * equal lengths mean a change only if some original reviewer is missing from the edited array
     * by equals. For example, [A,B] to [B,A] is no change, while [A,B] to [A,C] is a change
     * because B is absent. When either array is null, only the due time counts.
     */
    private boolean hasChanges() {
        boolean hasChanges = false;
        if (originalReviewInfo != null && reviewInfo != null) {
            if (originalReviewInfo.due_time != reviewInfo.due_time) {
                hasChanges = true;
            } else if (originalReviewInfo.reviewers != null && reviewInfo.reviewers != null) {
                if (originalReviewInfo.reviewers.length != reviewInfo.reviewers.length) {
                    hasChanges = true;
                } else {
                    List<Contact> originalReviewers = Arrays.asList(originalReviewInfo.reviewers);
                    List<Contact> reviewers = Arrays.asList(reviewInfo.reviewers);
                    for (Contact original : originalReviewers) {
                        if (!reviewers.contains(original)) {
                            hasChanges = true;
                            break;
                        }
                    }

                }
            }
        }
        return hasChanges;
    }

    final boolean hasReviewers() {
        return reviewInfo != null && reviewInfo.reviewers != null && reviewInfo.reviewers.length > 0;
    }

    /**
     * Reached from the back button: it asks for confirmation only when hasChanges reports edits,
     * and confirming discards them by finishing.
     */
    private void confirmExit() {
        if (hasChanges()) {
            SlidingMenuFactory dialogFactory = new SlidingMenuFactory(this);
            BottomSlidingNewDialog dialog = dialogFactory.createConfirmDialog(getString(R.string.cur_edit_not_save_back_or_not), getString(R.string.ok), getString(R.string.cancel));
            dialog.setOnConfirmClickedListener(new OnConfirmClickedListener() {
                @Override
                public void onConfirmClicked(View view) {
                    finish();
                }
            });
            dialog.show(this, "unSave");
        } else {
            finish();
        }
    }

    /**
     * On confirm a loading dialog is shown and CompleteReview runs with reviewId; its onResult
     * dismisses that dialog.
     */
    final void confirmComplete() {
        SlidingMenuFactory dialogFactory = new SlidingMenuFactory(this);
        BottomSlidingNewDialog dialog = dialogFactory.createConfirmDialog(getString(R.string.sure_complete_review), getString(R.string.ok), getString(R.string.cancel));
        dialog.setOnConfirmClickedListener(new OnConfirmClickedListener() {
            @Override
            public void onConfirmClicked(View view) {
                Bundle bundle = new Bundle();
                bundle.putLong("review_id", reviewId);
                MessageBoxFactory.showLoading(getSupportFragmentManager(), getString(R.string.updating_review_setting));
                TaskBuilder.getInstance().execute(new CompleteReview(EditReviewActivity.this), bundle);
            }
        });
        dialog.show(this, "completeEdit");
    }

    /**
     * Builds the reviewer array from the fragment: its original users first, then the newly
     * selected ones, keeping only Contact instances. A null list adds nothing.
     */
    private Contact[] collectReviewers() {
        ArrayList<Contact> reviewers = new ArrayList<Contact>();
        ArrayList<User> originUserList = addMemberFragment.getOriginalUsers();
        if (originUserList != null) {
            for (User user : originUserList) {
                if (user instanceof Contact) {
                    reviewers.add((Contact) user);
                }
            }
        }
        ArrayList<User> userList = addMemberFragment.getSelectedUsers();
        if (userList != null) {
            for (User user : userList) {
                if (user instanceof Contact) {
                    reviewers.add((Contact) user);
                }
            }
        }
        return reviewers.toArray(new Contact[reviewers.size()]);
    }


    @Override
    public boolean onContentReady() {
        // The save button submits only when at least one reviewer is present and otherwise shows a
        // toast; updateSaveState then sets its initial enabled state.
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder().setTitle(getString(R.string.review_edit)).setBackVisible(false).setRightText(getString(R.string.save)).setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasReviewers()) {
                    submitReview();
                } else {
                    MessageBoxFactory.showToast(EditReviewActivity.this, getString(R.string.must_add_one_or_more_reviewer));
                }
            }
        }).build());
        updateSaveState();
        return false;
    }

    /**
     * Reviewers are collected again before the session is built, because EditReviewSession
     * computes the added and removed ids in its constructor. The loading dialog cannot be
     * cancelled and is closed in EditReviewInfo.onResult.
     */
    public void submitReview() {
        MessageBoxFactory.showLoadingCancelable(getSupportFragmentManager(), getString(R.string.updating_review_setting), false);
        reviewInfo.reviewers = collectReviewers();
        Bundle bundle = new Bundle();
        bundle.putLong("review_id", reviewId);
        bundle.putSerializable("edit_session", new EditReviewSession(this, originalReviewInfo, reviewInfo));
        if (reviewTask == null) {
            reviewTask = new EditReviewInfo(this);
        }
        TaskBuilder.getInstance().execute(reviewTask, bundle, false);
    }


    @Override
    public void onAddMemberClicked() {
        ArrayList<Contact> contacts = new ArrayList<>();
        Collections.addAll(contacts, reviewInfo.reviewers);
        // Opens colleague selection for the fragment with copies of its selected and original
        // users.
        CybezoRedirector.openColleagueSelect(addMemberFragment, new ArrayList<Serializable>(addMemberFragment.getSelectedUsers()), new ArrayList<Serializable>(addMemberFragment.getOriginalUsers()), true, null, null);
    }

    @Override
    public void onMembersChanged() {
        reviewInfo.reviewers = collectReviewers();
        updateSaveState();
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }


    /**
     * With no working copy the review counts as expired, and isComplete likewise reports it as
     * complete, which makes the member fragment read-only.
     */
    public boolean isExpired() {
        if (reviewInfo == null) {
            return true;
        }
        return reviewInfo.is_expired;
    }

    public boolean isComplete() {
        if (reviewInfo == null) {
            return true;
        }
        return reviewInfo.is_complete;
    }


    /**
     * Holds the data for one save and travels to EditReviewInfo in the task bundle. The added and
     * removed ids are fixed at construction, so later changes to editedInfo's reviewers do not
     * alter them.
     */
    static class EditReviewSession implements Serializable {
        final EditReviewActivity activity;
        DataTypes.ReviewInfoBundle originalInfo;
        DataTypes.ReviewInfoBundle editedInfo;
        Long[] addedReviewerIds;
        Long[] removedReviewerIds;


        public EditReviewSession(EditReviewActivity activity, DataTypes.ReviewInfoBundle originalInfo, DataTypes.ReviewInfoBundle editedInfo) {
            this.activity = activity;
            this.originalInfo = originalInfo;
            this.editedInfo = editedInfo;
            computeReviewerDiff();
        }

        // Collects the ids of reviewers removed from and added to the original list; null when there are none
        private boolean computeReviewerDiff() {
            boolean hasChanges = false;
            final ArrayList<Contact> originalReviewers = new ArrayList<Contact>();
            final ArrayList<Contact> editedContactReviewers = new ArrayList<Contact>();
            if (originalInfo != null && originalInfo.reviewers != null) {
                originalReviewers.addAll(Arrays.asList(originalInfo.reviewers));
            }
            if (editedInfo != null && editedInfo.reviewers != null) {
                editedContactReviewers.addAll(Arrays.asList(editedInfo.reviewers));
            }

            final ArrayList<Long> removedReviewers = new ArrayList<Long>();
            final ArrayList<Long> addedReviewers = new ArrayList<Long>();

            // Membership uses Contact equality. For example, original [A(id 1), B(id 2)] and
            // edited [B, C(id 3)] give removed [1] and added [3].
            for (Contact original : originalReviewers) {
                if (!editedContactReviewers.contains(original)) {
                    removedReviewers.add(original.getId());
                }
            }

            for (Contact reviewer : editedContactReviewers) {
                if (!originalReviewers.contains(reviewer)) {
                    addedReviewers.add(reviewer.getId());
                }
            }
            removedReviewerIds = null;
            if (removedReviewers.size() > 0) {
                removedReviewerIds = new Long[removedReviewers.size()];
                removedReviewerIds = removedReviewers.toArray(removedReviewerIds);
            }

            addedReviewerIds = null;
            if (addedReviewers.size() > 0) {
                addedReviewerIds = new Long[addedReviewers.size()];
                addedReviewerIds = addedReviewers.toArray(addedReviewerIds);
            }
            return hasChanges;
        }

        // The edited name, or null when it did not change
        public String getChangedName() {
            String name = null;
            // Only a non-null edited name that differs from the original counts; a null edited
            // name always yields null.
            if ((editedInfo.name != null || originalInfo.name != null) && (editedInfo.name != null && !editedInfo.name.equals(originalInfo.name))) {
                name = editedInfo.name;
            }
            return name;
        }

        public long getReviewId() {
            // Taken from the edited bundle, not from the activity's "review_id" extra.
            return editedInfo.id;
        }

        public String getDueTimeString() {
            // due_time is in seconds, so it is multiplied by 1000 for DateTime. A zero or negative
            // value is sent as "never_expire"; for example, due_time 0 after clearing the date
            // gives "never_expire".
            return editedInfo.due_time <= 0 ? "never_expire" : new DateTime(editedInfo.due_time * 1000).toString(TimeUtils.getDatePattern());
        }

        public Long[] getAddedReviewerIds() {
            return addedReviewerIds;
        }

        public Long[] getRemovedReviewerIds() {
            return removedReviewerIds;
        }
    }


    /**
     * Background task that sends one session's changes through NetworkManager.editReview.
     */
    static class EditReviewInfo extends BaseProcessable {
        final EditReviewActivity activity;

        EditReviewInfo(EditReviewActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Object process(Bundle extras) {
            EditReviewSession session = (EditReviewSession) extras.getSerializable("edit_session");
            Object result = session != null ? NetworkManager.getOrCreateInstance(activity).editReview(session.getReviewId(), session.getChangedName(), session.getAddedReviewerIds(), session.getRemovedReviewerIds(), session.getDueTimeString(), new ExceptionHandleCallBack() {
                @Override
                public boolean handleException(NetworkException e) {
                    // A validation error becomes an invalid-contact toast and resets the
                    // fragment's selection; any other error goes to the activity's generic handler
                    // unless the activity is finishing.
                    if (e != null && e.getExceptionType() == NetworkException.NetExcep.action_validation_error) {
                        activity.showToast(activity.getString(R.string.exception_invalid_contact), ToastType.error);
                        if (activity.addMemberFragment != null) {
                            activity.addMemberFragment.resetSelection();
                        }
                    } else if (!activity.isFinishing()) {
                        activity.handleException(e);
                    }
                    return true;
                }
            }) : false;
            // A missing session or a null network result both become Boolean false, so onResult
            // only dismisses the loading dialog.
            return result == null ? Boolean.valueOf(false) : result;
        }

        @Override
        protected void onResult(final Object result) {
            // UI work is skipped once the activity is finishing, and the rest runs on the UI
            // thread because onResult may be called off it.
            if (!activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MessageBoxFactory.dismissLoading(activity.getSupportFragmentManager());
                        // Only a ReviewInfoBundle counts as success. It replaces the working copy,
                        // is rebound, and is returned as the "review_info" extra with RESULT_OK
                        // before the activity finishes; Boolean false leaves the screen open.
                        if (result != null && result instanceof DataTypes.ReviewInfoBundle) {
                            activity.reviewInfo = (DataTypes.ReviewInfoBundle) result;
                            activity.reviewHolder.bindReviewInfo(activity.reviewInfo);
                            Intent data = new Intent();
                            data.putExtra("review_info", (DataTypes.ReviewInfoBundle) result);
                            activity.setResult(RESULT_OK, data);
                            activity.finish();
                        }
                    }
                });
            }
        }
    }


    /**
     * Background task that calls completeReview with the id from the bundle and passes the
     * activity as the second argument.
     */
    static class CompleteReview extends BaseProcessable {
        final EditReviewActivity activity;

        CompleteReview(EditReviewActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Object process(Bundle extras) {
            return NetworkManager.getOrCreateInstance(activity).completeReview(extras.getLong("review_id"), activity);
        }

        @Override
        protected void onResult(final Object result) {
            if (!activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MessageBoxFactory.dismissLoading(activity.getSupportFragmentManager());
                        // The result is unboxed as a Boolean; true sets RESULT_OK without data and
                        // finishes, while false only closes the loading dialog.
                        if ((Boolean) result) {
                            activity.setResult(RESULT_OK);
                            activity.finish();
                        }
                    }
                });
            }
        }
    }


    /**
     * Binds the working copy to the date field, the member fragment and the end-review row, and
     * sends date edits back into activity.reviewInfo.
     */
    static class EditReviewHolder {
        public LinearLayout endReviewLayout;
        public DateTimeSet dueTimeSet;
        public TextView completedText;
        private Context context;
        final EditReviewActivity activity;

        public EditReviewHolder(EditReviewActivity activity, Context context, View contentView) {
            this.activity = activity;
            this.context = context;
            // Views are found through the activity; the contentView argument is not used.
            completedText = (TextView) activity.findViewById(R.id.tv_completed);
            endReviewLayout = (LinearLayout) activity.findViewById(R.id.end_review);
            dueTimeSet = (DateTimeSet) activity.findViewById(R.id.dateset);
            dueTimeSet.setOnDateTimeChangedListener(new DateTimeSet.OnDateTimeChangedListener() {
                @Override
                public void onDateTimeCleared() {
                    // Clearing stores 0, which bindReviewInfo and getDueTimeString treat as having
                    // no due time.
                    activity.reviewInfo.due_time = 0;
                    activity.updateSaveState();
                }

                @Override
                public void onDateTimeChanged(int year, int monthOfYear, int dayOfMonth) {
                    // The reported date is not applied here; the keyboard is hidden and the picker
                    // opens instead.
                    SystemHelper.hideSoftInput(dueTimeSet);
                    showDatePicker();
                }
            });
        }

        public void showDatePicker() {
            DateTime now = DateTime.now();
            DateTime selected = DateTime.now();
            // The picker starts on the stored due day if one is set and not yet expired, and
            // otherwise on today.
            if (activity.reviewInfo.due_time > 0 && !Utils.isExpired(activity.reviewInfo.due_time))
                selected = new DateTime(activity.reviewInfo.due_time * 1000);
            activity.datePickerDialog = DatePickerDialog.newInstance(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePickerDialog view, int year,
                              int monthOfYear, int dayOfMonth) {
                    // The due time is the end of the chosen day
                    DateTime selecteTime = new DateTime(year, monthOfYear + 1, dayOfMonth, 23, 59);
                    // The picker's month is 0-based and Joda's is 1-based, hence the +1 here and
                    // the -1 when opening; picker month 0 becomes month 1. Picking the day already
                    // shown changes nothing, so the save state is left alone.
                    if (!dueTimeSet.getText().equals(selecteTime.toString(TimeUtils.getDatePattern()))) {
                        // Stored as seconds since the epoch, the unit every other due_time use
                        // here expects.
                        activity.reviewInfo.due_time = selecteTime.getMillis() / 1000;
                        activity.updateSaveState();
                        dueTimeSet.setDate(year, monthOfYear + 1, dayOfMonth);
                    }
                }
            }, selected.getYear(), selected.getMonthOfYear() - 1, selected.getDayOfMonth(), false);
            // The selectable years run from the current year to 100 years ahead, with a minimum
            // date built from today's year, month and day.
            activity.datePickerDialog.setYearRange(now.getYear(), now.getYear() + 100);
            activity.datePickerDialog.setMinDate(now.getYear(), now.getMonthOfYear(), now.getDayOfMonth());
            activity.datePickerDialog.show(activity.getSupportFragmentManager(), "dataSelected");
        }

        public void bindReviewInfo(DataTypes.ReviewInfoBundle reviewInfo) {
            // There are three cases: no due time resets the field, an expired or complete review
            // shows the expired label instead of a date, and otherwise the stored seconds are
            // shown as milliseconds.
            if (reviewInfo.due_time <= 0) {
                dueTimeSet.resetToNotSet();
            } else if (activity.isExpired() || activity.isComplete()) {
                dueTimeSet.setRawText(activity.getString(R.string.expired));
            } else {
                dueTimeSet.setText(reviewInfo.due_time * 1000);
            }
            DataTypes.BaseItems items = new DataTypes.BaseItems();
            items.children_count = reviewInfo.items != null ? reviewInfo.items.size() : 0;
            items.items = new ArrayList<>();
            if (reviewInfo.items != null)
                items.items.addAll(reviewInfo.items);
            ArrayList<Contact> selectedList = new ArrayList<Contact>();
            if (reviewInfo.reviewers != null)
                selectedList.addAll(Arrays.asList(reviewInfo.reviewers));
            // Recreates the member fragment from a copy of the reviewers, which is empty when the
            // array is null.
            activity.showAddMemberFragment(selectedList);

            endReviewLayout.setVisibility(View.VISIBLE);
            // The end-review row always stays visible. It turns gray with no click listener when
            // the review is complete or its due time is negative; otherwise it turns red and opens
            // confirmComplete. A due time of exactly 0 still allows completion.
            if (activity.isComplete() || (reviewInfo.due_time <= 0 && reviewInfo.due_time != 0)) {
                completedText.setTextColor(Color.GRAY);
            } else {
                endReviewLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.confirmComplete();
                    }
                });
                completedText.setTextColor(Color.RED);
            }
        }
    }

}
