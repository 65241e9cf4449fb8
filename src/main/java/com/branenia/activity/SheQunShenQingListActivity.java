/*
 * Lists join requests for one community and lets the owner approve or reject each, counting how
 * many were newly approved. onCreate loads page 0 for the associationId extra. The list and the
 * review results come back through one handler keyed by msg.what. A row click stores the row's
 * map, position and chosen state in fields, and the handler reads them when the reply arrives, so
 * it applies the reply to the row clicked most recently. Leaving by the title-bar back button or
 * the hardware back key returns agreeNum as the "count" extra.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.adapter.SheQunShenQingListAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTSheQunNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.List;
import java.util.Map;

/**
 * 入群申请列表
 */
public class SheQunShenQingListActivity extends BaseActivity {

    /**
     * Community id from the launching intent, sent with the list request.
     */
    private String associationId;

    private SheQunShenQingListAdapter sheQunShenQingListAdapter;

    private RecyclerView recyclerView;

    /**
     * Only page 0 is requested; the value is not changed in this class.
     */
    private int page = 0;
    /**
     * "10" for approve or "30" for reject; set on click and written into the row by the handler.
     */
    private String state;
    /**
     * The clicked row's map and index; on success the handler writes the new state into this same
     * map and puts it back at mPosition.
     */
    private Map<String, Object> itemMap;
    private int mPosition;
    /**
     * Counts requests newly approved, not rejections or repeated approvals, and is returned as "count".
     */
    private int agreeNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        associationId = getIntent().getStringExtra("associationId");
        initView();
        // The handler closes this dialog when any reply arrives.
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        XSTSheQunNetManager.getInstance().getSheQunJoinList(associationId, page, handler);
    }

    /**
     * 初始化
     */
    private void initView() {
        View view = View.inflate(this, R.layout.activity_shequn_shenqinglist, null);
        addView(view);
        hiddenTitleBar3(false);
        setTitle3("入群申请");

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data; setNewData fills it when the list reply arrives.
        sheQunShenQingListAdapter = new SheQunShenQingListAdapter(null);
        recyclerView.setAdapter(sheQunShenQingListAdapter);

        sheQunShenQingListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        sheQunShenQingListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                mPosition = position;
                // The row map comes from the list given to setNewData.
                itemMap = (Map<String, Object>) sheQunShenQingListAdapter.getItem(position);
                switch (view.getId()) {
                    case R.id.tv_left: // 拒绝
                        // Each row map must hold a "state" string; reject is sent only for state
                        // "00", so rows already approved or rejected are left as they are.
                        state = "30";
                        String userState = (String) itemMap.get("state");
                        if (userState.equals("00")) {
                            DialogProgressHelper.getInstance(SheQunShenQingListActivity.this).showProgressDialog(SheQunShenQingListActivity.this);
                            XSTSheQunNetManager.getInstance().setJoinApply((String) itemMap.get("uid"), (String) itemMap.get("id"), state, handler);
                        }
                        break;
                    case R.id.tv_right: // 同意
                        // Approve is sent whatever the row's current state is; the check in the
                        // handler keeps a repeat approval from raising agreeNum.
                        state = "10";
                        DialogProgressHelper.getInstance(SheQunShenQingListActivity.this).showProgressDialog(SheQunShenQingListActivity.this);
                        XSTSheQunNetManager.getInstance().setJoinApply((String) itemMap.get("uid"), (String) itemMap.get("id"), state, handler);
                        break;
                }
            }
        });

    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every reply, even an empty one, first closes the progress dialog.
            DialogProgressHelper.getInstance(SheQunShenQingListActivity.this).dismissProgressDialog();
            String result = (String) msg.obj;
            if (TextUtils.isEmpty(result)) return;
            switch (msg.what) {

                case XSTSheQunNetManager.SHEQUN_LIST_JOIN:   // 获取入群申请列表
                    Map<String, Object> data = MyJSON.parseObject(result);
                    if (Utils.isNullOrEmpty(data)) {
                        return;
                    }
                    List<Map<String, Object>> datas = (List<Map<String, Object>>) data.get("data");
                    // An empty list leaves the adapter showing what it already had.
                    if (Utils.isNullOrEmpty(datas)) {
                        return;
                    }
                    sheQunShenQingListAdapter.setNewData(datas);
                    break;
                case XSTSheQunNetManager.SHEQUN_APPLY_JOIN:  // 申请审核是否通过

                    Map<String, Object> ShenHe = MyJSON.parseObject(result);
                    if (Utils.isNullOrEmpty(ShenHe)) {
                        return;
                    }
                    String code = (String) ShenHe.get("code");
                    // The reply is expected to carry a "code" string; any code other than "200"
                    // leaves the row unchanged.
                    if (code.equals("200")) {
                        // Computed before the put below overwrites the old state: approving a "00"
                        // row gives true and agreeNum goes 0 to 1, approving it again sees "10"
                        // and gives false, and a reject gives false.
                        boolean newlyAgreed = "10".equals(state) && !"10".equals(itemMap.get("state"));
                        itemMap.put("state", state);
                        // Replaces the row at mPosition so the list redraws it with its new state.
                        sheQunShenQingListAdapter.setData(mPosition, itemMap);
                        if (newlyAgreed) {
                            agreeNum = agreeNum + 1;
                        }
                    }

                    break;

            }
        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title-bar back button returns the same result as the hardware back key below.
            case R.id.layout_base_back3:
                Intent intent = new Intent();
                // The count is sent as a string, for example "2" after two new approvals, with
                // RESULT_OK even when it is "0".
                intent.putExtra("count", String.valueOf(agreeNum));
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key on key down so the screen finishes with the count instead of the
        // default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent intent = new Intent();
            intent.putExtra("count", String.valueOf(agreeNum));
            setResult(RESULT_OK, intent);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
