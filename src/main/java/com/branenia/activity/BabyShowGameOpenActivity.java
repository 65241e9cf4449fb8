/*
 * Collects the settings for a new contest and submits them, then creates an order and opens
 * payment. The settings are a title, start and end dates, an area and five prize amounts. The
 * intent's "data" map supplies the area name, the chargeArea default, the top-level flag that
 * allows changing the area, and the orgCode. A shared TextWatcher recomputes the prize total on
 * every edit. The finish button builds the request map with amounts converted from yuan to fen.
 * The handler chains the two network replies, contest creation and then order creation, before
 * starting PayActivity.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTBabyShowNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.TimeYMDMenuView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 名称:宝贝秀开启比赛
 */
public class BabyShowGameOpenActivity extends BaseActivity {

    /**
     * A new date picker is built on every tap of the matching field.
     */
    private TimeYMDMenuView startTimeYMDMenuView;
    private TimeYMDMenuView endTimeYMDMenuView;

    private TextView tv_starttime;
    private TextView tv_endtime;
    private TextView tv_location;
    /**
     * Shows the running prize total written by textWatcher.
     */
    private TextView tv_allprice;

    private EditText et_title;
    private EditText et_bonus1;
    private EditText et_bonus2;
    private EditText et_bonus3;
    private EditText et_bonus4;
    private EditText et_bonus5;

    /**
     * allPrice is rebuilt from scratch on each edit. bonus1–bonus5 are filled only when finish is
     * tapped.
     */
    private int allPrice = 0;
    private int bonus1 = 0;
    private int bonus2 = 0;
    private int bonus3 = 0;
    private int bonus4 = 0;
    private int bonus5 = 0;

    /**
     * Starts empty, is set to the intent's chargeArea in onCreate, and is replaced by the area
     * picker result.
     */
    private String areaCode = "";
    /**
     * Request code for BabyShowAreaAddActivity; matched in onActivityResult.
     */
    private final int SELECTAREACODE = 1;

    private String periodBulk;
    private String periodNo;
    private Map<String, Object> isopenData;
    private String isTopLevelOrg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        initView();
        periodBulk = getIntent().getStringExtra("periodBulk");
        periodNo = getIntent().getStringExtra("periodNo");
        // The map is required: onCreate reads its keys directly, so a launch without "data" fails
        // here.
        isopenData = (Map<String, Object>) getIntent().getSerializableExtra("data");
        tv_location.setText((String) isopenData.get("areaName"));
        // "N" or an empty value disables the area selection in onClick.
        isTopLevelOrg = (String) isopenData.get("isTopLevelOrg");
        areaCode = (String) isopenData.get("chargeArea");
    }

    private void initView() {
        View contentView = View.inflate(this, R.layout.activity_babyshowgameopen, null);
        addView(contentView);
        hiddenTitleBar(false);
        setTitle("开启比赛");
        hiddenCloseButton(false);

        tv_starttime = (TextView) findViewById(R.id.tv_starttime);
        tv_endtime = (TextView) findViewById(R.id.tv_endtime);
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_allprice = (TextView) findViewById(R.id.tv_allprice);

        et_title = (EditText) findViewById(R.id.et_title);
        et_bonus1 = (EditText) findViewById(R.id.et_bonus1);
        et_bonus2 = (EditText) findViewById(R.id.et_bonus2);
        et_bonus3 = (EditText) findViewById(R.id.et_bonus3);
        et_bonus4 = (EditText) findViewById(R.id.et_bonus4);
        et_bonus5 = (EditText) findViewById(R.id.et_bonus5);
        et_bonus1.addTextChangedListener(textWatcher);
        et_bonus2.addTextChangedListener(textWatcher);
        et_bonus3.addTextChangedListener(textWatcher);
        et_bonus4.addTextChangedListener(textWatcher);
        et_bonus5.addTextChangedListener(textWatcher);
        tv_starttime.setOnClickListener(this);
        tv_endtime.setOnClickListener(this);
        tv_location.setOnClickListener(this);
        findViewById(R.id.button_finish).setOnClickListener(this);

        Calendar ca = Calendar.getInstance();
        int Y = ca.get(Calendar.YEAR);
        int M = ca.get(Calendar.MONTH);
        int D = ca.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, hence +1. Parts are not zero-padded, so the fifth of March
        // shows as Y-3-5.
        tv_starttime.setText(Y + "-" + (M + 1) + "-" + D);
        /** 结束时间默认为一个月后 **/
        ca.add(Calendar.MONTH, 1);
        tv_endtime.setText(ca.get(Calendar.YEAR) + "-" + (ca.get(Calendar.MONTH) + 1) + "-" + ca.get(Calendar.DAY_OF_MONTH));
    }

    /** 控件点击事件 **/
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_starttime:
                // The picker is given the TextView it serves. 1 is passed for start and 2 for end.
                startTimeYMDMenuView = new TimeYMDMenuView(BabyShowGameOpenActivity.this, 1, tv_starttime, null);
                /** 设置弹窗出现的位置 **/
                startTimeYMDMenuView.showAtLocation(tv_starttime, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.tv_endtime:
                endTimeYMDMenuView = new TimeYMDMenuView(BabyShowGameOpenActivity.this, 2, tv_endtime, null);
                /** 设置弹窗出现的位置 **/
                endTimeYMDMenuView.showAtLocation(tv_starttime, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                break;
            case R.id.tv_location:
                // The area picker opens only when isTopLevelOrg is non-empty and not "N".
                if (TextUtils.isEmpty(isTopLevelOrg)){
                    return;
                }
                if (isTopLevelOrg.equals("N")){
                    return;
                }
                Intent intent = new Intent(new Intent(BabyShowGameOpenActivity.this, BabyShowAreaAddActivity.class));
                // Passes type 2 to the area screen. Its reply is read under SELECTAREACODE.
                intent.putExtra("type", 2);
                startActivityForResult(intent, SELECTAREACODE);
                break;
            case R.id.button_finish:
                String tirle = et_title.getText().toString();
                String starttime = tv_starttime.getText().toString();
                String endtime = tv_endtime.getText().toString();
                String location = tv_location.getText().toString();
                String bonus1Str = et_bonus1.getText().toString();
                String bonus2Str = et_bonus2.getText().toString();
                String bonus3Str = et_bonus3.getText().toString();
                String bonus4Str = et_bonus4.getText().toString();
                String bonus5Str = et_bonus5.getText().toString();
                // Any empty field ends the tap silently, with no toast. A zero prize must be typed
                // as 0.
                if (TextUtils.isEmpty(tirle)
                        || TextUtils.isEmpty(starttime)
                        || TextUtils.isEmpty(endtime)
                        || TextUtils.isEmpty(location)
                        || TextUtils.isEmpty(bonus1Str)
                        || TextUtils.isEmpty(bonus2Str)
                        || TextUtils.isEmpty(bonus3Str)
                        || TextUtils.isEmpty(bonus4Str)
                        || TextUtils.isEmpty(bonus5Str)) {
                    return;
                }
                bonus1 = Integer.parseInt(bonus1Str);
                bonus2 = Integer.parseInt(bonus2Str);
                bonus3 = Integer.parseInt(bonus3Str);
                bonus4 = Integer.parseInt(bonus4Str);
                bonus5 = Integer.parseInt(bonus5Str);

                Map<String, Object> data = new HashMap<>();
                data.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
                data.put("periodBulk", periodBulk);
                data.put("periodNo", periodNo);
                data.put("title", tirle);
                data.put("titleSub", "");
                data.put("beginTime", starttime);
                data.put("endTime", endtime);
                // The prizes are summed in yuan and sent in fen. For example, 100+50+30+20+10 =
                // 210 is sent as 21000.
                int bonusesOriginal = bonus1 + bonus2 + bonus3 + bonus4 + bonus5;
                /** 奖金以分为单位 **/
                data.put("bonusesOriginal", bonusesOriginal * 100);
                data.put("orgCode", isopenData.get("orgCode"));
                data.put("areaCode", areaCode);
                data.put("showDesc", "");
                // One entry per rank 1–5, each with its own amount times 100; a first prize of 100
                // is sent as 10000.
                List<Map<String, Object>> bonusesSplit = new ArrayList<Map<String, Object>>();
                Map<String, Object> bonusesSplitMap1 = new HashMap<String, Object>();
                bonusesSplitMap1.put("ranking", "1");
                bonusesSplitMap1.put("rankingDesc", "第一名");
                bonusesSplitMap1.put("rankingBonuses", bonus1 * 100);
                Map<String, Object> bonusesSplitMap2 = new HashMap<String, Object>();
                bonusesSplitMap2.put("ranking", "2");
                bonusesSplitMap2.put("rankingDesc", "第二名");
                bonusesSplitMap2.put("rankingBonuses", bonus2 * 100);
                Map<String, Object> bonusesSplitMap3 = new HashMap<String, Object>();
                bonusesSplitMap3.put("ranking", "3");
                bonusesSplitMap3.put("rankingDesc", "第三名");
                bonusesSplitMap3.put("rankingBonuses", bonus3 * 100);
                Map<String, Object> bonusesSplitMap4 = new HashMap<String, Object>();
                bonusesSplitMap4.put("ranking", "4");
                bonusesSplitMap4.put("rankingDesc", "第四名");
                bonusesSplitMap4.put("rankingBonuses", bonus4 * 100);
                Map<String, Object> bonusesSplitMap5 = new HashMap<String, Object>();
                bonusesSplitMap5.put("ranking", "5");
                bonusesSplitMap5.put("rankingDesc", "第五名");
                bonusesSplitMap5.put("rankingBonuses", bonus5 * 100);
                bonusesSplit.add(bonusesSplitMap1);
                bonusesSplit.add(bonusesSplitMap2);
                bonusesSplit.add(bonusesSplitMap3);
                bonusesSplit.add(bonusesSplitMap4);
                bonusesSplit.add(bonusesSplitMap5);
                data.put("bonusesSplit", bonusesSplit);
                /** 加载进度条 **/
                DialogProgressHelper.getInstance(this).showProgressDialog(this);
                /** 提交开启比赛 **/
                XSTBabyShowNetManager.getInstance().postBabyShowActivityAdd(data, handler);

                break;

            default:
                break;
        }
    }

    /**
     * 消息处理
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case XSTBabyShowNetManager.POSTBABYSHOWACTIVITYADD:
                    /** 比赛提交成功，生成订单 **/
                    if (msg.obj == null) {
                        return;
                    }
                    Map<String, Object> json = MyJSON.parseObject((String)  msg.obj);
                    if (Utils.isNullOrEmpty(json)) {
                        return;
                    }
                    Map<String, Object> objmap = (Map<String, Object>) json.get("data");
                    if (Utils.isNullOrEmpty(objmap)) {
                        return;
                    }
                    // The created contest's "data" map is passed unchanged as the order request.
                    XSTBabyShowNetManager.getInstance().addBabyShowGameOpenOrder(objmap, handler);
                    break;
                case XSTBabyShowNetManager.POSTBABYSHOWOPENORDERADD:
                    /**订单生成后跳转支付**/
                    Map<String, Object> map = MyJSON.parseObject(String.valueOf(msg.obj));
                    if (Utils.isNullOrEmpty(map)) {
                        return;
                    }
                    Map<String, Object> data = (Map<String, Object>) map.get("data");
                    Intent intent = new Intent(BabyShowGameOpenActivity.this, PayActivity.class);
                    intent.putExtra("data", (Serializable) data);
                    intent.putExtra("type", "babyShowOpen");
                    // Opens payment with type "babyShowOpen". Its result comes back to
                    // onActivityResult under request 999.
                    startActivityForResult(intent, 999);

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 输入框输入价格
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Resets the total and adds each non-empty field. With 100 and 50 typed and the rest
            // blank, the total is 150 and the label reads "共计：150元". The local bonus variables
            // shadow the fields, so the fields stay untouched.
            allPrice = 0;
            String price1Str = et_bonus1.getText().toString();
            String price2Str = et_bonus2.getText().toString();
            String price3Str = et_bonus3.getText().toString();
            String price4Str = et_bonus4.getText().toString();
            String price5Str = et_bonus5.getText().toString();
            if (!TextUtils.isEmpty(price1Str)) {
                int bonus1 = Integer.parseInt(price1Str);
                allPrice += bonus1;
            }
            if (!TextUtils.isEmpty(price2Str)) {
                int bonus2 = Integer.parseInt(price2Str);
                allPrice += bonus2;
            }
            if (!TextUtils.isEmpty(price3Str)) {
                int bonus3 = Integer.parseInt(price3Str);
                allPrice += bonus3;
            }
            if (!TextUtils.isEmpty(price4Str)) {
                int bonus4 = Integer.parseInt(price4Str);
                allPrice += bonus4;
            }
            if (!TextUtils.isEmpty(price5Str)) {
                int bonus5 = Integer.parseInt(price5Str);
                allPrice += bonus5;
            }
            tv_allprice.setText("共计：" + allPrice + "元");

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are ignored for both request codes.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case SELECTAREACODE:
                if (data == null) {
                    return;
                }
                Map<String, Object> dataMap = (Map<String, Object>) data.getSerializableExtra("data");
                if (Utils.isNullOrEmpty(dataMap)) {
                    return;
                }
                // Replaces both the code sent on submit and the area name shown.
                areaCode = (String) dataMap.get("areaCode");
                String areaName = (String) dataMap.get("areaName");
                tv_location.setText(areaName);
                break;

            case 999:
                if (data == null) {
                    return;
                }
                // Closes the screen once payment returns data.
                finish();
                break;
        }

    }

}
