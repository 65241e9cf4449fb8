/*
 * Shows a rules dialog from the dialog_experience_rules layout, sized through setFullScreenWidth.
 * It closes either through a listener the caller puts on the close image, or when a finger is
 * lifted above or below the layout_top panel.
 */
package com.branenia.view.Dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.branenia.R;

/**
 * @Description: 规则说明对话框
 */

public class ExperienceRulesDialog extends RxDialog {
    private LinearLayout layout_top;
    private ImageView imageClose;
    private Context mContext;

    public ExperienceRulesDialog(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }


    public ImageView getCloseView() {
        return imageClose;
    }


    public LinearLayout getLayout_top() {
        return layout_top;
    }


    public void setCloseListener(View.OnClickListener listener) {
        imageClose.setOnClickListener(listener);
    }

    private void initView() {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_experience_rules, null);
        layout_top = (LinearLayout) view.findViewById(R.id.layout_top);
        imageClose = (ImageView) view.findViewById(R.id.image_guanbi);
        setContentView(view);
        setFullScreenWidth();
        setCanceledOnTouchOutside(true);
        // Only the vertical release position is checked against layout_top. With layout_top at top
        // 200 and bottom 800, a release at y 150 or 900 dismisses, while a release at y 500 leaves
        // the dialog open.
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
                // Returning true for every event, ACTION_DOWN included, keeps the gesture flowing
                // to this listener so the ACTION_UP check can run.
                return true;
            }
        });
    }
}
