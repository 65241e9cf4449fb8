/*
 * Grid adapter that shows a conversation's members plus optional trailing add (+) and delete (-)
 * cells. getCount and getView must agree on the layout. getCount adds two slots for a creator's
 * ordinary group, one slot for a non-creator's ordinary group and none for the other cases it
 * checks, and every branch caps the count at 8. getView clears each cell, reveals an action icon
 * for the trailing slots, hides icons for "MAGH-" and "PCGH-" ids, and fills the avatar and name
 * only when no icon stayed visible. Taps on + or - go to the listener from setListener, with the
 * position passed as both position and id.
 */
package com.branenia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branenia.R;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupDetailsAdapter extends BaseAdapter{
	private List<Map<String,Object>> mList = new ArrayList<Map<String, Object>>();

	private LayoutInflater inflater;
	private AdapterView.OnItemClickListener listener;

	/**
	 * Compared with the stored familyGroupId and searched for "MAGH-" and "PCGH-" to decide which
	 * action cells appear.
	 */
	private String fromConversationId;
	/**
	 * True for the group's creator; it adds the - cell in the last slot and moves + to the
	 * second-to-last slot.
	 */
	private boolean isCreated;

	public GroupDetailsAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}
	
	public void setListener(AdapterView.OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * All three values are replaced together before the refresh, because getCount and getView read
	 * them in combination.
	 */
	public void setData(String fromConversationId,boolean isCreated,List<Map<String,Object>> mList){
		this.mList = mList;
		this.fromConversationId = fromConversationId;
		this.isCreated = isCreated;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		int total = 0;

		// For example, a creator with 5 members gets 7 slots (members 0 to 4, + at 5, - at 6).
		// With 7 members the total of 9 is capped to 8, so slots 6 and 7 become + and - and member
		// 6 is not shown. This branch calls equals on the id, so a creator needs a non-null
		// fromConversationId.
		if(isCreated&&!fromConversationId.equals( SafeSharePreferenceUtils.getString("familyGroupId" , ""))&&!fromConversationId.contains("PCGH-") ){ // 创建的并且不是神兔圈就显示+ -
			total = mList.size() + 2;
			return total>=8?8:total;
		}else if (!TextUtils.isEmpty(fromConversationId)&&( fromConversationId.contains("MAGH-")
				|| fromConversationId.contains("PCGH-"))){
			total = mList.size();
			return total>=8?8:total;
		}else if(!TextUtils.isEmpty(fromConversationId)){  //不是创建的但是群id不为空，就显示+
			total = mList.size() + 1;
			return total>=8?8:total;
		}

		// A null or empty id with isCreated false shows members only.
		total = mList.size();
		return total>=8?8:total;

	}

	@Override
	public Object getItem(int position) {
		// Action slots lie past the member list, so they return null.
		if(position<mList.size()){
			return mList.get(position);
		}else {
			return null;
		}

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.social_chatsetting_gridview_item, null);
			holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
			holder.badge_delete = (ImageView) convertView.findViewById(R.id.badge_delete);
			holder.iv_add = (ImageView) convertView.findViewById(R.id.iv_avatar_add);		//+
			holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_avatar_delete); //-
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Clears all images first, because a recycled cell may still show an avatar or action icon
		// from another position.
		holder.iv_avatar.setVisibility(View.INVISIBLE);
		holder.iv_add.setVisibility(View.INVISIBLE);
		holder.iv_delete.setVisibility(View.INVISIBLE);

		holder.badge_delete.setVisibility(View.GONE);
		//创建的群，不是神兔圈就显示 +,-
		if(position == getCount() -1 && isCreated ){
			holder.tv_username.setText("");
			holder.iv_delete.setVisibility(View.VISIBLE);
		}else if(!TextUtils.isEmpty(fromConversationId) && !fromConversationId.equals( SafeSharePreferenceUtils.getString("familyGroupId" , ""))&&((isCreated&&position==getCount()-2)|| (!isCreated&&position==getCount()-1)))  {
			holder.tv_username.setText("");
			holder.iv_add.setVisibility(View.VISIBLE);
		}

		// Setting the icons to GONE rather than VISIBLE lets the check below treat the slot as a
		// member cell.
		if(!isCreated && !TextUtils.isEmpty(fromConversationId) && fromConversationId.contains("MAGH-") ){
			holder.iv_delete.setVisibility(View.GONE);
			holder.iv_add.setVisibility(View.GONE);
		}

		//PCGH- 群不显示+ -
		if(!TextUtils.isEmpty(fromConversationId) && fromConversationId.contains("PCGH-") ){
			holder.iv_delete.setVisibility(View.GONE);
			holder.iv_add.setVisibility(View.GONE);
		}


		//显示
		if(!Utils.isNullOrEmpty(mList)&&position<mList.size()&&(holder.iv_delete.getVisibility()!=View.VISIBLE&&holder.iv_add.getVisibility()!=View.VISIBLE)){

			// Reached only when the position maps to a member and neither action icon is still
			// VISIBLE.
			holder.iv_avatar.setVisibility(View.VISIBLE);

			Map<String,Object> map = mList.get(position);

			//群
			String groupName = (String) map.get("groupName");
			String icon = (String) map.get("icon");
			//好友
			String friendTag = (String)map.get("friendTag");
			String nickName = (String)map.get("nickName");
			String logo = (String) map.get("logo");
			String roleId = (String) map.get("roleId");
			// Group entries show groupName with icon; other entries show friendTag, or nickName if
			// it is empty, with logo. In both cases roleId "00" passes 360 instead of 10 to
			// DisplayRoundImage.
			if(!TextUtils.isEmpty(groupName)){
				holder.tv_username.setText(groupName);
				if(!TextUtils.isEmpty(roleId)&&roleId.equals("00")){
					Utils.DisplayRoundImage(icon,R.drawable.default_icon,360,holder.iv_avatar);
				}else{
					Utils.DisplayRoundImage(icon,R.drawable.default_icon,10,holder.iv_avatar);
				}
			}else{
				if(!TextUtils.isEmpty(friendTag)){
					holder.tv_username.setText(friendTag);
				}else{
					holder.tv_username.setText(nickName);
				}
				if(!TextUtils.isEmpty(roleId)&&roleId.equals("00")){
					Utils.DisplayRoundImage(logo,R.drawable.default_icon,360,holder.iv_avatar);
				}else{
					Utils.DisplayRoundImage(logo,R.drawable.default_icon,10,holder.iv_avatar);
				}
			}

		}

		// Listeners are reattached on every bind so that a recycled cell reports its current
		// position; the AdapterView argument is null.
		holder.iv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(null, v, position, position);
				}
			}
		});

		holder.iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(null, v, position, position);
				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		ImageView iv_avatar;
		TextView tv_username;
		ImageView badge_delete;
		ImageView iv_delete;
		ImageView iv_add;
	}

}
