package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server stand-in: real-name certification (/sysrelated/userinfo/cert/...) and a
 * user's home page (/info/infoindex/{uid}), computed from the accounts and what was posted.
 */
class Profiles {

    private static final String CERTS = "sysrelated/userinfo/cert";
    private final Store app;
    private final Accounts accounts;

    Profiles(Store app, Accounts accounts) {
        this.app = app;
        this.accounts = accounts;
    }

    /** The answer's data for a path of this part, or null when the path is not one of its. */
    Object answer(String path, Map<String, Object> params, Map<String, Object> user) {
        if (path.equals("/sysrelated/userinfo/cert/add")) {
            return app.add(CERTS, params, (String) user.get("userId"));
        }
        String[] s = path.split("/");
        if (path.startsWith("/sysrelated/userinfo/cert/") && s.length == 6 && s[5].equals("get")) {
            List<Map<String, Object>> certs = certs(s[4]);
            return certs.isEmpty() ? new LinkedHashMap<String, Object>() : certs.get(0);
        }
        return null;
    }

    /** Adds the user's profile and certification to a home page (/info/infoindex/{uid}) that Communities counted. */
    @SuppressWarnings("unchecked")
    void addProfile(String path, Object data) {
        if (!path.startsWith("/info/infoindex/") || !(data instanceof Map)) {
            return;
        }
        Map<String, Object> page = (Map<String, Object>) data;
        Map<String, Object> u = accounts.byId(String.valueOf(page.get("userId")));
        for (String k : new String[]{"userName", "nickName", "signature", "icon"}) {
            if (u != null && u.get(k) != null) {
                page.put(k, u.get(k));
            }
        }
        page.put("certificationSM", certs(String.valueOf(page.get("userId"))).isEmpty() ? "0" : "1");
        page.put("certificationSH", "0");
        page.put("certificationSG", "0");
        page.put("userIcon", page.get("icon"));
    }

    private List<Map<String, Object>> certs(String userId) {
        Map<String, Object> crit = new LinkedHashMap<>();
        crit.put("userId", userId);
        return app.find(CERTS, new ArrayList<String>(), crit);
    }
}
