package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server stand-in: the camera paths whose answers are not plain store reads and
 * writes (who may view a camera). Each answer is computed from what the app posted.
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
        return null;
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
