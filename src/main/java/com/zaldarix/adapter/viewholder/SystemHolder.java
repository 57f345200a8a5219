/*
 * Binds a system-notice chat row by showing its text and deciding whether the timestamp header
 * above it is visible. The first row always shows a time, and later rows show one only when the
 * gap to the previous message's created value exceeds 120.
 */
package com.zaldarix.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.zaldarix.model.IMMessage;
import com.cyvelix.base.BaseHolder;
import com.cyvelix.utils.Utils;

public final class SystemHolder extends BaseHolder{

	private TextView messageText;
	private TextView dateText;

	public SystemHolder(View view){
		super(view.getContext());
		messageText = (TextView) findViewByName(view,"kf5_message_item_system");
		dateText = (TextView) findViewByName(view, "kf5_tvDate");
		view.setTag(this);
	}

	public void bind(final IMMessage message,int position,IMMessage lastMessage) {
		try {
			messageText.setText(message.getMessage());
			if (position == 0){
				// A created value below 1 is treated as unset, so the current time is shown
				// instead.
				if(message.getCreated()<1){
					dateText.setText(Utils.formatTime(System.currentTimeMillis()));
				}else{
					dateText.setText(Utils.formatTime(message.getCreated()));
				}
				dateText.setVisibility(View.VISIBLE);
			} else if (lastMessage != null && message.getCreated()-lastMessage.getCreated()>120) {
				dateText.setText(Utils.formatTime(message.getCreated()));
				dateText.setVisibility(View.VISIBLE);
			} else{
				dateText.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
