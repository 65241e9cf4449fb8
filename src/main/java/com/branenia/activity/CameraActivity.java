/*
 * Hosts a five-tab camera screen: onCreate reads camera, school, class and list data from the
 * launching intent and the role id from stored preferences, then initView binds the tab views,
 * builds one fragment per tab and shows the camera fragment first. Tab clicks go through
 * tabClickListener to updateStatus, which recolours the labels, moves the underline and calls
 * switchFragment, while mFrom tracks the fragment currently on screen. Fragments are added once
 * and afterwards only hidden and shown, so each keeps its views and state between switches. The
 * open-info and share tabs are shown or hidden from school status, member type, role and the baby
 * flag, and the back key is always handed to the camera fragment.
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

import com.branenia.R;
import com.branenia.fragment.CameraBaojingFragment;
import com.branenia.fragment.CameraFragment;
import com.branenia.fragment.CameraOpenInfoFragment;
import com.branenia.fragment.CameraShareRevenueFragment;
import com.branenia.fragment.CameraShowTimeFragment;
import com.branenia.utils.AppManager;
import com.branenia.utils.Logger;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CameraActivity extends FragmentActivity implements View.OnClickListener {
    private CameraFragment cameraFragment;
    private CameraShowTimeFragment cameraShowTimeFragment;
    private CameraBaojingFragment cameraBaojingFragment;
    private CameraOpenInfoFragment cameraOpenInfoFragment;
    private LinearLayout ll_tab;
    private LinearLayout ll_shexiangji;
    private TextView tv_camera;
    private View view_shexiangji;
    private LinearLayout ll_showtime;
    private TextView tv_jingcai;
    private View view_showtime;
    private LinearLayout ll_warring;
    private TextView tv_baojing_set;
    private View view_warring;
    private LinearLayout ll_openInfo;
    private TextView tv_open_info;
    private View view_openInfo;
    private CameraShareRevenueFragment cameraShareRevenueFragment;
    private LinearLayout ll_share_talent;
    private TextView tv_share_talent;
    private View view_share_talent;
    /**
     * Tab container currently selected; it starts null, so the first updateStatus call always goes
     * through.
     */
    private View ll_selected;
    /**
     * Fragment now visible in main_nursery_content; switchFragment hides it before showing the
     * next one, so it must always name the fragment on screen.
     */
    private Fragment mFrom;
    /**
     * Filled from intent extras in onCreate; each is null when its extra is absent, since
     * getStringExtra returns null for a missing key.
     */
    public String cameraId;
    public String passWord;
    public String schoolId;
    public String classId;
    public String schoolStatus;
    public String memberType;
    public String isLook;
    public String schoolCameraId;
    /**
     * Defaults to false when the launching intent carries no isBabyCome extra.
     */
    public boolean isBabyCome = false;//是否有孩子入园
    private String roleId;
    /**
     * Set by an unchecked cast of whatever serializable extra the intent carried; null when the
     * extra is missing.
     */
    public List<Map<String, Object>> cameralist;
    public List<Map<String, Object>> otherlist;
    public String className;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState stops the fragment manager from restoring
        // fragments of a previous instance, so after recreation only the fragments added by
        // initView are present.
        super.onCreate(null);
        //解决Fragment重叠问题

        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_camera);
        cameraId = getIntent().getStringExtra("cameraId");
        passWord = getIntent().getStringExtra("passWord");
        schoolId = getIntent().getStringExtra("schoolId");
        classId = getIntent().getStringExtra("classId");
        className = getIntent().getStringExtra("className");
        schoolStatus = getIntent().getStringExtra("schoolStatus");
        schoolCameraId = getIntent().getStringExtra("schoolCameraId");
        memberType = getIntent().getStringExtra("memberType");
        isLook = getIntent().getStringExtra("isLook");
        isBabyCome = getIntent().getBooleanExtra("isBabyCome",false);
        // Read from preferences rather than the intent, with an empty-string default; it only
        // decides whether the share tab is visible.
        roleId = SafeSharePreferenceUtils.getString("roleId","");
        Logger.o("roleId","roleId=="+roleId);
        cameralist = (List<Map<String,Object>>)getIntent().getSerializableExtra("cameralist");
        otherlist = (List<Map<String, Object>>) getIntent().getSerializableExtra("otherlist");
        initView();
        // Runtime permission requests exist only from API 23; on older versions the manifest grant
        // applies and nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] mPermissionList = new String[]{Manifest.permission.RECORD_AUDIO};
            for (int i = 0; i < mPermissionList.length; i++) {
                if (checkSelfPermission(mPermissionList[i]) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(mPermissionList, 101);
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
        ll_warring = (LinearLayout) findViewById(R.id.ll_warring);
        ll_warring.setOnClickListener(tabClickListener);
        tv_baojing_set = (TextView) findViewById(R.id.tv_baojing_set);
        view_warring = findViewById(R.id.view_warring);
        ll_openInfo = (LinearLayout) findViewById(R.id.ll_openInfo);
        ll_openInfo.setOnClickListener(tabClickListener);
        tv_open_info = (TextView) findViewById(R.id.tv_open_info);
        view_openInfo = findViewById(R.id.view_openInfo);

        ll_share_talent = (LinearLayout) findViewById(R.id.ll_share_talent);
        ll_share_talent.setOnClickListener(tabClickListener);
        tv_share_talent = (TextView) findViewById(R.id.tv_share_talent);
        view_share_talent = findViewById(R.id.view_share_talent);

        // Arguments are attached only when at least one of the two lists has entries; otherwise
        // the camera fragment gets no bundle at all.
        cameraFragment = CameraFragment.newInstance();
        if(!Utils.isNullOrEmpty(cameralist) || !Utils.isNullOrEmpty(otherlist)){
            // Merges both lists, cameralist first: with two camera maps and one other map the
            // result holds three entries, indices 0 and 1 from cameralist and 2 from otherlist,
            // and the same map objects are shared rather than copied.
            List<Map<String,Object>> datalist = new ArrayList<Map<String,Object>>();
            if(!Utils.isNullOrEmpty(cameralist)){
                for(Map<String,Object> map : cameralist){
                    datalist.add(map);
                }
            }
            if(!Utils.isNullOrEmpty(otherlist)){
                for(Map<String,Object> map : otherlist){
                    datalist.add(map);
                }
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("data",(Serializable)datalist);
            // isLook is captured here, before the open-info check below may overwrite it, so this
            // bundle keeps the value from the intent.
            bundle.putSerializable("isLook",isLook);
            cameraFragment.setArguments(bundle);
        }
        // Created up front without arguments; each is added to the container only on its first
        // selection.
        cameraShowTimeFragment = CameraShowTimeFragment.newInstance();
        cameraBaojingFragment = CameraBaojingFragment.newInstance();
        cameraOpenInfoFragment = CameraOpenInfoFragment.newInstance();
        cameraShareRevenueFragment = CameraShareRevenueFragment.newInstance();
        // mFrom is still null at this point, so switchFragment does nothing and this call only
        // styles the camera tab and sets ll_selected; the transaction below then adds the camera
        // fragment exactly once.
        updateStatus(ll_shexiangji);
        mFrom = cameraFragment;
        getSupportFragmentManager().beginTransaction().add(R.id.main_nursery_content, mFrom).commit();
        if(!TextUtils.isEmpty(schoolStatus)
                && schoolStatus.equals("10") ||(!TextUtils.isEmpty(memberType) && memberType.equals("2"))){//学校状态为10或会员类型为2时显示开通信息页
            // Forces isLook to "1" whenever the open-info tab is shown, replacing the intent value
            // for any later reader of this field.
            isLook = "1";
            // This is the only place the open-info tab's visibility is changed; otherwise it keeps
            // the layout's setting.
            ll_openInfo.setVisibility(View.VISIBLE);
        }

        // The share tab is visible only when isBabyCome is true, schoolId is empty and roleId
        // equals "30"; for example true, "" and "30" show it, while any non-empty schoolId hides
        // it.
        if (!isBabyCome || !TextUtils.isEmpty(schoolId)||TextUtils.isEmpty(roleId) || !roleId.equals("30")){//没有宝贝入园和已有宝贝入园的家长不显示
            ll_share_talent.setVisibility(View.GONE);
        }else{
            ll_share_talent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The tab containers register tabClickListener instead of the activity, so their clicks never
     * arrive here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Maps each of the five tab container ids to updateStatus with that same container; clicks
     * from any other id fall through and are ignored.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.ll_warring:
                    updateStatus(ll_warring);
                    break;
                case R.id.ll_showtime:
                    updateStatus(ll_showtime);
                    break;
                case R.id.ll_shexiangji:
                    updateStatus(ll_shexiangji);
                    break;
                case R.id.ll_openInfo:
                    updateStatus(ll_openInfo);
                    break;
                case R.id.ll_share_talent:
                    updateStatus(ll_share_talent);
                    break;
            }
        }
    };
    /**
     * Selecting the tab already selected returns early, so no extra hide/show transaction is
     * committed; every real switch hides the soft keyboard, highlights one label with cff912f,
     * greys the other four with c333333, shows only that tab's underline and swaps fragments.
     */
    public void updateStatus(View view){
        if(ll_selected == view){
            return;
        }else{
            ll_selected = view;
        }
        Utils.hideSoftKeyboard(CameraActivity.this);
        // Branches compare object identity, so callers must pass one of the five container fields;
        // any other view still becomes ll_selected but changes nothing visible.
        if (ll_selected==ll_shexiangji){
            tv_camera.setTextColor(getResources().getColor(R.color.cff912f));
            tv_jingcai.setTextColor(getResources().getColor(R.color.c333333));
            tv_baojing_set.setTextColor(getResources().getColor(R.color.c333333));
            tv_open_info.setTextColor(getResources().getColor(R.color.c333333));

            tv_share_talent.setTextColor(getResources().getColor(R.color.c333333));

            view_shexiangji.setVisibility(View.VISIBLE);
            view_showtime.setVisibility(View.INVISIBLE);
            view_warring.setVisibility(View.INVISIBLE);
            view_openInfo.setVisibility(View.INVISIBLE);
            view_share_talent.setVisibility(View.INVISIBLE);
            // mFrom is updated only after switchFragment, which needs the old value to know what
            // to hide.
            switchFragment(mFrom,cameraFragment);
            mFrom =cameraFragment;
        }else  if(ll_selected==ll_showtime){
            tv_camera.setTextColor(getResources().getColor(R.color.c333333));
            tv_jingcai.setTextColor(getResources().getColor(R.color.cff912f));
            tv_baojing_set.setTextColor(getResources().getColor(R.color.c333333));
            tv_open_info.setTextColor(getResources().getColor(R.color.c333333));

            tv_share_talent.setTextColor(getResources().getColor(R.color.c333333));

            view_shexiangji.setVisibility(View.INVISIBLE);
            view_showtime.setVisibility(View.VISIBLE);
            view_warring.setVisibility(View.INVISIBLE);
            view_openInfo.setVisibility(View.INVISIBLE);
            view_share_talent.setVisibility(View.INVISIBLE);
            switchFragment(mFrom,cameraShowTimeFragment);
            mFrom = cameraShowTimeFragment;
        }else  if(ll_selected==ll_warring){
            tv_camera.setTextColor(getResources().getColor(R.color.c333333));
            tv_jingcai.setTextColor(getResources().getColor(R.color.c333333));
            tv_baojing_set.setTextColor(getResources().getColor(R.color.cff912f));
            tv_open_info.setTextColor(getResources().getColor(R.color.c333333));

            tv_share_talent.setTextColor(getResources().getColor(R.color.c333333));

            view_shexiangji.setVisibility(View.INVISIBLE);
            view_showtime.setVisibility(View.INVISIBLE);
            view_warring.setVisibility(View.VISIBLE);
            view_openInfo.setVisibility(View.INVISIBLE);
            view_share_talent.setVisibility(View.INVISIBLE);
            switchFragment(mFrom,cameraBaojingFragment);
            mFrom = cameraBaojingFragment;
        }else if(ll_selected==ll_openInfo){
            tv_camera.setTextColor(getResources().getColor(R.color.c333333));
            tv_jingcai.setTextColor(getResources().getColor(R.color.c333333));
            tv_baojing_set.setTextColor(getResources().getColor(R.color.c333333));
            tv_open_info.setTextColor(getResources().getColor(R.color.cff912f));

            tv_share_talent.setTextColor(getResources().getColor(R.color.c333333));


            view_shexiangji.setVisibility(View.INVISIBLE);
            view_showtime.setVisibility(View.INVISIBLE);
            view_warring.setVisibility(View.INVISIBLE);
            view_openInfo.setVisibility(View.VISIBLE);
            view_share_talent.setVisibility(View.INVISIBLE);
            switchFragment(mFrom,cameraOpenInfoFragment);
            mFrom = cameraOpenInfoFragment;

        }else if(ll_selected==ll_share_talent){
            tv_camera.setTextColor(getResources().getColor(R.color.c333333));
            tv_jingcai.setTextColor(getResources().getColor(R.color.c333333));
            tv_baojing_set.setTextColor(getResources().getColor(R.color.c333333));
            tv_open_info.setTextColor(getResources().getColor(R.color.c333333));

            tv_share_talent.setTextColor(getResources().getColor(R.color.cff912f));

            view_shexiangji.setVisibility(View.INVISIBLE);
            view_showtime.setVisibility(View.INVISIBLE);
            view_warring.setVisibility(View.INVISIBLE);
            view_openInfo.setVisibility(View.INVISIBLE);
            view_share_talent.setVisibility(View.VISIBLE);
            switchFragment(mFrom,cameraShareRevenueFragment);
            mFrom = cameraShareRevenueFragment;

        }
    }
    /**
     * The null check covers calls made before initView has bound ll_tab; GONE removes the bar from
     * layout rather than leaving an empty gap.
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

    /**
     * Does nothing if either fragment is null; otherwise from is hidden and to is added on its
     * first visit or shown on later ones, and no fragment is ever removed. commitAllowingStateLoss
     * lets a switch commit even after state has been saved, at the cost that such a change may be
     * lost if the activity is recreated.
     */
    public void switchFragment(Fragment from, Fragment to) {
        if (from != null && to != null) {
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            if (!to.isAdded()) {
                transaction.hide(from).add(R.id.main_nursery_content, to).commitAllowingStateLoss();
            } else {
                transaction.hide(from).show(to).commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only these three ids are cleared; the other intent fields keep their values.
        this.cameraId = null;
        this.classId = null;
        this.schoolId = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back press with ACTION_DOWN is consumed: it is forwarded to the camera fragment
        // even when another tab is visible, and returning true skips the default back handling, so
        // the activity does not finish here. All other keys go to the superclass.
        if (KeyEvent.ACTION_DOWN == event.getAction()) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                cameraFragment.onKeyDown(keyCode, event);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


}
