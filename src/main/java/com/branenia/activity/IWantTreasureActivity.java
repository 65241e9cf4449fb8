/*
 * Runs a form for offering a prize to a school or class. It takes the school, class and active
 * count from the launching intent or from picker screens, and lets the user choose photos through
 * a selector capped at eight. The fields are checked when the apply button is pressed. Submitting
 * is a two-step chain through the handler: the photos are uploaded first, the returned URL list is
 * stored, and only then are the application parameters posted. The progress dialog opened before
 * the upload is closed by the handler on either reply.
 */
package com.branenia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.google.gson.Gson;
import com.imageselector.ImagesSelectorActivity;
import com.branenia.R;
import com.branenia.adapter.AddAndDeletePhotoAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.bean.CommonBean;
import com.branenia.net.XSTUpFileNetManager;
import com.branenia.net.XSTXianBaoNetManager;
import com.branenia.utils.AppUtils;
import com.branenia.utils.JGUtil;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.XSTDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
* 我想献宝
* */
public class IWantTreasureActivity extends BaseActivity {

    private ImageView iv_back, iv_shuoming, tv_introduce;
    private TextView tv_nurseryname, tv_nurseryclass, tv_nurserynum, textView_num, tv_tips;
    private EditText et_treasurename, et_treasurenum, et_treasurevalue, et_treasureenergy;
    private EditText et_treasureman, et_treasurephone, et_treasureaddress;
    private EditText et_content;
    private Button btn_startapply;

    /**
     * School and class ids start from the intent and are replaced by picker results; schoolnum
     * only comes from the school picker and is handed on to the class picker.
     */
    private String preschoolId, preName, schoolnum, classId, className, school;
    /**
     * Form values are captured here during validation in onClick and read later by submit(), after
     * the upload reply arrives.
     */
    private String treasurename, treasurenum, treasurevalue, treasureman, treasurephone, treasureaddress, treasureenergy, content;
    /**
     * Active count from the intent or the class picker; setTip divides by it and skips the
     * division when it is zero.
     */
    private int activeNum;
    private final int REQUEST_SCHOOL = 1;
    private final int REQUEST_CLASS = 2;
    /**
     * Filled from the upload reply's "data" list and sent unchanged as the imgUrl parameter.
     */
    private List<Map<String, Object>> imgUrl;//图片url
    private XSTDialog dialog;
    private static final int REQUEST_CODE = 123;
    /**
     * Local paths of the chosen photos, shared with the grid adapter and handed to the selector so
     * it opens with the current choice.
     */
    private ArrayList<String> mPhotoList = new ArrayList<String>();//图片请求列表
    private GridView gridView;
    private AddAndDeletePhotoAdapter addAndDeletePhotoAdapter;
    private LinearLayout ll_change;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before initView because it shows preName and activeNum and hides the
        // school/class row when both ids are present.
        classId = getIntent().getStringExtra("classId");
        preschoolId = getIntent().getStringExtra("preschoolId");
        activeNum = getIntent().getIntExtra("activeNum", 0);
        className = getIntent().getStringExtra("className");
        preName = getIntent().getStringExtra("preName");
        initView();
        // Runs after initView, since it reads the energy field created there.
        setTip();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Submitting takes two requests: photo upload replies with what PHOTO_MORE, then the application
        // replies with 12801.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            String res = String.valueOf(msg.obj);
            CommonBean commonBean;
            switch (msg.what) {
                // submit() runs only when the upload reply has a "data" key; otherwise the
                // progress dialog closes with a toast.
                case XSTUpFileNetManager.PHOTO_MORE: // 图片上传返回
                    Map<String, Object> res_map = MyJSON.parseObject((String) msg.obj);
                    if (!Utils.isNullOrEmpty(res_map) && res_map.containsKey("data")) {
                        // The cast takes the reply's data to be a list of maps; submit() sends it
                        // as the imgUrl parameter.
                        imgUrl = (List<Map<String, Object>>) res_map.get("data");
                        submit();
                    } else {
                        DialogProgressHelper.getInstance(IWantTreasureActivity.this).dismissProgressDialog();
                        JGUtil.showToast("图片上传失败", IWantTreasureActivity.this);
                    }
                    break;
                case XSTXianBaoNetManager.SHOP_APPLY://申请商家
                    // The dialog is closed first so it goes away on every reply, including an
                    // empty one, which shows nothing else.
                    DialogProgressHelper.getInstance(IWantTreasureActivity.this).dismissProgressDialog();
                    if (!TextUtils.isEmpty(res)) {
                        Gson gson = new Gson();
                        commonBean = gson.fromJson(res, CommonBean.class);
                        // Only code 200 opens the success dialog; any other code shows the server
                        // message as a toast.
                        if (commonBean.getCode() == 200) {
                            dialog = new XSTDialog(IWantTreasureActivity.this, IWantTreasureActivity.this);
                            dialog.setMessage("申请提交成功，请耐心等待审核！");
                        } else {
                            JGUtil.showToast(commonBean.getMessage(), IWantTreasureActivity.this);
                        }
                    }
                    break;
            }
        }

    };

    private void initView() {
        addView(View.inflate(this, R.layout.activity_iwant_treasure, null));
        ll_change = findViewById(R.id.ll_change);
        tv_tips = findViewById(R.id.tv_tips);
        iv_shuoming = (ImageView) findViewById(R.id.iv_shuoming);
        tv_introduce = (ImageView) findViewById(R.id.tv_introduce);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_shuoming.setOnClickListener(this);
        tv_introduce.setOnClickListener(this);
        tv_nurseryname = (TextView) findViewById(R.id.tv_nurseryname);
        tv_nurseryname.setOnClickListener(this);
        tv_nurseryclass = (TextView) findViewById(R.id.tv_nurseryclass);
        tv_nurserynum = (TextView) findViewById(R.id.tv_nurserynum);
        et_treasurenum = (EditText) findViewById(R.id.et_treasurenum);
        et_treasurevalue = (EditText) findViewById(R.id.et_treasurevalue);
        et_treasureenergy = (EditText) findViewById(R.id.et_treasureenergy);
        et_treasureman = (EditText) findViewById(R.id.et_treasureman);
        et_treasurephone = (EditText) findViewById(R.id.et_treasurephone);
        et_treasureaddress = (EditText) findViewById(R.id.et_treasureaddress);
        et_content = (EditText) findViewById(R.id.editText_content);
        et_treasurename = (EditText) findViewById(R.id.et_treasurename);
        et_treasurename.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Caps the name at 10 characters: pasting 12 keeps the first 10 and moves the
                // cursor to the end. The setText call fires this watcher again, but with length 10
                // it does nothing.
                if (s.length() > 10) {
                    et_treasurename.setText(s.toString().substring(0, 10));
                    et_treasurename.setSelection(10);
                    ToastUtil.shortToast(IWantTreasureActivity.this, "输入字数已达上限");

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the typed length against 1000, e.g. 25 characters gives "25/1000".
                // textView_num is looked up further down, but before any typing can happen.
                int index = s.toString().length();
                textView_num.setText(index + "/1000");
            }
        });
        et_treasureenergy.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes on every change of the energy value.
                setTip();
            }
        });
        textView_num = (TextView) findViewById(R.id.textView_num);
        btn_startapply = (Button) findViewById(R.id.btn_startapply);
        btn_startapply.setOnClickListener(this);
        tv_nurseryclass.setOnClickListener(this);

        gridView = (GridView) findViewById(R.id.gridView);
        addAndDeletePhotoAdapter = new AddAndDeletePhotoAdapter(this);
        gridView.setAdapter(addAndDeletePhotoAdapter);
        // The adapter's own listener and the grid share one click handler, so taps on a cell and
        // on its delete icon go through the same code.
        addAndDeletePhotoAdapter.setListener(itemClickListener);
        gridView.setOnItemClickListener(itemClickListener);

        //默认设置
        et_treasureaddress.setText("");
        tv_nurseryname.setText(preName);
        tv_nurserynum.setText(String.valueOf(activeNum));
        // Both ids from the intent fix the target, so the change row is hidden; otherwise the user
        // must pick a school and class.
        if (!TextUtils.isEmpty(classId) && !TextUtils.isEmpty(preschoolId)) {
            ll_change.setVisibility(View.GONE);
        } else {
            ll_change.setVisibility(View.VISIBLE);
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A position equal to the list size is treated as the add cell. It opens the selector
            // only while fewer than eight photos are chosen, passing the current list so the
            // result can replace it wholesale.
            if (position == mPhotoList.size()) {
                if (mPhotoList.size() < 8) {
                    Intent intent = new Intent(IWantTreasureActivity.this, ImagesSelectorActivity.class);
                    intent.putExtra("selector_max_image_number", 8);
                    intent.putExtra("selector_show_camera", true);
                    intent.putStringArrayListExtra("selector_initial_selected_list", mPhotoList);
                    startActivityForResult(intent, REQUEST_CODE);
                }
            } else {
                // A click whose view is the delete icon removes that photo; the adapter is given
                // the list and reattached so the grid redraws with one cell fewer.
                if (view.getId() == R.id.imageView_delete) {
                    mPhotoList.remove(position);
                    addAndDeletePhotoAdapter.setData(mPhotoList);
                    gridView.setAdapter(addAndDeletePhotoAdapter);
                } else {
                    // Any other tap previews the photos, opening the pager at the tapped index.
                    Intent intent = new Intent(IWantTreasureActivity.this, ImagePagerActivity.class);
                    intent.putExtra("image_urls", mPhotoList);
                    intent.putExtra("image_index", position);
                    startActivity(intent);
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_shuoming:
            case R.id.tv_introduce: //献宝说明
                startActivity(new Intent(this, WebActivity.class)
                        .putExtra("value", "/web/protocol/present.html").putExtra("title", "献宝说明"));
                break;
            case R.id.tv_nurseryname:
                // The school picker's reply is handled under REQUEST_SCHOOL in onActivityResult.
                Intent intent = new Intent(this, NurseryListActivity.class);
                startActivityForResult(intent, REQUEST_SCHOOL);
                break;
            case R.id.tv_nurseryclass:
                // Class choice needs a school first, since the class picker is given its
                // preschoolId and schoolnum.
                if (TextUtils.isEmpty(preschoolId)) {
                    ToastUtil.shortToast(this, "请先选择献宝校园");
                    return;
                }
                intent = new Intent(this, ClassListActivity.class);
                intent.putExtra("preschoolId", preschoolId);
                intent.putExtra("schoolnum", schoolnum);
                startActivityForResult(intent, REQUEST_CLASS);
                break;
            case R.id.btn_startapply:
                // Ignores a repeated tap so one press cannot start two uploads.
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                // Fields are checked top to bottom; the first failure shows a toast and stops, so
                // nothing is sent. The description is not checked and may be empty.
                treasurename = et_treasurename.getText().toString().trim();
                if (TextUtils.isEmpty(treasurename)) {
                    JGUtil.showToast("商品名称不能为空", this);
                    return;
                }
                if (Utils.isNullOrEmpty(mPhotoList)) {
                    JGUtil.showToast("商品图片不能为空", this);
                    return;
                }
                treasurenum = et_treasurenum.getText().toString().trim();
                if (TextUtils.isEmpty(treasurenum)) {
                    JGUtil.showToast("商品数量不能为空", this);
                    return;
                }
                treasurevalue = et_treasurevalue.getText().toString().trim();
                if (TextUtils.isEmpty(treasurevalue)) {
                    JGUtil.showToast("商品价值不能为空", this);
                    return;
                }
                treasureenergy = et_treasureenergy.getText().toString().trim();
                if (TextUtils.isEmpty(treasureenergy)) {
                    JGUtil.showToast("需能量值不能为空", this);
                    return;
                }

                treasureman = et_treasureman.getText().toString().trim();
                // The contributor name goes through AppUtils.isValid with its label; a false
                // result stops the submit.
                if (!AppUtils.isValid(this, "献宝人", treasureman, true)) {
                    return;
                }
                treasurephone = et_treasurephone.getText().toString().trim();
                if (!Utils.isMobile(treasurephone)) {
                    JGUtil.showToast("手机号格式不正确", this);
                    return;
                }
                treasureaddress = et_treasureaddress.getText().toString().trim();
                if (TextUtils.isEmpty(treasureaddress)) {
                    JGUtil.showToast("经营地址不能为空", this);
                    return;
                }
                content = et_content.getText().toString().trim();
                // The progress dialog stays open until the handler gets the upload or application
                // reply.
                DialogProgressHelper.getInstance(IWantTreasureActivity.this).showProgressDialog(this);
                XSTUpFileNetManager.getInstance().upMorePhoto(mPhotoList, handler);
                break;
            case R.id.button_finish:
                // Closes the success dialog if one was shown, then leaves the screen.
                if (dialog != null) {
                    dialog.dismiss();
                }
                finish();
        }
    }

    /**
     * Reads the energy field and, when activeNum is nonzero, divides and rounds up: 25 energy over
     * 10 active gives 3. An empty field skips the work.
     */
    private void setTip() {
        String sumEnergy = et_treasureenergy.getText().toString();
        if (!TextUtils.isEmpty(sumEnergy)) {
            int sum = Integer.valueOf(sumEnergy);
            int tip = 0;
            if (activeNum != 0) {
                tip = (int) Math.ceil(sum / (double) activeNum);
            }
        }
    }


    private void submit() {
        // Called from the handler only after a successful upload, so imgUrl holds the server's
        // list. uid comes from stored preferences, defaulting to an empty string; classId is empty
        // if a new school was picked without a class.
        Map<String, Object> params = new HashMap<>();
        params.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        params.put("classId", classId);
        params.put("preschoolId", preschoolId);
        params.put("prizeName", treasurename);
        params.put("prizeNum", treasurenum);
        params.put("prizeValue", treasurevalue);
        params.put("reqContribute", treasureenergy);
        params.put("prizeDesc", content);
        params.put("nickName", treasureman);
        params.put("merchantPrincipalPhone", treasurephone);
        params.put("merchantAddress", treasureaddress);
        params.put("imgUrl", imgUrl);
        // The reply arrives in the handler as SHOP_APPLY.
        XSTXianBaoNetManager.getInstance().getShopApply(params, handler);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result, such as when a picker is backed out of, changes nothing.
        if (data != null) {
            switch (requestCode) {
                case REQUEST_SCHOOL://幼儿园
                    Map<String, String> map = (Map<String, String>) data.getSerializableExtra("data");
                    if (Utils.isNullOrEmpty(map))
                        return;
                    // A new school clears the chosen class, and the count shown switches to the
                    // school's activeNum string; the activeNum field itself is kept.
                    preschoolId = map.get("preschoolId");
                    preName = map.get("preName");
                    tv_nurseryname.setText(preName);
                    schoolnum = map.get("activeNum");
                    classId = "";
                    tv_nurseryclass.setText("");
                    tv_nurserynum.setText(schoolnum);
                    break;
                case REQUEST_CLASS://班级
                    school = data.getStringExtra("school");
                    // A non-empty school extra selects the whole school: only the label changes
                    // and classId stays as it was.
                    if (!TextUtils.isEmpty(school)) {
                        tv_nurseryclass.setText("校园夺宝");
                    } else {
                        map = (Map<String, String>) data.getSerializableExtra("data");
                        if (Utils.isNullOrEmpty(map))
                            return;
                        classId = map.get("classId");
                        className = map.get("className");
                        // activeNum is parsed from the map's string, so the count used by setTip
                        // follows the chosen class.
                        activeNum = Integer.valueOf(map.get("activeNum"));
                        tv_nurserynum.setText(String.valueOf(activeNum));
                        tv_nurseryclass.setText(className);
                    }
                    break;
                case REQUEST_CODE:
                    // Replaces the whole list; a missing result is treated as an empty list.
                    mPhotoList = data.getStringArrayListExtra("selector_results");
                    if (mPhotoList == null) {
                        mPhotoList = new ArrayList<String>();
                    }
                    gridView.setAdapter(addAndDeletePhotoAdapter);
                    addAndDeletePhotoAdapter.setData(mPhotoList);
                    break;
            }
        }

    }


}
