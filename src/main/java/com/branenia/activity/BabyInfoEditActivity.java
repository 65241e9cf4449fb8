/*
 * Shows one child's profile, passed in the intent as a map, and lets a user whose roleId is "30"
 * change the avatar, name, gender and birthday or delete the child. Each edit writes into the
 * shared babyInfo map and sends the whole map through updataUserInfo, with this activity's handler
 * receiving the reply. The avatar goes through an upload first, and the URL in that reply becomes
 * the "logo" entry before the update is sent. The handler dismisses the progress dialog shown
 * before each request. After a successful update it posts a BabyInfoEvent whose kind comes from
 * eventType, and after a successful delete it closes the screen.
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fastjson.MyJSON;
import com.imageselector.ImagesSelectorActivity;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.event.BabyInfoEvent;
import com.branenia.net.XSTBabyNetManager;
import com.branenia.net.XSTUpFileNetManager;
import com.branenia.utils.ActionSheetDialog;
import com.branenia.utils.AppManager;
import com.branenia.utils.LogUtils;
import com.branenia.utils.Logger;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.TimeUtil;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.SelectGenderDialog;
import com.branenia.view.TimeYMDMenuView;
import com.branenia.view.XSTDeletePopupWindow;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 宝贝信息编辑
 */
public class BabyInfoEditActivity extends BaseActivity {
    private String TAG = getClass().getSimpleName();
    /**
     * Request code for the image picker, matched again in onActivityResult.
     */
    private final int REQUEST_TOUXIANG = 1;
    private String cid;
    /**
     * Edits change this map in place and every update sends all of it, so earlier edits are sent
     * again with later ones.
     */
    private Map<String, Object> babyInfo;
    private String roleId;
    /**
     * Holds the picked local file path until the upload reply replaces it with the returned URL,
     * which the CHILDS_MODIFY case then posts.
     */
    private String photoStr;
    /**
     * Kind of the last edit: 1 avatar, 2 birthday, 3 name. It picks the value posted after a
     * successful update. It starts at 0, which posts nothing, and a gender change leaves it as it
     * was.
     */
    private int eventType;
    private ImageView img_icon;//头像
    private EditText et_name;// edittext 名字
    private TextView tv_xingbie;// 性别
    private TextView tv_chushengriqi;// 出生日期，年月日
    private TimeYMDMenuView timeYMDMenuView;
    private SelectGenderDialog selectGenderDialog; // 选择性别

    private XSTDeletePopupWindow xstDeletePopupWindow;

    /**
     * One handler serves the upload, update and delete replies. Each reply arrives as a JSON
     * string in msg.obj and is routed on msg.what.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String objStr = (String) msg.obj;
            Logger.o(TAG, "obj==" + objStr);
            // The reply is parsed once before the switch, so code is read for every reply kind,
            // including the upload.
            Map<String,Object> json = MyJSON.parseObject(objStr);
            String code = (String) json.get("code");
            switch (msg.what) {
                // The upload reply leads straight into a profile update. If the reply has no
                // picture list, no update is sent and the progress dialog is dismissed.
                case XSTUpFileNetManager.PHOTO_ONE: // 图片上传结果
                    if (!Utils.isNullOrEmpty(json)) {
                        // Only the first entry of the returned picture list is used.
                        List<Map<String, Object>> pics = (List<Map<String, Object>>) json.get("data");
                        if (!Utils.isNullOrEmpty(pics)) {
                            Map<String, Object> pic = pics.get(0);
                            photoStr = (String) pic.get("url");
                            babyInfo.put("logo",photoStr);
                            // Tells the CHILDS_MODIFY case to post the new photo URL.
                            eventType = 1;
                            // The break skips the dismiss below, so the upload's progress dialog
                            // stays up until the CHILDS_MODIFY reply dismisses it.
                            XSTBabyNetManager.getInstance().updataUserInfo(cid, babyInfo, handler);
                            break;
                        }
                    }
                    DialogProgressHelper.getInstance(BabyInfoEditActivity.this).dismissProgressDialog();
                    break;
                case XSTBabyNetManager.CHILDS_DEL: // 删除宝贝结果
                    DialogProgressHelper.getInstance(BabyInfoEditActivity.this).dismissProgressDialog();
                    // Only code "200" counts as success. Any other code shows the server's message
                    // and keeps the screen open.
                    if (!TextUtils.isEmpty(code) && code.equals("200")) {
                        finish();
                    } else {
                        ToastUtil.shortToast(BabyInfoEditActivity.this, (String) json.get("message"));
                    }
                    break;
                case XSTBabyNetManager.CHILDS_MODIFY: // 修改宝贝信息结果
                    // On any code other than "200", no toast and no event appear; only the dialog
                    // is dismissed.
                    if (!TextUtils.isEmpty(code) && code.equals("200")) {
                        ToastUtil.shortToast(BabyInfoEditActivity.this, "修改完成");
                        et_name.clearFocus();
                        if (eventType == 1) {
                            EventBus.getDefault().post(new BabyInfoEvent(eventType, photoStr));
                        } else if (eventType == 2) {
                            // The map keeps the birthday as displayed text, but the event carries
                            // that text converted to a timestamp by TimeUtil.dataToStamp.
                            EventBus.getDefault().post(new BabyInfoEvent(eventType, TimeUtil.dataToStamp(tv_chushengriqi.getText().toString())));
                        } else if (eventType == 3) {
                            EventBus.getDefault().post(new BabyInfoEvent(eventType, et_name.getText().toString()));
                        }
                    }
                    DialogProgressHelper.getInstance(BabyInfoEditActivity.this).dismissProgressDialog();
                    break;
            }
        }
    };

    /**
     * Only afterTextChanged acts; it fires once per change of the birthday field's text.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            eventType = 2;
            // Stores the text as displayed, that is the form strToDateYMD produced, in place of
            // the value that came in.
            babyInfo.put("birthday",tv_chushengriqi.getText().toString());
            DialogProgressHelper.getInstance(BabyInfoEditActivity.this).showProgressDialog(BabyInfoEditActivity.this);
            XSTBabyNetManager.getInstance().updataUserInfo(cid, babyInfo, handler);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        initView();
        // A missing preference gives "", which takes the read-only branch below.
        roleId = SafeSharePreferenceUtils.getString("roleId", "");
        babyInfo = (Map<String, Object>) getIntent().getSerializableExtra("value");
        Logger.o(TAG, "babyInfo==" + JSON.toJSONString(babyInfo)+"\nroleId=="+roleId);
        // Only roleId "30" gets the more menu and clickable fields. For other roles the name field
        // loses focus and is disabled.
        if (!TextUtils.isEmpty(roleId) && roleId.equals("30")) {
            setImageViewRight(R.drawable.more);
            img_icon.setClickable(true);
            tv_xingbie.setClickable(true);
            tv_chushengriqi.setClickable(true);
        } else {
            setImageViewRight(0);
            img_icon.setClickable(false);
            et_name.clearFocus();
            et_name.setEnabled(false);
            tv_xingbie.setClickable(false);
            tv_chushengriqi.setClickable(false);
        }
        // With an empty or missing map the fields stay blank and cid stays null.
        if (!Utils.isNullOrEmpty(babyInfo)) {
            cid = (String) babyInfo.get("cid");
            //头像
            Utils.DisplayImage((String) babyInfo.get("logo"),img_icon);
            // 名字
            et_name.setText((String) babyInfo.get("nickName"));
            // 出生日期
            String birthday = (String)babyInfo.get("birthday");
            // The raw birthday is shown after conversion by strToDateYMD, and that shown text is
            // what later edits store.
            tv_chushengriqi.setText(Utils.strToDateYMD(birthday));
            // 性别
            String gender = (String)babyInfo.get("gender");
            tv_xingbie.setText(Utils.setGender(gender));
        }
        // Attached after the fields are filled, so the setText above does not trigger an update
        // request.
        tv_chushengriqi.addTextChangedListener(textWatcher);
    }

    /**
     * This activity is the click listener for the avatar, gender and birthday views, so those taps
     * reach onClick.
     */
    private void initView() {
        addView(View.inflate(this, R.layout.activity_babyinfo_edit, null));
        hiddenTitleBar(false);
        hiddenCloseButton(false);
        setTitle("宝贝信息");
        img_icon = (ImageView) findViewById(R.id.img_icon);
        // 名字
        et_name = (EditText) findViewById(R.id.et_baby_xingming);
        tv_xingbie = (TextView) findViewById(R.id.tv_baby_xingbie);
        tv_chushengriqi = (TextView) findViewById(R.id.tv_baby_chushengriqi);
        img_icon.setOnClickListener(this);
        tv_xingbie.setOnClickListener(this);
        tv_chushengriqi.setOnClickListener(this);
        // The name is saved only when the keyboard action is done, not on each keystroke.
        et_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 6: IME action done
                if (actionId == 6) {
                    eventType = 3;
                    // Writes the new name under both "name" and "nickName"; onCreate reads it back
                    // from "nickName".
                    babyInfo.put("name", et_name.getText().toString());
                    babyInfo.put("nickName",et_name.getText().toString());
                    DialogProgressHelper.getInstance(BabyInfoEditActivity.this).showProgressDialog(BabyInfoEditActivity.this);
                    XSTBabyNetManager.getInstance().updataUserInfo(cid,babyInfo,handler);
                }
                // Returning false leaves the key action to the default handling.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own buttons first.
        super.onClick(v);
        switch (v.getId()) {
            // This button only has a drawable for roleId "30". On a "200" reply the CHILDS_DEL case
            // closes the screen.
            case R.id.imageView_base_right:
                new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                        .addSheetItem("删除宝贝", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    DialogProgressHelper.getInstance(BabyInfoEditActivity.this).showProgressDialog(BabyInfoEditActivity.this);
                                    XSTBabyNetManager.getInstance().deleteBabyInfo(cid, handler);
                                }
                            }).show();
                break;
            // layout_nan and layout_nv are options in the gender dialog created below, which uses
            // this activity as its listener. 男 is stored as "1" and 女 as "0".
            case R.id.layout_nan:
                tv_xingbie.setText("男");
                // selectGenderDialog is set when the gender field is tapped, and these options
                // only exist inside that dialog.
                selectGenderDialog.dismiss();
                babyInfo.put("gender", "1");
                DialogProgressHelper.getInstance(this).showProgressDialog(this);
                XSTBabyNetManager.getInstance().updataUserInfo(cid,babyInfo,handler);
                break;
            case R.id.layout_nv:
                tv_xingbie.setText("女");
                selectGenderDialog.dismiss();
                babyInfo.put("gender","0");
                DialogProgressHelper.getInstance(this).showProgressDialog(this);
                XSTBabyNetManager.getInstance().updataUserInfo(cid,babyInfo,handler);
                break;
            case R.id.tv_baby_xingbie:
                // A new dialog is built on every tap, with this activity passed as its click
                // listener.
                selectGenderDialog = new SelectGenderDialog(this, this);
                break;
            case R.id.tv_baby_chushengriqi: {
                LogUtils.d(TAG, "--====--tv_baby_chushengriqi===");
                // The menu gets the birthday field and its current text. Any change to that
                // field's text reaches the text watcher, which sends the update.
                timeYMDMenuView = new TimeYMDMenuView(this, 3, tv_chushengriqi,
                        tv_chushengriqi.getText().toString());
                timeYMDMenuView.showAtLocation(tv_chushengriqi, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
                break;
            case R.id.img_icon :
                Intent intent;
                // The picker allows one image and offers the camera.
                intent = new Intent(BabyInfoEditActivity.this, ImagesSelectorActivity.class);
                // 最多选择1张图片
                intent.putExtra("selector_max_image_number", 1);
                // 是否显示选择照相机的按钮
                intent.putExtra("selector_show_camera", true);
                startActivityForResult(intent, REQUEST_TOUXIANG);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TOUXIANG) {// 图片信息数组
            // A null result, such as when the picker is left without a choice, changes nothing.
            if (data == null) return;
            if (resultCode == RESULT_OK) {
                List<String> pathList = data.getStringArrayListExtra("selector_results");
                if (!Utils.isNullOrEmpty(pathList)) {
                    // Only the first path is used. It is shown at once from the local file, before
                    // the upload finishes.
                    photoStr = pathList.get(0);
                    if (!TextUtils.isEmpty(photoStr)) {
                        Utils.DisplayFileImage(photoStr,img_icon);
                        DialogProgressHelper.getInstance(this).showProgressDialog(this);
                        //上传
                        XSTUpFileNetManager.getInstance().upAPhoto(photoStr,handler);
                    }
                }
            }
        }
    }

}
