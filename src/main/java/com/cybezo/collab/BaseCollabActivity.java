/*
 * Base activity for collaboration screens; in onCreate it reads the item, its owner and its
 * collaboration info from the launch extras and settles the current user's role. The role starts
 * as editor and may be restored from saved state. It is replaced by the user's final_role when
 * collabInfo finds a matching collaber, then raised to at least editor. Subclasses must call
 * super.onCreate before reading these fields. setupWindowListener hands itemInfo back to the
 * caller as RESULT_OK under the same "ItemInfo" key.
 */
package com.cybezo.collab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.model.Collaber;
import com.cybezo.model.FolderCollaber;
import com.cybezo.model.collabrole.CollaberRole;
import com.cybezo.model.item.BaseItem;

import java.util.ArrayList;
import java.util.List;

abstract public class BaseCollabActivity extends BaseActionBarActivity {

    public static int collabRequestCode = 2000;

    public BaseItem itemInfo;

    public FolderCollaber collabInfo;

    protected Collaber collaberOwner;

    public CollaberRole collaberRole = CollaberRole.editor;

    /**
     * When isGroup is true this keeps groups and departments, otherwise only the remaining
     * collaborators. It joins their inviter strings with ";" and adds no trailing separator, so
     * three matches give "a;b;c". It returns null, not an empty string, when nothing matches.
     */
    public String joinInviters(List<Collaber> collaborators, boolean isGroup) {
        List<Collaber> collabers = new ArrayList<Collaber>();
        for (int i = 0; i < collaborators.size(); i++) {
            if (isGroup) {
                if (collaborators.get(i).isGroup() || collaborators.get(i).isDepartment()) {
                    collabers.add(collaborators.get(i));
                }
            } else {
                if (!collaborators.get(i).isGroup() && !collaborators.get(i).isDepartment()) {
                    collabers.add(collaborators.get(i));
                }
            }
        }
        String strInviters = null;
        if (collabers.size() > 0) {
            StringBuilder inviters = new StringBuilder("");
            for (int i = 0; i < collabers.size(); i++) {
                inviters.append(collabers.get(i).getInviterString());
                if (i < collabers.size() - 1) {
                    inviters.append(";");
                }
            }
            strInviters = inviters.toString();
        }
        return strInviters;
    }

    public void setupWindowListener() {
        Intent intent = new Intent();
        intent.putExtra("ItemInfo", itemInfo);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemInfo = (BaseItem) getIntent().getSerializableExtra("ItemInfo");
        collaberOwner = (Collaber) getIntent().getSerializableExtra("collaber_owner");
        collabInfo = (FolderCollaber) getIntent().getSerializableExtra("item_collab_info");
        if (savedInstanceState != null && savedInstanceState.containsKey("collaber_roles")) {
            collaberRole = CollaberRole.valueOf(savedInstanceState.getString("collaber_roles"));
        }
        // This needs the item_collab_info extra; without it collabInfo is null and this call
        // throws.
        Collaber collaber = collabInfo.getCurrentUserCollaber(this);
        if (collaber != null) {
            collaberRole = CollaberRole.create(collaber.final_role);
        }
        // This relies on the order in which the enum is declared: any role declared before editor
        // is raised to editor.
        if (collaberRole.ordinal() < CollaberRole.editor.ordinal()) {
            collaberRole = CollaberRole.editor;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("collaber_roles", collaberRole.name());
        super.onSaveInstanceState(outState);
    }
}
