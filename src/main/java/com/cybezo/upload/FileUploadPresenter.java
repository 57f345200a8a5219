/*
 * Drives the upload flow between pages. It holds the current UploadParams and starts the picker
 * and location-selection activities under request codes 4000, 4001 and 4002. It turns their
 * results into calls on an optional FileUploadHandleInterface. Params come either from the host
 * activity's "uploadparams" intent extra or from a 4000 result. confirm advances one step per
 * call: pick files, then pick a location, then enqueue the upload or hand the params back. Most
 * static helpers pair an activity start or finish with an animation, and they put results under
 * the extra keys that onActivityResult reads.
 */
package com.cybezo.upload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cybezo.CybezoRedirector;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.filepicker.FilePickerActivity;
import com.cybezo.folderselect.SelectAndUploadActivity;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.folderselect.file.FileSelectActivity;
import com.cybezo.folderselect.folder.FolderSelectActivity;
import com.cybezo.folderselect.processor.ExtersionHostoryProcessor;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.imagechoose.ImageSelectedActivity;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.LocalItem;
import com.cybezo.taskpoll.BaseProcessable;
import com.cybezo.taskpoll.TaskBuilder;
import com.cybezo.upload.listener.FileUploadHandleInterface;
import com.renvanix.TransportManagerNew;

import java.util.ArrayList;

public class FileUploadPresenter extends BaseEventPresenter {
    /**
     * May be null when the one-argument constructor is used. The 4001 and 4002 result branches
     * call it without a check, so pages that open those selectors must supply one.
     */
    private FileUploadHandleInterface handler;
    /**
     * Set in the constructor. setParams or a 4000 result without params can leave it null. The
     * has* queries and setSpaceLocation guard against that, while confirm expects it set.
     */
    private UploadParams params;

    public FileUploadPresenter(BasePageInterface page) {
        this(page, null);
    }

    public FileUploadPresenter(BasePageInterface page, FileUploadHandleInterface handler) {
        super(page);
        this.handler = handler;
        Intent intent = page.getBaseActivity().getIntent();
        // hasExtra is checked first, so an intent without the extra yields a fresh UploadParams.
        if (intent != null && intent.hasExtra("uploadparams")) {
            this.params = (UploadParams) intent.getSerializableExtra("uploadparams");
            if (handler != null) {
                // Once the params are ready, the extra is removed, so a presenter built later on
                // the same activity starts from fresh params instead of replaying them. Without a
                // handler, nothing is removed and no callback fires.
                if (params.isUploadReady())
                    intent.removeExtra("uploadparams");
                // The true flag marks params that came from the intent; a 4000 result passes
                // false.
                handler.onUploadParamsChanged(params, true);
            }
        } else
            this.params = new UploadParams();
    }

    /**
     * Enqueues the files into the location's folder, passes the location to
     * ExtersionHostoryProcessor.recordLocation, then reports the files to AnalysisManager.
     */
    public static void submitUploads(Context context, ArrayList<UploadFileBeen> selectedFiles, SpaceLocation spaceLocation){
        long folderId = spaceLocation.getFolderId();
        TransportManagerNew.getInstance(context).addUploadTasks(selectedFiles, folderId);
        ExtersionHostoryProcessor.recordLocation(context, spaceLocation);
        AnalysisManager.reportUploadFiles(context, selectedFiles);
    }

    public static void openFolderSelect(BasePageInterface page) {
        Intent intent = new Intent(page.getContext(), FolderSelectActivity.class);
        // The 4002 branch of onActivityResult reads a spaceLocation extra, which is what
        // returnSpaceLocation sets.
        page.startActivityForResult(intent, 4002);
        CybezoAnimationUtils.slideInFromBottom(page.getBaseActivity());
    }

    public static void openFileSelect(BasePageInterface page, SpaceLocation spaceLocation) {
        Intent intent = new Intent(page.getContext(), FileSelectActivity.class);
        intent.putExtra("spaceLocation", spaceLocation);
        // The 4001 branch reads the itemSelected and spaceLocation extras that returnSelectedFile
        // puts on its result.
        page.startActivityForResult(intent, 4001);
        CybezoAnimationUtils.slideInFromBottom(page.getBaseActivity());
    }

    public static void returnSelectedFile(BasePageInterface page, FileItem item, SpaceLocation spaceLocation) {
        Intent result = new Intent();
        result.putExtra("itemSelected", item);
        result.putExtra("spaceLocation", spaceLocation);
        // The result is set before finish so that Android delivers it to the caller's
        // onActivityResult.
        page.getBaseActivity().setResult(Activity.RESULT_OK, result);
        page.getBaseActivity().finish();
        CybezoAnimationUtils.playExitAnimation(page.getBaseActivity());
    }

    public static void startUploadPicker(BasePageInterface page, UploadParams uploadParams){
        Bundle extras = new Bundle();
        Intent intent = null;
        Context context = page.getContext();
        // Picks the screen from uploadType: image and home_image allow multiple selections, photo
        // allows a single one, and allfiles uses the file picker. Any other type, or a null one,
        // leaves intent null, so nothing starts.
        if (uploadParams.uploadType == UploadType.image|| uploadParams.uploadType == UploadType.home_image) {
            intent = new Intent(context, ImageSelectedActivity.class);
            extras.putBoolean(Intent.EXTRA_ALLOW_MULTIPLE, true);
        } else if (uploadParams.uploadType == UploadType.photo) {
            intent = new Intent(context, ImageSelectedActivity.class);
            extras.putBoolean(Intent.EXTRA_ALLOW_MULTIPLE, false);
        } else if (uploadParams.uploadType == UploadType.allfiles) {
            intent = new Intent(context, FilePickerActivity.class);
            // This flag goes straight on the intent, while the image branches put it in extras,
            // which is attached to the intent below.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        if (intent != null) {
            intent.putExtras(extras);
            // The 4000 branch of onActivityResult reads params from the result under this same
            // key.
            intent.putExtra("uploadparams", uploadParams);
            page.startActivityForResult(intent, 4000);
            CybezoAnimationUtils.slideInFromBottom(page.getBaseActivity());
        }
    }

    public static void returnSpaceLocation(BasePageInterface page, SpaceLocation spaceLocation) {
        Intent result = new Intent();
        result.putExtra("spaceLocation", spaceLocation);
        page.getBaseActivity().setResult(Activity.RESULT_OK, result);
        page.getBaseActivity().finish();
        CybezoAnimationUtils.playExitAnimation(page.getBaseActivity());
    }

    public static void startSelectAndUpload(BasePageInterface page, UploadParams uploadParams){
        BaseActivity context = page.getBaseActivity();
        Intent intent = new Intent(context, SelectAndUploadActivity.class);
        intent.putExtra("uploadparams", uploadParams);
        // Shares request code 4000 with the picker, so both results update params through the same
        // branch; this screen slides in from the right instead of the bottom.
        page.startActivityForResult(intent, 4000);
        CybezoAnimationUtils.slideInFromRight(page.getBaseActivity());
    }

    public FileUploadPresenter setSpaceLocation(SpaceLocation spaceLocation) {
        // Does nothing when params is null.
        if (params != null)
            params.setSpaceLocation(spaceLocation);
        return this;
    }

    public FileUploadPresenter setParams(UploadParams params) {
        // Replaces params without calling the handler, unlike a 4000 result.
        this.params = params;
        return this;
    }

    public boolean hasSpaceLocationSelected() {
        return params != null && params.hasSpacelocationSelected();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean result = false;
        // Only RESULT_OK results for the three codes are consumed; anything else returns false.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 4000) {
                // Replaces params even when the result has none, which leaves params null and
                // skips the callback.
                this.params = (UploadParams) data.getSerializableExtra("uploadparams");
                if (this.params != null && handler != null)
                    handler.onUploadParamsChanged(params, false);
                result = true;
            } else if (requestCode == 4001) {
                FileItem item = (FileItem) data.getSerializableExtra("itemSelected");
                SpaceLocation spacel = (SpaceLocation) data.getSerializableExtra("spaceLocation");
                // A missing location is passed on as null; only a missing item suppresses the
                // callback.
                if (item != null)
                    handler.onFileSpaceSelected(item, spacel);
                result = true;
            } else if (requestCode == 4002) {
                SpaceLocation spacel = (SpaceLocation) data.getSerializableExtra("spaceLocation");
                if (spacel != null)
                    handler.onSpaceSelected(spacel);
                result = true;
            }
        }
        return result;
    }

    public boolean cancelTransport(LocalItem item) {
        // Cancels through the shared transport manager by the item's index and returns the
        // manager's result.
        return TransportManagerNew.getInstance(getPageContext()).cancelUploadByIndex(item.getIndex());
    }

    public boolean hasFileSelected() {
        return params != null && params.hasFileSeledted();
    }

    public void confirm(){
        // A null uploadType fails here instead of reaching startUploadPicker, where it would start
        // nothing.
        if (params.uploadType == null)
            throw new NullPointerException("no uploadType set");
        // Each call advances one step, e.g. params with two files but no location go to
        // startSelectAndUpload, and only params with both files and a location reach the last two
        // branches.
        if(!params.hasFileSeledted()){
            startUploadPicker(page, params);
        } else if(!params.hasSpacelocationSelected()){
            startSelectAndUpload(page, params);
        } else if (params.uploadType.equals(UploadType.external_single) || params.uploadType.equals(UploadType.external_multiple)) {
            // External upload types open the main screen at the chosen location and enqueue the
            // files from here instead of returning params.
            CybezoRedirector.openMainAtLocation(page.getContext(), params.spaceLocation);
            Bundle bundle = new Bundle();
            // The background task reads params from the Bundle given to execute, not from the
            // presenter field.
            bundle.putSerializable("uploadparams", params);
            TaskBuilder.getInstance().execute(new BaseProcessable() {
                @Override
                protected Object process(Bundle bundle) {
                    UploadParams params = (UploadParams) bundle.getSerializable("uploadparams");
                    long folderId = params.spaceLocation.getFolderId();
                    // Unlike submitUploads, this path does not call
                    // ExtersionHostoryProcessor.recordLocation.
                    TransportManagerNew.getInstance(getPageContext()).addUploadTasks(params.fileSelected, folderId);
                    AnalysisManager.reportUploadFiles(getPageContext(), params.fileSelected);
                    return null;
                }

                @Override
                protected void onResult(Object o) {
                }
            }, bundle, true, 200);
        } else {
            // All other types return params under the key the 4000 branch reads, then finish with
            // the exit animation.
            Intent intent = new Intent();
            BaseActivity context = page.getBaseActivity();
            intent.putExtra("uploadparams", params);
            context.setResult(Activity.RESULT_OK, intent);
            context.finish();
            CybezoAnimationUtils.playExitAnimation(page.getBaseActivity());
        }
    }

    public UploadParams getParams() {
        return params;
    }


}
