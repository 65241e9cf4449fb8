/*
 * Presets for CommonDialog: each method pre-fills a CommonDialog.Builder with a theme, cancel
 * flags and sometimes bottom gravity, then either returns the builder for more changes or calls
 * create(). The alert-style methods build their content with getLayout and send clicks on the
 * cancel and confirm text views to an IOnClickListener, returning true so either button closes the
 * dialog.
 */
package com.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.branenia.R;

public class CommonDialogFactory {


	/**
	 * Neither back press nor an outside tap closes this dialog; it closes when the dismissDelay
	 * timer fires, in milliseconds, or when code dismisses it, and then the dismiss listener runs.
	 */
	public static CommonDialog createChatRoomPraisedDiaolog(Context context, long dismissDelay,
			DialogInterface.OnDismissListener onDimissListener) {
		CommonDialog dialog = new CommonDialog.Builder().bindContext(context).bindLayoutId(R.layout.common_dialog_textcontent_layout).bindOnDismissListener(onDimissListener)
				.setCancelable(false).setCanceledOnTouchOutside(false).setThemeId(R.style.CommonDialog_DefaultDialog_PopDialog).setDismissDelay(dismissDelay).create();
		
		return dialog;

	}

	public static CommonDialog createBottomDialog(Context context,View view ,OnCommonDialogViewClickListener onClickListener,int... id) {
		return createBottomDialogBuilder(context, onClickListener, id).bindContentView(view).create();
	}
	
	public static CommonDialog createBottomDialog(Context context,int layoutId, OnCommonDialogViewClickListener onClickListener,int... id) {
		return createBottomDialogBuilder(context, onClickListener, id).bindLayoutId(layoutId).create();
	}
	/**
	 * No context is bound here, so the caller must call bindContext and set content before
	 * create().
	 */
	public static CommonDialog.Builder createBottomDialogBuilder() {
		return new CommonDialog.Builder().setThemeId(R.style.CommonDialog_DefaultDialog_BottomDialog).setCancelable(true).setCanceledOnTouchOutside(true)
				.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	}
	public static CommonDialog.Builder createBottomDialogBuilder( Context context,
			OnCommonDialogViewClickListener onClickListener, int... id ) {
		return new CommonDialog.Builder().bindContext(context).bindOnClickListener(onClickListener, id)
				.setThemeId(R.style.CommonDialog_DefaultDialog_BottomDialog).setCancelable(true).setCanceledOnTouchOutside(true)
				.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	}


	/**
	 * Uses the bottom theme but keeps the params default CENTER gravity, since setGravity is not
	 * called.
	 */
	public static CommonDialog createDefaultDialog(Context context, int layoutId,
			OnCommonDialogViewClickListener onClickListener ,int... id) {
		CommonDialog dialog = new CommonDialog.Builder().bindContext(context).bindLayoutId(layoutId).bindOnClickListener(onClickListener, id)
				.setThemeId(R.style.CommonDialog_DefaultDialog_BottomDialog).setCancelable(true).setCanceledOnTouchOutside(true).create();
		return dialog;
	}

	public static CommonDialog.Builder createDefaultBuilder() {
		return new CommonDialog.Builder().setThemeId(R.style.CommonDialog_DefaultDialog_BottomDialog).setCancelable(true).setCanceledOnTouchOutside(true);
	}
	
	public static CommonDialog.Builder createDefaultBuilder(Context context,View view,OnCommonDialogViewClickListener onClickListener, int... id ) {
		return new CommonDialog.Builder().bindContext(context).bindContentView(view).bindOnClickListener(onClickListener, id)
				.setThemeId(R.style.CommonDialog_DefaultDialog_BottomDialog).setCancelable(true).setCanceledOnTouchOutside(true);
	}
	

	public static CommonDialog.Builder createDefaultBuilder(Context context,View view,  int cancel_id) {
		return new CommonDialog.Builder().bindContext(context).bindContentView(view).bindCancelId(cancel_id)
				.setThemeId(R.style.CommonDialog_DefaultDialog_BottomDialog).setCancelable(true).setCanceledOnTouchOutside(true);
	}
	public static CommonDialog.Builder createDefaultBuilder(Context context, int layout_id, int cancel_id) {
		return new CommonDialog.Builder().bindContext(context).bindLayoutId(layout_id).bindCancelId(cancel_id)
				.setThemeId(R.style.CommonDialog_DefaultDialog_BottomDialog).setCancelable(true).setCanceledOnTouchOutside(true);
	}
	/**
	 * Unlike the createDefaultDialog variants below, this stays cancelable by back press and
	 * outside tap. Both buttons close the dialog after notifying the listener, and with a null
	 * listener they just close it.
	 */
	public static CommonDialog.Builder alertDialogBuilder(Context context,String title,String content,String cancelStr,String confirmStr,final IOnClickListener listener) {
		return createDefaultBuilder(context, getLayout(context, title, content, cancelStr, confirmStr), new OnCommonDialogViewClickListener() {
			@Override
			public boolean onClick(View v) {
				if (listener == null) {
					return true;
				}
				switch (v.getId()) {
					case R.id.confirm_tv: {
						listener.onConfirm();
						break;
					}
					case R.id.cancel_tv: {
						listener.onCancel();
						break;
					}
					default:
						break;
				}
				return true;
			}
		}, R.id.cancel_tv,R.id.confirm_tv)
				.setCancelable(true)
				.setCanceledOnTouchOutside(true);
	}
	
	/**
	 * Delegates to the deprecated overload, so the result is not cancelable: back press and
	 * outside taps do nothing, leaving the two buttons as the user's way to close it.
	 */
	public static CommonDialog createDefaultDialog(Context context,String title,String content,String cancelStr,String confirmStr,final IOnClickListener listener) {
		return createDefaultDialog(context, title, content, cancelStr, confirmStr, new OnCommonDialogViewClickListener() {
			
			@Override
			public boolean onClick(View v) {
				if (listener == null) {
					return true;
				} 
				
				switch (v.getId()) {
				case R.id.confirm_tv: {
					listener.onConfirm();
					break;
				}
				case R.id.cancel_tv: {
					listener.onCancel();
					break;
				}
				default:
					break;
				}
				
				return true;
			}
		});
	}
	
	@SuppressWarnings("deprecation")
	@Deprecated
	public static CommonDialog createDefaultDialog(Context context,String title,String content,String cancelStr,String confirmStr,OnCommonDialogViewClickListener listener) {
		// Both button ids share the one listener, whose boolean return decides whether the dialog
		// closes.
		return createDefaultBuilder(context, getLayout(context, title, content, cancelStr, confirmStr), listener,R.id.cancel_tv,R.id.confirm_tv)
				.setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.create();
	}
	
	
	/**
	 * Inflates the default layout and fills title, content and both button labels; an empty or
	 * null string hides its view.
	 */
	private static View getLayout(Context context, String title, String content, String cancelStr, String confirmStr) {
		View view = View.inflate(context, R.layout.common_dialog_layout_default, null);
		TextView titleTv = (TextView) view.findViewById(R.id.title_tv);
		TextView contentTv = (TextView) view.findViewById(R.id.content_tv);
		TextView cancelTv = (TextView) view.findViewById(R.id.cancel_tv);
		TextView confirmTv = (TextView) view.findViewById(R.id.confirm_tv);
		View lineButtonsCenterLine = view.findViewById(R.id.line_buttons_center);
		
		titleTv.setText(title);
		contentTv.setText(content);
		cancelTv.setText(cancelStr);
		confirmTv.setText(confirmStr);
		
		if (TextUtils.isEmpty(title)) {
			titleTv.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(content)) {
			// With no content the title stands alone and switches to a fixed text colour.
			titleTv.setTextColor(0xFF030303);
			contentTv.setVisibility(View.GONE);
		}
		// The divider between the buttons is hidden when either button is, e.g. a null cancelStr
		// leaves only the confirm button and no divider.
		if (TextUtils.isEmpty(cancelStr)) {
			cancelTv.setVisibility(View.GONE);
			lineButtonsCenterLine.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(confirmStr)) {
			confirmTv.setVisibility(View.GONE);
			lineButtonsCenterLine.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Callbacks for the alert-style dialogs: onConfirm for a click on confirm_tv, onCancel for
	 * cancel_tv; neither runs on back press or an outside tap.
	 */
	public interface IOnClickListener {
		void onConfirm();
		void onCancel();
	}
	
}
