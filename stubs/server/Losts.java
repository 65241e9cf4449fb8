package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server stand-in: the lost-children database (family "lost", status "0" until its
 * red packets are paid, "10" searching, "30" found), its clues ("lost/response"), red packets
 * ("lost/redfocus") and orders (paid from the wallet), and reports of suspicious children (family "dubious"). Each answer
 * is computed from what the app posted and what was kept.
 */
class Losts {

    private final Store store;
    private final Accounts accounts;
    private final Warnings warnings;

    Losts(Store store, Accounts accounts, Warnings warnings) {
        this.store = store;
        this.accounts = accounts;
        this.warnings = warnings;
    }

    /** The answer {code, message, data} for a lost or dubious path, or null when the generic store answers it. */
    Map<String, Object> answer(String path, Map<String, Object> params, String userId) {
        Map<String, Object> lost = one("lost", "lostId", params.get("lostId"));
        switch (path) {
            case "/lost/addlost":
                return Cameras.reply("200", add("lost", "lostId", "lostTime", "0", params, userId));
            case "/dubious/adddubious":
                return Cameras.reply("200", add("dubious", "dubiousId", "findDate", "10", params, userId));
            case "/lost/modifylost":
                return modify(lost, "lostTime", params, userId);
            case "/dubious/modifydubious":
                return modify(one("dubious", "dubiousId", params.get("dubiousId")), "findDate", params, userId);
            case "/lost/addlost/red/order": {
                if (lost == null || !userId.equals(lost.get("uid"))) {
                    return Cameras.reply("404", null);
                }
                Map<String, Object> order = new LinkedHashMap<>();
                order.put("lostId", lost.get("lostId"));
                order.put("identifier", "lostredorder");
                order.put("amount", String.valueOf(Math.round(num(lost.get("redAmount")))));
                order.put("status", "0");
                return Cameras.reply("200", store.add("lost/order", order, userId));
            }
            case "/lost/addlost/red/sys/pay": {
                // Paid from the user's wallet when the balance holds the order's amount; the lost child then shows.
                Map<String, Object> order = one("lost/order", "id", params.get("id"));
                if (order == null || !userId.equals(order.get("userId")) || !"0".equals(order.get("status"))) {
                    return order != null && "10".equals(order.get("status")) ? Cameras.reply("200", order) : Cameras.reply("404", null);
                }
                if (!warnings.spend(userId, Math.round(num(order.get("amount"))))) {
                    return Cameras.reply("400", "余额不足");
                }
                pay(String.valueOf(order.get("lostId")));
                return Cameras.reply("200", order);
            }
            case "/lost/get/bypage":
                return Cameras.reply("200", page(list("lost", "lostId", params, userId), params));
            case "/dubious/get/bypage":
                return Cameras.reply("200", page(list("dubious", "dubiousId", params, userId), params));
            case "/lost/get/fuzzy/bypage":
                return Cameras.reply("200", page(fuzzy("lost", "lostId", params, userId), params));
            case "/dubious/get/fuzzy/bypage":
                return Cameras.reply("200", page(fuzzy("dubious", "dubiousId", params, userId), params));
            case "/lost/get/detail":
            case "/dubious/get/detail": {
                boolean isLost = path.startsWith("/lost");
                Map<String, Object> rec = isLost ? lost : one("dubious", "dubiousId", params.get("dubiousId"));
                if (rec == null) {
                    return Cameras.reply("404", null);
                }
                rec.put("browseNum", String.valueOf((int) num(rec.get("browseNum")) + 1));
                return Cameras.reply("200", view(rec, isLost ? "lostId" : "dubiousId", userId));
            }
            case "/dubious/collection/cancel": {
                Map<String, Object> mine = crit("objId", params.get("dubiousId"));
                mine.put("userId", userId);
                return Cameras.reply("200", String.valueOf(store.delete("dubious/concern", new ArrayList<String>(), mine)));
            }
            case "/dubious/gratuity/order": {
                Map<String, Object> d = one("dubious", "dubiousId", params.get("dubiousId"));
                if (d == null || num(params.get("amount")) <= 0) {
                    return Cameras.reply("404", null);
                }
                Map<String, Object> order = new LinkedHashMap<>();
                order.put("dubiousId", d.get("dubiousId"));
                order.put("payeeUid", d.get("uid"));
                order.put("payerUid", userId);
                order.put("identifier", "dubiousgratuity");
                order.put("amount", String.valueOf(Math.round(num(params.get("amount")))));
                order.put("status", "0");
                return Cameras.reply("200", store.add("dubious/order", order, userId));
            }
            case "/dubious/gratuity/sys/pay": {
                // Paid from the payer's wallet when the balance holds the tip; the app reads the order's id back.
                Map<String, Object> order = one("dubious/order", "id", params.get("id"));
                if (order == null || !userId.equals(order.get("payerUid")) || !"0".equals(order.get("status"))) {
                    return Cameras.reply("404", null);
                }
                if (!warnings.spend(userId, Math.round(num(order.get("amount"))))) {
                    return Cameras.reply("400", "余额不足");
                }
                order.put("status", "10");
                return Cameras.reply("200", order.get("id"));
            }
            case "/dubious/bounty/getbypage":
            case "/dubious/bounty/sum": {
                // The paid tips this user received (on one report, when it is named), with the payers' names.
                List<Map<String, Object>> tips = new ArrayList<>();
                long sum = 0;
                for (Map<String, Object> o : store.matching("dubious/order", crit("payeeUid", userId))) {
                    boolean named = params.get("dubiousId") == null || String.valueOf(params.get("dubiousId")).equals(o.get("dubiousId"));
                    if (named && "10".equals(o.get("status"))) {
                        Map<String, Object> u = accounts.byId(String.valueOf(o.get("payerUid")));
                        Map<String, Object> tip = new LinkedHashMap<>(o);
                        tip.put("nickName", u == null ? null : u.get("nickName"));
                        tips.add(tip);
                        sum += Math.round(num(o.get("amount")));
                    }
                }
                int from = Math.min(tips.size(), (int) num(params.get("page")));
                int size = params.get("size") == null ? tips.size() : (int) num(params.get("size"));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("amount", String.valueOf(sum));
                data.put("bountys", new ArrayList<>(tips.subList(from, Math.min(tips.size(), from + size))));
                return Cameras.reply("200", data);
            }
            case "/lost/find":
                if (lost == null || !userId.equals(lost.get("uid"))) {
                    return Cameras.reply("404", null);
                }
                lost.put("status", "30");
                return Cameras.reply("200", lost);
            case "/lost/redfocus/add":
                return warnings.grab("lost", "lostId", one("lost", "lostId", params.get("objId")), userId);
            case "/lost/redpacket/getdetails": {
                if (lost == null || !userId.equals(lost.get("uid"))) {
                    return Cameras.reply("404", null);
                }
                List<Map<String, Object>> reds = new ArrayList<>();
                long got = 0;
                for (Map<String, Object> r : store.matching("lost/redfocus", crit("objId", lost.get("lostId")))) {
                    if (!"0".equals(r.get("amount"))) {
                        reds.add(r);
                        got += Long.parseLong(String.valueOf(r.get("amount")));
                    }
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("rnumber", String.valueOf(reds.size()));
                data.put("number", String.valueOf(lost.get("redNum")));
                data.put("ramount", String.valueOf(got));
                data.put("amount", String.valueOf(Math.round(num(lost.get("redAmount")))));
                data.put("spares", page(reds, params));
                return Cameras.reply("200", data);
            }
            case "/lost/response/add": {
                if (lost == null || !"10".equals(lost.get("status"))) {
                    return Cameras.reply("404", null);
                }
                Map<String, Object> clue = new LinkedHashMap<>(params);
                clue.put("resUid", userId);
                clue.put("status", "10");
                clue.put("findLat", params.get("lat"));
                clue.put("findLng", params.get("lng"));
                clue.put("findDate", Warnings.millis(params.get("findDate")));
                clue.put("distance", Warnings.km(lost.get("lat"), lost.get("lng"), params.get("lat"), params.get("lng")));
                clue = store.add("lost/response", clue, userId);
                clue.put("lostResId", clue.get("id"));
                return Cameras.reply("200", clue.get("id"));
            }
            case "/lost/response/getbypage": {
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> clue : store.matching("lost/response", crit("lostId", params.get("lostId")))) {
                    if (lost != null && (userId.equals(lost.get("uid")) || userId.equals(clue.get("resUid")))) {
                        out.add(withUser(clue, "resUid", "res"));
                    }
                }
                return Cameras.reply("200", page(out, params));
            }
            case "/lost/response/getdetail": {
                Map<String, Object> clue = one("lost/response", "lostResId", params.get("lostResId"));
                return clue == null ? Cameras.reply("404", null) : Cameras.reply("200", withUser(clue, "resUid", "res"));
            }
            case "/lost/response/modify": {
                Map<String, Object> clue = one("lost/response", "lostResId", params.get("responseId"));
                if (clue == null) {
                    return Cameras.reply("404", null);
                }
                clue.put("status", params.get("status"));
                return Cameras.reply("200", clue);
            }
            default:
                return null;
        }
    }

    /** The lost child's order is paid (from the wallet, or by a test's own call to the billing stand-in): the search starts. */
    void pay(String lostId) {
        for (Map<String, Object> order : store.matching("lost/order", crit("lostId", lostId))) {
            order.put("status", "10");
        }
        one("lost", "lostId", lostId).put("status", "10");
    }

    private Map<String, Object> add(String family, String key, String time, String status, Map<String, Object> params, String userId) {
        Map<String, Object> rec = new LinkedHashMap<>(params);
        rec.put("uid", userId);
        rec.put("status", status);
        rec.put(time, Warnings.millis(params.get(time)));
        rec = store.add(family, rec, userId);
        rec.put(key, rec.get("id"));
        return rec;
    }

    private Map<String, Object> modify(Map<String, Object> rec, String time, Map<String, Object> params, String userId) {
        if (rec == null || !userId.equals(rec.get("uid"))) {
            return Cameras.reply("404", null);
        }
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (!e.getKey().equals("uid") && !e.getKey().equals("status")) {
                rec.put(e.getKey(), e.getValue());
            }
        }
        if (params.containsKey(time)) {
            rec.put(time, Warnings.millis(params.get(time)));
        }
        return Cameras.reply("200", rec);
    }

    /**
     * MY: the user's own; FOCUS/COLLECTION: the ones the user took a red packet of or collected;
     * otherwise all searched for. Each in the named area (part of the place) when one is given.
     */
    private List<Map<String, Object>> list(String family, String key, Map<String, Object> params, String userId) {
        String marked = String.valueOf(params.get("queryMarked"));
        String area = params.get("areaCode") == null ? "" : String.valueOf(params.get("areaCode"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> rec : store.matching(family, new LinkedHashMap<String, Object>())) {
            String place = String.valueOf(rec.get(family.equals("lost") ? "lostLocation" : "findLocation"));
            boolean keep;
            if (marked.equals("MY")) {
                keep = userId.equals(rec.get("uid"));
            } else {
                keep = "10".equals(rec.get("status")) && place.contains(area)
                        && (!marked.equals("FOCUS") && !marked.equals("COLLECTION") || followed(family, rec.get(key), userId));
            }
            if (keep) {
                out.add(view(rec, key, userId));
            }
        }
        return out;
    }

    /** Whether the user took a red packet of the record or collected it (and did not cancel). */
    private boolean followed(String family, Object id, String userId) {
        Map<String, Object> mine = crit("objId", id);
        mine.put("userId", userId);
        for (Map<String, Object> c : store.matching(family + "/concern", mine)) {
            if (!"SHARE".equals(c.get("status"))) {
                return true;
            }
        }
        return !store.matching(family + "/redfocus", mine).isEmpty();
    }

    /** Searched-for records whose name, nick name, description or place holds the words. */
    private List<Map<String, Object>> fuzzy(String family, String key, Map<String, Object> params, String userId) {
        String words = params.get("fuzzyString") == null ? "" : String.valueOf(params.get("fuzzyString"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> rec : store.matching(family, new LinkedHashMap<String, Object>())) {
            String text = rec.get("name") + " " + rec.get("nickName") + " " + rec.get("desc") + " " + rec.get("lostLocation") + " " + rec.get("findLocation");
            if ("10".equals(rec.get("status")) && !words.isEmpty() && text.contains(words)) {
                out.add(view(rec, key, userId));
            }
        }
        return out;
    }

    /** The record with its publisher, its counts and what this user did with it. */
    private Map<String, Object> view(Map<String, Object> rec, String key, String userId) {
        String id = String.valueOf(rec.get(key));
        Map<String, Object> v = withUser(rec, "uid", "user");
        v.putIfAbsent("browseNum", "0");
        Object imgs = rec.get("imgUrl");
        if (imgs instanceof List && !((List<?>) imgs).isEmpty() && ((List<?>) imgs).get(0) instanceof Map) {
            v.put("lostImgUrl", ((Map<?, ?>) ((List<?>) imgs).get(0)).get("url"));
        }
        v.put("responseNum", String.valueOf(store.matching("lost/response", crit(key, id)).size()));
        v.put("concernNum", String.valueOf(store.matching("lost/redfocus", crit("objId", id)).size()));
        Map<String, Object> mine = crit("objId", id);
        mine.put("userId", userId);
        v.put("isGetRed", store.matching("lost/redfocus", mine).isEmpty() ? "Y" : "N");
        Map<String, Object> tip = crit("dubiousId", id);
        tip.put("payerUid", userId);
        tip.put("status", "10");
        v.put("isGratuity", store.matching("dubious/order", tip).isEmpty() ? "N" : "Y");
        v.put("isCollection", followed(key.equals("lostId") ? "lost" : "dubious", id, userId) ? "Y" : "N");
        Map<String, Object> clue = crit(key, id);
        clue.put("resUid", userId);
        List<Map<String, Object>> own = store.matching("lost/response", clue);
        own.removeIf(c -> "40".equals(c.get("status")));
        v.put("lostResId", own.isEmpty() ? null : own.get(0).get("lostResId"));
        return v;
    }

    /** A copy with the nick name, name, tag and icon of the user its key names, as prefix + "Nick"... */
    private Map<String, Object> withUser(Map<String, Object> rec, String key, String prefix) {
        Map<String, Object> v = new LinkedHashMap<>(rec);
        Map<String, Object> u = accounts.byId(String.valueOf(rec.get(key)));
        v.put(prefix + "Nick", u == null ? null : u.get("nickName"));
        v.put(prefix + "NickName", u == null ? null : u.get("nickName"));
        v.put(prefix + "Name", u == null ? null : u.get("mobile"));
        v.put(prefix + "Icon", u == null ? null : u.get("icon"));
        v.put(prefix + "UserIcon", u == null ? null : u.get("icon"));
        return v;
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> all, Map<String, Object> params) {
        int size = (int) num(params.get("size"));
        int page = (int) num(params.get("page"));
        if (size <= 0) {
            return all;
        }
        int from = Math.min(all.size(), page * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private Map<String, Object> one(String family, String key, Object value) {
        List<Map<String, Object>> found = store.matching(family, crit(key, value));
        return value == null || found.isEmpty() ? null : found.get(0);
    }

    private static Map<String, Object> crit(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, String.valueOf(value));
        return m;
    }

    private static double num(Object v) {
        try {
            return v == null ? 0 : Double.parseDouble(String.valueOf(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
