/*
 * Lets the user pick a high or low baby-temperature alarm threshold on two wheels and saves it:
 * one wheel holds whole degrees 33 to 39, the other a tenth digit 0 to 9. The intent extra tag
 * chooses the mode: 0 means high, and any other value means low. Wheel listeners record the picked
 * values and positions. About 300 ms after a confirm click, unpicked parts are filled from the
 * saved positions and the value is checked against the opposite saved limit. The result is either
 * a warning dialog, or a server request, saved positions and value, a posted TemperatureEvent and
 * closing the screen.
 */
package com.branenia.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fastjson.MyJSON;
import com.branenia.Constant;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.event.TemperatureEvent;
import com.branenia.net.XSTBabyTempNetManager;
import com.branenia.utils.LogUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.utils.XSTSafeSharePreferenceUtils;
import com.branenia.view.Dialog.DialogTempWarn;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ActivityTempLimit extends BaseActivity {

    @BindView(R.id.img_back)
    ImageView imgback;
    @BindView(R.id.textView_title)
    TextView tvtitle;
    @BindView(R.id.title_baby_temp)
    RelativeLayout retitleLayout;
    @BindView(R.id.templimit_desc)
    TextView tvdesc;
    @BindView(R.id.temp_limit_btn)
    Button btn;
    @BindView(R.id.wheelview)
    WheelView wheelView;
    @BindView(R.id.wheelviewtwo)
    WheelView wheelViewTwo;

    private String TAG = "ActivityTempLimit";

    /**
     * Display strings and their matching numbers share indexes, so one wheel position indexes both
     * lists of its wheel.
     */
    List<String> list = new ArrayList<String>();
    List<String> listT = new ArrayList<String>();
    List<Integer> listPre = new ArrayList<Integer>();
    List<Integer> listPoint = new ArrayList<Integer>();

    /**
     * Read once from the intent and -1 when absent. That leaves the title unset but still takes
     * the low-limit path everywhere else.
     */
    private int tag;
    /**
     * Stay 0 (tempPre) and -1 (tempPoint) until a wheel listener fires. The click handler treats
     * these as "nothing picked yet".
     */
    private int tempPre;
    private int tempPoint = -1;
    /**
     * Wheel positions saved to preferences on success, so the next opening restores the same
     * selection.
     */
    private int firstPosition;
    private int secondPosition;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temppick);
        ButterKnife.bind(this);

        tag = getIntent().getIntExtra("tag", -1);
        initView();
    }

    private void initView() {
        if (tag == 0) {
            tvtitle.setText("高温警报值");
            tvdesc.setText("宝宝体温高于此温度时将会提醒您");
        } else if (tag == 1) {
            tvtitle.setText("低温警报值");
            tvdesc.setText("宝宝体温低于此温度时将会提醒您");
        }
        retitleLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));

        // Seven items, where positions 0 to 6 map to 33 through 39. Saved positions index into
        // these lists, so changing the range shifts what stored positions mean.
        for (int i = 33; i < 40; i++) {
            list.add("" + i);
            listPre.add(i);
        }

        for (int j = 0; j < 10; j++) {
            listT.add(j + "℃");
            listPoint.add(j);
        }

        wheelView.setData(list);
        wheelViewTwo.setData(listT);

        wheelView.setTextSize(38, true);
        wheelView.setAutoFitTextSize(true);
        wheelView.setNormalItemTextColor(Color.GRAY);
        wheelViewTwo.setTextSize(38, true);
        wheelViewTwo.setAutoFitTextSize(true);
        wheelViewTwo.setNormalItemTextColor(Color.GRAY);


        if (tag == 0) {
            // Defaults restore 38.5 for high (position 5 gives 38, position 5 gives 5) and 34.5
            // for low (position 1 gives 34). The listeners are attached only after these calls, so
            // restoring positions does not set tempPre or tempPoint.
            wheelView.setSelectedItemPosition(XSTSafeSharePreferenceUtils.getInt(XSTSafeSharePreferenceUtils.HIGHT_TEMP_POSITION, 5));
            wheelViewTwo.setSelectedItemPosition(XSTSafeSharePreferenceUtils.getInt(XSTSafeSharePreferenceUtils.HIGHT_TEMPPOINT_POSITION, 5));
        } else {
            wheelView.setSelectedItemPosition(XSTSafeSharePreferenceUtils.getInt(XSTSafeSharePreferenceUtils.LOW_TEMP_POSITION, 1));
            wheelViewTwo.setSelectedItemPosition(XSTSafeSharePreferenceUtils.getInt(XSTSafeSharePreferenceUtils.LOW_TEMPPOINT_POSITION, 5));
        }


        wheelView.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelView view, Object data, int position) {
                LogUtils.d(TAG, "--==" + list.get(position));
                tempPre = listPre.get(position);
                firstPosition = position;

            }
        });

        wheelViewTwo.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelView view, Object data, int position) {
                LogUtils.d(TAG, "--==" + listT.get(position));
                tempPoint = listPoint.get(position);
                secondPosition = position;
            }
        });
    }

    @Override
    @OnClick({R.id.img_back, R.id.temp_limit_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.temp_limit_btn:

                // Stays disabled until the dialog's sure button re-enables it or the activity
                // finishes, which blocks repeat submissions during the delay and the network call.
                btn.setEnabled(false);

                // Runs on the main thread through the activity's own handler, so onDestroy's
                // removeCallbacksAndMessages also drops it if the screen closes first.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Fall back to the saved wheel positions when nothing was picked
                        if (tag == 0) {
                            if (tempPre == 0) {
                                firstPosition = XSTSafeSharePreferenceUtils.getInt(XSTSafeSharePreferenceUtils.HIGHT_TEMP_POSITION, 5);
                                tempPre = listPre.get(firstPosition);
                            }
                            if (tempPoint == -1) {
                                secondPosition = XSTSafeSharePreferenceUtils.getInt(XSTSafeSharePreferenceUtils.HIGHT_TEMPPOINT_POSITION, 5);
                                tempPoint = listPoint.get(secondPosition);
                            }
                        } else {
                            if (tempPre == 0) {
                                firstPosition = XSTSafeSharePreferenceUtils.getInt(XSTSafeSharePreferenceUtils.LOW_TEMP_POSITION, 1);
                                tempPre = listPre.get(firstPosition);
                            }
                            if (tempPoint == -1) {
                                secondPosition = XSTSafeSharePreferenceUtils.getInt(XSTSafeSharePreferenceUtils.LOW_TEMPPOINT_POSITION, 5);
                                tempPoint = listPoint.get(secondPosition);
                            }

                        }
                        // For example, tempPre 36 and tempPoint 7 give "36.7", parsed to 36.7f.
                        // The string is what gets sent and saved, and the float is what gets
                        // compared.
                        String s = tempPre + "." + tempPoint;

                        float tem = Float.valueOf(s);
                        LogUtils.i(TAG, "--===" + tem);

                        // After the fallback, tempPre is one of 33 to 39, so this check passes
                        // whenever the lists are filled.
                        if (tempPre != 0) {

                            isLimitTemp(s, tem);
                        }
                    }
                }, 300);

                break;
        }
    }

    /**
     * Checks the value against the other limit, then either shows the warning dialog, with the
     * button disabled until it is dismissed, or commits. The comparison is strict both ways: a
     * high equal to the low is refused, and so is a low equal to the high.
     */
    private void isLimitTemp(final String s, final float tem) {

        if (tag == 0) {

            // Defaults to 0 when no low limit is saved, so any high value in range is accepted.
            float lowlimit = XSTSafeSharePreferenceUtils.getFloat("lowlimit", 0);
            LogUtils.i(TAG, "--获取low值--" + lowlimit);

            if (tem < lowlimit || (tem == lowlimit)) {

                showDialog();

            } else {

                // Only highNum carries a value, and an empty lowNum is sent alongside it.
                setMessageToServer(s, "");
                XSTSafeSharePreferenceUtils.saveInt(XSTSafeSharePreferenceUtils.HIGHT_TEMP_POSITION, firstPosition);
                XSTSafeSharePreferenceUtils.saveInt(XSTSafeSharePreferenceUtils.HIGHT_TEMPPOINT_POSITION, secondPosition);

                XSTSafeSharePreferenceUtils.saveString("highlimit", s);
                EventBus.getDefault().post(new TemperatureEvent(1, 0L, tem));
                finish();
            }
        } else {

            float highlimit = XSTSafeSharePreferenceUtils.getFloat("highlimit", 0);
            LogUtils.i(TAG, "--获取high值--" + highlimit);

            // A value of 0 means no high limit is saved, so any low is accepted. For example,
            // highlimit 38.0 accepts 37.9 and refuses 38.0.
            if (highlimit == 0 || tem < highlimit) {

                setMessageToServer("", s);
                XSTSafeSharePreferenceUtils.saveInt(XSTSafeSharePreferenceUtils.LOW_TEMP_POSITION, firstPosition);
                XSTSafeSharePreferenceUtils.saveInt(XSTSafeSharePreferenceUtils.LOW_TEMPPOINT_POSITION, secondPosition);

                XSTSafeSharePreferenceUtils.saveString("lowlimit", s);
                EventBus.getDefault().post(new TemperatureEvent(4, 0L, tem));
                finish();
            } else {

                showDialog();
            }

        }

    }

    /**
     * Receives the server reply. Replies with an empty body are ignored, and what SET_TEMP_HIGHLOW is only
     * logged.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            String json = (String) msg.obj;
            if (TextUtils.isEmpty(json)) {
                return;
            }
            // Parsed before the what check, so every non-empty reply is parsed whatever its type.
            Map m = MyJSON.parseObject(json);
            if (msg.what == XSTBabyTempNetManager.SET_TEMP_HIGHLOW) {

                if (Utils.isNullOrEmpty(m)) {
                    return;
                }
                LogUtils.i(TAG, "---getmap--===" + m.toString());

            }
        }
    };

    /**
     * Builds the request from the stored userId (an empty string if none) and Constant.babyId, and
     * replies arrive on handler.
     */
    private void setMessageToServer(String high, String low) {

        java.util.Map<String, Object> map = new HashMap<>();

        String userId = SafeSharePreferenceUtils.getString("userId", "");
        LogUtils.i(TAG, "---HttpConstant.USERID===" + userId + "----" + Constant.babyId);
        map.put("userId", userId);
        map.put("babyId", Constant.babyId);
        map.put("highNum", high);
        map.put("lowNum", low);

        XSTBabyTempNetManager.getInstance().setSetTempHighlow(map, handler);
    }


    /**
     * Only the sure button re-enables the confirm button, so after the warning the user can choose
     * another value.
     */
    private void showDialog() {
        final DialogTempWarn dialog = new DialogTempWarn(this);
        dialog.setTitle("设置警报");
        if (tag == 0) {
            dialog.setContent("高温警报值应高于低温值");
        } else {
            dialog.setContent("低温警报值应低于高温值");
        }
        dialog.setSure("确定");
        dialog.getSureView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn.setEnabled(true);
                dialog.cancel();
            }});
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


        // Clears the pending 300 ms confirm runnable and any undelivered server replies, so
        // neither runs against a destroyed activity.
        handler.removeCallbacksAndMessages(null);

    }
}
