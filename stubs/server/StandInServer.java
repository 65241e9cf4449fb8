package server;

import static server.Store.str;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's own server (paths under /app) and its printer server (paths under
 * /printer): a small JDK HTTP server on a free loopback port that keeps what the app posts and
 * answers in the app's envelope {code: "200", message, data}. Start it, then save appUrl() under
 * HttpConstant.BRANENIA_URL_SERVICE and printerUrl() under HttpConstant.WRISTMACHINE_URL_SERVICE.
 */
public class StandInServer {

    /** Keys the app's DESEncoder.encryptMobile uses for the phone on the two SMS paths. */
    static final String LOGIN_SMS_KEY = "DES_KEY_PLACEHOLDER";
    static final String INVITE_SMS_KEY = "bj_braneNia";

    /** App paths answered without a session. */
    private static final Set<String> PUBLIC = new HashSet<>(Arrays.asList(
            "/sysrelated/versions/serviceurl/get", "/areaselect/china/get", "/sysrelated/advertise",
            "/sms/loginCode/add", "/sms/inviteCode/add", "/loginInfo/add"));
    /** Paths whose callers read data as a page: {content, totalElements, ...}. */
    private static final Set<String> PAGE_OBJECTS = new HashSet<>(Arrays.asList(
            "/commentnew/get/page", "/comments/reply/getbypage", "/video"));

    private final HttpServer http;
    /** One request at a time: the families keep plain maps and lists. */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Accounts accounts = new Accounts();
    private final Store app = new Store();
    private final Store printer = new Store();
    private final Printers printers = new Printers(accounts);
    private final Cameras cameras = new Cameras(app, accounts);
    private final Families families = new Families(app, accounts);
    private final Thermometers thermometers = new Thermometers();
    private final Communities communities = new Communities(app);
    private final Money money = new Money(app);
    private final Shows shows = new Shows(app, accounts, money);
    private final Warnings warnings = new Warnings(app, accounts, money);
    private final Losts losts = new Losts(app, accounts, warnings);
    private final Profiles profiles = new Profiles(app, accounts);
    private final Friends friends = new Friends(app, accounts);
    private final Groups groups = new Groups(app, accounts);
    private final Watches watches = new Watches(app, accounts);
    private final Schools schools = new Schools(app, accounts);
    private final Merchants merchants = new Merchants(app, accounts, money);
    private final Benefits benefits = new Benefits(app);
    private final Promotions promotions = new Promotions(app, accounts, money);
    private final Posts posts = new Posts(app, accounts);
    private final File uploads;

    private StandInServer() throws IOException {
        uploads = Files.createTempDirectory("standin-uploads").toFile();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
    }

    /** Starts a stand-in on a free port of 127.0.0.1. */
    public static StandInServer start() throws IOException {
        StandInServer s = new StandInServer();
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base the app's paths follow (no trailing slash, like HttpConstant.BRANENIA_URL). */
    public String appUrl() {
        return "http://127.0.0.1:" + port() + "/app";
    }

    /** A wristband machine announces itself to the printer server, as the device does. */
    public void registerPrinter(String sno, String mac, String version, String qrUrl) {
        printers.register(sno, mac, version, qrUrl);
    }

    /** The platform's operator publishes content (a notice, an advert) into a family the app reads. */
    public Map<String, Object> publish(String family, Map<String, Object> record) {
        return app.add(family, record, null);
    }

    /** The operator uploads a file (an advert's picture); answers the address the app loads it from. */
    public String publishFile(String name, byte[] data) throws IOException {
        Files.write(new File(uploads, name).toPath(), data);
        return appUrl() + "/files/" + name;
    }

    /** The server forgets the user's sessions, as when they time out (a test's own call). */
    public void endSessions(String phone) {
        accounts.endSessions(phone);
    }

    /** The community reviewer's decision on an application (see Communities.review). */
    public Map<String, Object> reviewCommunity(String assName, boolean pass, String reason) {
        return communities.review(assName, pass, reason);
    }

    /** The operator's review of a nursery school application (see Schools.review). */
    public Map<String, Object> reviewSchool(String preName, boolean pass) {
        return schools.review(preName, pass);
    }

    /** The operator's review of a prize offered to a class (see Schools.reviewTreasure). */
    public Map<String, Object> reviewTreasure(String prizeName, boolean pass) {
        return schools.reviewTreasure(prizeName, pass);
    }

    /** The billing stand-in takes the warning's order as paid (a test's own call). */
    public void payWarning(String warningId) {
        warnings.pay(warningId);
    }

    /** A watch announces itself (or its state again) to the server, as the device does. */
    public void watch(String imei, String modelId, boolean online, int battery) {
        watches.report(imei, modelId, online, battery);
    }

    /** The watch reports a position at a time (ms). */
    public void watchAt(String imei, double lat, double lng, String locationType, long time) {
        watches.locate(imei, lat, lng, locationType, time);
    }

    /** The numbers the watch was asked to call back. */
    public List<String> watchCalls(String imei) {
        return watches.calls(imei);
    }

    /** The billing stand-in takes the lost child's red-packet order as paid (a test's own call). */
    public void payLost(String lostId) {
        losts.pay(lostId);
    }

    /** The platform credits an income to the user's wallet (a test's own call). */
    public void credit(String phone, long fen, String desc) {
        money.trade((String) accounts.byPhone(phone).get("userId"), fen, desc);
    }

    /** A friend leaves a phone on the invitation page of the link the app shared (see Promotions.invited). */
    public boolean invited(String link, String phone) {
        return promotions.invited(link, phone);
    }

    /** The platform pays the promoter of a registered invitee a reward in fen (a test's own call). */
    public boolean rewardPromoter(String inviteePhone, long fen) {
        return promotions.reward(inviteePhone, fen);
    }

    /** The platform's reviewer passes or fails the merchant of that name (a test's own call). */
    public Map<String, Object> reviewMerchant(String name, boolean pass) {
        Map<String, Object> m = merchants.review(name, pass);
        if (pass && m != null) {
            communities.openMerchant(m);
        }
        return m;
    }

    /** The warehouse ships a shop order with a carrier (a test's own call). */
    public void ship(String orderId, String expressCode, String expressName, String expressNo) {
        money.ship(orderId, expressCode, expressName, expressNo);
    }

    /** The parcel-tracking service's stand-in, for the system property kdniao.url. */
    public String kdniaoUrl() {
        return "http://127.0.0.1:" + port() + "/kdniao";
    }

    /** A passer-by opens the baby's code page in WeChat: the page records the scan and where it happened. */
    public void codePageOpened(String babyId, String nickname, String address, double latitude, double longitude) {
        Map<String, Object> scan = new LinkedHashMap<>();
        scan.put("userId", babyId);
        scan.put("type", "wx");
        scan.put("nickname", nickname);
        scan.put("address", address);
        scan.put("latitude", String.valueOf(latitude));
        scan.put("longitude", String.valueOf(longitude));
        app.add("scancode/record", scan, null);
    }

    /** What the push gateway (JPush) would deliver to the user of that phone: {alert, extras} each, newest first. */
    public List<Map<String, Object>> pushes(String phone) {
        Map<String, Object> crit = new LinkedHashMap<>();
        crit.put("userId", accounts.byPhone(phone).get("userId"));
        return app.find("jpush", new ArrayList<String>(), crit);
    }

    /** The printer server's base (ends in a slash, like HttpConstant.WRISTMACHINE_URL). */
    public String printerUrl() {
        return "http://127.0.0.1:" + port() + "/printer/";
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
            if (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            path = URLDecoder.decode(path, "UTF-8");
            if (path.startsWith("/app/files/") && "GET".equals(ex.getRequestMethod())) {
                sendFile(ex, new File(uploads, path.substring("/app/files/".length())));
            } else if (path.startsWith("/app/")) {
                answerApp(ex, path.substring(4));
            } else if (path.equals("/kdniao")) {
                send(ex, 200, money.traces(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            } else if (path.startsWith("/printer/")) {
                answerPrinter(ex, path.substring(8));
            } else {
                send(ex, 404, envelope("404", "no such path", null));
            }
        } catch (RuntimeException e) {
            System.out.println("[server stand-in] " + ex.getRequestURI() + " failed: " + e);
            send(ex, 500, envelope("500", String.valueOf(e), null));
        } finally {
            ex.close();
        }
    }

    private void answerApp(HttpExchange ex, String path) throws IOException {
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        Map<String, Object> params = params(ex, contentType, body);
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        Map<String, Object> user = accounts.user(cookie);
        if (user == null && !PUBLIC.contains(path)) {
            send(ex, 401, envelope("401", "请先登录", null));
            return;
        }
        String userId = user == null ? null : (String) user.get("userId");
        Communities.Reply community = user == null ? null : communities.answer(path, params, user);
        if (community != null) {
            profiles.addProfile(path, community.data);
            send(ex, 200, envelope(community.code, community.message, community.data));
            return;
        }
        switch (path) {
            case "/sysrelated/versions/serviceurl/get":
                // The address this request reached; LoadDataService drops the last character.
                ok(ex, "http://" + ex.getRequestHeaders().getFirst("Host") + "/app/");
                return;
            case "/sysrelated/advertise":
                // The operator's published adverts, for a logged-out start screen too.
                generic(ex, app, path, params, userId);
                return;
            case "/areaselect/china/get": {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("provinces", app.find("areaselect/china", new ArrayList<String>(), params));
                ok(ex, data);
                return;
            }
            case "/sms/loginCode/add":
            case "/sms/inviteCode/add": {
                String key = path.startsWith("/sms/login") ? LOGIN_SMS_KEY : INVITE_SMS_KEY;
                String phone = params.get("phone") == null ? null : Accounts.decryptPhone(String.valueOf(params.get("phone")), key);
                if (phone == null || !phone.matches("\\d{6,15}")) {
                    send(ex, 200, envelope("400", "手机号码不正确", null));
                } else {
                    ok(ex, accounts.sendCode(phone));
                }
                return;
            }
            case "/loginInfo/add": {
                Map<String, Object> u = accounts.login(str(params.get("phone")), str(params.get("code")));
                if (u == null) {
                    send(ex, 200, envelope("400", "验证码不正确", null));
                    return;
                }
                if (params.get("pushId") != null) {
                    u.put("pushId", params.get("pushId"));
                }
                ex.getResponseHeaders().add("Set-Cookie", accounts.openSession(u) + "; Path=/; HttpOnly");
                ok(ex, u);
                return;
            }
            case "/loginInfo/delete":
                accounts.closeSession(cookie);
                ok(ex, null);
                return;
            case "/loginInfo/data":
                ok(ex, user);
                return;
            case "/sysrelated/userinfo/get": {
                // Another user's profile when the app names one (uid), else the signed-in user's.
                Map<String, Object> who = accounts.byId(String.valueOf(params.get("uid")));
                ok(ex, who == null ? user : who);
                return;
            }
            case "/sysrelated/userinfo/modify":
                synchronized (accounts) {
                    for (Map.Entry<String, Object> e : params.entrySet()) {
                        if (!e.getKey().equals("userId") && !e.getKey().equals("uid")) {
                            user.put(e.getKey(), e.getValue());
                        }
                    }
                    // An avatar comes as the upload's answer: [{url: ...}].
                    Object img = params.get("imgUrl");
                    if (img instanceof List && !((List<?>) img).isEmpty() && ((List<?>) img).get(0) instanceof Map) {
                        user.put("icon", ((Map<?, ?>) ((List<?>) img).get(0)).get("url"));
                    }
                }
                ok(ex, user);
                return;
            case "/family/members":
                ok(ex, familyView(user, true).get("members"));
                return;
            case "/family":
                ok(ex, familyView(user, false));
                return;
            case "/family/quickAdd":
            case "/family/add":
                synchronized (accounts) {
                    if (str(user.get("familyGroupId")).isEmpty()) {
                        user.put("familyGroupId", Store.newId());
                        user.put("roleId", "30"); // the family's creator, who may edit its babies
                    }
                    user.put("relation", params.get("relation"));
                }
                if (path.equals("/family/quickAdd")) {
                    Map<String, Object> child = new LinkedHashMap<>(params);
                    child.remove("relation");
                    child.put("familyGroupId", user.get("familyGroupId"));
                    app.add("family/childs", child, userId);
                }
                ok(ex, familyView(user, false));
                return;
            case "/family/childs/add":
                params.put("familyGroupId", user.get("familyGroupId"));
                break;
            case "/fileupload/add":
                ok(ex, upload(ex, contentType, body, userId));
                return;
            case "/fileupload/delete": {
                int n = 0;
                if (params.get("imgIds") instanceof List) {
                    for (Object id : (List<?>) params.get("imgIds")) {
                        Map<String, Object> crit = new LinkedHashMap<>();
                        crit.put("id", String.valueOf(id));
                        for (Map<String, Object> f : app.find("fileupload", new ArrayList<String>(), crit)) {
                            new File(uploads, str(f.get("name"))).delete();
                        }
                        n += app.delete("fileupload", new ArrayList<String>(), crit);
                    }
                }
                ok(ex, String.valueOf(n));
                return;
            }
            case "/sensitive/leader":
            case "/sensitive/abuse":
            case "/sensitive/cult":
            case "/sensitive/porn":
            case "/sensitive/other":
            case "/sensitive/overall":
                ok(ex, sensitiveWords(path.substring("/sensitive/".length()), str(params.get("words"))));
                return;
            case "/users/search": {
                String key = str(params.get("key"));
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, Object> u : accounts.all()) {
                    if (!key.isEmpty() && (str(u.get("mobile")).contains(key) || str(u.get("nickName")).contains(key))) {
                        found.add(u);
                    }
                }
                ok(ex, found);
                return;
            }
            default:
                break;
        }
        Map<String, Object> benefit = benefits.answer(path, params, user);
        benefit = benefit != null ? benefit : posts.answer(path, params, userId);
        benefit = benefit != null ? benefit : promotions.answer(path, params, userId);
        if (benefit != null) {
            send(ex, 200, envelope((String) benefit.get("code"), (String) benefit.get("message"), benefit.get("data")));
            return;
        }
        Object profile = profiles.answer(path, params, user);
        if (profile != null) {
            ok(ex, profile);
            return;
        }
        Map<String, Object> friend = friends.answer(path, params, userId);
        friend = friend != null ? friend : shows.answer(path, params, userId);
        friend = friend != null ? friend : groups.answer(path, params, userId);
        friend = friend != null ? friend : schools.answer(path, params, userId);
        friend = friend != null ? friend : merchants.answer(path, params, userId);
        friend = friend != null ? friend : cameras.payFromBalance(path, params, userId, money);
        friend = friend != null ? friend : money.answer(path, params, userId);
        if (friend != null) {
            send(ex, 200, envelope((String) friend.get("code"), (String) friend.get("message"), friend.get("data")));
            return;
        }
        Map<String, Object> family = families.answer(path, params, user);
        if (family != null) {
            send(ex, 200, envelope((String) family.get("code"), (String) family.get("message"), family.get("data")));
            return;
        }
        Map<String, Object> warning = path.startsWith("/lost/") || path.startsWith("/dubious/") ? losts.answer(path, params, userId) : warnings.answer(path, params, userId);
        if (warning != null) {
            send(ex, 200, envelope((String) warning.get("code"), (String) warning.get("message"), warning.get("data")));
            return;
        }
        Map<String, Object> camera = cameras.answer(path, params, userId);
        if (camera != null) {
            send(ex, 200, envelope((String) camera.get("code"), (String) camera.get("message"), camera.get("data")));
            return;
        }
        if (path.startsWith("/devices/")) {
            Map<String, Object> w = watches.answer(path, params, user);
            send(ex, 200, envelope((String) w.get("code"), (String) w.get("message"), w.get("data")));
            return;
        }
        if (path.startsWith("/thermometer/")) {
            Map<String, Object> t = thermometers.answer(path, params, user);
            send(ex, 200, envelope((String) t.get("code"), (String) t.get("message"), t.get("data")));
            return;
        }
        generic(ex, app, path, params, userId);
    }

    private void answerPrinter(HttpExchange ex, String path) throws IOException {
        Map<String, Object> params = params(ex, ex.getRequestHeaders().getFirst("Content-Type"), readAll(ex.getRequestBody()));
        if (path.equals("/login/getLoginInfo")) {
            Map<String, Object> u = accounts.byPhone(str(params.get("phoneNum")));
            if (u == null) {
                send(ex, 200, envelope("404", "用户不存在", null));
            } else {
                ok(ex, u);
            }
            return;
        }
        Printers.Reply reply = printers.answer(path, params, accounts.user(ex.getRequestHeaders().getFirst("Cookie")));
        if (reply != null) {
            send(ex, 200, envelope(reply.code, reply.message, reply.data));
            return;
        }
        generic(ex, printer, path, params, null);
    }

    /** The family, verb and ids come from the path; the answer from what the family holds. */
    private void generic(HttpExchange ex, Store store, String path, Map<String, Object> params, String userId) throws IOException {
        List<String> segments = new ArrayList<>(Arrays.asList(path.substring(1).split("/")));
        Store.Route r = Store.route(segments, "GET".equals(ex.getRequestMethod()), params);
        Map<String, Object> values = new LinkedHashMap<>(params);
        values.putAll(r.pathValues);
        switch (r.verb) {
            case ADD:
                ok(ex, store.add(r.family, values, userId));
                return;
            case UPDATE:
            case UPSERT: {
                List<Map<String, Object>> hits = store.update(r.family, r.ids, values, userId, r.verb == Store.Verb.UPSERT);
                if (hits.isEmpty()) {
                    send(ex, 200, envelope("404", "记录不存在", null));
                } else {
                    ok(ex, hits.get(0));
                }
                return;
            }
            case DELETE:
                ok(ex, String.valueOf(store.delete(r.family, r.ids, values)));
                return;
            default:
                break;
        }
        List<Map<String, Object>> found = store.find(r.family, r.ids, values);
        String rest = path.substring(Math.min(path.length(), r.family.length() + 1)).toLowerCase();
        boolean listish = rest.matches(".*(list|page|search|around|near|records|history|fuzzy|members|all).*");
        if (!listish && (!r.ids.isEmpty() || rest.matches(".*(detail|info|msg).*"))) {
            ok(ex, found.isEmpty() ? new LinkedHashMap<String, Object>() : found.get(0));
            return;
        }
        int size = intOf(params.containsKey("pageSize") ? params.get("pageSize") : params.get("size"), 10);
        int page = params.containsKey("pageNo") ? intOf(params.get("pageNo"), 1) - 1 : intOf(params.get("page"), -1);
        List<Map<String, Object>> slice = found;
        if (page >= 0) {
            int from = Math.min(found.size(), page * size);
            slice = new ArrayList<>(found.subList(from, Math.min(found.size(), from + size)));
        }
        if (PAGE_OBJECTS.contains(path)) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("content", slice);
            p.put("totalElements", String.valueOf(found.size()));
            p.put("totalPages", String.valueOf((found.size() + size - 1) / size));
            p.put("number", String.valueOf(Math.max(page, 0)));
            p.put("size", String.valueOf(size));
            p.put("last", String.valueOf((Math.max(page, 0) + 1) * size >= found.size()));
            ok(ex, p);
        } else {
            ok(ex, slice);
        }
    }

    /** The server's word lists by check; overall checks all of them. */
    private static final String[][] SENSITIVE = {
            {"leader", "主席", "总理"}, {"abuse", "笨蛋", "傻瓜"}, {"cult", "邪教"}, {"porn", "色情"}, {"other", "赌博", "毒品"}};

    /** The listed words that the posted text holds, as the /sensitive checks answer. */
    private static List<String> sensitiveWords(String check, String text) {
        List<String> found = new ArrayList<>();
        for (String[] list : SENSITIVE) {
            for (int i = 1; i < list.length; i++) {
                if ((check.equals("overall") || check.equals(list[0])) && text.contains(list[i])) {
                    found.add(list[i]);
                }
            }
        }
        return found;
    }

    /** The user, the family's children and its members (the user among them only withUser), as GET /family answers; each adult with the name of its relation. */
    private Map<String, Object> familyView(Map<String, Object> user, boolean withUser) {
        String gid = str(user.get("familyGroupId"));
        Map<String, Object> crit = new LinkedHashMap<>();
        crit.put("familyGroupId", gid);
        List<Map<String, Object>> members = new ArrayList<>();
        for (Map<String, Object> u : accounts.all()) {
            if (!gid.isEmpty() && gid.equals(u.get("familyGroupId"))) {
                u.put("relationName", Families.relationName(u.get("relation")));
                members.add(u);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user", user);
        List<Map<String, Object>> childs = new ArrayList<>();
        for (Map<String, Object> c : gid.isEmpty() ? new ArrayList<Map<String, Object>>() : app.find("family/childs", new ArrayList<String>(), crit)) {
            c.put("cid", c.get("id")); // the app reads a child's id as "cid"
            c.put("babyUserId", c.get("id")); // and the baby's own account id, which the family home selects by
            childs.add(warnings.withRunning(c));
        }
        data.put("childs", childs);
        if (!withUser) {
            members.remove(user);
        }
        data.put("members", members);
        return data;
    }

    /** Keeps each uploaded file and answers [{id, url, name}], one per file. */
    private List<Map<String, Object>> upload(HttpExchange ex, String contentType, byte[] body, String userId) throws IOException {
        List<Map<String, Object>> out = new ArrayList<>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return out;
        }
        byte[] delim = ("--" + contentType.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            if (next < 0 || start >= body.length) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, Math.max(0, headEnd - start), StandardCharsets.UTF_8);
            int fn = head.indexOf("filename=\"");
            if (headEnd > 0 && headEnd < next && fn >= 0) {
                String original = head.substring(fn + 10, head.indexOf('"', fn + 10));
                String id = Store.newId();
                String name = id + "-" + original.replaceAll("[^A-Za-z0-9._-]", "_");
                Files.write(new File(uploads, name).toPath(), Arrays.copyOfRange(body, headEnd + 4, next - 2));
                Map<String, Object> rec = new LinkedHashMap<>();
                rec.put("id", id);
                rec.put("name", name);
                rec.put("url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/app/files/" + name);
                rec.put("imageId", id); // the red-packet form reads the id under this name
                out.add(app.add("fileupload", rec, userId));
            }
            pos = next;
        }
        return out;
    }

    /** Query string values, then the JSON body's fields (multipart bodies are read by upload). */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> params(HttpExchange ex, String contentType, byte[] body) throws IOException {
        Map<String, Object> params = new LinkedHashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        if (body.length > 0 && (contentType == null || !contentType.startsWith("multipart/"))) {
            Object parsed = strings(JSON.parse(new String(body, StandardCharsets.UTF_8)));
            if (parsed instanceof Map) {
                params.putAll((Map<String, Object>) parsed);
            }
        }
        return params;
    }

    /** Numbers and flags become strings, as the app reads every value: (String) map.get(...). */
    @SuppressWarnings("unchecked")
    private static Object strings(Object v) {
        if (v instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                m.put(e.getKey(), strings(e.getValue()));
            }
            return m;
        }
        if (v instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object o : (List<Object>) v) {
                l.add(strings(o));
            }
            return l;
        }
        return v instanceof Number || v instanceof Boolean ? String.valueOf(v) : v;
    }

    private void ok(HttpExchange ex, Object data) throws IOException {
        send(ex, 200, envelope("200", "成功", data));
    }

    private static String envelope(String code, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        m.put("data", data);
        return JSON.toJSONString(m, SerializerFeature.DisableCircularReferenceDetect);
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] out = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void sendFile(HttpExchange ex, File f) throws IOException {
        if (!f.isFile()) {
            send(ex, 404, envelope("404", "no such file", null));
            return;
        }
        byte[] out = Files.readAllBytes(f.toPath());
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static int intOf(Object v, int def) {
        try {
            return v == null ? def : (int) Double.parseDouble(String.valueOf(v));
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
