/*
 * Supplies the common user fields sent with requests, read from the UserInfo that SDKPreference
 * stores. getQueryString formats them for GET URLs, and getParamMap returns them for form and
 * multipart bodies. Both add version 3, comment_version 2 and priority_params, and both skip empty
 * appid, email, device_token, name and phone.
 */
package com.cyvelix.internet;

import android.content.Context;
import android.text.TextUtils;

import com.cyvelix.init.UserInfo;
import com.cyvelix.init.VerifyPriorityType;
import com.cyvelix.utils.SDKPreference;

import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public class HttpRequestParams {

	public static String getQueryString(Context context) {
		StringBuilder paramsStr = new StringBuilder();
		UserInfo info= SDKPreference.getUserInfo(context);
		if (!TextUtils.isEmpty(info.getAppId())){
			paramsStr.append("appid=" + info.getAppId());
		}
		if (!TextUtils.isEmpty(info.getEmail())) {
			// Phone is appended raw, while email and name are URL-encoded.
			paramsStr.append("&email=" + URLEncoder.encode(info.getEmail()));
		}
		if (!TextUtils.isEmpty(info.getDeviceToken())) {
			paramsStr.append("&device_token=" + info.getDeviceToken());
		}
		if (!TextUtils.isEmpty(info.getPhone())) {
			paramsStr.append("&phone=" + info.getPhone());
		}
		paramsStr.append("&version=3");
		paramsStr.append("&comment_version=2");
		if (!TextUtils.isEmpty(info.getName())) {
			paramsStr.append("&name=" + URLEncoder.encode(info.getName()));
		}
		// priority_params is 2 only for VerifyPriorityTypePhone; a null or any other type gives 1.
		// getParamMap applies the same rule.
		if (info.getVerifyPriorityType() != null && info.getVerifyPriorityType() == VerifyPriorityType.VerifyPriorityTypePhone) {
			paramsStr.append("&priority_params=2");
		} else {
			paramsStr.append("&priority_params=1");
		}
		return paramsStr.toString();
	}
	/**
	 * 获取请求所需要的参数
	 */
	public static Map<String, String> getParamMap(Context context) {
		
		// TreeMap keeps the keys in sorted order. The values are not URL-encoded here; FormBody
		// encodes them when the form is built.
		Map<String, String> map = new TreeMap<String, String>();
		UserInfo info= SDKPreference.getUserInfo(context);
		
		if (!TextUtils.isEmpty(info.getAppId())){
			map.put("appid", info.getAppId());
		}
		if (!TextUtils.isEmpty(info.getEmail())) {
			map.put("email", info.getEmail());
		}
		if (!TextUtils.isEmpty(info.getDeviceToken())) {
			map.put("device_token", info.getDeviceToken());
		}
		
		if (!TextUtils.isEmpty(info.getName())) {
			map.put("name", info.getName());
		}
		if (!TextUtils.isEmpty(info.getPhone())) {
			map.put("phone", info.getPhone());
		}
		map.put("version", String.valueOf(3));
		map.put("comment_version", String.valueOf(2));
		if (info.verifyPriorityType != null && info.getVerifyPriorityType() == VerifyPriorityType.VerifyPriorityTypePhone) {
			map.put("priority_params", String.valueOf(2));
		} else {
			map.put("priority_params", String.valueOf(1));
		}
		return map;
	}
}
