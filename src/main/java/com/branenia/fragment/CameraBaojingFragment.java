/*
 * Shows and edits a camera's motion-detection settings: an on/off switch, a sensitivity from 1 to
 * 4, and a start and end time for each weekday. On creation the fragment opens a GlnkChannel for
 * gid. Once the device authorizes, it sends an encrypted request with op 1022. The op 1023 reply
 * is decrypted on the channel callback, passed through handler, and parsed into the widgets.
 * Saving reads the widgets back into a MotionDetectInfo, builds the JSON, encrypts it and sends it
 * with op 1020; the op 1021 reply closes the progress dialog that saveData opened.
 */
package com.branenia.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.glnk.utils.ChannelAlive;
import com.glnk.utils.MotionDetectInfo;
import com.glnk.utils.RC4_Base64_encode_decode;
import com.glnk.utils.WeekDayInfo;
import com.sina.weibo.sdk.utils.Base64;
import com.branenia.R;
import com.branenia.base.BaseFragment;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.SwitchButton;
import com.branenia.view.TimeHMSMenuView;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;
import glnk.client.GlnkClient;
import glnk.utils.RC4Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraBaojingFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
    private View view;
    /**
     * The whole-week box has a click listener, not a checked-change listener, so onCheckedChanged
     * can set it by code without calling itself again.
     */
    private CheckBox all_CB;//整周选择框
    private CheckBox sun_CB;//周日
    private CheckBox mon_CB;//周一
    private CheckBox tue_CB;//周二
    private CheckBox wed_CB;//周三
    private CheckBox thu_CB;//周四
    private CheckBox fri_CB;//周五
    private CheckBox sat_CB;//周六
    private SwitchButton sb_model_yidong;//移动侦测的switch
    private LinearLayout ll_yidongzhence;//移动侦测布局

    private TextView tv_sunstart;//起始时间
    private TextView tv_sunend;//结束时间
    private TextView tv_monstart;//起始时间
    private TextView tv_monend;//结束时间
    private TextView tv_tuesstart;//起始时间
    private TextView tv_tuesend;//结束时间
    private TextView tv_wedstart;//起始时间
    private TextView tv_wedend;//结束时间
    private TextView tv_thurstart;//起始时间
    private TextView tv_thurend;//结束时间
    private TextView tv_fristart;//起始时间
    private TextView tv_friend;//结束时间
    private TextView tv_satstart;//起始时间
    private TextView tv_satend;//结束时间
    private TimeHMSMenuView YMDHMSTimeHMSMenuView;//选择时间的控件

    private ImageView img_add;//加号
    private ImageView img_del;//减号
    private TextView tv_sensitivity;//移动侦测灵敏度

    private final String TAG = "CameraBaojingFragment";
    /**
     * Created in onCreateView before connectTo, because onAuthorized hands it the channel and
     * starts its keep-alive.
     */
    private ChannelAlive alive;
    /**
     * Stays null when GlnkClient is not supported, and again after stop(); saveData checks for
     * null before sending.
     */
    private GlnkChannel channel;
    private MyDataSourcListener myDataSoureListener;
    /**
     * Starts as true and is overwritten by the switch or by the device's ChannelOpen reply;
     * getMotionDeInfo sends it on save.
     */
    private boolean channelOpen = true;//是否开启移动侦测通道
    /**
     * Used both as the channel's device id and as the suffix of the "GLOPT" key that encrypts and
     * decrypts every payload.
     */
    private String gid = "YOUR_DEVICE_GID";
    /**
     * Kept within 1..4 by the add and remove buttons; it shows 2 until the device reply replaces
     * it.
     */
    private int sensitivity = 2;//移动侦测灵敏度

    public static final  CameraBaojingFragment newInstance(){
        CameraBaojingFragment fragment = new CameraBaojingFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_warring,null);
        // Views must be bound before connectTo, because the device reply writes into them through
        // handler.
        initView();
        alive = new ChannelAlive();
        // Empty user name and password are passed here; the reply to the request arrives later,
        // through onAuthorized and onIOCtrl.
        connectTo(gid, "", "");    //绑定获取移动侦测参数
        return view;
    }


    //初始化控件
    private void initView() {

        ll_yidongzhence = (LinearLayout) view.findViewById(R.id.ll_yidongzhence);//移动侦测参数设置布局
        all_CB = (CheckBox) view.findViewById(R.id.checkboxall);//全部按钮
        sun_CB = (CheckBox) view.findViewById(R.id.checkbox_sun);//周日
        mon_CB = (CheckBox) view.findViewById(R.id.checkbox_mon);//周一
        tue_CB = (CheckBox) view.findViewById(R.id.checkbox_tues);//周二
        wed_CB = (CheckBox) view.findViewById(R.id.checkbox_wed);//周三
        thu_CB = (CheckBox) view.findViewById(R.id.checkbox_thur);//周四
        fri_CB = (CheckBox) view.findViewById(R.id.checkbox_fri);//周五
        sat_CB = (CheckBox) view.findViewById(R.id.checkbox_sat);//周六

        // The day boxes and the mode switch share onCheckedChanged, so any change to them
        // recomputes the whole-week box.
        all_CB.setOnClickListener(this);
        sun_CB.setOnCheckedChangeListener(this);
        mon_CB.setOnCheckedChangeListener(this);
        tue_CB.setOnCheckedChangeListener(this);
        wed_CB.setOnCheckedChangeListener(this);
        thu_CB.setOnCheckedChangeListener(this);
        fri_CB.setOnCheckedChangeListener(this);
        sat_CB.setOnCheckedChangeListener(this);

        sb_model_yidong = (SwitchButton) view.findViewById(R.id.sb_model_yidong);//移动侦测开关
        sb_model_yidong.setOnCheckedChangeListener(this);

        tv_sunstart = (TextView) view.findViewById(R.id.tv_sunstart);
        tv_sunend = (TextView) view.findViewById(R.id.tv_sunend);
        tv_monstart = (TextView) view.findViewById(R.id.tv_monstart);
        tv_monend = (TextView) view.findViewById(R.id.tv_monend);
        tv_tuesstart = (TextView) view.findViewById(R.id.tv_tuesstart);
        tv_tuesend = (TextView) view.findViewById(R.id.tv_tuesend);
        tv_wedstart = (TextView) view.findViewById(R.id.tv_wedstart);
        tv_wedend = (TextView) view.findViewById(R.id.tv_wedend);
        tv_thurstart = (TextView) view.findViewById(R.id.tv_thurstart);
        tv_thurend = (TextView) view.findViewById(R.id.tv_thurend);
        tv_fristart = (TextView) view.findViewById(R.id.tv_fristart);
        tv_friend = (TextView) view.findViewById(R.id.tv_friend);
        tv_satstart = (TextView) view.findViewById(R.id.tv_satstart);
        tv_satend = (TextView) view.findViewById(R.id.tv_satend);

        tv_sunstart.setOnClickListener(this);
        tv_sunend.setOnClickListener(this);
        tv_monstart.setOnClickListener(this);
        tv_monend.setOnClickListener(this);
        tv_tuesstart.setOnClickListener(this);
        tv_tuesend.setOnClickListener(this);
        tv_wedstart.setOnClickListener(this);
        tv_wedend.setOnClickListener(this);
        tv_thurstart.setOnClickListener(this);
        tv_thurend.setOnClickListener(this);
        tv_fristart.setOnClickListener(this);
        tv_friend.setOnClickListener(this);
        tv_satstart.setOnClickListener(this);
        tv_satend.setOnClickListener(this);

        // Back and save are handled in onClick by id only, so they are not kept in fields.
        view.findViewById(R.id.img_back).setOnClickListener(this);
        view.findViewById(R.id.tv_save).setOnClickListener(this);

        tv_sensitivity = (TextView) view.findViewById(R.id.tv_sensitivity);
        img_add = (ImageView) view.findViewById(R.id.img_add);
        img_del = (ImageView) view.findViewById(R.id.img_del);

        img_add.setOnClickListener(this);
        img_del.setOnClickListener(this);
    }

    //***********************页面点击事件监听************************
    @Override
    public void onClick(View v) {
        // Dispatches on view id; each time field opens the same picker, aimed at its own TextView.
        switch (v.getId()) {
            case R.id.img_add://灵敏度增加
                // Upper bound: at 4 the press returns before the text changes, so 3 goes to 4 and
                // then stays there.
                if(sensitivity >= 4){
                    return;
                }
                sensitivity++;
                tv_sensitivity.setText(String.valueOf(sensitivity));
                break;
            case R.id.img_del://灵敏度减少
                // Lower bound: at 1 the press returns early, so 2 goes to 1 and then stays there.
                if(sensitivity <=1){
                    return;
                }
                sensitivity--;
                tv_sensitivity.setText(String.valueOf(sensitivity));
                break;
            case R.id.tv_fristart://星期五起始时间
                showTimeView(tv_fristart);
                break;
            case R.id.tv_friend://星期五结束时间
                showTimeView(tv_friend);
                break;
            case R.id.tv_monstart://星期一起始时间
                showTimeView(tv_monstart);
                break;
            case R.id.tv_monend://星期一结束时间
                showTimeView(tv_monend);
                break;
            case R.id.tv_satstart://星期六开始
                showTimeView(tv_satstart);
                break;
            case R.id.tv_satend://星期六结束
                showTimeView(tv_satend);
                break;
            case R.id.tv_sunstart://星期日起始时间
                showTimeView(tv_sunstart);
                break;
            case R.id.tv_sunend://星期日结束时间
                showTimeView(tv_sunend);
                break;
            case R.id.tv_thurstart://星期四起始时间
                showTimeView(tv_thurstart);
                break;
            case R.id.tv_thurend://星期四结束时间
                showTimeView(tv_thurend);
                break;
            case R.id.tv_tuesstart://星期二起始时间
                showTimeView(tv_tuesstart);
                break;
            case R.id.tv_tuesend://星期二结束时间
                showTimeView(tv_tuesend);
                break;
            case R.id.tv_wedstart://星期三起始时间
                showTimeView(tv_wedstart);
                break;
            case R.id.tv_wedend://星期三结束时间
                showTimeView(tv_wedend);
                break;
            case R.id.checkboxall://全选
                // isChecked here is the state after the click has already toggled the box.
                if (all_CB.isChecked()) {
                    // Each setChecked below fires onCheckedChanged, which sets the whole-week box
                    // again from the seven days.
                    mon_CB.setChecked(true);
                    tue_CB.setChecked(true);
                    wed_CB.setChecked(true);
                    thu_CB.setChecked(true);
                    fri_CB.setChecked(true);
                    sat_CB.setChecked(true);
                    sun_CB.setChecked(true);

                    // Checking the whole week also resets every day to the full-day range 00:00:00
                    // to 23:59:59.
                    tv_sunstart.setText("00:00:00");
                    tv_sunend.setText("23:59:59");
                    tv_monstart.setText("00:00:00");
                    tv_monend.setText("23:59:59");
                    tv_tuesstart.setText("00:00:00");
                    tv_tuesend.setText("23:59:59");
                    tv_wedstart.setText("00:00:00");
                    tv_wedend.setText("23:59:59");
                    tv_thurstart.setText("00:00:00");
                    tv_thurend.setText("23:59:59");
                    tv_fristart.setText("00:00:00");
                    tv_friend.setText("23:59:59");
                    tv_satstart.setText("00:00:00");
                    tv_satend.setText("23:59:59");

                } else {
                    // Unchecking only clears the day boxes; the times on screen are kept as they
                    // were.
                    mon_CB.setChecked(false);
                    tue_CB.setChecked(false);
                    wed_CB.setChecked(false);
                    thu_CB.setChecked(false);
                    fri_CB.setChecked(false);
                    sat_CB.setChecked(false);
                    sun_CB.setChecked(false);

                }
                break;
            case R.id.tv_save://保存按钮
                saveData();
                break;
            case R.id.img_back:
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
    }

    //******************SwitchButton、Checkbox的监听****************************************************************************
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Runs on every day-box or switch change: the whole-week box is checked only when all
        // seven day boxes are checked.
        if (mon_CB.isChecked() && tue_CB.isChecked() && wed_CB.isChecked()
                && thu_CB.isChecked() && fri_CB.isChecked()&& sat_CB.isChecked()
                && sun_CB.isChecked()) {
            all_CB.setChecked(true);
        } else {
            all_CB.setChecked(false);
        }

        // Among the views that share this listener, only the switch has a case here; day boxes
        // only affect the whole-week box above.
        switch (buttonView.getId()) {
            case R.id.sb_model_yidong: //移动侦测设置
                // Hiding the settings layout also makes channelOpen false, which is the value
                // saveData sends.
                if (isChecked) {
                    channelOpen = true;
                    ll_yidongzhence.setVisibility(View.VISIBLE);
                } else {
                    channelOpen = false;
                    ll_yidongzhence.setVisibility(View.GONE);
                }
                break;
        }
    }


    /**
     * 时间选择器
     * @param textView 需要改变的textview
     */
    private void showTimeView(TextView textView) {
        // A new picker is built on each click and given the target TextView; it pops up at the
        // bottom centre of the window.
        YMDHMSTimeHMSMenuView = new TimeHMSMenuView(getActivity(), textView);
        YMDHMSTimeHMSMenuView.showAtLocation(textView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void connectTo(String gid, String username, String pwd) {  // 初始化连接
        // Without platform support no channel is created, so the device reply never comes and the
        // widgets keep their defaults.
        if (!GlnkClient.supported()) return;
        myDataSoureListener = new MyDataSourcListener();
        // The listener is created before the channel because the GlnkChannel constructor takes it
        // for its callbacks.
        channel = new GlnkChannel(myDataSoureListener);
        channel.setMetaData(gid, username, pwd, 0, 3, 0);
        channel.start();
    }

    /**
     * stop comes before release; setting the field to null makes a second call do nothing.
     */
    private void stop() {   // channel释放
        if (null != channel) {
            channel.stop();
            channel.release();
            channel = null;
        }
    }

    /**
     * Inner class, so its callbacks read the fragment's channel, alive, gid and handler directly.
     */
    class MyDataSourcListener extends DataSourceListener2 {
        public MyDataSourcListener() {
        }

        @Override
        public void onDisconnected(int reason) {
            super.onDisconnected(reason);
        }

        @Override
        public void onAuthorized(final int tag) {   // 认证回调
            // Fires after the device accepts the connection: it starts the keep-alive, then asks
            // for the motion settings.
            super.onAuthorized(tag);

            alive.setChannels(channel);
            alive.setAliveFalg(true);
            alive.keepAlive();
            JSONObject jsonObject = new JSONObject();
            JSONObject object = new JSONObject();
            // The device info map supplies channelNum; if the map is null, no request is sent.
            HashMap<String, Object> hashMap = channel.getDeviceInfo();
            if (hashMap != null) {
                // Channels is zero-based here: with channelNum 1 the request carries
                // {"MotionDetectReq":{"Channels":0}}.
                int channelNum = Integer.parseInt(hashMap.get("channelNum").toString());
                try {
                    jsonObject.put("Channels", (channelNum-1));
                    object.put("MotionDetectReq", jsonObject);
                    // The JSON is encoded with the key "GLOPT" + gid and sent as the bytes of the
                    // resulting string with op 1022.
                    String result = new RC4_Base64_encode_decode().encode3(object.toString(), "GLOPT" + gid);
                    channel.sendData(1022, result.getBytes());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        @Override
        public void onPermision(int ret) {

        }

        public void onRecvDevRecVersion(int op, int ret) {
        }
        @Override
        public void onIOCtrl(int op, byte[] data) {
            // Only ops 1023 and 1021 are handled; both payloads are decoded with the same "GLOPT"
            // + gid key used to send.
            super.onIOCtrl(op, data);
            if (op == 1023) {
                String result = new RC4_Base64_encode_decode().decode3(new String(data).toString(), "GLOPT" + gid);
                // The decoded text is passed to handler so that all widget updates run on the
                // handler's looper thread, not inside this callback.
                Message message = new Message();
                message.obj = result;
                message.what = op;
                handler.sendMessage(message);
                Log.v(TAG, "result=" + result);
            }
            if (op == 1021) {
                // The reply to a save is only logged; message 9 closes the progress dialog that
                // saveData opened.
                String result = new RC4_Base64_encode_decode().decode3(new String(data).toString(), "GLOPT" + gid);
                Log.v(TAG, "result2=" + result);
                handler.sendEmptyMessage(9);
            }

        }

    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment; onIOCtrl
     * posts to it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A missing level at any point returns early: empty text, no map, no MotionDetectOpt,
            // or an empty MotionDetectList.
            super.handleMessage(msg);
            switch (msg.what) {
                case 1023: {
                    String result = (String) msg.obj;
                    if(TextUtils.isEmpty(result)){
                        return;
                    }
                    Map<String, Object> resultMap = MyJSON.parseObject(result);
                    if(Utils.isNullOrEmpty(resultMap)){
                        return;
                    }
                    Map<String, Object> updateMap = (Map<String, Object>) resultMap.get("MotionDetectOpt");
                    if(Utils.isNullOrEmpty(updateMap)){
                        return;
                    }
                    List<Map<String, Object>> listMap = (List<Map<String, Object>>) updateMap.get("MotionDetectList");
                    if(Utils.isNullOrEmpty(listMap)){
                        return;
                    }
                    // Only the first entry of MotionDetectList is read; any further channels are
                    // ignored.
                    Map<String, Object> map = listMap.get(0);
                    String channelOpen = (String) map.get("ChannelOpen");
                    // Only the exact text "false" turns detection off; a missing or any other
                    // ChannelOpen value turns it on.
                    if (!TextUtils.isEmpty(channelOpen) && channelOpen.equals("false")) {
                        // The local channelOpen shadows the field, so the field is written through
                        // the outer-instance reference.
                        CameraBaojingFragment.this.channelOpen = false;
                        ll_yidongzhence.setVisibility(View.GONE);
                        sb_model_yidong.setChecked(false);
                    } else {
                        CameraBaojingFragment.this.channelOpen = true;
                        ll_yidongzhence.setVisibility(View.VISIBLE);
                        sb_model_yidong.setChecked(true);
                        // Sensitivity and the week schedule are only read when detection is on;
                        // when it is off, the widgets keep their current values.
                        sensitivity = Integer.parseInt((String) map.get("Sensitivity"));
                        tv_sensitivity.setText(String.valueOf(sensitivity));

                        List<Map<String, Object>> graph = (List<Map<String, Object>>) map.get("ArmTime");
                        if(Utils.isNullOrEmpty(graph)){
                            return;
                        }
                        // Entries are matched by three-letter day names from "Sun" to "Sat"; an
                        // empty or unknown WeekDay is skipped. When a day appears twice, the later
                        // entry wins.
                        for(Map<String, Object> temp : graph){
                            String weekDay = (String) temp.get("WeekDay");
                            String isEnable = (String) temp.get("IsEnable");
                            String startTime = (String) temp.get("StartTime");
                            String endTime = (String) temp.get("EndTime");
                            if(TextUtils.isEmpty(weekDay)){
                                continue;
                            }
                            if(weekDay.equals("Sun")){
                                tv_sunstart.setText(startTime);
                                tv_sunend.setText(endTime);
                                // Same rule as ChannelOpen: the day is unchecked only when
                                // IsEnable is exactly "false", otherwise it is checked.
                                if(!TextUtils.isEmpty(isEnable) && isEnable.equals("false")){
                                    sun_CB.setChecked(false);
                                }else{
                                    sun_CB.setChecked(true);
                                }
                            }else if(weekDay.equals("Mon")){
                                tv_monstart.setText(startTime);
                                tv_monend.setText(endTime);
                                if(!TextUtils.isEmpty(isEnable) && isEnable.equals("false")){
                                    mon_CB.setChecked(false);
                                }else{
                                    mon_CB.setChecked(true);
                                }
                            }else if(weekDay.equals("Tue")){
                                tv_tuesstart.setText(startTime);
                                tv_tuesend.setText(endTime);
                                if(!TextUtils.isEmpty(isEnable) && isEnable.equals("false")){
                                    tue_CB.setChecked(false);
                                }else{
                                    tue_CB.setChecked(true);
                                }
                            }else if(weekDay.equals("Wed")){
                                tv_wedstart.setText(startTime);
                                tv_wedend.setText(endTime);
                                if(!TextUtils.isEmpty(isEnable) && isEnable.equals("false")){
                                    wed_CB.setChecked(false);
                                }else{
                                    wed_CB.setChecked(true);
                                }
                            }else if(weekDay.equals("Thu")){
                                tv_thurstart.setText(startTime);
                                tv_thurend.setText(endTime);
                                if(!TextUtils.isEmpty(isEnable) && isEnable.equals("false")){
                                    thu_CB.setChecked(false);
                                }else{
                                    thu_CB.setChecked(true);
                                }
                            }else if(weekDay.equals("Fri")){
                                tv_fristart.setText(startTime);
                                tv_friend.setText(endTime);
                                if(!TextUtils.isEmpty(isEnable) && isEnable.equals("false")){
                                    fri_CB.setChecked(false);
                                }else{
                                    fri_CB.setChecked(true);
                                }
                            }else if(weekDay.equals("Sat")){
                                tv_satstart.setText(startTime);
                                tv_satend.setText(endTime);
                                if(!TextUtils.isEmpty(isEnable) && isEnable.equals("false")){
                                    sat_CB.setChecked(false);
                                }else{
                                    sat_CB.setChecked(true);
                                }
                            }
                        }
                    }
                    break;
                }
                // Sent by onIOCtrl when the op 1021 reply to a save arrives.
                case 9: {
                    DialogProgressHelper.getInstance(getContext()).dismissProgressDialog();
                    break;
                }
                default:

                    break;
            }

        }
    };


    /**
     * Only the on/off flag, the sensitivity and the seven day entries are set here; every other
     * field that saveData reads keeps whatever MotionDetectInfo holds by default.
     */
    public MotionDetectInfo getMotionDeInfo() {
        MotionDetectInfo info = new MotionDetectInfo();
        info.setChannelOpen(channelOpen);
        info.setSensitivity(sensitivity);
        List<WeekDayInfo> list = new ArrayList<>();
        // The order Sun..Sat with indexes 0..6 must match the positions that saveData passes to
        // getWeekJson.
        list.add(setPostTime(sun_CB, tv_sunstart, tv_sunend, 0));
        list.add(setPostTime(mon_CB, tv_monstart, tv_monend, 1));
        list.add(setPostTime(tue_CB, tv_tuesstart, tv_tuesend, 2));
        list.add(setPostTime(wed_CB, tv_wedstart, tv_wedend, 3));
        list.add(setPostTime(thu_CB, tv_thurstart, tv_thurend, 4));
        list.add(setPostTime(fri_CB, tv_fristart, tv_friend, 5));
        list.add(setPostTime(sat_CB, tv_satstart, tv_satend, 6));
        info.setList(list);

        return info;
    }

    /**
     * postion indexes the list from getMotionDeInfo, so 0 is Sunday and 6 is Saturday; a put that
     * fails is logged, and the keys added before it are kept.
     */
    public JSONObject getWeekJson(MotionDetectInfo info, int postion) {
        JSONObject json = new JSONObject();
        try {
            json.put("WeekDay", ((WeekDayInfo) info.getList().get(postion)).getWeekDay());
            json.put("IsEnable", ((WeekDayInfo) info.getList().get(postion)).isIsEnable());
            json.put("StartTime", ((WeekDayInfo) info.getList().get(postion)).getStartTime());
            json.put("EndTime", ((WeekDayInfo) info.getList().get(postion)).getEndTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }


    /**
     * Turns one row into a WeekDayInfo: the text "08:30:00" becomes "083000", and the day box sets
     * IsEnable.
     */
    public WeekDayInfo setPostTime(CheckBox checkBox, TextView textViewstart,TextView textViewend, int week) {
        WeekDayInfo weekDayInfo = new WeekDayInfo();
        weekDayInfo.setWeekDay(week);
        weekDayInfo.setStartTime(textViewstart.getText().toString().replace(":", ""));
        weekDayInfo.setEndTime(textViewend.getText().toString().replace(":",""));
        weekDayInfo.setIsEnable(checkBox.isChecked()?true:false);
        return weekDayInfo;
    }


    /**
     * The progress dialog opened here closes on the op 1021 reply, or at once if there is no
     * channel.
     */
    private void saveData() {
        DialogProgressHelper.getInstance(getContext()).showProgressDialog(getContext());
        MotionDetectInfo info = getMotionDeInfo();
        JSONObject json = new JSONObject();
        JSONObject objectJson = new JSONObject();
        JSONObject temp = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {

            //组装json
            temp.put("Channel", info.getChannel());
            temp.put("ChannelOpen", info.isChannelOpen());
            temp.put("EnablePush", info.isEnablePush());
            temp.put("Sensitivity", info.getSensitivity());
            temp.put("PhotoNum", info.getPhotoNum());
            temp.put("PhotoItvMs", info.getPhotoItvMs());
            temp.put("PreRecVideoSec", info.getPreRecVideoSec());
            temp.put("RecVideoDurSec", info.getRecVideoDurSe());
            temp.put("LocalPhoto", info.isLocalPhoto());
            temp.put("LocalVideo", info.isLocalVideo());
            temp.put("CloudPhoto", info.isCloudPhoto());
            temp.put("CloudVideo", info.isCloudVideo());
            temp.put("IsAllTheTime", info.isIsAllTheTime());

            JSONArray childArray = new JSONArray();

            childArray.put(getWeekJson(info, 0));
            childArray.put(getWeekJson(info, 1));
            childArray.put(getWeekJson(info, 2));
            childArray.put(getWeekJson(info, 3));
            childArray.put(getWeekJson(info, 4));
            childArray.put(getWeekJson(info, 5));
            childArray.put(getWeekJson(info, 6));

            temp.put("ArmTime", childArray);
            jsonArray.put(temp);
            objectJson.put("MotionDetectList", jsonArray);

            objectJson.put("MDetectClose", info.isMDetectClose());
            json.put("MotionDetectOpt", objectJson);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (null!=channel) {
            // Uses the same encode3 call and "GLOPT" + gid key as the settings request, but sends
            // with op 1020.
            String result = new RC4_Base64_encode_decode().encode3(json.toString(), "GLOPT" + gid);
            channel.sendData(1020, result.getBytes());
        } else {
            DialogProgressHelper.getInstance(getContext()).dismissProgressDialog();
        }
    }

    /**
     * RC4 with pin, then Base64, returned as a String; empty or null source gives null.
     */
    public String encode(String source, String pin) {
        if (TextUtils.isEmpty(source)) return null;
        return new String(Base64.encode(RC4Test.RC4(source.getBytes(), pin)));
    }

    /**
     * Reverses encode: Base64 decode first, then RC4 with the same pin; empty or null source gives
     * null.
     */
    public String decode(String source, String pin) {
        if (TextUtils.isEmpty(source)) return null;
        return new String(RC4Test.RC4(Base64.decode(source.getBytes()), pin));
    }


    @Override
    public void onDestroy() {
        // Releases the channel when the fragment is destroyed, so its listener gets no more
        // callbacks.
        super.onDestroy();
        stop();
    }
}
