/*
 * Form screen that reports a suspected child, or edits an existing report when started with a
 * non-empty "data" map in its extras. onCreate builds the views with defaults (current time,
 * stored location, user name and mobile), overwrites them from the passed record, and only then
 * sets up the map. Pressing post validates the fields and sends the name, the optional nickname
 * and the description to sensitive-word checks. One handler counts the clean replies, then chains
 * photo deletion, photo upload and the record request. mPhotoList, delPhotoList and imgUrl hold
 * the photo state shared by the grid listener, the activity results and the request builder.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.fastjson.MyJSON;
import com.imageselector.ImagesSelectorActivity;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.adapter.AddAndDeletePhotoAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTFollowNetManager;
import com.branenia.net.XSTSensitiveNetManager;
import com.branenia.net.XSTUpFileNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.JGUtil;
import com.branenia.utils.MapUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.SelectGenderDialog;
import com.branenia.view.TimeYMDHMMenuView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上报/修改可疑儿童
 *
 */
public class FollowPostMyDubiousActivity extends BaseActivity {

    private TimeYMDHMMenuView timeYMDHMMenuView;//弹出时间选择框
    /**
     * Request code for the image selector; onActivityResult dispatches on it, while the map picker
     * uses the literal code 3.
     */
    private static final int REQUEST_CODE = 123;    //选择多张照片
    /**
     * Record passed in the extras; being non-empty means edit mode, and addDubiousChild checks it
     * again to choose modify over post.
     */
    private Map<String, Object> value;
    private SelectGenderDialog selectGenderDialog;


    private ArrayList<String> mPhotoList = new ArrayList<>(); // 用于展示时的列表， 混合了 本地路径 和 网络 URL。
    private List<String> delPhotoList = new ArrayList<>(); // 用于存储 编辑后 删除的图片ID
    /**
     * After a successful upload this is replaced by the list the server returns, and
     * addDubiousChild sends whichever list it holds as imgUrl.
     */
    private List<Map<String, Object>> imgUrl;//编辑之前的图片地址

    private EditText et_babyName, et_babyNickName, et_babyAge, et_babyHeight, et_babyWeight,
            et_babyClothes, et_babyTrousers, et_elseDescription, et_contact, et_phoneNum;
    private TextView tv_babyGender, tv_findTime, tv_findLocation;
    private GridView gv_photo;

    private Button btn_POST;

    /**
     * Start empty; initView fills them from preferences, edit mode from the record, and the map
     * picker result replaces them. initMap places a marker only when lat and lon are both
     * non-empty.
     */
    private String address = "", lat = "", lon = "";
    /**
     * Set from the record or the gender dialog, but addDubiousChild derives the sent gender from
     * the label text instead.
     */
    private String genderType = "";//性别：1男 0女

    private TextureMapView mapView;
    private AMap aMap;

    private AddAndDeletePhotoAdapter adapter;

    private String dubiousId, uid;

    /**
     * Number of sensitive-word replies with no hits since the last post press; it is reset to 0
     * before the checks are sent.
     */
    private int countRequest;
    /**
     * Captured when post is pressed so the handler knows whether two or three checks were sent.
     */
    private String babyNickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the edit fill, so record values overwrite the preference defaults set here.
        initView(savedInstanceState);
        if (getIntent().getExtras() != null) {
            value = (Map<String, Object>) getIntent().getExtras().get("data");
            if (!Utils.isNullOrEmpty(value)) {
                setTitle("修改可疑儿童");
                btn_POST.setText("确认修改");
                dubiousId  = (String) value.get("dubiousId");
                uid = (String) value.get("uid");
                genderType = (String) value.get("gender");
                et_babyName.setText((String) value.get("name"));
                et_babyNickName.setText((String) value.get("nickName"));
                et_babyHeight.setText((String) value.get("height"));
                et_babyWeight.setText((String) value.get("weight"));
                et_babyAge.setText((String) value.get("age"));
                et_babyClothes.setText((String) value.get("clothes"));
                et_babyTrousers.setText((String) value.get("trousers"));
                et_elseDescription.setText((String) value.get("desc"));
                et_contact.setText((String) value.get("contacts"));
                et_phoneNum.setText((String) value.get("mobile"));
                // The stored findDate is passed through Utils.strToDate before it is shown.
                tv_findTime.setText(Utils.strToDate((String) value.get("findDate")));
                lat = (String) value.get("lat");
                lon = (String) value.get("lng");
                address = (String) value.get("findLocation");
                tv_findLocation.setText(address);
                // Each entry carries a "url" and an "id"; the urls go into mPhotoList for display,
                // and the delete path maps a url back to its id.
                imgUrl = (List<Map<String, Object>>) value.get("imgUrl");

                if (!Utils.isNullOrEmpty(imgUrl)) {
                    for (Map<String, Object> imgData : imgUrl) {
                        mPhotoList.add((String) imgData.get("url"));
                    }
                    adapter.setData(mPhotoList);
                }

                // "1" shows 男 and any other non-empty value shows 女; an empty value leaves the
                // label blank.
                if (!TextUtils.isEmpty(genderType)) {
                    if (genderType.equals("1")) {
                        tv_babyGender.setText("男");
                    } else {
                        tv_babyGender.setText("女");
                    }
                }
            }
        }
        // Called after the edit fill so the marker uses the record's coordinates rather than the
        // stored location.
        initMap();
    }

    public void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        //初始化布局
        View view = View.inflate(this, R.layout.activity_post_my_dubious, null);
        this.addView(view);
        hiddenTitleBar(false);
        setTitle("上报可疑儿童");
        hiddenCloseButton(false);

        mapView = (TextureMapView) view.findViewById(R.id.map);
        // The map view must get the saved state before initMap calls getMap; the later lifecycle
        // calls are forwarded in onResume, onPause and onDestroy.
        mapView.onCreate(savedInstanceState);

        //初始化组件
        tv_findLocation = (TextView) findViewById(R.id.tv_findLocation);
        et_babyName = (EditText) findViewById(R.id.et_babyName);
        et_babyNickName = (EditText) findViewById(R.id.et_babyNickName);
        tv_babyGender = (TextView) findViewById(R.id.tv_babyGender);
        et_babyAge = (EditText) findViewById(R.id.et_babyAge);
        et_babyHeight = (EditText) findViewById(R.id.et_babyHeight);
        et_babyWeight = (EditText) findViewById(R.id.et_babyWeight);
        et_babyClothes = (EditText) findViewById(R.id.et_babyClothes);
        et_babyTrousers = (EditText) findViewById(R.id.et_babyTrousers);
        tv_findTime = (TextView) findViewById(R.id.tv_findTime);
        et_elseDescription = (EditText) findViewById(R.id.et_elseDescription);
        et_contact = (EditText) findViewById(R.id.et_contact);
        et_phoneNum = (EditText) findViewById(R.id.et_phoneNum);
        gv_photo = (GridView) findViewById(R.id.gridView);

        adapter = new AddAndDeletePhotoAdapter(this);
        gv_photo.setAdapter(adapter);
        // The same listener gets the grid item clicks and the clicks the adapter forwards;
        // onItemClick tells a delete tap apart by the view id imageView_delete.
        adapter.setListener(itemClickListener);
        gv_photo.setOnItemClickListener(itemClickListener);

        tv_findLocation.setOnClickListener(this);

        btn_POST = (Button) findViewById(R.id.btn_POST);


        //给组件添加监听
        tv_babyGender.setOnClickListener(this);
        tv_findTime.setOnClickListener(this);
        btn_POST.setOnClickListener(this);


        /**
         * 设置默认时间发生时间
         */
        Calendar calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, hence the +1.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // Fields are not zero-padded; month 3, day 7 at 9:05 give "-3-7 9:5" after the year.
        // addDubiousChild later appends ":00" seconds.
        tv_findTime.setText(year + "-" + month + "-" + day + " " + hour + ":" + minute);

        //拿到经纬度
        address = SafeSharePreferenceUtils.getString("address", "");
        lat = SafeSharePreferenceUtils.getString("latitude", "");
        lon = SafeSharePreferenceUtils.getString("longitude", "");
        tv_findLocation.setText(address);
        et_contact.setText(SafeSharePreferenceUtils.getString("userName", ""));
        et_phoneNum.setText(SafeSharePreferenceUtils.getString("mobile", ""));


    }

    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
            // Zoom 15, with all gestures off below; the map only reacts to clicks, which open the
            // picker.
            aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
            aMap.setOnMapClickListener(mapClickListener);
            MapUtils.getInstance(this).setMapCustomStyleFile(aMap);
            UiSettings settings = aMap.getUiSettings();
            settings.setScaleControlsEnabled(false);
            settings.setAllGesturesEnabled(false);
            settings.setZoomControlsEnabled(false);

            if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
                addUserMarker(new LatLng(Double.valueOf(lat), Double.valueOf(lon)));
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {

            case R.id.btn_POST://发布
                // Drops a second press that comes too soon, so the checks and the post are not
                // sent twice.
                if (Utils.isFastDoubleClick()) {//快速点击!
                    return;
                }
                String name = et_babyName.getText().toString();
                babyNickName = et_babyNickName.getText().toString();
                String babyDescribe = et_elseDescription.getText().toString();

                // Checks run in order and only the first failure is shown; nickname, height,
                // weight, clothes and trousers are not required.
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.shortToast(this, "宝贝姓名不能为空");
                } else if (tv_babyGender.getText().toString().equals("")) {
                    ToastUtil.shortToast(this, "宝贝性别不能为空");
                } else if (et_babyAge.getText().toString().equals("")) {
                    ToastUtil.shortToast(this, "宝贝年龄不能为空");
                } else if (tv_findTime.getText().toString().equals("")) {
                    ToastUtil.shortToast(this, "走失时间不能为空");
                } else if (TextUtils.isEmpty(babyDescribe)) {
                    ToastUtil.shortToast(this, "宝贝描述不能为空");
                } else if (et_contact.getText().toString().equals("")) {
                    ToastUtil.shortToast(this, "联系人姓名不能为空");
                } else if (et_phoneNum.getText().toString().equals("") || !Utils.isMobile(et_phoneNum.getText().toString())) {
                    ToastUtil.shortToast(this, "联系人手机号格式不正确");
                } else {
                    // At least one photo is required, either in the shown list or in the record's
                    // original imgUrl.
                    if (Utils.isNullOrEmpty(mPhotoList) && Utils.isNullOrEmpty(imgUrl)) {
                        ToastUtil.shortToast(this, "宝贝近照不能为空");
                    } else {
                        DialogProgressHelper.getInstance(this).showProgressDialog(this);
                        // Reset here because the handler adds one per clean reply and submits at a
                        // threshold.
                        countRequest = 0;
                        // 敏感词检测全部通过后才提交
                        if (!TextUtils.isEmpty(babyNickName)) {
                            // The nickname is checked only when it was entered; this is why the
                            // handler waits for two or three clean replies.
                            XSTSensitiveNetManager.getInstance().leader(babyNickName, handler);
                        }
                        XSTSensitiveNetManager.getInstance().leader(name, handler);
                        XSTSensitiveNetManager.getInstance().overall(babyDescribe, handler);
                    }

                }
                break;

            case R.id.tv_babyGender: //点击性别

                // The dialog gets this activity as its click listener, so its layout_nan and
                // layout_nv clicks arrive in this onClick.
                selectGenderDialog = new SelectGenderDialog(this, this);
                break;

            case R.id.layout_nan://选择性别为'男'
                genderType = "1";
                tv_babyGender.setText("男");
                selectGenderDialog.dismiss();
                break;

            case R.id.layout_nv://选择性别为'女'
                genderType = "0";
                tv_babyGender.setText("女");
                selectGenderDialog.dismiss();
                break;

            case R.id.tv_findTime://选择走失时间
                timeYMDHMMenuView = new TimeYMDHMMenuView(this, tv_findTime);
                // The popup writes the chosen time into tv_findTime, anchored at the bottom of the
                // screen.
                timeYMDHMMenuView.showAtLocation((View) findViewById(R.id.tv_findTime),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;

            case R.id.tv_findLocation:
                intent = new Intent(this, MapActivity.class);
                intent.putExtra("longitude", lon);
                intent.putExtra("latitude", lat);
                // 转到地图选择地址页面
                startActivityForResult(intent, 3);
                break;
        }
    }

    /**
     * Runs in a fixed order: server-side deletions first (reply PHOTO_DEL), then the photo upload (reply
     * PHOTO_MORE), then the record itself. The record is posted directly only when there is nothing to
     * delete and nothing to upload.
     */
    private void submit() {
        if (!Utils.isNullOrEmpty(delPhotoList)) {
            XSTUpFileNetManager.getInstance().deletePhoto(delPhotoList, handler);
        } else if (!Utils.isNullOrEmpty(mPhotoList)) {
            XSTUpFileNetManager.getInstance().upMorePhoto(mPhotoList, handler);
        } else {
            addDubiousChild();
        }
    }

    /**
     * Shared by every network call here; msg.what selects the request and msg.obj carries the JSON
     * reply text.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String object = (String) msg.obj;
            Map<String, Object> data;
            String code, result;
            switch (msg.what) {
                case XSTSensitiveNetManager.LEADER://敏感词检测结果
                case XSTSensitiveNetManager.OVERALL:
                    // An empty reply is ignored, so the counter does not advance and submit is not
                    // reached.
                    if (TextUtils.isEmpty(object)) {
                        break;
                    }
                    data = MyJSON.parseObject(object);
                    if (data.containsKey("code")) {
                        code = (String) data.get("code");
                        if (!Utils.isNullOrEmpty(code) && code.equals("200")) {
                            // A non-empty "data" list means sensitive words were found; the dialog
                            // closes and the counter stays unchanged.
                            List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("data");
                            if (!Utils.isNullOrEmpty(list)) {
                                DialogProgressHelper.getInstance(FollowPostMyDubiousActivity.this).dismissProgressDialog();
                                JGUtil.showToast("文中含有敏感词", FollowPostMyDubiousActivity.this);
                            } else {
                                countRequest++;
                                // With no nickname, two requests were sent, so two clean replies
                                // submit; with a nickname, the third clean reply submits. For
                                // example, replies 1 and 2 with a nickname fall through both
                                // tests.
                                if (TextUtils.isEmpty(babyNickName) && countRequest >= 2) {
                                    submit();
                                } else if (countRequest >= 3) {
                                    submit();
                                }
                            }
                        }
                    }
                    break;
                case XSTFollowNetManager.MODIFY_DUBIOUS:
                    if (TextUtils.isEmpty(object)) {
                        break;
                    }
                    DialogProgressHelper.getInstance(FollowPostMyDubiousActivity.this).dismissProgressDialog();
                    data = MyJSON.parseObject(object);
                    if (!Utils.isNullOrEmpty(data)) {
                        code = (String) data.get("code");
                        if (!TextUtils.isEmpty(code)) {
                            if (code.equals("200")) {
                                // Unlike message POST_DUBIOUS, this reply sets RESULT_OK before finishing,
                                // so the caller can tell the save went through.
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                result = (String) data.get("message");
                                ToastUtil.shortToast(FollowPostMyDubiousActivity.this, result);
                            }
                        }
                    }
                    break;
                case XSTUpFileNetManager.PHOTO_MORE:
                    if (!TextUtils.isEmpty(object)) {
                        data = MyJSON.parseObject(object);
                        // Only code "200" counts as success; the uploaded list replaces imgUrl
                        // when the reply carries "data", and then the record is posted.
                        if (!Utils.isNullOrEmpty(data) && "200".equals(data.get("code"))) {
                            if (data.containsKey("data")) {
                                imgUrl = (List<Map<String, Object>>) data.get("data");
                            }
                            addDubiousChild();
                            // Leaves the case here so the failure toast below runs only on an
                            // empty or non-200 answer.
                            break;
                        }
                    }
                    // An empty or failed upload answer stops the post.
                    DialogProgressHelper.getInstance(FollowPostMyDubiousActivity.this).dismissProgressDialog();
                    ToastUtil.shortToast(FollowPostMyDubiousActivity.this, "照片上传失败");
                    break;
                case XSTFollowNetManager.POST_DUBIOUS:
                    if (TextUtils.isEmpty(object)) {
                        break;
                    }
                    DialogProgressHelper.getInstance(FollowPostMyDubiousActivity.this).dismissProgressDialog();
                    data = MyJSON.parseObject(object);
                    if (!Utils.isNullOrEmpty(data)) {
                        code = (String) data.get("code");
                        if (!TextUtils.isEmpty(code)) {
                            if (code.equals("200")) {
                                // A new report closes the screen without setting a result code.
                                finish();
                            } else {
                                result = (String) data.get("message");
                                ToastUtil.shortToast(FollowPostMyDubiousActivity.this, result);
                            }
                        }
                    }
                    break;
                case XSTUpFileNetManager.PHOTO_DEL:
                    if (TextUtils.isEmpty(object)) {
                        // Returns from handleMessage on an empty reply, so no upload or record
                        // request follows.
                        return;
                    }
                    data = MyJSON.parseObject(object);
                    code = (String) data.get("code");
                    if (!TextUtils.isEmpty(code)) {
                        if (code.equals("200")) {
                            // After the deletions succeed, the upload continues through this same
                            // handler, whose PHOTO_MORE reply then posts the record.
                            XSTUpFileNetManager.getInstance().upMorePhoto(mPhotoList, this);
                        } else {
                            DialogProgressHelper.getInstance(FollowPostMyDubiousActivity.this).dismissProgressDialog();
                            code = (String) data.get("message");
                            ToastUtil.shortToast(FollowPostMyDubiousActivity.this, code);
                        }
                    }
                    break;

            }
        }
    };

    /**
     * The tapped coordinate is not used; the picker opens with the current lat, lon and address.
     */
    private AMap.OnMapClickListener mapClickListener = new AMap.OnMapClickListener() {

        @Override
        public void onMapClick(LatLng latLng) {
            Intent intent = new Intent(FollowPostMyDubiousActivity.this, MapActivity.class);
            intent.putExtra("longitude", lon);
            intent.putExtra("latitude", lat);
            intent.putExtra("address", address);
            startActivityForResult(intent, 3);
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The cell after the last photo is the add button; it opens the selector only while
            // fewer than 8 photos are shown.
            if (position == mPhotoList.size()) {
                if (mPhotoList.size() < 8) {
                    Intent intent = new Intent(FollowPostMyDubiousActivity.this, ImagesSelectorActivity.class);
                    //最大图片选择数量
                    intent.putExtra("selector_max_image_number", 8);
                    intent.putExtra("selector_show_camera", true);
                    // Passes the current list so the selector starts with those entries already
                    // chosen.
                    intent.putStringArrayListExtra("selector_initial_selected_list", mPhotoList);
                    startActivityForResult(intent, REQUEST_CODE);
                }
            } else {
                if (view.getId() == R.id.imageView_delete) {
                    // The shown url is matched against the original imgUrl entries, and each
                    // match's id is queued for server deletion; a local path matches none and is
                    // only removed from the list.
                    String del_url = mPhotoList.get(position);
                    if (!Utils.isNullOrEmpty(imgUrl)) {
                        for (Map<String, Object> map : imgUrl) {
                            if (del_url.equals((String) map.get("url"))) {
                                String del_id = (String) map.get("id");
                                delPhotoList.add(del_id);
                            }
                        }
                    }
                    mPhotoList.remove(position);
                    adapter.setData(mPhotoList);
                    // The adapter is set again after setData so the grid redraws with the
                    // shortened list.
                    gv_photo.setAdapter(adapter);
                } else {
                    // Tapping a photo opens a full-screen pager at that photo's index.
                    Intent intent = new Intent(FollowPostMyDubiousActivity.this, ImagePagerActivity.class);
                    intent.putExtra("image_urls", mPhotoList);
                    intent.putExtra("image_index", position);
                    startActivity(intent);
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent changes nothing, whatever the request code.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            // Request code 999 closes this screen once any result with data comes back.
            case 999:
                finish();
                break;
            case REQUEST_CODE:
                // The selector's result replaces the list as a whole; entries added earlier in
                // edit mode remain only if the selector returns them.
                mPhotoList = data.getStringArrayListExtra("selector_results");
                // The grid is refreshed with the returned selection, including an empty one.
                if (mPhotoList != null) {
                    adapter.setData(mPhotoList);
                    gv_photo.setAdapter(adapter);
                }
                break;
            case 3://根据地图选中点获取地址后返回选择地址
                // Address, latitude and longitude come back as strings, and the marker moves to
                // the new point.
                address = data.getStringExtra("address");
                lat = data.getStringExtra("latitude");
                lon = data.getStringExtra("longitude");
                tv_findLocation.setText(address);
                addUserMarker(new LatLng(Double.valueOf(lat), Double.valueOf(lon)));
                break;
        }
    }


    /**
     * 【发布上传可疑儿童】接口
     */
    public void addDubiousChild() {
        // Request body; text fields are sent as typed, and only contacts and mobile are trimmed.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        map.put("name", et_babyName.getText().toString());
        map.put("nickName", et_babyNickName.getText().toString());
        // Gender is read from the label, which validation has made non-empty; any label other than
        // 男 is sent as "0".
        if ("男".equals(tv_babyGender.getText().toString())) {
            map.put("gender", "1");
        } else {
            map.put("gender", "0");
        }
        map.put("height", et_babyHeight.getText().toString());// 身高
        map.put("weight", et_babyWeight.getText().toString());// 体重
        map.put("age", et_babyAge.getText().toString());// 年龄
        map.put("clothes", et_babyClothes.getText().toString());// 走失时上衣穿着
        map.put("trousers", et_babyTrousers.getText().toString());// 走失时裤子穿着
        // Appends seconds to the minute-precision time shown in the field.
        map.put("findDate", tv_findTime.getText().toString() + ":00");//发现时间
        map.put("findLocation", tv_findLocation.getText().toString());
        map.put("desc", et_elseDescription.getText().toString());
        map.put("contacts", et_contact.getText().toString().trim());//联系人
        map.put("mobile", et_phoneNum.getText().toString().trim());//联系电话
        map.put("lat", lat);//纬度
        map.put("lng", lon);//经度
        // Either the record's original image list or the list returned by the upload.
        map.put("imgUrl", imgUrl);//图片地址

        // In edit mode the request carries dubiousId and goes to modify, whose reply is
        // MODIFY_DUBIOUS; otherwise it goes to post, answered by POST_DUBIOUS.
        if (!Utils.isNullOrEmpty(value)) {
            map.put("dubiousId", dubiousId);
            XSTFollowNetManager.getInstance().modifyMyDubious(map, handler);
        } else {
            XSTFollowNetManager.getInstance().postMyDubious(map, handler);
        }
    }

    public void addUserMarker(LatLng location) {
        // Does nothing before initMap has created aMap or when no location is given.
        if (location == null || aMap == null) {
            return;
        }
        // Clearing first keeps at most one marker on the map.
        aMap.clear();
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(location));
        MarkerOptions markerOptions = new MarkerOptions();
        // Anchor (0.5, 1) puts the bottom centre of the pin on the location.
        markerOptions.anchor(0.5f, 1f).position(location).title("");
        aMap.addMarker(markerOptions);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view and the analytics agent both need the resume and pause lifecycle calls
        // forwarded.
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
        // The map view is destroyed before the activity finishes its own teardown.
        mapView.onDestroy();
        super.onDestroy();
    }
}
