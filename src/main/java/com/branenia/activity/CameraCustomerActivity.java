/*
 * A three-tab camera screen that swaps a camera fragment, a show-time fragment and a "mine"
 * fragment inside main_nursery_content, using a camera id, a list of camera maps, a "tag" string
 * and an isComeSkynet flag taken from the launching intent. Tab clicks and setup both go through
 * updateStatus, which recolors the tab labels and underlines and calls switchFragment to hide the
 * fragment held in mFrom and add or show the target. While the tag is "lishi", the screen opens on
 * the "mine" tab and ignores camera-tab clicks until changFragment clears the tag. Back handling
 * reads the shared Constant.isStillPlay flag to choose between a confirm dialog and finishing.
 */
package com.branenia.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branenia.Constant;
import com.branenia.R;
import com.branenia.fragment.CameraCustomerFragment;
import com.branenia.fragment.CameraMineFragment;
import com.branenia.fragment.CameraShowTimeCustmoterFragment;
import com.branenia.utils.AppManager;
import com.branenia.utils.LogUtils;
import com.branenia.utils.Utils;
import com.branenia.view.Dialog.DialogSureAndCancel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CameraCustomerActivity extends FragmentActivity {
    private String TAG = getClass().getSimpleName();

    private LinearLayout ll_shexiangji;
    private View view_shexiangji;
    private LinearLayout ll_showtime;
    private View view_showtime;
    private LinearLayout ll_my;
    private View view_my;
    private TextView tv_camera;
    private TextView tv_showtime;
    private TextView tv_mine;

    private LinearLayout ll_tab;

    /**
     * The last tab passed to updateStatus, compared by reference so that selecting the current tab
     * again does nothing.
     */
    private View ll_selected;
    private CameraCustomerFragment cameraFragment;
    private CameraShowTimeCustmoterFragment cameraShowTimeFragment;
    private CameraMineFragment cameraMineFragment;
    /**
     * The fragment currently showing; every tab change hides it before showing the new one, so it
     * must be updated after each switch.
     */
    private Fragment mFrom;
    private String cameraId;
    private List<Map<String, Object>> cameraDatas = new ArrayList<>();
    private String homelishi = "";
    private boolean isComeSkynet = false;

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_shexiangji:
                    // A tag of "lishi" locks the camera tab. The isEmpty check also covers a null
                    // tag from the intent, which would make equals throw.
                    if (TextUtils.isEmpty(homelishi) || !homelishi.equals("lishi")) {
                        updateStatus(ll_shexiangji);
                    }
                    break;
                case R.id.ll_showtime:
                    updateStatus(ll_showtime);
                    break;
                case R.id.ll_my:
                    updateStatus(ll_my);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState stops saved fragments from being restored, so
        // the adds in initView always start from an empty container.
        super.onCreate(null);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_camera_customer);
        cameraId = getIntent().getStringExtra("cameraId");
        cameraDatas = (List<Map<String, Object>>) getIntent().getSerializableExtra("cameraMap");
        homelishi = getIntent().getStringExtra("tag");
        isComeSkynet = getIntent().getBooleanExtra("isComeSkynet", false);
        // Copies the tag into a shared static so code outside this activity can read it.
        Constant.homehistory = homelishi;
        LogUtils.d(TAG, "==cameraDatas==" + cameraDatas.size());
        initView();

        //动态处理权限问题
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only RECORD_AUDIO is checked on API 23 and above, so the request with code 101 is
            // made at most once.
            String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO
            };
            for (String str : permissions) {
                if (this.checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                    //申请权限
                    this.requestPermissions(permissions, 101);
                }
            }
        }
    }

    private void initView() {
        ll_tab = (LinearLayout) findViewById(R.id.ll_tab);
        ll_shexiangji = (LinearLayout) findViewById(R.id.ll_shexiangji);
        ll_shexiangji.setOnClickListener(tabClickListener);
        view_shexiangji = findViewById(R.id.view_shexiangji);
        ll_showtime = (LinearLayout) findViewById(R.id.ll_showtime);
        ll_showtime.setOnClickListener(tabClickListener);
        view_showtime = findViewById(R.id.view_showtime);
        ll_my = (LinearLayout) findViewById(R.id.ll_my);
        ll_my.setOnClickListener(tabClickListener);
        view_my = findViewById(R.id.view_my);
        tv_camera = (TextView) findViewById(R.id.tv_camera);
        tv_showtime = (TextView) findViewById(R.id.tv_showtime);
        tv_mine = (TextView) findViewById(R.id.tv_mine);

        // Only the camera fragment gets the intent data; the other two are built through
        // newInstance with no arguments.
        cameraFragment = new CameraCustomerFragment(cameraId, cameraDatas, isComeSkynet);
        cameraShowTimeFragment = CameraShowTimeCustmoterFragment.newInstance();
        cameraMineFragment = CameraMineFragment.newInstance();
        // Trace for "lishi": the camera fragment is added first. updateStatus(ll_my) then runs
        // while mFrom is still null, so switchFragment returns early and only colors and mFrom
        // change. The final switchFragment hides the camera fragment and adds the mine fragment.
        if (!TextUtils.isEmpty(homelishi) && homelishi.equals("lishi")) {
            getSupportFragmentManager().beginTransaction().add(R.id.main_nursery_content, cameraFragment).commit();
            updateStatus(ll_my);
            mFrom = (Fragment) cameraMineFragment;
            // Grays the camera label and underline to show the tab is locked; changFragment
            // restores the underline color.
            tv_camera.setTextColor(getResources().getColor(R.color.c999999));
            view_shexiangji.setBackgroundColor(getResources().getColor(R.color.c999999));
            switchFragment(cameraFragment, cameraMineFragment);
        } else {
            // mFrom is null here, so updateStatus sets the tab styling but makes no transaction;
            // the add below puts the camera fragment on screen.
            updateStatus(ll_shexiangji);
            mFrom = (Fragment) cameraFragment;
            getSupportFragmentManager().beginTransaction().add(R.id.main_nursery_content, mFrom).commit();
        }
    }

    /**
     * Clears the tag so camera-tab clicks work again, then moves to the camera tab and undoes the
     * gray underline set in the "lishi" branch.
     */
    public void changFragment() {
        homelishi = "";
        updateStatus(ll_shexiangji);
        view_shexiangji.setBackgroundColor(getResources().getColor(R.color.baby_temp));
        LogUtils.d("CameraCustomerActivity", "CameraCustomerActivity");
    }

    public void updateStatus(View view) {
        if (ll_selected == view) return;
        ll_selected = view;
        Utils.hideSoftKeyboard(this);
        if (view == ll_shexiangji) {
            view_shexiangji.setVisibility(View.VISIBLE);
            view_showtime.setVisibility(View.INVISIBLE);
            view_my.setVisibility(View.INVISIBLE);
            // switchFragment must run before mFrom is reassigned, because it hides the old mFrom.
            switchFragment(mFrom,cameraFragment);
            tv_camera.setTextColor(getResources().getColor(R.color.baby_temp));
            tv_showtime.setTextColor(getResources().getColor(R.color.c333333));
            tv_mine.setTextColor(getResources().getColor(R.color.c333333));
            mFrom = cameraFragment;
        } else if (view == ll_showtime) {
            tv_camera.setTextColor(getResources().getColor(R.color.c333333));
            tv_showtime.setTextColor(getResources().getColor(R.color.baby_temp));
            tv_mine.setTextColor(getResources().getColor(R.color.c333333));
            view_shexiangji.setVisibility(View.INVISIBLE);
            view_showtime.setVisibility(View.VISIBLE);
            view_my.setVisibility(View.INVISIBLE);
            switchFragment(mFrom,cameraShowTimeFragment);
            mFrom = cameraShowTimeFragment;
        } else if (view == ll_my) {
            tv_camera.setTextColor(getResources().getColor(R.color.c333333));
            tv_showtime.setTextColor(getResources().getColor(R.color.c333333));
            tv_mine.setTextColor(getResources().getColor(R.color.baby_temp));
            view_shexiangji.setVisibility(View.INVISIBLE);
            view_showtime.setVisibility(View.INVISIBLE);
            view_my.setVisibility(View.VISIBLE);
            switchFragment(mFrom,cameraMineFragment);
            mFrom = cameraMineFragment;
        }
    }

    /**
     * GONE rather than INVISIBLE lets the content take the tab bar's space. The null check covers
     * calls made before initView.
     */
    public void hiddenTabBar(boolean hidden) {
        if (ll_tab != null) {
            if (hidden) {
                ll_tab.setVisibility(View.GONE);
            } else {
                ll_tab.setVisibility(View.VISIBLE);
            }
        }
    }

    public void switchFragment(Fragment from, Fragment to) {
        // A null mFrom during first setup makes this a no-op.
        if (from == null || to == null) return;
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // A fragment is added on its first visit and only shown after that. Hidden fragments stay
        // added, so each tab keeps its state between switches. commitAllowingStateLoss lets a
        // switch go through even after the activity's state has been saved.
        if (!to.isAdded()) {
            transaction.hide(from).add(R.id.main_nursery_content, to)
                    .commitAllowingStateLoss();
        } else {
            transaction.hide(from).show(to).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the shared flag that onBackPressed reads, so it does not stay set after this
        // screen is gone.
        Constant.isStillPlay = false;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        LogUtils.d(TAG, "----onBackPressed===");
        // While the flag is set, back opens the warning dialog instead of closing at once.
        if (Constant.isStillPlay) finishDialog();
        else finish();
    }

    /**
     * Description：退出弹窗
     */
    private void finishDialog() {
        final DialogSureAndCancel dialogSureAndCancel = new DialogSureAndCancel(this);
        dialogSureAndCancel.setTitle("提示");
        dialogSureAndCancel.setContent("您正在观看共享摄像头，请勿离开，离开后再次进入需重新购买");
        dialogSureAndCancel.setSure("残忍离开");
        dialogSureAndCancel.setCancel("继续观看");
        // The sure button finishes the activity and then dismisses the dialog. The text warns that
        // leaving the shared camera means buying it again to come back.
        dialogSureAndCancel.getSureView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraCustomerActivity.this.finish();
                dialogSureAndCancel.cancel();
            }
        });
        dialogSureAndCancel.getCancelView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button only dismisses the dialog, so viewing continues.
                dialogSureAndCancel.cancel();
            }
        });
        dialogSureAndCancel.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back key-down events go to the camera fragment whichever tab is showing.
                // Returning true keeps them from reaching the superclass handler.
                cameraFragment.onKeyDown(keyCode, event);
                LogUtils.d(TAG, "----onKeyDown===");
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
