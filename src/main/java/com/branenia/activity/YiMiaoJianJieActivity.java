/*
 * Fills the vaccine introduction screen from the map in the starting intent's "itemMap" extra,
 * putting its name, type and details into three text views.
 */
package com.branenia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.branenia.R;
import com.branenia.base.BaseActivity;

import java.util.Map;

/**
 * 疫苗简介: the vaccine row that YiMiaoAdapter passes as "itemMap" (vaccine, type, vaccineDetails).
 */
public class YiMiaoJianJieActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addView(View.inflate(this, R.layout.activity_yimiao_jianjie, null));
        hiddenCloseButton(false);
        setTitle("疫苗简介");
        Map<String, Object> map = (Map<String, Object>) getIntent().getSerializableExtra("itemMap");
        // Without the extra, the screen keeps the layout's default texts.
        if (map == null) {
            return;
        }
        ((TextView) findViewById(R.id.tv_yimiao_name)).setText((String) map.get("vaccine"));
        ((TextView) findViewById(R.id.tv_yimiao_type)).setText((String) map.get("type"));
        ((TextView) findViewById(R.id.tv_yimiao_details)).setText((String) map.get("vaccineDetails"));
    }
}
