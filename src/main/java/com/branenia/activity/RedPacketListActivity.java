/*
 * Shows a paged list of the red packets the user has received or sent, with radio buttons in the
 * list header to switch between the two modes. onCreate and onResume pick a mode, show a progress
 * dialog and request page pageNum through XSTRedcpaketNetManager, which posts the reply to
 * handler. The handler parses the JSON, fills the header, replaces or extends mList and passes the
 * rows to the adapter. Shared state is pageNum, mList and merchantStatus; merchantStatus is cached
 * in SafeSharePreferenceUtils and decides where the send button leads. The current mode is not
 * stored in a field but read back from the visibility of sendView and mImgFahongbao.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fastjson.MyJSON;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.adapter.RedPacketAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTRedcpaketNetManager;
import com.branenia.utils.ActionSheetDialog;
import com.branenia.utils.AppManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RedPacketListActivity extends BaseActivity implements View.OnClickListener {

    private XListView mListView;

    /**
     * Rows gathered across loaded pages; they are cleared on a mode switch or when a page-1 reply
     * arrives, and appended to for later pages.
     */
    private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

    private RedPacketAdapter adapter;

    private View headView;

    /**
     * 1-based page index sent with each request; it is reset to 1 on a mode switch and in
     * onResume, and raised by load-more. The handler reads it to choose between clearing and
     * appending, so it must stay unchanged between a request and its reply.
     */
    private int pageNum = 1;

    private ImageView mImgHead;

    private TextView mTvName;

    private TextView mTvInfo;

    private View getView;

    private View sendView;

    private RadioButton rBGet;

    private RadioButton rBSend;

    private TextView mTvTotalAmount;

    /**
     * Intent extra read once in onCreate; any non-empty value opens the sent list first, and null
     * or empty opens the received list.
     */
    private String type;

    /**
     * Cached merchant certification status. Only the value "10" lets the send button open
     * RedPacketPostActivity, and an empty value shows the certification prompt instead.
     */
    private String merchantStatus;
    public final int FINISH = 0;
    private ImageView mImgFahongbao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppManager.getInstance().addActivity(RedPacketListActivity.this);
        initView();
        initListener();
        type = getIntent().getStringExtra("type");
        merchantStatus = SafeSharePreferenceUtils.getString("merchantStatus", "");
        // Dismissed in handler whenever any reply message arrives.
        DialogProgressHelper.getInstance(RedPacketListActivity.this).showProgressDialog(
                RedPacketListActivity.this);
        if(!TextUtils.isEmpty(type)){
            getSendeds();
        }else {
            getReceiveds();
        }
    }

    public void initView() {
        addView(View.inflate(this, R.layout.activity_redpacket, null));
        setTitle2("我的红包");
        setRight2("商户认证");
        hiddenTitleBar2(false);
        hiddenCloseButton2(false);

        headView = View.inflate(this, R.layout.headview_redpacket, null);
        mListView = (XListView) findViewById(R.id.scrollListView1);
        mTvInfo = (TextView) headView.findViewById(R.id.tv_info);
        mImgHead = (ImageView) headView.findViewById(R.id.imageView_icon);
        mTvTotalAmount = (TextView) headView.findViewById(R.id.tv_text);
        mTvName = (TextView) headView.findViewById(R.id.tv_name);
        getView = headView.findViewById(R.id.view_get);
        sendView = headView.findViewById(R.id.view_send);
        rBGet = (RadioButton) headView.findViewById(R.id.radioButton_getredpacket);
        rBSend = (RadioButton) headView.findViewById(R.id.radioButton_sendredpacket);
        rBGet.setOnClickListener(this);
        rBSend.setOnClickListener(this);
        mImgFahongbao = (ImageView) findViewById(R.id.img_fahongbao);
        // The item click listener subtracts 2 from positions, assuming two header positions come
        // before the first data row.
        mListView.addHeaderView(headView, null, false);
        // Pull-to-refresh is off, so the empty onRefresh never runs; paging happens only through
        // load-more.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(XListviewListener);
        adapter = new RedPacketAdapter(RedPacketListActivity.this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(itemClickListener);
    }

    public void initListener() {
        mImgFahongbao.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent=null;
        switch (v.getId()) {
        case R.id.layout_base_back2:
            finish();
            break;
        // Title-bar "商户认证" button: a non-empty status opens CheckingActivity with that status,
        // otherwise StoreAuthenActivity opens.
        case R.id.textView_base_right2:
            intent=new Intent();
            if (!TextUtils.isEmpty(merchantStatus)) {
                intent.setClass(this,CheckingActivity.class);
                intent.putExtra("type", merchantStatus);
            } else {
                intent.setClass(this,StoreAuthenActivity.class);
            }
            startActivity(intent);
            break;
        case R.id.radioButton_getredpacket:
            // Clearing before the fetch keeps rows of the other mode from showing while the new
            // page loads; the handler clears again for page 1.
            mList.clear();
            pageNum = 1;
            getReceiveds();
            break;
        case R.id.radioButton_sendredpacket:
            mList.clear();
            pageNum = 1;
            getSendeds();
            break;
        case R.id.img_fahongbao:
            if(!TextUtils.isEmpty(merchantStatus)){
                // Request code 0 lets onActivityResult react when the post screen returns.
                if(merchantStatus.equals("10")){
                    startActivityForResult(new Intent(RedPacketListActivity.this,RedPacketPostActivity.class),0);
                }else{
                    startActivity(new Intent(this,CheckingActivity.class).putExtra("type", merchantStatus));
                }
            }else{
                editDialog();
            }
            break;
        default:
            break;
        }

    }



    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
       
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (Utils.isNullOrEmpty(mList)) {
                return;
            }
            // Example: a tap at position 2 maps to mList index 0, the first data row.
            Map<String, Object> jsonMap = mList.get(position - 2);
            if (!Utils.isNullOrEmpty(jsonMap)) {
                Intent intent = new Intent(
                        RedPacketListActivity.this,
                        RedPacketInfoActivity.class);
                // Mode is read from the send button's visibility: sent rows are keyed by "id",
                // received rows by "redId".
                if(mImgFahongbao.getVisibility()==View.VISIBLE){
                    intent.putExtra("bid", (String) jsonMap.get("id"));
                    intent.putExtra("type", "send");
                }else{
                    intent.putExtra("bid", (String) jsonMap.get("redId"));
                    intent.putExtra("type", "get");
                }
                startActivityForResult(intent,0);
            }
        }
    };

    public void editDialog() {
        new ActionSheetDialog(RedPacketListActivity.this).builder().setCancelable(true)
                .setCanceledOnTouchOutside(true).setTitle("您还没有进行商户认证")
                .addSheetItem("去认证", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent intent = new Intent();
                        // Inside the dialog merchantStatus is normally still empty, since the
                        // dialog opens only in that case, so the user goes to StoreAuthenActivity
                        // with type "1". The list then closes.
                        if (!TextUtils.isEmpty(merchantStatus)) {
                            intent.setClass(RedPacketListActivity.this,CheckingActivity.class);
                            intent.putExtra("type", merchantStatus);
                        } else {
                            intent.setClass(RedPacketListActivity.this,StoreAuthenActivity.class);
                            intent.putExtra("type", "1");
                        }
                        startActivity(intent);
                        finish();
                    }
                }).show();
    }

    /**
     * 发出红包
     */
    public void getSendeds() {
        // sendView visibility is what onResume reads to restore the mode; mImgFahongbao visibility
        // is what load-more and item clicks read.
        sendView.setVisibility(View.VISIBLE);
        getView.setVisibility(View.INVISIBLE);
        mImgFahongbao.setVisibility(View.VISIBLE);
        rBSend.setChecked(true);
        rBGet.setChecked(false);
        // The reply comes back to handler as a GETREDPACKET message.
        XSTRedcpaketNetManager.getInstance().getRedpackets(pageNum, handler);

    }

    /**
     * 收到的红包
     */
    public void getReceiveds() {
        getView.setVisibility(View.VISIBLE);
        sendView.setVisibility(View.INVISIBLE);
        mImgFahongbao.setVisibility(View.GONE);
        rBGet.setChecked(true);
        rBSend.setChecked(false);
        // The reply comes back to handler as a GETRECEIVEDS message.
        XSTRedcpaketNetManager.getInstance().getReceiveds(pageNum, handler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // onResume reloads page 1 of the current mode every time, including right after onCreate,
        // so a fresh launch sends two requests for the same page.
        pageNum=1;
        DialogProgressHelper.getInstance(RedPacketListActivity.this).showProgressDialog(
                RedPacketListActivity.this);
        // The mode set in onCreate from the "type" extra is kept here through sendView's
        // visibility.
        if(sendView.getVisibility()==View.VISIBLE){
            getSendeds();
        }else{
            getReceiveds();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private XListView.IXListViewListener XListviewListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh(XListView view) {
        }

        @Override
        public void onLoadMore(XListView view) {
            // Example: with pageNum 1, load-more asks for page 2, and the handler then appends it
            // instead of clearing.
            pageNum += 1;
            if (mImgFahongbao.getVisibility() == View.VISIBLE) {
                getSendeds();
            } else {
                getReceiveds();
            }
        }

    };

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog and the list's loading states are reset before the switch, so they clear
            // for every message, including an unknown what.
            DialogProgressHelper.getInstance(RedPacketListActivity.this).dismissProgressDialog();
            if (mListView != null) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }
            switch (msg.what) {
            // 收到的红包
            case XSTRedcpaketNetManager.GETRECEIVEDS: {
                // msg.obj is turned into a string and parsed; its "data" object holds the header
                // fields and one page under "redpackets".
                Map<String, Object> jsonMap6 = (Map<String, Object>) MyJSON.parseObject(
                        String.valueOf(msg.obj)).get("data");
                if (!Utils.isNullOrEmpty(jsonMap6)) {
                    Utils.DisplayImage((String) jsonMap6.get("icon"),
                            R.drawable.default_icon, mImgHead);
                    mTvName.setText((String) jsonMap6.get("nickName") + "共收到");
                    String totalAmount = (String) jsonMap6.get("totalAmount");
                    mTvTotalAmount.setText(Utils.toMoney(totalAmount) + "");
                    List<Map<String, Object>> list = (List<Map<String, Object>>) jsonMap6
                            .get("redpackets");
                    // Page 1 replaces the list; a later page that comes back empty shows a "no
                    // more data" toast and keeps the existing rows.
                    if (pageNum == 1) {
                        mList.clear();
                    }
                    if (Utils.isNullOrEmpty(list)) {
                        if (pageNum > 1)
                            Toast.makeText(RedPacketListActivity.this, "没有更多数据了",
                                    Toast.LENGTH_SHORT).show();
                    } else {
                        mList.addAll(list);
                    }
                    String totalCount = (String) jsonMap6.get("totalCount");
                    mTvInfo.setText("收到红包"+totalCount+"个");
                    // merchantStatus is only updated when the key is present, and it is saved so
                    // the next launch starts with the latest value.
                    if(jsonMap6.containsKey("merchantStatus")){
                        merchantStatus = (String) jsonMap6.get("merchantStatus");
                        SafeSharePreferenceUtils.saveString("merchantStatus", merchantStatus);
                    }
                }
                // "1" tells the adapter the rows are received packets; case GETREDPACKET passes "2" for
                // sent ones.
                adapter.setData(mList, "1");
                break;
            }
            // 发出的红包
            case XSTRedcpaketNetManager.GETREDPACKET: {
                Map<String, Object> jsonMap7 = (Map<String, Object>) MyJSON.parseObject(
                        String.valueOf(msg.obj)).get("data");
                // Same steps as the received case, with the labels for sent packets.
                if (!Utils.isNullOrEmpty(jsonMap7)) {
                    Utils.DisplayImage((String) jsonMap7.get("icon"),
                            R.drawable.default_icon, mImgHead);
                    mTvName.setText((String) jsonMap7.get("nickName") + "共发出");
                    String totalAmount = (String) jsonMap7.get("totalAmount");
                    mTvTotalAmount.setText(Utils.toMoney(totalAmount) + "");
                    List<Map<String, Object>> list = (List<Map<String, Object>>) jsonMap7
                            .get("redpackets");
                    if (pageNum == 1) {
                        mList.clear();
                    }
                    if (Utils.isNullOrEmpty(list)) {
                        if (pageNum > 1)
                            Toast.makeText(RedPacketListActivity.this, "没有更多数据了",
                                    Toast.LENGTH_SHORT).show();
                    } else {
                        mList.addAll(list);
                    }
                    String totalCount = (String) jsonMap7.get("totalCount");
                    mTvInfo.setText("发出红包"+totalCount+"个");
                    if(jsonMap7.containsKey("merchantStatus")){
                        merchantStatus = (String) jsonMap7.get("merchantStatus");
                        SafeSharePreferenceUtils.saveString("merchantStatus", merchantStatus);
                    }
                }
                // Called even when "data" is empty, so the adapter then shows whatever mList
                // already holds.
                adapter.setData(mList, "2");
                break;
            }
            default:
                break;
            }
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is used for both the post screen and the info screen. A non-empty
        // returned "type" opens the info screen for "redbag_id", and any non-null result closes
        // this list.
        if(requestCode == 0){
            if(data != null){
                String bid = data.getStringExtra("redbag_id");
                String type = data.getStringExtra("type");
                if(!TextUtils.isEmpty(type)){
                    Intent intent = new Intent(RedPacketListActivity.this,RedPacketInfoActivity.class);
                    intent.putExtra("bid", bid);
                    intent.putExtra("type", type);
                    startActivity(intent);
                }
                finish();
            }
        }
    }
}
