/*
 * Shows the current user's profile page, with avatar, names, signature, fan and follow counts,
 * verification badges, wallet balance and collection count, and opens other screens from its
 * entries. onCreateView binds the views, registers with EventBus and calls getUserInfo; onResume
 * sends two more requests. Each network call is given the same handler, which parses the JSON
 * reply and either fills views or stores fields that onViewClicked reads later. A scroll listener
 * fades the title bar in as the page scrolls. onDestroyView undoes the binding, the pending
 * messages and the EventBus registration, so views are touched only while bound.
 */
package com.branenia.amendfragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.activity.AboutActivity;
import com.branenia.activity.AuthenActivity;
import com.branenia.activity.CollectionPageActivity;
import com.branenia.activity.MyRecommendActivity;
import com.branenia.activity.OrderCenterActivity;
import com.branenia.activity.PersonalDetailsActivity;
import com.branenia.activity.PurseActivity;
import com.branenia.activity.QRcodeMaActivity;
import com.branenia.activity.ShopListActivity;
import com.branenia.amendui.AmenShenheActivity;
import com.branenia.amendui.ChildAuthActivity;
import com.branenia.amendui.CooPartnerActivity;
import com.branenia.amendui.LostChildRenZhengActivity;
import com.branenia.amendui.MyShequnAmenActivity;
import com.branenia.amendui.SkyWebActivity;
import com.branenia.base.BaseFragment;
import com.branenia.event.RepairNickNameEvent;
import com.branenia.net.XSTArticlesNetManager;
import com.branenia.net.XSTUserNetManager;
import com.branenia.utils.DensityUtils;
import com.branenia.utils.LogUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.CircleImageView;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.StickHeadScrollView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.CSCustomServiceInfo;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 *@描述      我的 个人中心
 */
public class FragmentMyCenter extends BaseFragment {
    /**
     * Used only as the log tag in handleMessage.
     */
    private String TAG = this.getClass().getSimpleName();
    /**
     * 账户信息
     */
    private Map<String, Object> data;
    /**
     * Root of the inflated layout; the binder searches it for every bound id.
     */
    private View view;
    /**
     * Set only by the family-auth reply in handler and read by the ll_lose_renzheng click; while
     * it is still empty that click does nothing.
     */
    private String lostFamilyAuthStatus;
    /**
     * Set from the same family-auth reply and forwarded to the auth screens for statuses "10" and
     * "20".
     */
    private String lostFamilyAuthId;
    /**
     * Holds the first entry of lostIds from the family-auth reply; it keeps its earlier value when
     * a reply brings no ids.
     */
    private String lostChildId;
    /**
     * Filled from the INFO_HOMEPAGE reply; also passed to ChildAuthActivity, with the default name
     * used when it is empty.
     */
    private String nickName;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView; unbinding the
     * same instance twice throws.
     */
    Unbinder unbinder;
    /**
     * 用户信息
     */
    private Map<String, Object> userData;

    @BindView(R.id.image_head)
    CircleImageView imageHead;
    @BindView(R.id.mycenter_name)
    TextView mycenterName;
    @BindView(R.id.mycenter_shopname)
    TextView mycenterShopname;
    @BindView(R.id.mycenter_qrcode)
    ImageView mycenterQrcode;
    @BindView(R.id.mycenter_set)
    ImageView mycenterSet;
    @BindView(R.id.mycenter_purse)
    Button mycenterPurse;
    @BindView(R.id.mycenter_moneynum)
    TextView mycenterMoneynum;
    @BindView(R.id.mycenter_shouyi)
    ImageView mycenterShouyi;
    @BindView(R.id.tv_my_fans)
    TextView tvMyFans;
    @BindView(R.id.ll_shequn)
    LinearLayout llShequn;
    @BindView(R.id.tv_my_collect)
    TextView tvMyCollect;
    @BindView(R.id.ll_collect)
    LinearLayout llCollect;
    @BindView(R.id.ll_zhinengshebei)
    LinearLayout llZhinengshebei;
    @BindView(R.id.ll_orderCenter)
    LinearLayout llOrderCenter;
    @BindView(R.id.ll_customer)
    LinearLayout llCustomer;
    @BindView(R.id.ll_about)
    LinearLayout llAbout;
    @BindView(R.id.ll_partner)
    LinearLayout llPartner;
    @BindView(R.id.amen_mcen_fannum)
    TextView amenMcenFannum;
    @BindView(R.id.amen_mcen_guanzhunum)
    TextView amenMcenGuanzhunum;
    @BindView(R.id.icon_realname)
    ImageView iconRealname;
    @BindView(R.id.tv_relname)
    TextView tvRelname;
    @BindView(R.id.icon_merchant)
    ImageView iconMerchant;
    @BindView(R.id.tv_merchant)
    TextView tvMerchant;
    @BindView(R.id.ll_lose_renzheng)
    LinearLayout llLoseRenzheng;
    /**
     * topRela, textTitle, iv_set, iv_qrCode and bottomline make up the title bar whose opacity
     * initView drives from the scroll position.
     */
    @BindView(R.id.top_title)
    RelativeLayout topRela;
    @BindView(R.id.my_title)
    TextView textTitle;
    @BindView(R.id.black_set)
    ImageView iv_set;
    @BindView(R.id.black_qrcode)
    ImageView iv_qrCode;
    @BindView(R.id.my_stickScroll)
    StickHeadScrollView scrollView;
    @BindView(R.id.bottomline)
    View bottomline;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The parent passed is null, so the layout is inflated without being attached; the view is
        // attached once it is returned from this method.
        view = inflater.inflate(R.layout.fragment_admen_mycenter, null);
        // Binding must come before initView and before any handler reply, since both dereference
        // the bound fields.
        unbinder = ButterKnife.bind(this, view);
        // Paired with the unregister in onDestroyView; when the view is recreated the fragment
        // registers again, which EventBus allows only because the previous teardown unregistered
        // it.
        EventBus.getDefault().register(this);
        // Starts the profile requests; their replies arrive later through handler, after this
        // method has returned.
        getUserInfo();
        initView();
        return view;
    }

    /**
     * Delivered on the main thread, where views may be changed; codes 0 and 1 both reload the
     * profile through getUserInfo, and any other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventResult(RepairNickNameEvent event) {
        if (event.getCode() == 0) {
            getUserInfo();
        } else if (event.getCode() == 1) {
            getUserInfo();
        }
    }

    /**
     * Installs the scroll listener that maps scroll offset y to title bar opacity in three ranges:
     * hidden, fading and fully shown.
     */
    private void initView() {
        int minStart = DensityUtils.dp2px(getActivity(), 40);
        int mmVal = DensityUtils.dp2px(getActivity(), 140);
        // dValue is the scroll distance over which the fade runs; for example, if dp2px returns
        // 120 and 420, dValue is 300 pixels.
        int dValue = mmVal - minStart;
        scrollView.setOnScrollChangedw(new StickHeadScrollView.OnScrollChanged() {
            @Override
            public void onScroll(int x, int y, int oldx, int oldy) {
                // At 10 pixels or less the bar background, title text and bottom line are
                // transparent and both icons are invisible.
                if (y <= 10) {   //设置标题的背景颜色
                    topRela.setBackgroundColor(Color.TRANSPARENT);
                    //标题字体颜色
                    textTitle.setTextColor(Color.TRANSPARENT);
                    //设置bottomline 消失
                    bottomline.setBackgroundColor(Color.TRANSPARENT);
                    iv_qrCode.setAlpha(0f);
                    iv_set.setAlpha(0f);
                } else if (y > 10 && y <= dValue) {    //滑动过程中按比例渐变标题栏
                    // y is cast to float before dividing, so the fraction is not truncated; with
                    // dValue 300, y = 150 gives scale 0.5 and alpha 127.5, cast to 127, and y =
                    // 300 gives 255.
                    float scale = (float) y / dValue;
                    float alpha = (255 * scale);
                    textTitle.setTextColor(Color.argb((int) alpha, 26, 26, 26));
                    topRela.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                    bottomline.setBackgroundColor(Color.argb((int) alpha, 235, 235, 235));
                    iv_qrCode.setAlpha(scale);
                    iv_set.setAlpha(scale);
                } else {
                    topRela.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    textTitle.setTextColor(Color.argb(255, 26, 26, 26));
                    bottomline.setBackgroundColor(Color.argb(255, 235, 235, 235));
                    iv_qrCode.setAlpha(1f);
                    iv_set.setAlpha(1f);
                }
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sends two requests for the userId saved in preferences, or an empty string when none is
     * saved. The progress dialog shown here is dismissed by the first message handler receives of
     * any kind, not after both replies.
     */
    public void getUserInfo() {
        DialogProgressHelper.getInstance(getActivity()).showProgressDialog(getActivity());
        XSTUserNetManager.getInstance().getUserInfo(SafeSharePreferenceUtils.getString("userId", ""), handler);
        XSTArticlesNetManager.getInstance().getInfoHomepage(SafeSharePreferenceUtils.getString("userId", ""), handler);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String jsonString = String.valueOf(msg.obj);
            // Dismissed before the view check, so the dialog also closes when the view is already
            // gone.
            DialogProgressHelper.getInstance(getActivity()).dismissProgressDialog();
            // getView() is null once the view is destroyed; returning then keeps replies from
            // writing to views that unbind has nulled.
            if (getView() == null) return;
            switch (msg.what) {
                case XSTUserNetManager.USERINFO:
                    LogUtils.d(TAG, "======USERINFO===" + jsonString);
                    Map<String, Object> resultMap = MyJSON.parseObject(String.valueOf(msg.obj));
                    if (!Utils.isNullOrEmpty(resultMap)) {
                        // Only the avatar is taken from this reply: it is loaded into imageHead
                        // with default_icon as the placeholder and saved in preferences under
                        // "icon".
                        data = (Map<String, Object>) resultMap.get("data");
                        //获取个人信息
                        if (!Utils.isNullOrEmpty(data)) {
                            if (data.containsKey("icon")) {
                                Utils.DisplayImage((String) data.get("icon"), R.drawable.default_icon,
                                        imageHead);
                                SafeSharePreferenceUtils.saveString("icon", (String) data.get("icon"));
                            }
                        }
                    }
                    break;
                case XSTArticlesNetManager.INFO_HOMEPAGE:
                    LogUtils.d(TAG, "======INFO_HOMEPAGE===" + jsonString);
                    Map<String, Object> reMap = MyJSON.parseObject(String.valueOf(msg.obj));
                    if (!Utils.isNullOrEmpty(reMap)) {
                        // Kept in the field because both QR entries in onViewClicked pass it to
                        // QRcodeMaActivity.
                        userData = (Map<String, Object>) reMap.get("data");
                        if (!Utils.isNullOrEmpty(userData)) {
                            //获取个人信息
                            String name = (String) userData.get("userName");
                            nickName = (String) userData.get("nickName");
                            String shopName = (String) userData.get("signature");
                            String numberFans = (String) userData.get("fansNum");
                            //关注数
                            if (!TextUtils.isEmpty((CharSequence) userData.get("followNum")))
                                amenMcenGuanzhunum.setText((CharSequence) userData.get("followNum"));
                            //实名认证
                            if ("0".equals(userData.get("certificationSM"))) {
                                iconRealname.setImageResource(R.drawable.main_renzheng_gray);
                                tvRelname.setTextColor(getResources().getColor(R.color.ccccccc));
                            } else {
                                // Reached for any value other than "0", including a missing key,
                                // because "0".equals(null) is false.
                                iconRealname.setImageResource(R.drawable.main_renzheng_green);
                                tvRelname.setTextColor(getResources().getColor(R.color.c2bb462));
                            }
                            //商户认证
                            if ("0".equals(userData.get("certificationSH"))) {
                                // With "0" the merchant badge and label are hidden; the gray
                                // styling set next shows only if they are made visible again.
                                tvMerchant.setVisibility(View.GONE);
                                iconMerchant.setVisibility(View.GONE);
                                iconMerchant.setImageResource(R.drawable.main_renzheng_gray);
                                tvMerchant.setTextColor(getResources().getColor(R.color.ccccccc));
                            } else {
                                // Same rule as the realname badge: any value other than "0", or no
                                // value at all, shows the merchant badge in green.
                                tvMerchant.setVisibility(View.VISIBLE);
                                iconMerchant.setVisibility(View.VISIBLE);
                                iconMerchant.setImageResource(R.drawable.main_renzheng_green);
                                tvMerchant.setTextColor(getResources().getColor(R.color.c2bb462));
                            }
                            // A non-empty nickName wins; when both nickName and userName are empty
                            // the default name is shown; when only userName is set, this reply
                            // leaves both texts unchanged.
                            if (TextUtils.isEmpty(nickName)) {
                                if (TextUtils.isEmpty(name)) {
                                    mycenterName.setText("神兔侠");
                                    textTitle.setText("神兔侠");
                                }
                            } else {
                                mycenterName.setText(nickName);
                                textTitle.setText(nickName);
                            }
                            // An empty or missing signature falls back to a fixed default line.
                            if (TextUtils.isEmpty(shopName)) {
                                mycenterShopname.setText("让家庭不再失孤，让爱回家");
                            } else {
                                mycenterShopname.setText(shopName);
                            }
                            // Like the follow count, the fan count is written only when non-empty,
                            // so an empty value keeps the earlier text.
                            if (!TextUtils.isEmpty(numberFans)) {
                                //粉丝
                                amenMcenFannum.setText(numberFans);
                            }
                        }
                    }
                    break;
                case XSTArticlesNetManager.USER_INFO_OTHER:
                    LogUtils.d(TAG, "======USER_INFO_OTHER===" + jsonString);
                    Map<String, Object> otherMap = MyJSON.parseObject(String.valueOf(msg.obj));
                    // The early returns here end handleMessage; the dialog was already dismissed
                    // above, so nothing is left open.
                    if (Utils.isNullOrEmpty(otherMap)) return;
                    Map<String, Object> dateMap = (Map<String, Object>) otherMap.get("data");
                    if (Utils.isNullOrEmpty(dateMap)) return;
                    //钱包余额
                    String money = (String) dateMap.get("mybalance");
                    // The balance is formatted through Utils.toMoney, while the collection count
                    // is shown as received.
                    mycenterMoneynum.setText(Utils.toMoney(money));
                    String myCollectInfoNum = (String) dateMap.get("myCollectInfoNum");
                    tvMyCollect.setText(myCollectInfoNum);
                    break;
                // Only a reply whose "code" is "200" updates the three auth fields; any other code
                // leaves them as they were.
                case 8729: // GETFAMILYAuthInfo
                    LogUtils.d(TAG, "======GETFAMILYAuthInfo===" + jsonString);
                    Map<String, Object> familyAuthInfo = MyJSON.parseObject(String.valueOf(msg.obj));
                    if (Utils.isNullOrEmpty(familyAuthInfo)) return;
                    if (familyAuthInfo.containsKey("code") && ((String) familyAuthInfo.get("code")).equals("200")) {
                        Map<String, Object> dataMap = (Map<String, Object>) familyAuthInfo.get("data");
                        List<String> lostIds = (List<String>) dataMap.get("lostIds");
                        if (!Utils.isNullOrEmpty(lostIds)) {
                            // Only the first id is kept; with an empty or missing lostIds,
                            // lostChildId keeps its old value.
                            lostChildId = lostIds.get(0);
                        }
                        lostFamilyAuthId = (String) dataMap.get("lostFamilyAuthId");
                        lostFamilyAuthStatus = (String) dataMap.get("lostFamilyAuthStatus");

                    }
                    break;
            }
        }
    };

    @OnClick({R.id.image_head, R.id.mycenter_qrcode, R.id.mycenter_set, R.id.mycenter_shouyi, R.id.ll_shequn,
            R.id.ll_collect, R.id.ll_zhinengshebei, R.id.ll_orderCenter, R.id.ll_customer, R.id.ll_about, R.id.ll_partner,
            R.id.mycenter_purse, R.id.ll_lose_renzheng, R.id.black_qrcode, R.id.black_set, R.id.icon_realname, R.id.tv_relname})
    public void onViewClicked(View view) {
        // One method serves every id in @OnClick and tells them apart by view id; image_head is
        // listed but its case does nothing.
        switch (view.getId()) {
            case R.id.image_head:
                break;
            case R.id.black_qrcode:
                // Both QR entries need the INFO_HOMEPAGE reply; until it arrives userData is empty
                // and the tap is ignored.
                if (Utils.isNullOrEmpty(userData)) return;
                if (userData != null) {
                    Intent intent = QRcodeMaActivity.newIntent(getActivity(), userData, "");
                    startActivity(intent);
                }
                break;
            case R.id.mycenter_qrcode://二维码弹框
                if (Utils.isNullOrEmpty(userData)) return;
                if (userData != null) {
                    Intent intent = QRcodeMaActivity.newIntent(getActivity(), userData, "");
                    startActivity(intent);
                }
                break;
            // The title bar icon and mycenter_set open the same details screen.
            case R.id.black_set:
                startActivity(new Intent(getActivity(), PersonalDetailsActivity.class));
                break;
            case R.id.mycenter_set: //个人信息设置
                startActivity(new Intent(getActivity(), PersonalDetailsActivity.class));
                break;
            case R.id.mycenter_purse://钱包
                startActivity(new Intent(getActivity(), PurseActivity.class));
                break;
            case R.id.mycenter_shouyi:
                startActivity(new Intent(getActivity(), MyRecommendActivity.class));
                break;
            case R.id.ll_shequn:
                startActivity(new Intent(getActivity(), MyShequnAmenActivity.class));
                break;
            case R.id.ll_collect:
                startActivity(new Intent(getActivity(), CollectionPageActivity.class));
                break;
            case R.id.ll_zhinengshebei:
                startActivity(new Intent(getActivity(), ShopListActivity.class));
                break;
            case R.id.ll_orderCenter:
                startActivity(new Intent(getActivity(), OrderCenterActivity.class));
                break;
            case R.id.ll_customer:
                // Opens a customer-service chat through RongIM, with the service id, title and
                // info built here.
                CSCustomServiceInfo csInfo = new CSCustomServiceInfo.Builder().nickName("lion").build();
                RongIM.getInstance().startCustomerServiceChat(getActivity(), "YOUR_CUSTOMER_SERVICE_ID", "客服", csInfo);
                break;
            case R.id.ll_about:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            // The badge icon and its label fall through to the same screen.
            case R.id.icon_realname://实名认证
            case R.id.tv_relname:
                startActivity(new Intent(getActivity(), AuthenActivity.class));
                break;
            case R.id.ll_partner://合作商
                startActivity(new Intent(getActivity(), CooPartnerActivity.class));
                break;
            case R.id.ll_lose_renzheng://丢失认证
                // Returns on a tap that Utils.isFastDoubleClick flags, and also when the
                // family-auth reply has not yet set a status.
                if (Utils.isFastDoubleClick()) return;
                if (TextUtils.isEmpty(lostFamilyAuthStatus)) return;
                // Routes by the status string from the family-auth reply; a status other than the
                // five cases below does nothing.
                switch (lostFamilyAuthStatus) {
                    case "00":
                        Intent intent = new Intent(getActivity(), AmenShenheActivity.class);
                        intent.putExtra("tag", 0);
                        intent.putExtra("title", "走失儿童家庭认证");
                        startActivity(intent);
                        break;
                    case "10":
                        // Without a lost child id ChildAuthActivity gets tag 2 alone; with one it
                        // gets tag 0, both ids and a nickname, using the default name when
                        // nickName is empty.
                        if (TextUtils.isEmpty(lostChildId)) {
                            Intent intent2 = new Intent(getActivity(), ChildAuthActivity.class);
                            intent2.putExtra("tag", 2);
                            startActivity(intent2);
                        } else {
                            Intent intent2 = new Intent(getActivity(), ChildAuthActivity.class);
                            intent2.putExtra("tag", 0);
                            intent2.putExtra("lostChildId", lostChildId);
                            intent2.putExtra("lostFamilyAuthId", lostFamilyAuthId);
                            if (TextUtils.isEmpty(nickName)) {
                                intent2.putExtra("nickName", "神兔侠");
                            } else {
                                intent2.putExtra("nickName", nickName);
                            }

                            startActivity(intent2);
                        }
                        break;
                    case "20":
                        // Same screen as status "00", but with tag 1 and the two ids.
                        Intent intent3 = new Intent(getActivity(), AmenShenheActivity.class);
                        intent3.putExtra("tag", 1);
                        intent3.putExtra("title", "走失儿童家庭认证");
                        intent3.putExtra("lostChildId", lostChildId);
                        intent3.putExtra("lostFamilyAuthId", lostFamilyAuthId);
                        startActivity(intent3);
                        break;
                    case "30":
                        Intent intent4 = new Intent(getActivity(), ChildAuthActivity.class);
                        intent4.putExtra("tag", 1);
                        startActivity(intent4);
                        break;
                    case "99":
                        // With a lost child id it opens SkyWebActivity with tag 6 and that id;
                        // without one it opens LostChildRenZhengActivity with no extras.
                        if (!TextUtils.isEmpty(lostChildId)) {
                            Intent intent5 = new Intent(getActivity(), SkyWebActivity.class);
                            intent5.putExtra("tag", 6);
                            intent5.putExtra("title", "走失儿童家庭认证");
                            intent5.putExtra("lostChildId", lostChildId);
                            startActivity(intent5);
                        } else {
                            startActivity(new Intent(getActivity(), LostChildRenZhengActivity.class));
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //展示progressBar
        DialogProgressHelper.getInstance(getContext()).showProgressDialog(getActivity());
        //查询走失儿童认证信息
        XSTUserNetManager.getInstance().getLostFamilyAuth(handler);
        // Its reply, handled as USER_INFO_OTHER, fills the balance and collection count.
        XSTArticlesNetManager.getInstance().getUserInfoOther(handler);
    }
}
