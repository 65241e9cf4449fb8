/*
 * Takes order details from the mall page through a JavaScript bridge and runs two requests before
 * opening the payment screen. passValueAndroid stores the fields and posts an order-add request.
 * Its response returns through handler as message 111, and on code 200 the returned uid and
 * productOrderId are posted to the paid-add endpoint. That second response returns as message 112;
 * on code 200 its id, identifier and amount are combined with the stored price, quantity, name and
 * shop name and passed to PayActivity. The stored fields are state shared between the bridge call
 * and the later handler steps, and the progress dialog is closed on each failure branch of the
 * first step or as soon as the second response arrives.
 */
package com.branenia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.fastjson.MyJSON;
import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品详情JsInterface
 */

public class ShopJsInterface {
    private String mNickName;
    private String mPhone;
    private String mPrice = "";
    private String mAddress;
    private String mShopname;
    private String mNum;
    private String mTotal;
    private String mProductId;
    private String mWthName;

    /**
     * This must be the ShopActivity itself, because the payment screen is started through a cast
     * to ShopActivity.
     */
    private Context mCtx;

    public ShopJsInterface(Context mCtx){
        this.mCtx = mCtx;
    }

    /**
     * Page script calls this method on the WebView's background thread, not the UI thread. handler
     * is built with this object, on the thread that creates it (the activity's UI thread in
     * initWebview), so all response handling is routed back there.
     */
    @JavascriptInterface
    public void passValueAndroid(String name, String phone, String address, String shopname, String price, String num, String total, String productId) {
        mNickName = name;
        mPhone = phone;
        mPrice = price;
        mAddress = address;
        mNum = num;
        mTotal = total;
        mProductId = productId;
        mShopname = shopname;
        getOrderAdd();
    }

    // 确认订单支付
    private void getOrderPaidAdd(String uid, String productOrderId) {
        DialogProgressHelper.getInstance(mCtx).showProgressDialog(mCtx);
        Map<String, Object> params = new HashMap();
        params.put("uid", uid);
        params.put("productOrderId", productOrderId);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/productorder/order/paid/add", params, new HttpRequestBack() {
            @Override
            public void back(String value) {
                // The raw response body is tagged 112 and sent to handler, so parsing and starting
                // the next screen happen on handler's thread.
                Message message = new Message();
                message.obj = value;
                message.what = 112;
                handler.sendMessage(message);
            }
        });
    }

    // 提交订单
    private void getOrderAdd() {
        DialogProgressHelper.getInstance(mCtx).showProgressDialog(mCtx);
        Map<String, Object> params = new HashMap();
        // uid comes from stored preferences and defaults to empty when no userId is saved. The
        // address id is sent empty and the express fee as 0, so the address travels only as the
        // free-text name, address and mobile fields.
        params.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        params.put("shippingAddresseId", "");
        params.put("shippingName", mNickName);
        params.put("shippingAddresse", mAddress);
        params.put("shippingMobile", mPhone);
        params.put("expressFee", "0");
        // products holds exactly one entry: the product id, the page-supplied price as
        // productAmount, and the quantity.
        List<Object> products = new ArrayList<>();
        Map<String, Object> product = new HashMap<>();
        product.put("productId", mProductId);
        product.put("productAmount", mPrice);
        product.put("productNum", mNum);
        products.add(product);
        params.put("products", products);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/productorder/order/add", params, new HttpRequestBack() {
            @Override
            public void back(String value) {
                Log.e("TAG", value);
                Message message = new Message();
                message.obj = value;
                message.what = 111;
                handler.sendMessage(message);
            }
        });
    }


    //handler的处理
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //订单添加
                case 111:    //orderAdd
                    // A response that parses to an empty map or has no code only closes the
                    // dialog. The code is read through its string form, so both the number 200 and
                    // the text "200" pass the check.
                    Map objectMap = MyJSON.parseObject(String.valueOf(msg.obj));
                    if (!Utils.isNullOrEmpty(objectMap) && objectMap.get("code") != null) {
                        Map<String, Object> data = (Map<String, Object>) objectMap.get("data");
                        int code = Integer.valueOf(String.valueOf(objectMap.get("code")));
                        if (code == 200) {

                            // Both ids are read from the data object and passed straight into the
                            // payment-confirmation request, so the progress dialog stays open
                            // between the two requests.
                            String productOrderId = (String) data.get("productOrderId");
                            String uid = (String) data.get("uid");
                            getOrderPaidAdd( uid,productOrderId);
                        } else {
                            DialogProgressHelper.getInstance(mCtx).dismissProgressDialog();
                        }
                    } else {
                        DialogProgressHelper.getInstance(mCtx).dismissProgressDialog();
                    }

                    break;
                //调支付
                case 112: {
                    // The dialog closes as soon as this response arrives, whatever its code; a
                    // code other than 200 starts nothing further.
                    DialogProgressHelper.getInstance(mCtx).dismissProgressDialog();
                    Map objectMap2 = MyJSON.parseObject(String.valueOf(msg.obj));
                    if (!Utils.isNullOrEmpty(objectMap2) && objectMap2.get("code") != null) {
                        Map<String, Object> data = (Map<String, Object>) objectMap2.get("data");
                        int code = Integer.valueOf(String.valueOf(objectMap2.get("code")));
                        if (code == 200) {
                            String id = (String) data.get("id");
                            String identifier = (String) data.get("identifier");
                            String amount = (String) data.get("amount");

                            Map<String, Object> map3 = new HashMap<>();
                            map3.put("id", id);
                            map3.put("identifier", identifier);
                            // The price defaults to "0" when the page sent an empty price;
                            // otherwise the stored price is passed through Utils.toMoney1.
                            String a = "0";
                            if (!TextUtils.isEmpty(mPrice)) {
                                a = Utils.toMoney1(mPrice);
                            }

                            map3.put("price", a);
                            map3.put("num", mNum);
                            map3.put("nickName", mNickName);
                            map3.put("shopname", mShopname);
                            // An empty amount in the response falls back to "0".
                            if (!TextUtils.isEmpty(amount)) {
                                map3.put("amount", String.valueOf(amount));
                            } else {
                                map3.put("amount", "0");
                            }
                            // PayActivity gets the map as the data extra and "shop" as the type;
                            // its result goes to ShopActivity under request code 999.
                            Intent intent = new Intent(mCtx, PayActivity.class);
                            intent.putExtra("data", (Serializable) map3);
                            intent.putExtra("type", "shop");
                            ((ShopActivity)mCtx).startActivityForResult(intent, 999);

                        }
                    }
                }
                break;
            }
        }
    };


}
