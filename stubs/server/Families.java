package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server stand-in: the family, safety-code and footprint paths whose answers are not
 * plain store reads and writes. Each answer is computed from what the app posted.
 */
class Families {

    private final Store store;
    private final Accounts accounts;

    Families(Store store, Accounts accounts) {
        this.store = store;
        this.accounts = accounts;
    }

    /** The answer {code, message, data} for one of these paths, or null when the generic store answers it. */
    @SuppressWarnings("unchecked")
    Map<String, Object> answer(String path, Map<String, Object> params, Map<String, Object> user) {
        String userId = (String) user.get("userId");
        if (path.equals("/nearbyusers/nearuser/get")) {
            // The safety level: how many users last reported a place within distance metres of the one posted.
            double lat = num(params.get("lat")), lng = num(params.get("lng")), distance = num(params.get("distance"));
            int count = 0;
            for (Map<String, Object> loc : store.find("users/location", new ArrayList<String>(), new LinkedHashMap<String, Object>())) {
                if (!Double.isNaN(lat) && !Double.isNaN(lng) && metres(lat, lng, num(loc.get("latitude")), num(loc.get("longitude"))) <= distance) {
                    count++;
                }
            }
            return Cameras.reply("200", crit("userCount", String.valueOf(count)));
        }
        if (path.equals("/lifecircle/growfootprint/topic/update")) {
            // The family's footprint cover: the uploaded image's record, kept per family group.
            Map<String, Object> img = params.get("imgUrl") instanceof Map ? (Map<String, Object>) params.get("imgUrl") : crit("url", null);
            Map<String, Object> topic = crit("groupId", params.get("groupId"));
            store.delete("lifecircle/topic", new ArrayList<String>(), topic);
            topic.put("url", img.get("url"));
            return Cameras.reply("200", store.add("lifecircle/topic", topic, userId));
        }
        if (path.startsWith("/lifecircle/growfootprint/topic/getTopic/")) {
            List<Map<String, Object>> topic = store.find("lifecircle/topic", new ArrayList<String>(),
                    crit("groupId", path.substring("/lifecircle/growfootprint/topic/getTopic/".length())));
            return Cameras.reply("200", topic.isEmpty() ? null : topic.get(0).get("url"));
        }
        if (path.equals("/family/childs/add") || path.matches("/family/childs/[^/]+/modify")) {
            // A birthday comes as the picked day (yyyy-MM-dd) and is kept as a time stamp, the form the app reads back.
            Object day = params.get("birthday");
            if (day instanceof String && ((String) day).matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
                try {
                    params.put("birthday", String.valueOf(new java.text.SimpleDateFormat("yyyy-MM-dd").parse((String) day).getTime()));
                } catch (java.text.ParseException e) {
                    throw new IllegalArgumentException(e);
                }
            }
            if (path.equals("/family/childs/add")) {
                // The adding screen reads the new child's id as the answer's data.
                return Cameras.reply("200", store.add("family/childs", params, userId).get("id"));
            }
        }
        return null;
    }

    private static double num(Object v) {
        try {
            return Double.parseDouble(String.valueOf(v));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static Map<String, Object> crit(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }
}
