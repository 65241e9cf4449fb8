/*
 * List adapter for followed suspicious-person entries, built with the same inflate-and-tag
 * ViewHolder pattern and the same item_staggered_home layout as the lost-person list. Rows take
 * their image from dubiousImgUrl, their second count from collectNum and their place from
 * findLocation. setData swaps the list and refreshes, and a null list counts as empty. The
 * red-envelope badge here only toggles visibility and its image is never set in code, so it shows
 * whatever the layout provides.
 */
package com.branenia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 关注的可疑人员
 *
 */
public class FollowSuspiciousDataAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private Context context;
	private String type = "";
	/**
	 * Starts empty so the list renders with zero rows before setData; a null list passed later
	 * also yields zero rows.
	 */
	private List<Map<String,Object>> mList = new ArrayList<Map<String, Object>>();
	

	public FollowSuspiciousDataAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setData(List<Map<String,Object>> mList){
		this.mList = mList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position index rather than the row's map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.item_staggered_home, null);
			holder = new ViewHolder();
			holder.iv_lostChild 		= (ImageView) convertView.findViewById(R.id.iv_lostChild);
			holder.tv_focusCount 		= (TextView) convertView.findViewById(R.id.tv_focusCount);
			holder.tv_collectCount 		= (TextView) convertView.findViewById(R.id.tv_collectCount);
			holder.tv_city 				= (TextView) convertView.findViewById(R.id.tv_city);
			holder.tv_distance 			= (TextView) convertView.findViewById(R.id.tv_distance);
			holder.tv_time 				= (TextView) convertView.findViewById(R.id.tv_time);

			holder.iv_reportorPortrait 	= (ImageView) convertView.findViewById(R.id.iv_reportorPortrait);
			holder.iv_redEnvelope 		= (ImageView) convertView.findViewById(R.id.iv_redEnvelope);
			holder.tv_reportorName 		= (TextView) convertView.findViewById(R.id.tv_reportorName);
			convertView.setTag(holder);
		}
		
		// Reads the row directly by position; getCount bounds the positions the list asks for.
		Map<String, Object> map = mList.get(position);

		Utils.DisplayImage((String) map.get("userIcon"),R.drawable.default_icon,holder.iv_reportorPortrait);
		Utils.DisplayImage2((String) map.get("dubiousImgUrl"),holder.iv_lostChild);
		holder.tv_focusCount.setText((String) map.get("browseNum"));
		// The second counter shows collectNum here, whereas the lost-person list uses concernNum.
		holder.tv_collectCount.setText((String) map.get("collectNum"));
		holder.tv_city.setText((String) map.get("findLocation"));
		String distance = (String) map.get("distance");
		if(!TextUtils.isEmpty(distance)){
			// 保留一位小数
			int dot = distance.indexOf(".");
			// Keeps at most one decimal digit: "7.89" becomes "7.8", and strings without a dot are
			// unchanged.
			if(dot >= 0 && dot + 2 <= distance.length()){
				distance = distance.substring(0, dot+2);
			}
		}
		holder.tv_distance.setText("（距离您"+distance+"km）");
		
		String tagName = (String)map.get("tagName");
		String userNick = (String)map.get("userNick");
		String userName = (String)map.get("userName");
		//设置发布人昵称，优先级---（标签昵称--用户设置的昵称--用户名）
		if(!Utils.isNullOrEmpty(tagName)){
			holder.tv_reportorName.setText(tagName);
		}else if(!Utils.isNullOrEmpty(userNick)){
			holder.tv_reportorName.setText(userNick);
		}else{
			holder.tv_reportorName.setText(userName);
		}

		//是否有红包
		if(!Utils.isNullOrEmpty( map.get("isHaveRed")) ){
			// Shown whenever isHaveRed is non-empty according to Utils.isNullOrEmpty, and hidden
			// with GONE otherwise, so the space is removed.
			holder.iv_redEnvelope.setVisibility(View.VISIBLE);
		}else{
			holder.iv_redEnvelope.setVisibility(View.GONE);
		}

		// The date comes from insertTime through Utils.strToDateYMD.
		holder.tv_time.setText(Utils.strToDateYMD((String) map.get("insertTime")));
		
		return convertView;
	}

	class ViewHolder {
		ImageView iv_lostChild;
		TextView tv_focusCount;
		TextView tv_collectCount;
		TextView tv_city;
		TextView tv_distance;
		TextView tv_time;
		ImageView iv_reportorPortrait;
		ImageView iv_redEnvelope;
		TextView tv_reportorName;
	}
}
