/*
 * Builds a home-screen list section with exactly one row, a panel of upload and create buttons.
 * The fragment reports one item, and UploadDelegate inflates and binds that row. Its Holder sends
 * every button press to menuItemClickListener, which chooses an action by matching the button's
 * text against string resources. That action may start a folder create, a file upload, camera
 * capture or a sliding menu dialog. onCreate builds the upload and create presenters and hands
 * both to itemEventProcesser. onActivityResult lets that processer handle results first, then
 * uploads a finished camera capture itself.
 */
package com.cybezo.folderlist.home;

import adapterdelegates.ListAdapterDelegate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.FragmentRedirector;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.anim.DropdownMenuMaker;
import com.cybezo.baseutils.SystemPermissionHelper;
import com.cybezo.baseutils.ThirdPartyRedirect;
import com.cybezo.common.MenuItemBeen;
import com.cybezo.creatfolder.presenter.CreateFolderPresenter;
import com.cybezo.creatfolder.presenter.CreateType;
import com.cybezo.creatfolder.presenter.SimpleCreateItemInterface;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BaseMixedListDataFragment;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.pousheng.R;
import com.cybezo.security.lock.LockManager;
import com.cybezo.upload.FileUploadPresenter;
import com.cybezo.upload.UploadParams;
import com.cybezo.upload.UploadType;
import com.cybezo.upload.listener.SimpleFileUploadHandleInterface;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.SettingProvider;

import java.io.Serializable;
import java.util.List;

/**
 * The presenter and processer fields are null until onCreate runs, and both the click listener and
 * onActivityResult dereference them.
 */
public class HomeUploadFragment extends BaseMixedListDataFragment {
    @Override
    public Object getItem(int position) {
        return new UploadElement();
    }

    /**
     * Carries no state; its type only marks the row that UploadDelegate renders.
     */
    static class UploadElement implements Serializable {

    }

    @Override
    protected void registerDelegates(List<ListAdapterDelegate> list) {
        Context context = getContext();
        UploadDelegate delegate = new UploadDelegate(context);
        delegate.setListener(menuItemClickListener);
        list.add(delegate);
    }

    static class UploadDelegate extends ListAdapterDelegate<UploadElement> {
        /**
         * Caches the four buttons found in the folder_home_upload layout so bind does not look
         * them up again.
         */
        class Holder extends RecyclerView.ViewHolder {
            private View createButton;
            private View photoButton;
            private View yiqixieButton;
            private View fileButton;

            public Holder(View itemView) {
                super(itemView);
                createButton = itemView.findViewById(R.id.upload_folder_create);
                photoButton = itemView.findViewById(R.id.upload_photograph);
                yiqixieButton = itemView.findViewById(R.id.upload_yiqixie);
                fileButton = itemView.findViewById(R.id.upload_file);
            }

            /**
             * Runs on every bind and replaces each click listener. The positions 0 to 3 are passed
             * along, but the fragment's listener dispatches only on the string.
             */
            public void bind(UserInfo userInfo,final DropdownMenuMaker.OnMenuItemClickedListener listener) {
                // GONE, not INVISIBLE, so the button takes no space in the panel when the user
                // lacks this feature.
                yiqixieButton.setVisibility(userInfo.isYiQiXieEnable()?View.VISIBLE:View.GONE);
                createButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This text must equal the string the listener compares against; changing
                        // one resource without the other leaves the button doing nothing.
                        listener.onMenuItemClicked(v,0, UploadDelegate.this.context.getString(R.string.create_folder));
                    }
                });
                photoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onMenuItemClicked(v,1, UploadDelegate.this.context.getString(R.string.photograph));
                    }
                });
                yiqixieButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onMenuItemClicked(v,2, UploadDelegate.this.context.getString(R.string.yiqixie));
                    }
                });
                fileButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onMenuItemClicked(v,3, UploadDelegate.this.context.getString(R.string.uploadfile));
                    }
                });
            }
        }

        /**
         * Stays null until setListener is called, and bind passes on whatever value is current at
         * that moment.
         */
        private DropdownMenuMaker.OnMenuItemClickedListener listener;
        Context context;

        public UploadDelegate(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            // attachToRoot is false because RecyclerView attaches the row view itself.
            return new Holder(LayoutInflater.from(context).inflate(R.layout.folder_home_upload, parent, false));
        }

        public void setListener(DropdownMenuMaker.OnMenuItemClickedListener listener) {
            this.listener = listener;
        }

        @Override
        protected void onBindViewHolder(UploadElement item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
            // Contact settings are read again on each bind, so the yiqixie button's visibility
            // follows the current user info.
            UserInfo userInfo = SettingProvider.getContact(context);
            ((Holder) holder).bind(userInfo,listener);
        }
    }


    @Override
    public int getItemCount() {
        // Fixed at one row, the button panel.
        return 1;
    }


    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The processer returns true when it consumed the result; only unconsumed results fall
        // through to the camera handling below.
        if (!itemEventProcesser.onActivityResult(requestCode, resultCode, data)) {
            // request code 0 is the camera capture started from the menu
            if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
                if (ThirdPartyRedirect.imageUri != null) {
                    // The projection is null, so every column is returned and index 1 depends on
                    // the provider's column order. The string in that column becomes the selected
                    // upload file.
                    Cursor cursor = activity.getContentResolver().query(
                            ThirdPartyRedirect.imageUri, null, null, null, null);
                    if (cursor != null) {
                        // An empty cursor uploads nothing, but the close below still runs.
                        if (cursor.moveToFirst())
                        uploadPresenter
                                .setParams(new UploadParams().setUploadType(UploadType.photo).setFileSelected(
                                        new UploadFileBeen(cursor.getString(1))))
                                .confirm();
                        cursor.close();
                    }
                }
            }
        }
    }

    /**
     * Created in onCreate, shared with itemEventProcesser, and used directly for the menu's upload
     * branches and the camera result.
     */
    FileUploadPresenter uploadPresenter;
    ItemEventProcesser itemEventProcesser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppDebug.logDebug(getPageName(), "==========================>>>>>>>>>>>>>>>> onCreate ");
        // Built before the presenters because both are handed to it through its setters below.
        itemEventProcesser = new ItemEventProcesser(this);
        uploadPresenter = new FileUploadPresenter(this, new SimpleFileUploadHandleInterface() {
            @Override
            public void onUploadParamsChanged(final UploadParams params, boolean cancelled) {
                // A cancelled selection ends here with no upload and no navigation.
                if (cancelled) return;
                if (params.isUploadReady()) {
                    // After a 100 ms delay, the selected files are submitted and the app then
                    // navigates to the chosen space location.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FileUploadPresenter.submitUploads(getContext(), params.fileSelected, params.spaceLocation);
                            FragmentRedirector.openSpaceLocation(HomeUploadFragment.this, params.spaceLocation, null);
                        }
                    }, 100);

                }

            }
        });
        // Lets the processer start uploads through the same presenter and its callback above.
        itemEventProcesser.setUploadPresenter(uploadPresenter);
        createFolderPresenter = new CreateFolderPresenter(this, new SimpleCreateItemInterface() {
            @Override
            public void onFolderCreated(final FolderItem folderItem, final SpaceLocation location) {
                // Even a 0 ms delay posts the work, so opening the created item runs after this
                // callback returns, not inside it.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        createFolderPresenter.openWithCreatedItem(HomeUploadFragment.this, location, folderItem);
                    }
                }, 0);

            }

            @Override
            public void onFileCreated(final FileItem fileItem, final SpaceLocation location, CreateType createType) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        createFolderPresenter.openWithCreatedItem(HomeUploadFragment.this, location, fileItem);
                    }
                }, 0);
            }
        });
        // Without this call, the processer's create actions would have no presenter to use.
        itemEventProcesser.setCreateFolderPresenter(createFolderPresenter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    CreateFolderPresenter createFolderPresenter;

    /**
     * Dispatches on the message text alone, and the first matching branch wins. A message that
     * matches no string does nothing, and the view and position are ignored.
     */
    DropdownMenuMaker.OnMenuItemClickedListener menuItemClickListener = new DropdownMenuMaker.OnMenuItemClickedListener() {
        @Override
        public void onMenuItemClicked(View view, int position, String message) {
            // Assumes the fragment's context is a BaseActivity; the dialogs below are shown on it.
            BaseActivity mActivity = (BaseActivity) getContext();
            if (getString(R.string.create_folder).equals(message)) {
                // The folder is created with no space location and the flag set to true.
                itemEventProcesser.createFolder(null, true);
                AnalysisManager.trackEvent(getContext(), EventType.FolderMain_create_newfolder);
            } else if (getString(R.string.menu_photo).equals(message)) {
                AnalysisManager.trackEvent(getContext(), EventType.FolderMain_take_photo);
                // The capture starts only once camera permission is granted; a denial ends the
                // flow with no further action.
                SystemPermissionHelper.requestCameraPermission(activity, new SystemPermissionHelper.RequestResultListener() {
                    @Override
                    public void onResult(boolean granted) {
                        if (granted) {
                            // Tells LockManager to skip locking for this activity's class before
                            // control leaves for the camera app.
                            LockManager.getInstance().skipLockFor(getActivity().getClass());
                            // Request code 0 must match the check in onActivityResult, which
                            // uploads the captured photo.
                            ThirdPartyRedirect.captureImage(HomeUploadFragment.this, 0);
                        }

                    }
                });
            } else if (getString(R.string.menu_photo_select).equals(message)) {
                // Starts image selection; the result comes back through onUploadParamsChanged in
                // onCreate.
                uploadPresenter.setParams(new UploadParams().setUploadType(UploadType.image)).confirm();
                AnalysisManager.trackEvent(getContext(), EventType.FolderMain_upload_photo);
            } else if (getString(R.string.uploadfile).equals(message)) {
                uploadPresenter.setParams(new UploadParams().setUploadType(UploadType.allfiles)).confirm();
                AnalysisManager.trackEvent(getContext(), EventType.FolderMain_upload_other_file);
            } else if (getString(R.string.photograph).equals(message)) {
                // Whichever menu item is picked, the processer handles it with a null location. A
                // take_photo item logs the take-photo event, and any other item logs upload_photo.
                BottomSlidingNewDialog pop = new SlidingMenuFactory(getContext()).createPhotoDialog();
                pop.setOnMenuItemClickListener(new MenuItemClickListener() {
                    @Override
                    public void onItemClick(MenuItemBeen slideMeneItem, View view, int i) {
                        itemEventProcesser.handleCreateMenuSelection((SpaceLocation) null, slideMeneItem.text);
                        if (getString(R.string.take_photo).equals(slideMeneItem.text))
                            AnalysisManager.trackEvent(getContext(), EventType.FolderMain_take_photo);
                        else
                            AnalysisManager.trackEvent(getContext(), EventType.FolderMain_upload_photo);
                    }
                });
                pop.show(mActivity, getString(R.string.photo));
            } else if (getString(R.string.yiqixie).equals(message)) {
                // The listener is attached after show here. Only the doc and excel items log an
                // analytics event; any other item is still handled by the processer.
                BottomSlidingNewDialog pop = new SlidingMenuFactory(getContext()).createNewDocDialog();
                pop.show(mActivity, getString(R.string.yiqixie));
                pop.setOnMenuItemClickListener(new MenuItemClickListener() {
                    @Override
                    public void onItemClick(MenuItemBeen slideMeneItem, View view, int i) {
                        itemEventProcesser.handleCreateMenuSelection((SpaceLocation) null, slideMeneItem.text);
                        if (getString(R.string.yiqixie_doc).equals(slideMeneItem.text))
                            AnalysisManager.trackEvent(getContext(), EventType.FolderMain_create_yiqixie_doc);
                        else if (getString(R.string.yiqixie_excel).equals(slideMeneItem.text))
                            AnalysisManager.trackEvent(getContext(), EventType.FolderMain_create_yiqixie_xls);
                    }
                });
            }
        }


    };


}
