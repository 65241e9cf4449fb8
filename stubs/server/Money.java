package server;

import static server.Store.str;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

/**
 * Part of the server stand-in: the shop (products, delivery addresses, orders, parcel traces for
 * the parcel-tracking stand-in), the wallet with its trades, withdrawals and payments from the
 * balance. Outside payments (Alipay, WeChat) only get their order signed here: nothing marks an
 * order paid but the balance.
 */
class Money {

    static final String PRODUCTS = "productorder/product";
    private static final String ADDRESSES = "productorder/address";
    private static final String ORDERS = "productorder/order";
    private static final String TRADES = "sysrelated/mywallet/trade";
    private static final String PARCELS = "kdniao/parcel";
    /** Orders of other parts that are paid from the balance through /pay/balance, by identifier. */
    private static final String PAY_ORDERS = "pay/order";

    private final Store store;

    Money(Store store) {
        this.store = store;
    }

    /** {code, message, data} for a path of this part, or null when the path is not one of its. */
    @SuppressWarnings("unchecked")
    Map<String, Object> answer(String path, Map<String, Object> params, String userId) {
        String[] s = path.split("/");
        switch (path) {
            case "/productorder/around/get": {
                Map<String, Object> auth = new LinkedHashMap<>();
                // As the list screen reads them: with buyAuth alone it lists type 1 (the free-trial
                // tab's), with leaseAuth alone type 0 (the buy tab's).
                auth.put("leaseAuth", products("0").isEmpty() ? "0" : "1");
                auth.put("buyAuth", products("1").isEmpty() ? "0" : "1");
                return reply("200", "成功", auth);
            }
            case "/productorder/product/get":
                return reply("200", "成功", slice(products(str(params.get("type"))), params));
            case "/productorder/address/get": {
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> a : where(ADDRESSES, "uid", userId)) {
                    if (!"20".equals(a.get("status"))) {
                        out.add(a);
                    }
                }
                // The default address comes first, as the order screen takes the first one.
                out.sort((a, b) -> str(a.get("shippingType")).compareTo(str(b.get("shippingType"))));
                return reply("200", "成功", out);
            }
            case "/productorder/address/operate":
                return operateAddress(params, userId);
            case "/productorder/order/add":
                return addOrder(params, userId);
            case "/productorder/order/paid/add": {
                Map<String, Object> order = one(ORDERS, "id", params.get("productOrderId"));
                if (order == null || !userId.equals(order.get("uid"))) {
                    return reply("404", "订单不存在", null);
                }
                Map<String, Object> pay = new LinkedHashMap<>();
                pay.put("id", order.get("id"));
                pay.put("identifier", "productorder");
                pay.put("amount", order.get("orderAmount"));
                return reply("200", "成功", pay);
            }
            case "/productorder/order/sys/pay":
                return payOrder(one(ORDERS, "id", params.get("id")), userId);
            case "/productorder/order/query": {
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> o : where(ORDERS, "uid", userId)) {
                    if (params.get("status") == null || params.get("status").equals(o.get("status"))) {
                        Map<String, Object> row = new LinkedHashMap<>(o);
                        row.putAll((Map<String, Object>) o.get("shippingAddresse"));
                        row.put("id", o.get("id"));
                        out.add(row);
                    }
                }
                return reply("200", "成功", slice(out, params));
            }
            case "/redbags/sendeds/add": {
                // A merchant's red packet goes out once its order is paid.
                Map<String, Object> red = new LinkedHashMap<>(params);
                red.put("status", "00");
                return reply("200", "成功", store.add("redbags/sendeds", red, userId).get("id"));
            }
            case "/merchant/red/paidorder": {
                Map<String, Object> red = one("redbags/sendeds", "id", params.get("redId"));
                if (red == null || !userId.equals(red.get("userId"))) {
                    return reply("404", "红包不存在", null);
                }
                Map<String, Object> order = payable("merchantred", Math.round(Double.parseDouble(str(red.get("money")))), userId);
                order.put("redId", red.get("id"));
                return reply("200", "成功", order);
            }
            case "/pay/balance":
                return payOrder(one(PAY_ORDERS, "id", params.get("orderId")), userId);
            case "/pay/zfb/sign":
            case "/pay/wx/prepay":
                return sign(path, params, userId);
            case "/sysrelated/userinfo/other": {
                Map<String, Object> other = new LinkedHashMap<>();
                other.put("mybalance", String.valueOf(balance(userId)));
                return reply("200", "成功", other);
            }
            case "/sysrelated/mywallet/get": {
                Map<String, Object> wallet = new LinkedHashMap<>();
                wallet.put("balance", String.valueOf(balance(userId)));
                wallet.put("trades", slice(where(TRADES, "userId", userId), params));
                return reply("200", "成功", wallet);
            }
            case "/sysrelated/withdrawal":
                return withdraw(params, userId);
            default:
                break;
        }
        if (path.startsWith("/productorder/product/") && s.length == 6 && s[4].equals("get")) {
            // The app puts the product id first: /productorder/product/{pid}/get/{type}.
            Map<String, Object> p = one(PRODUCTS, "id", s[3]);
            return p == null ? reply("404", "商品不存在", null) : reply("200", "成功", p);
        }
        if (path.startsWith("/productorder/order/") && s.length == 5 && s[4].equals("query")) {
            Map<String, Object> o = one(ORDERS, "id", s[3]);
            return o == null || !userId.equals(o.get("uid")) ? reply("404", "订单不存在", null) : reply("200", "成功", o);
        }
        if (path.startsWith("/sysrelated/mywallet/") && s.length == 5 && s[4].equals("balance")) {
            return reply("200", "成功", String.valueOf(balance(userId)));
        }
        return null;
    }

    /** An order of another part that the balance may pay: {id, identifier, amount} in fen. */
    Map<String, Object> payable(String identifier, Object amount, String userId) {
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("identifier", identifier);
        order.put("orderAmount", str(amount));
        order.put("amount", str(amount));
        order.put("uid", userId);
        order.put("status", "00");
        return store.add(PAY_ORDERS, order, userId);
    }

    /** Pays the user's order of another part from the balance: {code, message, data}. */
    Map<String, Object> pay(String orderId, String userId) {
        return payOrder(one(PAY_ORDERS, "id", orderId), userId);
    }

    /** Whether the order of another part was paid. */
    boolean paid(String orderId) {
        Map<String, Object> o = one(PAY_ORDERS, "id", orderId);
        return o != null && "10".equals(o.get("status"));
    }

    /** A trade on the user's wallet: income (fen > 0) or spending (fen < 0). */
    void trade(String userId, long fen, String desc) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("userId", userId);
        t.put("amount", String.valueOf(fen));
        t.put("desc", desc);
        store.add(TRADES, t, userId);
    }

    long balance(String userId) {
        long sum = 0;
        for (Map<String, Object> t : where(TRADES, "userId", userId)) {
            sum += Long.parseLong(str(t.get("amount")));
        }
        return sum;
    }

    /** The warehouse hands an order's parcel to a carrier: the order is shipped and its first trace kept. */
    @SuppressWarnings("unchecked")
    void ship(String orderId, String expressCode, String expressName, String expressNo) {
        Map<String, Object> o = one(ORDERS, "id", orderId);
        o.put("status", "30");
        o.put("expressCode", expressCode);
        o.put("expressName", expressName);
        o.put("expressId", expressNo);
        o.put("shippingTime", String.valueOf(System.currentTimeMillis()));
        Map<String, Object> trace = new LinkedHashMap<>();
        trace.put("ShipperCode", expressCode);
        trace.put("LogisticCode", expressNo);
        trace.put("AcceptTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        Map<String, Object> addr = (Map<String, Object>) o.get("shippingAddresse");
        trace.put("AcceptStation", expressName + "已揽收，发往" + str(addr.get("addresse")));
        store.add(PARCELS, trace, null);
    }

    /** The parcel-tracking service's answer to a form post (RequestData names carrier and waybill). */
    String traces(String form) throws java.io.UnsupportedEncodingException {
        // The real tracking service also reads the form's EBusinessID and checks DataSign against
        // the request data and a key. This stub ignores both and answers only from the traces that
        // ship stored, so a waybill never shipped here gets Success true with an empty trace list.
        Map<String, Object> request = null;
        for (String pair : form.split("&")) {
            if (pair.startsWith("RequestData=")) {
                request = JSON.parseObject(URLDecoder.decode(pair.substring(12), "UTF-8"));
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        List<Map<String, Object>> traces = new ArrayList<>();
        if (request != null) {
            for (Map<String, Object> t : where(PARCELS, "ShipperCode", request.get("ShipperCode"))) {
                if (str(request.get("LogisticCode")).equals(t.get("LogisticCode"))) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("AcceptTime", t.get("AcceptTime"));
                    row.put("AcceptStation", t.get("AcceptStation"));
                    traces.add(0, row);
                }
            }
            out.put("ShipperCode", request.get("ShipperCode"));
            out.put("LogisticCode", request.get("LogisticCode"));
        }
        out.put("Success", request != null);
        out.put("State", traces.isEmpty() ? 0 : 2);
        out.put("Traces", traces);
        return JSON.toJSONString(out);
    }

    private List<Map<String, Object>> products(String type) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : store.find(PRODUCTS, new ArrayList<String>(), new LinkedHashMap<String, Object>())) {
            if (type.equals(str(p.get("type")))) {
                out.add(p);
            }
        }
        return out;
    }

    private Map<String, Object> operateAddress(Map<String, Object> params, String userId) {
        Map<String, Object> a = new LinkedHashMap<>(params);
        a.put("uid", userId);
        for (String k : new String[]{"province", "city", "district"}) {
            a.put(k + "Name", areaName(str(a.get(k))));
        }
        if ("10".equals(a.get("shippingType"))) {
            for (Map<String, Object> other : where(ADDRESSES, "uid", userId)) {
                other.put("shippingType", "20");
            }
        }
        if (str(a.get("id")).isEmpty()) {
            a.remove("id");
            return reply("200", "保存成功", store.add(ADDRESSES, a, userId));
        }
        Map<String, Object> old = one(ADDRESSES, "id", a.get("id"));
        if (old == null || !userId.equals(old.get("uid"))) {
            return reply("404", "地址不存在", null);
        }
        old.putAll(a);
        return reply("200", "保存成功", old);
    }

    /** The price is the product's own, and the stock must hold the number asked for. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> addOrder(Map<String, Object> params, String userId) {
        Map<String, Object> address = one(ADDRESSES, "id", params.get("shippingAddresseId"));
        if (address == null || !userId.equals(address.get("uid")) || !(params.get("products") instanceof List)) {
            return reply("400", "请选择收货地址", null);
        }
        long total = 0;
        List<Map<String, Object>> details = new ArrayList<>();
        for (Map<String, Object> item : (List<Map<String, Object>>) params.get("products")) {
            Map<String, Object> p = one(PRODUCTS, "id", item.get("productId"));
            int num = Integer.parseInt(str(item.get("productNum")));
            if (p == null || num < 1 || num > Integer.parseInt(str(p.get("productStock")))) {
                return reply("400", "您选择的商品已超过库存数量", null);
            }
            long sum = Long.parseLong(str(p.get("productAmount"))) * num;
            total += sum;
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("productId", p.get("id"));
            d.put("productUrl", str(p.get("productImgs")).split(",")[0]);
            d.put("productName", p.get("productName"));
            d.put("productColor", p.get("productColor"));
            d.put("productNum", String.valueOf(num));
            d.put("productSumAmount", String.valueOf(sum));
            details.add(d);
        }
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("uid", userId);
        order.put("orderType", params.get("orderType"));
        order.put("status", "00");
        order.put("orderAmount", String.valueOf(total));
        order.put("expressFee", "0");
        order.put("shippingAddresse", new LinkedHashMap<>(address));
        order.put("orderDetails", details);
        order = store.add(ORDERS, order, userId);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("uid", userId);
        out.put("productOrderId", order.get("id"));
        return reply("200", "成功", out);
    }

    /** Pays the user's unpaid order from the wallet, when the balance holds its amount. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> payOrder(Map<String, Object> order, String userId) {
        if (order == null || !userId.equals(order.get("uid")) || !"00".equals(order.get("status"))) {
            return reply("404", "订单不存在", null);
        }
        long amount = Long.parseLong(str(order.get("orderAmount")));
        synchronized (this) {
            if (balance(userId) < amount) {
                return reply("400", "余额不足", null);
            }
            trade(userId, -amount, "productorder".equals(order.get("identifier")) || order.get("orderDetails") != null ? "商品支付" : "余额支付");
        }
        order.put("status", "10");
        order.put("payMode", "00");
        Map<String, Object> red = one("redbags/sendeds", "id", order.get("redId"));
        if (red != null) {
            red.put("status", "10");
        }
        order.put("payTime", String.valueOf(System.currentTimeMillis()));
        if (order.get("orderDetails") instanceof List) {
            for (Map<String, Object> d : (List<Map<String, Object>>) order.get("orderDetails")) {
                Map<String, Object> p = one(PRODUCTS, "id", d.get("productId"));
                int num = Integer.parseInt(str(d.get("productNum")));
                p.put("productStock", String.valueOf(Integer.parseInt(str(p.get("productStock"))) - num));
                p.put("sellNum", String.valueOf(Integer.parseInt(p.get("sellNum") == null ? "0" : str(p.get("sellNum"))) + num));
            }
        }
        return reply("200", "支付成功", order.get("id"));
    }

    /** Signs the user's unpaid order for the outside payment app; paying there is the app's own business. */
    private Map<String, Object> sign(String path, Map<String, Object> params, String userId) {
        Map<String, Object> order = one(ORDERS, "id", params.get("orderId"));
        order = order != null ? order : one(PAY_ORDERS, "id", params.get("orderId"));
        if (order == null || !userId.equals(order.get("uid")) || !"00".equals(order.get("status"))) {
            return reply("404", "订单不存在", null);
        }
        String tradeNo = str(order.get("id"));
        String amount = str(order.get("orderAmount"));
        // The sign here is only the hex of a Java string hash of the order id, amount and subject,
        // made with no key. Alipay's real app-pay order string is signed with the merchant's RSA
        // private key, and it also carries app_id, method and sign_type, with the order fields
        // inside biz_content, so the Alipay app would not accept this string.
        String digest = Integer.toHexString((tradeNo + amount + params.get("subject")).hashCode());
        if (path.equals("/pay/zfb/sign")) {
            return reply("200", "成功", "out_trade_no=" + tradeNo + "&total_amount=" + amount + "&subject=" + params.get("subject") + "&sign=" + digest);
        }
        // For a real WeChat app payment, appid and partnerid come from the merchant account, and
        // prepayid is returned by WeChat's unified order. Here the first two are empty, prepayid
        // is built from the order id, and sign is the same keyless hash, so the WeChat app would
        // not accept this request.
        Map<String, Object> req = new LinkedHashMap<>();
        req.put("appid", "");
        req.put("partnerid", "");
        req.put("prepayid", "wx" + tradeNo);
        req.put("noncestr", Store.newId());
        req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        req.put("package", "Sign=WXPay");
        req.put("sign", digest);
        return reply("200", "成功", req);
    }

    /** At most one withdrawal a week, within the balance. */
    private Map<String, Object> withdraw(Map<String, Object> params, String userId) {
        long amount = Long.parseLong(str(params.get("amount")));
        synchronized (this) {
            for (Map<String, Object> t : where(TRADES, "userId", userId)) {
                if ("提现".equals(t.get("desc")) && System.currentTimeMillis() - Long.parseLong(str(t.get("insertTime"))) < 7L * 24 * 3600 * 1000) {
                    return reply("2544", "提现间隔不能小于7天", null);
                }
            }
            if (amount <= 0 || balance(userId) < amount) {
                return reply("400", "余额不足", null);
            }
            trade(userId, -amount, "提现");
        }
        return reply("200", "成功", String.valueOf(balance(userId)));
    }

    /** The name the area data published under areaselect/china gives the code, or "". */
    private String areaName(String code) {
        Map<String, Object> area = one("areaselect/china", "code", code);
        return area == null ? "" : str(area.get("name"));
    }

    /** Items from the offset "page" (the shop pages by item), "size" of them. */
    private static List<Map<String, Object>> slice(List<Map<String, Object>> all, Map<String, Object> params) {
        int from = Math.min(all.size(), (int) Double.parseDouble(params.get("page") == null ? "0" : str(params.get("page"))));
        int size = (int) Double.parseDouble(params.get("size") == null ? "10" : str(params.get("size")));
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private Map<String, Object> one(String family, String key, Object value) {
        List<Map<String, Object>> found = where(family, key, value);
        return value == null || str(value).isEmpty() || found.isEmpty() ? null : found.get(0);
    }

    /** The family's records whose key holds the value. */
    private List<Map<String, Object>> where(String family, String key, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : store.find(family, new ArrayList<String>(), new LinkedHashMap<String, Object>())) {
            if (str(value).equals(str(r.get(key)))) {
                out.add(r);
            }
        }
        return out;
    }

    static Map<String, Object> reply(String code, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        m.put("data", data);
        return m;
    }
}
