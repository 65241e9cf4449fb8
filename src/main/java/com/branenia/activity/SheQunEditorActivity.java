/*
 * Lets the user edit a community's name, description and icon, saves the changes to the server and
 * returns them to the caller. The caller passes the current description, name and a data map
 * through newIntent, and onCreate fills the fields from them. When the map is non-empty, onCreate
 * also takes the community id and current icon URL from it. Changing the icon runs a chain of
 * activity results: camera or album picker, then the crop screen, then an upload whose reply
 * replaces assIcon. Saving sends assId, assIcon and the field texts, and on a "200" code the
 * handler finishes with RESULT_OK and the new values; save reads assIcon as it stands, so a new
 * icon is sent only once its upload reply has arrived.
 */
package com.branenia.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fastjson.MyJSON;
import com.imageselector.ImagesSelectorActivity;
import com.imageselector.utilities.FileUtils;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTSheQunNetManager;
import com.branenia.net.XSTUpFileNetManager;
import com.branenia.personImageView.CropImageActivity;
import com.branenia.utils.ActionSheetDialog;
import com.branenia.utils.AppManager;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.CircleImageView;
import com.branenia.view.DialogProgressHelper;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SheQunEditorActivity extends BaseActivity {
    private Button btn_save;
    private CircleImageView iv_header;
    private EditText et_shequnname;
    private EditText et_shequn_editor;
    /**
     * Request codes that let onActivityResult tell which screen answered: the camera or the album
     * picker.
     */
    private final int CAMERA_REQUEST_CODE = 0x694;
    private final int REQUEST_CODE = 0x123;
    /**
     * Created just before the camera starts; the camera writes the photo into it, and
     * onActivityResult hands its path to the crop screen.
     */
    private File mTempImageFile;
    private String path;
    /**
     * Map taken from the "data" extra; only its "id" and "assIcon" entries are read.
     */
    private Map<String, Object> editorData;
    private String assId;
    /**
     * Starts as the current icon URL and is replaced by the URL from a successful upload; save
     * sends whatever it holds at click time, and the success result returns the same value.
     */
    private String assIcon;
    private String nickName;
    private String qunDesc;
    private String qunName;
    public static final String TYPE = "type";
    public static final String EDITOR_TYPE = "editor";

    /**
     * The extra keys "groupDesc", "assName" and "data" must match what onCreate reads; the map is
     * cast to Serializable, so the caller must pass a serializable implementation such as HashMap
     * or the cast throws.
     */
    public static Intent newIntent(Context packageContext, String groupDesc, String assName, Map<String, Object> data) {
        Intent intent = new Intent(packageContext, SheQunEditorActivity.class);
        intent.putExtra("groupDesc", groupDesc);
        intent.putExtra("assName", assName);
        intent.putExtra("data", (Serializable) data);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // An absent extra gives null here, and the id and icon are then not read.
        editorData = (Map<String, Object>) getIntent().getSerializableExtra("data");
        qunDesc = getIntent().getStringExtra("groupDesc");
        nickName = getIntent().getStringExtra("assName");

        // Empty or absent extras leave the fields as laid out instead of writing empty text into
        // them.
        if (!TextUtils.isEmpty(qunDesc)) {
            et_shequn_editor.setText(qunDesc);
        }
        if (!TextUtils.isEmpty(nickName)) {
            et_shequnname.setText(nickName);
        }
        // With no map, assId and assIcon stay null and are sent as null on save.
        if (!Utils.isNullOrEmpty(editorData)) {
            assId = (String) editorData.get("id");// 编辑型社群id
            assIcon = (String) editorData.get("assIcon");
            Utils.DisplayImage2(assIcon, iv_header);  // 显示头像

        }
    }

    /**
     * 初始化界面
     */
    private void initView() {
        AppManager.getInstance().addActivity(SheQunEditorActivity.this);
        // The layout goes into the base activity's content, so the findViewById calls below find
        // its views.
        addView(View.inflate(SheQunEditorActivity.this, R.layout.activity_she_qun_editor, null));
        setTitle("编辑社群资料");
        hiddenCloseButton(false);
        iv_header = (CircleImageView) findViewById(R.id.iv_header);  // 社群头像
        // Clicks on the header and save button are routed to onClick; the two text fields also get
        // this listener, but onClick has no case for them.
        iv_header.setOnClickListener(this);
        et_shequnname = (EditText) findViewById(R.id.et_shequnname);  // 社群名
        et_shequnname.setOnClickListener(this);
        et_shequn_editor = (EditText) findViewById(R.id.et_shequn_editor); // 社群描述
        et_shequn_editor.setOnClickListener(this);
        btn_save = (Button) findViewById(R.id.btn_save);  // 保存
        btn_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class's onClick runs first for every click before the cases below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_header:
                showHeadIconDialog();  // 修改头像
                break;

            case R.id.btn_save:
                // Both texts are read at click time; only the name is required, so an empty
                // description is sent as an empty string.
                qunDesc = et_shequn_editor.getText().toString();
                qunName = et_shequnname.getText().toString();
                // A blank name stops the save with a toast and no request is sent; otherwise the
                // modify request passes null as its second argument and its reply arrives in
                // handler under SHEQUN_MODIFY.
                if (TextUtils.isEmpty(qunName)) {
                    ToastUtil.shortToast(SheQunEditorActivity.this, "请填写您的群名称");
                    return;
                }
                // 网络请求接口
                XSTSheQunNetManager.getInstance().setSheQunModify(assId, null, assIcon, qunName, qunDesc,
                        handler);
                break;
        }
    }

    /**
     * 保存头像信息
     */
    public void saveInfoPhoto(List<Map<String, Object>> uploadFiles) {
        // An empty or null list leaves assIcon unchanged, so a failed upload keeps the previous
        // icon URL for save.
        if (Utils.isNullOrEmpty(uploadFiles)) {
            return;
        }
        // Only the first entry is used, matching the single path given to upAPhoto; the entry must
        // carry "url", or toString throws a NullPointerException.
        assIcon = uploadFiles.get(0).get("url").toString();
    }

    /**
     * Receives replies from both network managers on the main thread; msg.what picks the request
     * and msg.obj carries the raw JSON text, and each reply first closes the progress dialog.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            DialogProgressHelper.getInstance(SheQunEditorActivity.this).dismissProgressDialog();
            String result = (String) msg.obj;
            switch (msg.what) {
                case XSTUpFileNetManager.PHOTO_ONE:  // 上传头像

                    // An empty upload reply ends handling and keeps the current icon URL.
                    if (TextUtils.isEmpty(result))
                        return;
                    Map<String, Object> data = MyJSON.parseObject(result);
                    if (Utils.isNullOrEmpty(data))
                        return;
                    // The reply's "data" entry is expected to be a list of maps, each holding the
                    // uploaded file's "url".
                    List uploadFiles = (List) data.get("data");
                    saveInfoPhoto(uploadFiles);
                    break;
                case XSTSheQunNetManager.SHEQUN_MODIFY:  // 修改社群资料
                    Map<String, Object> ChangeInfo = MyJSON.parseObject(result);
                    if (Utils.isNullOrEmpty(ChangeInfo))  // 判断网络返回的是否是空数据
                        return;
                    // A missing code, or any code other than "200", leaves the screen open with no
                    // message.
                    String code = (String) ChangeInfo.get("code");
                    if (TextUtils.isEmpty(code))
                        return;
                    if (code.equals("200")) {
                        ToastUtil.shortToast(SheQunEditorActivity.this, "修改成功");
                        // The target class is only named in the intent; setResult hands these
                        // extras back to the caller, and the caller must read the keys "groupdesc"
                        // (lower-case d), "groupName" and "assIcon" exactly.
                        Intent intent = new Intent(SheQunEditorActivity.this, SheQunXiangQingActivity.class);
                        intent.putExtra("groupdesc", qunDesc);   //换回发生变化的数据
                        intent.putExtra("groupName", qunName);
                        intent.putExtra("assIcon", assIcon);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
                default:
                    DialogProgressHelper.getInstance(SheQunEditorActivity.this).dismissProgressDialog();
                    break;
            }
        }

    };

    /**
     * 更换头像
     */
    public void showHeadIconDialog() {
        // A two-item sheet, camera or album; both choices come back through onActivityResult and
        // then go through the crop screen.
        new ActionSheetDialog(SheQunEditorActivity.this).builder().setCancelable(true).setCanceledOnTouchOutside(true).setTitle("选择照片路径")
                .addSheetItem("打开照相机", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent takePictureIntent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        // resolveActivity returns null when no app can handle image capture, and a
                        // no-camera toast is shown instead.
                        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                            try {
                                // A failed create clears mTempImageFile, so the check below shows
                                // the temp file error.
                                mTempImageFile = FileUtils.createTmpFile(SheQunEditorActivity.this);
                            } catch (IOException e) {
                                mTempImageFile = null;
                            }
                            if (mTempImageFile != null && mTempImageFile.exists()) {
                                // EXTRA_OUTPUT makes the camera write the full-size photo into the
                                // temp file rather than return a thumbnail in the result intent.
                                takePictureIntent.putExtra(
                                        MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(mTempImageFile));
                                startActivityForResult(takePictureIntent,
                                        CAMERA_REQUEST_CODE);
                            } else {
                                Toast.makeText(SheQunEditorActivity.this,
                                        R.string.camera_temp_file_error,
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(SheQunEditorActivity.this,
                                    R.string.msg_no_camera, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }).addSheetItem("打开手机相册", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // 打开图库
                        Intent intent = new Intent(SheQunEditorActivity.this, ImagesSelectorActivity.class);
                        // Limits the picker to one image and hides its own camera tile; the chosen
                        // path comes back under "selector_results".
                        intent.putExtra("selector_max_image_number", 1);
                        intent.putExtra("selector_show_camera", false);
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns early only when the result is not OK and an intent came back; a result with no
        // intent falls through to the checks in each case.
        if (resultCode != RESULT_OK && data != null) return;
        switch (requestCode) {

            case REQUEST_CODE:  // 选择照片路径
                if (data == null || resultCode != RESULT_OK) {
                    return;
                }
                List<String> images = data.getStringArrayListExtra("selector_results");
                if (Utils.isNullOrEmpty(images))
                    return;
                // Only the first selected path is used; an empty list or empty path starts no
                // crop.
                String imgPath = images.get(0);
                if (!TextUtils.isEmpty(imgPath)) {

                    Intent intent = new Intent(SheQunEditorActivity.this, CropImageActivity.class);
                    intent.putExtra("path", imgPath);
                    // REQUEST_BACK is the crop request shared by the album and camera paths; its result is
                    // handled below.
                    startActivityForResult(intent, REQUEST_BACK);
                }
                break;

            case CAMERA_REQUEST_CODE:   // 拍照
                // The photo is read from mTempImageFile, where the camera wrote it, so the result
                // intent is not used here.
                if (resultCode == RESULT_OK && mTempImageFile != null) {
                    // Asks the media scanner to index the new photo so it appears in the device's
                    // gallery.
                    sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                            .fromFile(mTempImageFile)));
                    if (!TextUtils.isEmpty(mTempImageFile.getAbsolutePath())) {

                        Intent intent = new Intent(this, CropImageActivity.class);
                        intent.putExtra("path", mTempImageFile.getAbsolutePath());
                        startActivityForResult(intent, REQUEST_BACK);
                    }
                }
                break;
            // The crop screen returns the cropped file under "path"; the image is shown at once
            // and uploaded, and the upload reply updates assIcon in handler under PHOTO_ONE.
            case REQUEST_BACK:  // 裁剪

                // With no intent back from the crop screen, the header and assIcon keep their
                // previous values.
                if (data != null) {
                    path = data.getStringExtra("path");
                    if (!TextUtils.isEmpty(path)) {
                        Utils.DisplayFileImage(path, iv_header);
                        XSTUpFileNetManager.getInstance().upAPhoto(path, handler);
                    }
                }
                break;
        }
    }

}
