/*
 * Builds and shows an AlertDialog whose window holds three nature options (public, private,
 * education institution) plus cancel. All four are wired to the one click listener the caller
 * supplies, so the caller decides what each choice does and calls dismiss. If the given TextView's
 * text exactly equals one of the three labels, the matching option is recoloured to mark it as the
 * current value.
 */
package com.branenia.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.branenia.R;

/**
 * 选择园所性质的dialog（公立、私立、教育机构）
 */
public class SelectNuserynatureDialog {
	Context context;
	AlertDialog ad;
	private TextView tv_gongli,tv_sili,tv_edupub;
	public SelectNuserynatureDialog(Context context,
			View.OnClickListener onClickListener,TextView textView) {
		super();
		this.context = context;
		ad = new AlertDialog.Builder(context).create();
		// The dialog is shown first and its window content is then replaced with the custom
		// layout, so every findViewById below runs against that layout.
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.dialog_nuserynature);
		window.findViewById(R.id.layout_nan).setOnClickListener(
				onClickListener);// 公立
		window.findViewById(R.id.layout_nv).setOnClickListener(
				onClickListener);// 私立
		window.findViewById(R.id.edupub).setOnClickListener(
				onClickListener);// 教育机构
		
		window.findViewById(R.id.tv_cancel).setOnClickListener(
				onClickListener);
		tv_gongli  =  (TextView) window.findViewById(R.id.tv_gongli);
		tv_sili  =  (TextView) window.findViewById(R.id.tv_sili);
		tv_edupub=(TextView) window.findViewById(R.id.tv_edupub);
		// 高亮当前已选的性质
		if(textView!=null){
		// Only an exact match recolours an option; any other text, including empty, leaves all
		// three in their default colour.
		if(textView.getText().toString().equals("公立")){
			tv_gongli.setTextColor(context.getResources().getColor(R.color.c2bb462));
		}else if(textView.getText().toString().equals("私立")){
			tv_sili .setTextColor(context.getResources().getColor(R.color.c2bb462));
		}else if(textView.getText().toString().equals("教育机构")){
			tv_edupub.setTextColor(context.getResources().getColor(R.color.c2bb462));
		}
		}
	}

	public void dismiss() {
		ad.dismiss();
	}

}
