package server;

import static server.Store.crit;
import static server.Store.str;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server stand-in: the baby show. An organiser (a "show/org" record the operator
 * publishes: userId, areaCode, areaName, orgCode, isTopLevelOrg) opens a contest ("show/theme",
 * status "00" until its bonuses are paid, then "10"); users keep their followed areas. Each answer
 * comes from what was posted.
 */
class Shows {

    /** The platform's entry fee for a contest, in fen (the app shows none: the server sets it). */
    static final long ENTRY_FEE = 1000;

    private final Store store;
    private final Accounts accounts;
    private final Money money;

    Shows(Store store, Accounts accounts, Money money) {
        this.store = store;
        this.accounts = accounts;
        this.money = money;
    }

    /** The answer {code, message, data} for a baby show path, or null when the generic store answers it. */
    Map<String, Object> answer(String path, Map<String, Object> params, String me) {
        if (path.matches("/show/issuedtheme/[^/]+/get")) {
            Map<String, Object> org = org(me);
            if (org == null) {
                return reply("200", new LinkedHashMap<String, Object>());
            }
            Map<String, Object> rights = new LinkedHashMap<>();
            rights.put("status", "Y");
            rights.put("isTopLevelOrg", org.get("isTopLevelOrg"));
            rights.put("chargeArea", str(org.get("areaCode")));
            rights.put("areaName", org.get("areaName"));
            rights.put("orgCode", org.get("orgCode"));
            rights.put("haveActive", latest(str(org.get("areaCode")), true) == null ? "N" : "Y");
            return reply("200", rights);
        }
        if (path.equals("/show/theme/add")) {
            Map<String, Object> org = org(me);
            if (org == null) {
                return reply("403", null);
            }
            Map<String, Object> theme = new LinkedHashMap<>(params);
            theme.remove("bonusesSplit");
            Calendar now = Calendar.getInstance();
            if (str(theme.get("periodBulk")).isEmpty()) {
                theme.put("periodBulk", String.valueOf(now.get(Calendar.YEAR)));
                theme.put("periodNo", now.get(Calendar.MONTH) < 6 ? "1" : "2");
            }
            theme.put("status", "00");
            theme.put("bonuses", str(params.get("bonusesOriginal")));
            theme.put("headCount", "0");
            theme = store.add("show/theme", theme, me);
            theme.put("showThemeId", theme.get("id"));
            return reply("200", theme);
        }
        if (path.equals("/show/theme/paid/add")) {
            List<Map<String, Object>> theme = store.find("show/theme", new ArrayList<String>(), crit("showThemeId", params.get("objId")));
            if (theme.isEmpty() || !me.equals(theme.get(0).get("userId"))) {
                return reply("404", null);
            }
            Map<String, Object> order = money.payable("showtheme", str(theme.get(0).get("bonusesOriginal")), me);
            order.put("objId", theme.get(0).get("id"));
            return reply("200", order);
        }
        if (path.equals("/show/theme/sys/pay") || path.equals("/show/participant/sys/pay")) {
            Map<String, Object> paid = money.pay(str(params.get("id")), me);
            if ("200".equals(paid.get("code"))) {
                Object objId = store.find("pay/order", new ArrayList<String>(), crit("id", params.get("id"))).get(0).get("objId");
                boolean theme = path.startsWith("/show/theme");
                Map<String, Object> rec = store.find(theme ? "show/theme" : "show/participant", new ArrayList<String>(), crit("id", objId)).get(0);
                // A contest runs once its bonuses are paid; an entry shows once its fee is paid.
                rec.put("status", "10");
                if (!theme) {
                    Map<String, Object> t = store.find("show/theme", new ArrayList<String>(), crit("id", rec.get("showThemeId"))).get(0);
                    t.put("headCount", String.valueOf(entries(t).size()));
                }
            }
            return paid;
        }
        if (path.equals("/show/participant/add")) {
            List<Map<String, Object>> theme = store.find("show/theme", new ArrayList<String>(), crit("id", params.get("showThemeId")));
            if (theme.isEmpty() || !"10".equals(theme.get(0).get("status"))) {
                return reply("404", null);
            }
            Map<String, Object> entry = new LinkedHashMap<>(params);
            for (String k : new String[]{"areaCode", "periodBulk", "periodNo"}) {
                entry.put(k, theme.get(0).get(k));
            }
            entry.put("status", "00");
            entry.put("browseNum", "0");
            entry = store.add("show/participant", entry, me);
            entry.put("showId", entry.get("id"));
            return reply("200", entry);
        }
        if (path.equals("/show/participant/paid/add")) {
            List<Map<String, Object>> entry = store.find("show/participant", new ArrayList<String>(), crit("showId", params.get("objId")));
            if (entry.isEmpty() || !me.equals(entry.get(0).get("userId"))) {
                return reply("404", null);
            }
            Map<String, Object> order = money.payable("showparticipant", String.valueOf(ENTRY_FEE), me);
            order.put("objId", entry.get(0).get("id"));
            return reply("200", order);
        }
        if (path.equals("/show/match/page/query") || path.equals("/show/match/page/fuzzy/query")) {
            Map<String, Object> theme = theme(params);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> e : theme == null ? new ArrayList<Map<String, Object>>() : entries(theme)) {
                String key = str(params.get("key"));
                if (key.isEmpty() || str(e.get("title")).contains(key) || str(e.get("desc")).contains(key)) {
                    rows.add(view(e, me));
                }
            }
            if ("insert_time".equals(params.get("sortName"))) {
                rows.sort((a, b) -> Long.compare(Long.parseLong(str(b.get("insertTime"))), Long.parseLong(str(a.get("insertTime")))));
            }
            int from = Math.min(rows.size(), num(params.get("page")));
            return reply("200", new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + Math.max(1, num(params.get("size")))))));
        }
        if (path.equals("/show/match/detail/query")) {
            List<Map<String, Object>> entry = store.find("show/participant", new ArrayList<String>(), crit("showId", params.get("showId")));
            if (entry.isEmpty()) {
                return reply("404", null);
            }
            entry.get(0).put("browseNum", String.valueOf(num(entry.get(0).get("browseNum")) + 1));
            return reply("200", view(entry.get(0), me));
        }
        if (path.equals("/show/match/thumbs/add") || path.equals("/show/match/thumbs/del")) {
            Map<String, Object> thumb = crit("showId", params.get("showId"));
            thumb.put("userId", me);
            boolean had = !store.find("show/match/thumbs", new ArrayList<String>(), thumb).isEmpty();
            if (path.endsWith("add") == had) {
                return reply("404", null);
            }
            if (had) {
                store.delete("show/match/thumbs", new ArrayList<String>(), thumb);
            } else {
                store.add("show/match/thumbs", thumb, me);
            }
            return reply("200", null);
        }
        if (path.equals("/show/match/overview/query")) {
            Map<String, Object> theme = latest(str(params.get("areaCode")), false);
            if (theme == null) {
                return reply("200", null);
            }
            Map<String, Object> view = new LinkedHashMap<>(theme);
            String rank = "0";
            for (Map<String, Object> e : entries(theme)) {
                rank = me.equals(e.get("userId")) && "0".equals(rank) ? str(view(e, me).get("rownum")) : rank;
            }
            view.put("userRanking", rank);
            return reply("200", view);
        }
        if (path.matches("/show/concern/area/[^/]+/query")) {
            List<Map<String, Object>> areas = new ArrayList<>();
            Map<String, Object> all = crit("areaName", "全国");
            all.put("areaCode", "");
            areas.add(all);
            areas.addAll(store.find("show/concern/area", new ArrayList<String>(), crit("userId", me)));
            return reply("200", areas);
        }
        if (path.equals("/show/concern/area/deal") && params.get("areas") instanceof List) {
            for (Object a : (List<?>) params.get("areas")) {
                if (!(a instanceof Map)) {
                    continue;
                }
                Map<String, Object> area = crit("userId", me);
                area.put("areaCode", ((Map<?, ?>) a).get("areaCode"));
                store.delete("show/concern/area", new ArrayList<String>(), area);
                if ("10".equals(params.get("dealType"))) {
                    area.put("areaName", ((Map<?, ?>) a).get("areaName"));
                    store.add("show/concern/area", area, me);
                }
            }
            return reply("200", null);
        }
        if (path.equals("/show/theme/areacode/get")) {
            // The areas a user may follow: the provinces and cities published under areaselect/china.
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("provinces", store.find("areaselect/china", new ArrayList<String>(), new LinkedHashMap<String, Object>()));
            return reply("200", data);
        }
        if (path.equals("/show/match/my/get")) {
            // The asker's paid entries: those of the contest asked for ("current"), then the others.
            Map<String, Object> theme = theme(params);
            List<Map<String, Object>> current = new ArrayList<>();
            List<Map<String, Object>> others = new ArrayList<>();
            for (Map<String, Object> e : store.find("show/participant", new ArrayList<String>(), crit("userId", me))) {
                List<Map<String, Object>> t = store.find("show/theme", new ArrayList<String>(), crit("id", e.get("showThemeId")));
                if ("10".equals(e.get("status")) && !t.isEmpty()) {
                    Map<String, Object> v = view(e, me);
                    v.put("areaName", t.get(0).get("areaName"));
                    v.put("status", t.get(0).get("status"));
                    (theme != null && theme.get("id").equals(e.get("showThemeId")) ? current : others).add(v);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("current", current);
            data.put("others", others);
            return reply("200", data);
        }
        if (path.equals("/show/participant/del")) {
            Map<String, Object> mine = crit("showId", params.get("showId"));
            mine.put("userId", me);
            return reply(store.delete("show/participant", new ArrayList<String>(), mine) > 0 ? "200" : "404", null);
        }
        if (path.equals("/show/participant/update")) {
            // The owner rewrites the entry's title and description.
            Map<String, Object> mine = crit("showId", params.get("showId"));
            mine.put("userId", me);
            List<Map<String, Object>> entry = store.find("show/participant", new ArrayList<String>(), mine);
            if (entry.isEmpty()) {
                return reply("404", null);
            }
            for (String k : new String[]{"title", "titleSub", "desc"}) {
                entry.get(0).put(k, params.get(k));
            }
            return reply("200", null);
        }
        if (path.equals("/comments/reply/getbypage") && !store.find("show/participant", new ArrayList<String>(), crit("id", params.get("replyId"))).isEmpty()) {
            // An entry's comments, newest first from the item offset, each with its author and time.
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> c : store.find("comments/reply", new ArrayList<String>(), crit("replyId", params.get("replyId")))) {
                Map<String, Object> v = new LinkedHashMap<>(c);
                Map<String, Object> author = accounts.byId(str(c.get("userId")));
                v.put("nickNameS", author == null ? "" : str(author.get("nickName")));
                v.put("iconS", author == null ? "" : str(author.get("icon")));
                v.put("replyTime", c.get("insertTime"));
                rows.add(0, v);
            }
            int from = Math.min(rows.size(), num(params.get("page")));
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("content", new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + Math.max(1, num(params.get("size")))))));
            return reply("200", page);
        }
        return null;
    }

    private Map<String, Object> org(String uid) {
        List<Map<String, Object>> org = store.find("show/org", new ArrayList<String>(), crit("userId", uid));
        return org.isEmpty() ? null : org.get(0);
    }

    /** The newest contest of the area ("" for all areas), or only a running one. */
    private Map<String, Object> latest(String areaCode, boolean running) {
        for (Map<String, Object> t : store.find("show/theme", new ArrayList<String>(), new LinkedHashMap<String, Object>())) {
            if ((areaCode.isEmpty() || areaCode.equals(t.get("areaCode"))) && (!running || "10".equals(t.get("status")))) {
                return t;
            }
        }
        return null;
    }

    /** The contest of the area and period asked for (the newest of the area without a period). */
    private Map<String, Object> theme(Map<String, Object> params) {
        String area = str(params.get("areaCode"));
        for (Map<String, Object> t : store.find("show/theme", new ArrayList<String>(), new LinkedHashMap<String, Object>())) {
            if ((area.isEmpty() || area.equals(t.get("areaCode"))) && (str(params.get("periodBulk")).isEmpty()
                    || params.get("periodBulk").equals(t.get("periodBulk")) && str(params.get("periodNo")).equals(t.get("periodNo")))) {
                return t;
            }
        }
        return null;
    }

    /** The contest's paid entries, most thumbs first. */
    private List<Map<String, Object>> entries(Map<String, Object> theme) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> e : store.find("show/participant", new ArrayList<String>(), crit("showThemeId", theme.get("id")))) {
            if ("10".equals(e.get("status"))) {
                out.add(e);
            }
        }
        out.sort((a, b) -> thumbs(b) - thumbs(a));
        return out;
    }

    private int thumbs(Map<String, Object> entry) {
        return store.find("show/match/thumbs", new ArrayList<String>(), crit("showId", entry.get("id"))).size();
    }

    /** An entry as the app reads it: its counts, rank, author and whether the asker thumbed it up. */
    private Map<String, Object> view(Map<String, Object> entry, String me) {
        Map<String, Object> v = new LinkedHashMap<>(entry);
        v.put("thumbsNum", String.valueOf(thumbs(entry)));
        Map<String, Object> mine = crit("showId", entry.get("id"));
        mine.put("userId", me);
        v.put("havedThumbs", store.find("show/match/thumbs", new ArrayList<String>(), mine).isEmpty() ? "0" : "1");
        v.put("replySum", String.valueOf(store.find("comments/reply", new ArrayList<String>(), crit("replyId", entry.get("id"))).size()));
        Map<String, Object> author = accounts.byId(str(entry.get("userId")));
        v.put("nickName", author == null ? "" : str(author.get("nickName")));
        v.put("userIcon", author == null ? "" : str(author.get("icon")));
        List<Map<String, Object>> theme = store.find("show/theme", new ArrayList<String>(), crit("id", entry.get("showThemeId")));
        v.put("rownum", String.valueOf(theme.isEmpty() ? 0 : entries(theme.get(0)).indexOf(entry) + 1));
        return v;
    }

    private static int num(Object v) {
        try {
            return (int) Double.parseDouble(str(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, Object> reply(String code, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", "200".equals(code) ? "成功" : "403".equals(code) ? "没有开启比赛的权限" : "比赛不存在");
        m.put("data", data);
        return m;
    }
}
