/*
 * Builds and shows a QR code for one of four cases, chosen by the "type" extra: the current user
 * (no type), a face-to-face family invitation, a class, or a community. onCreate reads the map
 * passed as the "userData" extra and fills the header views for that case. It also picks a JPEG
 * path under the app's file root and deletes any old file there. A posted task then encodes the
 * matching link, writes the image to that path and loads it into the QR view. The save actions and
 * the full-screen viewer read the same file later. A menu also starts a scanner, whose result
 * onActivityResult turns into an invitation screen for a scanned user code.
 */
package com.branenia.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.utils.ActionSheetDialog;
import com.branenia.utils.FileUtil;
import com.branenia.utils.JGUtil;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.utils.ZXingUtils;
import com.branenia.view.SharePopupWindow;
import com.zxing.app.CaptureActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 二维码：面对面加亲友、加入社群、加入班级、用户
 */


// 面对面扫码  http://a.app.qq.com/o/simple.jsp?pkgname=com.branenia&groupId=&用户id&家族id&reletion
// 用户扫码  http://a.app.qq.com/o/simple.jsp?pkgname=com.branenia&userId=userid


public class QRcodeMaActivity extends BaseActivity {
    /**
     * Key of the intent extra that selects the QR case. When it is null or empty, the screen shows
     * the logged-in user's own code.
     */
    private static final String TYPE = "type";
    public static final String FACE_FACE = "FACE_TO_FACE";//面对面
    /**
     * The type values are compared with equals, both in onCreate and in the posted generation
     * task. A type matching none of the three constants fills no header and generates no code.
     */
    public static final String CLASS_TYPE = "ClassQunXiangQingActivity";//班级


    public static final String SHEQUN_TYPE = "PersonalCenterActivity";//社群

    public static final String SCAN_WX_QRCODE_PATH = "http://weixin.qq.com";//扫码微信公众号
    public static final String SCAN_DEVICES_PARENT_PATH = "http://wechat.brand.example/codepage/share.html?state="; // 绑定设备

    /**
     * Link prefixes for the encoded payload. The class, community and user cases append their id
     * directly after the equals sign.
     */
    public static final String SCAN_CLASS_PARENT_PATH = "http://a.app.qq.com/o/simple.jsp?pkgname=com.branenia&classId=";
    public static final String SCAN_FACE_PARENT_PATH = "http://a.app.qq.com/o/simple.jsp?pkgname=com.branenia&groupId=";
    public static final String SCAN_SHQUN_PARENT_PATH = "http://a.app.qq.com/o/simple.jsp?pkgname=com.branenia&clubId=";
    /**
     * Also used in onActivityResult to recognise scanned user codes and strip the prefix off them.
     */
    public static final String SCAN_USER_PARENT_PATH = "http://a.app.qq.com/o/simple.jsp?pkgname=com.branenia&userId=";

    private String className;
    private String classId;
    private String latitude;
    private String address;
    private String associationId;
    private String logo;
    private String groupName;
    private String longitude;
    private String schoolName;
    private LinearLayout ln_yaoqing;
    private LinearLayout ln_qrtitle;

    private ImageView iv_erweima;
    private ImageView imageView_base_right;
    private ImageView image_head;
    private Button btn_downland;
    private TextView tv_tips;
    private TextView tv_nickname;
    private TextView tv_signture;

    private SharePopupWindow sharePopupWindow;
    private PopupWindow showPopupWindow;


    private String userIcon;//用户头像
    private String userName;
    private String nickName;//用户名字
    /**
     * Set once per case in onCreate. The QR image is written here and read back by the viewer and
     * the save actions.
     */
    private String filePath;
    private String signature;
    /**
     * The "reletion" value from the face-to-face map. It becomes the last segment of the
     * invitation payload.
     */
    private String reletionCode;
    private String mType;
    private String shetuan_type;

    /**
     * The single "userData" extra is stored in one of these three maps, depending on the type.
     */
    private Map<String, Object> userData;
    private Map<String, Object> homeData;
    private Map<String, Object> groupData;


    /**
     * Puts the map in as a Serializable extra, so the cast fails at runtime if the map
     * implementation is not Serializable. Pass null or an empty str for the user's own code.
     */
    public static Intent newIntent(Context context, Map<String, Object> map, String str) {

        Intent intent = new Intent(context, QRcodeMaActivity.class);
        intent.putExtra("userData", (Serializable) map);
        intent.putExtra(TYPE, str);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the type branches, because they write into the views that initView looks
        // up.
        initView();

        mType = getIntent().getStringExtra(TYPE);
        if (TextUtils.isEmpty(mType)) {
            // The timestamp in the name gives the user's own code a new file on each visit. The
            // class and community files are named by id instead, so those paths repeat.
            filePath = FileUtil.getFileRoot(QRcodeMaActivity.this) + "/qr_branenia_" + System.currentTimeMillis() + ".jpg";
            userData = (Map<String, Object>) getIntent().getSerializableExtra("userData");
            if (!Utils.isNullOrEmpty(userData)) {
                userName = (String) userData.get("userName");
                nickName = (String) userData.get("nickName");
                signature = (String) userData.get("signature");

                // Name fallback order is nickName, then userName, then a fixed placeholder text.
                if (TextUtils.isEmpty(nickName)) {
                    if (TextUtils.isEmpty(userName)) {
                        tv_nickname.setText("示例用户");
                    } else {
                        tv_nickname.setText(userName);
                    }
                } else {
                    tv_nickname.setText(nickName);
                }

                if (TextUtils.isEmpty(signature)) {
                    tv_signture.setText("让家庭不再失孤，让爱回家");
                } else {
                    tv_signture.setText(signature);
                }


                userIcon = (String) userData.get("userIcon");
                Utils.DisplayImage(userIcon, R.drawable.default_icon, image_head);
            }
        } else if (mType.equals(FACE_FACE)) {
            // In the face-to-face layout, the invitation block is shown and the title block and
            // the tip are hidden. The right-hand menu icon is also hidden below, so the scan and
            // save menu cannot be opened in this case.
            ln_yaoqing.setVisibility(View.VISIBLE);
            ln_qrtitle.setVisibility(View.GONE);
            tv_tips.setVisibility(View.GONE);
            filePath = FileUtil.getFileRoot(QRcodeMaActivity.this) + "/qr_branenia_face" + System.currentTimeMillis() + ".jpg";

            userData = (Map<String, Object>) getIntent().getSerializableExtra("userData");
            userIcon = (String) userData.get("userIcon");
            reletionCode = (String) userData.get("reletion");
            Utils.DisplayImage(userIcon, R.drawable.default_icon, image_head);
            setTitle("邀请" + userData.get("name"));
            imageView_base_right.setVisibility(View.GONE);
        } else if (mType.equals(CLASS_TYPE)) {
            homeData = (Map<String, Object>) getIntent().getSerializableExtra("userData");
            // A missing or empty map returns before the delete and the post, so no QR image is
            // generated for the class.
            if (Utils.isNullOrEmpty(homeData)) {
                return;
            }
            classId = (String) homeData.get("classId");
            schoolName = (String) homeData.get("schoolName");
            tv_signture.setText(schoolName);
            className = (String) homeData.get("className");
            tv_nickname.setText(className);

            logo = (String) homeData.get("classIcon");
            Utils.DisplayImage(logo, R.drawable.default_icon, image_head);
            tv_tips.setText("扫一扫上面的二维码，加入班级");
            // Because the name is built from classId, regenerating the same class reuses one path.
            // The delete below clears the earlier file.
            filePath = FileUtil.getFileRoot(QRcodeMaActivity.this) + "/qr_xst_class_" + classId + ".jpg";
        } else if (mType.equals(SHEQUN_TYPE)) {
            groupData = (Map<String, Object>) getIntent().getSerializableExtra("userData");
            if (Utils.isNullOrEmpty(groupData)) {
                return;
            }
            associationId = (String) groupData.get("id");
            logo = (String) groupData.get("assIcon");
            Utils.DisplayImage(logo, R.drawable.default_icon, image_head);
            groupName = (String) groupData.get("assName");
            tv_nickname.setText(groupName);
            shetuan_type = (String) groupData.get("assType");
            // An assType of "0" shows the personal-community label, and any other value shows the
            // club label.
            if (shetuan_type.equals("0")) {
                tv_signture.setText("个人社群");
            } else {
                tv_signture.setText("社团社群");
            }
            tv_tips.setText("扫一扫上面的二维码，加入社群");
            filePath = FileUtil.getFileRoot(QRcodeMaActivity.this) + "/qr_xst_shequn_" + associationId + ".jpg";
        }
        // Clears the target path before writing, so an image left there by an earlier run is not
        // shown as the new code.
        FileUtil.deleteFile(filePath);
        // Posting to image_head runs the generation on the main thread after onCreate has
        // returned. Each branch must compare mType again, because this task runs separately from
        // the branch that set the fields.
        image_head.post(new Runnable() {

            @Override
            public void run() {
                if (TextUtils.isEmpty(mType)) {
                    if (ZXingUtils.createQRImage(SCAN_USER_PARENT_PATH + SafeSharePreferenceUtils.getString("userId", ""), Utils.dipToPx(QRcodeMaActivity.this, 270), Utils.dipToPx(QRcodeMaActivity.this, 270), BitmapFactory.decodeResource(getResources(), R.drawable.weweima_tuzi), filePath)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utils.DisplayImage("file://" + filePath, iv_erweima);
                            }
                        });
                    }
                } else if (mType.equals(FACE_FACE)) {
                    // With user id u1, family id f1 and relation r1, the payload is the face
                    // prefix followed by "&u1&f1&r1". So groupId stays empty, and the three values
                    // follow as bare ampersand-separated segments.
                    if (ZXingUtils.createQRImage(SCAN_FACE_PARENT_PATH + "&" + SafeSharePreferenceUtils.getString("userId", "") + "&" + SafeSharePreferenceUtils.getString("familyGroupId", "") + "&" + reletionCode, Utils.dipToPx(QRcodeMaActivity.this, 270), Utils.dipToPx(QRcodeMaActivity.this, 270), BitmapFactory.decodeResource(getResources(), R.drawable.weweima_tuzi), filePath)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utils.DisplayImage("file://" + filePath, iv_erweima);
                            }
                        });
                    }
                } else if (mType.equals(CLASS_TYPE)) {
                    // The class link is the class prefix plus the classId read in onCreate.
                    if (ZXingUtils.createQRImage(SCAN_CLASS_PARENT_PATH + classId, Utils.dipToPx(QRcodeMaActivity.this, 270), Utils.dipToPx(QRcodeMaActivity.this, 270), BitmapFactory.decodeResource(getResources(), R.drawable.weweima_tuzi), filePath)) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Utils.DisplayImage("file://" + filePath, iv_erweima);
                            }
                        });
                    }
                } else if (mType.equals(SHEQUN_TYPE)) {
                    // The community link is the community prefix plus the "id" entry read into
                    // associationId.
                    if (ZXingUtils.createQRImage(SCAN_SHQUN_PARENT_PATH + associationId, Utils.dipToPx(QRcodeMaActivity.this, 270), Utils.dipToPx(QRcodeMaActivity.this, 270), BitmapFactory.decodeResource(getResources(), R.drawable.weweima_tuzi), filePath)) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Utils.DisplayImage("file://" + filePath, iv_erweima);
                            }
                        });
                    }
                }
            }
        });
    }

    private void initView() {
        View view = View.inflate(this, R.layout.activity_qrcode, null);
        addView(view);
        hiddenCloseButton(false);
        setTitle("我的二维码");
        // Tapping this icon reaches onClick, which opens the scan-or-save action sheet.
        setImageViewRight(R.drawable.more);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        iv_erweima = (ImageView) findViewById(R.id.iv_erweima);
        image_head = (ImageView) findViewById(R.id.image_head);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_signture = (TextView) findViewById(R.id.tv_signture);
        btn_downland = (Button) findViewById(R.id.btn_downland);
        imageView_base_right = (ImageView) findViewById(R.id.imageView_base_right);
        ln_qrtitle = (LinearLayout) findViewById(R.id.qr_title);
        ln_yaoqing = (LinearLayout) findViewById(R.id.yaoqing);

        // The download button opens a two-choice dialog. The "save to phone" choice reloads the
        // generated file and hands it to the media save helper.
        btn_downland.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(QRcodeMaActivity.this);
                builder.setMessage("请选择")
                        .setPositiveButton("分享", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // 分享
                            }
                        })
                        .setNegativeButton("保存到手机", new DialogInterface.OnClickListener() {
                            // Decodes the file synchronously through ImageLoader before saving it.
                            // Unlike the menu path, no toast reports the outcome.
                            public void onClick(DialogInterface dialog, int id) {
                                // 保存图片
                                FileUtil.saveBitmapToMedia(ImageLoader.getInstance().loadImageSync("file://" + filePath));

                            }
                        });
                builder.show();
            }
        });
        // A tap on the QR image goes to this activity's onClick.
        iv_erweima.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.imageView_base_right:
                showPopupWindow();
                break;
            // Opens the image pager on a one-element list holding the local path of the generated
            // file, at index 0.
            case R.id.iv_erweima:
                List<String> imgs = new ArrayList<>();
                imgs.add(filePath);
                Intent intent = new Intent(QRcodeMaActivity.this, ImagePagerActivity.class);
                intent.putExtra("image_urls", (Serializable) imgs);
                intent.putExtra("image_index", 0);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void showPopupWindow() {

        // The action sheet is cancelable, including by a touch outside it, and has two items: scan
        // and save.
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(QRcodeMaActivity.this).builder().setCancelable(true).setCanceledOnTouchOutside(true);
        actionSheetDialog.addSheetItem("扫描二维码", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                // Starts the zxing scan with the app's own CaptureActivity. Orientation is
                // unlocked and the beep is off. The result comes back to onActivityResult under
                // IntentIntegrator.REQUEST_CODE.
                IntentIntegrator integrator = new IntentIntegrator(QRcodeMaActivity.this);
                integrator.setCaptureActivity(CaptureActivity.class);
                integrator.setOrientationLocked(false);
                integrator.setBeepEnabled(false);
                integrator.addExtra("type", 2);
                integrator.initiateScan();
            }
        }).addSheetItem("保存图片", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                // Decodes the generated file on the main thread. A null bitmap means the file
                // could not be loaded, so a failure toast is shown and nothing is saved.
                Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + filePath);
                if (bitmap == null) {
                    JGUtil.showToast("图片保存失败",QRcodeMaActivity.this);
                    return;
                }
                FileUtil.saveBitmapToMedia(bitmap);
                JGUtil.showToast("图片保存成功",QRcodeMaActivity.this);
            }
        }).show();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case IntentIntegrator.REQUEST_CODE:
                // A cancelled or failed scan returns without parsing.
                if (RESULT_OK != resultCode) {
                    return;
                }
                if (data != null) {
                    IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                    if (result != null) {
                        String contents = result.getContents();
                        // Only contents containing the user prefix are acted on. Any other scanned
                        // text, including class or community codes, is ignored silently.
                        if (!TextUtils.isEmpty(contents) && contents.contains(SCAN_USER_PARENT_PATH)) {
                            Intent intent = new Intent(QRcodeMaActivity.this, YaoQingActivity.class);
                            // The prefix is removed wherever it occurs. For example, the user
                            // prefix followed by "42" yields the id "42" for YaoQingActivity.
                            intent.putExtra("userId", contents.replace(SCAN_USER_PARENT_PATH, ""));
                            startActivity(intent);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }


}
