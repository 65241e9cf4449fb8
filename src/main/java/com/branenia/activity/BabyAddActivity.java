/*
 * Adds a baby record from a form of nickname, gender, birthday, relation and an optional photo,
 * and either returns the new record to the caller or continues to a printer web page. The finish
 * button validates the form and starts a chain of network requests. Each request reports back to
 * the same handler, and each response starts the next request. The form fields, the photo path,
 * the relation id and the stored family group id are shared between the click code and that chain.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.imageselector.ImagesSelectorActivity;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.broadcast.BroadcastManager;
import com.branenia.net.XSTBabyNetManager;
import com.branenia.net.XSTSensitiveNetManager;
import com.branenia.net.XSTUpFileNetManager;
import com.branenia.net.XSTUserNetManager;
import com.branenia.utils.ActionSheetDialog;
import com.branenia.utils.Logger;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.SelectGenderDialog;
import com.branenia.view.TimeYMDMenuView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Clicks from the inflated layout and from the gender dialog all go to onClick, because the
 * activity is passed as the listener in both places.
 */
public class BabyAddActivity extends BaseActivity {
    /**
     * Read from the "printSno" extra and only forwarded to PrinterH5Activity on the isFromSkynet
     * path.
     */
    String printMac;
    private EditText et_xingming;
    private TextView tv_xingbie;
    private TextView tv_shengri;
    private TextView tv_guanxi;
    private ImageView img_icon;
    private ImageView img_xiangji;
    /**
     * Request code for the image selector; onActivityResult only acts on results that carry it.
     */
    private final int REQUEST_TOUXIANG = 1;
    /**
     * Local file path after selection; the photo-upload response replaces it with the returned url
     * before submit sends it as "logo".
     */
    private String photoStr;
    private String relationName;
    private SelectGenderDialog selectGenderDialog;
    /**
     * "1" for 男 and "0" for 女, set by the gender dialog's items; while empty, finish stops with a
     * toast.
     */
    private String genderType;
    private TimeYMDMenuView timeYMDMenuView;
    /**
     * Read once in onCreate; when empty, a family is created before the baby is added, and the
     * relation field stays selectable.
     */
    private String familyGroupId;
    /**
     * Relation id sent both to creatFamily and as "relation"; it stays null until onCreate or the
     * identity dialog sets it.
     */
    private String gx_id;

    /**
     * Defaults to false when the extra is absent; it chooses whether a successful add ends with a
     * result or with the login-info request.
     */
    private boolean isFromSkynet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run first, because the lines below write into tv_guanxi, which initView binds.
        initView();
        printMac = getIntent().getStringExtra("printSno");
        isFromSkynet = getIntent().getBooleanExtra("isFromSkynet", false);

        familyGroupId = SafeSharePreferenceUtils.getString("familyGroupId", "");
        relationName = SafeSharePreferenceUtils.getString("relationName", "");
        // Only an exact stored "妈妈" maps to "1"; any other non-empty relation, for example "爸爸",
        // maps to "2".
        if (!TextUtils.isEmpty(relationName)) {
            if (relationName.equals("妈妈")) {
                gx_id = "1";
            } else {
                gx_id = "2";
            }
            tv_guanxi.setText(relationName);
            // Clears the compound drawables on the relation field.
            tv_guanxi.setCompoundDrawables(null, null, null, null);
        }

    }


    /**
     * Inflates the form into the base layout, binds the views and registers the activity as click
     * listener for the photo, gender, birthday and relation fields and the finish button.
     */
    private void initView() {
        addView(View.inflate(this, R.layout.activity_baby_add, null));
        hiddenTitleBar(false);
        hiddenCloseButton(false);
        setTitle("添加宝贝");
        img_icon = (ImageView) findViewById(R.id.img_icon);
        img_xiangji = (ImageView) findViewById(R.id.img_xiangji);
        et_xingming = (EditText) findViewById(R.id.et_baby_xingming);
        tv_xingbie = (TextView) findViewById(R.id.tv_baby_xingbie);
        tv_shengri = (TextView) findViewById(R.id.tv_baby_shengri);
        tv_guanxi = (TextView) findViewById(R.id.tv_baby_guanxi);


        img_icon.setOnClickListener(this);
        tv_xingbie.setOnClickListener(this);
        tv_shengri.setOnClickListener(this);
        tv_guanxi.setOnClickListener(this);
        findViewById(R.id.bt_finish).setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_icon:
                Intent intent = new Intent(this, ImagesSelectorActivity.class);
                // Limits the selector to one image, which is why only the first result is used
                // later.
                intent.putExtra("selector_max_image_number", 1);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                startActivityForResult(intent, REQUEST_TOUXIANG);
                break;
            case R.id.tv_baby_xingbie:
                // A new dialog is built on each tap, and the field keeps the latest one so the
                // layout_nan and layout_nv cases can dismiss it.
                selectGenderDialog = new SelectGenderDialog(this, this);
                break;

            case R.id.tv_baby_shengri:
                // The picker is handed tv_shengri; both the birthday check and submit read the
                // birthday from that view's text.
                timeYMDMenuView = new TimeYMDMenuView(
                        BabyAddActivity.this, 3, tv_shengri, "");

                timeYMDMenuView.showAtLocation(tv_shengri, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.tv_baby_guanxi:
                // The identity dialog opens when a family group id is stored or no relation is
                // stored; otherwise the relation comes from preferences.
                if (!TextUtils.isEmpty(familyGroupId) || TextUtils.isEmpty(relationName)) {
                    addFamilyDialog();
                }
                break;
            case R.id.bt_finish:
                // Taps that come too close together are ignored, so one tap starts only one
                // request chain.
                if (Utils.isFastDoubleClick())
                    return;
                // The name is not trimmed, so text made only of spaces passes the empty check.
                String xm = et_xingming.getText().toString();

                if (TextUtils.isEmpty(xm)) {
                    ToastUtil.shortToast(this, "请输入宝宝昵称");
                    return;
                }

                if (TextUtils.isEmpty(genderType)) {
                    ToastUtil.shortToast(this, "请选择宝宝性别");
                    return;
                }
                if (TextUtils.isEmpty(tv_shengri.getText().toString())) {
                    ToastUtil.shortToast(this, "请选择宝宝生日");
                    return;
                }
                // This dialog stays up across the chained requests; only the failure branches and
                // the add response close it.
                DialogProgressHelper.getInstance(BabyAddActivity.this).showProgressDialog1(BabyAddActivity.this);
                // Only the name is checked here; the actual add starts from the LEADER response.
                XSTSensitiveNetManager.getInstance().leader(xm, handler);

                break;

            case R.id.layout_nan:
                // Gender items come from SelectGenderDialog, whose clicks reach this method
                // because it was given the activity as listener.
                genderType = "1";
                tv_xingbie.setText("男");
                selectGenderDialog.dismiss();
                break;
            case R.id.layout_nv:
                genderType = "0";
                tv_xingbie.setText("女");
                selectGenderDialog.dismiss();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        switch (requestCode) {
            case REQUEST_TOUXIANG:
                if (null == data || RESULT_OK != resultCode) {
                    break;
                }
                List<String> resultList = data.getStringArrayListExtra("selector_results");
                if (null != resultList && !Utils.isNullOrEmpty(resultList)) {
                    // Shows a preview of the chosen file and makes the camera badge visible.
                    photoStr = resultList.get(0);
                    if (!TextUtils.isEmpty(photoStr)) {
                        Utils.DisplayFileImage(photoStr, img_icon);
                        img_xiangji.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }

    }


    /**
     * Uses the name for both "nickName" and "name"; "logo" holds the uploaded url, or null when no
     * photo was chosen. The reply arrives at the handler as CHILDS_ADD or 1288.
     */
    private void submit() {


        Map<String, Object> params = new HashMap<String, Object>();
        params.put("logo", photoStr);
        params.put("nickName", et_xingming.getText().toString());
        params.put("name", et_xingming.getText().toString());
        params.put("gender", genderType);
        params.put("birthday", tv_shengri.getText().toString());
        params.put("relation", gx_id);
        XSTBabyNetManager.getInstance().addBabyInfo(params, handler);
    }

    /**
     * One handler drives the whole add flow in order: LEADER (name check), CREATFAMILY (create family,
     * only when no familyGroupId is stored), PHOTO_ONE (photo upload, only when a photo was picked),
     * then CHILDS_ADD/1288 (baby added), and LOGIN_INFO (login info, only when opened with isFromSkynet).
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message is expected to carry a String response body, which is parsed into a
            // map before the switch.
            final String obj = (String) msg.obj;

            Map<String, Object> map = MyJSON.parseObject(obj);
            switch (msg.what) {
                case XSTUserNetManager.LOGIN_INFO:
                    DialogProgressHelper.getInstance(BabyAddActivity.this).dismissProgressDialog();
                    // 获取H5的登录信息后打开打印页面
                    Logger.o("BabyAddActivity", "H5获取登录信息" + obj);
                    Map<String, Object> userMap = MyJSON.parseObject(String.valueOf(msg.obj));
                    if (userMap.containsKey("code")) {
                        String code = (String) userMap.get("code");
                        if (code.equals("200")) {
                            // The "data" object is passed on as a Serializable extra, and finish()
                            // removes this screen so going back skips it.
                            Map<String, String> data = (Map<String, String>) map.get("data");
                            Intent intent = new Intent(BabyAddActivity.this, PrinterH5Activity.class);
                            intent.putExtra("printSno", printMac);
                            intent.putExtra("h5LoginInfo", (Serializable) data);
                            startActivity(intent);
                            finish();

                        } else {
                            String message = (String) userMap.get("message");
                            ToastUtil.shortToast(BabyAddActivity.this, message);
                        }
                    }
                    break;
                case XSTBabyNetManager.CREATFAMILY: //创建家庭
                    // An empty response dismisses the progress dialog and returns.
                    if (Utils.isNullOrEmpty(map)) {
                        DialogProgressHelper.getInstance(BabyAddActivity.this).dismissProgressDialog();
                        return;
                    }
                    // String.valueOf turns a missing code into "null", which fails the "200" test
                    // and shows the failure toast.
                    String code1 = String.valueOf(map.get("code"));
                    if (!TextUtils.isEmpty(code1) && code1.equals("200")) {
                        if (!TextUtils.isEmpty(photoStr)) {
                            // As after the name check, a picked photo is uploaded first; otherwise
                            // the add request is sent at once.
                            XSTUpFileNetManager.getInstance().upAPhoto(photoStr, handler);
                        } else {
                            submit();
                        }
                        // Sends the "200" code as a broadcast after the next request has been
                        // started.
                        BroadcastManager.getInstance().sendBroadcast(code1);
                    } else {
                        DialogProgressHelper.getInstance(BabyAddActivity.this).dismissProgressDialog();
                        ToastUtil.shortToast(BabyAddActivity.this, "创建家庭失败");
                    }

                    break;

                // 上传小孩头像
                case XSTUpFileNetManager.PHOTO_ONE:
                    if (!Utils.isNullOrEmpty(map)) {
                        // Expects "data" to be a list of maps; the break exits the switch only on
                        // success, so an empty map or list falls through to the failure toast
                        // below.
                        List<Map<String, String>> dataList = (List<Map<String, String>>) map.get("data");
                        if (!Utils.isNullOrEmpty(dataList)) {
                            Map<String, String> resultMap = dataList.get(0);
                            photoStr = resultMap.get("url");
                            submit();
                            break;
                        }
                    }

                    DialogProgressHelper.getInstance(BabyAddActivity.this).dismissProgressDialog();
                    ToastUtil.shortToast(BabyAddActivity.this, "上传头像失败");
                    break;
                // 敏感词检查
                case XSTSensitiveNetManager.LEADER:
                    // The progress dialog shown by the finish button is dismissed here when the
                    // check fails or sensitive words are found; on the success path it stays up
                    // until CHILDS_ADD/1288 or 1029.
                    if (!"200".equals(map.get("code"))) {
                        DialogProgressHelper.getInstance(BabyAddActivity.this).dismissProgressDialog();
                        ToastUtil.shortToast(BabyAddActivity.this, "昵称检查失败，请重试");
                        break;
                    }
                    if (map.containsKey("code")) {
                        String postcard_urlcode = (String) map.get("code");
                        if (Utils.isNullOrEmpty(postcard_urlcode))
                            return;
                        if (postcard_urlcode.equals("200")) {
                            // "data" lists the sensitive words found, so a missing or empty list
                            // means the name passed.
                            List<String> data = (List<String>) map.get("data");
                            if (Utils.isNullOrEmpty(data)) {
                                // Without a stored familyGroupId a family is created first and the
                                // add continues from the CREATFAMILY response.
                                if (TextUtils.isEmpty(familyGroupId)) {
                                    XSTBabyNetManager.getInstance().creatFamily(gx_id, handler);
                                } else {
                                    // With a family already stored, the flow skips creation and
                                    // goes straight to upload or submit.
                                    if (!TextUtils.isEmpty(photoStr)) {
                                        XSTUpFileNetManager.getInstance().upAPhoto(photoStr, handler);
                                    } else {
                                        submit();
                                    }
                                }
                            } else {
                                ToastUtil.shortToast(BabyAddActivity.this, "文中含有敏感词");
                                DialogProgressHelper.getInstance(BabyAddActivity.this).dismissProgressDialog();
                            }
                        }
                    }
                    break;
                case XSTBabyNetManager.CHILDS_ADD:
                // Message code 1288 is handled exactly like CHILDS_ADD.
                case 1288:

                    // Dismissed before any check, so the early returns below also close the
                    // progress dialog.
                    DialogProgressHelper.getInstance(BabyAddActivity.this).dismissProgressDialog();

                    if (Utils.isNullOrEmpty(map)) return;
                    if (!map.containsKey("code")) {
                        return;
                    }

                    String code = (String) map.get("code");
                    String message = (String) map.get("message");

                    if (code.equals("200")) {
                        // The Skynet path shows a second progress dialog and continues at LOGIN_INFO
                        // instead of finishing with a result.
                        if (isFromSkynet) {
                            DialogProgressHelper.getInstance(BabyAddActivity.this).showProgressDialog(BabyAddActivity.this);
                            // The stored mobile number identifies the user for the login-info
                            // request handled in the LOGIN_INFO case.
                            String mobile = SafeSharePreferenceUtils.getString("mobile", "");
                            XSTUserNetManager.getInstance().getLoginInfo(mobile, handler);
                        } else {
                            Map<String, Object> resultMap = new HashMap<>();
                            // "cid" carries the response's "data" value, and "logo" carries the
                            // uploaded url or null, for the caller to read from the "data" extra.
                            resultMap.put("cid", map.get("data"));
                            resultMap.put("logo", photoStr);

                            Intent intent = new Intent();
                            intent.putExtra("data", (Serializable) resultMap);
                            setResult(RESULT_OK, intent);
                            finish();
                        }


                        // Sent on both success paths, after finish() or the login-info request has
                        // been queued.
                        BroadcastManager.getInstance().sendBroadcast(code);

                    } else {
                        // On failure the server's message is shown and the form stays open, so the
                        // user can tap finish again.
                        ToastUtil.shortToast(BabyAddActivity.this, message);
                    }

                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sets gx_id and the relation label with the same mapping as onCreate, "2" for 爸爸 and "1" for
     * 妈妈. It does not update relationName, so later taps are still decided by the value read in
     * onCreate.
     */
    public void addFamilyDialog() {
        new ActionSheetDialog(this).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true).setTitle("选择您的身份")
                .addSheetItem("爸爸", ActionSheetDialog.SheetItemColor.Blue,

                        new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override

                            public void onClick(int which) {

                                gx_id = "2";
                                tv_guanxi.setText("爸爸");

                            }

                        }).addSheetItem("妈妈", ActionSheetDialog.SheetItemColor.Blue,

                new ActionSheetDialog.OnSheetItemClickListener() {

                    @Override

                    public void onClick(int which) {

                        gx_id = "1";
                        tv_guanxi.setText("妈妈");
                    }

                }).show();

    }

}
