/*
 * Withdrawal form with name, account and amount fields. Three text watchers share one rule: the
 * submit button turns orange only when all three fields are non-empty, grey otherwise. The name
 * and account fields also show a clear icon while they hold text. Submitting validates the input,
 * saves name and account to preferences for the next prefill, and posts the amount scaled by 100.
 * The reply passes through handler as message 291, which builds a result dialog for codes 200 and
 * 2544.
 */
package com.branenia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.fastjson.MyJSON;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.branenia.utils.AppManager;
import com.branenia.utils.JGUtil;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.utils.Validator;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.XSTDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 提现界面
 */
public class WithdrawActivity extends BaseActivity implements View.OnClickListener {

    private EditText ed_name;
    private EditText ed_zhanghao;
    private EditText ed_money;
    private ImageView img_id_dle;
    private ImageView img_name_dle;
    private Button sumbit;
    private boolean mboolean = true;

    /**
     * Built in handleMessage from the server reply and dismissed when button_finish is tapped.
     */
    private XSTDialog dialog;
    /**
     * Loaded from preferences in initView, then overwritten with the trimmed input in getDate.
     */
    private String accountName;
    private String accountNo;
    /**
     * Trimmed text of the amount field, in whole yuan.
     */
    private String amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        initView();

        // Each watcher checks all three fields itself, since any one of them may be the last to be
        // filled.
        ed_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reads the field rather than the callback argument; both hold the same text here.
                CharSequence name = ed_name.getText();
                if (name.length() != 0 && !ed_money.getText().toString().equals("") && !ed_zhanghao.getText().toString().equals("")) {
                    sumbit.setBackgroundResource(R.drawable.bg_ff8903_round_5dp);
                } else {
                    sumbit.setBackgroundResource(R.drawable.bg_cccccc_rounded_5dp);
                }
                if (name.length() != 0) {
                    img_name_dle.setVisibility(View.VISIBLE);
                } else {
                    img_name_dle.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The clear icon is visible only while the field is focused and non-empty.
        ed_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (!TextUtils.isEmpty(ed_name.getText().toString())) {
                        img_name_dle.setVisibility(View.VISIBLE);
                    } else {
                        img_name_dle.setVisibility(View.INVISIBLE);
                    }
                } else {
                    img_name_dle.setVisibility(View.INVISIBLE);
                }
            }
        });

        ed_zhanghao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                CharSequence id = ed_zhanghao.getText();
                if (id.length() != 0 && !ed_name.getText().toString().equals("") && !ed_money.getText().toString().equals("")) {
                    sumbit.setBackgroundResource(R.drawable.bg_ff8903_round_5dp);
                } else {
                    sumbit.setBackgroundResource(R.drawable.bg_cccccc_rounded_5dp);
                }
                if (id.length() != 0) {
                    img_id_dle.setVisibility(View.VISIBLE);
                } else {
                    img_id_dle.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        ed_zhanghao.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (!TextUtils.isEmpty(ed_zhanghao.getText().toString())) {
                        img_id_dle.setVisibility(View.VISIBLE);
                    } else {
                        img_id_dle.setVisibility(View.INVISIBLE);
                    }
                } else {
                    img_id_dle.setVisibility(View.INVISIBLE);
                }
            }
        });

        // The amount field has no clear icon, so this watcher only recolors the button.
        ed_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (ed_money.getText().length() != 0 && !ed_name.getText().toString().equals("") && !ed_zhanghao.getText().toString().equals("")) {
                    sumbit.setBackgroundResource(R.drawable.bg_ff8903_round_5dp);
                } else {
                    sumbit.setBackgroundResource(R.drawable.bg_cccccc_rounded_5dp);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Submit and both clear icons are handled in onClick.
        sumbit.setOnClickListener(this);
        img_id_dle.setOnClickListener(this);
        img_name_dle.setOnClickListener(this);
    }

    public void initView() {
        addView(View.inflate(this, R.layout.withraw_activity, null));
        hiddenCloseButton(false);
        setTitle("提现");

        ed_name = (EditText) findViewById(R.id.ed_name);
        ed_zhanghao = (EditText) findViewById(R.id.ed_zhanghao);
        ed_money = (EditText) findViewById(R.id.ed_money);
        img_id_dle = (ImageView) findViewById(R.id.img_id_dle);
        img_name_dle = (ImageView) findViewById(R.id.img_name_dle);
        sumbit = (Button) findViewById(R.id.sumbit);

        // Prefilled before onCreate attaches the watchers, so this setText neither recolors the
        // button nor shows the clear icons; the null default leaves the fields empty on first use.
        accountName = SafeSharePreferenceUtils.getString("accountName", null);
        accountNo = SafeSharePreferenceUtils.getString("accountNo", null);
        ed_name.setText(accountName);
        ed_zhanghao.setText(accountNo);

    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // Closes the result dialog, if one was created, and leaves the screen.
        if (id == R.id.button_finish) {
            if (dialog != null) {
                dialog.dismiss();
            }
            finish();

        } else if (id == R.id.sumbit) {
            // Taps in quick succession are ignored.
            if (Utils.isFastDoubleClick()) return;

            if (mboolean) {
                sumbit.setBackgroundResource(R.drawable.bg_cccccc_rounded_5dp);
                mboolean = false;
            } else {
                sumbit.setBackgroundResource(R.drawable.bg_cccccc_rounded_5dp);
                mboolean = true;
            }
            // Validation and the request both happen in getDate; the button is grey after every
            // accepted tap.
            getDate();

        } else if (id == R.id.img_id_dle) {
            ed_zhanghao.setText(null);

        } else if (id == R.id.img_name_dle) {
            ed_name.setText(null);
        }
    }

    public void getDate() {
        // Input is trimmed before the checks, so whitespace-only fields count as empty.
        accountNo = ed_zhanghao.getText().toString().trim();
        amount = ed_money.getText().toString().trim();
        accountName = ed_name.getText().toString().trim();
        // Checks run in the order name, account, amount, range, account format; the first failure
        // shows a toast and stops.
        if (TextUtils.isEmpty(accountName)) {
            JGUtil.showToast("支付宝昵称不能为空", this);
            return;
        }
        if (TextUtils.isEmpty(accountNo)) {
            JGUtil.showToast("支付宝账号不能为空", this);
            return;
        }
        if (TextUtils.isEmpty(amount)) {
            JGUtil.showToast("提现金额不能为空", this);
            return;
        }
        // The amount must be a whole number from 10 to 200 inclusive: 10 and 200 pass, while 9 and
        // 201 are rejected.
        if (Integer.parseInt(amount) > 200) {
            JGUtil.showToast("提现金额不能高于200元", this);
            return;
        }
        if (Integer.parseInt(amount) < 10) {
            JGUtil.showToast("提现金额不能低于10元", this);
            return;
        }
        // The account must pass either the email check or the mobile-number check.
        if (!Validator.isEmail(accountNo) && !Validator.isMobile(accountNo)) {
            JGUtil.showToast("支付宝账号格式不正确", this);
            return;
        }
        // Shown here and dismissed in the request callback.
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        // Saved before the request, so the next visit prefills them whatever the reply.
        SafeSharePreferenceUtils.saveString("accountName", accountName);
        SafeSharePreferenceUtils.saveString("accountNo", accountNo);
        Map<String, Object> map = new HashMap<>();
        map.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        map.put("accountNo", accountNo);
        // Sent in hundredths of the entered unit, so 50 becomes 5000.
        map.put("amount", Integer.parseInt(amount) * 100);
        map.put("accountName", accountName);
        map.put("channel", "ZFB");
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/sysrelated/withdrawal", map, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                DialogProgressHelper.getInstance(WithdrawActivity.this).dismissProgressDialog();
                // The raw reply is wrapped in message 291; handler was created with the activity
                // on the main thread, so the dialog is built there whatever thread calls back().
                Message msg = new Message();
                msg.obj = obj;
                msg.what = 291;
                handler.sendMessage(msg);

            }
        });

    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 291:
                    // String.valueOf turns a null reply into the text "null"; only a non-empty
                    // parsed map is examined.
                    Map<String, Object> map = MyJSON.parseObject(String.valueOf(msg.obj));
                    if (!Utils.isNullOrEmpty(map)) {
                        // code is read through its string form, so it may arrive as a number or a
                        // string. 200 means accepted and 2544 means the previous withdrawal was
                        // under seven days ago; any other code builds no dialog.
                        int code = Integer.valueOf(String.valueOf(map.get("code")));
                        if (code == 200) {
                            dialog = new XSTDialog(WithdrawActivity.this, WithdrawActivity.this);
                            dialog.setMessage("将在1-7个工作日内到账");
                        } else if (code == 2544) {
                            dialog = new XSTDialog(WithdrawActivity.this, WithdrawActivity.this);
                            dialog.setMessage("提现间隔不能小于7天");
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);  //统计时长
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the MobclickAgent.onResume call so usage time stops while the page is paused.
        MobclickAgent.onPause(this);
    }
}
