/*
 * Shows the shop-certification status screen picked by the "type" intent extra. For status "10" it
 * also asks the server for store-worker and merchant information. Replies arrive on the handler,
 * which runs on the main thread that built this activity. One reply can store merchant data and a
 * bound merchantId; another can reveal a button leading to AiXinGangActivity. The title-bar right
 * action opens StoreAuthenActivity with whatever merchant data has arrived, then closes this
 * screen.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTStoreNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;

import java.io.Serializable;
import java.util.Map;

public class CheckingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 审核中的一些状态，当前是什么状态
     */
    private String merchantStatus;
    private Button bt_aixingang;

    private TextView tv_tips;
    /**
     * The "data" object of a reply with code "200"; it stays null until such a reply arrives, and
     * it is what the right action hands to the edit screen.
     */
    private Map<String, Object> merchantData;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Each reply is expected to carry its JSON text as a String in msg.obj.
            String jsonString = (String) msg.obj;
            switch (msg.what) {
                case 8213:
                    Map<String, Object> temp_5 = MyJSON.parseObject(jsonString);
                    if (!Utils.isNullOrEmpty(temp_5)) {
                        String code_5 = (String) temp_5.get("code");
                        // Only code "200" counts; any other code, or a missing or empty data map,
                        // leaves merchantData and merchantStatus as they were.
                        if (!TextUtils.isEmpty(code_5) && code_5.equals("200")) {
                            merchantData = (Map<String, Object>) temp_5.get("data");
                            if (!Utils.isNullOrEmpty(merchantData))
                                if (!TextUtils.isEmpty((String) merchantData.get("merchantId"))) {
                                    //该账号已绑定店铺
                                    merchantStatus = "10";
                                    SafeSharePreferenceUtils.getString("merchantStatus", "10");
                                }
                        }
                    }
                    break;
                case 8243:
                    Map<String, Object> temp_6 = MyJSON.parseObject(jsonString);
                    // The button appears only when "data" is a non-empty string, and nothing here
                    // hides it again.
                    if (!Utils.isNullOrEmpty(temp_6) && !TextUtils.isEmpty((String) temp_6.get("data"))) {
                        bt_aixingang.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }


    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        initView();
        //通过intent来传递店铺认证的状态
        merchantStatus = getIntent().getStringExtra("type");
        // An empty or missing type shows the completion view and blanks the right action text that
        // initView set. A value other than the five checked here shows none of the status views.
        if (TextUtils.isEmpty(merchantStatus)) {
            findViewById(R.id.view_tijiaowancheng).setVisibility(View.VISIBLE);
            setRight("");
            tv_tips.setText("当前审核无需认证，您即可尝试发送促销信息");

        } else if (merchantStatus.equals("10")) {
            //说明认证成功
            findViewById(R.id.view_tongguo).setVisibility(View.VISIBLE);
            tv_tips.setVisibility(View.GONE);
            //查询店员信息和商家信息
            XSTStoreNetManager.getInstance().getStoreWprker(SafeSharePreferenceUtils.getString("userId", null), handler);

            // Both requests share one handler, so their replies may arrive in either order.
            XSTStoreNetManager.getInstance().getMerchantInfo(SafeSharePreferenceUtils.getString("userId", ""), handler);
        } else if (merchantStatus.equals("20")) {
            // "20" and "30" show the same failure view and hide the tips text.
            findViewById(R.id.view_shibai).setVisibility(View.VISIBLE);
            tv_tips.setVisibility(View.GONE);

        } else if (merchantStatus.equals("30")) {
            findViewById(R.id.view_shibai).setVisibility(View.VISIBLE);
            tv_tips.setVisibility(View.GONE);

        } else if ((merchantStatus.equals("00"))) {
            //待审核
            findViewById(R.id.view_shenhezhong).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must run before the status checks in onCreate, because they use tv_tips and views from the
     * layout inflated here.
     */
    public void initView() {
        View view = View.inflate(this, R.layout.activity_checking, null);
        addView(view);
        hiddenTitleBar(false);
        setTitle("认证状态");
        hiddenCloseButton(false);
        setRight("编辑");
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        bt_aixingang = (Button) findViewById(R.id.bt_aixingang);
        bt_aixingang.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_aixingang:
                Intent intent = new Intent(this, AiXinGangActivity.class);
                startActivity(intent);
                break;
            case R.id.textView_base_right:
                Intent intent2 = new Intent(this, StoreAuthenActivity.class);
                // If no "200" reply has come yet, merchantData is still null and the edit screen
                // receives a null extra.
                intent2.putExtra("data", (Serializable) merchantData);
                startActivity(intent2);
                finish();
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics SDK can time how long this page is
        // shown.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
