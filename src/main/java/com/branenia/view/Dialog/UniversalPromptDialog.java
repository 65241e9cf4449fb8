/*
 * Shows a general prompt dialog from dialog_universal_prompt. Its content and confirm text views
 * are exposed through getters, so callers supply the message, the button label and the button's
 * click handling. It dismisses itself when a finger is lifted above or below layout_top.
 */
package com.branenia.view.Dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branenia.R;

/**
 * @Description: 通用提示对话框
 */

public class UniversalPromptDialog extends RxDialog {
    private LinearLayout layout_top;
    private TextView tv_sure;
    private Context mContext;
    private TextView tv_content;

    public UniversalPromptDialog(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }


    public LinearLayout getLayout_top() {
        return layout_top;
    }

    public TextView getTv_content() {
        return tv_content;
    }

    public TextView getTv_sure() {
        return tv_sure;
    }


    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_universal_prompt, null);
        layout_top = (LinearLayout) view.findViewById(R.id.layout_top);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        setContentView(view);
        setFullScreen();
        setCanceledOnTouchOutside(true);
        // Only the vertical release position is compared. With layout_top spanning 150 to 650, a
        // release at y 100 or 700 dismisses and one at y 400 keeps the dialog open. True is
        // returned for every event so the release is delivered here.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = layout_top.getTop();//获取layout_top顶部
                int bottom = layout_top.getBottom();//获取最底部
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height || y > bottom) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }
}
