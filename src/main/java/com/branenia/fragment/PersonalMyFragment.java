/*
 * Drives the "my" page of the personal center. onCreateView reads its arguments: a "data" map with
 * certification state and follower counts, an int type, memberType, preschoolId, and a "value" map
 * holding gid and classMemberId. It then fills the views and requests the user's counters through
 * XSTArticlesNetManager. Most rows simply start another activity, and the customer row opens a
 * RongIM service chat. The bottom button either leaves a class through showQuitDialog and
 * XSTClassNetManager.quitSchool, or confirms and logs out through XSTSystemNetManager.logOut. All
 * three replies come back to one handler keyed by msg.what.
 */
package com.branenia.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dialog.CommonDialogFactory;
import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.activity.AboutActivity;
import com.branenia.activity.ArticlesMyAttentionActivity;
import com.branenia.activity.ArticlesMyFansActivity;
import com.branenia.activity.ArticlesMyReleaseActivity;
import com.branenia.activity.CheckingActivity;
import com.branenia.activity.CollectionPageActivity;
import com.branenia.activity.LoginMobileActivity;
import com.branenia.activity.MyHotelActivity;
import com.branenia.activity.MyRecommendActivity;
import com.branenia.activity.PurseActivity;
import com.branenia.activity.StoreAuthenActivity;
import com.branenia.net.XSTArticlesNetManager;
import com.branenia.net.XSTClassNetManager;
import com.branenia.net.XSTSystemNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.XSTDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.CSCustomServiceInfo;

import java.util.Map;

public class PersonalMyFragment extends Fragment implements View.OnClickListener {

    /**
     * The inflated root, kept so that initView can look up child views.
     */
    private View view;

    private Button btn_tuichu;
    /**
     * nick_name
     */
    private TextView tv_nikeName;

    private TextView tv_my_money;
    private TextView tv_my_releasenum;
    private TextView tv_my_collect;
    private TextView tv_my_store;
    private TextView tv_my_attention;
    private TextView tv_my_fans;
    /**
     * Set in onAttach(Activity). The CLASS_QUIT reply uses it to set RESULT_OK and finish the
     * host.
     */
    private Activity activity;
    /**
     * "1" shows the certified label and makes the store row open CheckingActivity instead of
     * StoreAuthenActivity.
     */
    private String mCertificationSH;
    private XSTDialog dialog;
    private ImageView iv_left_only;
    private ImageView iv_right;


    /**
     * Read from the arguments with getInt, so it is 0 when absent. Together with memberType it
     * decides whether the bottom button leaves a class or logs out.
     */
    private int type;
    private String memberType;
    private String preschoolId;
    private Map<String, Object> selectionValue;
    private String gid;
    private String classMemberId;

    public static final PersonalMyFragment newInstance() {
        return new PersonalMyFragment();
    }

    @Override
    public void onAttach(Context context) {
        // Only calls super. The support library's default onAttach(Context) then calls
        // onAttach(Activity), which is where the host is stored.
        super.onAttach(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_personal_my, container, false);
        initView();
        Bundle bundle = getArguments();
        // Arguments are required: bundle is used without a null check, so whoever creates the
        // fragment must call setArguments. The "data" entry must be a Serializable map.
        Map<String, Object> map = (Map<String, Object>) bundle.getSerializable("data");
        if (!Utils.isNullOrEmpty(map)) {
            mCertificationSH = (String) map.get("certificationSH");
            // Only the exact value "1" counts as certified. Null, empty or any other value shows
            // the "certify now" label.
            if (!TextUtils.isEmpty(mCertificationSH) && "1".equals(mCertificationSH)) {
                tv_my_store.setText("已认证");
            } else {
                tv_my_store.setText("立即认证");
            }
            String fansNum = (String) map.get("fansNum");
            String followNum = (String) map.get("followNum");
            // The counts are shown as the strings given in the arguments; if a key is missing, the
            // value is null.
            tv_my_attention.setText(followNum);
            tv_my_fans.setText(fansNum);

        }

        type = bundle.getInt("type");
        memberType = bundle.getString("memberType");
        preschoolId = bundle.getString("preschoolId");
        selectionValue = (Map<String, Object>) bundle.getSerializable("value");
        // Without a "value" map, gid and classMemberId stay null and are passed as null to
        // quitSchool.
        if (!Utils.isNullOrEmpty(selectionValue)) {
            gid = (String) selectionValue.get("gid");
            classMemberId = (String) selectionValue.get("classMemberId");
        }

        // A new counters request is made on each view creation, and its reply is handled in the
        // USER_INFO_OTHER case.
        XSTArticlesNetManager.getInstance().getUserInfoOther(handler);
        return view;
    }

    /**
     * 初始化View
     */
    private void initView() {
        btn_tuichu = (Button) view.findViewById(R.id.btn_tuichu);
        btn_tuichu.setOnClickListener(this);
        tv_my_money = (TextView) view.findViewById(R.id.tv_my_money);
        tv_my_releasenum = (TextView) view.findViewById(R.id.tv_my_releasenum);
        tv_my_collect = (TextView) view.findViewById(R.id.tv_my_collect);
        tv_my_store = (TextView) view.findViewById(R.id.tv_my_store);
        tv_my_attention = (TextView) view.findViewById(R.id.tv_my_attention);
        tv_my_fans = (TextView) view.findViewById(R.id.tv_my_fans);

        view.findViewById(R.id.ll_money).setOnClickListener(this);
        view.findViewById(R.id.ll_store).setOnClickListener(this);
        view.findViewById(R.id.ll_hotel).setOnClickListener(this);
        view.findViewById(R.id.ll_customer).setOnClickListener(this);
        view.findViewById(R.id.ll_about).setOnClickListener(this);
        view.findViewById(R.id.ll_recommend).setOnClickListener(this);
        view.findViewById(R.id.ll_my_release).setOnClickListener(this);
        view.findViewById(R.id.ll_my_collect).setOnClickListener(this);
        view.findViewById(R.id.ll_my_fans).setOnClickListener(this);
        view.findViewById(R.id.ll_my_attention).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_my_attention:  //我的关注
                Intent intent = new Intent(getContext(), ArticlesMyAttentionActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_my_fans: //我的粉丝
                startActivity(new Intent(getContext(), ArticlesMyFansActivity.class));
                break;
            case R.id.ll_my_collect: //我的收藏
                startActivity(new Intent(getContext(), CollectionPageActivity.class));
                break;

            case R.id.ll_my_release: //我的发布
                Intent intent1 = new Intent(getContext(), ArticlesMyReleaseActivity.class);
                startActivity(intent1);
                break;

            case R.id.ll_money:  //我的钱包
                Intent intent3 = new Intent(getContext(), PurseActivity.class);
                startActivity(intent3);
                break;
            case R.id.ll_store:
                //点击认证 判断商家认证状态
                Intent intent5 = new Intent();
                // The certified branch passes the stored merchantStatus (default "10") as the
                // "type" extra. The other branch starts StoreAuthenActivity with no extras.
                if ("1".equals(mCertificationSH)) {
                    intent5.setClass(getActivity(), CheckingActivity.class);
                    merchantStatus = SafeSharePreferenceUtils.getString("merchantStatus", "10");
                    intent5.putExtra("type", merchantStatus);
                } else {
                    intent5.setClass(getActivity(), StoreAuthenActivity.class);
                }
                startActivity(intent5);

                break;
            case R.id.btn_tuichu:  //退出
                // Ignores a second tap that comes too soon, so a burst of taps cannot open two
                // dialogs or send two requests.
                if (Utils.isFastDoubleClick()) return;
                // When type is 5, memberType must be non-null, because equals is called on it. The
                // same test in the handler's USER_INFO_OTHER case sets the button text, so both must
                // stay in sync.
                if (type == 5 && !memberType.equals("2")) {
                    showQuitDialog();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("提示").setMessage("是否退出登录？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // The progress dialog is closed by the handler, which
                                    // dismisses it for every message.
                                    DialogProgressHelper.getInstance(getActivity()).showProgressDialog(getActivity());
                                    XSTSystemNetManager.getInstance().logOut(handler);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();

                }

                break;
            case R.id.button_finish:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case R.id.ll_hotel:
                Intent intent2 = new Intent(getContext(), MyHotelActivity.class);
                startActivity(intent2);
                break;
            case R.id.ll_recommend: //我的推荐
                startActivity(new Intent(getContext(), MyRecommendActivity.class));
                break;
            case R.id.ll_customer:
                // Opens a RongIM customer-service chat with a fixed service id, title and visitor
                // nickname. No reply comes back to the handler.
                CSCustomServiceInfo csInfo = new CSCustomServiceInfo.Builder().nickName("lion").build();
                RongIM.getInstance().startCustomerServiceChat(getContext(), "YOUR_CUSTOMER_SERVICE_ID", "客服", csInfo);
                break;

            case R.id.ll_about:

                Intent intent4 = new Intent(getContext(), AboutActivity.class);
                startActivity(intent4);
                break;
        }
    }

    private Map<String, Object> data;
    private String merchantStatus;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed for every message, including USER_INFO_OTHER, whose request showed no
            // progress dialog.
            DialogProgressHelper.getInstance(getActivity()).dismissProgressDialog();
            // This cast is only relied on by case CLASS_QUIT; the other cases use String.valueOf.
            String json = (String) msg.obj;
            switch (msg.what) {

                case XSTArticlesNetManager.USER_INFO_OTHER:

                    Map<String, Object> map = MyJSON.parseObject(String.valueOf(msg.obj));

                    if (Utils.isNullOrEmpty(map)) {
                        return;
                    }
                    Map<String, Object> infoData = (Map<String, Object>) map.get("data");
                    if (Utils.isNullOrEmpty(infoData)) {
                        return;
                    }
                    // The counters are shown as strings, and the balance is passed through
                    // Utils.toMoney before display.
                    tv_my_releasenum.setText((String) infoData.get("myInfoNum"));
                    tv_my_collect.setText((String) infoData.get("myCollectInfoNum"));
                    tv_my_money.setText(Utils.toMoney((String) infoData.get("mybalance")));

                    // The button text changes only after this reply arrives; until then the button
                    // shows its layout text.
                    if (type == 5 && !memberType.equals("2")) {
                        btn_tuichu.setText("退出班级");
                    }
                    break;
                case 34:

                    // Any non-empty parsed reply is treated as a successful logout, because "code"
                    // is never checked.
                    Map<String, Object> response = MyJSON.parseObject(String.valueOf(msg.obj));
                    if (Utils.isNullOrEmpty(response)) {
                        return;
                    }
                    // Tears down in order: the IM session, local user data, then push. After that
                    // it opens the login screen and closes this host and every activity tracked by
                    // AppManager.
                    RongIM.getInstance().logout();
                    Utils.logoutClearData(getActivity());
                    JPushInterface.stopPush(getContext());
                    Intent intent = new Intent(getActivity(), LoginMobileActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                    AppManager.getInstance().finishAllActivity();
                    break;
                case XSTClassNetManager.CLASS_QUIT:
                    // Only a reply whose "code" is exactly "200" closes the host with RESULT_OK.
                    // An empty reply, or any other code, leaves the page open with no message.
                    if (TextUtils.isEmpty(json)) return;

                    Map<String, Object> resultMap = MyJSON.parseObject(json);
                    if (Utils.isNullOrEmpty(resultMap)) return;

                    String code = (String) resultMap.get("code");
                    if (!TextUtils.isEmpty(code)) {
                        if (code.equals("200")) {

                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        }
                    }

                    break;
            }
        }
    };


    /**
     * 退出班级确认
     */
    public void showQuitDialog() {
        // Confirming sends preschoolId, classMemberId and gid from the arguments, and the reply is
        // handled in the CLASS_QUIT case. Cancelling just closes the dialog.
        CommonDialogFactory.createDefaultDialog(getContext(),
                "退出班级后将无法再接收该班级动态" + " ，是否确认退出？", "", "取消", "确认", new CommonDialogFactory.IOnClickListener() {

                    @Override
                    public void onConfirm() {

                        XSTClassNetManager.getInstance().quitSchool(preschoolId, classMemberId, gid, handler);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only calls super; showing or hiding the fragment does not refresh its data.
        super.onHiddenChanged(hidden);

    }
}
