/*
 * Shows a two-item result list for a print and updates it from print-status replies. onCreate
 * reads a user id, a baby id and a list of maps from the intent, records the screen size in pixels
 * and builds the list with a custom layout manager. Six seconds after setup the adapter is set to
 * state 1. Status replies set state 1 for "SUCCESS", and state 2 for any other data or after the
 * third reply without data. Child clicks in the list either scroll it by about one screen or send
 * a remind request.
 */
package com.branenia.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.adapter.WaidaiResultAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.bean.MultipleItem;
import com.branenia.net.XSTWristMachineNetManager;
import com.branenia.utils.LogUtils;
import com.branenia.utils.PxUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.CustomeLayoutManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityWandaiResult extends BaseActivity {
    private String TAG = getClass().getSimpleName();
    @BindView(R.id.rec_wandai)
    RecyclerView recyclerView;
    private List<MultipleItem> list = new ArrayList<>();
    private int width;
    // 屏幕高度
    private int height;
    private WaidaiResultAdapter adapter;
    private List<Map<String,Object>> publicityUrls;
    /**
     * Counts every status reply, including those without code "200". It is never reset, so the
     * limit of three applies for the whole life of the activity.
     */
    private int checkNum = 0;
    private CountDownTimer timer;
    private String babyId;
    private String mySelfUserId;
    /**
     * A fixed printer serial, sent with both the remind request and the status request.
     */
    private String printerSno = "DS5019A0084";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_wandai_rec);
        ButterKnife.bind(this);
        mySelfUserId = getIntent().getStringExtra("userId");
        babyId = getIntent().getStringExtra("babyId");
        // The "list" extra is passed to the adapter unchanged as its fourth argument.
        publicityUrls = (List<Map<String, Object>>) getIntent().getSerializableExtra("list");
        LogUtils.d(TAG,"===="+"publicityUrls=="+publicityUrls.toString());
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;//用来计算item高度的，因为共2个条目

        initView();
    }

    private void initView() {
        // Kept final so the child-click listener can call setScroll(true) on the same manager just
        // before it scrolls.
        final CustomeLayoutManager layoutManager = new CustomeLayoutManager(ActivityWandaiResult.this);
        //初始化adapter
        recyclerView.setLayoutManager(layoutManager);
        MultipleItem multipleItem =new MultipleItem(1);
        MultipleItem multipleItem2 =new MultipleItem(2);
        list.add(multipleItem);
        list.add(multipleItem2);
        adapter = new WaidaiResultAdapter(list,0,this,publicityUrls);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.img_next_printfail_item:
                        ToastUtil.shortToast(ActivityWandaiResult.this, "一键提醒3666666");
                        layoutManager.setScroll(true);
                        if(Utils.getSystemVersion().equals("MIX 2")){
                            // On a device whose reported version is "MIX 2", the status bar height
                            // is added instead of subtracted. For example, with height 2160, a
                            // status bar of 63 and 35dp = 105 px, the scroll is 2160 + 63 - 105 =
                            // 2118 px.
                            recyclerView.scrollBy(0, height + getStatusBarHeight() - PxUtils.dpToPx(35,ActivityWandaiResult.this));
                        }else {
                            // The scroll is the screen height minus the status bar minus 35dp. For
                            // example, 2160 - 63 - 105 = 1992 px at density 3.
                            recyclerView.scrollBy(0, height - getStatusBarHeight() - PxUtils.dpToPx(35,ActivityWandaiResult.this));
                        }
                        break;
                    case R.id.img_next_printfail:
                        ToastUtil.shortToast(ActivityWandaiResult.this, "一键提醒333333");
                        layoutManager.setScroll(true);
                        if(Utils.getSystemVersion().equals("MIX 2")){
                            recyclerView.scrollBy(0, height + getStatusBarHeight() - PxUtils.dpToPx(35,ActivityWandaiResult.this));
                        }else {
                            recyclerView.scrollBy(0, height - getStatusBarHeight() - PxUtils.dpToPx(35,ActivityWandaiResult.this));
                        }

                        break;
                    // Sends a remind request of type "2" for the printer serial. Its reply reaches
                    // the handler and is only logged.
                    case R.id.btn_wandai_printfail:
                        ToastUtil.shortToast(ActivityWandaiResult.this, "一键提醒");
                        Map<String, Object> map = new HashMap<>();
                        map.put("type", "2");
                        map.put("printerSno", printerSno);
                        XSTWristMachineNetManager.getInstance().PromptMsg(map,handler);
                        break;
                }
            }
        });
        // The delay is posted on the same handler, so onDestroy's removeCallbacksAndMessages also
        // drops it if the activity closes within six seconds.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.setState(1);
                adapter.notifyDataSetChanged();
            }
        },6000);
    }

    @OnClick({R.id.img_back})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.img_back:
                this.finish();
                break;

        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String obj = (String) msg.obj;
            Map<String, Object> map = MyJSON.parseObject(obj);
            LogUtils.d(TAG, "===obj====" + obj);
            switch (msg.what) {
                //一键提醒
                case XSTWristMachineNetManager.WRISTMACHINE_REMIND_MASTER:
                    LogUtils.d(TAG, "===WRISTMACHINE_REMIND_MASTER====" + obj);
                    break;
                //打印结果
                case XSTWristMachineNetManager.WRISTMACHINE_GET_PRINT_STATUS:
                    // Example: the first and second replies without data raise checkNum to 1 and
                    // 2, and each starts a new 5-second timer. The third raises it to 3 and sets
                    // state 2.
                    checkNum++;
                    if(map.containsKey("code") && map.get("code").equals("200")) {
                        if (null == map.get("data")) {
                            if(checkNum<3) {
                                countTimer(5);
                            }else {
                                adapter.setState(2);
                                adapter.notifyDataSetChanged();
                            }
                        }else {
                            if(map.get("data").equals("SUCCESS")) {
                                adapter.setState(1);
                                adapter.notifyDataSetChanged();
                            }else {
                                adapter.setState(2);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
            }
        }
    };
    /**
     * 打印返回结果
     * */
    private void countTimer(int time) {
        // Any running timer is cancelled first, so at most one pending status request comes from
        // here.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Runs for time seconds with one-second ticks that do nothing. Only onFinish matters: it
        // requests the status for this user, baby and printer.
        timer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                Map<String, Object> map = new HashMap<>();
                map.put("userId", mySelfUserId);
                map.put("babyId", babyId);
                map.put("printerSno", printerSno);
                XSTWristMachineNetManager.getInstance().getPrintStatus(map,handler);
            }
        };
        timer.start();
    }
    /**
     * 获取状态栏高度
     * */
    private int getStatusBarHeight() {
        int result = 0;
        try {
            // Looks up the platform's internal status_bar_height dimension id by reflection and
            // converts it to pixels. Any failure is printed and 0 is returned, so the scroll
            // distance then leaves out the status bar.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            result = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued replies and the pending six-second state change.
        handler.removeCallbacksAndMessages(null);
    }
}
