/*
 * Shows a merchant's name, business scope, address and phone. onCreate reads the brand name and id
 * from the intent, sets the title, shows a progress dialog and asks XSTStoreNetManager for the
 * store. The reply arrives in handler, which closes the dialog and copies fields of its data map
 * into the four text views that initView looks up. If either extra is empty nothing is requested
 * and the views keep their layout text.
 */
package com.branenia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTStoreNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.Map;

/**
 * Description: 商家信息详情
 */

public class StoreInfoActivity extends BaseActivity {
    private TextView tv_name;//商家名称
    private TextView tv_content;//经营范围
    private TextView tv_location;//商家地址
    private TextView tv_mobile;//联系电话

    /**
     * Every reply closes the dialog, but only message code 4869 updates the views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            DialogProgressHelper.getInstance(StoreInfoActivity.this).dismissProgressDialog();

            // String.valueOf gives the text "null" for a null obj, which the check below treats
            // the same as an empty reply.
            String data = String.valueOf(msg.obj);
            switch (msg.what) {
                case 4869://获取商家信息详情数据返回
                    //1.判空
                    if (TextUtils.isEmpty(data) || data.equals("null")) return;

                    Map<String, Object> map = MyJSON.parseObject(data);
                    if (Utils.isNullOrEmpty(map)) return;
                    Map<String, Object> resultMap = (Map<String, Object>) map.get("data");
                    // Returning here on a missing data map leaves all four views unchanged.
                    if (Utils.isNullOrEmpty(resultMap)) return;
                    tv_location.setText((String) resultMap.get("address"));
                    tv_mobile.setText((String) resultMap.get("principalPhone"));
                    tv_name.setText((String) resultMap.get("name"));
                    tv_content.setText((String) resultMap.get("scopeBusiness"));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        initView();
        String brandName = getIntent().getStringExtra("brandName");
        String id = getIntent().getStringExtra("id");
        // Both extras are required; if either is missing, the title is not set and no dialog or
        // request is started.
        if (TextUtils.isEmpty(brandName) || TextUtils.isEmpty(id)) return;
        setTitle(brandName);
        DialogProgressHelper.getInstance(StoreInfoActivity.this).showProgressDialog(StoreInfoActivity.this);
        XSTStoreNetManager.getInstance().getStoreInfo(id, handler);
    }

    public void initView() {
        View view = View.inflate(this, R.layout.activity_storeinfo, null);
        addView(view);
        hiddenCloseButton(false);
        //初始化控件
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
    }
}
