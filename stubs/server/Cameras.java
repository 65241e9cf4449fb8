package server;

import static server.Store.crit;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server stand-in: the camera paths whose answers are not plain store reads and
 * writes (who may view a camera, public sharing and its income rule). Each answer is computed from
 * what the app posted, or, for a district's income rule, from what the platform's operator published
 * (family "camera/incomeRule": shareDistrict, shareTime in minutes, shareAmount in fen; family
 * "camera/days": the day sets a school may open its cameras on, each {days}; family
 * "assCamera/billing": the fee for watching a community's live cameras, shareAmount in fen for
 * shareTime minutes, for one associationId or, without it, for every community; family
 * "classcamera/billing": how parents may pay to watch a class's cameras, each {billing: year, month
 * or free, balance in fen}).
 */
class Cameras {

    private final Store store;
    private final Accounts accounts;

    Cameras(Store store, Accounts accounts) {
        this.store = store;
        this.accounts = accounts;
    }

    /** The answer {code, message, data} for a camera path, or null when the generic store answers it. */
    Map<String, Object> answer(String path, Map<String, Object> params, String userId) {
        String[] s = path.substring(1).split("/");
        if (s.length == 3 && s[0].equals("camera") && s[2].equals("isCameraBlackList")) {
            // The app reads "500" as "may view", and any other code as "barred".
            return reply(blacklist(s[1], userId).isEmpty() ? "500" : "200", null);
        }
        if (s.length == 3 && s[1].equals("getCameraBlackList")) {
            return reply("200", blacklist(s[2], null));
        }
        if (s.length == 6 && s[2].equals("setCameraBlackList")) {
            Map<String, Object> rec = new LinkedHashMap<>();
            rec.put("cameraId", s[1]);
            rec.put("blackUserId", s[3]);
            store.delete("camera/blacklist", new ArrayList<String>(), rec);
            if ("10".equals(s[5])) {
                store.add("camera/blacklist", rec, userId);
            }
            return reply("200", s[5]);
        }
        if (s.length == 3 && s[1].equals("getIncomeRule")) {
            List<Map<String, Object>> rule = rules(s[2]);
            return rule.isEmpty() ? reply("404", null) : reply("200", rule.get(0));
        }
        if (path.equals("/camera/setCameraByShare")) {
            store.delete("camera/share", new ArrayList<String>(), crit("cameraId", params.get("cameraId")));
            return reply("200", store.add("camera/share", params, userId));
        }
        if (s.length == 3 && s[1].equals("delCameraByShare")) {
            return reply("200", store.delete("camera/share", new ArrayList<String>(), crit("cameraId", s[2])));
        }
        if (s.length == 4 && s[2].equals("shareCameraMsg") || path.equals("/camera/getShareCamerabilling")) {
            // A shared camera as a viewer sees it: its owner, its district's fee, how often it was paid for.
            String cameraId = s.length == 4 ? s[3] : String.valueOf(params.get("cameraId"));
            List<Map<String, Object>> share = store.find("camera/share", new ArrayList<String>(), crit("cameraId", cameraId));
            List<Map<String, Object>> rule = share.isEmpty() ? share
                    : rules(String.valueOf(share.get(0).get("shareDistrict")));
            if (rule.isEmpty()) {
                return reply("404", null);
            }
            Map<String, Object> data = new LinkedHashMap<>(rule.get(0));
            if (s.length == 4) {
                Map<String, Object> owner = accounts.byId(String.valueOf(share.get(0).get("userId")));
                data.putAll(share.get(0));
                data.put("nikeName", owner.get("nickName"));
                data.put("icon", owner.get("icon"));
                data.put("lookNum", paid(cameraId).size());
                Map<String, Object> mine = crit("cameraId", cameraId);
                mine.put("userId", userId);
                data.put("isCollection", store.find("camera/collection", new ArrayList<String>(), mine).isEmpty() ? "0" : "1");
            }
            return reply("200", data);
        }
        if (path.equals("/camera/get/nearByCamera")) {
            return reply("200", nearBy(Double.parseDouble(String.valueOf(params.get("lat"))), Double.parseDouble(String.valueOf(params.get("lng")))));
        }
        if (path.equals("/camera/collection")) {
            // status "10" collects the camera for the user, "20" lets it go.
            Map<String, Object> rec = crit("cameraId", params.get("id"));
            rec.put("userId", params.get("uid"));
            store.delete("camera/collection", new ArrayList<String>(), rec);
            return reply("200", "10".equals(params.get("status")) ? store.add("camera/collection", rec, userId) : null);
        }
        if (path.equals("/camera/get/myCollectionShareCamera")) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : store.find("camera/collection", new ArrayList<String>(), crit("userId", userId))) {
                List<Map<String, Object>> share = store.find("camera/share", new ArrayList<String>(), crit("cameraId", c.get("cameraId")));
                List<Map<String, Object>> camera = store.find("camera", new ArrayList<String>(), crit("cameraId", c.get("cameraId")));
                Map<String, Object> owner = share.isEmpty() ? null : accounts.byId(String.valueOf(share.get(0).get("userId")));
                Map<String, Object> row = new LinkedHashMap<>(c);
                row.put("cameraName", camera.isEmpty() ? null : camera.get(0).get("cameraName"));
                row.put("nickName", owner == null ? null : owner.get("nickName"));
                row.put("icon", owner == null ? null : owner.get("icon"));
                out.add(row);
            }
            return reply("200", out);
        }
        if (path.equals("/camera/get/userCount")) {
            // One viewer at a time: busy ("9999") while another user's paid time runs.
            for (Map<String, Object> p : paid(String.valueOf(params.get("cameraId")))) {
                if (!String.valueOf(p.get("userId")).equals(userId) && Long.parseLong(String.valueOf(p.get("endTime"))) > System.currentTimeMillis()) {
                    return reply("9999", null);
                }
            }
            return reply("200", null);
        }
        if (path.equals("/camera/sharePaidAdd")) {
            // An unpaid order for the fee of the camera's district; payment marks it paid.
            List<Map<String, Object>> rule = store.find("camera/incomeRule", new ArrayList<String>(), crit("id", params.get("objId")));
            if (rule.isEmpty()) {
                return reply("404", null);
            }
            Map<String, Object> order = crit("cameraId", params.get("cameraId"));
            order.put("objId", params.get("objId"));
            order.put("amount", rule.get(0).get("shareAmount"));
            order.put("shareTime", rule.get(0).get("shareTime"));
            order.put("identifier", "camera");
            order.put("status", "10");
            return reply("200", store.add("camera/sharePaid", order, userId));
        }
        if (s.length == 3 && s[1].equals("getCameraForSchool")) {
            // The school's classes, each with its cameras and the hours they are open to parents.
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : store.find("preclass", new ArrayList<String>(), crit("preschoolId", s[2]))) {
                Object classId = c.get("classId") != null ? c.get("classId") : c.get("id");
                Map<String, Object> row = crit("classId", classId);
                row.put("className", c.get("className"));
                row.put("mtcameraList", store.find("camera", new ArrayList<String>(), crit("classId", classId)));
                row.put("mtcameraClassTimeList", store.find("camera/time", new ArrayList<String>(), crit("classId", classId)));
                out.add(row);
            }
            return reply("200", out);
        }
        if (s.length == 3 && s[0].equals("schoolAuthority") && s[1].equals("show")) {
            // What each role may do with the school's cameras; nothing set yet leaves every field empty.
            for (Map<String, Object> set : store.find("schoolAuthority", new ArrayList<String>(), new LinkedHashMap<String, Object>())) {
                if (s[2].equals(String.valueOf(set.get("school_id")))) {
                    return reply("200", set);
                }
            }
            return reply("200", crit("school_id", s[2]));
        }
        if (path.equals("/schoolAuthority/setting")) {
            for (Map<String, Object> old : store.find("schoolAuthority", new ArrayList<String>(), new LinkedHashMap<String, Object>())) {
                if (String.valueOf(params.get("school_id")).equals(String.valueOf(old.get("school_id")))) {
                    old.putAll(params);
                    return reply("200", old);
                }
            }
            return reply("200", store.add("schoolAuthority", params, userId));
        }
        if (path.equals("/camera/getTime")) {
            return reply("200", store.find("camera/days", new ArrayList<String>(), new LinkedHashMap<String, Object>()));
        }
        if (path.equals("/camera/setCameraTime")) {
            return reply("200", store.add("camera/time", params, userId));
        }
        if (s.length == 4 && s[2].equals("delCameraTime")) {
            Map<String, Object> one = crit("id", s[3]);
            one.put("schoolId", s[1]);
            return reply("200", store.delete("camera/time", new ArrayList<String>(), one));
        }
        if (path.equals("/assCamera/search/cameras")) {
            // A community's live cameras, and until when the asking member has paid to watch them.
            Map<String, Object> data = new LinkedHashMap<>();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : store.find("assCamera", new ArrayList<String>(), crit("associationId", params.get("associationId")))) {
                Map<String, Object> row = crit("cid", c.get("id"));
                row.put("camera_id", c.get("cameraId"));
                row.put("camera_name", c.get("cameraName"));
                row.put("merchant_association_id", c.get("associationId"));
                list.add(row);
            }
            Map<String, Object> mine = crit("associationId", params.get("associationId"));
            mine.put("userId", userId);
            long end = 0;
            int views = 0;
            for (Map<String, Object> o : store.find("assCamera/order", new ArrayList<String>(), mine)) {
                if ("20".equals(o.get("status"))) {
                    views++;
                    end = Math.max(end, Long.parseLong(String.valueOf(o.get("endTime"))));
                }
            }
            data.put("cameraList", list.isEmpty() ? null : list);
            data.put("expireTime", end > System.currentTimeMillis() ? new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(end)) : null);
            data.put("views", String.valueOf(views));
            return reply("200", data);
        }
        if (s.length == 3 && s[0].equals("assCamera") && s[1].equals("getBilling")) {
            Map<String, Object> billing = billing(s[2]);
            return billing == null ? reply("404", null) : reply("200", billing);
        }
        if (path.equals("/assCamera/orderAdd")) {
            // An unpaid order for the community's fee; payment marks it paid.
            Map<String, Object> billing = billing(String.valueOf(params.get("associationId")));
            if (billing == null || !String.valueOf(billing.get("id")).equals(String.valueOf(params.get("objId")))) {
                return reply("404", null);
            }
            Map<String, Object> order = crit("associationId", params.get("associationId"));
            order.put("objId", billing.get("id"));
            order.put("amount", billing.get("shareAmount"));
            order.put("shareTime", billing.get("shareTime"));
            order.put("identifier", "assCamera");
            order.put("status", "10");
            return reply("200", store.add("assCamera/order", order, userId));
        }
        if (path.equals("/camera/get/allShareIncome")) {
            // What viewers paid for the user's shared cameras, one row per paid order.
            long all = 0;
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> share : store.find("camera/share", new ArrayList<String>(), crit("userId", userId))) {
                List<Map<String, Object>> camera = store.find("camera", new ArrayList<String>(), crit("cameraId", share.get("cameraId")));
                for (Map<String, Object> p : paid(String.valueOf(share.get("cameraId")))) {
                    Map<String, Object> viewer = accounts.byId(String.valueOf(p.get("userId")));
                    Map<String, Object> row = crit("cameraName", camera.isEmpty() ? null : camera.get(0).get("cameraName"));
                    row.put("icon", viewer == null ? null : viewer.get("icon"));
                    row.put("nickName", viewer == null ? null : viewer.get("nickName"));
                    row.put("signature", viewer == null ? null : viewer.get("signature"));
                    row.put("price", Double.parseDouble(String.valueOf(p.get("amount"))));
                    row.put("payTime", p.get("payTime"));
                    rows.add(row);
                    all += Long.parseLong(String.valueOf(p.get("amount")));
                }
            }
            Map<String, Object> data = crit("allAmount", String.valueOf(all));
            data.put("mlist", rows);
            return reply("200", data);
        }
        if (path.equals("/camera/get/ShareImg")) {
            // The sharing poster the platform's operator published (family "camera/shareImg", url), if any.
            List<Map<String, Object>> img = store.find("camera/shareImg", new ArrayList<String>(), new LinkedHashMap<String, Object>());
            return reply("200", img.isEmpty() ? null : img.get(0).get("url"));
        }
        if (path.startsWith("/assCamera/cameras/records") || path.startsWith("/assCamera/count/cameras/")) {
            // What members paid to watch a community's live cameras: the asking member's own orders
            // (records), or every member's for its owner (records/members, count/.../income|members).
            boolean own = path.equals("/assCamera/cameras/records");
            List<Map<String, Object>> rows = new ArrayList<>();
            java.util.Set<Object> payers = new java.util.HashSet<>();
            long income = 0;
            List<Map<String, Object>> ass = store.find("massociation", new ArrayList<String>(), crit("id", params.get("associationId")));
            for (Map<String, Object> o : store.find("assCamera/order", new ArrayList<String>(), crit("associationId", params.get("associationId")))) {
                if (!"20".equals(o.get("status")) || own && !String.valueOf(o.get("userId")).equals(userId)) {
                    continue;
                }
                Map<String, Object> payer = accounts.byId(String.valueOf(o.get("userId")));
                Map<String, Object> row = crit("ass_name", ass.isEmpty() ? null : ass.get(0).get("assName"));
                row.put("ass_icon", ass.isEmpty() ? null : ass.get(0).get("assIcon"));
                row.put("icon", payer == null ? null : payer.get("icon"));
                row.put("nick_name", payer == null ? null : payer.get("nickName"));
                row.put("signature", payer == null ? null : payer.get("signature"));
                row.put(own ? "price" : "profit", o.get("amount"));
                row.put("purchase_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(Long.parseLong(String.valueOf(o.get("payTime"))))));
                rows.add(row);
                payers.add(o.get("userId"));
                income += Long.parseLong(String.valueOf(o.get("amount")));
            }
            return reply("200", path.endsWith("/income") ? String.valueOf(income) : path.endsWith("/count/cameras/members") ? String.valueOf(payers.size()) : rows);
        }
        if (path.startsWith("/classcamera/open/getbilling")) {
            return reply("200", store.find("classcamera/billing", new ArrayList<String>(), new LinkedHashMap<String, Object>()));
        }
        if (path.equals("/classcamera/paid/add")) {
            // A parent's unpaid order for one of the billings, for the class.
            List<Map<String, Object>> billing = store.find("classcamera/billing", new ArrayList<String>(), crit("id", params.get("objId")));
            if (billing.isEmpty() || params.get("objId") == null) {
                return reply("404", null);
            }
            Map<String, Object> order = crit("classId", params.get("classId"));
            order.put("objId", billing.get(0).get("id"));
            order.put("billing", billing.get(0).get("billing"));
            order.put("amount", billing.get(0).get("balance"));
            order.put("identifier", "classcamera");
            order.put("status", "10");
            return reply("200", store.add("classcamera/order", order, userId));
        }
        if (path.equals("/classcamera/income/list")) {
            return income(params);
        }
        if (s.length == 4 && s[0].equals("classcamera") && s[1].equals("open") && s[3].equals("list")) {
            return opened(s[2]);
        }
        if (s.length == 3 && s[1].equals("delCamera") && (s[0].equals("camera") || s[0].equals("assCamera"))) {
            // The school's (or community's) cameras whose record ids were posted.
            int n = 0;
            for (Object id : params.get("ids") instanceof List ? (List<?>) params.get("ids") : new ArrayList<Object>()) {
                Map<String, Object> one = crit("id", String.valueOf(id));
                one.put(s[0].equals("camera") ? "schoolId" : "associationId", s[2]);
                n += store.delete(s[0], new ArrayList<String>(), one);
            }
            return reply("200", String.valueOf(n));
        }
        if (s.length == 3 && s[1].equals("getIsShare")) {
            // Shared or not, where, and what the camera's viewers have paid for it so far.
            List<Map<String, Object>> share = store.find("camera/share", new ArrayList<String>(), crit("cameraId", s[2]));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("isShare", share.isEmpty() ? "0" : "1");
            data.put("shareLng", share.isEmpty() ? null : share.get(0).get("shareLng"));
            data.put("shareLat", share.isEmpty() ? null : share.get(0).get("shareLat"));
            double amount = 0;
            List<Map<String, Object>> paid = paid(s[2]);
            for (Map<String, Object> p : paid) {
                amount += Double.parseDouble(String.valueOf(p.get("amount")));
            }
            data.put("allAmount", amount);
            data.put("lookNum", paid.size());
            return reply("200", data);
        }
        return null;
    }

    /** The income rule the operator published for a district (a list of one, or empty). */
    private List<Map<String, Object>> rules(String district) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : store.find("camera/incomeRule", new ArrayList<String>(), new LinkedHashMap<String, Object>())) {
            if (out.isEmpty() && district.equals(String.valueOf(r.get("shareDistrict")))) {
                out.add(r);
            }
        }
        return out;
    }

    /** The billing stand-in takes a viewer's order (a shared or a community camera's) as paid: the paid time starts now. */
    void pay(String orderId) {
        List<Map<String, Object>> orders = store.find("camera/sharePaid", new ArrayList<String>(), crit("id", orderId));
        orders.addAll(store.find("assCamera/order", new ArrayList<String>(), crit("id", orderId)));
        for (Map<String, Object> o : orders) {
            long now = System.currentTimeMillis();
            o.put("status", "20");
            o.put("payTime", String.valueOf(now));
            o.put("endTime", String.valueOf(now + Long.parseLong(String.valueOf(o.get("shareTime"))) * 60000));
        }
    }

    /**
     * A viewer pays own unpaid camera order from the wallet (/pay/balance with identifier "camera"
     * and orderId, /assCamera/paid or /classcamera/sys/pay with id): the fee is taken and the paid
     * time starts; null for any other path.
     */
    Map<String, Object> payFromBalance(String path, Map<String, Object> params, String userId, Money money) {
        boolean shared = path.equals("/pay/balance") && "camera".equals(params.get("identifier"));
        boolean school = path.equals("/classcamera/sys/pay");
        if (!shared && !school && !path.equals("/assCamera/paid")) {
            return null;
        }
        Map<String, Object> mine = crit("id", String.valueOf(params.get(shared ? "orderId" : "id")));
        mine.put("userId", userId);
        List<Map<String, Object>> orders = store.find(shared ? "camera/sharePaid" : school ? "classcamera/order" : "assCamera/order", new ArrayList<String>(), mine);
        if (orders.isEmpty() || !"10".equals(orders.get(0).get("status"))) {
            return reply("404", null);
        }
        long amount = Long.parseLong(String.valueOf(orders.get(0).get("amount")));
        synchronized (money) {
            if (money.balance(userId) < amount) {
                return reply("400", null);
            }
            if (amount > 0) {
                money.trade(userId, -amount, "余额支付");
            }
        }
        if (school) {
            // A class's cameras are open to the parent for the billing's year or month from now.
            Calendar end = Calendar.getInstance();
            end.add("year".equals(orders.get(0).get("billing")) ? Calendar.YEAR : Calendar.MONTH, 1);
            orders.get(0).put("status", "20");
            orders.get(0).put("payTime", String.valueOf(System.currentTimeMillis()));
            orders.get(0).put("endTime", String.valueOf(end.getTimeInMillis()));
            return reply("200", orders.get(0));
        }
        pay(String.valueOf(orders.get(0).get("id")));
        return reply("200", orders.get(0).get("id"));
    }

    /**
     * What parents paid for a school's class cameras (preschoolId: one row per class) or for one
     * class (classId: one row per paid order), in the month optDate ("yyyy-MM") if given.
     */
    private Map<String, Object> income(Map<String, Object> params) {
        String classId = String.valueOf(params.get("classId"));
        boolean bySchool = classId.isEmpty() || "null".equals(classId);
        List<Map<String, Object>> classes = new ArrayList<>();
        for (Map<String, Object> c : store.find("preclass", new ArrayList<String>(), new LinkedHashMap<String, Object>())) {
            Object id = c.get("classId") != null ? c.get("classId") : c.get("id");
            if (bySchool ? String.valueOf(params.get("preschoolId")).equals(String.valueOf(c.get("preschoolId"))) : classId.equals(String.valueOf(id))) {
                classes.add(c);
            }
        }
        Object month = params.get("optDate");
        long all = 0;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> c : classes) {
            Object id = c.get("classId") != null ? c.get("classId") : c.get("id");
            long sum = 0;
            java.util.Set<Object> payers = new java.util.HashSet<>();
            for (Map<String, Object> o : store.find("classcamera/order", new ArrayList<String>(), crit("classId", id))) {
                String paidAt = "20".equals(o.get("status")) ? new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date(Long.parseLong(String.valueOf(o.get("payTime"))))) : null;
                if (paidAt == null || month != null && !String.valueOf(month).isEmpty() && !paidAt.equals(month)) {
                    continue;
                }
                sum += Long.parseLong(String.valueOf(o.get("amount")));
                payers.add(o.get("userId"));
                if (!bySchool) {
                    Map<String, Object> member = crit("classId", id);
                    member.put("userId", o.get("userId"));
                    List<Map<String, Object>> m = store.find("preclass/member", new ArrayList<String>(), member);
                    Map<String, Object> row = crit("groupName", m.isEmpty() ? accounts.byId(String.valueOf(o.get("userId"))).get("nickName") : m.get(0).get("groupName"));
                    row.put("startTime", o.get("payTime"));
                    row.put("endTime", o.get("endTime"));
                    row.put("balance", String.valueOf(o.get("amount")));
                    row.put("billing", o.get("billing"));
                    rows.add(row);
                }
            }
            if (bySchool) {
                int active = 0;
                for (Map<String, Object> m : store.find("preclass/member", new ArrayList<String>(), crit("classId", id))) {
                    active += "10".equals(m.get("status")) ? 1 : 0;
                }
                Map<String, Object> row = crit("classId", id);
                row.put("className", c.get("className"));
                row.put("classIcon", c.get("classIcon"));
                row.put("activeNum", active);
                row.put("openNum", payers.size());
                row.put("balance", String.valueOf(sum));
                rows.add(row);
            }
            all += sum;
        }
        Map<String, Object> data = crit("balanceAll", String.valueOf(all));
        data.put(bySchool ? "inComeSchoolOMS" : "inComeClassOMS", rows);
        return reply("200", data);
    }

    /**
     * A class's parents as its teacher sees them: each joined parent with the billing of the paid
     * time that runs now ("unopen" without one), and its start and end.
     */
    private Map<String, Object> opened(String classId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> m : store.find("preclass/member", new ArrayList<String>(), crit("classId", classId))) {
            if (!"1".equals(m.get("memberType")) || !"10".equals(m.get("status"))) {
                continue;
            }
            Map<String, Object> row = crit("groupName", m.get("groupName"));
            row.put("billing", "unopen");
            Map<String, Object> mine = crit("classId", classId);
            mine.put("userId", m.get("userId"));
            for (Map<String, Object> o : store.find("classcamera/order", new ArrayList<String>(), mine)) {
                if ("20".equals(o.get("status")) && Long.parseLong(String.valueOf(o.get("endTime"))) > System.currentTimeMillis()) {
                    row.put("billing", o.get("billing"));
                    row.put("startTime", o.get("payTime"));
                    row.put("endTime", o.get("endTime"));
                    break;
                }
            }
            rows.add(row);
        }
        return reply("200", rows);
    }

    /** The fee for a community's live cameras: its own, else the one for every community. */
    private Map<String, Object> billing(String associationId) {
        Map<String, Object> any = null;
        for (Map<String, Object> b : store.find("assCamera/billing", new ArrayList<String>(), new LinkedHashMap<String, Object>())) {
            if (associationId.equals(b.get("associationId"))) {
                return b;
            }
            if (b.get("associationId") == null && any == null) {
                any = b;
            }
        }
        return any;
    }

    /** The camera's orders that were paid (status "20", with the end of the paid time). */
    private List<Map<String, Object>> paid(String cameraId) {
        Map<String, Object> c = crit("cameraId", cameraId);
        c.put("status", "20");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : store.find("camera/sharePaid", new ArrayList<String>(), c)) {
            if ("20".equals(p.get("status"))) {
                out.add(p);
            }
        }
        return out;
    }

    /** The shared cameras within five kilometres of the point, as the map's markers read them. */
    private List<Map<String, Object>> nearBy(double lat, double lng) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> share : store.find("camera/share", new ArrayList<String>(), new LinkedHashMap<String, Object>())) {
            double sLat = Double.parseDouble(String.valueOf(share.get("shareLat")));
            double sLng = Double.parseDouble(String.valueOf(share.get("shareLng")));
            double dLat = Math.toRadians(sLat - lat);
            double dLng = Math.toRadians(sLng - lng) * Math.cos(Math.toRadians((sLat + lat) / 2));
            if (6371000 * Math.sqrt(dLat * dLat + dLng * dLng) > 5000) {
                continue;
            }
            List<Map<String, Object>> camera = store.find("camera", new ArrayList<String>(), crit("cameraId", share.get("cameraId")));
            Map<String, Object> owner = accounts.byId(String.valueOf(share.get("userId")));
            Map<String, Object> content = crit("cameraId", share.get("cameraId"));
            content.put("cameraName", camera.isEmpty() ? "" : camera.get(0).get("cameraName"));
            content.put("userId", share.get("userId"));
            content.put("icon", owner == null ? "" : owner.get("icon"));
            content.put("name", owner == null ? "" : owner.get("nickName"));
            content.put("passWord", "");
            content.put("objId", "");
            content.put("updateTime", "");
            content.put("table", "");
            Map<String, Object> row = crit("cameraId", share.get("cameraId"));
            row.put("latitude", String.valueOf(sLat));
            row.put("longitude", String.valueOf(sLng));
            row.put("content", content);
            out.add(row);
        }
        return out;
    }

    private List<Map<String, Object>> blacklist(String cameraId, String blackUserId) {
        Map<String, Object> crit = new LinkedHashMap<>();
        crit.put("cameraId", cameraId);
        if (blackUserId != null) {
            crit.put("blackUserId", blackUserId);
        }
        return store.find("camera/blacklist", new ArrayList<String>(), crit);
    }

    static Map<String, Object> reply(String code, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", "200".equals(code) ? "成功" : "失败");
        m.put("data", data);
        return m;
    }
}
