package com.branenia.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branenia.R;
import com.branenia.utils.LogUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.TimeUtil;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * Conversation list row for RongIM that uses item_message. Each row has three title styles (plain,
 * MAGH- targets, PCGH- targets), a pinned badge, and unread markers.
 */
public class XSTConversationListAdapter extends ConversationListAdapter {
	Context mContext;
	LayoutInflater mInflater;

	public XSTConversationListAdapter(Context context) {
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * The id comes from the UIConversation's hashCode(), or 0 when there is no item, so ids are
	 * only as stable as that hash.
	 */
	@Override
	public long getItemId(int position) {
		UIConversation conversation = super.getItem(position);
		return conversation == null ? 0L : conversation.hashCode();
	}

	/**
	 * Holds cached view references. newView stores it as the row tag and bindView reads it back.
	 */
	class ViewHolder {
		View layout;
		View leftImageLayout;
		AsyncImageView leftImageView;
		TextView unReadMsgCount;
		TextView unReadMsgCountRight;
		ImageView unReadMsgCountIcon, unReadMsgCountRightIcon, img_message_block, img_message_notif;
		TextView tv_title, tv_time, tv_content, tv_zhiding, tv_banji_zhiding,
			tv_shequn_zhiding, tv_title_shequn, tv_title_banji;
		LinearLayout ll_title, ll_title_shequn, ll_title_banji;
	}

	/**
	 * The holder must be attached with setTag, because bindView casts getTag() without checking
	 * it.
	 */
	@Override
	protected View newView(Context context, int position, ViewGroup group) {
		View retView = mInflater.inflate(R.layout.item_message, group, false);

		ViewHolder viewHolder = new ViewHolder();
		viewHolder.layout = findViewById(retView, R.id.rc_item_conversation);
		viewHolder.leftImageLayout = findViewById(retView, R.id.rc_item1);
		viewHolder.leftImageView = (AsyncImageView) findViewById(retView, R.id.rc_left);
		viewHolder.tv_title = (TextView) findViewById(retView, R.id.tv_title);
		viewHolder.tv_title_shequn = (TextView) findViewById(retView, R.id.tv_title_shequn);
		viewHolder.tv_banji_zhiding = (TextView) findViewById(retView, R.id.tv_banji_zhiding);
		viewHolder.ll_title_shequn = (LinearLayout) findViewById(retView, R.id.ll_title_shequn);
		viewHolder.ll_title_banji = (LinearLayout) findViewById(retView, R.id.ll_title_banji);
		viewHolder.ll_title = (LinearLayout) findViewById(retView, R.id.ll_title);
		viewHolder.tv_shequn_zhiding = (TextView) findViewById(retView, R.id.tv_shequn_zhiding);
		viewHolder.tv_zhiding = (TextView) findViewById(retView, R.id.tv_zhiding);
		viewHolder.tv_title_banji = (TextView) findViewById(retView, R.id.tv_title_banji);
		viewHolder.tv_content = (TextView) findViewById(retView, R.id.tv_content);
		viewHolder.tv_time = (TextView) findViewById(retView, R.id.tv_time);
		viewHolder.img_message_block = (ImageView) findViewById(retView, R.id.img_message_block);
		viewHolder.img_message_notif = (ImageView) findViewById(retView, R.id.rc_unread_message_notif);
		viewHolder.unReadMsgCount = (TextView) findViewById(retView, R.id.rc_unread_message);
		viewHolder.unReadMsgCountRight = (TextView) findViewById(retView, R.id.rc_unread_message_right);
		viewHolder.unReadMsgCountIcon = (ImageView) findViewById(retView, R.id.rc_unread_message_icon);
		viewHolder.unReadMsgCountRightIcon = (ImageView) findViewById(retView, R.id.rc_unread_message_icon_right);

		retView.setTag(viewHolder);
		return retView;
	}

	@Override
	protected void bindView(View view, int position, final UIConversation data) {


		final ViewHolder holder = (ViewHolder) view.getTag();

		// Content priority is: the red mention marker, then an unread-count prefix, then the saved
		// creatFamilyTime text when the content is empty, then a fixed placeholder. For example, 3
		// unread messages give "[3条]" followed by the content.
		if (data.getMentionedFlag()) {
			holder.tv_content.setText(Html.fromHtml("<font color='red'>" + "[有人@我]" + "</font>" + data.getConversationContent()));
		} else {
			int count = data.getUnReadMessageCount();
			if (count > 0) {
				holder.tv_content.setText("[" + count + "条]" + data.getConversationContent());
			} else {
				if (TextUtils.isEmpty(data.getConversationContent())) {
					String str = SafeSharePreferenceUtils
							.getString("creatFamilyTime", "");
					holder.tv_content.setText(str);
					if (!TextUtils.isEmpty(str)) {
						holder.tv_content.setText(str);
					} else {
						holder.tv_content.setText("暂无聊天记录!");
					}
				} else {
					holder.tv_content.setText(data.getConversationContent());
				}
			}
		}


		holder.tv_time.setText(TimeUtil.multiSendTimeToStr(data.getUIConversationTime()));

		// The mute icon and the unread badge are only set in this asynchronous callback. onError
		// leaves those views as they were.
		RongIM.getInstance().getRongIMClient().getConversationNotificationStatus(data.getConversationType(), data.getConversationTargetId(), new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
			@Override
			public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {


				if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.NOTIFY) {
					holder.img_message_block.setVisibility(View.GONE);
				}else{
					holder.img_message_block.setVisibility(View.VISIBLE);
				}

				// A muted conversation with unread messages shows only img_message_notif. A
				// counted badge shows the number up to 99, and above 99 it shows the
				// rc_message_unread_count string.
				if (data.getUnReadMessageCount() > 0) {
					if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.NOTIFY) {
						holder.unReadMsgCountIcon.setVisibility(View.VISIBLE);
						holder.img_message_notif.setVisibility(View.GONE);
						if (data.getUnReadType().equals(UIConversation.UnreadRemindType.REMIND_WITH_COUNTING)) {
							holder.unReadMsgCount.setVisibility(View.VISIBLE);
							// For example, 100 unread shows the string resource and 42 shows "42".
							if (data.getUnReadMessageCount() > 99) {
								holder.unReadMsgCount.setText(mContext.getResources().getString(R.string.rc_message_unread_count));
							} else {
								holder.unReadMsgCount.setText(Integer.toString(data.getUnReadMessageCount()));
							}
							holder.unReadMsgCountIcon.setImageResource(R.drawable.rc_unread_count_bg);
						} else {
							holder.unReadMsgCount.setVisibility(View.GONE);
							holder.unReadMsgCountIcon.setImageResource(R.drawable.rc_unread_remind_without_count);
						}
					} else {
						holder.img_message_notif.setVisibility(View.VISIBLE);
						holder.unReadMsgCountIcon.setVisibility(View.GONE);
					}
				} else {
					holder.img_message_notif.setVisibility(View.GONE);
					holder.unReadMsgCountIcon.setVisibility(View.GONE);
					holder.unReadMsgCount.setVisibility(View.GONE);

				}
			}

			@Override
			public void onError(RongIMClient.ErrorCode e) {
			}
		});


		// The target id picks which one of the three title layouts is visible. contains() matches
		// anywhere in the id, and "MAGH-" is checked before "PCGH-".
		if (data.getConversationTargetId().contains("MAGH-")) {
			holder.tv_title_shequn.setText(data.getUIConversationTitle());
			holder.ll_title_shequn.setVisibility(View.VISIBLE);
			holder.ll_title.setVisibility(View.GONE);
			holder.ll_title_banji.setVisibility(View.GONE);
		} else if (data.getConversationTargetId().contains("PCGH-")) {
			holder.tv_title_banji.setText(data.getUIConversationTitle());
			holder.ll_title_banji.setVisibility(View.VISIBLE);
			holder.ll_title.setVisibility(View.GONE);
			holder.ll_title_shequn.setVisibility(View.GONE);
		} else {
			holder.tv_title.setText(data.getUIConversationTitle());
			holder.ll_title.setVisibility(View.VISIBLE);
			holder.ll_title_shequn.setVisibility(View.GONE);
			holder.ll_title_banji.setVisibility(View.GONE);
		}

		// Every bind writes to the same key, so the stored value reflects only the last row bound.
		SafeSharePreferenceUtils
				.saveBoolean("isTop", data.isTop());
		LogUtils.d("XSTConversationListAdapter", data.isTop() + "");
		// The pin badge is toggled on all three title styles because only one of those layouts is
		// visible.
		if (data.isTop()) {
			holder.tv_zhiding.setVisibility(View.VISIBLE);
			holder.tv_shequn_zhiding.setVisibility(View.VISIBLE);
			holder.tv_banji_zhiding.setVisibility(View.VISIBLE);
			holder.layout.setBackgroundColor(mContext
					.getResources()
					.getColor(R.color.rc_conversation_top_bg));
		} else {
			holder.tv_zhiding.setVisibility(View.GONE);
			holder.tv_shequn_zhiding.setVisibility(View.GONE);
			holder.tv_banji_zhiding.setVisibility(View.GONE);
			holder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.rc_text_color_primary_inverse));
		}

		int defaultResId;
		// There must be a provider tag for this conversation type. portraitPosition 1 shows the
		// avatar, 3 hides it, and any other value throws.
		ConversationProviderTag tag = RongContext.getInstance().getConversationProviderTag(data.getConversationType().getName());
		int portraitPosition = tag.portraitPosition();
		if (portraitPosition == 1) {
			holder.leftImageLayout.setVisibility(View.VISIBLE);
			if (data.getConversationType() == Conversation.ConversationType.GROUP) {
				defaultResId = R.drawable.rc_default_group_portrait;
			} else if (data.getConversationType() == Conversation.ConversationType.DISCUSSION) {
				defaultResId = R.drawable.rc_default_discussion_portrait;
			} else {
				defaultResId = R.drawable.rc_default_portrait;
			}
			// A null icon URL still calls setAvatar, so the type's default portrait replaces the
			// image left from a recycled row.
			if (data.getIconUrl() != null) {
				holder.leftImageView.setAvatar(data.getIconUrl().toString(), defaultResId);
			} else {
				holder.leftImageView.setAvatar((String) null, defaultResId);
			}
		} else if (portraitPosition == 3) {
			holder.leftImageLayout.setVisibility(View.GONE);
		} else {
			throw new IllegalArgumentException("the portrait position is wrong!");
		}

	}
}
