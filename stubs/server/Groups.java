package server;

import static server.Money.reply;
import static server.Store.crit;
import static server.Store.str;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server stand-in: chat groups. A group ("groups": groupId, groupName, userId of its
 * creator, desc, logo) and its members ("groups/members": groupId, userId, roleId "00" for the
 * creator and "10" for the others, tag = the member's name in the group). Each answer comes from
 * what was posted; other groups (family, class, community) are left to the paths that keep them.
 */
class Groups {

    private final Store store;
    private final Accounts accounts;

    Groups(Store store, Accounts accounts) {
        this.store = store;
        this.accounts = accounts;
    }

    /** The answer {code, message, data} for a group path, or null when it is none of them. */
    @SuppressWarnings("unchecked")
    Map<String, Object> answer(String path, Map<String, Object> params, String me) {
        String[] seg = path.substring(1).split("/");
        if (!seg[0].equals("groups") || seg.length > 5) {
            return null;
        }
        if (path.equals("/groups/create")) {
            Map<String, Object> group = crit("groupName", params.get("groupName"));
            group.put("desc", "");
            group.put("logo", "");
            group = store.add("groups", group, me);
            group.put("groupId", group.get("id"));
            join(str(group.get("id")), me, "00");
            if (params.get("userIds") instanceof List) {
                for (Object u : (List<Object>) params.get("userIds")) {
                    join(str(group.get("id")), str(u), "10");
                }
            }
            return reply("200", "创建群组成功", group);
        }
        if (seg.length == 1) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> m : store.find("groups/members", new ArrayList<String>(), crit("userId", me))) {
                out.add(group(str(m.get("groupId"))));
            }
            return reply("200", "成功", out);
        }
        Map<String, Object> group = group(seg[1]);
        if (group == null) {
            return null;
        }
        Map<String, Object> mine = member(seg[1], me);
        String rest = path.substring(("/groups/" + seg[1]).length());
        if (rest.isEmpty()) {
            Map<String, Object> view = new LinkedHashMap<>(group);
            view.put("tag", mine == null ? null : mine.get("tag"));
            return reply("200", "成功", view);
        }
        if (mine == null) {
            return reply("403", "你不在该群中", null);
        }
        if (rest.equals("/members")) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> m : store.find("groups/members", new ArrayList<String>(), crit("groupId", seg[1]))) {
                Map<String, Object> u = accounts.byId(str(m.get("userId")));
                Map<String, Object> v = new LinkedHashMap<>(m);
                v.put("nickName", u == null ? null : u.get("nickName"));
                v.put("logo", u == null ? null : u.get("icon"));
                v.put("mobile", u == null ? null : u.get("mobile"));
                v.put("friendTag", m.get("tag"));
                out.add(v);
            }
            return reply("200", "成功", out);
        }
        if ((rest.equals("/members/add") || rest.equals("/members/delete")) && params.get("userIds") instanceof List) {
            for (Object u : (List<Object>) params.get("userIds")) {
                if (rest.endsWith("add")) {
                    join(seg[1], str(u), "10");
                } else if (me.equals(group.get("userId")) || me.equals(str(u))) {
                    Map<String, Object> c = crit("groupId", seg[1]);
                    c.put("userId", str(u));
                    store.delete("groups/members", new ArrayList<String>(), c);
                }
            }
            return reply("200", "成功", null);
        }
        if (rest.equals("/members/" + me + "/modify")) {
            mine.put("tag", params.get("userName"));
            return reply("200", "修改成功", mine);
        }
        if (rest.equals("/modify")) {
            for (String k : new String[]{"groupName", "desc", "icon"}) {
                if (params.containsKey(k)) {
                    group.put(k.equals("icon") ? "logo" : k, params.get(k));
                }
            }
            return reply("200", "修改成功", group);
        }
        if (rest.equals("/delete")) {
            // The creator dismisses the group; any other member leaves it.
            Map<String, Object> c = crit("groupId", seg[1]);
            if (!me.equals(group.get("userId"))) {
                c.put("userId", me);
            } else {
                store.delete("groups", new ArrayList<String>(), crit("id", seg[1]));
            }
            store.delete("groups/members", new ArrayList<String>(), c);
            return reply("200", "成功", null);
        }
        return null;
    }

    private Map<String, Object> group(String id) {
        List<Map<String, Object>> found = store.find("groups", new ArrayList<String>(), crit("id", id));
        return found.isEmpty() ? null : found.get(0);
    }

    private Map<String, Object> member(String groupId, String userId) {
        Map<String, Object> c = crit("groupId", groupId);
        c.put("userId", userId);
        List<Map<String, Object>> found = store.find("groups/members", new ArrayList<String>(), c);
        return found.isEmpty() ? null : found.get(0);
    }

    private void join(String groupId, String userId, String roleId) {
        if (!userId.isEmpty() && accounts.byId(userId) != null && member(groupId, userId) == null) {
            Map<String, Object> m = crit("groupId", groupId);
            m.put("userId", userId);
            m.put("roleId", roleId);
            m.put("tag", null);
            store.add("groups/members", m, userId);
        }
    }
}
