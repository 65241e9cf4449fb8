/*
 * Shows a treasure-hunt page for either a class or a kindergarten, and onCreate picks the mode by
 * whether the classId extra is empty. onCreate reads the intent extras and fills the header. It
 * then mounts the school fragment, plus the class fragment in class mode, and fires one network
 * request whose reply reaches the shared handler. The handler fills the logo and the location line
 * from that reply. In class mode it also stores memberType and chains a second request for the
 * member count. onClick later forwards memberType with the ids to TreasureMoreActivity.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.fragment.ClassDuoBaoFragment;
import com.branenia.fragment.SchoolDuoBaoFragment;
import com.branenia.net.XSTClassNetManager;
import com.branenia.net.XSTNuserySchoolNetManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.List;
import java.util.Map;

/**
 * 夺宝 , 取决于传递的classId是否为空 , 此到夺宝页面
 */

public class DuoBaoActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Request code given to startActivityForResult when the more page is opened.
     */
    private final int REQUEST_BACK = 2457;
    private String uid;
    private String classId;
    private String preschoolId;
    private String className;
    private TextView tv_title;
    private TextView tv_school_name;
    private TextView tv_class_name;
    private TextView tv_location;
    private TextView tv_bangdan;
    private ImageView img_logo;
    private String city_address; // 市
    private String district_address; // 区
    private String distance;// 距离
    /**
     * The server's distance divided by 1000. It stays 0 until a reply carries a non-empty
     * distance, and a later reply without one keeps the previous value.
     */
    private double distanceDouble = 0;
    private LinearLayout ll_bangdan;
    private LinearLayout ll_duobao;
    private View view_duobao;
    private View view_bangdan;
    private FrameLayout frameLayout_class, frameLayout_school;
    private ImageView img_more;   // 更多
    private int type;
    /**
     * Set only by the class detail reply, so it is null in school mode or before that reply
     * arrives. It is forwarded as is.
     */
    private String memberType;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duobao);

        // Must run before the extras are read, because the lines below write straight into the
        // text views it looks up.
        initView();

        uid = getIntent().getStringExtra("userId");
        classId = getIntent().getStringExtra("classId");  // 班级ID
        preschoolId = getIntent().getStringExtra("preSchoolId"); // 幼儿园ID
        String preSchoolName = getIntent().getStringExtra("preSchoolName");  // 幼儿园名称
        tv_school_name.setText(preSchoolName);
        className = getIntent().getStringExtra("className");   // 班级名称
        // Defaults to 0 when the extra is absent, so only an explicit 2 hides the more button.
        type = getIntent().getIntExtra("type",0);  // type 为 2 时隐藏更多
        tv_class_name.setText(className);
        if (type == 2) {
            img_more.setVisibility(View.GONE);
        }else {
            img_more.setVisibility(View.VISIBLE);
        }
        // In class mode both fragments receive this same Bundle, so both see classId and
        // preschoolId. In school mode only the school fragment gets it, with preschoolId alone.
        Bundle bundle = new Bundle();
        SchoolDuoBaoFragment schoolFragment = SchoolDuoBaoFragment.newInstance();
        ClassDuoBaoFragment classFragment = ClassDuoBaoFragment.newInstance();
        ///// 判断是否是有班级的 有ID 就是班级的 没有ID 就是学校的
        // 显示夺宝
        if (TextUtils.isEmpty(classId)) {
            tv_title.setText("校园夺宝");
            tv_bangdan.setText("校园榜单");
            // The class name row is hidden because school mode has no class to name.
            tv_class_name.setVisibility(View.GONE);
            bundle.putString("preschoolId", preschoolId);
            schoolFragment.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.framelayout_school, schoolFragment);
            transaction.commit();

            frameLayout_school.setVisibility(View.VISIBLE);
            // The reply is handled in the SCHOOL_DETAIL case, which sets the logo from the first
            // image and fills the location line.
            XSTNuserySchoolNetManager.getInstance().getSchoolDetail(preschoolId,handler);


        } else {
            tv_title.setText("班级夺宝");
            tv_bangdan.setText("班级榜单");
            bundle.putString("classId", classId);
            bundle.putString("preschoolId", preschoolId);
            schoolFragment.setArguments(bundle);
            classFragment.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.framelayout_school, schoolFragment);
            transaction.commit();

            FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
            transaction2.replace(R.id.framelayout_class, classFragment);
            transaction2.commit();

            frameLayout_school.setVisibility(View.VISIBLE);
            frameLayout_class.setVisibility(View.VISIBLE);
            // The reply comes back as message 12545. That branch then asks for class user info
            // (CLASS_USER_INFO), so the member count only ever follows a class detail.
            XSTClassNetManager.getInstance().getClassHome(classId, handler);
        }

    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_bangdan = (TextView) findViewById(R.id.tv_bangdan);
        tv_school_name = (TextView) findViewById(R.id.tv_school_name);
        tv_class_name = (TextView) findViewById(R.id.tv_class_name);
        tv_location = (TextView) findViewById(R.id.tv_location);
        img_logo = (ImageView) findViewById(R.id.img_logo);
        img_more = (ImageView) findViewById(R.id.img_more);
        frameLayout_class = (FrameLayout) findViewById(R.id.framelayout_class);
        frameLayout_school = (FrameLayout) findViewById(R.id.framelayout_school);
        findViewById(R.id.img_back).setOnClickListener(this);
        img_more.setOnClickListener(this);
        findViewById(R.id.ll_duobao).setOnClickListener(this);
        findViewById(R.id.ll_bangdan).setOnClickListener(this);
        view_duobao = findViewById(R.id.view_duobao);
        view_bangdan = findViewById(R.id.view_bangdan);
    }

    /**
     * Created with no Looper argument while the activity is built on the main thread, so replies
     * are handled on the UI thread and may touch views directly.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for every reply whatever its what value, so the first reply closes any progress
            // dialog that is showing.
            DialogProgressHelper.getInstance(DuoBaoActivity.this).dismissProgressDialog();
            String jsonStr = String.valueOf(msg.obj);

            if (TextUtils.isEmpty(jsonStr)) {
                return;
            }
            // Parsed once before the switch, and each case checks the parsed map itself before
            // using it.
            Map<String, Object> maps = MyJSON.parseObject(jsonStr);
            switch (msg.what) {
                case XSTClassNetManager.CLASS_INDEX:     // 班级详情
                    if (Utils.isNullOrEmpty(maps)) {
                        return;
                    }
                    Map data = (Map) maps.get("data");
                    if (Utils.isNullOrEmpty(data)) {
                        return;
                    }
                    memberType = (String) data.get("memberType");
                    Utils.DisplayImage((String) data.get("classIcon"), R.drawable.schoollist, img_logo);
                    city_address = (String) data.get("city_address");
                    district_address = (String) data.get("district_address");
                    distance = (String) data.get("distance");
                    if (!TextUtils.isEmpty(distance)) {
                        // For example, a distance of "2500" gives 2.5 before Utils.mToKM formats
                        // it for the location line.
                        distanceDouble = Double.valueOf(distance) / 1000;
                    }
                    // City and district are joined with no separator, and a null field prints as
                    // the text null.
                    tv_location.setText(city_address + district_address + " · "+Utils.mToKM(distanceDouble)+"km");
                    // Sends the userId saved in shared preferences, not the uid extra, along with
                    // classId. This chains the member count request after the class detail.
                    XSTClassNetManager.getInstance().getClassUserInfo(SafeSharePreferenceUtils.getString("userId", ""), classId, handler);
                    break;

                case XSTClassNetManager.CLASS_USER_INFO:  // 班级用户数量
                    if (TextUtils.isEmpty(jsonStr)) {
                        return;
                    }
                    if (Utils.isNullOrEmpty(maps)) {
                        return;
                    }
                    Map dataUser = (Map) maps.get("data");
                    if (Utils.isNullOrEmpty(dataUser)) {
                        return;
                    }
                    String userNumber = (String) dataUser.get("activeNum");

                    // For example, className "A" with activeNum "12" shows "A(12人)".
                    tv_class_name.setText(className + "(" + userNumber + "人" + ")");

                    break;

                case XSTNuserySchoolNetManager.SCHOOL_DETAIL:  // 幼儿园详情
                    if (Utils.isNullOrEmpty(maps)) {
                        return;
                    }
                    Map data0 = (Map) maps.get("data");
                    if (Utils.isNullOrEmpty(data0)) {
                        return;
                    }

                    // Only the first image becomes the logo. A missing or empty list leaves the
                    // logo as it was.
                    List<Map<String, Object>> imgList = (List<Map<String, Object>>) data0.get("imgUrl");
                    if (!Utils.isNullOrEmpty(imgList)) {
                        String avatar0 = (String) imgList.get(0).get("url");
                        Utils.DisplayImage(avatar0, R.drawable.schoollist, img_logo);
                    }

                    city_address = (String) data0.get("city_address");
                    district_address = (String) data0.get("district_address");
                    distance = (String) data0.get("distance");
                    if (!TextUtils.isEmpty(distance)) {
                        distanceDouble = Double.valueOf(distance) / 1000;
                    }

                    tv_location.setText(city_address + district_address + " · "+Utils.mToKM(distanceDouble)+"km");

                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The back icon closes the page, and the more icon opens TreasureMoreActivity for a
        // result.
        int i = v.getId();
        if (i == R.id.img_back) {
            finish();
        } else if (i == R.id.img_more) {  // 夺宝更多页面
            Intent intent = new Intent(this, TreasureMoreActivity.class);
            intent.putExtra("preschoolId",preschoolId);
            // classId is null or empty in school mode, and it is passed on unchanged.
            intent.putExtra("classId", classId);
            intent.putExtra("uid", uid); // 用户ID
            intent.putExtra("memberType", memberType);
            startActivityForResult(intent, REQUEST_BACK);
        }
    }

}
