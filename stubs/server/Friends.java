package server;

import static server.Money.reply;
import static server.Store.str;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server stand-in: friends. An invitation (family "friends/inviteds", type "10" until
 * agreed, then "20") and, once agreed, one link per side (family "friends": userId, friendId, tag, other);
 * a user's page (/users/{id}) says whether the asker is a friend. Each answer comes from what was posted.
 */
class Friends {

    private final Store store;
    private final Accounts accounts;

    Friends(Store store, Accounts accounts) {
        this.store = store;
        this.accounts = accounts;
    }

    /** The answer {code, message, data} for a friends path, or null when it is none of them. */
    Map<String, Object> answer(String path, Map<String, Object> params, String me) {
        String[] seg = path.substring(1).split("/");
        if (seg.length == 2 && seg[0].equals("users") && Store.isId(seg[1])) {
            Map<String, Object> u = accounts.byId(seg[1]);
            if (u == null) {
                return reply("404", "用户不存在", null);
            }
            Map<String, Object> view = new LinkedHashMap<>(u);
            view.put("isFriend", String.valueOf(link(me, seg[1]) != null));
            return reply("200", "成功", view);
        }
        if (!seg[0].equals("friends")) {
            return null;
        }
        Map<String, Object> crit = new LinkedHashMap<>();
        if (path.equals("/friends/inviteds/add")) {
            String to = str(params.get("userId"));
            Map<String, Object> u = to.isEmpty() ? accounts.byPhone(str(params.get("phone"))) : accounts.byId(to);
            if (u == null) {
                return reply("404", "该用户还未注册", null);
            }
            if (me.equals(u.get("userId")) || link(me, str(u.get("userId"))) != null) {
                return reply("400", me.equals(u.get("userId")) ? "不能添加自己为好友" : "对方已是您的好友", null);
            }
            crit.put("userId", me);
            crit.put("toUserId", u.get("userId"));
            store.delete("friends/inviteds", new ArrayList<String>(), crit);
            crit.put("message", params.get("message"));
            crit.put("source", params.get("source"));
            crit.put("type", "10");
            return reply("200", "成功", store.add("friends/inviteds", crit, me));
        }
        if (path.equals("/friends/new")) {
            crit.put("toUserId", me);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> inv : store.find("friends/inviteds", new ArrayList<String>(), crit)) {
                Map<String, Object> from = accounts.byId(str(inv.get("userId")));
                Map<String, Object> row = new LinkedHashMap<>(inv);
                row.put("nickName", from == null ? null : from.get("nickName"));
                row.put("logo", from == null ? null : from.get("icon"));
                out.add(row);
            }
            return reply("200", "成功", out);
        }
        if (path.equals("/friends/agreeds/add")) {
            String from = str(params.get("userId"));
            crit.put("userId", from);
            crit.put("toUserId", me);
            List<Map<String, Object>> inv = store.find("friends/inviteds", new ArrayList<String>(), crit);
            if (from.isEmpty() || inv.isEmpty()) {
                return reply("404", "没有该好友请求", null);
            }
            inv.get(0).put("type", "20");
            for (String[] pair : new String[][]{{me, from}, {from, me}}) {
                if (link(pair[0], pair[1]) == null) {
                    Map<String, Object> l = new LinkedHashMap<>();
                    l.put("userId", pair[0]);
                    l.put("friendId", pair[1]);
                    l.put("tag", "");
                    store.add("friends", l, pair[0]);
                }
            }
            return reply("200", "添加好友成功", from);
        }
        if (seg.length == 1) {
            crit.put("userId", me);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> l : store.find("friends", new ArrayList<String>(), crit)) {
                out.add(view(l));
            }
            return reply("200", "成功", out);
        }
        if (!Store.isId(seg[1]) || seg.length > 3 || seg.length == 3 && !seg[2].equals("modify") && !seg[2].equals("delete")) {
            return null;
        }
        Map<String, Object> l = link(me, seg[1]);
        if (l == null) {
            return reply("404", "不存在该好友", null);
        }
        if (seg.length == 2) {
            return reply("200", "成功", view(l));
        }
        if (seg[2].equals("modify")) {
            l.put("tag", params.get("remark"));
            l.put("other", params.get("other"));
            return reply("200", "修改成功", view(l));
        }
        int n = 0;
        for (Map<String, Object> side : new Map[]{l, link(seg[1], me)}) {
            if (side != null) {
                crit.put("id", side.get("id"));
                n += store.delete("friends", new ArrayList<String>(), crit);
            }
        }
        return reply("200", "删除好友成功", String.valueOf(n));
    }

    private Map<String, Object> link(String userId, String friendId) {
        Map<String, Object> crit = new LinkedHashMap<>();
        crit.put("userId", userId);
        crit.put("friendId", friendId);
        List<Map<String, Object>> found = store.find("friends", new ArrayList<String>(), crit);
        return found.isEmpty() ? null : found.get(0);
    }

    /** A friend as the friend list and the friend page read it. */
    private Map<String, Object> view(Map<String, Object> link) {
        Map<String, Object> u = accounts.byId(str(link.get("friendId")));
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("userId", link.get("friendId"));
        v.put("tag", link.get("tag"));
        v.put("other", link.get("other"));
        if (u != null) {
            v.put("nickName", u.get("nickName"));
            v.put("name", u.get("userName"));
            v.put("logo", u.get("icon"));
            v.put("mobile", u.get("mobile"));
            v.put("phone", u.get("mobile"));
            v.put("gender", u.get("gender"));
        }
        return v;
    }
}
