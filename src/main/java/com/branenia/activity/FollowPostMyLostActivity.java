/*
 * Collects a lost-child report in a form and sends it to the server in one of three modes: a new
 * report, a change to an existing report, or a report prefilled from a warning record passed in
 * the intent. onCreate builds the form, fills it from intent extras or stored preferences, and
 * then shows the location on a static map. On submit, field validation starts sensitive-word
 * checks whose answers arrive on the shared Handler. Only when every check passes does submit()
 * run photo deletion and upload, then postLost(), then, for posted reports, order creation and a
 * pay screen. Auth fields fetched at start decide, after success, whether the activity closes or
 * shows a family-authentication dialog.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.fastjson.MyJSON;
import com.imageselector.ImagesSelectorActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.branenia.Constant;
import com.branenia.R;
import com.branenia.adapter.AddAndDeletePhotoAdapter;
import com.branenia.amendui.SkyWebActivity;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTFollowNetManager;
import com.branenia.net.XSTSensitiveNetManager;
import com.branenia.net.XSTUpFileNetManager;
import com.branenia.net.XSTUserNetManager;
import com.branenia.net.XSTWarningNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.CashierInputFilter;
import com.branenia.utils.JGUtil;
import com.branenia.utils.LogUtils;
import com.branenia.utils.MapUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.Dialog.DialogUpLostChildInfo;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.SelectGenderDialog;
import com.branenia.view.TimeYMDHMMenuView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Takes clicks from its own views and from the gender dialog, and implements item selection for
 * picking one of the babys records; every network answer comes back through the handler field.
 */
public class FollowPostMyLostActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    /**
     * The map is only a preview: initMap turns gestures off, and a tap opens MapActivity instead.
     */
    private TextureMapView mapView;
    private AMap aMap;
    private TextView tv_location, tv_redProvince;
    private EditText et_babyName, et_babyNickName, et_babyAge, et_babyHeight, et_babyWeight, et_babyClothes, et_babyTrousers, et_elseDescription, et_rewardMoney, et_num, et_contact, et_phoneNum;
    private GridView gv_photo;
    private AddAndDeletePhotoAdapter adapter;
    private Button btn_POST;
    private SelectGenderDialog selectGenderDialog;
    private TextView tv_babyGender;
    private TextView tv_lostTime;
    private TimeYMDHMMenuView timeYMDHMMenuView;

    /**
     * Sent as babyId by postLost; stays empty unless onItemSelected or the modify record sets it,
     * so transfer reports send it empty.
     */
    private String babyId = "";
    /**
     * Holds local file paths for newly chosen pictures and, in modify mode, the server urls of
     * existing ones; the grid adapter shows this list, and a click at index size() counts as the
     * add cell.
     */
    private ArrayList<String> mPhotoList = new ArrayList<String>();// 选择完照片的路径
    /**
     * Server picture entries with url and id keys: read from the record in modify mode, replaced
     * by the upload answer's data, and sent as imgUrl by postLost.
     */
    private List<Map<String, Object>> imgUrl; // 网络图片路径map
    /**
     * Server ids of pictures removed from the grid in modify mode; submit deletes them before any
     * upload starts.
     */
    private List<String> delPhotoList = new ArrayList<String>();

    /**
     * Child records read by onItemSelected; a position past its end clears the child fields.
     */
    private List<Map<String, Object>> babys;

    private Map<String, Object> value_WARNING_TO_LOST_TRANSFER; // 预警信息转入走失儿童
    private Map<String, Object> value_LOST_MODIFY; //修改走失儿童

    /**
     * Captured on the submit click; whether it is empty decides if the sensitive-word round needs
     * two or three clean answers.
     */
    private String nickName;
    /**
     * Location text and coordinates kept as strings; preferences give the defaults, which intent
     * records or the MapActivity result may overwrite, and initMap and the location result parse
     * lat and lon with Double.valueOf.
     */
    private String address = "";
    private String lat = "";
    private String lon = "";
    /**
     * "1" marks male and "0" female. postLost does not read this field; it derives gender from the
     * label text, so the label is what reaches the server.
     */
    private String genderType = "";
    /**
     * Hidden when an existing report is being modified, so no reward can be entered in that mode.
     */
    private LinearLayout ll_isModifyLost;
    /**
     * 昵称敏感字、描述敏感字、名字敏感字请求次数，3次返回，都无敏感字才可以POST输入
     */
    private int countRequest;

    /**
     * 选择图片
     */
    private static final int RC_SELECT_IMAGES = 17;
    /**
     * 选择地点
     */
    private static final int RC_SELECT_LOCATION = 18;
    /**
     * 选择红包地域
     */
    private static final int RC_SELECT_IMPORTANT_PROVINCES = 19;
    /**
     * 获取支付订单
     */
    private static final int RC_POST_GENERATE_ORDER = 20;

    /**
     * Last province selection, passed to ProvinceListMultipleSelectedActivity as its data extra
     * and replaced by that screen's result.
     */
    private List<Map<String, Object>> mSelectValue = new ArrayList<Map<String, Object>>();
    /**
     * Comma-joined province codes sent as redProvince; null until a province result arrives, while
     * the label shows the nationwide default.
     */
    private String list_provincesCode;
    private String list_provincesName;
    /**
     * Default visible count derived from the reward amount; never below 1.
     */
    private int idealCount = 1;
    /**
     * Upper bound that the et_num watcher enforces; it is the raw derived count and can be 0.
     */
    private int maxCount = 0;
    /**
     * The auth answer in the handler fills the auth fields, and showAuthDialog reads lostStatus
     * and lostFamilyAuthStatus; lostChildId comes from the post answer and is passed to the auth
     * web page.
     */
    private String lostFamilyAuthId;
    private String lostFamilyAuthStatus;
    private String lostChildId;
    private String lostStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
        // Requested at start; its answer fills the fields that showAuthDialog reads after a
        // successful post or update.
        XSTUserNetManager.getInstance().getLostFamilyAuth(handler);
        tv_redProvince.setText("全国");

        // With extras, the form is prefilled from one of two record maps; extras holding neither
        // map keep the default title and skip the child-list request made in the else branch.
        if (getIntent().getExtras() != null) {
            value_LOST_MODIFY = (Map<String, Object>) getIntent().getExtras().get("LOST_MODIFY");
            value_WARNING_TO_LOST_TRANSFER = (Map<String, Object>) getIntent().getExtras().get("WARNING_TO_LOST_TRANSFER");
            // Modify mode: the reward section is hidden and the record's own bbId becomes babyId,
            // so postLost later sends an update carrying lostId.
            if (!Utils.isNullOrEmpty(value_LOST_MODIFY)) {
                btn_POST.setText("确认修改");
                setTitle("修改走失信息");
                hiddenCloseButton(false);
                ll_isModifyLost.setVisibility(View.GONE);
                babyId = (String) value_LOST_MODIFY.get("bbId");
                genderType = (String) value_LOST_MODIFY.get("gender");
                et_babyName.setText((String) value_LOST_MODIFY.get("name"));
                et_babyNickName.setText((String) value_LOST_MODIFY.get("nickName"));
                et_babyHeight.setText((String) value_LOST_MODIFY.get("height"));
                et_babyWeight.setText((String) value_LOST_MODIFY.get("weight"));
                et_babyAge.setText((String) value_LOST_MODIFY.get("age"));
                et_babyClothes.setText((String) value_LOST_MODIFY.get("clothes"));
                et_babyTrousers.setText((String) value_LOST_MODIFY.get("trousers"));
                et_elseDescription.setText((String) value_LOST_MODIFY.get("desc"));
                et_contact.setText((String) value_LOST_MODIFY.get("contacts"));
                et_phoneNum.setText((String) value_LOST_MODIFY.get("mobile"));
                // The record's time is converted by Utils.strToDate for display; postLost later
                // appends :00 to whatever the label shows.
                tv_lostTime.setText(Utils.strToDate((String) value_LOST_MODIFY.get("lostTime")));
                lat = (String) value_LOST_MODIFY.get("lat");
                lon = (String) value_LOST_MODIFY.get("lng");
                address = (String) value_LOST_MODIFY.get("lostLocation");
                tv_location.setText(address);
                // Existing server pictures enter the grid by url; with imgUrl non-empty, the photo
                // rule on submit is met even if every grid entry is removed.
                imgUrl = (List<Map<String, Object>>) value_LOST_MODIFY.get("imgUrl");
                if (!Utils.isNullOrEmpty(imgUrl)) {
                    for (Map<String, Object> map : imgUrl) {
                        mPhotoList.add((String) map.get("url"));
                    }
                    adapter.setData(mPhotoList);
                }
                if (!TextUtils.isEmpty(genderType)) {
                    if (genderType.equals("1")) {
                        tv_babyGender.setText("男");
                    } else {
                        tv_babyGender.setText("女");
                    }
                }
            }
            // Transfer mode: the fields come from the warning record, but babyId stays empty and
            // the reward section stays visible, because postLost treats this like a new report.
            if (!Utils.isNullOrEmpty(value_WARNING_TO_LOST_TRANSFER)) {
                Log.e("value-----", "*******" + value_WARNING_TO_LOST_TRANSFER.toString());
                btn_POST.setText("确认发布");
                setTitle("上报走失儿童");
                hiddenCloseButton(false);

                et_babyName.setText((String) value_WARNING_TO_LOST_TRANSFER.get("name"));
                et_babyNickName.setText((String) value_WARNING_TO_LOST_TRANSFER.get("nickName"));
                genderType = (String) value_WARNING_TO_LOST_TRANSFER.get("gender");
                if (!TextUtils.isEmpty(genderType)) {
                    if (genderType.equals("1")) {
                        tv_babyGender.setText("男");
                    } else {
                        tv_babyGender.setText("女");
                    }
                }
                et_babyAge.setText((String) value_WARNING_TO_LOST_TRANSFER.get("age"));
                et_babyHeight.setText((String) value_WARNING_TO_LOST_TRANSFER.get("height"));
                et_babyWeight.setText((String) value_WARNING_TO_LOST_TRANSFER.get("weight"));
                et_babyClothes.setText((String) value_WARNING_TO_LOST_TRANSFER.get("clothes"));
                et_babyTrousers.setText((String) value_WARNING_TO_LOST_TRANSFER.get("trousers"));
                tv_lostTime.setText(Utils.strToDate((String) value_WARNING_TO_LOST_TRANSFER.get("lostTime")));
                et_elseDescription.setText((String) value_WARNING_TO_LOST_TRANSFER.get("desc"));

                et_contact.setText((String) value_WARNING_TO_LOST_TRANSFER.get("contacts"));
                et_phoneNum.setText((String) value_WARNING_TO_LOST_TRANSFER.get("mobile"));

                lat = (String) value_WARNING_TO_LOST_TRANSFER.get("lat");
                lon = (String) value_WARNING_TO_LOST_TRANSFER.get("lng");
                address = (String) value_WARNING_TO_LOST_TRANSFER.get("lostLocation");
                tv_location.setText(address);
                // Each picture url is swapped for its ImageLoader disc-cache file, so the grid and
                // the upload work on local paths rather than the record's urls; every url is
                // expected to be in that cache.
                List<Map<String, Object>> list = (List<Map<String, Object>>) value_WARNING_TO_LOST_TRANSFER.get("imgUrl");
                if (!Utils.isNullOrEmpty(list)) {
                    for (Map<String, Object> map : list) {
                        File file = ImageLoader.getInstance().getDiscCache().get((String) map.get("url"));
                        String path = file.getPath();
                        mPhotoList.add(path);
                    }
                    adapter.setData(mPhotoList);
                }
            }
        } else {
            // Without extras this is a new report, and the child list is requested with the shared
            // handler.
            setTitle("发布走失");
            hiddenCloseButton(false);
            XSTWarningNetManager.getInstance().getBabyList(handler);
        }
        // Runs after the intent extras are read, so the marker shows the lat/lng of a record being
        // modified or transferred, else the location stored in preferences.
        initMap();
    }

    /**
     * Inflates the form into the base layout and wires the click listeners and photo grid. It
     * seeds the lost time with the current minute and fills location and contact defaults from
     * preferences. onCreate calls it before reading extras, so an intent record can overwrite
     * those defaults.
     */
    public void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        View view = View.inflate(this, R.layout.activity_post_my_lost, null);
        addView(view);
        mapView = (TextureMapView) view.findViewById(R.id.map);
        // TextureMapView needs the saved state here, plus the lifecycle calls forwarded in
        // onResume, onPause and onDestroy.
        mapView.onCreate(savedInstanceState);
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_redProvince = (TextView) findViewById(R.id.tv_redProvince);
        tv_redProvince.setOnClickListener(this);
        et_babyName = (EditText) findViewById(R.id.et_babyName);
        et_babyNickName = (EditText) findViewById(R.id.et_babyNickName);
        tv_babyGender = (TextView) findViewById(R.id.tv_babyGender);
        et_babyAge = (EditText) findViewById(R.id.et_babyAge);
        et_babyHeight = (EditText) findViewById(R.id.et_babyHeight);
        et_babyWeight = (EditText) findViewById(R.id.et_babyWeight);
        et_babyClothes = (EditText) findViewById(R.id.et_babyClothes);
        et_babyTrousers = (EditText) findViewById(R.id.et_babyTrousers);
        tv_lostTime = (TextView) findViewById(R.id.tv_lostTime);
        et_elseDescription = (EditText) findViewById(R.id.et_elseDescription);
        et_rewardMoney = (EditText) findViewById(R.id.et_rewardMoney);
        et_rewardMoney.setFilters(new InputFilter[]{new CashierInputFilter()});
        et_num = (EditText) findViewById(R.id.et_num);
        et_contact = (EditText) findViewById(R.id.et_contact);
        ll_isModifyLost = (LinearLayout) findViewById(R.id.ll_isModifyLost);
        et_phoneNum = (EditText) findViewById(R.id.et_phoneNum);
        gv_photo = (GridView) findViewById(R.id.gridView);
        adapter = new AddAndDeletePhotoAdapter(this);
        gv_photo.setAdapter(adapter);
        // One listener serves both the adapter's callbacks and grid taps; onItemClick tells delete
        // from enlarge by the clicked view's id.
        adapter.setListener(itemClickListener);
        gv_photo.setOnItemClickListener(itemClickListener);
        btn_POST = (Button) findViewById(R.id.btn_POST);
        btn_POST.setOnClickListener(this);

        tv_location.setOnClickListener(this);
        tv_babyGender.setOnClickListener(this);
        tv_lostTime.setOnClickListener(this);

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        // Calendar.MONTH counts from 0, so 1 is added; values are not zero-padded, so minute 5
        // shows as :5.
        month = month + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        tv_lostTime.setText(year + "-" + month + "-" + day + " " + hour + ":" + minute);

        // Preference defaults; initMap places the marker from whatever lat and lon hold once
        // onCreate has applied any record.
        address = SafeSharePreferenceUtils.getString("address", "");
        tv_location.setText(address);
        lat = SafeSharePreferenceUtils.getString("latitude", "");
        lon = SafeSharePreferenceUtils.getString("longitude", "");

        // Contact name and phone start from the stored profile values and stay editable.
        et_phoneNum.setText(SafeSharePreferenceUtils.getString("mobile", ""));
        et_contact.setText(SafeSharePreferenceUtils.getString("nickName", ""));


        /**
         *  1.使用监听器监测红包金额：变动宝贝可见人数默认值应为：(金额X0.9/0.8)取整，最小为1
         *  2.变动宝贝可见人数(取刚计算的整数，做最大值)；
         */
        et_rewardMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: 10 gives 10*0.9/0.8 = 11.25, cast to 11, so et_num shows 11 and the cap
                // is 11. An amount of 0.5 gives 0, so idealCount becomes 1 while maxCount is 0.
                if (!TextUtils.isEmpty(s.toString())) {
                    double money = Double.valueOf(s.toString());
                    int countTmp = (int) (money * 0.9 / 0.8);
                    idealCount = countTmp > 1 ? countTmp : 1;
                    maxCount = countTmp;
                    // Writing et_num fires its own watcher, which clamps to maxCount; in the 0.5
                    // case the 1 written here is lowered to 0.
                    et_num.setText("" + idealCount);
                }
            }
        });
        et_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A non-number counts as 0 and is left as typed. A typed 15 against maxCount 11 is
                // replaced by 11; that write fires this watcher again, but 11 no longer exceeds
                // the cap, so it stops.
                if (!TextUtils.isEmpty(s.toString())) {
                    int count = 0;
                    try {
                        count = Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {
                        count = 0;
                    }

                    if (count > maxCount) {
                        et_num.setText(maxCount + "");
                    }
                }
            }
        });
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        // Guarded so setup happens once; the marker is drawn only when both coordinate strings are
        // non-empty.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
            aMap.setOnMapClickListener(mapClickListener);
            MapUtils.getInstance(this).setMapCustomStyleFile(aMap);

            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setScaleControlsEnabled(false);
            // With gestures off, the map only shows the point; taps go to mapClickListener.
            uiSettings.setAllGesturesEnabled(false);
            uiSettings.setZoomControlsEnabled(false);

            if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
                LatLng user_latLng = new LatLng(Double.valueOf(lat), Double.valueOf(lon));
                addUserMarker(user_latLng);
            }
        }
    }

    /**
     * Copies the selected child's name, nick name, height, weight, age and gender into the form
     * and keeps its id as babyId. It does nothing while babys is empty. A position past the list's
     * end clears those fields and resets gender to male, and it leaves babyId as it was.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (!Utils.isNullOrEmpty(babys)) {
            if (position < babys.size()) {
                Map<String, Object> value = babys.get(position);
                if (!Utils.isNullOrEmpty(value)) {
                    babyId = (String) value.get("id");
                    String nick = (String) value.get("nickName");
                    String name = (String) value.get("name");
                    genderType = (String) value.get("gender");
                    String height = (String) value.get("height");
                    String weight = (String) value.get("weight");
                    String age = (String) value.get("age");
                    et_babyName.setText(name);
                    et_babyNickName.setText(nick);
                    et_babyHeight.setText(height);
                    et_babyWeight.setText(weight);
                    if (!TextUtils.isEmpty(genderType)) {
                        if (genderType.equals("1")) {
                            tv_babyGender.setText("男");
                        } else {
                            tv_babyGender.setText("女");
                        }
                    }
                    et_babyAge.setText(age);
                }
            } else {
                et_babyName.setText(null);
                et_babyNickName.setText(null);
                et_babyHeight.setText(null);
                et_babyWeight.setText(null);
                genderType = "1";
                tv_babyGender.setText("男");
                et_babyAge.setText(null);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Handles the form's views and the two gender rows of SelectGenderDialog, which gets this
     * activity as its click listener.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_POST:
                // Returns early when Utils.isFastDoubleClick reports true, so a quick second tap
                // cannot reset countRequest while a round of checks is still running.
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                String name = et_babyName.getText().toString();
                nickName = et_babyNickName.getText().toString();
                String description = et_elseDescription.getText().toString();
                // Checks run in order and only the first failure is shown; height, weight, clothes
                // and location are not required here.
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.shortToast(this, "宝贝姓名不能为空");
                    return;
                } else if (tv_babyGender.getText().toString().equals("")) {
                    ToastUtil.shortToast(this, "宝贝性别不能为空");
                    return;
                } else if (et_babyAge.getText().toString().equals("")) {
                    ToastUtil.shortToast(this, "宝贝年龄不能为空");
                    return;
                } else if (tv_lostTime.getText().toString().equals("")) {
                    ToastUtil.shortToast(this, "请选择时间");
                    return;
                } else if (TextUtils.isEmpty(description)) {
                    ToastUtil.shortToast(this, "宝贝描述不能为空");
                    return;
                } else if (et_contact.getText().toString().equals("")) {
                    ToastUtil.shortToast(this, "请填写联系人");
                    return;
                } else if (et_phoneNum.getText().toString().equals("") || !Utils.isMobile(et_phoneNum.getText().toString())) {
                    ToastUtil.shortToast(this, "联系方式不正确");
                    return;
                } else if (Utils.isNullOrEmpty(mPhotoList) && Utils.isNullOrEmpty(imgUrl)) {
                    ToastUtil.shortToast(this, "宝贝近照不能为空");
                    return;
                } else {
                    DialogProgressHelper.getInstance(FollowPostMyLostActivity.this).showProgressDialog(this);
                    // Reset before each round. The handler submits after two clean answers when
                    // the nick name is empty and after three otherwise, so the skipped nickName
                    // check is not counted.
                    countRequest = 0;
                    if (!TextUtils.isEmpty(nickName)) {
                        XSTSensitiveNetManager.getInstance().leader(nickName, handler);
                    }
                    XSTSensitiveNetManager.getInstance().leader(name, handler);
                    // Names go to the leader check and the description to the overall check; all
                    // of these answers arrive as LEADER or OVERALL messages.
                    XSTSensitiveNetManager.getInstance().overall(description, handler);

                }
                break;
            case R.id.tv_location:// 点击地图拿地址
                Intent location = new Intent(this, MapActivity.class);
                location.putExtra("longitude", lon);
                location.putExtra("latitude", lat);
                // The label path adds a type extra for MapActivity, which the map-tap path leaves
                // out; both return through RC_SELECT_LOCATION.
                location.putExtra("type", RC_SELECT_LOCATION);
                startActivityForResult(location, RC_SELECT_LOCATION);
                break;
            case R.id.tv_babyGender: // 选择宝贝性别
                // The dialog gets this activity as listener, so its layout_nan and layout_nv rows
                // land in the cases below; those cases dismiss the dialog created here.
                selectGenderDialog = new SelectGenderDialog(this, this);
                break;
            case R.id.layout_nan:
                genderType = "1";
                tv_babyGender.setText("男");
                selectGenderDialog.dismiss();
                break;
            case R.id.layout_nv:
                genderType = "0";
                tv_babyGender.setText("女");
                selectGenderDialog.dismiss();
                break;
            case R.id.tv_lostTime:
                // The picker receives tv_lostTime itself; postLost reads whatever text that label
                // holds.
                timeYMDHMMenuView = new TimeYMDHMMenuView(this, tv_lostTime);
                timeYMDHMMenuView.showAtLocation((View) findViewById(R.id.tv_lostTime), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.tv_redProvince:
                Intent selectProvince = new Intent(this, ProvinceListMultipleSelectedActivity.class);
                // Sends the last returned selection as the data extra.
                selectProvince.putExtra("data", (Serializable) mSelectValue);
                startActivityForResult(selectProvince, RC_SELECT_IMPORTANT_PROVINCES);
                break;
            default:
                break;
        }
    }

    /**
     * Runs only after every sensitive-word check came back clean. A modification deletes the
     * removed server photos first (answer PHOTO_DEL), then uploads (answer PHOTO_MORE), and only then posts. A new
     * post requires the reward amount and count, then uploads and posts. Without photos it posts
     * directly.
     */
    private void submit() {
        if (!Utils.isNullOrEmpty(value_LOST_MODIFY)) {
            if (!Utils.isNullOrEmpty(delPhotoList)) {
                XSTUpFileNetManager.getInstance().deletePhoto(delPhotoList, handler);
            } else {
                // In modify mode this list can hold the record's server urls alongside new local
                // paths, since both share the grid.
                if (!Utils.isNullOrEmpty(mPhotoList)) {
                    XSTUpFileNetManager.getInstance().upMorePhoto(mPhotoList, handler);
                } else {
                    postLost();
                }
            }
        } else {

            /**
             * 1.若用户填写打赏金额／数量为空，报错提示：请填写打赏金额／数量；
             */
            if (et_rewardMoney.getText().toString().equals("")) {
                // The progress dialog opened in onClick stays up through the whole request chain,
                // so each early exit here must close it.
                DialogProgressHelper.getInstance(FollowPostMyLostActivity.this).dismissProgressDialog();
                ToastUtil.shortToast(FollowPostMyLostActivity.this, "请填写打赏金额");
                return;
            }
            if (et_num.getText().toString().equals("")) {
                DialogProgressHelper.getInstance(FollowPostMyLostActivity.this).dismissProgressDialog();
                ToastUtil.shortToast(FollowPostMyLostActivity.this, "请填写打赏数量");
                return;
            }
            // Transfer mode also takes this branch, since only value_LOST_MODIFY selects the
            // update path.
            if (!Utils.isNullOrEmpty(mPhotoList)) {
                XSTUpFileNetManager.getInstance().upMorePhoto(mPhotoList, handler);
            } else {
                postLost();
            }
        }
    }


    /**
     * Decides how to leave after a successful post or update. It closes at once when
     * Constant.isLostChildAuth is false, when lostStatus is "1", or when lostStatus is "0" and
     * lostFamilyAuthStatus is not "40". Any other status, including a null one, shows the dialog,
     * and both of its buttons close the activity; the confirm button first opens SkyWebActivity
     * with tag 6 and lostChildId.
     */
    private void showAuthDialog() {
        if (!Constant.isLostChildAuth) {
            finish();
            return;
        }

        if (!TextUtils.isEmpty(lostStatus)) {
            if (lostStatus.equals("1")) {
                finish();
                return;
            } else if (lostStatus.equals("0")) {
                if (!lostFamilyAuthStatus.equals("40")) {
                    finish();
                    return;
                }
            }
        }

        final DialogUpLostChildInfo dialog = new DialogUpLostChildInfo(this);
        dialog.getSureView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FollowPostMyLostActivity.this, SkyWebActivity.class);
                intent.putExtra("tag", 6);
                intent.putExtra("title", "走失儿童家庭认证");
                intent.putExtra("lostChildId", lostChildId);
                startActivity(intent);
                dialog.cancel();
                FollowPostMyLostActivity.this.finish();
            }
        });
        dialog.getCancelView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show(FollowPostMyLostActivity.this, "取消");
                dialog.cancel();
                FollowPostMyLostActivity.this.finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result without data is ignored, including a pay screen that returns none, and the
        // form then stays open.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case RC_SELECT_IMAGES:
                // The selector returns the full selection, since the current list was passed in as
                // the initial one. The result replaces mPhotoList rather than adding to it. An
                // empty result clears the grid.
                mPhotoList = data.getStringArrayListExtra("selector_results");
                if (mPhotoList == null) {
                    mPhotoList = new ArrayList<String>();
                }
                gv_photo.setAdapter(adapter);
                adapter.setData(mPhotoList);
                break;
            case RC_SELECT_LOCATION:
                address = data.getStringExtra("address");
                lat = data.getStringExtra("latitude");
                lon = data.getStringExtra("longitude");
                tv_location.setText(address);
                // Coordinates come back as strings and must parse as doubles; the new marker
                // replaces any earlier one.
                LatLng latLng = new LatLng(Double.valueOf(lat), Double.valueOf(lon));
                addUserMarker(latLng);
                break;
            case RC_SELECT_IMPORTANT_PROVINCES:
                mSelectValue = (List<Map<String, Object>>) data.getExtras().get("data");
                // An empty return keeps the previous codes and label.
                if (Utils.isNullOrEmpty(mSelectValue)) {
                    return;
                }

                StringBuffer stringBuffer = new StringBuffer();
                StringBuffer stringBuffer1 = new StringBuffer();

                // Codes and names are joined in the same order with commas between them; two
                // entries with codes c1 and c2 give c1,c2, with no trailing comma.
                for (int i = 0; i < mSelectValue.size(); i++) {
                    Map<String, Object> map = mSelectValue.get(i);
                    stringBuffer.append(map.get("provinceCode"));
                    stringBuffer1.append(map.get("provinceName"));

                    if (i < mSelectValue.size() - 1) {
                        stringBuffer.append(",");
                        stringBuffer1.append(",");
                    }
                }

                list_provincesCode = stringBuffer.toString();
                list_provincesName = stringBuffer1.toString();
                tv_redProvince.setText(list_provincesName);
                break;
            // The pay screen's data is handed on to this activity's caller before the auth check
            // may close it.
            case RC_POST_GENERATE_ORDER:
                setResult(RESULT_OK, data);
                showAuthDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Single receiver for every network answer: msg.what picks the request and msg.obj carries the
     * answer text, parsed as JSON in which code "200" means success.
     */
    Handler handler = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final String attachment = (String) msg.obj;
            switch (msg.what) {
                // 敏感词检查结果
                case XSTSensitiveNetManager.LEADER:
                case XSTSensitiveNetManager.OVERALL:
                    if (TextUtils.isEmpty(attachment))
                        return;
                    // A code 200 answer with a non-empty data list counts as a hit: the round
                    // stops, and the remaining clean answers cannot reach the threshold. Empty or
                    // non-200 answers are dropped without counting.
                    Map<String, Object> map0 = MyJSON.parseObject(attachment);
                    if (map0.containsKey("code")) {
                        String code = (String) map0.get("code");
                        if (!Utils.isNullOrEmpty(code)) {
                            if (code.equals("200")) {
                                List<Map<String, Object>> list = (List<Map<String, Object>>) map0.get("data");
                                if (!Utils.isNullOrEmpty(list)) {
                                    DialogProgressHelper.getInstance(FollowPostMyLostActivity.this).dismissProgressDialog();
                                    JGUtil.showToast("文中含有敏感词", FollowPostMyLostActivity.this);
                                } else {
                                    countRequest++;
                                    if (TextUtils.isEmpty(nickName) && countRequest >= 2) {
                                        submit();
                                    } else if (countRequest >= 3) {
                                        submit();
                                    }
                                }
                            }
                        }
                    }
                    break;
                // 修改走失儿童结果
                case XSTFollowNetManager.UPDATE_MY_LOST:
                    if (TextUtils.isEmpty(attachment))
                        return;
                    DialogProgressHelper.getInstance(FollowPostMyLostActivity.this).dismissProgressDialog();
                    // The update answer closes the progress dialog before the code is checked.
                    Map<String, Object> map = MyJSON.parseObject(String.valueOf(msg.obj));
                    String code = (String) map.get("code");
                    if (TextUtils.isEmpty(code))
                        return;
                    // On success the caller gets RESULT_OK, and the auth check decides between
                    // closing and showing the dialog; otherwise the server message is shown and
                    // the form stays.
                    if (code.equals("200")) {
                        setResult(RESULT_OK);
                        showAuthDialog();
                    } else {
                        String message = (String) map.get("message");
                        ToastUtil.shortToast(FollowPostMyLostActivity.this, message);
                    }
                    break;
                // 删除照片结果
                case XSTUpFileNetManager.PHOTO_DEL:
                    if (TextUtils.isEmpty(attachment))
                        return;
                    Map<String, Object> value = MyJSON.parseObject(String.valueOf(msg.obj));
                    String code7 = (String) value.get("code");
                    if (TextUtils.isEmpty(code7))
                        return;
                    // A successful delete goes on to upload the current grid list; a failure ends
                    // the chain with the server message.
                    if (code7.equals("200")) {
                        XSTUpFileNetManager.getInstance().upMorePhoto(mPhotoList, handler);
                    } else {
                        DialogProgressHelper.getInstance(FollowPostMyLostActivity.this).dismissProgressDialog();
                        String message = (String) value.get("message");
                        ToastUtil.shortToast(FollowPostMyLostActivity.this, message);
                    }
                    break;
                // 上传照片结果
                case XSTUpFileNetManager.PHOTO_MORE:
                    if (!TextUtils.isEmpty(attachment)) {
                        Map<String, Object> m = MyJSON.parseObject((String) msg.obj);
                        if (!Utils.isNullOrEmpty(m) && "200".equals(m.get("code"))) {
                            // With nothing new to upload the answer has no "data" and imgUrl
                            // keeps its earlier value.
                            if (m.containsKey("data")) {
                                imgUrl = (List<Map<String, Object>>) m.get("data");
                            }
                            postLost();
                            break;
                        }
                    }
                    // An empty or failed upload answer stops the post.
                    DialogProgressHelper.getInstance(FollowPostMyLostActivity.this).dismissProgressDialog();
                    ToastUtil.shortToast(FollowPostMyLostActivity.this, "照片上传失败");
                    break;
                // 发布走失儿童结果
                case XSTFollowNetManager.POST_MY_LOST:
                    // A successful post keeps lostId for the auth web page and requests a pay
                    // order built from the same answer data, leaving the progress dialog up until
                    // the order answer. A 200 answer without lostId sends no order request.
                    LogUtils.d("POST_MY_LOST", "====POST_MY_LOST===" + attachment);
                    if (TextUtils.isEmpty(attachment))
                        return;
                    Map<String, Object> map1 = MyJSON.parseObject(String.valueOf(msg.obj));
                    String code1 = (String) map1.get("code");
                    if (TextUtils.isEmpty(code1))
                        return;
                    if (code1.equals("200")) {
                        Map<String, Object> data = (Map<String, Object>) map1.get("data");
                        if (!Utils.isNullOrEmpty(data)) {
                            if (data.containsKey("lostId")) {
                                lostChildId = (String) data.get("lostId");
                                XSTFollowNetManager.getInstance().creatLostOrder(data, handler);
                            }
                        }
                    } else {
                        DialogProgressHelper.getInstance(FollowPostMyLostActivity.this).dismissProgressDialog();
                        String message = (String) map1.get("message");
                        ToastUtil.shortToast(FollowPostMyLostActivity.this, message);
                    }
                    break;
                // 家庭认证信息
                case 8729:
                    // Stores the auth fields that showAuthDialog reads; a non-200 code leaves them
                    // unset.
                    LogUtils.d("FollowPostMyLostAct", "======GETFAMILYAuthInfo===" + msg.obj);
                    Map<String, Object> map01 = MyJSON.parseObject(String.valueOf(msg.obj));
                    if (map01 != null && map01.containsKey("code")) {
                        String code2 = (String) map01.get("code");
                        if (code2.equals("200")) {
                            Map<String, Object> data = (Map<String, Object>) map01.get("data");
                            lostFamilyAuthId = (String) data.get("lostFamilyAuthId");
                            lostFamilyAuthStatus = (String) data.get("lostFamilyAuthStatus");
                            lostStatus = (String) data.get("status");
                        }
                    }
                    break;

                // 生成支付订单结果
                case XSTFollowNetManager.GENERATE_LOST_ORDER:
                    // Code 200 opens the pay screen with the order data, and its result returns as
                    // RC_POST_GENERATE_ORDER; any other code only closes the progress dialog.
                    if (TextUtils.isEmpty(attachment))
                        return;
                    DialogProgressHelper.getInstance(FollowPostMyLostActivity.this).dismissProgressDialog();
                    Map<String, Object> map3 = MyJSON.parseObject(String.valueOf(msg.obj));
                    String code3 = (String) map3.get("code");
                    if (TextUtils.isEmpty(code3))
                        return;
                    if (code3.equals("200")) {
                        Map<String, Object> data = (Map<String, Object>) map3.get("data");
                        Intent maps = new Intent(FollowPostMyLostActivity.this, PayActivity.class);
                        maps.putExtra("data", (Serializable) data);
                        maps.putExtra("type", "lost");
                        startActivityForResult(maps, RC_POST_GENERATE_ORDER);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 发布走失儿童
     */
    public void postLost() {
        // Builds the request from what the form shows: gender comes from the label text, and
        // imgUrl is the server list set by the upload answer or by the record. Update mode adds
        // lostId and calls updateMyLostChild without reward fields. New and transfer reports add
        // the reward fields and call postMyLostChild.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        params.put("babyId", babyId);
        params.put("name", et_babyName.getText().toString());
        params.put("nickName", et_babyNickName.getText().toString());

        if ("男".equals(tv_babyGender.getText().toString())) {
            params.put("gender", "1");
        } else {
            params.put("gender", "0");
        }
        params.put("age", et_babyAge.getText().toString());
        params.put("height", et_babyHeight.getText().toString());
        params.put("weight", et_babyWeight.getText().toString());
        params.put("clothes", et_babyClothes.getText().toString());
        params.put("trousers", et_babyTrousers.getText().toString());
        // The label holds year-month-day hour:minute, so :00 supplies the seconds.
        params.put("lostTime", tv_lostTime.getText().toString() + ":00");
        params.put("lostLocation", tv_location.getText().toString());
        params.put("contacts", et_contact.getText().toString());
        params.put("mobile", et_phoneNum.getText().toString());
        params.put("desc", et_elseDescription.getText().toString());
        params.put("lat", lat);
        params.put("lng", lon);
        params.put("imgUrl", imgUrl);

        if (Utils.isNullOrEmpty(value_LOST_MODIFY) && Utils.isNullOrEmpty(value_WARNING_TO_LOST_TRANSFER)) {
            // The amount is sent in hundredths: 12.34 becomes Math.round(1234.0) = 1234, passed as
            // a double. submit has already rejected an empty field before this parse.
            params.put("redAmount", (double) Math.round(Double.parseDouble(et_rewardMoney.getText().toString().trim()) * 100));
            params.put("redNum", et_num.getText().toString());
            params.put("redProvince", list_provincesCode);
            XSTFollowNetManager.getInstance().postMyLostChild(params, handler);
        } else {
            // 修改走失儿童
            if (!Utils.isNullOrEmpty(value_LOST_MODIFY)) {
                // lostId identifies the record to update; the reward fields are left out because
                // the reward section was hidden in this mode.
                params.put("lostId", value_LOST_MODIFY.get("lostId"));
                XSTFollowNetManager.getInstance().updateMyLostChild(params, handler);

                // 预警信息转入走失儿童(同添加走失)
            } else if (!Utils.isNullOrEmpty(value_WARNING_TO_LOST_TRANSFER)) {
                params.put("redAmount", (double) Math.round(Double.parseDouble(et_rewardMoney.getText().toString().trim()) * 100));
                params.put("redNum", et_num.getText().toString());
                params.put("redProvince", list_provincesCode);
                XSTFollowNetManager.getInstance().postMyLostChild(params, handler);
            }
        }
    }

    /**
     * 点击地图拿地址
     */
    private AMap.OnMapClickListener mapClickListener = new AMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng clickedLatLng) {
            // The tapped point is ignored; MapActivity opens at the current coordinates, as the
            // location label does.
            Intent location = new Intent(FollowPostMyLostActivity.this, MapActivity.class);
            location.putExtra("longitude", lon);
            location.putExtra("latitude", lat);
            startActivityForResult(location, RC_SELECT_LOCATION);
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Index size() is taken as the add cell. It opens the selector only while fewer than 8
            // pictures are held, with 8 as the selector's limit and the current list as its
            // initial selection.
            if (position == mPhotoList.size()) { // 增加
                if (mPhotoList.size() < 8) {
                    Intent intent = new Intent(FollowPostMyLostActivity.this, ImagesSelectorActivity.class);
                    intent.putExtra("selector_max_image_number", 8);
                    intent.putExtra("selector_show_camera", true);
                    intent.putStringArrayListExtra("selector_initial_selected_list", mPhotoList);
                    startActivityForResult(intent, RC_SELECT_IMAGES);
                }
            } else {
                // A delete drops the grid entry and, when its path equals a url in imgUrl, records
                // that picture's id for deletion in submit; a local path matches nothing and is
                // only removed.
                if (view.getId() == R.id.imageView_delete) { // 删除
                    String path = mPhotoList.get(position);
                    if (!Utils.isNullOrEmpty(imgUrl)) {
                        for (Map<String, Object> map : imgUrl) {
                            String url = (String) map.get("url");
                            if (path.equals(url)) {
                                String photoId = (String) map.get("id");
                                delPhotoList.add(photoId);
                            }
                        }
                    }
                    mPhotoList.remove(position);
                    adapter.setData(mPhotoList);
                    gv_photo.setAdapter(adapter);
                } else { // 放大
                    // Any other tap opens the pager over the whole list, starting at the tapped
                    // index.
                    Intent intent = new Intent(FollowPostMyLostActivity.this, ImagePagerActivity.class);
                    intent.putExtra("image_urls", mPhotoList);
                    intent.putExtra("image_index", position);
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * 添加图层marker
     */
    public void addUserMarker(LatLng local) {
        // Skips when called before initMap or without a point. clear removes earlier markers, so
        // only one remains; anchor 0.5,1 puts the icon's bottom centre on the point.
        if (local == null || aMap == null) {
            return;
        }
        aMap.clear();
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(local));
        aMap.addMarker(new MarkerOptions().anchor(0.5f, 1f).position(local).title(""));
    }

    @Override
    protected void onResume() {
        // The map view and the Umeng session are resumed here and paused in onPause, as a pair.
        super.onResume();
        mapView.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Clears the shared flag that showAuthDialog checks first.
        Constant.isLostChildAuth = false;
    }
}
