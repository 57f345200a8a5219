/*
 * Binds one collaboration-invitation row: the title, the relative time, an unread dot, the
 * invitation text, an optional personal message and an open-or-join label. Views are looked up
 * once in the constructor and refilled by bindItem for each adapter position, while the adapter
 * attaches the click listeners. It also supplies the activity's shared drawable to the list
 * divider decoration.
 */
package com.cybezo.collab;

import adapterdelegates.ListDividerItemDecoration;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.baseutils.TimeUtils;
import com.cybezo.model.message.Message.CollabItemBundle;
import com.cybezo.pousheng.R;
import com.cybezo.utils.SystemHelper;
import com.cybezo.widget.utils.ViewUtils;

class CollabMsgItemHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
    private Context context;
    private View itemView;
    private ImageView iconView;
    private TextView titleView;
    private TextView timeView;
    private TextView infoView;
    final CollabMessageListActivity activity;
    private ImageView redPointView;
    ImageView editView;
    private ImageView operatorIconView;
    private TextView operatorView;
    private TextView messageView;

    public CollabMsgItemHolder(CollabMessageListActivity activity, Context context, View itemView) {
        super(itemView);
        this.activity=activity;
        this.context = context;
        this.itemView = itemView;
        iconView = (ImageView) itemView.findViewById(R.id.iv_item_icon);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        timeView = (TextView) itemView.findViewById(R.id.tv_modified_time);
        infoView = (TextView) itemView.findViewById(R.id.tv_collab_info);
        messageView=(TextView)itemView.findViewById(R.id.tv_collab_msg);
        editView = (ImageView) itemView.findViewById(R.id.iv_edit);
        operatorIconView = (ImageView) itemView.findViewById(R.id.iv_operator);
        redPointView= (ImageView)itemView.findViewById(R.id.iv_red_point);
        operatorView=(TextView)itemView.findViewById(R.id.tv_operator);

        // The icon is the same for every row, so it is set once here rather than in bindItem.
        iconView.setImageResource(R.drawable.vector_message_collaboration);
        // Grows the edit button's touch area by 20 dp on each side, converted to pixels, so the
        // small icon is easier to hit.
        int touchAreaSize = SystemHelper.dpToPx(context, 20f);
        ViewUtils.expandTouchArea(editView, touchAreaSize, touchAreaSize, touchAreaSize, touchAreaSize);

    }
    @Override
    public Drawable getDividerDrawable(int viewType) {
        // viewType is ignored; every row uses the activity's single divider drawable.
        return activity.dividerDrawable;
    }

    public void setItemClickListener(View.OnClickListener clickListener) {
        itemView.setOnClickListener(clickListener);
    }

    public void bindItem(CollabItemBundle item) {
        titleView.setText(item.item_name);
        timeView.setText(TimeUtils.formatRelativeTime(context.getResources(),item.created).trim());
        // The red dot shows when has_read is zero or below and hides for any positive value.
        if(item.has_read>0)
            redPointView.setVisibility(View.GONE);
        else
            redPointView.setVisibility(View.VISIBLE);
        // Sender origin is checked in the order personal, external enterprise, then other, so an
        // item flagged as both personal and external is treated as personal. Within each branch,
        // collab_type "group" and "department" name the invited group, and any other value,
        // including null, gives the direct-invitation text.
        if(item.is_from_personal_user){
            // Personal senders get a fixed full-width-bracketed suffix after their name in all
            // three texts.
            if("group".equals(item.collab_type))
                infoView.setText(activity.getString(R.string.someone_invite_group_to_collab,item.sender_name+"（个人用户）",item.group_name));
            else if("department".equals(item.collab_type))
                infoView.setText(activity.getString(R.string.someone_invite_department_to_collab,item.sender_name+"（个人用户）",item.group_name));
            else
                infoView.setText(activity.getString(R.string.someone_invite_you_to_collab,item.sender_name+"（个人用户）"));
        }else if(item.is_from_external_enterprise){
            // External senders are tagged with their enterprise name only in the direct-invitation
            // text; the group and department texts use the bare sender name.
            if("group".equals(item.collab_type))
                infoView.setText(activity.getString(R.string.someone_invite_group_to_collab,item.sender_name,item.group_name));
            else if("department".equals(item.collab_type))
                infoView.setText(activity.getString(R.string.someone_invite_department_to_collab,item.sender_name,item.group_name));
            else
                infoView.setText(activity.getString(R.string.someone_invite_you_to_collab,item.sender_name+"（["+item.inviter_enterprise_name+"]）"));
        }else{
            if("group".equals(item.collab_type))
                infoView.setText(activity.getString(R.string.someone_invite_group_to_collab,item.sender_name,item.group_name));
            else if("department".equals(item.collab_type))
                infoView.setText(activity.getString(R.string.someone_invite_department_to_collab,item.sender_name,item.group_name));
            else
                infoView.setText(activity.getString(R.string.someone_invite_you_to_collab,item.sender_name));
        }
        // Shown only for a non-empty invitation message. Null or an empty string hides the view,
        // which matters because holders are reused across rows.
        if(!TextUtils.isEmpty(item.invitation_message)){
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(item.invitation_message);
        }else
            messageView.setVisibility(View.GONE);

        // Uses the same accepted test as the adapter's row click, so the label matches what a tap
        // does.
        if(item.accepted>0){
            operatorIconView.setImageResource(R.drawable.vector_view_folder);
            operatorView.setText(activity.getString(R.string.open_folder));
        }else {
            operatorIconView.setImageResource(R.drawable.vector_add_collaboration);
            operatorView.setText(activity.getString(R.string.join_collab));
        }
    }
}
