/*
 * Shows the files passed in its arguments, lets the user rename them inline and hands them back
 * through getSelectedFiles. onCreate reads the list and any saved fold flag and builds the
 * adapter, which createPageView needs, so onCreate must run first. createPageView wires the file
 * and expand-footer delegates and then applies the flag. Each tap on the footer flips the flag and
 * calls collapse or expand on the adapter.
 */
package com.cybezo.extension;

import adapterdelegates.ListDividerItemDecoration;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cybezo.baseutils.SpannableHelper;
import com.cybezo.folderlist.adapters.element.ExpandElement;
import com.cybezo.folderlist.adapters.element.ExpandElementDelegate;
import com.cybezo.framework.BaseFragment;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.pousheng.R;

import java.util.ArrayList;

public class SelectedFilesFragment extends BaseFragment {

    private RecyclerView recyclerView;
    ExternsionDelegateAdapter adapter;

    boolean expanded=true;

    @Override
    protected View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        Context context = getContext();
        View layout=inflater.inflate(R.layout.layout_selected_files, null);

        TextView textView=(TextView) layout.findViewById(R.id.text_file);
        String defaultStr = getString(R.string.File)+getString(R.string.click_file_rename_tips);
        SpannableHelper.setColoredText(textView,defaultStr,getString(R.string.click_file_rename_tips),getResources().getColor(R.color.tips_default));
        recyclerView = (RecyclerView) layout.findViewById(R.id.recyclerView);
        // The manager's canScrollVertically override returns false, which keeps the list from
        // scrolling on its own inside the page.
        recyclerView.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recyclerView.addItemDecoration(new ListDividerItemDecoration(context));
        recyclerView.setAdapter(adapter);
        // Delegates are added after setAdapter but before setExpanded fills in the items, so every
        // item already has a delegate to draw it when the list is first filled.
        adapter.addDelegate(new ExternsionFileItemDelegate(context));
        adapter.addDelegate(new ExpandElementDelegate(context) {
            @Override
            public void onItemClick(View view, ExpandElement  item, int i) {
                // The first tap changes the initial true to false, which shows the full list, and
                // the next tap folds it back to three files.
                setExpanded(!expanded);
            }
        });
        setExpanded(expanded);
        return layout;
    }

    // a true flag shows only the first files, false shows all of them
    private void setExpanded(boolean boo){

        this.expanded=boo;
        if(expanded){
            adapter.collapse();
        }else{
            adapter.expand();
        }
    }

    @Override
    protected String getPageName() {
        return SelectedFilesFragment.class.toString();
    }

    public ArrayList<UploadFileBeen> getSelectedFiles() {
        return adapter.getFiles();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "selectedFiles" argument must be present, because the adapter constructor reads its
        // size. The cast assumes an ArrayList of UploadFileBeen was stored as a Serializable.
        ArrayList<UploadFileBeen> selectedFiles = (ArrayList<UploadFileBeen>) getArguments().getSerializable("selectedFiles");
        if(savedInstanceState!=null){
            // Restores the flag saved under the same key in onSaveInstanceState, so a recreated
            // page keeps its folded or unfolded state.
            expanded=savedInstanceState.getBoolean("colspan");
        }
        adapter = new ExternsionDelegateAdapter(getContext(),selectedFiles);
        adapter.setFiles(selectedFiles);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The flag is stored as a Serializable Boolean, which getBoolean in onCreate reads back
        // under the same key.
        outState.putSerializable("colspan",expanded);
    }
}
