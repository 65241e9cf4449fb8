package server;

import static server.Money.reply;
import static server.Store.crit;
import static server.Store.str;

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
        if (path.matches("/preclass/[^/]+/getNewClass")) {
            // The classes that have taken the baby in (its approved applications, by babyId).
            List<Map<String, Object>> classes = new ArrayList<>();
            for (Map<String, Object> m : store.find("preclass/member", new ArrayList<String>(), crit("babyId", path.split("/")[2]))) {
                if ("10".equals(m.get("status"))) {
                    classes.add(crit("classId", m.get("classId")));
                }
            }
            return reply("200", "成功", classes);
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
            owner.put("memberType", "2"); // the class's head teacher: 1 parent, 2 head teacher, 3 teacher
            owner.put("groupName", c.get("teacherName"));
            owner = store.add("preclass/member", owner, me);
            owner.put("classMemberId", owner.get("id"));
            return reply("200", "成功", c);
        }
        if (path.equals("/preclass/updatepreclass") || path.equals("/preclass/deleteclass")) {
            Map<String, Object> c = classOf(str(params.get("classId")));
            Map<String, Object> school = c == null ? null : school(str(c.get("preschoolId")));
            if (school == null || !me.equals(school.get("userId"))) {
                return reply("403", "只有园长可以修改班级", null);
            }
            if (path.endsWith("deleteclass")) {
                store.delete("preclass/member", new ArrayList<String>(), crit("classId", c.get("id")));
                store.delete("preclass", new ArrayList<String>(), crit("id", c.get("id")));
                return reply("200", "成功", null);
            }
            params.remove("uid");
            c.putAll(params);
            return reply("200", "成功", c);
        }
        if (path.equals("/camera/getCameraForNum")) {
            // The cameras bound to the class, as a class is deleted only without them.
            return reply("200", "成功", String.valueOf(store.find("camera", new ArrayList<String>(), crit("classId", params.get("classId"))).size()));
        }
        if (path.equals("/preclass/setclassicon")) {
            Map<String, Object> c = classOf(str(params.get("classId")));
            Map<String, Object> m = c == null ? null : approved(me, str(c.get("id")));
            if (m == null || !"2".equals(m.get("memberType"))) {
                return reply("403", "只有班主任可以设置班级背景", null);
            }
            c.put("classIcon", params.get("imageUrl"));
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
            m.put("memberType", path.contains("teacher") ? "3" : "1");
            m.put("groupName", path.contains("teacher") ? str(params.get("teacherName")) : str(params.get("babyName")) + str(params.get("babyRelation")));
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
        return classPart(path, params, me);
    }

    /** Notices, photos, members, quitting and the class chat's info; then the treasure draw. */
    private Map<String, Object> classPart(String path, Map<String, Object> params, String me) {
        if (path.matches("/preclass/[^/]+/classmembers/[^/]+")) {
            Map<String, Object> c = classOf(path.split("/")[2]);
            return c == null ? reply("404", "班级不存在", null) : reply("200", "成功", crit("activeNum", c.get("activeNum")));
        }
        if (path.equals("/preclass/classmemberpage")) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> m : store.find("preclass/member", new ArrayList<String>(), crit("classId", params.get("classId")))) {
                Map<String, Object> v = new LinkedHashMap<>(m);
                v.put("role", m.get("memberType"));
                v.put("sumContribute", String.valueOf(store.find("classreceive/cost", new ArrayList<String>(), crit("userId", m.get("userId"))).size()));
                out.add(v);
            }
            return reply("200", "成功", out);
        }
        if (path.equals("/preclass/addclassnotice") || path.equals("/preclass/addclassphoto")) {
            Map<String, Object> m = approved(me, str(params.get("classId")));
            if (m == null) {
                return reply("7001", "您未加入该班级", null);
            }
            Map<String, Object> r = new LinkedHashMap<>(params);
            r.put("teacherName", m.get("groupName"));
            r.put("userName", m.get("groupName"));
            r.put("nickName", m.get("groupName"));
            r.put("readNum", "0");
            r.put("readMember", "");
            r = store.add(path.endsWith("notice") ? "preclass/notice" : "preclass/photo", r, me);
            r.put("nid", r.get("id"));
            return reply("200", "成功", r);
        }
        if (path.equals("/preclass/classnoticepage") || path.equals("/preclass/classphotopage")) {
            if (approved(me, str(params.get("classId"))) == null) {
                return reply("7001", "您未加入该班级", null);
            }
            List<Map<String, Object>> out = new ArrayList<>();
            String family = path.contains("notice") ? "preclass/notice" : "preclass/photo";
            for (Map<String, Object> r : store.find(family, new ArrayList<String>(), crit("classId", params.get("classId")))) {
                Map<String, Object> v = new LinkedHashMap<>(r);
                Map<String, Object> read = crit("noticeId", r.get("id"));
                read.put("userId", me);
                v.put("isRead", store.find("preclass/notice/read", new ArrayList<String>(), read).isEmpty() ? "0" : "1");
                v.put("replys", new ArrayList<Object>());
                v.put("thumbs", new ArrayList<Object>());
                v.put("isThumbs", "NO");
                out.add(v);
            }
            return reply("200", "成功", out);
        }
        if (path.equals("/preclass/classnoticeread")) {
            List<Map<String, Object>> n = store.find("preclass/notice", new ArrayList<String>(), crit("id", params.get("nid")));
            Map<String, Object> m = n.isEmpty() ? null : approved(me, str(n.get(0).get("classId")));
            if (m == null) {
                return reply("404", "通知不存在", null);
            }
            Map<String, Object> read = crit("noticeId", n.get(0).get("id"));
            read.put("userId", me);
            if (store.find("preclass/notice/read", new ArrayList<String>(), read).isEmpty()) {
                store.add("preclass/notice/read", read, me);
                String readers = str(n.get(0).get("readMember"));
                n.get(0).put("readMember", readers.isEmpty() ? m.get("groupName") : readers + "," + m.get("groupName"));
                n.get(0).put("readNum", String.valueOf(Integer.parseInt(str(n.get(0).get("readNum"))) + 1));
            }
            return reply("200", "成功", n.get(0));
        }
        if (path.equals("/preclass/classgroupinfo")) {
            String classId = str(params.get("groupId")).replace("PCGH-", "");
            Map<String, Object> c = classOf(classId);
            List<Map<String, Object>> mine = member(me, null, classId);
            if (c == null || mine.isEmpty()) {
                return reply("404", "班级不存在", null);
            }
            Map<String, Object> v = classView(mine.get(0));
            Map<String, Object> s = school(str(c.get("preschoolId")));
            v.put("preAddress", s == null ? "" : s.get("address"));
            return reply("200", "成功", v);
        }
        if (path.equals("/preclass/quitClassMembers")) {
            List<Map<String, Object>> m = store.find("preclass/member", new ArrayList<String>(), crit("classMemberId", params.get("classMemberId")));
            if (m.isEmpty() || !me.equals(m.get(0).get("userId"))) {
                return reply("403", "只能退出自己加入的班级", null);
            }
            Map<String, Object> c = classOf(str(m.get(0).get("classId")));
            if (c != null && "10".equals(m.get(0).get("status"))) {
                c.put("activeNum", String.valueOf(Integer.parseInt(str(c.get("activeNum"))) - 1));
            }
            store.delete("preclass/member", new ArrayList<String>(), crit("classMemberId", m.get(0).get("classMemberId")));
            return reply("200", "成功", null);
        }
        if (path.matches("/preclass/delclass(notice|photo)/[^/]+")) {
            // A notice goes by the class's teachers (2, 3), as its screen offers; a photo post by its author.
            boolean notice = path.contains("notice");
            String family = notice ? "preclass/notice" : "preclass/photo";
            List<Map<String, Object>> r = store.find(family, new ArrayList<String>(), crit("id", path.split("/")[3]));
            Map<String, Object> m = r.isEmpty() ? null : approved(me, str(r.get(0).get("classId")));
            if (m == null || (notice ? !"2".equals(m.get("memberType")) && !"3".equals(m.get("memberType")) : !me.equals(r.get(0).get("userId")))) {
                return reply("403", "无权删除", null);
            }
            store.delete(family, new ArrayList<String>(), crit("id", r.get(0).get("id")));
            return reply("200", "成功", null);
        }
        return treasure(path, params, me);
    }

    /** The draw: a merchant offers a prize to a class ("00" until reviewed, "10" open); each member adds one energy a day, and the prize is won ("20") when the energy reaches what it needs. */
    private Map<String, Object> treasure(String path, Map<String, Object> params, String me) {
        if (path.equals("/classreceive/reqadd")) {
            if (classOf(str(params.get("classId"))) == null && school(str(params.get("preschoolId"))) == null) {
                return reply("400", "请选择献宝校园", null);
            }
            Map<String, Object> r = new LinkedHashMap<>(params);
            r.remove("uid");
            r.put("status", "00");
            r.put("curContribute", "0");
            r.put("receiveName1", params.get("prizeName"));
            r.put("merchantBrandName", params.get("nickName"));
            r.put("merchantName", params.get("nickName"));
            r.put("merchantBrandPhone", params.get("merchantPrincipalPhone"));
            r.put("merchantBrandAddress", params.get("merchantAddress"));
            return reply("200", "成功", store.add("classreceive", r, me));
        }
        if (path.matches("/classreceive/[^/]+/detail")) {
            List<Map<String, Object>> r = store.find("classreceive", new ArrayList<String>(), crit("id", path.split("/")[2]));
            if (r.isEmpty()) {
                return reply("404", "夺宝不存在", null);
            }
            Map<String, Object> v = new LinkedHashMap<>(r.get(0));
            v.put("isContribution", approved(me, str(v.get("classId"))) == null || costToday(me, str(v.get("id"))) ? "N" : "Y");
            v.put("replyNum", "0");
            v.put("appealNum", String.valueOf(store.find("appeal", new ArrayList<String>(), crit("businessId", v.get("id"))).size()));
            return reply("200", "成功", v);
        }
        if (path.equals("/classreceive/cost/add")) {
            List<Map<String, Object>> r = store.find("classreceive", new ArrayList<String>(), crit("id", params.get("receiveId")));
            if (r.isEmpty() || !"10".equals(r.get(0).get("status"))) {
                return reply("400", "夺宝未开始或已结束", null);
            }
            Map<String, Object> m = approved(me, str(r.get(0).get("classId")));
            if (m == null) {
                return reply("7001", "您未加入该班级", null);
            }
            if (costToday(me, str(r.get(0).get("id")))) {
                return reply("400", "今天已贡献", null);
            }
            Map<String, Object> cost = crit("receiveId", r.get(0).get("id"));
            cost.put("classId", r.get(0).get("classId"));
            cost.put("class_group_name", m.get("groupName"));
            cost.put("class_name", classOf(str(m.get("classId"))).get("className"));
            cost.put("day", java.time.LocalDate.now().toString());
            store.add("classreceive/cost", cost, me);
            int cur = Integer.parseInt(str(r.get(0).get("curContribute"))) + 1;
            r.get(0).put("curContribute", String.valueOf(cur));
            if (cur >= Integer.parseInt(str(r.get(0).get("reqContribute")))) {
                r.get(0).put("status", "20");
                r.get(0).put("endTime", String.valueOf(System.currentTimeMillis()));
            }
            return reply("200", "成功", r.get(0));
        }
        if (path.equals("/classreceive/cost/group/page")) {
            Map<String, Map<String, Object>> byUser = new LinkedHashMap<>();
            for (Map<String, Object> c : store.find("classreceive/cost", new ArrayList<String>(), crit("receiveId", params.get("receiveId")))) {
                Map<String, Object> row = byUser.get(str(c.get("userId")));
                if (row == null) {
                    row = new LinkedHashMap<>(c);
                    row.put("this_contribute", "0");
                    byUser.put(str(c.get("userId")), row);
                }
                row.put("this_contribute", String.valueOf(Integer.parseInt(str(row.get("this_contribute"))) + 1));
            }
            List<Map<String, Object>> out = new ArrayList<>(byUser.values());
            out.sort((a, b) -> Integer.parseInt(str(b.get("this_contribute"))) - Integer.parseInt(str(a.get("this_contribute"))));
            return reply("200", "成功", out);
        }
        return manage(path, params, me);
    }

    /**
     * The prizes by group ("10" offered, "20" running, "30" over, "40" or none: all; a uid: the
     * merchant's own), and the head teacher's start ("10"), stop ("30") and confirmed receipt ("40").
     */
    private Map<String, Object> manage(String path, Map<String, Object> params, String me) {
        if (path.equals("/classreceive/get/page")) {
            String tab = str(params.get("status"));
            Map<String, Object> crit = crit("preschoolId", params.get("preschoolId"));
            crit.put("classId", params.get("classId"));
            crit.put("userId", params.get("uid"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : store.find("classreceive", new ArrayList<String>(), crit)) {
                String st = str(r.get("status"));
                boolean over = !st.equals("00") && !st.equals("10");
                if (tab.equals("10") ? st.equals("00") : tab.equals("20") ? st.equals("10") : tab.equals("30") ? over : true) {
                    Map<String, Object> v = new LinkedHashMap<>(r);
                    v.put("receive_name1", r.get("receiveName1"));
                    v.put("req_contribute", r.get("reqContribute"));
                    v.put("cur_contribute", r.get("curContribute"));
                    v.put("begin_time", r.get("beginTime"));
                    v.put("end_time", r.get("endTime"));
                    v.put("insert_time", r.get("insertTime"));
                    v.put("user_id", r.get("userId"));
                    out.add(v);
                }
            }
            return reply("200", "成功", out);
        }
        if (path.equals("/classreceive/upd")) {
            List<Map<String, Object>> r = store.find("classreceive", new ArrayList<String>(), crit("id", params.get("receiveId")));
            if (r.isEmpty()) {
                return reply("404", "夺宝不存在", null);
            }
            Map<String, Object> m = approved(me, str(r.get(0).get("classId")));
            Map<String, Object> s = school(str(r.get(0).get("preschoolId")));
            boolean head = str(r.get(0).get("classId")).isEmpty() ? s != null && me.equals(s.get("userId")) : m != null && "2".equals(m.get("memberType"));
            if (!head) {
                return reply("403", "仅班主任有夺宝管理权限", null);
            }
            String to = str(params.get("status"));
            String from = to.equals("10") ? "00" : to.equals("30") ? "10" : to.equals("40") ? "20" : null;
            if (!str(r.get(0).get("status")).equals(from)) {
                return reply("400", "夺宝状态不允许该操作", null);
            }
            r.get(0).put("status", to);
            r.get(0).put(to.equals("10") ? "beginTime" : to.equals("30") ? "endTime" : "receiveTime", String.valueOf(System.currentTimeMillis()));
            return reply("200", "成功", r.get(0));
        }
        return null;
    }

    /** The operator's review of a prize offer, by prize name: open for energy from now on. */
    Map<String, Object> reviewTreasure(String prizeName, boolean pass) {
        for (Map<String, Object> r : store.find("classreceive", new ArrayList<String>(), new LinkedHashMap<String, Object>())) {
            if (prizeName.equals(r.get("prizeName"))) {
                r.put("status", pass ? "10" : "30");
                r.put("beginTime", String.valueOf(System.currentTimeMillis()));
                return r;
            }
        }
        return null;
    }

    private boolean costToday(String me, String receiveId) {
        Map<String, Object> crit = crit("receiveId", receiveId);
        crit.put("userId", me);
        for (Map<String, Object> c : store.find("classreceive/cost", new ArrayList<String>(), crit)) {
            if (java.time.LocalDate.now().toString().equals(c.get("day"))) {
                return true;
            }
        }
        return false;
    }

    /** The user's approved membership of the class, or null. */
    private Map<String, Object> approved(String userId, String classId) {
        for (Map<String, Object> m : member(userId, null, classId)) {
            if ("10".equals(m.get("status"))) {
                return m;
            }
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
            v.put("classIcon", c.get("classIcon"));
            v.put("userId", c.get("userId"));
            v.put("gid", "PCGH-" + c.get("id"));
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
}
