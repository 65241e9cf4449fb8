/*
 * Shows the reward red-packet details for one lost-child record: a header with an icon, name,
 * total amount and claimed count, and a list of individual claims. onCreate reads "lostId" from
 * the Intent and requests the data, with handler as the callback. On a LOST_RED_PACK reply,
 * handler fills the header from the reply's "data" map and stores its "reds" list. The adapter
 * draws that list as rows showing name, time, amount and icon. reds is shared between handler and
 * the adapter. The back button returns RESULT_OK to the caller.
 */
package com.branenia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.branenia.net.XSTFollowNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.Utils;

import java.util.List;
import java.util.Map;

/**
 * 爱心打赏明细
 */
public class FollowLostRedPackActivity extends BaseActivity{

    private ScrollView mScrollView;
    private ImageView mImgIcon;
    private TextView mTvName;
    private TextView mTvNumber;
    private TextView mTvTips;
    private ListView mListView;
    /**
     * Null until the reply arrives, and the adapter reports zero rows while it is null or empty.
     */
    private List<Map<String,Object>> reds;
    /**
     * Holds the header icon from the latest reply.
     */
    private String icon = "";
    String lostId ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        lostId = getIntent().getStringExtra("lostId");
        // The reply arrives at handler, which fills both the header and the row list.
        XSTFollowNetManager.getInstance().getFollowLostRedPacket(lostId, handler);
    }

    public void initView() {
        AppManager.getInstance().addActivity(this);
        View view = View.inflate(this,R.layout.activity_warningredpack,null);
        addView(view);
        hiddenTitleBar(false);
        // This screen uses the second title bar set, and its back area (layout_base_back2) is
        // handled in onClick.
        setTitle2("打赏红包");
        hiddenCloseButton2(false);
        hiddenTitleBar2(false);
        mListView = (ListView) findViewById(R.id.scrollListView1);
        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        mImgIcon = (ImageView) findViewById(R.id.imageView_icon);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvNumber = (TextView) findViewById(R.id.tv_text);
        mTvTips = (TextView) findViewById(R.id.textView);
        // Attached before data exists; getCount guards against the null list.
        mListView.setAdapter(adapter);

    }
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for every message, before the message code is checked.
            mScrollView.smoothScrollTo(0,20);
            if(msg.what == XSTFollowNetManager.LOST_RED_PACK){
                Map<String, Object> result = MyJSON.parseObject(String.valueOf(msg.obj));
                if (!Utils.isNullOrEmpty(result)) {
                    // Header values and the row list all come from this one "data" map; a missing
                    // map leaves the screen untouched.
                    Map<String, Object> resultMap = (Map<String, Object>) result.get("data");
                    if (!Utils.isNullOrEmpty(resultMap)) {
                        icon = (String) resultMap.get("icon");
                        Utils.DisplayImage(icon, R.drawable.default_icon, mImgIcon);
                        String nickName = (String) resultMap.get("nickName");
                        mTvName.setText(nickName);
                        reds = (List) resultMap.get("reds");
                        // Called only after reds is replaced, so the list redraws from the new
                        // data.
                        adapter.notifyDataSetChanged();
                        String money = Utils.toMoney((String) resultMap.get("amount"));
                        mTvNumber.setText(money);
                        // Concatenates the raw values: sendRedNum 3 and redNum 10 give "领取3/10个",
                        // and a missing key prints as "null".
                        mTvTips.setText("领取"+resultMap.get("sendRedNum")+"/"+resultMap.get("redNum")+"个");
                    }
                }
            }
        }
    };
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return !Utils.isNullOrEmpty(reds)?reds.size():0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Recycled rows reuse the ViewHolder kept in their tag.
            if(convertView != null){
                holder = (ViewHolder) convertView.getTag();
            }else{
                convertView = View.inflate(FollowLostRedPackActivity.this, R.layout.item_redpacket, null);
                holder = new ViewHolder();

                holder.tv_money = (TextView) convertView.findViewById(R.id.textView_money);
                holder.tv_count = (TextView) convertView.findViewById(R.id.textView_count);
                holder.tv_name = (TextView) convertView.findViewById(R.id.textView_name);
                holder.tv_time = (TextView) convertView.findViewById(R.id.textView_time);
                holder.img_more = (ImageView) convertView.findViewById(R.id.imageView2);
                holder.img_icon = (ImageView) convertView.findViewById(R.id.imageView_icon);

                // These visibilities are set only when a row is created; the per-row code below
                // sets them again for every row.
                holder.img_icon.setVisibility(View.VISIBLE);
                holder.img_more.setVisibility(View.GONE);
                convertView.setTag(holder);
            }

            Map<String, Object> item = reds.get(position);
            String nickName = (String) item.get("nickName");
            holder.tv_name.setText(nickName);

            String getTimeYMDHM = (String) item.get("getTimeYMDHM");
            holder.tv_time.setText(Utils.strToDate(getTimeYMDHM));

            // Each row's amount goes through Utils.toMoney, and the "元" suffix is added to the
            // result.
            String amount = (String) item.get("amount");
            String money = Utils.toMoney(amount);
            holder.tv_money.setText(money+"元");
            // Rows without an "icon" key show the default image.
            if(item.containsKey("icon")){
                String head_url = (String) item.get("icon");
                Utils.DisplayImage(head_url, R.drawable.default_icon, holder.img_icon);
            }else{
                holder.img_icon.setImageResource(R.drawable.default_icon);
            }

            // Every row, new or reused, hides the more arrow while keeping its space, and hides
            // the count text.
            holder.img_more.setVisibility(View.INVISIBLE);
            holder.tv_count.setVisibility(View.GONE);

            return convertView;
        }

        class ViewHolder{
            ImageView img_icon;
            ImageView img_more;
            TextView  tv_count;
            TextView  tv_money;
            TextView  tv_name;
            TextView  tv_time;
        }

    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.layout_base_back2:
                // The caller receives RESULT_OK whenever this screen is closed through the back
                // area.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session start, paired with onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


}
