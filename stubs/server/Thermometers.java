package server;

import static server.Money.reply;
import static server.Store.str;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * The /thermometer paths of the server stand-in: a baby's alarm limits, the readings the app
 * uploads (by day, or the last minutes of a day), and the watching group of a running record
 * (its owner and the family members who joined). answer gives the reply's code, message and data.
 */
final class Thermometers {

    private final Map<String, Map<String, Object>> limits = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> records = new HashMap<>();
    /** babyId to the running record's owner (userId) and its members. */
    private final Map<String, String> owners = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> members = new HashMap<>();

    synchronized Map<String, Object> answer(String path, Map<String, Object> params, Map<String, Object> user) {
        String userId = str(user.get("userId"));
        String babyId = str(params.get("babyId"));
        String[] seg = path.substring(1).split("/");
        if (seg.length == 3 && seg[2].equals("get") && !seg[1].equals("record")) {
            Map<String, Object> l = limits.get(seg[1]);
            return ok(l == null ? new LinkedHashMap<String, Object>() : l);
        }
        if (seg.length == 4 && (seg[2].equals("dismissRecord") || seg[2].equals("getRecordIcon"))) {
            babyId = seg[3];
        }
        switch (seg.length < 3 ? "" : seg[1] + "/" + seg[2]) {
            case "set/add": {
                Map<String, Object> l = limits.computeIfAbsent(babyId, k -> new LinkedHashMap<>());
                for (String key : new String[]{"highNum", "lowNum"}) {
                    if (!str(params.get(key)).isEmpty()) {
                        l.put(key, str(params.get(key)));
                    }
                }
                return ok(l);
            }
            case "record/upload": {
                if (!(params.get("record") instanceof List)) {
                    return reply("400", "没有体温记录", null);
                }
                List<Map<String, Object>> kept = records.computeIfAbsent(babyId, k -> new ArrayList<>());
                for (Object o : (List<?>) params.get("record")) {
                    Map<?, ?> r = (Map<?, ?>) o;
                    Map<String, Object> rec = new LinkedHashMap<>();
                    rec.put("uploadTime", str(r.get("uploadTime")));
                    rec.put("thermometerNum", str(r.get("thermometerNum")));
                    rec.put("timeCount", str(r.get("timeCount")));
                    rec.put("batch", str(params.get("batch")));
                    rec.put("userId", userId);
                    kept.add(rec);
                }
                kept.sort((a, b) -> Long.compare(time(a), time(b)));
                return ok(String.valueOf(((List<?>) params.get("record")).size()));
            }
            case "record/get": {
                List<Map<String, Object>> day = new ArrayList<>();
                for (Map<String, Object> r : records.getOrDefault(babyId, new ArrayList<>())) {
                    if (day(time(r)).equals(str(params.get("strDate")))) {
                        day.add(r);
                    }
                }
                // With minutes: only the last minutes of that day's record, up to its newest reading.
                if (!str(params.get("minutes")).isEmpty() && !day.isEmpty()) {
                    long from = time(day.get(day.size() - 1)) - Long.parseLong(str(params.get("minutes"))) * 60000L;
                    day.removeIf(r -> time(r) < from);
                }
                return ok(day);
            }
            case "record/getDay": {
                TreeSet<String> days = new TreeSet<>();
                String prefix = str(params.get("year"));
                if (!str(params.get("month")).isEmpty()) {
                    prefix += String.format("-%02d", Integer.parseInt(str(params.get("month"))));
                }
                for (Map<String, Object> r : records.getOrDefault(babyId, new ArrayList<>())) {
                    if (day(time(r)).startsWith(prefix + "-")) {
                        days.add(day(time(r)));
                    }
                }
                return ok(new ArrayList<>(days));
            }
            case "record/beginRecord": {
                owners.put(babyId, userId);
                List<Map<String, Object>> group = new ArrayList<>();
                group.add(member(user, params));
                members.put(babyId, group);
                return ok(group);
            }
            case "record/joinRecord": {
                if (!owners.containsKey(babyId) || owners.get(babyId).equals(userId)) {
                    return reply("11002", "没有正在测温的记录", null);
                }
                List<Map<String, Object>> group = members.get(babyId);
                group.removeIf(m -> userId.equals(m.get("userId")));
                group.add(member(user, params));
                return ok(group);
            }
            case "record/quitRecord": {
                List<Map<String, Object>> group = members.getOrDefault(babyId, new ArrayList<>());
                group.removeIf(m -> userId.equals(m.get("userId")));
                return ok(group);
            }
            case "record/dismissRecord":
                if (!userId.equals(owners.get(babyId))) {
                    return reply("403", "只有测温的人能结束测温", null);
                }
                owners.remove(babyId);
                members.remove(babyId);
                return ok(babyId);
            case "record/getRecordIcon":
                return ok(members.getOrDefault(babyId, new ArrayList<>()));
            default:
                return reply("404", "no such path", null);
        }
    }

    private static Map<String, Object> member(Map<String, Object> user, Map<String, Object> params) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", user.get("userId"));
        m.put("relationName", str(params.get("relationName")));
        m.put("icon", str(user.get("icon")));
        return m;
    }

    private static long time(Map<String, Object> r) {
        return Long.parseLong(str(r.get("uploadTime")));
    }

    private static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    private static Map<String, Object> ok(Object data) {
        return reply("200", "成功", data);
    }
}
