/*
 * Confirms a clue and pays its bounty. Both checkboxes must be ticked: the button turns orange
 * when both are and grey otherwise, and a tap with either unticked does nothing. A tap with both
 * ticked calls payBounty with the warningId and warningResId taken from the intent. On a "200"
 * reply the screen shows the success title and tips, hides the controls, and after 3 seconds
 * finishes with RESULT_OK. Leaving by the back button also reports RESULT_OK once the title shows
 * the success text.
 */
package com.branenia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTWarningNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.Map;

public class WarningClusPayActivity extends BaseActivity {
    /**
     * Both ids are read from the intent extras and are used only in the payBounty call.
     */
    private String warningResId, warningId;
    private Button mButtonFinish;
    private TextView mTextViewTips, mTextViewTitle;
    private CheckBox mCheckBox1, mCheckBox2;
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        initView();
        warningResId = getIntent().getStringExtra("warningResId");
        warningId = getIntent().getStringExtra("warningId");
    }

    private void initView() {
        addView(View.inflate(this, R.layout.activity_querenxiansuo, null));
        hiddenCloseButton(false);
        mButtonFinish = (Button) findViewById(R.id.button_finish);
        mButtonFinish.setOnClickListener(this);
        mTextViewTips = (TextView) findViewById(R.id.textView_tips);
        mTextViewTitle = (TextView) findViewById(R.id.textView_title);
        mCheckBox1 = (CheckBox) findViewById(R.id.checkBox1);
        mCheckBox2 = (CheckBox) findViewById(R.id.checkBox2);
        mCheckBox1.setOnCheckedChangeListener(checkedChangeListener);
        mCheckBox2.setOnCheckedChangeListener(checkedChangeListener);
    }

    /**
     * Both checkboxes share this listener, which reads both states each time instead of using the
     * changed value alone.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (mCheckBox1.isChecked() && mCheckBox2.isChecked()) {
                mButtonFinish.setBackgroundResource(R.drawable.bg_orange_rounded_5dp);
            } else {
                mButtonFinish.setBackgroundResource(R.drawable.bg_cccccc_rounded_5dp);
            }
        }
    };

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.layout_base_back:
                // The literal here must match the text of R.string.zhifuchenggong, which the
                // success path sets as the title. That match is the only way the back button tells
                // that payment went through.
                if (mTextViewTitle.getText().toString().equals("支付成功")) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
            case R.id.button_finish:
                // The grey button is still clickable, so this check is what actually stops an
                // unconfirmed payment.
                if (!mCheckBox1.isChecked() || !mCheckBox2.isChecked()) {
                    return;
                }
                DialogProgressHelper.getInstance(this).showProgressDialog(this);
                XSTWarningNetManager.getInstance().payBounty(warningId, warningResId, handler);
                break;
        }
    }


    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case XSTWarningNetManager.UPDATARESPONSE:
                    // The dialog is dismissed before parsing, so an empty map or a missing code
                    // returns with the dialog already closed and the screen unchanged.
                    DialogProgressHelper.getInstance(WarningClusPayActivity.this).dismissProgressDialog();
                    Map<String, Object> jsonMap = MyJSON.parseObject(String.valueOf(msg.obj));
                    if (Utils.isNullOrEmpty(jsonMap)) {
                        return;
                    }
                    String code = (String) jsonMap.get("code");
                    if (TextUtils.isEmpty(code)) {
                        return;
                    } else {
                        // Any code other than "200" leaves the checkboxes and button in place, so
                        // the user can try again.
                        if (code.equals("200")) {
                            mTextViewTitle.setText(getResources().getString(R.string.zhifuchenggong));
                            mTextViewTips.setText(R.string.xiansuo_zhifuchenggong_tips);
                            mCheckBox1.setVisibility(View.GONE);
                            mCheckBox2.setVisibility(View.GONE);
                            mButtonFinish.setVisibility(View.GONE);
                            // The 3000 ms delay keeps the success message on screen before
                            // closing. A back press during that time also finishes with RESULT_OK,
                            // because the title already matches.
                            mTextViewTitle.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }, 3000L);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
