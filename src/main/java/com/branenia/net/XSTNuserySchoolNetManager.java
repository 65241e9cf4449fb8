/*
 * Calls the preschool endpoints: applying for and editing a school, finding schools nearby or by
 * keyword, reading details, merchant status, classes and the ranking page, and listing a user's
 * own schools. A method either forwards a Map built by the caller as the POST body, builds a small
 * body from its arguments, or splices an id into a GET path; only getSchoolMy reads the saved
 * userId. Each reply goes raw to the caller's Handler in a Message tagged with one of the SCHOOL_
 * codes, and every request method is synchronized on the single instance.
 */
package com.branenia.net;

import android.os.Handler;
import android.os.Message;

import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.branenia.utils.LogUtils;
import com.branenia.utils.SafeSharePreferenceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The codes are hexadecimal: SCHOOL_ADD to SCHOOL_MY are 0x3001 to 0x3009 (12289 to 12297), but
 * SCHOOL_GETCLASS is 0x3010, which is 12304 rather than the next value; SCHOOL_BANGDAN_LIST is
 * 0x3211 (12817) and SCHOOL_INFO is 0x4106 (16646).
 */
public class XSTNuserySchoolNetManager {
    private final String TAG = "XSTNuserySchoolNetManager";

    //幼儿园入驻申请
    public static final int SCHOOL_ADD = 0x3001;
    //幼儿园修改
    public static final int SCHOOL_MODIFY = 0x3002;
    //附近幼儿园
    public static final int SCHOOL_AROUND = 0x3003;
    //幼儿园列表
    public static final int SCHOOL_LIST = 0x3004;
    //幼儿园详情
    public static final int SCHOOL_DETAIL = 0x3005;
    //我申请的幼儿园
    public static final int SCHOOL_MYAPPLY = 0x3006;
    //判断幼儿园是否是商家
    public static final int SCHOOL_MERCHANT = 0x3007;
    //中文模糊查询
    public static final int SCHOOL_SEARCH = 0x3008;
    //查询我的所有入驻或创建的幼儿园列表
    public static final int SCHOOL_MY = 0x3009;

    //班级列表
    public static final int SCHOOL_GETCLASS = 0x3010;

    //榜单列表
    public static final int SCHOOL_BANGDAN_LIST = 0x3211;

    //校园头卡编辑
    public static final int SCHOOL_INFO = 0x4106;

    private XSTNuserySchoolNetManager() {
    }

    public static XSTNuserySchoolNetManager mXSTNuserySchoolNetManager = null;

    /**
     * Lazily created with the same double-checked pattern as the other managers.
     */
    public static XSTNuserySchoolNetManager getInstance() {
        if (mXSTNuserySchoolNetManager == null) {
            synchronized (XSTNuserySchoolNetManager.class) {
                if (mXSTNuserySchoolNetManager == null) {
                    mXSTNuserySchoolNetManager = new XSTNuserySchoolNetManager();
                }
            }
        }
        return mXSTNuserySchoolNetManager;
    }

    public synchronized void getSchoolApply(Map<String, Object> param, final Handler handler) {
        // The application form is the caller's map, sent untouched, and the reply comes back as
        // SCHOOL_ADD.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/preschool/addpreschool", param, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = SCHOOL_ADD;
                handler.sendMessage(message);
            }
        });
    }

    public synchronized void setSchoolModify(Map<String, Object> param, final Handler handler) {
        // This method adds nothing to the body, so whatever identifies the school being edited can
        // only come from the caller's map.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/preschool/updpreschool", param, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = SCHOOL_MODIFY;
                handler.sendMessage(message);
            }
        });
    }

    public synchronized void getSchoolByNear(String lat, String lng, final Handler handler) {
        // The coordinates are sent as the strings given, with no parsing or range check.
        Map<String, Object> param = new HashMap<>();
        param.put("lat", lat);
        param.put("lng", lng);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/preschool/around/get", param, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = SCHOOL_AROUND;
                handler.sendMessage(message);
            }
        });
    }

    public synchronized void getSchoolDetail(String id, final Handler handler) {
        // id is concatenated into the path, so "5" gives .../preschool/5/detail; the log text is
        // prefixed with SCHOOL_DETAIL so the line can be picked out.
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/preschool/" + id + "/detail", new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG, "SCHOOL_DETAIL" + obj);
                Message message = new Message();
                message.obj = obj;
                message.what = SCHOOL_DETAIL;
                handler.sendMessage(message);
            }
        });
    }

    public synchronized void myClass(String uid, final Handler handler) {
        // Uses the caller's uid in .../preschool/{uid}/my, not the saved userId, and tags the
        // reply SCHOOL_MYAPPLY.
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/preschool/" + uid + "/my", new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = SCHOOL_MYAPPLY;
                handler.sendMessage(message);
            }
        });
    }

    public synchronized void getMerchant(String schoolId, final Handler handler) {
        // schoolId fills .../preschool/{schoolId}/ismerchant, and the reply is passed through
        // unparsed as SCHOOL_MERCHANT.
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/preschool/" + schoolId + "/ismerchant", new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = SCHOOL_MERCHANT;
                handler.sendMessage(message);
            }
        });
    }

    public synchronized void schoolSearch(String word, int page, int size, final Handler handler) {
        // All three paging inputs come from the caller, unlike getSchoolBangdan, which fixes size
        // at 10; the search text goes under the key keyWords.
        Map<String, Object> param = new HashMap<>();
        param.put("keyWords", word);
        param.put("page", page);
        param.put("size", size);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/preschool/fuzzy/getpage", param, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = SCHOOL_SEARCH;
                handler.sendMessage(message);
            }
        });
    }

    public synchronized void getSchoolMy(final Handler handler) {
        // With no saved userId the path segment is empty, giving .../preschool//inorcreate.
        String uid = SafeSharePreferenceUtils.getString("userId", "");
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/preschool/" + uid + "/inorcreate", new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG, "SCHOOL_MY：" + obj);
                Message message = new Message();
                message.obj = obj;
                message.what = SCHOOL_MY;
                handler.sendMessage(message);
            }
        });
    }

    public synchronized void getSchoolBangdan(String schoolId,int page,final Handler handler) {
        // The body key is preschoolId, filled from schoolId; size is fixed at 10, and page is sent
        // without any check.
        Map<String, Object> param = new HashMap<>();
        param.put("preschoolId", schoolId);
        param.put("page", page);
        param.put("size", 10);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/classreceive/cost/school/page", param, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG, "SCHOOL_BANGDAN_LIST:"+obj);
                Message message = new Message();
                message.obj = obj;
                message.what = SCHOOL_BANGDAN_LIST;
                handler.sendMessage(message);
            }
        });
    }

    public synchronized void getSchoolInfo(String groupId,final Handler handler) {
        // The record is chosen by groupId through .../classcamera/{groupId}/school; the log prefix
        // "16646" is SCHOOL_INFO, 0x4106, written in decimal.
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/classcamera/"+groupId+"/school", new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG, "16646"+obj);
                Message message = new Message();
                message.obj = obj;
                message.what = SCHOOL_INFO;
                handler.sendMessage(message);
            }
        });
    }

    public synchronized void getSchoolClass(String uid,final Handler handler) {
        // uid fills .../preschool/{uid}/class, and the reply is tagged SCHOOL_GETCLASS (0x3010).
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/preschool/" + uid + "/class", new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = SCHOOL_GETCLASS;
                handler.sendMessage(message);
            }
        });
    }
}
