/*
 * Screen that lists an item's tags, one styled text view per tag; the item arrives serialized in
 * the intent. onCreate builds the views from the item's tags and uses the item's permissions to
 * decide whether a tip is shown. With no tags, it shows an empty page whose message also depends
 * on that permission. The action bar gets a close text and a title, and closing plays an exit
 * animation.
 */
package com.cybezo.folderlist.tag;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.common.Blankpage;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.model.Tag;
import com.cybezo.model.item.BaseItem;
import com.cybezo.pousheng.R;
import com.cybezo.utils.SystemHelper;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.view.PageContainer;

import java.util.List;

public class TagListActivity extends BaseActionBarActivity {
    @ViewBind(viewId = R.id.tagList)
    private LinearLayout tagContainer;
    @ViewBind(viewId = R.id.page_content)
    private PageContainer pageContainer;
    @ViewBind(viewId = R.id.tag_tip_from_web1)
    private TextView tipView;

    /**
     * Each tag gets 15dp side margins, a 10dp top margin, and 10dp by 6dp padding inside the
     * shared label background.
     */
    protected View createTagView(String tagText) {
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((LinearLayout.LayoutParams) layoutParams).leftMargin = SystemHelper.dpToPx(this, 15);
        ((LinearLayout.LayoutParams) layoutParams).topMargin = SystemHelper.dpToPx(this, 10);
        ((LinearLayout.LayoutParams) layoutParams).rightMargin = SystemHelper.dpToPx(this, 15);
        AppCompatTextView result = new AppCompatTextView(this);
        result.setText(tagText);
        result.setTextAppearance(this, R.style.adapterLabel_fileTag);
        result.setBackgroundResource(R.drawable.file_label_bg);
        result.setPadding(SystemHelper.dpToPx(this, 10), SystemHelper.dpToPx(this, 6), SystemHelper.dpToPx(this, 10), SystemHelper.dpToPx(this, 6));
        // Called after setTextAppearance, so this 16sp size replaces the size from the style.
        result.setTextSize(16);
        result.setLayoutParams(layoutParams);
        return result;
    }

    @Override
    public boolean onContentReady() {
        ActionLayoutManager.Params params = ActionLayoutManager.Params.builder().setLeftText(getString(R.string.close)).setTitle(getString(R.string.label)).build();
        getActionLayoutManager().setParams(params);
        return true;
    }

    /**
     * Every way of closing the screen goes through finish, so each one plays the exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        CybezoAnimationUtils.playExitAnimation(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_taglist);
        ViewBinder.bind(this);
        // The activity needs a non-null extras bundle holding a BaseItem under "ItemInfo"; without
        // one, this line throws.
        BaseItem fileItem = (BaseItem) getIntent().getExtras().getSerializable("ItemInfo");
        List<Tag> tags = fileItem.getTags();
        // Computed before the branch because both the tag case and the empty case use it to choose
        // what to show.
        boolean canEditTag = PermissionsManager.canEditProperties(fileItem.parsePermissions());
        if (null != tags && tags.size() > 0) {
            for (int i = 0; i < tags.size(); i++) {
                View view = createTagView(tags.get(i).name);
                tagContainer.addView(view);
            }
            tagContainer.setVisibility(View.VISIBLE);
            // The tip is shown only when tags are present and the user may edit properties.
            tipView.setVisibility(canEditTag ? View.VISIBLE : View.GONE);
        } else {
            tagContainer.setVisibility(View.GONE);
            // The empty message depends on permission: one text when tags can be edited, another
            // when they cannot.
            pageContainer.setEmptyPage(Blankpage.createBlankPageWithText(this, getString(canEditTag ? R.string.desc_edit_tag_from_web_empty : R.string.no_labels)));
            pageContainer.setIsEmpty(true);
        }
    }
}
