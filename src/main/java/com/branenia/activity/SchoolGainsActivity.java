/*
 * Shows a school's income for the schoolId extra: a formatted total and one row per class.
 * onCreate sends the first getIncomeList request. The ll_time tap opens a year/month picker, and
 * its commit button, handled in this activity's onClick, stores the chosen month in optDate and
 * requests again. Every reply goes to the handler, which fills the total and replaces the rows.
 * Tapping a row's info child opens SchoolPayInfoActivity for that row's classId.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fastjson.MyJSON;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.adapter.SchoolGainsAdapter;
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

public class SchoolGainsActivity extends BaseActivity {
    private TextView tv_year, tv_month, tv_balanceAll;
    private RecyclerView recyclerView;
    private SchoolGainsAdapter schoolGainsAdapter;
    private TimeYMMenuView timeYMMenuView;
    private String schoolId;
    /**
     * Null until a month is committed in the picker, so the first request carries no date.
     * Afterwards it holds the picker's year and month joined by "-".
     */
    private String optDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        initView();
        schoolId = getIntent().getStringExtra("schoolId");
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        // The user id comes from shared preferences. The class slot is left empty and the school
        // slot is filled, which is the reverse of SchoolPayInfoActivity's call.
        XSTCameraNetManager.getInstance().getIncomeList(SafeSharePreferenceUtils.getString("userId", ""), "", schoolId, optDate, handler);
    }

    private void initView() {
        View view = View.inflate(this, R.layout.activity_school_gains, null);
        addView(view);
        hiddenTitleBar3(false);
        setTitle3("平安收益");
        tv_year = (TextView) findViewById(R.id.tv_year);
        tv_month = (TextView) findViewById(R.id.tv_month);
        tv_balanceAll = (TextView) findViewById(R.id.tv_balanceAll);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        schoolGainsAdapter = new SchoolGainsAdapter(null);
        recyclerView.setAdapter(schoolGainsAdapter);
        // Clicks go to this activity's onClick override, which also handles the picker's commit
        // button.
        findViewById(R.id.ll_time).setOnClickListener(this);
        Calendar calendar = Calendar.getInstance();
        // The header starts at the current month in GMT+8. Calendar months count from 0, hence the
        // +1, and single digits are padded, so month index 2 shows as "03".
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        tv_year.setText(year + "年");
        if (month.length() == 1) {
            month = "0" + month;
        }
        tv_month.setText(month);
        // Only the row's tv_info child is handled; it opens the class-level screen for that row's
        // classId.
        schoolGainsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Map<String, Object> map = (Map<String, Object>) adapter.getItem(position);
                int id = view.getId();
                switch (id) {
                    case R.id.tv_info:
                        startActivity(new Intent(SchoolGainsActivity.this, SchoolPayInfoActivity.class).putExtra("classId", (String) map.get("classId")));
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_time:
                // A new picker is built on each open and kept in timeYMMenuView, so the commit
                // case can read what was chosen.
                timeYMMenuView = new TimeYMMenuView(SchoolGainsActivity.this, SchoolGainsActivity.this);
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
                // The chosen month replaces optDate and is requested at once, so the header and
                // the data show the same month.
                optDate = timeYMMenuView.getYear() + "-" + timeYMMenuView.getMonth();
                DialogProgressHelper.getInstance(this).showProgressDialog(this);
                XSTCameraNetManager.getInstance().getIncomeList(SafeSharePreferenceUtils.getString("userId", ""), "", schoolId, optDate, handler);
                break;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 先关闭提示框
            DialogProgressHelper.getInstance(SchoolGainsActivity.this).dismissProgressDialog();
            // The spinner closes first, so any reply ends it, including one that returns early
            // below.
            String result = String.valueOf(msg.obj);
            if (TextUtils.isEmpty(result))
                return;
            Map<String, Object> map = MyJSON
                    .parseObject(result);
            if (Utils.isNullOrEmpty(map))
                return;
            String code = (String) map.get("code");
            String message = (String) map.get("message");
            // CAMERA_INCOME_LIST is the getIncomeList reply. SchoolPayInfoActivity checks the same code.
            if (msg.what == XSTCameraNetManager.CAMERA_INCOME_LIST) {
                Map<String, Object> data = (Map<String, Object>) map.get("data");
                // A reply without data leaves the previous total and rows on screen.
                if (Utils.isNullOrEmpty(data))
                    return;
                String balanceAll = (String) data.get("balanceAll");
                // balanceAll is passed through Utils.toMoney before display.
                tv_balanceAll.setText(Utils.toMoney(balanceAll));
                // The school-level rows sit under inComeSchoolOMS, and setNewData replaces the
                // whole list.
                List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("inComeSchoolOMS");
                schoolGainsAdapter.setNewData(list);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
