/*
 * Sends the shop-related HTTP requests through the shared HttpClient and returns each raw reply
 * string to the caller's Handler as a Message. Each method builds its URL from
 * HttpConstant.getUrl() and sends either a GET or a POST. Each callback logs the reply under TAG
 * and posts it with its own what code, so the receiving Handler switches on what to tell replies
 * apart. The single instance keeps no request state, and only the Handler passed in links a call
 * to its reply.
 */
package com.branenia.net;

import android.os.Handler;
import android.os.Message;

import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.branenia.utils.LogUtils;

import java.util.Map;

/**
 * 商铺请求
 */

public class XSTStoreNetManager {
    private final String           TAG="XSTStoreNetManager";

    public static XSTStoreNetManager mXSTStoreNetManager;
    private XSTStoreNetManager() {
    }

    /**
     * Creates the instance lazily. The outer null check skips locking once the instance exists,
     * and the inner check under the class lock stops two racing first callers from each building
     * one.
     */
    public static XSTStoreNetManager getInstance() {
        if (mXSTStoreNetManager == null) {
            synchronized (XSTStoreNetManager.class) {
                if (mXSTStoreNetManager == null) {
                    mXSTStoreNetManager = new XSTStoreNetManager();
                }
            }
        }

        return mXSTStoreNetManager;
    }
    /**
     * The six what codes in this class all differ, and none of them equals a code in
     * XSTSystemNetManager, so one Handler can take replies from both managers.
     */
    public static final int  STORE_INFO     =0X1305;    //商铺信息

    /**
     * merchantId is joined into the path as it is, so "42" gives base + "/merchant/42/get".
     * handler must be non-null because the callback calls sendMessage on it. Message.obtain takes
     * a recycled Message from the pool instead of allocating a new one.
     */
    public synchronized void  getStoreInfo(String merchantId,final  Handler handler) {
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl()+"/merchant/"+merchantId+"/get",new HttpRequestBack(){
            @Override
            public void back(String obj) {
                LogUtils.d(TAG,obj);
                Message message   =Message.obtain();
                message.obj  =obj;
                message.what =STORE_INFO;
                handler.sendMessage(message);
            }
        });
    }


   public static final int  MERCHANT_INFO     =0X2015;    //商铺信息

   public  synchronized void  getMerchantInfo(String merchantId,final  Handler handler) {
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl()+"/sysrelated/merchant/"+merchantId+"/get",new HttpRequestBack(){
            @Override
            public void back(String obj) {
                LogUtils.d(TAG,obj);
                Message message =new Message();
                message.obj   =obj;
                message.what  =MERCHANT_INFO;
                handler.sendMessage(message);
            }
        });
    }


    public static final int  STORE_WERKER     =0X2033;    //服务人员
   /**
    * synchronized locks the singleton while this method body runs, so calls from several threads
    * enter HttpClient one at a time.
    */
   public  synchronized void  getStoreWprker(String storeId, final  Handler handler) {
  
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl()+"/sysrelated/seo/"+storeId+"/offline",new HttpRequestBack(){
            @Override
            public void back(String obj) {
                LogUtils.d(TAG,obj);
                Message message   =new Message();
                message.obj       =obj;
                message.what      =STORE_WERKER;
                handler.sendMessage(message);
            }
        });
    }


    public static final int  STORE_RENZHENG     =0X2034;    //商铺认证状态
   /**
    * parmap goes to HttpClient unchanged as the POST parameters. The caller builds every field,
    * and this class adds none.
    */
   public synchronized void  setStoreRenzheng(Map<String, Object> parmap,final   Handler handler) {
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()+"/sysrelated/merchant/certificate/seo",parmap,new HttpRequestBack(){
            @Override
            public void back(String obj) {
                LogUtils.d(TAG,obj);
                Message message =new Message();
                message.obj   =obj;
                message.what  =STORE_RENZHENG;
                handler.sendMessage(message);
            }
        });
    }

    public static final int  STORE_AUTHEN     =0X2005;    //商铺认证
    public  synchronized void  setStoreAuthen(Map<String, Object> parmap,final  Handler handler) {
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()+"/sysrelated/merchant/certificate",parmap,new HttpRequestBack(){
            @Override
            public void back(String obj) {
                LogUtils.d(TAG,obj);
                Message message=new Message();
                message.obj   =obj;
                message.what  =STORE_AUTHEN;
                handler.sendMessage(message);
            }
        });
    }


    public static final int  STORE_MODIFY     =0X2016;    //修改商铺
    /**
     * Follows the same flow as setStoreAuthen but uses the /modify endpoint and replies with
     * STORE_MODIFY.
     */
    public  synchronized void  setStoreAuthenModify(Map<String, Object> parmap,final Handler handler) {
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()+"/sysrelated/merchant/modify",parmap,new HttpRequestBack(){
            @Override
            public void back(String obj) {
                LogUtils.d(TAG,obj);
                Message message =new Message();
                message.obj  =obj;
                message.what     =STORE_MODIFY;
                handler.sendMessage(message);
            }
        });
    }

}
