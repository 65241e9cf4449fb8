/*
 * Shows the red packets tied to one warning. onCreate reads the "warningId" extra and requests it
 * from XSTWarningNetManager. The handler fills the header from the reply and stores its "reds"
 * list. The anonymous BaseAdapter reads that same reds field, so rows appear only after the
 * handler calls notifyDataSetChanged. The close area of the second title bar finishes with
 * RESULT_OK.
 */
package com.branenia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTWarningNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.Utils;

import java.util.List;
import java.util.Map;

/**
 * 预警信息,领取红包
 */
public class WarningRedPackActivity extends BaseActivity {

    private ScrollView mScrollView;
    private ImageView mImgIcon;
    private TextView mTvName, mTvTitle, mTvNumber, mTvTips;
    private ListView mListView;
    private String icon = "";
    /**
     * Set only by the handler. The adapter treats null or empty as no rows.
     */
    private List<Map<String, Object>> reds;
    private TextView warnRedpackMoneyTv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        initView();
        // initView runs first, so the views the handler touches are set up before any reply
        // arrives.
        String warningId = getIntent().getStringExtra("warningId");
        XSTWarningNetManager.getInstance().getWarningRedPacket(warningId, handler);
    }


    public void initView() {
        addView(View.inflate(this, R.layout.activity_warningredpack, null));
        setTitle2("打赏红包");
        setLeftText("关闭");
        hiddenCloseButton2(false);
        hiddenTitleBar2(false);
        mListView = (ListView) findViewById(R.id.scrollListView1);
        // Hides the left image of the second title bar. The left side keeps the "关闭" text set
        // above.
        findViewById(R.id.imageView_left).setVisibility(View.GONE);

        mScrollView = (ScrollView) findViewById(R.id.scrollView);

        mImgIcon = (ImageView) findViewById(R.id.imageView_icon);

        mTvName = (TextView) findViewById(R.id.tv_name);

        mTvTitle = (TextView) findViewById(R.id.tv_title);

        mTvNumber = (TextView) findViewById(R.id.tv_text);

        mTvTips = (TextView) findViewById(R.id.textView);
        warnRedpackMoneyTv = (TextView) findViewById(R.id.warn_redpack_money_tv);
        // adapter is a field initialized at construction, before onCreate runs, so it is non-null
        // here even though it is declared lower in the class.
        mListView.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        // Passes the click to BaseActivity first, then handles the back area of the second title
        // bar.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_base_back2:
                setResult(RESULT_OK);
                finish();
                break;

            default:
                break;
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Scrolls the page to y 20 on every message, before the message code is checked.
            mScrollView.smoothScrollTo(0, 20);
            switch (msg.what) {
                case XSTWarningNetManager.WARNINGREDPACK:
                    Map<String, Object> map = MyJSON.parseObject(String.valueOf(msg.obj));
                    // An empty response or an empty "data" object leaves the screen as it was laid
                    // out.
                    if (Utils.isNullOrEmpty(map)) {
                        return;
                    }
                    Map<String, Object> data = (Map<String, Object>) map.get("data");


                    if (Utils.isNullOrEmpty(data)) {
                        return;
                    }

                    icon = (String) data.get("icon");
                    Utils.DisplayImage(icon, R.drawable.default_icon, mImgIcon);
                    String nickName = (String) data.get("nickName");
                    mTvName.setText(nickName);

                    // Replaces reds and refreshes the list. A missing "reds" leaves zero rows.
                    reds = (List<Map<String, Object>>) data.get("reds");
                    adapter.notifyDataSetChanged();
                    String amount = (String) data.get("amount");
                    // Only the exact string "0" selects the thanks text without a red packet.
                    // Null, empty or any other amount, such as "0.00", uses the normal text.
                    if(!TextUtils.isEmpty(amount)&&amount.equals("0")){
                        warnRedpackMoneyTv.setText(getResources().getString(R.string.tv_thanks_for_sharing_without_redpck));
                    }else {
                        warnRedpackMoneyTv.setText(getResources().getString(R.string.tv_thanks_for_sharing));
                    }
                    mTvNumber.setText(Utils.toMoney(amount));
                    // The counts are joined as given. For example, sendRedNum 3 and redNum 10 give
                    // "已领取3/10个", and a missing key shows as "null".
                    mTvTips.setText("已领取" + data.get("sendRedNum") + "/" + data.get("redNum") + "个");
                    break;
                default:
                    break;
            }
        }
    };

    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            // Zero rows until the handler sets a non-empty reds, so getView never reads reds while
            // it is null.
            return !Utils.isNullOrEmpty(reds) ? reds.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the map. getView reads reds directly instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses the ViewHolder stored in its tag. A new row inflates
            // item_redpacket and stores a new holder there.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(WarningRedPackActivity.this, R.layout.item_redpacket,
                        null);
                holder = new ViewHolder();
                holder.tv_money = (TextView) convertView.findViewById(R.id.textView_money);
                holder.tv_count = (TextView) convertView.findViewById(R.id.textView_count);
                holder.tv_name = (TextView) convertView.findViewById(R.id.textView_name);
                holder.tv_time = (TextView) convertView.findViewById(R.id.textView_time);
                holder.img_more = (ImageView) convertView.findViewById(R.id.imageView2);
                holder.img_icon = (ImageView) convertView.findViewById(R.id.imageView_icon);
                // This runs once per new view. Every bind below still sets img_more to INVISIBLE
                // and hides tv_count again.
                holder.img_icon.setVisibility(View.VISIBLE);
                holder.img_more.setVisibility(View.GONE);
                convertView.setTag(holder);
            }
            Map<String, Object> map = reds.get(position);
            String nickName = (String) map.get("nickName");
            holder.tv_name.setText(nickName);
            String time = (String) map.get("getTimeYMDHM");
            holder.tv_time.setText(Utils.strToDate(time));
            // Amount strings go through Utils.toMoney and get the "元" suffix.
            String money = Utils.toMoney((String) map.get("amount"));
            holder.tv_money.setText(money + "元");
            // Rows without an "icon" key still call DisplayImage, with an empty URL and
            // default_icon, so every bind sets the image view.
            if (map.containsKey("icon"))
                Utils.DisplayImage((String) map.get("icon"), R.drawable.default_icon, holder.img_icon);
            else
                Utils.DisplayImage("", R.drawable.default_icon, holder.img_icon);
            holder.img_more.setVisibility(View.INVISIBLE);
            holder.tv_count.setVisibility(View.GONE);
            return convertView;
        }

        class ViewHolder {
            TextView tv_money, tv_time, tv_name, tv_count;
            ImageView img_icon, img_more;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
