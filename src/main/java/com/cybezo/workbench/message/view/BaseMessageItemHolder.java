package com.cybezo.workbench.message.view;

import adapterdelegates.ListDividerItemDecoration.DividerOperateInterface;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.baseutils.TimeUtils;
import com.cybezo.config.ScreenParams;
import com.cybezo.model.message.Message;
import com.cybezo.pousheng.R;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.SystemHelper;
import com.cybezo.view.SwipeMenuLayout;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

/**
 * Recycler view holder for one message row; subclasses supply icon, title and description text
 * from a sub-message of type T.
 */
public abstract class BaseMessageItemHolder<T> extends RecyclerView.ViewHolder implements DividerOperateInterface {
    private Context context;
    @ViewBind(viewId = R.id.swipe_menu_layout)
    private SwipeMenuLayout swipeMenuLayout;
    @ViewBind(viewId = R.id.icon)
    private ImageView iconView;
    @ViewBind(viewId = R.id.title)
    private TextView titleView;
    @ViewBind(viewId = R.id.datetime)
    private TextView datetimeView;
    @ViewBind(viewId = R.id.desc_name)
    private TextView descNameView;
    @ViewBind(viewId = R.id.desc_info)
    private TextView descInfoView;
    @ViewBind(viewId = R.id.btn_mark_as_read)
    private View markAsReadButton;
    @ViewBind(viewId = R.id.btn_delete)
    private View deleteButton;
    @ViewBind(viewId = R.id.unread_count_text)
    private TextView unreadCountView;
    @ViewBind(viewId = R.id.unread_tip)
    private View unreadTipView;
    private Drawable tipDrawable;

    public BaseMessageItemHolder(Context context, ViewGroup parent) {
        // The row layout is inflated without attaching, as RecyclerView requires; the fields below
        // are then filled by ViewBinder from their ViewBind ids.
        super(LayoutInflater.from(context).inflate(R.layout.message_item_v2, parent, false));
        this.context = context;
        ViewBinder.injectViews(this, this.itemView);
    }

    public void closeSwipeMenu() {
        swipeMenuLayout.close();
    }

    @Override
    public Drawable getDividerDrawable(int position) {
        // Returns whatever drawable the last bindMessage call stored, so the divider follows the
        // bound row and ignores position.
        return tipDrawable;
    }

    public void setButtonListeners(View.OnClickListener onDeleteListener, View.OnClickListener onMarkAsReadListener) {
        this.markAsReadButton.setOnClickListener(onMarkAsReadListener);
        this.deleteButton.setOnClickListener(onDeleteListener);
    }

    protected abstract int resolveIconResId(Message message, T subMessageBundle);

    protected abstract CharSequence getTitleText(Message message, T subMessageBundle);

    protected abstract CharSequence getSubtitleText(Message message, T subMessageBundle);

    protected abstract CharSequence getDescriptionText(Message message, T subMessageBundle);

    /**
     * Binds a message row; the mark-as-read button shows only when the unread count is above zero.
     */
    public void bindMessage(Message message, Drawable drawable) {
        this.tipDrawable = drawable;
        markAsReadButton.setVisibility(message.getUnread_count() > 0 ? View.VISIBLE : View.GONE);
        T subMessageBundle = null;
        try {
            // An unchecked cast cannot fail here; a mismatched type only surfaces later inside the
            // subclass getters.
            subMessageBundle = (T) message.getMost_recent_message();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == subMessageBundle) {
            AppDebug.logDebug("BaseMessageItemHolder", "此处转换子消息失败");
            // Returning here leaves title, time, descriptions and badges showing the previous
            // recycled row's values.
            return;
        }
        titleView.setText(getTitleText(message, subMessageBundle));
        datetimeView.setText(TimeUtils.formatRelativeTime(context.getResources(), message.getModified_at()));

        final CharSequence descName = getSubtitleText(message, subMessageBundle);
        // Empty or null text hides the view so it takes no space.
        if (TextUtils.isEmpty(descName)) {
            descNameView.setVisibility(View.GONE);
        } else {
            descNameView.setVisibility(View.VISIBLE);
            descNameView.setText(descName);
        }

        final CharSequence descInfo = getDescriptionText(message, subMessageBundle);
        if (TextUtils.isEmpty(descInfo)) {
            descInfoView.setVisibility(View.GONE);
        } else {
            descInfoView.setVisibility(View.VISIBLE);
            descInfoView.setText(descInfo);
        }
        // Description name is capped at half of screen width minus 82dp, e.g. a 1080px screen at
        // 3x density gives (1080 - 246) / 2 = 417px.
        int availableWidth = (ScreenParams.screenWidth - SystemHelper.dpToPx(context, 82.0F)) / 2;
        descNameView.setMaxWidth(availableWidth);

        iconView.setImageResource(resolveIconResId(message, subMessageBundle));
        if (message.getUnread_count() > 0) {
            if (showUnreadCount()) {
                unreadCountView.setVisibility(View.VISIBLE);
                // Counts above 99 display as 99.
                unreadCountView.setText(String.valueOf(message.getUnread_count() > 99 ? 99 : message.getUnread_count()));
                unreadTipView.setVisibility(View.GONE);
            } else {
                unreadCountView.setVisibility(View.GONE);
                unreadTipView.setVisibility(View.VISIBLE);
            }
        } else {
            unreadCountView.setVisibility(View.GONE);
            unreadTipView.setVisibility(View.GONE);
        }
    }

    /**
     * Subclasses return false to show a plain unread dot instead of a number.
     */
    protected boolean showUnreadCount() {
        return true;
    }
}
