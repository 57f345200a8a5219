/*
 * A preview browser that, after the base setup, reads the serialized list stored under the "path"
 * intent extra into pathItems.
 */
package com.cybezo.preview;

import android.os.Bundle;

import com.cybezo.model.item.FolderItem;

import java.util.ArrayList;

public class CommentMessageBrowserActivity extends PreviewBrowserActivity {

    private ArrayList<FolderItem> pathItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pathItems = (ArrayList) getIntent().getSerializableExtra("path");
    }
}
