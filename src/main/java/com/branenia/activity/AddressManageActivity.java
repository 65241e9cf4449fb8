/*
 * Lists the user's delivery addresses with pull-to-refresh and load-more. A swipe menu on each row
 * can make the address the default, edit it or delete it, and tapping a row returns the address to
 * the caller. onCreate binds the views, reads uid and sets up the adapter, and every onResume
 * starts again from the first batch. Server calls go through getDeliveryAddressList or
 * deliveryAddressAddOrChange, and both pass the shared handler. The handler ends the refresh,
 * load-more and progress indicators, then replaces or extends the list, or reloads it after a
 * successful add or change. The shared page field decides whether a reply replaces the list or is
 * added to it.
 */
package com.branenia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.fastjson.MyJSON;
import com.google.gson.Gson;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.adapter.AddressManageAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.bean.DeliveryAddressBean;
import com.branenia.net.XSTMallModuleNetManager;
import com.branenia.utils.Logger;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressManageActivity extends BaseActivity implements AddressManageAdapter.OnClickListener, OnRefreshLoadMoreListener {
    private final static String TAG = AddressManageActivity.class.getSimpleName();
    @BindView(R.id.textView_title)
    TextView textViewTitle;
    @BindView(R.id.layout_right_textView)
    LinearLayout layout_right_textView;
    @BindView(R.id.textView_base_btn1)
    TextView textViewBaseBtn1;
    @BindView(R.id.textView_base_btn2)
    TextView textViewBaseBtn2;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.emptyView)
    View emptyView;
    private String uid;
    private AddressManageAdapter adapter;
    private List<DeliveryAddressBean.DataBean> dataBeans;
    public static String TOP_STATES = "TOP";
    private static int CANCEL_TOP = 0, ON_TOP = 1;
    /**
     * This is a row offset, not a page index: it moves in steps of 10 to match size 10. At 0 a
     * reply replaces the list; above 0 it is appended.
     */
    private int page = 0;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both indicators are finished on every reply, whichever request it answers.
            refreshLayout.finishRefresh(true);
            refreshLayout.finishLoadMore(true);
            DialogProgressHelper.getInstance(AddressManageActivity.this).dismissProgressDialog();
            // String.valueOf turns a null obj into "null"; Gson parses that to null, which the
            // null check below treats as a failure.
            String obj = String.valueOf(msg.obj);
            Logger.o("handleMessage", "obj==" + obj);
            switch (msg.what) {
                default:
                    break;
                case XSTMallModuleNetManager.DELIVERY_ADDRESS_LIST:                     //获取收货地址列表
                    DeliveryAddressBean deliveryAddressBean = new Gson().fromJson(obj, DeliveryAddressBean.class);
                    // This branch compares code as an int, whereas the add-or-change branch below
                    // compares it as the string "200".
                    if (deliveryAddressBean != null && deliveryAddressBean.getCode() == 200) {
                        Logger.o(TAG, "deliveryAddressBean==" + JSON.toJSONString(deliveryAddressBean));
                        dataBeans = deliveryAddressBean.getData();
                        // For example, after two load-mores page is 20, so the reply is appended
                        // instead of replacing the list.
                        if(page == 0){
                            adapter.refreshData(dataBeans);
                        } else {
                            adapter.addMoreData(dataBeans);
                        }
                    } else if (page > 0) {
                        // On a failed load-more the offset is rolled back, so the next pull asks
                        // for the same batch again. For example, a load-more moves 10 to 20, the
                        // request fails, page returns to 10 and the next pull asks for 20 again.
                        page -= 10;
                    }
                    break;
                case XSTMallModuleNetManager.DELIVERY_ADDRESS_ADD_OR_CHANGE:                     //新增或修改收货地址
                    Map mapAddress = MyJSON.parseObject(obj);
                    Logger.o(TAG, "mapAddress==" + JSON.toJSONString(mapAddress));
                    if (!Utils.isNullOrEmpty(mapAddress)) {
                        String code = (String) mapAddress.get("code");
                        if (!TextUtils.isEmpty(code) && code.equals("200")) {
                            // After a successful default or delete, the list is reloaded from the
                            // first batch so the change shows.
                            page = 0;
                            getDeliveryAddressList();
                        } else {
                            ToastUtil.shortToast(AddressManageActivity.this, (String) mapAddress.get("message"));
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // uid is read from preferences with an empty default, and every request map carries it.
        uid = SafeSharePreferenceUtils.getString("userId", "");
        initListView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        Logger.o("----", "onResume");
        // Reloads on every resume so edits made in CreateAddressActivity show on return. It starts
        // again from the first page.
        page = 0;
        getDeliveryAddressList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        Logger.o("----", "onPause");
    }

    public void initView() {
        addView(View.inflate(this, R.layout.activity_address_manage, null));
        textViewTitle.setText("收货地址");
        layout_right_textView.setVisibility(View.VISIBLE);
        textViewBaseBtn1.setVisibility(View.GONE);
        textViewBaseBtn2.setText("添加新地址");
    }

    @SuppressLint("ClickableViewAccessibility")
    public void initListView() {
        refreshLayout.setOnRefreshLoadMoreListener(this);
        dataBeans = new ArrayList<>();
        adapter = new AddressManageAdapter(this, dataBeans);
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        listView.setEmptyView(emptyView);
        // A touch on the list closes any swipe menu left open. Returning false lets the list still
        // scroll and handle item clicks.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) { // 点击的不是侧滑菜单区域，关闭已经打开的侧滑菜单
                    SwipeMenuLayout viewCache = SwipeMenuLayout.getViewCache();
                    if (viewCache != null) {
                        viewCache.smoothClose();
                    }
                }
                return false;
            }
        });
    }

    /**
     * The request sends the current page offset with a fixed size of 10. The dialog shown here is
     * closed by the handler.
     */
    private void getDeliveryAddressList() {
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("page", page);
        map.put("size", 10);
        XSTMallModuleNetManager.getInstance().getDeliveryAddressList(map, handler);
    }

    /**
     * Default and delete both use this one endpoint with the whole bean resent; only the
     * shippingType and status codes differ between callers.
     */
    private void deliveryAddressAddOrChange(DeliveryAddressBean.DataBean bean, String shippingType, String status) {
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("id", bean.getId());
        map.put("name", bean.getName());
        map.put("mobile", bean.getMobile());
        map.put("addresse", bean.getAddresse());
        map.put("province", bean.getProvince());
        map.put("city", bean.getCity());
        map.put("district", bean.getDistrict());
        map.put("shippingType", shippingType);
        map.put("status", status);
        Logger.o("deliveryAddressAddOrChange", JSON.toJSONString(map));
        XSTMallModuleNetManager.getInstance().deliveryAddressAddOrChange(map, handler);
    }

    @OnClick({R.id.image_base_back, R.id.textView_base_btn2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.image_base_back:                  //返回
                finish();
                break;
            case R.id.textView_base_btn2:              //新建地址
                Intent intent = new Intent(this, CreateAddressActivity.class);
                intent.putExtra("addressId", "");
                // setChecked is true only when there is no adapter or it holds no rows.
                if (adapter != null && adapter.getCount() > 0) {
                    intent.putExtra("setChecked", false);
                } else {
                    intent.putExtra("setChecked", true);
                }
                startActivity(intent);
                break;
        }
    }

    //点击选择收货地址返回
    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent();
        // The street part of the address joins province, city and district names and the street
        // address with no separators. For example, "A省"+"B市"+"C区"+"D路1号" becomes "A省B市C区D路1号".
        intent.putExtra("shippingAddresseId", adapter.getItem(position).getId());
        intent.putExtra("consigneeName", adapter.getItem(position).getName());
        intent.putExtra("consigneePhone", adapter.getItem(position).getMobile());
        intent.putExtra("consigneeAddress", adapter.getItem(position).getProvinceName()
                + adapter.getItem(position).getCityName() + adapter.getItem(position).getDistrictName() + adapter.getItem(position).getAddresse());
        setResult(RESULT_OK, intent);
        finish();
    }

    //默认地址
    @Override
    public void onDefaultMenuClick(View view, int position) {
        // Sends "10" for both codes; the menu closes at once without waiting for the reply.
        deliveryAddressAddOrChange(adapter.getItem(position), "10", "10");
        ((SwipeMenuLayout) view).quickClose();
    }

    //编辑
    @Override
    public void onEditMenuClick(int position) {
        Intent intent = new Intent(AddressManageActivity.this, CreateAddressActivity.class);
        intent.putExtra("addressId", adapter.getItem(position).getId());
        // The whole item goes as an extra, so DataBean must be Serializable or Parcelable for this
        // putExtra overload to compile.
        intent.putExtra("dataBeans", adapter.getItem(position));
        intent.putExtra("setChecked", false);
        startActivity(intent);
    }

    //删除
    @Override
    public void onDeleteMenuClick(View view, int position) {
        // Delete keeps the row's current shippingType and sends status "20".
        deliveryAddressAddOrChange(adapter.getItem(position), adapter.getItem(position).getShippingType(), "20");
        ((SwipeMenuLayout) view).quickClose();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // A refresh drops load-more progress and starts again from the first batch.
        page = 0;
        getDeliveryAddressList();
        // This finishes the refresh as failed after 10000 ms as a fallback; the handler's
        // finishRefresh(true) on a reply ends it sooner.
        refreshlayout.finishRefresh(10000, false);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // The offset advances before the request; the handler rolls it back by 10 if the reply is
        // not a success.
        page += 10;
        getDeliveryAddressList();
        refreshlayout.finishLoadMore(10000);
    }
}
