/*
 * Shows and edits the signed-in user's profile. The profile is fetched in onCreate and again in
 * every onResume, and the rows are filled from the reply. Tapping a row opens UpdataEditActivity
 * with the field type and its current value, or opens the gender dialog, the avatar picker or a
 * logout confirmation. Every server reply comes back as a Message on the single handler, which
 * hides the shared progress dialog and then dispatches on msg.what. The avatar runs through these
 * steps in order: camera or gallery, crop, upload (PHOTO_ONE), profile save (999), then a fresh
 * fetch.
 */
package com.branenia.activity;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.fastjson.MyJSON;
import com.imageselector.ImagesSelectorActivity;
import com.imageselector.utilities.FileUtils;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.db.DatabaseManager;
import com.branenia.event.RepairNickNameEvent;
import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.branenia.net.XSTSystemNetManager;
import com.branenia.net.XSTUpFileNetManager;
import com.branenia.net.XSTUserNetManager;
import com.branenia.personImageView.CropImageActivity;
import com.branenia.utils.ActionSheetDialog;
import com.branenia.utils.AppManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.CircleImageView;
import com.branenia.view.Dialog.DialogCancelAndSure;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.SelectGenderDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 个人详细档案页
 */
public class PersonalDetailsActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_quit;

    /**
     * Holds the "data" map from the last USERINFO reply. It is null until a reply arrives, which
     * is why onClick checks it before reading values, and it is passed whole as the "data" extra
     * to the edit screen.
     */
    private Map<String, Object> data;
    private CircleImageView image_head;

    private TextView tv_nickname, tv_age, tv_sex, tv_name, tv_phone, tv_sign, tv_company, tv_job;
    /**
     * Created anew on each tap of the sex row with this activity as its click listener, so taps on
     * layout_nan and layout_nv come back through onClick, which dismisses the dialog.
     */
    private SelectGenderDialog selectGenderDialog;

    private String certStatus;
    /**
     * Set by saveInfoPhoto from the first uploaded image's url and read by the 999 case when the
     * save succeeds.
     */
    private String photoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with AppManager, whose finishAllActivity is called on logout.
        AppManager.getInstance().addActivity(this);
        initView();

        getUserInfo();
    }

    public void initView() {
        addView(View.inflate(this, R.layout.personaldetails_actvitiy, null));

        setTitle("个人信息");
        hiddenCloseButton(false);

        // 头像
        findViewById(R.id.rl_touxiang).setOnClickListener(this);
        image_head = findViewById(R.id.image_head);
        // 昵称
        findViewById(R.id.rl_nick).setOnClickListener(this);
        // 性别
        findViewById(R.id.rl_sex).setOnClickListener(this);
        // 年龄
        findViewById(R.id.rl_age).setOnClickListener(this);
        // 个性签名
        findViewById(R.id.rl_sign).setOnClickListener(this);
        // 真实姓名
        findViewById(R.id.rl_name).setOnClickListener(this);
        // 公司
        findViewById(R.id.rl_company).setOnClickListener(this);
        // 职务
        findViewById(R.id.rl_job).setOnClickListener(this);

        // 初始化textview
        tv_nickname = findViewById(R.id.tv_nick);
        tv_age = findViewById(R.id.tv_age);
        tv_name = findViewById(R.id.tv_name);
        tv_phone = findViewById(R.id.tv_phone);
        tv_sex = findViewById(R.id.tv_sex);
        tv_sign = findViewById(R.id.tv_sign);
        tv_company = findViewById(R.id.tv_company);
        tv_job = findViewById(R.id.tv_job);

        // 退出登录
        btn_quit = findViewById(R.id.btn_tuichu);
        // The logout button and the avatar image both use this activity as their listener, so
        // their taps reach the shared onClick switch.
        btn_quit.setOnClickListener(this);
        image_head.setOnClickListener(this);
        image_head.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The intent is built before the switch on every click, but only the text-field cases use
        // it. They add "type", which names the field, and "value", which holds that field's
        // current text from data.
        Intent intent = new Intent(this, UpdataEditActivity.class);
        intent.putExtra("data", (Serializable) data);
        switch (v.getId()) {
            case R.id.layout_base_back:
                finish();
                break;
            // 头像
            case R.id.image_head:
            case R.id.rl_touxiang:
                // Both choices end in the crop screen under request REQUEST_BACK, whose result is
                // uploaded.
                new ActionSheetDialog(this).builder()
                        .setTitle("选择头像来源")
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // If no app can take the photo, resolveActivity returns null and a
                                // toast is shown instead of launching.
                                if (intentCamera.resolveActivity(getPackageManager()) != null) {
                                    try {
                                        // A failed create clears mTempImageFile, so the check
                                        // below shows the error toast.
                                        mTempImageFile = FileUtils.createTmpFile(PersonalDetailsActivity.this);
                                    } catch (IOException e) {
                                        mTempImageFile = null;
                                    }

                                    if (mTempImageFile != null && mTempImageFile.exists()) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            intentCamera.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                            Uri uriForFile = FileProvider.getUriForFile(PersonalDetailsActivity.this, "com.branenia.fileprovider", mTempImageFile);
                                            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
                                        } else {
                                            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempImageFile));
                                        }
                                        // The result comes back to onActivityResult under
                                        // CAMERA_REQUEST_CODE, where mTempImageFile is read again.
                                        startActivityForResult(intentCamera, CAMERA_REQUEST_CODE);
                                    } else {
                                        Toast.makeText(PersonalDetailsActivity.this, R.string.camera_temp_file_error, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(PersonalDetailsActivity.this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent intent = new Intent(PersonalDetailsActivity.this, ImagesSelectorActivity.class);
                                // 最大图片选择数量
                                intent.putExtra("selector_max_image_number", 1);
                                // 是否显示相机
                                intent.putExtra("selector_show_camera", false);
                                // The picker is capped at one image and hides its own camera tile;
                                // the chosen path comes back under REQUEST_CODE as
                                // "selector_results".
                                startActivityForResult(intent, REQUEST_CODE);
                            }
                        })
                        .show();
                break;
            // 男
            case R.id.layout_nan:
                // The gender preference is written at once, before the server replies. The visible
                // label changes only when the 111 reply has code "200".
                saveInfo(1);
                SafeSharePreferenceUtils.saveString("gender", "1");
                selectGenderDialog.dismiss();
                break;
            // 女
            case R.id.layout_nv:
                saveInfo(0);
                SafeSharePreferenceUtils.saveString("gender", "0");
                selectGenderDialog.dismiss();
                break;
            // 点击昵称
            case R.id.rl_nick:
                // The same key names the field for the editor and looks it up in data; for
                // example, "nickName" sends data.get("nickName") as "value".
                intent.putExtra("type", "nickName");
                if (!Utils.isNullOrEmpty(data)) {
                    intent.putExtra("value", (String) data.get("nickName"));
                }
                startActivity(intent);
                break;
            // 点击性别
            case R.id.rl_sex:
                selectGenderDialog = new SelectGenderDialog(this, this);
                break;
            // 点击年龄
            case R.id.rl_age:
                intent.putExtra("type", "age");
                if (!Utils.isNullOrEmpty(data)) {
                    intent.putExtra("value", (String) data.get("age"));
                }
                startActivity(intent);
                break;
            // 点击手机号
            case R.id.rl_phone:
                intent.putExtra("type", "phone");
                if (!Utils.isNullOrEmpty(data)) {
                    intent.putExtra("value", (String) data.get("phone"));
                }
                startActivity(intent);
                break;
            // 个性签名
            case R.id.rl_sign:
                intent.putExtra("type", "signature");
                if (!Utils.isNullOrEmpty(data)) {
                    intent.putExtra("value", (String) data.get("signature"));
                }
                startActivity(intent);
                break;
            // 真实姓名
            case R.id.rl_name:
                intent.putExtra("type", "userName");
                if (!Utils.isNullOrEmpty(data)) {
                    intent.putExtra("value", (String) data.get("userName"));
                }
                startActivity(intent);
                break;
            // 公司
            case R.id.rl_company:
                intent.putExtra("type", "company");
                if (!Utils.isNullOrEmpty(data)) {
                    intent.putExtra("value", (String) data.get("company"));
                }
                startActivity(intent);
                break;
            // 职务
            case R.id.rl_job:
                intent.putExtra("type", "job");
                if (!Utils.isNullOrEmpty(data)) {
                    intent.putExtra("value", (String) data.get("job"));
                }
                startActivity(intent);
                break;
            // 退出登录
            case R.id.btn_tuichu:
                // Returns early when Utils.isFastDoubleClick reports a repeated tap, so the tap
                // opens no second confirmation.
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                // 退出登录
                final DialogCancelAndSure rxDialogSureCancel = new DialogCancelAndSure(this);
                rxDialogSureCancel.setTitle("提示");
                rxDialogSureCancel.setContent("是否退出登录？");
                rxDialogSureCancel.getSureView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The server logout reply arrives on handler as what 34, and local cleanup
                        // happens only there.
                        DialogProgressHelper.getInstance(PersonalDetailsActivity.this).showProgressDialog(PersonalDetailsActivity.this);
                        XSTSystemNetManager.getInstance().logOut(handler);
                        rxDialogSureCancel.cancel();
                    }
                });
                rxDialogSureCancel.getCancelView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rxDialogSureCancel.cancel();
                    }
                });
                rxDialogSureCancel.show();
                break;
            default:
                break;
        }
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo() {
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        // Uses the stored userId, or "" if none is stored. The reply arrives on handler as
        // XSTUserNetManager.USERINFO.
        XSTUserNetManager.getInstance().getUserInfo(SafeSharePreferenceUtils.getString("userId", ""), handler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent.onResume is paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);

        // Fetching again on resume is what shows edits made in UpdataEditActivity when the user
        // comes back here.
        getUserInfo();
    }

    /**
     * Posts uid and gender to the profile modify endpoint. The callback packs the reply as what
     * 111 and carries the requested gender in arg1, so the handler knows which label to show on
     * success.
     */
    public void saveInfo(final int gender) {
        DialogProgressHelper.getInstance(this).showProgressDialog(this);

        Map<String, Object> params = new HashMap<>();
        params.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        params.put("gender", gender);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/sysrelated/userinfo/modify", params, new HttpRequestBack() {
            @Override
            public void back(String json) {
                Message msg = new Message();
                msg.obj = json;
                msg.arg1 = gender;
                msg.what = 111;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Does nothing for a null or empty list. Otherwise it sends the whole upload list as "imgUrl"
     * and keeps the first entry's url: for a list [{url:"a"}], photoUrl becomes "a".
     */
    public void saveInfoPhoto(List<Map<String, Object>> imgUrl) {
        if (Utils.isNullOrEmpty(imgUrl)) {
            return;
        }
        DialogProgressHelper.getInstance(this).showProgressDialog(this);

        Map<String, Object> params = new HashMap<>();
        params.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        params.put("imgUrl", imgUrl);
        photoUrl = imgUrl.get(0).get("url").toString();
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/sysrelated/userinfo/modify", params, new HttpRequestBack() {
            @Override
            public void back(String json) {
                Message msg = new Message();
                msg.obj = json;
                msg.what = 999;
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Built with no Looper argument, so it binds to the thread that creates the activity, which is
     * the main thread, and every case can touch views. Any reply ends the spinner because of the
     * dismiss at the top.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialogProgressHelper.getInstance(PersonalDetailsActivity.this).dismissProgressDialog();
            switch (msg.what) {
                // 退出登录
                case 34:
                    // On the logout reply it closes the chat session, deletes local user data,
                    // clears stored login data and stops push. It then opens the login screen and
                    // finishes this and every activity registered with AppManager.
                    RongIM.getInstance().logout();

                    DatabaseManager.getInstance(PersonalDetailsActivity.this).deleteAllUserData();
                    Utils.logoutClearData(PersonalDetailsActivity.this);
                    JPushInterface.stopPush(PersonalDetailsActivity.this);
                    startActivity(new Intent(PersonalDetailsActivity.this, LoginMobileActivity.class));
                    PersonalDetailsActivity.this.finish();
                    AppManager.getInstance().finishAllActivity();
                    break;
                // 用户信息
                case XSTUserNetManager.USERINFO:
                    Map<String, Object> result = MyJSON.parseObject(String.valueOf(msg.obj));
                    if (Utils.isNullOrEmpty(result)) {
                        break;
                    }
                    // data is reassigned before its own check, so a reply without "data" sets the
                    // field to null. Later row taps then send no "value".
                    data = (Map<String, Object>) result.get("data");
                    if (Utils.isNullOrEmpty(data)) {
                        break;
                    }
                    // Most rows change only when their key is present, so a missing key keeps the
                    // old text. Company and job are set without a check, so a missing key blanks
                    // them.
                    if (data.containsKey("userName")) {
                        tv_name.setText((String) data.get("userName"));
                        SafeSharePreferenceUtils.saveString("userName", (String) data.get("userName"));
                    }
                    if (data.containsKey("nickName")) {
                        tv_nickname.setText((String) data.get("nickName"));
                        // The cached nickName is later read by the 999 case as the chat display
                        // name.
                        SafeSharePreferenceUtils.saveString("nickName", (String) data.get("nickName"));
                    }
                    if (data.containsKey("signature")) {
                        tv_sign.setText((String) data.get("signature"));
                    }
                    if (data.containsKey("icon")) {
                        Utils.DisplayImage((String) data.get("icon"), R.drawable.default_icon, image_head);
                        SafeSharePreferenceUtils.saveString("icon", (String) data.get("icon"));
                    }
                    if (data.containsKey("age")) {
                        tv_age.setText((String) data.get("age"));
                    }
                    if (data.containsKey("gender")) {
                        String gender = (String) data.get("gender");
                        // The label text comes from Utils.setGender applied to the raw gender
                        // string, and the raw string is what gets cached.
                        tv_sex.setText(Utils.setGender(gender));
                        SafeSharePreferenceUtils.saveString("gender", (String) data.get("gender"));
                    }
                    if (data.containsKey("mobile")) {
                        tv_phone.setText((String) data.get("mobile"));
                    }
                    tv_company.setText((String) data.get("company"));
                    tv_job.setText((String) data.get("job"));

                    break;
                // 头像保存结果
                case 999:
                    DialogProgressHelper.getInstance(PersonalDetailsActivity.this).dismissProgressDialog();
                    // An empty reply returns with no change. Success requires "code" to be the
                    // string "200"; any other code leaves the profile as it was.
                    String photoReply = (String) msg.obj;
                    if (TextUtils.isEmpty(photoReply)) {
                        return;
                    }
                    Map<String, Object> map = MyJSON.parseObject(photoReply);
                    if (map.containsKey("code")) {
                        String userId = SafeSharePreferenceUtils.getString("userId", "");
                        if (((String) map.get("code")).equals("200")) {
                            // The chat cache gets the new photo only on success, keeping the
                            // stored nickname as the display name.
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(userId, SafeSharePreferenceUtils.getString("nickName", ""), Uri.parse(photoUrl)));
                            // After telling EventBus subscribers the new photo url, it fetches the
                            // profile again so the icon comes from the server copy.
                            EventBus.getDefault().post(new RepairNickNameEvent(1, photoUrl));
                            getUserInfo();
                        }
                    }
                    break;
                // 头像上传结果
                case XSTUpFileNetManager.PHOTO_ONE:
                    Map<String, Object> result2 = MyJSON.parseObject(String.valueOf(msg.obj));
                    if (!Utils.isNullOrEmpty(result2)) {
                        // The upload reply's "data" list starts the profile save. If the list is
                        // empty the chain stops, and the cropped local image stays on screen.
                        List<Map<String, Object>> imgList = (List<Map<String, Object>>) result2.get("data");
                        saveInfoPhoto(imgList);
                    }
                    break;
                // 性别保存结果
                case 111:
                    DialogProgressHelper.getInstance(PersonalDetailsActivity.this).dismissProgressDialog();
                    String genderReply = (String) msg.obj;
                    int gender = msg.arg1;
                    if (TextUtils.isEmpty(genderReply)) {
                        return;
                    }
                    Map<String, Object> map1 = MyJSON.parseObject(genderReply);
                    // code defaults to "", so a reply without "code" leaves the label unchanged.
                    // For example, {code:"200"} with arg1 1 shows "男", and with arg1 0 shows "女".
                    String code = "";
                    if (map1.containsKey("code")) {
                        code = (String) map1.get("code");
                    }

                    if (code.equals("200")) {
                        if (gender == 1) {
                            tv_sex.setText("男");
                        } else {
                            tv_sex.setText("女");
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Request codes REQUEST_CODE, CAMERA_REQUEST_CODE and REQUEST_BACK must stay distinct because
     * onActivityResult switches on them.
     */
    private static final int REQUEST_CODE = 123;

    private final int CAMERA_REQUEST_CODE = 1684;
    /**
     * Set when the camera option is chosen and read when the camera result returns. It is a plain
     * field, so if the activity is recreated in between it starts null and the null check drops
     * the photo.
     */
    private File mTempImageFile;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result for any of the three requests is ignored. Inside this method data is
        // the result Intent, which hides the profile field of the same name.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE:
                List<String> path = data.getStringArrayListExtra("selector_results");
                if (!Utils.isNullOrEmpty(path)) {
                    // Only the first selected path is cropped; the crop result returns under
                    // REQUEST_BACK.
                    String stringPath = path.get(0);
                    Intent intent = new Intent(this, CropImageActivity.class);
                    intent.putExtra("path", stringPath);
                    startActivityForResult(intent, REQUEST_BACK);
                }
                break;
            case CAMERA_REQUEST_CODE:
                if (resultCode == RESULT_OK && mTempImageFile != null) {
                    // The media scan makes the new photo visible to the gallery. Android N and
                    // later scans the path with MediaScannerConnection, and older versions send
                    // the scan broadcast with a file Uri.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri uriForFile = FileProvider.getUriForFile(this, "com.branenia.fileprovider", mTempImageFile);
                        MediaScannerConnection.scanFile(this, new String[]{mTempImageFile.getAbsolutePath()}, null, null);
                    } else {
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mTempImageFile)));
                    }

                    if (!TextUtils.isEmpty(mTempImageFile.getAbsolutePath())) {
                        Intent intent = new Intent(this, CropImageActivity.class);
                        intent.putExtra("path", mTempImageFile.getAbsolutePath());
                        startActivityForResult(intent, REQUEST_BACK);
                    }
                }
                break;
            case REQUEST_BACK:
                if (data != null) {
                    // The crop screen returns the cropped file's location as the "path" extra; an
                    // empty path skips the upload.
                    String userPath = data.getStringExtra("path");
                    if (!TextUtils.isEmpty(userPath)) {
                        // Shows the cropped local file at once; the upload reply arrives as PHOTO_ONE
                        // and starts the profile save.
                        Utils.DisplayFileImage(userPath, image_head);
                        XSTUpFileNetManager.getInstance().upAPhoto(userPath, handler);
                    }
                }
                break;
        }
    }
}
