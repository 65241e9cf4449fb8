/*
 * Collects a sighting report for one warning: where and when the child was found, a description, a
 * contact name and mobile, and two photo sets of up to 8 images each. initView fills the time with
 * the current clock and the contact and location from stored preferences. The map screen (request
 * 3) and the image selector (REQUEST_CODE) return through onActivityResult, where the shared type
 * field decides which photo grid a selection belongs to. The submit button validates the form and
 * then starts the handler-driven upload chain. Only after both uploads succeed does sendClues post
 * the report, and a "200" reply opens the clue info screen and closes this form.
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.imageselector.ImagesSelectorActivity;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.adapter.AddAndDeletePhotoAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTWarningNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.JGUtil;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.TimeYMDHMMenuView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Form for submitting a clue on a warning. Submission runs as a chain: baby photos upload (what
 * UPBABYPHOTO), then group photos upload (what UPVOLUNTEERPHOTO), then the clue itself is posted (what WARNING_CLUESPOST).
 */
public class WarningCluesPostActivity extends BaseActivity implements View.OnClickListener {
    private TimeYMDHMMenuView timeYMDHMMenuView;
    private TextView tv_location;
    private TextView tv_time;
    private EditText et_decs;
    private EditText et_mobile;
    private EditText et_name;
    private GridView gv_baby;
    private GridView gv_volunteer;
    private AddAndDeletePhotoAdapter babyAdapter;
    private AddAndDeletePhotoAdapter volunteerAdapter;
    /**
     * Filled from the "data" lists of the group and baby photo upload replies. The handler sets
     * each to null before parsing, so null means that step failed, and sendClues sends both as
     * they are.
     */
    private List<Map<String, Object>> imgs, bbImgs;
    private static final int REQUEST_CODE = 123;
    private ArrayList<String> babyList = new ArrayList<>();
    private ArrayList<String> volunteerList = new ArrayList<>();
    /**
     * lat and lon start from the stored coordinates and are replaced by the map screen's result.
     * type records which grid last opened the selector: "1" for baby photos, "2" for group photos.
     */
    private String address = "", lat = "", lon = "", type = "";
    /**
     * Comes from the launching intent and is sent both in the post body and to the info screen
     * opened after success.
     */
    private String warningId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        initView();
        // Read after initView because nothing in initView needs it, but before any tap can reach
        // sendClues.
        warningId = getIntent().getStringExtra("warningId");
    }

    public void initView() {
        addView(View.inflate(this, R.layout.activity_tijiaoxiansuo, null));
        setTitle("提交线索");
        hiddenCloseButton(false);
        tv_location = (TextView) findViewById(R.id.textView_location);
        tv_location.setOnClickListener(this);
        tv_time = (TextView) findViewById(R.id.textView_faxianshijian);
        et_decs = (EditText) findViewById(R.id.editText_qitamiaoshu);
        et_mobile = (EditText) findViewById(R.id.editText_mobile);
        et_name = (EditText) findViewById(R.id.editText_lianxiren);
        gv_baby = (GridView) findViewById(R.id.gridView_baby);
        gv_volunteer = (GridView) findViewById(R.id.gridView_heying);
        tv_time.setOnClickListener(this);
        babyAdapter = new AddAndDeletePhotoAdapter(this);
        volunteerAdapter = new AddAndDeletePhotoAdapter(this);
        gv_baby.setAdapter(babyAdapter);
        gv_volunteer.setAdapter(volunteerAdapter);
        gv_baby.setOnItemClickListener(babyItemClickListener);
        gv_volunteer.setOnItemClickListener(volunteerItemClickListener);
        findViewById(R.id.button_finish).setOnClickListener(this);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1. No part is zero-padded, so month 3, day 7 at
        // 9:05 shows as "-3-7 9:5" after the year. sendClues adds ":00" to this text.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int MINUTE = calendar.get(Calendar.MINUTE);
        tv_time.setText(year + "-" + month + "-" + day + " " + hour + ":" + MINUTE);
        // Each prefill falls back to an empty string when nothing is stored, and the user may
        // overwrite it before submitting.
        et_mobile.setText(SafeSharePreferenceUtils.getString("mobile", ""));
        et_name.setText(SafeSharePreferenceUtils.getString("userName", ""));
        tv_location.setText(SafeSharePreferenceUtils.getString("address", ""));
        // These stored coordinates are what the map screen is opened with until a map result
        // replaces them.
        lon = SafeSharePreferenceUtils.getString("longitude", "");
        lat = SafeSharePreferenceUtils.getString("latitude", "");
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_base_back:
                finish();
                break;
            case R.id.textView_location:
                // The current coordinates let the map start at the prefilled spot. The picked
                // place comes back under request code 3.
                Intent intent = new Intent(WarningCluesPostActivity.this, MapActivity.class);
                intent.putExtra("longitude", lon);
                intent.putExtra("latitude", lat);
                startActivityForResult(intent, 3);
                break;
            case R.id.textView_faxianshijian:
                // A new picker is built on every tap and given tv_time. The text left in tv_time
                // is what sendClues posts as findDate.
                timeYMDHMMenuView = new TimeYMDHMMenuView(WarningCluesPostActivity.this, tv_time);
                timeYMDHMMenuView.showAtLocation((View) findViewById(R.id.textView_faxianshijian), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.button_finish:
                // Utils.isFastDoubleClick filters a rapid second tap, so one press cannot start
                // two upload chains.
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                // Checks run in a fixed order: baby photos, group photos, contact name, then
                // mobile. The first failure shows a toast and nothing is uploaded.
                if (Utils.isNullOrEmpty(babyList)) {
                    JGUtil.showToast("宝贝照片不能为空", this);
                    return;
                }
                if (Utils.isNullOrEmpty(volunteerList)) {
                    JGUtil.showToast("合影照片不能为空", this);
                    return;
                }
                if (et_name.getText().toString().equals("")) {
                    JGUtil.showToast("联系人不能为空", this);
                } else {
                    // The mobile must be non-empty and must also pass Utils.isMobile; either
                    // failure gives the same toast.
                    if (et_mobile.getText().toString().equals("")
                            || !Utils.isMobile(et_mobile.getText().toString())) {
                        JGUtil.showToast("联系方式不正确", this);
                    } else {
                        // The progress dialog stays up through both photo uploads. Only the final
                        // post result (what WARNING_CLUESPOST) dismisses it.
                        DialogProgressHelper.getInstance(this).showProgressDialog(this);
                        XSTWarningNetManager.getInstance().upBabyPhoto(babyList, handler);
                    }
                }
                break;
        }
    }

    AdapterView.OnItemClickListener babyItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Only a tap on the position right after the last photo opens the selector, and only
            // while fewer than 8 photos are held. For example, with 3 photos a tap at position 3
            // opens it, and taps on positions 0 to 2 do nothing here. The current list is passed
            // as the initial selection, so the returned list is the full new set.
            if (i == babyList.size() && babyList.size() < 8) {
                type = "1";
                Intent intent = new Intent(WarningCluesPostActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 8);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", babyList);
                startActivityForResult(intent, REQUEST_CODE);
            }
        }
    };

    AdapterView.OnItemClickListener volunteerItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Same rule as the baby grid, but type "2" routes the result to the group photo list.
            if (i == volunteerList.size() && volunteerList.size() < 8) {
                type = "2";
                Intent intent = new Intent(WarningCluesPostActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 8);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", volunteerList);
                startActivityForResult(intent, REQUEST_CODE);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or map screen returns no data, and the current values stay as they
        // are.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 3:
                // If any of the address, latitude or longitude comes back empty, all three are
                // replaced together with the stored store_* values, so the text and coordinates
                // never mix two sources.
                address = data.getStringExtra("address");
                lat = data.getStringExtra("latitude");
                lon = data.getStringExtra("longitude");
                if (address.equals("") || lat.equals("") || lon.equals("")) {
                    address = SafeSharePreferenceUtils.getString("store_address", "");
                    lat = SafeSharePreferenceUtils.getString("store_lat", "");
                    lon = SafeSharePreferenceUtils.getString("store_lng", "");
                }
                tv_location.setText(address);
                break;
            case REQUEST_CODE:
                // An empty selection is ignored, so the existing photos are kept rather than
                // cleared.
                ArrayList<String> images = data.getStringArrayListExtra("selector_results");
                if (Utils.isNullOrEmpty(images)) {
                    break;
                }
                // The selection replaces the whole list, not adds to it. Setting the adapter again
                // makes the grid redraw with the new data.
                if (type.equals("1")) {
                    babyList = images;
                    babyAdapter.setData(babyList);
                    gv_baby.setAdapter(babyAdapter);
                } else {
                    volunteerList = images;
                    volunteerAdapter.setData(volunteerList);
                    gv_volunteer.setAdapter(volunteerAdapter);
                }
                break;
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every reply carries the raw response body as a String in msg.obj. It may be empty
            // when a request failed.
            String result = (String) msg.obj;
            switch (msg.what) {
                case XSTWarningNetManager.WARNING_CLUESPOST:
                    DialogProgressHelper.getInstance(WarningCluesPostActivity.this).dismissProgressDialog();
                    // Only code "200" moves on, and then "data" is the new clue's id, passed on
                    // with warningId. Any other reply just leaves the form open with the dialog
                    // gone and no message.
                    if (!TextUtils.isEmpty(result)) {
                        Map<String, Object> jsMap = MyJSON.parseObject(result);
                        if (jsMap.containsKey("code") && ((String) jsMap.get("code")).equals("200")) {
                            String warningResId = (String) jsMap.get("data");
                            Intent intent = new Intent(WarningCluesPostActivity.this, WarningCluesInfoActivity.class);
                            intent.putExtra("warningId", warningId);
                            intent.putExtra("warningResId", warningResId);
                            startActivity(intent);
                            finish();
                        }
                    }
                    break;
                case XSTWarningNetManager.UPBABYPHOTO:
                    // An empty or unsuccessful upload response stops the chain and dismisses the
                    // dialog, leaving the form open for another try.
                    bbImgs = null;
                    if (!TextUtils.isEmpty(result)) {
                        Map<String, Object> jsMap = MyJSON.parseObject(result);
                        if (jsMap.containsKey("code") && "200".equals(jsMap.get("code"))) {
                            bbImgs = (List<Map<String, Object>>) jsMap.get("data");
                        }
                    }
                    if (bbImgs == null) {
                        DialogProgressHelper.getInstance(WarningCluesPostActivity.this).dismissProgressDialog();
                        break;
                    }
                    // The group photos are uploaded only after the baby upload has succeeded and
                    // bbImgs holds its result.
                    XSTWarningNetManager.getInstance().upVolunteerPhoto(volunteerList, handler);
                    break;
                case XSTWarningNetManager.UPVOLUNTEERPHOTO:
                    // The same holds for the group photo upload.
                    imgs = null;
                    if (!TextUtils.isEmpty(result)) {
                        Map<String, Object> jsMap = MyJSON.parseObject(result);
                        if (jsMap.containsKey("code") && "200".equals(jsMap.get("code"))) {
                            imgs = (List<Map<String, Object>>) jsMap.get("data");
                        }
                    }
                    if (imgs == null) {
                        DialogProgressHelper.getInstance(WarningCluesPostActivity.this).dismissProgressDialog();
                        break;
                    }
                    // Final step. It posts with both uploaded image lists.
                    sendClues();
                    break;
            }
        }
    };

    /**
     * Builds the post body from the field values as they are when the second upload returns, not
     * when submit was tapped. It posts through the same handler, so the reply arrives as
     * WARNING_CLUESPOST.
     */
    private void sendClues() {
        Map<String, Object> postMap = new HashMap<>();
        postMap.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        postMap.put("warningId", warningId);
        postMap.put("contacts", et_name.getText().toString());
        postMap.put("mobile", et_mobile.getText().toString());
        postMap.put("desc", et_decs.getText().toString());
        postMap.put("findLocation", tv_location.getText().toString());
        // The shown time has only hours and minutes, so ":00" supplies the seconds. For example,
        // "9:5" becomes "9:5:00".
        postMap.put("findDate", tv_time.getText().toString() + ":00");
        postMap.put("lat", lat);
        postMap.put("lng", lon);
        postMap.put("bbImgs", bbImgs);
        postMap.put("imgs", imgs);
        XSTWarningNetManager.getInstance().postClues(postMap, handler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics session calls are paired, with onResume here and onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
