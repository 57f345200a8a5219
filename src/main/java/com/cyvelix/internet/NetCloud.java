/*
 * Static entry points that wrap HttpRequestManager calls and relay their results to
 * caller-supplied CallBack or FieldCallBack listeners. Each method gets the manager with
 * getInstance(context) and passes an anonymous HttpRequestCallBack whose onSuccess and onFailure
 * forward to the listener, while onStart stays empty. login and getChatMessages first check the
 * input or the stored user, and may answer the caller without sending any request; login also
 * records the outcome through SDKPreference. getTicketFields is the only method that turns a
 * response into model objects before calling back. A listener may be null, and every call on one
 * is guarded.
 */
package com.cyvelix.internet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.cyvelix.api.CallBack;
import com.cyvelix.api.FieldCallBack;
import com.cyvelix.db.IMSQLManager;
import com.cyvelix.model.IMUser;
import com.cyvelix.model.TicketField;
import com.cyvelix.model.service.EntityBuilder;
import com.cyvelix.model.service.KFSDKEntityBuilder;
import com.cyvelix.utils.SDKPreference;
import com.cyvelix.utils.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state: every member is static and works only through the Context it is given and
 * SDKPreference storage.
 */
public class NetCloud {

    /**
     * 没有有效用户id时直接返回count为0的结果
     *
     * @param context
     * @param callBack
     */
    public static void getChatMessages(final Context context, final CallBack callBack) {
        // The stored user decides which path runs. With no stored user the method returns without
        // invoking callBack, so the caller gets no answer at all.
        IMUser user = SDKPreference.getUser(context);
        if (user == null) {
            return;
        }
        final int currentUserId = user.getId();
        // An id of zero or below is answered locally with the string {"count":0,"error":0}, and no
        // request is sent. A JSONException while building that string is only printed, and
        // callBack is then not called.
        if (currentUserId <= 0) {
            if (callBack != null) {
                try {
                    JSONObject resultJson = new JSONObject();
                    resultJson.put("count", 0);
                    resultJson.put("error", 0);
                    callBack.onSuccess(resultJson.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return;
        }
        // The user id and the database helper from IMSQLManager go to getChatPage, and the raw
        // response string reaches callBack unchanged.
        HttpRequestManager.getInstance(context).getChatPage(context, currentUserId, IMSQLManager.initHelper(context), new HttpRequestCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) {
                if (callBack != null) {
                    callBack.onSuccess(result);
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                if (callBack != null) {
                    callBack.onFailure(errorMessage);
                }
            }
        });
    }

    /**
     * Checks the inputs in a fixed order (email, phone, appid, helpAddress) and stops at the first
     * failure. It reports that failure through onFailure as a JSON object whose only key is error.
     * An empty email or phone is accepted and skipped, but appid and helpAddress must be
     * non-empty.
     */
    public static void login(final Context context, final CallBack callBack, String email, String phone, String appid, String helpAddress) {
        if (!TextUtils.isEmpty(email)) {
            if (!Utils.isEmail(email)) {
                if (callBack != null) {
                    try {
                        JSONObject errorJson = new JSONObject();
                        errorJson.put("error", "邮箱格式不正确");
                        callBack.onFailure(errorJson.toString());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
        }
        if (!TextUtils.isEmpty(phone)) {
            if (!Utils.isPhone(phone)) {
                if (callBack != null) {
                    try {
                        JSONObject errorJson = new JSONObject();
                        errorJson.put("error", "手机格式不正确");
                        callBack.onFailure(errorJson.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
        }
        if(TextUtils.isEmpty(appid)){
            if(callBack!=null){
                try{
                    JSONObject errorJson = new JSONObject();
                    errorJson.put("error","Appid不能为空");
                    callBack.onFailure(errorJson.toString());

                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            return;
        }
        if(TextUtils.isEmpty(helpAddress)){
            if(callBack!=null){
                try{
                    JSONObject errorJson = new JSONObject();
                    errorJson.put("error","helpAddress不能为空");
                    callBack.onFailure(errorJson.toString());
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            return;
        }
        if(!TextUtils.isEmpty(helpAddress)){
            // helpAddress must be a bare host name; any value starting with "http", with either
            // scheme prefix, is rejected here.
            if(helpAddress.startsWith("http")){
                if(callBack!=null){
                    try{
                        JSONObject errorJson = new JSONObject();
                        errorJson.put("error", "helpAddress格式错误，正确格式为xxxx.kf5.com，无需http");
                        callBack.onFailure(errorJson.toString());
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
                return;
            }
        }
        HttpRequestManager.getInstance(context).getInfo(context, new HttpRequestCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(final String responseString) {
                try {
                    JSONObject json = new JSONObject(responseString);
                    // An error field of 0 counts as success: the login flag is stored as true, and
                    // callBack.onSuccess runs before the user's phone is saved. Any other value
                    // stores the response's message as the failure info and hands the whole
                    // response string to onFailure.
                    if (json.getInt("error") == 0) {
                        SDKPreference.saveLoginSuccess(true, context);
                        if (callBack != null) {
                            callBack.onSuccess(responseString);
                        }
                        if(json.has("user")){
                            Object object = json.get("user");
                            // The phone is saved only when user is a JSON object holding a phone
                            // key; an empty phone is stored as an empty string. If user is absent
                            // or not an object, the saved phone stays as it was.
                            if(object instanceof JSONObject){
                                JSONObject userJson = (JSONObject)object;
                                if(userJson.has("phone")){
                                    String phone = userJson.getString("phone");
                                    if(TextUtils.isEmpty(phone)){
                                        SDKPreference.saveSdkPhone("", context);
                                    }else{
                                        SDKPreference.saveSdkPhone(phone, context);
                                    }
                                }
                            }
                        }
                    } else {
                        SDKPreference.saveFailureInfo(json.getString("message"), context);
                        if (callBack != null) {
                            callBack.onFailure(responseString);
                        }
                    }
                } catch (Exception e) {
                    // An unparsable response, or a missing error or message key, ends here with
                    // only a printed stack trace and no callback. A failure while reading the
                    // phone happens after onSuccess has already run.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                // Transport failures also store their message as failure info before the caller is
                // told.
                SDKPreference.saveFailureInfo(errorMessage, context);
                if (callBack != null) {
                    callBack.onFailure(errorMessage);
                }
            }
        });
    }

    /**
     * 获取自定Field
     *
     * @param context
     * @param ff
     */
    public static void getTicketFields(final Context context, final FieldCallBack ff) {
        // The request goes through getUnreadCount. Its response is read for a ticket_fields array,
        // which KFSDKEntityBuilder turns into the TicketField list delivered to ff.
        HttpRequestManager.getInstance(context).getUnreadCount(context, new HttpRequestCallBack() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Any exception while parsing or building the list is caught below, and ff
                    // then receives neither onSuccess nor onFailure.
                    List<TicketField> ds = KFSDKEntityBuilder.buildTicketFields(EntityBuilder.safeGetJSONArray(jsonObject, "ticket_fields"));
                    if (ff != null) {
                        ff.onSuccess(ds);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                if (ff != null) {
                    ff.onFailure(errorMessage);
                }
            }

            @Override
            public void onStart() {

            }


        });
    }


    @SuppressLint("NewApi")
    public static void getFieldList(final Context context, final CallBack callBack) {
        // Pure relay: the response string reaches callBack unchanged. The annotation only silences
        // lint's API-level check for this method.
        HttpRequestManager.getInstance(context).getFieldList(context, new HttpRequestCallBack() {

            @Override
            public void onSuccess(final String result) {
                if (callBack != null) {
                    callBack.onSuccess(result);
                }
            }

            @Override
            public void onFailure(String errorMessage) {

                if (callBack != null) {
                    callBack.onFailure(errorMessage);
                }
            }

            @Override
            public void onStart() {

            }


        });
    }

    public static void getSettings(final Context context, final CallBack callBack) {
        // Same relay pattern as getFieldList, with the request made through getSettings.
        HttpRequestManager.getInstance(context).getSettings(context, new HttpRequestCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) {
                if (callBack != null) {
                    callBack.onSuccess(result);
                }
            }

            @Override
            public void onFailure(String errorMessage) {

                if (callBack != null) {
                    callBack.onFailure(errorMessage);
                }
            }
        });
    }


}
