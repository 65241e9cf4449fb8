/*
 * Shows one red packet's details, fetched by the id passed in the Intent. It lets a nearby packet
 * ("map") be grabbed after a ten-second countdown, lets a packet the user sent ("send") be posted
 * again, and can dial the merchant. onCreate sends a request whose reply reaches the shared
 * handler, which fills the views and photo grid and, for "map", starts the countdown. A background
 * thread then posts a tick to the same handler each second until toTime reaches zero. The shared
 * flag isStart blocks the location, photo and grab taps while the countdown runs; a grab reply
 * opens RedPacketInfoActivity and closes this screen.
 */
package com.branenia.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fastjson.MyJSON;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTRedcpaketNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RedPacketNearActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Countdown area. It shows tv_time while counting; once the count reaches zero it gets the
     * qiang background, and tapping it sends the receive request.
     */
    private RelativeLayout layout_daojishi;

    private ImageView img_head, img_location;

    private TextView tv_time, tv_name, tv_location,tv_title_value,tv_content;
    private LinearLayout ll_view;
    private GridView gv_photo;

    /**
     * The "data" object of the last successful reply, passed whole (cast to Serializable) to
     * RedPacketPostActivity when posting again.
     */
    private Map<String, Object> data;

    private Button btn_resend;

    private Thread timeThread = null; // 计时器线程

    /**
     * The raw "images" list from the reply. It is replaced on each successful reply and sets the
     * grid's item count.
     */
    private List<Map<String, Object>> photoList = new ArrayList<Map<String, Object>>();

    /**
     * Only the "url" strings of photoList, in the same order, so a grid position opens the same
     * image in the pager. It is appended to on each successful reply and never cleared in the
     * shown code.
     */
    private List<String> photoUrl = new ArrayList<String>();

    /**
     * 到时间停止计时变量
     */
    private boolean isStart;

    /**
     * Lowered by one on each tick message, so from 10 the grab area becomes active after ten
     * ticks, about ten seconds.
     */
    private int toTime = 10;// 倒计时10秒

    /**
     * Taken from the "redbag_id" extra; used for the info request and the receive request, and
     * forwarded as "bid".
     */
    private String rid = "";

    private String uid = "";

    /**
     * "map" enables the countdown and grab, "send" shows the resend button; any other value only
     * shows the details.
     */
    private String type = "";

    private String phone = "";

    private String lat;
    private String lon;
    private String address;
    /**
     * Status code string of the last reply; startTotime does nothing unless it equals "200".
     */
    private String code = "";

    private ScrollView scrollView;
    public final int FINISH = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);

        initView();

        rid = getIntent().getStringExtra("redbag_id");

        type = getIntent().getStringExtra("type");

        // Nearby packets use getAroundRedBags and the others use getRedpacketInfo; the handler
        // treats both replies in the same branch.
        if (type.equals("map")) {
            DialogProgressHelper.getInstance(RedPacketNearActivity.this).showProgressDialog(RedPacketNearActivity.this);
            XSTRedcpaketNetManager.getInstance().getAroundRedBags(rid, handler);
        } else {
            DialogProgressHelper.getInstance(RedPacketNearActivity.this).showProgressDialog(RedPacketNearActivity.this);
            XSTRedcpaketNetManager.getInstance().getRedpacketInfo(rid, handler);

        }

    }

    public void initView() {
        View view = View.inflate(RedPacketNearActivity.this, R.layout.activity_fujinhongbao, null);
        addView(view);
        hiddenTitleBar2(false);
        hiddenCloseButton2(false);
        setImageViewRight2(R.drawable.tell);
        setTitle2("红包");
        ll_view = (LinearLayout) view.findViewById(R.id.ll_view);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        tv_time = (TextView) findViewById(R.id.textView_time);
        tv_title_value = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_text);
        tv_location = (TextView) findViewById(R.id.textView_location);
        img_head = (ImageView) findViewById(R.id.imageView_icon);
        img_location = (ImageView) findViewById(R.id.imageView_location);
        btn_resend = (Button) findViewById(R.id.button_resend);
        btn_resend.setOnClickListener(this);

        tv_name = (TextView) findViewById(R.id.tv_name);

        layout_daojishi = (RelativeLayout) findViewById(R.id.layout_daojishi);

        gv_photo = (GridView) findViewById(R.id.gridView);
        // The adapter is attached while photoList is still empty, so the grid shows nothing until
        // a reply calls notifyDataSetChanged.
        gv_photo.setAdapter(adapter);
        gv_photo.setOnItemClickListener(itemClickListener);
        layout_daojishi.setOnClickListener(this);
        tv_location.setOnClickListener(this);
    }

    public void startTotime() {
        // onResume also calls this, so a resume before any reply (code still "") starts nothing.
        if (!TextUtils.isEmpty(code) && code.equals("200")) {
            layout_daojishi.setVisibility(View.VISIBLE);
            // While true, taps on the location, the photos and the grab area are ignored.
            isStart = true;
            // An existing thread is reused; onPause and the final tick set it to null so that a
            // later call builds a fresh one.
            if (timeThread == null) {
                timeThread = new Thread() {
                    public void run() {
                        // Each pass sleeps a second and posts what=1 to the handler, so the UI
                        // changes on the main thread. The loop ends when isStart turns false, or
                        // when an interrupt during sleep throws and reaches the break.
                        while (isStart) {
                            try {
                                sleep(1 * 1000);
                                Message msg = new Message();
                                msg.what = 1;
                                handler.sendMessage(msg);
                            } catch (Exception e) {
                                break;
                            }
                        }
                    }
                };
            }
            // Thread.start throws IllegalThreadStateException if this thread was already started,
            // for example on a second call while it runs; the catch lets the running thread keep
            // ticking.
            try {
                timeThread.start();
            } catch (Exception e){
                e.printStackTrace();
            }

        }

    }

        /*获取红包信息及领取红包后的处理跳转*/
    Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // This runs for every message, including each once-a-second countdown tick.
            DialogProgressHelper.getInstance(RedPacketNearActivity.this).dismissProgressDialog();
            switch (msg.what) {
                case XSTRedcpaketNetManager.REDPACKET_AROUND_GET:
                case XSTRedcpaketNetManager.REDPACKET_INFO://获取红包信息
                    ll_view.setVisibility(View.VISIBLE);
                    scrollView.smoothScrollBy(0, 20);

                    // The reply text in msg.obj is parsed as a JSON map. Any "message" is shown as
                    // a toast whatever the code is, and "code" is kept for startTotime.
                    Map<String, Object> dataMap = MyJSON.parseObject(String.valueOf(msg.obj));
                    String messages = (String) dataMap.get("message");
                    code = (String) dataMap.get("code");
                    if (!TextUtils.isEmpty(messages)) {
                        Toast.makeText(RedPacketNearActivity.this, messages, Toast.LENGTH_SHORT).show();
                    }
                    if (!TextUtils.isEmpty(code) && code.equals("200") && !Utils.isNullOrEmpty(dataMap)) {
                        data = (Map<String, Object>) dataMap.get("data");
                        if (!Utils.isNullOrEmpty(data)) {
                            Utils.DisplayImage((String) data.get("logo"), R.drawable.default_icon, img_head);
                            uid = (String) data.get("userId");
                            String name = (String) data.get("title");
                            tv_name.setText(name);

                            String content = (String) data.get("content");
                            tv_content.setText(content);

                            address = (String) data.get("address");
                            if (!TextUtils.isEmpty(address)) {
                                img_location.setVisibility(View.VISIBLE);

                                tv_location.setVisibility(View.VISIBLE);
                                tv_location.setText("商户位置：" + address);
                            }
                            // Which title is shown depends only on whether the key is present, so
                            // a present but null merchantName still wins over nickName.
                            if (data.containsKey("merchantName")) {
                                String merchantName = (String) data.get("merchantName");
                                tv_title_value.setText(merchantName);
                            } else {
                                String nickName = (String) data.get("nickName");
                                tv_title_value.setText(nickName);
                            }

                            lat = (String) data.get("latitude");
                            lon = (String) data.get("longitude");
                            phone = (String) data.get("phone");
                            // For a reply with two images, photoList gets two entries and photoUrl
                            // gains two URLs; a missing "images" key gives a count of zero.
                            photoList = (List<Map<String, Object>>) data.get("images");
                            if (!Utils.isNullOrEmpty(photoList)) {
                                for (Map<String, Object> item : photoList) {
                                    photoUrl.add((String) item.get("url"));
                                }
                            }
                            adapter.notifyDataSetChanged();
                            if (type.equals("send")) {// 我发出的红包
                                btn_resend.setVisibility(View.VISIBLE);
                            } else if (type.equals("map")) {//周围的

                                if (code.equals("200")) {
                                    startTotime();
                                }
                            }

                        }
                    }
                    break;
                // Reply to receivedsRedpacket. Its content is not inspected: the info screen opens
                // with "bid" and type "1", and this screen finishes, so Back does not return to
                // it.
                case XSTRedcpaketNetManager.REDPACKET_ADD://领取红包
                    Intent commentIntent = new Intent(RedPacketNearActivity.this, RedPacketInfoActivity.class);
                    commentIntent.putExtra("bid", rid);
                    commentIntent.putExtra("type", "1");
                    startActivity(commentIntent);
                    RedPacketNearActivity.this.finish();
                    break;
                // Starting from 10, the first tick shows "9" and the tenth brings it to 0. That
                // tick stops the loop, hides the number and changes the background, which
                // re-enables the gated taps.
                case 1://倒计时
                    toTime--;
                    if (toTime <= 0) {
                        isStart = false;
                        timeThread = null;
                        tv_time.setVisibility(View.GONE);
                        layout_daojishi.setBackgroundResource(R.drawable.qiang);
                    } else {
                        tv_time.setText(toTime + "");
                    }
                    break;
            }
        }
    };


    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume in onResume so that Umeng analytics can time the
        // page.
        MobclickAgent.onPause(this);
        // Forces startTotime to create a new thread on resume. The old thread is interrupted so it
        // leaves its loop and does not keep ticking.
        if (timeThread != null) {
            timeThread.interrupt();
        }
        timeThread = null;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.button_resend://重新发红包
                if (!Utils.isNullOrEmpty(data)) {
                    Intent intent = new Intent(RedPacketNearActivity.this,
                            RedPacketPostActivity.class);
                    intent.putExtra("data", (Serializable) data);
                    startActivityForResult(intent, 0);
                }
                break;
            // The title bar's right image (the tell drawable set in initView) and its container
            // both open the dialer with phone. ACTION_DIAL only fills in the number; if no reply
            // has arrived yet, the URI is just "tel:".
            case R.id.imageView_base_right2:
            case R.id.layout_base_right2:// 联系商家
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.textView_location://查看地址
                // For packets other than "map", isStart is never set, so this works right away;
                // for "map" it waits for the countdown to end.
                if (!isStart) {
                    if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
                        Intent intent_location = new Intent(RedPacketNearActivity.this, MapActivity.class);

                        intent_location.putExtra("latitude", lat);
                        intent_location.putExtra("longitude", lon);
                        intent_location.putExtra("address", address);

                        intent_location.putExtra("type", 6);

                        startActivity(intent_location);
                    }
                }
                break;
            case R.id.layout_daojishi:
                // Sends the receive request only once the countdown is over; its reply arrives as
                // REDPACKET_ADD.
                if (!isStart) {
                    XSTRedcpaketNetManager.getInstance().receivedsRedpacket(rid, handler);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 处理被后台终止
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the flag ends the tick loop at its next check. Because onResume calls
        // startTotime again for "map", the count goes on from where it stopped: leaving at 4
        // resumes at 4.
        isStart = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The type check is repeated here because startTotime itself only checks code.
        if (type.equals("map")) {
            startTotime();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of RedPacketPostActivity, started with request code 0. Its redbag_id and type are
        // passed to this screen's caller with RESULT_OK and the screen closes. The locals shadow
        // the fields, so the fields stay unchanged.
        if (requestCode == 0 && data != null) {
            String rid = data.getStringExtra("redbag_id");
            String type = data.getStringExtra("type");
            Intent intent = new Intent();
            intent.putExtra("redbag_id", rid);
            intent.putExtra("type", type);
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    /**
     * ***********************************photo****************************************
     */

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Opens the pager at the tapped position within photoUrl; taps are ignored while the
            // countdown runs.
            if (!isStart) {
                Intent intent = new Intent(RedPacketNearActivity.this, ImagePagerActivity.class);
                intent.putExtra("image_urls", (Serializable) photoUrl);
                intent.putExtra("image_index", position);
                startActivity(intent);
            }
        }
    };

    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            // The count comes from photoList, not photoUrl, so it always matches the latest
            // reply's images.
            return !Utils.isNullOrEmpty(photoList) ? photoList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the image map; the click listener does not use it.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder vh;

            // Inflates a cell only when none is recycled, and keeps its ImageView in the tag so
            // that a reused cell skips findViewById.
            if (convertView == null) {
                vh = new ViewHolder();

                convertView = View.inflate(RedPacketNearActivity.this, R.layout.item_photo, null);
                vh.imageView = (ImageView) convertView.findViewById(R.id.imageView);

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // The URL is read from photoList, with default_img shown until the image loads.
            Utils.DisplayImage((String) photoList.get(position).get("url"), R.drawable.default_img, vh.imageView);
            return convertView;
        }

        class ViewHolder {
            ImageView imageView;
        }
    };
}
