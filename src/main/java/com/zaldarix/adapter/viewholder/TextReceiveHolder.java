/*
 * Binds an incoming text chat row with a fixed agent avatar, the message rendered with rich links,
 * a long-press listener and an optional timestamp header. The constructor finds the views by
 * resource name and applies text colour, size and link colour from the chat UI config when one is
 * set. bind then fills these views for each row, using the same timestamp rule as the system row.
 */
package com.zaldarix.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.zaldarix.adapter.listener.MessageTextLongListener;
import com.zaldarix.model.IMMessage;
import com.cyvelix.base.BaseHolder;
import com.cyvelix.config.ChatAdapterUIConfig;
import com.cyvelix.config.CYVELIXActivityUIManager;
import com.cyvelix.utils.CustomTextView;
import com.cyvelix.utils.ImageLoaderManager;
import com.cyvelix.utils.Utils;
import com.cyvelix.view.CircleImageView;
import com.cyvelix.view.RichTextView;

public final class TextReceiveHolder extends BaseHolder{

	private CircleImageView headImage;
	private RichTextView messageText;
	private TextView dateText;
	/**
	 * Fetched once per holder; when null, the layout's own text styling is kept.
	 */
	private ChatAdapterUIConfig uiConfig = CYVELIXActivityUIManager.getChatAdapterUIConfig();
	
	public TextReceiveHolder(View view){
		super(view.getContext());
		headImage = (CircleImageView) findViewByName(view,"kf5_message_item_with_text_head_img");
		messageText = (RichTextView) findViewByName(view,"kf5_message_item_with_text");
		dateText = (TextView) findViewByName(view, "kf5_tvDate");
		view.setTag(this);
		if(uiConfig!=null){
			messageText.setTextColor(uiConfig.getTextColor());
			messageText.setTextSize(uiConfig.getTextSize());
			messageText.setLinkTextColor(uiConfig.getLinkTextColor());
		}
	}


	public void bind(final IMMessage message,int position,IMMessage lastMessage) {
		try {
			ImageLoaderManager.getInstance().displayImage("drawable://" + getDrawableResId("kf5_agent"), headImage);
			// The same config, possibly null, is passed on together with the value 15.
			CustomTextView.applyRichLinks(context, messageText,
					message.getMessage(),uiConfig,15);
			// A new listener bound to this row's position replaces the previous one on each bind.
			messageText.setOnLongClickListener(new MessageTextLongListener(context, position));

			if (position == 0) {
				if(message.getCreated()<1){
					dateText.setText(Utils.formatTime(System.currentTimeMillis()));
				}else{
					dateText.setText(Utils.formatTime(message.getCreated()));
				}
				dateText.setVisibility(View.VISIBLE);
			} else if (lastMessage != null && message.getCreated()-lastMessage.getCreated()>120) {
				dateText.setText(Utils.formatTime(message.getCreated()));
				dateText.setVisibility(View.VISIBLE);
			} else {
				dateText.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
