/*
 * Uploads a recorded video together with a cover image through the VOD short-video upload client.
 * onCreate takes the video path from the "path" extra, makes a thumbnail, saves it to get an image
 * path and shows it as a preview. Submit checks the credential fields and that both files exist,
 * shows a progress dialog, builds the HTTP config and session info, and starts the upload. The
 * callbacks dismiss the dialog and close the screen on success, or show a toast on failure. The
 * client is created in initView, and the lifecycle methods pause, resume and release it.
 */
package com.branenia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.vod.upload.VODSVideoUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClient;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.common.utils.StringUtil;
import com.alibaba.sdk.android.vod.upload.model.SvideoInfo;
import com.alibaba.sdk.android.vod.upload.session.VodHttpClientConfig;
import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.utils.AppManager;
import com.branenia.utils.ImgUtils;
import com.branenia.utils.JGUtil;
import com.branenia.view.DialogProgressHelper;

import java.io.File;

public class VideoPostActivity extends BaseActivity {
    private String videoPath;
    private String imagePath;
    private final String TAG = "VOD_UPLOAD";
    /**
     * Built and initialised in initView during onCreate, before onResume, onPause and onDestroy
     * call into it.
     */
    private VODSVideoUploadClient vodsVideoUploadClient;
    /**
     * These four credential fields are passed to the session builder and are passed again
     * unchanged to refreshSTSToken when the token expires.
     */
    private String accessKeyId = "YOUR_ACCESS_KEY_ID";
    private String accessKeySecret = "YOUR_ACCESS_KEY_SECRET";
    private String securityToken = "YOUR_SECURITY_TOKEN";
    private String expriedTime = "2020-12-12T10:02:07Z";
    private String requestID = "";
    private ImageView img_video;
    private TextView tv_guankanfangshi;
    /**
     * Last upload percentage, written from onUploadProgress.
     */
    private long progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        initView();
        videoPath = getIntent().getStringExtra("path");
        // Kind 1 is the platform's MINI_KIND thumbnail size.
        Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(videoPath, 1);
        // The saved image's path becomes the upload cover; submit checks that this file exists.
        imagePath = ImgUtils.saveImageToGallery(this, thumbnail);
        img_video.setImageBitmap(thumbnail);
    }

    private void initView() {
        View view = View.inflate(VideoPostActivity.this, R.layout.activity_video_post, null);
        addView(view);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.bt_submit).setOnClickListener(this);
        img_video = (ImageView) findViewById(R.id.img_video);
        tv_guankanfangshi = (TextView) findViewById(R.id.tv_guankanfangshi);
        tv_guankanfangshi.setOnClickListener(this);
        vodsVideoUploadClient = new VODSVideoUploadClientImpl(this);
        vodsVideoUploadClient.init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.bt_submit:
                // Submit checks the access key, secret, token, expiry, video file and image file
                // in that order. The first failure shows a long toast and returns before any
                // upload starts.
                if (StringUtil.isEmpty(accessKeyId)) {
                    Toast.makeText(v.getContext(),
                            "The specified parameter accessKeyId cannot be null", Toast.LENGTH_LONG).show();
                    return;
                }

                if (StringUtil.isEmpty(accessKeySecret)) {
                    Toast.makeText(v.getContext(),
                            "The specified parameter \"accessKeySecret\" cannot be null",
                            Toast.LENGTH_LONG).show();
                    return;
                }
                if (StringUtil.isEmpty(securityToken)) {
                    Toast.makeText(v.getContext(),
                            "The specified parameter \"securityToken\" cannot be null", Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                if (StringUtil.isEmpty(expriedTime)) {
                    Toast.makeText(v.getContext(),
                            "The specified parameter \"expriedTime\" cannot be null", Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                if (!new File(videoPath).exists()) {
                    Toast.makeText(v.getContext(),
                            "The specified parameter \"videoPath\" file not exists", Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                if (!new File(imagePath).exists()) {
                    Toast.makeText(v.getContext(),
                            "The specified parameter \"imagePath\" file not exists", Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                // Only onUploadSucceed and onUploadFailed dismiss this dialog.
                DialogProgressHelper.getInstance(VideoPostActivity.this).showProgressDialog(VideoPostActivity.this);

                VodHttpClientConfig.Builder httpBuilder = new VodHttpClientConfig.Builder();
                // The client retries up to 2 times, with connection and socket timeouts of 15 *
                // 1000 = 15000 ms each.
                VodHttpClientConfig vodHttpClientConfig = httpBuilder
                        .setMaxRetryCount(2)
                        .setConnectionTimeout(15 * 1000)
                        .setSocketTimeout(15 * 1000)
                        .build();
                SvideoInfo svideoInfo = new SvideoInfo();
                // The title is the bare file name, so "/sdcard/rec/clip.mp4" becomes "clip.mp4".
                svideoInfo.setTitle(new File(videoPath).getName());
                svideoInfo.setDesc("");
                svideoInfo.setCateId(494201627);
                VodSessionCreateInfo vodInfo = new VodSessionCreateInfo.Builder()
                        .setImagePath(imagePath)
                        .setVideoPath(videoPath)
                        .setAccessKeyId(accessKeyId)
                        .setAccessKeySecret(accessKeySecret)
                        .setSecurityToken(securityToken)
                        .setRequestID(requestID)
                        .setExpriedTime(expriedTime)
                        .setIsTranscode(true)
                        .setSvideoInfo(svideoInfo)
                        .setVodHttpClientConfig(vodHttpClientConfig)
                        .build();

                vodsVideoUploadClient.uploadWithVideoAndImg(vodInfo, new VODSVideoUploadCallback() {
                    /**
                     * 上传成功
                     * @param videoId 媒体资源唯一标识ID
                     * @param imageUrl 上传过程中生成的图片URL
                     */
                    @Override
                    public void onUploadSucceed(String videoId, String imageUrl) {
                        Log.d(TAG, "onUploadSucceed" + "videoId:" + videoId + "imageUrl" + imageUrl);
                        DialogProgressHelper.getInstance(VideoPostActivity.this).dismissProgressDialog();
                        finish();
                    }

                    /**
                     * 上传失败
                     * @param code 失败错误码
                     * @param message 失败错误信息
                     */
                    @Override
                    public void onUploadFailed(String code, String message) {
                        Log.d(TAG, "onUploadFailed" + "code" + code + "message" + message);
                        DialogProgressHelper.getInstance(VideoPostActivity.this).dismissProgressDialog();
                        JGUtil.showToast("上传失败", VideoPostActivity.this);
                    }

                    /**
                     * 上传进度
                     * @param uploadedSize 已经上传的大小
                     * @param totalSize 文件总大小
                     */
                    @Override
                    public void onUploadProgress(long uploadedSize, long totalSize) {
                        // Multiplying before dividing keeps whole percentages: 2,500,000 * 100 /
                        // 10,000,000 = 25.
                        long progress = uploadedSize * 100 / totalSize;
                        Log.d(TAG, "onUploadProgress" + progress);
                        // The outer field is set explicitly because the local progress shadows it.
                        // The message only pings handler, whose handleMessage body is empty.
                        VideoPostActivity.this.progress = progress;
                        handler.sendEmptyMessage(0);
                    }

                    /**
                     * STS鉴权失效，调用
                     * #refreshSTSToken()刷新
                     */
                    @Override
                    public void onSTSTokenExpried() {
                        Log.d(TAG, "onSTSTokenExpried");
                        // Refreshes with the same four fields the session was built from.
                        vodsVideoUploadClient.refreshSTSToken(accessKeyId, accessKeySecret, securityToken,
                                expriedTime);
                    }

                    /**
                     * 上传重试
                     */
                    @Override
                    public void onUploadRetry(String code, String message) {
                        Log.d(TAG, "onUploadRetry" + "code" + code + "message" + message);
                    }

                    /**
                     * 上传重试成功
                     */
                    @Override
                    public void onUploadRetryResume() {
                        Log.d(TAG, "onUploadRetryResume");
                    }
                });
                break;
            case R.id.tv_guankanfangshi:
                // Opens the viewing-mode screen as a plain start, so no result comes back here.
                startActivity(new Intent(VideoPostActivity.this, VideoGuanKanFansgShiActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Upload transfer follows the activity: resumed here and paused in onPause.
        vodsVideoUploadClient.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        vodsVideoUploadClient.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the upload client when the activity is destroyed.
        vodsVideoUploadClient.release();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };
}
