/*
 * Shows a progress dialog while a caller's Runnable runs on a new thread, then closes it. process
 * checks the context and calls processExecute, which shows the dialog on the calling thread and
 * starts a worker that runs the task, then posts the dismiss to the worker's own Looper and quits
 * that Looper. Exceptions thrown while building or showing the dialog are printed and dropped.
 */
package cn.com.ixvodor.extapi.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * 描述：异步处理进度对话框
 */

public class AsyncProgressDialog
{
    /***
     * 显示一个进度对话框
     * @param context 上下文
     * @param message 提示信息
     * @param runnable 异步操作
     * @param dismissListener 结束后的事件
     * @param cancelable 是否能取消提示条
     */
    public static void process(Context context, final String message, final Runnable runnable, final DialogInterface.OnDismissListener dismissListener, final boolean cancelable)
    {
        // A null or rejected context returns at once: no dialog appears and the runnable never
        // runs.
        if (context == null || !UIUtils.isContextExisted(context))
        {
            return;
        }

        try
        {
            processExecute(context, message, runnable, dismissListener, cancelable);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private static void processExecute(Context context, String message, final Runnable runnable, final DialogInterface.OnDismissListener dismissListener, final boolean cancelable)
    {
        final ProgressDialog dialog = initProcessDialog(context, message);
        dialog.setCancelable(cancelable);
        if (dismissListener != null)
        {
            dialog.setOnDismissListener(dismissListener);
        }

        dialog.show();

        new Thread()
        {
            @Override
            public void run()
            {
                // new Handler() below binds to this thread's Looper and throws if none exists, so
                // prepare must come first.
                Looper.prepare();
                runnable.run();
                new Handler().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            dialog.dismiss();

                        }
                        catch (Exception ex)
                        {
                            ex.getCause();
                        }
                        // Quitting lets Looper.loop() below return, so the worker thread can end.
                        Looper.myLooper().quit();
                    }
                });
                Looper.loop();
            }
        }.start();
    }

    /**
     * 初始化进度对话框
     * @param context 上下文
     * @param message 提示信息
     */
    public static ProgressDialog initProcessDialog(Context context, String message)
    {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(false);
        progressDialog.setMessage(message);

        return progressDialog;
    }

}
