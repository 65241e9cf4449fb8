/*
 * Manages a class's treasure activities in three tabs that query statuses "10", "20" and "30".
 * Each query fetches page 0 with size 10, and its reply arrives in the handler. A separate
 * status-20 query in onCreate sets isHaveActivity, which blocks starting another activity while
 * one is running. Row buttons send a status change through getShopModify. A successful change
 * removes the row at mPosition; for a start it also returns the row's id as the result and closes
 * the screen. The click listeners and handleMessage share mData, mPosition and the three flags,
 * and onResume reloads whichever tab was last selected.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fastjson.MyJSON;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.adapter.TreasureMoreAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.branenia.net.XSTXianBaoNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.XSTDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 夺宝管理更多
 */
public class TreasureMoreActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Id of the user whose activities are listed. It is compared with the stored userId to decide
     * isEdit.
     */
    private String uid;
    private String preschoolId;
    private String classId;
    private String mySelfUserId;
    /**
     * Rows of the current tab, shared by the row-click listener and the handler. Indices here must
     * match adapter positions, because clicks look up rows by position.
     */
    private List<Map<String, Object>> mData = new ArrayList<>();
    private String memberType;
    private boolean isEdit;//是否可编辑（是否是自己）
    private int mPosition;
    private String receiveId = "";
    //ui相關
    private LinearLayout ll_to_audit;//待审核
    private TextView tv_to_audit;
    private View view_to_audit;
    private LinearLayout ll_go_ahead;//进行中
    private TextView tv_go_ahead;
    private View view_go_ahead;
    private LinearLayout ll_aleady_over;//已结束
    private TextView tv_aleady_over;
    private View view_aleady_over;

    private LinearLayout ll_nodata;
    private RecyclerView recyclerView;

    /**
     * Last tab passed to updateStatus. onCreate sets it before onResume first runs, so onResume
     * always has a tab to reload.
     */
    private View selectTabView;
    private TreasureMoreAdapter treasureMoreAdapter;
    private TextView tv_tshiyu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        uid = getIntent().getStringExtra("uid");
        preschoolId = getIntent().getStringExtra("preschoolId");
        classId = getIntent().getStringExtra("classId");
        memberType = getIntent().getStringExtra("memberType");
        mySelfUserId = SafeSharePreferenceUtils.getString("userId", "");
        // isEdit is true only for a non-empty uid equal to the stored userId; any other case,
        // including a missing uid, makes the screen read-only.
        if (!TextUtils.isEmpty(uid) && uid.equals(mySelfUserId)) {
            isEdit = true;
        } else {
            isEdit = false;
        }
        // This must follow the isEdit decision, because initView hands isEdit to the adapter. It
        // must also precede updateStatus, which recolours the tab views found here.
        initView();
        updateStatus(ll_to_audit);
        // A non-empty classId selects the class-teacher hint text; otherwise the person-in-charge
        // hint is shown.
        if (!TextUtils.isEmpty(classId)) {
            tv_tshiyu.setText("    仅班主任有夺宝管理权限");
        } else {
            tv_tshiyu.setText("    仅负责人有夺宝管理权限");
        }

        //借助进行中请求判断是否可以发起新的夺宝活动
        Map map = new HashMap();
        map.put("preschoolId", preschoolId);
        map.put("classId", classId);
        map.put("page", 0);
        map.put("size", 10);
        map.put("status", "20");//进行中
        String url = HttpConstant.getUrl() + "/classreceive/get/page";
        HttpClient.getInstance().getHttpRequestPost(url, map, new HttpRequestBack() {
            @Override
            public void back(String str) {
                Message message = new Message();
                message.obj = str;
                message.what = ISHAVEACTIVITY;
                handler.sendMessage(message);
            }
        });

    }

    private void initView() {
        // The inflated layout is added through addView. After that, findViewById on the activity
        // can reach the tab views, while the list views are looked up on the inflated view itself.
        View view = View.inflate(this, R.layout.activity_treasure_more, null);
        addView(view);
        setTitle3("夺宝管理");
        hiddenTitleBar3(false);

        ll_to_audit = (LinearLayout) findViewById(R.id.ll_to_audit);//待审核
        ll_to_audit.setOnClickListener(this);
        tv_to_audit = (TextView) findViewById(R.id.tv_to_audit);
        view_to_audit = findViewById(R.id.view_to_audit);

        ll_go_ahead = (LinearLayout) findViewById(R.id.ll_go_ahead);//进行中
        ll_go_ahead.setOnClickListener(this);
        tv_go_ahead = (TextView) findViewById(R.id.tv_go_ahead);
        view_go_ahead = findViewById(R.id.view_go_ahead);

        ll_aleady_over = (LinearLayout) findViewById(R.id.ll_aleady_over);//已结束
        ll_aleady_over.setOnClickListener(this);
        tv_aleady_over = (TextView) findViewById(R.id.tv_aleady_over);
        view_aleady_over = findViewById(R.id.view_aleady_over);

        ll_nodata = (LinearLayout) view.findViewById(R.id.ll_nodata);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);//recycleview
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        treasureMoreAdapter = new TreasureMoreAdapter(mData);
        treasureMoreAdapter.setData(memberType, isEdit);
        recyclerView.setAdapter(treasureMoreAdapter);
        tv_tshiyu = (TextView) findViewById(R.id.tv_tshiyu);

        // Only child clicks are handled: the stop and start buttons and the details area of a row.
        treasureMoreAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // mPosition is kept so the SHOP_MODIFY reply can drop this row later. That relies on
                // mData not being reloaded between the click and the reply.
                if (Utils.isNullOrEmpty(mData)) return;
                final Map<String, Object> map = mData.get(position);
                if (Utils.isNullOrEmpty(map)) return;
                mPosition = position;
                switch (view.getId()) {
                    case R.id.btn_stop:
                        // isHaveActivity is cleared when the stop is sent, not when it succeeds. A
                        // later start is therefore allowed whatever the stop reply says.
                        isHaveActivity = false;
                        DialogProgressHelper.getInstance(TreasureMoreActivity.this).showProgressDialog(TreasureMoreActivity.this);
                        Map parmasMap = new HashMap();
                        parmasMap.put("receiveId", map.get("id"));
                        parmasMap.put("status", 30);//已结束
                        XSTXianBaoNetManager.getInstance().getShopModify(parmasMap, handler);
                        break;
                    case R.id.btn_start:
                        // While any activity counts as running, a start only shows the warning
                        // dialog and sends nothing.
                        if (isHaveActivity) {
                            showHaveActivityDialog();
                            return;
                        }
                        // receiveId and isStartActivity make the SHOP_MODIFY reply return this id to the
                        // caller and close the screen.
                        receiveId = (String) map.get("id");
                        // Setting isHaveActivity before the reply refuses a second start tap while
                        // this one is pending. A failed reply resets both flags.
                        isHaveActivity = true;
                        isStartActivity = true;
                        DialogProgressHelper.getInstance(TreasureMoreActivity.this).showProgressDialog(TreasureMoreActivity.this);
                        Map parmasMap2 = new HashMap();
                        parmasMap2.put("receiveId", map.get("id"));
                        parmasMap2.put("status", 10);
                        XSTXianBaoNetManager.getInstance().getShopModify(parmasMap2, handler);
                        break;
                    case R.id.ll_details:
                        // The details screen gets the row id, memberType and isEdit. Coming back
                        // from it triggers onResume, which reloads the tab.
                        Intent intent = new Intent(TreasureMoreActivity.this, ClassGiftDetailActivity.class);
                        intent.putExtra("receive_id", (String) map.get("id"));
                        intent.putExtra("memberType", memberType);
                        intent.putExtra("isEdit", isEdit);
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_to_audit:
                MobclickAgent.onEvent(this, "st_TreasureManager_WillCheck");
                updateStatus(ll_to_audit);
                break;
            case R.id.ll_go_ahead:
                MobclickAgent.onEvent(this, "st_TreasureManager_ProgressIng");
                updateStatus(ll_go_ahead);
                break;
            case R.id.ll_aleady_over:
                updateStatus(ll_aleady_over);
                break;
            case R.id.button_finish:
                MobclickAgent.onEvent(this, "st_TreasureManager_Completed");
                dialog.dismiss();
                updateStatus(ll_go_ahead);
                break;
        }
    }

    /**
     * Each call restarts the tab at page 0 with size 10, highlights the chosen tab and sets its
     * status code. For example, ll_go_ahead sends status "20". A view that is not one of the three
     * tabs sends the query with no status key.
     */
    private void updateStatus(View view) {
        selectTabView = view;
        // Makes the SHOP_PAGQUERY reply clear mData before adding the new page instead of appending to it.
        isRefresh = true;
        Map<String, Object> jsonObject = new HashMap<>();
        jsonObject.put("classId", classId);
        jsonObject.put("preschoolId", preschoolId);
        jsonObject.put("page", 0);
        jsonObject.put("size", 10);

        if (view == ll_to_audit) {//待审核
            tv_to_audit.setTextColor(getResources().getColor(R.color.FE7E27));
            tv_go_ahead.setTextColor(getResources().getColor(R.color.c333333));
            tv_aleady_over.setTextColor(getResources().getColor(R.color.c333333));
            view_to_audit.setVisibility(View.VISIBLE);
            view_go_ahead.setVisibility(View.INVISIBLE);
            view_aleady_over.setVisibility(View.INVISIBLE);
            jsonObject.put("status", "10");
        } else if (view == ll_go_ahead) {//进行中
            tv_to_audit.setTextColor(getResources().getColor(R.color.c333333));
            tv_go_ahead.setTextColor(getResources().getColor(R.color.FE7E27));
            tv_aleady_over.setTextColor(getResources().getColor(R.color.c333333));
            view_to_audit.setVisibility(View.INVISIBLE);
            view_go_ahead.setVisibility(View.VISIBLE);
            view_aleady_over.setVisibility(View.INVISIBLE);
            jsonObject.put("status", "20");
        } else if (view == ll_aleady_over) {//已结束
            tv_to_audit.setTextColor(getResources().getColor(R.color.c333333));
            tv_go_ahead.setTextColor(getResources().getColor(R.color.c333333));
            tv_aleady_over.setTextColor(getResources().getColor(R.color.FE7E27));
            view_to_audit.setVisibility(View.INVISIBLE);
            view_go_ahead.setVisibility(View.INVISIBLE);
            view_aleady_over.setVisibility(View.VISIBLE);
            jsonObject.put("status", "30");
        }
        // The progress dialog shown here is dismissed in handleMessage whichever reply arrives.
        DialogProgressHelper.getInstance(TreasureMoreActivity.this).showProgressDialog(TreasureMoreActivity.this);
        XSTXianBaoNetManager.getInstance().getShopPageQuery(jsonObject, handler);
    }


    private XSTDialog dialog;

    private void showHaveActivityDialog() {
        // A new dialog is built on each refused start and kept in dialog, so the button_finish
        // click can dismiss it.
        dialog = new XSTDialog(this, this);
        dialog.setMessage("班级中有正在进行中的夺宝活动，无法开始新的夺宝，请先结束进行中的活动！");
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateStatus(selectTabView);
    }

    /**
     * isRefresh is set by every updateStatus call, so each page reply shown here replaces mData
     * rather than adding to it.
     */
    private boolean isRefresh = false;
    private boolean isHaveActivity = false;
    private boolean isStartActivity = false;


    /**
     * Must differ from the SHOP_MODIFY and SHOP_PAGQUERY codes delivered to the same handler.
     */
    private final int ISHAVEACTIVITY = 9;

    /**
     * Created as a field of the activity, this handler runs on the main thread. It receives the
     * ISHAVEACTIVITY reply posted from onCreate and the SHOP_MODIFY and SHOP_PAGQUERY replies from
     * XSTXianBaoNetManager.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This also runs for the ISHAVEACTIVITY reply, which no progress dialog was shown for.
            DialogProgressHelper.getInstance(TreasureMoreActivity.this).dismissProgressDialog();
            String str;
            Map<String, Object> data;
            switch (msg.what) {
                case ISHAVEACTIVITY:
                    str = (String) msg.obj;
                    if (TextUtils.isEmpty(str)) return;
                    data = MyJSON.parseObject(str);
                    if (Utils.isNullOrEmpty(data)) return;
                    // A missing or empty "data" list means nothing is running. Any entry, even
                    // one, blocks new starts.
                    List<Map<String, Object>> activityList = (List<Map<String, Object>>) data.get("data");
                    if (Utils.isNullOrEmpty(activityList)) {
                        isHaveActivity = false;
                    } else {
                        isHaveActivity = true;
                    }
                    break;
                case XSTXianBaoNetManager.SHOP_MODIFY://修改活动状态的回调
                    str = (String) msg.obj;
                    if (TextUtils.isEmpty(str)) return;
                    data = MyJSON.parseObject(str);
                    // Only code "200" changed the entry. On any other reply the row stays, and a
                    // failed start neither counts as running nor returns its id later.
                    if (Utils.isNullOrEmpty(data) || !"200".equals(String.valueOf(data.get("code")))) {
                        if (isStartActivity) {
                            isHaveActivity = false;
                            isStartActivity = false;
                        }
                        return;
                    }
                    // After a successful start, the result and finish are only queued when
                    // receiveId is non-empty. The row removal below still runs before the screen
                    // closes.
                    if (isStartActivity) {
                        if (!TextUtils.isEmpty(receiveId)) {
                            Intent intent = new Intent();
                            intent.putExtra("receiveId", receiveId);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                    // remove(int) drops the row clicked last. For example, with 3 rows and
                    // position 1 stopped, 2 rows stay and the list stays visible. Removing the
                    // only row shows the no-data view and hides the hint.
                    mData.remove(mPosition);
                    if (!Utils.isNullOrEmpty(mData)) {
                        ll_nodata.setVisibility(View.GONE);
                        tv_tshiyu.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        ll_nodata.setVisibility(View.VISIBLE);
                        tv_tshiyu.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                    }
                    treasureMoreAdapter.setNewData(mData);
                    break;
                case XSTXianBaoNetManager.SHOP_PAGQUERY://数据列表回调
                    str = (String) msg.obj;
                    if (TextUtils.isEmpty(str)) return;
                    data = MyJSON.parseObject(str);
                    if (Utils.isNullOrEmpty(data)) return;
                    if (isRefresh) {
                        mData.clear();
                    }
                    // mData gets a copy of the reply's rows while the adapter is given the parsed
                    // list itself. Positions still agree because mData was just cleared.
                    List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("data");
                    if (!Utils.isNullOrEmpty(list)) {
                        mData.addAll(list);
                        treasureMoreAdapter.setNewData(list);
                        ll_nodata.setVisibility(View.GONE);
                        tv_tshiyu.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        // An empty or missing list clears the adapter and shows the no-data view.
                        // mData is already empty here, since it was cleared above.
                        treasureMoreAdapter.setNewData(null);
                        ll_nodata.setVisibility(View.VISIBLE);
                        tv_tshiyu.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };


}
