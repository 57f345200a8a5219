/*
 * Wraps a server or local error in an ErrorMsg that holds a status code, an error name and an
 * optional message. The error name is mapped to the NetExcep enum, and names the enum lacks fall
 * back to exception_not_found. Text for display comes from a static name-to-message map filled by
 * initExceptionMessage, with three overrides: a message marked custom wins, enterprise_expired
 * uses the server's own message, and an empty result falls back to the map entry for
 * exception_not_found.
 */
package com.cybezo.network;

import android.text.TextUtils;

import com.cybezo.json.JSON;
import com.cybezo.utils.AppDebug;

import java.io.Serializable;
import java.util.HashMap;

public class NetworkException extends Exception implements Serializable
{

    public static final String TAG = "NetworkException";

    private final ErrorMsg errorMsg;
    /**
     * Shared by all instances and keyed by NetExcep name; lookups before initExceptionMessage
     * return null.
     */
    private static final HashMap<String, String> messageMap = new HashMap<>();

    /**
     * Defaults to exception_local_unknown, with status_code 0 and no message.
     */
    public NetworkException()
    {
        this(NetworkException.NetExcep.exception_local_unknown);
    }

    public NetworkException(NetExcep type)
    {
        super();
        this.errorMsg = new ErrorMsg(type);
    }

    /**
     * The message is marked custom, so getMessage returns it as given; only when it is null or
     * empty does the exception_not_found text replace it.
     */
    public NetworkException(NetExcep type, String message)
    {
        super();
        this.errorMsg = new ErrorMsg(type);
        errorMsg.setMessage(message, true);
    }

    /**
     * The string is parsed as a JSON error body into ErrorMsg and also becomes the Throwable
     * message, though the overridden getMessage reads ErrorMsg instead.
     */
    public NetworkException(String string)
    {
        super(string);
        this.errorMsg = JSON.fromJson(string, NetworkException.ErrorMsg.class);
        AppDebug.logDebug(TAG, " ======>>>>>> exception: status_code " + errorMsg.status_code + " error " + errorMsg.error);
    }

    public NetworkException(String message, Throwable cause)
    {
        super(message, cause);
        this.errorMsg = JSON.fromJson(message, NetworkException.ErrorMsg.class);
    }

    /**
     * A null type gives an empty string, while a type missing from the map gives null;
     * ErrorMsg.getMessage treats both as empty.
     */
    private static String lookupMessage(NetExcep type)
    {
        return type != null ? messageMap.get(type.name()) : "";
    }

    /**
     * enterprise_expired is the one type whose text comes from the server message rather than from
     * the map.
     */
    static String resolveMessage(ErrorMsg errorMsg)
    {
        NetExcep type = errorMsg.getExceptionType();
        return NetExcep.enterprise_expired.equals(type) ? errorMsg.message : lookupMessage(type);
    }

    /**
     * A null or empty map is ignored and the previous messages stay; otherwise the whole map is
     * replaced, not merged.
     */
    public static void initExceptionMessage(HashMap<String, String> newMessageMap)
    {
        if (newMessageMap != null && newMessageMap.size() > 0)
        {
            messageMap.clear();
            messageMap.putAll(newMessageMap);
        }
    }

    public NetExcep getExceptionType()
    {
        return errorMsg.getExceptionType();
    }

    /**
     * Example: error "share_link_expired" with no custom message looks that name up in the map; if
     * it is absent the server message is used; if that is empty too, the map's exception_not_found
     * text is returned, which may itself be null.
     */
    @Override
    public String getMessage()
    {
        String message = errorMsg.getMessage();
        if (TextUtils.isEmpty(message)) message = lookupMessage(NetExcep.exception_not_found);
        return message;
    }

    public int getStatusCode()
    {
        return errorMsg.status_code;
    }

    public void setMessage(String message)
    {
        errorMsg.setMessage(message, true);
    }

    /**
     * Status 404 with message "Not found" prints "404 Not found"; constructors that take only a
     * type leave the status at 0.
     */
    @Override
    public String toString()
    {
        return getStatusCode() + " " + getMessage();
    }

    /**
     * Constants are matched to the error string by valueOf, so each must equal it exactly, case
     * included; exception_local_unknown is the default type and exception_not_found covers
     * unmatched names and the empty-message fallback.
     */
    public enum NetExcep
    {
        department_not_found,
        service_not_found,
        invalid_login_info,
        invalid_request_data,
        invalid_refresh_token,
        resource_not_found,
        resource_access_denied,
        register_device_token_denied,
        service_error,
        refresh_auth_token_denied,
        bad_api_resource,
        bad_api_resource_action,
        bad_resource_id,
        authentication_failed,
        auth_token_expired,
        bad_api_query_param,
        failed_to_process_request,
        user_input_validation_error,
        item_name_conflicted,
        action_permission_denied,
        nothing_to_update,
        action_validation_error,
        share_link_alias_exists,
        share_link_invalid_due_time,
        comment_invalid_mentioned_users,
        user_profile_pic_upload_failure,
        user_profile_pic_invalid_type,
        commend_invalid_voice_data,
        preview_not_supported,
        review_name_too_long,
        item_parent_missing,
        share_link_not_found,
        share_link_expired,

        share_link_invalid_password,
        share_link_password_required,
        share_link_access_denied,
        collab_invitation_already_answered,
        invalid_share_link_verification_code,
        user_not_found,
        user_not_active,
        exception_unknow,// 未知异常
        exception_upload_access_denied,
        email_not_verified,
        exception_know_host,
        exception_parse_json,
        refresh_token_error,// token刷新错误
        invalid_item_info,
        share_link_item_not_found,
        share_link_access_denied_in_other_company,
        share_link_not_found_from_item,
        upload_wify_only,
        enterprise_expired,
        collab_operation_denied,
        failed_to_fetch_unused_demo_user,
        cannot_invite_item_owner,
        demo_user_login_disallowed_from_normal_login,
        invalid_demo_account,
        demo_aentication_failed,
        demo_need_gegister,
        generate_timeout,
        upload_file_has_error,
        invalid_email,//邮箱不合法
        user_email_not_empty,
        user_password_not_empty,
        user_registered,
        registered_as_personal_user,
        enterprise_seats_used_up,
        invite_link_not_exist,
        user_already_deleted,
        invalid_password,
        invalid_user_name,
        incorrect_mobile_number,
        invalid_enterprise_name,
        exceed_receiver_space_limit,
        enterprise_has_been_frozen,
        account_not_exist,
        enterprise_external_collab_used_up,
        file_locked,
        api_version_notsupport,
        special_service_error,
        file_not_deleted,
        nomore_free_space,
        cannot_delete_union_admin,
        cannot_delete_department_director,
        cannot_delete_admin,
        item_not_deleted,
        folder_not_deleted,
        copy_to_itself,
        copy_to_subfolders,
        move_item_out_of_collab_boundary,
        items_belong_to_different_folders,
        cross_storage_copy_move_is_forbidden,
        copy_many_items_in_diff_enterprises,
        move_not_allowed_between_two_enterprises,
        exceed_user_space_limit,
        exceed_enterprise_space_limit,
        exceed_collab_user_space_limit,
        exceed_collab_enterprise_space_limit,
        not_support,
        empty,
        extension_not_correct,
        too_large,
        unknown,
        repretation_need_long_times ,
        not_up_to_date,
        special_file_format_download_not_allowed,
        action_not_allowed_between_multi_enterprises,
        cannot_add_more_frequently_used_user,
        need_to_open_two_step_verification,
        force_to_open_two_step_verification,
        cannot_invite_more_external_collab,
        cannot_invite_more_collab,
        share_is_disabled,
        share_link_not_found_or_deleted,
        media_not_support,

        server_error,
        real_name_authentication_not_completed,
        invalid_identity_card_number,
        only_admin_user_can_verify_identity,
        same_identity_card_number_verify_too_many_users,
        identity_verify_too_many_times,
        already_verified_successfully,
        invalid_identity_card_number_from_service_provider,
        inconsistent_identity_card_number_and_name,
        inconsistent_identity_card_number_and_image,
        invalid_identity_image,
        service_provider_fatal_error,

        external_item_parent_missing,
        restore_folder_without_permission,
        restore_folder_space_limit,
        restore_enterprise_space_limit,


        exception_local_unknown,//  本地未知异常
        exception_not_found//未找到code，未处理的异常
    }

    /**
     * Filled by JSON.fromJson in the String constructors; status_code defaults to 0 and error
     * always holds a NetExcep name when built locally.
     */
    public static class ErrorMsg implements Serializable
    {
        String message;
        /**
         * When true, getMessage returns message unchanged and skips the map; only the two-argument
         * setMessage changes it.
         */
        private boolean hasCustomMessage;
        public int status_code = 0;
        public String error;

        public ErrorMsg()
        {
            this.error = NetExcep.exception_local_unknown.name();
        }

        public ErrorMsg(NetExcep type)
        {
            this.error = type.name();
        }

        public NetExcep getExceptionType()
        {
            NetExcep type;
            try
            {
                // valueOf is case-sensitive, so any name not in the enum logs its stack trace and
                // becomes exception_not_found.
                type = NetExcep.valueOf(error);
            } catch (IllegalArgumentException e)
            {
                e.printStackTrace();
                type = NetExcep.exception_not_found;
            }
            return type;
        }

        public String getMessage()
        {

            String result;
            if (hasCustomMessage)
            {
                result = message;
            } else
            {
                // Without the custom flag the map text wins, and the server message is used only
                // when the map has none.
                result = resolveMessage(this);
                if (TextUtils.isEmpty(result)) result = message;
            }
            return result;
        }

        /**
         * Leaves hasCustomMessage as it was, so a map entry can still take precedence over this
         * text.
         */
        public void setMessage(String message)
        {
            this.message = message;
        }

        public void setMessage(String message, boolean hasCustomMessage)
        {
            this.message = message;
            this.hasCustomMessage = hasCustomMessage;
        }
    }
}
