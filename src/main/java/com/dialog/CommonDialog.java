/*
 * Builds a dialog whose content, click wiring, cancel rules and auto-dismiss timer all come from
 * one CommonDialogParams filled in by the nested Builder. create() picks the theme and window
 * settings, onCreate() sets the content and attaches listeners to the registered view ids, and
 * show() starts the optional dismiss timer. The params object is passed by reference, so later
 * changes to it are still seen by onCreate.
 */
package com.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;

import com.branenia.R;

public class CommonDialog extends Dialog {

	CommonDialogParams params;
	/**
	 * Created in the constructor with no looper argument, so it posts to the looper of the thread
	 * that built the dialog, which must therefore have one.
	 */
	public Handler mHandler;
	private Runnable mDismissRunnable;


	public CommonDialog(Context context, CommonDialogParams params) {
		this(context, R.style.CommonDialog_dialog, params);
	}
	
	public CommonDialog(Context context, int theme, CommonDialogParams params) {
		super(context, theme);

		this.params = params;
		mHandler =  new Handler();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A bound content view wins over layoutId; layoutId is only used when no view was bound.
		if(params.contentView != null){
			setContentView(params.contentView);		
		}
		else{
			setContentView(params.layoutId);
		}
		if(params.listenerArray != null){
			SparseArray<OnCommonDialogViewClickListener> listenerArray = params.listenerArray;
			for(int i=0;i<listenerArray.size();i++){
				int id = listenerArray.keyAt(i);
				final OnCommonDialogViewClickListener  onClickListener = listenerArray.get(id);
				
				View view = this.findViewById(id);
				
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A true return closes the dialog through cancel(), which also reaches the
						// cancel listener; false keeps it open.
						if(onClickListener.onClick(v)){
							CommonDialog.this.cancel();
						}
					}
				});
			}
		}
		
		// The cancelId view needs no listener of its own: a click on it cancels, and a null lookup
		// simply skips the wiring.
		View cancelView = this.findViewById(params.cancelId);
		
		if(cancelView != null){
			cancelView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CommonDialog.this.cancel();
				}
			});
		}
		
		// Applied here rather than in the constructor, so they take whatever the params hold when
		// the dialog is first created.
		this.setOnCancelListener(params.onCancelListener);
		this.setOnDismissListener(params.onDismissListener);
		this.setCancelable(params.cancelAble);
	}

	@Override
	public void show() {
		super.show();
		// Removing the previous runnable first makes each show restart the countdown instead of
		// stacking timers; e.g. with dismissDelay 3000, showing again after two seconds dismisses
		// three seconds after the second show. A delay of 0 or less schedules nothing.
		mHandler.removeCallbacks(mDismissRunnable);
		if(params.dismissDelay > 0){
			mHandler.postDelayed(mDismissRunnable = new Runnable() {
				
				@Override
				public void run() {
					CommonDialog.this.dismiss();
				}
			}, params.dismissDelay);
		}
	}
	
	@Override
	public void onBackPressed() {
		// The base call cancels only when the dialog is cancelable, but the back-press listener is
		// notified either way.
		super.onBackPressed();
		if (params != null && params.onBackPressListener != null) {
			params.onBackPressListener.onBackPress();
		}
	}

	public static class Builder{
		CommonDialogParams p;
		public Builder(){
			this.p = new CommonDialogParams();
		}
		
		public Builder bindContext(Context context){
			this.p.context = context;
			return this;
		}
		public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside){
			this.p.canceledOnTouchOutside = canceledOnTouchOutside;
			return this;
		}
		public Builder bindLayoutId(int layoutId){
			this.p.layoutId = layoutId;
			return this;	
		}
		public Builder bindContentView(View contentView){
			this.p.contentView = contentView;
			return this;	
		}
		/**
		 * Registers the same listener under every given id; an id already present is replaced, so
		 * the last listener bound to an id wins.
		 */
		public Builder bindOnClickListener(OnCommonDialogViewClickListener listener ,int... id){
			for(int val : id){
				this.p.listenerArray.put(val, listener);
			}
			return this;
		}
		
		public Builder bindOnClickListener(int id , OnCommonDialogViewClickListener listener ){
			this.p.listenerArray.put(id, listener);
			
			return this;
		}

		public Builder bindCancelId(int id){
			this.p.cancelId= id;
			return this;
		}
		public Builder bindOnCancelListener(DialogInterface.OnCancelListener  onCancelListener){
			this.p.onCancelListener = onCancelListener;
			return this;
		}
		public Builder bindOnDismissListener(DialogInterface.OnDismissListener  onDismissListener){
			this.p.onDismissListener = onDismissListener;
			return this;
		}
		public Builder setCancelable(boolean cancelAble){
			this.p.cancelAble = cancelAble;
			return this;
		}
		public Builder setDismissDelay(long dismissDelay){
			this.p.dismissDelay = dismissDelay;
			return this;
		}
		public Builder setThemeId(int themeId){
			this.p.themeId = themeId;
			return this;
		}
		public Builder setGravity(int gravity) {
			this.p.gravity = gravity;
			return this;
		}
		public Builder setOnBackPressListener(CommonDialogParams.OnBackPressListener onBackPressListener) {
			this.p.onBackPressListener = onBackPressListener;
			return this;
		}
		
		public CommonDialog create(){
			CommonDialog dialog;
			
			// A themeId of 0, the params default, falls back to the CommonDialog_dialog style of
			// the two-argument constructor.
			if(p.themeId == 0){
				dialog =new CommonDialog(p.context,p);
			}
			else{
				dialog =new CommonDialog(p.context,p.themeId,p);
			}
			dialog.setCanceledOnTouchOutside(p.canceledOnTouchOutside);
			dialog.getWindow().setGravity(p.gravity);
			
			return dialog;
		}
	}
}
