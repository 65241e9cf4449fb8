/*
 * Shows a placeholder screen whose title comes from the launching intent, then picks a message for
 * tv_tips from four known titles; any other or missing title leaves the layout's own text. The
 * view is built before the title is read because tv_tips is only found in initView.
 */
package com.branenia.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.utils.AppManager;

public class JianSheZhongActivity extends BaseActivity {
    private TextView tv_tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        initView();
        String title = getIntent().getStringExtra("title");
        // A null title is passed to setTitle as well; only the message lookup is guarded.
        setTitle(title);
        if (!TextUtils.isEmpty(title)) {
            if (title.equals("全城警戒")) {
                // Only this longer two-line message gets the smaller text size.
                tv_tips.setTextSize(14);
                tv_tips.setText("您所在的城市暂未开通《全城警戒》功能！\n我们正在与有关部门紧张磋商中，敬请期待");
            } else if (title.equals("今日作业")) {
                tv_tips.setText("今日班级还没有布置作业！");
            } else if (title.equals("为Ta守护")) {
                tv_tips.setText("该功能还在紧张测试中，敬请期待！");
            } else if (title.equals("安全报告")) {
                tv_tips.setText("安全报告于每年末予以发布，敬请关注！");
            }
        }
    }

    private void initView() {
        addView(View.inflate(JianSheZhongActivity.this, R.layout.activity_jianshezhong, null));
        hiddenCloseButton(false);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
    }
}
