package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server stand-in: warnings (family "warning", status "0" unpaid, "10" active, "20"
 * kept, "30" found, "40" to the lost database), their clues ("warning/response"), concerns, orders
 * (paid from the wallet) and red packets. Each answer is computed from what the app posted and what was kept.
 */
class Warnings {

    private final Store store;
    private final Accounts accounts;
    private final Money money;

    Warnings(Store store, Accounts accounts, Money money) {
        this.store = store;
        this.accounts = accounts;
        this.money = money;
    }

    /** The answer {code, message, data} for a warning path, or null when the generic store answers it. */
    Map<String, Object> answer(String path, Map<String, Object> params, String userId) {
        Map<String, Object> w = params.get("warningId") == null ? null : warning(params.get("warningId"));
        switch (path) {
            case "/warning/addwarning": {
                Map<String, Object> rec = new LinkedHashMap<>(params);
                rec.put("status", "0");
                rec.put("uid", userId);
                rec.put("lostTime", millis(params.get("lostTime")));
                rec = store.add("warning", rec, userId);
                rec.put("warningId", rec.get("id"));
                return Cameras.reply("200", rec);
            }
            case "/warning/modifywarning":
                if (w == null || !userId.equals(w.get("uid"))) {
                    return Cameras.reply("404", null);
                }
                for (Map.Entry<String, Object> e : params.entrySet()) {
                    if (!e.getKey().equals("uid") && !e.getKey().equals("status")) {
                        w.put(e.getKey(), e.getValue());
                    }
                }
                if (params.containsKey("lostTime")) {
                    w.put("lostTime", millis(params.get("lostTime")));
                }
                return Cameras.reply("200", w);
            case "/warning/addwarning/paidorder": {
                if (w == null) {
                    return Cameras.reply("404", null);
                }
                // The order is what the warning offers: bounty and red packets, in fen.
                Map<String, Object> order = new LinkedHashMap<>();
                order.put("warningId", w.get("warningId"));
                order.put("identifier", "warningpaidorder");
                order.put("amount", String.valueOf(Math.round(fen(w.get("bounty")) + fen(w.get("redAmount")))));
                order.put("status", "0");
                return Cameras.reply("200", store.add("warning/order", order, userId));
            }
            case "/warning/addwarning/sys/pay": {
                // Paid from the user's wallet when the balance holds the order's amount; the warning then goes out.
                Map<String, Object> order = one("warning/order", "id", params.get("id"));
                if (order == null || !userId.equals(order.get("userId")) || !"0".equals(order.get("status"))) {
                    return order != null && "10".equals(order.get("status")) ? Cameras.reply("200", order) : Cameras.reply("404", null);
                }
                if (!spend(userId, Long.parseLong(String.valueOf(order.get("amount"))))) {
                    return Cameras.reply("400", "余额不足");
                }
                pay(String.valueOf(order.get("warningId")));
                return Cameras.reply("200", order);
            }
            case "/warning/getwarning/detail":
                if (w == null) {
                    return Cameras.reply("404", null);
                }
                w.put("browseNum", String.valueOf(Integer.parseInt(String.valueOf(w.containsKey("browseNum") ? w.get("browseNum") : "0")) + 1));
                return Cameras.reply("200", detail(w, userId));
            case "/warning/revoke":
                if (w == null || !userId.equals(w.get("uid"))) {
                    return Cameras.reply("404", null);
                }
                w.put("status", params.get("status"));
                return Cameras.reply("200", w);
            case "/warning/getsmswarning/bypage":
                return Cameras.reply("200", list(String.valueOf(params.get("queryMarked")), userId));
            case "/warning/addresponse": {
                if (w == null) {
                    return Cameras.reply("404", null);
                }
                Map<String, Object> clue = new LinkedHashMap<>(params);
                clue.put("resUid", userId);
                clue.put("status", "10");
                clue.put("readStatus", "20");
                clue.put("findLat", params.get("lat"));
                clue.put("findLng", params.get("lng"));
                clue.put("findDate", millis(params.get("findDate")));
                clue.put("distance", km(w.get("lat"), w.get("lng"), params.get("lat"), params.get("lng")));
                clue = store.add("warning/response", clue, userId);
                clue.put("warningResId", clue.get("id"));
                return Cameras.reply("200", clue.get("id"));
            }
            case "/warning/getresponse/bypage": {
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> clue : store.matching("warning/response", crit("warningId", params.get("warningId")))) {
                    if (w != null && (userId.equals(w.get("uid")) || userId.equals(clue.get("resUid")))) {
                        out.add(withUser(clue, "resUid", "resNickName", "resUserIcon"));
                    }
                }
                return Cameras.reply("200", out);
            }
            case "/warning/getresponse/detail": {
                Map<String, Object> clue = one("warning/response", "warningResId", params.get("warningResId"));
                if (clue == null) {
                    return Cameras.reply("404", null);
                }
                if (w != null && userId.equals(w.get("uid"))) {
                    clue.put("readStatus", "10");
                }
                return Cameras.reply("200", withUser(clue, "resUid", "resNickName", "resUserIcon"));
            }
            case "/warning/response/modify": {
                Map<String, Object> clue = one("warning/response", "warningResId", params.get("responseId"));
                if (clue == null) {
                    return Cameras.reply("404", null);
                }
                clue.put("status", params.get("status"));
                return Cameras.reply("200", clue);
            }
            case "/warning/bounty/pay": {
                // The publisher hands the bounty, paid in with the warning, to one clue's sender.
                Map<String, Object> clue = one("warning/response", "warningResId", params.get("warningResId"));
                if (w == null || clue == null || !userId.equals(w.get("uid")) || "0".equals(w.get("status"))) {
                    return Cameras.reply("404", null);
                }
                if (w.get("bountyResId") != null) {
                    return Cameras.reply("400", null);
                }
                w.put("bountyResId", clue.get("warningResId"));
                clue.put("status", "30");
                clue.put("bounty", w.get("bounty"));
                money.trade(String.valueOf(clue.get("resUid")), Math.round(fen(w.get("bounty"))), "悬赏奖励");
                return Cameras.reply("200", clue);
            }
            case "/warning/redfocus/add":
                return grab("warning", "warningId", warning(params.get("objId")), userId);
            case "/warning/response/redpacket/getdetails": {
                if (w == null || !userId.equals(w.get("uid"))) {
                    return Cameras.reply("404", null);
                }
                List<Map<String, Object>> reds = store.matching("warning/redfocus", crit("objId", w.get("warningId")));
                long got = 0;
                for (Map<String, Object> r : reds) {
                    got += Long.parseLong(String.valueOf(r.get("amount")));
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("rnumber", String.valueOf(reds.size()));
                data.put("number", String.valueOf(w.get("redNum")));
                data.put("ramount", String.valueOf(got));
                data.put("amount", String.valueOf(Math.round(fen(w.get("redAmount")))));
                data.put("spares", reds);
                return Cameras.reply("200", data);
            }
            default:
                return null;
        }
    }

    /**
     * A follower takes one red packet of a running warning or lost child (family "warning" or "lost"): equal shares of its red amount, the
     * last one with the rest, each paid into the taker's wallet; none when all are taken. Answers the publisher, all takes and this one.
     */
    Map<String, Object> grab(String family, String key, Map<String, Object> w, String userId) {
        if (w == null || !"10".equals(w.get("status"))) {
            return Cameras.reply("404", null);
        }
        Map<String, Object> mine = crit("objId", w.get(key));
        List<Map<String, Object>> reds = new ArrayList<>();
        for (Map<String, Object> r : store.matching(family + "/redfocus", mine)) {
            if (!"0".equals(r.get("amount"))) {
                reds.add(r);
            }
        }
        mine.put("userId", userId);
        List<Map<String, Object>> had = store.matching(family + "/redfocus", mine);
        Map<String, Object> red = had.isEmpty() ? null : had.get(0);
        int num = (int) fen(w.get("redNum"));
        long total = Math.round(fen(w.get("redAmount")));
        if (red == null && !userId.equals(w.get("uid"))) {
            long amount = 0;
            if (reds.size() < num) {
                long taken = 0;
                for (Map<String, Object> r : reds) {
                    taken += Long.parseLong(String.valueOf(r.get("amount")));
                }
                amount = reds.size() == num - 1 ? total - taken : total / num;
            }
            Map<String, Object> u = accounts.byId(userId);
            mine.put("amount", String.valueOf(amount));
            mine.put("nickName", u == null ? null : u.get("nickName"));
            mine.put("icon", u == null ? null : u.get("icon"));
            mine.put("getTimeYMDHM", String.valueOf(System.currentTimeMillis()));
            red = store.add(family + "/redfocus", mine, userId);
            if (amount > 0) {
                reds.add(0, red);
                money.trade(userId, amount, "领取红包");
            }
        }
        Map<String, Object> data = withUser(w, "uid", "nickName", "icon");
        data.put("reds", reds);
        data.put("amount", red == null ? "0" : red.get("amount"));
        data.put("sendRedNum", String.valueOf(reds.size()));
        data.put("redNum", String.valueOf(num));
        return Cameras.reply("200", data);
    }

    /** Takes the amount (fen) from the user's wallet when its balance holds it. */
    boolean spend(String userId, long fen) {
        synchronized (money) {
            if (money.balance(userId) < fen) {
                return false;
            }
            money.trade(userId, -fen, "余额支付");
            return true;
        }
    }

    /** The warning's order is paid (from the wallet, or by a test's own call to the billing stand-in): the warning goes out. */
    void pay(String warningId) {
        for (Map<String, Object> order : store.matching("warning/order", crit("warningId", warningId))) {
            order.put("status", "10");
        }
        warning(warningId).put("status", "10");
    }

    /** "01" for a warning with a bounty, "00" without. */
    private static String sign(Map<String, Object> w) {
        return fen(w.get("bounty")) > 0 ? "01" : "00";
    }

    private Map<String, Object> detail(Map<String, Object> w, String userId) {
        String id = String.valueOf(w.get("warningId"));
        Map<String, Object> view = withUser(w, "uid", "userNick", "userIcon");
        view.putIfAbsent("browseNum", "0");
        view.put("sign", sign(w));
        view.put("responseNum", String.valueOf(store.matching("warning/response", crit("warningId", id)).size()));
        Map<String, Object> focus = crit("objId", id);
        focus.put("status", "FOCUS");
        // Followers: who took a red packet (by sharing) or followed it.
        view.put("concernNum", String.valueOf(concerns(focus).size() + store.matching("warning/redfocus", crit("objId", id)).size()));
        focus.put("status", "SHARE");
        view.put("shareNum", String.valueOf(concerns(focus).size()));
        Map<String, Object> mine = crit("objId", id);
        mine.put("userId", userId);
        view.put("isGetRed", store.matching("warning/redfocus", mine).isEmpty() ? "Y" : "N");
        Map<String, Object> clue = crit("warningId", id);
        clue.put("resUid", userId);
        List<Map<String, Object>> own = store.matching("warning/response", clue);
        own.removeIf(c -> "40".equals(c.get("status")));
        view.put("warningResId", own.isEmpty() ? null : own.get(0).get("warningResId"));
        return view;
    }

    /** MY/HISTORYMY: the user's own, running or over; FOCUS/HISTORYFOCUS: the ones the user follows; else all running. */
    private List<Map<String, Object>> list(String marked, String userId) {
        List<String> followed = new ArrayList<>();
        Map<String, Object> mine = crit("userId", userId);
        mine.put("status", "FOCUS");
        for (Map<String, Object> c : concerns(mine)) {
            followed.add(String.valueOf(c.get("objId")));
        }
        for (Map<String, Object> r : store.matching("warning/redfocus", crit("userId", userId))) {
            followed.add(String.valueOf(r.get("objId")));
        }
        boolean history = marked.startsWith("HISTORY");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> w : store.matching("warning", new LinkedHashMap<String, Object>())) {
            boolean running = "10".equals(w.get("status"));
            boolean own = userId.equals(w.get("uid"));
            boolean keep;
            if (marked.endsWith("MY")) {
                keep = own && (history ? !running && !"0".equals(w.get("status")) : running);
            } else if (marked.endsWith("FOCUS")) {
                keep = followed.contains(String.valueOf(w.get("warningId"))) && history != running;
            } else {
                keep = running;
            }
            if (keep) {
                Map<String, Object> row = detail(w, userId);
                // The tabbed warning page reads its queries (AROUND, FOCUS, HISTORYMY) in metres, the older lists
                // theirs in km; the older own-history list reads HISTORYMY in km as well, so there it shows metres.
                row.put("distance", distance(w, userId, marked.equals("AROUND") || marked.equals("FOCUS") || marked.equals("HISTORYMY")));
                out.add(row);
            }
        }
        return out;
    }

    /** How far the warning's place is from where the user last reported being (users/location), in km or metres; null when either is unknown. */
    private String distance(Map<String, Object> w, String userId, boolean metres) {
        List<Map<String, Object>> here = store.matching("users/location", crit("userId", userId));
        String km = here.isEmpty() ? null : km(here.get(0).get("latitude"), here.get(0).get("longitude"), w.get("lat"), w.get("lng"));
        return km == null || !metres ? km : String.valueOf(Math.round(Double.parseDouble(km) * 1000));
    }

    /** The family's child as the family home reads it: with the running warning published for it (releaseStatus, warningId, sign), if one runs. */
    Map<String, Object> withRunning(Map<String, Object> child) {
        Map<String, Object> running = crit("babyId", child.get("id"));
        running.put("status", "10");
        Map<String, Object> view = new LinkedHashMap<>(child);
        for (Map<String, Object> w : store.matching("warning", running)) {
            view.put("releaseStatus", w.get("status"));
            view.put("warningId", w.get("warningId"));
            view.put("sign", sign(w));
        }
        return view;
    }

    private List<Map<String, Object>> concerns(Map<String, Object> crit) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : store.matching("warning/concern", crit)) {
            if (crit.get("status") == null || crit.get("status").equals(c.get("status"))) {
                out.add(c);
            }
        }
        return out;
    }

    /** A copy of the record with the nick name and icon of the user that its key names. */
    private Map<String, Object> withUser(Map<String, Object> rec, String key, String nick, String icon) {
        Map<String, Object> view = new LinkedHashMap<>(rec);
        Map<String, Object> u = accounts.byId(String.valueOf(rec.get(key)));
        view.put(nick, u == null ? null : u.get("nickName"));
        view.put(icon, u == null ? null : u.get("icon"));
        return view;
    }

    private Map<String, Object> warning(Object id) {
        return one("warning", "warningId", id);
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

    /** The app posts times as "yyyy-MM-dd HH:mm:ss" and reads them as epoch milliseconds. */
    static String millis(Object time) {
        try {
            return String.valueOf(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(String.valueOf(time)).getTime());
        } catch (java.text.ParseException e) {
            return String.valueOf(time);
        }
    }

    /** Kilometres between two points given as degree strings, "1.234"; null when one is missing. */
    static String km(Object lat1, Object lng1, Object lat2, Object lng2) {
        try {
            double a = Math.toRadians(Double.parseDouble(String.valueOf(lat1)));
            double b = Math.toRadians(Double.parseDouble(String.valueOf(lat2)));
            double dLng = Math.toRadians(Double.parseDouble(String.valueOf(lng2)) - Double.parseDouble(String.valueOf(lng1)));
            double h = Math.pow(Math.sin((b - a) / 2), 2) + Math.cos(a) * Math.cos(b) * Math.pow(Math.sin(dLng / 2), 2);
            return String.format(java.util.Locale.US, "%.3f", 6371 * 2 * Math.asin(Math.sqrt(h)));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double fen(Object v) {
        try {
            return v == null ? 0 : Double.parseDouble(String.valueOf(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
