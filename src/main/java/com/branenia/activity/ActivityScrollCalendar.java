/*
 * Shows a scrollable month picker for the temperature history and reports the chosen month back
 * over EventBus. It reads a year and the list of recorded dates from the launching intent and
 * hands them to ScrollerCalendar. The selection comes back through the ScrollerCalendarController
 * callback.
 */
package com.branenia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.event.TemperatureEvent;
import com.branenia.utils.LogUtils;
import com.branenia.view.scrollcalendarview.ScrollerCalendar;
import com.branenia.view.scrollcalendarview.ScrollerCalendarController;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class ActivityScrollCalendar extends BaseActivity implements
        ScrollerCalendarController{
    @BindView(R.id.pickerView)
    ScrollerCalendar scrollerCalendar;
    @BindView(R.id.textView_title)
    TextView tv_title;
    @BindView(R.id.img_back)
    ImageView iv_back;
    @BindView(R.id.title_baby_temp)
    RelativeLayout re_title;
    private String TAG = "ActivityScrollCalendar";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scrollcalendar);

        ButterKnife.bind(this);
        // A value of -1 marks a missing year extra; in that case the picker gets no controller and
        // no data.
        int year = getIntent().getIntExtra("year",-1);
        ArrayList<String> allDays = getIntent().getStringArrayListExtra("list");
        if (year != -1) {
            scrollerCalendar.setController(this, year, allDays);
            int curYear = Calendar.getInstance().get(Calendar.YEAR);
            // Uses the device clock's year, separate from the year extra. When that year is 2018,
            // the list scrolls to its first position.
            if (curYear==2018) {
                scrollerCalendar.scrollToPosition(0);
            }
        }
        initViews();
    }

    private void initViews() {
        re_title.setBackgroundColor(ContextCompat.getColor(this,R.color.white));
        tv_title.setText("历史记录");
    }

    @Override
    @OnClick({R.id.img_back})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_back) {
            finish();
        }
    }

    @Override
    public void onMonthOfYearSelected(int year, int month) {
        LogUtils.i(TAG,"--year-"+year+"--month--"+month);
        // ActivityBabyHistory receives this on the main thread and moves its calendar. The month
        // is passed exactly as the picker gives it, and the receiver adds one.
        EventBus.getDefault().post(new TemperatureEvent(year,month));
        // The activity finishes 300 ms later on the main thread, so the screen stays up briefly
        // after the tap.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                finish();
            }
        }, 300);

    }
}
