/*
 * Shows a merchant authentication screen that switches between a button and a success panel,
 * depending on the merchant data given to setData. onCreateView inflates the layout, and initView
 * wires the button and the detail image to this fragment's onClick. Both open StoreAuthenActivity,
 * but only the detail image passes the stored map as the "data" extra. setData stores the map in
 * merchantData, which onClick reads later, so the detail image sends null until setData has run.
 */
package com.branenia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.branenia.R;
import com.branenia.activity.StoreAuthenActivity;
import com.branenia.base.BaseFragment;
import com.branenia.utils.Utils;

import java.io.Serializable;
import java.util.Map;

/**
 * 商户认证
 */



public class ShangHuRenZhengFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Success panel, shown only after setData receives a non-empty map.
     */
    private LinearLayout ll_renzhengchenggong;
    private Button btn_renzheng;
    /**
     * Last map given to setData. It is cast to Serializable in onClick, so the map passed in must
     * implement Serializable or that cast throws.
     */
    private Map<String, Object> merchantData;

    public static ShangHuRenZhengFragment newInstance(){

        ShangHuRenZhengFragment frag = new ShangHuRenZhengFragment();
        return frag;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_shanghurenzheng, null);
        initView(v);
        return v;
    }


    public void initView(View view) {

        ll_renzhengchenggong = (LinearLayout) view.findViewById(R.id.ll_renzhengchenggong);
        btn_renzheng = (Button) view.findViewById(R.id.btn_renzheng);
        btn_renzheng.setOnClickListener(this);


        view.findViewById(R.id.img_renzhengxiangqing).setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_renzheng:
                startActivity(new Intent(getActivity(), StoreAuthenActivity.class));
                break;
            case R.id.img_renzhengxiangqing:
                Intent intent = new Intent(getContext(), StoreAuthenActivity.class);
                // A null merchantData passes the cast, so the activity then receives a null extra.
                intent.putExtra("data", (Serializable) merchantData);
                startActivity(intent);

                 break;
        }
    }

    /**
     * Non-empty data shows the success layout and hides the button; empty or null data does the
     * reverse. The empty or null branch uses the
     * views unchecked, so it must only run after initView.
     */
    public void setData(Map<String, Object> data) {

        this.merchantData = data;
        if (!Utils.isNullOrEmpty(merchantData)) {

            if (btn_renzheng != null && ll_renzhengchenggong != null) {

                btn_renzheng.setVisibility(View.GONE);
                ll_renzhengchenggong.setVisibility(View.VISIBLE);
            }
        } else {

            btn_renzheng.setVisibility(View.VISIBLE);
            ll_renzhengchenggong.setVisibility(View.GONE);

        }
    }
}
