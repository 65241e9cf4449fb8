/*
 * Shows one clue reported for a lost child: the reporter's name, icon and contact actions, the
 * child's description and photos, and where the child was found on a small static map. onCreate
 * builds the views and map, then asks the network manager for the clue named by the lostResId
 * intent extra. The reply arrives in handler, which fills the views and keeps the reply map in
 * data1, plus the ids, phone, coordinates and image lists that the click handlers read later. The
 * phone, cancel, complaint and map taps do nothing until data1 holds a reply. Cancelling sends a
 * request whose reply also returns to handler and closes the screen on success.
 */
package com.branenia.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.fastjson.MyJSON;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.adapter.ImageAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTFollowNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import io.rong.imkit.RongIM;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Passes itself to setOnClickListener, so clicks on the phone and message buttons and on the base
 * title bar all reach onClick below.
 */
public class FollowLostCluesDetailsActivity extends BaseActivity {

    private Button btn_phone, btn_msg,btn_waitingForConfirm;
    private ImageAdapter volunteerAdapter, babyAdapter;
    private GridView gv_volunteer;
    private GridView gv_baby;
    private TextView tv_name, tv_desc, tv_childNick,
            tv_distance,tv_childName, tv_childGender, tv_childAge,
            tv_childHeight, tv_childWeight, tv_childClothes, tv_childTrousers;
    /**
     * Id of the user who posted the clue, taken from the reply; updateButton compares it with the
     * stored userId, and the message button uses it as the chat target.
     */
    private String resUid;
    private LinearLayout ll_clueDetailOfMine, ll_clueDetailOfOthers;
    /**
     * URLs from the reply's bbImgs entries; the same list instance is given to babyAdapter and to
     * the image pager.
     */
    private List<String> babyUrls = new ArrayList<String>();
    /**
     * URLs from the reply's imgs entries, shared in the same way with volunteerAdapter and the
     * pager.
     */
    private List<String> imgs = new ArrayList<String>();
    private TextView tv_time;
    /**
     * Holds the reply's own lostResId value and is sent as responseId when cancelling.
     */
    private String responseId;
    /**
     * Intent extra naming the clue; it keys every detail request and is forwarded to the complaint
     * screen.
     */
    private String lostResId;
    /**
     * Name used as the chat title: the tag name if present, otherwise the nickname, otherwise the
     * user name.
     */
    private String resNickName;
    /**
     * The "data" map of the latest detail reply; while it is null or empty, the click guards treat
     * the screen as not loaded.
     */
    private Map<String, Object> data1;
    private String mobile;
    private ImageView iv_userIcon;
    private String findLocation;
    /**
     * Coordinates stay as the received strings; they are parsed only to place the marker and are
     * passed unparsed to MapActivity.
     */
    private String lat;
    private String lng;
    private TextView tv_findLocation;
    private AMap aMap;
    private TextureMapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        // initView must run first because initMap reads mapView, which initView assigns.
        initView(savedInstanceState);
        initMap();
        lostResId = getIntent().getStringExtra("lostResId");
        // Without the extra no request is sent and the views stay blank; onResume makes the same
        // check.
        if(Utils.isNullOrEmpty(lostResId)){
            return;
        }
        XSTFollowNetManager.getInstance().getCluesDetail(lostResId, handler);
    }

    public void initView(Bundle savedInstanceState) {
        // The inflated layout is handed to the base class, and the map is looked up on copyView
        // itself.
        View copyView = View.inflate(this, R.layout.activity_follow_lost_clue_details, null);
        addView(copyView);
        this.hiddenTitleBar(false);
        this.hiddenCloseButton(false);

        setTitle("线索详情");

        mapView = (TextureMapView) copyView.findViewById(R.id.map);
        // The map view needs onCreate with the saved state before getMap is called in initMap.
        mapView.onCreate(savedInstanceState);

        ll_clueDetailOfMine = (LinearLayout) findViewById(R.id.ll_clueDetailOfMine);
        ll_clueDetailOfOthers = (LinearLayout) findViewById(R.id.ll_clueDetailOfOthers);
        btn_phone = (Button) findViewById(R.id.button_phone);
        btn_phone.setOnClickListener(this);
        btn_msg = (Button) findViewById(R.id.button_msg);
        btn_waitingForConfirm = (Button) findViewById(R.id.btn_waitingForConfirm);
        btn_msg.setOnClickListener(this);

        babyAdapter = new ImageAdapter(this);
        volunteerAdapter = new ImageAdapter(this);

        tv_childName = (TextView) findViewById(R.id.tv_childName);
        tv_childGender = (TextView) findViewById(R.id.tv_childGender);
        tv_childNick = (TextView) findViewById(R.id.tv_childNick);
        tv_childAge = (TextView) findViewById(R.id.tv_childAge);
        tv_childHeight = (TextView) findViewById(R.id.tv_childHeight);
        tv_childWeight = (TextView) findViewById(R.id.tv_childWeight);
        tv_childClothes = (TextView) findViewById(R.id.tv_childClothes);
        tv_childTrousers = (TextView) findViewById(R.id.tv_childTrousers);
        tv_name = (TextView) findViewById(R.id.textView_name);
        tv_desc = (TextView) findViewById(R.id.textView_desc);
        tv_time = (TextView) findViewById(R.id.textView_time);
        tv_findLocation = (TextView) findViewById(R.id.tv_findLocation);
        tv_distance = (TextView) findViewById(R.id.textView_distance);
        iv_userIcon=(ImageView) findViewById(R.id.iv_userIcon);

        gv_volunteer = (GridView) findViewById(R.id.gridView_volunteer);
        gv_baby = (GridView) findViewById(R.id.gridView_baby);

        gv_baby.setAdapter(babyAdapter);
        gv_volunteer.setAdapter(volunteerAdapter);
        gv_volunteer.setOnItemClickListener(itemVolunteerClickListener);
        gv_baby.setOnItemClickListener(itemBabyClickListener);
    }

    private void initMap() {

        // The null check keeps the map from being set up a second time.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
            aMap.setOnMapClickListener(mapClickListener);
            UiSettings uis = aMap.getUiSettings();
            uis.setScaleControlsEnabled(false);
            // With gestures off the map cannot be panned or zoomed, so it acts as a preview; taps
            // still reach mapClickListener, which opens the full map.
            uis.setAllGesturesEnabled(false);
            uis.setZoomControlsEnabled(false);
        }
    }

    /**
     * 获取线索详情
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case XSTFollowNetManager.CLUE_INFO:
                    DialogProgressHelper.getInstance(FollowLostCluesDetailsActivity.this).dismissProgressDialog();
                    // msg.obj is turned into a string before parsing, whatever its type.
                    Map<String, Object> map = MyJSON.parseObject(String.valueOf(msg.obj));
                    // A reply without "data" changes nothing and leaves any earlier data1 and
                    // views in place.
                    if (!map.containsKey("data")) return;
                    data1 = (Map<String, Object>) map.get("data");

                    // data1 is already overwritten at this point, so an empty payload also turns
                    // the click guards back off.
                    if(Utils.isNullOrEmpty(data1)) break;

                    resUid = (String) data1.get("resUid");

                    // Runs before the rest of the parsing because it only needs resUid.
                    updateButton();
                    String resTagName = (String) data1.get("resTagName");
                    resNickName = (String) data1.get("resNickName");
                    String resUserName = (String) data1.get("resUserName");
                    // Example: tag name empty and nickname "Lee" shows "Lee" and keeps resNickName
                    // as "Lee"; if both are empty, the user name is used for both.
                    if(!Utils.isNullOrEmpty(resTagName)){
                        tv_name.setText(resTagName);
                        resNickName = resTagName;
                    }else{
                        if(!Utils.isNullOrEmpty(resNickName)){
                            tv_name.setText(resNickName);
                        }else {
                            tv_name.setText(resUserName);
                            resNickName = resUserName;
                        }
                    }

                    String resUserIcon = (String) data1.get("resUserIcon");

                    String childName = (String) data1.get("name");
                    String childNick = (String) data1.get("nick");
                    String childGender = (String) data1.get("gender");
                    String childAge = (String) data1.get("age");
                    String childHeight = (String) data1.get("height");
                    String childWeight = (String) data1.get("weight");
                    String clothes = (String) data1.get("clothes");
                    String trousers = (String) data1.get("trousers");
                    if(!Utils.isNullOrEmpty(childName)){
                        tv_childName.setText(childName);
                    }else {
                        tv_childName.setText("");
                    }
                    if(!Utils.isNullOrEmpty(childNick)){
                        tv_childNick.setText(childNick);
                    }else {
                        tv_childNick.setText("");
                    }

                    // Only "1" shows 男; any other value, including a missing one, shows 女.
                    if("1".equals(childGender)){
                        tv_childGender.setText("男");
                    }else {
                        tv_childGender.setText("女");
                    }

                    tv_childAge.setText(childAge);
                    if(!Utils.isNullOrEmpty(childHeight)){
                        // A height of "110" shows as "110cm"; weight gets "kg" the same way.
                        tv_childHeight.setText(childHeight+"cm");
                    }else {
                        tv_childHeight.setText("");
                    }
                    if(!Utils.isNullOrEmpty(childWeight)){
                        tv_childWeight.setText(childWeight+"kg");
                    }else {
                        tv_childWeight.setText("");
                    }

                    if(!Utils.isNullOrEmpty(clothes)){
                        // The colour text gets a fixed suffix, so "红" shows as "红色上衣"; trousers
                        // work the same way with 色裤子.
                        tv_childClothes.setText(clothes+"色上衣");
                    }else {
                        tv_childClothes.setText("");
                    }
                    if(!Utils.isNullOrEmpty(trousers)){
                        tv_childTrousers.setText(trousers+"色裤子");
                    }else {
                        tv_childTrousers.setText("");
                    }
                    Utils.DisplayImage(resUserIcon, R.drawable.default_icon, iv_userIcon);

                    String findDate = (String) data1.get("findDate");
                    tv_time.setText(Utils.strToDate(findDate));

                    String contacts = (String) data1.get("contacts");//联系人姓名
                    responseId = (String) data1.get("lostResId");

                    // This replaces the name chosen above, so the screen shows the contact name,
                    // while resNickName keeps the earlier choice for the chat title.
                    tv_name.setText(contacts);

                    String desc = (String) data1.get("desc");//描述
                    tv_desc.setText(desc);

                    lng = (String) data1.get("findLng");//经度
                    lat = (String) data1.get("findLat");//纬度
                    String distance = (String) data1.get("distance");//距离
                    findLocation = (String) data1.get("findLocation");
                    tv_findLocation.setText(findLocation);
                    mobile = (String) data1.get("mobile");

                    // With a distance of "3.2", the location becomes the address followed by
                    // "(距离您3.2km)" in grey; otherwise the plain text from above stays.
                    if (!TextUtils.isEmpty(distance) && !Utils.isNullOrEmpty(findLocation)){
                        tv_findLocation.setText(
                                Html.fromHtml(findLocation + "<font color='#666666' font-size='12sp'>(距离您" + distance + "km)</font>"));
                    }

                    if(!TextUtils.isEmpty(lng) && !TextUtils.isEmpty(lat)) {
                        // LatLng takes latitude first, so lat comes before lng here, though the
                        // reply gives lng first.
                        LatLng latLng = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
                        addUserMarker(latLng);
                    }
                    // Each list is cleared only when its key is present, so a reply without the
                    // key keeps the previous photos.
                    if (data1.containsKey("bbImgs")) {
                        babyUrls.clear();
                        // Each entry's "url" is added in order, which matches the grid positions
                        // that the click listeners pass on as the index.
                        List<Map> bbImgs=(List<Map>)data1.get("bbImgs");
                        for(Map map2:bbImgs)
                        {
                            babyUrls.add((String) map2.get("url"));
                        }
                        babyAdapter.setData(babyUrls);
                    }
                    if (data1.containsKey("imgs")) {
                        imgs.clear();
                        List<Map> midImgs=(List<Map>)data1.get("imgs");
                        for(Map map2:midImgs)
                        {
                            imgs.add((String) map2.get("url"));
                        }
                        volunteerAdapter.setData(imgs);
                    }
                    break;
                // Handles the reply to cancelClue.
                case XSTFollowNetManager.CANCEL_CLUE:
                    DialogProgressHelper.getInstance(FollowLostCluesDetailsActivity.this).dismissProgressDialog();
                    Map<String, Object> map2 = MyJSON.parseObject(String.valueOf(msg.obj));
                    if (Utils.isNullOrEmpty(map2)){break;}
                    String code2 = (String) map2.get("code");
                    if (Utils.isNullOrEmpty(code2)){break;}
                    // Only a code of "200" closes the screen, returning RESULT_OK to the caller;
                    // any other reply just dismisses the progress dialog.
                    if ("200".equals(code2)) {
                        ToastUtil.shortToast(FollowLostCluesDetailsActivity.this,"线索已取消！");
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.button_phone:
                if(Utils.isNullOrEmpty(data1)) break;//还没有获取到数据，不能点
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.button_msg:
                // Needs only resUid, so it works once a reply has arrived, even without the data1
                // check.
                if (!TextUtils.isEmpty(resUid)) {
                    RongIM.getInstance().startPrivateChat(this, resUid, resNickName);
                }
                break;
            // The right-hand title action, which updateButton labels 取消线索 for the clue's owner.
            case R.id.textView_base_right:
                if (Utils.isNullOrEmpty(data1)) break;//还没有获取到数据，不能点
                cancelClue();
                break;
            // The complaint entry, which updateButton reveals for viewers other than the owner; it
            // passes the same lostResId to the complaint screen.
            case R.id.layout_base_ts:
                if(Utils.isNullOrEmpty(data1)) break;//还没有获取到数据，不能点
                Intent i = new Intent(this, PcomlaintActivity.class);
                i.putExtra("lostResId", lostResId);
                startActivity(i);
                break;
            default:
                break;
        }
    }

    private AdapterView.OnItemClickListener itemBabyClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
            Intent intent_phrases = new Intent(
                    FollowLostCluesDetailsActivity.this, ImagePagerActivity.class);
            // The whole list is sent with the tapped index, so the pager opens on that photo and
            // can swipe through the rest.
            intent_phrases.putExtra("image_urls", (Serializable) babyUrls);
            intent_phrases.putExtra("image_index", position);
            startActivity(intent_phrases);

        }
    };
    private AdapterView.OnItemClickListener itemVolunteerClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
            Intent intent_phrases = new Intent(FollowLostCluesDetailsActivity.this, ImagePagerActivity.class);
            intent_phrases.putExtra("image_urls", (Serializable) imgs);
            intent_phrases.putExtra("image_index", position);
            startActivity(intent_phrases);

        }
    };

    /**
     * Centres the camera on the target at the zoom set in initMap and pins a marker there.
     */
    public  void addUserMarker(LatLng target) {
        if (target == null || aMap == null) {
            return;
        } else {
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(target));
            // An anchor of (0.5, 1) puts the bottom centre of the marker icon on the point.
            aMap.addMarker(new MarkerOptions()
                    .anchor(0.5f, 1)
                    .position(target).title(""));
        }
    }

    /**
     * 根据用户id判断按钮状态显示
     */
    void updateButton() {
        // Owner check: the stored userId, defaulting to "", must equal resUid exactly. The owner
        // gets the cancel action and ll_clueDetailOfMine; everyone else gets ll_clueDetailOfOthers
        // and the complaint button.
        if (resUid.equals(SafeSharePreferenceUtils.getString(
                "userId", ""))) {
            this.setRight("取消线索");
            ll_clueDetailOfMine.setVisibility(View.VISIBLE);
        } else {
            ll_clueDetailOfOthers.setVisibility(View.VISIBLE);
            this.hiddenComplaintButton(false);
        }
    }

    private AMap.OnMapClickListener mapClickListener = new AMap.OnMapClickListener() {

        @Override
        public void onMapClick(LatLng clickedPoint) {
            // Before the first reply lat, lng and findLocation are still null, so the tap is
            // ignored.
            if(Utils.isNullOrEmpty(data1)) return;//还没有获取到数据，不能点

            Intent intent = new Intent(FollowLostCluesDetailsActivity.this, MapActivity.class);
            intent.putExtra("longitude", lng);
            intent.putExtra("latitude", lat);
            intent.putExtra("address", findLocation);
            // MapActivity receives type 2 along with the raw coordinate strings and the address.
            intent.putExtra("type", 2);
            startActivity(intent);
        }
    };
    /**
     * 取消线索
     */
    private void cancelClue(){
        // responseId comes from the last detail reply; the guard in onClick makes sure one has
        // arrived before this runs.
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("responseId", responseId);
        // The fixed status value "40" is sent as a string; the result comes back to handler as
        // CANCEL_CLUE.
        parameters.put("status", "40");
        XSTFollowNetManager.getInstance().cancelPostClue(parameters,handler);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Starts the analytics session that onPause closes.
        MobclickAgent.onResume(this);
        // The map view must receive each lifecycle call; onPause, onSaveInstanceState and
        // onDestroy below forward theirs too.
        mapView.onResume();
        if(!TextUtils.isEmpty(lostResId)){
            // onResume also runs right after onCreate, so the first open sends the detail request
            // twice. Both replies land in case CLUE_INFO, which clears the image lists before refilling
            // them, so repeats never duplicate images.
            XSTFollowNetManager.getInstance().getCluesDetail(lostResId, handler);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the map's state so that mapView.onCreate in initView can restore it.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
