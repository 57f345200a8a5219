/*
 * Makes one link inside a text view act on its target when tapped, choosing the action from the
 * link's text. The literal "get_agent" posts a socket message on the default EventBus. A web
 * address opens in an app that handles ACTION_VIEW. An email address asks for confirmation in a
 * ChatDialog before sending. Anything else is opened as an id in the help center details screen.
 * CustomTextView.applyLinks builds these spans over the links it finds in HTML and through
 * Linkify.
 */
package com.cyvelix.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import com.valvavia.cyvelix.HelpCenterTypeDetailsActivity;
import com.zaldarix.model.SocketConnectMessage;
import com.cyvelix.view.ChatDialog;
import com.cyvelix.view.ChatDialog.onClickListener;

import org.greenrobot.eventbus.EventBus;

public class AIURLSpan extends ClickableSpan {

	String url;
	Context context;
    /**
     * Created on the first "get_agent" tap and reused on later taps of the same span, so each tap
     * posts the same object with status 2800.
     */
    private SocketConnectMessage connectMessage;
	AIURLSpan(String url, Context context) {
		this.url = url;
		this.context = context;
	}
	
	@Override
	public void onClick(View widget) {
		try{
			if(TextUtils.equals("get_agent", url)){
				if(connectMessage==null){
					connectMessage = new SocketConnectMessage();
				}
				connectMessage.setStatus(2800);
				EventBus.getDefault().post(connectMessage);
			}else if(Patterns.WEB_URL.matcher(url).matches()){
				Intent intent=new Intent();
				Uri uri=Uri.parse(url);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(uri);
				// Utils.canResolve is asked first, so a missing handler ends in a toast instead of
				// reaching startActivity.
				boolean canResolve = Utils.canResolve(context, intent);
				if(canResolve)
					context.startActivity(intent);
				else
					Toast.makeText(context, "未找到可用程序", Toast.LENGTH_SHORT).show();
			}else if(Patterns.EMAIL_ADDRESS.matcher(url).matches()){
				new ChatDialog(context).setTitle("温馨提示").setMessage("是否发送邮件?")
					.setLeftButton("取消", null)
					.setRightButton("确认", new onClickListener() {
						@Override
						public void onClick(ChatDialog dialog) {
							dialog.dismiss();
							Intent intent = new Intent(android.content.Intent.ACTION_SEND);
							// The URL is the bare address matched by the email pattern, passed as
							// the recipient extra.
							intent.putExtra(Intent.EXTRA_EMAIL, new String[]{url});
							intent.setType("plain/text");
							boolean canResolve = Utils.canResolve(context, intent);
							if(canResolve)
								context.startActivity(intent);
							else
								Toast.makeText(context, "未找到可用程序", Toast.LENGTH_SHORT).show();
						}
					}).show();
			}else {
                Intent intent = new Intent(context, HelpCenterTypeDetailsActivity.class);
                intent.putExtra("id", url);
                context.startActivity(intent);
            }
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// Keeps the theme's link color but removes the underline that ClickableSpan draws by
		// default.
		ds.setColor(ds.linkColor);
		ds.setUnderlineText(false);
	}

}
