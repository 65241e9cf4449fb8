/*
 * Shows the signed-in merchant's shop details in a fragment. onCreateView inflates the layout and
 * binds the image and five text views. It then shows a progress dialog and asks XSTStoreNetManager
 * for merchant info keyed by the stored userId. The reply arrives on the fragment's Handler, which
 * closes the dialog, parses the JSON and, when the code is "200", writes brand, merchant name,
 * business scope, phone and address into the labels. Tapping the image opens a
 * PersonalShopFragmentDialog.
 */
package com.branenia.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.net.XSTStoreNetManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.PersonalShopFragmentDialog;

import java.util.Map;

public class PersonalShopFragment extends Fragment implements View.OnClickListener {
    private View view;
    private ImageView iv_aixingang;
    private TextView tv_brandname, tv_shopname, tv_shopscope, tv_phone, tv_shopadress;
    /**
     * Receives network replies on the thread that created it; only messages whose what equals 8213
     * are handled, and all others are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 8213) {
                DialogProgressHelper.getInstance(getActivity()).dismissProgressDialog();
                Map<String, Object> paramsMap = MyJSON.parseObject(String.valueOf(msg.obj));
                if (!Utils.isNullOrEmpty(paramsMap)) {
                    // Only a reply whose code is the string "200" fills the labels; any other
                    // reply leaves them as inflated, though the progress dialog has already been
                    // dismissed.
                    if (paramsMap.containsKey("code") && ((String) paramsMap.get("code")).equals("200")) {
                        Map<String, Object> data = (Map<String, Object>) paramsMap.get("data");
                        if (!Utils.isNullOrEmpty(data)) {
                            tv_brandname.setText("品牌名称:" + data.get("brandName"));
                            tv_shopname.setText("商户名称:" + data.get("name"));
                            tv_shopscope.setText("经营范围:" + data.get("scopeBusiness"));
                            tv_phone.setText("联系电话:" + data.get("principalPhone"));
                            tv_shopadress.setText("经营地址:" + data.get("address"));
                        }
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_personal_shop, container, false);
        // initView must run before request so the text views exist by the time the reply is
        // handled.
        initView();
        request();
        return view;
    }

    public static PersonalShopFragment newInstance() {
        PersonalShopFragment personalShopFragment = new PersonalShopFragment();
        return personalShopFragment;
    }

    private void initView() {
        iv_aixingang = (ImageView) view.findViewById(R.id.iv_aixingang);
        iv_aixingang.setOnClickListener(this);
        tv_brandname = (TextView) view.findViewById(R.id.tv_brandname);
        tv_shopname = (TextView) view.findViewById(R.id.tv_shopname);
        tv_shopscope = (TextView) view.findViewById(R.id.tv_shopscope);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        tv_shopadress = (TextView) view.findViewById(R.id.tv_shopadress);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_aixingang:
                // The dialog receives the context and this fragment; no reference to it is kept
                // here.
                PersonalShopFragmentDialog personalShopFragmentDialog = new PersonalShopFragmentDialog(getContext(), this);
                break;
        }
    }

    /**
     * 我的商圈数据
     */
    private void request() {
        DialogProgressHelper.getInstance(getActivity()).showProgressDialog(getActivity());
        // An empty userId is sent when none is stored; the reply is posted to handler.
        XSTStoreNetManager.getInstance().getMerchantInfo(SafeSharePreferenceUtils.getString("userId", ""), handler);
    }

}
