/*
 * Shows income rows at class level for the classId extra, with a formatted total and a month
 * filter. onCreate sends the first getIncomeList request with optDate still null. Committing a
 * month in the TimeYMMenuView picker, opened from ll_time, stores it in optDate and sends the
 * request again. The handler fills the total from balanceAll and replaces the list with the
 * inComeClassOMS rows. The request, picker and reply steps follow the same order as
 * SchoolGainsActivity.
 */
package com.branenia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.adapter.SchoolPayInfoAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTCameraNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.TimeYMMenuView;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class SchoolPayInfoActivity extends BaseActivity {
    private TextView tv_year, tv_month, tv_balanceAll;
    private RecyclerView recyclerView;
    private SchoolPayInfoAdapter schoolPayInfoAdapter;
    private TimeYMMenuView timeYMMenuView;
    private String classId;
    /**
     * Null until a month is committed, so the first request carries no date; later it holds the
     * picker's year and month joined by "-".
     */
    private String optDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        initView();
        classId = getIntent().getStringExtra("classId");
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        // Here the class id fills the second argument and the school slot is left empty, which
        // selects one class's rows.
        XSTCameraNetManager.getInstance().getIncomeList(SafeSharePreferenceUtils.getString("userId", ""), classId, "", optDate, handler);
    }

    private void initView() {
        View view = View.inflate(this, R.layout.activity_school_pay_info, null);
        addView(view);
        hiddenTitleBar3(false);
        setTitle3("开通信息");
        tv_year = (TextView) findViewById(R.id.tv_year);
        tv_month = (TextView) findViewById(R.id.tv_month);
        tv_balanceAll = (TextView) findViewById(R.id.tv_balanceAll);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        schoolPayInfoAdapter = new SchoolPayInfoAdapter(null);
        // The adapter's status is fixed at "10" on this screen, and no reply changes it.
        schoolPayInfoAdapter.setSchoolStatus("10");
        recyclerView.setAdapter(schoolPayInfoAdapter);
        findViewById(R.id.ll_time).setOnClickListener(this);
        Calendar calendar = Calendar.getInstance();
        // The header starts at the current month in GMT+8, with the 0-based Calendar month raised
        // by one and padded to two digits.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        tv_year.setText(year + "年");
        if (month.length() == 1) {
            month = "0" + month;
        }
        tv_month.setText(month);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_time:
                timeYMMenuView = new TimeYMMenuView(SchoolPayInfoActivity.this, SchoolPayInfoActivity.this);
                timeYMMenuView.showAtLocation((View) findViewById(R.id.ll_time),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.btn_time_commit:
                // A commit with no picker ever opened is ignored.
                if (timeYMMenuView == null)
                    return;
                timeYMMenuView.dismiss();
                tv_year.setText(timeYMMenuView.getYear() + "年");
                tv_month.setText(timeYMMenuView.getMonth());
                // The committed month becomes the filter and is requested at once, keeping the
                // header and the rows in step.
                optDate = timeYMMenuView.getYear() + "-" + timeYMMenuView.getMonth();
                DialogProgressHelper.getInstance(this).showProgressDialog(this);
                XSTCameraNetManager.getInstance().getIncomeList(SafeSharePreferenceUtils.getString("userId", ""), classId, "", optDate, handler);
                break;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 先关闭提示框
            DialogProgressHelper.getInstance(SchoolPayInfoActivity.this).dismissProgressDialog();
            String result = String.valueOf(msg.obj);
            if (TextUtils.isEmpty(result))
                return;
            Map<String, Object> map = MyJSON
                    .parseObject(result);
            if (Utils.isNullOrEmpty(map))
                return;
            String code = (String) map.get("code");
            String message = (String) map.get("message");
            if (msg.what == XSTCameraNetManager.CAMERA_INCOME_LIST) {
                Map<String, Object> data = (Map<String, Object>) map.get("data");
                // A reply without data leaves the previous total and rows on screen.
                if (Utils.isNullOrEmpty(data))
                    return;
                String balanceAll = (String) data.get("balanceAll");
                tv_balanceAll.setText(Utils.toMoney(balanceAll));
                // The class-level rows sit under inComeClassOMS, and setNewData replaces the whole
                // list.
                List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("inComeClassOMS");
                schoolPayInfoAdapter.setNewData(list);
            }
        }
    };
}
