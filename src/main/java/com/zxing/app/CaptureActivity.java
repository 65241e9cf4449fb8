/*
 * Runs a camera QR-code scanner screen and returns the decoded text to the caller, or, for one
 * kind of link, drives a chain of server calls instead. onCreate picks a layout variant from the
 * "type" extra. onResume opens the camera once the preview surface exists, building a
 * CaptureActivityHandler in initCamera. handleDecode takes a decoded Result, beeps and vibrates,
 * and sets the activity result. A gallery image can also be decoded off the main thread in
 * releaseImgThread, with failures reported through msgHandler, while server replies arrive on
 * netWorkHandler, where later steps read the printMac saved by an earlier one.
 */
package com.zxing.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fastjson.MyJSON;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.branenia.R;
import com.branenia.activity.BabyAddActivity;
import com.branenia.activity.FamilyCreateActivity;
import com.branenia.activity.PrinterH5Activity;
import com.branenia.activity.QRcodeMaActivity;
import com.branenia.activity.ShopListActivity;
import com.branenia.activity.WristAddMachineActivcity;
import com.branenia.net.XSTBabyNetManager;
import com.branenia.net.XSTUserNetManager;
import com.branenia.utils.LogUtils;
import com.branenia.utils.Logger;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.zxing.camera.CameraManager;
import com.zxing.decoding.CaptureActivityHandler;
import com.zxing.decoding.InactivityTimer;
import com.zxing.view.ViewfinderView;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 自定义二维码扫描界面
 */

public class CaptureActivity extends Activity implements
        SurfaceHolder.Callback, View.OnClickListener {

    /**
     * Decode handler tied to the open camera. It is made in initCamera and cleared in onPause, so
     * each resume gets a fresh one, and getHandler can return null while paused.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * True between surfaceCreated and surfaceDestroyed. onResume uses it to choose between opening
     * the camera at once and waiting for the surface callback.
     */
    private boolean hasSurface;
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;
    /**
     * Request code for the gallery chooser started by selectPhoto. onActivityResult only decodes
     * an image when this code comes back with RESULT_OK.
     */
    private static final int REQUEST_CODE = 234;
    /**
     * Per-channel MediaPlayer volume on a 0 to 1 scale, so the beep plays at a tenth of the stream
     * volume.
     */
    private static final float BEEP_VOLUME = 0.10f;
    /**
     * Vibration length in milliseconds after each decode.
     */
    private static final long VIBRATE_DURATION = 200L;
    /**
     * The only message code msgHandler reacts to. The worker thread sends it when an image holds
     * no readable code.
     */
    private static final int SHOW_TOAST_MSG = 0;
    private final String TAG = "CaptureActivity";
    private TextView tv_title, tv_content, tv_shop, tv_wodeerweima;
    private TextView tv_cancle;
    private ImageView img_back;
    private LinearLayout ll_user_tips1, ll_devices_tips1, ll_devices_tips2;
    private TextView tv_tips, tv_devices_tips2, tv_freeshop;
    private Button btn_manualnum;
    // 静态的用户类型
    public static final int TYPE_DEVICES = 1;   //设备类型
    public static final int TYPE_USER = 2;      //用户类型
    public static final int TYPE_OTHER = 3;     //其他类型
    public static final int TYPE_WRIST = 4;     //手表类型
    /**
     * Read from the "type" extra, with 0 when the extra is absent. Both 0 and TYPE_DEVICES match
     * no branch in onCreate and keep the layout as inflated.
     */
    private int type;   //用来区分不同类型
    /**
     * Taken from the "isFirst" extra. It sets the cancel label, is echoed back in every result
     * Intent, and makes the cancel button return result code 1.
     */
    private boolean isFirst = false;
    private RelativeLayout rl_title;
    private View view_kuang, view_weist_kuang;
    private RelativeLayout layout_base_title;
    private TextView tv_wrist_tips, tv_wrist_content, tv_wrist_tips2;
    private Button btn_wrist_manualnum;
    /**
     * Only when this is true does text carrying the scheme prefix checked in handleDecode go back
     * to the caller. Otherwise handleDecode shows a hint and closes.
     */
    private boolean isLoveHotel = false;
    /**
     * Device number from the DEVICEID_BY_QRCODELINK reply. The FAMILY and LOGIN_INFO steps pass it
     * on as the "printSno" extra, so it is only meaningful after that first step succeeded.
     */
    String printMac;
    /**
     * Enables the server chain in handleDecode and is forwarded to BabyAddActivity.
     */
    private boolean isFromSkynet;
    /**
     * Stored mobile number, read once in onCreate and sent with the login info request. It is an
     * empty string when nothing is stored.
     */
    private String phoneNum = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_capture_layout);
        // 初始化 CameraManager
        CameraManager.init(this);
        // initView also creates the InactivityTimer that handleDecode pokes and onDestroy shuts
        // down.
        initView();
        phoneNum = SafeSharePreferenceUtils.getString("mobile", "");
        // The label chosen here is overwritten for TYPE_USER, so a first-run user scan still shows
        // "取消" rather than "跳过".
        isFirst = getIntent().getBooleanExtra("isFirst", false);
        if (isFirst) {
            tv_cancle.setText("跳过");
        } else {
            tv_cancle.setText("取消");
        }
        // Layout changes below only touch visibility and text of views already found in initView,
        // so initView must run first.
        type = getIntent().getIntExtra("type", 0);
        isLoveHotel = getIntent().getBooleanExtra("isLoveHotel", false);
        isFromSkynet = getIntent().getBooleanExtra("isFromSkynet", false);
        if (type == TYPE_USER) {  //显示用户扫描界面
            tv_cancle.setText("取消");
            tv_title.setText("扫一扫");
            ll_devices_tips1.setVisibility(View.GONE);
            ll_devices_tips2.setVisibility(View.GONE);
            ll_user_tips1.setVisibility(View.VISIBLE);
            tv_tips.setText("请将二维码放入框内，即可自动扫描");
            tv_wodeerweima.setVisibility(View.VISIBLE);
        } else if (type == TYPE_OTHER) {
            ll_devices_tips2.setVisibility(View.GONE);
            tv_devices_tips2.setVisibility(View.GONE);
        } else if (type == TYPE_WRIST) {
            // The wrist variant swaps the base title bar for rl_title. It shows the wrist frame
            // and wrist manual-entry button in place of the generic frame, and hides the tips,
            // shop link and cancel label.
            ll_devices_tips2.setVisibility(View.GONE);
            rl_title.setVisibility(View.VISIBLE);
            layout_base_title.setVisibility(View.GONE);
            tv_wrist_content.setVisibility(View.VISIBLE);
            String str = "没有设备?<font color='#ff912f'><u>示例商城免费体验></u></font>";
            tv_wrist_tips2.setText(Html.fromHtml(str));
            tv_wrist_tips2.setOnClickListener(this);
            tv_wrist_tips2.setVisibility(View.GONE);
            tv_tips.setVisibility(View.GONE);
            btn_manualnum.setText("手动输入条形码数字编号");
            btn_manualnum.setBackground(getResources().getDrawable(R.drawable.login_bg_ff912_22dp));
            tv_shop.setVisibility(View.GONE);
            tv_cancle.setVisibility(View.GONE);
            tv_wrist_tips.setVisibility(View.VISIBLE);
            view_weist_kuang.setVisibility(View.VISIBLE);
            btn_wrist_manualnum.setVisibility(View.VISIBLE);
            view_kuang.setVisibility(View.GONE);
            tv_devices_tips2.setVisibility(View.GONE);
            tv_content.setVisibility(View.GONE);
        }

    }

    private void initView() {
        view_kuang = findViewById(R.id.view_kuang);
        btn_wrist_manualnum = (Button) findViewById(R.id.btn_wrist_manualnum);
        btn_wrist_manualnum.setOnClickListener(this);
        tv_wrist_tips = (TextView) findViewById(R.id.tv_wrist_tips);
        tv_wrist_content = (TextView) findViewById(R.id.tv_wrist_content);
        tv_wrist_tips2 = (TextView) findViewById(R.id.tv_wrist_tips2);
        view_weist_kuang = findViewById(R.id.view_weist_kuang);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        layout_base_title = (RelativeLayout) findViewById(R.id.layout_base_title);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_cancle = (TextView) findViewById(R.id.tv_tiaoguo);
        tv_shop = (TextView) findViewById(R.id.tv_shop);
        tv_freeshop = (TextView) findViewById(R.id.tv_freeshop);
        tv_content = (TextView) findViewById(R.id.tv_content);
        // Html.fromHtml renders the colored, underlined tail of the text. The whole TextView is
        // the click target that onClick routes to ShopListActivity.
        String str = "没有设备?<font color='#2bb462'><u>示例商城免费体验></u></font>";
        tv_shop.setText(Html.fromHtml(str));
        tv_shop.setOnClickListener(this);
        tv_freeshop.setOnClickListener(this);
        findViewById(R.id.tv_tiaoguo).setOnClickListener(this);
        ll_user_tips1 = (LinearLayout) findViewById(R.id.ll_user_tips1);
        ll_devices_tips1 = (LinearLayout) findViewById(R.id.ll_devices_tips1);
        ll_devices_tips2 = (LinearLayout) findViewById(R.id.ll_devices_tips2);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        tv_wodeerweima = (TextView) findViewById(R.id.tv_wodeerweima);
        tv_wodeerweima.setOnClickListener(this);
        tv_devices_tips2 = (TextView) findViewById(R.id.tv_devices_tips2);

        // Created once per activity instance here. It is notified on each decode and shut down in
        // onDestroy.
        inactivityTimer = new InactivityTimer(this);
        btn_manualnum = (Button) findViewById(R.id.btn_manualnum);
        btn_manualnum.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // activity重新恢复，SurfaceView已经复原，调用正确的初始化方法
            initCamera(surfaceHolder);
        } else {
            // 重置callback方式，等待surfaceCreated()来初始化相机
            surfaceHolder.addCallback(this);
            // The push-buffers type is needed for camera preview on old Android versions and is
            // ignored on newer ones.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // Both are only read when initCamera builds a new CaptureActivityHandler.
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Silent and vibrate ringer modes both differ from NORMAL, so the beep is neither prepared
        // nor played in them, while vibration stays on in every mode.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The decode handler is stopped and cleared before the camera driver closes, so the next
        // initCamera builds a new one. The driver is closed on every pause, even when no handler
        // was made.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        isLoveHotel = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
        // Removing queued messages keeps a server reply that is already posted from opening
        // another screen after the activity is gone.
        if (netWorkHandler != null) {
            netWorkHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 扫描成功，处理反馈信息
     *
     * @param rawResult
     * @param barcode
     */
    public void handleDecode(Result rawResult, Bitmap barcode) {
        // Feedback is given before the text is checked, so even an empty result beeps and
        // vibrates.
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        String resultString = rawResult.getText();
        // Empty text shows a toast and leaves the scanner open without setting any result.
        if (resultString.equals("")) {
            Toast.makeText(CaptureActivity.this, "扫描失败!", Toast.LENGTH_SHORT).show();
        } else {
            Log.d("CaptureActivity", "====扫描===" + resultString);
            // Text with this prefix is refused unless isLoveHotel was set. The screen then closes
            // without setResult, so the caller gets RESULT_CANCELED.
            if (!TextUtils.isEmpty(resultString) && resultString.contains("xiaoshentu:lostFamily/qrcode/")) {
                if (!isLoveHotel) {
                    ToastUtil.show(getApplicationContext(), "请在爱心驿站界面开启扫描");
                    finish();
                    return;
                }
            }

            // Only when opened with isFromSkynet and the text contains this link host is the
            // result not returned. It starts a server chain instead: the device id (what DEVICEID_BY_QRCODELINK),
            // then the family (what FAMILY), then the login info (what LOGIN_INFO), which finally opens
            // PrinterH5Activity.
            if (isFromSkynet && !TextUtils.isEmpty(resultString) && resultString.contains("http://weixin.qq.com")) {
                Log.d("CaptureActivity", "扫描后返回的二维码链接:" + resultString);
                // The dialog stays up until netWorkHandler receives the reply and dismisses it.
                DialogProgressHelper.getInstance(CaptureActivity.this).showProgressDialog(CaptureActivity.this);
                XSTUserNetManager.getInstance().getDeviceIdByQrcodeLink(resultString, netWorkHandler);
            } else {
                // The caller gets RESULT_OK with the text under "SCAN_RESULT" plus the isFirst
                // flag. Prefixed text also takes this path when isLoveHotel is true.
                Intent resultIntent = new Intent();
                resultIntent.putExtra("isFirst", isFirst);
                resultIntent.putExtra("SCAN_RESULT", resultString);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        }
    }


    /**
     * 打开图片
     */
    private void selectPhoto() {
        // Opens a chooser for any image type. The pick comes back to onActivityResult under
        // REQUEST_CODE.
        Intent intent = new Intent();
        /* 开启Pictures画面Type设定为image */
        intent.setType("image/*");
        /* 使用Intent.ACTION_GET_CONTENT这个Action */
        intent.setAction(Intent.ACTION_GET_CONTENT);
        /* 取得相片后返回本画面 */
        startActivityForResult(Intent.createChooser(intent, "选择二维码图片"), REQUEST_CODE);
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // If the camera cannot be opened, both catch blocks return before a handler is made,
            // so handler stays null.
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        // The null check stops a second call from replacing a handler that is already running.
        if (handler == null) {
            handler = new CaptureActivityHandler(CaptureActivity.this,
                    decodeFormats, characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard makes the camera start only once per surface, even if this callback arrives
        // more than once.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so the next onResume registers the callback and waits for a new surface instead
        // of opening the camera on one that no longer exists.
        hasSurface = false;

    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();

    }

    private void initBeepSound() {
        // The player is built only when the beep is wanted and none exists yet, so a player from
        // an earlier resume is reused.
        if (playBeep && mediaPlayer == null) {
            // Makes the hardware volume keys adjust the music stream, which is the stream the beep
            // plays on, while this screen is in front.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
            try {
                mediaPlayer.setDataSource(this, Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.beep));
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // On a load failure the player is dropped, and playBeepSoundAndVibrate then skips
                // the sound but still vibrates.
                mediaPlayer = null;
            }
        }
    }

    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * 提示音播放完毕后回到开头
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            // The path comes first from the MediaStore DATA column, then from Utils.getPath when
            // that column is null or no cursor is returned. If the cursor has no row, photo_path
            // keeps its previous value.
            Uri uri = data.getData();
            ContentResolver cr = this.getContentResolver();
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = cr.query(uri, proj, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    photo_path = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    if (photo_path == null) {
                        photo_path = com.zxing.util.Utils.getPath(getApplicationContext(),
                                data.getData());
                    }
                }
                cursor.close();
            } else {
                photo_path = com.zxing.util.Utils.getPath(getApplicationContext(),
                        data.getData());
            }
            // 扫描耗时操作放在一个子线程中执行
            releaseImgThread();
        }
    }

    /**
     * 本地相册中选取的二维码图片路径
     */
    private String photo_path;

    /**
     * Decoding runs on a new thread. Success sets result code 300 with the recoded text under
     * "LOCAL_PHOTO_RESULT", which lets the caller tell a gallery decode from a camera scan
     * (RESULT_OK). Failure goes through msgHandler because a Toast needs the main thread's looper.
     */
    private void releaseImgThread() {
        //耗时操作
        new Thread(new Runnable() {
            public void run() {
                Result result = com.zxing.util.Utils.scanningImage(photo_path);
                if (result == null) {
                    msgHandler.sendEmptyMessage(SHOW_TOAST_MSG);
                } else {
                    // 数据返回
                    String recode = com.zxing.util.Utils.recode(result.toString());
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("isFirst", isFirst);
                    resultIntent.putExtra("LOCAL_PHOTO_RESULT", recode);
                    setResult(300, resultIntent);
                    finish();
                }
            }
        }).start();
    }

    /**
     * Main-thread handler that only reacts to SHOW_TOAST_MSG. The scanner stays open after the
     * toast.
     */
    Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SHOW_TOAST_MSG) {
                Toast.makeText(getApplicationContext(), "未发现二维码图片", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tiaoguo:
                // Result code 1 equals Activity.RESULT_FIRST_USER. Without isFirst the screen
                // closes with RESULT_CANCELED.
                if (isFirst) {
                    setResult(1);
                }
                finish();
                break;
            case R.id.tv_wodeerweima:
                // Profile fields come from stored preferences, with empty-string defaults, and
                // this screen stays open underneath.
                Map<String, Object> userInfo = new HashMap<String, Object>();
                userInfo.put("userName", SafeSharePreferenceUtils.getString("userName", ""));
                userInfo.put("nickName", SafeSharePreferenceUtils.getString("nickName", ""));
                userInfo.put("userIcon", SafeSharePreferenceUtils.getString("icon", ""));
                startActivity(QRcodeMaActivity.newIntent(CaptureActivity.this, userInfo, null));
                break;
            case R.id.btn_wrist_manualnum:
            case R.id.btn_manualnum:
                // For the wrist layout both manual-entry buttons open WristAddMachineActivcity and
                // keep the scanner open. Elsewhere the screen returns RESULT_OK with no Intent,
                // which a caller can tell apart from a scan by the missing "SCAN_RESULT" extra.
                if (type == TYPE_WRIST) {
                    Intent intent = new Intent(CaptureActivity.this, WristAddMachineActivcity.class);
                    startActivity(intent);
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_freeshop:
            case R.id.tv_shop:
            case R.id.tv_wrist_tips2:
            case R.id.tv_devices_tips2:
                // All four shop links open the same list and leave the scanner open.
                Intent intent1 = new Intent(CaptureActivity.this, ShopListActivity.class);
                startActivity(intent1);
                break;

        }
    }

    /**
     * The progress dialog is dismissed first on every message, so each step that sends another
     * request shows it again. After that, replies with a null object, an empty text or the text
     * "null" are dropped with no message.
     */
    @SuppressLint("HandlerLeak")
    private Handler netWorkHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            DialogProgressHelper.getInstance(CaptureActivity.this).dismissProgressDialog();
            if (msg.obj == null) return;
            String info = String.valueOf(msg.obj);
            if (!android.text.TextUtils.isEmpty(info) && !info.equals("null")) {
                // Parsed once here for the FAMILY branch, while the other two branches parse the
                // same text again.
                Map<String, Object> obMap = MyJSON.parseObject(info);
                switch (msg.what) {
                    case XSTUserNetManager.LOGIN_INFO: // H5获取登录信息
                        Logger.o("CaptureActivity", "H5获取登录信息" + info);
                        Map<String, Object> m = MyJSON.parseObject(String.valueOf(msg.obj));
                        // Only code "200" opens the printer page. It passes the printMac kept from
                        // the DEVICEID_BY_QRCODELINK reply.
                        if (m.containsKey("code") && ((String) m.get("code")).equals("200")) {
                            // On any other code this step does nothing and the scanner stays open.
                            Map dataMap = (Map) obMap.get("data");
                            Intent intent = new Intent(CaptureActivity.this, PrinterH5Activity.class);
                            intent.putExtra("printSno", printMac);
                            intent.putExtra("h5LoginInfo", (Serializable) dataMap);
                            startActivity(intent);
                            finish();
                        }
                        break;
                    case XSTUserNetManager.DEVICEID_BY_QRCODELINK: // 通过二维码链接获取设备号
                        LogUtils.d("CaptureActivity", "======DEVICEID_BY_QRCODELINK===" + info);
                        Map<String, Object> dataMap = MyJSON.parseObject(String.valueOf(msg.obj));
                        if (dataMap.containsKey("code")) {
                            if (((String) dataMap.get("code")).equals("200")) {
                                // Non-empty data is kept as printMac and the family request
                                // follows. An empty data string ends the chain without a message.
                                printMac = (String) dataMap.get("data");
                                if (!TextUtils.isEmpty(printMac)) {
                                    DialogProgressHelper.getInstance(CaptureActivity.this).showProgressDialog(CaptureActivity.this);
                                    XSTBabyNetManager.getInstance().getFamily(netWorkHandler);
                                }

                            } else {
                                String msg1 = (String) dataMap.get("message");
                                ToastUtil.shortToast(CaptureActivity.this, msg1);
                            }
                        } else {
                            ToastUtil.shortToast(CaptureActivity.this, "服务器错误!");
                        }
                        break;
                    case XSTBabyNetManager.FAMILY: // 获取家庭数据
                        Logger.o("CaptureActivity", "获取家庭数据==" + info);
                        if (Utils.isNullOrEmpty(obMap)) return;
                        String code = (String) obMap.get("code");
                        if (code.equals("200")) {
                            Map data = (Map) obMap.get("data");
                            if (Utils.isNullOrEmpty(data)) return;
                            List list = (List) data.get("childs");
                            Map map = (Map) data.get("user");
                            String familyId = (String) map.get("familyGroupId");
                            String relationName = (String) map.get("relationName");
                            String roleId = (String) map.get("roleId");
                            // The role, family id and relation name are saved before any branch,
                            // so they change even when the screen goes on to family or baby
                            // creation.
                            SafeSharePreferenceUtils.saveString("roleId", roleId);
                            SafeSharePreferenceUtils.saveString("familyGroupId", familyId);
                            SafeSharePreferenceUtils.saveString("relationName", relationName);
                            // Worked trace: a device reply {"code":"200","data":"A1"} sets
                            // printMac to "A1". A family reply with code "200", a non-empty
                            // familyGroupId and one child then sends the login request, and a
                            // login reply with code "200" opens PrinterH5Activity with printSno
                            // "A1".
                            if (TextUtils.isEmpty(familyId)) {
                                ToastUtil.shortToast(CaptureActivity.this, "您尚未创建家庭，请先创建家庭");
                                Intent intent = new Intent(CaptureActivity.this, FamilyCreateActivity.class);
                                intent.putExtra("isWanDaiAct", true);
                                intent.putExtra("printSno", printMac);
                                startActivity(intent);
                                finish();
                            } else if (list.size() > 0) {
                                Logger.o("CaptureActivity", "家庭有孩子");
                                DialogProgressHelper.getInstance(CaptureActivity.this).showProgressDialog(CaptureActivity.this);
                                XSTUserNetManager.getInstance().getLoginInfo(phoneNum, netWorkHandler);
                            } else {
                                Logger.o("CaptureActivity", "家庭没有孩子");
                                // With no children, role "30" is sent to BabyAddActivity, carrying
                                // printMac. Any other role goes straight on to the login info
                                // request.
                                if (roleId.equals("30")) {
                                    ToastUtil.shortToast(CaptureActivity.this, "您尚未添加宝贝，请先添加宝贝");
                                    Intent intent = new Intent(CaptureActivity.this, BabyAddActivity.class);
                                    intent.putExtra("isFromSkynet", isFromSkynet);
                                    intent.putExtra("printSno", printMac);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    DialogProgressHelper.getInstance(CaptureActivity.this).showProgressDialog(CaptureActivity.this);
                                    XSTUserNetManager.getInstance().getLoginInfo(phoneNum, netWorkHandler);
                                }
                            }
                        } else if (code.equals("1809")) {
                            // Code "1809" is handled the same way as an empty family id: family
                            // creation with printMac passed on.
                            ToastUtil.shortToast(CaptureActivity.this, "您尚未创建家庭，请先创建家庭");
                            Intent intent = new Intent(CaptureActivity.this, FamilyCreateActivity.class);
                            intent.putExtra("isWanDaiAct", true);
                            intent.putExtra("printSno", printMac);
                            startActivity(intent);
                            finish();
                        } else {
                            // Any other code shows the server's message and leaves the scanner
                            // open.
                            String errorMsg = (String) obMap.get("message");
                            ToastUtil.shortToast(CaptureActivity.this, errorMsg);
                        }
                        break;
                }
            }
        }
    };
}
