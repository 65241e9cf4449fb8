package server;

import static server.Store.crit;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server stand-in: the family, safety-code and footprint paths whose answers are not
 * plain store reads and writes. Each answer is computed from what the app posted.
 */
class Families {

    private final Store store;
    private final Accounts accounts;

    Families(Store store, Accounts accounts) {
        this.store = store;
        this.accounts = accounts;
    }

    /** The answer {code, message, data} for one of these paths, or null when the generic store answers it. */
    @SuppressWarnings("unchecked")
    Map<String, Object> answer(String path, Map<String, Object> params, Map<String, Object> user) {
        String userId = (String) user.get("userId");
        if (path.equals("/nearbyusers/nearuser/get")) {
            // The safety level: how many users last reported a place within distance metres of the one posted.
            double lat = num(params.get("lat")), lng = num(params.get("lng")), distance = num(params.get("distance"));
            int count = 0;
            for (Map<String, Object> loc : store.find("users/location", new ArrayList<String>(), new LinkedHashMap<String, Object>())) {
                if (!Double.isNaN(lat) && !Double.isNaN(lng) && metres(lat, lng, num(loc.get("latitude")), num(loc.get("longitude"))) <= distance) {
                    count++;
                }
            }
            return Cameras.reply("200", crit("userCount", String.valueOf(count)));
        }
        if (path.equals("/family/allRelation")) {
            return Cameras.reply("200", relations());
        }
        if (path.equals("/lifecircle/growfootprint/getbypage")) {
            return Cameras.reply("200", footprints(user, (int) num(params.get("page")), (int) num(params.get("size"))));
        }
        if (path.equals("/family/registFamilyMembersAdd")) {
            // A member registers a relative: the code sent to the relative's phone makes the account, which joins the family.
            String group = String.valueOf(params.get("groupId"));
            if (!group.equals(user.get("familyGroupId"))) {
                return reply("403", "只能邀请家人加入自己的家庭", null);
            }
            Map<String, Object> relative = accounts.login(String.valueOf(params.get("phoneNum")), String.valueOf(params.get("code")));
            if (relative == null) {
                return reply("400", "验证码不正确", null);
            }
            synchronized (accounts) {
                String old = String.valueOf(relative.get("familyGroupId"));
                if (!old.isEmpty() && !old.equals(group)) {
                    return reply("400", "该用户已加入其他家庭", null);
                }
                relative.put("familyGroupId", group);
                relative.put("relation", params.get("relation"));
                relative.put("roleId", "20");
            }
            return reply("200", "邀请成功", relative.get("userId"));
        }
        if (path.startsWith("/family/allVaccine/")) {
            return Cameras.reply("200", vaccines(path.substring("/family/allVaccine/".length())));
        }
        String[] seg = path.substring(1).split("/");
        if (seg.length == 5 && path.startsWith("/lifecircle/growfootprint/") && seg[3].equals("count")) {
            // How many footprints the family has recorded (cycle 0: all of them).
            return Cameras.reply("200", String.valueOf(footprints(user, 0, Integer.MAX_VALUE).size()));
        }
        if (seg.length == 5 && path.startsWith("/lifecircle/growfootprint/topic/") && seg[4].equals("get")) {
            Map<String, Object> owner = accounts.byId(seg[3]);
            List<Map<String, Object>> topic = owner == null ? new ArrayList<Map<String, Object>>()
                    : store.find("lifecircle/topic", new ArrayList<String>(), crit("groupId", owner.get("familyGroupId")));
            return Cameras.reply("200", topic.isEmpty() ? null : topic.get(0).get("url"));
        }
        if (path.matches("/warning/[^/]+/getbabyinfo")) {
            // The babies of the user's family, as the pages that pick a baby list them.
            List<Map<String, Object>> babys = new ArrayList<>();
            String group = String.valueOf(user.get("familyGroupId"));
            for (Map<String, Object> c : group.isEmpty() ? new ArrayList<Map<String, Object>>() : store.find("family/childs", new ArrayList<String>(), crit("familyGroupId", group))) {
                Map<String, Object> b = new LinkedHashMap<>(c);
                b.put("icon", c.get("logo"));
                babys.add(b);
            }
            return Cameras.reply("200", crit("babys", babys));
        }
        if (path.equals("/scancode/add")) {
            // A printed code is bound to one baby only.
            for (Map<String, Object> c : store.find("scancode", new ArrayList<String>(), new LinkedHashMap<String, Object>())) {
                if (String.valueOf(c.get("scancode")).equals(String.valueOf(params.get("scancode")))) {
                    return reply("400", "该安全码已被绑定", null);
                }
            }
            return Cameras.reply("200", store.add("scancode", params, userId));
        }
        if (path.equals("/scancode/setQrCodeLinkMan")) {
            // The baby's emergency contacts: the family members picked, in place of the earlier ones.
            store.delete("scancode/linkman", new ArrayList<String>(), crit("babyId", params.get("babyId")));
            List<?> ids = params.get("userIds") instanceof List ? (List<?>) params.get("userIds") : new ArrayList<Object>();
            for (Object id : ids) {
                Map<String, Object> contact = crit("babyId", params.get("babyId"));
                contact.put("userId", String.valueOf(id));
                contact.put("groupId", params.get("groupId"));
                store.add("scancode/linkman", contact, null);
            }
            return reply("200", "紧急联系人设置成功", String.valueOf(ids.size()));
        }
        if (path.equals("/scancode/getQrCodeLinkMan")) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : store.find("scancode/linkman", new ArrayList<String>(), crit("babyId", params.get("babyId")))) {
                Map<String, Object> member = accounts.byId(String.valueOf(c.get("userId")));
                Map<String, Object> v = crit("userId", c.get("userId"));
                v.put("mobile", member == null ? null : member.get("mobile"));
                v.put("relation", member == null ? null : member.get("relation"));
                out.add(v);
            }
            return Cameras.reply("200", out);
        }
        if (path.equals("/scancode/setQrCodeOpen")) {
            // Whether a scan of the baby's code calls the emergency contacts: kept on the baby, as the family home reads it.
            List<Map<String, Object>> baby = store.find("family/childs", new ArrayList<String>(), crit("id", params.get("babyId")));
            for (Map<String, Object> b : baby) {
                b.put("isOpen", params.get("isOpen"));
            }
            return baby.isEmpty() ? reply("404", "宝贝不存在", null) : Cameras.reply("200", params.get("isOpen"));
        }
        if (path.startsWith("/groups/getGroupMsg/") || path.equals("/family/inviteFamilyMembersAdd")) {
            // A family's group, as its face-to-face QR code names it: its members and its creator.
            String group = path.equals("/family/inviteFamilyMembersAdd") ? String.valueOf(params.get("groupId")) : path.substring("/groups/getGroupMsg/".length());
            List<Map<String, Object>> members = new ArrayList<>();
            Map<String, Object> creator = null;
            for (Map<String, Object> u : accounts.all()) {
                if (group.equals(u.get("familyGroupId"))) {
                    members.add(u);
                    creator = "30".equals(u.get("roleId")) ? u : creator;
                }
            }
            if (members.isEmpty()) {
                return path.startsWith("/groups/") ? null : reply("404", "该家庭不存在", null);
            }
            if (path.startsWith("/groups/")) {
                Map<String, Object> info = crit("groupId", group);
                info.put("groupName", "我的家庭");
                info.put("currMembers", String.valueOf(members.size()));
                info.put("tag", creator == null ? null : creator.get("nickName"));
                return Cameras.reply("200", info);
            }
            // Face to face: the user who scanned a member's code joins that family under the relation it names.
            synchronized (accounts) {
                String old = String.valueOf(user.get("familyGroupId"));
                if (group.equals(old)) {
                    return reply("400", "您已是该家庭成员", null);
                }
                if (!old.isEmpty() && !"null".equals(old)) {
                    return reply("400", "您已加入其他家庭", null);
                }
                user.put("familyGroupId", group);
                user.put("relation", params.get("relation"));
                user.put("roleId", "20");
            }
            return reply("200", "加入成功", group);
        }
        if (path.equals("/family/new/members/send")) {
            // A member invites a user into the family; JPush carries the invite to the invitee.
            String group = String.valueOf(user.get("familyGroupId"));
            Map<String, Object> invitee = accounts.byId(String.valueOf(params.get("userId")));
            if (group.isEmpty() || "null".equals(group)) {
                return reply("400", "您还未创建家庭", null);
            }
            if (invitee == null || group.equals(invitee.get("familyGroupId"))) {
                return reply("400", invitee == null ? "该用户还未注册" : "对方已是您的家庭成员", null);
            }
            Map<String, Object> invite = crit("groupId", group);
            invite.put("friendId", userId);
            invite.put("toUserId", invitee.get("userId"));
            invite.put("relation", params.get("relation"));
            invite.put("isLocationChild", params.get("isLocationChild"));
            store.add("family/invite", invite, userId);
            // The push's extras as the app reads them: relation a number, isLocationChild a flag.
            Map<String, Object> extras = crit("type", "/family/send/membersAdd");
            extras.put("friendId", userId);
            extras.put("groupId", group);
            extras.put("relation", (int) num(params.get("relation")));
            extras.put("isLocationChild", Boolean.valueOf(String.valueOf(params.get("isLocationChild"))));
            Map<String, Object> push = crit("userId", invitee.get("userId"));
            push.put("alert", user.get("nickName") + "邀请您加入家庭");
            push.put("extras", com.alibaba.fastjson.JSON.toJSONString(extras));
            store.add("jpush", push, null);
            return reply("200", "邀请已发送", invite);
        }
        if (path.equals("/family/new/members/add")) {
            // The invitee accepts: the invite that the member (userId) sent joins them to its family.
            Map<String, Object> invite = crit("groupId", params.get("groupId"));
            invite.put("friendId", params.get("userId"));
            invite.put("toUserId", userId);
            List<Map<String, Object>> found = store.find("family/invite", new ArrayList<String>(), invite);
            if (found.isEmpty()) {
                return reply("404", "邀请不存在或已失效", null);
            }
            synchronized (accounts) {
                String old = String.valueOf(user.get("familyGroupId"));
                if (!old.isEmpty() && !"null".equals(old) && !old.equals(params.get("groupId"))) {
                    return reply("400", "您已加入其他家庭", null);
                }
                user.put("familyGroupId", params.get("groupId"));
                user.put("relation", found.get(0).get("relation"));
                user.put("isLocationChild", found.get(0).get("isLocationChild"));
                user.put("roleId", "20");
            }
            store.delete("family/invite", new ArrayList<String>(), invite);
            return reply("200", "加入家庭成功", params.get("groupId"));
        }
        if (path.equals("/comments/reply/delete") && params.containsKey("commentsId")) {
            // A like or comment is taken back by its author, named by commentsId.
            Map<String, Object> reply = crit("id", params.get("commentsId"));
            reply.put("userId", userId);
            return Cameras.reply("200", String.valueOf(store.delete("comments/reply", new ArrayList<String>(), reply)));
        }
        if (path.equals("/comments/reply/push")) {
            // A like or comment is announced to the post's author: kept as the author's notice, not as a reply.
            return Cameras.reply("200", store.add("comments/push", params, userId));
        }
        if (path.equals("/lifecircle/growfootprint/delete")) {
            // Only the author deletes a footprint.
            Map<String, Object> post = crit("id", params.get("growUpId"));
            post.put("userId", userId);
            return Cameras.reply("200", String.valueOf(store.delete("lifecircle/growfootprint", new ArrayList<String>(), post)));
        }
        if (path.equals("/lifecircle/growfootprint/topic/update")) {
            // The family's footprint cover: the uploaded image's record, kept per family group.
            Map<String, Object> img = params.get("imgUrl") instanceof Map ? (Map<String, Object>) params.get("imgUrl") : crit("url", null);
            Map<String, Object> topic = crit("groupId", params.get("groupId"));
            store.delete("lifecircle/topic", new ArrayList<String>(), topic);
            topic.put("url", img.get("url"));
            return Cameras.reply("200", store.add("lifecircle/topic", topic, userId));
        }
        if (path.startsWith("/lifecircle/growfootprint/topic/getTopic/")) {
            List<Map<String, Object>> topic = store.find("lifecircle/topic", new ArrayList<String>(),
                    crit("groupId", path.substring("/lifecircle/growfootprint/topic/getTopic/".length())));
            return Cameras.reply("200", topic.isEmpty() ? null : topic.get(0).get("url"));
        }
        if (path.equals("/family/childs/add") || path.matches("/family/childs/[^/]+/modify")) {
            // A birthday comes as the picked day (yyyy-MM-dd) and is kept as a time stamp, the form the app reads back.
            Object day = params.get("birthday");
            if (day instanceof String && ((String) day).matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
                try {
                    params.put("birthday", String.valueOf(new java.text.SimpleDateFormat("yyyy-MM-dd").parse((String) day).getTime()));
                } catch (java.text.ParseException e) {
                    throw new IllegalArgumentException(e);
                }
            }
            if (path.equals("/family/childs/add")) {
                // The adding screen reads the new child's id as the answer's data.
                return Cameras.reply("200", store.add("family/childs", params, userId).get("id"));
            }
        }
        return null;
    }

    /** The relations a member may hold, by the codes the app names (1-6, and 99 for any family member). */
    static List<Map<String, Object>> relations() {
        String[] names = {"妈妈", "爸爸", "爷爷", "奶奶", "姥爷", "姥姥"};
        List<Map<String, Object>> relations = new ArrayList<>();
        for (int i = 0; i <= names.length; i++) {
            Map<String, Object> r = crit("relation_code", i < names.length ? String.valueOf(i + 1) : "99");
            r.put("relation_name", i < names.length ? names[i] : "家人");
            relations.add(r);
        }
        return relations;
    }

    /** The name of a relation code, as the relation list names it; null for none. */
    static String relationName(Object code) {
        for (Map<String, Object> r : relations()) {
            if (r.get("relation_code").equals(String.valueOf(code))) {
                return (String) r.get("relation_name");
            }
        }
        return null;
    }

    /** The family's footprints, newest first, from the item offset: each with its author, comments and likes. */
    private List<Map<String, Object>> footprints(Map<String, Object> me, int offset, int size) {
        String group = String.valueOf(me.get("familyGroupId"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> post : store.find("lifecircle/growfootprint", new ArrayList<String>(), new LinkedHashMap<String, Object>())) {
            Map<String, Object> author = accounts.byId(String.valueOf(post.get("userId")));
            if (author == null || !(post.get("userId").equals(me.get("userId")) || group.equals(author.get("familyGroupId")))) {
                continue;
            }
            Map<String, Object> v = new LinkedHashMap<>(post);
            v.put("nickName", author.get("nickName"));
            v.put("icon", author.get("icon"));
            List<Map<String, Object>> replys = new ArrayList<>(), thumbs = new ArrayList<>();
            String mine = null;
            for (Map<String, Object> r : store.find("comments/reply", new ArrayList<String>(), crit("replyId", post.get("id")))) {
                Map<String, Object> from = accounts.byId(String.valueOf(r.get("uid")));
                Map<String, Object> to = r.get("atuid") == null ? null : accounts.byId(String.valueOf(r.get("atuid")));
                Map<String, Object> c = crit("id", r.get("id"));
                c.put("content", r.get("content"));
                c.put("userIdS", r.get("uid"));
                c.put("nickNameS", from == null ? "" : from.get("nickName"));
                c.put("iconS", from == null ? "" : from.get("icon"));
                if (to != null) {
                    c.put("nickNameR", to.get("nickName"));
                }
                ("Y".equals(r.get("thumbs")) ? thumbs : replys).add(c);
                if ("Y".equals(r.get("thumbs")) && String.valueOf(me.get("userId")).equals(r.get("uid"))) {
                    mine = String.valueOf(r.get("id"));
                }
            }
            v.put("replys", replys);
            v.put("thumbs", thumbs);
            v.put("replyNum", String.valueOf(replys.size()));
            v.put("thumbsNum", String.valueOf(thumbs.size()));
            v.put("isThumbs", mine == null ? "NO" : "YES"); // the words the feed's like button reads
            v.put("thumbsId", mine == null ? "" : mine);
            out.add(v);
        }
        int from = Math.min(out.size(), Math.max(0, offset));
        return new ArrayList<>(out.subList(from, (int) Math.min(out.size(), (long) from + (size > 0 ? size : 10))));
    }

    /** The national schedule: age in months, age as shown, vaccine, what it prevents. */
    private static final String[][] SCHEDULE = {
            {"0", "出生", "乙肝疫苗（第1剂）", "乙型病毒性肝炎"}, {"0", "出生", "卡介苗", "结核病"},
            {"1", "1月龄", "乙肝疫苗（第2剂）", "乙型病毒性肝炎"}, {"2", "2月龄", "脊灰灭活疫苗", "脊髓灰质炎"},
            {"3", "3月龄", "百白破疫苗（第1剂）", "百日咳、白喉、破伤风"}, {"6", "6月龄", "乙肝疫苗（第3剂）", "乙型病毒性肝炎"},
            {"8", "8月龄", "麻腮风疫苗", "麻疹、风疹、流行性腮腺炎"}, {"18", "18月龄", "甲肝减毒活疫苗", "甲型病毒性肝炎"},
            {"24", "2周岁", "乙脑减毒活疫苗（第2剂）", "流行性乙型脑炎"}, {"72", "6周岁", "白破疫苗", "白喉、破伤风"}};

    /** A child's vaccines by age, each given ("已打") once the child is past that age, else still due ("必打"). */
    @SuppressWarnings("unchecked")
    private Map<String, Object> vaccines(String cid) {
        List<Map<String, Object>> found = store.find("family/childs", new ArrayList<String>(), crit("id", cid));
        double born = found.isEmpty() ? Double.NaN : num(found.get(0).get("birthday"));
        java.util.Calendar now = java.util.Calendar.getInstance(), birth = java.util.Calendar.getInstance();
        birth.setTimeInMillis(Double.isNaN(born) ? now.getTimeInMillis() : (long) born);
        int months = (now.get(java.util.Calendar.YEAR) - birth.get(java.util.Calendar.YEAR)) * 12 + now.get(java.util.Calendar.MONTH) - birth.get(java.util.Calendar.MONTH);
        List<Map<String, Object>> ages = new ArrayList<>();
        String next = null;
        for (String[] v : SCHEDULE) {
            if (ages.isEmpty() || !v[1].equals(ages.get(ages.size() - 1).get("age"))) {
                Map<String, Object> age = crit("age", v[1]);
                age.put("mbvShowList", new ArrayList<Map<String, Object>>());
                ages.add(age);
            }
            Map<String, Object> shot = crit("vaccine", v[2]);
            shot.put("vaccineDetails", v[3]);
            shot.put("type", months > Integer.parseInt(v[0]) ? "已打" : "必打");
            if (next == null && months <= Integer.parseInt(v[0])) {
                next = v[1] + "：" + v[2];
            }
            ((List<Map<String, Object>>) ages.get(ages.size() - 1).get("mbvShowList")).add(shot);
        }
        Map<String, Object> data = crit("msg", "宝宝" + Math.max(0, months) + "个月，下一针 " + (next == null ? "无" : next));
        data.put("bvsOM", ages);
        return data;
    }

    private static Map<String, Object> reply(String code, String message, Object data) {
        Map<String, Object> m = Cameras.reply(code, data);
        m.put("message", message);
        return m;
    }

    private static double num(Object v) {
        try {
            return Double.parseDouble(String.valueOf(v));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
