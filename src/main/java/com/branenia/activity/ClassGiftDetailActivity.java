/*
 * Displays the detail of one prize-exchange record, identified by the receive id in the launching
 * intent, and offers actions that depend on its status. initData shows a progress dialog and asks
 * XSTXianBaoNetManager for the detail. The reply arrives as a JSON string on handler, which parses
 * it with Gson and passes the data to setView. setView maps the status code to a label and chooses
 * which action buttons show, using memberType and isEdit from the intent. The start and
 * confirm-received actions send a status change through getShopModify to the same handler, which
 * reloads the detail when the server answers with code 200.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dialog.CommonDialogFactory;
import com.google.gson.Gson;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.bean.CommonBean;
import com.branenia.bean.ShopDetail;
import com.branenia.net.XSTXianBaoNetManager;
import com.branenia.utils.JGUtil;
import com.branenia.utils.TimeUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassGiftDetailActivity extends BaseActivity {

    private TextView classthing_name, tv_classthingexchange, tv_classthingclass, tv_classthingtime,
            tv_classthingapplytime, tv_classthingname, tv_classthingnum, tv_classthingmoney1,
            tv_classthingluobonum, tv_classthingman, tv_classthingpho, tv_classthingadress, tv_classthingmyremarks;
    private ImageView iv_pic1, iv_pic2, iv_pic3;
    private Button btn_classthingstartnow, btn_noexchange, btn_noexchangeed, btn_complain, btn_complained;
    /**
     * mReceiveId is the key sent with every detail and modify request. memberType, when non-empty,
     * is the viewer type that setView compares with "2".
     */
    private String mReceiveId, mReceive_Id, memberType;
    /**
     * Intent extra key under which the receive id arrives. It is read with getSerializableExtra
     * and cast to String, so the extra must hold a String.
     */
    private final static String RECEIVE_ID = "receive_id";
    private LinearLayout ll_classthingtime, ll_classthingapplytime;
    /**
     * Only setView sets this, for status 20 with memberType "2". onClick opens the complaint
     * screen only while it is true.
     */
    private boolean isComplain = false;
    private TextView tv_duobaoclass;
    private String mErchantId;
    /**
     * Defaults to true when the extra is absent. That lets the start and received buttons show
     * regardless of memberType.
     */
    private boolean isEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isEdit = getIntent().getBooleanExtra("isEdit", true);

        mReceiveId = (String) getIntent().getSerializableExtra(RECEIVE_ID);
        memberType = getIntent().getStringExtra("memberType");
        // initView must run before initData, because the handler's reply calls setView, which
        // writes into the views bound there.
        initView();
        initData();
        if (!TextUtils.isEmpty(memberType)) {
            tv_duobaoclass.setText("夺宝班级: ");
        }
    }


    private void initData() {

        // The handler dismisses this dialog when the detail reply arrives. initData runs from
        // onCreate, from onResume and after each successful status change.
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        XSTXianBaoNetManager.getInstance().getShopDetailQuery(mReceiveId, handler);
        
    }


    private void initView() {
        // The layout is inflated into the base activity's container through addView rather than
        // setContentView, and the findViewById calls below then locate views inside it.
        View view = View.inflate(this, R.layout.activity_classthingdetails, null);
        addView(view);
        hiddenTitleBar3(false);
        setTitle3("夺宝详情");
        classthing_name = (TextView) findViewById(R.id.classthing_name);
        tv_classthingexchange = (TextView) findViewById(R.id.tv_classthingexchange);
        tv_classthingclass = (TextView) findViewById(R.id.tv_classthingclass);
        tv_classthingtime = (TextView) findViewById(R.id.tv_classthingtime);
        tv_classthingapplytime = (TextView) findViewById(R.id.tv_classthingapplytime);
        ll_classthingtime = (LinearLayout) findViewById(R.id.ll_classthingtime);
        ll_classthingapplytime = (LinearLayout) findViewById(R.id.ll_classthingapplytime);
        tv_classthingname = (TextView) findViewById(R.id.tv_classthingname);
        tv_classthingnum = (TextView) findViewById(R.id.tv_classthingnum);
        tv_classthingmoney1 = (TextView) findViewById(R.id.tv_classthingmoney1);
        tv_classthingluobonum = (TextView) findViewById(R.id.tv_classthingluobonum);
        tv_classthingman = (TextView) findViewById(R.id.tv_classthingman);
        tv_classthingpho = (TextView) findViewById(R.id.tv_classthingpho);
        tv_classthingadress = (TextView) findViewById(R.id.tv_classthingadress);
        tv_classthingmyremarks = (TextView) findViewById(R.id.tv_classthingmyremarks);
        iv_pic1 = (ImageView) findViewById(R.id.iv_pic1);
        iv_pic2 = (ImageView) findViewById(R.id.iv_pic2);
        iv_pic3 = (ImageView) findViewById(R.id.iv_pic3);
        btn_classthingstartnow = (Button) findViewById(R.id.btn_classthingstartnow);
        // The activity itself is the click listener, and onClick dispatches on the view id.
        // btn_noexchangeed and btn_complained get no listener and act only as state indicators.
        btn_classthingstartnow.setOnClickListener(this);
        btn_noexchange = (Button) findViewById(R.id.btn_noexchange);
        btn_noexchangeed = (Button) findViewById(R.id.btn_noexchangeed);
        btn_complain = (Button) findViewById(R.id.btn_complain);
        btn_complained = (Button) findViewById(R.id.btn_complained);
        btn_noexchange.setOnClickListener(this);
        btn_complain.setOnClickListener(this);
        tv_duobaoclass = (TextView) findViewById(R.id.tv_duobaoclass);
    }


    private void setView(ShopDetail.DataBean data) {
        classthing_name.setText(data.getReceiveName1());
        // Status codes are compared as strings. A code other than 00, 10, 20, 30, 40 or 50 leaves
        // the label and buttons as they were.
        if ("00".equals(data.getStatus())) {
            tv_classthingexchange.setText("待审核");
            tv_classthingapplytime.setVisibility(View.VISIBLE);
            ll_classthingtime.setVisibility(View.GONE);

            // && binds tighter than ||, so this reads as (memberType is "2") or isEdit. With
            // memberType "1" and isEdit true the button still shows; with memberType "2" it shows
            // even when isEdit is false.
            if (!TextUtils.isEmpty(memberType) && memberType.equals("2") || isEdit) {
                btn_classthingstartnow.setVisibility(View.VISIBLE);
            } else {
                btn_classthingstartnow.setVisibility(View.GONE);
            }

        } else if ("10".equals(data.getStatus())) {
            tv_classthingexchange.setText("进行中");
            ll_classthingtime.setVisibility(View.VISIBLE);
            btn_classthingstartnow.setVisibility(View.GONE);
        } else if ("20".equals(data.getStatus())) {
            tv_classthingexchange.setText("未兑换");
            btn_classthingstartnow.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(memberType) && memberType.equals("2")) {
                btn_noexchange.setVisibility(View.VISIBLE);
                // appealNum must be a decimal integer string. Any positive count means a complaint
                // was already filed, so the filed indicator replaces the complain button.
                int appealNum = Integer.parseInt(data.getAppealNum());
                if (appealNum > 0) {
                    isComplain = false;
                    btn_complain.setVisibility(View.GONE);
                    btn_complained.setVisibility(View.VISIBLE);
                } else {
                    long now = System.currentTimeMillis();
                    long endTime = Long.valueOf(data.getEndTime());
                    btn_complain.setVisibility(View.VISIBLE);
                    btn_complained.setVisibility(View.GONE);
                    // a complaint is possible only after more than 10 days past the end time
                    if ((now - endTime) > (10 * 24 * 60 * 60 * 1000)) {
                        isComplain = true;
                        btn_complain.setBackgroundResource(R.drawable.bg_ff8a02_round_20dp);
                    } else {
                        isComplain = false;
                        btn_complain.setBackgroundResource(R.drawable.bg_c3c1c1_round_20dp);
                    }
                }
            } else {
                btn_classthingstartnow.setVisibility(View.GONE);
                btn_complain.setVisibility(View.GONE);
                btn_complained.setVisibility(View.GONE);
            }
        } else if ("30".equals(data.getStatus())) {
            tv_classthingexchange.setText("已终止");
            btn_classthingstartnow.setVisibility(View.GONE);
        } else if ("40".equals(data.getStatus())) {
            tv_classthingexchange.setText("已兑换");
            btn_complain.setVisibility(View.GONE);
            btn_complained.setVisibility(View.GONE);
            // Same precedence as the pending case: the received indicator shows for memberType "2"
            // or whenever isEdit is true.
            if (!TextUtils.isEmpty(memberType) && memberType.equals("2") || isEdit) {
                btn_noexchangeed.setVisibility(View.VISIBLE);
            } else {
                btn_noexchangeed.setVisibility(View.GONE);
            }
            btn_noexchange.setVisibility(View.GONE);
            btn_classthingstartnow.setVisibility(View.GONE);
        } else if ("50".equals(data.getStatus())) {
            tv_classthingexchange.setText("已取消");
            btn_classthingstartnow.setVisibility(View.GONE);
        }
        // With a memberType present, the class line joins the prefix name and the class name;
        // otherwise it shows the prefix name alone.
        if (!TextUtils.isEmpty(memberType)) {
            tv_classthingclass.setText(data.getPreName() + data.getClassName());
        } else {
            tv_classthingclass.setText(data.getPreName());
        }

        // Both times are millisecond timestamps held as strings and parsed with Long.valueOf. The
        // range is shown only when both are non-empty.
        if (!TextUtils.isEmpty(data.getBeginTime()) && !TextUtils.isEmpty(data.getEndTime())) {
            String bgCreateTime = TimeUtils.nosLongToData1("yyyy-MM-dd", Long.valueOf(data.getBeginTime()));
            String endCreateTime = TimeUtils.nosLongToData1("yyyy-MM-dd", Long.valueOf(data.getEndTime()));

            tv_classthingtime.setText(bgCreateTime + "至" + endCreateTime);
        }
        // This runs after the range above, so for status 10 the range is overwritten with the
        // begin date alone. Here beginTime is parsed without an empty check, so it must be
        // present.
        if ("10".equals(data.getStatus())) {
            String bgCreateTime = TimeUtils.nosLongToData1("yyyy-MM-dd", Long.valueOf(data.getBeginTime()));
            tv_classthingtime.setText(bgCreateTime);
        }
        // insertTime is parsed for every status and must hold a numeric timestamp.
        String applyTime = TimeUtils.nosLongToData1("yyyy-MM-dd", Long.valueOf(data.getInsertTime()));
        tv_classthingapplytime.setText(applyTime);
        tv_classthingname.setText(data.getPrizeName());
        tv_classthingnum.setText(data.getPrizeNum() + "个");
        tv_classthingmoney1.setText(data.getPrizeValue() + "元");
        // Concatenating with an empty string makes the value text whatever its type. A bare int
        // would be taken by setText as a resource id.
        tv_classthingluobonum.setText(data.getReqContribute() + "");
        tv_classthingman.setText(data.getMerchantName());
        tv_classthingpho.setText(data.getMerchantBrandPhone());
        tv_classthingadress.setText(data.getMerchantBrandAddress());
        tv_classthingmyremarks.setText(data.getPrizeDesc());

        List<ShopDetail.DataBean.ImgUrlBean> imgUrl = data.getImgUrl();
        if (!Utils.isNullOrEmpty(imgUrl)) {
            // At most three thumbnails are shown, in list order. With two URLs, iv_pic1 and
            // iv_pic2 load and become visible, while iv_pic3 keeps its layout visibility.
            for (int i = 0; i < 3; i++) {
                if (i < imgUrl.size()) {
                    String url = imgUrl.get(i).getThumbnailUrl();
                    switch (i) {
                        case 0:
                            Utils.DisplayImage(url, R.drawable.default_icon, iv_pic1);
                            iv_pic1.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            Utils.DisplayImage(url, R.drawable.default_icon, iv_pic2);
                            iv_pic2.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            Utils.DisplayImage(url, R.drawable.default_icon, iv_pic3);
                            iv_pic3.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }
        }
    }

    /**
     * This field is initialised while the activity is constructed, so messages are handled on that
     * thread. Codes SHOP_MODIFY and 12816 carry a CommonBean result and reload the detail on code 200;
     * SHOP_DETAILQUERY carries the detail itself.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is turned into a String so that every case can test it for emptiness and
            // hand it to Gson.
            String result = String.valueOf(msg.obj);
            switch (msg.what) {
                case XSTXianBaoNetManager.SHOP_MODIFY:

                    DialogProgressHelper.getInstance(ClassGiftDetailActivity.this).dismissProgressDialog();

                    if(TextUtils.isEmpty(result)) return;
                    CommonBean commonBean = new Gson().fromJson(result,CommonBean.class);
                    // On success the detail is fetched again, so the new status redraws the label
                    // and buttons.
                    if (commonBean.getCode() == 200){
                        initData();
                    } else {
                        JGUtil.showToast(commonBean.getMessage(),ClassGiftDetailActivity.this);
                    }
                    break;
                case XSTXianBaoNetManager.SHOP_DETAILQUERY:

                    DialogProgressHelper.getInstance(ClassGiftDetailActivity.this).dismissProgressDialog();

                    if (TextUtils.isEmpty(result)) return;
                    ShopDetail shopDetailData = new Gson().fromJson(result, ShopDetail.class);
                    // A detail reply with any code other than 200 leaves the views unchanged and
                    // shows no message.
                    if (shopDetailData.getCode() == 200) {
                        setView(shopDetailData.getData());
                    }
                    break;
                // This is handled like SHOP_MODIFY, reloading on 200 and otherwise showing the
                // server message, but it does not touch the progress dialog.
                case 12816:

                    if (TextUtils.isEmpty(result)) return;
                    CommonBean bean = new Gson().fromJson(result,CommonBean.class);
                    if (bean.getCode() == 200){
                        initData();
                    } else {
                        JGUtil.showToast(bean.getMessage(), ClassGiftDetailActivity.this);
                    }

                    break;
            }
        }
    };


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_classthingstartnow:
                DialogProgressHelper.getInstance(this).showProgressDialog(this);
                Map<String, Object> data = new HashMap<>();
                data.put("receiveId", mReceiveId);
                // Requests status 10 for the record. The reply comes back on handler, and a 200
                // code reloads the detail.
                data.put("status", "10");
                XSTXianBaoNetManager.getInstance().getShopModify(data, handler);
                break;
            case R.id.btn_noexchange:
                showCancelApplyDialog();
                break;
            case R.id.btn_complain:
                // While the button is drawn grey, isComplain is false and the click does nothing.
                if (!isComplain) {
                    return;
                } else {
                    Intent intent = new Intent(ClassGiftDetailActivity.this, ComplainReceivedActivity.class);
                    // The complaint screen receives the id under the key "receiveId", not under
                    // RECEIVE_ID.
                    intent.putExtra("receiveId", mReceiveId);
                    startActivity(intent);
                }
                break;
        }
    }

    public void showCancelApplyDialog() {
        // Only the confirm button sends a request; cancel just closes the dialog.
        CommonDialogFactory.createDefaultDialog(this, "请确认是否已收到商户兑换的夺宝商品？",
                "", "取消", "确认",
                new CommonDialogFactory.IOnClickListener() {

                    @Override
                    public void onConfirm() {
                        DialogProgressHelper.getInstance(ClassGiftDetailActivity.this).showProgressDialog(ClassGiftDetailActivity.this);
                        Map<String, Object> data = new HashMap<>();
                        data.put("receiveId", mReceiveId);
                        // Status 40 is the exchanged state in setView. After the reload, only the
                        // received indicator remains among the action buttons.
                        data.put("status", 40);
                        XSTXianBaoNetManager.getInstance().getShopModify(data, handler);
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The detail is reloaded each time the activity returns to the foreground, for example
        // after ComplainReceivedActivity finishes. This way the appeal state and buttons reflect
        // any change made there.
        initData();
    }
}
