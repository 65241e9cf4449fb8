/*
 * Hosts three tabbed fragments for an association's cameras: a camera list, a show-time page and a
 * share-revenue page. onCreate reads the camera list, a flag and ids from the intent and builds
 * the views and fragments in initView. On Android 6.0 and later it then asks for record-audio
 * permission if it is missing. Tab taps go through updateStatus, which recolours the labels, moves
 * the underline and calls switchFragment to hide the current fragment and add or show the chosen
 * one. Fragments can hide the tab bar through hiddenTabBar, and back-key presses are handed to the
 * camera fragment.
 */
package com.branenia.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branenia.R;
import com.branenia.fragment.SheQunCameraFragment;
import com.branenia.fragment.SheQunCameraShareRevenueFragment;
import com.branenia.fragment.SheQunCameraShowTimeFragment;
import com.branenia.utils.AppManager;
import com.branenia.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SheQunCameraActivity extends FragmentActivity {
    private LinearLayout ll_tab;

    private LinearLayout ll_shexiangji;
    private TextView tv_camera;
    private View view_shexiangji;

    private LinearLayout ll_showtime;
    private TextView tv_jingcai;
    private View view_showtime;

    private LinearLayout ll_share_talent;
    private TextView tv_share_talent;
    private View view_share_talent;

    /**
     * Camera entries from the "cameralist" extra. This is null when the extra is absent, and then
     * the camera fragment gets no arguments.
     */
    public List<Map<String, Object>> cameralist;
    public boolean isSheQunComming = false;
    public String associationId;
    public String userId;
    public String cameraId;
    public String passWord;

    private SheQunCameraFragment cameraFragment;
    private SheQunCameraShowTimeFragment cameraShowTimeFragment;
    private SheQunCameraShareRevenueFragment cameraShareRevenueFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null means saved fragment state is not restored. As a result, the fresh add in
        // initView is the only camera fragment placed in the container after recreation.
        super.onCreate(null);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_shequn_camera);
        cameralist = (List<Map<String, Object>>) getIntent().getSerializableExtra("cameralist");
        isSheQunComming = getIntent().getBooleanExtra("isSheQunComming", false);
        associationId = getIntent().getStringExtra("associationId");
        userId = getIntent().getStringExtra("userId");
        initView();

        // 判断版本, 因为只有在6.0以上才会有运行时权限，所以需要判断
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // With this one-entry array the loop requests at most once. It passes the whole array
            // with request code 101.
            String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
            //请求录音权限
            for (String str : permissions) {
                if (checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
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
        tv_camera = (TextView) findViewById(R.id.tv_camera);
        view_shexiangji = findViewById(R.id.view_shexiangji);

        ll_showtime = (LinearLayout) findViewById(R.id.ll_showtime);
        ll_showtime.setOnClickListener(tabClickListener);
        tv_jingcai = (TextView) findViewById(R.id.tv_jingcai);
        view_showtime = findViewById(R.id.view_showtime);

        ll_share_talent = (LinearLayout) findViewById(R.id.ll_share_talent);
        ll_share_talent.setOnClickListener(tabClickListener);
        tv_share_talent = (TextView) findViewById(R.id.tv_share_talent);
        view_share_talent = findViewById(R.id.view_share_talent);

        // The camera fragment gets arguments only when the list is non-empty: a copy of the list
        // under "data" plus the isSheQunComming flag. Otherwise it is created with none.
        cameraFragment = SheQunCameraFragment.newInstance();
        if (!Utils.isNullOrEmpty(cameralist)) {
            List<Map<String, Object>> cameraList1 = new ArrayList<>();
            if (!Utils.isNullOrEmpty(cameralist)) {
                for (Map<String, Object> map1 : cameralist) {
                    cameraList1.add(map1);
                }
            }
            Bundle args = new Bundle();
            args.putSerializable("data", (Serializable) cameraList1);
            args.putBoolean("isSheQunComming", isSheQunComming);
            cameraFragment.setArguments(args);
        }
        cameraShowTimeFragment = SheQunCameraShowTimeFragment.newInstance();
        cameraShareRevenueFragment = SheQunCameraShareRevenueFragment.newInstance();

        // mFrom is still null at this point, so switchFragment returns early. The explicit add
        // below is what first puts the camera fragment on screen, and mFrom then tracks the
        // visible fragment.
        updateStatus(ll_shexiangji);
        mFrom = cameraFragment;
        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_nursery_content, mFrom)
                .commit();
    }

    /**
     * The tab view last selected. updateStatus ignores a tap on it, so the current fragment is not
     * switched again.
     */
    private View ll_selected;


    /**
     * Fragment currently shown in main_nursery_content; switchFragment hides it before showing the
     * next.
     */
    private Fragment mFrom;

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_shexiangji:
                    updateStatus(ll_shexiangji);
                    break;
                case R.id.ll_showtime:
                    updateStatus(ll_showtime);
                    break;
                case R.id.ll_share_talent:
                    updateStatus(ll_share_talent);
                    break;
            }
        }
    };

    /**
     * Colours the chosen tab cff912f and the others c333333, shows only its underline and swaps
     * fragments. A view that is none of the three tab rows only updates ll_selected and hides the
     * keyboard.
     */
    public void updateStatus(View v) {
        if (this.ll_selected == v) {
            return;
        }
        ll_selected = v;
        Utils.hideSoftKeyboard(this);
        if (v == ll_shexiangji) {
            tv_camera.setTextColor(getResources().getColor(R.color.cff912f));
            tv_jingcai.setTextColor(getResources().getColor(R.color.c333333));
            tv_share_talent.setTextColor(getResources().getColor(R.color.c333333));
            view_shexiangji.setVisibility(View.VISIBLE);
            view_showtime.setVisibility(View.INVISIBLE);
            view_share_talent.setVisibility(View.INVISIBLE);

            switchFragment(mFrom, cameraFragment);
            mFrom = cameraFragment;
        } else if (v == ll_showtime) {
            tv_camera.setTextColor(getResources().getColor(R.color.c333333));
            tv_jingcai.setTextColor(getResources().getColor(R.color.cff912f));
            tv_share_talent.setTextColor(getResources().getColor(R.color.c333333));
            view_shexiangji.setVisibility(View.INVISIBLE);
            view_showtime.setVisibility(View.VISIBLE);
            view_share_talent.setVisibility(View.INVISIBLE);

            switchFragment(mFrom, cameraShowTimeFragment);
            mFrom = cameraShowTimeFragment;

        } else if (v == ll_share_talent) {
            tv_camera.setTextColor(getResources().getColor(R.color.c333333));
            tv_jingcai.setTextColor(getResources().getColor(R.color.c333333));
            tv_share_talent.setTextColor(getResources().getColor(R.color.cff912f));
            view_shexiangji.setVisibility(View.INVISIBLE);
            view_showtime.setVisibility(View.INVISIBLE);
            view_share_talent.setVisibility(View.VISIBLE);

            switchFragment(mFrom, cameraShareRevenueFragment);
            mFrom = cameraShareRevenueFragment;
        }
    }

    /**
     * A fragment is added on its first visit and only shown on later visits, so each is added once
     * and keeps its state while hidden. commitAllowingStateLoss lets the switch go through even
     * after state has been saved, though that change can be lost on recreation.
     */
    public void switchFragment(Fragment from, Fragment to) {
        if (from == null || to == null) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();// 得到FragmentManager实例
        FragmentTransaction transaction = fm.beginTransaction();// 启动一个FragmentTransaction实例

        if (!to.isAdded()) { // 先判断是否被add过
            transaction.hide(from).add(R.id.main_nursery_content, to).commitAllowingStateLoss(); // 隐藏当前的fragment，add下一个到Activity中
        } else {
            transaction.hide(from).show(to).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
        }
    }

    /**
     * true hides the tab bar with GONE so the content takes its space, and false shows it again.
     * Nothing happens before initView has found ll_tab.
     */
    public void hiddenTabBar(boolean isRecord) {
        if (ll_tab != null) {
            if (isRecord) {
                ll_tab.setVisibility(View.GONE);
            } else {
                ll_tab.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back presses go to the camera fragment even while another tab is showing. Returning true
     * consumes them, so the activity's default back handling does not run. Other keys get the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_BACK) {
            //注意从始至终都是只有第一个fragment的onKeyDown事件被执行了
            cameraFragment.onKeyDown(keyCode, event);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
