package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server stand-in: the camera paths whose answers are not plain store reads and
 * writes (who may view a camera, public sharing and its income rule). Each answer is computed from
 * what the app posted, or, for a district's income rule, from what the platform's operator published
 * (family "camera/incomeRule": shareDistrict, shareTime in minutes, shareAmount in yuan).
 */
class Cameras {

    private final Store store;

    Cameras(Store store) {
        this.store = store;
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
            List<Map<String, Object>> rule = store.find("camera/incomeRule", new ArrayList<String>(), crit("shareDistrict", s[2]));
            return rule.isEmpty() ? reply("404", null) : reply("200", rule.get(0));
        }
        if (path.equals("/camera/setCameraByShare")) {
            store.delete("camera/share", new ArrayList<String>(), crit("cameraId", params.get("cameraId")));
            return reply("200", store.add("camera/share", params, userId));
        }
        if (s.length == 3 && s[1].equals("delCameraByShare")) {
            return reply("200", store.delete("camera/share", new ArrayList<String>(), crit("cameraId", s[2])));
        }
        if (s.length == 3 && s[1].equals("getIsShare")) {
            // Shared or not, where, and what the camera's viewers have paid for it so far.
            List<Map<String, Object>> share = store.find("camera/share", new ArrayList<String>(), crit("cameraId", s[2]));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("isShare", share.isEmpty() ? "0" : "1");
            data.put("shareLng", share.isEmpty() ? null : share.get(0).get("shareLng"));
            data.put("shareLat", share.isEmpty() ? null : share.get(0).get("shareLat"));
            double amount = 0;
            List<Map<String, Object>> paid = store.find("camera/sharePaid", new ArrayList<String>(), crit("cameraId", s[2]));
            for (Map<String, Object> p : paid) {
                amount += Double.parseDouble(String.valueOf(p.get("amount")));
            }
            data.put("allAmount", amount);
            data.put("lookNum", paid.size());
            return reply("200", data);
        }
        return null;
    }

    private static Map<String, Object> crit(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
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
