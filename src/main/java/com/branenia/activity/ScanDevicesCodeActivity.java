/*
 * Lets the user bind a device by typing its code or scanning a QR code, then hands a successful
 * bind on to DeviceManagerActivity. Both input paths store the code in imei, show a progress
 * dialog and call XSTDevicesNetManager.addDevices with the shared handler. A DEVICES_ADD reply
 * with code "200" opens DeviceManagerActivity for result under DEVICESBIND. When that screen
 * returns RESULT_OK, this one passes RESULT_OK to its own caller and finishes. The "userId" and
 * "type" intent extras are read in onCreate; userId is forwarded on success, and type decides
 * whether a skip label is shown.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTDevicesNetManager;
import com.branenia.utils.JGUtil;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.XSTDialog;
import com.zxing.app.CaptureActivity;

import java.util.Map;

public class ScanDevicesCodeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_QR_scan;
    private EditText et_QR_scan;
    private TextView tv_to_MALL;
    private XSTDialog dialog;
    /**
     * Holds the last typed or scanned code; onClick and onActivityResult both set it just before
     * the same addDevices request.
     */
    private String imei;
    public static final int CHILDS_ADD = 1;// 跳转类型 添加子账户
    public static final int CHILDS_MODIFY = 2;// 跳转类型 修改子账户
    /**
     * Request code for DeviceManagerActivity, kept apart from IntentIntegrator.REQUEST_CODE so
     * onActivityResult can tell the two returns apart.
     */
    public static final int DEVICESBIND = 2457;// 跳转申请界面
    private int type;// 加入类型，1：添加子账户 其他：修改子账户
    private String userId;// 家长ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Must run after initView, because the listeners attach to views that initView looks up.
        setOnClickListener();
        userId = getIntent().getStringExtra("userId");
        // A missing extra gives 0, which takes the non-add branch below.
        type = getIntent().getIntExtra("type", 0);
        // Only the add-child flow gets a right-hand label; clicking it finishes this screen
        // without binding anything.
        if (type == CHILDS_ADD) {
            setRight("跳过");
        } else {
            setRight(null);
        }
    }

    public void initView() {
        View views = View.inflate(this, R.layout.activity_qrcode_devices, null);
        addView(views);
        setTitle("绑定设备");
        hiddenCloseButton(false);
        et_QR_scan = (EditText) findViewById(R.id.et_QR_scan);
        iv_QR_scan = (ImageView) findViewById(R.id.iv_QR_scan);
        tv_to_MALL = (TextView) findViewById(R.id.tv_to_MALL);
    }

    public void setOnClickListener() {
        iv_QR_scan.setOnClickListener(this);
        tv_to_MALL.setOnClickListener(this);
        findViewById(R.id.bt_finish).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first; this switch then covers this screen's ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.textView_base_right: {
                finish();
            }
            break;
            case R.id.iv_QR_scan:
                // Starts the zxing scan with the app's capture screen, with rotation allowed and
                // no beep; the result returns to onActivityResult under
                // IntentIntegrator.REQUEST_CODE.
                IntentIntegrator intentIntegrator3 = new IntentIntegrator(ScanDevicesCodeActivity.this);
                intentIntegrator3
                        .setCaptureActivity(CaptureActivity.class);
                intentIntegrator3.setOrientationLocked(false);
                intentIntegrator3.setBeepEnabled(false);
                intentIntegrator3.initiateScan();
                break;
            case R.id.tv_to_MALL:
                startActivity(new Intent(this, ShopListActivity.class));
                break;
            case R.id.button_finish:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case R.id.bt_finish:
                // Empty input sends nothing and gives no feedback; any non-empty text is sent
                // exactly as typed.
                imei = et_QR_scan.getText().toString();
                if (!TextUtils.isEmpty(imei)) {
                    // The handler closes the spinner shown here when the reply arrives.
                    DialogProgressHelper.getInstance(ScanDevicesCodeActivity.this).showProgressDialog(ScanDevicesCodeActivity.this);
                    XSTDevicesNetManager.getInstance().addDevices(imei, handler);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case IntentIntegrator.REQUEST_CODE:
                // parseActivityResult turns the scan return into an IntentResult; a null result
                // skips the whole branch.
                IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
                if (scanResult != null) {
                    // handle scan result
                    imei = scanResult.getContents();
                    et_QR_scan.setText(imei);
                    if (imei != null) {
                        DialogProgressHelper.getInstance(ScanDevicesCodeActivity.this).showProgressDialog(ScanDevicesCodeActivity.this);
                        XSTDevicesNetManager.getInstance().addDevices(imei, handler);
                    }
                }
                break;
            case DEVICESBIND:
                // Only a successful bind result propagates upward; any other result keeps this
                // screen open so another code can be tried.
                if (resultCode == RESULT_OK) {// 成功完成申请
                    setResult(RESULT_OK);// 返回成功申请状态码
                    finish();
                }
                break;
        }
    }

    /**
     * Created on the main thread along with the activity, so network replies posted here run on
     * the UI thread and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 先关闭提示框
            DialogProgressHelper.getInstance(ScanDevicesCodeActivity.this).dismissProgressDialog();
            if (msg.what == XSTDevicesNetManager.DEVICES_ADD) {
                // 关闭提示框
                DialogProgressHelper.getInstance(ScanDevicesCodeActivity.this).dismissProgressDialog();
                String result = String.valueOf(msg.obj);
                Map<String, Object> map = MyJSON.parseObject(result);
                String code = (String) map.get("code");
                String jpush_message = (String) map.get("message");
                // A reply without a code shows nothing at all.
                if (!TextUtils.isEmpty(code)) {
                    if (code.equals("200")) {
                        // On success, the server's deviceId goes to DeviceManagerActivity as
                        // deviceCode together with the parent userId, and that screen's result
                        // comes back under DEVICESBIND.
                        Map<String, Object> data = (Map<String, Object>) map.get("data");
                        Intent intent = new Intent(ScanDevicesCodeActivity.this, DeviceManagerActivity.class);
                        intent.putExtra("deviceCode", (String) data.get("deviceId"));
                        intent.putExtra("userId", userId);
                        startActivityForResult(intent, DEVICESBIND);
                    } else {
                        // Any other code shows the server's message as a toast and leaves the
                        // input in place for correction.
                        JGUtil.showToast(jpush_message, ScanDevicesCodeActivity.this);
                    }
                }
            }
        }
    };
}
