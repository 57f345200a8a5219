/*
 * Adds a root-level selection screen on top of the select adapter. Two fixed choice rows and a
 * thin divider go right after the search bar. A CommonElementDelegate renders them and forwards
 * their clicks to commonElementClickListener. The path row uses a different style and is built
 * with the path flag off. The class stays abstract because the contact checks of its parent are
 * still left to subclasses.
 */
package com.cybezo.department.adapter;

import adapterdelegates.ItemClickListener;

import android.content.Context;
import android.view.View;

import com.cybezo.department.delegate.TitlePathDelegate;
import com.cybezo.folderlist.adapters.element.CommonElement;
import com.cybezo.folderlist.adapters.element.CommonElementDelegate;
import com.cybezo.folderlist.adapters.element.DividerElement;
import com.cybezo.pousheng.R;
import com.cybezo.utils.SystemHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class DepartmentChildrenAndMembersRootSelectAdapter extends DepartmentChildrenAndMembersSelectAdapter {

    ItemClickListener<CommonElement> commonElementClickListener;

    public DepartmentChildrenAndMembersRootSelectAdapter(Context context) {
        super(context);
    }

    @Override
    protected void initDelegates(Context context) {
        // Registers the parent's delegates first and then the one for CommonElement rows. This
        // runs from the base constructor, so the listener field is still null here and is read
        // only at click time.
        super.initDelegates(context);
        CommonElementDelegate elementDelegate = new CommonElementDelegate(context);
        elementDelegate.setOnItemClickListener(new ItemClickListener<CommonElement>() {
            @Override
            public void onItemClick(View v, CommonElement obj, int position) {
                if (commonElementClickListener != null) {
                    commonElementClickListener.onItemClick(v, obj, position);
                }
            }
        });
        addDelegate(elementDelegate);
    }

    @Override
    protected TitlePathDelegate createPathDelegate(Context context) {
        // Same path delegate as the base, but 52 dp tall, with false in place of true and a
        // transparent background.
        return new TitlePathDelegate(context,SystemHelper.dpToPx(context,52.0F),false,context.getResources().getColor(R.color.transparent), context.getResources().getColor(R.color.goto_path_clickable_text),
                context.getResources().getColor(R.color.goto_path_default_text),R.drawable.vector_arrow_route);
    }

    public void setCommonElementClickListener(ItemClickListener<CommonElement> commonElementClickListener) {
        this.commonElementClickListener = commonElementClickListener;
    }

    @Override
    protected List<Serializable> buildItems() {
        List<Serializable> commonElements = new ArrayList<Serializable>();
        commonElements.add(new CommonElement(context.getString(R.string.select_department), R.drawable.vector_circle_department, true, false));
        commonElements.add(new CommonElement(context.getString(R.string.select_group), R.drawable.vector_circle_group, false, false));
        // A divider 1 dp high, converted to pixels, with both other arguments zero.
        commonElements.add(new DividerElement(SystemHelper.dpToPx(context,1.0F),0,0));

        List<Serializable> elements = super.buildItems();
        // Index 1 is right after the search bar, which the parent always puts first. Example:
        // search, path, departments becomes search, select department, select group, divider,
        // path, departments.
        elements.addAll(1,commonElements);
        return elements;
    }

    @Override
    protected boolean showPath() {
        return false;
    }
}
