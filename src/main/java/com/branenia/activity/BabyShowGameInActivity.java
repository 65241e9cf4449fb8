/*
 * Lets the user pick or record a video, upload it with a title and description, then submit a
 * contest entry and open payment for it. The picker or camera result reaches handle(), which
 * stores filePath and swaps the pick area for a thumbnail. The finish button validates the form
 * and starts the uploader, whose callbacks post progress (what 333) and success (what 999)
 * messages to the handler. Each later step is driven by one handler case: save a cover frame,
 * upload it, post the entry, create the order and open PayActivity. The fields filePath, title,
 * desc, vid and imageUrl carry data across these asynchronous steps.
 */
package com.branenia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.easefun.polyvsdk.upload.IPolyvUploader;
import com.easefun.polyvsdk.upload.PolyvUploader;
import com.easefun.polyvsdk.upload.PolyvUploaderManager;
import com.easefun.polyvsdk.util.GetPathFromUri;
import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTBabyShowNetManager;
import com.branenia.net.XSTUpFileNetManager;
import com.branenia.utils.ActionSheetDialog;
import com.branenia.utils.AppManager;
import com.branenia.utils.FileUtil;
import com.branenia.utils.JGUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 名称:宝贝秀参赛上传
 */
public class BabyShowGameInActivity extends BaseActivity {

    /**
     * img_video shows the chosen video's thumbnail, img_delete appears once a video is chosen, and
     * layout_video is the tap area for picking, which is hidden while a video is set.
     */
    private ImageView img_video;
    private ImageView img_delete;
    private LinearLayout layout_video;
    private EditText et_title;
    private EditText et_desc;

    /**
     * Horizontal bar for upload progress in whole megabytes; it is shown when the upload starts
     * and dismissed on success or failure.
     */
    private ProgressDialog progressDialog;
    /**
     * Local path of the chosen video; null or empty means no video. It is set by handle(), cleared
     * by the delete button, and read by both the upload and the cover extraction.
     */
    private String filePath;

    /**
     * File id passed to the uploader's success callback; it is sent with the contest entry.
     */
    private String vid;
    /**
     * Absolute path of the cover JPEG, assigned only after saveImageToGallery has written the
     * file.
     */
    private String imageUrl;
    /**
     * Theme the entry belongs to, taken from the launching intent.
     */
    private String showThemeId;
    /**
     * title, titleSub and desc are captured when finish is tapped and kept as fields, so the
     * handler can still send them after the upload finishes.
     */
    private String title;
    private String titleSub;
    private String desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with the app-wide activity stack kept by AppManager.
        AppManager.getInstance().addActivity(this);
        initView();
        // Read after initView; it is only used once the upload has succeeded.
        showThemeId = getIntent().getStringExtra("showThemeId");
    }

    /** 初始化View **/
    private void initView() {
        View contentView = View.inflate(this, R.layout.activity_babyshowgamein, null);
        addView(contentView);
        hiddenTitleBar(false);
        setTitle("参赛上传");
        hiddenCloseButton(false);
        setTitleBarColor(getResources().getColor(R.color.cf26767));

        et_title=(EditText) findViewById(R.id.et_title);
        et_desc=(EditText) findViewById(R.id.et_desc);
        img_video = (ImageView) findViewById(R.id.imageView_video);
        img_delete = (ImageView) findViewById(R.id.imageView_delete);

        layout_video = (LinearLayout) findViewById(R.id.layout_video);
        layout_video.setOnClickListener(this);
        img_delete.setOnClickListener(this);
        findViewById(R.id.button_finish).setOnClickListener(this);

        /** 定义上传进度条 **/
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("请稍等");
        progressDialog.setMessage("正在加载");
        progressDialog.setCancelable(false);
        // Horizontal style is needed for the setMax/setProgress calls in the handler to draw a
        // bar.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    }

    /** 控件点击事件 **/
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.layout_video:
                /** 选择本地视频或者上传视频 **/
                selectVideo();

                break;
            case R.id.imageView_delete:
                /** 删除上传的视频 **/
                filePath="";
                layout_video.setVisibility(View.VISIBLE);
                img_delete.setVisibility(View.GONE);
                img_video.setVisibility(View.GONE);

                break;
            case R.id.button_finish:
                /** 完成上传 **/
                title = et_title.getText().toString();
                // titleSub is read from the same title field, so both values carry the same text.
                titleSub = et_title.getText().toString();
                desc = et_desc.getText().toString();
                if (TextUtils.isEmpty(title)) {
                    JGUtil.showToast("请填写视频标题", BabyShowGameInActivity.this);
                    return;
                }
                if (TextUtils.isEmpty(desc)) {
                    JGUtil.showToast("请填写视频描述", BabyShowGameInActivity.this);
                    return;
                }
                // Checks run in order: title, then description, then video. The first one that
                // fails shows its toast and stops.
                if (!TextUtils.isEmpty(filePath)){
                    progressDialog.show();
                    IPolyvUploader uploader = PolyvUploaderManager.getPolyvUploader(filePath, title, desc);
                    // The callbacks only post Messages. The handler was created on the main
                    // thread, so progress and success are applied there.
                    uploader.setUploadListener(new PolyvUploader.UploadListener() {
                        @Override
                        public void success(long tsp, String fileId) {
                            Message msg = new Message();
                            msg.obj = fileId;
                            msg.what = 999;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void fail(int errorCode) {
                            // Failure only closes the progress bar; no message or toast follows,
                            // and the form stays as it was.
                            progressDialog.dismiss();
                        }

                        @Override
                        public void upCount(long loaded, long len) {
                            Message msg = new Message();
                            // Message args are ints, so the byte counts are cast before posting.
                            msg.arg1 = (int) loaded;
                            msg.arg2 = (int) len;
                            msg.what = 333;
                            handler.sendMessage(msg);
                        }

                    });
                    uploader.start();
                }else {
                    JGUtil.showToast("请选择上传视频", BabyShowGameInActivity.this);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 处理选中的视频并显示缩略图
     */
    private void handle(Uri... uris) {
        // Accepts any number of URIs. A null array returns at once.
        if (uris == null) {
            return;
        }
        try {
            // Every URI overwrites filePath, so with several URIs the last one decides the result.
            for (int i = 0; i < uris.length; i++) {
                if (uris[i].toString().startsWith("content")) {
                    filePath = GetPathFromUri.getPath(this, uris[i]);
                } else {
                    filePath = uris[i].getPath().substring(uris[i].getPath().indexOf("/")+1);
                }
                if (!TextUtils.isEmpty(filePath)) {
                    layout_video.setVisibility(View.GONE);
                    img_delete.setVisibility(View.VISIBLE);
                    Utils.DisplayFileImage(filePath, img_video);
                }else{
                    // An unresolved path puts the pick area back and hides the thumbnail.
                    layout_video.setVisibility(View.VISIBLE);
                    img_video.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 选择视频上传
     */
    public void selectVideo() {
        // Two sheet items. The file picker uses request code 1 and the camera uses request code 2,
        // and both results return through onActivityResult.
        new ActionSheetDialog(BabyShowGameInActivity.this).builder().setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("文件上传", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Asks the media scanner to scan the app's media folders before the
                        // picker opens, so newly recorded videos can be listed.
                        FileUtil.scanImage();
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                        intent.setType("video/*");
                        startActivityForResult(intent, 1);
                    }
                }).addSheetItem("拍摄上传", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                /** 调用相机录像 **/
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                startActivityForResult(intent, 2);
            }
        }).show();
    }

    /** 视频截图存到本地 **/
    private void saveImageToGallery() {
        // getFrameAtTime() with no argument returns a representative frame of the video at
        // filePath, which becomes the cover.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(filePath);
        Bitmap bitmap = mmr.getFrameAtTime();
        /** 文件存储路径 **/
        File appDir = new File(Environment.getExternalStorageDirectory(), "branenia");
        if (!appDir.exists()) {
            // mkdir creates only this last folder level.
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        /** 创建图片文件以及存储路径 **/
        File file = new File(appDir, fileName);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            /** 压缩成JPEG **/
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            // A cover that was not written whole is not taken as imageUrl, so it is not uploaded.
            if (!written) {
                return;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        try {
            // Also registers a copy in the system image gallery; a failure here is only logged.
            // imageUrl is assigned after this whenever the cover was written, so the handler's
            // empty check then passes once this method returns.
            MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        /** 存照片路径 **/
        imageUrl=file.getAbsolutePath();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result without data returns here, before the request code is examined.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 1:
                // Only the file picker result checks resultCode. The camera case relies on data
                // being non-null alone.
                if (resultCode == RESULT_OK) {
                    /** 选择的视频 **/
                    if (data != null) {
                        Uri uri = data.getData();
                        handle(uri);
                    }
                } else {
                    Toast.makeText(BabyShowGameInActivity.this, "视频获取失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                /** 拍摄的视频 **/
                if (data != null) {
                    Uri uri = data.getData();
                    handle(uri);
                }
                break;

            // 999 is the request code used when PayActivity is opened from the handler. The screen
            // closes only when payment returns data.
            case 999:
                if (data == null){
                    return;
                }
                finish();
                break;
        }

    }

    /**
     * 消息处理
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 333:
                    // Sizes are shown in whole megabytes by integer division. For example,
                    // 25,000,000 bytes / 1,048,576 gives a max of 23, and a file under 1 MB gives
                    // a max of 0.
                    progressDialog.setMax(msg.arg2/(1024*1024));
                    progressDialog.setProgress(msg.arg1/(1024*1024));

                    break;
                case 999:
                    // Upload success. The file id is stored and a second progress indicator is
                    // shown while the cover steps run.
                    progressDialog.dismiss();
                    vid= (String) msg.obj;
                    DialogProgressHelper.getInstance(BabyShowGameInActivity.this).showProgressDialog(BabyShowGameInActivity.this);
                    // Runs synchronously before the check below. If the cover could not be
                    // written, imageUrl is not assigned here and no further step starts.
                    saveImageToGallery();
                    if (!TextUtils.isEmpty(imageUrl)){
                        XSTUpFileNetManager.getInstance().upAPhoto(imageUrl,handler);
                    }

                    break;
                case XSTUpFileNetManager.PHOTO_ONE:
                    // Cover upload response. The first element of its "data" list carries the full
                    // "url" and the "thumbnailUrl". Without a url, the chain stops.
                    Map<String,Object> resmap=MyJSON.parseObject(String.valueOf(msg.obj));
                    if (Utils.isNullOrEmpty(resmap)){
                        return;
                    }
                    List<Map<String,Object>> datalist=(List<Map<String,Object>>) resmap.get("data");
                    if (Utils.isNullOrEmpty(datalist)){
                        return;
                    }
                    Map<String,Object> dataMap=datalist.get(0);
                    String thumbUrl= (String) dataMap.get("url");
                    String thumbSmall=(String) dataMap.get("thumbnailUrl");
                    if (Utils.isNullOrEmpty(thumbUrl)){
                        return;
                    }
                    /** 参赛上传 **/
                    XSTBabyShowNetManager.getInstance().postBabyShowGameAdd(showThemeId,title,titleSub,desc,thumbUrl,thumbSmall,vid,handler);
                    break;

                case XSTBabyShowNetManager.POSTBABYSHOWGAMEADD:
                    // The entry's "data" map is passed unchanged as the order request.
                    Map<String,Object> objmap=(Map<String, Object>) MyJSON.parseObject(String.valueOf(msg.obj)).get("data");
                    if (Utils.isNullOrEmpty(objmap)){
                        return;
                    }
                    /** 产生订单 **/
                    XSTBabyShowNetManager.getInstance().addBabyShowGameAddOrder(objmap,handler);
                    break;
                case XSTBabyShowNetManager.POSTBABYSHOWGAMEORDERADD:
                    Map<String,Object> map=MyJSON.parseObject(String.valueOf(msg.obj));
                    if (Utils.isNullOrEmpty(map)){
                        return;
                    }
                    Map<String,Object> data= (Map<String, Object>) map.get("data");
                    Intent intent=new Intent(BabyShowGameInActivity.this,PayActivity.class);
                    intent.putExtra("data", (Serializable) data);
                    intent.putExtra("type", "babyShow");
                    // Opens payment with type "babyShow". Its result comes back to
                    // onActivityResult under request 999.
                    startActivityForResult(intent, 999);
                    break;
                default:
                    break;
            }

        }
    };
}
