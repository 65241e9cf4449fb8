/*
 * Shows a fixed clue-received dialog as soon as it is constructed. The finish button is wired to
 * the caller's listener, and the close icon dismisses the dialog.
 */
package com.branenia.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.branenia.R;

/**
 * 收到线索对话框
 * 
 */
public class ShouDaoXianSuoDialog {
    Context context;
    AlertDialog ad;

    public ShouDaoXianSuoDialog(Context context,View.OnClickListener clickListener) {
        this.context = context;
        ad=new AlertDialog.Builder(context).create();
        ad.show();
        Window window=ad.getWindow();
        // The custom layout is set on the window only after show(), because the AlertDialog
        // installs its default content when it is first shown.
        window.setContentView(R.layout.dialog_shoudaoxiansuo);
        window.findViewById(R.id.button_finish).setOnClickListener(clickListener);
        window.findViewById(R.id.imageView_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
    }

    /**
     * The finish button only calls the caller's listener, so that listener closes the dialog
     * through this method.
     */
    public  void dismiss(){
        ad.dismiss();
    }
}
