/*
 * Runs a screen where the user registers a family member by phone number: a verification code is
 * requested, typed in, and then a join request is sent. The launch intent supplies the display
 * name, the relation and a serialized bean, and the bean's fields decide which name fields go into
 * the code request. Text watchers gate the controls: an 11-character number enables the code
 * button and the code field, and a 6-character code makes the submit button clickable. Both
 * network replies arrive at one Handler, which parses the JSON and acts on its "code" value. A
 * 60-second countdown blocks repeated code requests and is cancelled in onDestroy.
 */
package com.branenia.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.bean.FaminlyXiezhuBean;
import com.branenia.net.XSTFaminlyNetManager;
import com.branenia.utils.DESEncoder;
import com.branenia.utils.JGUtil;
import com.branenia.utils.LogUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FaminlyRegisterActivity extends BaseActivity {
    private String TAG = "FaminlyRegisterActivity";
    /**
     * Shared between onClick, submit and xiezhuSubmit: phoneMsg is set when a code is requested
     * and reused by the join request, and code is read from the code field on submit.
     */
    private String relationName, relation, FamilyGroupId, userName, qunzhuName, isBaby, babyName, mobile, code, phoneMsg;
    @BindView(R.id.login_del1)
    ImageView icon_del;
    @BindView(R.id.login_del2)
    ImageView icon_delt;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.editText_mobile)
    EditText phoneNum;
    @BindView(R.id.editText_yanzheng)
    EditText id_code;
    @BindView(R.id.login_yanzhengma)
    TextView code_btn;
    @BindView(R.id.tv_tishi)
    TextView tv_tishi;
    @BindView(R.id.button_next)
    Button btn_sure;
    @BindView(R.id.ll_tishikuang)
    LinearLayout ln_tishi;
    private CountDownTimer timer;
    private FaminlyXiezhuBean bean;
    /**
     * Created on the main thread with no explicit Looper, so replies are handled there and may
     * change views directly.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // The progress dialog is dismissed before any early return, so an empty or unparseable
            // reply still closes it.
            DialogProgressHelper.getInstance(FaminlyRegisterActivity.this).dismissProgressDialog();
            String msg_value = (String) msg.obj;
            if (TextUtils.isEmpty(msg_value)) {
                return;
            }
            Map<String, Object> map = MyJSON.parseObject(msg_value);
            if (Utils.isNullOrEmpty(map)) {
                return;
            }
            // msg.what tells which request the reply answers; any other value is ignored.
            switch (msg.what) {
                case XSTFaminlyNetManager.ASSIST_ADDFAMILY:
                    //获取验证码测试
                    if (!Utils.isNullOrEmpty(map)) {
                        String code = null, data = null;
                        code = (String) map.get("code");
                        data = (String) map.get("data");
                        if (code.equals("200")) {
                            // Writing the returned data into the code field fires the code
                            // watcher, so six characters of data make the submit button clickable
                            // at once; calling start again restarts the countdown from 60 seconds.
                            id_code.setText(data);
                            timer.start();
                        } else {
                            JGUtil.showToast((String) map.get("message"), FaminlyRegisterActivity.this);
                        }
                    }
                    break;
                case XSTFaminlyNetManager.ASSIST_ADDFAMILYJOINHELP:
                    if (!Utils.isNullOrEmpty(map)) {
                        if (((String) map.get("code")).equals("200")) {
                            // Subscribers match on this exact string; the screen shows the server
                            // message and then closes.
                            EventBus.getDefault().post("xiezhuzhuce");
                            JGUtil.showToast((String) map.get("message"), FaminlyRegisterActivity.this);
                            FaminlyRegisterActivity.this.finish();
                        } else {
                            JGUtil.showToast((String) map.get("message"), FaminlyRegisterActivity.this);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because binding looks the views up in
        // it.
        setContentView(R.layout.activity_help_register);
        ButterKnife.bind(this);
        relationName = getIntent().getStringExtra("name");
        title.setText("邀请" + relationName);
        relation = getIntent().getStringExtra("relation");
        // The group id comes from stored preferences and defaults to an empty string.
        FamilyGroupId = SafeSharePreferenceUtils.getString("familyGroupId", "");
        bean = (FaminlyXiezhuBean) getIntent().getSerializableExtra("bean");
        LogUtils.d(TAG, bean + "222");
        // The intent must carry the bean; these four values are read once here and used later by
        // submit.
        userName = bean.getUserName();
        qunzhuName = bean.getRelationName();
        isBaby = bean.getIsBaby();
        babyName = bean.getBabyName();
        initViewInfo();
    }

    private void initViewInfo() {
        phoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                LogUtils.d(TAG, "---CharSequence-=====" + charSequence);
                // Typing the first character shows the clear icon and hides the prompt box. Only a
                // length of exactly 11 enables the code button and the code field; 10 or 12
                // disables them again and resets the label.
                if (charSequence.length() > 0) {
                    icon_del.setVisibility(View.VISIBLE);
                    ln_tishi.setVisibility(View.INVISIBLE);
                } else {
                    icon_del.setVisibility(View.GONE);
                }
                if (charSequence.length() == 11) {
                    // Editing the number during a countdown resets the label here, but the next
                    // timer tick overwrites it with the seconds left.
                    code_btn.setEnabled(true);
                    code_btn.setText("获取验证码");
                    code_btn.setTextColor(ContextCompat.getColor(FaminlyRegisterActivity.this, R.color.baby_temp));
                    Utils.hideSoftKeyboard(FaminlyRegisterActivity.this);
                    id_code.setEnabled(true);

                } else {
                    code_btn.setEnabled(false);
                    code_btn.setText("获取验证码");
                    code_btn.setTextColor(ContextCompat.getColor(FaminlyRegisterActivity.this, R.color.ffdba8));
                    id_code.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        id_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    icon_delt.setVisibility(View.VISIBLE);
                    ln_tishi.setVisibility(View.INVISIBLE);
                } else {
                    icon_delt.setVisibility(View.GONE);
                }
                // Same pattern for the code: exactly 6 characters switches the submit button to
                // the active background and makes it clickable, and any other length reverts it
                // and hides the prompt.
                if (charSequence.length() == 6) {
                    btn_sure.setBackgroundResource(R.drawable.login_bg_ff912_22dp);
                    btn_sure.setClickable(true);
                    Utils.hideSoftKeyboard(FaminlyRegisterActivity.this);

                } else {
                    btn_sure.setBackgroundResource(R.drawable.login_bg_fde0b6_22dp);
                    btn_sure.setClickable(false);
                    ln_tishi.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Runs 60,000 ms in 1,000 ms ticks; the label shows whole seconds by truncating, so 59,400
        // ms left shows 59.
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick keeps the button unclickable; onFinish makes it clickable again with a
                // request-again label.
                code_btn.setClickable(false);
                code_btn.setTextColor(getResources().getColor(R.color.c999999));
                code_btn.setText(millisUntilFinished / 1000 + "s后重新获取");
            }

            @Override
            public void onFinish() {
                code_btn.setText("重新获取验证码");
                code_btn.setTextColor(getResources().getColor(R.color.c999999));
                code_btn.setClickable(true);
            }
        };

    }

    @Override
    @OnClick({R.id.back, R.id.login_del1, R.id.login_del2, R.id.login_yanzhengma, R.id.button_next})
    public void onClick(View v) {
        // Handles the five view ids wired by the view binder.
        switch (v.getId()) {
            case R.id.back:
                FaminlyRegisterActivity.this.finish();
                break;
            case R.id.login_del1:
                // Clearing the number also clears the code, and the watchers then disable the code
                // button, the code field and the submit button.
                phoneNum.setText("");
                id_code.setText("");
                break;
            case R.id.login_del2:
                id_code.setText("");
                break;
            case R.id.login_yanzhengma:
                // Returns early when Utils.isFastDoubleClick reports a repeat, on top of the
                // binder's own debouncing.
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                phoneMsg = phoneNum.getText().toString();
                // An empty number is checked first, then the format through Utils.isMobile; either
                // failure shows the prompt box and sends nothing.
                if (TextUtils.isEmpty(phoneMsg)) {
                    ln_tishi.setVisibility(View.VISIBLE);
                    tv_tishi.setText("手机号码不能为空!");
                    return;
                } else if (!Utils.isMobile(phoneMsg)) {
                    ln_tishi.setVisibility(View.VISIBLE);
                    tv_tishi.setText("手机号码格式不正确!");
                    return;
                }
                // The countdown starts before the request goes out, so the button stays locked
                // even if the request fails.
                timer.start();
                submit();
                break;
            case R.id.button_next:
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                // Only emptiness is checked here; the six-character rule is enforced by whether
                // the submit button is clickable.
                code = id_code.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    ln_tishi.setVisibility(View.VISIBLE);
                    tv_tishi.setText("验证码不能为空!");
                } else {
                    xiezhuSubmit();
                }
                break;
        }
    }

    //点击获取验证码
    private void submit() {
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        Map<String, Object> map = new HashMap<String, Object>();
        // The phone number is sent encrypted through DESEncoder.
        mobile = DESEncoder.encryptMobile(phoneMsg, "bj_braneNia");
        map.put("phone", mobile);
        // When isBaby is "1", the request carries the relation name and the baby name with an
        // empty userName; any other value sends userName with those two empty. isBaby itself is
        // always sent.
        if (isBaby.equals("1")) {
            map.put("relationName", qunzhuName);
            map.put("babyName", babyName);
            map.put("userName", "");
        } else {
            map.put("relationName", "");
            map.put("babyName", "");
            map.put("userName", userName);
        }
        map.put("isBaby", isBaby);
        XSTFaminlyNetManager.getInstance().assitAddFamily(map, handler);
    }

    //点击提交
    private void xiezhuSubmit() {
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        Map<String, Object> map = new HashMap<String, Object>();
        mobile = DESEncoder.encryptMobile(phoneMsg, "bj_braneNia");
        // Sends the number stored by the last code request, with the group id, the relation and
        // the typed code; the reply comes back as ASSIST_ADDFAMILYJOINHELP.
        map.put("phoneNum", phoneMsg);
        map.put("groupId", FamilyGroupId);
        map.put("relation", relation);
        map.put("code", code);
        XSTFaminlyNetManager.getInstance().addFamilyJoinHelp(map, handler);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks that would otherwise keep updating the button after the
        // screen is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

}
