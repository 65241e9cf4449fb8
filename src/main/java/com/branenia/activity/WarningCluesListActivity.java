package com.branenia.activity;

import android.app.Activity;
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
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.db.DatabaseManager;
import com.branenia.net.XSTWarningNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.List;
import java.util.Map;

/**
 * Lists the clues received for one warningId; tapping a row opens its detail screen.
 */
public class WarningCluesListActivity extends BaseActivity implements View.OnClickListener{

	private ListView listView;
	private List<Map<String, Object>> mList;
	private String warningId;
	private LayoutInflater mInflater;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		
		initView();
		warningId = getIntent().getStringExtra("warningId");
		 DialogProgressHelper.getInstance(this).showProgressDialog(this);
		XSTWarningNetManager.getInstance().getClues(warningId, handler);

		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The screen's own warningId is passed on, not one read from the row.
				Map<String, Object> data = mList.get(position);
				if(!Utils.isNullOrEmpty(data)){
					Intent intent = new Intent(WarningCluesListActivity.this, WarningCluesInfoActivity.class);
					intent.putExtra("type", "list");
					String warningResId = (String) data.get("warningResId");
					intent.putExtra("warningResId", warningResId);
					intent.putExtra("warningId", warningId);
					// REQUEST_BACK pairs with onActivityResult below. A RESULT_OK from the detail screen
					// (after payment) closes this screen too.
					startActivityForResult(intent, REQUEST_BACK);
				}
			}
		});
	}
	
	public void initView(){
		
		View v = View.inflate(this, R.layout.activity_shoudaoxiansuo, null);
		addView(v);
		
        setTitle("收到线索");
        setTips("您还未收到线索");

		hiddenCloseButton(false);

		listView = (ListView)findViewById(R.id.listView);
		mInflater = LayoutInflater.from(this);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.layout_base_back:
			finish();
			break;

		}
	}

	private BaseAdapter adapter = new BaseAdapter() {
		
		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_shoudaoxiansuo, null);
				holder.img_icon = (ImageView)convertView.findViewById(R.id.imageView_icon);
				holder.tv_name = (TextView)convertView.findViewById(R.id.textView_name);
				holder.tv_time = (TextView)convertView.findViewById(R.id.textView_time);
				holder.tv_location = (TextView)convertView.findViewById(R.id.textView_location);
				holder.img_unRead = (ImageView)convertView.findViewById(R.id.imageView_unread);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			Map<String, Object> xiansuo = mList.get(position);
			
			if(!Utils.isNullOrEmpty(xiansuo)){
				String nickName = (String)xiansuo.get("resNickName");
				String icon = (String)xiansuo.get("resUserIcon");

				String findDate = (String)xiansuo.get("findDate");
				String findLocation = (String)xiansuo.get("findLocation");
				String distance = (String)xiansuo.get("distance");
				String readStatus = (String)xiansuo.get("readStatus");
				
				if(!TextUtils.isEmpty(distance) && distance.contains(".")){
					// Same trimming as the detail screen: "12.345" becomes "12.3", "12" stays whole.
					distance = distance.substring(0,Math.min(distance.length(),distance.indexOf(".")+2));
				}
				
				// A contact note stored locally for resUid takes precedence over the server
				// nickname.
				String name = DatabaseManager.getInstance(getContext()).queryContactNote((String)xiansuo.get("resUid"));
				if(!TextUtils.isEmpty(name)){
					holder.tv_name.setText(name);
				} else {
					holder.tv_name.setText(nickName);
				}				
				
				
				Utils.DisplayImage(icon, R.drawable.default_icon, holder.img_icon);
				holder.tv_time.setText(Utils.strToDate(findDate));
				// "10" hides the unread mark and any other value shows it. An empty value leaves
				// whatever the recycled row had.
				if(!TextUtils.isEmpty(readStatus)){
					if(readStatus.equals("10")){
						holder.img_unRead.setVisibility(View.GONE);
					} else {
						holder.img_unRead.setVisibility(View.VISIBLE);
					}
				}
				holder.tv_location.setText("("+findLocation +" 距离您" + distance + "km)");
			}
			
			
			return convertView;
		}
		
		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		
		@Override
		public Object getItem(int arg0) {
			// Returns the position, not the row's map; read the data from mList.
			return arg0;
		}
		
		@Override
		public int getCount() {
			
			// mList is null until the first reply arrives.
			return mList==null?0:mList.size();
		}
		
		class ViewHolder{
			ImageView img_icon;
			TextView tv_name;
			TextView tv_time;
			TextView tv_location;
			ImageView img_unRead;
		}

	};

	
	@SuppressWarnings("unchecked")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case XSTWarningNetManager.WARNING_CLUES:
				DialogProgressHelper.getInstance(WarningCluesListActivity.this).dismissProgressDialog();
				Map<String, Object> data = MyJSON.parseObject(String.valueOf(msg.obj));
				if(!Utils.isNullOrEmpty(data)){
					if(data.containsKey("code")){
						String code = (String)data.get("code");
						if(code.equals("200")){
							// Each reply replaces the whole list, then the no-data view is toggled
							// to match.
							mList = (List<Map<String, Object>>) data.get("data");
							if(Utils.isNullOrEmpty(mList)){
								hiddenNoDataView(false);
							} else {
								hiddenNoDataView(true);
							}
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode,final int resultCode,final Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==Activity.RESULT_OK&&requestCode == REQUEST_BACK){
			setResult(Activity.RESULT_OK);
			finish();
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Refetches on every resume, with no progress dialog, so the rows are reloaded after
		// returning from the detail screen.
		XSTWarningNetManager.getInstance().getClues(warningId,handler);
	}


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

	

}
