/*
 * Shows one of four contact messages chosen by the integer tag extra, with a back button and a
 * button that shows a toast. A missing tag leaves the layout unchanged. Values 0 to 2 only set the
 * message text; 3 also hides auth_under and shows the ln_ruzhu row.
 */
package com.branenia.amendui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.utils.ToastUtil;

public class AuthActivity extends BaseActivity {

    @BindView(R.id.auth_back)
    ImageView authBack;
    @BindView(R.id.auth_content)
    TextView authContent;
    @BindView(R.id.auth_under)
    TextView authUnder;
    @BindView(R.id.ln_ruzhu)
    LinearLayout lnruZhu;
    private int tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admen_renzheng);
        ButterKnife.bind(this);
        // -1 stands for a missing extra and makes onCreate return early.
        tag = getIntent().getIntExtra("tag", -1);
        if (tag == -1) return;
        // Values other than 0 to 3, such as 4, match no branch and leave the text unchanged.
        if (tag == 0) {
            authContent.setText("合作精准定位，请拨打电话400-000-0000");
        } else if (tag == 1) {
            authContent.setText("认证安童卫士儿童安全港，请拨打电话400-000-0000");
        } else if (tag == 2) {
            authContent.setText("认证安童卫士爱心驿站，请拨打电话400-000-0000");
        } else if (tag == 3) {
            // Only tag 3 swaps auth_under for the ln_ruzhu row.
            authUnder.setVisibility(View.GONE);
            lnruZhu.setVisibility(View.VISIBLE);
            authContent.setText("您尚未认证安童卫士正在寻找儿童失孤家庭，无法办理入住，如需认证，请拨打电话400-000-0000");
        }
    }

    @OnClick({R.id.auth_back, R.id.auth_under})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.auth_back:
                finish();
                break;
            case R.id.auth_under:
                // This button only shows a toast and starts nothing.
                ToastUtil.show(this, "去了解");
                break;
        }
    }
}
