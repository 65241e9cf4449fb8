/*
 * Edits a preschool profile (contact name, mobile, description, location, visibility and up to 8
 * photos), prefilled from the map and photo list passed to setData before the view is built.
 * Tapping finish validates the fields, shows a progress dialog and uploads the photos through
 * XSTUpFileNetManager. The upload reply arrives on handler and triggers submit, which sends the
 * modify request through XSTNuserySchoolNetManager. That reply, on the same handler, dismisses the
 * dialog and toasts the server message. The location is picked in MapActivity and returned through
 * onActivityResult with request code 3, with stored preferences as the fallback.
 */
package com.branenia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.imageselector.ImagesSelectorActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.branenia.R;
import com.branenia.activity.ImagePagerActivity;
import com.branenia.activity.MapActivity;
import com.branenia.adapter.AddAndDeletePhotoAdapter;
import com.branenia.base.BaseFragment;
import com.branenia.net.XSTNuserySchoolNetManager;
import com.branenia.net.XSTUpFileNetManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NurseryEditJianjieFragment extends BaseFragment implements View.OnClickListener {
    private GridView gridView;
    private AddAndDeletePhotoAdapter addAndDeletePhotoAdapter;
    /**
     * Photo entries shown in the grid, either local paths or http URLs; stays null until prefilled
     * from mList or returned by the image selector.
     */
    private ArrayList<String> mPhotoList;
    private static final int REQUEST_CODE = 123;
    private String preschoolId;
    /**
     * Photo maps from setData; only the "url" value of each is used.
     */
    private List<Map<String, Object>> mList = new ArrayList<>();
    /**
     * Image list from the upload reply's "data", sent as "imgUrl" by submit.
     */
    private List<Map<String, Object>> imgUrl = new ArrayList<>();
    private Map<String, Object> value;
    private View view;
    private TextView tv_address;
    private EditText et_name;
    private EditText et_mobile;
    private EditText et_content;
    private RadioGroup radioGroup;
    private RadioButton radioButton_private;
    private RadioButton radioButton_public;
    /**
     * "10" means the contact is public and "20" private; it is kept in sync by the radio group
     * listener.
     */
    private String contactVisible = "10";
    private String address;
    private String mobile;
    private String name;
    private String content;
    /**
     * Empty until prefilled or picked on the map; finish refuses to submit while either coordinate
     * is empty.
     */
    private String lat = "";
    private String lon = "";
    private TextView textView_num;

    public NurseryEditJianjieFragment() {

    }

    public static NurseryEditJianjieFragment newInstance() {

        NurseryEditJianjieFragment nurseryJianjieFragment = new NurseryEditJianjieFragment();
        return nurseryJianjieFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_nursery_jianjie_edit, container, false);
        Bundle bundle = getArguments();
        // Expects the fragment's arguments to carry the preschoolId that submit sends.
        preschoolId = bundle.getString("preschoolId");
        // Views must exist before the prefill below touches them.
        initView();
        if (!Utils.isNullOrEmpty(mList)) {
            mPhotoList = new ArrayList<>();
            for (Map<String, Object> map : mList) {
                mPhotoList.add((String) map.get("url"));
            }
            addAndDeletePhotoAdapter.setData(mPhotoList);
        }
        if (!Utils.isNullOrEmpty(value)) {
            address = (String) value.get("preAddress");
            name = (String) value.get("leadName");
            mobile = (String) value.get("leadMobile");
            content = (String) value.get("preDesc");
            lat = (String) value.get("preLat");
            lon = (String) value.get("preLng");
            // Any value other than "10", including a missing one, checks the private button.
            // Because initView already registered the group listener, setChecked fires it and
            // normalises contactVisible; for example, null becomes "20".
            contactVisible = (String) value.get("contactVisible");
            tv_address.setText(address);
            et_name.setText(name);
            et_mobile.setText(mobile);
            et_content.setText(content);
            if (!TextUtils.isEmpty(contactVisible) && contactVisible.equals("10")) {
                radioButton_public.setChecked(true);
            } else {
                radioButton_private.setChecked(true);
            }

        }

        return view;
    }

    private void initView() {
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
                int num = s.toString().length();
                // Shows the running length only, e.g. 12 characters gives "12/500".
                textView_num.setText(num + "/500");
            }
        });
        et_name = (EditText) view.findViewById(R.id.et_name);
        et_mobile = (EditText) view.findViewById(R.id.et_mobile);
        tv_address = (TextView) view.findViewById(R.id.tv_address);
        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        radioButton_private = (RadioButton) view.findViewById(R.id.radioButton_private);
        radioButton_public = (RadioButton) view.findViewById(R.id.radioButton_public);
        gridView = (GridView) view.findViewById(R.id.gridView);
        addAndDeletePhotoAdapter = new AddAndDeletePhotoAdapter(getContext());
        gridView.setAdapter(addAndDeletePhotoAdapter);
        addAndDeletePhotoAdapter.setListener(itemClickListener);
        gridView.setOnItemClickListener(itemClickListener);
        view.findViewById(R.id.bt_finish).setOnClickListener(this);
        tv_address.setOnClickListener(this);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Reads the group's current selection, which is the same id as checkedId, so an
                // unknown id leaves contactVisible unchanged.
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

    /**
     * Shared by the grid and the adapter's delete callback. The cell at index size, one past the
     * last photo, opens the picker; any other cell either deletes or previews that photo.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int size = 0;
            if (!Utils.isNullOrEmpty(mPhotoList)) {
                size = mPhotoList.size();
            }
            // With no photos size is 0, so the first cell opens the picker; with 8 photos the add
            // cell does nothing.
            if (position == size) {
                if (size < 8) {
                    Intent intent = new Intent(getContext(), ImagesSelectorActivity.class);
                    intent.putExtra("selector_max_image_number", 8);
                    intent.putExtra("selector_show_camera", true);
                    // The current list is passed as the initial selection, so the result in
                    // onActivityResult replaces mPhotoList as a whole.
                    intent.putStringArrayListExtra("selector_initial_selected_list", mPhotoList);
                    startActivityForResult(intent, REQUEST_CODE);
                }
            } else {
                // The delete view id marks the adapter's delete callback, not a plain cell tap.
                if (view.getId() == R.id.imageView_delete) {
                    mPhotoList.remove(position);
                    addAndDeletePhotoAdapter.setData(mPhotoList);
                    // Re-setting the adapter makes the grid rebuild its cells after the removal.
                    gridView.setAdapter(addAndDeletePhotoAdapter);
                } else {
                    Intent intent = new Intent(getContext(), ImagePagerActivity.class);
                    intent.putExtra("image_urls", mPhotoList);
                    intent.putExtra("image_index", position);
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * Stores references only; they are read in onCreateView, so this must be called before the
     * view is created for the form to be prefilled.
     */
    public void setData(Map<String, Object> value, List<Map<String, Object>> mList) {
        this.value = value;
        this.mList = mList;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.bt_finish) {
            // Ignores rapid repeat taps so the upload and modify requests are not started twice.
            if (Utils.isFastDoubleClick()) {
                return;
            }
            content = et_content.getText().toString();
            mobile = et_mobile.getText().toString();
            name = et_name.getText().toString();
            address = tv_address.getText().toString();
            // Checks run in order mobile, name, location, and the first failure toasts and returns
            // before the progress dialog is shown.
            if (TextUtils.isEmpty(mobile)) {
                ToastUtil.shortToast(getContext(), "联系方式不能为空");
                return;
            }
            if (TextUtils.isEmpty(name)) {
                ToastUtil.shortToast(getContext(), "姓名不能为空");
                return;
            }
            if (TextUtils.isEmpty(address) || TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
                ToastUtil.shortToast(getContext(), "位置不能为空");
                return;
            }
            DialogProgressHelper.getInstance(getContext()).showProgressDialog(getContext());
            List<String> list = new ArrayList<>();
            if (!Utils.isNullOrEmpty(mPhotoList)) {
                for (String path : mPhotoList) {
                    // A remote photo is uploaded from ImageLoader's disk cache file for that URL,
                    // so every upload entry is a local file path.
                    if (path.contains("http")) {
                        list.add(ImageLoader.getInstance().getDiskCache().get(path).getAbsolutePath());
                    }else{
                        list.add(path);
                    }
                }
            }
            // With no photos the upload is skipped, and an empty image list is sent.
            if (!Utils.isNullOrEmpty(list)) {
                XSTUpFileNetManager.getInstance().upMorePhoto(list, handler);
            } else {
                // Starts from an empty list so a previous upload's result is not sent again.
                imgUrl = new ArrayList<>();
                submit();
            }
        }else if(i == R.id.tv_address){
            // Opens the map at the current coordinates, which may be empty; the reply comes back
            // under request code 3.
            Intent intent = new Intent(getContext(),MapActivity.class);
            intent.putExtra("longitude",lon);
            intent.putExtra("latitude",lat);
            intent.putExtra("type", 7);
            startActivityForResult(intent,3);
        }
    }

    /**
     * Sends the values captured in onClick, the coordinates from the prefill or map, and imgUrl
     * from the upload or the empty list.
     */
    private void submit() {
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
     * Created on the fragment's thread, it receives the replies of both network managers, told
     * apart by msg.what.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String json = String.valueOf(msg.obj);
            Map<String, Object> map;
            switch (msg.what) {
                // school modify request failed
                case XSTNuserySchoolNetManager.SCHOOL_MODIFY:
                    // The dialog is dismissed before any early return, so an empty or unparsable
                    // reply still closes it.
                    DialogProgressHelper.getInstance(getContext()).dismissProgressDialog();
                    if (TextUtils.isEmpty(json)) {
                        return;
                    }
                    map = MyJSON.parseObject(json);
                    if (Utils.isNullOrEmpty(map)) {
                        return;
                    }
                    // The server's "message" is toasted whatever the outcome of the modify
                    // request.
                    String jsonAdress = (String) map.get("message");
                    ToastUtil.shortToast(getContext(), jsonAdress);
                    break;
                // photos uploaded, submit with their urls
                case XSTUpFileNetManager.PHOTO_MORE:
                    map = MyJSON.parseObject((String) msg.obj);
                    // If the reply has no "data", imgUrl keeps its current value and the modify
                    // request is still sent; the dialog stays up until the modify reply.
                    if (!Utils.isNullOrEmpty(map) && map.containsKey("data")) {
                        imgUrl = (List<Map<String, Object>>) map.get("data");
                    }
                    submit();
                    break;

            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no intent, for example a cancelled picker, changes nothing.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE:
                mPhotoList = data.getStringArrayListExtra("selector_results");
                // A null result keeps the previous photo list.
                if (mPhotoList != null) {
                    gridView.setAdapter(addAndDeletePhotoAdapter);
                    addAndDeletePhotoAdapter.setData(mPhotoList);
                }
                break;
            case 3:
                address = data.getStringExtra("address");
                lat = data.getStringExtra("latitude");
                lon = data.getStringExtra("longitude");
                // If any of address, latitude or longitude is missing, all three are replaced by
                // the stored store_address, store_lat and store_lng values, keeping the location
                // consistent.
                if(TextUtils.isEmpty(address) || TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)){
                    address = SafeSharePreferenceUtils.getString("store_address","");
                    lat = SafeSharePreferenceUtils.getString("store_lat","");
                    lon = SafeSharePreferenceUtils.getString("store_lng","");
                }
                tv_address.setText(address);
                break;
        }
    }
}
