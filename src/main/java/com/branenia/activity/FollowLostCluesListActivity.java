/*
 * Shows the clues received for one lost-child record and opens a clue's detail screen when a row
 * is tapped. onCreate reads "lostId" from the launching Intent and sends one clue-list request,
 * with handler as the callback. On a reply with code "200", handler stores the reply's "data" list
 * in mList. It then either shows the no-clue text or tells the adapter to redraw. mList is shared
 * by handler, the adapter and the item click listener, and stays null until a successful reply
 * arrives.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTFollowNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.List;
import java.util.Map;

/**
 * 收到线索
 */
public class FollowLostCluesListActivity  extends BaseActivity {

    private ListView listView;
    private TextView tv_noClue;
    private LayoutInflater mInflater;
    private List<Map<String,Object>> mList;
    /**
     * Sent as the page argument of the single request in onCreate; nothing here changes it, so
     * only page 0 is ever asked for.
     */
    private int pageNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        
        String lostId = getIntent().getStringExtra("lostId");
        // The reply is delivered to handler on the main thread; until it fills mList, the adapter
        // reports zero rows.
        XSTFollowNetManager.getInstance().getCluesList(lostId,pageNum,handler);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows map one-to-one onto mList entries, so the list position indexes mList
                // directly.
                Map<String, Object> item = mList.get(position);
                if(!Utils.isNullOrEmpty(item)){
                    Intent intent = new Intent(FollowLostCluesListActivity.this,FollowLostCluesDetailsActivity.class);
                    // The detail screen gets a fixed "type" of "lostClueDetail" plus the clue's
                    // own "lostResId" from the row map.
                    intent.putExtra("type", "lostClueDetail");
                    intent.putExtra("lostResId", (String) item.get("lostResId"));
                    startActivity(intent);
                }
            }
        });
    }

    public void initView(){

        AppManager.getInstance().addActivity(this);
        View view = View.inflate(this,R.layout.activity_shoudaoxiansuo,null);
        addView(view);
        hiddenTitleBar(false);
        setTitle("收到线索");
        hiddenCloseButton(false);
        listView = (ListView) findViewById(R.id.listView);
        tv_noClue = (TextView) findViewById(R.id.tv_noClue);
        mInflater = LayoutInflater.from(this);
        // The adapter is attached before any data exists; getCount returns 0 while mList is null.
        listView.setAdapter(adapter);

    }
    
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == XSTFollowNetManager.CLUES_LIST){
                // The progress dialog closes on any CLUES_LIST reply, even one whose code is not "200".
                DialogProgressHelper.getInstance(FollowLostCluesListActivity.this).dismissProgressDialog();
                // msg.obj is turned into a string and parsed as JSON; if "code" is missing or not
                // "200", mList and the views are left unchanged.
                Map<String, Object> result = MyJSON.parseObject(String.valueOf(msg.obj));
                if(!Utils.isNullOrEmpty(result) && result.containsKey("code") && ((String)result.get("code")).equals("200")){
                    // The reply's list replaces mList outright rather than being appended, since
                    // only one page is requested.
                    mList = (List<Map<String, Object>>) result.get("data");

                    // The empty branch swaps the list for tv_noClue; the non-empty branch only
                    // notifies the adapter and leaves visibility as it is.
                    if(mList.size() == 0){
                        listView.setVisibility(View.GONE);
                        tv_noClue.setVisibility(View.VISIBLE);
                    }else{
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };
    
    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the index, not the row map; callers read mList themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a new
            // row is inflated.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_shoudaoxiansuo,null);
                holder.img_icon = (ImageView) convertView.findViewById(R.id.imageView_icon);
                holder.tv_name = (TextView) convertView.findViewById(R.id.textView_name);
                holder.tv_time = (TextView) convertView.findViewById(R.id.textView_time);
                holder.tv_location = (TextView) convertView.findViewById(R.id.textView_location);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            Map<String, Object> item = mList.get(position);
            if(!Utils.isNullOrEmpty(item)){
                String resTagName = (String) item.get("resTagName");
                String resNickName = (String) item.get("resNickName");
                String resUserName = (String) item.get("resUserName");
                //有标签昵称显示标签昵称，无标签显示用户昵称，无用户昵称显示用户账号
                if(!Utils.isNullOrEmpty(resTagName)){
                    holder.tv_name.setText(resTagName);
                }else if(!Utils.isNullOrEmpty(resNickName)){
                    holder.tv_name.setText(resNickName);
                }else{
                    holder.tv_name.setText(resUserName);
                }

                String resUserIcon = (String) item.get("resUserIcon");
                String findDate = (String) item.get("findDate");
                String findLocation = (String) item.get("findLocation");
                String distance = (String) item.get("distance");

                //保留一位小数
                if(!TextUtils.isEmpty(distance) && distance.contains(".")){
                    // Truncates rather than rounds: "12.345" has its dot at 2, end index min(6, 4)
                    // = 4, giving "12.3"; "5." keeps min(2, 3) = 2 characters, giving "5.".
                    distance = distance.substring(0,Math.min(distance.length(),distance.indexOf(".")+2));
                }

                Utils.DisplayImage(resUserIcon, R.drawable.default_icon, holder.img_icon);
                holder.tv_time.setText(Utils.strToDate(findDate));
                // String concatenation prints a missing location or distance as "null" inside the
                // brackets.
                holder.tv_location.setText("("+findLocation+" 距离您"+distance+"km)");
            }
            return convertView;
        }

        class ViewHolder{
            ImageView img_icon ;
            TextView  tv_name;
            TextView  tv_time;
            TextView  tv_location;
        }

    };
    
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The base title bar's back area closes this screen.
            case R.id.layout_base_back:
                finish();
                break;
        }
    }
}
