/*
 * Shows either the open-class list or the income detail for the class chosen in the host
 * CameraActivity, picked by its schoolStatus. Status 10 loads income with a total balance for a
 * month; any other status loads the class list. onAttach keeps the activity, whose className,
 * classId and schoolStatus are read when the view is created and when a month is confirmed. Both
 * requests reply to the handler, which fills one SchoolPayInfoAdapter. A TimeYMMenuView picks the
 * year and month, and its confirm button calls back into onClick, which stores optDate and
 * reloads.
 */
package com.branenia.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.activity.CameraActivity;
import com.branenia.adapter.SchoolPayInfoAdapter;
import com.branenia.base.BaseFragment;
import com.branenia.net.XSTCameraNetManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.TimeYMMenuView;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class CameraOpenInfoFragment extends BaseFragment implements View.OnClickListener {

    public static final CameraOpenInfoFragment newInstance() {
        CameraOpenInfoFragment fragment = new CameraOpenInfoFragment();
        return fragment;
    }

    private View view;
    private CameraActivity cameraActivity;
    private TextView tv_title;
    private TextView tv_year;
    private TextView tv_month;
    private TextView tv_balanceAll;
    private RecyclerView recyclerView;
    private SchoolPayInfoAdapter schoolPayInfoAdapter;
    private TimeYMMenuView timeYMMenuView;
    private String optDate;
    private LinearLayout ll_info;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Requires a CameraActivity host; with any other host this cast throws.
        this.cameraActivity = (CameraActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_camera_openinfo, null);
        // initView must run first, because it creates the views and the adapter used below and by
        // the handler.
        initView();
        tv_title.setText(cameraActivity.className);
        DialogProgressHelper.getInstance(getContext()).showProgressDialog(getContext());
        // On the first load optDate is still null, so the income request goes out without a chosen
        // month.
        if (!TextUtils.isEmpty(cameraActivity.schoolStatus) && cameraActivity.schoolStatus.equals("10")) {
            XSTCameraNetManager.getInstance().getIncomeList(SafeSharePreferenceUtils.getString("userId", ""), cameraActivity.classId, "", optDate, handler);
        }else {
            XSTCameraNetManager.getInstance().getOpenClassList(cameraActivity.classId, handler);
        }
        return view;
    }

    private void initView() {
        view.findViewById(R.id.img_back).setOnClickListener(this);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_year = (TextView) view.findViewById(R.id.tv_year);
        tv_month = (TextView) view.findViewById(R.id.tv_month);
        tv_balanceAll = (TextView) view.findViewById(R.id.tv_balanceAll);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts with no data until the handler calls setNewData, and is given the schoolStatus
        // before any rows arrive.
        schoolPayInfoAdapter = new SchoolPayInfoAdapter(null);
        recyclerView.setAdapter(schoolPayInfoAdapter);
        schoolPayInfoAdapter.setSchoolStatus(cameraActivity.schoolStatus);
        ll_info = (LinearLayout) view.findViewById(R.id.ll_info);
        // The balance area is made visible only for status 10; otherwise it keeps the visibility
        // set in the layout.
        if (!TextUtils.isEmpty(cameraActivity.schoolStatus) && cameraActivity.schoolStatus.equals("10")) {
            ll_info.setVisibility(View.VISIBLE);
        }
        view.findViewById(R.id.ll_time).setOnClickListener(this);
        Calendar calendar = Calendar.getInstance();
        // The starting year and month come from the clock in GMT+8, whatever zone the device uses.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, hence the +1. A single digit gets a leading zero, so the
        // third month shows as 03.
        String month = String.valueOf((calendar.get(Calendar.MONTH) + 1));
        tv_year.setText(year + "年");
        if (month.length() == 1) {
            month = "0" + month;
        }
        tv_month.setText(month);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any reply closes the progress dialog before it is parsed.
            DialogProgressHelper.getInstance(getContext()).dismissProgressDialog();
            // String.valueOf turns a null obj into the text null, which is not empty and goes on
            // to the parse.
            String obj = String.valueOf(msg.obj);
            if (TextUtils.isEmpty(obj)) return;
            Map<String, Object> stringObjectMap = MyJSON.parseObject(obj);
            if (Utils.isNullOrEmpty(stringObjectMap)) return;
            String code = (String) stringObjectMap.get("code");
            String message = (String) stringObjectMap.get("message");
            switch (msg.what) {
                //开通班级列表
                case XSTCameraNetManager.CAMERA_CLASS_OPEN_LIST:
                    List<Map<String, Object>> data = (List<Map<String, Object>>) stringObjectMap.get("data");
                    schoolPayInfoAdapter.setNewData(data);
                    break;
                //收入明细
                case XSTCameraNetManager.CAMERA_INCOME_LIST:
                    // An income reply nests a data map that holds balanceAll and the per-class
                    // list inComeClassOMS; an empty or missing map leaves the screen as it was.
                    Map<String, Object> data1 = (Map<String, Object>) stringObjectMap.get("data");
                    if(Utils.isNullOrEmpty(data1))return;
                    String balanceAll = (String) data1.get("balanceAll");
                    tv_balanceAll.setText(Utils.toMoney1(balanceAll));
                    List<Map<String, Object>> inComeClassOMS = (List<Map<String, Object>>) data1.get("inComeClassOMS");
                    schoolPayInfoAdapter.setNewData(inComeClassOMS);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                getActivity().onBackPressed();
                break;
            case R.id.ll_time:
                // A new picker is built on each tap with this fragment as its click listener, so
                // its btn_time_commit click arrives in this method.
                timeYMMenuView = new TimeYMMenuView(cameraActivity, this);
                timeYMMenuView.showAtLocation((View) view.findViewById(R.id.ll_time), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.btn_time_commit:
                // A confirm that arrives before any picker exists is ignored.
                if (timeYMMenuView == null) return;
                timeYMMenuView.dismiss();
                tv_year.setText(timeYMMenuView.getYear() + "年");
                tv_month.setText(timeYMMenuView.getMonth());
                // optDate is the picked year, a dash and the month exactly as the picker returns
                // it. Only the income request uses it.
                optDate = timeYMMenuView.getYear() + "-" + timeYMMenuView.getMonth();
                DialogProgressHelper.getInstance(getContext()).showProgressDialog(getContext());
                // Same choice as in onCreateView; the class list request takes no month, so a new
                // date reloads the same list.
                if (!TextUtils.isEmpty(cameraActivity.schoolStatus) && cameraActivity.schoolStatus.equals("10")) {
                    XSTCameraNetManager.getInstance().getIncomeList(SafeSharePreferenceUtils.getString("userId", ""), cameraActivity.classId, "", optDate, handler);
                }else {
                    XSTCameraNetManager.getInstance().getOpenClassList(cameraActivity.classId, handler);
                }
                break;
        }
    }
}
