/*
 * Provides a shell screen that subclasses fill by passing their content to addView, which places
 * it in a central container of a shared layout holding four title bars, a no-data panel, a
 * no-network panel and a gray overlay. onCreate registers the screen with AppManager, stores the
 * application context in a static field, inflates that layout, looks up the bar views and wires
 * click listeners, so the setters and toggles below must be called after super.onCreate has run. A
 * tap on any bar's back area, or the hardware back key, finishes the screen, first opening
 * MainActivity under conditions checked through AppManager. Pausing hides the soft keyboard, and
 * destroying dismisses the progress dialog from DialogProgressHelper.
 */
package com.branenia.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalmetix.utils.CommonUtils;
import com.branenia.R;
import com.branenia.activity.MainActivity;
import com.branenia.utils.AppManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

public class BaseActivity extends Activity implements View.OnClickListener {
    public static final int REQUEST_FINISH = 2456;
    public static final int REQUEST_BACK = 2457;

    private LinearLayout mLinearLayoutBack;
    private LinearLayout mLinearLayoutBack2;
    private LinearLayout mLinearLayoutBack3;
    private LinearLayout mLinearLayoutBack4;
    private LinearLayout mLinearLayoutCenter;
    private LinearLayout mLinearLayoutRight;
    private LinearLayout mLinearLayoutRight2;
    private LinearLayout mLinearLayoutComplaint;
    private LinearLayout mLinearLayouNoData;

    private TextView mTextViewTitle;
    private TextView mTextViewTips;
    private TextView mTextViewRight;
    private TextView tvTeft;
    private TextView mTextViewRight2;
    private TextView mTextViewRight3;
    private TextView mTextViewRight4;
    private TextView mTextViewTitle2;
    private TextView mTextViewTitle3;
    private TextView mTextViewTitle4;
    private TextView mTextViewLeft;

    private TextView mTextViewBack;

    private ImageView mImageViewRight;
    private ImageView mImageViewRight2;
    private ImageView mImageHelpRight;
    private ImageView mImageViewRight3;
    /**
     * Main title bar; the numbered bars 2 to 4 are alternates that the hiddenTitleBar methods swap
     * with this one.
     */
    private RelativeLayout mRelativeLayoutTitle;
    private RelativeLayout mRelativeLayoutTitle2;
    private RelativeLayout mRelativeLayoutTitle3;
    private RelativeLayout mRelativeLayoutTitle4;
    private ImageView backBase;
    private LinearLayout mLinearLayoutNoNet;

    /**
     * Static so getContext works without an instance; it holds the application context, not the
     * activity, and stays null until the first BaseActivity runs onCreate.
     */
    private static Context context;

    private View mGrayLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the layout exists; AppManager is the registry that the back
        // handling in onClick and onKeyDown queries.
        AppManager.getInstance().addActivity(this);
        context = getApplicationContext();
        setContentView(R.layout.activity_base);
        // initView must come before setListener, because the listeners are attached to the fields
        // that initView fills.
        initView();
        setListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public static Context getContext() {
        return context;
    }


    /**
     * Looks up views of activity_base by id; a view missing from that layout leaves its field
     * null, which the null-checked setters tolerate but setListener and the unchecked visibility
     * methods do not.
     */
    private void initView() {
        mTextViewTitle = (TextView) findViewById(R.id.textView_base_title);
        mLinearLayoutBack = (LinearLayout) findViewById(R.id.layout_base_back);
        mLinearLayoutCenter = (LinearLayout) findViewById(R.id.layout_base_center);
        mTextViewRight = (TextView) findViewById(R.id.textView_base_right);
        mTextViewLeft = (TextView) findViewById(R.id.textView_base_left);
        mRelativeLayoutTitle = (RelativeLayout) findViewById(R.id.layout_base_title);
        mLinearLayoutRight = (LinearLayout) findViewById(R.id.layout_base_right);
        mLinearLayoutComplaint = (LinearLayout) findViewById(R.id.layout_base_ts);
        mLinearLayouNoData = (LinearLayout) findViewById(R.id.ll_nodata);
        mLinearLayoutNoNet = (LinearLayout) findViewById(R.id.ll_nonet);
        mTextViewBack = (TextView) findViewById(R.id.textView_base_back);

        mTextViewTips = (TextView) findViewById(R.id.textView_nodata);
        mImageViewRight = (ImageView) findViewById(R.id.imageView_base_right);
        backBase = (ImageView) findViewById(R.id.back_base);

        mTextViewTitle2 = (TextView) findViewById(R.id.textView_base_title2);
        mImageViewRight2 = (ImageView) findViewById(R.id.imageView_base_right2);
        mImageHelpRight = (ImageView) findViewById(R.id.imageView2_base_right2);
        mTextViewRight2 = (TextView) findViewById(R.id.textView_base_right2);
        mLinearLayoutRight2 = (LinearLayout) findViewById(R.id.layout_base_right2);
        mLinearLayoutBack2 = (LinearLayout) findViewById(R.id.layout_base_back2);
        mRelativeLayoutTitle2 = (RelativeLayout) findViewById(R.id.layout_base_title2);

        mTextViewTitle3 = (TextView) findViewById(R.id.textView_base_title3);
        mLinearLayoutBack3 = (LinearLayout) findViewById(R.id.layout_base_back3);
        mRelativeLayoutTitle3 = (RelativeLayout) findViewById(R.id.layout_base_title3);
        mTextViewRight3 = (TextView) findViewById(R.id.textView_base_right3);
        mImageViewRight3 = (ImageView) findViewById(R.id.imageView_base_right3);

        mTextViewTitle4 = (TextView) findViewById(R.id.textView_base_title4);
        mLinearLayoutBack4 = (LinearLayout) findViewById(R.id.layout_base_back4);
        mRelativeLayoutTitle4 = (RelativeLayout) findViewById(R.id.layout_base_title4);
        mTextViewRight4 = (TextView) findViewById(R.id.textView_base_right4);
        mGrayLayout = findViewById(R.id.gray_layout);
        tvTeft = (TextView) findViewById(R.id.tv_left);
    }

    /**
     * Only the back containers have a branch in onClick; clicks on the other registered views
     * reach onClick but fall through the switch unless a subclass overrides it.
     */
    private void setListener() {
        mLinearLayoutBack.setOnClickListener(this);
        mTextViewRight.setOnClickListener(this);
        mTextViewLeft.setOnClickListener(this);
        mImageViewRight.setOnClickListener(this);
        mLinearLayoutRight.setOnClickListener(this);
        mLinearLayoutComplaint.setOnClickListener(this);

        mImageViewRight2.setOnClickListener(this);
        mLinearLayoutBack2.setOnClickListener(this);
        mLinearLayoutRight2.setOnClickListener(this);
        mImageHelpRight.setOnClickListener(this);
        mTextViewRight2.setOnClickListener(this);

        mLinearLayoutBack3.setOnClickListener(this);
        mTextViewRight3.setOnClickListener(this);
        mImageViewRight3.setOnClickListener(this);

        mLinearLayoutBack4.setOnClickListener(this);
        mTextViewRight4.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_base_back:
            case R.id.layout_base_back2:
            case R.id.layout_base_back3:
            case R.id.layout_base_back4:
                if (!AppManager.getInstance().currentActivity(MainActivity.class)) {
                    Intent intent1 = new Intent(this, MainActivity.class);
                    startActivity(intent1);
                }
                finish();
                break;
        }

    }

    /**
     * 设置
     */
    public void setTitle(String string) {
        // This overloads Activity.setTitle with a String parameter, so a String argument lands in
        // this text view rather than the window title; it is skipped silently if the view was not
        // found.
        if (mTextViewTitle != null) {
            mTextViewTitle.setText(string);
        }
    }

    public void setTitleColor(int color) {
        // No null check here, so this relies on initView having found the title view.
        mTextViewTitle.setTextColor(color);
    }

    public void setBackImg(int image) {
        backBase.setImageResource(image);
    }

    public void setTitle2(String string) {
        if (mTextViewTitle2 != null) {
            mTextViewTitle2.setText(string);
        }
    }

    public void setTitle3(String string) {
        if (mTextViewTitle3 != null) {
            mTextViewTitle3.setText(string);
        }
    }

    public void setTitle4(String string) {
        if (mTextViewTitle4 != null) {
            mTextViewTitle4.setText(string);
        }
    }

    public void setTitleBarColor(int color) {
        if (mRelativeLayoutTitle != null) {
            mRelativeLayoutTitle.setBackgroundColor(color);
        }
    }

    public void setTips(String string) {
        if (mTextViewTips != null) {
            mTextViewTips.setText(string);
        }
    }

    public void setLeftText(String string) {
        if (tvTeft != null) {
            tvTeft.setText(string);
        }
    }

    public void setLeftCloseMenu(String string) {
        if (mTextViewBack != null) {
            mTextViewBack.setText(string);
        }
    }

    public void setRight(String string) {
        if (mTextViewRight != null) {
            mTextViewRight.setText(string);
        }
    }

    public void setRight2(String string) {
        if (mTextViewRight2 != null) {
            // setRight2 to setRight4 also make their text visible, so one call is enough to show
            // it; setRight leaves visibility as it is.
            mTextViewRight2.setVisibility(View.VISIBLE);
            mTextViewRight2.setText(string);
        }
    }

    public void setRight3(String string) {
        if (mTextViewRight3 != null) {
            mTextViewRight3.setVisibility(View.VISIBLE);
            mTextViewRight3.setText(string);
        }
    }

    public void setRight4(String string) {
        if (mTextViewRight4 != null) {
            mTextViewRight4.setVisibility(View.VISIBLE);
            mTextViewRight4.setText(string);
        }
    }

    /**
     * 隐藏
     */
    public void hiddenCloseButton(boolean isGone) {
        if (isGone) {
            mLinearLayoutBack.setVisibility(View.GONE);
        } else {
            // Showing the back area also shows the main title bar, so the button does not sit
            // inside a hidden bar; hiding it leaves the bar unchanged.
            mLinearLayoutBack.setVisibility(View.VISIBLE);
            mRelativeLayoutTitle.setVisibility(View.VISIBLE);
        }
    }

    public void hiddenCloseButton2(boolean isGone) {
        if (isGone) {
            mLinearLayoutBack2.setVisibility(View.GONE);
        } else {
            mLinearLayoutBack2.setVisibility(View.VISIBLE);
            mRelativeLayoutTitle2.setVisibility(View.VISIBLE);
        }
    }

    public void hiddenCloseButton4(boolean isGone) {
        if (isGone) {
            mLinearLayoutBack4.setVisibility(View.GONE);
        } else {
            mLinearLayoutBack4.setVisibility(View.VISIBLE);
            mRelativeLayoutTitle4.setVisibility(View.VISIBLE);
        }
    }

    public void hiddenTitleBar4(boolean isGone) {
        // Bars 2 to 4 swap with the main bar: showing one hides bar 1 and hiding one restores bar
        // 1. Each method touches only bar 1 and its own bar, so showing bar 3 and then bar 4
        // leaves both visible.
        if (isGone) {
            mRelativeLayoutTitle4.setVisibility(View.GONE);
            mRelativeLayoutTitle.setVisibility(View.VISIBLE);
        } else {
            mRelativeLayoutTitle4.setVisibility(View.VISIBLE);
            mRelativeLayoutTitle.setVisibility(View.GONE);
        }
    }

    public void hiddenTitleBar3(boolean isGone) {
        if (isGone) {
            mRelativeLayoutTitle3.setVisibility(View.GONE);
            mRelativeLayoutTitle.setVisibility(View.VISIBLE);
        } else {
            mRelativeLayoutTitle3.setVisibility(View.VISIBLE);
            mRelativeLayoutTitle.setVisibility(View.GONE);
        }
    }

    public void hiddenTitleBar2(boolean isGone) {
        if (isGone) {
            mRelativeLayoutTitle2.setVisibility(View.GONE);
            mRelativeLayoutTitle.setVisibility(View.VISIBLE);
        } else {
            mRelativeLayoutTitle2.setVisibility(View.VISIBLE);
            mRelativeLayoutTitle.setVisibility(View.GONE);
        }
    }

    public void hiddenTitleBar(boolean isGone) {
        if (isGone) {
            // Affects only the main bar; any alternate bar keeps its visibility.
            mRelativeLayoutTitle.setVisibility(View.GONE);

        } else {
            mRelativeLayoutTitle.setVisibility(View.VISIBLE);
        }
    }

    public void hiddenComplaintButton(boolean isGone) {
        if (isGone) {
            mLinearLayoutComplaint.setVisibility(View.GONE);
        } else {
            mLinearLayoutComplaint.setVisibility(View.VISIBLE);
        }
    }



    public void hiddenNoDataView(boolean isGone) {
        if (isGone) {
            mLinearLayouNoData.setVisibility(View.GONE);
        } else {
            // Showing the no-data panel hides the content container, while hiding the panel leaves
            // the container's visibility unchanged.
            mLinearLayoutCenter.setVisibility(View.GONE);
            mLinearLayouNoData.setVisibility(View.VISIBLE);
        }
    }

    public void hiddenMoreButton(boolean isGone) {
        if (isGone) {
            mImageViewRight.setVisibility(View.GONE);
        } else {
            // Uses the same view as setImageViewRight, so this replaces any icon set there with
            // the more drawable.
            mImageViewRight.setImageResource(R.drawable.more);
            mImageViewRight.setVisibility(View.VISIBLE);
        }

    }

    public void setImageView2Right2(int resource) {
        // A resource id of 0 hides the icon instead of setting an image; any other id is loaded
        // and shown.
        if (resource == 0) {
            mImageHelpRight.setVisibility(View.GONE);
        } else {
            mImageHelpRight.setImageResource(resource);
            mImageHelpRight.setVisibility(View.VISIBLE);
        }

    }

    public void setImageViewRight(int resource) {
        // For example setImageViewRight(0) hides the right icon, while
        // setImageViewRight(R.drawable.more) gives the same result as hiddenMoreButton(false).
        if (resource == 0) {
            mImageViewRight.setVisibility(View.GONE);
        } else {
            mImageViewRight.setImageResource(resource);
            mImageViewRight.setVisibility(View.VISIBLE);
        }

    }

    public void setImageViewRight2(int resource) {
        if (resource == 0) {
            mImageViewRight2.setVisibility(View.GONE);
        } else {
            mImageViewRight2.setImageResource(resource);
            mImageViewRight2.setVisibility(View.VISIBLE);
        }

    }

    public void setImageViewRight3(int resource) {
        if (resource == 0) {
            mImageViewRight3.setVisibility(View.GONE);
        } else {
            mImageViewRight3.setImageResource(resource);
            mImageViewRight3.setVisibility(View.VISIBLE);
        }

    }

    // Touching any view other than an input field hides the soft keyboard, applied recursively.
    public void setupUI(View view) {

        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    Utils.hideSoftKeyboard(BaseActivity.this);
                    // Returning false leaves the touch unconsumed, so the view still handles it
                    // normally after the keyboard is hidden.
                    return false;
                }
            });
        }

        // Recursion reaches EditTexts nested at any depth; a group gets the listener itself
        // because it is not an EditText.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    /**
     * Adds the content at full size inside the center container, binds ButterKnife fields only
     * after the view is attached so its ids can be found, and installs the keyboard-hiding
     * listeners over the whole content tree. A null view is ignored, and repeated calls stack
     * views in the container and bind again.
     */
    public void addView(final View view) {
        if (view == null) {
            return;
        }
        if (mLinearLayoutCenter != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mLinearLayoutCenter.addView(view, params);
            ButterKnife.bind(this);
            setupUI(view);
        }


    }

    /**
     * Same as addView but without setupUI, so touches in this content do not hide the keyboard.
     */
    public void addView2(final View view) {
        if (view == null) {
            return;
        }
        if (mLinearLayoutCenter != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mLinearLayoutCenter.addView(view, params);
            ButterKnife.bind(this);
        }


    }


    public void hiddenGrayView(boolean isGone) {
        if (isGone) {
            // mGrayLayout has no null check, so this requires the gray_layout view to exist.
            mGrayLayout.setVisibility(View.GONE);
        } else {
            mGrayLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes the content container to CommonUtils.hideSoftInput so the keyboard is hidden as
        // the screen pauses.
        CommonUtils.hideSoftInput(this, mLinearLayoutCenter);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key press is handled. MainActivity is started only when it is not current
        // and the stored is_login flag is true (default false), so with no login stored the screen
        // just finishes. Returning true consumes the key so the default back handling does not
        // run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!AppManager.getInstance().currentActivity(MainActivity.class) && (SafeSharePreferenceUtils.getBoolean("is_login", false))) {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
            }
            finish();
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks DialogProgressHelper.getInstance(this) to dismiss its progress dialog as the screen
        // is destroyed.
        DialogProgressHelper.getInstance(this).dismissProgressDialog();
    }
}
