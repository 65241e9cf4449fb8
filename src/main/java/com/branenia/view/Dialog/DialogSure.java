/*
 * Single-button notice dialog with a close icon and scrollable, selectable content, built by
 * initView in every constructor. initView also recolors the content text that comes from the
 * layout: the part before a fixed phrase, the phrase itself in a highlight color, and the tail
 * from a second phrase onward are rebuilt through TextTools. setContent later replaces that text
 * only when RegTool does not take the new string for a URL.
 */
package com.branenia.view.Dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Layout;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branenia.R;
import com.branenia.utils.RegTool;
import com.branenia.utils.TextTools;

public class DialogSure extends RxDialog {
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvSure;
    private TextView tv_line;
    private Context mContext;
    private ImageView imageClose;

    public DialogSure(Context context, int themeResId) {
        super(context, themeResId);
        // Assigned before initView, which reads a color through mContext.
        mContext = context;
        initView();
    }

    public DialogSure(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
        initView();
    }

    public DialogSure(Context context) {
        super(context);
        mContext = context;
        initView();
    }


    public DialogSure(Context context, float blur, int duration) {
        super(context, blur, duration);
        mContext = context;
        initView();
    }

    public TextView getTitleView() {
        return mTvTitle;
    }

    public TextView getTv_line() {
        return tv_line;
    }


    public TextView getSureView() {
        return mTvSure;
    }

    public void setSureListener(View.OnClickListener listener) {
        mTvSure.setOnClickListener(listener);
    }

    public ImageView getCloseView() {
        return imageClose;
    }

    public void setCloseListener(View.OnClickListener listener) {
        imageClose.setOnClickListener(listener);
    }

    public TextView getContentView() {
        return mTvContent;
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    /**
     * Despite the name, this toggles tv_line. GONE also frees the line's space in the layout.
     */
    public void setmTvTitle(boolean isShow) {
        if (isShow) {
            tv_line.setVisibility(View.VISIBLE);
        } else {
            tv_line.setVisibility(View.GONE);
        }
    }

    public void setSure(String positive) {
        mTvSure.setText(positive);
    }

    public void setContent(String content) {
        //过滤包含有链接的内容
        if (!RegTool.isURL(content)) {
            mTvContent.setText(content);
        }
    }


    private void initView() {
        View mContentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_sure, null);
        imageClose = (ImageView) mContentView.findViewById(R.id.image_close);
        mTvSure = (TextView) mContentView.findViewById(R.id.tv_sure);
        tv_line = (TextView) mContentView.findViewById(R.id.tv_line);
        mTvTitle = (TextView) mContentView.findViewById(R.id.tv_title);
        mTvTitle.setTextIsSelectable(true);
        mTvContent = (TextView) mContentView.findViewById(R.id.tv_content);
        // Lets long content scroll inside the TextView itself.
        mTvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        mTvContent.setTextIsSelectable(true);

        // The layout's preset text must contain both phrases. A missing one makes indexOf return
        // -1 and substring throw during construction.
        String content = mTvContent.getText().toString();
        // Any text between the two phrases is dropped: "A全部返还B(平台收到设备C" becomes "A", then the
        // colored "全部返还", then "(平台收到设备C".
        TextTools.getBuilder(content.substring(0, content.indexOf("全部返还")))
                .setAlign(Layout.Alignment.ALIGN_NORMAL)
                .append("全部返还")
                .setForegroundColor(mContext.getResources().getColor(R.color.cff8a02))
                .append(content.substring(content.indexOf("(平台收到设备"), content.length()))
                .into(mTvContent);
        setContentView(mContentView);
        setFullScreenWidth();
    }
}
