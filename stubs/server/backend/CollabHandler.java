// Backend replacement (test/start-command server standing in for the product's REST server):
// collaborations. /api/v1/folder/get_collab_info_on_item/{id} (the FolderCollaber of a folder),
// /api/v1/collab/invite (colleagues and groups, "id:role" joined by ";"), /collab/invite_external_user
// (an e-mail address or "(+code)phone", with the role), /collab/accept/{collab_id} (the invitee
// joins), /collab/exit/{collab_id} (leave, or remove someone), /collab/edit/{collab_id} {role}.
// An invited colleague gets a child message in their collab message thread (WorkbenchHandler's messages).
// Inviting into a personal folder turns its tree into a collab folder; accepted collaborators get
// access through Store.Item.collaborator_ids.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollabHandler extends Api {

    /** Most outside collaborators one folder may have. */
    static final int MAX_EXTERNAL_COLLABS = 5;

    private final Views views;
    private final PeopleStore people;

    public CollabHandler(Store store) {
        super(store);
        this.views = new Views(store);
        this.people = PeopleStore.of(store);
    }

    @Override
    protected Object handle(Request req) {
        String path = req.exchange.getRequestURI().getPath();
        if (path.startsWith("/api/v1/folder/get_collab_info_on_item")) {
            Store.Item folder = folder(req, req.idSegment(0));
            if (!store.canAccess(req.user, folder)) throw new ApiError(403, "resource_access_denied", "no access");
            return collabInfo(folder, req.user, req.str("search_string", ""));
        }
        String action = String.valueOf(req.segment(0));
        switch (action) {
            case "invite":
                return invite(req);
            case "invite_external_user":
                return inviteExternal(req);
            case "accept":
                return accept(req);
            case "exit":
                return exit(req);
            case "edit":
                return edit(req);
            default:
                throw notFound(req);
        }
    }

    private Store.Item folder(Request req, long id) {
        Store.Item item = store.item(id);
        if (item == null || item.in_trash || !"folder".equals(item.type)) {
            throw new ApiError(404, "resource_not_found", "no such folder");
        }
        return item;
    }

    /** The top folder of a collaboration; a personal top folder gets its owner record first. */
    private Store.Item collabRoot(Request req, long folderId) {
        Store.Item folder = folder(req, folderId);
        Store.Item top = store.topFolder(folder);
        synchronized (people) {
            if (people.collabsOf(top.id).isEmpty()) {
                people.addCollab(top.id, top.owner_id, 0, "owner", true, top.owner_id);
            }
        }
        return top;
    }

    private void requireInviter(Request req, Store.Item top) {
        String role = people.roleOf(req.user, top.id);
        if (role == null || PeopleStore.rank(role) > PeopleStore.rank("editor")) {
            throw new ApiError(403, "collab_operation_denied", "only owners, co-owners and editors may invite");
        }
    }

    /** Makes the folder's tree a collab tree (a personal folder becomes shared when someone is invited). */
    private void makeCollab(Store.Item top) {
        synchronized (store) {
            if (!"collab".equals(top.space)) {
                for (Store.Item i : store.subtree(top)) i.space = "collab";
                store.save();
            }
        }
    }

    static List<String[]> entries(String text) {
        List<String[]> out = new ArrayList<>();
        if (text == null) return out;
        for (String part : text.split("[;,]")) {
            part = part.trim();
            if (part.isEmpty()) continue;
            int colon = part.lastIndexOf(':');
            out.add(colon < 0 ? new String[]{part, "editor"} : new String[]{part.substring(0, colon), part.substring(colon + 1)});
        }
        return out;
    }

    private static String checkRole(String role) {
        if (PeopleStore.rank(role) == 99 || "owner".equals(role)) {
            throw new ApiError(400, "invalid_request_data", "bad role " + role);
        }
        return role;
    }

    private Object invite(Request req) {
        Store.Item top = collabRoot(req, req.lng("folder_id", 0));
        requireInviter(req, top);
        int invited = 0;
        List<String> alreadyIn = new ArrayList<>();
        List<PeopleStore.Collab> newInvites = new ArrayList<>();
        synchronized (people) {
            for (String[] e : entries(req.str("invited_users", null))) {
                long uid = Long.parseLong(e[0]);
                Store.User u = store.userById(uid);
                if (u == null) throw new ApiError(400, "failed_to_process_request", "no such user " + uid);
                if (uid == top.owner_id) throw new ApiError(400, "cannot_invite_item_owner", "the owner is already in");
                String role = checkRole(e[1]);
                PeopleStore.Collab existing = null;
                for (PeopleStore.Collab c : people.collabsOf(top.id)) if (c.group_id == 0 && c.user_id == uid) existing = c;
                if (existing != null && existing.accepted) {
                    alreadyIn.add(u.name);
                    continue;
                }
                if (existing == null) {
                    PeopleStore.Collab c = people.addCollab(top.id, uid, 0, role, false, req.user.id);
                    c.message = req.str("invitation_message", null);
                    newInvites.add(c);
                } else {
                    existing.role = role;
                }
                invited++;
            }
            for (String[] e : entries(req.str("invited_groups", null))) {
                long gid = Long.parseLong(e[0]);
                if (people.group(gid) == null) throw new ApiError(400, "failed_to_process_request", "no such group " + gid);
                String role = checkRole(e[1]);
                boolean in = false;
                for (PeopleStore.Collab c : people.collabsOf(top.id)) in |= c.group_id == gid;
                if (in) {
                    alreadyIn.add(people.group(gid).name);
                    continue;
                }
                people.addCollab(top.id, 0, gid, role, true, req.user.id);
                invited++;
            }
            people.save();
        }
        makeCollab(top);
        people.syncAccess(top);
        for (PeopleStore.Collab c : newInvites) notifyInvitee(req.user, top, c);
        return map("success", alreadyIn.isEmpty(), "invited_successed_count", invited,
                "accepted_collaborated_list", alreadyIn);
    }

    /** invited_users is "address:role"; a phone comes as "(+86)13800000002". */
    private Object inviteExternal(Request req) {
        Store.Item top = collabRoot(req, req.lng("folder_id", 0));
        requireInviter(req, top);
        List<String[]> list = entries(req.str("invited_users", null));
        if (list.isEmpty()) throw new ApiError(400, "invalid_request_data", "invited_users is empty");
        String address = list.get(0)[0].trim();
        String role = checkRole(list.get(0)[1]);
        String login = address.replaceFirst("^\\(\\+86\\)", "");
        List<Object> exists = new ArrayList<>();
        synchronized (people) {
            Store.User inside = store.userByLogin(login);
            long uid;
            if (inside != null) {
                uid = inside.id;
            } else {
                PeopleStore.ExternalUser ext = people.externalByLogin(address);
                int externals = 0;
                for (PeopleStore.Collab c : people.collabsOf(top.id)) if (people.externalUser(c.user_id) != null) externals++;
                if (ext == null || !isCollaborator(top, ext.id)) {
                    if (externals >= MAX_EXTERNAL_COLLABS) {
                        throw new ApiError(400, "cannot_invite_more_external_collab",
                                "a folder may have at most " + MAX_EXTERNAL_COLLABS + " outside collaborators");
                    }
                }
                if (ext == null) {
                    ext = new PeopleStore.ExternalUser();
                    ext.id = people.nextId();
                    ext.login = address;
                    people.state.external_users.add(ext);
                }
                uid = ext.id;
            }
            if (uid == top.owner_id) throw new ApiError(400, "cannot_invite_item_owner", "the owner is already in");
            if (isCollaborator(top, uid)) {
                exists.add(userView(uid));
            } else {
                PeopleStore.Collab c = people.addCollab(top.id, uid, 0, role, false, req.user.id);
                c.message = req.str("invitation_message", null);
            }
            people.save();
        }
        makeCollab(top);
        Map<String, Object> info = collabInfo(top, req.user, "");
        info.put("exists_users", exists);
        return info;
    }

    /**
     * The invitee's collab message (one thread per user) gets a child message for the invitation,
     * in the shape of Message.CollabItemBundle; the message list and CollabMessageListActivity
     * show it, and /collab/accept marks it accepted.
     */
    private void notifyInvitee(Store.User inviter, Store.Item top, PeopleStore.Collab c) {
        WorkbenchHandler.Messages messages = WorkbenchHandler.messagesOf(store);
        synchronized (messages) {
            WorkbenchHandler.Msg thread = null;
            for (WorkbenchHandler.Msg m : messages.state.messages) {
                if (m.user_id == c.user_id && "collab".equals(m.type)) thread = m;
            }
            long now = Store.nowSeconds();
            if (thread == null) {
                thread = new WorkbenchHandler.Msg();
                thread.id = messages.state.next_id++;
                thread.user_id = c.user_id;
                thread.type = "collab";
                messages.state.messages.add(thread);
            }
            Map<String, Object> child = map("id", messages.state.next_id++, "message_id", thread.id, "collab_id", c.id,
                    "collab_type", "user", "accepted", 0, "has_read", 0, "created", now, "updated", now,
                    "item_typed_id", "folder_" + top.id, "object_typed_id", "folder_" + top.id, "item_name", top.name,
                    "sender_name", inviter.name, "invitation_message", c.message, "is_external_folder", false,
                    "is_from_external_enterprise", false, "is_from_personal_user", false);
            thread.children.add(0, child);
            thread.object_typed_id = "folder_" + top.id;
            thread.modified_at = now;
            thread.message_content = inviter.name + " invited you to collaborate on " + top.name;
            thread.latest = child;
            thread.unread++;
            messages.save();
        }
    }

    private boolean isCollaborator(Store.Item top, long userId) {
        for (PeopleStore.Collab c : people.collabsOf(top.id)) if (c.group_id == 0 && c.user_id == userId) return true;
        return false;
    }

    private PeopleStore.Collab collab(Request req) {
        PeopleStore.Collab c = people.collab(req.idSegment(1));
        if (c == null) throw new ApiError(404, "resource_not_found", "no such collaboration");
        return c;
    }

    private Object accept(Request req) {
        PeopleStore.Collab c = collab(req);
        if (c.user_id != req.user.id) throw new ApiError(403, "collab_operation_denied", "not your invitation");
        if (c.accepted) throw new ApiError(400, "collab_invitation_already_answered", "already joined");
        synchronized (people) {
            c.accepted = true;
            people.save();
        }
        people.syncAccess(store.item(c.item_id));
        WorkbenchHandler.Messages messages = WorkbenchHandler.messagesOf(store);
        synchronized (messages) {
            for (WorkbenchHandler.Msg m : messages.state.messages) {
                if (m.user_id != req.user.id || !"collab".equals(m.type)) continue;
                for (Map<String, Object> child : m.children) {
                    if (child.get("collab_id") instanceof Number && ((Number) child.get("collab_id")).longValue() == c.id) {
                        child.put("accepted", 1);
                    }
                }
            }
            messages.save();
        }
        return success();
    }

    /** Leaving yourself, or removing someone as owner, co-owner or editor. The owner cannot leave. */
    private Object exit(Request req) {
        PeopleStore.Collab c = collab(req);
        Store.Item top = store.item(c.item_id);
        if ("owner".equals(c.role)) throw new ApiError(400, "collab_operation_denied", "the owner cannot leave");
        boolean self = c.group_id == 0 && c.user_id == req.user.id;
        if (!self) requireInviter(req, top);
        synchronized (people) {
            people.state.collabs.remove(c);
            people.save();
        }
        people.syncAccess(top);
        return success();
    }

    private Object edit(Request req) {
        PeopleStore.Collab c = collab(req);
        Store.Item top = store.item(c.item_id);
        String mine = people.roleOf(req.user, top.id);
        if (mine == null || PeopleStore.rank(mine) > PeopleStore.rank("coowner")) {
            throw new ApiError(403, "collab_operation_denied", "only owners and co-owners change roles");
        }
        if ("owner".equals(c.role)) throw new ApiError(400, "collab_operation_denied", "the owner's role is fixed");
        String role = checkRole(req.str("role", ""));
        synchronized (people) {
            c.role = role;
            people.save();
        }
        return success();
    }

    private Map<String, Object> userView(long id) {
        Store.User u = store.userById(id);
        if (u != null) return views.user(u);
        PeopleStore.ExternalUser e = people.externalUser(id);
        if (e == null) return null;
        return map("id", e.id, "name", e.login, "login", e.login, "email", e.login.contains("@") ? e.login : null,
                "phone", e.login.contains("@") ? null : e.login, "name_first_letter", e.login.substring(0, 1).toUpperCase(),
                "enterprise_id", 0, "is_active", true);
    }

    /** FolderCollaber: every collaborator of the folder's tree as a Collaber, as seen by viewer. */
    private Map<String, Object> collabInfo(Store.Item folder, Store.User viewer, String search) {
        Store.Item top = store.topFolder(folder);
        String viewerRole = people.roleOf(viewer, top.id);
        boolean manager = viewerRole != null && PeopleStore.rank(viewerRole) <= PeopleStore.rank("coowner");
        List<Object> users = new ArrayList<>();
        List<Object> groups = new ArrayList<>();
        for (PeopleStore.Collab c : people.collabsOf(top.id)) {
            Map<String, Object> m = map("collab_id", c.id, "final_role", c.role, "accepted", c.accepted,
                    "direct_role", true, "is_system_created", false);
            boolean owner = "owner".equals(c.role);
            if (c.group_id != 0) {
                Store.Group g = people.group(c.group_id);
                if (g == null || !search.isEmpty() && !g.name.toLowerCase().contains(search.toLowerCase())) continue;
                Map<String, Object> gv = views.group(g);
                gv.put("enterprise_id", store.state.enterprise.id);
                m.put("group", gv);
                m.put("user", gv);
                m.put("is_group", true);
                m.put("current_user", g.user_ids.contains(viewer.id));
                m.put("is_editable", manager);
                m.put("quit_collab_allowed", false);
                groups.add(m);
            } else {
                Map<String, Object> uv = userView(c.user_id);
                if (uv == null || !search.isEmpty() && !String.valueOf(uv.get("name")).toLowerCase().contains(search.toLowerCase())) continue;
                m.put("user", uv);
                m.put("is_group", false);
                m.put("current_user", c.user_id == viewer.id);
                m.put("is_editable", manager && !owner && c.user_id != viewer.id);
                m.put("quit_collab_allowed", !owner && c.user_id == viewer.id);
            }
            users.add(m);
        }
        return map("collab_users_info", users, "collab_groups_info", groups);
    }
}
