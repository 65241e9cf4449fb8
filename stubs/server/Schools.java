package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server stand-in: nursery schools, their classes and members. A school application
 * ("preschool", status "00") waits for the operator's review (status "10"); the applicant owns
 * the school and adds its classes ("preclass"); a parent asks to join a class ("preclass/member",
 * status "00") and the class's owner approves ("10") or refuses ("20"). Each answer comes from
 * what was posted.
 */
class Schools {

    private final Store store;
    private final Accounts accounts;

    Schools(Store store, Accounts accounts) {
        this.store = store;
        this.accounts = accounts;
    }

    /** The operator's review of a school application, by school name. */
    Map<String, Object> review(String preName, boolean pass) {
        for (Map<String, Object> s : store.find("preschool", new ArrayList<String>(), new LinkedHashMap<String, Object>())) {
            if (preName.equals(s.get("preName"))) {
                s.put("status", pass ? "10" : "20");
                return s;
            }
        }
        return null;
    }

    /** The answer {code, message, data} for a school or class path, or null when another part answers it. */
    Map<String, Object> answer(String path, Map<String, Object> params, String me) {
        if (path.equals("/preschool/addpreschool")) {
            Map<String, Object> school = new LinkedHashMap<>(params);
            school.remove("uid");
            school.put("status", "00");
            school.put("activeNum", "0");
            school = store.add("preschool", school, me);
            school.put("preschoolId", school.get("id"));
            return reply("200", "成功", school);
        }
        if (path.equals("/preschool/updpreschool")) {
            Map<String, Object> school = school(str(params.get("preschoolId")));
            if (school == null || !me.equals(school.get("userId"))) {
                return reply("403", "无权修改该校园", null);
            }
            school.putAll(params);
            return reply("200", "成功", school);
        }
        if (path.matches("/preschool/[^/]+/my")) {
            return reply("200", "成功", store.find("preschool", new ArrayList<String>(), crit("userId", me)));
        }
        if (path.matches("/preschool/[^/]+/ismerchant")) {
            Map<String, Object> u = accounts.byId(me);
            return reply("200", "成功", u == null ? null : u.get("merchantId"));
        }
        if (path.equals("/preschool/around/get") || path.equals("/preschool/fuzzy/getpage")) {
            String word = str(params.get("keyWords"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> s : store.find("preschool", new ArrayList<String>(), crit("status", null))) {
                if ("10".equals(s.get("status")) && str(s.get("preName")).contains(word)) {
                    out.add(s);
                }
            }
            return reply("200", "成功", out);
        }
        if (path.matches("/preschool/[^/]+/detail")) {
            Map<String, Object> school = school(path.split("/")[2]);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("preschool", school);
            data.put("inSchool", school != null && (me.equals(school.get("userId")) || !member(me, str(school.get("id")), null).isEmpty()) ? "1" : "0");
            data.put("imgUrl", new ArrayList<Object>());
            return reply("200", "成功", data);
        }
        if (path.equals("/classreceive/summary")) {
            java.util.Set<Object> merchants = new java.util.HashSet<>();
            java.util.Set<Object> classes = new java.util.HashSet<>();
            java.util.Set<Object> parents = new java.util.HashSet<>();
            double value = 0;
            for (Map<String, Object> r : store.find("classreceive", new ArrayList<String>(), new LinkedHashMap<String, Object>())) {
                merchants.add(r.get("userId"));
                value += str(r.get("prizeValue")).isEmpty() ? 0 : Double.parseDouble(str(r.get("prizeValue")));
            }
            for (Map<String, Object> c : store.find("classreceive/cost", new ArrayList<String>(), new LinkedHashMap<String, Object>())) {
                classes.add(c.get("classId"));
                parents.add(c.get("userId"));
            }
            Map<String, Object> sum = new LinkedHashMap<>();
            sum.put("merchantCount", String.valueOf(merchants.size()));
            sum.put("classCount", String.valueOf(classes.size()));
            sum.put("classMemberCount", String.valueOf(parents.size()));
            sum.put("prizeValueSum", String.valueOf(value));
            return reply("200", "成功", sum);
        }
        if (path.matches("/classcamera/[^/]+/school")) {
            Map<String, Object> school = school(path.split("/")[2]);
            if (school == null) {
                return reply("404", "校园不存在", null);
            }
            Map<String, Object> info = new LinkedHashMap<>();
            int members = 0;
            for (Map<String, Object> m : store.find("preclass/member", new ArrayList<String>(), crit("preschoolId", school.get("id")))) {
                members += "10".equals(m.get("status")) ? 1 : 0;
            }
            school.put("pvNum", String.valueOf(Integer.parseInt(str(school.get("pvNum")).isEmpty() ? "0" : str(school.get("pvNum"))) + 1));
            info.put("classNum", String.valueOf(store.find("preclass", new ArrayList<String>(), crit("preschoolId", school.get("id"))).size()));
            info.put("activeNum", String.valueOf(members));
            info.put("pvNum", school.get("pvNum"));
            int done = 0;
            int running = 0;
            List<Map<String, Object>> prizes = store.find("classreceive", new ArrayList<String>(), crit("preschoolId", school.get("id")));
            for (Map<String, Object> r : prizes) {
                done += "20".equals(r.get("status")) ? 1 : 0;
                running += "10".equals(r.get("status")) ? 1 : 0;
            }
            info.put("receiveSuccess", String.valueOf(done));
            info.put("receiveNum", String.valueOf(running));
            info.put("merchantNum", String.valueOf(prizes.size()));
            info.put("classCamera", new ArrayList<Object>());
            return reply("200", "成功", info);
        }
        if (path.matches("/preschool/[^/]+/class") || path.equals("/preclass/classpage")) {
            String sid = path.startsWith("/preschool") ? path.split("/")[2] : str(params.get("preschoolId"));
            return reply("200", "成功", store.find("preclass", new ArrayList<String>(), crit("preschoolId", sid)));
        }
        if (path.matches("/preschool/[^/]+/inorcreate") || path.equals("/preclass/selectclassbyuser")) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> m : store.find("preclass/member", new ArrayList<String>(), crit("userId", me))) {
                out.add(classView(m));
            }
            return reply("200", "成功", out);
        }
        if (path.equals("/preclass/addpreclass")) {
            Map<String, Object> school = school(str(params.get("preschoolId")));
            if (school == null || !me.equals(school.get("userId"))) {
                return reply("403", "只有园长可以添加班级", null);
            }
            Map<String, Object> c = new LinkedHashMap<>(params);
            c.put("activeNum", "1");
            c.put("status", "10");
            c = store.add("preclass", c, me);
            c.put("classId", c.get("id"));
            Map<String, Object> owner = crit("classId", c.get("id"));
            owner.put("preschoolId", school.get("id"));
            owner.put("status", "10");
            owner.put("memberType", "1");
            owner = store.add("preclass/member", owner, me);
            owner.put("classMemberId", owner.get("id"));
            return reply("200", "成功", c);
        }
        if (path.equals("/preclass/index")) {
            Map<String, Object> c = classOf(str(params.get("classId")));
            if (c == null) {
                return reply("404", "班级不存在", null);
            }
            List<Map<String, Object>> mine = member(me, null, str(c.get("id")));
            Map<String, Object> view = classView(mine.isEmpty() ? crit("classId", c.get("id")) : mine.get(0));
            if (mine.isEmpty()) {
                view.put("status", "20"); // not in the class: the class home offers to join
                view.put("memberType", "0");
            }
            return reply("200", "成功", view);
        }
        if (path.equals("/preclass/getBabyRelationMsg")) {
            Map<String, Object> u = accounts.byId(me);
            List<Map<String, Object>> babies = new ArrayList<>();
            if (u != null && !str(u.get("familyGroupId")).isEmpty()) {
                for (Map<String, Object> c : store.find("family/childs", new ArrayList<String>(), crit("familyGroupId", u.get("familyGroupId")))) {
                    Map<String, Object> b = new LinkedHashMap<>(c);
                    b.put("cid", c.get("id"));
                    b.put("relation", str(u.get("relation")));
                    babies.add(b);
                }
            }
            return reply("200", "成功", babies);
        }
        if (path.equals("/preclass/addclassapply") || path.equals("/preclass/teacheraddclassapply")) {
            Map<String, Object> c = classOf(str(params.get("classId")));
            if (c == null) {
                return reply("404", "班级不存在", null);
            }
            if (!member(me, null, str(c.get("id"))).isEmpty()) {
                return reply("400", "您已申请或加入该班级", null);
            }
            Map<String, Object> m = new LinkedHashMap<>(params);
            Map<String, Object> u = accounts.byId(me);
            m.put("nickName", u == null ? "" : str(u.get("nickName")).isEmpty() ? u.get("mobile") : u.get("nickName"));
            m.put("status", "00");
            m.put("memberType", path.contains("teacher") ? "2" : "3");
            m = store.add("preclass/member", m, me);
            m.put("classMemberId", m.get("id"));
            return reply("200", "成功", m);
        }
        if (path.equals("/preclass/addclassapplypage")) {
            return reply("200", "成功", store.find("preclass/member", new ArrayList<String>(), crit("classId", params.get("classId"))));
        }
        if (path.equals("/preclass/addclassapprove")) {
            List<Map<String, Object>> m = store.find("preclass/member", new ArrayList<String>(), crit("classMemberId", params.get("classMemberId")));
            if (m.isEmpty()) {
                return reply("404", "申请不存在", null);
            }
            Map<String, Object> c = classOf(str(m.get(0).get("classId")));
            if (c == null || !me.equals(c.get("userId"))) {
                return reply("403", "只有班主任可以审核", null);
            }
            m.get(0).put("status", str(params.get("status")));
            if ("10".equals(params.get("status"))) {
                c.put("activeNum", String.valueOf(Integer.parseInt(str(c.get("activeNum"))) + 1));
            }
            return reply("200", "成功", m.get(0));
        }
        return null;
    }

    /** A membership joined with its class and school, as the class lists and the class home read it. */
    private Map<String, Object> classView(Map<String, Object> m) {
        Map<String, Object> c = classOf(str(m.get("classId")));
        Map<String, Object> s = c == null ? null : school(str(c.get("preschoolId")));
        Map<String, Object> v = new LinkedHashMap<>(m);
        if (c != null) {
            v.put("classId", c.get("id"));
            v.put("className", c.get("className"));
            v.put("teacherName", c.get("teacherName"));
            v.put("activeNum", c.get("activeNum"));
            v.put("userId", c.get("userId"));
        }
        if (s != null) {
            v.put("preschoolId", s.get("id"));
            v.put("preSchoolId", s.get("id"));
            v.put("preName", s.get("preName"));
            v.put("preSchoolName", s.get("preName"));
            v.put("preListIcon", s.get("preIcon"));
        }
        return v;
    }

    private List<Map<String, Object>> member(String userId, String preschoolId, String classId) {
        Map<String, Object> crit = crit("userId", userId);
        crit.put("preschoolId", preschoolId);
        crit.put("classId", classId);
        List<Map<String, Object>> out = store.find("preclass/member", new ArrayList<String>(), crit);
        if (preschoolId != null) {
            out.removeIf(m -> !"10".equals(m.get("status")));
        }
        return out;
    }

    private Map<String, Object> school(String id) {
        List<Map<String, Object>> s = store.find("preschool", new ArrayList<String>(), crit("id", id));
        return id.isEmpty() || s.isEmpty() ? null : s.get(0);
    }

    private Map<String, Object> classOf(String id) {
        List<Map<String, Object>> c = store.find("preclass", new ArrayList<String>(), crit("id", id));
        return id.isEmpty() || c.isEmpty() ? null : c.get(0);
    }

    private static Map<String, Object> crit(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    private static Map<String, Object> reply(String code, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        m.put("data", data);
        return m;
    }

    private static String str(Object v) {
        return v == null ? "" : String.valueOf(v);
    }
}
