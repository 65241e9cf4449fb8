/*
 * Builds and shows a preview dialog for one or more labels, each given as a ready Bitmap or as a
 * Label drawn in the background. The single-item preview wraps its item in a list and calls the
 * list form, which checks the context, builds the dialog, shows it and then sizes its window.
 * initPreviewDialog stacks one white panel per item in a scrollable grey column, split by
 * one-pixel grey lines, and wires the Print and Cancel buttons to the callback. Label panels start
 * empty and are filled on the main thread once rendering ends.
 */
package cn.com.ixvodor.extapi.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import cn.com.ixvodor.extapi.bitmap.BitmapUtils;
import cn.com.ixvodor.extapi.bitmap.CanvasUtils;
import cn.com.ixvodor.extapi.imp.IPrintPreviewCallback;
import cn.com.ixvodor.extapi.model.Label;
import cn.com.ixvodor.extapi.universal.WwCommon;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：打印预览界面
 */
public class PreviewDialog
{
    /***
     * 显示一个预览对话框
     *
     * @param context  上下文
     * @param content  预览内容，请传入Label实体或者Bitmap
     * @param printPreviewCallback 预览事件监听器
     */
    public static void preview(final Context context, final Object content, final IPrintPreviewCallback printPreviewCallback)
    {
        if (context == null || !UIUtils.isContextExisted(context))
        {
            return;
        }
        List<Object> objs = new ArrayList<Object>();
       objs.add(content);
        preview(context,objs,printPreviewCallback);
    }

    /***
     * 显示一个预览对话框
     *
     * @param context  上下文
     * @param objs  预览内容列表，请传入Label实体或者Bitmap，如表中存在Label实体则后台主动渲染成bitmap
     * @param printPreviewCallback 预览事件监听器
     *
     */
    public static void preview(Context context, final List<Object> objs, final IPrintPreviewCallback printPreviewCallback)
    {
        if (context == null || !UIUtils.isContextExisted(context))
        {
            return;
        }

        final AlertDialog previewDialog = initPreviewDialog(context,objs, printPreviewCallback);
        // The window attributes are read and changed after show(), so the sizing below applies to
        // the live window.
        previewDialog.show();
        int width = UIUtils.getScreenWidth(context);
        WindowManager.LayoutParams attributes = previewDialog.getWindow().getAttributes();
        // With a 1080-pixel screen the dialog becomes round(1080 × 0.85) = 918 pixels wide; a
        // screen width of 0 or less falls back to WRAP_CONTENT.
        attributes.width = width > 0 ? Math.round(width * 0.85f) : ViewGroup.LayoutParams.WRAP_CONTENT;//宽度设置为屏幕宽度的85%
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;//高度随内容自适应
        previewDialog.getWindow().setAttributes(attributes);//设置生效
    }
    /**
     * 初始化预览窗口
     * @param objs  预览内容，请传入Label实体或者Bitmap
     * @param printPreviewCallback 预览事件监听器接口
     */
    private static AlertDialog initPreviewDialog(final Context context, final List<Object> objs, final  IPrintPreviewCallback printPreviewCallback)
    {
     //布局背景
        ScrollView scrollview = new ScrollView(context);
        scrollview.setBackgroundColor(Color.LTGRAY);
        scrollview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        // Each item adds two views to the column, a panel and a divider, so three items give six;
        // an item that is neither a Bitmap nor a Label, null included, still gets an empty panel.
        for (final Object content:objs)
        {
            //布局预览标签
            final RelativeLayout rl = new RelativeLayout(context);
            rl.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            rl.setBackgroundColor(Color.WHITE);
            // backImv is added to the panel before imageView, so the rendered label draws over the
            // background image.
            final ImageView backImv = new ImageView(context);
            backImv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            final  ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));

            if (content instanceof Bitmap)
            {
                imageView.setImageBitmap((Bitmap)content);
            }else if (content instanceof Label)
            {
                //用副线程在后台渲染
                new Thread(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        final Label label = (Label) content;
                        final Bitmap backTmp =  BitmapUtils.invokeResouceBitmap(context,label.getPreviewGraphicName());
                        //根据标签实体创建预览Bitmap
                        final Bitmap tmpBt = BitmapUtils.createLabelBitmap(label, WwCommon.DPIDots.Dots8);
                        //回到主UI线程渲染预览图片
                        new Handler(Looper.getMainLooper()).post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Either bitmap may be null; that ImageView is then left empty.
                                if (backTmp != null)
                                {
                                    //旋转背景图片
                                    Bitmap bt = CanvasUtils.rotateBitmap(backTmp,label.getOritention().getValue());
                                    backImv.setImageBitmap(bt);
                                }
                                if (tmpBt != null)
                                {
                                    imageView.setImageBitmap(tmpBt);
                                }
                            }
                        });
                    }
                }).start();

            }

            rl.addView(backImv);
            rl.addView(imageView);
            linearLayout.addView(rl);
            //布局分割线
            LinearLayout lineSplitLinearLayout = new LinearLayout(context);
            lineSplitLinearLayout.setBackgroundColor(Color.LTGRAY);
            lineSplitLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1));
            linearLayout.addView(lineSplitLinearLayout);
        }

        scrollview.addView(linearLayout);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // It also blocks the Back key, so the dialog closes only through its two buttons, which
        // dismiss it after their listeners run.
        builder.setCancelable(false);//设为不能点击两侧隐藏
        builder.setView(scrollview);
        builder.setPositiveButton("打印", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // A null callback is allowed; the button still closes the dialog without notifying
                // anyone.
                if (printPreviewCallback != null)
                {
                    printPreviewCallback.OnPrintAction();
                }
            }
        });

        builder.setNegativeButton("取消",new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (printPreviewCallback != null)
                {
                    printPreviewCallback.OnCancelAction();
                }
            }
        });

        // The dialog is returned unshown; the caller shows it before resizing its window.
        return builder.create();
    }

}
