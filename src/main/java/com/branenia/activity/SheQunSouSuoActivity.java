/*
 * Searches by keyword and lists the matching entries in a RecyclerView. Pressing the keyboard's
 * search action with non-empty text shows a progress dialog and asks XSTSheQunNetManager for
 * results. The reply comes back as a Message to the handler field, which dismisses the dialog,
 * parses the JSON and rebuilds mData, the list shared with the adapter. Tapping an item opens
 * MerhomeActivity when its assType is "2" and SheQunZhuYeActivity otherwise. A clear icon empties
 * the input, and a cancel label closes the screen.
 */
package com.branenia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.adapter.SheQunAdapter;
import com.branenia.amendui.MerhomeActivity;
import com.branenia.base.BaseActivity;
import com.branenia.bean.SheQunMultipletItemBean;
import com.branenia.net.XSTSheQunNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.LogUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements OnEditorActionListener so that the activity itself receives the keyboard's search
 * action.
 */
public class SheQunSouSuoActivity extends BaseActivity implements TextView.OnEditorActionListener {
    private TextView tv_cancel;
    private EditText editText;
    private ImageView img_cancle;
    private RecyclerView recyclerView;
    /**
     * Backing list for the adapter; each non-empty search result clears and refills it, so a new
     * search replaces the old results instead of appending to them.
     */
    private List<SheQunMultipletItemBean> mData = new ArrayList<>();
    private SheQunAdapter sheQunAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_shequn_sousuo);
        initView();
    }

    private void initView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        editText = (EditText) findViewById(R.id.editText);
        editText.setOnEditorActionListener(this);
        img_cancle = (ImageView) findViewById(R.id.img_cancle);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        sheQunAdapter = new SheQunAdapter(mData);
        sheQunAdapter.setHiddenFansNum(true);
        recyclerView.setAdapter(sheQunAdapter);
        img_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the text also fires onTextChanged below, which hides the icon for empty
                // text; the explicit call keeps the icon hidden in either order.
                editText.setText(null);
                img_cancle.setVisibility(View.INVISIBLE);
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while there is text to clear.
                if (TextUtils.isEmpty(s)) {
                    img_cancle.setVisibility(View.INVISIBLE);
                } else {
                    img_cancle.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                editText.setText("");
            }
        });
        sheQunAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Item data is read as a Map that must hold an assType entry. assType "2" opens
                // MerhomeActivity with the assid and userid extras, and nothing happens when id is
                // empty.
                SheQunMultipletItemBean sheQunMultipletItemBean = (SheQunMultipletItemBean) sheQunAdapter.getItem(position);
                Map<String, Object> objectMap = (Map<String, Object>) sheQunMultipletItemBean.getItemData();
                if (objectMap.get("assType").equals("2")) {
                    String id = (String) objectMap.get("id");
                    String userId = (String) objectMap.get("userId");
                    if (!TextUtils.isEmpty(id)) {
                        Intent intent = new Intent(SheQunSouSuoActivity.this, MerhomeActivity.class);
                        intent.putExtra("assid", id);
                        intent.putExtra("userid", userId);
                        startActivity(intent);
                    }
                } else {
                    // Any other assType opens SheQunZhuYeActivity with the id and null as the
                    // second argument.
                    String id = (String) objectMap.get("id");
                    startActivity(SheQunZhuYeActivity.newIntent(SheQunSouSuoActivity.this, id, null));
                }
            }
        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is consumed by returning true; other actions return false so
        // default handling continues. The keyboard is hidden even for empty text, but no request
        // is sent then.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (!TextUtils.isEmpty(editText.getText().toString())) {
                img_cancle.setVisibility(View.VISIBLE);
                DialogProgressHelper.getInstance(this).showProgressDialog(this);
                // The result arrives later on handler, which also dismisses the dialog shown just
                // above.
                XSTSheQunNetManager.getInstance().getSearchAssociationList(editText.getText().toString(), handler);
            }
            ((InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            return true;
        }
        return false;
    }

    /**
     * A Handler built with no arguments binds to the Looper of the thread creating it, which is
     * the main thread for this activity field, so handleMessage may update views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed before any check, so the dialog closes even when the reply is empty or has
            // another code.
            DialogProgressHelper.getInstance(SheQunSouSuoActivity.this).dismissProgressDialog();
            sheQunAdapter.loadMoreComplete();
            Map<String, Object> result = null;
            String resultStr = String.valueOf(msg.obj);
            // msg.obj carries the JSON reply text; an empty string ends handling with the list
            // left as it was.
            if (TextUtils.isEmpty(resultStr)) {
                return;
            }
            result = MyJSON.parseObject(resultStr);
            // search result of getSearchAssociationList
            if (msg.what == XSTSheQunNetManager.SHEQUN_LIST_RECOMMEND) {
                // Replies with any other what code are parsed but then ignored.
                LogUtils.d("SHEQUN_LIST_RECOMMEND", "=========" + resultStr);
                if (Utils.isNullOrEmpty(result)) {
                    return;
                }
                // The expected shape is an object whose data entry holds an associationLists array
                // of maps; a missing level ends handling silently.
                Map<String, Object> data = (Map<String, Object>) result.get("data");
                if (Utils.isNullOrEmpty(data)) {
                    return;
                }
                List<Map<String, Object>> datas = (List<Map<String, Object>>) data.get("associationLists");
                if (Utils.isNullOrEmpty(datas)) {
                    // An empty match list only shows a toast and leaves the previous results on
                    // screen.
                    ToastUtil.shortToast(SheQunSouSuoActivity.this, "搜索结果为空");
                } else {
                    mData.clear();
                    for (Map<String, Object> objectMap : datas) {
                        // Each match becomes a bean of item type 2, with its distance and follow
                        // controls hidden.
                        SheQunMultipletItemBean sheQunMultipletItemBean = new SheQunMultipletItemBean(2);
                        sheQunMultipletItemBean.setItemData(objectMap);
                        sheQunMultipletItemBean.setHiddenDistance(true);
                        sheQunMultipletItemBean.setHiddenFollow(true);
                        mData.add(sheQunMultipletItemBean);
                    }
                    // The adapter is given the same mData list it was built with, now refilled in
                    // place.
                    sheQunAdapter.setNewData(mData);
                }
            }
        }
    };
}
