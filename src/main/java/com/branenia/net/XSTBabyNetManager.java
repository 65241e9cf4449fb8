/*
 * Collects the family, child, location, class and upload calls of the backend behind a lazily
 * created singleton. Each method turns its arguments into a URL path segment or a HashMap body and
 * issues a GET or POST through the HttpClient singleton. In the HttpRequestBack callback it logs
 * the raw reply and sends it to the caller's Handler as Message.obj, with one of the int codes
 * declared here in Message.what. Some callbacks take a pooled Message from Message.obtain and
 * others allocate with new Message; the Handler sees the same fields either way. creatFamily also
 * records a timestamp in preferences, and upPhoto answers without any network call when no local
 * file remains to upload.
 */
package com.branenia.net;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ruler.utils.DateUtils;
import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 宝贝后台接口管理类
 */

public class XSTBabyNetManager {

    /**
     * Holds the instance built on the first getInstance call; it is null before that.
     */
    public static XSTBabyNetManager mXSTBabyNetManager;

    /**
     * Codes placed in Message.what by the callbacks; every method below reports under its own
     * distinct code, so one Handler can serve several of these calls.
     */
    public static final int LOCATION_MODIFY = 0x404;//坐标修改
    public static final int REDPACKET = 0x02;//周围红包
    public static final int CREATFAMILY = 0x3e8;//创建家庭
    public static final int CHILDS_ADD = 0x506;//孩子添加
    public static final int CHILDS_DEL = 0x507;//删除孩子信息
    public static final int CHILDS_MODIFY = 0x508;//修改孩子信息
    public static final int CHILDS_INFO = 0x509;//孩子信息
    public static final int CHILDS_ALL = 0x510;//获取所有子女信息
    public static final int FAMILY = 0x01;//家庭信息数据获取
    public static final int FILEUPLOAD = 0x1901;//文件上传
    public static final int NEARBYUSERS = 0x1504;//附近的人


    public static final int FAMILY_MEMBERS_LOCATION = 0x504;//家庭成员定位信息
    public static final int FAMILY_LOCATION = 0x515;//当前宝宝定位
    public static final int CHILDS_CLASS_ID = 0x3127;//获取该宝宝任教老师
    public static final int CHILDS_YIMIAO = 0x517;//获取宝贝疫苗
    public static final int CHILDS_NEWCLASS_ID = 0x3129;//获取新班级编号


    public static final int FAMILY_MEMBERS_INVITE = 0x518;//发送绑定信息
    public static final int FAMILY_MEMBERS_AGREE = 0x519;//成员绑定
    public static final int FAMILY_ALL = 0x505;//获取所有成员


    private final String TAG = "XSTBabyNetManager";

    private XSTBabyNetManager() {
    }

    /**
     * Double-checked creation: the outer null test avoids the lock after the first call, and the
     * inner test under the class lock keeps two threads from both creating an instance.
     */
    public static XSTBabyNetManager getInstance() {

        if (mXSTBabyNetManager == null) {
            synchronized (XSTBabyNetManager.class) {
                if (mXSTBabyNetManager == null) {
                    mXSTBabyNetManager = new XSTBabyNetManager();
                }
            }
        }
        return mXSTBabyNetManager;
    }

    /**
     * 周围红包
     *
     * @param handler
     */
    public synchronized void getRedpacketAround(final Handler handler) {

        // A GET of the fixed path with no parameters or body.
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/redbags/around", new HttpRequestBack() {
            @Override
            public void back(String result) {
                Log.d(TAG, result);
                // Message.obtain takes a message from Android's global pool instead of allocating
                // one; once it is sent, it belongs to the Handler's queue.
                Message msg = Message.obtain();
                msg.obj = result;
                msg.what = REDPACKET;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * LOCATION_MODIFY坐标修改
     *
     * @param latitude  纬度
     * @param longitude 经度
     * @param handler
     */
    public synchronized void locationModify(double latitude, double longitude, final Handler handler) {

        Map<String, Object> params = new HashMap<>();
        // Both coordinates are sent as strings via String.valueOf, so latitude 31.5 becomes
        // "31.5"; no range check is made before sending.
        params.put("latitude", String.valueOf(latitude));
        params.put("longitude", String.valueOf(longitude));

        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/users/location/modify", params, new HttpRequestBack() {
            @Override
            public void back(String result) {
                Log.d(TAG, result);
                Message msg = Message.obtain();
                msg.obj = result;
                msg.what = LOCATION_MODIFY;
                handler.sendMessage(msg);
            }
        });

    }

    /**
     * FAMILY家庭信息数据获取
     *
     * @param handler
     */
    public synchronized void getFamily(final Handler handler) {

        // A parameterless GET of /family, reported as FAMILY.
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/family", new HttpRequestBack() {
            @Override
            public void back(String result) {
                Log.d(TAG, result);
                Message msg = Message.obtain();
                msg.obj = result;
                msg.what = FAMILY;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * CREATFAMILY创建家庭
     *
     * @param relation
     * @param handler
     */
    public synchronized void creatFamily(String relation, final Handler handler) {

        Map<String, Object> params = new HashMap<>();
        // The relation string is the only body field and is sent as given.
        params.put("relation", relation);

        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/family/add", params, new HttpRequestBack() {
            @Override
            public void back(String result) {
                Log.d(TAG, result);
                // The current time, formatted by DateUtils, is saved under creatFamilyTime each
                // time a reply arrives, before the Handler is told and regardless of what result
                // contains.
                SafeSharePreferenceUtils.saveString("creatFamilyTime", DateUtils.getDateByCurrentTiem(System.currentTimeMillis()));
                Message msg = Message.obtain();
                msg.obj = result;
                msg.what = CREATFAMILY;
                handler.sendMessage(msg);
            }
        });


    }

    /**
     * CHILDS_DEL 删除孩子信息
     *
     * @param cid     孩子id
     * @param handler
     */
    public synchronized void deleteBabyInfo(String cid, final Handler handler) {

        Map<String, Object> params = new HashMap<>();
        params.put("cid", cid);

        // cid appears twice, as a path segment and as the body field, so cid "5" posts {cid=5} to
        // getUrl() + "/family/childs/5/delete".
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/family/childs/" + cid + "/delete", params, new HttpRequestBack() {
            @Override
            public void back(String result) {
                Log.d(TAG, result);
                Message msg = Message.obtain();
                msg.obj = result;
                msg.what = CHILDS_DEL;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 获取孩子信息数据
     *
     * @param cid     孩子id
     * @param handler
     */
    public synchronized void getChildInfo(String cid, final Handler handler) {
        // The child id forms the last path segment of a GET with no body.
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/family/childs/" + cid, new HttpRequestBack() {
            @Override
            public void back(String result) {
                Log.d(TAG, result);
                Message msg = Message.obtain();
                msg.obj = result;
                msg.what = CHILDS_INFO;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 获取所有孩子信息
     *
     * @param handler
     */
    public synchronized void getAllChilds(final Handler handler) {

        // GET of the child collection with no filter; the reply is tagged CHILDS_ALL.
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/family/childs", new HttpRequestBack() {
            @Override
            public void back(String result) {
                Log.d(TAG, result);
                Message msg = Message.obtain();
                msg.obj = result;
                msg.what = CHILDS_ALL;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * CHILDS_ADD孩子初始添加
     *
     * @param params
     * @param handler
     */
    public synchronized void addBabyInfo(Map<String, Object> params, final Handler handler) {

        // The caller-built map is posted unchanged, so it must already hold every field the add
        // needs.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/family/childs/add", params, new HttpRequestBack() {
            @Override
            public void back(String result) {
                Log.d(TAG, result);
                Message msg = Message.obtain();
                msg.obj = result;
                msg.what = CHILDS_ADD;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 修改孩子信息
     *
     * @param cid     子女信息id
     * @param params
     * @param handler
     */
    public synchronized void updataUserInfo(String cid, Map<String, Object> params, final Handler handler) {

        // The child id goes into the path, while the caller's map is sent unchanged as the body.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/family/childs/" + cid + "/modify", params, new HttpRequestBack() {
            @Override
            public void back(String result) {
                Log.d(TAG, result);
                Message msg = Message.obtain();
                msg.obj = result;
                msg.what = CHILDS_MODIFY;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * FAMILY_LOCATION 当前宝宝定位
     *
     * @param handler
     */
    public synchronized void getFamilyLocation(String userId, String familyId, final Handler handler) {


        // familyId comes before userId in the path, so familyId "3" and userId "9" request
        // getUrl() + "/family/3/getPosition/9".
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/family/" + familyId + "/getPosition/" + userId, new HttpRequestBack() {
            @Override
            public void back(String result) {
                Log.d(TAG, result);
                Message msg = Message.obtain();
                msg.obj = result;
                msg.what = FAMILY_LOCATION;
                handler.sendMessage(msg);
            }
        });

    }

    /**
     * FAMILY_MEMBERS_LOCATION 家庭成员定位信息
     *
     * @param handler
     */
    public synchronized void getMembersLocation(String userId, String longitude, String latitude, final Handler handler) {

        Map<String, Object> params = new HashMap<>();
        // The coordinates arrive as strings and go into the body untouched together with userId;
        // the URL is the concatenation "/family/members/getDistance".
        params.put("userId", userId);
        params.put("longitude", longitude);
        params.put("latitude", latitude);

        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/family/members" + "/getDistance", params, new HttpRequestBack() {
            @Override
            public void back(String result) {
                Log.d(TAG, result);
                Message msg = Message.obtain();
                msg.obj = result;
                msg.what = FAMILY_MEMBERS_LOCATION;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 文件上传
     *
     * @param photos  图片地址路径
     * @param handler
     */
    public synchronized void upPhoto(List<String> photos, final Handler handler) {


        List<String> newPhotos = new ArrayList<>();
        for (String url : photos) {
            if (!url.contains("http://") && !url.contains("https://")) {
                newPhotos.add(url);
            }
        }

        // One Message is obtained before the branch and is final, so the early return and the
        // anonymous callback both send this same instance.
        final Message msg = Message.obtain();

        // When nothing local remains, FILEUPLOAD is sent at once with obj left null and no request
        // is made; callers must handle a null obj.
        if (Utils.isNullOrEmpty(newPhotos)) {
            msg.what = FILEUPLOAD;
            handler.sendMessage(msg);
            return;
        }

        // Only the filtered list is uploaded, through upMorePost rather than the single-request
        // helpers used elsewhere.
        HttpClient.getInstance().upMorePost(newPhotos, new HttpRequestBack() {
            @Override
            public void back(String result) {
                Log.d(TAG, result);
                msg.obj = result;
                msg.what = FILEUPLOAD;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 获取附近的人
     *
     * @param userId
     * @param handler
     */
    public synchronized void getBynearUsers(String userId, final Handler handler) {

        // userId is embedded in the path between "/nearbyusers/head/" and "/detail".
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/nearbyusers/head/" + userId + "/detail", new HttpRequestBack() {
            @Override
            public void back(String result) {
                Log.d(TAG, result);
                Message msg = new Message();
                msg.obj = result;
                msg.what = NEARBYUSERS;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * CHILDS_CLASS_ID 获取该宝宝任教老师
     *
     * @param preclassId 宝宝的预分班id
     * @param handler    handler
     */
    public synchronized void getClassId(String preclassId, final Handler handler) {

        // preclassId is embedded in the path; the reply is tagged CHILDS_CLASS_ID.
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/preclass/" + preclassId + "/getclass", new HttpRequestBack() {
            @Override
            public void back(String result) {
                Log.d(TAG, result);
                Message msg = Message.obtain();
                msg.obj = result;
                msg.what = CHILDS_CLASS_ID;
                handler.sendMessage(msg);
            }
        });

    }

    /**
     * 获取新班级编号
     */
    public synchronized void getClassNewId(String preclassId, final Handler handler) {

        // Uses the same path prefix as getClassId but ends in "/getNewClass", and the reply is
        // tagged CHILDS_NEWCLASS_ID.
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/preclass/" + preclassId + "/getNewClass", new HttpRequestBack() {
            @Override
            public void back(String result) {
                Log.d(TAG, result);
                Message msg = Message.obtain();
                msg.obj = result;
                msg.what = CHILDS_NEWCLASS_ID;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * CHILDS_YIMIAO 获取疫苗信息
     *
     * @param cid     孩子id
     * @param handler handler
     */
    public synchronized void getChildYiMiao(String cid, final Handler handler) {

        Map<String, Object> params = new HashMap<>();
        params.put("cid", cid);

        // As with deleteBabyInfo, cid goes both into the path and into the body field.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/family/allVaccine/" + cid , params, new HttpRequestBack() {
            @Override
            public void back(String result) {
                Log.d(TAG, result);
                Message msg = new Message();
                msg.obj = result;
                msg.what = CHILDS_YIMIAO;
                handler.sendMessage(msg);
            }
        });
    }



    /**
     * FAMILY_MEMBERS_INVITE 发送绑定信息
     *
     * @param userId           用户id
     * @param isLocationChild   是否是定位孩子
     * @param relation 成员关系
     * @param handler handler
     */
    public synchronized void setFamilyMembersInvite(String userId, boolean isLocationChild,int relation, final Handler handler) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        // isLocationChild and relation are autoboxed into Boolean and Integer values in the body
        // rather than converted to strings.
        params.put("isLocationChild", isLocationChild);
        params.put("relation", relation);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/family/new/members/send", params, new HttpRequestBack() {
            @Override
            public void back(String result) {
                Log.d(TAG, result);
                Message msg = new Message();
                msg.obj = result;
                msg.what = FAMILY_MEMBERS_INVITE;
                handler.sendMessage(msg);
            }
        });

    }

    /**
     * FAMILY_MEMBERS_AGREE 成员绑定
     *
     * @param userId           用户id
     * @param isLocationChild   是否是定位孩子
     * @param relation 成员关系
     * @param groupId 邀请码
     * @param handler handler
     */
    public synchronized void setFamilyMembersAgree(String userId, boolean isLocationChild,int relation,String groupId, final Handler handler) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("isLocationChild", isLocationChild);
        params.put("relation", relation);
        // Sends the same three fields as setFamilyMembersInvite plus groupId, and posts to the
        // "/add" path instead of "/send".
        params.put("groupId", groupId);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/family/new/members/add", params, new HttpRequestBack() {
            @Override
            public void back(String result) {
                Log.d(TAG, result);
                Message msg = new Message();
                msg.obj = result;
                msg.what = FAMILY_MEMBERS_AGREE;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * FAMILY_ALL 获取所有成员
     *
     * @param handler
     */
    public synchronized void getFamilyAll(final Handler handler) {

        // A GET of the member list with no parameters; the reply is tagged FAMILY_ALL.
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/family/members" , new HttpRequestBack() {
            @Override
            public void back(String result) {
                Log.d(TAG, result);
                Message msg = new Message();
                msg.obj = result;
                msg.what = FAMILY_ALL;
                handler.sendMessage(msg);
            }
        });


    }
}
