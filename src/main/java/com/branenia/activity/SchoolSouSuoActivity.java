/*
 * Shows a list of nursery schools that switches between a nearby list and keyword search results,
 * both fetched through XSTNuserySchoolNetManager and handed back to one Handler that tells them
 * apart by msg.what. The nearby list comes first from the launching intent's "data" extra and is
 * requested from the server only when Utils.isNullOrEmpty flags that extra. A search request goes
 * out only when the keyboard's search action fires with text in the box. The text watcher only
 * picks which of the two cached lists the adapter shows, and tapping a row opens
 * NurserySchoolDetailActivity for that school.
 */
package com.branenia.activity;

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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fastjson.MyJSON;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.adapter.NurserySchoolAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTNuserySchoolNetManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 搜索幼儿园
 */
public class SchoolSouSuoActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private NurserySchoolAdapter nurserySchoolAdapter;
    private EditText editText;
    private LinearLayout ll_null,changnew_ishassch;
    /**
     * Copied from the intent's "tag" extra, or -1 when it is absent. Values 1 and 3 hide
     * changnew_ishassch, and the value is passed on unchanged to the detail screen.
     */
    private int tag = -1;
    private TextView tv_texttitip;

    /**
     * Holds the "data" list of the last search reply. It starts as an empty list, and that empty
     * list is what the adapter is built on before onCreate swaps in the nearby list.
     */
    private List<Map<String, Object>> mSearchData = new ArrayList<>();

    /**
     * List shown while the search box is empty. It is set from the intent first and may then be
     * replaced by the nearby reply.
     */
    private List<Map<String, Object>> aroundData = new ArrayList<>();

    /**
     * A no-argument Handler binds to the looper of the thread that creates it, here the UI thread,
     * so handleMessage may touch views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed before any check, so a reply that is empty or yields no map
            // still ends the spinner.
            DialogProgressHelper.getInstance(SchoolSouSuoActivity.this).dismissProgressDialog();
            String result = String.valueOf(msg.obj);
            if (TextUtils.isEmpty(result)) {
                return;
            }
            Map<String, Object> map = MyJSON.parseObject(result);
            if (Utils.isNullOrEmpty(map)) {
                return;
            }
            switch (msg.what) {
                //附近幼儿园
                case XSTNuserySchoolNetManager.SCHOOL_AROUND:
                    // This replaces the list the text watcher falls back to when the search box is
                    // empty. A later clear of the box therefore shows this result, not the list
                    // passed in through the intent. It is shown at once only while the box is empty.
                    aroundData = (List<Map<String, Object>>) map.get("data");
                    if (!TextUtils.isEmpty(editText.getText())) break;
                    if (Utils.isNullOrEmpty(aroundData)) {
                        ll_null.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        ll_null.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    nurserySchoolAdapter.setNewData(aroundData);
                    break;
                case XSTNuserySchoolNetManager.SCHOOL_SEARCH:
                    //搜索
                    mSearchData = (List<Map<String, Object>>) map.get("data");
                    if (Utils.isNullOrEmpty(mSearchData)) {
                        ll_null.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        ll_null.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    nurserySchoolAdapter.setNewData(mSearchData);
                    break;
            }

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_sousuo);
        initView();
        // The adapter is pointed at this list before any request, so a non-empty extra is shown at
        // once with no network call.
        aroundData = (List<Map<String, Object>>) getIntent().getSerializableExtra("data");
        nurserySchoolAdapter.setNewData(aroundData);

        tag = getIntent().getIntExtra("tag", -1);

        // Tags 1 and 3 both hide changnew_ishassch. Any other value, including the default -1,
        // leaves it as the layout sets it.
        if (tag == 1) {
            changnew_ishassch.setVisibility(View.GONE);
        }else if (tag==3){
            changnew_ishassch.setVisibility(View.GONE);
        }

        // The location comes from the stored "latitude" and "longitude" strings, with "" as the
        // default. The progress dialog shown here is dismissed by the handler when a reply
        // arrives.
        if (Utils.isNullOrEmpty(aroundData)) {
            DialogProgressHelper.getInstance(this).showProgressDialog(this);
            XSTNuserySchoolNetManager.getInstance().getSchoolByNear(SafeSharePreferenceUtils.getString("latitude", ""), SafeSharePreferenceUtils.getString("longitude", ""), handler);
        }
    }

    private void initView() {
        tv_texttitip = (TextView) findViewById(R.id.tv_texttitip);
        tv_texttitip.setText("您还未加入班级，请选择宝贝所在校园对应班级加入");
        changnew_ishassch = (LinearLayout) findViewById(R.id.changnew_ishassch);
        editText = (EditText) findViewById(R.id.editText);
        editText.setOnEditorActionListener(onEditorActionListener);
        ll_null = (LinearLayout) findViewById(R.id.ll_null);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // At this point mSearchData is still the empty initial list, so the adapter starts with no
        // rows.
        nurserySchoolAdapter = new NurserySchoolAdapter(mSearchData);
        recyclerView.setAdapter(nurserySchoolAdapter);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Only swaps between the two cached lists and sends no request. Clearing the box also
            // sets ll_null visibility for the nearby list; otherwise it is left as the last reply set it.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //搜索框为空时显示附近幼儿园,有内容时根据关键字显示幼儿园
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    nurserySchoolAdapter.setNewData(aroundData);
                    boolean empty = Utils.isNullOrEmpty(aroundData);
                    ll_null.setVisibility(empty ? View.VISIBLE : View.GONE);
                    recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
                } else {
                    nurserySchoolAdapter.setNewData(mSearchData);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        nurserySchoolAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem reads whichever list is currently set, so the row may come from either
                // the nearby list or the search results. Both kinds are sent with aroundtype
                // "around".
                Map<String, Object> map = (Map<String, Object>) adapter.getItem(position);
                if (Utils.isNullOrEmpty(map)) {
                    return;
                }
                Intent intent = new Intent(SchoolSouSuoActivity.this, NurserySchoolDetailActivity.class);
                intent.putExtra("preschoolId", (String) map.get("preschoolId"));
                intent.putExtra("status", (String) map.get("status"));
                intent.putExtra("aroundtype", "around");
                intent.putExtra("tag", tag);
                startActivity(intent);

            }
        });

    }

    /**
     * Returns true for every editor action, so the keyboard's default handling never runs. Only
     * IME_ACTION_SEARCH with non-empty text sends a request.
     */
    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String keyword = editText.getText().toString();
                if (TextUtils.isEmpty(keyword)) {
                    return true;
                }
                DialogProgressHelper.getInstance(SchoolSouSuoActivity.this).showProgressDialog(SchoolSouSuoActivity.this);
                // Sends the raw keyword with the fixed arguments 0 and 10. The reply comes back to
                // handler as SCHOOL_SEARCH.
                XSTNuserySchoolNetManager.getInstance().schoolSearch(keyword, 0, 10, handler);
            }
            return true;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the Umeng analytics page session, which onPause ends.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Drops replies that are already queued before teardown, so none of them reaches the views
        // of a finished activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
