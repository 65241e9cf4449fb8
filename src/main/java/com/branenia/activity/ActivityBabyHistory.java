/*
 * Shows a baby's temperature history: a month calendar with the recorded days marked, and a line
 * chart of the selected day's readings. On start it asks XSTBabyTempNetManager for every recorded
 * date of the current year. Each request delivers its JSON reply to the one handler, which
 * dispatches on msg.what. Once the date list arrives, matching days get a calendar scheme. Picking
 * a marked day triggers a per-day request, and MyLineChartManager draws its reply. Months chosen
 * in ActivityScrollCalendar arrive as TemperatureEvent over EventBus and move the calendar.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fastjson.MyJSON;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.branenia.Constant;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.event.TemperatureEvent;
import com.branenia.net.XSTBabyTempNetManager;
import com.branenia.tempbean.Data;
import com.branenia.tempbean.TempBeanFromServer;
import com.branenia.utils.LogUtils;
import com.branenia.view.mylinechart.MyLineChart;
import com.branenia.view.mylinechart.MyLineChartManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityBabyHistory extends BaseActivity implements
        CalendarView.OnCalendarSelectListener, OnChartValueSelectedListener {
    @BindView(R.id.img_back)
    ImageView iv_back;
    @BindView(R.id.img_calendar)
    ImageView iv_calendar;
    @BindView(R.id.textView_title)
    TextView tv_title;
    @BindView(R.id.his_month)
    TextView curMonth;
    @BindView(R.id.calendarView)
    CalendarView calendarView;
    @BindView(R.id.chart)
    MyLineChart lineChart;
    @BindView(R.id.title_baby_temp)
    RelativeLayout re_title;
    @BindView(R.id.text_history_isdata)
    TextView tv_isdata;
    private List<String> dateList;
    private String TAG = "ActivityBabyHistory";
    /**
     * Holds the selected day as yyyy-MM-dd, set in onCalendarSelect. initData also checks it, so a
     * day selected before the date list arrived still gets its chart.
     */
    private String defauleDay;
    private List<Data> dataList;
    private List<Data> recordList;
    private int currentMonth;
    /**
     * Every recorded date as yyyy-MM-dd, appended by the GET_ALL_DAYS reply. It stays empty until
     * then, which makes onCalendarSelect skip all lookups.
     */
    private List<String> allDays = new ArrayList<>();
    private MyLineChartManager lineChartManager;
    /**
     * Timer that clears the chart highlight; it is kept so a new selection or onDestroy can cancel
     * it.
     */
    private CountDownTimer removeMarker;
    /**
     * Date of the latest per-day request. The reply handler has no other record of which day was
     * asked for, so it passes this value to showLine.
     */
    private String linedate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_babytemp_history);
        // Binding must come before any use of the @BindView fields. The chart is then hidden until
        // a day with records is selected.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        lineChart.setVisibility(View.GONE);
        lineChartManager = new MyLineChartManager(lineChart, this);
        initViews();
    }

    private void initViews() {
        re_title.setBackgroundColor(ContextCompat.getColor(this,R.color.white));
        tv_title.setText("历史记录");
        iv_calendar.setVisibility(View.VISIBLE);
        // Constant.YEAR and Constant.MONTH are shared static state seeded from the calendar's
        // current date. The date request below reads Constant.YEAR.
        currentMonth = calendarView.getCurMonth();
        curMonth.setText(calendarView.getCurYear() + "年" + currentMonth + "月");
        calendarView.setOnCalendarSelectListener(this);
        Constant.YEAR = calendarView.getCurYear();
        lineChart.setOnChartValueSelectedListener(this);
        Constant.MONTH = currentMonth;
        getAllDaysByYear(Constant.YEAR);
        //这里要拉取所有的天数, 拉到的话高亮
        calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                // Paging only updates the label; no new data is requested when the month changes.
                curMonth.setText(year + "年" + month + "月");
            }
        });
    }

    /**
     * Restarts a 10 s countdown whose 1 s ticks are ignored. Cancelling any earlier timer first
     * means the highlight clears 10 s after the latest selection, not the first.
     */
    private void removeMarker() {
        if (removeMarker != null) {
            removeMarker.cancel();
            removeMarker = null;
        }
        removeMarker = new CountDownTimer(10000, 1000) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                lineChart.highlightValue(null);
            }
        };
        removeMarker.start();
    }

    private void getAllDaysByYear(int year) {
        Map<String,Object> paramsJson = new HashMap<>();
        paramsJson.put("babyId", Constant.babyId);
        paramsJson.put("year",year);
        // The reply comes back to handler as GET_ALL_DAYS.
        XSTBabyTempNetManager.getInstance().getAllDays(paramsJson, handler);
    }

    private void getDaysOfMonth(int selectYear, int selectMonth) {
        //拉取本月每天的日期
        LogUtils.i(TAG, "--getDaysOfMonth--==" + Constant.babyId);
        Map<String, Object> paramsJson = new HashMap<>();
        paramsJson.put("babyId", Constant.babyId);
        paramsJson.put("year", selectYear);
        paramsJson.put("month",  selectMonth);
        XSTBabyTempNetManager.getInstance().getTempMonth(paramsJson, handler);
    }

    private void getTempOfDay(String strDate) {
        this.linedate = strDate;
        LogUtils.i(TAG, "---strDate---" + strDate + "\n" + Constant.babyId);
        Map<String, Object> paramsJson = new HashMap<>();
        paramsJson.put("babyId", Constant.babyId);
        paramsJson.put("strDate", strDate);
        XSTBabyTempNetManager.getInstance().getTempDayofmonth(paramsJson, handler);
    }

    /**
     * A year of 0 is ignored. The event month is raised by one before use, so an event month of 2
     * requests and shows month 3. If that matches the calendar's current month and year, the
     * calendar scrolls to today; otherwise it scrolls to day 1 of that month. The label then shows
     * only the month.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCalendar(TemperatureEvent temperatureEvent) {
        if (temperatureEvent.getYear() != 0) {
            int month = temperatureEvent.getMonth() + 1;
            getDaysOfMonth(temperatureEvent.getYear(), month);
            if (month == currentMonth && temperatureEvent.getYear() == calendarView.getCurYear()) {
                calendarView.scrollToCurrent();
                curMonth.setText(month + "月");
            } else {
                calendarView.scrollToCalendar(temperatureEvent.getYear(), temperatureEvent.getMonth() + 1, 1);
                curMonth.setText(month + "月");
            }
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String) msg.obj;
            LogUtils.i(TAG, "--GET_TEMP_MONTH--obj-==" + data);
            // Every reply is a JSON string in msg.obj. An empty body is dropped before parsing, so
            // no case runs.
            if (TextUtils.isEmpty(data)) {
                return;
            }
            Map map = MyJSON.parseObject(data);
            switch (msg.what) {
                case XSTBabyTempNetManager.GET_TEMP_MONTH:
                    LogUtils.i(TAG, "--GET_TEMP_MONTH---==" + map.toString());
                    // The month's date list is only stored, and a missing or empty list ends
                    // handling early.
                    dateList = (List<String>) map.get("data");
                    LogUtils.i(TAG, "--GET_TEMP_MONTH--datalist-==" + (dateList == null ? 0 : dateList.size()));
                    if (dateList == null || dateList.size() == 0) {
                        return;
                    }
                    break;
                case XSTBabyTempNetManager.GET_TEMP_DAYOFMONTH:
                    // Parses the whole reply into TempBeanFromServer and hands its readings to the
                    // chart manager together with linedate.
                    TempBeanFromServer beanFromServer = MyJSON.parseObject(data, TempBeanFromServer.class);
                    dataList = beanFromServer.getData();
                    LogUtils.i(TAG, "--GET_TEMP_DAYOFMONTH----beanFromServer---==" + dataList.size() + "\n" + dataList.toString());

                    lineChartManager.showLine(dataList, linedate);
                    break;
                case XSTBabyTempNetManager.GET_ALL_DAYS:
                    LogUtils.i(TAG, "--GET_ALL_DAYS----GET_ALL_DAYS---==" + data);
                    // Each entry is appended to allDays, and its year part goes into the shared
                    // Constant.yearSet; for example, 2019-03-07 adds 2019. Because allDays is
                    // appended to, each reply extends the list instead of replacing it.
                    List<String> templist = (List<String>) map.get("data");
                    if (templist != null && templist.size() > 0) {
                        for (String allday : templist) {
                            allDays.add(allday);
                            String[] date = allday.split("-");
                            Constant.yearSet.add(date[0]);
                        }
                        initData(allDays);
                        LogUtils.i(TAG, "--GET_ALL_DAYS----set---==" + Constant.yearSet.toString() + "---" + Constant.yearSet.contains("2018"));
                    }
                    break;
            }
        }
    };

    @Override
    @OnClick({R.id.img_back, R.id.img_calendar})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_calendar:
                Intent intent = new Intent(ActivityBabyHistory.this, ActivityScrollCalendar.class);
                // When the calendar's current year is 2018, the picker opens on the following
                // year; otherwise it opens on the current year. allDays is an ArrayList, so the
                // cast for the extra holds.
                if (calendarView.getCurYear() == 2018) {
                    intent.putExtra("year", calendarView.getCurYear()+1);
                } else {
                    intent.putExtra("year", calendarView.getCurYear());
                }
                intent.putStringArrayListExtra("list", (ArrayList<String>) allDays);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer and clearing queued messages keeps late replies and the highlight
        // reset away from a destroyed activity. Unregistering pairs with the register call in
        // onCreate.
        if (removeMarker != null) {
            removeMarker.cancel();
            removeMarker = null;
        }
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // Month and day are zero-padded so the key matches the server's yyyy-MM-dd form: year
        // 2019, month 3, day 7 gives 2019-03-07. The key is stored even while allDays is empty, so
        // initData can use it later.
        String month = String.valueOf(calendar.getMonth());
        if (calendar.getMonth() < 10)
            month = "0" + calendar.getMonth();
        String day = String.valueOf(calendar.getDay());
        if (calendar.getDay() < 10)
            day = "0" + calendar.getDay();
        defauleDay = calendar.getYear() + "-" + month + "-" + day;
        LogUtils.i(TAG, "-----onCalendarSelect--===" +
                calendar.getYear() + "\n" +
                calendar.getMonth() + "\n" +
                calendar.getDay() + "\n" +
                defauleDay);
        if (allDays == null || allDays.size() <= 0) {
            return;
        }
        // Only dates in allDays show the chart and fetch that day's readings. The waiting text
        // shows until the reply is drawn.
        if (allDays.contains(defauleDay)) {
            tv_isdata.setText("本日检测记录");
            lineChart.setVisibility(View.VISIBLE);
            lineChart.setNoDataText("稍等片刻，温度曲线马上就来~");
            getTempOfDay(defauleDay);
        } else {
            tv_isdata.setText("本日未进行体温检测");
            lineChart.setVisibility(View.GONE);
        }

    }

    private void initData(List<String> list){
        Map<String, Calendar> map = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            // Expects yyyy-MM-dd. For 2019-03-07, split gives year 2019 and month 3
            // (Integer.valueOf drops the leading zero), and substring(8) gives "07", which is day
            // 7. A shorter or differently shaped string throws here.
            String[] date = list.get(i).split("-");
            LogUtils.i(TAG, "---date[]==" + date[0] + "\n" + date[1]);
            int year = Integer.valueOf(date[0]);
            int month = Integer.valueOf(date[1]);
            String substring = list.get(i).substring(8);
            LogUtils.i(TAG, "---substring(8)===" + substring);
            int day = Integer.valueOf(substring);
            // The map is keyed by the scheme calendar's toString, so duplicate dates collapse into
            // one entry.
            map.put(getSchemeCalendar(year, month, day, "假").toString(),
                    getSchemeCalendar(year, month, day, "假"));
        }
        calendarView.setSchemeDate(map);
        // Covers a day selected before this list arrived, since onCalendarSelect skips lookups
        // while allDays is empty.
        if (list.contains(defauleDay)) {
            tv_isdata.setText("本日检测记录");
            lineChart.setNoDataText("稍等片刻，温度曲线马上就来~");
            lineChart.setVisibility(View.VISIBLE);
            getTempOfDay(defauleDay);
        }
    }

    private Calendar getSchemeCalendar(int year, int month, int day, String text) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        // Fixed grey scheme colour in ARGB.
        calendar.setSchemeColor(0xff959595);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);
        return calendar;
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // Selecting a point starts the countdown that clears its highlight after 10 s.
        removeMarker();
    }

    @Override
    public void onNothingSelected() {

    }
}
