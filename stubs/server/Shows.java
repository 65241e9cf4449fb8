package server;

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

    private final Store store;

    Shows(Store store) {
        this.store = store;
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
            Map<String, Object> order = crit("objId", theme.get(0).get("id"));
            order.put("amount", str(theme.get(0).get("bonusesOriginal")));
            order.put("identifier", "show-" + Store.newId());
            order.put("status", "00");
            return reply("200", store.add("show/theme/order", order, me));
        }
        if (path.equals("/show/match/overview/query")) {
            Map<String, Object> theme = latest(str(params.get("areaCode")), false);
            if (theme == null) {
                return reply("200", null);
            }
            Map<String, Object> view = new LinkedHashMap<>(theme);
            view.put("userRanking", "0");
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

    private static Map<String, Object> crit(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    private static Map<String, Object> reply(String code, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", "200".equals(code) ? "成功" : "403".equals(code) ? "没有开启比赛的权限" : "比赛不存在");
        m.put("data", data);
        return m;
    }

    private static String str(Object v) {
        return v == null ? "" : String.valueOf(v);
    }
}
