package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Part of the server stand-in: merchant certification (reviewed by the platform: review() is that
 * reviewer's call), the certificate fee paid from the balance, and merchants' red packets: their
 * summary, the nearby packet, grabbing a share into the wallet, and the sent and received lists.
 */
class Merchants {

    private static final String MERCHANTS = "sysrelated/merchant";
    private static final String HARBOURS = "sysrelated/merchant/seo";
    private static final String SENT = "redbags/sendeds";
    private static final String RECEIVED = "redbags/receiveds";
    /** The certificate fee in fen, as the certification screen shows it. */
    private static final long FEE = 30000;

    private final Store store;
    private final Accounts accounts;
    private final Money money;
    private final Random random = new Random();

    Merchants(Store store, Accounts accounts, Money money) {
        this.store = store;
        this.accounts = accounts;
        this.money = money;
    }

    /** {code, message, data} for a path of this part, or null when the path is not one of its. */
    Map<String, Object> answer(String path, Map<String, Object> params, String me) {
        String[] s = path.split("/");
        switch (path) {
            case "/sysrelated/merchant/certificate":
                if (merchant(me) != null) {
                    return Money.reply("400", "您已提交过商户认证", null);
                }
                return certify(new LinkedHashMap<String, Object>(), params, me);
            case "/sysrelated/merchant/modify": {
                Map<String, Object> m = merchant(me);
                return m == null ? Money.reply("404", "商户不存在", null) : certify(m, params, me);
            }
            case "/sysrelated/merchant/certificate/seo": {
                Map<String, Object> h = new LinkedHashMap<>(params);
                h.put("status", "00");
                return Money.reply("200", "提交成功", store.add(HARBOURS, h, me).get("id"));
            }
            case "/sysrelated/merchant/certificate/paid/add": {
                Map<String, Object> m = merchant(me);
                if (m == null) {
                    return Money.reply("404", "商户不存在", null);
                }
                Map<String, Object> order = money.payable("certificate", FEE, me);
                m.put("payOrderId", order.get("id"));
                return Money.reply("200", "成功", order);
            }
            case "/sysrelated/merchant/certificate/paid/pay": {
                Map<String, Object> paid = money.pay(String.valueOf(params.get("id")), me);
                Map<String, Object> m = merchant(me);
                if ("200".equals(paid.get("code")) && m != null) {
                    m.put("payFlg", "10");
                }
                return paid;
            }
            case "/redbags/receiveds/add":
                return grab(String.valueOf(params.get("bid")), me);
            case "/redbags/receiveds":
            case "/redbags/sendeds":
                return list(path.endsWith("receiveds"), params, me);
            default:
                break;
        }
        if (s.length == 5 && path.startsWith("/sysrelated/merchant/") && s[4].equals("get")) {
            return Money.reply("200", "成功", view(merchant(s[3])));
        }
        if (s.length == 5 && path.startsWith("/sysrelated/seo/") && s[4].equals("offline")) {
            // The user's love-harbour application, when there is one.
            List<Map<String, Object>> h = store.find(HARBOURS, new ArrayList<String>(), crit("userId", s[3]));
            return Money.reply("200", "成功", h.isEmpty() ? "" : h.get(0).get("id"));
        }
        if (s.length == 4 && path.startsWith("/redbags/allRedSummary/")) {
            return summary(s[3]);
        }
        if (s.length == 4 && path.startsWith("/redbags/around/")) {
            Map<String, Object> red = paidRed(s[3]);
            if (red == null) {
                return Money.reply("404", "红包不存在", null);
            }
            synchronized (store) {
                red.put("openNum", String.valueOf(Long.parseLong(str(red.get("openNum"), "0")) + 1));
            }
            return Money.reply("200", null, packet(red, me));
        }
        if (s.length == 3 && path.startsWith("/redbags/") && Store.isId(s[2])) {
            Map<String, Object> red = one(SENT, "id", s[2]);
            return red == null ? Money.reply("404", "红包不存在", null) : Money.reply("200", null, packet(red, me));
        }
        return null;
    }

    /** The platform's reviewer passes or fails the merchant of that name. */
    Map<String, Object> review(String name, boolean pass) {
        for (Map<String, Object> m : store.find(MERCHANTS, new ArrayList<String>(), new LinkedHashMap<String, Object>())) {
            if (!name.equals(m.get("name"))) {
                continue;
            }
            m.put("status", pass ? "10" : "30");
            if (pass) {
                accounts.byId(str(m.get("userId"), "")).put("merchantId", m.get("id"));
            }
            return m;
        }
        return null;
    }

    /** Keeps the form's fields; a changed application waits for review again. */
    private Map<String, Object> certify(Map<String, Object> m, Map<String, Object> params, String me) {
        synchronized (store) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                if (!e.getKey().equals("uid") && !e.getKey().equals("merchantId") && !e.getKey().startsWith("imgUrl")) {
                    m.put(e.getKey(), e.getValue());
                }
            }
            Object img = params.containsKey("imgUrlNew") ? params.get("imgUrlNew") : params.containsKey("imgUrlOld") ? params.get("imgUrlOld") : params.get("imgUrl");
            m.put("imgUrl", img == null ? new ArrayList<Object>() : img);
            m.put("status", "00");
            m.putIfAbsent("payFlg", "00");
        }
        return Money.reply("200", "提交成功", (m.containsKey("id") ? m : store.add(MERCHANTS, m, me)).get("id"));
    }

    /** The merchant as the screens read it (empty when the user has none): merchantId only once the platform passed it. */
    private Map<String, Object> view(Map<String, Object> m) {
        if (m == null) {
            return new LinkedHashMap<>();
        }
        Map<String, Object> v = new LinkedHashMap<>(m);
        v.put("districtDesc", m.get("regisDistrict"));
        v.put("merchantId", "10".equals(m.get("status")) ? m.get("id") : "");
        return v;
    }

    private Map<String, Object> merchant(String userId) {
        List<Map<String, Object>> m = store.find(MERCHANTS, new ArrayList<String>(), crit("userId", userId));
        return m.isEmpty() ? null : m.get(0);
    }

    private Map<String, Object> summary(String userId) {
        long sum = 0;
        long opened = 0;
        int n = 0;
        for (Map<String, Object> red : store.find(SENT, new ArrayList<String>(), crit("userId", userId))) {
            if ("10".equals(red.get("status"))) {
                n++;
                sum += fen(red.get("money"));
                opened += Long.parseLong(str(red.get("openNum"), "0"));
            }
        }
        Map<String, Object> u = accounts.byId(userId);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("icon", u == null ? "" : u.get("icon"));
        data.put("redBagNum", String.valueOf(n));
        data.put("redBagMoney", String.valueOf(sum));
        data.put("openNum", String.valueOf(opened));
        return Money.reply("200", "成功", data);
    }

    /** A share of what is left: the last one takes the rest, the others up to twice the mean. */
    private Map<String, Object> grab(String bid, String me) {
        Map<String, Object> red = paidRed(bid);
        if (red == null) {
            return Money.reply("404", "红包不存在", null);
        }
        long share;
        synchronized (store) {
            List<Map<String, Object>> got = store.find(RECEIVED, new ArrayList<String>(), crit("redId", bid));
            for (Map<String, Object> r : got) {
                if (me.equals(r.get("toId"))) {
                    return Money.reply("400", "您已领过该红包", packet(red, me));
                }
            }
            long left = fen(red.get("money"));
            for (Map<String, Object> r : got) {
                left -= Long.parseLong(str(r.get("money"), "0"));
            }
            int count = Integer.parseInt(str(red.get("count"), "0"));
            if (got.size() >= count || left <= 0) {
                Map<String, Object> p = packet(red, me);
                p.put("amount", "0");
                return Money.reply("400", "手慢了，红包已领完", p);
            }
            int rest = count - got.size();
            share = rest == 1 ? left : Math.max(1, Math.min(left - (rest - 1), 1 + (long) (random.nextDouble() * (2 * left / rest - 1))));
            Map<String, Object> u = accounts.byId(me);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("redId", bid);
            r.put("toId", me);
            r.put("toNickName", u.get("nickName"));
            r.put("icon", u.get("icon"));
            r.put("money", String.valueOf(share));
            r.put("title", red.get("title"));
            r.put("receiveTime", String.valueOf(System.currentTimeMillis()));
            store.add(RECEIVED, r, me);
        }
        money.trade(me, share, "领取红包");
        Map<String, Object> p = packet(red, me);
        p.put("amount", String.valueOf(share));
        return Money.reply("200", "领取成功", p);
    }

    /** The user's received shares or sent packets, a page of them, with the totals. */
    private Map<String, Object> list(boolean received, Map<String, Object> params, String me) {
        List<Map<String, Object>> all = new ArrayList<>();
        long total = 0;
        for (Map<String, Object> r : store.find(received ? RECEIVED : SENT, new ArrayList<String>(), crit("userId", me))) {
            if (received || "10".equals(r.get("status"))) {
                all.add(received ? row(r) : packet(r, me));
                total += received ? Long.parseLong(str(r.get("money"), "0")) : fen(r.get("money"));
            }
        }
        int size = Integer.parseInt(str(params.get("size"), "10"));
        int from = Math.min(all.size(), (Integer.parseInt(str(params.get("page"), "1")) - 1) * size);
        Map<String, Object> u = accounts.byId(me);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("icon", u.get("icon"));
        data.put("nickName", u.get("nickName"));
        data.put("totalAmount", String.valueOf(total));
        data.put("totalCount", String.valueOf(all.size()));
        data.put("redpackets", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
        Map<String, Object> m = merchant(me);
        if (m != null) {
            data.put("merchantStatus", m.get("status"));
        }
        return Money.reply("200", "成功", data);
    }

    /** A received share as the list reads it: its packet's content, and its sender's icon as {url}. */
    private Map<String, Object> row(Map<String, Object> r) {
        Map<String, Object> row = new LinkedHashMap<>(r);
        Map<String, Object> red = one(SENT, "id", r.get("redId"));
        Map<String, Object> sender = red == null ? null : accounts.byId(str(red.get("userId"), ""));
        Map<String, Object> icon = new LinkedHashMap<>();
        icon.put("url", sender == null ? "" : sender.get("icon"));
        row.put("icon", icon);
        row.put("content", red == null ? "" : red.get("content"));
        return row;
    }

    /** A packet as the screens read it: amount in fen, its images, its sender and who got a share. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> packet(Map<String, Object> red, String me) {
        Map<String, Object> p = new LinkedHashMap<>(red);
        p.put("amount", String.valueOf(fen(red.get("money"))));
        Map<String, Object> sender = accounts.byId(str(red.get("userId"), ""));
        p.put("logo", sender == null ? "" : sender.get("icon"));
        p.put("nickName", sender == null ? "" : sender.get("nickName"));
        Map<String, Object> m = merchant(str(red.get("userId"), ""));
        if (m != null) {
            p.put("merchantName", m.get("brandName"));
            p.put("brandName", m.get("brandName"));
        }
        List<Map<String, Object>> images = new ArrayList<>();
        if (red.get("images") instanceof List) {
            for (Object id : (List<Object>) red.get("images")) {
                Map<String, Object> f = one("fileupload", "id", id);
                if (f != null) {
                    Map<String, Object> img = new LinkedHashMap<>();
                    img.put("id", f.get("id"));
                    img.put("url", f.get("url"));
                    images.add(img);
                }
            }
        }
        p.put("images", images);
        p.put("redImg", images.isEmpty() ? new LinkedHashMap<String, Object>() : images.get(0));
        p.put("totalMoney", p.get("amount"));
        p.put("totalCount", red.get("count"));
        List<Map<String, Object>> receivers = store.find(RECEIVED, new ArrayList<String>(), crit("redId", red.get("id")));
        java.util.Collections.reverse(receivers);
        p.put("receivers", receivers);
        p.put("receiversNum", String.valueOf(receivers.size()));
        p.put("receivedCount", String.valueOf(receivers.size()));
        p.put("sendTime", red.get("insertTime"));
        p.putIfAbsent("openNum", "0");
        if (!receivers.isEmpty() && String.valueOf(receivers.size()).equals(str(red.get("count"), ""))) {
            long last = Long.parseLong(str(receivers.get(receivers.size() - 1).get("receiveTime"), "0"));
            p.put("totalTime", String.valueOf(last - Long.parseLong(str(red.get("insertTime"), "0"))));
        }
        return p;
    }

    private Map<String, Object> paidRed(String id) {
        Map<String, Object> red = one(SENT, "id", id);
        return red != null && "10".equals(red.get("status")) ? red : null;
    }

    private Map<String, Object> one(String family, String key, Object value) {
        List<Map<String, Object>> found = store.find(family, new ArrayList<String>(), crit(key, value));
        return found.isEmpty() ? null : found.get(0);
    }

    private static Map<String, Object> crit(String key, Object value) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put(key, String.valueOf(value));
        return c;
    }

    /** The app posts money as fen in a double: 5000.0. */
    private static long fen(Object money) {
        return Math.round(Double.parseDouble(str(money, "0")));
    }

    private static String str(Object v, String absent) {
        return v == null || String.valueOf(v).isEmpty() ? absent : String.valueOf(v);
    }
}
