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
    Map<String, Object> answer(String path, Map<String, Object> params, Map<String, Object> user) {
        String userId = (String) user.get("userId");
        if (path.equals("/massociation/getMyApplyList")) {
            // The user's own applications: the communities applied for and the merchant, if any.
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("associationList", store.find("massociation", new ArrayList<String>(), crit("userId", userId)));
            List<Map<String, Object>> merchant = store.find("merchant", new ArrayList<String>(), crit("userId", userId));
            data.put("mtmerchant", merchant.isEmpty() ? null : merchant.get(0));
            return Cameras.reply("200", data);
        }
        return null;
    }

    private static Map<String, Object> crit(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }
}
