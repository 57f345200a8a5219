/*
 * Bottom-anchored option dialog that shows one horizontal row of equally weighted text buttons,
 * one per menu item. The row is built in createContentView, and only then does addItemViews fill
 * the list of item views. After that, updateItem can change one button's enabled colour and text
 * by index. A click is passed to the registered MenuItemClickListener together with the item and
 * its position.
 */
package com.cybezo.folderlist.folderpage.select;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cybezo.common.MenuItemBeen;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.pousheng.R;
import com.cybezo.utils.SystemHelper;
import com.cybezo.widget.optiondialog.OptionDialog;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class MultiSelectMenuDialog extends OptionDialog {

    private MenuItemBeen[] items;
    private LinearLayout layout;

    /**
     * Holds views in the same order as the items array, so updateItem's position is an index into
     * the items array as well; it stays null until createContentView has run.
     */
    private ArrayList<AppCompatTextView> itemViews;

    public MultiSelectMenuDialog(Context context, MenuItemBeen[] items) {
        super(context);
        this.items = items;
    }

    /**
     * Builds a button for each item and adds it to layout, so layout must already exist when this
     * runs.
     */
    private void addItemViews(MenuItemBeen[] items) {
        itemViews = new ArrayList<>();
        final int size = items.length;
        for (int i = 0; i < size; i++) {
            final MenuItemBeen item = items[i];
            final int position = i;
            AppCompatTextView textView = new AppCompatTextView(getContext());
            // With one item, its text is centred. With more items, the first is aligned to the
            // start, the last to the end and the rest centred; for size 3 that gives start,
            // centre, end.
            if (i <= 0) {
                if ( size == 1) {
                    textView.setGravity(Gravity.CENTER);
                }else {
                    textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                }
            } else if (i >= size - 1) {
                textView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            } else {
                textView.setGravity(Gravity.CENTER);
            }
            textView.setTextAppearance(getContext(), R.style.MultiMenuTextAppearance);
            textView.setBackgroundResource(R.drawable.bg_ripple_transparent);
            int padding = SystemHelper.dpToPx(getContext(), 15f);
            textView.setPadding(padding, 0, padding, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Width MATCH_PARENT with weight 1 splits the row evenly, so each of 3 items takes a
            // third.
            params.weight = 1;
            layout.addView(textView, params);
            // The tag holds the same MenuItemBeen object as the items array, so updateItem's
            // changes also show through that array.
            textView.setTag(item);
            textView.setText(item.text);
            textView.setTextColor(item.getTextColor());
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener may be set after the views are built, because it is read at
                    // click time; with none set, the click does nothing.
                    if (listener != null) {
                        listener.onItemClick(item, v, position);
                    }
                }
            });
            itemViews.add(textView);
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        layout = new LinearLayout(getContext());
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getContext().getResources().getDimensionPixelOffset(R.dimen.home_bottom_tab_height)));
        layout.setBackgroundResource(R.color.multi_menu_bg);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        setFocusable(false);
        setBackgroundDim(false, DEFAULT_DIM);
        setCanceledOnTouchOutside(true);
        setGravity(Gravity.BOTTOM);
        // Must run after layout is created above, since addItemViews adds its children to that
        // layout.
        addItemViews(items);
        return layout;
    }

    /**
     * Throws if position is past the built views. The colour is recomputed after enable is set so
     * that getTextColor reflects the new state. A null or empty newText keeps the current text.
     */
    public void updateItem(int position, boolean enable, String newText) {
        final AppCompatTextView view = itemViews.get(position);
        final MenuItemBeen item = (MenuItemBeen) view.getTag();
        item.enable = enable;
        view.setTextColor(item.getTextColor());
        if (!TextUtils.isEmpty(newText)) {
            view.setText(newText);
            final MenuItemBeen menuItemBeen = (MenuItemBeen) view.getTag();
            if (menuItemBeen != null) {
                menuItemBeen.text = newText;
            }
        }
    }

    MenuItemClickListener listener;

    public void setMenuItemClickListener(MenuItemClickListener listener) {
        this.listener = listener;
    }

}
