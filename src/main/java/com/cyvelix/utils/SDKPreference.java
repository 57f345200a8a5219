/*
 * Keeps the chat user, the SDK login settings and a few session values in one private
 * SharedPreferences file, each under a fixed key. Every save opens an editor and commits with
 * apply, which writes to disk in the background. Every read supplies a default, so a key never
 * written returns "", 0, false or a fixed text. saveUser and getUser round-trip an IMUser,
 * saveUserInfo and getUserInfo round-trip a UserInfo, and the small helpers store the user params,
 * queue tag, login flag and failure text.
 */
package com.cyvelix.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cyvelix.init.UserInfo;
import com.cyvelix.init.VerifyPriorityType;
import com.cyvelix.model.IMUser;

public class SDKPreference {
	/**
	 * Writes every IMUser key in one edit; a null from any string getter removes that key, so
	 * getUser then returns "" for it.
	 */
	public static void saveUser(Context context, IMUser user){
		SharedPreferences preferences = getPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("id", user.getId());
		editor.putString("company_id", user.getCompanyId());
		editor.putString("display_name", user.getDisplayName());
		editor.putLong("created", user.getCreated());
		editor.putString("email", user.getEmail());
		editor.putString("notes", user.getNotes());
		editor.putString("phone", user.getPhone());
		editor.putString("vid", user.getVid());
		editor.putString("kf5_user_id", user.getKf5UserId());
		editor.putString("appid", user.getAppid());
		editor.putString("from", user.getFrom());
		editor.putString("metadata", user.getMetadata());
		editor.putString("kchatid", user.getKchatid());
		editor.apply();
	}
	
	public static IMUser getUser(Context context){
		// Fields come back as saveUser stored them, and keys never saved read as "" or 0, so a
		// fresh install yields a user with id 0.
		IMUser user = new IMUser();
		SharedPreferences preferences = getPreferences(context);
		user.setAppid(preferences.getString("appid", ""));
		user.setCompanyId(preferences.getString("company_id", ""));
		user.setCreated(preferences.getLong("created", 0));
		user.setDisplayName(preferences.getString("display_name", ""));
		user.setEmail(preferences.getString("email", ""));
		user.setFrom(preferences.getString("from", ""));
		user.setId(preferences.getInt("id", 0));
		user.setKchatid(preferences.getString("kchatid", ""));
		user.setKf5UserId(preferences.getString("kf5_user_id", ""));
		user.setMetadata(preferences.getString("metadata", ""));
		user.setNotes(preferences.getString("notes", ""));
		user.setPhone(preferences.getString("phone", ""));
		user.setVid(preferences.getString("vid", ""));
		return user;
	}
	
	public static void clear2(Context context){
		// Removes every key in the file, including the saved user, the UserInfo fields and the
		// login flag, not just the IMUser entries.
		getPreferences(context).edit().clear().apply();
	}
	
	private static SharedPreferences getPreferences(Context context){
		// This file name ties together all the readers and writers here, and any other code
		// opening the same name shares these keys.
		SharedPreferences preferences = context.getSharedPreferences("kf5_chat", Context.MODE_PRIVATE);
		return preferences;
	}

	public static void saveUserParams(Context context, String user_params) {
		SharedPreferences preferences = getPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("user_params", user_params);
		editor.apply();
	}

	public static void saveQueue(Context context, String queue_tag,String tag) {
		SharedPreferences preferences = getPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("queue_message", queue_tag);
		// Both values go in one edit, so they are applied together.
		editor.putString("queue_tag", tag);
		editor.apply();
	}

	public static void saveUserInfo(UserInfo info,Context context){
		SharedPreferences preferences = getPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("user_info_app_id",info.getAppId());
		editor.putString("user_info_email",info.getEmail());
		editor.putString("user_info_help_address",info.getHelpAddress());
		editor.putString("user_info_nickname",info.getName());   
		editor.putString("sdk_title",info.getSdkName());
		editor.putString("device_token",info.getDeviceToken());
		// The priority type is stored as its String.valueOf text and compared back as text in
		// getUserInfo.
		editor.putString("priority_params",String.valueOf(info.getVerifyPriorityType()));
		editor.putString("sdk_phone",info.getPhone());
		editor.apply();
	}
	
	public static void saveSdkPhone(String phone, Context context){
		SharedPreferences preferences = getPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("sdk_phone",phone);
		editor.apply();
	}

	/**
	 * Read back by isLoginSuccess, which treats a missing flag as false.
	 */
	public static void saveLoginSuccess(boolean loginSuccess,Context context){
		SharedPreferences preferences = getPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("login_success",loginSuccess);
		editor.apply();
	}

	public static String getUserParams(Context context) {
		SharedPreferences preferences = getPreferences(context);
		String user_params = preferences.getString("user_params", "");
		return user_params;
	}
	
	public static String getQueueTag(Context context){
		SharedPreferences preferences = getPreferences(context);
		String queueTag = preferences.getString("queue_tag", "");
		return queueTag;
	}
	public static void saveFailureInfo(String info,Context context){
		SharedPreferences preferences = getPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("failure_info",info);
		editor.apply();
	}
	
	public static UserInfo getUserInfo(Context context){
		UserInfo userInfo = new UserInfo();
		SharedPreferences preferences = getPreferences(context);
		userInfo.setAppId(preferences.getString("user_info_app_id", ""));
		userInfo.setEmail(preferences.getString("user_info_email", ""));
		userInfo.setHelpAddress(preferences.getString("user_info_help_address", ""));
		// Unlike the other fields, the name defaults to null, so an unsaved name stays null
		// instead of "".
		userInfo.setName(preferences.getString("user_info_nickname", null));
		userInfo.setSdkName(preferences.getString("sdk_title","来自 android sdk 的工单反馈"));
		userInfo.setDeviceToken(preferences.getString("device_token",""));
		userInfo.setPhone(preferences.getString("sdk_phone",""));
		// Only the exact text VerifyPriorityTypePhone selects phone; a missing key or any other
		// text falls back to email.
		if(TextUtils.equals("VerifyPriorityTypePhone",
				preferences.getString("priority_params", ""))){
			userInfo.setVerifyPriorityType(VerifyPriorityType.VerifyPriorityTypePhone);
		}else{
			userInfo.setVerifyPriorityType(VerifyPriorityType.VerifyPriorityTypeEmail);
		}
		return userInfo;
	}
	
	public static boolean isLoginSuccess(Context context){
		SharedPreferences preferences = getPreferences(context);
		boolean loginSuccess = preferences.getBoolean("login_success", false);
		return loginSuccess;
	}
	
	public static String getFailureInfo(Context context){
		SharedPreferences preferences = getPreferences(context);
		// A fixed default message is returned when no failure text has been saved.
		String failureInfo = preferences.getString("failure_info","登录失败");
		return failureInfo;
	}
}
