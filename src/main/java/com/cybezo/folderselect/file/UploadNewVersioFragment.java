/*
 * Tab page for uploading a file as a new version of an existing file. It lists the three most
 * recent uploads from ExtersionHostoryProcessor, or a file picked through the file-select screen,
 * and lets the user check one. On confirm it sets the chosen file as the upload target and
 * resolves the upload location: the file's parent folder, or the personal space when there is
 * none. It then records the file in the upload history and closes the activity. The fragment's
 * selectedItem and the delegate's selected id are kept in step so that the checked row and the
 * upload target agree.
 */
package com.cybezo.folderselect.file;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListDividerItemDecoration;
import adapterdelegates.adapter.ListDelegationAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.folderlist.common.ItemOperatorHelper;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.folderselect.processor.ExtersionHostoryProcessor;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.tab.TabPageInterface;
import com.cybezo.model.Folder;
import com.cybezo.model.SpaceType;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.item.FileItem;
import com.cybezo.network.NetworkException;
import com.cybezo.orm.service.FileFolderService;
import com.cybezo.pousheng.R;
import com.cybezo.taskpoll.JobDescription;
import com.cybezo.taskpoll.JobExecutedCallback;
import com.cybezo.upload.FileUploadPresenter;
import com.cybezo.upload.listener.SimpleFileUploadHandleInterface;

import java.util.ArrayList;

public class UploadNewVersioFragment extends BaseFragment implements TabPageInterface {
    FileUploadPresenter uploadPresenter;
    ExtersionHostoryProcessor historyProcessor;
    FileItem selectedItem;
    ExtersionFileItemDelegate fileItemDelegate;
    ExternListDelegationAdapter listAdapter;
    UploadFileBeen uploadFileBeen;
    private LinearLayout otherFileLayout;

    @Override
    protected View createPageView(LayoutInflater layoutInflater, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.upload_to_newversion, null);
        final Context context = getContext();
        // Created before initAdapter, which loads the recent uploads from it.
        historyProcessor = new ExtersionHostoryProcessor(context, false);
        uploadPresenter = new FileUploadPresenter(this, new SimpleFileUploadHandleInterface(){
            @Override
            public void onFileSpaceSelected(FileItem fileItem, SpaceLocation uploadLocation) {
                // A picked file not already shown replaces the list: it goes first and is
                // selected, followed by up to three recent uploads; a file already listed is only
                // re-selected.
                if (!listAdapter.containsItem(fileItem)) {
                    ArrayList<Object> itemsList = new ArrayList<>();
                    selectedItem = fileItem;
                    fileItemDelegate.setSelectedId(fileItem.getItemId());
                    itemsList.add(fileItem);
                    itemsList.addAll(historyProcessor.getRecentUploads(3));
                    listAdapter.setItems(itemsList);

                } else {
                    selectedItem = fileItem;
                    fileItemDelegate.setSelectedId(fileItem.getItemId());
                    listAdapter.notifyDataSetChanged();
                }
            }
        });
        // Needs uploadPresenter, so it must follow the presenter's creation; index 0 is the file
        // being uploaded.
        uploadFileBeen = getCurrentUploadFile();
        // The adapter must exist before initAdapter adds the delegate and items to it.
        listAdapter = new ExternListDelegationAdapter();
        initAdapter();
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new ListDividerItemDecoration(context, 1, true));
        recyclerView.setAdapter(listAdapter);

        Button updateBtn = (Button) view.findViewById(R.id.btn_update_newversion);
        updateBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Nothing is selected when the history is empty and no file has been picked.
                if (selectedItem == null) {
                    MessageBoxFactory.showToast(getContext(), getString(R.string.please_select_file));
                    return;
                }
                // The new-version target is keyed by the upload file's path and the checked file's
                // id.
                uploadPresenter.getParams().setTarget_file_id(uploadFileBeen.getPath(), fileItemDelegate.getSelectedId());
                // A positive parent folder id means the file sits in a folder, whose details are
                // fetched asynchronously to build the location; otherwise the file is treated as
                // lying at the personal space root.
                if (selectedItem.parent_folder_id > 0) {
                    ItemOperatorHelper.getInstance(getContext()).getFolderInfo(selectedItem.parent_folder_id, new JobExecutedCallback<Folder>(){
                        @Override
                        public void onJobExecuted(JobDescription<Folder> jobDescription) {
                            if (jobDescription.isSuccessed) {
                                // The file is re-read by id from FileFolderService before it is
                                // recorded in the upload history.
                                FileItem selectItem = FileFolderService.getInstance(context).getFile(fileItemDelegate.getSelectedId());
                                ExtersionHostoryProcessor.recordFileItem(context, selectItem);
                                // The activity closes only after confirm; on failure it stays open
                                // and the exception is handled as a NetworkException.
                                uploadPresenter.setSpaceLocation(new SpaceLocation(jobDescription.result.convertToFolder())).confirm();
                                getBaseActivity().supportFinishAfterTransition();
                            } else {
                                handleException((NetworkException) jobDescription.exception);
                            }
                        }
                    });
                } else {
                    final FileItem selectItem = FileFolderService.getInstance(context).getFile(fileItemDelegate.getSelectedId());
                    ExtersionHostoryProcessor.recordFileItem(context, selectItem);
                    uploadPresenter.setSpaceLocation(new SpaceLocation(new SpaceType(SpaceType.Type.personal_space))).confirm();
                    getBaseActivity().supportFinishAfterTransition();
                }
            }
        });

        otherFileLayout = (LinearLayout)view.findViewById(R.id.selectOtherFile);

        otherFileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null location opens the picker with no starting place; the chosen file comes
                // back through onActivityResult to onFileSpaceSelected.
                FileUploadPresenter.openFileSelect((BasePageInterface) UploadNewVersioFragment.this, (SpaceLocation) null);
            }
        });
        return view;
    }

    @Override
    protected String getPageName() {
        return UploadNewVersioFragment.class.toString();
    }

    protected void initAdapter() {
        Context context = getContext();
        fileItemDelegate = new ExtersionFileItemDelegate(context);
        fileItemDelegate.setOnItemClickListener(new ItemClickListener<FileItem>(){
            @Override
            public void onItemClick(View view, FileItem fileItem, int i) {
                selectedItem = fileItem;
                fileItemDelegate.setSelectedId(fileItem.getItemId());
                listAdapter.notifyDataSetChanged();
            }
        });
        listAdapter.addDelegate(fileItemDelegate);
        listAdapter.setItems(historyProcessor.getRecentUploads(3));
        // With no prior selection, the first recent upload is checked by default, so the update
        // button works at once.
        if (selectedItem == null && listAdapter.getItems().size() > 0) {
            selectedItem = (FileItem) listAdapter.getItems().get(0);
            fileItemDelegate.setSelectedId(selectedItem.getItemId());
        }
    }

    private UploadFileBeen getCurrentUploadFile() {
        return uploadPresenter.getParams().getUploadFileBeen(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Passes results on so a file picked in the file-select screen reaches onFileSpaceSelected.
        uploadPresenter.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public CharSequence getPageTitle() {
        return getString(R.string.update_new_version);
    }

    class ExternListDelegationAdapter
            extends ListDelegationAdapter {
        /**
         * Relies on List.contains, so matching follows FileItem's equals.
         */
        public boolean containsItem(FileItem item) {
            return getItems().contains(item);
        }
    }

}
