/*
 * Routes the app's community request paths through answer() to one handler each, and returns null
 * for any other path. All state lives in the shared Store: community, application, member and
 * join-request records, plus the chat groups and group members made alongside them. Stored maps
 * are changed in place inside synchronized(store). review() and openMerchant() are called from
 * outside a request, and both create communities through open(), which also makes the chat group
 * and adds the owner as its first member. Handlers answer with a Reply code of "200", "400", "403"
 * or "404". view() builds each community's counts, membership and follow flags for the asking
 * user, and hides assCaptcha from anyone but the owner.
 */
package server;

import static server.Store.crit;
import static server.Store.str;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Part of the server stand-in: communities (/massociation/...), their certification applications,
 * members and join requests. Communities live in the store's "massociation" family, so the generic
 * update paths (updateAssociationIcon/{id}) reach them too. Applications wait for the server's
 * reviewer: review() is that reviewer's call.
 */
public class Communities {

    /** An answer in the app's envelope. */
    static class Reply {
        final String code;
        final String message;
        final Object data;

        Reply(String code, String message, Object data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }
    }

    private static final String COMMUNITIES = "massociation";
    private static final String APPLIES = "massociation/apply";
    private static final String MEMBERS = "massociation/members";
    private static final String JOINS = "massociation/joinapply";
    private static final List<String> NONE = Collections.emptyList();

    private final Store store;
    private final Random random = new Random();

    Communities(Store store) {
        this.store = store;
    }

    /** The answer for a community path, or null when the path is not one of them. */
    Reply answer(String path, Map<String, Object> params, Map<String, Object> user) {
        String me = str(user.get("userId"));
        if (path.startsWith("/massociation/recommendAssociationList/")) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("associationLists", list(path.substring(path.lastIndexOf('/') + 1), params, me));
            return ok(data);
        }
        if (path.startsWith("/info/infoindex/")) {
            return ok(homepage(path.substring("/info/infoindex/".length()), user));
        }
        switch (path) {
            case "/massociation/createPersonCertification":
                return apply("person", params, me);
            case "/massociation/createAssnCertification":
                return apply("assn", params, me);
            case "/massociation/getMyApplyList":
                return ok(myApplies(me));
            case "/massociation/getAssociationMsg": {
                Map<String, Object> c = one(params.get("associationId"), params.get("groupId"),
                        str(params.get("associationId")).isEmpty() && str(params.get("groupId")).isEmpty() ? str(params.get("uid")) : null);
                return c == null ? new Reply("404", "社群不存在", null) : ok(view(c, me));
            }
            case "/massociation/updateAssociationMsg": {
                Map<String, Object> c = one(params.get("assId"), null, null);
                if (c == null || !me.equals(c.get("userId"))) {
                    return new Reply("403", "只有社群创建者可以修改", null);
                }
                synchronized (store) {
                    for (String k : new String[]{"assIcon", "assName"}) {
                        if (!str(params.get(k)).isEmpty()) {
                            c.put(k, params.get(k));
                        }
                    }
                    c.put("desc", params.get("groupDesc"));
                    for (Map<String, Object> g : store.find("groups", NONE, crit("id", str(c.get("groupId"))))) {
                        g.put("desc", params.get("groupDesc"));
                        g.put("groupName", c.get("assName"));
                        g.put("imgList", c.get("imgList") == null ? new ArrayList<Object>() : c.get("imgList"));
                    }
                    if (params.get("imgUrl") instanceof List) {
                        c.put("imgList", params.get("imgUrl"));
                    }
                }
                return ok(view(c, me));
            }
            case "/massociation/joinAssociationByUserId":
            case "/massociation/joinAssociationByCode":
            case "/massociation/joinAssociationByVerMag":
                return join(path, params, user);
            case "/association/addapplypage":
                return ok(store.find(JOINS, NONE, crit("assId", str(params.get("associationId")))));
            case "/association/approve":
                return approve(str(params.get("id")), str(params.get("state")), me);
            default:
                if (path.startsWith("/massociation/updateJoinAssociationType/")) {
                    String[] seg = path.split("/");
                    return joinType(seg[3], seg[5], me);
                }
                return null;
        }
    }

    /** The reviewer's decision on the latest application for a community name: passed, it makes the community. */
    public Map<String, Object> review(String assName, boolean pass, String reason) {
        Map<String, Object> a = null;
        for (Map<String, Object> x : store.find(APPLIES, NONE, new LinkedHashMap<String, Object>())) {
            if (a == null && assName.equals(x.get("assName"))) {
                a = x;
            }
        }
        if (a == null) {
            return null;
        }
        synchronized (store) {
            a.put("auditStatus", pass ? "20" : "30");
            a.put("auditReason", pass ? null : reason);
        }
        if (pass) {
            Map<String, Object> c = new LinkedHashMap<>();
            for (String k : new String[]{"assName", "assIcon", "assLng", "assLat", "address", "district", "districtDesc", "assTelephone"}) {
                c.put(k, a.get(k));
            }
            c.put("assType", "person".equals(a.get("kind")) ? "0" : "1");
            boolean papers = !str(a.get("idCardImg")).isEmpty() || !str(a.get("operatorPhoto")).isEmpty();
            c.put("realName", papers ? "0" : "1");
            c = open(c, str(a.get("userId")));
            synchronized (store) {
                a.put("assId", c.get("id"));
            }
        }
        return a;
    }

    /** A merchant whose certification the platform passed gets its merchant community (assType 2), once. */
    public void openMerchant(Map<String, Object> m) {
        String owner = str(m.get("userId"));
        Map<String, Object> mine = crit("userId", owner);
        mine.put("assType", "2");
        if (!store.find(COMMUNITIES, NONE, mine).isEmpty()) {
            return;
        }
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("assName", m.get("name"));
        c.put("assType", "2");
        c.put("address", m.get("address"));
        c.put("district", m.get("district"));
        c.put("districtDesc", m.get("regisDistrict"));
        c.put("assLat", m.get("lat"));
        c.put("assLng", m.get("lng"));
        c.put("assTelephone", m.get("principalPhone"));
        c.put("principalPhone", m.get("principalPhone"));
        c.put("realName", "0");
        open(c, owner);
    }

    /** Keeps a new community with its chat group (which its details screen reads, /groups/{groupId}), its owner the group's first member. */
    private Map<String, Object> open(Map<String, Object> c, String owner) {
        c.put("assJoinType", "0");
        c.put("groupId", Store.newId());
        c = store.add(COMMUNITIES, c, owner);
        Map<String, Object> g = crit("id", str(c.get("groupId")));
        g.put("groupId", c.get("groupId"));
        g.put("groupName", c.get("assName"));
        g.put("desc", "");
        g.put("logo", c.get("assIcon"));
        g.put("imgList", new ArrayList<Object>());
        store.add("groups", g, owner);
        groupMember(c, owner, "00");
        return c;
    }

    /** A user's home figures: fans, follows, whether the asker follows, the user's community. */
    private Map<String, Object> homepage(String uid, Map<String, Object> user) {
        String me = str(user.get("userId"));
        uid = uid.isEmpty() ? me : uid;
        int fans = 0;
        int follows = 0;
        for (Map<String, Object> f : store.find("fans", NONE, new LinkedHashMap<String, Object>())) {
            if ("10".equals(f.get("status"))) {
                fans += uid.equals(f.get("userId")) ? 1 : 0;
                follows += uid.equals(f.get("uid")) ? 1 : 0;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", uid);
        data.put("fansNum", String.valueOf(fans));
        data.put("followNum", String.valueOf(follows));
        data.put("isFollow", follows(me, uid) ? "1" : "0");
        Map<String, Object> friend = crit("userId", me);
        friend.put("friendId", uid);
        data.put("relationship", store.find("friends", NONE, friend).isEmpty() ? "0" : "1");
        Map<String, Object> c = one(null, null, uid);
        data.put("associationId", c == null ? null : c.get("id"));
        return data;
    }

    private Reply apply(String kind, Map<String, Object> params, String me) {
        if (str(params.get("assName")).isEmpty() && str(params.get("assId")).isEmpty()) {
            return new Reply("400", "社群名称不能为空", null);
        }
        Map<String, Object> values = new LinkedHashMap<>(params);
        values.put("kind", kind);
        values.put("auditStatus", "10");
        values.remove("type");
        if (!str(params.get("id")).isEmpty() || !str(params.get("assId")).isEmpty()) {
            // A resubmission (type 2, by the application's id) or papers for a community (type 1).
            Map<String, Object> c = crit(str(params.get("id")).isEmpty() ? "assId" : "id",
                    str(params.get("id")).isEmpty() ? str(params.get("assId")) : str(params.get("id")));
            c.put("userId", me);
            List<Map<String, Object>> found = store.find(APPLIES, NONE, c);
            if (!found.isEmpty()) {
                synchronized (store) {
                    found.get(0).putAll(values);
                }
                return ok(found.get(0));
            }
        }
        return ok(store.add(APPLIES, values, me));
    }

    private Map<String, Object> myApplies(String me) {
        Map<String, Object> data = new LinkedHashMap<>();
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> c : store.find(COMMUNITIES, NONE, crit("userId", me))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("assType", c.get("assType"));
            m.put("assId", c.get("id"));
            mine.add(m);
        }
        data.put("associationList", mine);
        for (Map<String, Object> a : store.find(APPLIES, NONE, crit("userId", me))) {
            // The store keeps the newest first.
            String key = "person".equals(a.get("kind")) ? "mtpersonalCommAuthApply" : "mtcorporationCommunityApply";
            if (!data.containsKey(key)) {
                data.put(key, a);
            }
        }
        for (Map<String, Object> m : store.find("sysrelated/merchant", NONE, crit("userId", me))) {
            // The merchant certification as the community lists read it: 10 in review, 20 created, 30 failed.
            Map<String, Object> v = new LinkedHashMap<>(m);
            v.put("status", "10".equals(m.get("status")) ? "20" : "30".equals(m.get("status")) ? "30" : "10");
            data.put("mtmerchant", v);
        }
        return data;
    }

    /** The communities of one list: 0/7 all, 1 nearby, 2 associations, 3 people, 4 merchants, 5 followed, 6 search, 8 mine, 9 joined. */
    private List<Map<String, Object>> list(String type, Map<String, Object> params, String me) {
        List<Map<String, Object>> out = new ArrayList<>();
        String text = str(params.get("text"));
        for (Map<String, Object> c : store.find(COMMUNITIES, NONE, new LinkedHashMap<String, Object>())) {
            String owner = str(c.get("userId"));
            boolean in;
            switch (type) {
                case "1": in = !str(c.get("assLat")).isEmpty() && !str(c.get("assLng")).isEmpty(); break;
                case "2": in = "1".equals(c.get("assType")); break;
                case "3": in = "0".equals(c.get("assType")); break;
                case "4": in = "2".equals(c.get("assType")); break;
                case "5": in = follows(me, owner); break;
                case "6": in = !text.isEmpty() && str(c.get("assName")).contains(text); break;
                case "8": in = me.equals(owner); break;
                case "9": in = !me.equals(owner) && isMember(c, me); break;
                default: in = true; break;
            }
            if (in) {
                Map<String, Object> v = view(c, me);
                if ("1".equals(type)) {
                    v.put("distance", distance(c, params));
                }
                out.add(v);
            }
        }
        return out;
    }

    private Reply join(String path, Map<String, Object> params, Map<String, Object> user) {
        String me = str(user.get("userId"));
        Map<String, Object> c = one(params.get("assId"), null, null);
        if (c == null) {
            return new Reply("404", "社群不存在", null);
        }
        if (isMember(c, me)) {
            return new Reply("400", "您已是该社群成员", null);
        }
        if (path.endsWith("ByVerMag")) {
            if (str(params.get("verificationMsg")).isEmpty()) {
                return new Reply("400", "信息不能为空", null);
            }
            Map<String, Object> a = crit("assId", str(c.get("id")));
            a.put("uid", me);
            a.put("nickName", user.get("nickName"));
            a.put("icon", user.get("icon"));
            a.put("verificationMsg", params.get("verificationMsg"));
            a.put("applyMsg", params.get("verificationMsg")); // as the owner's request list reads it
            a.put("state", "00");
            return ok(store.add(JOINS, a, me));
        }
        if (path.endsWith("ByCode") && !str(c.get("assCaptcha")).equals(str(params.get("assCaptcha")))) {
            return new Reply("400", "验证码错误", null);
        }
        if (path.endsWith("ByUserId") && !"0".equals(str(c.get("assJoinType")))) {
            return new Reply("403", "该社群不能直接加入", null);
        }
        return ok(addMember(c, me));
    }

    private Reply approve(String applyId, String state, String me) {
        List<Map<String, Object>> found = store.find(JOINS, NONE, crit("id", applyId));
        if (found.isEmpty()) {
            return new Reply("404", "申请不存在", null);
        }
        Map<String, Object> a = found.get(0);
        Map<String, Object> c = one(a.get("assId"), null, null);
        if (c == null || !me.equals(c.get("userId"))) {
            return new Reply("403", "只有社群创建者可以审核", null);
        }
        synchronized (store) {
            a.put("state", state);
        }
        if ("10".equals(state) && !isMember(c, str(a.get("uid")))) {
            addMember(c, str(a.get("uid")));
        }
        return ok(a);
    }

    private Reply joinType(String assId, String type, String me) {
        Map<String, Object> c = one(assId, null, null);
        if (c == null || !me.equals(c.get("userId"))) {
            return new Reply("403", "只有社群创建者可以设置", null);
        }
        synchronized (store) {
            c.put("assJoinType", type);
            if ("2".equals(type) && str(c.get("assCaptcha")).isEmpty()) { // the code stays once given
                c.put("assCaptcha", String.valueOf(100000 + random.nextInt(900000)));
            }
        }
        return ok(view(c, me));
    }

    private Map<String, Object> addMember(Map<String, Object> c, String userId) {
        groupMember(c, userId, "10");
        Map<String, Object> m = crit("assId", str(c.get("id")));
        return store.add(MEMBERS, m, userId);
    }

    /** The user joins the community's chat group: roleId "00" for its owner, "10" for a member. */
    private void groupMember(Map<String, Object> c, String userId, String roleId) {
        Map<String, Object> m = crit("groupId", str(c.get("groupId")));
        m.put("userId", userId);
        m.put("roleId", roleId);
        m.put("tag", null);
        store.add("groups/members", m, userId);
    }

    /** A community by id, chat group id or owner. */
    private Map<String, Object> one(Object id, Object groupId, String owner) {
        Map<String, Object> crit = new LinkedHashMap<>();
        if (!str(id).isEmpty()) {
            crit.put("id", str(id));
        } else if (!str(groupId).isEmpty()) {
            crit.put("groupId", str(groupId));
        } else if (owner != null && !owner.isEmpty()) {
            crit.put("userId", owner);
        } else {
            return null;
        }
        List<Map<String, Object>> found = store.find(COMMUNITIES, NONE, crit);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The community as one viewer sees it: counts and membership computed now. */
    private Map<String, Object> view(Map<String, Object> c, String me) {
        Map<String, Object> v;
        synchronized (store) {
            v = new LinkedHashMap<>(c);
        }
        String id = str(c.get("id"));
        v.put("funNum", String.valueOf(store.find(MEMBERS, NONE, crit("assId", id)).size()));
        int pending = 0;
        for (Map<String, Object> a : store.find(JOINS, NONE, crit("assId", id))) {
            pending += "00".equals(a.get("state")) ? 1 : 0;
        }
        v.put("applyNum", String.valueOf(pending));
        v.put("isMember", isMember(c, me) ? "1" : "0");
        v.put("isFollow", follows(me, str(c.get("userId"))) ? "1" : "0");
        if (!me.equals(c.get("userId"))) {
            v.remove("assCaptcha");
        }
        return v;
    }

    private boolean isMember(Map<String, Object> c, String userId) {
        if (userId.equals(c.get("userId"))) {
            return true;
        }
        Map<String, Object> crit = crit("assId", str(c.get("id")));
        crit.put("userId", userId);
        return !store.find(MEMBERS, NONE, crit).isEmpty();
    }

    /** Whether the user follows the owner (/fans/operatefans with status 10 keeps uid, userId, status). */
    private boolean follows(String me, String owner) {
        Map<String, Object> crit = crit("uid", me);
        crit.put("userId", owner);
        for (Map<String, Object> f : store.find("fans", NONE, crit)) {
            if ("10".equals(f.get("status")) && me.equals(f.get("uid"))) {
                return true;
            }
        }
        return false;
    }

    /** Kilometres from the asker's position, or "" when it is not known. */
    private static String distance(Map<String, Object> c, Map<String, Object> params) {
        try {
            double lat1 = Math.toRadians(Double.parseDouble(str(params.get("assLat"))));
            double lng1 = Math.toRadians(Double.parseDouble(str(params.get("assLng"))));
            double lat2 = Math.toRadians(Double.parseDouble(str(c.get("assLat"))));
            double lng2 = Math.toRadians(Double.parseDouble(str(c.get("assLng"))));
            double d = 2 * 6371 * Math.asin(Math.sqrt(Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                    + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lng2 - lng1) / 2), 2)));
            return String.format(java.util.Locale.ROOT, "%.1fkm", d);
        } catch (NumberFormatException e) {
            return "";
        }
    }

    private static Reply ok(Object data) {
        return new Reply("200", "成功", data);
    }
}
