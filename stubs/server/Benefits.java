package server;

import static server.Store.crit;
import static server.Store.str;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server stand-in: a volunteer's public-benefit figures (/publicGood/myInfo), the
 * recommended videos the operator publishes (/video, a page whose items carry videoId), the local
 * office for a position (/users/getCityPartnerMsg, offices the operator publishes as "cityPartner"),
 * a family's lost-child certification state (/lost/getFamilyAuthInfo) and the love stations' help it
 * had (/massociation/getLoveServiceByUserId/{uid}, records "loveService"), each computed from what
 * the other parts keep.
 */
class Benefits {

    /** An office serves askers within this many kilometres. */
    private static final double OFFICE_RANGE_KM = 50;
    private static final List<String> NONE = new ArrayList<>();

    private final Store store;

    Benefits(Store store) {
        this.store = store;
    }

    /** The answer {code, message, data} for a path of this part, or null when it is none of them. */
    Map<String, Object> answer(String path, Map<String, Object> params, Map<String, Object> user) {
        String me = str(user.get("userId"));
        if (path.startsWith("/massociation/getLoveServiceByUserId/")) {
            // The love stations' services to the user's family, as the stations' web page reports them ("loveService").
            return Cameras.reply("200", store.find("loveService", NONE, crit("userId", path.substring(path.lastIndexOf('/') + 1))));
        }
        switch (path) {
            case "/publicGood/myInfo":
                return Cameras.reply("200", volunteer(user, me));
            case "/video": {
                List<Map<String, Object>> videos = new ArrayList<>();
                for (Map<String, Object> v : store.find("video", NONE, new LinkedHashMap<String, Object>())) {
                    Map<String, Object> item = new LinkedHashMap<>(v);
                    item.put("videoId", v.get("id"));
                    videos.add(item);
                }
                Map<String, Object> page = new LinkedHashMap<>();
                page.put("content", videos);
                page.put("totalElements", String.valueOf(videos.size()));
                return Cameras.reply("200", page);
            }
            case "/users/getCityPartnerMsg":
                return Cameras.reply("200", office(params, me));
            case "/lost/getFamilyAuthInfo":
                return Cameras.reply("200", familyAuth(me));
            default:
                return null;
        }
    }

    /** Days since the user first opened the page, the community they belong to, their clues and reports. */
    private Map<String, Object> volunteer(Map<String, Object> user, String me) {
        List<Map<String, Object>> joined = store.find("publicGood", NONE, crit("userId", me));
        Map<String, Object> since = joined.isEmpty() ? store.add("publicGood", crit("userId", me), me) : joined.get(0);
        long days = (System.currentTimeMillis() - Long.parseLong(str(since.get("insertTime")))) / 86400000L + 1;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("nickName", user.get("nickName"));
        data.put("icon", user.get("icon"));
        data.put("dayNum", String.valueOf(days));
        Map<String, Object> community = null;
        for (Map<String, Object> c : store.find("massociation", NONE, new LinkedHashMap<String, Object>())) {
            Map<String, Object> member = crit("assId", str(c.get("id")));
            member.put("userId", me);
            boolean in = me.equals(c.get("userId")) || !store.find("massociation/members", NONE, member).isEmpty();
            community = community == null && in ? c : community;
        }
        data.put("isJoinStatus", community == null ? "0" : "1");
        data.put("joinAssName", community == null ? null : community.get("assName"));
        data.put("searchIngNum", String.valueOf(store.find("lost/response", NONE, crit("userId", me)).size()));
        int reports = 0;
        for (Map<String, Object> d : store.find("dubious", NONE, new LinkedHashMap<String, Object>())) {
            reports += me.equals(d.get("uid")) ? 1 : 0;
        }
        data.put("warningNum", String.valueOf(reports));
        return data;
    }

    /** The nearest office in range with its rank by followers; an empty orgName where there is none. */
    private Map<String, Object> office(Map<String, Object> params, String me) {
        List<Map<String, Object>> offices = store.find("cityPartner", NONE, new LinkedHashMap<String, Object>());
        Map<String, Object> best = null;
        double bestKm = OFFICE_RANGE_KM;
        for (Map<String, Object> o : offices) {
            double km = km(params.get("latitude"), params.get("longitude"), o.get("latitude"), o.get("longitude"));
            if (km <= bestKm) {
                best = o;
                bestKm = km;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        if (best == null) {
            data.put("orgName", "");
            return data;
        }
        data.putAll(best);
        String owner = str(best.get("userId"));
        int ranking = 1;
        for (Map<String, Object> o : offices) {
            ranking += followers(str(o.get("userId"))) > followers(owner) ? 1 : 0;
        }
        data.put("ranking", String.valueOf(ranking));
        data.put("isCollection", follows(me, owner) ? "1" : "0");
        Map<String, Object> link = crit("userId", me);
        link.put("friendId", owner);
        data.put("isAddFriend", store.find("friends", NONE, link).isEmpty() ? "0" : "1");
        return data;
    }

    /** The user's lost children and the latest certification of the family ("99": none asked for). */
    private Map<String, Object> familyAuth(String me) {
        List<String> lostIds = new ArrayList<>();
        for (Map<String, Object> l : store.find("lost", NONE, new LinkedHashMap<String, Object>())) {
            if (me.equals(l.get("uid"))) {
                lostIds.add(str(l.get("id")));
            }
        }
        List<Map<String, Object>> auths = store.find("lost/familyAuth", NONE, crit("userId", me));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("lostIds", lostIds);
        data.put("lostFamilyAuthId", auths.isEmpty() ? null : auths.get(0).get("id"));
        data.put("lostFamilyAuthStatus", auths.isEmpty() ? "99" : auths.get(0).get("status"));
        return data;
    }

    private int followers(String userId) {
        int n = 0;
        for (Map<String, Object> f : store.find("fans", NONE, crit("userId", userId))) {
            n += "10".equals(f.get("status")) ? 1 : 0;
        }
        return n;
    }

    private boolean follows(String me, String userId) {
        for (Map<String, Object> f : store.find("fans", NONE, crit("userId", userId))) {
            if (me.equals(f.get("uid")) && "10".equals(f.get("status"))) {
                return true;
            }
        }
        return false;
    }

    private static double km(Object lat1, Object lng1, Object lat2, Object lng2) {
        try {
            double a1 = Math.toRadians(Double.parseDouble(str(lat1)));
            double b1 = Math.toRadians(Double.parseDouble(str(lng1)));
            double a2 = Math.toRadians(Double.parseDouble(str(lat2)));
            double b2 = Math.toRadians(Double.parseDouble(str(lng2)));
            return 2 * 6371 * Math.asin(Math.sqrt(Math.pow(Math.sin((a2 - a1) / 2), 2)
                    + Math.cos(a1) * Math.cos(a2) * Math.pow(Math.sin((b2 - b1) / 2), 2)));
        } catch (NumberFormatException e) {
            return Double.MAX_VALUE;
        }
    }
}
