/*
 * Sends the app's system-wide requests, such as user, comment, like, complaint and payment calls,
 * through the shared HttpClient and returns each raw reply to a caller-supplied Handler as a
 * Message whose what names the request. Most methods build a parameter map, often adding the
 * stored userId as uid, then send a GET or POST to HttpConstant.getUrl() plus a path. getPublicity
 * is the only method that touches local state: it reads a file cache on the static thread pool
 * while the network request runs, and the network reply then refreshes that cache. The singleton's
 * only instance field is TAG, and its request methods are synchronized on it.
 */
package com.branenia.net;

import android.os.Handler;
import android.os.Message;

import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.branenia.utils.CacheUtils;
import com.branenia.utils.LogUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 系统服务网络请求
 */

public class XSTSystemNetManager {
    private final String           TAG="XSTSystemNetManager";

    /**
     * Goes in arg1 of a reply read from the file cache. Network replies leave arg1 at its default
     * of 0, so a Handler can tell the two PUBLICITY deliveries apart.
     */
    public static final int LOCALDATA = 1;    //本地缓存数据标记
    public static final int SCANCODE_ADD = 0x5202;

    //读取本地缓存用的线程池
    public static ThreadPoolExecutor mThreadPool = new ThreadPoolExecutor(1, 15, 5L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(), new ThreadPoolExecutor.DiscardPolicy());

    public static XSTSystemNetManager mXSTSystemNetManager;
    private XSTSystemNetManager() {
    }

    /**
     * Lazy creation with one null check before the class lock and one inside it, so only the first
     * callers pay for synchronization.
     */
    public static XSTSystemNetManager getInstance() {
        if (mXSTSystemNetManager == null) {
            synchronized (XSTSystemNetManager.class) {
                if (mXSTSystemNetManager == null) {
                    mXSTSystemNetManager = new XSTSystemNetManager();
                }
            }
        }

        return mXSTSystemNetManager;
    }

    public static final int LOGOUT=0X22;    //安全退出请求码
    /**
     * Posts with a null parameter map. synchronized, as on every request method here, holds the
     * singleton's lock only while this method body runs.
     */
    public synchronized void logOut(final Handler handler) {
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/loginInfo/delete",null, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                // Each callback in this class logs the raw reply under TAG, then posts it as a new
                // Message whose obj is the reply string.
                LogUtils.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = LOGOUT;
                // Handler.sendMessage queues the message on the Looper the handler was built on,
                // so the caller's handleMessage runs there whichever thread invoked back.
                handler.sendMessage(message);
            }
        });
    }


    public static final int POSTFEEDBACK=0x2010;    //意见反馈
    /**
     * The body holds the stored userId (read with "" as the default), the caller's text, a fixed
     * browseRight of "10", and listmap under imgUrl. listmap is put into the map as the list
     * object itself.
     */
    public synchronized void postFeedBack(String content, List<Map<String, Object>>listmap, final Handler handler) {
        Map<String, Object> parmap = new HashMap<>();
        parmap.put("uid", SafeSharePreferenceUtils.getString("userId",""));
        parmap.put("content",content);
        parmap.put("browseRight","10");
        parmap.put("imgUrl",listmap);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/sysrelated/complaints/add", parmap, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = POSTFEEDBACK;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * getPublicity and getAdvertise both use this code, so a Handler receiving PUBLICITY cannot
     * tell from what alone which of the two sent it.
     */
    public static final int  PUBLICITY   =0X2022;    //宣传数据列表缓存

    /**
     * Each sorts value gets its own cache file, so sorts "30" uses the name "advertise30". The
     * caller may get up to two PUBLICITY messages: one from the cache (arg1 = LOCALDATA) and one
     * from the network. Nothing here orders them, because the cache read runs on a pool thread
     * while the request is sent from the calling thread.
     */
    public   synchronized  void getPublicity(String sorts, final Handler handler){
        final  String  fileName   ="advertise"+sorts;
        // The pool keeps one core thread and can grow to 15. Its SynchronousQueue holds no tasks,
        // so each execute needs a free or new thread. If 15 threads are busy, DiscardPolicy drops
        // this cache read without an error and only the network reply arrives. Idle extra threads
        // end after 5 seconds.
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if(!Utils.isNullOrEmpty(fileName)){
                    // readFileCache returns an Object, which becomes message.obj unconverted. The
                    // toString call only feeds the log.
                    Object obj  =CacheUtils.readFileCache(fileName);
                    // Only a non-empty cache result is posted, so with no cached entry the caller
                    // sees only the network reply.
                    if(!Utils.isNullOrEmpty(obj)){
                        LogUtils.d(TAG,obj.toString());
                        Message message=new Message();
                        message.obj   =obj;
                        message.what  =PUBLICITY;
                        message.arg1  =LOCALDATA;
                        handler.sendMessage(message);
                    }
                }
            }
        });
        // The network request is sent right after the cache task is queued, without waiting for
        // that task to finish.
        Map<String, Object> parmap = new HashMap<>();
        parmap.put("uid", SafeSharePreferenceUtils.getString("userId",""));//uid
        parmap.put("sorts",sorts);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()+"/sysrelated/advertise",parmap,new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG,obj);
                // The reply is written to the cache before it is posted, so the next getPublicity
                // call with the same sorts can show it from the cache at once.
                CacheUtils.fileCacheData(fileName,obj);
                Message message=new Message();
                message.obj   =obj;
                message.what  =PUBLICITY;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Uses a fixed sorts of "70" and neither reads nor writes the cache. The reply arrives under
     * PUBLICITY with arg1 left at 0.
     */
    public synchronized void getAdvertise(final Handler handler) {

        Map<String, Object> parmap = new HashMap<>();
        parmap.put("uid", SafeSharePreferenceUtils.getString("userId",""));//uid
        parmap.put("sorts","70");
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()+"/sysrelated/advertise",parmap,new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG,obj);
                Message message=new Message();
                message.obj   =obj;
                message.what  =PUBLICITY;
                handler.sendMessage(message);
            }
        });
    }

    public  static final int USERLOCATION =0x1005;            //修改用户坐标

    /**
     * Only resident goes into the body. No uid is added here, unlike the feedback and advertise
     * calls.
     */
    public   synchronized  void setUserLocation(String resident, final Handler handler) {
        Map<String, Object> parmap = new HashMap<>();
        parmap.put("resident", resident);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/users/resident/modify", parmap, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = USERLOCATION;
                handler.sendMessage(message);
            }
        });
    }


    public static final int  CHINAINFO   =0X1004;    //全国省市信息

    /**
     * GET with no parameters. The whole reply is delivered unparsed, so the handler must parse the
     * region data.
     */
    public   synchronized  void getChinaInfo(final Handler handler){
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl()+"/areaselect/china/get",new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG,obj);
                Message message=new Message();
                message.obj   =obj;
                message.what  =CHINAINFO;
                handler.sendMessage(message);
            }
        });
    }

    public static final int  CLIENTNEWINFO   =0X2021;    //客户端最新版本

    public   synchronized  void getClientNewInfo(final Handler handler) {
        // GET with no parameters. Any version comparison is left to the code that handles
        // CLIENTNEWINFO.
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/sysrelated/clientInfo", new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG, obj);
                Message message = new Message();
                message.obj   = obj;
                message.what  = CLIENTNEWINFO;
                handler.sendMessage(message);
            }
        });
    }

    public static final int  MESSAGES   =0X1006;    //通知消息

    /**
     * page comes from the caller, while size is fixed at 10, sortName is empty and sortOrder is
     * "desc". For example, page 2 asks for page 2 in steps of 10 items.
     */
    public   synchronized  void getMessage(int page, final Handler handler){
        Map<String, Object> parmap = new HashMap<>();
        parmap.put("page",page);
        parmap.put("size",10);
        parmap.put("sortName","");
        parmap.put("sortOrder","desc");
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()+"/sysrelated/systeminfo/get",parmap,new HttpRequestBack(){
            @Override
            public void back(String obj) {
                LogUtils.d(TAG,obj);
                Message message   =new Message();
                message.obj  =obj;
                message.what =MESSAGES;
                handler.sendMessage(message);
            }
        });
    }

    public static final int  SYSRELATED   =0X1007;    //系统用户数量

    public  synchronized void getUserCount(final Handler handler){
        // GET with no parameters, and the reply is delivered unparsed under SYSRELATED.
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/sysrelated/appUserCount", new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG, obj);
                Message message = new Message();
                message.obj   = obj;
                message.what  = SYSRELATED;
                handler.sendMessage(message);
            }
        });
    }

    public static final int  ADDCOMMENT   =0X1801;    //添加评论

    /**
     * content is URL-encoded as UTF-8 before it goes into the map, so "a b" becomes "a+b" and the
     * server receives encoded text. If encoding throws UnsupportedEncodingException, the stack
     * trace is printed, no request is sent and handler gets no message. UTF-8 is a charset every
     * Java platform must support.
     */
    public  synchronized void addComment(String content,String replyId,String atuid,String thumbs,final Handler handler){
        try {
            Map<String, Object> parmap = new HashMap<>();
            parmap.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
            //评论内容以URL编码提交
            parmap.put("content", URLEncoder.encode(content,"UTF-8"));
            parmap.put("replyId", replyId);
            parmap.put("atuid", atuid);
            parmap.put("thumbs", thumbs);
            HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()+"/comments/reply/add",parmap, new HttpRequestBack() {
                @Override
                public void back(String obj) {
                    LogUtils.d(TAG,obj);
                    Message message   =new Message();
                    message.obj  =obj;
                    message.what =ADDCOMMENT;
                    handler.sendMessage(message);
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    public  static  final  int  DELCOMMENT  =0X1802;    //删除评论

    /**
     * Names the comment only by commentsId; no uid is added.
     */
    public  synchronized void delComment(String commentsId,final Handler handler){
        Map<String, Object> parmap = new HashMap<>();
        parmap.put("commentsId",commentsId);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()+"/comments/reply/delete",parmap, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG,obj);
                Message message   =new Message();
                message.obj  =obj;
                message.what =DELCOMMENT;
                handler.sendMessage(message);
            }
        });
    }


    public static final int  GETCOMMENT   =0X1803;    //获取评论

    /**
     * queryMarked is fixed to "CONTENT". replyId, page and both sort fields come from the caller.
     */
    public  synchronized void getComment(String replyId,int page,int size,String sortName,String sortOrder,final Handler handler){
        Map<String, Object> parmap = new HashMap<>();
        parmap.put("queryMarked","CONTENT");
        parmap.put("replyId",replyId);
        parmap.put("page",page);
        parmap.put("size",10);
        parmap.put("sortName",sortName);
        parmap.put("sortOrder",sortOrder);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()+"/comments/reply/getbypage",parmap, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG,obj);
                Message message   =new Message();
                message.obj  =obj;
                message.what =GETCOMMENT;
                handler.sendMessage(message);
            }
        });
    }

    public static final int  COMMENTNEW_ADD   =0X3401;    //新版添加评论

    /**
     * Unlike addComment, this sends content as given with no URL encoding, and names its target by
     * businessId.
     */
    public  synchronized void addCommentNew(String businessId, String content, String atuid, String  identifier, final  Handler handler){
        Map<String, Object> parmap = new HashMap<>();
        parmap.put("uid", SafeSharePreferenceUtils.getString("userId",""));
        parmap.put("businessId",businessId);
        parmap.put("content",content);
        parmap.put("atuid",atuid);
        parmap.put("identifier",identifier);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()+"/commentnew/add",parmap, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG,obj);
                Message message   =new Message();
                message.obj  =obj;
                message.what =COMMENTNEW_ADD;
                handler.sendMessage(message);

            }
        });
    }


    public  static  final  int  COMMENTNEW_UPD    =0X3402;    //新版修改评论


   public static final int  COMMENTNEW_PAGE   =0X3403;    //新版获取评论

    /**
     * Paging and sorting all come from the caller: pageNum is sent as page, countPerPage as size,
     * mainSort as sortName and subSort as sortOrder.
     */
    public  synchronized void getCommentNew(String businessId,int pageNum,int countPerPage,String mainSort,String subSort,final Handler handler) {
        Map<String, Object> parmap = new HashMap<>();
        parmap.put("businessId", businessId);
        parmap.put("page", pageNum);
        parmap.put("size", countPerPage);
        parmap.put("sortName", mainSort);
        parmap.put("sortOrder", subSort);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/commentnew/get/page", parmap, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = COMMENTNEW_PAGE;
                handler.sendMessage(message);
            }
        });
    }

    public static final int  THUMBSUP_ADD  =0X3501;    //点赞添加
    /**
     * addThumbsUp and addThumbsDown post the same fields to the same /thumbsup/add endpoint. They
     * differ only in thumbsupType ("10" here, "20" in addThumbsDown) and in the what code of the
     * reply.
     */
    public synchronized void addThumbsUp(String businessId,String identifier, final Handler handler) {
        Map<String, Object> parmap = new HashMap<>();
        parmap.put("uid", SafeSharePreferenceUtils.getString("userId",""));
        parmap.put("businessId", businessId);
        parmap.put("thumbsupType", "10");
        parmap.put("identifier", identifier);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()+"/thumbsup/add",parmap,new HttpRequestBack(){

            @Override
            public void back(String obj) {
                LogUtils.d(TAG,obj);
                Message message   =new Message();
                message.obj  =obj;
                message.what =THUMBSUP_ADD;
                handler.sendMessage(message);

            }
        });
    }
    public static final int  THUMBSDOWN_ADD  =0X35011;    //踩添加
    public synchronized void addThumbsDown(String businessId,String identifier, final Handler handler) {
        Map<String, Object> parmap = new HashMap<>();
        parmap.put("uid", SafeSharePreferenceUtils.getString("userId",""));
        parmap.put("businessId", businessId);
        parmap.put("thumbsupType", "20");
        parmap.put("identifier", identifier);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()+"/thumbsup/add",parmap,new HttpRequestBack(){

            @Override
            public void back(String obj) {
                LogUtils.d(TAG,obj);
                Message message   =new Message();
                message.obj  =obj;
                message.what =THUMBSDOWN_ADD;
                handler.sendMessage(message);

            }
        });
    }


    public static final int  THUMBSUP_UPD  =0X3502;    //点赞修改
   /**
    * Changes an existing record by thumbsupId rather than by businessId, and passes status through
    * as given. thumbsupType "10" pairs this method with addThumbsUp, while updThumbsDown sends
    * "20" to the same /thumbsup/upd endpoint.
    */
   public  synchronized void updThumbsUp(String thumbsupId,String identifier,String status, final Handler handler){

        Map<String, Object> parmap = new HashMap<>();
        parmap.put("thumbsupId", thumbsupId);
        parmap.put("thumbsupType", "10");
        parmap.put("identifier", identifier);
        parmap.put("status", status);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()+"/thumbsup/upd",parmap,new HttpRequestBack(){

            @Override
            public void back(String obj) {
                LogUtils.d(TAG,obj);
                Message message   =new Message();
                message.obj  =obj;
                message.what =THUMBSUP_UPD;
                handler.sendMessage(message);
            }
        });
    }

    public static final int  THUMBSDOWN_UPD  =0X35021;    //踩修改
    public  synchronized void updThumbsDown(String thumbsupId,String identifier,String status, final Handler handler){

        Map<String, Object> parmap = new HashMap<>();
        parmap.put("thumbsupId", thumbsupId);
        parmap.put("thumbsupType", "20");
        parmap.put("identifier", identifier);
        parmap.put("status", status);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()+"/thumbsup/upd",parmap,new HttpRequestBack(){

            @Override
            public void back(String obj) {
                LogUtils.d(TAG,obj);
                Message message   =new Message();
                message.obj  =obj;
                message.what =THUMBSDOWN_UPD;
                handler.sendMessage(message);
            }
        });
    }

   public static final int SERVICEULED =0X2031;
    /**
     * identifier is fixed to "ANDROID", and versions comes from the caller.
     */
    public synchronized void getServiceurl(String versions,final Handler handler){
        Map<String, Object> parmap = new HashMap<>();
        parmap.put("versions",versions);
        parmap.put("identifier","ANDROID");
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/sysrelated/versions/serviceurl/get",parmap,new HttpRequestBack(){

            @Override
            public void back(String obj) {
                LogUtils.d(TAG,obj);
                Message message   =new Message();
                message.obj  =obj;
                message.what =SERVICEULED;
                handler.sendMessage(message);
            }
        });
    }

    public static final int COMPLAIN_ADD =0x3601;
    /**
     * parmap goes to HttpClient unchanged, so every field in the body is the caller's.
     */
    public synchronized void  addComplain(Map<String, Object> parmap, final Handler handler){
         HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/appeal/add", parmap,new HttpRequestBack(){
             @Override
             public void back(String obj) {
                 LogUtils.d(TAG,obj);
                 Message message   =new Message();
                 message.obj  =obj;
                 message.what =COMPLAIN_ADD;
                 handler.sendMessage(message);
             }
         });

    }

    public static final int  MERCHANT_INFO     =0X3601;    //商铺信息

   public  synchronized void  getMerchantInfo(String merchantId,final  Handler handler) {
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl()+"/sysrelated/merchant/"+merchantId+"/get",new HttpRequestBack(){
            @Override
            public void back(String obj) {
                LogUtils.d(TAG,obj);
                Message message =new Message();
                message.obj   =obj;
                message.what  =COMPLAIN_ADD;
                handler.sendMessage(message);
            }
        });
    }

    public static final int  SCANCODE_PAGE  =0x5201;
    /**
     * Takes a map built by the caller and adds nothing; the reply comes back under SCANCODE_PAGE.
     */
    public synchronized void  getScanCode(Map<String, Object> parmap, final Handler handler){
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()+"/scancode/record/page", parmap,new HttpRequestBack(){
            @Override
            public void back(String obj) {
                LogUtils.d(TAG,obj);
                Message message   =new Message();
                message.obj  =obj;
                message.what =SCANCODE_PAGE;
                handler.sendMessage(message);
            }
        });
    }

    public static final int  PAYID_ADD   =0X2035;    //个人认证添加
   /**
    * payIdAdd and payIdPay share the /certificate/paid/ path prefix, and both forward the caller's
    * map untouched. They differ only in the last path segment and the what code.
    */
   public synchronized void payIdAdd(Map<String, Object> parmap, final Handler handler){

        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()+"/sysrelated/merchant/certificate/paid/add",parmap,new HttpRequestBack(){

            @Override
            public void back(String obj) {
                LogUtils.d(TAG,obj);
                Message message   =new Message();
                message.obj  =obj;
                message.what =PAYID_ADD;
                handler.sendMessage(message);
            }
        });
    }
    public static final int  PAYID_PAY   =0X2036;    //个人认证支付
    public synchronized void payIdPay(Map<String, Object> parmap, final Handler handler){
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()+"/sysrelated/merchant/certificate/paid/pay",parmap,new HttpRequestBack(){
            @Override
            public void back(String obj) {
                LogUtils.d(TAG,obj);
                Message message   =new Message();
                message.obj  =obj;
                message.what =PAYID_PAY;
                handler.sendMessage(message);
            }
        });
    }


   public static final int COLLECTION_PAGE   =0x3307;    //收藏分页
    /**
     * Always asks for page 0 with size items for the stored userId, so size 20 returns at most the
     * first 20 entries. There is no page argument.
     */
    public  synchronized void getCollectionPage(int size,final Handler handler){

        Map<String, Object> parmap = new HashMap<>();
        parmap.put("uid", SafeSharePreferenceUtils.getString("userId",""));
        parmap.put("page",0);
        parmap.put("size",size);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()+"/info/collectionpage",parmap,new HttpRequestBack(){
              @Override
              public void back(String obj) {
                  LogUtils.d(TAG,obj);
                  Message message   =new Message();
                  message.obj  =obj;
                  message.what =COLLECTION_PAGE;
                  handler.sendMessage(message);
              }
          });
    }

    public static final int FANS_OPERATEFANS =0x3701;    //粉丝关注操作
    /**
     * uid is read from storage, while userId is a separate caller argument. status is passed
     * through unchanged.
     */
    public synchronized void setOperatefans(String userId, String status, final Handler handler){

        Map<String, Object> parmap = new HashMap<>();
        parmap.put("uid", SafeSharePreferenceUtils.getString("userId",""));
        parmap.put("userId", userId);
        parmap.put("status", status);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()+"/fans/operatefans",parmap,new HttpRequestBack(){

            @Override
            public void back(String obj) {
                LogUtils.d(TAG,obj);
                Message message   =new Message();
                message.obj  =obj;
                message.what =FANS_OPERATEFANS;
                handler.sendMessage(message);
            }
        });
    }

}
