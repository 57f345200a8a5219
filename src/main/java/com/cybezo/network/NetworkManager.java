/*
 * Wraps every server call in a lazily created singleton bound to the application context. Each
 * public method builds its arguments with params, which drops null values, and sends them through
 * get, post or postUrl. These prefix ServiceConfig's host, send the map as a query or a JSON body,
 * and turn the reply into the requested bean through parse. Callback-style methods wrap that chain
 * in handle, so a failure reaches the callback and the method yields null or false. The auth token
 * lives both in the HTTP stack and in SettingProvider; saveSession, restoreSession,
 * refreshAuthToken and logout keep the two in step, and each that changes the token ends with
 * applyToImageCache.
 */
package com.cybezo.network;

import android.content.Context;
import android.text.TextUtils;

import com.bridemex.ServiceConfig;
import com.cybezo.json.JSON;
import com.cybezo.model.Collaber;
import com.cybezo.model.DataTypes;
import com.cybezo.model.Folder;
import com.cybezo.model.SpaceType;
import com.cybezo.model.UpdateResponse;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.item.JSONItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.restful.BookmarkApi;
import com.cybezo.network.restful.DepartmentApi;
import com.cybezo.network.restful.GroupApi;
import com.cybezo.network.scene.NetParams;
import com.cybezo.utils.SettingProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The app's REST client: one method per server call, all going through the shared OkHttp stack of
 * NetUtils/BaseHttpCall (Auth-Token header, cookie jar, dynamic headers, 5xx retries and token
 * refresh on auth_token_expired). Replies are parsed with gson into DataTypes beans; error bodies
 * {status_code, error, message} become NetworkException. Methods taking an
 * ExceptionHandleCallBack hand the exception to it and return null (or false); the others throw.
 * Paths are under ServiceConfig.getHost() (base url + "api/v1"); the README lists them all.
 */
public class NetworkManager extends NetUtils {

    /** Sent as api_key to the sign-in pages, naming this client to the server. */
    public static String apiKey = "cybezo_android";

    /**
     * Created once by getOrCreateInstance and never reset anywhere in this class.
     */
    private static NetworkManager instance;

    /**
     * Holds the application context when one is available, so this long-lived object does not keep
     * a caller's Activity alive.
     */
    private final Context context;

    private NetworkManager(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that two threads calling at once cannot create two instances. After the
     * first call, the context argument is ignored.
     */
    public static synchronized NetworkManager getOrCreateInstance(Context context) {
        if (instance == null) {
            // Falls back to the given context only when getApplicationContext returns null.
            instance = new NetworkManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /**
     * Null until getOrCreateInstance has run once.
     */
    public static NetworkManager getInstance() {
        return instance;
    }

    // ------------------------------------------------------------------ plumbing

    private interface Call<T> {
        /**
         * Like Callable, but it throws only NetworkException, so the lambdas below can call get
         * and post directly.
         */
        T run() throws NetworkException;
    }

    /**
     * Runs the call; a NetworkException goes to the callback (when there is one) and null is
     * returned.
     */
    private static <T> T handle(ExceptionHandleCallBack cb, Call<T> call) {
        // Only NetworkException is caught; any other exception thrown inside the call escapes to
        // the caller. Because parse never returns null, a null from handle in the methods below
        // means the call failed.
        try {
            return call.run();
        } catch (NetworkException e) {
            // The callback may be null, as unshareLink passes, and then the error is dropped and
            // only the null result remains.
            if (cb != null) {
                cb.handleException(e);
            }
            return null;
        }
    }

    private static String url(String path) {
        // Every path here starts with "/", so a host ending in api/v1 and the path /user/login
        // join into api/v1/user/login.
        return ServiceConfig.getHost() + path;
    }

    /**
     * Reads alternating key/value arguments and keeps only pairs whose value is non-null, so
     * optional arguments vanish from the request. For example, params("a", 1, "b", null, "c")
     * gives {a=1}: b is dropped for its null value, and the lone trailing key c is skipped by the
     * i + 1 bound. Primitive arguments are boxed and so are always sent. A repeated key keeps its
     * last value. A non-String key fails the cast.
     */
    private static Map<String, Object> params(Object... keyValues) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                map.put((String) keyValues[i], keyValues[i + 1]);
            }
        }
        return map;
    }

    private static <T> T parse(String json, Class<T> clz) throws NetworkException {
        // Both a null result and any runtime error from the parser become exception_parse_json, so
        // callers never get null from parse. The cause is only printed and is not attached to the
        // thrown exception.
        try {
            T result = JSON.fromJson(json, clz);
            if (result == null) {
                throw new NetworkException(NetworkException.NetExcep.exception_parse_json);
            }
            return result;
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw new NetworkException(NetworkException.NetExcep.exception_parse_json);
        }
    }

    private static <T> T get(String path, Map<String, Object> query, Class<T> clz) throws NetworkException {
        // An empty map, for example when every optional value was null, is passed on as null, the
        // same as no query at all.
        return parse(requestWithParams(url(path), query == null || query.isEmpty() ? null : query), clz);
    }

    private static <T> T post(String path, Map<String, Object> body, Class<T> clz) throws NetworkException {
        return postUrl(url(path), body, clz);
    }

    private static <T> T postUrl(String fullUrl, Map<String, Object> body, Class<T> clz) throws NetworkException {
        // A null body is sent as an empty JSON object {}, so endpoints with no arguments, such as
        // /invite/cancel and /collab/exit, still get a JSON body.
        return parse(postForString(fullUrl, JSON.toJson(body == null ? new HashMap<String, Object>() : body)), clz);
    }

    /** POST of a NetParams built by one of the restful/*Api classes. */
    private static <T> T post(NetParams netParams, Class<T> clz) throws NetworkException {
        // Uses the NetParams' own host, path and params instead of ServiceConfig.getHost(), unlike
        // the path-based post.
        return postUrl(netParams.getHost() + netParams.getPath(), netParams.getParams(), clz);
    }

    private static Boolean success(DataTypes.SimpleResponse response) {
        // A failed call (null) and a reply with success false both give false, so the boxed result
        // is never null.
        return response != null && response.success;
    }

    /** Reply of /user/info. */
    private static class UserInfoBundle {
        /**
         * Filled by field name from the reply's success and user keys; getAccountInfo reads only
         * user.
         */
        boolean success;
        UserInfo user;
    }

    // ------------------------------------------------------------------ session

    /**
     * Signs in with login name and password (a null password is the demo-account sign-in) and
     * keeps the session.
     */
    public boolean login(String login, String password, ExceptionHandleCallBack cb) {
        // deviceId comes from NetUtils. A null password is dropped by params, so the demo sign-in
        // sends no password key at all.
        DataTypes.LoginResponse response = handle(cb, () -> post("/user/login",
                params("login", login, "password", password, "api_key", apiKey, "device_id", deviceId),
                DataTypes.LoginResponse.class));
        // Returns false in three cases: a transport or parse error (already handed to cb), success
        // false, or an empty token. In the last two cases cb is not called.
        if (response == null || !response.success || TextUtils.isEmpty(response.auth_token)) {
            return false;
        }
        // The session is stored only once a non-empty token has arrived, so a failed sign-in
        // leaves the previous stored state untouched.
        saveSession(response.auth_token, response.refresh_token, response.user);
        return true;
    }

    /**
     * Keeps the tokens in memory (BaseHttpCall) and in the settings, and the user as "contact".
     */
    public void saveSession(String authToken, String refreshToken, UserInfo user) {
        // The in-memory token is set first, then the stored pair, and applyToImageCache runs last,
        // after both hold the new token.
        setAuthToken(authToken);
        DataTypes.RefreshTokenBundle bundle = new DataTypes.RefreshTokenBundle();
        bundle.auth_token = authToken;
        bundle.refresh_token = refreshToken;
        SettingProvider.saveTokenBundle(context, bundle);
        // A null user leaves the previously stored contact in place; it is not cleared.
        if (user != null) {
            SettingProvider.saveContact(context, user);
        }
        applyToImageCache();
    }

    /**
     * Puts the stored token back into the HTTP stack when the process has none (after a restart).
     */
    public static void restoreSession(Context context) {
        // Creates the singleton if needed, so this static method can run at startup before
        // anything else has.
        getOrCreateInstance(context);
        // A token already in memory wins. The stored one is used only when memory has none, so a
        // token refreshed in this process is not replaced by an older stored copy.
        if (TextUtils.isEmpty(getAuthToken())) {
            String stored = SettingProvider.getAuthToken(context);
            if (!TextUtils.isEmpty(stored)) {
                setAuthToken(stored);
                applyToImageCache();
            }
        }
    }

    /**
     * Signed in means both a token and a stored contact; a token without a contact counts as
     * signed out. The context parameter shadows the field.
     */
    public boolean isLoggedIn(Context context) {
        restoreSession(context);
        return !TextUtils.isEmpty(getAuthToken()) && SettingProvider.getContact(context) != null;
    }

    /**
     * Local sign-out: forgets the tokens, the stored user and the cookies.
     */
    public static void logout(Context context) {
        // Purely local and static, with no server call. Call confirmLogout before this, because
        // confirmLogout reads getAuthToken(), which is null afterwards, and params would then drop
        // it.
        setAuthToken(null);
        // Each settings key is written with null. These are the keys saveSession and
        // refreshAuthToken rely on through SettingProvider.
        SettingProvider.saveString(context, "Auth-Token", null);
        SettingProvider.saveString(context, "refresh_token", null);
        SettingProvider.saveString(context, "expires_at", null);
        SettingProvider.saveString(context, "contact", null);
        CybezoOkHttpClient.clearCookies(context);
        applyToImageCache();
    }

    /**
     * Trades the stored refresh token for a new token pair; called by BaseHttpCall on
     * auth_token_expired.
     */
    public DataTypes.RefreshTokenBundle refreshAuthToken(ExceptionHandleCallBack cb) {
        // The refresh token is read from settings on every call. If none is stored, params drops
        // the null and the body is {}.
        final String refreshToken = SettingProvider.getStoredString(context, "refresh_token");
        DataTypes.RefreshTokenBundle bundle = handle(cb, () -> post("/user/refresh_token",
                params("refresh_token", refreshToken), DataTypes.RefreshTokenBundle.class));
        // A reply with an empty auth_token is returned but neither applied nor stored, so callers
        // must check auth_token themselves. On failure the result is null.
        if (bundle != null && !TextUtils.isEmpty(bundle.auth_token)) {
            setAuthToken(bundle.auth_token);
            SettingProvider.saveTokenBundle(context, bundle);
            applyToImageCache();
        }
        return bundle;
    }

    /**
     * Tells the sign-in server that this client is signing out (needs no valid token).
     */
    public boolean confirmLogout(ExceptionHandleCallBack cb) {
        // Posts to ServiceConfig.getLogoutUrl(), a full url outside the API host, and carries the
        // token in the body rather than relying on it being valid.
        return success(handle(cb, () -> postUrl(ServiceConfig.getLogoutUrl(), params("auth_token", getAuthToken()),
                DataTypes.SimpleResponse.class)));
    }

    /**
     * Ends the signed-in account's session on the server (its tokens stop working).
     */
    public boolean deleteAccount(Context context, ExceptionHandleCallBack cb) {
        // Sends only device_id. Local tokens and the stored contact are not cleared here; logout
        // does that.
        return success(handle(cb, () -> post("/user/logout", params("device_id", deviceId), DataTypes.SimpleResponse.class)));
    }

    public UserInfo getAccountInfo(ExceptionHandleCallBack cb) {
        // Null both on failure and when the reply has no user; the reply's success flag is not
        // checked.
        UserInfoBundle bundle = handle(cb, () -> get("/user/info", null, UserInfoBundle.class));
        return bundle == null ? null : bundle.user;
    }

    public Boolean updateUserName(String name, ExceptionHandleCallBack cb) {
        // Returns true only when the reply reports success; a null name is dropped from the body.
        return success(handle(cb, () -> post("/user/update_name", params("name", name), DataTypes.SimpleResponse.class)));
    }

    public Object setLanguage(String localeTag, String configValue, ExceptionHandleCallBack cb) {
        // Returns the raw SimpleResponse as Object without checking success, so a caller can only
        // tell whether the call failed (null) or got a reply.
        return handle(cb, () -> post("/user/set_language", params("language", localeTag, "config_value", configValue),
                DataTypes.SimpleResponse.class));
    }

    public DataTypes.RegisterDeviceBundle registerDevice(Context context, String configValue, ExceptionHandleCallBack cb) {
        // device_type is always the fixed "Android". A null configValue is left out of the body.
        return handle(cb, () -> post("/device/register", params("device_id", deviceId, "device_type", "Android",
                "config_value", configValue), DataTypes.RegisterDeviceBundle.class));
    }

    public UpdateResponse checkAppVersion(int versionCode, String versionName, String signature, String channel,
                                          ExceptionHandleCallBack cb) {
        // The version code is boxed and always sent. Null strings among the other fields are
        // dropped from the query.
        return handle(cb, () -> get("/app/check_version", params("version_code", versionCode, "version_name", versionName,
                "signature", signature, "channel", channel), UpdateResponse.class));
    }

    public DataTypes.BaseUrl getBaseUrl(ExceptionHandleCallBack cb) {
        // Sends ServiceConfig.productId as product_id.
        return handle(cb, () -> get("/app/base_url", params("product_id", ServiceConfig.productId), DataTypes.BaseUrl.class));
    }

    public DataTypes.MaterialInfo getMaterialInfo(long enterpriseId, ExceptionHandleCallBack cb) {
        return handle(cb, () -> get("/enterprise/material_info", params("enterprise_id", enterpriseId),
                DataTypes.MaterialInfo.class));
    }

    public DataTypes.DemoAccountBundle getUnusedDemoAccount(ExceptionHandleCallBack cb) {
        return handle(cb, () -> get("/user/unused_demo_account", null, DataTypes.DemoAccountBundle.class));
    }

    // ------------------------------------------------------------------ invites

    public DataTypes.InviteLinkResponse getInviteLink(ExceptionHandleCallBack cb) {
        return handle(cb, () -> get("/invite/link", null, DataTypes.InviteLinkResponse.class));
    }

    /**
     * expireTime: epoch seconds of the link's end.
     */
    public DataTypes.InviteLinkResponse createInviteLink(long expireTime, ExceptionHandleCallBack cb) {
        // The expiry in epoch seconds is sent under the key due_time.
        return handle(cb, () -> post("/invite/create", params("due_time", expireTime), DataTypes.InviteLinkResponse.class));
    }

    public Boolean cancelInvite(ExceptionHandleCallBack cb) {
        // No arguments, so the body is the empty object {}.
        return success(handle(cb, () -> post("/invite/cancel", null, DataTypes.SimpleResponse.class)));
    }

    // ------------------------------------------------------------------ contacts

    public DataTypes.ContactsItemBundle getAllContacts(boolean includeDepartments, ExceptionHandleCallBack cb) {
        // The boolean is boxed and so always sent, as true or false.
        return handle(cb, () -> get("/user/contacts", params("include_departments", includeDepartments),
                DataTypes.ContactsItemBundle.class));
    }

    public DataTypes.UserMarkedListResponse getBookmarkedUsers(ExceptionHandleCallBack cb) {
        return handle(cb, () -> get("/user/marked_list", null, DataTypes.UserMarkedListResponse.class));
    }

    public DataTypes.SimpleResponse addBookmarkUser(long userId, ExceptionHandleCallBack cb) {
        // Bookmark calls are built by BookmarkApi as NetParams and posted to that NetParams' host
        // and path, with the user kind and id.
        return handle(cb, () -> post(BookmarkApi.addBookmark(BookMarkType.user, userId), DataTypes.SimpleResponse.class));
    }

    public DataTypes.SimpleResponse removeBookmarkUser(long userId, ExceptionHandleCallBack cb) {
        return handle(cb, () -> post(BookmarkApi.deleteBookmark(BookMarkType.user, userId), DataTypes.SimpleResponse.class));
    }

    public DataTypes.UserDetailBundle getUserDetail(long userId, ExceptionHandleCallBack cb) {
        // The user id is part of the path, not the query.
        return handle(cb, () -> get("/user/detail/" + userId, null, DataTypes.UserDetailBundle.class));
    }

    public DataTypes.UserDetailBundle getUserDetailInFolder(long userId, long folderId, ExceptionHandleCallBack cb) {
        // Same path as getUserDetail, with folder_id added to the query.
        return handle(cb, () -> get("/user/detail/" + userId, params("folder_id", folderId), DataTypes.UserDetailBundle.class));
    }

    public boolean deleteUsers(long[] userIds, ExceptionHandleCallBack cb) {
        // JSON.toJson writes the id array as a JSON array under user_ids.
        return success(handle(cb, () -> post("/user/delete", params("user_ids", userIds), DataTypes.SimpleResponse.class)));
    }

    /**
     * Scene entries are added after the method's own params, so a scene key overrides the same
     * key, such as from_collab_context. Scene values are copied as they are, including nulls,
     * which params would have dropped. A null scene leaves params unchanged.
     */
    private static Map<String, Object> withScene(HashMap<String, Object> scene, Map<String, Object> params) {
        if (scene != null) {
            params.putAll(scene);
        }
        return params;
    }

    public DataTypes.ContactsItemBundle getContactGroups(HashMap<String, Object> scene, boolean collab, ExceptionHandleCallBack cb) {
        // Only the path is taken from GroupApi.getGroupList(). The request goes to ServiceConfig's
        // host with the parameters built here, and no_pagination asks for all groups in one reply.
        return handle(cb, () -> post(GroupApi.getGroupList().getPath(), withScene(scene,
                params("from_collab_context", collab, "no_pagination", true, "sort_by", "name_sort", "sort", "asc")),
                DataTypes.ContactsItemBundle.class));
    }

    public DataTypes.ContactsItemBundle searchGroups(HashMap<String, Object> scene, String filter, boolean collab, int page)
            throws NetworkException {
        // Throws instead of using a callback; a null filter is dropped from the body.
        return post(GroupApi.getGroupList().getPath(), withScene(scene, params("from_collab_context", collab,
                "search_string", filter, "page_number", page, "sort_by", "name_sort", "sort", "asc")),
                DataTypes.ContactsItemBundle.class);
    }

    /**
     * The departments (with their user counts) the user may pick from.
     */
    public DataTypes.ContactsItemBundle getDepartmentContacts(HashMap<String, Object> scene, boolean collab,
                                                              ExceptionHandleCallBack cb) {
        // Posts only the collab flag and any scene entries.
        return handle(cb, () -> post("/contact/departments", withScene(scene, params("from_collab_context", collab)),
                DataTypes.ContactsItemBundle.class));
    }

    /**
     * Contacts of one department (scene narrows it to an item's context).
     */
    public DataTypes.ContactsItemBundle searchContacts(HashMap<String, Object> scene, String departmentId, boolean collab,
                                                      int page) throws NetworkException {
        // departmentId is a String, and null drops it from the body. include_users is always true
        // here.
        return post("/contact/search", withScene(scene, params("department_id", departmentId,
                "from_collab_context", collab, "include_users", true, "page_number", page)), DataTypes.ContactsItemBundle.class);
    }

    public DataTypes.ContactsItemBundle getReviewContacts(long reviewId, ExceptionHandleCallBack cb) {
        // The review id is part of the path.
        return handle(cb, () -> get("/review/contacts/" + reviewId, null, DataTypes.ContactsItemBundle.class));
    }

    public DataTypes.ContactsItemBundle getContactsForItem(String itemTypedId, ExceptionHandleCallBack cb) {
        return handle(cb, () -> get("/contact/for_item", params("item_typed_id", itemTypedId), DataTypes.ContactsItemBundle.class));
    }

    public DataTypes.ContactsItemBundle getContactsForFile(String keyword, long fileId, boolean contacts, boolean departments,
                                                          boolean groups, int page) throws NetworkException {
        // Same endpoint as searchContactsPaged, but scoped by file_id instead of a scene. Note the
        // order of the boolean arguments: contacts, departments, groups.
        return post("/contact/search", params("keywords", keyword, "file_id", fileId, "include_users", contacts,
                "include_departments", departments, "include_groups", groups, "page_number", page),
                DataTypes.ContactsItemBundle.class);
    }

    public DataTypes.ContactsItemBundle getContactsForReview(String keyword, long reviewId, boolean contacts, boolean departments,
                                                            boolean groups, int page) throws NetworkException {
        // Same as getContactsForFile, but scoped by review_id instead of file_id.
        return post("/contact/search", params("keywords", keyword, "review_id", reviewId, "include_users", contacts,
                "include_departments", departments, "include_groups", groups, "page_number", page),
                DataTypes.ContactsItemBundle.class);
    }

    public DataTypes.ContactsItemBundle searchContactsPaged(HashMap<String, Object> scene, String keyword, boolean contacts,
                                                           boolean groups, boolean departments, boolean collab, int page)
            throws NetworkException {
        // Here the boolean arguments come in the order contacts, groups, departments, which
        // differs from getContactsForFile, so callers must match them by position carefully.
        return post("/contact/search", withScene(scene, params("keywords", keyword, "include_users", contacts,
                "include_groups", groups, "include_departments", departments, "from_collab_context", collab,
                "page_number", page)), DataTypes.ContactsItemBundle.class);
    }

    // ------------------------------------------------------------------ departments

    public DataTypes.UserDepartmentsResponse getUserDepartments(ExceptionHandleCallBack cb) {
        // No parameters; the reply is parsed straight into UserDepartmentsResponse.
        return handle(cb, () -> get("/department/user_departments", null, DataTypes.UserDepartmentsResponse.class));
    }

    public DataTypes.UserRootDepartmentBundle getUserRootDepartment(ExceptionHandleCallBack cb) {
        return handle(cb, () -> get("/department/root", null, DataTypes.UserRootDepartmentBundle.class));
    }

    /**
     * All users of a department, every page of /department/user_list merged into one bundle.
     */
    public DataTypes.DepartmentContactsBundle getDepartmentUsers(long departmentId, boolean includeSubDepartments,
                                                                ExceptionHandleCallBack cb) {
        // Pages are numbered from 1 here. A failure on any page makes the whole result null, and
        // pages already fetched are discarded.
        return handle(cb, () -> {
            DataTypes.DepartmentContactsBundle all = null;
            int page = 1;
            while (true) {
                // The sub-department flag is passed to DepartmentApi negated, and the second
                // argument is always null.
                DataTypes.DepartmentContactsBundle bundle = post(
                        DepartmentApi.getUserList(departmentId, null, !includeSubDepartments, page),
                        DataTypes.DepartmentContactsBundle.class);
                if (all == null) {
                    // The first page's bundle becomes the result, so every field but users,
                    // page_count included, comes from page 1.
                    all = bundle;
                    if (all.users == null) {
                        // A missing list on page 1 is replaced by an empty one, so later pages can
                        // be appended with addAll.
                        all.users = new ArrayList<>();
                    }
                } else if (bundle.users != null) {
                    all.users.addAll(bundle.users);
                }
                // Stops once the reply's page_count is no more than the current page. With
                // page_count 3, pages 1, 2 and 3 are fetched; with 0 or 1, only one request is
                // made.
                if (bundle.page_count <= page) {
                    break;
                }
                page++;
            }
            return all;
        });
    }

    /**
     * Item counts keyed by id: department ids, 0 for the personal space, -1 for the collab space.
     */
    public DataTypes.SpaceItemCountResponse getDepartmentItemCounts(List<Long> ids, ExceptionHandleCallBack cb) {
        // The id list is sent as a JSON array under department_ids.
        return handle(cb, () -> post("/department/item_counts", params("department_ids", ids),
                DataTypes.SpaceItemCountResponse.class));
    }

    // ------------------------------------------------------------------ folders and items

    /**
     * One page of a folder's children (pages counted from 0, as TaskGroupExecuter asks for them;
     * pageSize 0 = all); folderId 0 is the root of the space named by spaceType (a
     * SpaceType.Type net value). Sent as offset/limit.
     */
    public DataTypes.BaseItems getFolderItems(long folderId, String spaceType, int page, int pageSize) throws NetworkException {
        // The offset is computed in long so that page times pageSize cannot overflow int. For
        // example, page 3 with pageSize 50 sends offset 150 and limit 50; pageSize 0 sends offset
        // 0 and limit 0. A null spaceType is dropped.
        return get("/folder/children", params("folder_id", folderId, "space_type", spaceType, "offset", (long) page * pageSize,
                "limit", pageSize), DataTypes.BaseItems.class);
    }

    public DataTypes.BaseItems getFolderItems(long folderId, String spaceType, long departmentId, int page, int pageSize)
            throws NetworkException {
        // Here departmentId is always sent, even when negative, unlike getFolderItemsInDepartment.
        return get("/folder/children", params("folder_id", folderId, "space_type", spaceType, "department_id", departmentId,
                "offset", (long) page * pageSize, "limit", pageSize), DataTypes.BaseItems.class);
    }

    public DataTypes.BaseItems getCollaberItems(int page, int pageSize) throws NetworkException {
        // Lists the root (folder 0) of the collab space, paged in the same way.
        return get("/folder/children", params("folder_id", 0L, "space_type", SpaceType.Type.collab_space.getNetValue(),
                "offset", (long) page * pageSize, "limit", pageSize), DataTypes.BaseItems.class);
    }

    /**
     * departmentId -1: no department restriction.
     */
    public DataTypes.FolderItemBundle getFolderItemsInDepartment(long folderId, long departmentId, String spaceType, int page,
                                                                int pageSize) throws NetworkException {
        // A negative departmentId becomes null, so params drops it and no department is sent.
        return get("/folder/children", params("folder_id", folderId, "space_type", spaceType,
                "department_id", departmentId < 0 ? null : departmentId, "offset", (long) page * pageSize, "limit", pageSize),
                DataTypes.FolderItemBundle.class);
    }

    public DataTypes.FolderItemBundle getExternalEnterpriseFiles(long enterpriseId, long userId) throws NetworkException {
        // Both ids are always sent as query values.
        return get("/folder/external_children", params("enterprise_id", enterpriseId, "user_id", userId),
                DataTypes.FolderItemBundle.class);
    }

    public DataTypes.RecentItemResponse getRecentItems(int limit) throws NetworkException {
        // Fetches the recent items; limit is always sent.
        return get("/recent_item/list", params("limit", limit), DataTypes.RecentItemResponse.class);
    }

    public Folder getFolderInfo(long folderId) throws NetworkException {
        // The folder id is part of the path, and the reply is parsed straight into Folder.
        return get("/folder/info/" + folderId, null, Folder.class);
    }

    /**
     * parentId 0 with a departmentId creates at the root of that department's space.
     */
    public Folder createFolder(long parentId, long departmentId, String name, String description) throws NetworkException {
        // departmentId is always sent, while a null description is dropped.
        return post("/folder/create", params("parent_folder_id", parentId, "department_id", departmentId, "name", name,
                "description", description), Folder.class);
    }

    public JSONItem createYiqixieDocument(long folderId, String type, String name) throws NetworkException {
        // Creates the document inside parent_folder_id and returns the new item parsed as
        // JSONItem.
        return post("/file/create_document", params("parent_folder_id", folderId, "type", type, "name", name), JSONItem.class);
    }

    public DataTypes.ItemBundle renameFolder(String folderId, String name) throws NetworkException {
        // The id is a String placed in the path; renameFile follows the same shape under /file.
        return post("/folder/rename/" + folderId, params("name", name), DataTypes.ItemBundle.class);
    }

    public DataTypes.ItemBundle renameFile(String fileId, String name) throws NetworkException {
        return post("/file/rename/" + fileId, params("name", name), DataTypes.ItemBundle.class);
    }

    /**
     * typedIds like "file_12", "folder_7"; deleted items go to the trash.
     */
    public boolean deleteItems(String[] typedIds) throws NetworkException {
        // Network and parse errors are thrown, but a reply with success false returns false
        // instead.
        return success(post("/item/delete", params("typed_ids", typedIds), DataTypes.SimpleResponse.class));
    }

    public DataTypes.ItemMoveResponse copyItems(String[] typedIds, long folderId, long departmentId) throws NetworkException {
        // Copy, move and pre_move send the same three fields and differ only in path and reply
        // type.
        return post("/item/copy", params("typed_ids", typedIds, "target_folder_id", folderId, "department_id", departmentId),
                DataTypes.ItemMoveResponse.class);
    }

    public DataTypes.ItemMoveResponse moveItems(String[] typedIds, long folderId, long departmentId) throws NetworkException {
        return post("/item/move", params("typed_ids", typedIds, "target_folder_id", folderId, "department_id", departmentId),
                DataTypes.ItemMoveResponse.class);
    }

    /**
     * Asks whether the move would be allowed, without moving.
     */
    public DataTypes.SimpleResponse preMoveItems(String[] typedIds, long folderId, long departmentId) throws NetworkException {
        // Returns the whole reply instead of a boolean, so the caller can read more than the
        // success flag.
        return post("/item/pre_move", params("typed_ids", typedIds, "target_folder_id", folderId, "department_id", departmentId),
                DataTypes.SimpleResponse.class);
    }

    public DataTypes.FileVersionBundle getFileVersions(long fileId) throws NetworkException {
        // The file id is part of the path.
        return get("/file/versions/" + fileId, null, DataTypes.FileVersionBundle.class);
    }

    /**
     * Outside enterprises and users with collab folders in the trash.
     */
    public DataTypes.CollabEnterpriseBundle getCollabEnterprises(ExceptionHandleCallBack cb) {
        // No parameters; the reply lists enterprises and users as CollabEnterpriseBundle.
        return handle(cb, () -> get("/collab/trash_enterprises", null, DataTypes.CollabEnterpriseBundle.class));
    }

    public DataTypes.CollabEnterpriseBundle getExternalEnterprises(ExceptionHandleCallBack cb) {
        return handle(cb, () -> get("/collab/external_enterprises", null, DataTypes.CollabEnterpriseBundle.class));
    }

    // ------------------------------------------------------------------ collab and review

    public Boolean exitCollab(long collabId, ExceptionHandleCallBack cb) {
        // No parameters, so the body is {}; the result is true only on success.
        return success(handle(cb, () -> post("/collab/exit/" + collabId, null, DataTypes.SimpleResponse.class)));
    }

    public Boolean editCollaber(Collaber collaber, ExceptionHandleCallBack cb) {
        // collab_id goes into the path and final_role is sent as role. A null collaber throws
        // inside the lambda and is not caught by handle.
        return success(handle(cb, () -> post("/collab/edit/" + collaber.collab_id, params("role", collaber.final_role),
                DataTypes.SimpleResponse.class)));
    }

    public Boolean completeReview(long reviewId, ExceptionHandleCallBack cb) {
        // The review id is part of the path; no body fields are sent.
        return success(handle(cb, () -> post("/review/complete/" + reviewId, null, DataTypes.SimpleResponse.class)));
    }

    /**
     * invitedUsers / invitedGroups: comma-joined "id:role" entries.
     */
    public DataTypes.FolderInsideCollaberBundle inviteCollabs(long folderId, String invitedUsers, String invitedGroups,
                                                              String message, ExceptionHandleCallBack cb) {
        // A null invitedGroups or message is dropped from the body.
        return handle(cb, () -> post("/collab/invite", params("folder_id", folderId, "invited_users", invitedUsers,
                "invited_groups", invitedGroups, "invitation_message", message), DataTypes.FolderInsideCollaberBundle.class));
    }

    public DataTypes.ReviewInfoBundle editReview(long reviewId, String name, Long[] addedReviewers, Long[] removedReviewers,
                                                 String dueTime, ExceptionHandleCallBack cb) {
        // The Long arrays are sent as JSON arrays. A null array or field is dropped, so only the
        // parts being changed are sent.
        return handle(cb, () -> post("/review/edit/" + reviewId, params("name", name, "added_reviewers", addedReviewers,
                "removed_reviewers", removedReviewers, "due_time", dueTime), DataTypes.ReviewInfoBundle.class));
    }

    /**
     * Starts a review of the given files. dueTime is "never_expire" or a TimeUtils date.
     */
    public DataTypes.ReviewInfoBundle createReview(String name, Long[] fileIds, Long[] reviewerIds, String dueTime,
                                                   ExceptionHandleCallBack cb) {
        // dueTime is sent unchanged as due_time.
        return handle(cb, () -> post("/review/create", params("name", name, "file_ids", fileIds,
                "reviewers", reviewerIds, "due_time", dueTime), DataTypes.ReviewInfoBundle.class));
    }

    // ------------------------------------------------------------------ comments

    /**
     * Posts a comment on a file: the text, or the recorded voice file at voicePath (voiceLength
     * seconds), as a multipart form.
     */
    public DataTypes.CreateCommentResponse createComment(long fileId, String content, String voicePath, long voiceLength,
                                                         ExceptionHandleCallBack cb) {
        // Sends a multipart form through postBodyForString instead of a JSON body, and parses the
        // reply the same way as other calls.
        return handle(cb, () -> parse(postBodyForString(url("/comment/create"),
                commentBody("item_id", fileId, content, voicePath, voiceLength)), DataTypes.CreateCommentResponse.class));
    }

    /**
     * Posts a comment on a review, in the form createComment uses.
     */
    public DataTypes.CreateCommentResponse createReviewComment(long reviewId, String content, String voicePath,
                                                               long voiceLength, ExceptionHandleCallBack cb) {
        // Same as createComment, with the id sent as review_id and posted to
        // /review_comment/create.
        return handle(cb, () -> parse(postBodyForString(url("/review_comment/create"),
                commentBody("review_id", reviewId, content, voicePath, voiceLength)), DataTypes.CreateCommentResponse.class));
    }

    private static RequestBody commentBody(String idName, long id, String content, String voicePath, long voiceLength) {
        // Every part is a form field, and the id is sent as its decimal string.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(idName, String.valueOf(id));
        // A voice path takes priority: when it is set, content is not sent at all.
        if (voicePath != null) {
            File voice = new File(voicePath);
            builder.addFormDataPart("voice_length", String.valueOf(voiceLength))
                    .addFormDataPart("voice", voice.getName(), RequestBody.create(MediaType.parse("audio/ogg"), voice));
        } else {
            // Null text is sent as an empty content field rather than left out.
            builder.addFormDataPart("content", content == null ? "" : content);
        }
        return builder.build();
    }

    // ------------------------------------------------------------------ sharing

    private static Map<String, Object> shareParams(DataTypes.ShareAction action) {
        // access is sent by its enum name. Any field that is null is left out, so only the chosen
        // options are sent. A null action throws.
        return params("access", action.access == null ? null : action.access.name(), "due_time", action.due_time,
                "password", action.password, "password_protected", action.password_protected,
                "disable_download", action.disable_download);
    }

    public DataTypes.ShareResponse shareFile(long fileId, DataTypes.ShareAction action) throws NetworkException {
        // Sends the share options for the file; shareFolder does the same under /folder.
        return post("/file/share/" + fileId, shareParams(action), DataTypes.ShareResponse.class);
    }

    public DataTypes.ShareResponse shareFolder(long folderId, DataTypes.ShareAction action) throws NetworkException {
        return post("/folder/share/" + folderId, shareParams(action), DataTypes.ShareResponse.class);
    }

    public boolean unshareLink(DataTypes.SharedLink sharedLink) {
        // Passes no callback, so any error is dropped and false is returned.
        return success(handle(null, () -> post("/share_link/delete/" + sharedLink.id, null, DataTypes.SimpleResponse.class)));
    }

    public DataTypes.GetShareLinksResponse getFileShareLinks(long fileId, int page) throws NetworkException {
        // page_number is always sent.
        return get("/file/share_links/" + fileId, params("page_number", page), DataTypes.GetShareLinksResponse.class);
    }

    public DataTypes.GetShareLinksResponse getFolderShareLinks(long folderId, int page) throws NetworkException {
        return get("/folder/share_links/" + folderId, params("page_number", page), DataTypes.GetShareLinksResponse.class);
    }

    public DataTypes.SharedLink getFileShareInfo(long fileId) throws NetworkException {
        // The id is part of the path; the reply is parsed directly into SharedLink.
        return get("/file/share_info/" + fileId, null, DataTypes.SharedLink.class);
    }

    public DataTypes.SharedLink getFolderShareInfo(long folderId) throws NetworkException {
        return get("/folder/share_info/" + folderId, null, DataTypes.SharedLink.class);
    }

    // ------------------------------------------------------------------ preview and upload

    public DataTypes.Representation getFileRepresentation(long fileId, String fileVersionKey, String kind,
                                                          ExceptionHandleCallBack cb) {
        // The three representation calls share one path and differ only in query fields: version
        // key, review plus version key, or version id. A null version key or kind is dropped.
        return handle(cb, () -> get("/file/representation/" + fileId, params("file_version_key", fileVersionKey, "kind", kind),
                DataTypes.Representation.class));
    }

    public DataTypes.Representation getFileRepresentationByReview(long fileId, long reviewId, String fileVersionKey, String kind,
                                                                  ExceptionHandleCallBack cb) {
        return handle(cb, () -> get("/file/representation/" + fileId, params("review_id", reviewId,
                "file_version_key", fileVersionKey, "kind", kind), DataTypes.Representation.class));
    }

    public DataTypes.Representation getFileRepresentationByVersion(long fileVersionId, long fileId, String kind,
                                                                   ExceptionHandleCallBack cb) {
        return handle(cb, () -> get("/file/representation/" + fileId, params("file_version_id", fileVersionId, "kind", kind),
                DataTypes.Representation.class));
    }

    public DataTypes.YiqixieResponse getYiqixieUrl(long fileId, String fileVersionKey, ExceptionHandleCallBack cb) {
        // The yiqixie calls follow the same pattern: by version key, by review, or with no query
        // at all in getYiqixieUrlDefault.
        return handle(cb, () -> get("/file/yiqixie_url/" + fileId, params("file_version_key", fileVersionKey),
                DataTypes.YiqixieResponse.class));
    }

    public DataTypes.YiqixieResponse getYiqixieUrlByReview(long fileId, long reviewId, String fileVersionKey,
                                                           ExceptionHandleCallBack cb) {
        return handle(cb, () -> get("/file/yiqixie_url/" + fileId, params("review_id", reviewId,
                "file_version_key", fileVersionKey), DataTypes.YiqixieResponse.class));
    }

    public DataTypes.YiqixieResponse getYiqixieUrlDefault(long fileId, ExceptionHandleCallBack cb) {
        return handle(cb, () -> get("/file/yiqixie_url/" + fileId, null, DataTypes.YiqixieResponse.class));
    }

    /**
     * Asks for an upload url; targetFileId > 0 uploads a new version of that file.
     */
    public DataTypes.PreUploadResponse presignUpload(Long parentFolderId, long targetFileId, ExceptionHandleCallBack cb) {
        // A null parentFolderId is dropped. A targetFileId of 0 or less sends no file_id, for
        // example 0 gives a plain upload into the folder, while 42 sends file_id 42.
        return handle(cb, () -> get("/file/presign_upload", params("folder_id", parentFolderId,
                "file_id", targetFileId > 0 ? targetFileId : null), DataTypes.PreUploadResponse.class));
    }
}
