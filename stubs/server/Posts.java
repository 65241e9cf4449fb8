/*
 * Answers community post and article requests by routing on the path in answer, which returns a
 * {code, message, data} reply, or null for a path it does not handle. Every record is read from
 * and written to the shared Store under named families (posts, articles, comments, likes,
 * collections, reads, recommendations), with the current user's id passed as me. post and article
 * build a viewer's copy of a stored record, adding its author, its community, counts, and the
 * user's own like, collection and follow state. List answers are cut by slice, which treats "page"
 * as a row offset and "size" as a row count that defaults to 10. Edits made in place to stored
 * rows are done under a lock on the store.
 */
package server;

import static server.Money.reply;
import static server.Store.crit;
import static server.Store.str;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server stand-in: community posts (/association/...photo...) and articles (/info/...).
 * Posts live in "association/photo", articles in "info"; replies and likes of a post in
 * "comments/reply" (by replyId), comments of either in "commentnew" (by businessId), collections in
 * "association/collection" and "info/collection". Every answer is computed from what was posted.
 */
class Posts {

    private static final String POSTS = "association/photo";
    private static final String ARTICLES = "info";
    private static final String COMMUNITIES = "massociation";
    private static final List<String> NONE = Collections.emptyList();

    private final Store store;
    private final Accounts accounts;

    Posts(Store store, Accounts accounts) {
        this.store = store;
        this.accounts = accounts;
    }

    /** The answer {code, message, data} for a post or article path, or null when it is none of them. */
    Map<String, Object> answer(String path, Map<String, Object> params, String me) {
        if (path.startsWith("/association/delassociationphoto/")) {
            Map<String, Object> crit = crit("id", path.substring(path.lastIndexOf('/') + 1));
            crit.put("userId", me);
            return ok(String.valueOf(store.delete(POSTS, NONE, crit)));
        }
        switch (path) {
            case "/association/addassociationphoto": {
                Map<String, Object> c = community(str(params.get("associationId")));
                if (c == null) {
                    return reply("404", "社群不存在", null);
                }
                return ok(store.add(POSTS, params, me));
            }
            case "/association/associationphotopage":
            case "/association/allAssociationPhotoPage": {
                boolean all = path.endsWith("allAssociationPhotoPage");
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> p : store.find(POSTS, NONE, all ? new LinkedHashMap<String, Object>() : crit("associationId", str(params.get("associationId"))))) {
                    if (!all || "1".equals(p.get("isOpen"))) {
                        out.add(post(p, me));
                    }
                }
                return ok(slice(out, params));
            }
            case "/association/photodetails":
            case "/info/infodetails": {
                boolean article = path.startsWith("/info/");
                Map<String, Object> p = one(article ? ARTICLES : POSTS, str(params.get(article ? "infoId" : "id")));
                if (p == null) {
                    return reply("404", article ? "兔侠说已被删除" : "动态已被删除", null);
                }
                synchronized (store) {
                    p.put("browseNum", String.valueOf(num(p.get("browseNum")) + 1));
                }
                store.add((article ? ARTICLES : POSTS) + "/read", crit("businessId", p.get("id")), me);
                return ok(article ? article(p, me) : post(p, me));
            }
            case "/association/collection":
            case "/info/collection": {
                boolean article = path.startsWith("/info/");
                String family = article ? "info/collection" : "association/collection";
                Map<String, Object> p = one(article ? ARTICLES : POSTS, str(params.get("id")));
                if (p == null) {
                    return reply("404", "内容不存在", null);
                }
                Map<String, Object> crit = crit("businessId", p.get("id"));
                crit.put("userId", me);
                store.delete(family, NONE, crit);
                if ("10".equals(params.get("status"))) {
                    crit.put("infoType", article ? "0" : "1");
                    store.add(family, crit, me);
                }
                return ok(params.get("status"));
            }
            case "/info/collectionpage": {
                List<Map<String, Object>> out = new ArrayList<>();
                for (String family : new String[]{ARTICLES, "association"}) {
                    for (Map<String, Object> k : store.find(family + "/collection", NONE, crit("userId", me))) {
                        Map<String, Object> p = one("0".equals(k.get("infoType")) ? ARTICLES : POSTS, str(k.get("businessId")));
                        if (p != null) {
                            Map<String, Object> v = "0".equals(k.get("infoType")) ? article(p, me) : post(p, me);
                            v.putIfAbsent("title", p.get("photoTitle")); // a post is listed by its title
                            v.put("infoType", k.get("infoType"));
                            out.add(v);
                        }
                    }
                }
                return ok(slice(out, params));
            }
            case "/association/share":
            case "/info/share": {
                boolean article = path.startsWith("/info/");
                Map<String, Object> p = one(article ? ARTICLES : POSTS, str(params.get(article ? "infoId" : "id")));
                return p == null ? reply("404", "内容不存在", null) : ok(p.get("id"));
            }
            case "/commentnew/get/page": {
                // The comments of a post or an article, newest first, each with its author.
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> c : store.find("commentnew", NONE, crit("businessId", str(params.get("businessId"))))) {
                    out.add(author(c));
                }
                return ok(slice(out, params));
            }
            case "/info/addinfo": {
                if (str(params.get("title")).trim().isEmpty() || str(params.get("details")).trim().isEmpty()) {
                    return reply("400", "标题和正文不能为空", null);
                }
                Map<String, Object> a = new LinkedHashMap<>(params);
                String text = str(params.get("details")).replaceAll("<[^>]*>", "").replaceAll("\\s+", " ").trim();
                a.put("abstracts", text.length() > 50 ? text.substring(0, 50) : text);
                return ok(store.add(ARTICLES, a, me));
            }
            case "/info/infopage": {
                String assId = str(params.get("associationId"));
                Map<String, Object> crit = assId.isEmpty() ? crit("userId", str(params.get("uid"))) : crit("associationId", assId);
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> a2 : store.find(ARTICLES, NONE, crit)) {
                    out.add(article(a2, me));
                }
                return ok(slice(out, params));
            }
            case "/info/delinfo": {
                Map<String, Object> crit = crit("id", str(params.get("id")));
                crit.put("userId", me);
                int n = store.delete(ARTICLES, NONE, crit);
                return n == 0 ? reply("403", "只能删除自己的兔侠说", null) : ok(String.valueOf(n));
            }
            case "/info/recommend": {
                // The newest of what the user has not been recommended yet: open posts (type 1) and articles (type 0),
                // sent oldest first, as the feed puts each one on top.
                List<Map<String, Object>> out = new ArrayList<>();
                for (String family : new String[]{POSTS, ARTICLES}) {
                    for (Map<String, Object> p : store.find(family, NONE, new LinkedHashMap<String, Object>())) {
                        Map<String, Object> seen = crit("businessId", p.get("id"));
                        seen.put("userId", me);
                        if ((family.equals(ARTICLES) || "1".equals(p.get("isOpen"))) && store.find("info/recommended", NONE, seen).isEmpty()) {
                            Map<String, Object> v = family.equals(ARTICLES) ? article(p, me) : post(p, me);
                            v.put("type", family.equals(ARTICLES) ? "0" : "1");
                            v.put("desc", family.equals(ARTICLES) ? v.get("abstracts") : v.get("photoDesc"));
                            out.add(v);
                        }
                    }
                }
                out.sort((x, y) -> str(y.get("insertTime")).compareTo(str(x.get("insertTime"))));
                out = slice(out, params);
                Collections.reverse(out);
                for (Map<String, Object> v : out) {
                    store.add("info/recommended", crit("businessId", v.get("id")), me);
                }
                return ok(out);
            }
            case "/thumbsup/upd": {
                // A like or dislike of the user's own, switched on (10) or off (20).
                Map<String, Object> crit = crit("id", str(params.get("thumbsupId")));
                crit.put("userId", me);
                List<Map<String, Object>> hits = store.find("thumbsup", NONE, crit);
                if (hits.isEmpty()) {
                    return reply("404", "记录不存在", null);
                }
                synchronized (store) {
                    hits.get(0).put("status", params.get("status"));
                }
                return ok(hits.get(0));
            }
            default:
                return null;
        }
    }

    /** A post as a viewer sees it: its community, author, replies and likes, counts. */
    private Map<String, Object> post(Map<String, Object> p, String me) {
        Map<String, Object> v = author(p);
        Map<String, Object> c = community(str(p.get("associationId")));
        if (c != null) {
            v.put("assName", c.get("assName"));
            v.put("assIcon", c.get("assIcon"));
        }
        List<Map<String, Object>> replys = new ArrayList<>();
        List<Map<String, Object>> thumbs = new ArrayList<>();
        for (Map<String, Object> r : store.find("comments/reply", NONE, crit("replyId", p.get("id")))) {
            Map<String, Object> from = accounts.byId(str(r.get("userId")));
            Map<String, Object> to = str(r.get("atuid")).isEmpty() ? null : accounts.byId(str(r.get("atuid")));
            Map<String, Object> e = crit("id", r.get("id"));
            e.put("content", r.get("content"));
            e.put("userIdS", r.get("userId"));
            e.put("nickNameS", from == null ? "" : from.get("nickName"));
            if (to != null) {
                e.put("userIdR", to.get("userId"));
                e.put("nickNameR", to.get("nickName"));
            }
            ("Y".equals(r.get("thumbs")) ? thumbs : replys).add(0, e);
        }
        v.put("replys", replys);
        v.put("thumbs", thumbs);
        v.put("thumbsNum", String.valueOf(thumbs.size()));
        boolean liked = false;
        for (Map<String, Object> t : thumbs) {
            liked |= me.equals(t.get("userIdS"));
        }
        v.put("isThumbs", liked ? "YES" : "NO");
        // The detail screen's counts: comments, likes and dislikes (/thumbsup, type 10 or 20), collection, follow.
        v.put("replyNum", String.valueOf(replys.size() + store.find("commentnew", NONE, crit("businessId", p.get("id"))).size()));
        String up = "";
        String down = "";
        int ups = 0;
        int downs = 0;
        for (Map<String, Object> t : store.find("thumbsup", NONE, crit("businessId", p.get("id")))) {
            boolean isUp = "10".equals(t.get("thumbsupType"));
            boolean on = !"20".equals(t.get("status"));
            ups += isUp && on ? 1 : 0;
            downs += !isUp && on ? 1 : 0;
            if (on && me.equals(t.get("userId"))) {
                if (isUp) {
                    up = str(t.get("id"));
                } else {
                    down = str(t.get("id"));
                }
            }
        }
        v.put("thumbsupNum", String.valueOf(ups));
        v.put("hateNum", String.valueOf(downs));
        v.put("isThumbsup", up);
        v.put("isHate", down);
        v.put("isCollection", collected("association/collection", p, me) ? "1" : "0");
        v.put("isFollow", follows(me, str(p.get("userId"))) ? "1" : "0");
        v.put("browseNum", String.valueOf(num(p.get("browseNum"))));
        return v;
    }

    /** An article as a viewer sees it: its author and community, comments, reads, collection. */
    private Map<String, Object> article(Map<String, Object> a, String me) {
        Map<String, Object> v = author(a);
        Map<String, Object> c = community(str(a.get("associationId")));
        if (c != null) {
            v.put("assName", c.get("assName"));
            v.put("assIcon", c.get("assIcon"));
        }
        v.put("commentNum", String.valueOf(store.find("commentnew", NONE, crit("businessId", a.get("id"))).size()));
        v.put("browseNum", String.valueOf(num(a.get("browseNum"))));
        Map<String, Object> read = crit("businessId", a.get("id"));
        read.put("userId", me);
        v.put("isRead", store.find(ARTICLES + "/read", NONE, read).isEmpty() ? "0" : "1");
        v.put("isCollection", collected(ARTICLES + "/collection", a, me) ? "1" : "0");
        return v;
    }

    private Map<String, Object> author(Map<String, Object> rec) {
        Map<String, Object> v;
        synchronized (store) {
            v = new LinkedHashMap<>(rec);
        }
        Map<String, Object> u = accounts.byId(str(rec.get("userId")));
        if (u != null) {
            v.put("nickName", u.get("nickName"));
            v.put("userName", u.get("mobile"));
            v.put("userIcon", u.get("icon"));
        }
        return v;
    }

    private boolean collected(String family, Map<String, Object> rec, String me) {
        Map<String, Object> crit = crit("businessId", rec.get("id"));
        crit.put("userId", me);
        return !store.find(family, NONE, crit).isEmpty();
    }

    private boolean follows(String me, String owner) {
        Map<String, Object> crit = crit("uid", me);
        crit.put("userId", owner);
        for (Map<String, Object> f : store.find("fans", NONE, crit)) {
            if ("10".equals(f.get("status"))) {
                return true;
            }
        }
        return false;
    }

    private Map<String, Object> community(String id) {
        return id.isEmpty() ? null : one(COMMUNITIES, id);
    }

    private Map<String, Object> one(String family, String id) {
        if (id.isEmpty()) {
            return null;
        }
        List<Map<String, Object>> found = store.find(family, NONE, crit("id", id));
        return found.isEmpty() ? null : found.get(0);
    }

    /** The rows from the item offset "page" (the app counts pages in rows), "size" of them. */
    private static List<Map<String, Object>> slice(List<Map<String, Object>> all, Map<String, Object> params) {
        int from = Math.min(all.size(), Math.max(0, num(params.get("page"))));
        int size = params.get("size") == null ? 10 : num(params.get("size"));
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static Map<String, Object> ok(Object data) {
        return reply("200", "成功", data);
    }

    private static int num(Object v) {
        try {
            return v == null ? 0 : (int) Double.parseDouble(String.valueOf(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
