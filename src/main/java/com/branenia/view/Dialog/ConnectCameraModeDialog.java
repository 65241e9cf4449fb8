/*
 * Full-screen dialog offering two add options. Their layouts and the close icon are handed out
 * through getters so the caller can attach click handling. A touch listener on the whole content
 * view dismisses the dialog when a finger lifts above or below the top panel's vertical span.
 */
package com.branenia.view.Dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.branenia.R;

public class ConnectCameraModeDialog extends RxDialog {
    private ImageView imageClose;
    private Context mContext;
    private LinearLayout layout_smart_add;
    private LinearLayout layout_quick_add;
    private LinearLayout layout_top;

    public ConnectCameraModeDialog(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public ImageView getCloseView() {
        return imageClose;
    }

    public LinearLayout getLayout_smart_add() {
        return layout_smart_add;
    }

    public LinearLayout getLayout_quick_add() {
        return layout_quick_add;
    }

    private void initView() {

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_connect_camera_mode, null);
        layout_top = (LinearLayout) contentView.findViewById(R.id.layout_top);
        imageClose = (ImageView) contentView.findViewById(R.id.image_guanbi);
        layout_smart_add = (LinearLayout) contentView.findViewById(R.id.layout_smart_add);
        layout_quick_add = (LinearLayout) contentView.findViewById(R.id.layout_quick_add);
        setContentView(contentView);
        setFullScreen();
        setCanceledOnTouchOutside(true);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only y is tested, so a lift beside the panel but within its height leaves the
                // dialog open.
                int top = layout_top.getTop();
                int bottom = layout_top.getBottom();

                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top || y > bottom) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch, including ACTION_DOWN, which is what lets
                // the later ACTION_UP reach this listener.
                return true;
            }
        });
    }
}
