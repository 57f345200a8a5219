/*
 * Runs share-link network operations for one file or folder as background jobs. Each method packs
 * its inputs into a Bundle and builds an anonymous Job tagged with an EventType ordinal. The job's
 * execute reads the Bundle back and picks the folder or file endpoint by item.isFolder(), then the
 * job goes to JobExecuter with a callback. The helper is itself a JobExecutedCallback that relays
 * completions to registered listeners, but only editShareLink routes through it; the other methods
 * report straight to the caller's callback.
 */
package com.cybezo.share;

import android.content.Context;
import android.os.Bundle;

import com.cybezo.event.EventType;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.taskpoll.Job;
import com.cybezo.taskpoll.JobDescription;
import com.cybezo.taskpoll.JobExecutedCallback;
import com.cybezo.taskpoll.JobExecuter;

import java.util.concurrent.CopyOnWriteArrayList;

public class ShareLinkOperatorHelper implements JobExecutedCallback {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    public static ShareLinkOperatorHelper instance;
    Context context;
    /**
     * CopyOnWriteArrayList lets onJobExecuted iterate a snapshot while callbacks are added or
     * removed without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<JobExecutedCallback> callbacks;

    public static ShareLinkOperatorHelper getInstance(Context cotext) {
        if (instance == null) {
            // Storing the application context keeps the singleton from holding on to the Activity
            // passed in.
            instance = new ShareLinkOperatorHelper(cotext.getApplicationContext());
        }

        return instance;
    }

    private ShareLinkOperatorHelper(Context cotext) {
        callbacks = new CopyOnWriteArrayList<>();
        this.context = cotext;
    }

    /**
     * Completion goes to this helper, which forwards it to every callback registered through
     * addCallback.
     */
    public void editShareLink(final DataTypes.SharedLink sharedLink, final BaseItem item,
                              DataTypes.ShareAction shareAction) {
        editShareLinkWithCallback(sharedLink, item, shareAction, this);
    }

    public void editShareLinkWithCallback(final DataTypes.SharedLink sharedLink, final BaseItem item,
                                          DataTypes.ShareAction shareAction, JobExecutedCallback callback) {
        // The same Bundle goes into the JobDescription and to JobExecuter.execute, and the job
        // reads its values back from the Bundle it is given.
        Bundle params = new Bundle();
        params.putSerializable("sharedLink", sharedLink);
        params.putSerializable("item", item);
        params.putSerializable("action", shareAction);
        Job job = new Job<DataTypes.SharedLink>(
                new JobDescription(EventType.edit_share_link.ordinal(), params)) {

            // The action is sent to the folder or file share endpoint. The link is updated by the
            // action only when response.success is true, and it is returned either way, so the
            // return value alone does not show whether the edit took effect.
            public DataTypes.SharedLink editLink(Bundle data) throws NetworkException {
                DataTypes.SharedLink shareLink = (DataTypes.SharedLink) data.getSerializable("sharedLink");
                BaseItem item = (BaseItem) data.getSerializable("item");
                DataTypes.ShareAction action = (DataTypes.ShareAction) data.getSerializable("action");
                DataTypes.ShareResponse response;
                if (item.isFolder()) {
                    response = NetworkManager.getOrCreateInstance(context).shareFolder(item.id, action);
                } else {
                    response = NetworkManager.getOrCreateInstance(context).shareFile(item.id, action);
                }
                if (response.success)
                    shareLink.updateByAction(action);
                return shareLink;
            }

            @Override
            public DataTypes.SharedLink execute(Bundle data) throws NetworkException {
                return editLink(data);
            }
        };
        JobExecuter.execute(job, params, callback);
    }

    /**
     * The result Bundle carries the link back with a "success" flag, so the callback knows which
     * link was targeted and whether the call succeeded. Failure is reported through that boolean,
     * since this job declares no NetworkException.
     */
    public void deleteShareLink(DataTypes.SharedLink sharedLink, JobExecutedCallback callback) {
        Bundle params = new Bundle();
        params.putSerializable("sharedLink", sharedLink);
        Job job = new Job<Bundle>(
                new JobDescription(EventType.delete_share_link.ordinal(), params)) {

            public Bundle deleteLink(Bundle data) {
                DataTypes.SharedLink sharedLink = (DataTypes.SharedLink) data.getSerializable("sharedLink");
                boolean result = NetworkManager.getOrCreateInstance(context).unshareLink(sharedLink);
                Bundle bundle = new Bundle();
                bundle.putSerializable("sharedLink",sharedLink);
                bundle.putBoolean("success",result);
                return bundle;
            }

            @Override
            public Bundle execute(Bundle data) {
                return deleteLink(data);
            }
        };
        JobExecuter.execute(job, params, callback);
    }

    /**
     * pageNumber is passed to the list endpoint unchanged, so the caller decides the page
     * numbering.
     */
    public void fetchShareLinks(BaseItem item, int pageIndex, JobExecutedCallback callback) {
        Bundle params = new Bundle();
        params.putSerializable("item", item);
        params.putInt("pageNumber", pageIndex);
        Job job = new Job<DataTypes.GetShareLinksResponse>(
                new JobDescription(EventType.get_share_links.ordinal(), params)) {

            public DataTypes.GetShareLinksResponse fetchShareLinksPage(Bundle data) throws NetworkException {
                BaseItem item = (BaseItem) data.getSerializable("item");
                int pageNumber = data.getInt("pageNumber");
                if (item.isFolder())
                    return NetworkManager.getOrCreateInstance(context).getFolderShareLinks(item.id, pageNumber);
                else
                    return NetworkManager.getOrCreateInstance(context).getFileShareLinks(item.id, pageNumber);
            }

            @Override
            public DataTypes.GetShareLinksResponse execute(Bundle data) throws NetworkException {
                return fetchShareLinksPage(data);
            }
        };
        JobExecuter.execute(job, params, callback);
    }

    /**
     * Makes the same share call as createShareLinkWithFeedback and differs only in the
     * create_no_feed_back event type, which lets completion handlers tell the two apart.
     */
    public void createShareLinkNoFeedback(BaseItem item, DataTypes.ShareAction shareAction, JobExecutedCallback callback) {
        Bundle params = new Bundle();
        params.putSerializable("item", item);
        params.putSerializable("action", shareAction);
        Job job = new Job<DataTypes.ShareResponse>(
                new JobDescription(EventType.create_no_feed_back.ordinal(), params)) {

            public DataTypes.ShareResponse sendShareAction(Bundle data) throws NetworkException {
                DataTypes.ShareResponse response;
                BaseItem item = (BaseItem) data.getSerializable("item");
                DataTypes.ShareAction action = (DataTypes.ShareAction) data.getSerializable("action");
                if (item.isFolder()) {
                    response = NetworkManager.getOrCreateInstance(context).shareFolder(item.id, action);
                } else {
                    response = NetworkManager.getOrCreateInstance(context).shareFile(item.id, action);
                }
                return response;
            }

            @Override
            public DataTypes.ShareResponse execute(Bundle data) throws NetworkException {
                return sendShareAction(data);
            }
        };
        JobExecuter.execute(job, params, callback);
    }

    /**
     * Fetches the current share info for the item from the folder or file endpoint and returns it
     * as a SharedLink.
     */
    public void fetchShareLink(BaseItem item, JobExecutedCallback callback) {
        Bundle params = new Bundle();
        params.putSerializable("item", item);
        Job job = new Job<DataTypes.SharedLink>(
                new JobDescription(EventType.get_share_link.ordinal(), params)) {

            public DataTypes.SharedLink fetchSharedLink(Bundle data) throws NetworkException {
                BaseItem item = (BaseItem) data.getSerializable("item");
                if (item.isFolder()) {
                    return NetworkManager.getOrCreateInstance(context).getFolderShareInfo(item.id);
                } else {
                    return NetworkManager.getOrCreateInstance(context).getFileShareInfo(item.id);
                }
            }

            @Override
            public DataTypes.SharedLink execute(Bundle data) throws NetworkException {
                return fetchSharedLink(data);
            }
        };
        JobExecuter.execute(job, params, callback);
    }

    /**
     * Forwards each completion to every registered callback in the order they were added.
     */
    @Override
    public void onJobExecuted(final JobDescription description) {
        for (JobExecutedCallback callback : callbacks)
            callback.onJobExecuted(description);
    }

    /**
     * The contains check, which uses equals, keeps one callback from receiving each completion
     * twice.
     */
    public void addCallback(JobExecutedCallback callback) {
        if (!callbacks.contains(callback))
            callbacks.add(callback);
    }

    /**
     * Same network call as createShareLinkNoFeedback, tagged create_feed_back so handlers can
     * route it differently.
     */
    public void createShareLinkWithFeedback(BaseItem item,
                                            DataTypes.ShareAction shareAction, JobExecutedCallback callback) {
        Bundle params = new Bundle();
        params.putSerializable("item", item);
        params.putSerializable("action", shareAction);
        Job job = new Job<DataTypes.ShareResponse>(
                new JobDescription(EventType.create_feed_back.ordinal(), params)) {

            public DataTypes.ShareResponse sendFeedbackAction(Bundle data) throws NetworkException {
                DataTypes.ShareResponse response;
                BaseItem item = (BaseItem) data.getSerializable("item");
                DataTypes.ShareAction action = (DataTypes.ShareAction) data.getSerializable("action");
                if (item.isFolder()) {
                    response = NetworkManager.getOrCreateInstance(context).shareFolder(item.id, action);
                } else {
                    response = NetworkManager.getOrCreateInstance(context).shareFile(item.id, action);
                }
                return response;
            }

            @Override
            public DataTypes.ShareResponse execute(Bundle data) throws NetworkException {
                return sendFeedbackAction(data);
            }
        };
        JobExecuter.execute(job, params, callback);
    }

    /**
     * Removing a callback that was never added does nothing. Because the singleton outlives
     * screens, each addCallback should be paired with this call.
     */
    public void removeCallback(JobExecutedCallback callback) {
        callbacks.remove(callback);
    }
}
