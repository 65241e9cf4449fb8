/*
 * Runs a bottom tab bar. After inflation it finds four ImageText tabs by id and makes every direct
 * child clickable, with itself as the listener. A click first resets all four tabs to their
 * default text and icon, then marks the tapped tab as checked. It then reports a type code to the
 * registered callback: 2, 4, 16 and 64 for the four tabs, 8 for tab_img_baby, and -1 for any other
 * child.
 */
package com.branenia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.branenia.R;

@SuppressWarnings("all")
public class BottomPanelLayout extends LinearLayout implements View.OnClickListener {

    /**
     * 天网
     */
    public ImageText mHomePageBtn;
    /**
     * 消息
     */
    public ImageText mChatBtn;
    /**
     * 发现
     */
    public ImageText mFollowBtn;
    /**
     * 我的界面
     */
    public ImageText mSheQunBtn;

    /**
     * Optional: without a callback, clicks still restyle the tabs but nothing else is told.
     */
    private BottomPanelCallBackProtocal mCallBackProtocal;

    public void setCallBackProtocal(BottomPanelCallBackProtocal callBackProtocal) {
        mCallBackProtocal = callBackProtocal;
    }

    public BottomPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * initItemBtn skips null tabs, so a layout lacking one of these ids is tolerated here.
     */
    public void initBottomPanel() {
        initItemBtn(mHomePageBtn, "天网", R.drawable.tabbar_icon_tianwang_default);
        initItemBtn(mChatBtn, "消息", R.drawable.tabbar_icon_xiaoxi_default);
        initItemBtn(mFollowBtn, "发现", R.drawable.tabbar_icon_faxain_default);
        initItemBtn(mSheQunBtn, "我的", R.drawable.tabbar_icon_main_default);
    }

    private void initItemBtn(ImageText btn, String text, int resourceId) {
        if (null == btn) {
            return;
        }

        btn.setText(text);
        btn.setImage(resourceId);
    }

    /**
     * Depends on mHomePageBtn, which is set only in onFinishInflate, so it must be called after
     * inflation.
     */
    public void defaultChecked() {
        mHomePageBtn.setChecked(2);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHomePageBtn = (ImageText) findViewById(R.id.homepage_btn);
        mChatBtn = (ImageText) findViewById(R.id.contacts_btn);
        mFollowBtn = (ImageText) findViewById(R.id.follow_btn);
        mSheQunBtn = (ImageText) findViewById(R.id.shequn_btn);
        // Listeners are set only after the tab fields are filled, so onClick never sees them
        // unset.
        initClickEvent();
    }

    private void initClickEvent() {
        int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }
        // Only direct children get this listener, so tab_img_baby reaches onClick only if it is a
        // direct child of this layout.
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            childView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Resetting every tab first leaves at most one tab looking checked after the switch.
        initBottomPanel();

        int type = -1;
        switch (v.getId()) {
            case R.id.homepage_btn:
                // Each tab's setChecked receives the same code that is reported as type.
                type = 2;
                mHomePageBtn.setChecked(2);
                break;
            case R.id.contacts_btn:
                type = 4;
                mChatBtn.setChecked(4);
                break;
            case R.id.follow_btn:
                type = 16;
                mFollowBtn.setChecked(16);
                break;
            case R.id.shequn_btn:
                type = 64;
                mSheQunBtn.setChecked(64);
                break;
            // The baby tab checks no tab, so after the reset above none of the four tabs looks
            // checked.
            case R.id.tab_img_baby:
                type = 8;
                break;
            default:
                break;
        }
        // The callback also fires with -1 for a child whose id is not listed.
        if (mCallBackProtocal != null) {
            mCallBackProtocal.onClickCallBack(type);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public interface BottomPanelCallBackProtocal {
        void onClickCallBack(int clickIndex);
    }
}
