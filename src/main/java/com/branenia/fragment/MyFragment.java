/*
 * Shows the user's profile page. It inflates the layout, fills the name and avatar from values
 * cached in SafeSharePreferenceUtils, and sends each row tap to another screen, a notice dialog or
 * a customer-service chat. Each time the fragment resumes, it asks XSTUserNetManager for the
 * user's info. The reply comes back through the handler, which refreshes the views and writes
 * nickName, icon and merchantStatus back to the same cache. Those cached values let the next
 * creation show the last known profile before the request answers, and the merchant row reads
 * merchantStatus from the cache when tapped.
 */
package com.branenia.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.activity.AboutActivity;
import com.branenia.activity.ArticlesMyAttentionActivity;
import com.branenia.activity.ArticlesMyCollectActivity;
import com.branenia.activity.ArticlesMyFansActivity;
import com.branenia.activity.CheckingActivity;
import com.branenia.activity.MessagesActivity;
import com.branenia.activity.MyHotelActivity;
import com.branenia.activity.MyRedpacketActivity;
import com.branenia.activity.PersonalDetailsActivity;
import com.branenia.activity.PurseActivity;
import com.branenia.activity.RecommendActivity;
import com.branenia.activity.RedPacketListActivity;
import com.branenia.activity.StoreAuthenActivity;
import com.branenia.net.XSTUserNetManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.XSTDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.CSCustomServiceInfo;

import java.util.Map;

public class MyFragment extends Fragment implements View.OnClickListener {
    private View view;
    private ImageView iv_left_only;
    private ImageView iv_right;
    private TextView tv_title_base;
    private TextView tv_nikeName;
    private ImageView img_icon;
    /**
     * Merchant status from the latest reply; the merchant row itself decides from the cached copy,
     * where an empty value leads to StoreAuthenActivity and any other value to CheckingActivity.
     */
    private String merchantStatus;
    /**
     * The "data" object of the latest user-info reply, or null until a reply with that key has
     * been parsed.
     */
    private Map<String, Object> data;
    /**
     * Latest notice dialog built by one of the two notice rows; each such tap replaces it, and a
     * button_finish click dismisses it.
     */
    private XSTDialog dialog;
    public static final Fragment newInstance() {
        MyFragment f = new MyFragment();
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because initView finds its children through it, so it must be assigned
        // before initTitle and initView run.
        view = inflater.inflate(R.layout.fragment_my, container, false);
        initTitle(view);
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so returning from any screen this page opened
        // reloads the profile; an empty user id is sent when none is stored.
        XSTUserNetManager.getInstance().getUserInfo(SafeSharePreferenceUtils.getString("userId", ""), handler);
    }

    /**
     * Bound to the looper of the thread that constructs the fragment; only USERINFO messages are
     * handled and any other what value is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // user info loaded
                case XSTUserNetManager.USERINFO:
                    // String.valueOf turns a null reply into the text "null" before parsing, and
                    // an empty or null parse result skips every update below.
                    Map<String, Object> jsonObject = MyJSON.parseObject(String.valueOf(msg.obj));
                    if (!Utils.isNullOrEmpty(jsonObject)) {
                        // Only the nested "data" map carries the profile; a reply without it
                        // leaves both the views and the cache unchanged.
                        data = (Map<String, Object>) jsonObject.get("data");
                        if (!Utils.isNullOrEmpty(data)) {
                            if (data.containsKey("nickName")) {
                                tv_nikeName.setText((String) data.get("nickName"));
                                // Cached so that initView can show this name at once the next time
                                // the view is created.
                                SafeSharePreferenceUtils.saveString("nickName", (String) data.get("nickName"));
                            }
                            if (data.containsKey("icon")) {
                                // The URL is shown with default_icon as the fallback image and
                                // then cached for the next view creation.
                                Utils.DisplayImage((String) data.get("icon"), R.drawable.default_icon, img_icon);
                                SafeSharePreferenceUtils.saveString("icon", (String) data.get("icon"));
                            }
                            if (data.containsKey("merchantStatus")) {
                                // Stored in both the field and the cache, but the merchant row
                                // reads the cache, not this field.
                                merchantStatus = (String) data.get("merchantStatus");
                                SafeSharePreferenceUtils.saveString("merchantStatus", merchantStatus);
                            }
                        }

                    }
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Needs the view assigned by onCreateView. Each row registers this fragment as its listener,
     * so taps arrive in onClick; the avatar and the name both lead to PersonalDetailsActivity.
     */
    private void initView() {
        img_icon = (ImageView) view.findViewById(R.id.img_icon);
        tv_nikeName = (TextView) view.findViewById(R.id.tv_username);
        view.findViewById(R.id.ll_shiming).setOnClickListener(this);
        view.findViewById(R.id.ll_shanghu).setOnClickListener(this);
        view.findViewById(R.id.ll_shigu).setOnClickListener(this);
        view.findViewById(R.id.ll_money).setOnClickListener(this);
        view.findViewById(R.id.ll_store).setOnClickListener(this);
        view.findViewById(R.id.ll_redpacket).setOnClickListener(this);
        view.findViewById(R.id.ll_hotel).setOnClickListener(this);
        view.findViewById(R.id.ll_customer).setOnClickListener(this);
        view.findViewById(R.id.ll_about).setOnClickListener(this);
        view.findViewById(R.id.ll_recommend).setOnClickListener(this);
        view.findViewById(R.id.ll_my_release).setOnClickListener(this);
        view.findViewById(R.id.ll_my_collect).setOnClickListener(this);
        view.findViewById(R.id.ll_my_fans).setOnClickListener(this);
        view.findViewById(R.id.ll_my_attention).setOnClickListener(this);
        img_icon.setOnClickListener(this);
        tv_nikeName.setOnClickListener(this);
        // Shows the cached avatar and name right away, or empty values if nothing was cached yet;
        // the user-info reply triggered in onResume replaces them when it arrives.
        Utils.DisplayImage(SafeSharePreferenceUtils.getString("icon", ""), R.drawable.default_icon, img_icon);
        tv_nikeName.setText(SafeSharePreferenceUtils.getString("nickName", ""));
    }

    /**
     * 功能描述：初始化标题
     */
    public void initTitle(View view) {
        tv_title_base = (TextView) view.findViewById(R.id.tv_title_base);
        tv_title_base.setText("个人中心");
        tv_title_base.setVisibility(View.VISIBLE);

        iv_left_only = (ImageView) view.findViewById(R.id.iv_left_only);
        iv_left_only.setImageResource(R.drawable.personal);
        // The left icon gets an image but is hidden. The right icon is hidden too, yet keeps its
        // click listener, which onClick maps to MessagesActivity.
        iv_left_only.setVisibility(View.GONE);

        iv_right = (ImageView) view.findViewById(R.id.iv_right_only);
        iv_right.setVisibility(View.GONE);
        iv_right.setImageResource(R.drawable.xiaoxi);
        iv_right.setOnClickListener(this);

    }

    /**
     * Dispatches on the clicked view's id; an id without a case does nothing.
     */
    @Override
    public void onClick(View view) {
        // Title given to the customer-service conversation opened by the ll_customer row.
        String conversationTitle = "客服";
        switch (view.getId()) {
            case R.id.button_finish:
                // The dialog is null when a finish click comes before either notice row has built
                // one.
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case R.id.img_icon:
            case R.id.tv_username:
                startActivity(new Intent(getContext(), PersonalDetailsActivity.class));
                break;
            case R.id.ll_shiming:
                // The new dialog gets this fragment as its listener; each tap builds a fresh one,
                // and the field keeps only the latest.
                dialog = new XSTDialog(getActivity(), this);
                dialog.setMessage("即将开通，敬请关注！");
                break;
            case R.id.ll_shanghu:
                // Re-read from the cache rather than the field, so a status saved by an earlier
                // session counts even before this session's reply arrives.
                merchantStatus = SafeSharePreferenceUtils.getString("merchantStatus", "");
                Intent intent = new Intent();
                // A cached status of any non-empty text opens CheckingActivity with that text as
                // the "type" extra; an empty or missing value opens StoreAuthenActivity with no
                // extra.
                if (!TextUtils.isEmpty(merchantStatus)) {
                    intent.setClass(getContext(), CheckingActivity.class);
                    intent.putExtra("type", merchantStatus);
                } else {
                    intent.setClass(getContext(), StoreAuthenActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.ll_shigu:
                dialog = new XSTDialog(getActivity(), this);
                dialog.setMessage("即将开通，敬请关注！");
                break;
            case R.id.ll_money:
                startActivity(new Intent(getContext(), PurseActivity.class));
                break;
            case R.id.ll_store:
                startActivity(new Intent(getContext(), RedPacketListActivity.class));
                break;
            case R.id.ll_redpacket:
                startActivity(new Intent(getContext(), MyRedpacketActivity.class));
                break;
            case R.id.ll_hotel:
                startActivity(new Intent(getContext(), MyHotelActivity.class));
                break;
            case R.id.ll_about:
                startActivity(new Intent(getContext(), AboutActivity.class));
                break;
            case R.id.ll_recommend:
                startActivity(new Intent(getContext(), RecommendActivity.class));
                break;
            case R.id.iv_right_only:
                startActivity(new Intent(getContext(), MessagesActivity.class));
                break;
            case R.id.ll_customer:
                // Opens a RongIM customer-service conversation with conversationTitle as its
                // title, passing a CSCustomServiceInfo that sets only a nickname.
                CSCustomServiceInfo csInfo = new CSCustomServiceInfo.Builder().nickName("lion").build();
                RongIM.getInstance().startCustomerServiceChat(getContext(), "YOUR_CUSTOMER_SERVICE_ID", conversationTitle, csInfo);
                break;
            case R.id.ll_my_collect:
                startActivity(new Intent(getContext(), ArticlesMyCollectActivity.class));
                break;
            case R.id.ll_my_fans:
                startActivity(new Intent(getContext(), ArticlesMyFansActivity.class));
                break;
            case R.id.ll_my_attention:
                startActivity(new Intent(getContext(), ArticlesMyAttentionActivity.class));
                break;
        }
    }
}
