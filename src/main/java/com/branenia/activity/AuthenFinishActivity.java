/*
 * Shows the user's verified real name and ID number. Verification info is requested on creation,
 * and the Handler fills the two text views from the reply's "data" map.
 */
package com.branenia.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTAuthenNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.Utils;

import java.util.Map;

/**
 * 实名认证完成页面
 */
@SuppressLint("HandlerLeak")
public class AuthenFinishActivity extends BaseActivity {
    private TextView tv_name;
    private TextView tv_id;

    private Map<String, Object> data;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        addView(View.inflate(this, R.layout.activity_authenfinish, null));
        hiddenTitleBar(false);
        hiddenCloseButton(false);
        setTitle("实名认证");
        tv_id = (TextView) findViewById(R.id.textView_id);
        tv_name = (TextView) findViewById(R.id.textView_name);
        // Sent after both text views are bound, because the reply writes into them.
        XSTAuthenNetManager.getInstance().getAuthenInfo(handler);

    }


    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 认证信息
                case XSTAuthenNetManager.AUTHENINFO:
                    // A failed parse or an empty map skips all updates, and the views keep their
                    // layout defaults.
                    Map<String, Object> result = MyJSON.parseObject(String.valueOf(msg.obj));
                    if (!Utils.isNullOrEmpty(result)) {
                        data = (Map<String, Object>) result.get("data");
                        if (!Utils.isNullOrEmpty(data)) {
                            // Each field is set only when its key exists, so a missing key leaves
                            // that view unchanged.
                            if (data.containsKey("idCard")) {
                                tv_id.setText((String) data.get("idCard"));
                            }
                            if (data.containsKey("realName")) {
                                tv_name.setText((String) data.get("realName"));
                            }
                            data.containsKey("pimgUrl");
                            data.containsKey("nimgUrl");

                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The Umeng analytics session is opened here and closed in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
