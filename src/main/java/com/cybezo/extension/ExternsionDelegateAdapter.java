/*
 * Feeds a RecyclerView a list of upload files that can be folded down to its first three entries.
 * The constructor keeps the full list and creates an expand footer when there are more than three
 * files. collapse and expand then swap the displayed items, set the footer's expand flag and push
 * it to the display list. Each of them ends with notifyDataSetChanged.
 */
package com.cybezo.extension;

import adapterdelegates.adapter.ListDelegationAdapter;

import android.content.Context;

import com.cybezo.folderlist.adapters.element.ExpandElement;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.pousheng.R;

import java.util.ArrayList;

public class ExternsionDelegateAdapter extends ListDelegationAdapter {

    private ArrayList<UploadFileBeen> files;
    boolean collapsible;
    ExpandElement footerElement;


    public ExternsionDelegateAdapter(Context context,ArrayList<UploadFileBeen> files) {
        this.files = files;
        // This is fixed once from the initial list, because setFiles does not recompute it. For
        // example, 4 files give a footer and 3 files give none.
        collapsible=files.size()>3;
        if (collapsible) {
            footerElement=new ExpandElement(true,files.size());
            footerElement.setTextColor(context.getResources().getColor(R.color.black));
        }
    }



    private void addFooter() {
        getDisplayList().insertFooter(footerElement);
        getDisplayList().display();
    }
    private void refreshFooter( ) {
        getDisplayList().updateFooter(footerElement);
        getDisplayList().display();
    }

    public void setFiles(ArrayList<UploadFileBeen> files) {
        this.files = files;
    }

    public  void collapse(){
        ArrayList<UploadFileBeen> shownFiles=new ArrayList<>();
        // The shown list holds the same bean references as the full list, so a rename made while
        // folded also changes the full list. With 5 files, indices 0 to 2 are shown; with 2 files,
        // both are shown.
        for (int i=0;i<3 &&i<files.size();i++){
            shownFiles.add(files.get(i));
        }
        setItems(shownFiles);
        if(collapsible){
            footerElement.expand=false;
            addFooter();
        }
        notifyDataSetChanged();
    }

    public void expand(){
        setItems(files);
        if(collapsible) {
            footerElement.expand=true;
            refreshFooter();
        }
        notifyDataSetChanged();
    }

    public ArrayList<UploadFileBeen> getFiles() {
        return files;
    }



}
