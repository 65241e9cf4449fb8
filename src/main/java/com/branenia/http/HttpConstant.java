/*
 * Holds the server base addresses and a long list of string keys, most of them field names. The
 * two getters read a saved address from preferences on each call and fall back to a built-in
 * default when none is saved. The SKYNETURL-based page addresses are fixed. Of the keys,
 * HttpClient reads CODE from parsed responses and IS_LOGIN from preferences.
 */
package com.branenia.http;

import com.branenia.utils.SafeSharePreferenceUtils;

public class HttpConstant {
     /**
      * No trailing slash, so paths are appended starting with one: HttpClient builds getUrl() +
      * "/fileupload/add".
      */
     public static final String  BRANENIA_URL = "https://api.service.example:9001/app";
    /** The saved service address (LoadDataService keeps it up to date), else BRANENIA_URL. */
    public static String getUrl() {
        // Read on every call, so an address saved later applies to the next request without a
        // restart; an empty saved value counts as unset.
        String url = SafeSharePreferenceUtils.getString(BRANENIA_URL_SERVICE, "");
        return url.isEmpty() ? BRANENIA_URL : url;
    }
    public static final String BRANENIA_KEY = "YOUR_API_KEY";
    /**
     * Preference name under which the service base address is stored; getUrl reads it.
     */
    public static final String BRANENIA_URL_SERVICE = "branenia_url_service";
    /**
     * Unlike BRANENIA_URL, this one ends in a slash.
     */
    public static final String WRISTMACHINE_URL = "https://printer.service.example:9003/printer/";//打印机
    /**
     * Preference name read by getWristMachineUrl; a saved value replaces WRISTMACHINE_URL
     * entirely, so callers get whatever ending that saved value has.
     */
    public static final String WRISTMACHINE_URL_SERVICE = "wristmachine_url_service";
    /** The saved printer server address, else WRISTMACHINE_URL. */
    public static String getWristMachineUrl() {
        String url = SafeSharePreferenceUtils.getString(WRISTMACHINE_URL_SERVICE, "");
        return url.isEmpty() ? WRISTMACHINE_URL : url;
    }
    /**
     * Has no saved override, unlike the two addresses above; the page addresses below are built
     * from it.
     */
    public static final String SKYNETURL = "http://slb.service.example:8888";

    public static final String TUXIASHUOURL = SKYNETURL + "/tuxiatalk.html";            //图侠说
    public static final String PRINTWRISTBAND_URL = SKYNETURL + "/wrisBand/share.html";//打印手环
    public static final String COUNT = "count";
    public static final String NAME = "name";
    public static final String IS_FIRST = "is_first";
    public static final String TERMINALTYPE = "terminalType";
    public static final String DESC = "desc";
    public static final String URL = "url";
    /**
     * Field that CheckLoginStatus reads from each parsed response and compares with "401" to
     * decide whether to open LogoutActivity.
     */
    public static final String CODE = "code";
    public static final String MESSAGE = "message";
    public static final String DATA = "data";
    public static final String RESIDENT = "resident";
    public static final String ADCODE = "adCode";
    /**
     * Preference flag that CheckLoginStatus reads with a default of false; while it is false, a
     * 401 code is ignored.
     */
    public static final String IS_LOGIN = "is_login";
    /**
     * Same text as the literal key HttpClient saves and reads the session cookie under, so both
     * refer to the same preference.
     */
    public static final String COOKIE = "cookie";//cookie的key值
    /**
     * Header name HttpClient reads from POST responses to refresh that cookie.
     */
    public static final String SET_COOKIE = "Set-Cookie";

    //区
    public static final String DISTRICTNAME = "districtName";
    public static final String DISTRICTCODE = "districtCode";

    //市
    public static final String CITYNAME = "cityName";
    public static final String CITYCODE = "cityCode";

    //省
    public static final String PROVINCENAME = "provinceName";
    public static final String PROVINCECODE = "provinceCode";
    public static final String CITY = "city";
    public static final String DISTRICTS = "districts";
    public static final String VALUE = "value";
    public static final String ISWARRING = "isWarring";
    public static final String UPDATETIMEE = "updateTime";

    //以下是公共的
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String USERNAME = "userName";
    public static final String CONTENT = "content";
    public static final String TITLE = "title";
    public static final String TEXT = "text";
    public static final String INSERTTIME = "insertTime";
    public static final String NICKNAME = "nickName";
    public static final String GENDER = "gender";
    public static final String JOB = "job";
    public static final String USERID = "userId";
    public static final String ROLEID = "roleId";
    public static final String ASSNAME = "assName";

    public static final String HEIGHT = "height";
    public static final String MOBILE = "mobile";
    public static final String DEVICEID = "deviceId";
    public static final String RONGTOKEN = "rongToken";
    public static final String ICON = "icon";
    public static final String BOUNTYS = "bountys";
    public static final String ISCOMMUNITYOWNER = "isCommunityOwner";
    public static final String MERCHANTID = "merchantId";
    public static final String ADDRESS = "address";
    public static final String PUSHID = "pushId";
    public static final String WEIGHT = "weight";
    public static final String PHONE = "phone";
    public static final String HYPERLINK = "hyperlink";
    public static final String COMPANY = "company";
    public static final String ASSICON = "assIcon";
    public static final String ISPRINCIPAL = "isPrincipal ";
    public static final String USERICON = "userIcon";
    public static final String AGE = "age";
    public static final String STATUS = "status";
    public static final String TIME = "time";
    public static final String FEATURE = "feature";
    public static final String JPUSH_ID = "jpush_id";
    public static final String LOCAL_CID = "cid";


    public static final String RECEIVE_NOTIFY = "receive_notify";
    public static final String ISFAMILY = "isFamily";

    //丢失接受信息
    public static final String IMGURL = "imgUrl";
    public static final String IMGURLNEW = "imgUrlNew";
    public static final String IMGURLOLD = "imgUrlOld";
    public static final String IMAGES = "images";

    public static final String TYPE = "type";
    public static final String ISTHUMBSUP = "isThumbsup";
    public static final String FULLIMGURL = "fullImgUrl";
    public static final String REPLY = "replys";
    public static final String REPLYNUM = "replyNum";
    public static final String SHARENUM = "shareNum";
    public static final String THUMBSUPNUM = "thumbsupNum";



    //新闻采集
    public static final String BROWSENUM = "browseNum";
    public static final String ClASSID = "classId";
    public static final String HATENUM = "hateNum";
    public static final String PATH = "path";
    public static final String PRESCHOOLID = "preschoolId";
    public static final String COMMENTNUM = "commentNum";
    public static final String FAMILYGROUPID = "familyGroupId";
    public static final String RESIDENTNAME = "residentName";
    public static final String DUBIOUSNEWSUM = "dubiousNewSum";
    public static final String LOSTNEWSUN = "lostNewSum";
    public static final String RELATIONNAME = "relationName";
    public static final String RELATION = "relation";

    //可疑人
    public static final String MONEY = "money";
    public static final String BALANCE = "balance";
    /**
     * Its value repeats the constant's name, like WARNING_TO_LOST_TRANSFER, unlike the camelCase
     * field keys around it.
     */
    public static final String LOST_MODIFY = "LOST_MODIFY";
    public static final String MYAPPLYITEM = "applyPositon";
    public static final String SUSPICIOUS_REWARD_ID = "suspicious_reward_id";
    public static final String TRADES = "trades";
    public static final String TOTALAMOUNT = "totalAmount";
    public static final String LOGO = "logo";

    //走失人预警
    public static final String WARNING_TO_LOST_TRANSFER = "WARNING_TO_LOST_TRANSFER";

    //store_info
    public static final String STORE_LAT = "store_lat";
    public static final String STORE_LNG = "store_lng";
    public static final String STORE_ADDRESS = "store_address";
    public static final String STORE_MOBILE = "store_mobile";

    //redbag_id
    public static final String REDBAG_ID = "redbag_id";

    //小贴士开关
    public static final String TIPS_SWITCH = "tips_switch";

    //首次进入新版的引导页（小贴士）
    public static final String SHOW_GUIDE = "showGuide";

    //签名参数
    public static final String SIGN = "sign";
    public static final String SIGNATURE = "signature";

    //位置查询标记
    public static final String POSITION_LAST_ID = "position_last_id";

   //商家状态
    public static final String MERCHANTSTATUS = "merchantStatus";
}
