/*
 * Shows the result of a WeChat payment and tells the rest of the app when it succeeded. onCreate
 * builds the result layout and passes the launch intent to the WeChat API, which calls back
 * onResp; onNewIntent does the same for later intents. onResp stores the result code and sets the
 * title, icon and text. A later back tap broadcasts success when the stored code is 0, then closes
 * the screen.
 */
package com.branenia.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.branenia.R;
import com.branenia.base.BaseActivity;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
    private ImageView mImageViewStatus;
    private TextView mTextViewStatus;
    /**
     * Last result code from onResp, read by onClick to decide whether to broadcast.
     */
    private int errCode;
    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		View view = View.inflate(this, R.layout.pay_result, null);
		addView(view);
		
		// The views must be found before handleIntent runs, since the SDK can call onResp from
		// inside it and onResp writes to them.
		mImageViewStatus = (ImageView)findViewById(R.id.imageView_status);
		mTextViewStatus = (TextView)findViewById(R.id.textView_status);
		
		hiddenCloseButton(false);
    	
    	api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
	}
	
	public void onClick(View v)
	{
		super.onClick(v);
		
		if (v.getId() == R.id.layout_base_back)
		{
			// 0: payment succeeded
			if (errCode == 0)
			{
				Intent intent = new Intent("com.branenia.wechatPay.MESSAGE_RECEIVED_ACTION");
				// Limits delivery to receivers in this app's own package.
				intent.setPackage(getPackageName());
				intent.putExtra("message", 0);
				sendBroadcast(intent);
			}
			
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Keeps getIntent in step with the newest intent.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req)
	{
	}

	@Override
	public void onResp(BaseResp resp)
	{
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		errCode = resp.errCode;
		// Codes other than 0, -2 and -1 match no case, so the screen is left as it is, though
		// errCode is still stored.
		switch (errCode)
		{
			case 0:
			{//支付成功
				setTitle("支付成功");
				mImageViewStatus.setImageResource(R.drawable.zhifu);
				mTextViewStatus.setText("支付成功");
				mTextViewStatus.setTextColor(getResources().getColor(R.color.cff8a02));
				break;
			}
			
			// Cancel has no break, so it falls through and shows the same failed state as -1.
			case -2:
			{//用户取消
			}
			
			case -1:
			{//支付失败
				setTitle("支付失败");
				mImageViewStatus.setImageResource(R.drawable.failed);
				mTextViewStatus.setText("支付失败");
				mTextViewStatus.setTextColor(getResources().getColor(R.color.c050505));
				break;
			}
		}
	}
}
