/*
 * Shows one title row in a mixed list, using the title passed in its arguments. createArguments
 * writes the bundle keys that onCreate reads back.
 */
package com.cybezo.folderlist.home;

import adapterdelegates.ListAdapterDelegate;

import android.os.Bundle;

import com.cybezo.folderlist.adapters.element.TitleElement;
import com.cybezo.folderlist.adapters.element.TitleElementDelegate;
import com.cybezo.framework.BaseMixedListDataFragment;

import java.util.List;

public class HomeTitleFragment extends BaseMixedListDataFragment {

    private String title;
    private String rightActionText;
    private String type;

    /**
     * Leaves type null.
     */
    public static Bundle createArguments(String title, String rightActionText) {
        return createArguments(title, rightActionText, null);
    }

    public static Bundle createArguments(String title, String rightActionText, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("rightActionText", rightActionText);
        bundle.putString("type", type);
        return bundle;
    }

    @Override
    public Object getItem(int position) {
        // A new element is built on each call, holding only the title.
        return new TitleElement(title);
    }

    @Override
    protected void registerDelegates(List<ListAdapterDelegate> delegates) {
        delegates.add(new TitleElementDelegate(getContext()));
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments to be set, for example from createArguments, before onCreate runs;
        // missing keys leave the fields null.
        Bundle arguments = getArguments();
        title = arguments.getString("title");
        rightActionText = arguments.getString("rightActionText");
        type = arguments.getString("type");
    }


}
