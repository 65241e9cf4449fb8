/*
 * Hosts a BridgeWebView whose page is chosen by the intent's "tag" extra, and answers the page's
 * bridge calls by opening other screens. onCreate first sends three network requests, then reads
 * the intent, configures the WebView, and calls initView to load a page and register the bridge
 * handlers. The replies come back later through the handler, and they fill fields (school id,
 * merchant status and details, association icon) that the campusHandler and lovePostHandler bridge
 * calls read afterwards. A page file upload is kept as a pending ValueCallback. A picker dialog
 * answers it, then onActivityResult or PicCancleClick. A QR scan result is pushed back to the
 * page.
 */
package com.branenia.amendui;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalmetix.utils.CommonUtils;
import com.fastjson.MyJSON;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.imageselector.ImagesSelectorActivity;
import com.imageselector.utilities.FileUtils;
import com.branenia.R;
import com.branenia.activity.FollowLostInfoActivity;
import com.branenia.activity.NueseryManagerActivity;
import com.branenia.activity.NurserySchoolDetailActivity;
import com.branenia.activity.StoreAuthenActivity;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTNuserySchoolNetManager;
import com.branenia.net.XSTSheQunNetManager;
import com.branenia.net.XSTStoreNetManager;
import com.branenia.utils.ActionSheetDialog;
import com.branenia.utils.LogUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.SharePopupWindow;
import com.zxing.app.CaptureActivity;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements SkywebPicDialog because showPhotoDialog passes this activity to setCancelable, and
 * cancelling the picture dialog then calls PicCancleClick.
 */
public class SkyWebActivity extends BaseActivity implements ActionSheetDialog.SkywebPicDialog {
    /**
     * These four fields are filled by ButterKnife.bind in onCreate and set back to null when the
     * bindings are unbound.
     */
    @BindView(R.id.skyweb_back)
    ImageView skywebBack;
    @BindView(R.id.skyweb_title)
    TextView skywebTitle;
    @BindView(R.id.skyweb_share)
    ImageView skywebShare;
    @BindView(R.id.skyweb)
    BridgeWebView skyweb;

    private String TAG = "SkyWebActivity";
    /**
     * Used only by the fallback branch of initView, which appends the "name" extra to it.
     */
    private String baseUrl = "http://web.example:8888/introduce.html?introduceName=";
    //爱心驿站等级标准来源tag为4
    private String levelHandler = "http://web.example:8888/static/levelLovePost.html";
    //爱心驿站权益及其责任来源tag为5
    private String lovePostAuthAgree = "http://web.example:8888/static/lovePostAuthAgree.html";
    //失孤家庭扫码走这条路线tag为6
    private String lostFamilyAuth = "http://web.example:8888/lostFamily.html";
    //失孤家庭扫描二维码之后的路线7--失孤用户的权利和责任
    private String lostFamilyAuthAgree = "http://web.example:8888/static/lostFamilyAuthAgree.html";
    //儿童安全港来源tag为8
    private String childHomeUrl = "http://web.example:8888/attestationStore.html?introduceName=safeHarbor";
    //精准定位来源tag为9
    private String locationUrl = "http://web.example:8888/attestationStore.html?introduceName=location";

    /**
     * Stays -1 when the intent carries no "tag". Values 0 to 9 pick a page in initView, and 8 and
     * 9 also change link handling in shouldOverrideUrlLoading.
     */
    private int tag = -1;
    private String param;
    private String title;
    private String icon;

    /**
     * Set from the app-list reply and passed on as a Serializable extra when lovePostHandler opens
     * AmenShenheActivity.
     */
    private Map<String, Object> merchantData;

    private String merchantId;//开店 参数
    private String merchantName;//开店 参数
    private String legalPerson;//开店 参数
    private String address;//开店 参数
    private String district;//开店 参数
    private String districtDesc;//开店 参数
    private String lat;//开店 参数
    private String lng;//开店 参数
    private String assIcon;//开店 参数
    /**
     * Set from the app-list reply. It stays null until that reply arrives, and lovePostHandler
     * then takes its last branch.
     */
    private String statusMtmerchant;//记录商户状态
    private String schoolId;//幼园Id
    private String associationId;//社团Id
    private String assId;
    private SharePopupWindow sharePopupWindow;

    //拍照返回code
    private final int CAMERA_REQUEST_CODE = 0x0694;
    private String lostChildId;//走失儿童Id
    private String lostFamilyAuthId;//失孤家庭认证返回Id
    /**
     * Overwritten from the intent only for tag 6, and sent to the page as the string "flag".
     */
    private int lostFlag = 1;
    private String uid;//扫描二维码之后得到的参数
    /**
     * Second piece of the scanned QR contents. showLostFamily passes it as "lostId", and it is
     * null if nothing was scanned in this instance.
     */
    private String dubiousId;


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every reply, whatever its type, first closes the progress dialog that the "loading"
            // bridge call or tag 2 may have opened.
            DialogProgressHelper.getInstance(BaseActivity.getContext()).dismissProgressDialog();
            String fromXSTAL = String.valueOf(msg.obj);
            if (TextUtils.isEmpty(fromXSTAL)) return;
            // The reply body is parsed as a JSON object. Empty text or an empty map ends handling
            // before msg.what is looked at.
            Map<String, Object> map = MyJSON.parseObject(fromXSTAL);
            if (Utils.isNullOrEmpty(map)) return;
            //处理接管回调逻辑
            int key = msg.what;
            // msg.what tells which of the requests this reply answers.
            switch (key) {
                case XSTSheQunNetManager.SHEQUN_HOMEPAGE://社团主页信息
                    LogUtils.d(TAG, "====SHEQUN_HOMEPAGE==" + fromXSTAL);
                    if (Utils.isNullOrEmpty(map)) return;
                    Map<String, Object> mapData = (Map<String, Object>) map.get("data");
                    if (Utils.isNullOrEmpty(mapData)) return;
                    // Kept so lovePostHandler can forward it as the "assIcon" extra.
                    assIcon = (String) mapData.get("assIcon");
                    break;
                case 8213://商户信息
                    LogUtils.d(TAG, "====MERCHANT_INFO==" + fromXSTAL);
                    // The fields are copied only when "code" is the string "200". Any other reply
                    // leaves the previous values in place.
                    if (map.containsKey("code") && ((String) map.get("code")).equals("200")) {
                        Map<String, Object> merchantMap = (Map<String, Object>) map.get("data");
                        legalPerson = (String) merchantMap.get("legalPerson");
                        address = (String) merchantMap.get("address");
                        district = (String) merchantMap.get("district");
                        districtDesc = (String) merchantMap.get("districtDesc");
                        lat = (String) merchantMap.get("lat");
                        lng = (String) merchantMap.get("lng");
                        merchantName = (String) merchantMap.get("name");
                        merchantId = (String) merchantMap.get("merchantId");
                        LogUtils.d(TAG, "====MERCHANT_INFO===map==" + address + "\n" + district);
                    }
                    break;
                case XSTSheQunNetManager.MY_APP_LIST://我的应用列表
                    LogUtils.d(TAG, "--MY_APP_LIST-===" + fromXSTAL);
                    String code = (String) map.get("code");
                    if (!TextUtils.isEmpty(code) && code.equals("200")) {
                        merchantData = (Map<String, Object>) map.get("data");
                        if (!Utils.isNullOrEmpty(merchantData)) {
                            // For each association whose assType is "2", a page request is sent.
                            // Its reply arrives as SHEQUN_HOMEPAGE and sets assIcon. With several
                            // matches, associationId ends up holding the last one.
                            List<Map<String, Object>> associationList = (List<Map<String, Object>>) merchantData.get("associationList");
                            Map<String, Object> merchantMap = (Map<String, Object>) merchantData.get("mtmerchant");
                            if (!Utils.isNullOrEmpty(merchantMap)) {
                                statusMtmerchant = (String) merchantMap .get("status");
                                // The status is recorded even when the list is missing, and only
                                // the association loop is skipped.
                                if (associationList == null) return;
                                for (Map<String, Object> m : associationList) {

                                    if (((String)m.get("assType")).equals("2")) {

                                        associationId = (String) m.get("assId");
                                        if (!TextUtils.isEmpty(associationId)) {
                                            XSTSheQunNetManager.getInstance().getAssociationPage(SafeSharePreferenceUtils.getString("userId",""),associationId,"",handler);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                case XSTNuserySchoolNetManager.SCHOOL_MY://我的幼园列表
                    List<Map<String, String>> presschoolArr = (List<Map<String, String>>) map.get("data");
                    if (Utils.isNullOrEmpty(presschoolArr)) return;
                    // The first school with status "10" wins, and the return skips the rest. With
                    // no such school, schoolId stays null and campusHandler opens
                    // NueseryManagerActivity.
                    for (int i = 0; i < presschoolArr.size(); i++) {
                        Map<String, String> mapSchool = presschoolArr.get(i);
                        if (mapSchool.get("status").equals("10")) {
                            //判断如果是已认证,舍去其他
                            schoolId = mapSchool.get("preschoolId");
                            return;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @SuppressLint({"SetJavaScriptEnabled", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skyweb);
        ButterKnife.bind(this);
        // These requests are sent before the intent is read. Their replies are handled only after
        // onCreate returns, so for tag 2 initView sends the page the intent values, even though
        // the merchant reply later overwrites the same fields.
        XSTSheQunNetManager.getInstance().myAppList(new HashMap<>(), handler);
        //接口请求完善信息
        XSTNuserySchoolNetManager.getInstance().getSchoolMy(handler);
        //--请求商户信息
        XSTStoreNetManager.getInstance().getMerchantInfo(SafeSharePreferenceUtils.getString("userId", ""), handler);

        // -1 is the default when the extra is absent, which leads initView to its fallback branch.
        tag = getIntent().getIntExtra("tag", -1);
        if (tag == 2) {//接收
            assId = getIntent().getStringExtra("assId");
            districtDesc = getIntent().getStringExtra("districtDesc");
            district = getIntent().getStringExtra("district");
            address = getIntent().getStringExtra("address");
            lat = getIntent().getStringExtra("lat");
            lng = getIntent().getStringExtra("lng");
            legalPerson = getIntent().getStringExtra("legalPerson");
            merchantId = getIntent().getStringExtra("merchantId");
            merchantName = getIntent().getStringExtra("merchantName");
            assIcon = getIntent().getStringExtra("assIcon");
        } else if (tag == 6) {
            lostChildId = getIntent().getStringExtra("lostChildId");
            lostFamilyAuthId = getIntent().getStringExtra("lostFamilyAuthId");
            lostFlag = getIntent().getIntExtra("lostFlag", 1);
        }
        // Read for every tag. "name" feeds the tag 1 URL, the fallback URL and the share popup,
        // and "title" becomes the header text.
        param = getIntent().getStringExtra("name");
        title = getIntent().getStringExtra("title");
        icon = getIntent().getStringExtra("icon");

        //    隐藏跳转分享按钮
        skywebShare.setVisibility(View.GONE);
        // The DefaultHandler receives page messages that name no registered handler.
        skyweb.setDefaultHandler(new DefaultHandler());

        WebSettings settings = skyweb.getSettings();
        // 允许网络图像
        settings.setBlockNetworkLoads(false);
        // 打开本地缓存提供JS调用,至关重要
        settings.setDomStorageEnabled(true);

        settings.setBlockNetworkImage(false);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置图片自动跟随网络环境加载
        settings.setLoadsImagesAutomatically(true);

        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        // Each override calls super first, so the bridge client's own page and URL processing
        // still runs.
        skyweb.setWebViewClient(new BridgeWebViewClient(skyweb) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtils.d(TAG, "=====onPageFinished=======" + url);
                // Closes the dialog that tag 2 opens before loading, once the page is done.
                DialogProgressHelper.getInstance(SkyWebActivity.this).dismissProgressDialog();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.d(TAG, "=====shouldOverrideUrlLoading=======" + url);
                // For tags 8 and 9 every navigation is taken over and true is returned, so the
                // WebView itself never follows it. A non-tel link opens a new instance with no
                // tag, which loads the fallback URL with name safeHarbor or location.
                if (tag == 8 || tag == 9) {
                    if (url.startsWith("tel")) {
                        // Takes the text after the first colon. For example, "tel:12345" splits
                        // into "tel" and "12345", and the dialer opens with "tel:12345".
                        String[] split = url.split(":");
                        String s = split[1];
                        LogUtils.d(TAG, "=====shouldOverrideUrlLoading=======" + s);
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + s));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(SkyWebActivity.this, SkyWebActivity.class);
                        if (tag == 8) {
                            intent.putExtra("title", "什么是儿童安全港");
                            intent.putExtra("name", "safeHarbor");
                        } else {
                            intent.putExtra("title", "什么是精准定位");
                            intent.putExtra("name", "location");
                        }
                        startActivity(intent);
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                LogUtils.d(TAG, "=====shouldOverrideUrlLoading=======" + error.toString());
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtils.d(TAG, "=====onReceivedError=======" + description);
            }
        });
        // The three openFileChooser overloads are not overrides. Older WebViews find them by name,
        // and all of them end in the two-argument version, which stores the single-Uri callback.
        // Newer ones call onShowFileChooser.
        skyweb.setWebChromeClient(new WebChromeClient(){

            // For Android < 3.0
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                openFileChooser(valueCallback, "");
            }

            // For Android  >= 3.0
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                mUploadMessage = valueCallback;

                //从图库选择添加选择框
                showPhotoDialog();
            }

            //For Android  >= 4.1.1
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                openFileChooser(valueCallback, acceptType);
            }

            // For Android >= 5.0
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // A callback still waiting from an earlier request is answered with null before it
                // is replaced, so no chooser request is left open.
                if (mUploadMsgAboveL != null) {
                    mUploadMsgAboveL.onReceiveValue(null);
                }
                mUploadMsgAboveL = filePathCallback;

                //从图库选择添加选择框
                showPhotoDialog();
                // Returning true tells the WebView that this activity will answer filePathCallback
                // later.
                return true;
            }
        });

        // Runs after the settings and both clients are in place, so the first load already uses
        // them.
        initView();

    }

    /**
     * The file the camera app writes into. It is read back when the CAMERA_REQUEST_CODE result
     * arrives.
     */
    private File mTempImageFile;
    /**
     * Pending upload answers, one per WebView API style. Each is set to null once it has been
     * answered.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMsgAboveL;
    //根据不同接入方选择不同图库
    private void showPhotoDialog() {
        // Offers camera or gallery. Cancelling the sheet calls PicCancleClick, because this
        // activity is passed as the cancel listener.
        new ActionSheetDialog(this).builder()
                .setTitle("选择图片来源")
                .setCancelable(true,this)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {

                                Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // resolveActivity returns null when no app can take a picture, and
                                // then a toast is shown instead.
                                if (takeIntent.resolveActivity(getPackageManager()) != null) {
                                    try {
                                        // If the temp file cannot be created, it is set to null,
                                        // and the branch below shows an error toast.
                                        mTempImageFile = FileUtils.createTmpFile(SkyWebActivity.this);
                                    } catch (IOException e) {
                                        mTempImageFile = null;
                                    }
                                    if (mTempImageFile != null && mTempImageFile.exists()) {
                                        // From Android N a file URI in an intent is refused, so a
                                        // FileProvider content URI with a write grant is passed
                                        // instead. The authority string has to match the provider
                                        // declared in the manifest.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            takeIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                            Uri uri = FileProvider.getUriForFile(SkyWebActivity.this, "com.branenia.fileprovider", mTempImageFile);
                                            takeIntent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
                                        } else {
                                            takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempImageFile));
                                        }
                                        startActivityForResult(takeIntent, CAMERA_REQUEST_CODE);
                                    } else {
                                        Toast.makeText(SkyWebActivity.this, R.string.camera_temp_file_error, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(SkyWebActivity.this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                .addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent intent = new Intent(SkyWebActivity.this, ImagesSelectorActivity.class);
                                // 最大图片选择数量
                                intent.putExtra("selector_max_image_number",1);
                                // 设置是否展示照相机
                                intent.putExtra("selector_show_camera", false);
                                // The selector is limited to one image with no camera tile, and
                                // its result comes back under REQUEST_CODE with the paths in
                                // "selector_results".
                                startActivityForResult(intent, REQUEST_CODE);
                            }
                        }).show();
    }

    /** The value part of the stored cookie ("SID=abc" gives "abc"); empty while none is stored. */
    private static String session() {
        // Splits on every "=", so "SID=a=b" returns "a", and a cookie with no "=" gives an empty
        // string.
        String[] cookieParts = SafeSharePreferenceUtils.getString("cookie", "").split("=");
        return cookieParts.length > 1 ? cookieParts[1] : "";
    }

    //加载网页
    private void initView() {
        skywebTitle.setText(title);
        // Picks the page by tag. Tags 2 and 6 also send values to the page through a bridge call
        // straight after the load.
        if (tag == 0) {
            //爱心驿站进入网页tag为0
            skyweb.loadUrl("http://web.example:8888/attestationLost.html");
        } else if (tag == 1) {
            //进入网页为天网链接tag为1
            skyweb.loadUrl("http://web.example:8888/fetch.html?assid=" + param + "&session=" + session());
        } else if (tag == 2) {
            // The dialog stays open until onPageFinished or a network reply closes it.
            DialogProgressHelper.getInstance(this).showProgressDialog(SkyWebActivity.this);
            skyweb.loadUrl("http://web.example:8888/lovePostForm.html");
            //给web页传参数
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("assId", assId);
            paramMap.put("districtDesc", districtDesc);
            paramMap.put("district", district);
            paramMap.put("address", address);
            paramMap.put("lat", lat);
            paramMap.put("lng", lng);
            paramMap.put("legalPerson", legalPerson);
            paramMap.put("merchantName", merchantName);
            paramMap.put("merchantId", merchantId);
            // The session part of the stored cookie, or an empty string when none is stored.
            paramMap.put("Session", session());
            paramMap.put("uID", SafeSharePreferenceUtils.getString("userId", ""));
            paramMap.put("assIcon", assIcon);
            // 只记录参数名，不把会话写入日志
            LogUtils.d(TAG, "====toJSONString(map)===" + paramMap.keySet());
            // The JSON of paramMap goes to the page's "lovePost" handler, and the page's reply is
            // only logged.
            skyweb.callHandler("lovePost", MyJSON.toJSONString(paramMap), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    LogUtils.d(TAG, "====lovePost===" + data);
                }
            });
        } else if (tag == 4) {
            skyweb.loadUrl(levelHandler);
        } else if (tag == 5) {
            skyweb.loadUrl(lovePostAuthAgree);
        } else if (tag == 6) {
            skyweb.loadUrl(lostFamilyAuth);
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("mobile", SafeSharePreferenceUtils.getString("mobile", ""));
            paramMap.put("lost_id", lostChildId);
            paramMap.put("Session", session());
            paramMap.put("user_id", SafeSharePreferenceUtils.getString("userId", ""));
            // The int is sent as text, so the default becomes "1".
            paramMap.put("flag", lostFlag + "");
            // An absent id is sent as an empty string, so the key is always present in the
            // payload.
            if (TextUtils.isEmpty(lostFamilyAuthId)) {
                paramMap.put("lostFamilyAuthId", "");
            } else {
                paramMap.put("lostFamilyAuthId", lostFamilyAuthId);
            }
            // 只记录参数名，不把会话和手机号写入日志
            LogUtils.d(TAG, "====uploadLostfamilyInfo===" + paramMap.keySet());
            // Sends the lost-child details to the page's "uploadLostfamilyInfo" handler. The reply
            // is only logged.
            skyweb.callHandler("uploadLostfamilyInfo", MyJSON.toJSONString(paramMap), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    LogUtils.d(TAG, "====uploadLostfamilyInfo===" + data);
                }
            });
        } else if (tag == 7) {
            skyweb.loadUrl(lostFamilyAuthAgree);
        } else if (tag == 8) {
            skyweb.loadUrl(childHomeUrl);
        }else if(tag==9){
            skyweb.loadUrl(locationUrl);
        } else {
            // Covers -1, 3 and any other tag. For example, name "location" is appended after
            // introduceName=. Without the extra, Java string concatenation appends the text
            // "null".
            skyweb.loadUrl(baseUrl + param);
        }
        //在加载页面之后进行JS注入
        loveHotelMethod();
    }

    /**
     * Registers the same set of handlers for every tag. Most of them open another screen or a new
     * instance of this activity with a different tag.
     */
    private void loveHotelMethod() {
        //跳转正在加载页面
        skyweb.registerHandler("loading", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.d(TAG, "====loading===" + data);
                // Opens the progress dialog. The next network reply or onPageFinished closes it.
                DialogProgressHelper.getInstance(SkyWebActivity.this).showProgressDialog(SkyWebActivity.this);
            }
        });
        //提交爱心驿站申请之后返回
        skyweb.registerHandler("exitlovepost", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.d(TAG, "====exitlovepost===" + data);
                ToastUtil.show(getApplicationContext(), "提交成功");
                finish();
            }
        });
        //需要扫描二维码--需要调用相机.
        skyweb.registerHandler("scanData", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.d(TAG, "====scanData===" + data);
                // The scan result comes back to onActivityResult under
                // IntentIntegrator.REQUEST_CODE and is parsed there. The two extras are passed on
                // to the capture screen.
                IntentIntegrator integrator = new IntentIntegrator(SkyWebActivity.this);
                integrator.setCaptureActivity(CaptureActivity.class);//关联自定义扫描界面
                integrator.setOrientationLocked(false);
                integrator.setBeepEnabled(false);
                integrator.addExtra("type", 2);
                integrator.addExtra("isLoveHotel", true);
                integrator.initiateScan();
            }
        });
        //点击爱心驿站等级标准
        skyweb.registerHandler("levelHandler", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // A new instance with tag 4 loads levelHandler. Tags 5 and 7 below work the same
                // way for their own pages.
                Intent intent = new Intent(SkyWebActivity.this, SkyWebActivity.class);
                intent.putExtra("tag", 4);
                intent.putExtra("title", "爱心驿站等级");
                startActivity(intent);
            }
        });
        //加载爱心驿站的权益和责任页面
        skyweb.registerHandler("lovePostAuthAgree", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Intent intent = new Intent(SkyWebActivity.this, SkyWebActivity.class);
                intent.putExtra("tag", 5);
                intent.putExtra("title", "爱心驿站协议");
                startActivity(intent);
            }
        });
        //加载失孤家庭认证协议
        skyweb.registerHandler("lostFamilyAuthAgree", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Intent intent = new Intent(SkyWebActivity.this, SkyWebActivity.class);
                intent.putExtra("tag", 7);
                intent.putExtra("title", "失孤家庭认证协议");
                startActivity(intent);
            }
        });
        //查看疑似失孤家庭的详情页面
        skyweb.registerHandler("showLostFamily", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Intent intent = new Intent(SkyWebActivity.this, FollowLostInfoActivity.class);
                //将疑似失孤家庭的ID传递进去
                intent.putExtra("lostId", dubiousId);
                startActivity(intent);
            }
        });

        //进入儿童安全港
        skyweb.registerHandler("safeHarborHandler", (data, function) -> {
            // Calls that follow another within the fast-click window are dropped, so a double tap
            // does not open two screens. The handlers above have no such check.
            if (Utils.isFastDoubleClick()) return;
            LogUtils.d(TAG, "====safeHarborHandler===" + data);
            Intent intent = new Intent(SkyWebActivity.this, SkyWebActivity.class);
            intent.putExtra("tag", 8);
            intent.putExtra("title", "儿童安全港");
            startActivity(intent);
        });
        //有园跳转到园所页面，没有跳转到创建园所页
        skyweb.registerHandler("campusHandler", (data, function) -> {
            if (Utils.isFastDoubleClick()) return;
            LogUtils.d(TAG, "====campusHandler===" + data);
            // Depends on the school reply. Before it arrives, schoolId is empty and the
            // create-school screen opens.
            if (TextUtils.isEmpty(schoolId)) {
                startActivity(new Intent(SkyWebActivity.this, NueseryManagerActivity.class));
            } else {
                Intent intent = new Intent(SkyWebActivity.this, NurserySchoolDetailActivity.class);
                intent.putExtra("preschoolId", schoolId);
                intent.putExtra("tag", 3);
                startActivity(intent);
            }
        });
        //正在审核，跳转商户信息界面审核中界面

        //有商户，跳转域内营业状态界面

        //没有商户，跳转域内入住界面
        skyweb.registerHandler("lovePostHandler", (data, function) -> {
            if (Utils.isFastDoubleClick()) return;
            LogUtils.d(TAG, "====lovePostHandler===" + data);
            //商户是否需要认证如果商户已经认证过,则不需要认证;有可能是审核成功,也有可能是审核失败
            if ("10".equals(statusMtmerchant)) {
                //审核中
                Intent orderIntent = new Intent(SkyWebActivity.this, AmenShenheActivity.class);
                orderIntent.putExtra("tag", 0);
                orderIntent.putExtra("title", "我的商户");
                orderIntent.putExtra("whichFragment", 1);
                // The cast selects the Serializable overload of putExtra for the map.
                orderIntent.putExtra("merchantData", (Serializable) merchantData);
                startActivity(orderIntent);
            } else if ("20".equals(statusMtmerchant)) {
                //商户已经认证,直接开店
                Intent intent = new Intent(SkyWebActivity.this, SkyWebActivity.class);
                intent.putExtra("tag", 2);
                intent.putExtra("assId", associationId);
                intent.putExtra("districtDesc", districtDesc);
                intent.putExtra("district", district);
                intent.putExtra("address", address);
                intent.putExtra("legalPerson", legalPerson);
                intent.putExtra("lat", lat);
                intent.putExtra("lng", lng);
                intent.putExtra("title", "爱心驿站");
                intent.putExtra("merchantId", merchantId);
                intent.putExtra("merchantName", merchantName);
                intent.putExtra("assIcon", assIcon);
                startActivity(intent);
            } else if ("30".equals(statusMtmerchant)) {
                //审核失败,跳转审核页面
                Intent orderIntent = new Intent(SkyWebActivity.this, AmenShenheActivity.class);
                orderIntent.putExtra("tag", 1);
                orderIntent.putExtra("title", "我的商户");
                orderIntent.putExtra("whichFragment", 1);
                orderIntent.putExtra("merchantData", (Serializable) merchantData);
                startActivity(orderIntent);
            } else {
                startActivity(new Intent(SkyWebActivity.this, StoreAuthenActivity.class));
            }
        });
    }

    @OnClick({R.id.skyweb_back, R.id.skyweb_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.skyweb_back:
                // When the keyboard seems to be showing, CommonUtils.showSoftInput is called with
                // the back view before the activity finishes.
                if (isSoftShowing()) {
                    CommonUtils.showSoftInput(this, skywebBack);
                }
                finish();
                break;
            case R.id.skyweb_share:
                // The share button is set GONE in onCreate, so this branch runs only after it has
                // been made visible again.
                sharePopupWindow = new SharePopupWindow(this, "skynet", param, icon, true, null);
                sharePopupWindow.setTitle(title);
                sharePopupWindow.setContent(title);
                sharePopupWindow.showAtLocation(skywebShare, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }

    /**
     * Treats the keyboard as open when the visible bottom is above two-thirds of the window
     * height. For example, with a height of 1920, 1920*2/3 = 1280, so a bottom of 1000 gives true
     * and a bottom of 1920 gives false.
     */
    private boolean isSoftShowing() {
        //获取当屏幕内容的高度
        int screenHeight = getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return screenHeight * 2 / 3 > rect.bottom;
    }

    /**
     * Request code for the gallery selector. The camera and the scanner have their own codes.
     */
    private static final int REQUEST_CODE = 123;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 上传图片的回调处理
        if (resultCode != RESULT_OK) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                if (mUploadMsgAboveL == null) {
                    return;
                }
                mUploadMsgAboveL.onReceiveValue(null);
                mUploadMsgAboveL = null;
            }else {
                if (mUploadMessage == null) {
                    return;
                }
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE:
                // Only the first selected path is used. It is turned into a MediaStore content URI
                // by file name.
                List<String> mPhotoList = data.getStringArrayListExtra("selector_results");
                if (!Utils.isNullOrEmpty(mPhotoList)) {
                    LogUtils.d(TAG, "=====mPhotoList===" + mPhotoList.get(0));

                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        Uri[] results = new Uri[1];
                        // When no MediaStore row matches the file name, the page receives an array
                        // holding one null.
                        results[0] = getMediaUriFromPath(mPhotoList.get(0));
                        mUploadMsgAboveL.onReceiveValue(results);
                        mUploadMsgAboveL = null;

                    }else {
                        mUploadMessage.onReceiveValue(getMediaUriFromPath(mPhotoList.get(0)));
                        mUploadMessage = null;
                    }
                }
                break;
            case IntentIntegrator.REQUEST_CODE://扫描失孤家庭的二维码
                IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                if (scanResult != null) {
                    LogUtils.d(TAG, "====scanResult===" + scanResult.toString());
                    String contents = scanResult.getContents();
                    if (!TextUtils.isEmpty(contents)) {
                        // For example, "k=A&B&C" splits on "=" into "k" and "A&B&C", then on "&"
                        // into A, B and C. A goes to the page as lostFamilyId, B becomes dubiousId
                        // and C becomes uid. Text after a second "=" is ignored.
                        String[] split = contents.split("=");
                        LogUtils.d(TAG, "====scanResult=cotent==" + split.toString());
                        // Contents with fewer than two "="-pieces or three "&"-pieces are dropped
                        // without telling the page.
                        if (split.length < 2) break;
                        String[] split1 = split[1].split("&");
                        if (split1.length < 3) break;
                        LogUtils.d(TAG, "====contents===" + split1[0] + "\n" + split1[1] + "\n" + split1[2]);
                        dubiousId = split1[1];
                        uid = split1[2];
                        Map<String, Object> parmaMap = new HashMap<>();
                        parmaMap.put("lostFamilyId", split1[0]);
                        String s = MyJSON.toJSONString(parmaMap);
                        giveQrcodeToWeb(s);
                    }
                }
                break;
            case CAMERA_REQUEST_CODE:
                // The page receives the file URI of the temp file itself. The MediaStore lookup
                // above is only logged.
                if (mTempImageFile != null) {
                    LogUtils.d(TAG, "=====mPhotoList222222===" + mTempImageFile.getAbsolutePath());
                    LogUtils.d(TAG, "=====mPhotoList33333333===" + getMediaUriFromPath(mTempImageFile.getAbsolutePath()));
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        Uri[] results = new Uri[1];
                        results[0] = Uri.fromFile(mTempImageFile);
                        mUploadMsgAboveL.onReceiveValue(results);
                        mUploadMsgAboveL = null;
                    }else {
                        mUploadMessage.onReceiveValue(Uri.fromFile(mTempImageFile));
                        mUploadMessage = null;
                    }
                }
                break;
            default:
                break;
        }
    }

    //将扫描的结果返回给失孤家庭扫码页面
    private void giveQrcodeToWeb(String json) {
        skyweb.callHandler("lostFamilyIdScanResult", json, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                LogUtils.d(TAG, "====scanResult===" + data);
            }
        });
    }

    public Uri getMediaUriFromPath(String path) {
        // Matches on the file name alone. For example, "/sdcard/x/a.jpg" is looked up as "a.jpg",
        // and a path with no "/" uses the whole string because lastIndexOf returns -1. If several
        // images share the name, the first returned row is used.
        Uri mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        Cursor cursor = getContentResolver().query(mediaUri,
               null,
                MediaStore.Images.Media.DISPLAY_NAME + "= ?",
                new String[] {path.substring(path.lastIndexOf("/") + 1)}, null);

        Uri uri = null;
        // With no matching row, the method returns null.
        if (cursor.moveToFirst()) {
            uri = ContentUris.withAppendedId(mediaUri,
                    cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
        }

        cursor.close();

        return uri;
    }

    @Override
    public void PicCancleClick() {
        LogUtils.d(TAG, "=====PicCancleClick===");

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            mUploadMsgAboveL.onReceiveValue(null);
            mUploadMsgAboveL = null;
        }else {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView and drops any network replies still queued on the handler, so they
        // are not handled after the views are gone.
        skyweb.destroy();
        handler.removeCallbacksAndMessages(null);
    }
}
