package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Part of the server stand-in: one in-memory store of records keyed by resource family
 * ("camera", "family/childs", ...). The verb comes from the path: add/save stores, get/list/
 * query/page reads, update/modify changes, del/remove deletes.
 */
public class Store {

    enum Verb { ADD, READ, UPDATE, UPSERT, DELETE }

    private static final String[][] VERBS = {
            {"ADD", "add", "save", "insert", "create", "send", "submit", "upload", "bind", "join", "begin", "regist", "invite", "push", "paid", "pay"},
            {"READ", "get", "list", "query", "page", "bypage", "search", "find", "detail", "details", "show", "index", "count", "summary", "all", "recommend", "around", "is", "select", "info"},
            {"UPDATE", "update", "upd", "modify", "edit", "change"},
            {"UPSERT", "set", "operate", "deal"},
            {"DELETE", "delete", "del", "remove", "revoke", "cancel", "unbind", "relieve", "exit", "quit", "dismiss"}};

    /** Segments that start like a verb but name a resource. */
    private static final java.util.Set<String> NOUNS = new java.util.HashSet<>(java.util.Arrays.asList("address", "sendeds"));

    /** Posted keys that only ask: who, which page, which order. */
    private static final java.util.Set<String> QUERY_KEYS = new java.util.HashSet<>(java.util.Arrays.asList(
            "uid", "userId", "page", "size", "pageNo", "pageSize", "sorts", "sort", "order"));

    private static final AtomicLong NEXT_ID = new AtomicLong(1000);
    private final Map<String, List<Map<String, Object>>> families = new HashMap<>();

    /** A new record id, digits as a string. */
    static String newId() {
        return String.valueOf(NEXT_ID.incrementAndGet());
    }

    /** What one request asks: its family, verb, the ids named in the path and the values after the verb. */
    static class Route {
        String family = "";
        String verbWord = "";
        Verb verb;
        List<String> ids = new ArrayList<>();
        Map<String, Object> pathValues = new LinkedHashMap<>();
    }

    static Route route(List<String> segments, boolean get, Map<String, Object> params) {
        Route r = new Route();
        StringBuilder family = new StringBuilder();
        int verbAt = -1;
        for (int i = 0; i < segments.size(); i++) {
            String s = segments.get(i);
            if (verbAt < 0 && i > 0 && !isId(s) && verbOf(s) != null) {
                verbAt = i;
                r.verbWord = s;
                r.verb = verbOf(s);
            } else if (verbAt < 0) {
                if (isId(s)) {
                    r.ids.add(s);
                } else {
                    family.append(family.length() == 0 ? "" : "/").append(s);
                }
            } else if (isId(s)) {
                // "/status/1" gives status=1. Straight after the verb a value is the record's id,
                // or, when the path named the record before the verb, a value named by the verb's noun.
                String prev = segments.get(i - 1);
                if (i - 1 == verbAt && r.ids.isEmpty()) {
                    r.ids.add(s);
                } else {
                    String name = i - 1 == verbAt ? noun(prev) : prev;
                    r.pathValues.put(name.isEmpty() ? "value" : name, s);
                }
            }
        }
        r.family = family.toString();
        if (r.verb == null) {
            // Without a verb word, a post that only says who asks and which page reads; any other stores.
            r.verb = get || QUERY_KEYS.containsAll(params.keySet()) ? Verb.READ : Verb.ADD;
        }
        if (r.verb == Verb.ADD && get) {
            r.verb = Verb.READ;
        }
        return r;
    }

    /** A path segment that names a record rather than a resource: it holds a digit. */
    static boolean isId(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (Character.isDigit(s.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** The verb a segment starts with ("addCameraForFamily") or ends with ("sharePaidAdd"); the longest word wins. */
    static Verb verbOf(String segment) {
        String s = segment.toLowerCase();
        if (NOUNS.contains(s)) {
            return null;
        }
        Verb found = null;
        int best = 0;
        for (String[] row : VERBS) {
            for (int i = 1; i < row.length; i++) {
                String w = row[i];
                boolean ends = w.length() >= 3 && s.endsWith(w);
                if ((s.startsWith(w) || ends) && w.length() > best) {
                    best = w.length();
                    found = Verb.valueOf(row[0]);
                }
            }
        }
        return found;
    }

    /** "updatePhone" gives "phone". */
    private static String noun(String verbSegment) {
        int i = 0;
        while (i < verbSegment.length() && !Character.isUpperCase(verbSegment.charAt(i))) {
            i++;
        }
        String rest = verbSegment.substring(i);
        return rest.isEmpty() ? "" : Character.toLowerCase(rest.charAt(0)) + rest.substring(1);
    }

    /** Records that match the path ids and every posted id field ("id", "...Id"). */
    synchronized List<Map<String, Object>> find(String family, List<String> ids, Map<String, Object> params) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> rec : records(family)) {
            if (matches(rec, ids, params)) {
                out.add(rec);
            }
        }
        return out;
    }

    static boolean matches(Map<String, Object> rec, List<String> ids, Map<String, Object> params) {
        for (String id : ids) {
            if (!rec.values().contains(id) && !containsString(rec.values(), id)) {
                return false;
            }
        }
        for (Map.Entry<String, Object> e : params.entrySet()) {
            String k = e.getKey();
            Object v = e.getValue();
            if (isIdKey(k) && v != null && !(v instanceof Map) && !(v instanceof List)
                    && !String.valueOf(v).isEmpty() && !String.valueOf(v).equals(String.valueOf(rec.get(k)))) {
                return false;
            }
        }
        return true;
    }

    /** A field that names a record: "id", "...Id", a serial number "...Sno", or "imei". */
    static boolean isIdKey(String k) {
        return k.equals("id") || k.endsWith("Id") || k.endsWith("Sno") || k.equals("imei");
    }

    private static boolean containsString(Iterable<Object> values, String id) {
        for (Object v : values) {
            if (v != null && id.equals(String.valueOf(v))) {
                return true;
            }
        }
        return false;
    }

    synchronized Map<String, Object> add(String family, Map<String, Object> params, String userId) {
        Map<String, Object> rec = new LinkedHashMap<>(params);
        rec.remove("page");
        rec.remove("size");
        if (rec.get("id") == null) {
            rec.put("id", newId());
        }
        if (userId != null && rec.get("userId") == null) {
            rec.put("userId", userId);
        }
        rec.put("insertTime", String.valueOf(System.currentTimeMillis()));
        records(family).add(0, rec);
        return rec;
    }

    /** Merges params into the matching records; with no id given it is the caller's own record, made when missing. */
    synchronized List<Map<String, Object>> update(String family, List<String> ids, Map<String, Object> params, String userId, boolean create) {
        boolean own = ids.isEmpty() && !hasIdField(params);
        if (own && userId == null && !create) {
            return new ArrayList<>();
        }
        Map<String, Object> crit = own ? Collections.<String, Object>singletonMap("userId", userId) : params;
        List<Map<String, Object>> hits = own && userId == null ? new ArrayList<Map<String, Object>>() : find(family, ids, crit);
        for (Map<String, Object> rec : hits) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                if (!e.getKey().equals("id")) {
                    rec.put(e.getKey(), e.getValue());
                }
            }
        }
        if (hits.isEmpty() && (create || own && userId != null)) {
            Map<String, Object> p = new LinkedHashMap<>(params);
            if (!ids.isEmpty() && p.get("id") == null) {
                p.put("id", ids.get(0));
            }
            hits.add(add(family, p, userId));
        }
        return hits;
    }

    synchronized int delete(String family, List<String> ids, Map<String, Object> params) {
        if (ids.isEmpty() && !hasIdField(params)) {
            return 0;
        }
        int n = 0;
        for (Iterator<Map<String, Object>> it = records(family).iterator(); it.hasNext(); ) {
            if (matches(it.next(), ids, params)) {
                it.remove();
                n++;
            }
        }
        return n;
    }

    static boolean hasIdField(Map<String, Object> params) {
        for (String k : params.keySet()) {
            Object v = params.get(k);
            if (isIdKey(k) && v != null && !(v instanceof Map) && !(v instanceof List) && !String.valueOf(v).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private List<Map<String, Object>> records(String family) {
        List<Map<String, Object>> list = families.get(family);
        if (list == null) {
            list = new ArrayList<>();
            families.put(family, list);
        }
        return list;
    }

    /** The family's records whose fields equal every given value as text (find matches id fields only). */
    List<Map<String, Object>> matching(String family, Map<String, Object> crit) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> rec : find(family, new ArrayList<String>(), crit)) {
            boolean all = true;
            for (Map.Entry<String, Object> e : crit.entrySet()) {
                all &= String.valueOf(e.getValue()).equals(String.valueOf(rec.get(e.getKey())));
            }
            if (all) {
                out.add(rec);
            }
        }
        return out;
    }

    /** A criterion (or a record) of one field, for find and add. */
    static Map<String, Object> crit(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    /** A field's text, "" when it is absent. */
    static String str(Object v) {
        return v == null ? "" : String.valueOf(v);
    }
}
