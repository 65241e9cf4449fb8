/*
 * Shows a non-cancelable update dialog straight from its constructor, with a message, a close
 * image and a download button. Closing stores the offered version under "newVersion" through
 * SafeSharePreferenceUtils and dismisses. Downloading opens the URL given to setButtonText with a
 * VIEW intent and leaves the dialog open.
 */
package com.branenia.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.branenia.R;
import com.branenia.utils.SafeSharePreferenceUtils;

public class UpdataVersionDialog {
	private TextView tv_msg;
	private ImageView bt_cancle;
	private Button bt_download;
	private String newVersion;
	private String url;
	AlertDialog ad;
	Context context;
	private View view;

	public UpdataVersionDialog(final Context context, String msgString, final String newVersion) {
		this.context = context;
		this.newVersion = newVersion;
		ad = new AlertDialog.Builder(context).create();
		ad.setCancelable(false);
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.dialog_updataversion);
		tv_msg = (TextView) window.findViewById(R.id.tv_message);
		tv_msg.setText(msgString);
		bt_cancle = (ImageView) window.findViewById(R.id.button_finish);
		bt_download = (Button) window.findViewById(R.id.button_down);

		bt_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SafeSharePreferenceUtils.saveString("newVersion", newVersion);
				ad.dismiss();

			}
		});
		bt_download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 用浏览器打开下载地址
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");    
				// url is assigned only in setButtonText, so that call has to come before a
				// download tap.
				Uri content_url = Uri.parse(url);   
				intent.setData(content_url);  
				context.startActivity(intent);

			}
		});

	}

	public void setButtonText(String url, String butOne, String butTwo) {
		this.url = url;
		// An empty butTwo keeps the layout's button text. butOne is checked only for emptiness,
		// never shown; an empty one hides the close image, and because the dialog is not
		// cancelable it then closes only through dismiss().
		if (!TextUtils.isEmpty(butTwo)) {
			bt_download.setText(butTwo);
		}
		if (TextUtils.isEmpty(butOne)) {
			bt_cancle.setVisibility(View.GONE);
		} else {
			bt_cancle.setVisibility(View.VISIBLE);
		}
	}

	public void dismiss() {
		ad.dismiss();
	}

}
