/*
 * Sets up the app process. A static block installs default pull-to-refresh header and footer
 * factories, attachBaseContext installs MultiDex, and onCreate stores the instance and context
 * before anything else. Only in the main process does onCreate then set up push channels, RongIM
 * messaging, JPush, the secure preference stores, image loading, Umeng sharing, the Polyv video
 * client, screen size and RichText. An activity lifecycle callback counts started activities; when
 * the count reaches zero it starts a three-minute timer that calls AppManager.appExit, and a later
 * activity start cancels that timer.
 */
package com.branenia;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.easefun.polyvsdk.PolyvDevMountInfo;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.seal.XstAppContext;
import com.seal.provide.ContactNotificationMessageProvider;
import com.umeng.socialize.PlatformConfig;
import com.branenia.receiver.MyRongIMConnectionStatusListener;
import com.branenia.service.XSTService;
import com.branenia.storage.SharedPreferencesUtil;
import com.branenia.utils.AppManager;
import com.branenia.utils.GlobalCache;
import com.branenia.utils.LogUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.XSTSafeSharePreferenceUtils;
import com.zzhoujay.richtext.RichText;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.RealTimeLocationMessageProvider;
import io.rong.push.RongPushClient;

import java.io.File;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.onAdaptListener;

public class XSTApplication extends Application {

    /**
     * Set in onCreate and read through getInstance.
     */
    public static XSTApplication mXSTApplication;
    /**
     * Wall-clock time in milliseconds at the start of onCreate, returned by getmInitTime.
     */
    public long mInitTime;
    /**
     * Pending exit countdown, created by exitApp and cancelled and cleared when an activity starts
     * again.
     */
    private CountDownTimer exitTimer;
    private final String TAG = "XSTApplication";
    static {
        // SmartRefreshLayout 默认的刷新头
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // SmartRefreshLayout calls this to build its default header, and it colors the
                // layout with transparent3 and white before returning the classic header.
                layout.setPrimaryColorsId(R.color.transparent3, android.R.color.white);
                return new ClassicsHeader(context);
            }
        });
        // SmartRefreshLayout 默认的加载尾
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                // The default footer is a classic footer with its drawables sized 20.
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
    }

    /**
     * 返回当前Application实例
     *
     * @return Application
     */
    public static XSTApplication getInstance() {
        // Returns the instance stored by onCreate, and the synchronized recheck stops two threads
        // from both filling the field while it is still null.
        if (mXSTApplication == null) {
            synchronized (XSTApplication.class) {
                if (mXSTApplication == null) {
                    mXSTApplication = new XSTApplication();
                }
            }
        }
        return mXSTApplication;
    }

    public XSTApplication() {
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to load the secondary dex files here, before onCreate runs or any class
        // from those files is used.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The static references are set first, so code called by the initializers below can
        // already use getInstance or getContext.
        mXSTApplication = this;
        mContext = this;
        mInitTime = System.currentTimeMillis();

        //工具類初始化
        SharedPreferencesUtil.getInstance(this,"SharedPreferencesUtil");

        //監聽應用的生命週期
        registerActivityLifecycleCallbacks(mCallbacks);

        // the branenia specific initializations
        if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext()))) {

            // 注册华为推送和小米推送
            RongPushClient.registerHWPush(this);
            // Everything in this block runs only when the current process name equals the package
            // name, which is the main process; other processes of the app skip these SDK setups,
            // while the StrictMode and AutoSize setup below runs in every process.
            RongPushClient.registerMiPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");

            try {
                // GCM registration may throw; the error is printed and startup goes on.
                RongPushClient.registerGCM(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // RongIM is initialized before the message templates and the connection listener below
            // are registered with it.
            RongIM.init(this);

            XstAppContext.init(this);
            try {
                // These providers let RongIM render contact notification and real-time location
                // messages, and any exception here is printed so the rest of startup still runs.
                RongIM.registerMessageTemplate(new ContactNotificationMessageProvider());
                RongIM.registerMessageTemplate(new RealTimeLocationMessageProvider());

                RongIM.getInstance();
                //设置连接状态监听器
                RongIM.setConnectionStatusListener(new MyRongIMConnectionStatusListener());
            } catch (Exception e) {
                e.printStackTrace();
            }

            JPushInterface.setDebugMode(true);    //设置开启日志
            JPushInterface.init(this);            //初始化 JPush

            //初始化安全存储
            SafeSharePreferenceUtils.init(getApplicationContext());
            XSTSafeSharePreferenceUtils.init(getApplicationContext());

            //初始化ImageLoader
            initImageLoader(this);
            //初始化友盟分享
            initUM();
            //初始化保利威视
            initPolyvCilent();
            //获取屏幕的宽度和高度
            getDisplayWidthAndHeigth();
            RichText.initCacheDir(this);
        }

        // StrictMode
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            builder.detectFileUriExposure();
        }

        // AndroidAutoSize 适配配置
        AutoSizeConfig.getInstance().setOnAdaptListener(new onAdaptListener() {
            // Both adapt hooks are empty, and setBaseOnWidth(false) makes AutoSize scale from the
            // design height instead of the width.
            @Override
            public void onAdaptBefore(Object target, Activity activity) {

            }

            @Override
            public void onAdaptAfter(Object target, Activity activity) {

            }
        }).setBaseOnWidth(false);
    }

    //初始化时间戳
    public long getmInitTime(){
        return mInitTime;
    }

    /**
     * 获取当前进程名
     *
     * @param ctx context
     * @return current process name
     */
    public static String getCurProcessName(Context ctx) {

        // Finds the running process whose pid matches this one; if none matches it returns null,
        // and the main-process check in onCreate is then false.
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * 初始化ImageLoader
     */
    public static void initImageLoader(Context context) {
        // Image cache folder named branenia/imgCache under the storage location that StorageUtils
        // chooses.
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, "branenia/imgCache");
        DiskCache diskCache = null;
        try {
            // The cache limit is 50 * 1024 * 1024 = 52,428,800 bytes, and file names come from the
            // image URI's hash code; if creating the cache throws, diskCache stays null and is
            // passed to the builder as null.
            diskCache = new LruDiskCache(cacheDir, new HashCodeFileNameGenerator(), 50 * 1024 * 1024);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Uses three loader threads at priority NORM_PRIORITY - 2, which is 3. Decoded images in
        // memory are capped at 480x800, only one size of each image is kept, and the most recently
        // queued request is served first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .memoryCacheExtraOptions(480, 800)
                .threadPriority(Thread.NORM_PRIORITY - 2)//设置线程的优先级
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheSize(50 * 1024 * 1024) // 50 MB
                .diskCache(diskCache)
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    /**
     * 初始化友盟
     */

    public void initUM() {
        // Registers the WeChat, QQ Zone and Sina Weibo app credentials with Umeng's
        // PlatformConfig, where later share calls read them.
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");
    }

    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        super.onTerminate();
    }

    /**
     * The AES key and IV are passed together with the config string to PolyvSDKClient.setConfig.
     */
    private String aeskey = "YOUR_POLYV_AES_KEY";
    private String iv = "YOUR_POLYV_IV";
    /**
     * Keeps the receiver that initPolyvCilent registers with LocalBroadcastManager.
     */
    private ServiceStartErrorBroadcastReceiver serviceStartErrorBroadcastReceiver = null;

    public void initPolyvCilent() {
        // Listens locally for the Polyv service-start error broadcast, and the receiver only logs
        // its msg extra.
        IntentFilter intentFilter = new IntentFilter("com.easefun.polyvsdk.server.SERVICE_START_ERROR_BROADCAST");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        serviceStartErrorBroadcastReceiver = new ServiceStartErrorBroadcastReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(serviceStartErrorBroadcastReceiver, intentFilter);
        PolyvSDKClient client = PolyvSDKClient.getInstance();
        client.setConfig("YOUR_POLYV_CONFIG", aeskey, iv);
        // The database service is initialized before the SDK service is started with XSTService as
        // its class.
        client.initDatabaseService(this);

        client.startService(getApplicationContext(), XSTService.class);
        // Storage info loads asynchronously; the callback then picks the download folder, or, when
        // no SD card is reported, it logs an error and leaves the folder unset.
        PolyvDevMountInfo.getInstance().init(this, new PolyvDevMountInfo.OnLoadCallback() {
            @Override
            public void callback() {
                if (!PolyvDevMountInfo.getInstance().isSDCardAvaiable()) {
                    Log.e("XSTApplication", "没有可用的存储设备");
                    return;
                }

                // 下载目录：sd卡根目录下的 polyvdownload
                StringBuilder downloadPath = new StringBuilder();
                downloadPath.append(PolyvDevMountInfo.getInstance().getSDCardPath());
                downloadPath.append(File.separator);
                downloadPath.append("polyvdownload");
                File downloadDir = new File(downloadPath.toString());
                // mkdir creates only the last folder in the path; if the folder still does not
                // exist afterwards, the fallback below is tried.
                if (!downloadDir.exists()) {
                    downloadDir.mkdir();
                }

                // 创建失败时改用 /Android/data/包名/polyvdownload
                if (!downloadDir.exists()) {
                    // Empties the builder and rebuilds it as the SD card path plus
                    // Android/data/<package>/polyvdownload, for example
                    // Android/data/com.branenia/polyvdownload under the card root.
                    downloadPath.delete(0, downloadPath.length());
                    downloadPath.append(PolyvDevMountInfo.getInstance().getSDCardPath())
                            .append(File.separator).append("Android").append(File.separator)
                            .append("data").append(File.separator).append(getPackageName())
                            .append(File.separator).append("polyvdownload");
                    downloadDir = new File(downloadPath.toString());
                    // Asking for the external files folder makes the system create the app's
                    // Android/data folder, which gives mkdirs below a parent to build in.
                    getExternalFilesDir(null);

                    downloadDir.mkdirs();
                }
                PolyvSDKClient.getInstance().setDownloadDir(downloadDir);
            }
        });
    }

    private void getDisplayWidthAndHeigth() {
        WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // Width and height in pixels are read once at startup and stored in GlobalCache; they are
        // not read again later, for example after rotation.
        int widthPixels = windowManager.getDefaultDisplay().getWidth();
        int heightPixels = windowManager.getDefaultDisplay().getHeight();
        GlobalCache.getInstance().setScreenWidth(widthPixels);
        GlobalCache.getInstance().setScreenHeigth(heightPixels);
    }

    private class ServiceStartErrorBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the string extra named msg is logged.
            Log.e("XSTApplication", intent.getStringExtra("msg"));
        }
    }

    /**
     * Set by onCreate or setContext, and null before the application has been created.
     */
    private static Context mContext;
    public static Context getContext() {
        return mContext;
    }

    public static void setContext(Context mContext) {
        XSTApplication.mContext = mContext;
    }

    // 应用生命周期
    private boolean isForground = true;
    /**
     * Number of activities that are started but not yet stopped; zero means the app is in the
     * background.
     */
    private int appCount = 0;
    private ActivityLifecycleCallbacks mCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Moving from one activity to another calls the new one's start before the old one's
            // stop, so the count goes 1, 2, 1 and the app never looks backgrounded during the
            // switch.
            appCount++;
            // Coming back to the foreground cancels any pending exit countdown, so the app is not
            // closed.
            if (!isForground) {
                isForground = true;
                if (exitTimer != null) {
                    exitTimer.cancel();
                    exitTimer = null;
                }
                LogUtils.d("AppLifecycle", "app into forground ");
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            appCount--;
            // When the last started activity stops, the app is marked as backgrounded and a new
            // exit countdown starts; returning within three minutes cancels it.
            if (!isForgroundAppValue()) {
                isForground = false;
                exitApp();
                LogUtils.d("AppLifecycle", "app into background ");
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }
    };

    private boolean isForgroundAppValue() {
        return appCount > 0;
    }

    // 进入后台三分钟后退出应用
    private void exitApp() {

        // Any earlier countdown is cancelled first, so only one timer runs at a time.
        if (exitTimer != null) {
            exitTimer.cancel();
            exitTimer = null;
        }
        // Counts 180000 ms in 1000 ms ticks; onTick does nothing, so only onFinish has any effect.
        exitTimer = new CountDownTimer(180000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                LogUtils.d("AppLifecycle", "======finishhhhhh=====");
                // Exits through AppManager using the application context.
                AppManager.getInstance().appExit(getApplicationContext());
            }
        };
        exitTimer.start();
    }
}
