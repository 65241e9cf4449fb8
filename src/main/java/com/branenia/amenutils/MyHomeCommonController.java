/*
 * Fills up to four shortcut slots on a home screen from a map whose keys are item indexes, and
 * routes a tap on a slot to a screen or an event bus message. The key iteration order becomes
 * keyList, and keyList position i is what slot i shows and opens. The constructor wires listeners
 * and fills slots once, setCountMap refills them later, and setChildsList supplies the children
 * list that gates most destinations.
 */
package com.branenia.amenutils;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branenia.R;
import com.branenia.activity.ActivityBabyTemp;
import com.branenia.activity.BaoXianFuWuActivity;
import com.branenia.activity.ChengZhangCePingActivity;
import com.branenia.activity.JiYinJianCeActivity;
import com.branenia.activity.JianSheZhongActivity;
import com.branenia.activity.JiangXueJinActivity;
import com.branenia.activity.OverWarringActivity;
import com.branenia.activity.WebActivity;
import com.branenia.db.DatabaseManager;
import com.branenia.event.SkynetEvent;
import com.branenia.utils.LogUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MyHomeCommonController {
    private String TAG = getClass().getSimpleName();
    private Context context;
    /**
     * Children list from setChildsList; while it is null or empty, most destinations in
     * startActFormHere do nothing.
     */
    private List<Map<String, Object>> childs;
    /**
     * Item index to click count; only its keys are read here, so the counts themselves never order
     * the slots.
     */
    private Map<Integer, Integer> map;
    private Map<Integer, Integer> topMap;
    /**
     * Item indexes in slot order: entry i is shown in and opened from slot i.
     */
    private List<Integer> keyList = new ArrayList<>();
    private int[] drawable = {R.drawable.icon_list_anquanma_2x, R.drawable.icon_list_jingjie_2x, R.drawable.icon_list_watch_2x, R.drawable.icon_list_yujing_2x,
            R.drawable.icon_list_chaoju_2x, R.drawable.icon_list_class_2x, R.drawable.icon_list_zuoye_2x, R.drawable.icon_list_jiangjin_2x,
            R.drawable.icon_list_tiwen_2x, R.drawable.icon_list_shipu_2x, R.drawable.icon_list_ceping_2x, R.drawable.icon_list_yimiao_2x,
            R.drawable.icon_list_baoxian_2x, R.drawable.icon_list_jiyin_2x};
    /**
     * Labels parallel to drawable; startActFormHere also switches on these exact strings, so a
     * label with no matching case gives its slot no action.
     */
    private String[] text = {"兔侠安全码", "全城警戒", "智能手表", "紧急预警", "超距警报", "我的班级", "今日作业", "奖学金", "智能体温计", "营养食谱", "成长测评", "疫苗接种", "保险服务", "基因检测"};
    /**
     * Click handling goes by view id ln_p0 to ln_p3, so linearLayouts[k] must carry id ln_pk for a
     * tap to open the item shown there; img and textViews use the same slot index.
     */
    private LinearLayout[] linearLayouts;
    private ImageView[] img;
    private TextView[] textViews;

    public MyHomeCommonController(Context context, Map<Integer, Integer> map, LinearLayout[] linearLayouts, ImageView[] img, TextView[] textViews) {
        this.context = context;
        this.map = map;
        this.linearLayouts = linearLayouts;
        this.img = img;
        this.textViews = textViews;
        initView();
    }

    /**
     * Every layout gets a listener, but only the first min(map size, 4) are made visible and
     * filled. With keys iterating as 2 then 7, slot 0 shows item 2, slot 1 item 7, and slots 2 and
     * 3 keep their layout visibility.
     */
    private void initView() {
        if (!Utils.isNullOrEmpty(keyList)) {
            keyList.clear();
        }
        for (int i = 0; i < linearLayouts.length; i++) {
            linearLayouts[i].setOnClickListener(new commonClickListener());
        }
        if (!Utils.isNullOrEmpty(map)) {
            for (int i : map.keySet()) {
                keyList.add(i);
            }
            LogUtils.d(TAG, "==keyList==" + keyList.toString());
            if (map.size() > 4) {
                for (int i = 0; i < 4; i++) {
                    linearLayouts[i].setVisibility(View.VISIBLE);
                    setItemVisiable(i, keyList.get(i));
                }
            } else {
                for (int i = 0; i < map.size(); i++) {
                    linearLayouts[i].setVisibility(View.VISIBLE);
                    setItemVisiable(i, keyList.get(i));
                }
            }
        }
    }

    public void setChildsList(List<Map<String, Object>> childsList) {
        childs = childsList;
    }

    /**
     * Keeps keyList across calls: keys already present keep their slot and new keys are appended.
     * Example: keyList [2, 7] and a new map with keys {7, 9} gives [2, 7, 9], and slots 0 and 1
     * are refilled with items 2 and 7, since the loop covers map.size() entries of keyList.
     */
    public void setCountMap(Map<Integer, Integer> map) {
        this.map = map;
        // A null or empty map is stored but keyList and the slots stay as they were.
        if (Utils.isNullOrEmpty(map)) {
            return;
        }
        if (!Utils.isNullOrEmpty(keyList)){
            for (int i : map.keySet()) {
                if (!keyList.contains(i)){
                    keyList.add(i);
                }
            }
        }else {
            for (int i : map.keySet()) {
                keyList.add(i);
            }
        }
        LogUtils.d(TAG, "==keyList==" + keyList.toString());
        // More than four keys still fills only four slots, taken from the front of keyList.
        if (map.size() > 4) {
            for (int i = 0; i < 4; i++) {
                linearLayouts[i].setVisibility(View.VISIBLE);
                setItemVisiable(i, keyList.get(i));
            }
        } else {
            for (int i = 0; i < map.size(); i++) {
                linearLayouts[i].setVisibility(View.VISIBLE);
                setItemVisiable(i, keyList.get(i));
            }
        }
    }

    /**
     * Turns a slot's view id into the label of the item at that keyList position; keyList needs an
     * entry at that position.
     */
    class commonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ln_p0:
                    startActFormHere(text[keyList.get(0)]);
                    break;
                case R.id.ln_p1:
                    startActFormHere(text[keyList.get(1)]);
                    break;
                case R.id.ln_p2:
                    startActFormHere(text[keyList.get(2)]);
                    break;
                case R.id.ln_p3:
                    startActFormHere(text[keyList.get(3)]);
                    break;
            }
        }
    }

    /**
     * Runs on a pool thread: reloads all counts from the database, then stores the tag's count
     * plus one.
     */
    public void insertValue(final int itemTag) {
        // Runs off the calling thread, so a click handler can call it; nothing here updates the
        // map or the slots.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Map<Integer, Integer> dbMap = DatabaseManager.getInstance(context).getAllItemClcik();
                // A tag absent from the database starts at 0, so its first stored count is 1.
                int item = 0;
                if (!Utils.isNullOrEmpty(dbMap)) {
                    if (dbMap.containsKey(itemTag)) {
                        item = dbMap.get(itemTag);
                    }
                }
                item++;
                DatabaseManager.getInstance(context).insertItemClick(itemTag, item);
                LogUtils.d(TAG, "==insertValue==" + (dbMap == null ? "[]" : dbMap.keySet().toString()) + "\n" + item);
            }
        });
    }

    /**
     * p is the slot position, pos the item index shared by drawable and text.
     */
    private void setItemVisiable(int p, int pos) {
        img[p].setImageResource(drawable[pos]);
        textViews[p].setText(text[pos]);
    }

    /**
     * Dispatches on the label rather than the index; some entries open a screen directly, others
     * post SkynetEvent with code 3 and the label for a subscriber to handle.
     */
    private void startActFormHere(String str) {
        switch (str) {
            case "营养食谱":
                if (Utils.isNullOrEmpty(childs)) {
                    return;
                }
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("title", "营养食谱");
                intent.putExtra("value", "/web/dietary/index.html");
                context.startActivity(intent);
                break;
            case "兔侠安全码":
                if (Utils.isNullOrEmpty(childs)) {
                    return;
                }
                EventBus.getDefault().post(new SkynetEvent(3, "兔侠安全码"));
                break;
            case "全城警戒":
                if (Utils.isNullOrEmpty(childs)) {
                    return;
                }
                context.startActivity(new Intent(context, JianSheZhongActivity.class).putExtra("title", "全城警戒"));
                break;
            case "智能手表":
                if (Utils.isNullOrEmpty(childs)) {
                    return;
                }
                EventBus.getDefault().post(new SkynetEvent(3, "智能手表"));
                break;
            case "紧急预警":
                if (Utils.isNullOrEmpty(childs)) {
                    return;
                }
                EventBus.getDefault().post(new SkynetEvent(3, "紧急预警"));
                break;
            case "超距警报":
                if (Utils.isNullOrEmpty(childs)) {
                    return;
                }
                context.startActivity(new Intent(context, OverWarringActivity.class));
                break;
            case "我的班级":
                if (Utils.isNullOrEmpty(childs)) {
                    return;
                }
                EventBus.getDefault().post(new SkynetEvent(3, "我的班级"));
                break;
            case "今日作业":
                if (Utils.isNullOrEmpty(childs)) {
                    return;
                }
                context.startActivity(new Intent(context, JianSheZhongActivity.class).putExtra("title", "今日作业"));
                break;
            case "奖学金":
                if (Utils.isNullOrEmpty(childs)) {
                    return;
                }
                context.startActivity(new Intent(context, JiangXueJinActivity.class));
                break;
            case "智能体温计":
                if (Utils.isNullOrEmpty(childs)) {
                    // The one entry that tells the user why it stops: it shows a toast instead of
                    // returning silently.
                    ToastUtil.show(context, "请先添加宝贝");
                    return;
                }
                context.startActivity(new Intent(context, ActivityBabyTemp.class));
                break;
            case "成长测评":
                if (Utils.isNullOrEmpty(childs)) {
                    return;
                }
                context.startActivity(new Intent(context, ChengZhangCePingActivity.class));
                break;
            case "疫苗接种":
                if (Utils.isNullOrEmpty(childs)) {
                    return;
                }
                EventBus.getDefault().post(new SkynetEvent(3, "疫苗接种"));
                break;
            // These last two entries open their screens whether or not a children list is set.
            case "保险服务":
                context.startActivity(new Intent(context, BaoXianFuWuActivity.class));
                break;
            case "基因检测":
                context.startActivity(new Intent(context, JiYinJianCeActivity.class));
                break;
        }
    }
}
