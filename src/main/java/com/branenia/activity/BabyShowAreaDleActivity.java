/*
 * Shows the followed areas passed in the intent as tags, each with a delete icon. Tapping an icon
 * removes its tag from the layout and queues the tag's map. The right title button sends the
 * queued maps to babyShowFocusAreaManage with "20", and the handler closes the screen when the
 * reply code is "200". Removals happen only on screen until that button is pressed.
 */
package com.branenia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTBabyShowNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.Utils;
import com.branenia.view.WordWrapView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BabyShowAreaDleActivity extends BaseActivity {

    /**
     * Area maps from the intent's "data" extra; each one needs an "areaName".
     */
    private List<Map<String, Object>> mList;
    private WordWrapView wordWrapView;
    /**
     * Maps queued for removal, in tap order and without duplicates.
     */
    private List<Map<String, Object>> mDelList = new ArrayList<>();
    /**
     * Every tag view built in onCreate. Views stay here after leaving the layout, so a later
     * search still finds them.
     */
    private List<View> mViewList = new ArrayList<>();

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case XSTBabyShowNetManager.BABYSHOWFOCUSAREAMANAGE: // 关注区域管理结果
                    if (msg.obj == null)
                        return;
                    String json = (String) msg.obj;
                    Map<String, Object> jsonObject = MyJSON.parseObject(json);
                    if (Utils.isNullOrEmpty(jsonObject)) return;
                    String code = (String) jsonObject.get("code");
                    if (!TextUtils.isEmpty(code) && code.equals("200")) {
                        finish();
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
        mList = (List<Map<String, Object>>) getIntent().getSerializableExtra("data");
        if (Utils.isNullOrEmpty(mList)) return;
        for (int i = 0; i < mList.size(); i++) {
            Map<String, Object> map = mList.get(i);
            // An empty map ends the loop, so no tags are built for it or for any entries after it.
            if (Utils.isNullOrEmpty(map)) return;
            View tab_aera = View.inflate(this, R.layout.item_babyshow_areadle, null);
            TextView textView = (TextView) tab_aera.findViewById(R.id.textView);
            ImageView iv_del = (ImageView) tab_aera.findViewById(R.id.iv_tab_del);
            String areaName = (String) map.get("areaName");
            // "全国" and "北京市" get an invisible delete icon, so their tags cannot be queued.
            if (areaName.equals("全国") || areaName.equals("北京市")) {
                iv_del.setVisibility(View.INVISIBLE);
            } else
                iv_del.setVisibility(View.VISIBLE);
            textView.setText(areaName);
            iv_del.setOnClickListener(this);
            wordWrapView.addView(tab_aera);
            // The icon and its tag view share the same map as their tag, which lets a click on the
            // icon find the view that holds it.
            iv_del.setTag(map);
            tab_aera.setTag(map);
            mViewList.add(tab_aera);
        }
    }

    private void initView() {
        addView(View.inflate(this, R.layout.activity_babyshowareadle, null));
        hiddenTitleBar(false);
        setTitle("区域管理");
        hiddenCloseButton(false);
        setRight("确定");
        wordWrapView = (WordWrapView) findViewById(R.id.view_wordwrap);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_tab_del:
                Map<String, Object> map = (Map<String, Object>) v.getTag();
                // A second tap on an already queued area does nothing.
                if (mDelList.contains(map)) return;
                mDelList.add(map);
                for (int i = 0; i < mViewList.size(); i++) {
                    View view = mViewList.get(i);
                    Map<String, Object> map1 = (Map<String, Object>) view.getTag();
                    // equals compares map contents, so every tag view whose map has equal entries
                    // is removed.
                    if (map1.equals(map)) {
                        wordWrapView.removeView(view);
                    }
                }
                break;

            case R.id.textView_base_right:
                // With nothing queued no request is sent and the screen stays open.
                if (Utils.isNullOrEmpty(mDelList)) return;
                XSTBabyShowNetManager.getInstance().babyShowFocusAreaManage(mDelList, "20", handler);
                break;
        }
    }
}
