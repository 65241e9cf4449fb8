/*
 * Holds at most one loading dialog, pd, at a time and shows it over a live Activity. Each show
 * call checks that the given Context is an Activity that is not finishing or destroyed. It then
 * dismisses any current dialog and creates and shows a fresh one with the progress_dialog layout.
 * dismissProgressDialog hides that dialog and forgets it, so callers pair one show with one
 * dismiss, often from a network reply.
 */
package com.branenia.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.branenia.R;

/*
 * 对话框的管理类 ，单例模式 ，对dialog进行管理
 */
public class DialogProgressHelper extends Dialog {

    /**
     * One shared helper for the whole process. It keeps the application Context of the first
     * getInstance call, and the dialog actually shown is pd, not this instance.
     */
    private static DialogProgressHelper instance = null;
    /**
     * Null whenever no loading dialog is held; dismissProgressDialog resets it after every call.
     */
    private DialogProgressHelper pd;

    public static synchronized DialogProgressHelper getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's Context is used; Contexts passed in later calls never
            // replace it.
            instance = new DialogProgressHelper(context.getApplicationContext());
        }
        return instance;
    }

    public DialogProgressHelper(Context context) {
        this(context, R.style.Theme_Dialog);
    }

    public DialogProgressHelper(Context context, int theme) {
        super(context,theme);
        // These defaults apply to each instance, but createProgressDialog turns cancelable back on
        // for pd after showing it.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public synchronized void showProgressDialog(Context context) {
        if (isValidContext(context)) {
            showProgressDialog(context, null);
        }
    }

    public synchronized void showProgressDialog1(Context context) {
        if (isValidContext(context)) {
            showProgressDialog1(context, null);
        }
    }

    /**
     * dismissProgressDialog always leaves pd null, so every call builds a new dialog. A
     * BadTokenException from show() is swallowed, leaving pd null and nothing on screen.
     */
    public void showProgressDialog(Context context, View.OnClickListener cancelListener) {
        if (!isValidContext(context)) {
            return;
        }
        dismissProgressDialog();
        try {
            if (pd == null) {
                pd = createProgressDialog(context, cancelListener);
            }
        } catch (WindowManager.BadTokenException e) {
            // context的生命周期已经结束，避免context传递使用的时候出错
        }

    }

    /**
     * Follows the same path as showProgressDialog, because createProgressDialog1 only delegates to
     * createProgressDialog.
     */
    public void showProgressDialog1(Context context, View.OnClickListener cancelListener) {
        if (!isValidContext(context)) {
            return;
        }
        dismissProgressDialog();
        try {
            if (pd == null) {
                pd = createProgressDialog1(context, cancelListener);
            }
        } catch (WindowManager.BadTokenException e) {
            // context的生命周期已经结束，避免context传递使用的时候出错
        }
    }


    public synchronized void dismissProgressDialog() {
        if (null != pd && pd.isShowing()) {
            pd.dismiss();
        }
        // pd is cleared even when it was not showing, so the next show always starts fresh.
        pd = null;
    }


    private DialogProgressHelper createProgressDialog(Context context, final View.OnClickListener cancelListener) {

        DialogProgressHelper dialog = new DialogProgressHelper(context, R.style.Theme_Dialog);
        dialog.show();
        // Set after show(), so the back key cancels the dialog and runs cancelListener if one was
        // given; touches outside still do not cancel it, because the constructor disabled that.
        dialog.setCancelable(true);
        final View dialogView = View.inflate(context, R.layout.progress_dialog, null);
        dialog.getWindow().setContentView(dialogView);
        if (cancelListener != null) {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    // The inflated progress view is passed to the listener as the clicked View.
                    cancelListener.onClick(dialogView);
                }
            });
        }
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        dialog.getWindow().setAttributes(lp);
        return dialog;
    }


    private DialogProgressHelper createProgressDialog1(Context context, View.OnClickListener cancelListener) {
        return createProgressDialog(context, cancelListener);
    }

    @SuppressLint("NewApi")
    private boolean isValidContext(Context c) {
        // Callers must pass an Activity or null: null returns false, and any other Context type
        // fails this cast.
        Activity a = (Activity) c;

        if (a == null) {
            return false;
        } else if (!a.isDestroyed() && !a.isFinishing()) {
            return true;
        } else {
            Log.i("YXH","Activity is invalid. isDestoryed-->" + a.isDestroyed() +" isFinishing-->" + a.isFinishing());
            return false;
        }
    }


}
