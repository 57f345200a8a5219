/*
 * Shows a read-only property screen for one item. onCreate takes the item from the saved state, or
 * from the launching intent's "item" extra on first creation, binds the layout's views, and then
 * fills the text rows and the icon. showItemInfo formats the size and times and shows or hides the
 * modified and description rows. loadItemIcon chooses between a thumbnail and a default icon based
 * on file type. Both save-state overrides write the item back under the same "item" key, so a
 * recreated activity shows the same item. Once content is ready the action bar gets a title and
 * close text, and finish plays an exit animation.
 */
package com.cybezo.folderlist.property;

import android.content.Context;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.actionbar.ActionLayoutManager.Params;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.baseutils.FileIconUtils;
import com.cybezo.baseutils.TimeUtils;
import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.pousheng.R;
import com.cybezo.utils.Utils;

public class ItemPropertyActivity extends BaseActionBarActivity {

    /**
     * Set once in onCreate before any view is filled; every other method reads it, directly or
     * through the parameter it is passed as.
     */
    private BaseItem item;
    private ImageView iconView;
    private TextView nameView;
    private TextView sizeView;
    private TextView ownerView;
    private TextView createTimeView;
    private View modifiedLayout;
    private TextView modifiedTimeView;
    private View descriptionLayout;
    private TextView descriptionView;


    private void showItemInfo(BaseItem item) {
        nameView.setText(item.name);
        sizeView.setText(Utils.formatByteSize(item.size));
        ownerView.setText(item.owned_by.getName());
        // The creation line always names the owner in parentheses after the relative time, for
        // example "<relative time> (<owner name>)".
        createTimeView.setText(TimeUtils.formatRelativeDateTime(getResources(), item.created_at) + " (" + item.owned_by.getName() + ")");
        // Only a non-null status whose action type is "modified" makes the row visible and credits
        // whoever did the action. Otherwise the time is credited to the owner and the row's
        // visibility is left as the layout declares it.
        if (item.action_status != null && item.action_status.action_type.equals("modified")) {
            modifiedLayout.setVisibility(View.VISIBLE);
            modifiedTimeView.setText(TimeUtils.formatRelativeDateTime(getResources(), item.modified_at) + " (" + item.action_status.action_by.getName() + ")");
        } else {
            modifiedTimeView.setText(TimeUtils.formatRelativeDateTime(getResources(), item.modified_at) + " (" + item.owned_by.getName() + ")");

        }
        // A null or empty description hides the whole row instead of showing a blank value.
        if (item.description == null || item.description.equals("")) {
            descriptionLayout.setVisibility(View.GONE);
        } else {
            descriptionLayout.setVisibility(View.VISIBLE);
            descriptionView.setText(item.description);
        }
    }

    private void loadItemIcon(final BaseItem item) {
        // With no icon view bound, nothing is loaded.
        if (iconView != null) {
            final Context context = getContext();
            // The type-based default is worked out first because both branches need it: as the
            // fallback passed to the thumbnail load, or as the image set directly.
            int defaultIcon = ImageLoaderHelper.getFileIconResId(FileIconUtils.getFileType(item));
            // Thumbnails are tried only for file items that the icon utility says can show one;
            // folders and other types go straight to the default icon.
            if (item instanceof FileItem && FileIconUtils.canShowThumbnail(context, item)) {
                ImageLoaderHelper.getInstance(getContext()).displayRepresentationDefault(iconView, ((FileItem) item).getFile_version_key(), item.id, defaultIcon);
            } else {
                // Any display the loader still has queued for this view is cancelled before the
                // default icon is set.
                ImageLoaderHelper.getInstance(context).cancelDisplay(iconView);
                iconView.setImageResource(defaultIcon);
            }
        }


    }

    @Override
    public boolean onContentReady() {
        Params.Builder builder = Params.builder().setTitle(getString(R.string.property)).setLeftText(getString(R.string.close));
        getActionLayoutManager().setParams(builder.build());
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        CybezoAnimationUtils.playExitAnimation(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_property);
        // A null bundle means first creation, so the item comes from the intent; after recreation
        // it comes from the state saved below.
        if (savedInstanceState == null) {
            this.item = (BaseItem) getIntent().getSerializableExtra("item");
        } else {
            this.item = (BaseItem) savedInstanceState.getSerializable("item");
        }
        iconView = (ImageView) findViewById(R.id.iv_item_icon);
        nameView = (TextView) findViewById(R.id.tv_item_name);
        sizeView = (TextView) findViewById(R.id.tv_item_size);
        ownerView = (TextView) findViewById(R.id.tv_item_owner);
        createTimeView = (TextView) findViewById(R.id.tv_create_time);
        modifiedTimeView = (TextView) findViewById(R.id.tv_modified_time);
        descriptionView = (TextView) findViewById(R.id.tv_description);
        modifiedLayout = findViewById(R.id.ll_modified);
        descriptionLayout = findViewById(R.id.ll_description);
        // Must run after the item is read and every view field is bound, because showItemInfo
        // dereferences all of them.
        showItemInfo(this.item);
        loadItemIcon(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same "item" key that onCreate reads back from the restored bundle.
        outState.putSerializable("item", item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // The persistable variant also stores the item in the plain bundle, which is the one
        // onCreate reads.
        outState.putSerializable("item", item);
    }


}
