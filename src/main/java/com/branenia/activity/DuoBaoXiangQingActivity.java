/*
 * Shows a treasure-hunt detail screen for either a school or a class, with two tabs whose
 * fragments get the same preschoolId and classId arguments. onCreate reads the intent extras and
 * builds the views and the first fragment through initView. It then picks school mode when classId
 * is empty and class mode otherwise, and fires one network request whose reply comes back through
 * handler. The handler parses each JSON reply by msg.what and fills in the logo, location and
 * member count; the class-home reply starts a second request for class user info. updateStatus and
 * switchFragment keep mFrom pointing at the fragment on screen, so a tab change hides it and adds
 * or shows the other.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.fragment.DuoBaoBangdanFragment;
import com.branenia.fragment.DuoBaoFragment;
import com.branenia.net.XSTClassNetManager;
import com.branenia.net.XSTNuserySchoolNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.List;
import java.util.Map;

/**
 * 争夺单详情
 */
public class DuoBaoXiangQingActivity extends FragmentActivity implements
        View.OnClickListener {
    private LinearLayout ll_duobao, ll_bangdan;
    private DuoBaoFragment duoBaoFragment;
    private DuoBaoBangdanFragment duoBaoBangdanFragment;
    /**
     * The tab last passed to updateStatus; clicking the same tab again is ignored by comparing
     * against this reference.
     */
    private View ll_selected;
    public String classReceiverId;
    public String schoolReceiverId;
    /**
     * The fragment currently shown in main_nursery_content; switchFragment hides it before showing
     * the next one, so it must be updated after every switch.
     */
    private Fragment mFrom;
    private String preschoolId, classId, activeSchoolNum;
    private TextView tv_title, tv_bangdan, tv_school_name, tv_school_num,
            tv_class_name, tv_location;
    private View view_duobao, view_bangdan;
    private String uid;

    /**
     * Read from the "type" extra, default 0; the value 2 hides the more button and, in class mode,
     * loads the member list instead of the class home.
     */
    private int type;
    private ImageView img_more, img_logo;
    /**
     * Set only by the CLASS_INDEX reply and passed on to TreasureMoreActivity; it is null until
     * that reply has been handled.
     */
    private String memberType;
    private final int REQUEST_BACK = 2457;
    private LinearLayout ll_titlebar;
    private String city_address;
    private String district_address;
    private String distance;
    /**
     * Distance in kilometres, derived from the server's distance string; it stays 0 when a reply
     * has no distance, so the location line then shows mToKM of 0.
     */
    private double distanceDouble = 0;
    private String className;
    private String preSchoolName;
    /**
     * Page index for getClassPeopleList, which asks for up to 100 members per page; nothing here
     * advances it past 0.
     */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_duobaoxiangqing);

        Intent intent = getIntent();
        uid = intent.getStringExtra("userId");
        classId = intent.getStringExtra("classId");
        preschoolId = intent.getStringExtra("preSchoolId");
        type = intent.getIntExtra("type", 0);
        activeSchoolNum = intent
                .getStringExtra("activeSchoolNum");

        // initView must run after the ids are read, because it copies preschoolId and classId into
        // the fragment arguments, and before the setText calls below, because it looks up the
        // TextViews they use.
        initView();
        tv_school_name.setText(intent.getStringExtra("preSchoolName"));
        className = intent.getStringExtra("className");
        // Joins the name and count with no brackets, e.g. name "A" and count "30" give "A30人"; in
        // school mode the SCHOOL_DETAIL reply later replaces this with "A(30人)".
        tv_school_num.setText(tv_school_name.getText().toString()
                + activeSchoolNum + "人");
        tv_class_name.setText(className);
        if (type == 2) {
            img_more.setVisibility(View.GONE);
        } else {
            img_more.setVisibility(View.VISIBLE);
        }
        // An empty or null classId selects school mode; any non-empty classId selects class mode.
        if (TextUtils.isEmpty(classId)) {
            tv_title.setText("校园夺宝");
            tv_bangdan.setText("校园榜单");
            tv_class_name.setVisibility(View.GONE);
            tv_school_num.setVisibility(View.VISIBLE);
            XSTNuserySchoolNetManager.getInstance().getSchoolDetail(
                    preschoolId, handler);

        } else {
            tv_title.setText("班级夺宝");
            tv_bangdan.setText("班级榜单");
            tv_class_name.setVisibility(View.VISIBLE);
            tv_school_num.setVisibility(View.GONE);
            // With type 2 the class count comes from the size of the member list; otherwise the
            // class-home reply fills the header and then asks for the user info count.
            if (type == 2) {
                XSTClassNetManager.getInstance().getClassPeopleList(classId,
                        page, 100, handler);
            } else {
                XSTClassNetManager.getInstance().getClassHome(classId, handler);
            }

        }

    }

    private void initView() {
        img_more = (ImageView) findViewById(R.id.img_more);
        img_more.setOnClickListener(this);
        tv_school_name = (TextView) findViewById(R.id.tv_school_name);
        tv_school_num = (TextView) findViewById(R.id.tv_school_num);
        tv_class_name = (TextView) findViewById(R.id.tv_class_name);
        ll_titlebar = (LinearLayout) findViewById(R.id.ll_titlebar);
        tv_location = (TextView) findViewById(R.id.tv_location);
        img_logo = (ImageView) findViewById(R.id.img_logo);
        findViewById(R.id.img_back).setOnClickListener(this);
        ll_duobao = (LinearLayout) findViewById(R.id.ll_duobao);
        ll_duobao.setOnClickListener(tabClickListener);
        tv_title = (TextView) findViewById(R.id.tv_title);
        view_duobao = findViewById(R.id.view_duobao);
        ll_bangdan = (LinearLayout) findViewById(R.id.ll_bangdan);
        ll_bangdan.setOnClickListener(tabClickListener);
        tv_bangdan = (TextView) findViewById(R.id.tv_bangdan);
        view_bangdan = findViewById(R.id.view_bangdan);
        // One Bundle serves both fragments; setArguments has to be called before the fragments are
        // attached.
        Bundle bundle = new Bundle();
        bundle.putString("preschoolId", preschoolId);
        bundle.putString("classId", classId);
        duoBaoFragment = DuoBaoFragment.newInstance();
        duoBaoFragment.setArguments(bundle);
        duoBaoBangdanFragment = DuoBaoBangdanFragment.newInstance();
        duoBaoBangdanFragment.setArguments(bundle);
        // At this point mFrom is still null, so the switchFragment call inside updateStatus does
        // nothing and only the underline and ll_selected change; the transaction below then adds
        // the first fragment.
        updateStatus(ll_duobao);
        mFrom = duoBaoFragment;
        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_nursery_content, mFrom).commit();
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // btn_join_school falls through into the ll_duobao branch, so it also logs the
            // analytics event; the bangdan tab logs nothing.
            switch (v.getId()) {
                case R.id.btn_join_school:
                case R.id.ll_duobao:
                    MobclickAgent.onEvent(DuoBaoXiangQingActivity.this,
                            "st_SchoolRushTreasure_RushRank");
                    updateStatus(ll_duobao);
                    break;
                case R.id.ll_bangdan:
                    updateStatus(ll_bangdan);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            // memberType is included as it stands, so it is null if the CLASS_INDEX reply has not
            // arrived yet.
            case R.id.img_more:
                Intent intent = new Intent(this, TreasureMoreActivity.class);
                intent.putExtra("preschoolId", preschoolId);
                intent.putExtra("classId", classId);
                intent.putExtra("uid", uid);
                intent.putExtra("memberType", memberType);
                startActivityForResult(intent, REQUEST_BACK);
                break;
        }
    }

    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // The progress dialog is dismissed for every message, before any parsing or early
            // return.
            DialogProgressHelper.getInstance(DuoBaoXiangQingActivity.this)
                    .dismissProgressDialog();
            Map<String, Object> data_JSON = null;
            String jsonString = String.valueOf(msg.obj);
            if (TextUtils.isEmpty(jsonString))
                return;
            data_JSON = MyJSON.parseObject(jsonString);
            // Each case matches the what code that the network manager sets for one request type.
            switch (msg.what) {
                case XSTNuserySchoolNetManager.SCHOOL_DETAIL:
                    if (Utils.isNullOrEmpty(data_JSON))// 获取家园详情
                        return;
                    Map<String, Object> data = (Map<String, Object>) data_JSON
                            .get("data");
                    if (Utils.isNullOrEmpty(data))
                        return;
                    List<Map<String, Object>> imgUrl = (List<Map<String, Object>>) data
                            .get("imgUrl");
                    // Only the first image's url is used as the logo, with the schoollist drawable
                    // as placeholder.
                    if (!Utils.isNullOrEmpty(imgUrl)) {
                        Utils.DisplayImage(
                                (String) imgUrl.get(0).get("url"),
                                R.drawable.schoollist, img_logo);
                    }

                    city_address = (String) data
                            .get("city_address");
                    district_address = (String) data
                            .get("district_address");
                    distance = (String) data.get("distance");
                    Map<String, Object> preschoolMap = (Map<String, Object>) data
                            .get("preschool");
                    // Without a preschool map the method returns before the header count and
                    // location are updated.
                    if (Utils.isNullOrEmpty(preschoolMap))
                        return;
                    String preName = (String) preschoolMap.get("preName");
                    activeSchoolNum = (String) preschoolMap
                            .get("activeNum");
                    tv_school_num.setText(preName + "(" + activeSchoolNum
                            + "人)");
                    if (!TextUtils.isEmpty(distance)) {
                        // The server distance is in metres, e.g. "1500" becomes 1.5 here before
                        // mToKM formats it.
                        distanceDouble = Double.valueOf(distance) / 1000d;
                    }
                    // Produces text such as city plus district, then " · ", then the formatted
                    // kilometres and "km".
                    tv_location.setText(city_address + district_address + " · "
                            + Utils.mToKM(distanceDouble) + "km");
                    break;
                case XSTClassNetManager.CLASS_INDEX:
                    if (Utils.isNullOrEmpty(data_JSON))// 获取班级home
                        return;
                    data = (Map<String, Object>) data_JSON
                            .get("data");
                    if (Utils.isNullOrEmpty(data))
                        return;
                    memberType = (String) data.get("memberType");
                    Utils.DisplayImage(
                            (String) data.get("classIcon"),
                            R.drawable.schoollist, img_logo);
                    city_address = (String) data
                            .get("city_address");
                    district_address = (String) data
                            .get("district_address");
                    distance = (String) data.get("distance");
                    if (!TextUtils.isEmpty(distance)) {
                        distanceDouble = Double.valueOf(distance) / 1000d;
                    }

                    tv_location.setText(city_address + district_address + " · "
                            + Utils.mToKM(distanceDouble) + "km");
                    // Chains the next request using the stored userId and this classId; its reply
                    // returns here as CLASS_USER_INFO.
                    XSTClassNetManager.getInstance().getClassUserInfo(
                            SafeSharePreferenceUtils.getString(
                                    "userId", ""), classId, handler);
                    break;
                case XSTClassNetManager.CLASS_USER_INFO:
                    if (Utils.isNullOrEmpty(data_JSON))// 获取班级内用户信息
                        return;
                    data = (Map<String, Object>) data_JSON
                            .get("data");
                    if (Utils.isNullOrEmpty(data))
                        return;
                    String activeNum = (String) data
                            .get("activeNum");
                    // A count of "0" shows the bare class name; any other value gives e.g.
                    // "Class(12人)".
                    if (activeNum.equals("0")) {
                        tv_class_name.setText(className);
                    } else {
                        tv_class_name.setText(className + "("
                                + activeNum + "人)");
                    }
                    break;
                case XSTClassNetManager.CLASS_PEOPLE_LIST:
                    if (Utils.isNullOrEmpty(data_JSON))
                        return;
                    // For this reply "data" is a list rather than a map, and its size is used as
                    // the member count, e.g. 12 entries give "className(12人)".
                    List<Map<String, Object>> userInfo = (List<Map<String, Object>>) data_JSON
                            .get("data");
                    if (userInfo == null)
                        return;
                    tv_class_name.setText(className + "(" + userInfo.size()
                            + "人)");
                    break;
            }
        }

    };

    public void updateStatus(View llview) {
        // Returning early keeps a repeated click on the current tab from starting a transaction
        // that hides and shows the same fragment.
        if (ll_selected == llview)
            return;
        ll_selected = llview;
        Utils.hideSoftKeyboard(this);
        if (llview == ll_duobao) {
            view_duobao.setVisibility(View.VISIBLE);
            view_bangdan.setVisibility(View.INVISIBLE);
            // switchFragment still needs the old mFrom as its from argument, so mFrom is
            // reassigned only after the call.
            switchFragment(mFrom, duoBaoFragment);
            mFrom = duoBaoFragment;
        } else if (llview == ll_bangdan) {
            view_duobao.setVisibility(View.INVISIBLE);
            view_bangdan.setVisibility(View.VISIBLE);
            switchFragment(mFrom, duoBaoBangdanFragment);
            mFrom = duoBaoBangdanFragment;

        }

    }

    /**
     * 切换Fragment
     */
    public void switchFragment(Fragment from, Fragment to) {
        // A null from only happens on the first updateStatus call from initView, where the initial
        // add is done separately.
        if (from != null && to != null) {
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            // 先判断是否被add过
            if (!to.isAdded()) {
                // commitAllowingStateLoss does not throw if the activity has already saved its
                // state, but the change may then be lost on restore.
                transaction.hide(from)
                        .add(R.id.main_nursery_content, to)
                        .commitAllowingStateLoss(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(from).show(to).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
            }
        }
    }

    protected void onResume() {
        super.onResume();
        // The Umeng session calls are paired: onResume here and onPause below.
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
