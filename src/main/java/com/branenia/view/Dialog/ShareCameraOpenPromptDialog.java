/*
 * Shows a prompt dialog from dialog_share_camera_open_prompt, with one confirm text view exposed
 * for the caller to label and wire. It closes on its own only when a finger is lifted above or
 * below the layout_top panel.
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
 * @Description: 共享设备开通提示消息
 */

public class ShareCameraOpenPromptDialog extends RxDialog {
    private LinearLayout layout_top;
    private TextView tv_sure;
    private Context mContext;

    public ShareCameraOpenPromptDialog(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }


    public LinearLayout getLayout_top() {
        return layout_top;
    }


    public TextView getTv_sure() {
        return tv_sure;
    }


    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_share_camera_open_prompt, null);
        layout_top = (LinearLayout) view.findViewById(R.id.layout_top);
        tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        setContentView(view);
        setFullScreen();
        setCanceledOnTouchOutside(true);
        // A release whose y lies outside layout_top's top and bottom dismisses: with top 300 and
        // bottom 900, y 250 dismisses and y 600 does not. Returning true claims ACTION_DOWN so
        // that ACTION_UP reaches this check.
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
