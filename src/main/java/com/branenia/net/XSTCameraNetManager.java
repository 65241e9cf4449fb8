/*
 * Wraps each camera-related server call in one method that builds a parameter map, appends path
 * segments to the base URL from HttpConstant.getUrl(), and hands both to the shared HttpClient
 * together with an anonymous HttpRequestBack. When the client calls back with the raw response
 * text, the callback logs it and puts the unparsed String in Message.obj. It then tags
 * Message.what with one of the int constants declared here and sends the message to the Handler
 * the caller supplied. Callers get the single instance through getInstance and tell replies apart
 * only by those what codes, so one Handler can serve many requests. No response is parsed and no
 * state is kept between calls.
 */
package com.branenia.net;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.branenia.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no per-request state. Every request method is synchronized on this single instance, but
 * the lock covers only building the map and handing it to HttpClient, not the later callback.
 */
public class XSTCameraNetManager {

    /**
     * An instance field rather than a static one, reached through the singleton. Every callback
     * logs under this tag, all through LogUtils.d except getAroundCamera, which calls Log.d
     * directly.
     */
    public final String TAG = "XSTCameraNetManager";
    /**
     * Stays null until the first getInstance call, which stores the new instance here; every later
     * call returns this same reference.
     */
    public static XSTCameraNetManager mXSTArticlesNerManager;

    /**
     * Message.what codes for replies. Each request method stamps exactly one of these on its
     * Message, so a Handler can switch on them. The codes must differ from any other what values
     * the same Handler receives, or a reply would land in the wrong case.
     */
    public static final int CAMERA_FAMILY_ADD = 0x5501;
    public static final int CAMERA_FAMILY_DEL = 0x5502;
    public static final int CAMERA_FAMILY_GET = 0x5503;
    public static final int CAMERA_FAMILY_UPD = 0x5504;
    /**
     * Stamped by getBlack, the blacklist query, while CAMERA_GETBLACK below is stamped by
     * delBlack, the status change; a handler has to match them in that pairing.
     */
    public static final int CAMERA_BLACK = 0x5505;
    public static final int CAMERA_GETBLACK = 0x5506;
    public static final int CAMERA_ISBLACK = 0x5507;
    public static final int CAMERA_CLASS_ADD = 0x5508;
    public static final int CAMERA_SCHOOL_GET = 0x5510;
    public static final int CAMERA_PASS_MODIFY = 0x5511;

    /**
     * Class and time reply codes continue the 0x55xx group: getClassCamera, getOpenTime,
     * setOpenTime, delClassCamera, isOpen, delOpenTime, updClassCameraName and getClassCameraNum
     * each stamp one of these.
     */
    public static final int CAMERA_CLASS_GET = 0x5512;
    public static final int CAMERA_TIME_GET = 0x5513;
    public static final int CAMERA_TIME_SET = 0x5514;
    public static final int CAMERA_CLASS_DEL = 0x5515;
    public static final int CAMERA_ISOPEN = 0x5516;
    public static final int CAMERA_TIME_DEL = 0x5517;
    public static final int CAMERA_CLASS_NAME_UPD = 0x5518;
    public static final int CAMERA_CLASS_NUM = 0x5519;

    /**
     * The 0x57xx group holds the school authority read and write codes and the three sharing codes
     * below.
     */
    public static final int CAMERA_AUTHORITY_GET = 0x5701;
    public static final int CAMERA_AUTHORITY_SETTING = 0x5702;
    public static final int CAMERA_GET_TYPE_BY_IDS = 0x5720;//共享信息：按ID获取类型
    public static final int CAMERA_SET_BY_SHARE = 0x5721;//共享信息：添加共享
    public static final int CAMERA_DEL_BY_SHARE = 0x5722;//共享信息：取消共享

    /**
     * 摄相机码表
     */
    //计费
    public static final int CAMERA_BILLING = 0x4101;
    //充值
    public static final int CAMERA_PAID_ADD = 0x4102;
    /**
     * Reply code for paySys, in the 0x41xx billing group with the billing, paid-add, income-list
     * and open-class-list codes.
     */
    public static final int CAMERA_SYS_PAY = 0x4103;
    //明细
    public static final int CAMERA_INCOME_LIST = 0x4104;
    //获取已开通班级列表
    public static final int CAMERA_CLASS_OPEN_LIST = 0x4105;

    /**
     * 周边监控
     */

    public static final int CAMERA_AROUND = 0x5524;
    /**
     * Reply codes for the sharing calls: all-share income, watch history, collections, income
     * rule, share state and share image. Each is stamped by exactly one method below.
     */
    public static final int CAMERA_ALL_SHARE_INCOME = 0x5525;
    public static final int CAMERA_LOOK_HISTORY = 0x5527;
    public static final int CAMERA_COLLECT = 0x5528;
    public static final int CAMERA_GET_INCOME_RULE = 0x5534;
    public static final int CAMERA_GET_IS_SHARE = 0x5535;
    public static final int CAMERA_GET_SHARE_IMG = 0x5536;

    /**
     * 社群共享
     */
    public static final int CAMERA_SHEQUN_ADD = 0x5538;
    /**
     * Reply code for getSheQunCameraIncomeList. Together with the add code above and the income,
     * members, update and delete codes below, it forms the community-camera group.
     */
    public static final int CAMERA_SHEQUN_SHOUYI = 0x5540;

    public static final int CAMERA_GET_SHEQUN_INCOME = 0x5541;
    public static final int CAMERA_GET_SHEQUN_MEMBERS = 0x5542;

    public static final int CAMERA_UPDATE_SHEQUN = 0x5547;

    /**
     * Declared after CAMERA_UPDATE_SHEQUN but numerically lower (0x5546 vs 0x5547). Only the
     * values matter to a Handler, and they must stay distinct.
     */
    public static final int CAMERA_DEL_SHEQUN = 0x5546;
    /**
     * Double-checked lazy creation. The unlocked null test skips the lock once the instance
     * exists. The second test inside the class lock stops two threads that both saw null from each
     * building an instance.
     */
    public static XSTCameraNetManager getInstance() {
        if (mXSTArticlesNerManager == null) {
            synchronized (XSTCameraNetManager.class) {
                if (mXSTArticlesNerManager == null) {
                    mXSTArticlesNerManager = new XSTCameraNetManager();
                }
            }
        }
        return mXSTArticlesNerManager;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance. Nothing needs setting up,
     * because each call builds its own map and callback.
     */
    private XSTCameraNetManager() {
    }

    /**
     * Posts cameraId, cameraName and groupId as form keys to /camera/addCameraForFamily and
     * replies with CAMERA_FAMILY_ADD. The map is a fresh HashMap per call, so concurrent requests
     * never share parameters. The key strings are what the server receives, so renaming one
     * changes the request.
     */
    public synchronized void addFamilyCamera( final String cameraId, String cameraName,String groupId,  final Handler handler) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cameraId", cameraId);
        params.put("cameraName", cameraName);
        params.put("groupId", groupId);

        // HttpConstant.getUrl() is read on every call rather than cached here, so whatever it
        // returns at call time becomes the base of this request.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/camera/addCameraForFamily", params,
                new HttpRequestBack() {
                    @Override
                    public void back(String obj) {
                        // The raw response is logged before dispatch, so a reply the handler
                        // ignores still shows up in the log.
                        LogUtils.d(TAG, obj);
                        // Message.obj carries the response String unchanged; parsing, and deciding
                        // whether the call succeeded, are left to whoever handles the what code.
                        Message message = new Message();
                        message.obj = obj;
                        // The what code is the only thing marking which request a reply belongs
                        // to, so each method needs its own constant. Two methods sharing one, as
                        // the two password methods do, look the same to the handler.
                        message.what = CAMERA_FAMILY_ADD;
                        // sendMessage queues the message on the Handler's Looper, so handleMessage
                        // runs on that Handler's thread, not inside this callback. A null handler
                        // fails only here, with a NullPointerException when the reply arrives, not
                        // when the request is made.
                        handler.sendMessage(message);
                    }
                });
    }

    /**
     * Same shape as addFamilyCamera without the name: cameraId and groupId go to
     * /camera/delCameraForFamily, and the reply arrives as CAMERA_FAMILY_DEL.
     */
    public synchronized void delFamilyCamera( final String cameraId, String groupId,  final Handler handler) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cameraId", cameraId);
        params.put("groupId", groupId);

        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/camera/delCameraForFamily", params,
                new HttpRequestBack() {
                    @Override
                    public void back(String obj) {
                        LogUtils.d(TAG, obj);
                        Message message = new Message();
                        message.obj = obj;
                        message.what = CAMERA_FAMILY_DEL;
                        handler.sendMessage(message);
                    }
                });
    }

    /**
     * Only groupId is sent. The camera list comes back as one unparsed String under
     * CAMERA_FAMILY_GET.
     */
    public synchronized void getFamilyCamera(String groupId, final Handler handler) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("groupId", groupId);

        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/camera/getCameraList", params,
                new HttpRequestBack() {
                    @Override
                    public void back(String obj) {
                        LogUtils.d(TAG, obj);
                        Message message = new Message();
                        message.obj = obj;
                        message.what = CAMERA_FAMILY_GET;
                        handler.sendMessage(message);
                    }
                });
    }

    /**
     * Sends the same three keys as addFamilyCamera but to /camera/updCameraForFamily, so only the
     * path tells the server add from update. The reply code is CAMERA_FAMILY_UPD.
     */
    public synchronized void updFamilyCamera(final String cameraId, final String cameraName,final String groupId, final Handler handler) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cameraId", cameraId);
        params.put("cameraName", cameraName);
        params.put("groupId", groupId);

        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/camera/updCameraForFamily", params,
                new HttpRequestBack() {
                    @Override
                    public void back(String obj) {
                        LogUtils.d(TAG, obj);
                        Message message = new Message();
                        message.obj = obj;
                        message.what = CAMERA_FAMILY_UPD;
                        handler.sendMessage(message);
                    }
                });
    }

    /**
     * Class cameras are addressed by classId plus schoolId instead of a groupId. All four values
     * go as form keys, and the reply code is CAMERA_CLASS_ADD.
     */
    public synchronized void addClassCamera(String cameraId, String cameraName,
                                            final String classId,final String schoolId, final Handler handler) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cameraId", cameraId);
        params.put("cameraName", cameraName);
        params.put("classId",classId);
        params.put("schoolId",schoolId);

        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/camera/addCameraForClass", params,
                new HttpRequestBack() {
                    @Override
                    public void back(String obj) {
                        LogUtils.d(TAG, obj);
                        Message message = new Message();
                        message.obj = obj;
                        message.what = CAMERA_CLASS_ADD;
                        handler.sendMessage(message);
                    }
                });
    }

    /**
     * cameraId is not put in the map but appended to the path, and the List of ids is the only map
     * entry. How that List is encoded on the wire is up to HttpClient. For cameraId "c1" the URL
     * ends in /camera/delCamera/c1, and the reply is CAMERA_CLASS_DEL.
     */
    public synchronized void delClassCamera(String cameraId, List<String> ids, final Handler handler) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ids", ids);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()+ "/camera/delCamera/"+cameraId, params,
                new HttpRequestBack() {
                    @Override
                    public void back(String obj) {
                        LogUtils.d(TAG, obj);
                        Message message = new Message();
                        message.obj = obj;
                        message.what = CAMERA_CLASS_DEL;
                        handler.sendMessage(message);
                    }
                });
    }

    /**
     * groupId is sent twice, as the last path segment and as a form key. For example, groupId "g7"
     * posts to /camera/getCameraForSchool/g7 with groupId=g7, and the reply is CAMERA_SCHOOL_GET.
     */
    public synchronized void getSchoolCamera(final String groupId,final Handler handler) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("groupId",groupId);

        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()+"/camera/getCameraForSchool/"+groupId, params,
                new HttpRequestBack() {
                    @Override
                    public void back(String obj) {
                        LogUtils.d(TAG, obj);
                        Message message = new Message();
                        message.obj = obj;
                        message.what = CAMERA_SCHOOL_GET;
                        handler.sendMessage(message);
                    }
                });
    }
    /**
     * Builds the URL from cameraId and the password, and also puts both in the map. Only the
     * password goes through Uri.encode, which percent-escapes characters such as '/', '?' or a
     * space so they stay inside one path segment; cameraId is appended as given. The reply is
     * CAMERA_PASS_MODIFY.
     */
    public synchronized void setCameraPassModify(final String cameraId, final String passWord,final Handler handler) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cameraId",cameraId);
        params.put("passWord",passWord);

        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()+"/camera/changeCamera/"+cameraId+"/passWord/"+Uri.encode(passWord), params,
                new HttpRequestBack() {
                    @Override
                    public void back(String obj) {
                        LogUtils.d(TAG, obj);
                        Message message = new Message();
                        message.obj = obj;
                        message.what = CAMERA_PASS_MODIFY;
                        handler.sendMessage(message);
                    }
                });
    }
    /**
     * Sends an empty map, because schoolId and classId appear only in the path
     * /camera/{schoolId}/getCameraForClass/{classId}. Neither may contain '/', or the server sees
     * a different path. The reply is CAMERA_CLASS_GET.
     */
    public synchronized void getClassCamera(final String schoolId,final String classId,final Handler handler) {
        Map<String, Object> params = new HashMap<String, Object>();

        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()+"/camera/"+schoolId+"/getCameraForClass/"+classId, params,
                new HttpRequestBack() {
                    @Override
                    public void back(String obj) {
                        LogUtils.d(TAG, obj);
                        Message message = new Message();
                        message.obj = obj;
                        message.what = CAMERA_CLASS_GET;
                        handler.sendMessage(message);
                    }
                });
    }
    /**
     * groupId appears both in the path before delCameraTime and as a form key, while timeId goes
     * only into the last path segment. For groupId "g7" and timeId "t3" the path ends
     * g7/delCameraTime/t3, and the reply is CAMERA_TIME_DEL.
     */
    public synchronized void delOpenTime( String groupId,String timeId,final Handler handler) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("groupId",groupId);

        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()+"/camera/"+groupId+"/delCameraTime/"+timeId, params,
                new HttpRequestBack() {
                    @Override
                    public void back(String obj) {
                        LogUtils.d(TAG, obj);
                        Message message = new Message();
                        message.obj = obj;
                        message.what = CAMERA_TIME_DEL;
                        handler.sendMessage(message);
                    }
                });
    }
    /**
     * Takes no input: an empty map, not null, is posted to /camera/getTime, and the reply returns
     * as CAMERA_TIME_GET.
     */
    public synchronized void getOpenTime(final Handler handler) {
        HashMap<String, Object> params = new HashMap<>();

        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()+"/camera/getTime", params, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = CAMERA_TIME_GET;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Passes the caller's map through as is, so the caller owns both the key names and the values.
     * The caller should not change the map while HttpClient may still be reading it. The reply is
     * CAMERA_TIME_SET.
     */
    public synchronized void setOpenTime(Map<String,Object> params,final Handler handler) {
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()+"/camera/setCameraTime", params, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = CAMERA_TIME_SET;
                handler.sendMessage(message);
            }
        });
    }
    /**
     * cameraId goes both into the path after getCameraBlackList and into the map. The reply is
     * tagged CAMERA_BLACK, not CAMERA_GETBLACK.
     */
    public synchronized void getBlack(String cameraId,final Handler handler) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cameraId",cameraId);

        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()+"/camera/getCameraBlackList/"+cameraId, params, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = CAMERA_BLACK;
                handler.sendMessage(message);
            }
        });
    }
    /**
     * Builds /camera/{cameraId}/setCameraBlackList/{deledId}/status/{status} and also sends
     * cameraId and status as form keys, but deledId only in the path. For cameraId "c1", deledId
     * "u9" and status "1", the path ends c1/setCameraBlackList/u9/status/1. The reply is tagged
     * CAMERA_GETBLACK.
     */
    public synchronized void delBlack(String cameraId,String deledId,String status,final Handler handler) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cameraId",cameraId);
        params.put("status",status);

        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()+"/camera/"+cameraId+"/setCameraBlackList/"+deledId+"/status/"+status, params, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = CAMERA_GETBLACK;
                handler.sendMessage(message);
            }
        });
    }
    /**
     * cameraId is placed in the path before isCameraBlackList and also in the map. The answer
     * returns under CAMERA_ISBLACK for the handler to read.
     */
    public synchronized void isBlack(String cameraId,final Handler handler) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cameraId",cameraId);

        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()+"/camera/"+cameraId+"/isCameraBlackList", params, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = CAMERA_ISBLACK;
                handler.sendMessage(message);
            }
        });
    }
    /**
     * All three identifiers go as form keys to a fixed path, unlike getClassCamera, which puts
     * schoolId and classId in the URL. The reply code is CAMERA_ISOPEN.
     */
    public synchronized void isOpen(String cameraId,String classId,String schoolId,final Handler handler) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cameraId",cameraId);
        params.put("classId",classId);
        params.put("schoolId",schoolId);

        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()+"/camera/isCameraOpening", params, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = CAMERA_ISOPEN;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Builds the same URL and stamps the same CAMERA_PASS_MODIFY code as setCameraPassModify, but
     * puts only cameraId in the map, not the password. A handler therefore cannot tell which of
     * the two methods a CAMERA_PASS_MODIFY reply came from.
     */
    public synchronized void setNewPassword(String cameraId,String PassWord,final Handler handler) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cameraId", cameraId);

        // Uri.encode keeps a password containing '/' or '#' from splitting the path or cutting off
        // the URL; cameraId is appended without encoding.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/camera/changeCamera/" +cameraId+"/passWord/"+ Uri.encode(PassWord), params,
                new HttpRequestBack() {
                    @Override
                    public void back(String obj) {
                        LogUtils.d(TAG, obj);
                        Message message = new Message();
                        message.obj = obj;
                        message.what = CAMERA_PASS_MODIFY;
                        handler.sendMessage(message);
                    }
                });
    }

    /**
     * classId and schoolId go as form keys. The path keeps its trailing slash,
     * /classcamera/open/getbilling/, and the reply is tagged CAMERA_BILLING.
     */
    public synchronized void getBilling(final String classId,final String schoolId, final Handler handler) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("classId",classId);
        params.put("schoolId",schoolId);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/classcamera/open/getbilling/", params,
                new HttpRequestBack() {
                    @Override
                    public void back(String obj) {
                        LogUtils.d(TAG, obj);
                        Message message = new Message();
                        message.obj = obj;
                        message.what = CAMERA_BILLING;
                        handler.sendMessage(message);
                    }
                });
    }

    /**
     * Three form keys, uid, objId and classId, are posted to /classcamera/paid/add, and the reply
     * is CAMERA_PAID_ADD.
     */
    public synchronized void addPaid(final String uid,final String objId, final String classId, final Handler handler) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("objId", objId);
        params.put("classId", classId);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/classcamera/paid/add", params,
                new HttpRequestBack() {
                    @Override
                    public void back(String obj) {
                        LogUtils.d(TAG, obj);
                        Message message = new Message();
                        message.obj = obj;
                        message.what = CAMERA_PAID_ADD;
                        handler.sendMessage(message);
                    }
                });
    }

    /**
     * Posts id and identifier to /classcamera/sys/pay and replies with CAMERA_SYS_PAY. Both values
     * are passed as given, with no checks here.
     */
    public synchronized void paySys(final String id,final String identifier, final Handler handler) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        params.put("identifier", identifier);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/classcamera/sys/pay", params,
                new HttpRequestBack() {
                    @Override
                    public void back(String obj) {
                        LogUtils.d(TAG, obj);
                        Message message = new Message();
                        message.obj = obj;
                        message.what = CAMERA_SYS_PAY;
                        handler.sendMessage(message);
                    }
                });
    }

    /**
     * Sends four form keys: uid, classId, preschoolId and optDate. optDate is the caller's String
     * with no formatting here, so the caller must supply it in the form the server expects. The
     * reply is CAMERA_INCOME_LIST.
     */
    public synchronized void getIncomeList(final String uid, final String classId,final String preschoolId,String optDate, final Handler handler) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("classId", classId);
        params.put("preschoolId", preschoolId);
        params.put("optDate", optDate);

        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/classcamera/income/list", params,
                new HttpRequestBack() {
                    @Override
                    public void back(String obj) {
                        LogUtils.d(TAG, obj);
                        Message message = new Message();
                        message.obj = obj;
                        message.what = CAMERA_INCOME_LIST;
                        handler.sendMessage(message);
                    }
                });
    }

    /**
     * Uses getHttpRequestGet, which takes no map, so schoolId travels only in the path
     * /classcamera/open/{schoolId}/list. The reply is CAMERA_CLASS_OPEN_LIST.
     */
    public synchronized void getOpenClassList(final String schoolId, final Handler handler) {

        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/classcamera/open/" + schoolId + "/list",
                new HttpRequestBack() {
                    @Override
                    public void back(String obj) {
                        LogUtils.d(TAG, obj);
                        Message message = new Message();
                        message.obj = obj;
                        message.what = CAMERA_CLASS_OPEN_LIST;
                        handler.sendMessage(message);
                    }
                });
    }
    /**
     * Sends the same four keys as addClassCamera to /camera/updCameraForClass, and the reply is
     * tagged CAMERA_CLASS_NAME_UPD.
     */
    public synchronized void updClassCameraName(String cameraId,String cameraName,
                                                final String classId,final String schoolId, final Handler handler) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cameraId",cameraId);
        params.put("cameraName",cameraName);
        params.put("classId",classId);
        params.put("schoolId",schoolId);

        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()+"/camera/updCameraForClass", params,
                new HttpRequestBack() {
                    @Override
                    public void back(String obj) {
                        LogUtils.d(TAG, obj);
                        Message message = new Message();
                        message.obj = obj;
                        message.what = CAMERA_CLASS_NAME_UPD;
                        handler.sendMessage(message);
                    }
                });
    }
    /**
     * The signature takes schoolId before classId, while the map is filled classId first. HashMap
     * order does not matter, but callers must pass the arguments in signature order. The reply is
     * CAMERA_CLASS_NUM.
     */
    public synchronized void getClassCameraNum(final String schoolId, final String classId, final Handler handler) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("classId",classId);
        params.put("schoolId",schoolId);

        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()+"/camera/getCameraForNum", params,
                new HttpRequestBack() {
                    @Override
                    public void back(String obj) {
                        LogUtils.d(TAG, obj);
                        Message message = new Message();
                        message.obj = obj;
                        message.what = CAMERA_CLASS_NUM;
                        handler.sendMessage(message);
                    }
                });
    }

    /**
     * A GET with schoolId as the final segment after /schoolAuthority/show/, and no body map. The
     * reply is CAMERA_AUTHORITY_GET.
     */
    public synchronized void getCameraAuthority(String schoolId, final Handler handler) {
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/schoolAuthority/show/" + schoolId,
                new HttpRequestBack() {
                    @Override
                    public void back(String obj) {
                        LogUtils.d(TAG, obj);
                        Message message = new Message();
                        message.obj = obj;
                        message.what = CAMERA_AUTHORITY_GET;
                        handler.sendMessage(message);
                    }
                });
    }

    /**
     * Like setOpenTime, the caller-built map is posted as is, here to /schoolAuthority/setting,
     * and the result is tagged CAMERA_AUTHORITY_SETTING.
     */
    public synchronized void setCameraAuthority(Map<String, Object> params,final Handler handler) {
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/schoolAuthority/setting",params,
                new HttpRequestBack() {
                    @Override
                    public void back(String obj) {
                        LogUtils.d(TAG, obj);
                        Message message = new Message();
                        message.obj = obj;
                        message.what = CAMERA_AUTHORITY_SETTING;
                        handler.sendMessage(message);
                    }
                });
    }

    /**
     * The caller supplies the whole map for /camera/getCameraTypeForIds; nothing here adds or
     * checks keys. The reply is CAMERA_GET_TYPE_BY_IDS.
     */
    public synchronized void getCameraTypeByIds(Map<String, Object> params,final Handler handler) {
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/camera/getCameraTypeForIds", params, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = CAMERA_GET_TYPE_BY_IDS;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Posts the caller-built map to /camera/setCameraByShare, and the reply is tagged
     * CAMERA_SET_BY_SHARE. delCameraByShare is its counterpart.
     */
    public synchronized void setCameraByShare(Map<String, Object> params,final Handler handler) {
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/camera/setCameraByShare", params, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = CAMERA_SET_BY_SHARE;
                handler.sendMessage(message);
            }
        });
    }
    /**
     * The counterpart of setCameraByShare takes only cameraId, placed in the path, and posts an
     * empty map. The reply is CAMERA_DEL_BY_SHARE.
     */
    public synchronized void delCameraByShare(String cameraId, final Handler handler) {
        HashMap<String, Object> params = new HashMap<>();
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/camera/delCameraByShare/"+cameraId, params, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = CAMERA_DEL_BY_SHARE;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * lat and lng are Strings sent as given, so the caller chooses their format and precision. The
     * reply is CAMERA_AROUND.
     */
    public synchronized void getAroundCamera(final String lat, final String lng,final Handler handler) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("lat",lat);
        params.put("lng",lng);

        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()+"/camera/get/nearByCamera", params,
                new HttpRequestBack() {
                    @Override
                    public void back(String obj) {
                        // Logs with android.util.Log directly, so this output bypasses LogUtils.
                        Log.d(TAG,obj);
                        // Message.obtain() reuses a Message from the platform pool instead of
                        // allocating one. The Looper recycles each dispatched Message after
                        // handleMessage returns, so handlers should keep obj, not the Message
                        // itself.
                        Message message = Message.obtain();
                        message.obj = obj;
                        message.what = CAMERA_AROUND;
                        handler.sendMessage(message);
                    }
                });
    }
    /**
     * Posts an empty map to /camera/get/allShareIncome, and the reply comes back as
     * CAMERA_ALL_SHARE_INCOME.
     */
    public synchronized void allShareIncome(final Handler handler) {
        HashMap<String, Object> params = new HashMap<>();
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/camera/get/allShareIncome", params,
                new HttpRequestBack() {
                    @Override
                    public void back(String obj) {
                        LogUtils.d(TAG, obj);
                        Message message = new Message();
                        message.obj = obj;
                        message.what = CAMERA_ALL_SHARE_INCOME;
                        handler.sendMessage(message);
                    }
                });
    }
    /**
     * Takes no arguments: an empty map is posted to /camera/get/myLookShareCamera, and the reply
     * is tagged CAMERA_LOOK_HISTORY.
     */
    public synchronized void getCameraLook(final Handler handler) {
        HashMap<String, Object> params = new HashMap<>();
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()+"/camera/get/myLookShareCamera", params, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = CAMERA_LOOK_HISTORY;
                handler.sendMessage(message);
            }
        });
    }
    /**
     * Same shape as getCameraLook, but posts to /camera/get/myCollectionShareCamera and tags the
     * reply CAMERA_COLLECT.
     */
    public synchronized void getCameraCollect(final Handler handler) {
        HashMap<String, Object> params = new HashMap<>();
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()+"/camera/get/myCollectionShareCamera", params, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = CAMERA_COLLECT;
                handler.sendMessage(message);
            }
        });
    }
    /**
     * cameraId goes only into the path after getIncomeRule, with an empty map, and the reply is
     * CAMERA_GET_INCOME_RULE.
     */
    public synchronized void getIncomeRule(String cameraId, final Handler handler) {
        HashMap<String, Object> params = new HashMap<>();
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/camera/getIncomeRule/"+cameraId, params, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = CAMERA_GET_INCOME_RULE;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Same pattern as getIncomeRule with the getIsShare path, and the reply is
     * CAMERA_GET_IS_SHARE.
     */
    public synchronized void getIsShare(String cameraId, final Handler handler) {
        HashMap<String, Object> params = new HashMap<>();
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/camera/getIsShare/" + cameraId, params, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = CAMERA_GET_IS_SHARE;
                handler.sendMessage(message);
            }
        });
    }
    /**
     * Posts an empty map. The reply reaches the handler as the String that back receives, tagged
     * CAMERA_GET_SHARE_IMG.
     */
    public synchronized void getShareImg(final Handler handler) {
        HashMap<String, Object> params = new HashMap<>();
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/camera/get/ShareImg", params, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = CAMERA_GET_SHARE_IMG;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Community cameras are keyed by associationId. The three values go as form keys to
     * /assCamera/add/camera, and the reply is CAMERA_SHEQUN_ADD.
     */
    public synchronized void addSheQunCamera(String associationId, String cameraId, String cameraName, final Handler handler) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("associationId", associationId);
        params.put("cameraId", cameraId);
        params.put("cameraName", cameraName);

        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/assCamera/add/camera", params,
                new HttpRequestBack() {
                    @Override
                    public void back(String obj) {
                        LogUtils.d(TAG, obj);
                        Message message = new Message();
                        message.obj = obj;
                        message.what = CAMERA_SHEQUN_ADD;
                        handler.sendMessage(message);
                    }
                });
    }

    /**
     * Posts associationId and userId to /assCamera/cameras/records/members, and the reply is
     * CAMERA_SHEQUN_SHOUYI. The next two methods send the same two keys to different paths, so
     * only the what code separates the three replies.
     */
    public synchronized void getSheQunCameraIncomeList(String associationId, String userId, final Handler handler) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("associationId", associationId);
        params.put("userId", userId);

        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/assCamera/cameras/records/members", params, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = CAMERA_SHEQUN_SHOUYI;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Same two keys as getSheQunCameraIncomeList, posted to /assCamera/count/cameras/income, and
     * the reply is CAMERA_GET_SHEQUN_INCOME.
     */
    public synchronized void getSheQunCameraIncome(String associationId, String userId, final Handler handler) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("associationId", associationId);
        params.put("userId", userId);

        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/assCamera/count/cameras/income", params,
                new HttpRequestBack() {
                    @Override
                    public void back(String obj) {
                        LogUtils.d(TAG, obj);
                        Message message = new Message();
                        message.obj = obj;
                        message.what = CAMERA_GET_SHEQUN_INCOME;
                        handler.sendMessage(message);
                    }
                });
    }
    /**
     * Same two keys again, posted to /assCamera/count/cameras/members, and the reply is
     * CAMERA_GET_SHEQUN_MEMBERS.
     */
    public synchronized void getSheQunCameraMembers(String associationId, String userId, final Handler handler) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("associationId", associationId);
        params.put("userId", userId);

        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/assCamera/count/cameras/members", params,
                new HttpRequestBack() {
                    @Override
                    public void back(String obj) {
                        LogUtils.d(TAG, obj);
                        Message message = new Message();
                        message.obj = obj;
                        message.what = CAMERA_GET_SHEQUN_MEMBERS;
                        handler.sendMessage(message);
                    }
                });
    }
    /**
     * Mirrors delClassCamera: associationId goes in the path and the List of ids is the only map
     * entry. For associationId "a2" the URL ends in /assCamera/delCamera/a2, and the reply is
     * CAMERA_DEL_SHEQUN.
     */
    public synchronized void delSheQunCamera(String associationId, List<String> ids, final Handler handler) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ids", ids);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()+ "/assCamera/delCamera/"+associationId, params,
                new HttpRequestBack() {
                    @Override
                    public void back(String obj) {
                        LogUtils.d(TAG, obj);
                        Message message = new Message();
                        message.obj = obj;
                        message.what = CAMERA_DEL_SHEQUN;
                        handler.sendMessage(message);
                    }
                });
    }
    /**
     * Sends the same three keys as addSheQunCamera but to /assCamera/update/camera, so only the
     * path tells the server add from update. The reply is CAMERA_UPDATE_SHEQUN.
     */
    public synchronized void updSheQunCameraName(String associationId, String cameraId, String cameraName, final Handler handler) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("associationId", associationId);
        params.put("cameraId", cameraId);
        params.put("cameraName", cameraName);

        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/assCamera/update/camera", params,
                new HttpRequestBack() {
                    @Override
                    public void back(String obj) {
                        LogUtils.d(TAG, obj);
                        Message message = new Message();
                        message.obj = obj;
                        message.what = CAMERA_UPDATE_SHEQUN;
                        handler.sendMessage(message);
                    }
                });
    }
}
