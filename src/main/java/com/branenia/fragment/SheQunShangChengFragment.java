/*
 * Shows only a tips text on a community's shop tab, choosing the message by whether the "userId"
 * argument equals the "userId" stored through SafeSharePreferenceUtils.
 */
package com.branenia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branenia.R;
import com.branenia.base.BaseFragment;
import com.branenia.utils.SafeSharePreferenceUtils;

public class SheQunShangChengFragment extends BaseFragment {
    private View view;
    private String mySelfUserId;
    private String userId;
    private TextView tv_tips;

    public static SheQunShangChengFragment newInstance(){
        return new SheQunShangChengFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_shequn_shangcheng, null);
        tv_tips = (TextView) view.findViewById(R.id.tv_shangcheng_tips);
        mySelfUserId = SafeSharePreferenceUtils.getString("userId", "");
        // Arguments must be set. When either id is missing, both default to "", so two missing ids
        // compare equal and the own-page text shows.
        userId = getArguments().getString("userId","");
        if(userId.equals(mySelfUserId)){//自己的主页
            tv_tips.setText("暂未开通商城功能");
        }else{
            tv_tips.setText("该社群还未发布商品");
        }
        return view;
    }
}
