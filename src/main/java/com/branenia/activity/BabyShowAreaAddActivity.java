/*
 * Loads a province-and-city list into an expandable list and turns a tapped city into a single
 * area map holding areaName and areaCode. When launched with type 2 it returns that map to the
 * caller as the activity result. Any other type sends it to babyShowFocusAreaManage with "10" and
 * closes once the reply code is "200". Both network replies return through one handler and are
 * routed on msg.what.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.adapter.BabyShowAreaSelectAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTBabyShowNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 社区 区域选择
 */
public class BabyShowAreaAddActivity extends BaseActivity {

    private final String TAG = BabyShowAreaAddActivity.class.getSimpleName();
    private ExpandableListView expandableListView;
    private BabyShowAreaSelectAdapter adapter;
    /**
     * Set only by the GETBABYSHOWAREA reply and null until then, so child taps before it arrives
     * are ignored. Each province map holds its cities under "citys".
     */
    private List<Map<String, Object>> provinces;
    /**
     * 跳转区分
     *type = 0 社区管理
     *type = 2 选择区域
     */
    private int type = 0;

    /**
     * BABYSHOWFOCUSAREAMANAGE answers the add-area request and closes the screen on "200". GETBABYSHOWAREA delivers the
     * province list.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Map<String, Object> jsonObject = null;
            String code = "";
            switch (msg.what) {
                case XSTBabyShowNetManager.BABYSHOWFOCUSAREAMANAGE: // 关注区域管理结果
                    if (msg.obj == null)
                        return;
                    String json = (String) msg.obj;
                    jsonObject = MyJSON.parseObject(json);
                    // An empty or unparseable reply is dropped quietly, and a code other than
                    // "200" leaves the screen open without a message.
                    if (Utils.isNullOrEmpty(jsonObject)) return;
                    code = (String) jsonObject.get("code");
                    if (!TextUtils.isEmpty(code) && code.equals("200")) {
                        finish();
                    }
                    break;
                case XSTBabyShowNetManager.GETBABYSHOWAREA: // 区域列表
                    if (msg.obj == null)
                        return;
                    String json1 = (String) msg.obj;
                    jsonObject = MyJSON.parseObject(json1);
                    if (Utils.isNullOrEmpty(jsonObject)) return;
                    Map<String, Object> data = (Map<String, Object>) jsonObject.get("data");
                    if (!Utils.isNullOrEmpty(data)) {
                        // The adapter and the click listener share this list, so group and child
                        // positions index the same provinces and cities.
                        provinces = (List<Map<String, Object>>) data.get("provinces");
                        adapter.setData(provinces);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        initView();
        XSTBabyShowNetManager.getInstance().getBabyShowArea(handler);
        // A missing extra gives 0. Every value except 2 takes the focus-area request path.
        type = getIntent().getIntExtra("type",0);
    }

    private void initView() {
        addView(View.inflate(this, R.layout.activity_babyshowareaselect, null));
        hiddenTitleBar(false);
        hiddenCloseButton(false);
        setTitle("区域选择");
        setRight("确定");
        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        adapter = new BabyShowAreaSelectAdapter(this);
        expandableListView.setAdapter(adapter);
        expandableListView.setOnChildClickListener(onChildClickListener);
    }

    private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // Each guard stops the tap without any effect if a level of the province, city or map
            // data is missing or empty.
            if (Utils.isNullOrEmpty(provinces)) return false;
            Map<String, Object> provinceMap = provinces.get(groupPosition);
            if (Utils.isNullOrEmpty(provinceMap)) return false;
            List<Map<String, Object>> citys = (List<Map<String, Object>>) provinceMap.get("citys");
            if (Utils.isNullOrEmpty(citys)) return false;
            Map<String, Object> cityMap = citys.get(childPosition);
            if (Utils.isNullOrEmpty(cityMap)) return false;
            // babyShowFocusAreaManage takes a list, so the single area is wrapped in a one-element
            // list.
            List<Map<String, Object>> areas = new ArrayList<>();
            Map<String, Object> area = new HashMap<>();
            // The city's "cityName" and "cityCode" are copied under the keys "areaName" and
            // "areaCode".
            area.put("areaName", cityMap.get("cityName"));
            area.put("areaCode", cityMap.get("cityCode"));
            areas.add(area);
            if (type == 2) {
                Intent intent = new Intent();
                // HashMap is Serializable, and the cast selects the putExtra overload that takes a
                // Serializable.
                intent.putExtra("data",(Serializable)area);
                setResult(RESULT_OK, intent);
                finish();
            } else
                XSTBabyShowNetManager.getInstance().babyShowFocusAreaManage(areas, "10", handler);
            return false;
        }
    };
}
