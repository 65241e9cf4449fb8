/*
 * Shows a full-screen picker of babies together with today's date and the live weather for the
 * saved city. The constructor inflates the views, fills in the date and starts an asynchronous
 * weather search. It may then append an empty entry for adding a new baby and sizes the grid to
 * fit the list. Tapping a baby saves its id as the "cid" preference, tapping the empty entry opens
 * BabyAddActivity, and either way the popup closes. The weather reply later fills in the city line
 * through onWeatherLiveSearched.
 */
package com.branenia.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLive;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.branenia.R;
import com.branenia.activity.BabyAddActivity;
import com.branenia.adapter.BabyChangeAdapter;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class BabyChangePopupWindow extends PopupWindow implements View.OnClickListener, WeatherSearch.OnWeatherSearchListener {
    private View mMenuView;
    private Context context;
    private RecyclerView recyclerView;
    private BabyChangeAdapter babyChangeAdapter;
    private List<Map<String, Object>> babys;
    private TextView tv_day, tv_week, tv_monthyear, tv_cityweather;
    private WeatherSearchQuery weatherSearchQuery;
    private WeatherSearch weatherSearch;
    private String roleId;

    public BabyChangePopupWindow(Context context, List<Map<String, Object>> babys) {
        super(context);
        this.context = context;
        this.babys = babys;
        roleId = SafeSharePreferenceUtils.getString("roleId", "");
        initView();
        loadWeatherData();
        // A roleId that is empty or "30" appends an empty map to the caller's own list; the item
        // click treats that empty map as the add-baby tile.
        if (TextUtils.isEmpty(roleId) || roleId.equals("30")) {
            babys.add(new HashMap<>());
        }
        // The column count is the list size capped at four: two entries give two columns, and six
        // entries give four columns over two rows.
        if (babys.size() >= 4) {
            recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, babys.size()));
        }
        // setNewData is needed because the adapter was built in initView, before the extra entry
        // was added.
        babyChangeAdapter.setNewData(babys);
    }

    private LinearLayout ll_content;

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popupwindow_babychange, null);
        ll_content = (LinearLayout) mMenuView.findViewById(R.id.ll_content);
        Drawable background = ll_content.getBackground();
        // mutate gives this view its own drawable state, so setting alpha to 240 of 255 does not
        // change other views that share the same background resource.
        background.mutate().setAlpha(240);
        setContentView(mMenuView);
        setWidth(LinearLayout.LayoutParams.FILL_PARENT);
        setHeight(LinearLayout.LayoutParams.FILL_PARENT);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.transparent));
        setBackgroundDrawable(dw);
        tv_day = (TextView) mMenuView.findViewById(R.id.tv_day);
        tv_week = (TextView) mMenuView.findViewById(R.id.tv_week);
        tv_monthyear = (TextView) mMenuView.findViewById(R.id.tv_monthyear);
        tv_cityweather = (TextView) mMenuView.findViewById(R.id.tv_cityweather);
        recyclerView = (RecyclerView) mMenuView.findViewById(R.id.recyclerView);
        babyChangeAdapter = new BabyChangeAdapter(babys);
        recyclerView.setAdapter(babyChangeAdapter);
        mMenuView.findViewById(R.id.img_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        babyChangeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Map<String, Object> setbaby = (Map<String, Object>) babyChangeAdapter.getItem(position);
                // Only a non-empty map counts as a baby; an empty one, such as the tile added in
                // the constructor, starts BabyAddActivity instead.
                if (!Utils.isNullOrEmpty(setbaby)) {
                    SafeSharePreferenceUtils.saveString("cid", (String) setbaby.get("id"));
                } else {
                    context.startActivity(new Intent(context, BabyAddActivity.class));
                }
                dismiss();
            }
        });

    }

    private void loadWeatherData() {
        Calendar calendar = Calendar.getInstance();
        // Date fields are read in GMT+8 regardless of the device time zone.
        TimeZone timeZone = TimeZone.getTimeZone("GMT+8:00");
        calendar.setTimeZone(timeZone);//调用Calendar类的setTimeZone(timezone)方法，参数为要设置的时区
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        // Calendar months count from 0, so 1 is added before padding.
        String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        String week = String.valueOf(calendar.get((Calendar.DAY_OF_WEEK)));
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and each value is replaced by its
        // weekday name.
        if ("1".equals(week)) {
            week = "星期天";
        } else if ("2".equals(week)) {
            week = "星期一";
        } else if ("3".equals(week)) {
            week = "星期二";
        } else if ("4".equals(week)) {
            week = "星期三";
        } else if ("5".equals(week)) {
            week = "星期四";
        } else if ("6".equals(week)) {
            week = "星期五";
        } else if ("7".equals(week)) {
            week = "星期六";
        }
        tv_week.setText(week);
        // Single digits get a leading zero: day 5 becomes "05", and month 3 gives "03/" followed
        // by the year.
        if (day.length() == 1) {
            day = "0" + day;
        }
        tv_day.setText(day);
        if (month.length() == 1) {
            month = "0" + month;
        }
        tv_monthyear.setText(month + "/" + year);
        // The live-weather query uses the saved "city" preference, falling back to the given
        // default when none is saved; the result arrives in onWeatherLiveSearched.
        weatherSearchQuery = new WeatherSearchQuery(SafeSharePreferenceUtils.getString("city", "北京"), WeatherSearchQuery.WEATHER_TYPE_LIVE);//检索参数为城市和天气类型，实时天气为1、天气预报为2
        weatherSearch = new WeatherSearch(context);
        weatherSearch.setOnWeatherSearchListener(this);
        weatherSearch.setQuery(weatherSearchQuery);
        weatherSearch.searchWeatherAsyn(); //异步搜索
    }

    @Override
    public void onWeatherLiveSearched(LocalWeatherLiveResult localWeatherLiveResult, int rCode) {
        // Only result code 1000 with a non-null live result updates the text. It shows the city, a
        // colon, the weather, then the temperature with a degree sign. Any other reply leaves the
        // text as the layout set it.
        if (rCode == 1000) {
            if (localWeatherLiveResult != null && localWeatherLiveResult.getLiveResult() != null) {
                LocalWeatherLive weatherlive = localWeatherLiveResult.getLiveResult();
                tv_cityweather.setText(weatherlive.getCity() + "：" + weatherlive.getWeather() + weatherlive.getTemperature() + "°");
            }
        }
    }

    @Override
    public void onWeatherForecastSearched(LocalWeatherForecastResult localWeatherForecastResult, int i) {

    }

    @Override
    public void onClick(View v) {

    }
}
