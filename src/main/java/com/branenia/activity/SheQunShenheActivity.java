/*
 * Shows the confirmation after creating a community or notable-person profile and sends the user
 * onward when they press the title bar's right button "确定" or the back key. Which screen follows
 * depends on the "mData" extra: with no map, it returns to SheQunCreateMingRenActivity with "type"
 * "back"; with a map, it opens SheQunXiangQingActivity with that map as "data". Both use
 * FLAG_ACTIVITY_CLEAR_TOP, so an existing instance of the target in the task is brought forward
 * and the activities above it are finished.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.utils.AppManager;
import com.branenia.utils.Utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 创建型社群或名人 提交后审核界面
 */
public class SheQunShenheActivity extends BaseActivity {

    private Button btn_reload;
    private ImageView iv_state;
    private TextView tv_status;
    private TextView tv_tips;
    /**
     * The HashMap created here is replaced in initView by the "mData" extra, so an absent extra
     * leaves this field null.
     */
    private Map<String, Object> mData = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        initView();
    }

    private void initView() {
        View view = View.inflate(this, R.layout.activity_she_qun_shenhe, null);
        addView(view);
        setTitle("提交成功");
        hiddenTitleBar(false);
        hiddenCloseButton(true);
        // The right-hand title text is the button handled in onClick under textView_base_right.
        setRight("确定");
        iv_state = (ImageView) view.findViewById(R.id.iv_state);
        tv_status = (TextView) view.findViewById(R.id.tv_status);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        btn_reload = (Button) findViewById(R.id.btn_reload);
        mData = (Map<String, Object>) getIntent().getSerializableExtra("mData");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.textView_base_right:
                if (Utils.isNullOrEmpty(mData)) {
                    // This branch and the next repeat the logic in onKeyDown, so a change here
                    // must also be made there.
                    Intent intent = new Intent(this, SheQunCreateMingRenActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("type", "back");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, SheQunXiangQingActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("data", (Serializable) mData);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Navigation runs on back key down, and the method then returns super's result, so the key
        // is not consumed here and the default back handling still follows.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (Utils.isNullOrEmpty(mData)) {
                Intent intent = new Intent(this, SheQunCreateMingRenActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("type", "back");
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, SheQunXiangQingActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("data", (Serializable) mData);
                startActivity(intent);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
