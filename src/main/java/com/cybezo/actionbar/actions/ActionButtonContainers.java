/*
 * Shows a horizontal row of three reusable ActionBarIcon slots and moves extra actions into a
 * popup list. setActionsWithLimit binds beans to slots in order and hides unused slots. When there
 * are more beans than the limit, the last slot becomes a "more" icon that opens a popup with the
 * rest. Clicks on a bean without its own listener, and taps on popup rows, go to the listener held
 * in clickListener. popupWindow holds the open popup and is cleared on dismiss, which keeps a
 * second one from opening.
 */
package com.cybezo.actionbar.actions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.cybezo.actionbar.listener.OnActionIconClickListener;
import com.cybezo.pousheng.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActionButtonContainers extends LinearLayout {
    /**
     * Slots are created once in initIcons and reused, so their count caps how many beans can be
     * shown.
     */
    private ArrayList<ActionBarIcon> iconViews = new ArrayList<ActionBarIcon>();
    protected OnActionIconClickListener clickListener;
    PopupWindow popupWindow;

    public ActionButtonContainers(Context context) {
        this(context, null, -1);

    }

    public ActionButtonContainers(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ActionButtonContainers(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initIcons();
    }

    public static int getActionId(Action action) {
        return action.getId();
    }

    /**
     * Each row's "icon" and "text" come from the bean at the same index, so a clicked position
     * maps back to its bean in list.
     */
    private void showPopupMenu(Context context, View v, final List<ActionIconBeen> list) {
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("text", list.get(i).text);
            item.put("icon", list.get(i).iconRes);
            items.add(item);
        }
        View popView = LayoutInflater.from(context).inflate(R.layout.setting, null);
        ListView lv = (ListView) popView.findViewById(R.id.settinglist);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (clickListener != null) {
                    clickListener.onActionIconClick(view, list.get(position));
                }
                // Dismissing triggers onDismiss, which nulls popupWindow.
                popupWindow.dismiss();
            }
        });
        // A touch that reaches the popup's root view dismisses it; returning false leaves the
        // event unconsumed.
        popView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
        int popWidth = context.getResources().getDimensionPixelOffset(R.dimen.title_pop_width);
        popupWindow = new PopupWindow(popView, popWidth, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing the field here is what lets the "more" button open the popup again.
                popupWindow = null;
            }

        });
        SimpleAdapter adapter = new SimpleAdapter(context, items,
                R.layout.profileitem, new String[]{"icon", "text"},
                new int[]{R.id.icon, R.id.settingtext});
        lv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(v);

    }

    /**
     * Precondition: no more beans than slots (three), or iconViews.get throws
     * IndexOutOfBoundsException.
     */
    private void updateIcons(ActionIconBeen... beans) {
        for (int i = 0; i < beans.length; i++) {
            ActionBarIcon icon = iconViews.get(i);
            icon.bindBean(beans[i]);
            icon.setVisibility(View.VISIBLE);
            // bindBean has already set the bean's own listener. A null one is replaced with a
            // BeenActionsListener that forwards the click to clickListener.
            if (beans[i].clickListener != null) {
                icon.setOnClickListener(beans[i].clickListener);
            } else {
                icon.setOnClickListener(new BeenActionsListener(this, beans[i]));
            }
        }
        if (iconViews.size() > beans.length) {
            // The start index works out to beans.length. For example, with 3 slots and 1 bean,
            // slots 1 and 2 are hidden.
            for (int i = iconViews.size() - (iconViews.size() - beans.length); i < iconViews.size(); i++) {
                iconViews.get(i).setVisibility(GONE);
            }
        }

    }

    protected void initIcons() {
        Context context = getContext();
        setOrientation(HORIZONTAL);
        // Three slots, which matches the limit setActions passes.
        for (int i = 0; i < 3; i++) {
            ActionBarIcon item = new ActionBarIcon(context);
            item.setVisibility(GONE);
            iconViews.add(item);
            addView(item);
        }
    }

    /**
     * For example, with count 3 and five beans, beans 0 and 1 fill the first slots, beans 2 to 4
     * go into the popup, and slot 2 becomes "more". Overflow needs count of at least 1, since the
     * copy length is count - 1.
     */
    public void setActionsWithLimit(int count, final ActionIconBeen... beans) {
        if (beans.length > count) {
            // The last slot becomes a "more" button that opens the remaining actions in a popup
            final ActionIconBeen[] validBeans = new ActionIconBeen[count];
            System.arraycopy(beans, 0, validBeans, 0, count - 1);
            final ArrayList<ActionIconBeen> list = new ArrayList<ActionIconBeen>();
            // The subList is copied into list, so the popup shows the beans as they were at this
            // call.
            List<ActionIconBeen> invalidBeans = Arrays.asList(beans).subList(count - 1, beans.length);
            list.addAll(invalidBeans);
            validBeans[count - 1] = new ActionIconBeen(R.drawable.actionbar_more, getActionId(Action.more), Action.more, getResources().getString(R.string.more), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Ignored while a popup is open, so repeated taps do not stack popups.
                    if (popupWindow == null) {
                        showPopupMenu(getContext(), v, list);
                    }
                }
            });
            updateIcons(validBeans);
        } else {
            updateIcons(beans);
        }
    }

    /**
     * Rebinds each slot whose current bean has the same action. Overflow beans in the popup are
     * not touched, visibility is unchanged, and a null action does nothing.
     */
    public void updateAction(ActionIconBeen bean) {
        if (bean.action != null) {
            for (ActionBarIcon icon : iconViews) {
                ActionIconBeen beans = icon.getActionIconBeen();
                if (beans != null && bean.action.equals(beans.action)) {
                    icon.bindBean(bean);
                    if (bean.clickListener != null) {
                        icon.setOnClickListener(bean.clickListener);
                    } else {
                        icon.setOnClickListener(new BeenActionsListener(this,bean));
                    }
                }
            }
        }
    }

    public void setOnActionIconClickListener(OnActionIconClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setActions(ActionIconBeen... beans) {
        setActionsWithLimit(3, beans);
    }


}
