/*
 * Hosts a SheQunZhiBoFragment set up with type 2 inside the container layout, with a back button
 * and an add-camera button. onCreate binds the views, copies userId, associationId and assName
 * from the launching Intent into the fragment's arguments, and swaps the fragment into the
 * container. The add button opens SelectAddCameraActivity with request code 2457. Any result for
 * that request posts a Boolean true on the default EventBus, whatever the result code.
 */
package com.branenia.amendui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.branenia.R;
import com.branenia.activity.SelectAddCameraActivity;
import com.branenia.fragment.SheQunZhiBoFragment;

import org.greenrobot.eventbus.EventBus;

public class AmenZhiboActivity extends FragmentActivity {

    @BindView(R.id.container)
    LinearLayout container;
    @BindView(R.id.camera_add_img)
    ImageView cameraAddImg;
    @BindView(R.id.merhome_re_back)
    ImageView merhomeReBack;
    @BindView(R.id.merhome_title)
    TextView merhomeTitle;
    private String userId;
    private String assId;
    private SheQunZhiBoFragment fragment;
    private String assName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amen_zhibo);
        // Must follow setContentView, because binding looks the views up in the inflated layout.
        ButterKnife.bind(this);
        userId = getIntent().getStringExtra("userId");
        assId = getIntent().getStringExtra("associationId");
        assName = getIntent().getStringExtra("assName");
        // The value 2 is given both to this constructor and to setassType below.
        fragment = new SheQunZhiBoFragment(2);
        Bundle bundle = new Bundle();
        bundle.putString("associationId", assId);
        bundle.putString("userId", userId);
        bundle.putString("assename", assName);
        fragment.setArguments(bundle);
        fragment.setassType(2);
        // replace removes any fragment already in container before adding this one; commit
        // schedules the change rather than running it at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @OnClick({R.id.merhome_re_back, R.id.camera_add_img})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.merhome_re_back:
                finish();
                break;
            case R.id.camera_add_img:
                // Extras carry type 3 and the association id; 2457 is the request code that
                // onActivityResult matches.
                startActivityForResult(new Intent(this,SelectAddCameraActivity.class).putExtra("type",3).putExtra("associationId",assId),2457);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode and data are ignored, so a cancelled selection still posts true to
        // subscribers of Boolean events.
        if(requestCode == 2457) {
            EventBus.getDefault().post(true);
        }
    }
}
