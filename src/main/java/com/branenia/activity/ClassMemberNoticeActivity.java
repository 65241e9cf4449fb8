/*
 * Lists the join requests for one class and lets the user approve or decline each one. onCreate
 * requests the list from offset 0 for the classId extra. A tap on a row's agree or decline control
 * sends applyAdd with status "10" or "20" and stores the row, its map and the choice in fields
 * that the CLASS_APPLY reply reads. On success that row's status is rewritten locally; otherwise
 * the server's message is shown as a toast. Leaving by the title back control or the back key sets
 * RESULT_OK so the caller can reload.
 */
package com.branenia.activity;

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
import com.branenia.adapter.ClassMemberNoticeAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTClassNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 文件描述：班级申请
 **/
public class ClassMemberNoticeActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
    private String preschoolId, classId;
    private ClassMemberNoticeAdapter classMemberNoticeAdapter;
    /**
     * The row being answered, its index and the choice are written on tap and read when the
     * CLASS_APPLY reply arrives.
     */
    private Map<String, Object> selectionMap;
    private int mPosition;
    private boolean isAgree = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        initView();
        preschoolId = getIntent().getStringExtra("preschoolId");
        classId = getIntent().getStringExtra("classId");
        XSTClassNetManager.getInstance().getAddList(classId, 0, handler);
    }

    private void initView() {
        View view = View.inflate(this, R.layout.activity_class_member_notice, null);
        addView(view);
        hiddenTitleBar3(false);
        setTitle3("班级申请");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        classMemberNoticeAdapter = new ClassMemberNoticeAdapter(mData);
        recyclerView.setAdapter(classMemberNoticeAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        classMemberNoticeAdapter.setOnItemChildClickListener(onItemChildClickListener);

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every reply clears the progress dialog shown before applyAdd, whether or not the
            // request succeeded.
            DialogProgressHelper.getInstance(ClassMemberNoticeActivity.this).dismissProgressDialog();
            String body = String.valueOf(msg.obj);
            Map<String, Object> map;
            switch (msg.what) {
                case XSTClassNetManager.CLASS_ADD_LIST:
                    if (TextUtils.isEmpty(body)) {
                        return;
                    }
                    map = MyJSON.parseObject(body);
                    if (Utils.isNullOrEmpty(map)) {
                        return;
                    }
                    List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("data");
                    // An empty list leaves the rows already shown in place.
                    if (Utils.isNullOrEmpty(list)) {
                        return;
                    }
                    mData = list;
                    classMemberNoticeAdapter.setNewData(mData);
                    break;
                case XSTClassNetManager.CLASS_APPLY:
                    if (TextUtils.isEmpty(body)) {
                        return;
                    }
                    map = MyJSON.parseObject(body);
                    if (Utils.isNullOrEmpty(map)) {
                        return;
                    }
                    String code = (String) map.get("code");
                    if (code.equals("200")) {
                        // The local status uses the same codes sent with applyAdd, "10" for agree
                        // and "20" for decline, so only that row redraws and the list is not
                        // reloaded.
                        if (isAgree){
                            selectionMap.put("status", "10");
                        }else {
                            selectionMap.put("status", "20");
                        }
                        classMemberNoticeAdapter.setData(mPosition, selectionMap);
                    } else {
                        // For any other code the server's message, if present, is shown as a toast
                        // and the row keeps its status.
                        String message = (String) map.get("message");
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtil.shortToast(ClassMemberNoticeActivity.this, message);
                        }
                    }

                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        // Only the title back control is handled here, and the base class is not called; the
        // result is RESULT_OK.
        int i = view.getId();
        if (i == R.id.layout_base_back3) {  // 返回
            setResult(RESULT_OK);
            finish();
        }
    }

    private BaseQuickAdapter.OnItemChildClickListener onItemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
            // Taps that arrive before the list has loaded are ignored.
            if (Utils.isNullOrEmpty(mData)) {
                return;
            }
            // The row and its map are kept for the CLASS_APPLY reply. A second tap before that reply
            // replaces them, and the reply then updates the later row.
            mPosition = position;
            selectionMap = mData.get(position);
            final int i = view.getId();
            if (i == R.id.tv_agree) {
                isAgree = true;
                DialogProgressHelper.getInstance(ClassMemberNoticeActivity.this).showProgressDialog(ClassMemberNoticeActivity.this);
                // The row's classMemberId identifies the request, and "10" approves it.
                XSTClassNetManager.getInstance().applyAdd(preschoolId, (String) selectionMap.get("classMemberId"), "10", handler);
            } else if (i == R.id.tv_gone) {
                isAgree = false;
                DialogProgressHelper.getInstance(ClassMemberNoticeActivity.this).showProgressDialog(ClassMemberNoticeActivity.this);
                // "20" declines the request.
                XSTClassNetManager.getInstance().applyAdd(preschoolId, (String) selectionMap.get("classMemberId"), "20", handler);
            }
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按下的如果是BACK
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            setResult(RESULT_OK);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
