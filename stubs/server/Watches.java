package server;

import static server.Store.str;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The /devices paths of the server stand-in: the smart watches. A watch announces itself (IMEI,
 * model, online state, battery) and reports its positions; the app adds it by IMEI, binds it to a
 * child with its SIM number, sets its location mode, SIM and white list, asks it to call back, and
 * reads its state and track. answer gives the reply's code, message and data.
 */
final class Watches {

    private final Store app;
    private final Accounts accounts;
    /** IMEI to the watch's record. */
    private final Map<String, Map<String, Object>> watches = new LinkedHashMap<>();

    Watches(Store app, Accounts accounts) {
        this.app = app;
        this.accounts = accounts;
    }

    /** The watch announces itself, or reports its state again. */
    synchronized void report(String imei, String modelId, boolean online, int battery) {
        Map<String, Object> w = watches.get(imei);
        if (w == null) {
            w = new LinkedHashMap<>();
            w.put("deviceId", Store.newId());
            w.put("deviceCode", imei);
            w.put("rate", "10");
            w.put("mobile", "");
            w.put("whiteList", new ArrayList<Map<String, Object>>());
            w.put("track", new ArrayList<Map<String, Object>>());
            w.put("calls", new ArrayList<String>());
            watches.put(imei, w);
        }
        w.put("modelId", modelId);
        w.put("isOnline", online ? "0" : "1"); // the app reads "0" as connected
        w.put("energyPercentage", String.valueOf(battery));
    }

    /** The watch reports where it is at a time (ms). */
    synchronized void locate(String imei, double lat, double lng, String locationType, long time) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("latitude", String.valueOf(lat));
        p.put("longitude", String.valueOf(lng));
        p.put("locationType", locationType);
        p.put("time", String.valueOf(time));
        list(watches.get(imei), "track").add(p);
    }

    /** The numbers the watch was asked to call back. */
    synchronized List<String> calls(String imei) {
        return new ArrayList<>(this.<String>list(watches.get(imei), "calls"));
    }

    @SuppressWarnings("unchecked")
    synchronized Map<String, Object> answer(String path, Map<String, Object> params, Map<String, Object> user) {
        String[] seg = path.substring(1).split("/");
        String first = seg.length > 1 ? seg[1] : "";
        switch (first) {
            case "add": {
                Map<String, Object> found = watches.get(str(params.get("deviceCode")));
                if (found == null) {
                    return message("404", "设备不存在，请检查设备号", null);
                }
                if (!str(found.get("bid")).isEmpty()) {
                    return message("400", "该设备已被绑定", null);
                }
                return Cameras.reply("200", view(found));
            }
            case "bind": {
                Map<String, Object> found = byId(str(params.get("mdId")));
                Map<String, Object> child = child(str(params.get("bid")));
                if (found == null || child == null) {
                    return message("404", "设备或宝贝不存在", null);
                }
                found.put("bid", child.get("id"));
                found.put("mobile", str(params.get("mobile")));
                child.put("deviceId", found.get("deviceId"));
                child.put("deviceCode", found.get("deviceCode"));
                child.put("modelId", found.get("modelId"));
                return Cameras.reply("200", view(found));
            }
            case "unbind": {
                Map<String, Object> found = byId(str(params.get("mdId")));
                if (found == null || !"30".equals(user.get("roleId"))) {
                    return message("403", "只有家庭群主可以解绑", null);
                }
                Map<String, Object> child = child(str(found.get("bid")));
                if (child != null) {
                    child.remove("deviceId");
                    child.remove("deviceCode");
                    child.remove("modelId");
                }
                found.remove("bid");
                list(found, "whiteList").clear();
                return Cameras.reply("200", null);
            }
            case "getDeviceMsg": {
                Map<String, Object> found = byId(seg.length > 2 ? seg[2] : "");
                return found == null ? message("404", "设备不存在", null) : Cameras.reply("200", view(found));
            }
            case "getDeviceTrack":
                return track(watches.get(str(params.get("deviceCode"))), params);
            default:
                break;
        }
        Map<String, Object> w = watches.get(first);
        String verb = seg.length > 2 ? seg[2] : "";
        if (w == null) {
            return message("404", "设备不存在", null);
        }
        switch (verb) {
            case "info":
            case "location": {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("isOnline", w.get("isOnline"));
                data.put("energyPercentage", w.get("energyPercentage"));
                List<Map<String, Object>> track = list(w, "track");
                if (verb.equals("location") && !track.isEmpty()) {
                    data.putAll(track.get(track.size() - 1));
                }
                return Cameras.reply("200", data);
            }
            case "updateDevice":
                // The location mode sends only the rate, the SIM screen only the number.
                for (String key : new String[]{"rate", "mobile"}) {
                    if (!str(params.get(key)).isEmpty()) {
                        w.put(key, str(params.get(key)));
                    }
                }
                return message("200", "设置成功", view(w));
            case "updatePhone":
                w.put("mobile", seg.length > 3 ? seg[3] : "");
                return message("200", "设置成功", view(w));
            case "getWhiteList":
                return Cameras.reply("200", list(w, "whiteList"));
            case "getphone": {
                // The white list, each number with the account that holds it.
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> c : this.<Map<String, Object>>list(w, "whiteList")) {
                    Map<String, Object> u = accounts.byPhone(str(c.get("phone")));
                    Map<String, Object> e = new LinkedHashMap<>(c);
                    e.put("userId", u == null ? "" : str(u.get("userId")));
                    out.add(e);
                }
                return Cameras.reply("200", out);
            }
            case "setWhiteList":
                return setWhiteList(w, params.get("content") instanceof List ? (List<Map<String, Object>>) params.get("content") : new ArrayList<Map<String, Object>>());
            case "callBack": {
                String center = str(params.get("center"));
                for (Map<String, Object> c : this.<Map<String, Object>>list(w, "whiteList")) {
                    if (center.equals(c.get("phone"))) {
                        list(w, "calls").add(center);
                        return message("200", "设备将回拨" + center, null);
                    }
                }
                return message("400", "该号码不在设备白名单内", null);
            }
            default:
                return message("404", "no such path", null);
        }
    }

    /**
     * Entries marked with an operation (add, upd, del) change the list one by one; a list with none
     * replaces it. Numbers that the list gives are kept, and at most 10 numbers are held.
     */
    private Map<String, Object> setWhiteList(Map<String, Object> w, List<Map<String, Object>> content) {
        List<Map<String, Object>> white = list(w, "whiteList");
        boolean ops = false;
        for (Map<String, Object> c : content) {
            ops |= !str(c.get("operation")).isEmpty();
        }
        List<Map<String, Object>> next = new ArrayList<>(ops ? white : new ArrayList<Map<String, Object>>());
        for (Map<String, Object> c : content) {
            String op = str(c.get("operation"));
            if (ops && op.isEmpty()) {
                continue;
            }
            if (!op.equals("add") && !op.isEmpty()) {
                next.removeIf(e -> str(e.get("id")).equals(str(c.get("id"))));
            }
            if (op.equals("del")) {
                continue;
            }
            if (str(c.get("phone")).isEmpty()) {
                return message("400", "电话号码不能为空", null);
            }
            Map<String, Object> e = new LinkedHashMap<>();
            for (Map.Entry<String, Object> f : c.entrySet()) {
                if (!f.getKey().equals("operation")) {
                    e.put(f.getKey(), f.getValue() == null ? null : str(f.getValue()));
                }
            }
            if (str(e.get("id")).isEmpty()) {
                e.put("id", Store.newId());
            }
            next.add(e);
        }
        if (next.size() > 10) {
            return message("400", "白名单最多10个号码", null);
        }
        white.clear();
        white.addAll(next);
        return Cameras.reply("200", white);
    }

    /** Today's positions, or those between startDate and endDate (yyyy-MM-dd HH:mm:ss). */
    private Map<String, Object> track(Map<String, Object> w, Map<String, Object> params) {
        if (w == null) {
            return message("404", "设备不存在", null);
        }
        long from;
        long to;
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            boolean range = "1".equals(params.get("status"));
            from = range ? f.parse(str(params.get("startDate"))).getTime() : System.currentTimeMillis() - 24 * 3600 * 1000L;
            to = range ? f.parse(str(params.get("endDate"))).getTime() : Long.MAX_VALUE;
        } catch (ParseException e) {
            return message("400", "时间格式不正确", null);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : this.<Map<String, Object>>list(w, "track")) {
            long t = Long.parseLong(str(p.get("time")));
            if (t >= from && t <= to) {
                out.add(p);
            }
        }
        return Cameras.reply("200", out);
    }

    /** What the app reads of a watch. */
    private static Map<String, Object> view(Map<String, Object> w) {
        Map<String, Object> v = new LinkedHashMap<>();
        for (String key : new String[]{"deviceId", "deviceCode", "modelId", "rate", "mobile"}) {
            v.put(key, w.get(key));
        }
        return v;
    }

    private Map<String, Object> byId(String deviceId) {
        for (Map<String, Object> w : watches.values()) {
            if (w.get("deviceId").equals(deviceId)) {
                return w;
            }
        }
        return null;
    }

    private Map<String, Object> child(String id) {
        Map<String, Object> crit = new LinkedHashMap<>();
        crit.put("id", id);
        List<Map<String, Object>> found = id.isEmpty() ? new ArrayList<Map<String, Object>>() : app.find("family/childs", new ArrayList<String>(), crit);
        return found.isEmpty() ? null : found.get(0);
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> list(Map<String, Object> w, String key) {
        return w == null ? new ArrayList<T>() : (List<T>) w.get(key);
    }

    private static Map<String, Object> message(String code, String message, Object data) {
        Map<String, Object> m = Cameras.reply(code, data);
        m.put("message", message);
        return m;
    }
}
