/*
 * Wraps the delivery-shop endpoints: product list and detail, delivery addresses, order creation,
 * online and balance payment, order queries and the delivery-area check. Most methods send the
 * caller's Map unchanged as the POST body, so its field names and values are the caller's
 * responsibility. The detail and order lookups splice their ids into a GET path instead, and
 * getAreaPermission builds its own lat/lng body. Every response reaches the caller's Handler raw,
 * in a Message whose what is one of this class's codes, and every request method is synchronized
 * on the single instance from getInstance().
 */
package com.branenia.net;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.branenia.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The what codes run 9729 to 9737 in order, with AREA_PERMISSION set apart at 9744; none of them
 * match a code used by the other managers in this package shown here.
 */
public class XSTMallModuleNetManager {

    /**
     * Every log line from this class, including the one in getAreaPermission, is written under
     * this tag string.
     */
    private final String TAG = "XSTOrderNetManager";

    /**
     * 获取配送商品列表
     */
    public static final int DELIVERY_LIST = 9729;
    /**
     * 获取配送商品详情
     */
    public static final int DELIVERY_DETAILS = 9730;
    /**
     * 查询配送地址列表
     */
    public static final int DELIVERY_ADDRESS_LIST = 9731;
    /**
     * 配送地址新增修改
     */
    public static final int DELIVERY_ADDRESS_ADD_OR_CHANGE = 9732;
    /**
     * 创建订单
     */
    public static final int ORDER_CREATE = 9733;
    /**
     * 订单支付
     */
    public static final int TO_PAY_ORDER = 9734;
    /**
     * 余额支付
     */
    public static final int TO_PAY_ORDER_BY_BALANCE = 9735;
    /**
     * 超级宝贝订单列表查询
     */
    public static final int QUERY_ORDER_LIST = 9736;
    /**
     * 超级宝贝订单详情查询
     */
    public static final int QUERY_ORDER_DETAIL = 9737;

    /**
     * 	查询是否有配送区域进行购物操作
     */
    public static final int AREA_PERMISSION = 9744;
    private XSTMallModuleNetManager() {
    }

    /**
     * Null until the first getInstance() call creates the instance.
     */
    public static XSTMallModuleNetManager manager = null;

    public static XSTMallModuleNetManager getInstance() {
        if (manager == null) {
            synchronized (XSTMallModuleNetManager.class) {
                if (manager == null) {
                    manager = new XSTMallModuleNetManager();
                }
            }
        }
        return manager;
    }

    /**
     * 获取配送商品列表
     *
     * @param map:
     */
    public synchronized void getDeliverList(Map<String, Object> map, final Handler handler) {
        // The caller's map is the entire body: nothing is added here, not even the saved userId,
        // so any user or paging fields must already be in it.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/productorder/product/get", map, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = DELIVERY_LIST;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 获取配送商品详情
     *
     * @param category:
     * @param productId:
     */
    public synchronized void getDeliveryDetails(String category, String productId, final Handler handler) {
        // category and productId become path segments, so "2" and "15" give
        // .../productorder/product/2/get/15; null arguments are concatenated as the text "null",
        // and nothing is URL-encoded here.
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/productorder/product/" + category + "/get/" + productId, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = DELIVERY_DETAILS;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 查询配送地址列表
     *
     * @param map:
     */
    public synchronized void getDeliveryAddressList(Map<String, Object> map, final Handler handler) {
        // The reply comes back as DELIVERY_ADDRESS_LIST, with the filter fields taken entirely
        // from the caller's map.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/productorder/address/get", map, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = DELIVERY_ADDRESS_LIST;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 配送地址新增修改
     *
     * @param map:
     */
    public synchronized void deliveryAddressAddOrChange(Map<String, Object> map, final Handler handler) {
        // One endpoint serves both adding and editing; this method sends no flag of its own, so
        // which one happens depends only on the fields in the caller's map.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/productorder/address/operate", map, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = DELIVERY_ADDRESS_ADD_OR_CHANGE;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 创建订单
     *
     * @param map:
     */
    public synchronized void orderCreate(Map<String, Object> map, final Handler handler) {
        // Nothing from the reply is kept here, so any order data needed for a later toPayOrder or
        // toPayOrderByBalance call has to be read by the caller from the ORDER_CREATE message.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/productorder/order/add", map, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = ORDER_CREATE;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 订单支付
     *
     * @param map
     */
    public synchronized void toPayOrder(Map<String, Object> map, final Handler handler) {
        // Posts to .../order/paid/add, a separate path from the .../order/sys/pay used by
        // toPayOrderByBalance; the caller tells the two replies apart by what 9734 versus 9735.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/productorder/order/paid/add", map, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = TO_PAY_ORDER;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 余额支付
     *
     * @param map
     */
    public synchronized void toPayOrderByBalance(Map<String, Object> map, final Handler handler) {
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/productorder/order/sys/pay", map, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = TO_PAY_ORDER_BY_BALANCE;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 订单列表
     *
     * @param map
     */
    public synchronized void queryOrderList(Map<String, Object> map, final Handler handler) {
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/productorder/order/query", map, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = QUERY_ORDER_LIST;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 订单详情
     *
     * @param orderId
     */
    public synchronized void queryOrderDetail(String orderId, final Handler handler) {
        // orderId is spliced in as is, so "A1" gives .../productorder/order/A1/query, and the
        // reply comes back as QUERY_ORDER_DETAIL.
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/productorder/order/"+orderId+"/query", new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = QUERY_ORDER_DETAIL;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 查询是否有配送区域
     * @param lat 纬度
     * @param lng 经度
     * @param handler
     */
    public synchronized void getAreaPermission(String lat, String lng, final Handler handler) {

        // Unlike most methods here, the body is built from the two coordinate strings, which are
        // sent as given with no parsing or range check.
        Map<String, Object> titleRequestData = new HashMap<>();
        titleRequestData.put("lat", lat);
        titleRequestData.put("lng", lng);

        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/productorder/around/get", titleRequestData, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                // This callback logs through android.util.Log rather than LogUtils; the Handler
                // still receives the reply tagged AREA_PERMISSION.
                Log.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = AREA_PERMISSION;
                handler.sendMessage(message);
            }
        });
    }
}
