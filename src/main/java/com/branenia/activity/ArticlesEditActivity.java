/*
 * Lets the user write an article with a title and a rich-text HTML body, insert local images, and
 * post it under the "associationId" extra. Each picked image path is inserted into the editor and
 * kept in mLocalPhoto. On send, paths no longer in the HTML are dropped and the rest are uploaded;
 * the handler then swaps each local path in the HTML for its returned URL before submitData posts
 * the article. The send button is enabled only while the title is non-empty, and a successful post
 * closes the screen. Queued handler messages are cleared in onDestroy.
 */
package com.branenia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.fastjson.MyJSON;
import com.imageselector.ImagesSelectorActivity;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTArticlesNetManager;
import com.branenia.net.XSTUpFileNetManager;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.richeditor.RichEditor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 添加文章
 * </p>
 */
public class ArticlesEditActivity extends BaseActivity {
    /**
     * Tags the image-selector request; onActivityResult ignores results with any other code.
     */
    private static final int REQUEST_PHOTO_CODE = 123;
    private Button sendBtn; //发送按钮
    private ImageView ivBack;
    private EditText et_title;

    private String title;
    private String details;
    private String associationId;

    /**
     * Local file paths of inserted images, in insertion order; pruned and uploaded when sending.
     */
    private List<String> mLocalPhoto = new ArrayList<>();

    private RichEditor mEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        associationId = getIntent().getStringExtra("associationId");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Data is null when the selector is cancelled; only the first path is used because the
        // selector is limited to one image.
        if (data != null && requestCode == REQUEST_PHOTO_CODE) {
            List<String> pathList = data.getStringArrayListExtra("selector_results");
            if (Utils.isNullOrEmpty(pathList)) return;
            final String path = pathList.get(0);
            // Kept here and also written into the HTML, so the send step can check whether getHtml
            // still contains it.
            mLocalPhoto.add(path);
            mEditor.insertImage(path);
        }
    }

    private void initView() {

        addView(View.inflate(this, R.layout.activity_articles_edit, null));
        // Both title bars are hidden because this layout supplies its own back and send buttons.
        hiddenTitleBar3(true);
        hiddenTitleBar(true);
        ivBack = (ImageView) findViewById(R.id.amen_back);
        sendBtn = (Button) findViewById(R.id.amen_send);
        ivBack.setOnClickListener(this);
        sendBtn.setOnClickListener(this);

        et_title = (EditText) findViewById(R.id.et_title);
        findViewById(R.id.img_addPicture).setOnClickListener(this);

        mEditor = (RichEditor) findViewById(R.id.editor);
        mEditor.setEditorFontSize(14);
        mEditor.setPadding(10, 10, 10, 10);
        mEditor.setPlaceholder("正文...");

        et_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The enabled state follows the title length only; the body is checked when
                // sending.
                if (s.length() > 0) {
                    sendBtn.setBackground(ContextCompat.getDrawable(ArticlesEditActivity.this, R.drawable.amen_btnsel_shape));
                    sendBtn.setEnabled(true);
                } else {
                    sendBtn.setEnabled(false);
                    sendBtn.setBackground(ContextCompat.getDrawable(ArticlesEditActivity.this, R.drawable.amen_btnunsel_shape));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.amen_back:
                finish();
                break;
            case R.id.amen_send://发送
                // Drops a repeated tap so the same article is not sent twice.
                if (Utils.isFastDoubleClick()) return;
                title = et_title.getText().toString();
                if (TextUtils.isEmpty(title)) {
                    ToastUtil.shortToast(this, "标题不能为空");
                    return;
                }
                details = mEditor.getHtml();
                if (TextUtils.isEmpty(details)) {
                    ToastUtil.shortToast(this, "文本不能为空");
                    return;
                }
                if (Utils.containsEmoji(title) || Utils.containsEmoji(details)) {
                    ToastUtil.shortToast(ArticlesEditActivity.this, "无法添加表情");
                    return;
                }


                // Removes images the user deleted from the body. Example: insert a.jpg and b.jpg,
                // then delete b.jpg in the editor, and only a.jpg is uploaded.
                if (!Utils.isNullOrEmpty(mLocalPhoto)) {
                    for (Iterator<String> iterator = mLocalPhoto.iterator(); iterator.hasNext(); ) {
                        String next = iterator.next();
                        if (!details.contains(next)) {
                            iterator.remove();
                        }
                    }
                }

                DialogProgressHelper.getInstance(this).showProgressDialog(this);
                // Reset so results from an earlier attempt are not resent; with no photos it stays
                // empty and the article goes out with an empty imgUrl list.
                imgUrl = new ArrayList<>();
                // With no remaining photos the article goes out at once. Otherwise the upload
                // reply (case PHOTO_MORE) rewrites the HTML and then submits.
                if (Utils.isNullOrEmpty(mLocalPhoto)) {
                    submitData();
                } else {
                    XSTUpFileNetManager.getInstance().upMorePhoto(mLocalPhoto, handler);
                }
                break;
            case R.id.img_addPicture://添加图片
                Intent intent = new Intent(ArticlesEditActivity.this, ImagesSelectorActivity.class);
                // The selector allows one image, offers the camera, and returns paths under
                // "selector_results".
                intent.putExtra("selector_max_image_number", 1);
                intent.putExtra("selector_show_camera", true);
                startActivityForResult(intent, REQUEST_PHOTO_CODE);
                break;
        }
    }

    /**
     * Sends the current title, details, imgUrl and associationId. After an upload, details already
     * holds the rewritten HTML. The reply arrives as INFO_ADD.
     */
    private void submitData() {
        Map<String, Object> params = new HashMap<>();
        params.put("title", title);
        params.put("imgUrl", imgUrl);
        params.put("details", details);
        params.put("associationId", associationId);
        XSTArticlesNetManager.getInstance().getInfoAdd(params, handler);
    }

    /**
     * Filled from the upload reply's "data" list, one map per file with "uploadName" and "url"; it
     * is also sent with the article as "imgUrl".
     */
    private List<Map<String, Object>> imgUrl = new ArrayList<>();
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(final Message msg) {

            super.handleMessage(msg);
            // Dismissed before the reply is inspected, except after an upload that goes on to submit.
            if (msg.what != 2) DialogProgressHelper.getInstance(ArticlesEditActivity.this).dismissProgressDialog();
            String result = (String) msg.obj;
            switch (msg.what) {
                case XSTArticlesNetManager.INFO_ADD://添加文章
                    Map<String, Object> parseObject = MyJSON.parseObject(result);
                    // A reply without a code does nothing: no toast and no close. "200" closes the
                    // screen, and any other code shows the server message.
                    String code = (String) parseObject.get("code");
                    if (!TextUtils.isEmpty(code)) {
                        if (code.equals("200")) {
                            finish();
                        } else {
                            String message = (String) parseObject.get("message");
                            ToastUtil.shortToast(ArticlesEditActivity.this, message);
                        }
                    }
                    break;
                case XSTUpFileNetManager.PHOTO_MORE://多张文件上传
                    if (!TextUtils.isEmpty(result)) {
                        Map<String, Object> resultMap = MyJSON.parseObject(result);
                        if (!Utils.isNullOrEmpty(resultMap)) {
                            if (resultMap.containsKey("data"))
                                imgUrl = (List<Map<String, Object>>) resultMap.get("data");
                        }
                    }
                    // An upload reply with no usable data stops here, so the article is not sent.
                    if (Utils.isNullOrEmpty(imgUrl)) {
                        DialogProgressHelper.getInstance(ArticlesEditActivity.this).dismissProgressDialog();
                        return;
                    }

                    // 将正文中的本地图片路径替换为上传后的地址
                    for (Map<String, Object> imgMap : imgUrl) {
                        String uploadName = (String) imgMap.get("uploadName");
                        String url = (String) imgMap.get("url");
                        // Each returned name is widened to the local path that contains it, so the
                        // full path in the HTML is replaced. Example: uploadName "a.jpg" and local
                        // path "/sdcard/DCIM/a.jpg" make details swap "/sdcard/DCIM/a.jpg" for
                        // that url. If no path matches, the bare name is replaced.
                        for (String localPath : mLocalPhoto) {
                            if (localPath.contains(uploadName)) uploadName = localPath;
                        }
                        details = details.replace(uploadName, url);
                    }

                    submitData();
                    break;

            }
        }

    };


    /**
     * 将字符串转为Bitmap
     */
    public static Bitmap convertStringToIcon(String st) {
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(st, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            return null;
        }
        return bitmap;
    }

}
