/*
 * Lists the share links of one item, received as "ItemInfo", by hosting a ShareLinkListFragment
 * and feeding it pages fetched through the shared ShareLinkOperatorHelper. The activity registers
 * as that helper's callback in onCreate and unregisters in onDestroy. onJobExecuted turns list and
 * edit results into fragment updates on the main thread. The isLoading flag lets only one fetch
 * run at a time across the first load, refreshes and page loads. Links deleted here or reported
 * from another screen are removed from the fragment, and the screen closes once the list is empty.
 * finish reports through dataChanged and resultIntent whether anything changed.
 */
package com.cybezo.share;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cybezo.actionbar.ActionBarHelperNew;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.common.MenuItemBeen;
import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.ToastType;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.event.EventType;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.network.NetworkException;
import com.cybezo.pousheng.R;
import com.cybezo.taskpoll.JobDescription;
import com.cybezo.taskpoll.JobExecutedCallback;

public class ShareLinkListActivity extends BaseActionBarActivity implements JobExecutedCallback {
    /**
     * Found by the item's tag or created in onCreate; all list updates go through it.
     */
    ShareLinkListFragment listFragment;
    BottomSlidingNewDialog menuDialog;

    /**
     * Handles results of the list fetch and of link edits; other event types are ignored.
     */
    @Override
    public void onJobExecuted(JobDescription description) {
        // Failed jobs are handled only when they carry a NetworkException; a failed list fetch
        // still clears isLoading.
        if (!description.isSuccessed) {
            if (description.eventType == EventType.get_share_links.ordinal()) {
                isLoading = false;
            }
            if (description.exception instanceof NetworkException) {
                handleNetworkError(((NetworkException) description.exception));
            }
        } else {
            if (description.eventType == EventType.get_share_links.ordinal()) {
                final DataTypes.GetShareLinksResponse result = (DataTypes.GetShareLinksResponse) description.result;
                if (result != null) {
                    final DataTypes.SharedLink[] share_links = result.share_links;
                    // runOnUiThread runs these fragment updates at once if already on the main
                    // thread and posts them otherwise.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listFragment.showCreatedCount(result.share_links_count);
                            // The second argument tells setLinks whether this is the first page.
                            // For example, a response with page_number 1 and page_count 3 passes
                            // true, and updateLoadState then gets 1 and 3.
                            listFragment.setLinks(share_links, result.page_number == 1);
                            listFragment.updateLoadState(result.page_number, result.page_count);
                        }
                    });
                } else {
                    // A null result is shown as an empty list, with the load state set to page 1
                    // of 1.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listFragment.showEmptyPage();
                            listFragment.updateLoadState(1, 1);
                        }
                    });
                }
                // Cleared once the UI work is queued rather than after it runs, so a new fetch can
                // start before this page is displayed.
                isLoading = false;
            } else if (description.eventType == EventType.edit_share_link.ordinal()) {
                // An edited link replaces its entry through updateLink; edits leave isLoading
                // untouched.
                final DataTypes.SharedLink result = (DataTypes.SharedLink) description.result;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listFragment.updateLink(result);
                    }
                });
            }
        }
    }

    /**
     * The item whose links are listed, read from the "ItemInfo" extra and passed with every fetch.
     */
    BaseItem item; //for request
    /**
     * True when the screen was opened with "slide_from_bottom"; it selects both the title bar
     * style and the exit animation.
     */
    private boolean slideFromBottom;

    @Override
    public boolean onContentReady() {
        // Bottom-sliding mode uses a custom action layout with close text on the left; the normal
        // mode uses a standard title bar.
        if (slideFromBottom) {
            ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder()
                    .setTitle(getString(R.string.my_share_link)).setLeftText(getString(R.string.close));
            getActionLayoutManager().setParams(builder.build());
        } else {
            ActionBarHelperNew.setActionBarTitle(this, getResources().getString(R.string.my_share_link), true);
        }
        return true;
    }

    /**
     * isLoading guards fetches; dataChanged decides the result code in finish.
     */
    boolean isLoading, dataChanged;

    @Override
    public void finish() {
        // setResult comes before super.finish so the result is attached when the activity closes.
        if (dataChanged) {
            setResult(Activity.RESULT_OK, resultIntent);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        super.finish();
        // The exit animation is applied after super.finish and matches how the screen was opened.
        if (slideFromBottom) {
            CybezoAnimationUtils.playExitAnimation(this);
        } else {
            CybezoAnimationUtils.applyPageCloseAnimation(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 40 with RESULT_OK carries a link under "SharedLink", which is then removed
        // from the list.
        if (requestCode == 40 && resultCode == RESULT_OK) {
            DataTypes.SharedLink link = (DataTypes.SharedLink) data.getSerializableExtra("SharedLink");
            // dataChanged is set only when the returned link is the first in the list, and then
            // the screen closes if no links remain. Any other link is just removed. getLink(0)
            // requires a non-empty list.
            if (link != null && link.unique_name.equals(listFragment.getLink(0).unique_name)) {
                dataChanged = true;
                listFragment.removeLink(link);
                if (listFragment.getAdapterItemCount() == 0) {
                    finish();
                }
            } else {
                listFragment.removeLink(link);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Filled by onFirstLinkChanged and returned to the caller only when dataChanged is true.
     */
    Intent resultIntent = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_link);
        // Registered on the shared helper before any fetch; the removeCallback in onDestroy must
        // stay paired with this call.
        ShareLinkOperatorHelper.getInstance(this).addCallback(this);
        // The extras must exist and hold "ItemInfo", since item is used for the fragment tag and
        // for every fetch.
        Bundle bundle = getIntent().getExtras();
        item = (BaseItem) bundle.getSerializable("ItemInfo");
        slideFromBottom = getIntent().getBooleanExtra("slide_from_bottom", false);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager may already hold the fragment under the item's
        // tag. That fragment is reused, and only a newly created one receives the item as
        // arguments.
        listFragment = (ShareLinkListFragment) fragmentManager.findFragmentByTag(ShareLinkListFragment.getListTag(item));
        if (listFragment == null) {
            listFragment = new ShareLinkListFragment();
            Bundle b = new Bundle();
            b.putSerializable("ItemInfo", item);
            listFragment.setArguments(b);
        }
        // Listeners are set on every onCreate, including for a reused fragment, so they point at
        // this activity instance.
        listFragment.setDataUpdateListener(new ShareLinkListFragment.OnDataUpdateListener() {
            @Override
            public void requestRefresh() {
                // requestRefresh and loadPage both skip the call while a fetch is running;
                // onJobExecuted clears the flag.
                if (!isLoading) {
                    isLoading = true;
                    ShareLinkOperatorHelper.getInstance(ShareLinkListActivity.this).fetchShareLinks(item, 1, ShareLinkListActivity.this);
                }
            }

            @Override
            public void loadPage(int i) {
                if (!isLoading) {
                    isLoading = true;
                    ShareLinkOperatorHelper.getInstance(ShareLinkListActivity.this).fetchShareLinks(item, i, ShareLinkListActivity.this);
                }
            }

            @Override
            public void onFirstLinkChanged(DataTypes.SharedLink link) {
                if (link != null) {
                    dataChanged = true;
                    resultIntent.putExtra("SharedLink", link);
                } else {
                    dataChanged = true;
                }
            }
        });
        listFragment.setOperateListener(new OnOperateShareLinkListener() {
            @Override
            public void onCreateShareLink() {

            }

            @Override
            public void onEditPermission(DataTypes.SharedLink link) {
            }

            @Override
            public void onDeleteShareLink(final DataTypes.SharedLink link) {
                // Deleting takes two steps: a bottom menu, then a confirmation dialog before the
                // server call.
                menuDialog = new SlidingMenuFactory(getContext()).createDeleteLinkDialog();
                menuDialog.setOnMenuItemClickListener(new MenuItemClickListener() {
                    @Override
                    public void onItemClick(MenuItemBeen itemBeen, View view, int position) {
                        // The chosen menu entry is identified by comparing its text with the
                        // delete_link string.
                        if (itemBeen.text.equals(getString(R.string.delete_link))) {
                            SimpleDialogBuilder.builder()
                                    .setContent(getString(R.string.sure_to_delete_share_link))
                                    .setSubContent(getString(R.string.everyone_could_not_view_this_share_link))
                                    .setCancelText(getString(R.string.ask_next))
                                    .setOkText(getString(R.string.delete))
                                    .setOnClickListener(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // The dialog is dismissed for either button; only the
                                            // positive button deletes.
                                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                                // This delete uses its own callback, whose result is
                                                // a Bundle holding "success" and the deleted
                                                // "sharedLink".
                                                ShareLinkOperatorHelper.getInstance(ShareLinkListActivity.this).deleteShareLink(link, new JobExecutedCallback() {
                                                    @Override
                                                    public void onJobExecuted(JobDescription description) {
                                                        Bundle bundle = (Bundle) description.result;
                                                        final boolean success = bundle.getBoolean("success");
                                                        final DataTypes.SharedLink sharedLink = (DataTypes.SharedLink) bundle.getSerializable("sharedLink");
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // A failed delete shows nothing and leaves the list
                                                                // as it is.
                                                                if (success) {
                                                                    showToast(getString(R.string.delete_share_link_success), ToastType.info);
                                                                    listFragment.removeLink(sharedLink);
                                                                    // Removing the last link closes the screen.
                                                                    if (listFragment.getAdapterItemCount() == 0) {
                                                                        finish();
                                                                    }
                                                                }
                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                        }
                                    })
                                    .build().show(getBaseActivity().getSupportFragmentManager(), "delete_dialog");
                        }
                    }
                });
                menuDialog.show(getBaseActivity(), "deleteShareLink");
            }
        });
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_my_share_link, listFragment, ShareLinkListFragment.getListTag(item));
        fragmentTransaction.commit();
        // The first page is requested after the fragment transaction is committed, guarded by the
        // same isLoading flag.
        if (!isLoading) {
            isLoading = true;
            ShareLinkOperatorHelper.getInstance(this).fetchShareLinks(item, 1, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareLinkOperatorHelper.getInstance(this).removeCallback(this);
    }
}
