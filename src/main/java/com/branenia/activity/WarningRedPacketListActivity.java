/*
 * Shows how much of a posted reward has been claimed and lists each claim, for either a warning or
 * a lost-item record chosen by the launching intent. onCreate sends one request through the
 * matching net manager, which reports back to the handler. The handler parses the JSON reply,
 * fills the summary line and swaps in the list that the adapter reads, then toggles between the
 * list and the empty-state panel. The handler and adapter share the mList field, so every
 * replacement must be followed by notifyDataSetChanged.
 */
package com.branenia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTFollowNetManager;
import com.branenia.net.XSTWarningNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.List;
import java.util.Map;

/**
 * 打赏管理
 */
public class WarningRedPacketListActivity extends BaseActivity implements View.OnClickListener{

    private TextView tv_tips;
    private ListView mListView;
    /**
     * Rows from the reply's "spares" array, replaced wholesale by each response. It is null until
     * the first reply arrives, which the adapter treats as zero rows.
     */
    private List<Map<String,Object>> mList;
    private LinearLayout ll_nodata;
    private TextView tv_nodata_tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        initView();

        // A non-empty warningId wins, and lostId is used only when warningId is null or empty.
        // With neither, no request is sent and the list stays at zero rows.
        String warningId2 = getIntent().getStringExtra("warningId");
        lostId = getIntent().getStringExtra("lostId");
        if (!Utils.isNullOrEmpty(warningId2)){
            XSTWarningNetManager.getInstance().redPacketManager(warningId2,pageNum,handler);
        }else if (!Utils.isNullOrEmpty(lostId)){
            XSTFollowNetManager.getInstance().lostRedPacketManager(lostId,pageNum,handler);
        }
    }

    public void initView(){
        addView(View.inflate(this, R.layout.activity_dashangguanli, null));
        hiddenCloseButton(false);
        setTitle("打赏管理");
        this.tv_tips = (TextView) findViewById(R.id.textView_tips);
        this.mListView = (ListView) findViewById(R.id.listView);
        // The adapter field is already built here, because field initialisers run when the
        // activity is constructed, before onCreate.
        mListView.setAdapter(adapter);
        this.ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        this.tv_nodata_tips = (TextView) findViewById(R.id.textView_nodata);
        this.tv_nodata_tips.setText("还没有志愿者领取打赏");
    }

    String lostId;

    /**
     * Stays 0 in this class; it is the page number sent with whichever request onCreate makes.
     */
    private int pageNum = 0;
    /**
     * Created as a field on the thread that builds the activity, so replies are handled on the
     * main thread, where the views may be touched.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what){
                // Both branches expect the same reply shape; only the message code differs, and it
                // depends on which net manager was called.
                case XSTWarningNetManager.MANAGER:{
                    DialogProgressHelper.getInstance(WarningRedPacketListActivity.this).dismissProgressDialog();
                    // msg.obj is turned into text and parsed. A null or empty map, or a missing
                    // "data" key, leaves every view unchanged.
                    Map<String,Object> maps = MyJSON.parseObject(String.valueOf(msg.obj));
                    if(!Utils.isNullOrEmpty(maps) && maps.get("data") != null){
                        Map<String,Object> map = (Map<String,Object>)maps.get("data");
                        android.util.Log.e("-------data", "----***"+ map.toString());
                        //map{number=0, ramount=0.0, amount=0.0, rnumber=0, spares=List{0}}
                        String rnumber = (String) map.get("rnumber");
                        String number = (String) map.get("number");
                        double ramount = Double.valueOf(Utils.toMoney((String) map.get("ramount")));
                        double amount = Double.valueOf(Utils.toMoney((String) map.get("amount")));

                        tv_tips.setText("您的打赏已被周边志愿者领取"+ rnumber + "/" + number + "个," + "共" + ramount + "/" + amount + "元" );
                        mList = (List<Map<String, Object>>) map.get("spares");
                        // Must come after the assignment, because the adapter reads mList directly
                        // and only re-queries getCount after this call.
                        adapter.notifyDataSetChanged();

                        // A null or empty spares list shows the no-data panel, with the text set
                        // in initView, in place of the list.
                        if(Utils.isNullOrEmpty(mList)){
                            ll_nodata.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }else{
                            ll_nodata.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                        }
                    }
                    break;

                }
                case XSTFollowNetManager.LOST_MANAGER:{
                    DialogProgressHelper.getInstance(WarningRedPacketListActivity.this).dismissProgressDialog();
                    Map<String,Object> maps = MyJSON.parseObject(String.valueOf(msg.obj));
                    if(!Utils.isNullOrEmpty(maps) && maps.get("data") != null){
                        Map<String,Object> map = (Map<String,Object>)maps.get("data");
                        // Same parsing and display as the warning branch, plus a debug log of the
                        // list.
                        String rnumber = (String) map.get("rnumber");
                        String number = (String) map.get("number");
                        double ramount = Double.valueOf(Utils.toMoney((String) map.get("ramount")));
                        double amount = Double.valueOf(Utils.toMoney((String) map.get("amount")));

                        tv_tips.setText("您的打赏已被周边志愿者领取"+ rnumber + "/" + number + "个," + "共" + ramount + "/" + amount + "元" );
                        mList = (List<Map<String, Object>>) map.get("spares");
                        Log.d("TTTT",String.valueOf(mList));
                        adapter.notifyDataSetChanged();

                        if(Utils.isNullOrEmpty(mList)){
                            ll_nodata.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }else{
                            ll_nodata.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                }

                default:
                    break;


            }
        }
    };

    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // The null check lets the list be attached before any reply has arrived.
            return mList==null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the row map; getView reads mList directly instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;
            View view = null;
            // Rows are recycled. A new row is inflated only when convertView is null, and its
            // child views are cached in a ViewHolder stored as the view's tag; otherwise that tag
            // is reused.
            if(convertView == null){
                viewHolder = new ViewHolder();
                view = View.inflate(WarningRedPacketListActivity.this, R.layout.item_shoudaoxiansuo, null);
                viewHolder.img_icon = (ImageView) view.findViewById(R.id.imageView_icon);
                viewHolder.tv_name = (TextView) view.findViewById(R.id.textView_name);
                viewHolder.tv_time = (TextView) view.findViewById(R.id.textView_time);
                viewHolder.tv_money = (TextView) view.findViewById(R.id.textView_money);
                viewHolder.tv_location = (TextView) view.findViewById(R.id.textView_location);
                viewHolder.img_arrow = (ImageView) view.findViewById(R.id.imageView_arrow);
                view.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            Map<String, Object> map = mList.get(position);
            // Only non-empty row maps are bound.
            if(!Utils.isNullOrEmpty(map)){
                String nickName = (String) map.get("nickName");
                String icon = (String) map.get("icon");
                String time = (String) map.get("getTimeYMDHM");
                String location = (String) map.get("province");
                String distance = (String) map.get("distance");
                // Formatted like the summary, so an amount parsing to 5 shows as "5.0元".
                double amount = Double.valueOf(Utils.toMoney((String) map.get("amount")));


                Utils.DisplayImage(icon, R.drawable.default_icon, viewHolder.img_icon);
                viewHolder.tv_name.setText(nickName);
                viewHolder.tv_time.setText(Utils.strToDate(time));
                viewHolder.tv_money.setText(amount + "元");
                viewHolder.tv_money.setVisibility(View.VISIBLE);
                // Example: province "浙江" and distance "1.2" give "(浙江 距离1.2km)".
                viewHolder.tv_location.setText("("+ location + " 距离" + distance +"km)");

                // The money line is made visible and the arrow hidden on every bind, so recycled
                // rows keep the same look.
                viewHolder.img_arrow.setVisibility(View.GONE);
            }
            return view;
        }


        class ViewHolder{
            ImageView img_icon;
            TextView tv_name;
            TextView tv_time;
            TextView tv_money;
            TextView tv_location;
            ImageView img_arrow;
        }

    };
    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The base layout's back area closes the screen.
            case R.id.layout_base_back:
                finish();
                break;
            default:
                break;
        }
    }

}
