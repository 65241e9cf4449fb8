/*
 * Lets the user register a store by filling a form, picking a map location, a resident area and
 * one licence image, and sending it all to the server. Network replies come back as Messages to
 * one Handler, which branches on msg.what: an upload reply leads on to upUserInfo, 8244 reports
 * the store submission, 3 fills the form from the user's merchant record and 4100 saves a province
 * list to the database. Results from the map picker and the image selector come back through
 * onActivityResult and set address, lat, lon and photoStr. Submission reads that shared state,
 * plus district and imgUrlOld.
 */
package com.branenia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dialog.CommonDialogFactory;
import com.fastjson.MyJSON;
import com.imageselector.ImagesSelectorActivity;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.XSTApplication;
import com.branenia.base.BaseActivity;
import com.branenia.db.DatabaseManager;
import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.branenia.net.XSTStoreNetManager;
import com.branenia.net.XSTSystemNetManager;
import com.branenia.net.XSTUpFileNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.JGUtil;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.SelectLocationPopupWoindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The handler below is an anonymous inner Handler held in a field, which is why this lint check is
 * silenced for the class.
 */
@SuppressLint("HandlerLeak")
public class AiXinGangActivity extends BaseActivity {

    private EditText et_name, et_brandName, et_jyfw, et_fzrxm, et_lxfs;
    private ImageView img_photo, img_delete;
    private LinearLayout layout_photo;
    /**
     * photoStr holds the local path of a newly chosen licence image, and "" when there is none.
     * type is read from the launching Intent.
     */
    private String photoStr = "", type = "";
    private TextView tv_dz, tv_userlocation;
    /**
     * lat and lon stay as the strings received from the map picker, the preferences or the server.
     * They are sent unchanged as "lat" and "lng".
     */
    private String address, district, lat, lon;
    /**
     * Request code for the image selector. The map picker uses the literal 3 instead, and
     * onActivityResult tells the two apart this way.
     */
    private final static int REQUEST_CODE = 123;
    private SelectLocationPopupWoindow selectLocationPopupWoindow;
    /**
     * The previous selection is passed back to the selector as its initial list, so reopening it
     * shows the current choice.
     */
    private ArrayList<String> mResults = new ArrayList<>();
    /**
     * Licence entries loaded from the server in handler case 3. Only the "url" of the first one is
     * displayed, and the delete button clears the list.
     */
    private List<Map<String, Object>> imgUrlOld;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        initView();
        initListener();
        // The province list is fetched only when the local province table is empty. Handler case
        // 4100 later writes any received "provinces" list into the database.
        if (Utils.isNullOrEmpty(DatabaseManager.getInstance(XSTApplication.getInstance().getApplicationContext()).queryProvince()))
            XSTSystemNetManager.getInstance().getChinaInfo(handler);
        // Only type "2" loads the current user's merchant record to prefill the form. Any other
        // value, or none, leaves the form blank.
        type = getIntent().getStringExtra("type");
        if (!TextUtils.isEmpty(type) && type.equals("2")) {
            getUserInfo();
        }
    }

    public void initView() {
        addView(View.inflate(this, R.layout.activity_aixingang, null));
        hiddenTitleBar2(false);
        hiddenCloseButton2(false);
        setTitle2("添加爱心港");

        setImageViewRight2(R.drawable.tell);
        et_name = (EditText) findViewById(R.id.editText_name);
        et_brandName = (EditText) findViewById(R.id.editText_brandName);
        et_jyfw = (EditText) findViewById(R.id.editText_jingyingfanwei);
        et_fzrxm = (EditText) findViewById(R.id.editText_fuzeren);
        et_lxfs = (EditText) findViewById(R.id.editText_lianxifangshi);
        img_photo = (ImageView) findViewById(R.id.imageView_photo);
        layout_photo = (LinearLayout) findViewById(R.id.layout_photo);
        tv_dz = (TextView) findViewById(R.id.textView_location);
        tv_userlocation = (TextView) findViewById(R.id.textView_userLocation);
        img_delete = (ImageView) findViewById(R.id.imageView_delete);

        // The resident-area label and its district value start from saved preferences. The
        // district is replaced in upUserInfo only if the area popup returns a location.
        tv_userlocation.setText(SafeSharePreferenceUtils.getString("residentName", ""));
        district = SafeSharePreferenceUtils.getString("resident", "");
    }

    public void initListener() {
        findViewById(R.id.bt_submit).setOnClickListener(this);
        findViewById(R.id.imageView_add).setOnClickListener(this);
        findViewById(R.id.ll_zhucequyu).setOnClickListener(this);
        findViewById(R.id.ll_jingyingweizhi).setOnClickListener(this);
        findViewById(R.id.tv_tips).setOnClickListener(this);
        img_delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.bt_submit:
                // Repeated fast taps are ignored, so that a second submission or upload is not
                // started while the first is running.
                if (Utils.isFastDoubleClick())
                    return;
                // Fields are checked in a fixed order, and the first failure shows its toast and
                // stops. For example, an empty company name is reported before an invalid phone
                // number is ever checked. The contact field must be non-empty and also pass
                // Utils.isMobile.
                if (et_name.getText().toString().equals("")) {
                    JGUtil.showToast("公司名称不能为空", AiXinGangActivity.this);
                    return;
                }
                if (et_brandName.getText().toString().equals("")) {
                    JGUtil.showToast("品牌名称不能为空", AiXinGangActivity.this);
                    return;
                }
                if (et_lxfs.getText().toString().equals("")) {
                    JGUtil.showToast("商户联系方式不能为空", AiXinGangActivity.this);
                    return;
                }
                if (!Utils.isMobile(et_lxfs.getText().toString())) {
                    JGUtil.showToast("商户联系方式不正确", AiXinGangActivity.this);
                    return;
                }
                if (et_jyfw.getText().toString().equals("")) {
                    JGUtil.showToast("经营范围不能为空", AiXinGangActivity.this);
                    return;
                }
                if (tv_userlocation.getText().toString().equals("")) {
                    JGUtil.showToast("常驻地址不能为空", AiXinGangActivity.this);
                    return;
                }
                if (tv_dz.getText().toString().equals("")) {
                    JGUtil.showToast("商户地址不能为空", AiXinGangActivity.this);
                    return;
                }
                // The licence check passes if a new image was picked, or if a server image is
                // still present (not deleted).
                if (TextUtils.isEmpty(photoStr)&&Utils.isNullOrEmpty(imgUrlOld)) {
                    JGUtil.showToast("营业执照不能为空", AiXinGangActivity.this);
                    return;
                }
                // On the direct path, the progress dialog is dismissed in handler case 8244. On
                // the upload path it is dismissed after case PHOTO_ONE leads to upUserInfo.
                DialogProgressHelper.getInstance(this).showProgressDialog(this);
                // If only the previously loaded licence exists, photoStr is "" and imgUrl is
                // submitted as null.
                if (photoStr.equals("")) { // 没有新图片时直接提交
                    upUserInfo(null);
                } else {
                    XSTUpFileNetManager.getInstance().upAPhoto(photoStr, handler);
                }
                break;
            case R.id.imageView_add:
                intent = new Intent(this, ImagesSelectorActivity.class);
                // 设置最大选择图片数目
                intent.putExtra("selector_max_image_number", 1);
                // 是否显示拍摄图片
                intent.putExtra("selector_show_camera", true);
                // 已选中的图片列表
                intent.putStringArrayListExtra("selector_initial_selected_list", mResults);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.imageView_base_right2:
                Utils.showTipsDialog(this);
                break;
            case R.id.layout_base_back2:
                finish();
                break;
            // The picker opens at the current lat/lon. These are null until they are set by a pick
            // or by the merchant record.
            case R.id.ll_jingyingweizhi:
                intent = new Intent(this, MapActivity.class);
                intent.putExtra("latitude", lat);
                intent.putExtra("longitude", lon);
                startActivityForResult(intent, 3);
                break;
            case R.id.ll_zhucequyu:
                // The popup is kept in a field so that upUserInfo can later read the area the user
                // chose. It also writes its label into tv_userlocation.
                selectLocationPopupWoindow = new SelectLocationPopupWoindow(this, tv_userlocation);
                selectLocationPopupWoindow.showAtLocation(tv_userlocation, Gravity.CENTER, 0, 0);
                break;
            case R.id.tv_tips:    //商户入驻协议
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("title", "商户入驻协议");
                intent.putExtra("value", "/web/protocol/haven.html");
                startActivity(intent);
                break;
            // Both the new path and the loaded server images are cleared. Submitting then fails
            // the licence check until another image is chosen.
            case R.id.imageView_delete:
                layout_photo.setVisibility(View.VISIBLE);
                img_delete.setVisibility(View.GONE);
                img_photo.setVisibility(View.GONE);
                imgUrlOld = null;
                photoStr = "";
                break;
        }
    }

    Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Map<String, Object> map;
            switch (msg.what) {
                case XSTUpFileNetManager.PHOTO_ONE:
                    // msg.obj is turned into a String before parsing. A null reply becomes "null",
                    // and is then handled as an empty map when isNullOrEmpty returns true.
                    map = MyJSON.parseObject(String.valueOf(msg.obj));
                    if (!Utils.isNullOrEmpty(map) && "200".equals(map.get("code"))) {
                        // The data list from this reply becomes the imgUrl field of the store
                        // submission. A failed upload submits nothing.
                        List<Map<String, Object>> imgUrl = (List<Map<String, Object>>) map.get("data");
                        upUserInfo(imgUrl);
                    } else {
                        // This is the failure path, so the progress dialog shown on submit is
                        // closed here. The server message is shown only when a map was parsed.
                        DialogProgressHelper.getInstance(AiXinGangActivity.this).dismissProgressDialog();
                        if (!Utils.isNullOrEmpty(map))
                            Toast.makeText(AiXinGangActivity.this, (String) map.get("message"), Toast.LENGTH_SHORT).show();
                    }
                    break;

                // The dialog is closed before parsing, so it also goes away when the reply has no
                // "code". On "200" the user is asked whether to add another store.
                case 8244:
                    DialogProgressHelper.getInstance(AiXinGangActivity.this).dismissProgressDialog();
                    map = MyJSON.parseObject(String.valueOf(msg.obj));
                    if (!Utils.isNullOrEmpty(map) && map.containsKey("code")) {
                        if (map.get("code").equals("200")) {
                            showFinishDialog();
                        } else {
                            Toast.makeText(AiXinGangActivity.this, (String) map.get("message"), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;

                // The reply to getUserInfo. The "data" object fills the form and caches the phone,
                // address, lat and lng in preferences under store_* keys.
                case 3:
                    DialogProgressHelper.getInstance(AiXinGangActivity.this).dismissProgressDialog();
                    map = MyJSON.parseObject(String.valueOf(msg.obj));
                    if (!Utils.isNullOrEmpty(map) && map.containsKey("code")) {
                        if (map.get("code").equals("200")) {
                            map = (Map<String, Object>) map.get("data");
                            if (!Utils.isNullOrEmpty(map)) {
                                lat = (String) map.get("lat");
                                lon = (String) map.get("lng");
                                address = (String) map.get("address");
                                tv_dz.setText(address);
                                et_jyfw.setText((String) map.get("scopeBusiness"));
                                et_fzrxm.setText((String) map.get("legalPerson"));
                                et_lxfs.setText((String) map.get("principalPhone"));
                                et_name.setText((String) map.get("name"));
                                et_brandName.setText((String) map.get("brandName"));
                                imgUrlOld = (List<Map<String, Object>>) map.get("imgUrl");

                                SafeSharePreferenceUtils.saveString("store_mobile", (String) map.get("principalPhone"));
                                SafeSharePreferenceUtils.saveString("store_address", address);
                                SafeSharePreferenceUtils.saveString("store_lat", lat);
                                SafeSharePreferenceUtils.saveString("store_lng", lon);

                                // The image is shown in place of the add-photo layout, so the user
                                // sees the existing licence and can delete it.
                                img_photo.setVisibility(View.VISIBLE);
                                img_delete.setVisibility(View.VISIBLE);
                                if (!Utils.isNullOrEmpty(imgUrlOld))
                                    Utils.DisplayImage((String) imgUrlOld.get(0).get("url"), img_photo);
                                layout_photo.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;

                // The province list is inserted on a new thread to keep database work off the
                // handler's thread. The lock on the shared DatabaseManager instance stops two such
                // inserts from overlapping.
                case 4100:
                    map = MyJSON.parseObject(String.valueOf(msg.obj));
                    if (!Utils.isNullOrEmpty(map)) {
                        String code = (String) map.get("code");
                        if (!TextUtils.isEmpty(code) && code.equals("200")) {
                            map = (Map<String, Object>) map.get("data");
                            if (!Utils.isNullOrEmpty(map)) {
                                final Map<String, Object> finalMap = map;
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        List<Map<String, Object>> list = (List<Map<String, Object>>) finalMap.get("provinces");
                                        // 向数据库里面插入数据
                                        DatabaseManager dbs = DatabaseManager.getInstance(XSTApplication.getInstance().getApplicationContext());
                                        synchronized (dbs) {
                                            dbs.insertAllDatas(list);
                                        }
                                    }
                                }).start();
                            }
                        }
                    }
                    break;
            }
        }
    };

    // 入驻
    public void upUserInfo(List<Map<String, Object>> imgUrl) {
        // The district from preferences is overridden only when the popup was opened and returned
        // a non-empty location containing "resident".
        if (selectLocationPopupWoindow != null) {
            Map<String, Object> location = selectLocationPopupWoindow.getLocation();
            if (!Utils.isNullOrEmpty(location)) {
                district = (String) location.get("resident");
            }
        }
        // The map keys are the field names the store submission sends. mobile comes from the
        // contact-phone field.
        Map<String, Object> map = new HashMap<>();
        map.put("name", et_name.getText().toString());
        map.put("legalPerson", et_fzrxm.getText().toString());
        map.put("mobile", et_lxfs.getText().toString());
        map.put("brandName", et_brandName.getText().toString());
        map.put("address", tv_dz.getText().toString());
        map.put("scopeBusiness", et_jyfw.getText().toString());
        map.put("district", district);
        map.put("lat", lat);
        map.put("lng", lon);
        // imgUrl is the "data" list from a successful upload, or null when no new image was
        // picked.
        map.put("imgUrl", imgUrl);
        XSTStoreNetManager.getInstance().setStoreRenzheng(map, handler);
    }

    //查询商户信息
    public void getUserInfo() {
        // The progress dialog is closed in handler case 3 once the reply arrives.
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        // The merchant URL is built from the userId in preferences. The callback wraps the result
        // in a Message with what 3, so the form is filled through the handler rather than inside
        // the HTTP callback.
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/sysrelated/merchant/" +
                SafeSharePreferenceUtils.getString("userId", "") + "/get", new HttpRequestBack() {
            @Override
            public void back(String result) {
                Message message = new Message();
                message.obj = result;
                message.what = 3;
                handler.sendMessage(message);
            }
        });
    }

    public void showFinishDialog() {
        // "Cancel" does nothing and leaves the filled form open. "Continue" replaces this screen
        // with a fresh one.
        CommonDialogFactory.createDefaultDialog(this, "添加爱心港成功！是否继续添加？", "", "取消", "继续", new CommonDialogFactory.IOnClickListener() {
            @Override
            public void onConfirm() {
                // Finishing before starting a new instance leaves one registration screen on the
                // stack, with an empty form and reset fields.
                finish();
                Intent intent = new Intent(AiXinGangActivity.this, AiXinGangActivity.class);
                startActivity(intent);
            }

            @Override
            public void onCancel() {
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker usually returns null data, so neither result is applied and the
        // earlier values are kept.
        if (data != null) {
            switch (requestCode) {
                case 3:
                    if (data != null) {
                        address = data.getStringExtra("address");
                        lat = data.getStringExtra("latitude");
                        lon = data.getStringExtra("longitude");
                        // If any one of address, latitude or longitude is missing, all three fall
                        // back to the preference values, so lat and lon are never taken from two
                        // different sources.
                        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
                            address = SafeSharePreferenceUtils.getString("address", "");
                            lat = SafeSharePreferenceUtils.getString("latitude", "");
                            lon = SafeSharePreferenceUtils.getString("longitude", "");
                        }
                        tv_dz.setText(address);
                    }
                    break;
                case REQUEST_CODE:
                    // The selector is capped at one image, so only the first path is used. An
                    // empty result keeps the old photoStr.
                    mResults = data.getStringArrayListExtra("selector_results");
                    if (!Utils.isNullOrEmpty(mResults)) {
                        photoStr = mResults.get(0);
                        if (!TextUtils.isEmpty(photoStr)) {
                            img_photo.setVisibility(View.VISIBLE);
                            img_delete.setVisibility(View.VISIBLE);
                            Utils.DisplayFileImage(photoStr, img_photo);
                            layout_photo.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟埋点
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟埋点
        MobclickAgent.onPause(this);
    }
}
