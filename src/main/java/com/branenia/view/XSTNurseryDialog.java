/*
 * Opens a dialog from the dialog_addclass layout, titled with the given text, that collects a
 * class name, a teacher name and a teacher phone. The close image uses the given listener or,
 * without one, dismisses. The finish button only reports the three fields to CallBack and leaves
 * the dialog open, so the caller closes it with dismiss.
 */
package com.branenia.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.branenia.R;

/**
 * 这是幼儿园Dialog
 */
public class XSTNurseryDialog {
	AlertDialog ad;
	Context context;
	private ImageView img_cancle;
	private TextView tv_addclass;

	public interface CallBack {
		void confirm(String className, String em_name, String em_phone);
	}

	public XSTNurseryDialog(Context context, String classStr, final OnClickListener listener, CallBack back) {
		this.context = context;
		// context is cast to Activity, so it must be one; on a finishing activity nothing is built
		// and dismiss has nothing to close.
		if (((Activity) context).isFinishing()) {
			return;
		}
		ad = new AlertDialog.Builder(context).create();
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.dialog_addclass);
		img_cancle = (ImageView) window.findViewById(R.id.imageView_close);
		if (listener != null) {
			img_cancle.setOnClickListener(listener);
		} else {
			img_cancle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
		tv_addclass = (TextView) window.findViewById(R.id.tv_title);
		tv_addclass.setText(classStr);
		EditText et_classname = (EditText) window.findViewById(R.id.et_classname);
		EditText et_teachername = (EditText) window.findViewById(R.id.et_teachername);
		EditText et_teacherphone = (EditText) window.findViewById(R.id.et_teacherphone);
		// Each press of the finish button hands the three fields, trimmed, to the callback.
		if (back != null) {
			// With a null CallBack, the finish button gets no listener here.
			window.findViewById(R.id.btn_finish).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					back.confirm(et_classname.getText().toString().trim(), et_teachername.getText().toString().trim(), et_teacherphone
							.getText().toString().trim());
				}
			});
		}
	}

	public void dismiss() {
		// ad is kept after dismissing, so repeated calls only act while the dialog is still
		// showing.
		if (ad != null && ad.isShowing()) {
			ad.dismiss();
		}
	}
}
