/*
 * Entry point for the host app. init stores the user's identity and starts the login request, the
 * start methods open the feedback, chat and help-center screens, and the other methods forward to
 * NetCloud or HttpRequestManager. Every screen launcher follows one rule: the screen opens only
 * when SDKPreference records a successful login, and otherwise a dialog shows the stored failure
 * text. init must therefore run, and its login must succeed, before any screen can open.
 * releaseResource drops the shared HTTP client, which is rebuilt on the next request.
 */
package com.cyvelix.init;

import android.content.Context;
import android.content.Intent;

import com.valvavia.cyvelix.FeedBackActivity;
import com.valvavia.cyvelix.HelpCenterActivity;
import com.valvavia.cyvelix.HelpCenterTypeActivity;
import com.valvavia.cyvelix.HelpCenterTypeChildActivity;
import com.valvavia.cyvelix.ZaldaRixActivity;
import com.valvavia.cyvelix.LookFeedBackActivity;
import com.cyvelix.api.CallBack;
import com.cyvelix.api.FieldCallBack;
import com.cyvelix.db.IMSQLManager;
import com.cyvelix.internet.HttpRequestManager;
import com.cyvelix.internet.NetCloud;
import com.cyvelix.utils.SDKPreference;
import com.cyvelix.view.ChatDialog;

public enum CYVELIXConfig {

	/**
	 * The single enum constant means every caller shares one instance that holds no state.
	 */
	INSTANCE;

	/**
	 * 初始化SDK，保存用户信息
	 */
	public void init(Context mContext, UserInfo mParams, CallBack callBack) {
		// Clearing comes before saving so the new UserInfo is not wiped. Both happen before login,
		// so later requests use the new identity, because HttpRequestParams reads the common
		// fields back from SDKPreference.
		SDKPreference.clear2(mContext);
		SDKPreference.saveUserInfo(mParams, mContext);
		IMSQLManager.closeInstance(mContext);
		 // Login sends the values passed in here, not the stored copy, and its outcome reaches
		 // callBack.
		 NetCloud.login(mContext, callBack, mParams.getEmail(), mParams.getPhone(), mParams.getAppId(), mParams.getHelpAddress());
	}
	
	/**
	 * 开启意见反馈页面
	 */
	public void startFeedBackActivity(Context context){
		Intent intent = new Intent(context, FeedBackActivity.class);
		// This is the gate every launcher shares. Without a recorded login success, the Intent is
		// built but never started, and the user sees the failure message from the last login
		// instead.
		if (SDKPreference.isLoginSuccess(context)) {
			context.startActivity(intent);
		} else {
			ChatDialog	mChatDialog = new ChatDialog(context);
			mChatDialog.setTitle("温馨提示").setMessage(SDKPreference.getFailureInfo(context)).setRightButton("确定", null).show();
		}
	}
	/**
	 * 开启意见反馈历史列表
	 */
	public void startFeedBackListActivity(Context context){
		Intent intent = new Intent(context, LookFeedBackActivity.class);
		if (SDKPreference.isLoginSuccess(context)) {
			context.startActivity(intent);
		} else {
			ChatDialog	mChatDialog = new ChatDialog(context);
			mChatDialog.setTitle("温馨提示").setMessage(SDKPreference.getFailureInfo(context)).setRightButton("确定", null).show();
		}
	}
	/**
	 * 开启KF5聊天页面
	 */
	public void startZaldaRixActivity(Context context){
		Intent intent = new Intent(context, ZaldaRixActivity.class);
		if (SDKPreference.isLoginSuccess(context)) {
			context.startActivity(intent);
		} else {
			ChatDialog	mChatDialog = new ChatDialog(context);
			mChatDialog.setTitle("温馨提示").setMessage(SDKPreference.getFailureInfo(context)).setRightButton("确定", null).show();
		}
	}
	
	/**
	 * 获取未读消息数
	 */
	public void getIMUnReadMessageCount(Context context, CallBack callBack){
		NetCloud.getChatMessages(context, callBack);
	}
	/**
	 * 获取自定义字段
	 */
	public void getCustomField(Context context, FieldCallBack callBack) {
		NetCloud.getTicketFields(context, callBack);
	}
	
	/**
	 * 开启帮助中心页面
	 */
	public void startHelpCenterActivity(Context context, int centerType) {
		Intent intent = new Intent();
		// Types 0 and 1 both open HelpCenterActivity, 2 opens HelpCenterTypeActivity and 3 opens
		// HelpCenterTypeChildActivity. Any other value leaves the Intent with no target class.
		switch (centerType) {
		case 0:
			intent.setClass(context, HelpCenterActivity.class);
			break;
		case 1:
			intent.setClass(context, HelpCenterActivity.class);
			break;
		case 2:
			intent.setClass(context, HelpCenterTypeActivity.class);

			break;
		case 3:
			intent.setClass(context, HelpCenterTypeChildActivity.class);
			
			break;
		}
		if (SDKPreference.isLoginSuccess(context)) {
			context.startActivity(intent);
		} else {
			ChatDialog	mChatDialog = new ChatDialog(context);
			mChatDialog.setTitle("温馨提示").setMessage(SDKPreference.getFailureInfo(context)).setRightButton("确定", null).show();
		}
	}

	/**
	 * 保存推送token
	 */
	public void savePushToken(Context context, CallBack callBack) {
		// NetCloud.getSettings posts to push_token/save (NewSDKInterface.getSettingsUrl).
		NetCloud.getSettings(context, callBack);
	}

	/**
	 * 删除推送token
	 */
	public void deletePushToken(Context context, CallBack mCallBack) {
		// NetCloud.getFieldList posts to push_token/delete (NewSDKInterface.getFieldListUrl).
		NetCloud.getFieldList(context, mCallBack);
	}
	/**
	 * 释放网络请求资源
	 */
	public void releaseResource(){
		// This nulls the shared client and singleton, so the next HttpRequestManager.getInstance
		// call builds a fresh client with that call's Context.
		HttpRequestManager.reset();
	}

}
