/*
 * Collects a red packet's title, text, images, total amount, count, phone and location, then
 * publishes it through a chain of network calls whose replies all come back to one handler. A
 * submit validates the form and runs two sensitive-word checks. Only when both come back clean
 * does it upload the images, send the packet, create an order and open payment. The payment result
 * is then passed back to the caller together with the packet id. mPhotoList and photoId are shared
 * by the grid, the image selector and the upload step, and a "data" map in the extras prefills the
 * form.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.imageselector.ImagesSelectorActivity;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.adapter.AddAndDeletePhotoAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTRedcpaketNetManager;
import com.branenia.net.XSTSensitiveNetManager;
import com.branenia.net.XSTSystemNetManager;
import com.branenia.net.XSTUpFileNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.CashierInputFilter;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RedPacketPostActivity extends BaseActivity implements View.OnClickListener {
    public final int FINISH = 0;
    private EditText et_title;
    private EditText et_content;
    private EditText et_count;
    private EditText et_allmoney;
    private EditText et_phone;
    private TextView tv_location;
    private GridView gv_photo;
    /**
     * Request code for the image selector; its result replaces the whole selected list.
     */
    private static final int REQUEST_CODE = 123;
    /**
     * Request code for the map picker, whose result sets address and coordinates.
     */
    private static final int REQUEST_MAP = 0x888;
    /**
     * Image paths or urls shown in the grid, in display order; this same list is uploaded on
     * submit.
     */
    private ArrayList<String> mPhotoList = new ArrayList<String>();
    /**
     * Server image ids sent as "images"; keepLoadedPhotoIds rebuilds it before each send, and the
     * upload reply then extends it with the new ids.
     */
    private List<String> photoId = new ArrayList<String>();
    private AddAndDeletePhotoAdapter adapter;
    private String address = "";
    private String lat = "";
    private String lon = "";
    /**
     * Id returned when the packet is sent; it is used to create the order and is handed back to
     * the caller after payment.
     */
    private String rid = "";
    private String adCode;
    /**
     * District code taken from a lookup reply and sent as districtCode; it stays null until that
     * reply arrives.
     */
    private String adCodeNew;
    private RadioButton radioButton_5, radioButton_20;
    private TextView tv_juli_tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        initView();
        // Requested as soon as the views exist; its reply is handled by handler like every other
        // request here.
        XSTSystemNetManager.getInstance().getMerchantInfo(SafeSharePreferenceUtils.getString("userId", ""), handler);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Prefill path: the map's strings fill the form and override the defaults that
            // initView has just set from preferences.
            Map<String, Object> redinfo = (Map<String, Object>) extras.getSerializable("data");
            if (!Utils.isNullOrEmpty(redinfo)) {
                String title = (String) redinfo.get("title");
                et_title.setText(title);
                String content = (String) redinfo.get("content");
                et_content.setText(content);
                String address = (String) redinfo.get("address");
                tv_location.setText(address);
                lat = (String) redinfo.get("latitude");
                lon = (String) redinfo.get("longitude");
                String phone = (String) redinfo.get("phone");
                et_phone.setText(phone);
                // amount is held in cents, so "1250" becomes 12.5. Setting it fires the amount
                // watcher, which rewrites the count, so the stored count is set afterwards to take
                // effect.
                double money = Double.valueOf((String) redinfo.get("amount")) / 100;
                et_allmoney.setText(String.valueOf(money));
                String count = (String) redinfo.get("count");
                et_count.setText(count);
                adCode = (String) redinfo.get("districtCode");
                // Loaded images are kept in photoList so that keepLoadedPhotoIds and the delete
                // handler can map a url back to its server id.
                photoList = (List<Map<String, Object>>) redinfo.get("images");
                if (!Utils.isNullOrEmpty(photoList)) {
                    // Loaded urls and ids are appended in the same order, so at this point each
                    // index in mPhotoList matches the same index in photoId.
                    for (Map<String, Object> photoMap : photoList) {
                        mPhotoList.add((String) photoMap.get("url"));
                        photoId.add((String) photoMap.get("id"));
                    }
                }
                adapter.setData(mPhotoList);
                gv_photo.setAdapter(adapter);
            }
        }
    }

    private TextView tv_num;

    /**
     * Single entry point for every network reply. Each message carries a JSON string with code and
     * message fields; a null, empty or "null" body, or one that parses to an empty map, is
     * ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj == null)
                return;
            String json = String.valueOf(msg.obj);
            if (TextUtils.isEmpty(json) || json.equals("null"))
                return;
            Map<String, Object> map = MyJSON.parseObject(json);
            if (Utils.isNullOrEmpty(map))
                return;
            String code = (String) map.get("code");
            String message = (String) map.get("message");
            switch (msg.what) {
                // red packet sent
                case XSTRedcpaketNetManager.REDPACKET_SEND:
                    // rid is stored before the code is checked, so it holds whatever data came
                    // back even when the send failed.
                    rid = (String) map.get("data");
                    if (!TextUtils.isEmpty(code) && code.equals("200")) {
                        // The send succeeded, so the order for the new packet is created next;
                        // that reply arrives as REDPACKET_MERCHANT.
                        XSTRedcpaketNetManager.getInstance().crateOrder(rid, handler);
                    } else {
                        DialogProgressHelper.getInstance(RedPacketPostActivity.this).dismissProgressDialog();
                        ToastUtil.shortToast(RedPacketPostActivity.this, message);
                    }
                    break;
                // photos uploaded
                case XSTUpFileNetManager.PHOTO_MORE:
                    // Uploaded image ids are appended after any ids kept from loaded images. A
                    // reply other than "200" stops here, so a failed upload sends no packet.
                    if (TextUtils.isEmpty(code) || !code.equals("200")) {
                        DialogProgressHelper.getInstance(RedPacketPostActivity.this).dismissProgressDialog();
                        ToastUtil.shortToast(RedPacketPostActivity.this, message);
                        break;
                    }
                    keepLoadedPhotoIds();
                    List<Map<String, Object>> photos = (List<Map<String, Object>>) map.get("data");
                    if (!Utils.isNullOrEmpty(photos)) {
                        for (Map<String, Object> photoMap : photos) {
                            photoId.add((String) photoMap.get("imageId"));
                        }
                    }
                    // The send happens only after the ids are collected, so "images" carries both
                    // the kept ids and the new ones.
                    sendRedPacker();
                    break;
                // order created
                case XSTRedcpaketNetManager.REDPACKET_MERCHANT:
                    if (!TextUtils.isEmpty(code) && code.equals("200")) {
                        // Payment opens with request code 0, which onActivityResult handles by
                        // returning the result to this screen's caller.
                        Intent intent = new Intent(RedPacketPostActivity.this, PayActivity.class);
                        intent.putExtra("data", (Serializable) map.get("data"));
                        intent.putExtra("type", "redpacket");
                        startActivityForResult(intent, 0);
                    } else {
                        DialogProgressHelper.getInstance(RedPacketPostActivity.this).dismissProgressDialog();
                        ToastUtil.shortToast(RedPacketPostActivity.this, message);
                    }
                    break;
                // sensitive word checks of title and content
                case XSTSensitiveNetManager.OTHER:
                case XSTSensitiveNetManager.OVERALL:
                    if (!TextUtils.isEmpty(code) && code.equals("200")) {
                        // A non-empty data list means the checked text contains sensitive words.
                        // The flow stops without counting this reply, so submit is never reached.
                        List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("data");
                        if (!Utils.isNullOrEmpty(list)) {
                            DialogProgressHelper.getInstance(RedPacketPostActivity.this).dismissProgressDialog();
                            ToastUtil.shortToast(RedPacketPostActivity.this, "文中包含敏感词");
                            return;
                        }
                        // Counts clean replies from the two checks started in onClick; the second
                        // one, in whichever order they arrive, triggers submit. A non-200 reply
                        // only closes the progress dialog.
                        countRequest++;
                        if (countRequest >= 2) {
                            submit();
                        }
                    } else {
                        DialogProgressHelper.getInstance(RedPacketPostActivity.this).dismissProgressDialog();
                    }
                    break;
                // district lookup
                case XSTSystemNetManager.COMPLAIN_ADD:
                    // Only this reply sets adCodeNew, which sendRedPacker sends as districtCode.
                    Map<String, Object> resultMap = (Map<String, Object>) map.get("data");
                    if (Utils.isNullOrEmpty(resultMap))
                        return;
                    adCodeNew = (String) resultMap.get("district");
                    break;
                default:
                    break;
            }
        }
    };
    private List<Map<String, Object>> photoList;

    /**
     * Builds the form and fills defaults from preferences: the store address and store
     * coordinates, each falling back to the general entries, and the saved mobile number.
     */
    public void initView() {
        addView(View.inflate(this, R.layout.activity_fahongbao, null));
        setTitle4("发红包");
        hiddenTitleBar4(false);
        hiddenCloseButton4(false);
        et_title = (EditText) findViewById(R.id.editText_title);
        et_content = (EditText) findViewById(R.id.editText_content);
        et_count = (EditText) findViewById(R.id.et_count);
        et_allmoney = (EditText) findViewById(R.id.et_allmoney);
        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_location = (TextView) findViewById(R.id.textView_location);
        gv_photo = (GridView) findViewById(R.id.gridView);
        radioButton_5 = (RadioButton) findViewById(R.id.radioButton_5);
        radioButton_20 = (RadioButton) findViewById(R.id.radioButton_20);
        tv_num = (TextView) findViewById(R.id.textView_num);
        tv_juli_tips = (TextView) findViewById(R.id.tv_juli_tips);
        et_allmoney.setFilters(new CashierInputFilter[]{new CashierInputFilter()});
        tv_location.setText(SafeSharePreferenceUtils.getString("store_address", SafeSharePreferenceUtils.getString("address", "")));
        findViewById(R.id.button_finish).setOnClickListener(this);
        adapter = new AddAndDeletePhotoAdapter(this);
        gv_photo.setAdapter(adapter);
        // The adapter gets the same listener as the grid, so a tap on a cell's delete icon reaches
        // onItemClick with that view, which it tells apart by id.
        adapter.setListener(itemClickListener);
        tv_location.setOnClickListener(this);
        lon = SafeSharePreferenceUtils.getString("store_lng", SafeSharePreferenceUtils.getString("longitude", ""));
        lat = SafeSharePreferenceUtils.getString("store_lat", SafeSharePreferenceUtils.getString("latitude", ""));
        et_phone.setText(SafeSharePreferenceUtils.getString("mobile", ""));
        gv_photo.setOnItemClickListener(itemClickListener);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the typed length against 200; for example, 57 characters reads "57/200".
                int num = s.toString().length();
                tv_num.setText(num + "/200");
            }
        });
        et_allmoney.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                if (!TextUtils.isEmpty(arg0.toString())) {
                    // The amount sets both limits: maxCount = amount × 20, and a suggested count
                    // of amount × 0.9 / 0.8, truncated. For 10 that gives maxCount 200 and count
                    // 11 (9.0 / 0.8 = 11.25). Writing et_count fires its watcher, which applies
                    // the cap.
                    double st = Double.valueOf(arg0.toString());
                    int value = (int) (st * 20);
                    maxCount = value;
                    int count = (int) (st * 0.9 / 0.8);
                    et_count.setText(count + "");
                }
            }
        });
        et_count.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps the count at maxCount. Text that fails to parse leaves st at 0 and is not
                // capped. maxCount is 0 until an amount is typed, so until then any positive count
                // is reset to 0. Rewriting the text fires this watcher again, which then sees an
                // equal value and stops.
                if (!TextUtils.isEmpty(s.toString())) {
                    int st = 0;
                    try {
                        st = Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {
                    }
                    if (st > maxCount) {
                        et_count.setText(maxCount + "");
                        ToastUtil.shortToast(RedPacketPostActivity.this, "红包个数不能超过" + maxCount + "个");
                    }
                }
            }
        });
    }

    /**
     * Grid taps: the cell one past the last image is the add cell, a tap on a delete icon removes
     * that image, and any other tap opens the images in a pager at that index.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position == mPhotoList.size()) {
                // Opens the selector only while fewer than 8 images are chosen. The current list
                // is passed as its initial selection, and its result replaces mPhotoList.
                if (mPhotoList.size() < 8) {
                    Intent intent = new Intent(RedPacketPostActivity.this, ImagesSelectorActivity.class);
                    intent.putExtra("selector_max_image_number", 8);
                    intent.putExtra("selector_show_camera", true);
                    intent.putStringArrayListExtra("selector_initial_selected_list", mPhotoList);
                    startActivityForResult(intent, REQUEST_CODE);
                }
            } else {
                if (view.getId() == R.id.imageView_delete) {
                    String url = mPhotoList.get(position);
                    // When the url came from the loaded images, the id at the same index is
                    // removed. Before upload, keepLoadedPhotoIds rebuilds photoId from mPhotoList,
                    // so the ids sent follow the images left at that point.
                    if(!Utils.isNullOrEmpty(photoList)) {
                        for (Map<String, Object> map : photoList) {
                            String loadedUrl = (String) map.get("url");
                            if (url.equals(loadedUrl)) {
                                photoId.remove(position);
                            }
                        }
                    }
                    mPhotoList.remove(position);
                    adapter.setData(mPhotoList);
                    // The adapter is set again after each change so the grid redraws with the
                    // shortened list.
                    gv_photo.setAdapter(adapter);
                }else{
                    Intent intent = new Intent(RedPacketPostActivity.this, ImagePagerActivity.class);
                    intent.putExtra("image_urls", mPhotoList);
                    intent.putExtra("image_index", position);
                    startActivity(intent);
                }

            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_base_back4:
                finish();
                break;
            case R.id.button_finish:
                // A repeated tap is ignored so one press does not start the request chain twice.
                if (Utils.isFastDoubleClick())
                    return;
                String title = et_title.getText().toString();
                if (TextUtils.isEmpty(title)) {
                    ToastUtil.shortToast(RedPacketPostActivity.this, "红包标题不能为空");
                    return;
                }
                String content = et_content.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.shortToast(RedPacketPostActivity.this, "内容描述不能为空");
                    return;
                }
                if (Utils.isNullOrEmpty(mPhotoList)) {
                    ToastUtil.shortToast(RedPacketPostActivity.this, "请选择推广图片");
                    return;
                }
                String allmoeny = et_allmoney.getText().toString().trim();
                if (TextUtils.isEmpty(allmoeny)) {
                    ToastUtil.shortToast(RedPacketPostActivity.this, "总金额不能为空");
                    return;
                }
                String count = et_count.getText().toString();
                if (TextUtils.isEmpty(count)) {
                    ToastUtil.shortToast(RedPacketPostActivity.this, "红包个数不能为空不能为空");
                    return;
                }
                if (Integer.valueOf(count) <= 0) {
                    ToastUtil.shortToast(RedPacketPostActivity.this, "红包数量错误请重新输入");
                    return;
                }
                if (TextUtils.isEmpty(et_phone.getText().toString())) {
                    ToastUtil.shortToast(RedPacketPostActivity.this, "联系方式不能为空");
                    return;
                }
                if (TextUtils.isEmpty(tv_location.getText().toString())) {
                    ToastUtil.shortToast(RedPacketPostActivity.this, "请选择红包发放位置");
                    return;
                }
                // City-wide packets need at least 500 in total: 499.99 becomes 49999 cents, which
                // is below 50000, so it is rejected.
                if (radioButton_20.isChecked()) {
                    double alls = Double.parseDouble(allmoeny) * 100;
                    if (alls < 50000) {
                        ToastUtil.shortToast(RedPacketPostActivity.this, "全市推送的红包金额不能低于500元");
                        return;
                    }
                }
                // Reset so the two check replies are counted afresh on each submit.
                countRequest = 0;

                // both checks must pass before the packet is submitted
                DialogProgressHelper.getInstance(this).showProgressDialog(this);
                // The replies return through the handler as OTHER and 10246.
                XSTSensitiveNetManager.getInstance().other(title, handler);
                XSTSensitiveNetManager.getInstance().overall(content, handler);
                break;
            case R.id.textView_location:
                // Opens the map at the current coordinates; the chosen place comes back under
                // REQUEST_MAP.
                Intent inte = new Intent(RedPacketPostActivity.this, MapActivity.class);
                inte.putExtra("longitude", lon);
                inte.putExtra("latitude", lat);
                inte.putExtra("type", 3);
                startActivityForResult(inte, REQUEST_MAP);
                break;
            default:
                break;
        }
    }

    private int countRequest;
    private int maxCount = 0;

    /**
     * Uploads the chosen images first when there are any, so the send waits for their ids in the
     * PHOTO_MORE reply; otherwise it sends at once.
     */
    private void submit() {
        if (!Utils.isNullOrEmpty(mPhotoList)) {
            XSTUpFileNetManager.getInstance().upMorePhoto(mPhotoList, handler);
        } else {
            sendRedPacker();
        }
    }

    /**
     * Rebuilds photoId with the server ids of loaded images still in mPhotoList, in mPhotoList
     * order; newly picked local images add nothing here. With no loaded images, photoId ends up
     * empty.
     */
    private void keepLoadedPhotoIds() {
        photoId.clear();
        if (Utils.isNullOrEmpty(photoList))
            return;
        for (String url : mPhotoList) {
            for (Map<String, Object> photoMap : photoList) {
                if (url.equals(photoMap.get("url"))) {
                    photoId.add((String) photoMap.get("id"));
                }
            }
        }
    }

    /**
     * Builds the send request from the current form. The amount goes out in cents, rounded, so
     * "12.5" gives 1250.0. redType is "10" when the five-kilometre option is checked and "20"
     * otherwise. The reply arrives as REDPACKET_SEND.
     */
    private synchronized void sendRedPacker() {
        double allmoney = Math.round(Double.parseDouble(et_allmoney.getText().toString().trim()) * 100);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("title", et_title.getText().toString());
        map.put("content", et_content.getText().toString());
        map.put("count", et_count.getText().toString().trim());
        map.put("phone", et_phone.getText().toString().trim());
        map.put("address", tv_location.getText().toString());
        map.put("districtCode", adCodeNew);
        map.put("money", allmoney);
        map.put("latitude", lat);
        map.put("longitude", lon);
        map.put("images", photoId);
        if (radioButton_5.isChecked()) {
            map.put("redType", "10");
        } else {
            map.put("redType", "20");
        }

        XSTRedcpaketNetManager.getInstance().redpacketSend(map, handler);
    }

    // 全市中选择
    public void Display20Hint(View v) {
        // Only the hint and the range text change here; the 500 minimum itself is checked in
        // onClick.
        et_allmoney.setHint("全市推送的红包金额不能低于500元");
        tv_juli_tips.setText("红包向全市范围推送");
    }

    // 周围五公里内选择
    public void Display5Hint(View v) {
        // Only the hint and the range text change for the nearby option.
        et_allmoney.setHint("20元以上红包可建立品牌专属粉丝群");
        tv_juli_tips.setText("红包只向周围五公里范围推送");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that come back without an Intent are ignored.
        if (data == null)
            return;
        switch (requestCode) {
            case REQUEST_CODE:
                // The selector's list replaces mPhotoList; ids of loaded images that were
                // deselected drop out when photoId is rebuilt.
                mPhotoList = data.getStringArrayListExtra("selector_results");
                if (mPhotoList != null) {
                    keepLoadedPhotoIds();
                    adapter.setData(mPhotoList);
                    gv_photo.setAdapter(adapter);
                }
                break;
            case REQUEST_MAP:
                address = data.getStringExtra("address");
                lat = data.getStringExtra("latitude");
                lon = data.getStringExtra("longitude");
                adCode = data.getStringExtra("adCode");
                // If the map returned no address or no coordinates, the stored store location and
                // resident code are used instead.
                if (TextUtils.isEmpty(address) || TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
                    address = SafeSharePreferenceUtils.getString("store_address", "");
                    lat = SafeSharePreferenceUtils.getString("store_lat", "");
                    lon = SafeSharePreferenceUtils.getString("store_lng", "");
                    adCode = SafeSharePreferenceUtils.getString("resident", "");
                }
                tv_location.setText(address);
                break;
            // returned from payment
            case 0:
                // Hands the packet id and the payment type back to the screen that started this
                // one, then closes it.
                String pa = data.getStringExtra("type");
                Intent intent = new Intent();
                intent.putExtra("redbag_id", rid);
                intent.putExtra("type", pa);
                setResult(RESULT_OK, intent);
                finish();
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
