/*
 * Entry screen for lost-child authentication: after binding its layout, it only reacts to taps,
 * dispatched by view id in onViewClicked. Back closes it, the notice image opens SkyWebActivity
 * with a name and a title, and send opens FollowPostMyLostActivity.
 */
package com.branenia.amendui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.branenia.Constant;
import com.branenia.R;
import com.branenia.activity.FollowPostMyLostActivity;
import com.branenia.base.BaseActivity;

public class LostChildRenZhengActivity extends BaseActivity {

    @BindView(R.id.re_back)
    ImageView reBack;
    @BindView(R.id.merhome_title)
    TextView merhomeTitle;
    @BindView(R.id.tv_notice)
    ImageView imgNotice;
    @BindView(R.id.send)
    Button send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lostchild_home_renzheng);
        ButterKnife.bind(this);
    }



    @SuppressLint("WrongConstant")
    @OnClick({R.id.re_back, R.id.send, R.id.tv_notice})
    public void onViewClicked(View view) {
        // Ids outside the three cases do nothing, since the switch has no default.
        switch (view.getId()) {

            case R.id.re_back:  //返回键
                finish();
                break;
            case R.id.tv_notice:
                Intent intent = new Intent(this, SkyWebActivity.class);
                intent.putExtra("name", "lovePost");
                intent.putExtra("title", "什么是爱心驿站");
                startActivity(intent);
                break;
            case R.id.send:
                Intent lostIntent = new Intent(this, FollowPostMyLostActivity.class);
                // The static flag is set before startActivity, so it already reads true when the
                // next screen starts; nothing here resets it.
                Constant.isLostChildAuth = true;
                startActivity(lostIntent);
                break;
        }
    }


}
