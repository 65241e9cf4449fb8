/*
 * Splash screen that decides where the app goes at launch. onCreate reads the launch URI and the
 * login and guide flags from preferences. It also starts a background service and shows a splash
 * image cached from an earlier run, picking the URL by screen aspect ratio. onResume either sends
 * the user to PermissionsActivity or requests the current advertisement and starts a seven-second
 * countdown; getAdvertise only stores new image URLs for the next launch. When the countdown ends,
 * toSplash opens the guide, the add-child page, the main page or login, then finishes this
 * activity.
 */
package com.branenia.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fastjson.MyJSON;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTSystemNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.Logger;
import com.branenia.utils.PermissionsChecker;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ScreenTools;
import com.branenia.utils.Utils;
import com.branenia.utils.XSTPermissions;
import com.branenia.utils.XSTSafeSharePreferenceUtils;

import java.util.List;
import java.util.Map;

/**
 * 启动页面
 */
public class WelcomeActivity extends BaseActivity {
    private String TAG = getClass().getSimpleName();
    private BridgeWebView bridgeWebView;
    private Handler handler = new Handler();
    /**
     * Kept so onPause can cancel it; onResume creates a fresh one on each resume.
     */
    private CountDownTimer countDownTimer;

    private ImageView splashAdIv;

    /**
     * Cached splash image URLs: imgUrl is for screens whose height/width is below 1.8, fullImgUrl
     * for taller ones; both are empty on first launch.
     */
    String imgUrl, fullImgUrl;

    /**
     * Height divided by width, set in onCreate and reused by getAdvertise so that it updates the
     * same cached key that was loaded.
     */
    double screen;
    private Map<String, Object> publictyMap;

    private TextView tv_num;
    private boolean isScanEnter;
    private boolean isLogin;
    /**
     * True once the guide's button has been tapped in WelcomeGuideActivity; false sends the user
     * to the guide instead of checking login.
     */
    private boolean isFirst;
    /**
     * Guard so toSplash navigates at most once per instance.
     */
    private boolean isFinish;
    /**
     * Text after the &bindCode marker of the launch URI; stays null on a scan launch without the
     * marker and is then passed on as a null extra.
     */
    private String qrCodeValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);

        setContentView(R.layout.activity_welcome);

        String dataString = getIntent().getDataString();
        // Any data URI containing "branenia" counts as a scan launch, even when it holds no
        // "&bindCode" marker.
        if (!TextUtils.isEmpty(dataString) && dataString.contains("branenia")) {
            isScanEnter = true;
            // The +10 skips the 9 characters of "&bindCode" plus one separator after it, so
            // "...&bindCode=AB12" yields "AB12". If the marker is absent, no value is taken.
            int bindIndex = dataString.indexOf("&bindCode");
            if (bindIndex >= 0) {
                // Math.min covers a URI that ends right after the marker: for length 20 with
                // "&bindCode" at index 11, 21 is clamped to 20 and the value is empty.
                qrCodeValue = dataString.substring(Math.min(bindIndex + 10, dataString.length()), dataString.length());
            }
        }

        bridgeWebView = (BridgeWebView) findViewById(R.id.wb_skynet);
        String url = "http://slb.example:8888";
        bridgeWebView.loadUrl(url);
        splashAdIv = (ImageView) findViewById(R.id.splash_ad_iv);
        tv_num = (TextView) findViewById(R.id.tv_num);

        Logger.o("life_cycle", "onCreate-------------");
        // Created here because onResume, which always follows onCreate, uses it at once.
        mPermissionsChecker = new PermissionsChecker(this);

        isLogin = SafeSharePreferenceUtils.getBoolean("is_login", false);
        isFirst = XSTSafeSharePreferenceUtils.getBoolean("is_first", false);
        isFinish = false;

        startService();

        // Values written by an earlier getAdvertise reply; the empty default gives Glide nothing
        // to show on first launch.
        imgUrl = SafeSharePreferenceUtils.getString("imgUrl", "");
        fullImgUrl = SafeSharePreferenceUtils.getString("fullImgUrl", "");
        double hei = ScreenTools.instance(this).getScreenHeight();
        double wei = ScreenTools.instance(this).getScreenWidth();
        screen = hei / wei;
        // Example: 1920x1080 gives about 1.78 and loads imgUrl, while 2160x1080 gives 2.0 and
        // loads fullImgUrl.
        if (screen < 1.8) {
            Glide.with(this)
                    .load(imgUrl)
                    .into(splashAdIv);
        } else {
            Glide.with(this)
                    .load(fullImgUrl)
                    .into(splashAdIv);
        }
    }

    private void startService() {

        Intent intent = new Intent();
        intent.setAction("com.branenia.service.LoadDataService");
        // Setting the package makes the action-based intent explicit, since Android 5.0 and later
        // reject implicit service intents.
        intent.setPackage(getPackageName());
        startService(intent);
    }

    // 广告
    @SuppressLint("HandlerLeak")
    private void getAdvertise() {
        // The reply arrives with msg.obj holding the raw JSON string; a null or empty body is
        // ignored.
        XSTSystemNetManager.getInstance().getAdvertise(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.obj != null) {
                    String jsonStr = (String) msg.obj;
                    Logger.o("publictyMap", "obj==" + jsonStr);
                    if (TextUtils.isEmpty(jsonStr)) {
                        return;
                    }
                    Map<String, Object> jo = MyJSON.parseObject(jsonStr);
                    String code = (String) jo.get("code");
                    // code must be the string "200"; only then is the data list read.
                    if (!TextUtils.isEmpty(code) && TextUtils.equals(code, "200")) {
                        List<Map<String, Object>> maps = (List<Map<String, Object>>) jo.get("data");
                        if (!Utils.isNullOrEmpty(maps)) {
                            // Only the first entry of data is used.
                            publictyMap = maps.get(0);
                            if (!Utils.isNullOrEmpty(publictyMap)) {
                                if (publictyMap.containsKey("sorts")) {
                                    String sorts = (String) publictyMap.get("sorts");
                                    if (!TextUtils.isEmpty(sorts) && sorts.equals("70")) {//logo开屏
                                        // Only the key matching the current aspect ratio is
                                        // updated, and only when it differs; the image already on
                                        // screen is unaffected and the new URL is loaded on the
                                        // next launch.
                                        if (screen < 1.8) {
                                            if (!imgUrl.equals(publictyMap.get("imgUrl"))) {

                                                SafeSharePreferenceUtils.saveString("imgUrl", (String) publictyMap.get("imgUrl"));
                                            }
                                        } else {
                                            if (!fullImgUrl.equals(publictyMap.get("fullImgUrl"))) {
                                                SafeSharePreferenceUtils.saveString("fullImgUrl", (String) publictyMap.get("fullImgUrl"));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

    }

    private void toSplash() {
        // The flag keeps a second call, such as from another timer finishing, from starting
        // another activity.
        if (isFinish) return;
        isFinish = true;
        // isFirst false means the guide has not been completed, so login state is not checked.
        if (!isFirst) {
            Intent intent = new Intent(WelcomeActivity.this, WelcomeGuideActivity.class);
            startActivity(intent);
        } else {
            if (isLogin) {
                if (isScanEnter) {//扫描安全马启动app，安全马进入不进入主页面直接帮设备添加孩子页面
                    startActivity(new Intent(this, AnQuanMaAddBabyActivity.class).putExtra("value", qrCodeValue));
                } else {
                    Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(WelcomeActivity.this, LoginMobileActivity.class);
                startActivity(intent);
            }


        }

        // Finishing removes the splash from the back stack; the transition override follows
        // startActivity and finish so it applies to this switch.
        finish();
        overridePendingTransition(R.anim.activity_start,
                R.anim.activity_finish);
    }

    private void CountDownTimer() {
        tv_num.setVisibility(View.VISIBLE);
        // 7000 ms in total, ticking every 100 ms.
        countDownTimer = new CountDownTimer(7000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_num.setVisibility(View.VISIBLE);
                // Whole seconds left, shown minus one: 6500 ms gives 6 and displays 5秒; under 1000
                // ms the text is not updated.
                long l = millisUntilFinished / 1000;
                if (l > 0) {
                    tv_num.setText((l - 1) + "秒");
                }
            }

            @Override
            public void onFinish() {
                toSplash();

            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.o("life_cycle", "onResume-------------");
        MobclickAgent.onResume(this);
        // Permissions are rechecked on every resume, and the countdown starts only once all are
        // granted; returning from PermissionsActivity resumes this page and repeats the check.
        if (mPermissionsChecker.lacksPermissions(XSTPermissions.PERMISSIONS)) {
            PermissionsActivity.startActivityForResult(this, REQUEST_CODE, XSTPermissions.PERMISSIONS);
        } else {
            getAdvertise();
            CountDownTimer();
        }
    }

    /**
     * 设置状态栏透明
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setTranslucentStatus(Activity activity) {
        // Below Android 4.4 the window is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//大于4.4的版本
            Window window = activity.getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//大于5.0的版本
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); //修改flag
                // Lets content draw behind the status bar, which is then made transparent.
                window.getDecorView().setSystemUiVisibility
                        (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE); //修改flag
                window.addFlags(WindowManager.LayoutParams
                        .FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); //添加flag
                window.setStatusBarColor(Color.TRANSPARENT); //设置背景色
            } else {//4.4的版本
                activity.getWindow().addFlags(WindowManager.LayoutParams
                        .FLAG_TRANSLUCENT_STATUS);
            }

        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Cancelled so the timer cannot navigate while this page is paused; the next onResume
        // starts a new one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private static final int REQUEST_CODE = 0; // 系统权限管理页面的参数
    private PermissionsChecker mPermissionsChecker; // 权限检测器


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 拒绝时, 关闭页面, 缺少主要权限, 无法运行
        if (requestCode == REQUEST_CODE && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            // On any other result, the onResume that follows checks the permissions again.
            AppManager.getInstance().finishActivity(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        // Releases the web view loaded in onCreate.
        bridgeWebView.destroy();
        isScanEnter = false;
    }
}
