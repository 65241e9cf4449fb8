/*
 * Restyles views the caller has already inflated for one of four modes chosen by an int: 0 uses
 * the plain resources, 1 the night ones, 2 the high or hightemp ones and 3 the low ones. Each
 * change method takes the views and the mode, branches once on the mode and sets backgrounds,
 * images and text colors, and a mode outside 0 to 3 leaves every view as it was. changBtnBg passes
 * the disconnect button to changDisconnectBtn when status is 1, so both must handle the same
 * modes. fullScreen is separate and lets an activity's content draw under the status bar.
 */
package com.branenia.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.marquee.dingrui.marqueeviewlib.MarqueeView;
import com.branenia.R;

public class ThemeUtils {
    /**
     * Changes only the given activity's window; below API 19 neither branch runs and the window is
     * left as it was.
     */
    public static void fullScreen(Activity activity) {
        //判断当前版本是否大于等于4.4
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From API 21 the status bar color can be set directly, so it is made transparent here
            // instead of using the translucent flag of the older branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                // LAYOUT_FULLSCREEN lets content extend under the status bar while the bar stays
                // visible; LAYOUT_STABLE keeps the layout insets fixed when system bars show or
                // hide.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                // Without this flag the window does not draw the status bar background, and
                // setStatusBarColor below would have no effect.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                //将状态栏颜色设为透明
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                //设置透明状态栏,这样才能让 ContentView 向上
                Window window = activity.getWindow();
                WindowManager.LayoutParams localLayoutParams = window.getAttributes();
                // ORed into the current flags so flags already set on the window are kept; the
                // params must be passed back through setAttributes for the window to apply them.
                localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
                window.setAttributes(localLayoutParams);
            }
        }

    }


    /**
     * 改变页面整体背景
     */
    @SuppressLint("ResourceAsColor")
    public static void changeBgColor(Context mContext, int currDayOrNight, RelativeLayout bodyLayout, ImageView baressBack,
                                     TextView baressTitle, ImageView stateIcon, ImageView acceiconClose, RelativeLayout parent_layout,
                                     TextView name, TextView mac, TextView signal, ImageView connImage, TextView dis_connect,
                                     Chronometer btTime, final RelativeLayout body_templayout, final MarqueeView marquee, TextView content,
                                     RelativeLayout body_recordlayout) {
        // Mode 0 has an empty branch and modes 2 and 3 have none, so only mode 1 changes any view
        // here; calling with 0 keeps whatever look the layout already has.
        if (currDayOrNight == 0) {

        } else if (currDayOrNight == 1) {
            // The body and the parent layout get the same drawable, so the two containers match in
            // mode 1.
            bodyLayout.setBackgroundResource(R.drawable.baby_tempnormal_night);
            baressBack.setBackgroundResource(R.drawable.fanhui);
            baressTitle.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            parent_layout.setBackgroundResource(R.drawable.baby_tempnormal_night);
            name.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            mac.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            signal.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            connImage.setImageResource(R.drawable.babay_temp_connect_night);
            // The disconnect text and the timer use fifty_white, while the title, name, mac and
            // signal use white.
            dis_connect.setTextColor(ContextCompat.getColor(mContext, R.color.fifty_white));
            btTime.setTextColor(ContextCompat.getColor(mContext, R.color.fifty_white));
            // Parsed from a fixed hex literal on each call, not from a color resource, so it does
            // not vary with resource qualifiers.
            body_templayout.setBackgroundColor(Color.parseColor("#241c2b"));
            stateIcon.setImageResource(R.drawable.baby_temp_tishi_night);
            acceiconClose.setImageResource(R.drawable.baby_temp_close_night);
        }


    }


    /**
     * 改变不同状态 主体界面背景
     */
    public static void changeReleBg(Context mContext, int currDayOrNight, LinearLayout linearLayout, RelativeLayout rela1,
                                    RelativeLayout rela2, RelativeLayout temp, RelativeLayout humi) {
        // Each of the four modes sets the same five views, so switching modes replaces all of the
        // previous look: the outer layout gets a color, the two cards a drawable, and the
        // temperature and humidity panels a color.
        if (currDayOrNight == 0) {
            linearLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.baby_radiobg));
            rela1.setBackgroundResource(R.drawable.baby_tempnormal);
            rela2.setBackgroundResource(R.drawable.baby_tempnormal);
            temp.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            humi.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));


        } else if (currDayOrNight == 1) {
            linearLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.ln_night_bg));
            rela1.setBackgroundResource(R.drawable.baby_tempnormal_night);
            rela2.setBackgroundResource(R.drawable.baby_tempnormal_night);
            temp.setBackgroundColor(ContextCompat.getColor(mContext, R.color.re_night_bg));
            humi.setBackgroundColor(ContextCompat.getColor(mContext, R.color.re_night_bg));
        } else if (currDayOrNight == 2) {
            linearLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.ln_hightemp_bg));
            rela1.setBackgroundResource(R.drawable.baby_tempbg_high);
            rela2.setBackgroundResource(R.drawable.baby_tempbg_high);
            temp.setBackgroundColor(ContextCompat.getColor(mContext, R.color.re_hightemp_bg));
            humi.setBackgroundColor(ContextCompat.getColor(mContext, R.color.re_hightemp_bg));
        } else if (currDayOrNight == 3) {
            // Mode 3 uses the same outer color, ln_hightemp_bg, as mode 2 and differs from it only
            // in the card drawable and the panel color.
            linearLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.ln_hightemp_bg));
            rela1.setBackgroundResource(R.drawable.baby_tempbg_low);
            rela2.setBackgroundResource(R.drawable.baby_tempbg_low);
            temp.setBackgroundColor(ContextCompat.getColor(mContext, R.color.re_lowtemp_bg));
            humi.setBackgroundColor(ContextCompat.getColor(mContext, R.color.re_lowtemp_bg));
        }
    }


    /**
     * 改变不同状态 主体界面下的字体
     */
    public static void changeImgTextBg(Context mContext, int currDayOrNight, ImageView backImg, TextView bressTitle,
                                       TextView c_temp, TextView range_temp, TextView c_humi, ImageView disConnect,
                                       TextView name, Chronometer btTime, ImageView acceiconTishi, MarqueeView tvWare,
                                       ImageView acceiconClose, TextView range_hum, TextView title_temp,
                                       TextView humidity) {
        // Each of the four branches sets all fourteen view parameters, so after a mode switch none
        // of them keeps the previous mode's colors.
        if (currDayOrNight == 0) {
            backImg.setImageResource(R.drawable.fanhui4);
            // Color.BLACK is already a color int; the other text colors in this method are
            // resolved from resources through ContextCompat.getColor with the given context.
            bressTitle.setTextColor(Color.BLACK);
            c_temp.setTextColor(ContextCompat.getColor(mContext, R.color.temper_text_color));
            range_temp.setTextColor(ContextCompat.getColor(mContext, R.color.temper_text_color));
            c_humi.setTextColor(ContextCompat.getColor(mContext, R.color.temper_text_color));
            disConnect.setImageResource(R.drawable.babu_temp_connect);
            name.setTextColor(ContextCompat.getColor(mContext, R.color.baby_temp));
            btTime.setTextColor(ContextCompat.getColor(mContext, R.color.baby_temp));
            title_temp.setTextColor(ContextCompat.getColor(mContext, R.color.baby_temp));
            humidity.setTextColor(ContextCompat.getColor(mContext, R.color.temper_text_color));
            acceiconTishi.setImageResource(R.drawable.baby_temp_tishi);
            tvWare.setTextColor(R.color.baby_radiotvcolor);
            acceiconClose.setImageResource(R.drawable.baby_temp_close);
            range_hum.setTextColor(ContextCompat.getColor(mContext, R.color.baby_radiotvcolor));
        } else if (currDayOrNight == 1) {
            backImg.setImageResource(R.drawable.fanhui);
            // The main readings and the title switch to plain white, while the name, timer and
            // temperature title below use fifty_white.
            bressTitle.setTextColor(Color.WHITE);
            c_temp.setTextColor(Color.WHITE);
            range_temp.setTextColor(Color.WHITE);
            c_humi.setTextColor(Color.WHITE);
            humidity.setTextColor(Color.WHITE);
            disConnect.setImageResource(R.drawable.babay_temp_connect_night);
            name.setTextColor(ContextCompat.getColor(mContext, R.color.fifty_white));
            btTime.setTextColor(ContextCompat.getColor(mContext, R.color.fifty_white));
            title_temp.setTextColor(ContextCompat.getColor(mContext, R.color.fifty_white));
            acceiconTishi.setImageResource(R.drawable.baby_temp_tishi_night);
            tvWare.setTextColor(R.color.thirty_white);
            acceiconClose.setImageResource(R.drawable.baby_temp_close_night);
            range_hum.setTextColor(ContextCompat.getColor(mContext, R.color.thirty_white));
        } else if (currDayOrNight == 2) {
            // Every text in mode 2 shares the color text_hightemp_bg, and every image switches to
            // its _high drawable.
            backImg.setImageResource(R.drawable.fanhui_temp_high);
            bressTitle.setTextColor(ContextCompat.getColor(mContext, R.color.text_hightemp_bg));
            c_temp.setTextColor(ContextCompat.getColor(mContext, R.color.text_hightemp_bg));
            range_temp.setTextColor(ContextCompat.getColor(mContext, R.color.text_hightemp_bg));
            c_humi.setTextColor(ContextCompat.getColor(mContext, R.color.text_hightemp_bg));
            disConnect.setImageResource(R.drawable.baby_temp_connect_high);
            name.setTextColor(ContextCompat.getColor(mContext, R.color.text_hightemp_bg));
            btTime.setTextColor(ContextCompat.getColor(mContext, R.color.text_hightemp_bg));
            title_temp.setTextColor(ContextCompat.getColor(mContext, R.color.text_hightemp_bg));
            humidity.setTextColor(ContextCompat.getColor(mContext, R.color.text_hightemp_bg));
            acceiconTishi.setImageResource(R.drawable.baby_temp_tishi_high);
            tvWare.setTextColor(R.color.text_hightemp_bg);
            acceiconClose.setImageResource(R.drawable.baby_temp_close_high);
            range_hum.setTextColor(ContextCompat.getColor(mContext, R.color.text_hightemp_bg));
        } else if (currDayOrNight == 3) {
            // Mode 3 mirrors mode 2 with text_lowtemp_color and the _low drawables.
            backImg.setImageResource(R.drawable.fanhui_temp_low);
            bressTitle.setTextColor(ContextCompat.getColor(mContext, R.color.text_lowtemp_color));
            c_temp.setTextColor(ContextCompat.getColor(mContext, R.color.text_lowtemp_color));
            range_temp.setTextColor(ContextCompat.getColor(mContext, R.color.text_lowtemp_color));
            c_humi.setTextColor(ContextCompat.getColor(mContext, R.color.text_lowtemp_color));
            disConnect.setImageResource(R.drawable.baby_temp_connect_low);
            name.setTextColor(ContextCompat.getColor(mContext, R.color.text_lowtemp_color));
            btTime.setTextColor(ContextCompat.getColor(mContext, R.color.text_lowtemp_color));
            title_temp.setTextColor(ContextCompat.getColor(mContext, R.color.text_lowtemp_color));
            humidity.setTextColor(ContextCompat.getColor(mContext, R.color.text_lowtemp_color));
            acceiconTishi.setImageResource(R.drawable.baby_temp_tishi_low);
            tvWare.setTextColor(R.color.text_lowtemp_color);
            acceiconClose.setImageResource(R.drawable.baby_temp_close_low);
            range_hum.setTextColor(ContextCompat.getColor(mContext, R.color.text_lowtemp_color));
        }


    }

    /**
     * 断连接时。按钮背景
     */
    public static void changDisconnectBtn(Context mContext, int currDayOrNight, Button btnDiscon) {
        // Sets both the background and the text color for the mode, so nothing from the previous
        // mode stays on the button; a mode outside 0 to 3 leaves it untouched. changBtnBg calls
        // this for the disconnect button when status is 1.
        if (currDayOrNight == 0) {
            btnDiscon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_disconnect_other_day));
            btnDiscon.setTextColor(ContextCompat.getColor(mContext, R.color.baby_disco_day));
        } else if (currDayOrNight == 1) {
            btnDiscon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_disconnect_other_night));
            btnDiscon.setTextColor(ContextCompat.getColor(mContext, R.color.baby_disco_night));
        } else if (currDayOrNight == 2) {
            btnDiscon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_disconnect_other_hith));
            btnDiscon.setTextColor(ContextCompat.getColor(mContext, R.color.baby_disco_high));
        } else if (currDayOrNight == 3) {
            btnDiscon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_disconnect_other_low));
            btnDiscon.setTextColor(ContextCompat.getColor(mContext, R.color.baby_disco_low));
        }
    }


    /**
     * 改变不同状态按钮的背景
     */
    @SuppressLint("ResourceType")
    public static void changBtnBg(Context mContext, int currDayOrNight, Button[] mCountButtons, RadioButton[] mRightButtons,
                                  Button mDevice_model, Button disconnect, TextView tabTitle, TextView radio1, int status) {
        // Status 1 selects the disconnected look: the disconnect button is styled by
        // changDisconnectBtn and count buttons 1 and 2 are skipped. Any other status gives the
        // disconnect button and all count buttons the selector drawables of the mode.
        if (currDayOrNight == 0) {
            if (status == 1) {

                ThemeUtils.changDisconnectBtn(mContext, currDayOrNight, disconnect);

            } else {
                disconnect.setBackground(ContextCompat.getDrawable(mContext, R.drawable.selector_btn_babybg));
                // A drawable selector id is read as a ColorStateList, which is the use the
                // ResourceType lint suppression on this method covers; the text color then changes
                // with the view's state as the selector defines.
                disconnect.setTextColor(ContextCompat.getColorStateList(mContext, R.drawable.selector_babybtn_rijian));
            }
            tabTitle.setTextColor(ContextCompat.getColor(mContext, R.color.baby_temp));
            radio1.setTextColor(ContextCompat.getColor(mContext, R.color.baby_radiotvcolor));
            // Buttons are skipped by fixed position: with four count buttons and status 1, only
            // indices 0 and 3 are restyled. An array shorter than three just has fewer entries to
            // skip.
            for (int i = 0; i < mCountButtons.length; i++) {
                // The empty branch leaves the current background and text color of buttons 1 and 2
                // as they are.
                if (status == 1 && (i == 1 || i == 2)) {
                } else {
                    mCountButtons[i].setBackground(ContextCompat.getDrawable(mContext, R.drawable.selector_btn_babybg));
                    mCountButtons[i].setTextColor(ContextCompat.getColorStateList(mContext, R.drawable.selector_babybtn_rijian));
                }

            }

            // The radio buttons are restyled whatever the status, since the status check covers
            // only the disconnect and count buttons.
            for (int i = 0; i < mRightButtons.length; i++) {
                mRightButtons[i].setBackground(ContextCompat.getDrawable(mContext, R.drawable.select_babay_radiobg));
                mRightButtons[i].setTextColor(ContextCompat.getColorStateList(mContext, R.drawable.select_baby_radiotvcolor));
            }
        } else if (currDayOrNight == 1) {

            if (status == 1) {
                ThemeUtils.changDisconnectBtn(mContext, currDayOrNight, disconnect);
            } else {
                disconnect.setBackground(ContextCompat.getDrawable(mContext, R.drawable.selector_babaybtnbg_night));
                disconnect.setTextColor(ContextCompat.getColorStateList(mContext, R.drawable.selector_babybtntext_night));
            }
            // In mode 1 the tab title keeps the same baby_temp color as in mode 0; only the radio
            // label changes, to white.
            tabTitle.setTextColor(ContextCompat.getColor(mContext, R.color.baby_temp));
            radio1.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            for (int i = 0; i < mCountButtons.length; i++) {

                if (status == 1 && (i == 1 || i == 2)) {
                } else {
                    mCountButtons[i].setBackground(ContextCompat.getDrawable(mContext, R.drawable.selector_babaybtnbg_night));
                    mCountButtons[i].setTextColor(ContextCompat.getColorStateList(mContext, R.drawable.selector_babybtntext_night));
                }
            }
            for (int i = 0; i < mRightButtons.length; i++) {
                mRightButtons[i].setBackground(ContextCompat.getDrawable(mContext, R.drawable.selector_babyradio_night));
                mRightButtons[i].setTextColor(ContextCompat.getColorStateList(mContext, R.drawable.selector_babyradio_text_night));
            }
        } else if (currDayOrNight == 2) {

            if (status == 1) {

                ThemeUtils.changDisconnectBtn(mContext, currDayOrNight, disconnect);

            } else {
                disconnect.setBackground(ContextCompat.getDrawable(mContext, R.drawable.selector_babytemp_btn_high));
                disconnect.setTextColor(ContextCompat.getColorStateList(mContext, R.drawable.selector_babybtntext_high));
            }
            // In modes 2 and 3 the tab title and the radio label both take the mode's text color.
            tabTitle.setTextColor(ContextCompat.getColor(mContext, R.color.text_hightemp_bg));
            radio1.setTextColor(ContextCompat.getColor(mContext, R.color.text_hightemp_bg));
            for (int i = 0; i < mCountButtons.length; i++) {
                if (status == 1 && (i == 1 || i == 2)) {
                } else {
                    mCountButtons[i].setBackground(ContextCompat.getDrawable(mContext, R.drawable.selector_babytemp_btn_high));
                    mCountButtons[i].setTextColor(ContextCompat.getColorStateList(mContext, R.drawable.selector_babybtntext_high));
                }
            }
            for (int i = 0; i < mRightButtons.length; i++) {
                mRightButtons[i].setBackground(ContextCompat.getDrawable(mContext, R.drawable.selector_babyradio_high));
                mRightButtons[i].setTextColor(ContextCompat.getColorStateList(mContext, R.drawable.selector_babytemp_radiotext_high));
            }
        } else if (currDayOrNight == 3) {
            if (status == 1) {

                // Same delegation as in the other modes, so the disconnected look in mode 3 comes
                // from the low resources in changDisconnectBtn.
                ThemeUtils.changDisconnectBtn(mContext, currDayOrNight, disconnect);

            } else {
                disconnect.setBackground(ContextCompat.getDrawable(mContext, R.drawable.selector_babytemp_btn_low));
                disconnect.setTextColor(ContextCompat.getColorStateList(mContext, R.drawable.selector_babybtntext_low));
            }
            tabTitle.setTextColor(ContextCompat.getColor(mContext, R.color.text_lowtemp_color));
            radio1.setTextColor(ContextCompat.getColor(mContext, R.color.text_lowtemp_color));
            for (int i = 0; i < mCountButtons.length; i++) {
                if (status == 1 && (i == 1 || i == 2)) {
                } else {
                    mCountButtons[i].setBackground(ContextCompat.getDrawable(mContext, R.drawable.selector_babytemp_btn_low));
                    mCountButtons[i].setTextColor(ContextCompat.getColorStateList(mContext, R.drawable.selector_babybtntext_low));
                }
            }
            for (int i = 0; i < mRightButtons.length; i++) {
                mRightButtons[i].setBackground(ContextCompat.getDrawable(mContext, R.drawable.selector_babyradio_low));
                mRightButtons[i].setTextColor(ContextCompat.getColorStateList(mContext, R.drawable.selector_babytemp_radiotext_low));
            }
        }
    }

}
