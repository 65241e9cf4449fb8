/*
 * Edits a kindergarten's profile: contact name, phone, description, map location, contact
 * visibility and photos, then sends them to the server. onCreate fills the form from the "mList"
 * photo maps and the "value" field map in the Intent. The map screen (request 3) and the image
 * selector (REQUEST_CODE) report back through onActivityResult. On finish, local and cached remote
 * photos are uploaded first; the handler's PHOTO_MORE branch merges the returned entries into
 * imgUrl and calls submit. The SCHOOL_MODIFY reply closes the screen on code "200". address, lat,
 * lon, contactVisible and imgUrl carry state between these steps.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.imageselector.ImagesSelectorActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.branenia.R;
import com.branenia.adapter.AddAndDeletePhotoAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTNuserySchoolNetManager;
import com.branenia.net.XSTUpFileNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 幼儿园简介编辑
 */
public class NurseryJianjieActivity extends BaseActivity {

    private View view;
    private EditText et_name, et_mobile, et_content;
    private GridView gridView;
    private TextView tv_address;
    private FrameLayout iv_back;
    private AddAndDeletePhotoAdapter addAndDeletePhotoAdapter;
    private ArrayList<String> mPhotoList;
    private RadioGroup radioGroup;
    private RadioButton radioButton_private, radioButton_public;
    private TextView textView_num;
    /**
     * Photo maps from the Intent, each read by its "url" key; only used in onCreate to seed
     * mPhotoList.
     */
    private List<Map<String, Object>> mList = new ArrayList<>();
    /**
     * Sent as "imgUrl" by submit: the kept remote urls as {"url": ...} maps plus the entries the
     * upload returns.
     */
    private List<Map<String, Object>> imgUrl = new ArrayList<>();
    private String address, name, mobile, content;
    /**
     * "10" means public and "20" private, as set by the radio group listener; it starts as public.
     */
    private String contactVisible = "10";
    /**
     * lat and lon stay empty until "value" or the map screen sets them, and finish refuses to
     * submit while either is empty.
     */
    private String lat = "";
    private String lon = "";
    /**
     * Result code for the image selector; the map screen uses the literal 3 instead.
     */
    private static final int REQUEST_CODE = 123;
    //园所 id
    private String preschoolId;
    private Map<String, Object> value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        //园所 id
        preschoolId = getIntent().getStringExtra("preschoolId");

        // This replaces the field's initial empty list with whatever the Intent carried; a missing
        // extra leaves it null, which the isNullOrEmpty checks below handle.
        mList = (List) getIntent().getSerializableExtra("mList");
        value = (Map) getIntent().getSerializableExtra("value");
        // initView must run before the blocks below, because they write into the views and the
        // adapter it creates.
        initView();

        // 初始化设置 mList
        if (!Utils.isNullOrEmpty(mList)) {
            // mPhotoList holds plain strings: remote urls here, or local paths from the selector;
            // without mList it stays null until the selector returns.
            mPhotoList = new ArrayList<String>();
            for (Map<String, Object> objectMap : mList) {
                mPhotoList.add((String) objectMap.get("url"));
            }
            addAndDeletePhotoAdapter.setData(mPhotoList);
        }

        // 初始化设置内容
        if (!Utils.isNullOrEmpty(value)) {
            address = (String) value.get("preAddress");
            name = (String) value.get("leadName");
            mobile = (String) value.get("leadMobile");
            content = (String) value.get("preDesc");
            lat = (String) value.get("preLat");
            lon = (String) value.get("preLng");
            // Checking a radio button below runs the group listener set in initView, which can
            // rewrite contactVisible to "10" or "20"; any stored value other than "10", null
            // included, selects private.
            contactVisible = (String) value.get("contactVisible");
            tv_address.setText(address);
            et_name.setText(name);
            et_mobile.setText(mobile);
            et_content.setText(content);
            // 发布可见性
            if (!TextUtils.isEmpty(contactVisible) && contactVisible.equals("10")) {
                radioButton_public.setChecked(true);
            } else {
                radioButton_private.setChecked(true);
            }
        }
    }

    private void initView() {

        // This local view shadows the field of the same name, so the field is never assigned.
        View view = View.inflate(this, R.layout.fragment_nursery_jianjie_edit, null);
        addView(view);

        view.findViewById(R.id.iv_back).setOnClickListener(this);
        et_content = (EditText) view.findViewById(R.id.et_content);
        textView_num = (TextView) view.findViewById(R.id.textView_num);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the current length against 500, e.g. typing "abc" displays
                // "3/500".
                int length = s.toString().length();
                textView_num.setText(length + "/500");
            }
        });
        et_name = (EditText) view.findViewById(R.id.et_name);
        et_mobile = (EditText) view.findViewById(R.id.et_mobile);
        tv_address = (TextView) view.findViewById(R.id.tv_address);
        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        radioButton_private = (RadioButton) view.findViewById(R.id.radioButton_private);
        radioButton_public = (RadioButton) view.findViewById(R.id.radioButton_public);

        //照片
        gridView = (GridView) view.findViewById(R.id.gridView);
        addAndDeletePhotoAdapter = new AddAndDeletePhotoAdapter(this);
        gridView.setAdapter(addAndDeletePhotoAdapter);
        // The same listener serves the adapter's cell views and the grid's item clicks;
        // onItemClick tells them apart by the clicked view's id.
        addAndDeletePhotoAdapter.setListener(itemClickListener);
        gridView.setOnItemClickListener(itemClickListener);

        view.findViewById(R.id.bt_finish).setOnClickListener(this);
        tv_address.setOnClickListener(this);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Reads the group's checked id rather than checkedId; both name the button just
                // checked.
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.radioButton_public:
                        contactVisible = "10";
                        break;
                    case R.id.radioButton_private:
                        contactVisible = "20";
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_finish:
                // Rapid repeat taps are dropped, so one tap starts one upload or submit.
                if (Utils.isFastDoubleClick()) return;
                content = et_content.getText().toString();
                mobile = et_mobile.getText().toString();
                name = et_name.getText().toString();
                // The address comes from the TextView, while lat and lon come from the fields set
                // by onCreate or onActivityResult.
                address = tv_address.getText().toString();
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtil.shortToast(this, "联系方式不能为空");
                    return;
                }
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.shortToast(this, "姓名不能为空");
                    return;
                }
                if (TextUtils.isEmpty(address) || TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
                    ToastUtil.shortToast(this, "位置不能为空");
                    return;
                }
                // Only the SCHOOL_MODIFY branch of the handler dismisses this dialog. That covers both the
                // direct path and the upload-then-submit path.
                DialogProgressHelper.getInstance(this).showProgressDialog(this);
                List<String> list = new ArrayList<>();
                // imgUrl is rebuilt on every attempt, so a failed earlier attempt does not leave
                // duplicate entries behind.
                imgUrl = new ArrayList<>();
                if (!Utils.isNullOrEmpty(mPhotoList)) {
                    for (String s : mPhotoList) {
                        // Remote photos are uploaded again from the image loader's disk cache. A
                        // remote photo with no cached file is sent on as its url.
                        if (s.contains("http")) {
                            // The disk cache is keyed by the photo url; a hit gives a local file
                            // that can be uploaded like a freshly picked one.
                            if (ImageLoader.getInstance().getDiskCache().get(s) != null) {
                                String path = ImageLoader.getInstance().getDiskCache().get(s).getAbsolutePath();
                                if (!TextUtils.isEmpty(path))
                                    list.add(path);
                            } else {
                                Map<String, Object> kept = new HashMap<>();
                                kept.put("url", s);
                                imgUrl.add(kept);
                            }
                        } else {
                            // Entries without "http" are local file paths from the selector.
                            list.add(s);
                        }
                    }
                }
                // With nothing to upload, the submit sends the remote photos kept above, if any.
                if (!Utils.isNullOrEmpty(list)) {
                    // The upload reply reaches the handler as PHOTO_MORE, which then calls submit.
                    XSTUpFileNetManager.getInstance().upMorePhoto(list, handler);
                } else {
                    submit();
                }
                break;
            case R.id.tv_address:
                // The map opens on the current coordinates; its reply returns with request code 3.
                Intent intent2 = new Intent(this, MapActivity.class);
                intent2.putExtra("longitude", lon);
                intent2.putExtra("latitude", lat);
                intent2.putExtra("type", 7);
                startActivityForResult(intent2, 3);
                break;
        }
    }


    /**
     * 提交修改
     */
    private void submit() {
        // Reads the values onClick captured, so it runs only after a successful validation. The
        // keys match those read from "value" in onCreate, plus preschoolId.
        Map<String, Object> map = new HashMap<>();
        map.put("preschoolId", preschoolId);
        map.put("preAddress", address);
        map.put("leadMobile", mobile);
        map.put("leadName", name);
        map.put("preDesc", content);
        map.put("contactVisible", contactVisible);
        map.put("preLat", lat);
        map.put("preLng", lon);
        map.put("imgUrl", imgUrl);
        XSTNuserySchoolNetManager.getInstance().setSchoolModify(map, handler);
    }

    /**
     * Created without a Looper, so it handles messages on the thread that built the activity,
     * letting the branches below touch views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String json = String.valueOf(msg.obj);
            switch (msg.what) {
                // 修改园所信息
                case XSTNuserySchoolNetManager.SCHOOL_MODIFY:
                    DialogProgressHelper.getInstance(NurseryJianjieActivity.this).dismissProgressDialog();
                    if (TextUtils.isEmpty(json)) return;
                    Map<String, Object> map = MyJSON.parseObject(json);
                    if (Utils.isNullOrEmpty(map)) return;
                    // message may be null if the reply has no such key; it is toasted as is.
                    String message = (String) map.get("message");
                    ToastUtil.shortToast(NurseryJianjieActivity.this, message);
                    // The message text is shown for every reply; only code "200" counts as success,
                    // and any other leaves the screen open with the user's edits.
                    if (!"200".equals(map.get("code"))) return;
                    setResult(RESULT_OK);
                    finish();
                    break;
                // 图片上传完成
                case XSTUpFileNetManager.PHOTO_MORE:
                    // Upload finished. The uploaded photos join the kept remote ones; a response
                    // without a "data" list adds none. The submit runs either way.
                    Map<String, Object> map1 = MyJSON.parseObject((String) msg.obj);
                    if (!Utils.isNullOrEmpty(map1)) {
                        if (map1.get("data") instanceof List) {
                            // The returned items are appended unchanged after the kept remote
                            // entries, so kept urls come first in the submitted list.
                            imgUrl.addAll((List<Map<String, Object>>) map1.get("data"));
                        }
                    }
                    submit();
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int request, int resultCode, Intent data) {
        super.onActivityResult(request, resultCode, data);
        // A result with no Intent leaves the address, coordinates and photos unchanged.
        if (data == null) return;
        switch (request) {
            case 3:
                address = data.getStringExtra("address");
                lat = data.getStringExtra("latitude");
                lon = data.getStringExtra("longitude");

                // An incomplete location from the map falls back to the stored "store_*"
                // preferences; if those are empty too, finish will refuse to submit.
                if (TextUtils.isEmpty(address) || TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
                    address = SafeSharePreferenceUtils.getString("store_address", "");
                    lat = SafeSharePreferenceUtils.getString("store_lat", "");
                    lon = SafeSharePreferenceUtils.getString("store_lng", "");
                }
                tv_address.setText(address);
                break;
            case REQUEST_CODE:
                // The selector started with mPhotoList as its initial selection, so its result
                // replaces the whole list rather than adding to it.
                mPhotoList = data.getStringArrayListExtra("selector_results");
                if (mPhotoList == null) {
                    mPhotoList = new ArrayList<String>();
                }
                // Resetting the adapter makes the grid rebuild its cells from the new list.
                gridView.setAdapter(addAndDeletePhotoAdapter);
                addAndDeletePhotoAdapter.setData(mPhotoList);
                break;
        }
    }


    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The grid shows the photos then an add tile at index size. With 3 photos, positions 0
            // to 2 are photos and 3 is the add tile; with 8, tapping the tile does nothing.
            int size = 0;
            if (!Utils.isNullOrEmpty(mPhotoList))
                size = mPhotoList.size();
            if (position == size) {
                if (size < 8) {
                    Intent intent = new Intent(NurseryJianjieActivity.this, ImagesSelectorActivity.class);
                    intent.putExtra("selector_max_image_number", 8);
                    intent.putExtra("selector_show_camera", true);
                    intent.putStringArrayListExtra("selector_initial_selected_list", mPhotoList);
                    startActivityForResult(intent, REQUEST_CODE);
                }
            } else {
                switch (view.getId()) {
                    case R.id.imageView_delete:
                        // A tap on a cell's delete icon arrives with that icon as view; the list
                        // is edited in place and the grid rebuilt.
                        mPhotoList.remove(position);
                        addAndDeletePhotoAdapter.setData(mPhotoList);
                        gridView.setAdapter(addAndDeletePhotoAdapter);
                        break;
                    default:
                        Intent intent = new Intent(NurseryJianjieActivity.this, ImagePagerActivity.class);
                        // The viewer gets the mixed list of remote urls and local paths as held.
                        intent.putExtra("image_urls", mPhotoList);//图片路径数组
                        intent.putExtra("image_index", position);//当前第几张图片
                        startActivity(intent);
                        break;
                }
            }
        }
    };

}
