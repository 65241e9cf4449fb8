/*
 * Shows a baby's body temperature in two modes. In the first, the activity finds a Bluetooth
 * thermometer, starts BlueThermometerService for it, and receives readings as TemperatureEvent
 * posts on the main thread. In the second, it polls a shared baby's readings from the server about
 * every five minutes. updateTempTv is the event hub: it updates the display, the chart, five
 * rolling time-window lists, a per-minute upload queue and the alarm themes. Every network reply
 * arrives through httpHandler, keyed by msg.what. Constant statics (babyId, the dialog flags,
 * isClick_DisConnect, isStillConnect) carry state across screens, and onDestroy resets some of
 * them.
 */
package com.branenia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fastjson.MyJSON;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.marquee.dingrui.marqueeviewlib.MarqueeView;
import com.umeng.analytics.MobclickAgent;
import com.branenia.Constant;
import com.branenia.R;
import com.branenia.adapter.BabyTempItemAdapter;
import com.branenia.bean.TempBean;
import com.branenia.bean.UpTempBean;
import com.branenia.event.TemperatureEvent;
import com.branenia.net.XSTBabyTempNetManager;
import com.branenia.service.BlueThermometerService;
import com.branenia.tempbean.Data;
import com.branenia.tempbean.SpUtils;
import com.branenia.tempbean.TempBeanFromServer;
import com.branenia.tempbean.TempGroup;
import com.branenia.tempbean.TempGroupMessage;
import com.branenia.utils.LineChartManager;
import com.branenia.utils.LogUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.TempTimeUtils;
import com.branenia.utils.TextTools;
import com.branenia.utils.ThemeUtils;
import com.branenia.utils.TimeUtils;
import com.branenia.utils.Utils;
import com.branenia.utils.XSTSafeSharePreferenceUtils;
import com.branenia.view.Dialog.DialogSureAndCancel;
import com.branenia.view.Dialog.DialogTempWarn;
import com.branenia.view.DialogProgressHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityBabyTemp extends Activity implements OnChartValueSelectedListener {

    /**
     * Request code for the system's enable-Bluetooth screen. onActivityResult starts discovery
     * whenever this code comes back, whatever the result code is.
     */
    private static final int SEARCH_CODE = 291;
    private String TAG = "ActivityBabyTemp";
    @BindView(R.id.ln_babytemperature)
    LinearLayout parentLin;
    //半透明标题栏
    @BindView(R.id.title_baby_temp)
    RelativeLayout titlelayout;
    @BindView(R.id.img_back)
    ImageView imgback;
    @BindView(R.id.textView_title)
    TextView tv_title;
    @BindView(R.id.baby_temp_content)
    RelativeLayout re_firstlayout;
    @BindView(R.id.baby_temp_)
    TextView tv_xiahuaxian;
    @BindView(R.id.baby_temp_point)
    TextView tv_point;
    @BindView(R.id.baby_temp_temp)
    TextView tv_temp;
    @BindView(R.id.btn_connect)
    Button btn_begincon;
    @BindView(R.id.baby_img_connect)
    ImageView img_connect;
    @BindView(R.id.baby_tv_contime)
    TextView tv_contime;

    @BindView(R.id.baby_temp_broad)
    RelativeLayout rebroad;
    @BindView(R.id.tv_broad)
    MarqueeView tv_broad;
    @BindView(R.id.baby_close)
    ImageView img_close;
    @BindView(R.id.ivbroad)
    ImageView ivtishi;
    @BindView(R.id.text_connect_baby)
    TextView text_connect;

    @BindView(R.id.baby_mpcontent)
    RelativeLayout re_content;
    @BindView(R.id.baby_history)
    Button btn_history;
    @BindView(R.id.radio_2min)
    RadioButton radioTwo;

    @BindView(R.id.btn_diconnect)
    Button btn_disconnect;
    @BindView(R.id.chronometer)
    Chronometer chronometer;

    @BindView(R.id.tv_nomarquee)
    TextView tvNoMarquee;

    @BindView(R.id.chart)
    LineChart lineChart;
    /**
     * Created in initChron during onCreate. changeTheme, updateTempTv and the network reply
     * handlers call it without a null check, except in the reading branch.
     */
    private LineChartManager lineChartManager;

    /**
     * Null on devices without Bluetooth, which startConnect checks. onDestroy clears it only when
     * a discovery is still running.
     */
    private BluetoothAdapter mbluethAdapter;
    /**
     * Every device reported by ACTION_FOUND is appended here, and nothing in this class removes
     * entries. The pairing-request branch scans it for devices named "Thermometer".
     */
    private List<BluetoothDevice> mBlueList = new ArrayList<>();

    /**
     * Set only by the ACTION_PAIRING_REQUEST branch. Until then, the bond-state branch has nothing
     * to report.
     */
    BluetoothDevice bluetoothDevice = null;

    /**
     * Becomes true when a scan finds an unbonded device named "Thermometer". When discovery
     * finishes with this still false, the connect button returns and the retry dialog opens.
     */
    private boolean isConnect = false;

    private boolean isStopMarq = false;


    /**
     * Seeded with one placeholder point at 28.2 for the current time. Each upload appends a
     * thinned sample of the uploaded readings to it.
     */
    private List<TempBean> tempBeanList = new ArrayList<>();

    private SpUtils spUtils;
    private String macAddress;
    private String batch;

    /**
     * Index 0 is night theme, 1 high limit, 2 low limit, 3 history. The disconnect click disables
     * only indices 0 to 2, so history stays usable.
     */
    private Button[] btn = new Button[4];
    /**
     * The order matches radioCanClick's indices: 2 minutes, 30 minutes, 1 hour, 6 hours, 12 hours.
     */
    private RadioButton[] radioButtons = new RadioButton[5];

    private boolean isNightTheme = false;
    /**
     * Set by countRemoveTimer's onFinish. The next reading in updateTempTv uploads the queued
     * readings and clears this flag again.
     */
    private boolean isStartUpTemp = false;
    /**
     * Queue of readings waiting to be uploaded, with at most one entry per minute key between
     * uploads. upTempToServer empties it.
     */
    private List<UpTempBean> listUpTemp = new ArrayList<>();

    @BindView(R.id.baby_recycler)
    RecyclerView recyclerView;
    private BabyTempItemAdapter adapter;
    private List<TempGroup.ResultData> groupList = new ArrayList<>();
    /**
     * 0 is day, 1 night, 2 high alarm, 3 low alarm, and -1 means no theme has been applied yet.
     * Alarm branches compare against it so the theme is not reapplied on every reading.
     */
    private int themeTag = -1;
    /**
     * When true, the connect button starts a new session. When false, it only shows the "a baby is
     * being measured" dialog. A JOIN_GROUP reply with code 11002 sets it true, and a successful
     * join sets it false.
     */
    private boolean isClickCoonectBtn = false;
    private int groupTag = 0;
    private List<TempGroupMessage.ResultData> groupMsgList = new ArrayList<>();
    /**
     * -1 before any group reply. 0 after CREAT_GROUP, meaning this phone runs the thermometer. 1
     * after a successful JOIN_GROUP, meaning the phone is viewing a shared baby. onBackPressed,
     * the radio handlers and the push-alarm branches decide their behaviour from this value.
     */
    private int isGroupHeader = -1;
    private int quitDialog = -1;
    private MediaPlayer mediaPlayer;

    /**
     * Set when the connected event (tag 5) arrives. The rolling windows and the radio handlers
     * measure elapsed session time from it.
     */
    private long connectTime;
    /**
     * Computed in initMarquuen from the current date. Each reading's minute key is
     * TempTimeUtils.getDiff(readingTime, tagTime) converted to a string.
     */
    private long tagTime = 0;
    private String isPush = "2";
    private List<Data> otherList = new ArrayList<>();
    private List<UpTempBean> cacheList = new ArrayList<>();
    private DecimalFormat decimalFormat;
    private boolean radioClick = false;
    /**
     * Minute keys already queued since the last upload. A second reading in the same minute still
     * updates the text and the chart, but it is not queued or added to the window lists.
     */
    private List<String> counNumeList = new ArrayList<>();
    private CountDownTimer countDownTimer;
    /**
     * Passed to LineChartManager.updataChart. It becomes true once the selected window has fully
     * elapsed since connectTime, either at once in a radio handler or later through removeData.
     */
    private boolean isStartRemove = false;
    /**
     * Together with the next four lists, this holds the readings for one chart window each (2 min,
     * 30 min, 1 h, 6 h, 12 h). updataRadioListData feeds all five, and radioCanClick picks one to
     * draw.
     */
    private List<TempBean> twoList = new ArrayList<>();
    private List<TempBean> thirtyList = new ArrayList<>();
    private List<TempBean> oneHList = new ArrayList<>();
    private List<TempBean> sixHList = new ArrayList<>();
    private List<TempBean> tweHList = new ArrayList<>();
    DialogSureAndCancel dialogRetry;
    private int dayOrNightTag = 0;

    /**
     * Window in minutes sent as "minutes" when polling the server. The radio handlers set it to 2,
     * 30, 60, 360 or 720.
     */
    private int disMinute = 2;//默认2分钟刷新数据

    /**
     * Set to 3 or 2 by the low or high push-alarm branches, then passed to showOtherData when
     * server data is drawn.
     */
    private int otherPersonTag = 0;//非连接提示pushTag

    @BindView(R.id.data_time)
    TextView dataTime;
    @BindView(R.id.text_zero)
    TextView text_zero;
    @BindView(R.id.temp_wendu)
    TextView temp_wendu;

    @BindView(R.id.temp_re_bottom)
    RelativeLayout re_temp_bottome;

    @BindView(R.id.notemp_tishi)
    TextView temp_not;
    /**
     * 0 for the 2-minute window and 1 for every longer window. It is passed to showOtherData so
     * the chart can lay out server data to match.
     */
    private int timechangeTag = 0;

    /**
     * removeTemp drives isStartRemove, countRemoveTimer drives the periodic upload, and
     * timerOtherData drives server polling. Each is replaced rather than reused when rescheduled.
     */
    private CountDownTimer removeTemp;
    private CountDownTimer countRemoveTimer;
    private CountDownTimer timerOtherData;
    /**
     * Set at the start of onDestroy so that a poll reply arriving afterwards does not schedule
     * another poll.
     */
    private boolean activityDestroyed = false;

    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
        }
    };

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_babytemperature);
        // Keeps the display on while the screen is showing, so live readings stay visible without
        // touching the phone.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        //      初始化蓝牙适配器
        mbluethAdapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
        //注册各种广播消息
        registerReceiver();
        initButtons();
        spUtils=new SpUtils(this);
        // Flushes readings cached by SpUtils from an earlier session. At this point macAddress and
        // batch have not been set in this instance.
        upToCacheTemp();
        lineChart.setOnChartValueSelectedListener(this);
        lineChart.setHighlightPerDragEnabled(true);
        //开启滚动的条信息
        initMarquuen();
        //开始计时连接
        initChron();
        // The pattern ".00" forces two decimals and omits a zero integer part. For example, 36.5
        // formats as "36.50" and 0.5 as ".50".
        decimalFormat=new DecimalFormat(".00");

        //判断是我的温度计启动还是分享我的温度计界面启动-
        groupTag = getIntent().getIntExtra("grouptag", 0);//0：我的温度计，1：分享我的温度计
        String babyIdFromShared = getIntent().getStringExtra("babyid");
        // For a shared thermometer, the babyId from the intent replaces the global Constant.babyId
        // before joining. Every later request in this class then targets that baby.
        if (groupTag == 0) {
            joinGroup(Constant.babyId);
        } else if (groupTag == 1) {
            Constant.babyId = babyIdFromShared;
            joinGroup(babyIdFromShared);
        }
        // Announces this screen with tag 11. updateTempTv here has no branch for 11, so only other
        // subscribers react to it.
        EventBus.getDefault().post(new TemperatureEvent(11));
        LogUtils.i(TAG,"----onNewIntent--==="+groupTag+"\n"+babyIdFromShared);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        groupTag = intent.getIntExtra("grouptag", 0);//0：我的温度计，1：分享我的温度计
        String babyIdFromShared = intent.getStringExtra("babyid");
        if (groupTag == 0) {
            //我的温度计
            joinGroup(Constant.babyId);
        } else if (groupTag == 1) {
            Constant.babyId = babyIdFromShared;
            joinGroup(babyIdFromShared);
        }
        EventBus.getDefault().post(new TemperatureEvent(11));
        LogUtils.i(TAG,"----onNewIntent--==="+groupTag+"\n"+babyIdFromShared);
    }

    /**
     * Looks up the same views ButterKnife already bound, so they can be handled as arrays.
     * radioButtons[0] is the same view as radioTwo, and btn[3] is the same view as btn_history.
     */
    private void initButtons() {
        btn[0] = (Button) findViewById(R.id.baby_night_theme);
        btn[1] = (Button) findViewById(R.id.baby_hightemp);
        btn[2] = (Button) findViewById(R.id.baby_lowtemp);
        btn[3] = (Button) findViewById(R.id.baby_history);
        radioButtons[0] = (RadioButton) findViewById(R.id.radio_2min);
        radioButtons[1] = (RadioButton) findViewById(R.id.radio_30min);
        radioButtons[2] = (RadioButton) findViewById(R.id.radio_1h);
        radioButtons[3] = (RadioButton) findViewById(R.id.radio_6h);
        radioButtons[4] = (RadioButton) findViewById(R.id.radio_12h);

        LogUtils.i(TAG,"HIGHT_TEMP_POSITION==="+XSTSafeSharePreferenceUtils.getInt(XSTSafeSharePreferenceUtils.HIGHT_TEMP_POSITION,-1)
                +"======"+XSTSafeSharePreferenceUtils.getInt(XSTSafeSharePreferenceUtils.HIGHT_TEMPPOINT_POSITION,-1));
        XSTSafeSharePreferenceUtils.getInt(XSTSafeSharePreferenceUtils.HIGHT_TEMP_POSITION, -1);

        // The clickable part of the "no thermometer" hint. Tapping it records an analytics event
        // and opens ShopListActivity, and updateDrawState draws the link in the app colour with an
        // underline.
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                MobclickAgent.onEvent(ActivityBabyTemp.this, "st_Home_mallEnter");
                Intent intent = new Intent(ActivityBabyTemp.this, ShopListActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.cff912f));
                ds.setUnderlineText(true);
            }
        };
        temp_not.setMovementMethod(LinkMovementMethod.getInstance());//TextView的SpannableString可以点击需要这句代码
        temp_not.getText().toString();
        //使用TextTool，这样写就OK了，当然花括号里的代码要单独抽取出来
        TextTools.getBuilder("没有体温计？可去")
                .setAlign(Layout.Alignment.ALIGN_NORMAL)
                .append("商城").setUnderline().setClickSpan(clickSpan)
                .append("订购!")
                .into(temp_not);
    }

    /**
     * One-shot timer, 120 seconds after a disconnect that the user did not start. The field is
     * cleared only in onDestroy, so at most one such timer is ever created per activity instance.
     */
    private void startCountTimer() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(1000 * 120, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // Opens the "offline for more than two minutes" dialog, unless
                    // Constant.isStillConnect shows the device is connected again.
                    retryStartDiscover(1);
                }
            };
            countDownTimer.start();
        }
    }

    /**
     * Cancels any running upload timer, then arms a new one for i seconds, clearing isStartUpTemp
     * in between. After the tag-5 call with 60, a reading at second 61 triggers the upload, and
     * updateTempTv restarts this same timer. Uploads therefore repeat about once a minute for as
     * long as readings keep arriving.
     */
    private void timerRemoveData(int i) {
        if (countRemoveTimer != null) {
            countRemoveTimer.cancel();
            countRemoveTimer = null;
            isStartUpTemp = false;
        }
        countRemoveTimer = new CountDownTimer(i*1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {


            }

            @Override
            public void onFinish() {

                isStartUpTemp=true;
                LogUtils.i(TAG,"---isstart--"+isStartUpTemp);
            }
        };
        countRemoveTimer.start();
    }
    /**
     * Waits five minutes, then requests window i from the server. The GET_TEMP_FROMSERVER reply
     * calls this again, which forms a polling loop that lasts until the activity is destroyed.
     */
    private void getDataOther(int i) {
        if (timerOtherData != null) {
            timerOtherData.cancel();
            timerOtherData = null;
        }
        timerOtherData = new CountDownTimer(1000*60*5, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {


            }

            @Override
            public void onFinish() {

                getTempFromServer(i);
                LogUtils.i(TAG,"---getDataOther--");
            }
        };
        timerOtherData.start();
    }



    /**
     * Sets isStartRemove after l milliseconds, replacing any pending timer. For example, choosing
     * 30 minutes at minute 10 of a session arms it for 20 × 60 000 = 1 200 000 ms.
     */
    private void removeData(long l) {
        if (removeTemp != null) {
            removeTemp.cancel();
            removeTemp = null;
        }
        removeTemp = new CountDownTimer(l, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                isStartRemove = true;
            }
        };
        removeTemp.start();
    }
    protected void onStart() {
        super.onStart();
    }
    /**
     * The tick listener hides text_zero once the chronometer text is longer than five characters.
     * That happens at one hour, when "59:59" becomes "1:00:00".
     */
    private void initChron() {

        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                SystemClock.elapsedRealtime();
                chronometer.getBase();
                if (chronometer.getText().length() > 5) {
                    text_zero.setVisibility(View.GONE);
                }
            }
        });
        // Creates the chart helper. It must exist before any theme change or temperature event
        // touches the chart.
        lineChartManager = new LineChartManager(lineChart, this);
        // Seeds the chart data with a placeholder point so the first drawing has at least one
        // entry.
        tempBeanList.add(new TempBean(System.currentTimeMillis(),28.2f));
    }


    /**
     * When the close button has set isStopMarq, this stops and hides the scrolling tips and shows
     * the static text instead. Otherwise it loads five tips. Each call, including the one from the
     * close button, also builds a new layout manager and a new adapter over groupList, and
     * recomputes tagTime.
     */
    private void initMarquuen() {
        List<String> list = new ArrayList<>();
        if (isStopMarq) {
            tv_broad.stopRoll();
            tv_broad.setVisibility(View.GONE);
            tvNoMarquee.setVisibility(View.VISIBLE);
        } else {
            list.clear();
            list.add("1、胸前及腋下为最佳测温区域，否则将产生误差！");
            list.add("2、需连续测温10分钟以上才能确保测温准确！");
            list.add("3、我们尽最大努力使其准确，但任何电子设备均可能由于佩戴方式而导致数据误差，请定期使用水银温度计进行校对。");
            list.add("4、当宝贝体温高于38度时应及时就医。");
            list.add("5、宝贝走动、掀被或触动体温计可能会使温度瞬间变动，静止后恢复正常。");
            tv_broad.setContent(list);
        }
        // Group members are shown in a horizontal list. Group replies later replace its data
        // through setNewData.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        adapter = new BabyTempItemAdapter(groupList, this);
        recyclerView.setAdapter(adapter);

        String s = TimeUtils.longToYearData(System.currentTimeMillis());
        LogUtils.i(TAG,"----longtoyeardata---="+s);
        tagTime = TempTimeUtils.getCurrentTimeLong(s);
    }

    /**
     * Appends the reading to all five windows. Once the session is older than a window, each
     * append is paired with removing that list's oldest entry. The list therefore stops growing at
     * the size it had when the window elapsed: with one queued reading per minute, twoList levels
     * off at about three entries.
     */
    private void updataRadioListData(long time,float temperature) {

        twoList.add(new TempBean(time, temperature));
        thirtyList.add(new TempBean(time, temperature));
        oneHList.add(new TempBean(time, temperature));
        sixHList.add(new TempBean(time, temperature));
        tweHList.add(new TempBean(time, temperature));

        //距连接开始的时长
        long theTime = System.currentTimeMillis() - connectTime;
        if (theTime > 2 * 60 * 1000) {
            twoList.remove(0);
        }
        if (theTime > 30 * 60 * 1000) {
            thirtyList.remove(0);
        }
        if (theTime > 60 * 60 * 1000) {
            oneHList.remove(0);
        }
        if (theTime > 6 * 60 * 60 * 1000) {
            sixHList.remove(0);
        }
        if ((theTime > 12 * 60 * 60 * 1000)) {
            tweHList.remove(0);
        }
    }

    /*
    * status==0,获取我的体温值
        status==1,获取高温阀值
        status==2,断开连接
        status==4,设置低温阀值
        status==5,连接提示
        status==6,发送分享体温计之后，交给我父亲去获取子组信息tagFatherGetGroup=6
        status==7,我看完宝宝的体温计后返回首页操作*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTempTv(TemperatureEvent event) {
        // Tag 0 is a live reading from the connected thermometer. This branch switches the UI to
        // connected mode and records the value.
        if (event.getTag() == 0) {

            // A temperature of exactly 0 is ignored: no display, chart, queue or alarm update
            // happens for it.
            if (event.getTemper()==0) return;
            btn_begincon.setVisibility(View.GONE);
            text_connect.setVisibility(View.GONE);
            btn_disconnect.setVisibility(View.VISIBLE);

            tv_xiahuaxian.setVisibility(View.GONE);
            tv_point.setVisibility(View.GONE);

            // Readings are queued by minute offset from tagTime, so all readings in the same
            // minute share one key.
            String currentMinute = String.valueOf(TempTimeUtils.getDiff(event.getTime(), tagTime));
            // Values below 25 are shown, queued and charted as 25.00. For example, a raw 23.7
            // appears as "25.00".
            if (event.getTemper()<25){
                tv_temp.setText(""+decimalFormat.format(25.0));
                if (!counNumeList.contains(currentMinute)) {
                    listUpTemp.add(new UpTempBean("25", "" + event.getTime(), currentMinute));
                    updataRadioListData(event.getTime(),25.0f);//用于后期切换时间轴的数据源
                }
                if (lineChartManager!=null){
                    // The chart receives every reading, including repeats within the same minute.
                    // Only the queue and the window lists are limited to one reading per minute.
                    lineChartManager.updataChart(new TempBean(event.getTime(),25.0f),isStartRemove);
                }
            }else{
                tv_temp.setText("" + decimalFormat.format(event.getTemper()));
                if (!counNumeList.contains(currentMinute)) {
                    updataRadioListData(event.getTime(),event.getTemper());//用于后期切换时间轴的数据源
                    listUpTemp.add(new UpTempBean(event.getTemper() + "", "" + event.getTime(), currentMinute));
                }
                if (lineChartManager!=null){
                    lineChartManager.updataChart(new TempBean(event.getTime(),event.getTemper()),isStartRemove);
                }
            }

            // The key is added even when it is already present. Duplicates are harmless because
            // the list is only checked with contains.
            counNumeList.add(currentMinute);
            // Only the first reading after countRemoveTimer fires triggers an upload. Clearing the
            // minute keys afterwards lets the next reading in that same minute be queued again.
            if (isStartUpTemp) {
                LogUtils.i(TAG,"--isStartUpTemp==="+listUpTemp.size()+"\n"+listUpTemp.toString());
                isStartUpTemp = false;
                countRemoveTimer.start();
                upTempToServer(listUpTemp);
                counNumeList.clear();
                LogUtils.i(TAG,"--isStartUpTemp=after=="+listUpTemp.size()+"\n"+listUpTemp.toString());
            }

            // Restores the normal theme first when the value is within the limits. The alarm
            // checks below can then override it with theme 2 or 3.
            setNormalTheme(event.getTemper());

            // A stored limit of 0 means no limit is set. Above the high limit, the theme becomes 2
            // and the dialog opens once, and it stays suppressed until a reading is no longer
            // above the limit. The return skips the low-limit check while the dialog is
            // suppressed.
            if (XSTSafeSharePreferenceUtils.getFloat("highlimit", 0) != 0) {
                if (event.getTemper() > XSTSafeSharePreferenceUtils.getFloat("highlimit", 0)) {
                    if (themeTag != 2) {
                        changeTheme(2);
                    }
                    if (Constant.isShowHighLimitTempDialog ==false) return;
                    dialogShowLimit(0,"高温警报","宝宝当前体温高于高温警报值，请及时查看采取措施","知道啦");
                }else{
                    Constant.isShowHighLimitTempDialog =true;
                }

            }

            // The low alarm arms only after some reading has been above the limit. With a limit of
            // 35, readings 34, 34 and 35.5 raise nothing, and a following 34.8 raises the alarm.
            // Any other reading sets the dialog flag back to true.
            if (XSTSafeSharePreferenceUtils.getFloat("lowlimit", 0) != 0) {
                if (event.getTemper() > XSTSafeSharePreferenceUtils.getFloat("lowlimit", 0)) {
                    Constant.isLowTempFirst =true;
                }
                if (Constant.isLowTempFirst && event.getTemper() < XSTSafeSharePreferenceUtils.getFloat("lowlimit", 0)) {
                    LogUtils.i(TAG,"---isLowTemp--"+Constant.isLowTempFirst+"==="+Constant.isShowLowLimitTempDialog);
                    if (themeTag != 3) {
                        changeTheme(3);
                    }
                    if (Constant.isShowLowLimitTempDialog  ==false) return;
                    dialogShowLimit(1,"低温警报","宝宝当前体温低于低温警报值，请及时查看或检查连接是否正常","知道啦");

                }else{
                    Constant.isShowLowLimitTempDialog =true;
                }
            }

        } else if (event.getTag() == 1) {//获取高温阀值
            // Tags 1 and 4 carry a newly set high or low limit, and they only redraw that limit
            // line on the chart.
            lineChartManager.setHighLimitLine(event.getTemper());
        } else if (event.getTag() == 4) {//获取低温阀值
            lineChartManager.setLowLimitLine(event.getTemper());

        } else if (event.getTag() ==2) {//断开连接(健康状态显示---)
            if (Constant.isClick_DisConnect ==false){
                startCountTimer();
                btn_begincon.setVisibility(View.VISIBLE);
                btn_disconnect.setVisibility(View.GONE);
                text_connect.setVisibility(View.GONE);
            }else{
                tv_xiahuaxian.setVisibility(View.VISIBLE);
                tv_point.setVisibility(View.VISIBLE);
                tv_temp.setText(".");
            }
            Constant.isClick_DisConnect =true;
            LogUtils.d(TAG,"--TAGFROM_DISCONNECT---");
            dissGroup();

        } else if (event.getTag() == 5) {//连接成功后的操作
            LogUtils.d(TAG,"--连接成功提示---");

            tempBeanList.add(new TempBean(System.currentTimeMillis(),28.2f));
            lineChartManager.showLineChart(tempBeanList, 0, themeTag);

            temp_not.setVisibility(View.GONE);
            re_temp_bottome.setVisibility(View.VISIBLE);


            chronometer.setBase(SystemClock.elapsedRealtime());
            chronometer.start();

            changeTheme(0);
            timerRemoveData(60);
            connectTime = System.currentTimeMillis();
            getRelation();
//                时间轴恢复默认
            for (int i = 0; i < btn.length; i++) {
                btn[i].setEnabled(true);
            }
            for (int i = 0; i < radioButtons.length; i++) {
                radioButtons[i].setEnabled(true);
            }
            radioButtons[0].setChecked(true);

            removeData(2 * 60 * 1000);
        } else if (event.getTag() == 6) {//父亲分享体温计后，获取群信息
            Map<String, Object> map = new HashMap<>();
            map.put("babyId", event.getBabyId());
            XSTBabyTempNetManager.getInstance().getMsgGroup(map, httpHandler);

        } else if (event.getTag() == 7) {//我看完宝宝的体温计，直接finish
            finish();

        } else if (event.getTag() == 8) {//JPUSH_TYPE_LOWTEMP
//                主要提示作用
            if (isGroupHeader == 1) {
                changeTheme(3);
                otherPersonTag = 3;
                ThemeUtils.changDisconnectBtn(ActivityBabyTemp.this, 3, btn_disconnect);
                if (Constant.isShowLowLimitTempDialog ==false) return;
                dialogShowLimit(1,"低温警报","宝宝当前体温低于低温警报值，请及时查看或检查连接是否正常","知道啦");
                LogUtils.d(TAG,"---JPUSH_TYPE_LOWTEMP---");
            }

        } else if (event.getTag() == 9) {//JPUSH_TYPE_HIGHTEMP
//                主要提示作用

            if (isGroupHeader == 1) {
                changeTheme(2);
                otherPersonTag = 2;
                ThemeUtils.changDisconnectBtn(ActivityBabyTemp.this, 2, btn_disconnect);
                if (Constant.isShowHighLimitTempDialog ==false) return;
                dialogShowLimit(0,"高温警报","宝宝当前体温高于高温警报值，请及时查看采取措施","知道啦");
            }

        }

    }


    /**
     * Returns to day or night theme only when the current theme is an alarm theme and the value
     * lies strictly inside the configured limits. For example, with a high limit of 38 and a low
     * limit of 35, 36.5 restores the theme but 38.0 does not. When neither limit is set, nothing
     * changes.
     */
    private void setNormalTheme(float temper) {
        if (XSTSafeSharePreferenceUtils.getFloat("highlimit", 0) != 0 && XSTSafeSharePreferenceUtils.getFloat("lowlimit", 0) != 0 && temper > XSTSafeSharePreferenceUtils.getFloat("lowlimit", 0) && temper < XSTSafeSharePreferenceUtils.getFloat("highlimit", 0)) {
            if (themeTag != 0 && themeTag != 1) {
                if (isNightTheme) {
                    changeTheme(1);
                } else {
                    changeTheme(0);
                }

            }
        } else if (XSTSafeSharePreferenceUtils.getFloat("highlimit", 0) != 0 && XSTSafeSharePreferenceUtils.getFloat("lowlimit", 0) == 0 && temper < XSTSafeSharePreferenceUtils.getFloat("highlimit", 0)) {
            if (themeTag != 0 && themeTag != 1) {
                if (isNightTheme) {
                    changeTheme(1);
                } else {
                    changeTheme(0);
                }

            }

        } else if (XSTSafeSharePreferenceUtils.getFloat("highlimit", 0) == 0 && XSTSafeSharePreferenceUtils.getFloat("lowlimit", 0) != 0 && temper > XSTSafeSharePreferenceUtils.getFloat("lowlimit", 0)) {
            if (themeTag != 0 && themeTag != 1) {
                if (isNightTheme) {
                    changeTheme(1);
                } else {
                    changeTheme(0);
                }
            }

        }
    }

    /**
     * Does nothing on devices without Bluetooth. With Bluetooth off, it asks the user to turn it
     * on, and discovery then follows in onActivityResult.
     */
    private void startConnect() {
        //判断设备是否支持蓝牙
        if (mbluethAdapter == null) {
            LogUtils.i(TAG, "--不支持蓝牙--");
        } else {
            //获取蓝牙开启权限
            if (mbluethAdapter.isEnabled()) {
                startDiscovery();
            } else {
                LogUtils.i(TAG, "---打开蓝牙--");
                openBlueTooth();
            }
        }
    }

    /**
     * Shows the progress dialog. httpHandler dismisses it when any non-empty reply arrives.
     */
    private void getTempHighLow() {
        DialogProgressHelper.getInstance(ActivityBabyTemp.this).showProgressDialog(this);
        XSTBabyTempNetManager.getInstance().getTempHighLow(Constant.babyId, httpHandler);
    }

    /**
     * Runs only when SpUtils holds cached readings. A reply with code 200 clears that cache.
     */
    private void upToCacheTemp() {
        if (spUtils.getTempBean() != null && spUtils.getTempBean().size() > 0) {
            Map<String, Object> map = new HashMap<>();
            map.put("userId", SafeSharePreferenceUtils.getString("userId",""));
            map.put("macCode", macAddress);
            map.put("batch", batch);
            map.put("babyId", Constant.babyId);//宝宝id
            map.put("record", spUtils.getTempBean());//宝宝体温
            XSTBabyTempNetManager.getInstance().upTempToServer(map, httpHandler);
        }
    }

    /**
     * Thins the queue into the chart data, then uploads the whole queue. While tempBeanList has
     * fewer than 60 points it takes every fifth entry, otherwise every tenth: 12 queued entries
     * give indices 0, 5 and 10. isPush comes from the last entry: "1" above the high limit, "0"
     * below an armed low limit, otherwise "2". The caller's list is cleared after the request is
     * handed off.
     */
    private void upTempToServer(List<UpTempBean> listUpTemp) {
        if (listUpTemp==null||listUpTemp.size()<=0) {
            LogUtils.i(TAG,"---ist.size()<=0--===");
           return;
        }

        if (tempBeanList.size()<60){

            for (int i = 0; i < listUpTemp.size(); i+=5) {
                tempBeanList.add(new TempBean(Long.valueOf(listUpTemp.get(i).getUploadTime()),Float.valueOf(listUpTemp.get(i).getThermometerNum())));
            }
        }else{
            for (int i = 0; i < listUpTemp.size(); i+=10) {
                tempBeanList.add(new TempBean(Long.valueOf(listUpTemp.get(i).getUploadTime()),Float.valueOf(listUpTemp.get(i).getThermometerNum())));
            }
        }
        radioClick=true;

        Map<String, Object> map = new HashMap<>();
        map.put("userId", SafeSharePreferenceUtils.getString("userId",""));
        map.put("macCode", macAddress);
        map.put("batch", batch);
        map.put("babyId", Constant.babyId);//宝宝id
        map.put("record", listUpTemp);//宝宝体温
        float aFloat = Float.valueOf(listUpTemp.get(listUpTemp.size() - 1).getThermometerNum());
        if (XSTSafeSharePreferenceUtils.getFloat("highlimit", 0) != 0 && aFloat>XSTSafeSharePreferenceUtils.getFloat("highlimit", 0)){
            map.put("isPush", "1");
        }else if (XSTSafeSharePreferenceUtils.getFloat("lowlimit", 0) != 0 &&Constant.isLowTempFirst && aFloat<XSTSafeSharePreferenceUtils.getFloat("lowlimit", 0)){
            map.put("isPush", "0");
        }else{
            map.put("isPush", "2");
        }

        XSTBabyTempNetManager.getInstance().upTempToServer(map, httpHandler);
        listUpTemp.clear();
    }


    /**
     * Creates the family group for this baby. The CREAT_GROUP reply marks this phone as the
     * thermometer owner (isGroupHeader 0).
     */
    private void getRelation() {
        Map<String, Object> map = new HashMap<>();
        map.put("babyId", Constant.babyId);//宝宝id
        map.put("groupId", SafeSharePreferenceUtils.getString("familyGroupId",""));
        map.put("relationName",SafeSharePreferenceUtils.getString("relationName",""));//联系人姓名
        LogUtils.i(TAG, "---getRelation--===" + SafeSharePreferenceUtils.getString("familyGroupId","") + "\n" + SafeSharePreferenceUtils.getString("relationName",""));
        XSTBabyTempNetManager.getInstance().getCreatGroup(map, httpHandler);
    }


    /**
     * Joins a baby's group with a progress dialog showing. A success reply puts the screen into
     * viewer mode.
     */
    private void joinGroup(String babyid) {
        LogUtils.i(TAG, "---加入临时群--" + babyid);
        Map<String, Object> map = new HashMap<>();
        map.put("babyId", babyid);//宝宝id
        map.put("groupId", SafeSharePreferenceUtils.getString("familyGroupId",""));
        map.put("relationName",SafeSharePreferenceUtils.getString("relationName",""));
        DialogProgressHelper.getInstance(ActivityBabyTemp.this).showProgressDialog(this);
        XSTBabyTempNetManager.getInstance().joinGroup(map, httpHandler);
    }

    /**
     * Leaves the shared group. The QUIT_GROUP reply either reconnects or closes the screen.
     */
    private void quitGroup() {
        Map<String, Object> map = new HashMap<>();
        map.put("babyId", Constant.babyId);//宝宝id
        map.put("groupId", SafeSharePreferenceUtils.getString("familyGroupId",""));
        map.put("relationName",SafeSharePreferenceUtils.getString("relationName",""));
        XSTBabyTempNetManager.getInstance().quieGroup(map, httpHandler);
    }

    private void getMsgGroup() {
        Map<String, Object> map = new HashMap<>();
        map.put("babyId", Constant.babyId);
        XSTBabyTempNetManager.getInstance().getMsgGroup(map, httpHandler);
    }

    /**
     * Asks for the last disMinute minutes of readings up to now, for the current Constant.babyId.
     */
    private void getTempFromServer(int disMinute) {
        Map<String, Object> map = new HashMap<>();
        map.put("babyId", Constant.babyId);
        map.put("strDate",TimeUtils.nosLongToData(System.currentTimeMillis()));//需要计时处理
        map.put("minutes",disMinute);
        LogUtils.i(TAG,"---getTempFromServer--"+TimeUtils.nosLongToData(System.currentTimeMillis()));
        XSTBabyTempNetManager.getInstance().getTempFromServer(map, httpHandler);

    }

    /**
     * Each message carries the reply body as a JSON string in obj and the request type in what.
     * Empty bodies are ignored before the progress dialog is dismissed, so a dialog shown for that
     * request stays up.
     */
    @SuppressLint("HandlerLeak")
    private Handler httpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String) msg.obj;
            if (TextUtils.isEmpty(data)) return;
            Map map = MyJSON.parseObject(data);
            DialogProgressHelper.getInstance(ActivityBabyTemp.this).dismissProgressDialog();
            switch (msg.what) {

                case XSTBabyTempNetManager.UP_TEMP_TOSERVER:
                    LogUtils.i(TAG, "---UP_TEMP_TOSERVER--" + map.toString());
                    // Code 200 means the server stored the readings, so the local cache is
                    // cleared.
                    if (((String) map.get("code")).equals("200")) {
                        cacheList.clear();
                        spUtils.clearTempBean();
                    }
                    break;

                case XSTBabyTempNetManager.GET_TEMP_HIGHLOW:
                    if (!Utils.isNullOrEmpty(map)) {
                        LogUtils.d(TAG, "-----GET_TEMP_HIGHLOW-===" + data);
                        String code = (String) map.get("code");
                        if (TextUtils.isEmpty(code) || !code.equals("200")) return;
                        Map resultData = (Map) map.get("data");
                        if (resultData != null && resultData.size() > 0) {


                            // Limit lines are drawn only for non-empty values, and each value must
                            // parse as a float.
                            if (!TextUtils.isEmpty((CharSequence) resultData.get("highNum")) && resultData.containsKey("highNum")) {
                                lineChartManager.setHighLimitLine(Float.valueOf((String) resultData.get("highNum")));
                            }
                            if (!TextUtils.isEmpty((CharSequence) resultData.get("lowNum"))) {
                                lineChartManager.setLowLimitLine(Float.valueOf((String) resultData.get("lowNum")));
                            }

                            LogUtils.i(TAG, "---highlowtemp--" + resultData.get("highNum"));
                        }
                    }
                    break;

                case XSTBabyTempNetManager.GET_TEMP_FROMSERVER:
                    LogUtils.i(TAG, "---GET_TEMP_FROMSERVER--" + data);
                    otherList.clear();
                    TempBeanFromServer tempBeanFromServer = MyJSON.parseObject(data, TempBeanFromServer.class);
                    // Scheduled before the null and empty checks, so polling continues even when a
                    // reply carries no data. Not scheduled once the screen is destroyed.
                    if (!activityDestroyed) {
                        getDataOther(disMinute);
                    }
                    if (tempBeanFromServer!=null){
                        otherList = tempBeanFromServer.getData();
                        if (otherList==null||otherList.size()<=0) return;
                        // The last entry is taken as the newest. Its time (HH:mm:ss) and its value
                        // with two decimals replace the display, then the chart is redrawn from
                        // the whole list.
                        long time = Long.valueOf(otherList.get(otherList.size() - 1).getUploadTime());
                        dataTime.setText(TimeUtils.nosLongToData1("HH:mm:ss",time));
                        tv_xiahuaxian.setVisibility(View.GONE);
                        tv_point.setVisibility(View.GONE);
                        float thermometerNum =Float.valueOf(otherList.get(otherList.size() - 1).getThermometerNum());

                        DecimalFormat df=new DecimalFormat(".00");
                        tv_temp.setText(df.format(thermometerNum));
                        LogUtils.d(TAG, "---GET_TEMP_FROMSERVER--" + map.toString());
                        if (otherList != null && otherList.size() > 0) {
                            lineChartManager.cleraChart();
                            lineChartManager.showOtherData(otherList,otherPersonTag,timechangeTag);

                            for (int i = 0; i < radioButtons.length; i++) {
                                radioButtons[i].setEnabled(true);
                            }
                        }
                    }

                    break;

                case XSTBabyTempNetManager.JOIN_GROUP:
                    LogUtils.i(TAG, "---JOIN_GROUP--" + data);
                    String code = (String) map.get("code");
                    if (code == null || code.equals("")) return;
                    DialogProgressHelper.getInstance(ActivityBabyTemp.this).dismissProgressDialog();
                    // Code 200 switches to viewer mode: it loads the limits, shows the members,
                    // starts polling with a 2-minute window and runs the chronometer. The
                    // disconnect button is shown but disabled. Code 11002 instead makes the
                    // connect button start a session.
                    if (code.equals("200")) {
                        temp_not.setVisibility(View.GONE);
                        re_temp_bottome.setVisibility(View.VISIBLE);

                        getTempHighLow();
                        isClickCoonectBtn = false;
                        isGroupHeader = 1;

                        dataTime.setVisibility(View.VISIBLE);
                        groupList.clear();
                        TempGroup tempGroup = MyJSON.parseObject(data, TempGroup.class);
                        // groupList is replaced by the parsed list rather than filled. The adapter
                        // receives the new reference through setNewData.
                        groupList = tempGroup.getData();
                        adapter.setNewData(groupList);

                        getTempFromServer(2);
                        // Draws whatever otherList holds at this moment. The poll started just
                        // above refreshes the chart when its reply arrives.
                        lineChartManager.showOtherData(otherList,otherPersonTag,0);
                        chronometer.setBase(SystemClock.elapsedRealtime());
                        chronometer.start();
                        btn_begincon.setVisibility(View.GONE);
                        btn_disconnect.setVisibility(View.VISIBLE);
                        btn_disconnect.setEnabled(false);
                        btn[0].setEnabled(true);
                        ThemeUtils.changDisconnectBtn(ActivityBabyTemp.this, 0, btn_disconnect);
                    } else if (code.equals("11002")) {
                        isClickCoonectBtn = true;
                    }

                    break;

                case XSTBabyTempNetManager.QUIT_GROUP:
                    LogUtils.i(TAG, "---QUIT_GROUP--" + data);
                    // A reply that is not 200, or any state where quitDialog is not 0, closes the
                    // screen.
                    if (((String) map.get("code")).equals("200") && quitDialog == 0) {
                        isClickCoonectBtn = true;
                        changeBtnConnect();
                    } else {
                        finish();
                    }
                    break;
                case XSTBabyTempNetManager.GET_MSG_GROUP:
                    LogUtils.i(TAG, "---GET_MSG_GROUP--" + data);
                    groupList.clear();
                    TempGroup tempGroup = MyJSON.parseObject(data, TempGroup.class);
                    groupList = tempGroup.getData();
                    adapter.setNewData(groupList);
                    break;
                case XSTBabyTempNetManager.DISS_GROUP:
                    LogUtils.i(TAG,"---DISS_GROUP--"+data);
                    // The disconnect flag is consumed here: when set, it is reset and the screen
                    // stays open. Without it, a dissolve reply, such as the one triggered from
                    // onBackPressed, closes the screen.
                    if (Constant.isClick_DisConnect ==true){
                        Constant.isClick_DisConnect =false;
                        return;
                    }
                    finish();
                    break;
                case XSTBabyTempNetManager.CREAT_GROUP:

                    LogUtils.i(TAG,"---CREAT_GROUP--"+data);
                    // The owner's limit lines come from the locally stored limits, not from the
                    // server.
                    TempGroup tempGroup2 = MyJSON.parseObject(data, TempGroup.class);
                    groupList = tempGroup2.getData();
                    adapter.setNewData(groupList);
                    isGroupHeader = 0;
                    LogUtils.i(TAG, "---CREAT_GROUP--" + groupList.toString());

                    if (XSTSafeSharePreferenceUtils.getFloat("highlimit", 0) != 0) {
                        lineChartManager.setHighLimitLine(XSTSafeSharePreferenceUtils.getFloat("highlimit", 0));
                    }
                    if (XSTSafeSharePreferenceUtils.getFloat("lowlimit", 0) != 0) {
                        lineChartManager.setLowLimitLine(XSTSafeSharePreferenceUtils.getFloat("lowlimit", 0));
                    }
                    break;
            }
        }
    };

    /**
     * Once posted, it sends message 1001 and reschedules itself every 1000 ms. onDestroy's
     * removeCallbacksAndMessages on the same handler stops it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(1001);
            handler.postDelayed(runnable, 1000L);
        }
    };


    /**
     * Replaces the connect button with the "connecting" text, then starts the Bluetooth search.
     */
    private void changeBtnConnect() {
        text_connect.setVisibility(View.VISIBLE);
        btn_begincon.setVisibility(View.GONE);
        startConnect();

    }

    @OnClick({R.id.baby_night_theme, R.id.baby_history, R.id.img_back, R.id.baby_hightemp, R.id.baby_lowtemp,
            R.id.radio_2min, R.id.radio_30min, R.id.radio_1h, R.id.radio_6h, R.id.radio_12h, R.id.btn_diconnect,
            R.id.btn_connect, R.id.baby_close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.baby_close:
                isStopMarq = true;
                initMarquuen();
                img_close.setVisibility(View.GONE);
                break;
            case R.id.btn_connect:
                // Starting a new session wipes the chart, the placeholder data, the removal timer
                // and all five windows. It also creates a new batch id: a random UUID with its
                // dashes removed, which is 32 hex characters, sent with every upload of this
                // session.
                if (isClickCoonectBtn) {
                    if (lineChart != null) {
                        lineChart.clear();
                        lineChart.invalidate();
                        tempBeanList.clear();
                        tempBeanList.add(new TempBean(System.currentTimeMillis(),28.2f));
                        if (removeTemp != null) {
                            removeTemp.cancel();
                            removeTemp = null;
                        }
                        twoList.clear();
                        thirtyList.clear();
                        oneHList.clear();
                        sixHList.clear();
                        tweHList.clear();
                    }
                    changeBtnConnect();
                    batch = UUID.randomUUID().toString().replaceAll("-", "");
                } else {
                    quitGroupDialog();
                }


                break;

            case R.id.btn_diconnect:
//                    离线时更新缓存数据
                Constant.isClick_DisConnect =true;
                BlueThermometerService.getInstance().stopSelf();
                changeTheme(0);
                // Stops one short of the array end, so btn[3] (history) stays enabled.
                for (int i = 0; i < btn.length - 1; i++) {
                    btn[i].setEnabled(false);
                }
                for (int i = 0; i < radioButtons.length; i++) {
                    radioButtons[i].setEnabled(false);
                }

                btn_begincon.setVisibility(View.VISIBLE);
                btn_disconnect.setVisibility(View.GONE);

                if (countRemoveTimer!=null){
                    countRemoveTimer.cancel();
                }
                if (listUpTemp!=null&&listUpTemp.size()>0){
                    upTempToServer(listUpTemp);
                }
                chronometer.stop();
                lineChart.clear();
                lineChart.invalidate();

                break;
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.baby_night_theme:
                // Toggles between day (0) and night (1). A viewer's disconnect button is restyled
                // separately, and changeTheme also sets btn[0]'s label.
                if (isNightTheme) {
                    isNightTheme = false;
                    btn[0].setText("夜间模式");
                    changeTheme(0);
                    if (isGroupHeader == 1) {
                        ThemeUtils.changDisconnectBtn(ActivityBabyTemp.this, 0, btn_disconnect);
                    }
                } else {
                    isNightTheme = true;
                    btn[0].setText("日间模式");
                    changeTheme(1);
                    if (isGroupHeader == 1) {
                        ThemeUtils.changDisconnectBtn(ActivityBabyTemp.this, 1, btn_disconnect);
                    }
                }

                break;

            case R.id.baby_hightemp:
//                设置高温阀值
                Intent intent = new Intent(this, ActivityTempLimit.class);
                intent.putExtra("tag", 0);
                startActivity(intent);
                break;
            case R.id.baby_lowtemp:
//                设置低温阀值
                //tag=1为显示低温，0为显示高温
                Intent intent2 = new Intent(this, ActivityTempLimit.class);
                intent2.putExtra("tag", 1);
                startActivity(intent2);
                break;

            case R.id.baby_history:
//              跳到历史体温
                Intent intentHistory = new Intent(ActivityBabyTemp.this, ActivityBabyHistory.class);
                startActivity(intentHistory);
                break;
            case R.id.radio_2min:
                disMinute=2;//新切换的分钟数
                timechangeTag=0;
                // For a viewer, only disMinute and timechangeTag change here, and the next poll
                // uses them. For the owner, if the window has already elapsed, removal starts at
                // once; otherwise it waits the rest, for example 75 000 ms when 45 s have passed.
                if (isGroupHeader == 1)
                    return;
                if ((System.currentTimeMillis() - connectTime) >= 2*60*1000){
                    isStartRemove = true;
                } else {
                    isStartRemove = false;
                    removeData(2*60*1000 - (System.currentTimeMillis() - connectTime));
                }
                radioCanClick(0);
                break;
            case R.id.radio_30min:
                disMinute = 30;
                timechangeTag=1;
                if (isGroupHeader == 1)
                    return;
                if ((System.currentTimeMillis() - connectTime) >= 30*60*1000){
                    isStartRemove = true;
                } else {
                    isStartRemove = false;
                    removeData(30*60*1000 - (System.currentTimeMillis() - connectTime));
                }
                radioCanClick(1);
                break;
            case R.id.radio_1h:
                disMinute = 60;
                timechangeTag=1;
                if (isGroupHeader == 1)
                    return;
                if ( (System.currentTimeMillis() - connectTime) >= 60*60*1000){
                    isStartRemove = true;
                } else {
                    isStartRemove = false;
                    removeData(60*60*1000 - (System.currentTimeMillis() - connectTime));
                }
                radioCanClick(2);
                break;
            case R.id.radio_6h:
                disMinute = 6*60;
                timechangeTag=1;
                if (isGroupHeader == 1)
                    return;
                if ( (System.currentTimeMillis() - connectTime) >= 6*60*60*1000){
                    isStartRemove = true;
                } else {
                    isStartRemove = false;
                    removeData(6*60*60*1000 - (System.currentTimeMillis() - connectTime));
                }
                radioCanClick(3);
                break;
            case R.id.radio_12h:
                disMinute = 12*60;
                timechangeTag=1;
                if (isGroupHeader == 1)
                    return;
                if ( (System.currentTimeMillis() - connectTime) >= 12*60*60*1000){
                    isStartRemove = true;
                } else {
                    isStartRemove = false;
                    removeData(12*60*60*1000 - (System.currentTimeMillis() - connectTime));
                }
                radioCanClick(4);
                break;
        }
    }

    /**
     * Clears the chart and redraws it from the chosen window list. Chart mode 0 is used for the
     * 2-minute window and 1 for all the others.
     */
    private void radioCanClick(int i) {
        //时间起始，大于X分钟，刷新数据
        lineChartManager.cleraChart();
        switch (i) {
            case 0:
                lineChartManager.showLineChart(twoList, 0, themeTag);
                break;
            case 1:
                lineChartManager.showLineChart(thirtyList, 1, themeTag);
                break;
            case 2:
                lineChartManager.showLineChart(oneHList, 1, themeTag);
                break;
            case 3:
                lineChartManager.showLineChart(sixHList, 1, themeTag);
                break;
            case 4:
                lineChartManager.showLineChart(tweHList, 1, themeTag);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SEARCH_CODE) {
            startDiscovery();
            Log.i(TAG, "---蓝牙已开启---");
        }
    }

    /**
     * A running discovery is cancelled first, so each call starts a fresh scan. isConnect is reset
     * so the finish broadcast can tell whether this scan found the device.
     */
    private void startDiscovery() {
        if (mbluethAdapter.isDiscovering()) {
            mbluethAdapter.cancelDiscovery();
        }
        //搜索广播监听
        isConnect = false;
        mbluethAdapter.startDiscovery();
    }


    /**
     * Drives the device search. A match starts the service, a scan without a match brings up the
     * retry dialog, a pairing request records the device, and a link loss stops the session clock
     * and the upload and removal timers.
     */
    private BroadcastReceiver mSearchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case BluetoothDevice.ACTION_FOUND:
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);


                    Log.i(TAG, device.getName() + "---==" + device.getAddress() + "===" + device.getBluetoothClass() + "\n");

                    mBlueList.add(device);

                    //发现名为 Thermometer 的体温计设备
                    if (device.getName() != null) {
                        // Only an unbonded "Thermometer" starts the service, passing its address
                        // as "mac". A bonded one is only logged, and isConnect keeps its previous
                        // value.
                        if (device.getName().equals("Thermometer")) {
                            if (device.getBondState() == BluetoothDevice.BOND_NONE) {//还没有配对
                                mbluethAdapter.cancelDiscovery();
                                isConnect = true;
                                macAddress = device.getAddress();
                                Intent intent1 = new Intent(ActivityBabyTemp.this, BlueThermometerService.class);
                                intent1.putExtra("mac", device.getAddress());
                                startService(intent1);
                                break;
                            }
                            Log.i(TAG, "---已直接配对--");
                            break;
                        } else {
                            // Any other named device clears isConnect, so the device found last
                            // decides what happens when the scan finishes.
                            isConnect = false;
                        }
                    }
                    break;

                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    Log.i(TAG, "---搜索关闭--");

                    // No match during this scan brings back the connect button and opens the
                    // "device not found" dialog.
                    if (isConnect == false) {
                        btn_begincon.setVisibility(View.VISIBLE);
                        text_connect.setVisibility(View.GONE);
                        retryStartDiscover(0);
                    }
                    break;

                case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                    if (bluetoothDevice != null) {
                        switch (bluetoothDevice.getBondState()) {
                            case BluetoothDevice.BOND_NONE:
                                Log.d(TAG, "取消配对/未配对");
                                break;
                            case BluetoothDevice.BOND_BONDING:
                                Log.d(TAG, "正在配对......");
                                break;
                            case BluetoothDevice.BOND_BONDED:
                                Log.d(TAG, "完成配对");

                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case BluetoothDevice.ACTION_PAIRING_REQUEST:
                    //      终止有序广播
                    abortBroadcast();//如果没有将广播终止，则会出现一个一闪而过的配对框。
                    // The last device named "Thermometer" in mBlueList wins. The bond-state branch
                    // then reports on that device.
                    for (int i = 0; i < mBlueList.size(); i++) {
                        if ("Thermometer".equals(mBlueList.get(i).getName())) {
                            bluetoothDevice = mBlueList.get(i);
                        }
                    }
                    break;

                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    LogUtils.i(TAG, "ACTION_ACL_DISCONNECTED断开连接");
                    // The timers are cancelled but kept, so updateTempTv and later sessions can
                    // start them again.
                    chronometer.stop();
                    if (countRemoveTimer!=null){
                        countRemoveTimer.cancel();
                    }
                    if (removeTemp!=null){
                        removeTemp.cancel();
                    }

                    break;
            }
        }
    };

    //    注册广播消息
    private void registerReceiver() {
        // Covers discovery results, pairing, discovery end, adapter state, bond changes and link
        // loss. The activity is the registrant, and onDestroy unregisters it.
        IntentFilter mfilter = new IntentFilter();
        // Intent filter for some action
        //ACTION_FOUND:发现设备
        mfilter.addAction(BluetoothDevice.ACTION_FOUND);
        mfilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);//2.广播监听配对方式
        //ACTION_DISCOVERY_FINISHED:发现完成
        mfilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        //设置改变状态广播
        mfilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        //配对状态改变
        mfilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        //断开连接
        mfilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // Setup a filter to catch changes to Bluetooth
        registerReceiver(mSearchReceiver, mfilter);
    }


    /*
        根据不同模式切换界面
     */
    private void changeTheme(int positon) {
        // Stores the theme, relabels the night button for 0 and 1, then restyles the layouts,
        // texts, buttons, member list and chart through ThemeUtils and the adapter.
        themeTag = positon;
        if (positon == 0) {
            btn[0].setText("夜间模式");
        } else if (positon == 1) {
            btn[0].setText("日间模式");
        }

        ThemeUtils.changeReleBg(this, positon, parentLin, titlelayout, re_firstlayout, rebroad, re_content);
        ThemeUtils.changeImgTextBg(this, positon, imgback, tv_title, tv_xiahuaxian, tv_point, tv_temp, img_connect, tv_contime, chronometer, ivtishi, tv_broad, img_close, tvNoMarquee, text_zero,temp_wendu);
        ThemeUtils.changBtnBg(this, positon, btn, radioButtons, btn_begincon, btn_disconnect, text_connect, dataTime, isGroupHeader);

        if (adapter != null) {
            LogUtils.d(TAG, "---adapter != null---");
            adapter.setTextBg(positon);
            adapter.notifyDataSetChanged();
        }
        lineChartManager.changeTextColor(positon);
    }


    /**
     * Does nothing while the alarm is already playing. After the first play ends it restarts with
     * looping on, so the sound continues until the dialog's button or onDestroy stops it.
     */
    private void startVoice() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            return;
        }
        mediaPlayer = MediaPlayer.create(this, R.raw.warning);
        mediaPlayer.start();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The completion callback can run after the sure button has released the player
                // and set the field to null.
                if (mediaPlayer == null) return;
                mediaPlayer.start();
                mediaPlayer.setLooping(true);//循环播放
            }
        });
    }

    private DialogTempWarn dialog;

    /**
     * Starts the alarm sound and replaces any open warning dialog. Limit type 0 (high) or 1 (low)
     * turns its show flag off, so updateTempTv does not reopen the dialog until that flag is
     * reset.
     */
    private void dialogShowLimit(int limittype ,String title,String detailword,String sure){
        LogUtils.i(TAG,"--dialogshow--"+dialog);
            startVoice();
            if (dialog != null) {
                dialog.cancel();
                dialog = null;
            }
        if (dialog == null) {
            dialog = new DialogTempWarn(this);
            dialog.setTitle(title);
            dialog.setContent(detailword);
            dialog.setSure(sure);
            dialog.getSureView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mediaPlayer!=null){
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    dialog.cancel();
                    dialog = null;
                }
            });
            dialog.show();
            if (limittype==0){
                Constant.isShowHighLimitTempDialog =false;
            }else if (limittype==1){
                Constant.isShowLowLimitTempDialog =false;
            }
        }
    }

    /**
     * Skipped while Constant.isStillConnect is set. Retry tag 0 is "device not found" and tag 1 is
     * "offline over two minutes", which also labels the cancel button. Each call replaces the
     * previous dialog, and retrying restarts the search.
     */
    private void retryStartDiscover(int retryTag){
        if (Constant.isStillConnect){
            return;
        }
        if (dialogRetry!=null){
            dialogRetry.cancel();
            dialogRetry=null;
        }
        dialogRetry = new DialogSureAndCancel(this);
        dialogRetry.setTitle("提示");
        if (retryTag==0){
            dialogRetry.setContent("未搜索到设备，请确认设备开机！");
            dialogRetry.setSure("重新搜索");
        }else if (retryTag==1){
            dialogRetry.setContent("监测到您的体温计已断线两分钟以上，请及时查询");
            dialogRetry.setSure("重新搜索");
            dialogRetry.setCancel("知道了");
        }

        dialogRetry.getSureView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i(TAG,"---chongx---");
                changeBtnConnect();
                dialogRetry.cancel();
            }
        });
        dialogRetry.getCancelView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogRetry.cancel();
            }
        });
        dialogRetry.show();

    }
    /**
     * Confirms leaving while the thermometer is still connected. Confirming stops the service,
     * marks the disconnect as user-started and dissolves the group.
     */
    private void finishDialog(){
        DialogSureAndCancel dialogfinish = new DialogSureAndCancel(this);
        dialogfinish.setTitle("提示");
        dialogfinish.setContent("不要离开哦，不然需要重新连接哦");
        dialogfinish.setSure("狠心离开");
        dialogfinish.getSureView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i(TAG,"---finish---");
                BlueThermometerService.getInstance().stopSelf();
                Constant.isClick_DisConnect =true;
                BlueThermometerService.getInstance().stopSelf();
                dissGroup();
                dialogfinish.cancel();
            }
        });
        dialogfinish.getCancelView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogfinish.cancel();
            }
        });
        dialogfinish.show();
    }



    /**
     * Both buttons only close the dialog. It exists to tell the user that a measurement is already
     * running.
     */
    private void quitGroupDialog() {
        DialogSureAndCancel dialogSureAndCancel = new DialogSureAndCancel(this);
        dialogSureAndCancel.setTitle("提示");
        dialogSureAndCancel.setContent("有宝贝正在测试体温哦");
        dialogSureAndCancel.setSure("确定");

        dialogSureAndCancel.getSureView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSureAndCancel.cancel();
            }
        });
        dialogSureAndCancel.getCancelView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSureAndCancel.cancel();
            }
        });
        dialogSureAndCancel.show();

    }


    /**
     * After the user agrees, the system's enable-Bluetooth request is launched with SEARCH_CODE,
     * and onActivityResult then starts discovery.
     */
    private void openBlueTooth() {
        DialogSureAndCancel dialogSureAndCancel = new DialogSureAndCancel(this);
        dialogSureAndCancel.setTitle("提示");
        dialogSureAndCancel.setContent("使用Q1体温计需要打开您的手机蓝牙，请去设置后重新搜索");
        dialogSureAndCancel.setSure("知道啦");

        dialogSureAndCancel.getSureView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i(TAG,"---chongx---");
                Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enabler, SEARCH_CODE);

                dialogSureAndCancel.cancel();
            }
        });
        dialogSureAndCancel.getCancelView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSureAndCancel.cancel();
            }
        });
        dialogSureAndCancel.show();

    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // While connected, leaving needs confirmation. Otherwise the owner dissolves the group, a
        // viewer quits it, and a screen with no group closes at once.
        if (Constant.isStillConnect){
            LogUtils.i(TAG,"-onBackPressed-");
            finishDialog();
        }else {
            if (isGroupHeader==0){
                dissGroup();
            }else if (isGroupHeader==1){
                quitGroup();
            }else if (isGroupHeader==-1){
                finish();
            }
        }
    }

    /**
     * Dissolves this baby's group. The DISS_GROUP reply decides whether the screen stays open.
     */
    private void dissGroup() {
        Map<String, Object> map = new HashMap<>();
        map.put("babyId", Constant.babyId);
        XSTBabyTempNetManager.getInstance().DissGroup(map, httpHandler);
    }



    //    功能：音乐暂停，关闭定时器
    @Override
    protected void onDestroy() {
        // Releases the player, cancels the offline, polling and marker timers, and resets the
        // shared Constant flags. It also removes the handler's pending work, unregisters the
        // Bluetooth receiver and leaves EventBus, matching the registrations in onCreate.
        super.onDestroy();
        LogUtils.i(TAG, "-onBackPressed--onDestroy--");
        activityDestroyed = true;
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (timerOtherData != null) {
            timerOtherData.cancel();
            timerOtherData = null;
        }

        if (markerTimer != null) {
            markerTimer.cancel();
            markerTimer = null;
        }

//        对蓝牙的释放和监听的解除
        if (mbluethAdapter != null && mbluethAdapter.isDiscovering()) {
            mbluethAdapter.cancelDiscovery();
            mbluethAdapter = null;
        }
        Constant.isClick_DisConnect =false;
        Constant.isCloseActTemp =true;
        Constant.isLowTempFirst=false;
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(mSearchReceiver);
        EventBus.getDefault().unregister(this);
    }


    // 定时移除标记点的计时器
    private CountDownTimer markerTimer;

    /**
     * Clears the chart highlight ten seconds after the latest selection. Each new selection
     * cancels the pending clear and starts the countdown again.
     */
    private void removeMarker() {
        // 定时移除标记点
        if (markerTimer != null) {
            markerTimer.cancel();
            markerTimer = null;
        }

        markerTimer = new CountDownTimer(10 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                lineChart.highlightValue(null);
            }
        };

        markerTimer.start();
    }


    /**
     * Any point the user selects is highlighted for ten seconds, then cleared by removeMarker's
     * timer.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        Log.i("---wk---", "---onValueSelected--");
        removeMarker();
    }

    @Override
    public void onNothingSelected() {

    }


}
