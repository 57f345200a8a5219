/*
 * Plain classes that Gson fills from server JSON, plus helpers that turn them into app objects.
 * JSONItem lists go through JSONItem.jsonItemToBaseItem to become BaseItem lists. Share settings
 * pass between SharedLink, which keeps due times as epoch seconds in text, and ShareAction, which
 * keeps them as yyyy-MM-dd text. Collaborating enterprises and users are merged into
 * ExternalCoactor entries keyed by a type id. The enums name states and kinds whose name() text
 * goes into String fields such as Representation.status.
 */
package com.cybezo.model;

import com.cybezo.model.access.Access;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.JSONItem;
import com.cybezo.model.item.RecentItem;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageSearch;
import com.cybezo.model.searchItem.ISearchResult;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.GroupContact;
import com.cybezo.model.user.User;
import com.cybezo.model.user.UserDetail;
import com.cybezo.model.user.UserInfo;

import org.joda.time.LocalDate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The server's response shapes and the enums the transfer and preview code share. Fields keep
 * the server's snake_case names, since Gson fills them by name.
 */
public class DataTypes {

    // ---------------------------------------------------------------- enums

    /** States of a LocalItem in the upload/download queues; stored by name(). */
    public enum Transport_State {
        /**
         * Since the stored form is the constant's name, renaming a constant changes what is
         * written and stops it matching values stored earlier.
         */
        upload_waitting, upload_ready, uploading, upload_paused, upload_fault, upload_success,
        download_waitting, download_ready, downloading, download_paused, download_fault, download_success,
        generating, generated
    }

    /** Kinds of preview representation the server can generate for a file. */
    public enum Representation_Kind {
        pdf, image, image_128, image_1024, image_2048, video, audio, yiqixie
    }

    /** Status values of a representation. */
    public enum Repertation_Status {
        /**
         * newFaultRepresentation and newSuccessRepresentation write generating_failed and
         * generated, as name() text, into Representation.status.
         */
        generating, generating_failed, file_not_in_final_storage, generated, generating_downloaded
    }

    /** Media (audio/video) status values of a representation. */
    public enum Representation_Media_Sattus {
        waiting, analysing
    }

    // ---------------------------------------------------------------- simple responses

    public static class SimpleResponse implements Serializable {
        public boolean success;
    }

    /**
     * kind and status hold enum names as plain text, so a value outside the enums still parses
     * without error.
     */
    public static class Representation implements Serializable {
        public String kind;
        public String status;
        public String download_url;
        public boolean has_2048;
        public String media_status;
        public int media_left;
        public String representation_fail_reason;

        public Representation() {
        }

        /**
         * Builds a failed representation locally: status is generating_failed, download_url stays
         * null and the other fields keep Java defaults (false, 0, null).
         */
        public static Representation newFaultRepresentation(String kind) {
            Representation representation = new Representation();
            representation.kind = kind;
            representation.status = Repertation_Status.generating_failed.name();
            return representation;
        }

        /** A representation that is already on disk at path. */
        public static Representation newSuccessRepresentation(String kind, String path) {
            // Here download_url carries a file path on disk rather than a server address.
            Representation representation = new Representation();
            representation.kind = kind;
            representation.status = Repertation_Status.generated.name();
            representation.download_url = path;
            return representation;
        }
    }

    // ---------------------------------------------------------------- session and setup

    public static class LoginResponse implements Serializable {
        public boolean success;
        public String auth_token;
        public String refresh_token;
        /**
         * Null when the JSON has no user object, since Gson leaves missing fields unset.
         */
        public UserInfo user;
    }

    public static class RefreshTokenBundle implements Serializable {
        public String auth_token;
        public String refresh_token;
        public String expires_at;
    }

    public static class DemoAccountBundle implements Serializable {
        public User user;
    }

    public static class BaseUrl implements Serializable {
        public boolean success;
        public String base_login_url;
        public String base_api_url;
    }

    public static class MaterialInfo implements Serializable {
        public String material_version;
        public String launch_url;
        public String material_url;
        /**
         * Unlike the other fields this name is camelCase; Gson fills by field name, so the JSON
         * key has to be exactly latestUpdate.
         */
        public long latestUpdate;
    }

    public static class RegisterDeviceBundle implements Serializable {
        public boolean success;
        public String update;
        public boolean is_available;
    }

    // ---------------------------------------------------------------- files and folders

    public static class BaseItems implements Serializable {
        /**
         * The server's count, read as sent; it can differ from items.size(), which is what
         * getItemCount reports.
         */
        public int children_count;
        public List<JSONItem> items;

        public BaseItems() {
        }

        public List<BaseItem> getItems() {
            return JSONItem.jsonItemToBaseItem(items);
        }

        /** Converts the items, marking each as newly inserted or not (as toContentValuesFromJson does). */
        public List<BaseItem> getItems(boolean isNew) {
            // A null conversion result is passed through unchanged instead of being flagged.
            List<BaseItem> all = getItems();
            if (all != null) {
                for (BaseItem item : all) {
                    // Sets the same flag on every converted item, e.g. true for items fetched as
                    // new.
                    item.setNewInsert(isNew);
                }
            }
            return all;
        }

        public int getItemCount() {
            // Counts the raw JSON entries, with a missing list counting as 0.
            return items == null ? 0 : items.size();
        }
    }

    /**
     * Empty subclass: the same shape as BaseItems under its own type name.
     */
    public static class FolderItemBundle extends BaseItems {
    }

    public static class FolderChildren extends BaseItems {
    }

    public static class ItemBundle implements Serializable {
        public boolean success;
        public JSONItem item;

        public BaseItem convertItem() {
            // A response without an item gives null instead of throwing.
            return item == null ? null : item.convertItem();
        }
    }

    public static class ItemMoveResponse implements Serializable {
        public boolean success;
        public List<JSONItem> files_and_folders;

        public List<BaseItem> toItemList() {
            return JSONItem.jsonItemToBaseItem(files_and_folders);
        }
    }

    /**
     * Gson reads the JSON object's text keys as Long and its values as Integer, e.g. {"12": 3}
     * gives 12L mapped to 3; extending HashMap keeps these types visible to Gson without a
     * TypeToken.
     */
    public static class SpaceItemCountResponse extends HashMap<Long, Integer> {
    }

    public static class FileVersion implements Serializable {
        public long id;
        public String file_version_key;
        public String name;
        public long size;
        public long modified_at;
        public String remark;
        public User updater;
        public String extension_category;
        public String preview_category;

        /**
         * Only the fields below are copied; remark and updater stay behind, and type is always
         * "file".
         */
        public FileItem convertItem() {
            FileItem item = new FileItem();
            item.id = id;
            item.type = "file";
            item.name = name;
            item.size = size;
            item.modified_at = modified_at;
            item.setFile_version_key(file_version_key);
            item.setExtension_category(extension_category);
            item.setPreview_category(preview_category);
            return item;
        }
    }

    public static class FileVersionBundle implements Serializable {
        public ArrayList<FileVersion> file_versions;
    }

    public static class PreUploadResponse implements Serializable {
        public String upload_url;
    }

    public static class YiqixieResponse implements Serializable {
        public boolean success;
        public String url;
    }

    public static class RecentItemResponse implements Serializable {
        public List<JSONItem> items;

        public ArrayList<RecentItem> getRecentList() {
            ArrayList<RecentItem> list = new ArrayList<>();
            if (items != null) {
                for (JSONItem jsonItem : items) {
                    // Entries whose conversion is not a FileItem (folders, or a null result) are
                    // skipped, e.g. two files and one folder give two recent items.
                    BaseItem item = jsonItem.convertItem();
                    if (item instanceof FileItem) {
                        // last_used comes from the JSON entry, since the converted item does not
                        // carry it.
                        list.add(new RecentItem(item.id, jsonItem.last_used, (FileItem) item));
                    }
                }
            }
            return list;
        }
    }

    public static class FeedListResponse implements Serializable {
        public List<Feed> feeds;
        public long time_start;
    }

    // ---------------------------------------------------------------- trash

    public static class TrashListResponse implements Serializable {
        /**
         * Kept as raw JSONItem lists, with no conversion helper, unlike BaseItems.
         */
        public List<JSONItem> items;
    }

    public static class DeleteFromTrashResponse implements Serializable {
        public boolean success;
        public List<JSONItem> delete_items;
        public List<JSONItem> failed_items;
    }

    public static class RestoreFromTrashResponse implements Serializable {
        public boolean success;
        public List<JSONItem> restored_items;
        public List<JSONItem> failed_items;
    }

    // ---------------------------------------------------------------- bookmarks

    public static class BookMarkAddResponse implements Serializable {
        public boolean success;
        public BookMarkItem new_frequently_used_item;
    }

    public static class BookMarkListResponse implements Serializable {
        public boolean success;
        public List<BookMarkItem> frequent_used_items;
    }

    public static class BookMarkSpaceInfoResponse implements Serializable {
        public boolean has_collab;
        public boolean has_own;
    }

    // ---------------------------------------------------------------- sharing

    public static class SharedLink implements Serializable {
        public long id;
        public String unique_name;
        public String customized_page_title;
        public JSONItem item;
        /** Epoch seconds as text; null when the link never expires. */
        public String due_time;
        /** Seconds. */
        public long created_at;
        /**
         * Holds an Access name as text; Instanceof also reads null and "public" as open access.
         */
        public String access;
        public boolean password_protected;
        public boolean disable_download;
        public int view_count;
        public int download_count_total;
        public String share_link_verification_code;
        public boolean is_share_link_public_access_disabled;
        public boolean is_share_link_download_disabled;

        /**
         * getUrl adds the slash itself, so base must not end with one: base b and unique_name abc
         * give b/abc.
         */
        public String getUrl(String base) {
            return base + "/" + unique_name;
        }

        public boolean couldDownload() {
            // Downloading is allowed only when both flags are false; either one blocks it.
            return !disable_download && !is_share_link_download_disabled;
        }

        public boolean is_share_link_public_access_disabled() {
            return is_share_link_public_access_disabled;
        }

        public boolean is_share_link_download_disabled() {
            return is_share_link_download_disabled;
        }

        /** Takes the permissions the user chose; a "yyyy-MM-dd" due date lasts to that day's end. */
        public void updateByAction(ShareAction action) {
            // A null access leaves the link's current access unchanged.
            if (action.access != null) {
                access = action.access.name();
            }
            password_protected = action.password_protected;
            disable_download = action.disable_download;
            // No due date, or the never_expire marker, clears due_time, meaning the link never
            // expires.
            if (action.due_time == null || "never_expire".equals(action.due_time)) {
                due_time = null;
            } else {
                // Parses the date, moves to the start of the next day in the default time zone,
                // converts to seconds and subtracts one, giving the last second of the chosen day:
                // if the next day starts at S seconds, due_time becomes S-1. A date that is not
                // yyyy-MM-dd makes LocalDate.parse throw.
                long end = LocalDate.parse(action.due_time).plusDays(1).toDateTimeAtStartOfDay().getMillis() / 1000L - 1;
                due_time = String.valueOf(end);
            }
        }
    }

    public static class ShareAction implements Serializable, Cloneable {
        /**
         * Defaults give open access with no expiry; new ShareAction() starts from these before
         * Instanceof overwrites them.
         */
        public Access access = Access.open;
        /** "yyyy-MM-dd" or "never_expire". */
        public String due_time = "never_expire";
        public String password;
        public boolean password_protected;
        public boolean disable_download;

        public static ShareAction Instanceof(SharedLink link) {
            // Builds the user-facing settings from a link; password stays null because SharedLink
            // carries only the password_protected flag.
            ShareAction action = new ShareAction();
            if (link.access == null || Access.open.name().equals(link.access) || "public".equals(link.access)) {
                action.access = Access.open;
            } else {
                action.access = Access.create(link.access);
            }
            if (link.due_time == null || "never_expire".equals(link.due_time)) {
                action.due_time = "never_expire";
            } else {
                // Seconds times 1000 gives milliseconds, read as a date in the default time zone.
                // The last second of a day, as written by updateByAction, maps back to that same
                // day when both run in the same zone.
                action.due_time = new LocalDate(Long.parseLong(link.due_time) * 1000L).toString("yyyy-MM-dd");
            }
            action.password_protected = link.password_protected;
            // Set when either download flag on the link is set, the inverse of couldDownload.
            action.disable_download = !link.couldDownload();
            return action;
        }

        @Override
        public Object clone() {
            // A shallow copy: every field is an enum, a String or a primitive, so changing the
            // copy's fields never affects the original.
            try {
                return super.clone();
            } catch (CloneNotSupportedException e) {
                // Cannot be reached while the class implements Cloneable; the AssertionError turns
                // the checked exception into an unchecked one.
                throw new AssertionError(e);
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ShareAction)) return false;
            ShareAction other = (ShareAction) o;
            // Compares all five settings; hashCode hashes the same five, so equal actions have
            // equal hashes.
            return access == other.access
                    && password_protected == other.password_protected
                    && disable_download == other.disable_download
                    && java.util.Objects.equals(due_time, other.due_time)
                    && java.util.Objects.equals(password, other.password);
        }

        @Override
        public int hashCode() {
            return java.util.Objects.hash(access, due_time, password, password_protected, disable_download);
        }
    }

    public static class ShareResponse implements Serializable {
        public boolean success;
        public long id;
        public String unique_name;
        public String customized_page_title;
    }

    public static class GetShareLinksResponse implements Serializable {
        public SharedLink[] share_links;
        public int share_links_count;
        public int page_number;
        public int page_count;
    }

    // ---------------------------------------------------------------- contacts

    public static class ContactsItemBundle implements Serializable {
        public ArrayList<Contact> contacts;
        public int contacts_count;
        public List<Group> groups;
        public List<Department> departments;

        public ContactsItemBundle() {
        }
    }

    public static class DepartmentContactsBundle implements Serializable {
        public boolean success;
        public ArrayList<Contact> users;
        public int page_number;
        public int page_count;
    }

    public static class DepartmentInfoBundle implements Serializable {
        public boolean success;
        public Department department;
    }

    public static class UserDepartmentsResponse implements Serializable {
        public List<Department> departments;
    }

    public static class UserRootDepartmentBundle implements Serializable {
        /**
         * Holds one Department object, not a list.
         */
        public Department departments;
    }

    public static class DepartmentSearchBundle implements Serializable {
        public List<Department> departments;
    }

    public static class GroupMemberListBundle implements Serializable {
        public boolean success;
        public ArrayList<GroupContact> users;
    }

    public static class GroupListResponse implements Serializable {
        public List<Group> groups;
    }

    public static class UserMarkedListResponse implements Serializable {
        public boolean success;
        public ArrayList<Contact> users;
    }

    public static class UserDetailBundle implements Serializable {
        public boolean success;
        public UserDetail user;
    }

    /** An outside enterprise or an outside user whose collaboration folders the user can open. */
    public static class ExternalCoactor implements Serializable {
        /**
         * getList fills only one of enterprise and user; where both are set, each getter below
         * uses the enterprise.
         */
        public Enterprise enterprise;
        public User user;

        public ExternalCoactor() {
        }

        public ExternalCoactor(Enterprise enterprise, User user) {
            this.enterprise = enterprise;
            this.user = user;
        }

        public String getName() {
            // Falls back from the enterprise's name to the user's name; with neither set the
            // result is null.
            return enterprise != null ? enterprise.name : (user != null ? user.getName() : null);
        }

        public int getFolderCount() {
            return enterprise != null ? enterprise.folder_count : (user != null ? user.getFolder_count() : 0);
        }

        public String getTypeId() {
            // The prefixes keep an enterprise and a user with the same id apart: enterprise 5
            // gives enterprise_5 and user 5 gives user_5.
            return enterprise != null ? "enterprise_" + enterprise.id : (user != null ? "user_" + user.getId() : null);
        }

        public boolean isMarked() {
            return enterprise != null ? enterprise.is_frequently_used : user != null && user.is_frequently_used();
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ExternalCoactor)) return false;
            String typeId = getTypeId();
            return typeId != null && typeId.equals(((ExternalCoactor) o).getTypeId());
        }

        @Override
        public int hashCode() {
            String typeId = getTypeId();
            return typeId == null ? 0 : typeId.hashCode();
        }
    }

    public static class CollabEnterpriseBundle implements Serializable {
        public boolean success;
        public List<Enterprise> enterprises;
        public List<User> users;

        public List<ExternalCoactor> getList() {
            // Enterprises come first, then users, each in the order the server sent them.
            List<ExternalCoactor> list = new ArrayList<>();
            if (enterprises != null) {
                for (Enterprise enterprise : enterprises) {
                    list.add(new ExternalCoactor(enterprise, null));
                }
            }
            if (users != null) {
                for (User user : users) {
                    list.add(new ExternalCoactor(null, user));
                }
            }
            return list;
        }
    }

    public static class InviteLinkResponse implements Serializable {
        public InviteLink invite_link;

        public String getInviteLink(String baseUrl) {
            // Here the base must end with a slash, unlike SharedLink.getUrl: base b/ and name abc
            // give b/invite/abc. invite_link has to be present in the response.
            return baseUrl + "invite/" + invite_link.unique_name;
        }

        public static class InviteLink implements Serializable {
            public String unique_name;
            /** Epoch seconds as text. */
            public String due_time;
        }
    }

    public static class FolderInsideCollaberBundle implements Serializable {
        public boolean success;
        public int invited_successed_count;
        public List<String> accepted_collaborated_list;
    }

    // ---------------------------------------------------------------- reviews, comments, messages

    public static class ReviewInfoBundle implements Serializable, Cloneable {
        public long id;
        public String name;
        /** Seconds; zero or less means no due time. */
        public long due_time;
        public Contact inviter;
        public Contact[] reviewers;
        public boolean is_complete;
        public boolean is_expired;
        public List<JSONItem> items;

        public List<BaseItem> getBaseItems() {
            return JSONItem.jsonItemToBaseItem(items);
        }

        @Override
        public ReviewInfoBundle clone() {
            try {
                return (ReviewInfoBundle) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static class ReviewInfoComments implements Serializable {
        public List<Comment> review_comments;
    }

    public static class CommentItemBundle implements Serializable {
        public List<Comment> comments;
        public boolean is_external_collab_folder;
        public boolean is_invited_collab_folder;
        public boolean is_owned_collab_folder;
    }

    /** The created comment, with the mentioned users and groups that were left out. */
    public static class CreateCommentResponse extends Comment {
        public ArrayList<User> filtered_out_message_receivers;
        public ArrayList<Group> filtered_out_message_groups;

        /** True when some mentioned users or groups could not be told for lack of access. */
        public boolean hasAccessException() {
            // Null and empty lists both count as no one being left out.
            return (filtered_out_message_receivers != null && !filtered_out_message_receivers.isEmpty())
                    || (filtered_out_message_groups != null && !filtered_out_message_groups.isEmpty());
        }
    }

    public static class CollabMsgBundle implements Serializable {
        public long id;
        public long collab_id;
        public int accepted;
        public String item_typed_id;
        public String item_name;
        public Message message;
        public List<Message.CollabItemBundle> child_messages;
        public int page_number;
        public int page_count;
        public int total_message_count;
    }

    /** Answer of the real-name ID-card step (/user/real_name_verify). */
    public static class RealNameVerifyResponse implements Serializable {
        public boolean success;
        public boolean valid;
        public String error_type;
        public String error_info;
    }

    /** One page of the message list (/message/get_list), newest first. */
    public static class MessageListResponse implements Serializable {
        public boolean success;
        public List<Message> messages;
        public int page_number;
        public int page_count;
        public int unread_message_count;
    }

    public static class FollowChildListResponse implements Serializable {
        public boolean success;
        public Message message;
        public List<Message.FollowItemBundle> child_messages;
        public int page_number;
        public int page_count;
    }

    // ---------------------------------------------------------------- search (read by SearchRequestManager)

    /** One page of file and folder search results (/item/search). */
    public static class SearchResultBundle implements ISearchResult<BaseItem>, Serializable {
        public String keywords;
        public List<JSONItem> items;
        public int page_number;
        public int page_count;
        /**
         * The total is kept here but is not part of what ISearchResult exposes.
         */
        public int total_count;

        @Override
        public List<BaseItem> getData() {
            // Converts the raw entries with jsonItemToBaseItem, as BaseItems.getItems does.
            return JSONItem.jsonItemToBaseItem(items);
        }

        @Override
        public String keywords() {
            return keywords;
        }

        @Override
        public int pageCount() {
            return page_count;
        }

        @Override
        public int pageNumber() {
            return page_number;
        }
    }

    /** One page of message search results. */
    public static class MessageSearchResponse implements ISearchResult<MessageSearch.BaseMessage>, Serializable {
        public String keywords;
        public List<MessageSearch.BaseMessage> messages;
        public int page_number;
        public int page_count;

        @Override
        public List<MessageSearch.BaseMessage> getData() {
            // Returns the parsed list as is; it is null when the response has no messages key.
            return messages;
        }

        @Override
        public String keywords() {
            return keywords;
        }

        @Override
        public int pageCount() {
            return page_count;
        }

        @Override
        public int pageNumber() {
            return page_number;
        }
    }
}
