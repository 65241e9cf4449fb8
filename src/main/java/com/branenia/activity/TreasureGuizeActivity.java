/*
 * Shows the merchant name, phone, address and prize description of one treasure entry. The values
 * come from a serializable map passed in the intent under "data", and tapping the back image
 * closes the screen.
 */
package com.branenia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.utils.AppManager;
import com.branenia.utils.Utils;

import java.util.Map;

public class TreasureGuizeActivity extends BaseActivity {
    private ImageView iv_back;//返回按钮

    private TextView tv_shopname;
    private TextView tv_phonenum;
    private TextView tv_shopaddress;
    private TextView tv_prizeDesc;

    private Map<String, Object> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_treasure_guize);
        initView();

        // The cast is unchecked. If the extra is absent or Utils.isNullOrEmpty reports it empty,
        // onCreate returns here and the four text views are left as the layout set them.
        data = (Map<String, Object>) getIntent().getSerializableExtra("data");
        if (Utils.isNullOrEmpty(data)) return;

        // A key missing from the map gives null, which string concatenation shows as the text
        // "null" after the label.
        tv_shopname.setText("献宝商户：" + data.get("merchantName"));
        tv_phonenum.setText("联系电话：" + data.get("merchantBrandPhone"));
        tv_shopaddress.setText("经营地址：" + data.get("merchantBrandAddress"));
        tv_prizeDesc.setText("     " + data.get("prizeDesc"));
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);//返回按钮
        iv_back.setOnClickListener(this);

        tv_shopname = (TextView) findViewById(R.id.tv_shopname);
        tv_phonenum = (TextView) findViewById(R.id.tv_phonenum);
        tv_shopaddress = (TextView) findViewById(R.id.tv_shopaddress);
        tv_prizeDesc = (TextView) findViewById(R.id.tv_prizeDesc);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }

}
