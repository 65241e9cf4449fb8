/*
 * Shows the order-success screen: it inflates its layout into the base activity, sets a fixed
 * title and calls hiddenCloseButton(false).
 */
package com.branenia.activity;

import android.os.Bundle;
import android.view.View;

import com.branenia.R;
import com.branenia.base.BaseActivity;

public class ShopSucActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        addView(View.inflate(this, R.layout.activity_shop_suc, null));
        setTitle("订单成功");
        hiddenCloseButton(false);
    }
}
