/*
 * Collects a baby's nickname, gender, birthday and relation, sends them to the server, then
 * reloads the family and opens the next screen. A tap on next shows a progress dialog. It then
 * either submits a fixed default name directly or first sends the typed name to a sensitive-word
 * check. Every server reply arrives on the one handler: the check's reply calls submit, the add's
 * reply requests the family, and the family reply stores user fields in preferences, replaces the
 * shared child list and starts the next activity. Each failure branch shown closes the progress
 * dialog, and so does the family reply.
 */
package com.branenia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fastjson.MyJSON;
import com.ruler.utils.DateUtils;
import com.branenia.Constant;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTBabyNetManager;
import com.branenia.net.XSTSensitiveNetManager;
import com.branenia.utils.ActionSheetDialog;
import com.branenia.utils.LogUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.TimeYMDMenuView;
import com.branenia.view.XSTEditText;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityWandaiAddbaby extends BaseActivity {
    private String TAG = getClass().getSimpleName();
    @BindView(R.id.baby_date)
    TextView babyData;
    @BindView(R.id.baby_xingbie)
    TextView babySex;
    @BindView(R.id.et_babyname)
    XSTEditText etBabynName;
    @BindView(R.id.baby_relation)
    TextView tvRelation;
    @BindView(R.id.button_next)
    Button btnPrint;
    /**
     * A new picker is created on each date tap, with babyData as its anchor view. submit later
     * reads the date from babyData's text.
     */
    private TimeYMDMenuView timeYMDMenuView;
    private String familyGroupId;
    //宝贝昵称
    private String babyName;
    //性别
    private String genderType;
    //关系
    private String gx_id;

    private String relationName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addbaby_wandai);
        ButterKnife.bind(this);
    // Both values are read from preferences, with an empty string when missing. Case FAMILY of the
    // handler rewrites them after a successful add.
    familyGroupId = SafeSharePreferenceUtils.getString("familyGroupId","");
    relationName=SafeSharePreferenceUtils.getString("relationName","");
        // "爸爸" maps to relation "2" and any other non-empty name maps to "1". With no stored name,
        // gx_id stays null and the relation view keeps its layout text and drawables.
        if(!TextUtils.isEmpty(relationName)) {
            tvRelation.setText(relationName);
            tvRelation.setCompoundDrawables(null,null,null,null);
            if(relationName.equals("爸爸")){
                gx_id="2";
            }else {
                gx_id="1";
            }
        }

    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String obj = (String) msg.obj;
            Map<String, Object> map = MyJSON.parseObject(obj);
            LogUtils.d(TAG, "===obj====" + obj);
            switch (msg.what) {
                //添加宝贝
                case XSTBabyNetManager.CHILDS_ADD:
                    // Only code "200" leads on to the family reload. Any other code shows the
                    // server's message and closes the progress dialog.
                    if (!Utils.isNullOrEmpty(map)) {
                        if (map.containsKey("code")) {
                            String code = (String) map.get("code");
                            String message = (String) map.get("message");
                            if (code.equals("200")) {
                               // The same handler is passed here, so the family reply comes back
                               // to case FAMILY below, which is where the dialog opened by the
                               // next button is finally closed.
                               XSTBabyNetManager.getInstance().getFamily(handler);
                            } else {
                                DialogProgressHelper.getInstance(ActivityWandaiAddbaby.this).dismissProgressDialog();
                                ToastUtil.shortToast(ActivityWandaiAddbaby.this, message);
                            }
                        }
                    }
                    break;
                //获取家庭信息
                case XSTBabyNetManager.FAMILY:
                    // Here the progress dialog opened by the next button is dismissed once the
                    // family reply arrives.
                    DialogProgressHelper.getInstance(ActivityWandaiAddbaby.this).dismissProgressDialog();
                    if (!Utils.isNullOrEmpty(map)) {
                        Map<String, Object> data = (Map<String, Object>) map.get("data");
                        if(data != null && data.containsKey("user")) {
                            Map<String, Object> user = (Map<String, Object>) data.get("user");
                            if(!Utils.isNullOrEmpty(user)) {
                                // These three values overwrite the stored ones. A later instance
                                // of this screen reads familyGroupId and relationName back in
                                // onCreate.
                                SafeSharePreferenceUtils.saveString("familyGroupId",(String)user.get("familyGroupId"));
                                SafeSharePreferenceUtils.saveString("relationName",(String)user.get("relationName"));
                                SafeSharePreferenceUtils.saveString("roleId",(String)user.get("roleId"));
                            }
                        }
                        if(data != null && data.containsKey("childs")) {
                            List list = (List) data.get("childs");
                            // An empty or missing childs list leaves Constant.childs unchanged
                            // instead of clearing it.
                            if (!Utils.isNullOrEmpty(list)) {
                                Constant.childs.clear();
                                Constant.childs.addAll(list);
                            }
                        }
                        // The toast and the navigation run whenever the reply map is non-empty,
                        // even if data holds neither user nor childs.
                        ToastUtil.shortToast(ActivityWandaiAddbaby.this,"添加成功");
                        Intent intent = new Intent(ActivityWandaiAddbaby.this,ActivityWandaiAdd.class);
                        intent.putExtra("familyCreate",true);
                        startActivity(intent);
                    }
                    break;
                //敏感词检查
                case XSTSensitiveNetManager.LEADER:
                    // The sensitive-word reply gates the add. A non-empty "data" list blocks it
                    // with a toast. An empty or missing list calls submit. A code other than "200"
                    // closes the progress dialog.
                    if (map.containsKey("code")) {
                        String code = (String) map.get("code");
                        if (!Utils.isNullOrEmpty(code) && code.equals("200")) {
                            List<String> list = (List<String>) map.get("data");
                            if(!Utils.isNullOrEmpty(list)) {
                                DialogProgressHelper.getInstance(ActivityWandaiAddbaby.this).dismissProgressDialog();
                                ToastUtil.shortToast(ActivityWandaiAddbaby.this, "文中含有敏感词");
                            } else {
                                submit();
                            }
                        } else {
                            DialogProgressHelper.getInstance(ActivityWandaiAddbaby.this).dismissProgressDialog();
                        }
                    }
                    break;
            }
        }
    };


    /**
     * Builds the add request from the current fields: name and nickName both carry babyName, and
     * relation is gx_id. genderType is set only by the gender sheet, and choosing from that sheet
     * is also what enables the next button here.
     */
    private void submit() {
        Map map = new HashMap<>();
        map.put("nickName", babyName);
        map.put("name", babyName);
        map.put("gender", genderType);
        // The placeholder must match exactly, including its trailing space. For example, "请选择 "
        // sends today's date as formatted by DateUtils, while any other text, such as a picked
        // date, is sent unchanged.
        if("请选择 ".equals(babyData.getText().toString())){
            map.put("birthday", DateUtils.getDateByCurrentTiem(System.currentTimeMillis()));
        }else {
            map.put("birthday", babyData.getText().toString());
        }
        map.put("relation", gx_id);
        LogUtils.d(TAG, "===map===" + map.toString());
        XSTBabyNetManager.getInstance().addBabyInfo(map, handler);
    }

    /**
     * Every bound clickable view reaches this method through the generated binder's debounced
     * listeners.
     */
    @OnClick({R.id.img_back, R.id.baby_xingbie, R.id.baby_date, R.id.button_next, R.id.et_babyname})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.img_back:
                this.finish();
                break;
            case R.id.baby_xingbie:
                new ActionSheetDialog(this)
                        .builder()
                        .setTitle("请选择宝贝性别")
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("男宝宝", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // Boy is sent as gender "1" and girl as "0". Either choice
                                        // also enables the next button and gives it the selected
                                        // background.
                                        genderType = "1";
                                        babySex.setText("男宝宝");
                                        babySex.setTextColor(ContextCompat.getColor(ActivityWandaiAddbaby.this,R.color.c666666));
                                        btnPrint.setEnabled(true);
                                        btnPrint.setBackground(ContextCompat.getDrawable(ActivityWandaiAddbaby.this,R.drawable.shape_wandaiji_btnsel));
                                    }
                                })
                        .addSheetItem("女宝宝", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        genderType = "0";
                                        babySex.setText("女宝宝");
                                        babySex.setTextColor(ContextCompat.getColor(ActivityWandaiAddbaby.this,R.color.c666666));
                                        btnPrint.setEnabled(true);
                                        btnPrint.setBackground(ContextCompat.getDrawable(ActivityWandaiAddbaby.this,R.drawable.shape_wandaiji_btnsel));
                                    }
                                }).show();
                break;
            case R.id.baby_date:
                // The picker shows at the bottom of the screen, centred horizontally, anchored on
                // babyData.
                timeYMDMenuView = new TimeYMDMenuView(this, 3, babyData, "");
                timeYMDMenuView.showAtLocation(babyData, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.button_next:

                babyName = etBabynName.getText().toString();
                // An empty name skips the sensitive-word check: the fixed default name is
                // submitted directly, so no LEADER reply comes for it.
                if(TextUtils.isEmpty(babyName)){
                    DialogProgressHelper.getInstance(ActivityWandaiAddbaby.this).showProgressDialog1(this);
                    babyName = "神兔侠";
                    submit();
                    return;
                }
                // For a typed name, the dialog stays open across the check, the add and the family
                // reload until a handler branch closes it.
                DialogProgressHelper.getInstance(ActivityWandaiAddbaby.this).showProgressDialog1(this);
                XSTSensitiveNetManager.getInstance().leader(babyName,handler);
                break;
            case R.id.et_babyname:
                // Tapping the name field clears its hint.
                etBabynName.setHint("");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes messages already queued on the handler, so they are not handled after the
        // activity is destroyed.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }
}
