/*
 * Keeps invitations and rewards as records in two Store families and answers the promotion paths
 * by recomputing from them on each call. invited() takes the promoter from the link's last
 * "phone=" pair and, while holding the store's lock, records an invite unless the promoter has no
 * account, the phone already has one, or the phone was already invited. reward() needs both an
 * account with the invitee's phone and an invite for it; it records the amount under the first
 * matching invite's promoter and credits that promoter through money.trade. The statistics, detail
 * and benefit answers count an invitee as registered while accounts.byPhone finds the phone, and
 * sum rewards as fen. where() compares values as strings over every record of a family. slice()
 * cuts lists by the "page" offset (default 0) and "size" (default 10).
 */
package server;

import static server.Store.str;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server stand-in: invite rewards. The app shares the link
 * /web/invitation/index.html?phone={promoter's userId}; a friend who leaves a phone on that page
 * (a page outside the app: invited() is its call) becomes the promoter's invitee, counted as
 * registered once a user with that phone exists. A reward the platform pays for a registered
 * invitee (reward() is the platform's call) goes to the promoter's wallet and income pages.
 */
class Promotions {

    private static final String INVITES = "sysrelated/promotion/invite";
    private static final String REWARDS = "sysrelated/promotion/reward";
    private static final List<String> NONE = new ArrayList<>();

    private final Store store;
    private final Accounts accounts;
    private final Money money;

    Promotions(Store store, Accounts accounts, Money money) {
        this.store = store;
        this.accounts = accounts;
        this.money = money;
    }

    /** {code, message, data} for a path of this part, or null when the path is not one of its. */
    Map<String, Object> answer(String path, Map<String, Object> params, String me) {
        String[] s = path.split("/");
        if (s.length == 5 && path.startsWith("/sysrelated/promotion/") && s[4].equals("statistics")) {
            return Money.reply("200", "成功", statistics(s[3]));
        }
        switch (path) {
            case "/sysrelated/promotion/detail/get": {
                String sign = str(params.get("sign"));
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> invite : where(INVITES, "promoter", me)) {
                    Map<String, Object> u = accounts.byPhone(str(invite.get("mobile")));
                    if ("REGED".equals(sign) && u == null || "REDNO".equals(sign) && u != null) {
                        continue;
                    }
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("mobile", invite.get("mobile"));
                    row.put("status", u == null ? "10" : "20");
                    if (u != null) {
                        row.put("userIcon", u.get("icon"));
                        row.put("userName", u.get("nickName"));
                        row.put("district", str(u.get("district")));
                        row.put("isMerchant", isMerchant(u));
                    }
                    row.put("insertTime", invite.get("insertTime"));
                    rows.add(row);
                }
                return Money.reply("200", "成功", slice(rows, params));
            }
            case "/sysrelated/promotion/benefit": {
                Map<String, Map<String, Object>> byInvitee = new LinkedHashMap<>();
                for (Map<String, Object> r : where(REWARDS, "promoter", me)) {
                    Map<String, Object> row = byInvitee.get(str(r.get("invitee")));
                    if (row == null) {
                        Map<String, Object> u = accounts.byId(str(r.get("invitee")));
                        row = new LinkedHashMap<>();
                        row.put("user_id", u.get("userId"));
                        row.put("userName", u.get("nickName"));
                        row.put("icon", u.get("icon"));
                        row.put("district", str(u.get("district")));
                        row.put("isMerchant", isMerchant(u));
                        row.put("amount", 0L);
                        row.put("insert_time", r.get("insertTime"));
                        byInvitee.put(str(u.get("userId")), row);
                    }
                    row.put("amount", (Long) row.get("amount") + Long.parseLong(str(r.get("amount"))));
                }
                return Money.reply("200", "成功", slice(new ArrayList<>(byInvitee.values()), params));
            }
            case "/sysrelated/promotion/benefit/detail": {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> r : where(REWARDS, "promoter", me)) {
                    if (str(params.get("mpuid")).equals(r.get("invitee"))) {
                        Map<String, Object> row = new LinkedHashMap<>();
                        row.put("amount", r.get("amount"));
                        row.put("insert_time", r.get("insertTime"));
                        rows.add(row);
                    }
                }
                return Money.reply("200", "成功", slice(rows, params));
            }
            default:
                return null;
        }
    }

    /** The friend leaves a phone on the shared invitation page; false when the link names no user or the phone is taken. */
    boolean invited(String link, String phone) {
        String promoter = null;
        for (String pair : link.substring(link.indexOf('?') + 1).split("&")) {
            if (pair.startsWith("phone=")) {
                promoter = pair.substring("phone=".length());
            }
        }
        synchronized (store) {
            if (accounts.byId(promoter) == null || accounts.byPhone(phone) != null || !where(INVITES, "mobile", phone).isEmpty()) {
                return false;
            }
            Map<String, Object> invite = new LinkedHashMap<>();
            invite.put("promoter", promoter);
            invite.put("mobile", phone);
            store.add(INVITES, invite, null);
            return true;
        }
    }

    /** The platform pays the promoter of a registered invitee a reward in fen; false when there is none. */
    boolean reward(String inviteePhone, long fen) {
        Map<String, Object> u = accounts.byPhone(inviteePhone);
        List<Map<String, Object>> invites = where(INVITES, "mobile", inviteePhone);
        if (u == null || invites.isEmpty()) {
            return false;
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("promoter", invites.get(0).get("promoter"));
        r.put("invitee", u.get("userId"));
        r.put("amount", String.valueOf(fen));
        store.add(REWARDS, r, null);
        money.trade(str(r.get("promoter")), fen, "推荐收益");
        return true;
    }

    /** Invitations, registered invitees, rewards in fen, and when the promoter registered. */
    private Map<String, Object> statistics(String promoter) {
        int registered = 0;
        List<Map<String, Object>> invites = where(INVITES, "promoter", promoter);
        for (Map<String, Object> invite : invites) {
            registered += accounts.byPhone(str(invite.get("mobile"))) == null ? 0 : 1;
        }
        long sum = 0;
        for (Map<String, Object> r : where(REWARDS, "promoter", promoter)) {
            sum += Long.parseLong(str(r.get("amount")));
        }
        Map<String, Object> u = accounts.byId(promoter);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("promotionNum", invites.size());
        data.put("registerNum", registered);
        data.put("profitSum", sum);
        data.put("regTime", u == null || u.get("regTime") == null ? "0" : u.get("regTime"));
        return data;
    }

    private static String isMerchant(Map<String, Object> u) {
        return str(u.get("merchantId")).isEmpty() ? "0" : "1";
    }

    private List<Map<String, Object>> where(String family, String key, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : store.find(family, NONE, new LinkedHashMap<String, Object>())) {
            if (str(value).equals(str(r.get(key)))) {
                out.add(r);
            }
        }
        return out;
    }

    /** Items from the offset "page", "size" of them. */
    private static List<Map<String, Object>> slice(List<Map<String, Object>> all, Map<String, Object> params) {
        int from = Math.min(all.size(), (int) Double.parseDouble(params.get("page") == null ? "0" : str(params.get("page"))));
        int size = (int) Double.parseDouble(params.get("size") == null ? "10" : str(params.get("size")));
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
