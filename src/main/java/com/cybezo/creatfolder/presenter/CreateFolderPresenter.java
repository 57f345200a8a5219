/*
 * Presenter for creating a folder or a ydoc or yxls document. The calling page uses startCreate to
 * open CreateNewFolderActivity with the params serialized under "CreateFolder". On the create
 * page, the constructor reads those params back; createItem runs the job and finishWithItem
 * returns the result. onActivityResult on the calling page then reads the params for request code
 * 5000 and reports through CreateItemInterface. All state lives in one CreateParams object that
 * each step fills in before use, and job callbacks drop results once the activity is gone or
 * finishing.
 */
package com.cybezo.creatfolder.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cybezo.FragmentRedirector;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.creatfolder.CreateNewFolderActivity;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.folderlist.common.ItemOperatorHelper;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.folderselect.processor.ExtersionHostoryProcessor;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.framework.fragmentstack.FragmentStackContext;
import com.cybezo.model.Folder;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.item.JSONItem;
import com.cybezo.network.NetworkException;
import com.cybezo.orm.service.FileFolderService;
import com.cybezo.pousheng.R;
import com.cybezo.taskpoll.JobDescription;
import com.cybezo.taskpoll.JobExecutedCallback;
import com.cybezo.utils.Utils;

public class CreateFolderPresenter extends BaseEventPresenter {
    CreateItemInterface itemInterface;
    /**
     * Replaced by the intent's params in the constructor, which also makes sure it is non-null.
     */
    CreateParams params = new CreateParams();

    public CreateFolderPresenter(BasePageInterface page, CreateItemInterface itemInterface) {
        super(page);
        this.itemInterface = itemInterface;
        Intent intent = page.getBaseActivity().getIntent();
        // When an intent carries params, this is the create page opened by startCreate.
        if (intent != null && intent.hasExtra("CreateFolder")) {
            params = (CreateParams) intent.getSerializableExtra("CreateFolder");
        }
        if (params == null)
            params = new CreateParams();
    }

    /**
     * The callback ignores a null job and an activity that is missing or finishing. If the job
     * fails and the flow began without a location, that location is removed from the history
     * before the failure is reported. On success the folder is saved locally and stored in
     * params.item, so finishWithItem can send it back. createParams is the params field itself
     * when reached through createItem.
     */
    private void createFolder(final CreateParams createParams) {
        JobExecutedCallback<Folder> response = new JobExecutedCallback<Folder>() {
            @Override
            public void onJobExecuted(JobDescription<Folder> jobDescription) {
                BaseActivity activity = page.getBaseActivity();
                if (jobDescription == null || activity == null || activity.isFinishing()) {
                    return;
                }
                if (!jobDescription.isSuccessed) {
                    if (createParams.locationMissing) {
                        ExtersionHostoryProcessor.removeLocation(page.getContext(), createParams.location);
                    }
                    itemInterface.onCreateFailed((NetworkException) jobDescription.exception,createParams.name,createParams.type);
                } else {
                    params.item = jobDescription.result.convertToFolder();
                    FileFolderService.getInstance(getPageContext()).saveItemAsNew(params.item, true);
                    itemInterface.onFolderCreated((FolderItem) params.item, createParams.location);
                }
            }
        };
        Context context = page.getContext();
        AnalysisManager.trackEvent(context, EventType.SendRequest_create_newfolder);
        // Department spaces are created by department id; every other location uses its folder id.
        if (createParams.location.isDepartmentSpace()) {
            ItemOperatorHelper.getInstance(context).createDepartmentFolder(createParams.location.getDepartmentId(), createParams.name, response);
        } else {
            ItemOperatorHelper.getInstance(context).createPersonalFolder(createParams.location.getFolderId(), createParams.name, response);
        }
    }

    /**
     * The type stays as startCreate or the incoming intent set it; only location and name change.
     */
    private void createFolderAt(SpaceLocation location, String folderName) {
        params.location = location;
        params.name = folderName;
        createFolder(params);
    }

    /**
     * The created item travels under "createdItem", which getCreatedItem reads and removes on the
     * opened page.
     */
    public static void openWithCreatedItem(FragmentStackContext stackContext, SpaceLocation spaceLocation, BaseItem createdItem) {
        Bundle args = new Bundle();
        args.putSerializable("createdItem", createdItem);
        FragmentRedirector.openSpaceLocation(stackContext, spaceLocation, args);
    }

    /**
     * The tracked event is the doc event for ydoc and the xls event for any other type. The parent
     * is createParams.getFolderId(), which gives 0 when no location is set. The callback follows
     * the same rules as in createFolder, except that success converts the result to a file.
     */
    private void createYdocOrYxls(final CreateParams createParams) {
        Context context = page.getContext();
        if (createParams.type.equals(CreateType.ydoc))
            AnalysisManager.trackEvent(context, EventType.SendRequest_create_yiqixie_doc);
        else AnalysisManager.trackEvent(context, EventType.SendRequest_create_yiqixie_xls);
        ItemOperatorHelper.getInstance(context).createYiqixie(createParams.getFolderId(), createParams.type.name(), createParams.name, new JobExecutedCallback<JSONItem>() {
            @Override
            public void onJobExecuted(JobDescription<JSONItem> jobDescription) {
                BaseActivity activity = page.getBaseActivity();
                if (jobDescription == null || activity == null || activity.isFinishing()) {
                    return;
                }
                if (!jobDescription.isSuccessed) {
                    if (createParams.locationMissing) {
                        ExtersionHostoryProcessor.removeLocation(page.getContext(), createParams.location);
                    }
                    itemInterface.onCreateFailed((NetworkException) jobDescription.exception,createParams.name,createParams.type);
                } else {
                    params.item = jobDescription.result.convertToFile();
                    FileFolderService.getInstance(getPageContext()).saveItemAsNew(params.item, true);
                    itemInterface.onFileCreated((FileItem) params.item, createParams.location, createParams.type);
                }

            }
        });
    }

    /**
     * Sets the type as well as location and name, because createYdocOrYxls reads it for the
     * request and the event.
     */
    private void createYdoc(SpaceLocation location, String name) {
        params.location = location;
        params.name = name;
        params.type = CreateType.ydoc;
        createYdocOrYxls(params);
    }

    private void createYxls(SpaceLocation location, String name) {
        params.location = location;
        params.name = name;
        params.type = CreateType.yxls;
        createYdocOrYxls(params);
    }

    /**
     * Puts the whole params under "CreateFolder", the key that the constructor and
     * onActivityResult read.
     */
    private Bundle createBundle() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("CreateFolder", params);
        return bundle;
    }

    public CreateFolderPresenter setLocation(SpaceLocation location) {
        params.location = location;
        return this;
    }

    public CreateType getCreateType() {
        return params.type;
    }


    /**
     * Removes the key after reading it, so a second call with the same bundle returns null and the
     * item is handed out once.
     */
    public BaseItem getCreatedItem(Bundle bundle) {
        BaseItem item = null;
        if (bundle != null && bundle.containsKey("createdItem")) {
            item = (BaseItem) bundle.getSerializable("createdItem");
            bundle.remove("createdItem");
        }
        return item;
    }

    /**
     * A null location sets locationMissing, which travels with the params. On the create page,
     * needsLocation reports it and failed jobs use it to drop the location from history.
     */
    public void startCreate(SpaceLocation location, CreateType createType) {
        if (location == null) {
            params.locationMissing = true;
        }
        params.type = createType;
        params.location = location;
        Intent intent = new Intent(page.getContext(), CreateNewFolderActivity.class);
        intent.putExtras(createBundle());
        page.startActivityForResult(intent, 5000);
        CybezoAnimationUtils.slideInFromBottom(page.getBaseActivity());
    }

    /**
     * A null item is ignored and the activity stays open. Otherwise the params, now holding the
     * item, become the OK result, and the activity finishes before the exit animation plays.
     */
    public void finishWithItem(BaseItem item) {
        if (item != null) {
            params.item = item;
            Intent intent = new Intent();
            intent.putExtras(createBundle());
            BaseActivity activity = page.getBaseActivity();
            activity.setResult(BaseActivity.RESULT_OK, intent);
            activity.finish();
            CybezoAnimationUtils.playExitAnimation(page.getBaseActivity());
        }

    }

    /**
     * Returns true for any OK result with code 5000, even without data. A newFolder type with a
     * FolderItem is reported as a folder, and its location is recorded in history. Any other
     * created item is treated as a file.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        if (resultCode == BaseActivity.RESULT_OK && requestCode == 5000) {
            if (data != null && data.hasExtra("CreateFolder")) {
                params = (CreateParams) data.getSerializableExtra("CreateFolder");
                if (params.item != null) {
                    if (params.type.equals(CreateType.newFolder) && params.item instanceof FolderItem) {
                        itemInterface.onFolderCreated((FolderItem) params.item, params.location);
                        ExtersionHostoryProcessor.recordLocation(page.getContext(), params.location);
                    } else {
                        itemInterface.onFileCreated((FileItem) params.item, params.location, params.type);
                    }
                }
            }
            handled = true;
        }
        return handled;
    }

    /**
     * Returns true only for a non-empty name that passes Utils.isValidFileNameChars. An empty or
     * null name shows a toast; invalid characters show an info dialog listing the characters that
     * are not allowed.
     */
    public boolean checkFolderName(String folderName) {
        boolean result = false;
        BaseActivity activity = page.getBaseActivity();
        if (TextUtils.isEmpty(folderName)) {
            MessageBoxFactory.showToast(activity, "请输入文件名");
        } else if (!Utils.isValidFileNameChars(folderName)) {
            MessageBoxFactory.createInfoBox(activity.getString(R.string.tips), activity.getString(R.string.know),
                    activity.getString(R.string.folder_name_cant_contain_characters) + "： \\ / ? : * \" > < |")
                    .show(activity.getSupportFragmentManager(), "tips");
        } else {
            result = true;
        }
        return result;
    }

    public SpaceLocation getLocation() {
        return params.location;
    }

    /**
     * Dispatches on the type held in params and uses the location already stored there.
     */
    public void createItem(String name) {
        if (getCreateType().equals(CreateType.newFolder)) {
            createFolderAt(params.location, name);
        } else if (getCreateType().equals(CreateType.ydoc)) {
            createYdoc(params.location, name);
        } else if (getCreateType().equals(CreateType.yxls)) {
            createYxls(params.location, name);
        }
    }

    public boolean needsLocation() {
        return params.locationMissing;
    }
}
