/*
 * Lets the user look up a place by typing. Each non-empty edit calls MapInputTask.onSearch with
 * the text and a fixed city string, and the task fills the SearchAdapter it was given. Picking a
 * row returns that row's map to the caller as the "data" extra with RESULT_OK and closes the
 * screen.
 */
package com.branenia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.adapter.SearchAdapter;
import com.branenia.task.MapInputTask;
import com.branenia.utils.AppManager;
import com.branenia.utils.Utils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SelectLocationActivity extends Activity implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener {
    private EditText editText;
    private ImageView img_cancle;
    private MapInputTask inputTask;
    private SearchAdapter mAdapter;
    private ListView mListView;
    private List<Map<String, Object>> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_selectlocation);
        initView();
        String value = getIntent().getStringExtra("value");
        if (!TextUtils.isEmpty(value)) {
            // Setting the prefilled value fires onTextChanged, so a search starts at once. This
            // relies on initView having attached the watcher first.
            editText.setText(value);
        }
    }

    public void initView() {
        findViewById(R.id.textView_cancle).setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.listView);
        editText = (EditText) findViewById(R.id.editText);
        img_cancle = (ImageView) findViewById(R.id.imageView_delete);
        editText.addTextChangedListener(this);
        mAdapter = new SearchAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        img_cancle.setOnClickListener(this);
        // The task holds the adapter directly, so results reach the list without passing back
        // through this activity.
        inputTask = new MapInputTask(this, mAdapter);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.textView_cancle:
                finish();
                break;
            case R.id.imageView_delete:
                // Clearing the text hides the delete icon through onTextChanged. It sends no
                // search and leaves the current results in the list.
                editText.setText(null);
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s.toString())) {
            img_cancle.setVisibility(View.INVISIBLE);
        } else {
            img_cancle.setVisibility(View.VISIBLE);
            // Every keystroke that leaves text behind sends a new search, always with the same
            // fixed city string.
            inputTask.onSearch(s.toString() , "北京");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map<String, Object> map = (Map<String, Object>)mAdapter.getItem(position);
        if (Utils.isNullOrEmpty(map)) {
            return;
        }
        Intent intent = new Intent(this, MapActivity.class);
        // The cast selects the Serializable overload of putExtra. The caller reads the map back
        // from "data".
        intent.putExtra("data", (Serializable) map);
        // The intent's target class plays no part here, because only its extras reach the caller's
        // onActivityResult.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
