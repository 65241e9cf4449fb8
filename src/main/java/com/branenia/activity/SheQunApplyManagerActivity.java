/*
 * Lets a manager choose how others join an association: open to all ("0"), by review ("1") or by
 * invite code ("2"). newIntent packs the starting choice as the "qunapply" label and the
 * association id under the "id" key of the "data" map. Tapping a row moves the check icon and sets
 * assJoinType. Choosing the code row, or tapping the right button, sends a type to
 * XSTSheQunNetManager with handler. handleMessage then acts on the server's type: for "0" or "1"
 * it returns the type through setResult and finishes, while for "2" it shows the returned code and
 * stays open.
 */
package com.branenia.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTSheQunNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.io.Serializable;
import java.util.Map;

public class SheQunApplyManagerActivity extends BaseActivity {
    private LinearLayout ll_all;
    private LinearLayout ll_shenhe;
    private LinearLayout ll_yaoqingma;
    private ImageView iv_all;
    private ImageView iv_shenhe;
    private ImageView iv_yaoqingma;

    /**
     * Current join-type code, "0", "1" or "2". It is set from the intent label, a row tap or the
     * server reply, and is sent when the right button is tapped.
     */
    private String assJoinType;
    /**
     * Invite code from the last join-type reply, null until such a reply supplies it. It decides
     * whether the right button can finish without a request, and it is what a long press copies.
     */
    private String assCaptcha;
    private String associationId;
    private TextView tv_button;

    /**
     * Each box shows one character of assCaptcha, in order, taken from the code's first six
     * characters.
     */
    private TextView num1,
            num2,
            num3,
            num4,
            num5,
            num6;
    private LinearLayout ll_yaoqingma1;
    private Map<String, Object> assData;
    private String qunapply;

    /**
     * Builds the launch intent. assData must be a Serializable map with an "id" entry, because
     * onCreate casts it back and reads that key. qunapply should be one of the three labels that
     * onCreate checks to preselect a row.
     */
    public static Intent newIntent(Context context, String qunapply, Map<String, Object> assData) {
        Intent intent = new Intent(context, SheQunApplyManagerActivity.class);
        intent.putExtra("data", (Serializable) assData);
        intent.putExtra("qunapply", qunapply);
        return intent;
    }

    /**
     * The progress dialog is dismissed first, so every reply clears it. For a SHEQUN_JOINTYPE
     * reply with code "200" and a non-empty data map, the server's assJoinType picks the branch.
     * "0" or "1" marks that row, puts the type in a result intent and finishes with RESULT_OK. "2"
     * reveals the code panel, fills num1..num6 and leaves the screen open.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialogProgressHelper.getInstance(SheQunApplyManagerActivity.this).dismissProgressDialog();
            String msgString = (String) msg.obj;
            if (TextUtils.isEmpty(msgString)) {
                return;
            }
            if (msg.what == XSTSheQunNetManager.SHEQUN_JOINTYPE) {
                Map<String, Object> map = MyJSON.parseObject(msgString);
                if (Utils.isNullOrEmpty(map)) {
                    return;
                }
                String code = (String) map.get("code");
                if (!TextUtils.isEmpty(code) && code.equals("200")) {
                    joinData = (Map<String, Object>) map.get("data");
                    if (!Utils.isNullOrEmpty(joinData)) {
                        assJoinType = (String) joinData.get("assJoinType");
                        assCaptcha = (String) joinData.get("assCaptcha");
                        if (assJoinType.equals("0")) {
                            iv_all.setVisibility(View.VISIBLE);
                            iv_shenhe.setVisibility(View.GONE);
                            iv_yaoqingma.setVisibility(View.GONE);
                            Intent intent = new Intent(SheQunApplyManagerActivity.this, SheQunXiangQingActivity.class);
                            intent.putExtra("assJoinType", assJoinType);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else if (assJoinType.equals("1")) {
                            iv_shenhe.setVisibility(View.VISIBLE);
                            iv_all.setVisibility(View.GONE);
                            iv_yaoqingma.setVisibility(View.GONE);
                            Intent intent = new Intent(SheQunApplyManagerActivity.this, SheQunXiangQingActivity.class);
                            intent.putExtra("assJoinType", assJoinType);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else if (assJoinType.equals("2")) {
                            ll_yaoqingma1.setVisibility(View.VISIBLE);
                            iv_shenhe.setVisibility(View.GONE);
                            iv_all.setVisibility(View.GONE);
                            iv_yaoqingma.setVisibility(View.VISIBLE);
                            // A code shorter than six characters leaves the boxes unchanged. For a
                            // code such as "AB12CD", 'A' goes to num1 and so on through 'D' in
                            // num6. Characters past the sixth are not shown.
                            char[] chars = assCaptcha.toCharArray();
                            if (chars != null && chars.length >= 6) {
                                num1.setText(chars[0] + "");
                                num2.setText(chars[1] + "");
                                num3.setText(chars[2] + "");
                                num4.setText(chars[3] + "");
                                num5.setText(chars[4] + "");
                                num6.setText(chars[5] + "");
                            }

                        }
                    }
                }
            }
        }
    };
    /**
     * Data map of the last successful join-type reply; the handler reads assJoinType and
     * assCaptcha from it.
     */
    private Map<String, Object> joinData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // The extras are read after initView because the label branches below change views that
        // initView has just looked up.
        assData = (Map<String, Object>) getIntent().getSerializableExtra("data");
        associationId=(String)assData.get("id");
        qunapply = getIntent().getStringExtra("qunapply");
        if (!TextUtils.isEmpty(qunapply)) {
            if (qunapply.equals("所有人可入群")) {
                assJoinType = "0";
                iv_all.setVisibility(View.VISIBLE);
                iv_shenhe.setVisibility(View.GONE);
                iv_yaoqingma.setVisibility(View.GONE);
            } else if (qunapply.equals("审核入群")) {
                assJoinType = "1";
                iv_shenhe.setVisibility(View.VISIBLE);
                iv_all.setVisibility(View.GONE);
                iv_yaoqingma.setVisibility(View.GONE);
            } else if (qunapply.equals("邀请码入群")) {
                assJoinType = "2";
                DialogProgressHelper.getInstance(SheQunApplyManagerActivity.this).showProgressDialog(SheQunApplyManagerActivity.this);
                XSTSheQunNetManager.getInstance().setSheQunJoinType(associationId, "2", handler);
                ll_yaoqingma1.setVisibility(View.VISIBLE);
                iv_shenhe.setVisibility(View.GONE);
                iv_all.setVisibility(View.GONE);
                iv_yaoqingma.setVisibility(View.VISIBLE);
            }
        }

    }

    private void initView() {
        AppManager.getInstance().addActivity(this);
        addView(View.inflate(this, R.layout.activity_she_qun_apply_manager, null));
        setTitle("入群管理");
        setRight("完成");
        hiddenCloseButton(false);
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        ll_all.setOnClickListener(this);
        ll_shenhe = (LinearLayout) findViewById(R.id.ll_shenhe);
        ll_shenhe.setOnClickListener(this);
        ll_yaoqingma = (LinearLayout) findViewById(R.id.ll_yaoqingma);
        ll_yaoqingma.setOnClickListener(this);
        iv_all = (ImageView) findViewById(R.id.iv_all);
        iv_shenhe = (ImageView) findViewById(R.id.iv_shenhe);
        iv_yaoqingma = (ImageView) findViewById(R.id.iv_yaoqingma);
        tv_button = (TextView) findViewById(R.id.tv_button);
        tv_button.setOnClickListener(this);
        num1 = (TextView) findViewById(R.id.num1);
        num2 = (TextView) findViewById(R.id.num2);
        num3 = (TextView) findViewById(R.id.num3);
        num4 = (TextView) findViewById(R.id.num4);
        num5 = (TextView) findViewById(R.id.num5);
        num6 = (TextView) findViewById(R.id.num6);
        ll_yaoqingma1 = (LinearLayout) findViewById(R.id.ll_yaoqingma1);
        // A long press copies assCaptcha to the clipboard. It toasts only when the code is
        // non-empty and the clipboard then reads back non-empty text. Returning false leaves the
        // event unconsumed.
        ll_yaoqingma1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); // 获取剪切板管理者
                if (clip == null) {
                    return false;
                }
                if (!TextUtils.isEmpty(assCaptcha)) {
                    clip.setText(assCaptcha); // 设置剪切板内容
                }
                if (!TextUtils.isEmpty(assCaptcha) && !TextUtils.isEmpty(clip.getText())) {
                    ToastUtil.shortToast(SheQunApplyManagerActivity.this, "复制成功");
                }
                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Row taps change only local state, except the invite-code row, which requests type "2" at
        // once so the code appears. The right button is what commits a choice.
        switch (v.getId()) {
            case R.id.ll_all:
                ll_yaoqingma1.setVisibility(View.GONE);
                iv_all.setVisibility(View.VISIBLE);
                iv_shenhe.setVisibility(View.GONE);
                iv_yaoqingma.setVisibility(View.GONE);
                assJoinType = "0";
                break;
            case R.id.ll_shenhe:
                ll_yaoqingma1.setVisibility(View.GONE);
                iv_shenhe.setVisibility(View.VISIBLE);
                iv_all.setVisibility(View.GONE);
                iv_yaoqingma.setVisibility(View.GONE);
                assJoinType = "1";
                break;
            case R.id.ll_yaoqingma:
                ll_yaoqingma1.setVisibility(View.VISIBLE);
                iv_shenhe.setVisibility(View.GONE);
                iv_all.setVisibility(View.GONE);
                iv_yaoqingma.setVisibility(View.VISIBLE);
                assJoinType = "2";
                DialogProgressHelper.getInstance(SheQunApplyManagerActivity.this).showProgressDialog(SheQunApplyManagerActivity.this);
                XSTSheQunNetManager.getInstance().setSheQunJoinType(associationId, "2", handler);
                break;
            // If "2" is chosen and a code has already been fetched, the type is returned and the
            // screen finishes without another request; this covers a second tap after the code is
            // shown. Otherwise the selected type is sent, and handleMessage decides whether to
            // finish.
            case R.id.textView_base_right:
                if (assJoinType.equals("2") && !TextUtils.isEmpty(assCaptcha)) {
                    Intent intent = new Intent(SheQunApplyManagerActivity.this, SheQunXiangQingActivity.class);
                    intent.putExtra("assJoinType", assJoinType);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;
                }
                DialogProgressHelper.getInstance(SheQunApplyManagerActivity.this).showProgressDialog(SheQunApplyManagerActivity.this);
                XSTSheQunNetManager.getInstance().setSheQunJoinType(associationId, assJoinType, handler);
                break;
        }
    }
}
