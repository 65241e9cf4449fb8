/*
 * Keeps wristband machines and print jobs in memory, and every access goes through synchronized
 * methods. register adds a machine under its serial number. answer splits the path into a
 * two-segment head and an optional third segment that names the machine, falling back to the
 * printerSno parameter, then binds, lists, updates or unbinds machines for their owner. Jobs made
 * by print/submit carry a six-digit random code. heart/get hands them out while they have no
 * status, and heart/callBack sets that status, giving a successful job a profit of 0.03 for the
 * user's first success and 0.01 after that. Profit and count answers sum only the machine's
 * successful jobs, split at local midnight.
 */
package server;

import static server.Store.str;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server stand-in: the printer server's wristband machines (registered by the machine
 * itself, bound by their owner), the print jobs that parents submit and machines fetch on their
 * heartbeat, and the owner's earnings computed from the printed jobs.
 */
class Printers {

    /** An answer in the app's envelope. */
    static final class Reply {
        final String code;
        final String message;
        final Object data;

        Reply(String code, String message, Object data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }
    }

    private static final String[] FIELDS = {"nickName", "lat", "lng", "printerAdress", "district", "slogan"};

    private final SecureRandom random = new SecureRandom();
    private final Accounts accounts;
    private final Map<String, Map<String, Object>> machines = new LinkedHashMap<>();
    private final List<Map<String, Object>> jobs = new ArrayList<>();

    Printers(Accounts accounts) {
        this.accounts = accounts;
    }

    /** A machine announces itself: its serial number, its printer's Bluetooth MAC, system version and QR link. */
    synchronized void register(String sno, String mac, String version, String qrUrl) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("wristbandPrinterId", sno);
        m.put("printerMac", mac);
        m.put("systemVersion", version);
        m.put("qrUrl", qrUrl);
        machines.put(sno, m);
    }

    /** The answer for a printer path, or null when the path is not one of these. */
    synchronized Reply answer(String path, Map<String, Object> p, Map<String, Object> user) {
        String[] seg = path.substring(1).split("/");
        String head = seg.length > 1 ? seg[0] + "/" + seg[1] : path;
        String last = seg.length > 2 ? seg[2] : str(p.get("printerSno"));
        String userId = user == null ? "" : str(user.get("userId"));
        Map<String, Object> machine = machines.get(last);
        switch (head) {
            case "wristband/getPrinterSnoByQRUrl":
                for (Map<String, Object> m : machines.values()) {
                    if (str(p.get("qrUrl")).equals(m.get("qrUrl"))) {
                        return ok(m.get("wristbandPrinterId"));
                    }
                }
                return new Reply("404", "此二维码无法识别", null);
            case "wristband/bind":
                if (machine == null) {
                    return new Reply("404", "设备不存在", null);
                }
                if (!str(machine.get("owner")).isEmpty() && !userId.equals(machine.get("owner"))) {
                    return new Reply("400", "该设备已被绑定", null);
                }
                machine.put("owner", userId);
                copyFields(p, machine);
                return new Reply("200", "绑定成功", view(machine));
            case "wristband/searchWristbandList": {
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> m : machines.values()) {
                    if (!userId.isEmpty() && userId.equals(m.get("owner"))) {
                        out.add(view(m));
                    }
                }
                return ok(out);
            }
            case "wristband/updateAddress":
            case "wristband/updateStatus":
            case "wristband/relieve":
                if (machine == null || !userId.equals(machine.get("owner"))) {
                    return new Reply("404", "设备不存在", null);
                }
                if (head.endsWith("relieve")) {
                    machine.remove("owner");
                    return new Reply("200", "解绑成功", null);
                }
                copyFields(p, machine);
                if (p.containsKey("wristbandStatus")) {
                    machine.put("wristbandStatus", p.get("wristbandStatus"));
                }
                return new Reply("200", "更新成功", null);
            case "wristband/getSystemVersion":
                return machine == null ? new Reply("404", "设备不存在", null) : ok(machine.get("systemVersion"));
            case "print/submit": {
                if (machine == null || str(machine.get("owner")).isEmpty()) {
                    return new Reply("404", "打印机不存在", null);
                }
                Map<String, Object> job = new LinkedHashMap<>();
                String code = String.format("%06d", random.nextInt(1000000));
                job.put("randomCode", code);
                job.put("scanCode", "branenia:wristband/" + code);
                job.put("userId", str(p.get("userId")).isEmpty() ? userId : str(p.get("userId")));
                job.put("babyId", p.get("babyId"));
                job.put("printerSno", last);
                job.put("printDate", String.valueOf(System.currentTimeMillis()));
                jobs.add(job);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("randomCode", code);
                return ok(data);
            }
            case "print/getPrintStatus": {
                Map<String, Object> job = job(str(p.get("randomCode")));
                if (job == null) {
                    return new Reply("404", "订单不存在", null);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("status", job.get("status"));
                return ok(data);
            }
            case "heart/get": {
                List<Map<String, Object>> pending = new ArrayList<>();
                for (Map<String, Object> j : jobs) {
                    if (last.equals(j.get("printerSno")) && j.get("status") == null) {
                        pending.add(j);
                    }
                }
                return new Reply("200", "SUCCESS", pending);
            }
            case "heart/callBack": {
                Map<String, Object> job = job(str(p.get("randomCode")));
                if (job == null) {
                    return new Reply("404", "订单不存在", null);
                }
                job.put("status", p.get("status"));
                if ("SUCCESS".equals(p.get("status"))) {
                    boolean isNew = true;
                    for (Map<String, Object> j : jobs) {
                        if (j != job && "SUCCESS".equals(j.get("status")) && str(j.get("userId")).equals(job.get("userId"))) {
                            isNew = false;
                        }
                    }
                    job.put("isNewUser", isNew ? "1" : "0");
                    job.put("profit", isNew ? "0.03" : "0.01");
                    job.put("printTime", String.valueOf(System.currentTimeMillis()));
                }
                return ok(job);
            }
            case "profit/countWristbandProfit":
            case "profit/countPrintTimes": {
                double today = 0;
                double total = 0;
                for (Map<String, Object> j : printed(last)) {
                    double v = head.endsWith("Profit") ? Double.parseDouble(str(j.get("profit"))) : 1;
                    total += v;
                    if (Long.parseLong(str(j.get("printTime"))) >= startOfToday()) {
                        today += v;
                    }
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("presnet", head.endsWith("Profit") ? String.format("%.2f", today) : String.valueOf((int) today));
                data.put("total", head.endsWith("Profit") ? String.format("%.2f", total) : String.valueOf((int) total));
                return ok(data);
            }
            case "profit/wristbandProfiList": {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> j : printed(last)) {
                    Map<String, Object> u = accounts.byId(str(j.get("userId")));
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("icon", u == null ? "" : u.get("icon"));
                    row.put("userNickName", u == null ? "" : u.get("nickName"));
                    row.put("signature", u == null ? "" : u.get("signature"));
                    row.put("isNewUser", j.get("isNewUser"));
                    row.put("profit", j.get("profit"));
                    row.put("printTime", j.get("printTime"));
                    rows.add(0, row);
                }
                int size = intOf(p.get("pageSize"), 10);
                int from = Math.min(rows.size(), (intOf(p.get("pageNo"), 1) - 1) * size);
                return ok(new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size))));
            }
            case "sms/send": {
                // type 1: the family's other members are told; type 2: the printer's owner.
                List<String> to = new ArrayList<>();
                machine = machines.get(str(p.get("printerSno")));
                for (Map<String, Object> u : accounts.all()) {
                    boolean family = "1".equals(p.get("type")) && !str(p.get("groupId")).isEmpty()
                            && str(p.get("groupId")).equals(u.get("familyGroupId")) && !userId.equals(u.get("userId"));
                    boolean owner = "2".equals(p.get("type")) && machine != null && str(u.get("userId")).equals(machine.get("owner"));
                    if (family || owner) {
                        to.add(str(u.get("mobile")));
                    }
                }
                for (String phone : to) {
                    System.out.println("[server stand-in] SMS to " + phone + ": " + ("1".equals(p.get("type"))
                            ? p.get("relationName") + "请您为宝贝打印安全腕带" : "腕带机" + last + "打印失败，请检查"));
                }
                return ok(String.valueOf(to.size()));
            }
            default:
                return null;
        }
    }

    private static Reply ok(Object data) {
        return new Reply("200", "成功", data);
    }

    private static void copyFields(Map<String, Object> from, Map<String, Object> to) {
        for (String f : FIELDS) {
            if (from.get(f) != null) {
                to.put(f, from.get(f));
            }
        }
    }

    private static Map<String, Object> view(Map<String, Object> m) {
        Map<String, Object> v = new LinkedHashMap<>(m);
        v.remove("qrUrl");
        v.remove("owner");
        return v;
    }

    private Map<String, Object> job(String randomCode) {
        for (Map<String, Object> j : jobs) {
            if (randomCode.equals(j.get("randomCode"))) {
                return j;
            }
        }
        return null;
    }

    private List<Map<String, Object>> printed(String sno) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> j : jobs) {
            if (sno.equals(j.get("printerSno")) && "SUCCESS".equals(j.get("status"))) {
                out.add(j);
            }
        }
        return out;
    }

    private static long startOfToday() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static int intOf(Object v, int def) {
        try {
            return v == null ? def : (int) Double.parseDouble(String.valueOf(v));
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
