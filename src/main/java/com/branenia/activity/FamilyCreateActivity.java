/*
 * Collects the parent's role, the baby's nickname and the baby's gender, sends them as a quick
 * family-creation request, and navigates according to the replies. Role and gender are picked
 * through action-sheet dialogs, and two text watchers turn the other inputs and the next button on
 * or off by the length of the text shown. Requests pass the handler field as their callback, so
 * each reply arrives in handleMessage keyed by msg.what. When the activity is opened with
 * isWanDaiAct, a successful creation chains a login-info request whose reply opens
 * PrinterH5Activity.
 */
package com.branenia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fastjson.MyJSON;
import com.branenia.Constant;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTFaminlyNetManager;
import com.branenia.net.XSTUserNetManager;
import com.branenia.utils.ActionSheetDialog;
import com.branenia.utils.LogUtils;
import com.branenia.utils.Logger;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建家庭
 */

public class FamilyCreateActivity extends BaseActivity {
    /**
     * These fields are filled by the generated view binder during ButterKnife.bind in onCreate and
     * set to null when it unbinds, so none can be used before binding.
     */
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.wandaiji_title)
    RelativeLayout sl_title;
    @BindView(R.id.btn_tiaoguo)
    Button btnTiaoguo;
    @BindView(R.id.tv_shenfen)
    TextView tvShenfen;
    @BindView(R.id.ll_shenfenxuanze)
    LinearLayout llShenfenxuanze;
    @BindView(R.id.et_babyname)
    EditText etBabyname;
    @BindView(R.id.baby_xingbie)
    TextView babyXingbie;
    @BindView(R.id.ll_babyxingbie)
    LinearLayout llBabyxingbie;
    @BindView(R.id.button_next)
    Button buttonNext;
    @BindView(R.id.ll_babynick)
    LinearLayout llBabynick;
    @BindView(R.id.tv_creatfam)
    TextView tvCreatFamily;
    @BindView(R.id.tv_creatfam_info)
    TextView tvCreatFamilyInfo;
    private String TAG = "FamilyCreateActivity";
    /**
     * Set from the isWanDaiAct extra; it switches the screen's texts and button styles in onCreate
     * and decides which request or activity follows a successful creation.
     */
    private boolean isComeWandai = false;
    /**
     * Read from the printSno extra and passed on under the same key to PrinterH5Activity; it is
     * null when the extra is absent.
     */
    String printMac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_create);
        // Binding must follow setContentView, because the views are looked up in the layout just
        // set.
        ButterKnife.bind(this);
        isComeWandai = getIntent().getBooleanExtra("isWanDaiAct", false);
        printMac = getIntent().getStringExtra("printSno");
        // In wristband mode the title bar is shown, the skip button is hidden while keeping its
        // space, and the next button gets its own background and label.
        if(isComeWandai){
            sl_title.setVisibility(View.VISIBLE);
            btnTiaoguo.setVisibility(View.INVISIBLE);
            tvCreatFamilyInfo.setText("填写以下信息，快速建立家庭，打印腕带!");
            buttonNext.setBackground(ContextCompat.getDrawable(this,R.drawable.shape_wandaiji_btnnosl));
            buttonNext.setText("打印腕带");
        }
        tvShenfen.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Decides by length, not content: 请选择, the text button_next treats as unselected,
                // has three characters, while the sheet choices 爸爸 and 妈妈 have two. Three
                // characters disable the name field, the gender row and the next button; any other
                // length re-enables the gender label and the name field, so picking 爸爸 (length 2)
                // opens them.
                if (tvShenfen.getText().toString().length() == 3) {
                    etBabyname.setEnabled(false);
                    llBabyxingbie.setEnabled(false);
                    buttonNext.setEnabled(false);
                }else {
                    babyXingbie.setEnabled(true);
                    etBabyname.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        babyXingbie.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both gender choices, 男宝宝 and 女宝宝, have three characters, so any pick restyles
                // and enables the next button; this watcher never disables it again.
                if (babyXingbie.getText().toString().length() == 3) {
                    if(isComeWandai){
                        buttonNext.setBackgroundResource(R.drawable.shape_wandaiji_btnsel);
                    }else{
                        buttonNext.setBackgroundResource(R.drawable.login_bg_ff912_22dp);
                    }
                    buttonNext.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only on ACTION_DOWN, once per gesture, the keyboard helper gets the focused view; the
        // event always goes on to super so touches still reach their targets.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            Utils.hideKeyboard(ev, v, FamilyCreateActivity.this);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Passed to the network managers as the reply target, so every request's result comes back
     * here on this handler; onDestroy removes whatever is still queued on it.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The progress dialog is dismissed for every reply, including empty ones, before the
            // reply is examined.
            DialogProgressHelper.getInstance(FamilyCreateActivity.this).dismissProgressDialog();
            String responseStr = (String) msg.obj;
            LogUtils.d(TAG, "=====" + responseStr);
            // An empty reply stops here before any case runs. For the create request the next
            // button is re-enabled first.
            if (TextUtils.isEmpty(responseStr)) {
                if (msg.what == XSTFaminlyNetManager.ASSIST_ADDFAMILYFAST) {
                    buttonNext.setEnabled(true);
                }
                return;
            }
            Map<String, Object> res = MyJSON.parseObject(responseStr);
            switch (msg.what) {
                case XSTFaminlyNetManager.ASSIST_ADDFAMILYFAST://快速创建家庭结果
                    String code = (String) res.get("code");
                    if (code.equals("200")) {
                        // In wristband mode success does not navigate yet: it requests login info
                        // for the stored mobile number with this same handler, and the reply
                        // returns as the LOGIN_INFO case.
                        if(isComeWandai){
                            //调用H5获取登录信息
                            String mMobile = SafeSharePreferenceUtils.getString("mobile", "");
                            XSTUserNetManager.getInstance().getLoginInfo(mMobile,handler);
                        }else{
                            DialogProgressHelper.getInstance(FamilyCreateActivity.this).dismissProgressDialog();
                            ToastUtil.shortToast(FamilyCreateActivity.this, "创建成功");
                            Intent intent = new Intent(FamilyCreateActivity.this, MainActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        String error = (String) res.get("errorData");
                        ToastUtil.shortToast(FamilyCreateActivity.this, error);
                    }
                    // Runs after success and failure alike; in wristband mode the button is
                    // re-enabled while the login-info request is still pending.
                    buttonNext.setEnabled(true);
                    break;
                // Handles a reply posted with what equal to 1: it stores familyGroupId,
                // relationName and roleId, replaces the shared child list, then opens
                // ActivityWandaiAdd with familyCreate set.
                case 1:
                    DialogProgressHelper.getInstance(FamilyCreateActivity.this).dismissProgressDialog();
                    // Navigation depends only on the reply map being non-empty; missing data or
                    // user still leads to ActivityWandaiAdd, just without stored values.
                    if (!Utils.isNullOrEmpty(res)) {
                        Map<String, Object> data = (Map) res.get("data");
                        if (data != null && data.containsKey("user")) {
                            Map<String, Object> userInfo = (Map<String, Object>) data.get("user");
                            if (!Utils.isNullOrEmpty(userInfo)) {
                                SafeSharePreferenceUtils.saveString("familyGroupId", (String) userInfo.get("familyGroupId"));
                                SafeSharePreferenceUtils.saveString("relationName", (String) userInfo.get("relationName"));
                                SafeSharePreferenceUtils.saveString("roleId", (String) userInfo.get("roleId"));
                            }
                        }
                        //保存宝宝信息
                        if (data != null && data.containsKey("childs")) {
                            List<Map<String, Object>> childs = (List<Map<String, Object>>) data.get("childs");
                            // An empty or missing child list leaves Constant.childs as it was; a
                            // non-empty one replaces its contents wholly.
                            if (!Utils.isNullOrEmpty(childs)) {
                                Constant.childs.clear();
                                Constant.childs.addAll(childs);
                            }
                        }
                        Intent intent = new Intent(FamilyCreateActivity.this, ActivityWandaiAdd.class);
                        intent.putExtra("familyCreate",true);
                        startActivity(intent);
                    }
                    break;
                case XSTUserNetManager.LOGIN_INFO://H5登录信息
                    Logger.o(TAG, "H5获取登录信息" + responseStr);
                    // responsePrint is parsed from the same message text as res, so both hold the
                    // same reply; the data passed on is read from res.
                    Map<String, Object> responsePrint = MyJSON.parseObject(String.valueOf(msg.obj));
                    if (responsePrint.containsKey("code")) {
                        String responsePrintCode = (String) responsePrint.get("code");
                        if (responsePrintCode.equals("200")) {
                            Map<String, Object> h5LoginInfo = (Map<String, Object>) res.get("data");
                            // On code 200 the printer page gets the serial under printSno and the
                            // login data as a Serializable map, and this activity finishes so back
                            // skips it.
                            Intent intent = new Intent(FamilyCreateActivity.this, PrinterH5Activity.class);
                            intent.putExtra("printSno", printMac);
                            intent.putExtra("h5LoginInfo", (Serializable) h5LoginInfo);
                            startActivity(intent);
                            finish();
                        } else {
                            String message = (String) responsePrint.get("message");
                            ToastUtil.shortToast(FamilyCreateActivity.this, message);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * One handler for all six clickable views, attached by the generated binder; the view id picks
     * the branch.
     */
    @OnClick({R.id.et_babyname, R.id.img_back, R.id.ll_shenfenxuanze, R.id.baby_xingbie, R.id.btn_tiaoguo, R.id.button_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_tiaoguo:
                Intent intent = new Intent(FamilyCreateActivity.this, MainActivity.class);
                startActivity(intent);
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.ll_shenfenxuanze:
                // Each sheet choice writes its label into tvShenfen, which fires the role watcher
                // set up in onCreate.
                new ActionSheetDialog(this).builder().setTitle("请选择您的身份")
                        .setCancelable(true).setCanceledOnTouchOutside(true)
                        .addSheetItem("爸爸", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        tvShenfen.setText("爸爸");
                                        tvShenfen.setTextColor(getResources().getColor(R.color.c666666));
                                    }
                                }).addSheetItem("妈妈", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                tvShenfen.setText("妈妈");
                                tvShenfen.setTextColor(getResources().getColor(R.color.c666666));
                            }
                        }).show();
                break;
            case R.id.baby_xingbie:
                // Writing a choice into babyXingbie fires the gender watcher, which is what
                // enables the next button.
                new ActionSheetDialog(this).builder().setTitle("请选择宝贝性别")
                        .setCancelable(true).setCanceledOnTouchOutside(true)
                        .addSheetItem("男宝宝", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        babyXingbie.setText("男宝宝");
                                        babyXingbie.setTextColor(getResources().getColor(R.color.c666666));

                                    }
                                }).addSheetItem("女宝宝", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                babyXingbie.setText("女宝宝");
                                babyXingbie.setTextColor(getResources().getColor(R.color.c666666));


                            }
                        }).show();
                break;
            case R.id.et_babyname:
                etBabyname.setHint("");
                etBabyname.setCursorVisible(true);//再次点击显示光标
                break;
            case R.id.button_next:
                // The name is only checked for exact emptiness, so a name of spaces passes; the
                // two labels are trimmed and compared with 请选择 to detect a choice not yet made.
                if (etBabyname.getText().toString().equals("") ||
                        babyXingbie.getText().toString().trim().equals("请选择") ||
                        tvShenfen.getText().toString().trim().equals("请选择")) {
                    ToastUtil.shortToast(FamilyCreateActivity.this, "请完善宝贝信息");
                    return;
                } else {
                    LogUtils.d(TAG, "---tvshen-==" + tvShenfen.getText().toString() + "\n" + etBabyname.getText().toString() + "\n" + babyXingbie.getText().toString());
                    Map<String, Object> queryParam = new HashMap<>();
                    // Codes come from the displayed labels: 妈妈 sends relation 1 and anything else
                    // 2; 男宝宝 sends gender 1 and anything else 0. For example 爸爸, nickname abc and
                    // 女宝宝 give relation 2, nickName abc, gender 0.
                    if (tvShenfen.getText().toString().equals("妈妈")) {
                        queryParam.put("relation", "1");
                    } else {
                        queryParam.put("relation", "2");
                    }
                    queryParam.put("nickName", etBabyname.getText() + "");
                    if (babyXingbie.getText().toString().equals("男宝宝")) {
                        queryParam.put("gender", "1");
                    } else {
                        queryParam.put("gender", "0");
                    }
                    // This dialog is dismissed at the top of handleMessage when the reply arrives.
                    DialogProgressHelper.getInstance(FamilyCreateActivity.this).showProgressDialog(FamilyCreateActivity.this);
                    XSTFaminlyNetManager.getInstance().addFamilyFast(queryParam, handler);
                    // Disabled after sending so repeated taps cannot submit twice. Case ASSIST_ADDFAMILYFAST
                    // re-enables it.
                    buttonNext.setEnabled(false);
                }

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears queued callbacks and messages, since handling them touches views and starts
        // activities.
        handler.removeCallbacksAndMessages(null);
    }

}
