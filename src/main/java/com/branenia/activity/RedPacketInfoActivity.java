/*
 * Shows one red packet's details: the sender header, how many of its shares have been claimed, and
 * a list of claimers. onCreate reads bid and type from the intent and loads /redbags/{bid}. Each
 * reply goes through handler, which fills the header and swaps in the receivers list, and the
 * adapter's getCount rewrites the claimed summary whenever the list redraws. Type "3" keeps
 * reloading on a background thread while the activity is in the foreground, controlled by isClose
 * and pollThread. The title buttons open RedPacketNearActivity for a result or open a share popup,
 * and results are passed back to the caller.
 */
package com.branenia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.db.DatabaseManager;
import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.branenia.utils.AppManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.SharePopupWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 红包详情
 */
public class RedPacketInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Claim records from the latest reply. Each response replaces the whole list and nothing is
     * merged.
     */
    private List<Map<String, Object>> receivers = new ArrayList<>();
    private ImageView mImgIcon;
    private TextView mTvName;
    private TextView mTvTitle;
    private ListView mListView;
    private LinearLayout ll_view;

    private TextView mTvNumber;
    private View headView;
    private TextView mTvInfo;
    private TextView mTvTips;

    /**
     * Total shares of the packet, from the reply's count field. It is compared with the number of
     * receivers to choose the summary text.
     */
    private int count = 0;

    private String type;
    private String getUserId;
    private String userId;
    private String totalTime = "";
    private String bid;
    private String logo;

    /**
     * True while polling may run. It starts true, onPause sets it false, and onResume sets it true
     * again before restarting a loop.
     */
    private volatile boolean isClose = true;

    /**
     * The current polling thread; an older loop ends once another one replaces it.
     */
    private volatile Thread pollThread;

    private void startPolling() {
        // pollThread is assigned before the thread starts. A previous thread that is still
        // sleeping then sees pollThread is no longer itself at its next check and exits, so only
        // the newest loop continues.
        pollThread = new Thread() {
            public void run() {
                super.run();
                while (isClose && pollThread == this) {
                    getReceiveds(bid);
                    try {
                        // Interrupts are only logged. The loop then rechecks its conditions and
                        // continues if they still hold.
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        pollThread.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        initView();
        mListView.setAdapter(adapter);

        // type comes from the intent: "3" selects polling, and "send" hides the user's own amount
        // and tip in the header.
        bid = getIntent().getStringExtra("bid");
        type = getIntent().getStringExtra("type");
        userId = SafeSharePreferenceUtils.getString("userId", "");

        // handler dismisses this dialog when the first reply arrives.
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        // Type "3" polls the detail every 5 seconds on a background thread, and each response
        // reaches the views through handler. The loop checks isClose, which onPause clears, so
        // polling stops after the current sleep, and onResume starts it again. Other types load once.
        if (!TextUtils.isEmpty(bid)) {
            if (type.equals("3")) {
                startPolling();

            } else {
                getReceiveds(bid);
            }
        }
    }

    /**
     * Inflates the layout into the base activity and adds the header block to the ListView.
     * Passing false to addHeaderView keeps the header from being selectable.
     */
    public void initView() {
        View contentView = View.inflate(this, R.layout.activity_redpacket_open, null);
        addView(contentView);
        setTitle2("红包详情");
        setImageViewRight2(R.drawable.redpacketinfo_redpacket);
        setImageView2Right2(R.drawable.share2);

        hiddenTitleBar2(false);
        hiddenCloseButton2(false);
        ll_view = (LinearLayout) findViewById(R.id.ll_view);
        headView = View.inflate(this, R.layout.view_redpacket_head, null);
        mListView = (ListView) findViewById(R.id.listView);


        mImgIcon = (ImageView) headView.findViewById(R.id.imageView_icon);
        mTvName = (TextView) headView.findViewById(R.id.tv_name);
        mTvTitle = (TextView) headView.findViewById(R.id.tv_title);
        mTvNumber = (TextView) headView.findViewById(R.id.tv_text);
        mTvInfo = (TextView) headView.findViewById(R.id.tv_info);
        mTvTips = (TextView) headView.findViewById(R.id.tv_tips);
        mListView.addHeaderView(headView, null, false);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_base_back2:
                if (!TextUtils.isEmpty(bid)) {
                    // Only a type "3" packet reports its id back with RESULT_OK when leaving by
                    // the back button. Other types finish without setting a result.
                    if (type.equals("3")) {
                        Intent intent = new Intent();
                        intent.putExtra("redbag_id", bid);
                        setResult(Activity.RESULT_OK, intent);
                    }
                }
                finish();
                break;
            case R.id.imageView_base_right2:
                Intent intent = new Intent(this, RedPacketNearActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("redbag_id", bid);
                // Request code 0 is matched in onActivityResult, which forwards the child's
                // answer.
                startActivityForResult(intent, 0);
                break;
            case R.id.imageView2_base_right2:
                // The popup is kept in a field so shareListener can call share or dismiss on the
                // popup that is currently open.
                sharePopupWindow = new SharePopupWindow(this, "store", bid, R.drawable.icon_share_redpacket, false, shareListener);
                sharePopupWindow.showAtLocation((View) findViewById(R.id.imageView2_base_right2), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * 联网查询:获取数据
     */
    public void getReceiveds(String id) {
        // Example: with id "abc", the request goes to the base URL followed by /redbags/abc.
        String url = HttpConstant.getUrl() + "/redbags/" + id;
        HttpClient.getInstance().getHttpRequestGet(url, new HttpRequestBack() {
            @Override
            public void back(String resultString) {
                // The reply is wrapped as what 1 and posted, so views are touched only on the
                // handler's thread, whichever thread delivers the reply.
                Message message = new Message();
                message.obj = resultString;
                message.what = 1;
                handler.sendMessage(message);
            }
        });
    }

    public final int FINISH = 0;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Every reply dismisses the progress dialog, and ll_view is shown before the body is
            // parsed.
            DialogProgressHelper.getInstance(RedPacketInfoActivity.this).dismissProgressDialog();
            switch (msg.what) {
                case 1:
                    ll_view.setVisibility(View.VISIBLE);
                    String mData = String.valueOf(msg.obj);
                    Map<String, Object> requestData = MyJSON.parseObject(mData);
                    if (Utils.isNullOrEmpty(requestData))
                        return;
                    Map<String, Object> obj = (Map<String, Object>) requestData.get("data");
                    if (Utils.isNullOrEmpty(obj))
                        return;
                    getUserId = (String) obj.get("id");
                    logo = (String) obj.get("logo");
                    Utils.DisplayImage(logo, R.drawable.default_icon, mImgIcon);
                    String merchantName = (String) obj.get("title");
                    mTvName.setText(merchantName);

                    String title1 = (String) obj.get("merchantName");

                    mTvTitle.setText(title1);

                    // count must arrive as a decimal integer string, because Integer.parseInt
                    // rejects anything else.
                    count = Integer.parseInt((String) obj.get("count"));
                    receivers = (List<Map<String, Object>>) obj.get("receivers");
                    // notifyDataSetChanged makes the ListView call getCount again, which also
                    // refreshes the summary line in mTvInfo.
                    adapter.notifyDataSetChanged();

                    totalTime = (String) obj.get("totalTime");
                    // For a packet the user sent, the personal amount and tip rows stay hidden.
                    // getView also skips filling them for this type.
                    if (type.equals("send")) {
                        mTvNumber.setVisibility(View.GONE);
                        mTvTips.setVisibility(View.GONE);
                    }


                    break;
            }
        }

        ;
    };
    private SharePopupWindow sharePopupWindow;


    /**
     * 领取记录列表
     */
    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            // getCount both sizes the list and writes the summary, because it runs on every
            // redraw. Example: 3 receivers of count 5 give "已领取3/5个", and 5 of 5 add the formatted
            // totalTime and "领完". With no receivers and a count of 0 the two numbers match, so the
            // time form is shown.
            int a = 0;
            if (!Utils.isNullOrEmpty(receivers)) {
                a = receivers.size();
            }
            if (a == count) {
                mTvInfo.setText("已领取" + a + "/" + count + "个，" + Utils.formatDuring(totalTime) + "领完");
            } else {
                mTvInfo.setText("已领取" + a + "/" + count + "个");
            }

            return a;
        }

        @Override
        public Object getItem(int position) {

            // Returns the position rather than the record, because getView reads receivers
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reused rows carry their ViewHolder in the tag, so view lookups happen only when a
            // row is first inflated.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(RedPacketInfoActivity.this, R.layout.item_redpacket, null);
                holder = new ViewHolder();
                holder.tv_money = (TextView) convertView.findViewById(R.id.textView_money);
                holder.tv_count = (TextView) convertView.findViewById(R.id.textView_count);
                holder.tv_name = (TextView) convertView.findViewById(R.id.textView_name);
                holder.tv_time = (TextView) convertView.findViewById(R.id.textView_time);
                holder.img_more = (ImageView) convertView.findViewById(R.id.imageView2);
                holder.img_icon = (ImageView) convertView.findViewById(R.id.imageView_icon);
                holder.img_icon.setVisibility(View.VISIBLE);
                convertView.setTag(holder);
            }
            Map<String, Object> item = receivers.get(position);
            String toNickName = (String) item.get("toNickName");
            String receiveTime = (String) item.get("receiveTime");
            holder.tv_time.setText(Utils.strToDate(receiveTime));
            String toId = (String) item.get("toId");
            String textView_money = Utils.toMoney((String) item.get("money"));
            String icon = (String) item.get("icon");
            Utils.DisplayImage(icon, R.drawable.default_icon, holder.img_icon);

            // A note saved for the claimer in the local contact database takes precedence over the
            // nickname from the reply.
            String usernote = DatabaseManager.getInstance(RedPacketInfoActivity.this).queryContactNote(toId);
            if (!TextUtils.isEmpty(usernote)) {
                holder.tv_name.setText(usernote);
            } else {
                holder.tv_name.setText(toNickName);
            }
            // When the current user is among the claimers of a packet whose type is not "send",
            // their amount and a tip go into the header. Each redraw of that row writes them
            // again.
            if (toId.equals(userId)) {
                if (!type.equals("send")) {
                    mTvNumber.setText(textView_money);
                    mTvTips.setText("已存入零钱,可直接消费");
                    mTvTips.setTextColor(getResources().getColor(R.color.c5174af));
                }
            }
            holder.tv_money.setText(textView_money + "元");
            // Every row hides img_more and tv_count, which this screen does not fill.
            holder.img_more.setVisibility(View.INVISIBLE);
            holder.tv_count.setVisibility(View.GONE);
            return convertView;
        }

        class ViewHolder {
            TextView tv_money, tv_count, tv_name, tv_time;
            ImageView img_more, img_icon;
        }
    };


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Clearing this makes the polling loop exit after its current sleep. It is set even for
        // types that never poll.
        isClose = false;

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Restarts polling only when a pause has stopped it and the packet is type "3" with a bid.
        // The first onResume after onCreate finds isClose still true and does nothing, so the loop
        // onCreate started is not doubled.
        if (!isClose && !TextUtils.isEmpty(bid) && type.equals("3")) {
            isClose = true;
            startPolling();
        }

    }

    /**
     * Routes the share popup's buttons: each platform button shares through the open popup, and
     * the cancel button closes it.
     */
    private View.OnClickListener shareListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_share_wechat_circle:
                    sharePopupWindow.share(  SHARE_MEDIA.WEIXIN_CIRCLE);
                    break;
                case R.id.ll_share_wechat:
                    sharePopupWindow.share(  SHARE_MEDIA.WEIXIN);
                    break;
                case R.id.ll_share_qzone:
                    sharePopupWindow.share(  SHARE_MEDIA.QZONE);
                    break;
                case R.id.ll_share_qq:

                    sharePopupWindow.share( SHARE_MEDIA.QQ);
                    break;
                case R.id.ll_share_sina:
                    sharePopupWindow.share(SHARE_MEDIA.SINA);
                    break;
                case R.id.button_cancle:
                    sharePopupWindow.dismiss();
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any reply with data from RedPacketNearActivity is passed up with RESULT_OK, together
        // with its type and redbag_id, and this screen then closes. resultCode itself is not
        // checked.
        if (requestCode == 0 && data != null) {
            String redbag_id = data.getStringExtra("redbag_id");
            String type = data.getStringExtra("type");
            Intent intent = new Intent();
            intent.putExtra("type", type);
            intent.putExtra("redbag_id", redbag_id);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

}
