/*
 * Real-name verification form: the user enters a name and an ID number and picks a front and a
 * back photo, one each, through an image selector. Both pickers share one request code, and the
 * type field records which image view opened the selector so that the result lands in front or
 * back. Submitting drives the Handler through two uploads. Their returned "data" lists (pimgUrl,
 * nimgUrl) go into the verification post. A reply with code "200" opens the finish page and closes
 * this form.
 */
package com.branenia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.fastjson.MyJSON;
import com.imageselector.ImagesSelectorActivity;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTAuthenNetManager;
import com.branenia.net.XSTUpFileNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实名认证页面
 */
@SuppressLint("HandlerLeak")
public class AuthenActivity extends BaseActivity {

    private EditText et_name;
    private EditText et_id;
    private ImageView img_front;
    private ImageView img_back;
    /**
     * Used by both pickers, so onActivityResult cannot tell them apart by this code; type does
     * that.
     */
    private static final int REQUEST_CODE = 123;
    /**
     * Set just before the selector opens. Any value other than "front", including "", routes the
     * result to back.
     */
    private String type = "";
    /**
     * Local path of the chosen front image. It stays "" until a picture is picked, and submit
     * requires it.
     */
    private String front = "";
    /**
     * Local path of the chosen back image, with the same rule as front.
     */
    private String back = "";
    /**
     * "data" list from the front upload reply, sent as pimgUrl.
     */
    private List<Map<String, Object>> pimgUrl = null;
    /**
     * "data" list from the back upload reply, sent as nimgUrl.
     */
    private List<Map<String, Object>> nimgUrl = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }


    public void initView() {
        AppManager.getInstance().addActivity(this);
        addView(View.inflate(this, R.layout.activity_authen, null));
        hiddenTitleBar(false);
        hiddenCloseButton(false);
        setTitle("实名认证");
        setRight("提交");
        et_name = (EditText) findViewById(R.id.editText_name);
        et_id = (EditText) findViewById(R.id.editText_id);
        img_front = (ImageView) findViewById(R.id.imageView_front);
        img_back = (ImageView) findViewById(R.id.imageView_back);
        img_back.setOnClickListener(this);
        img_front.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Submit starts a chain: the front image uploads (PHOTO_ONE), then the back image (PHOTO_TUO), then
            // the identity data is posted (AUTHENUSER).
            case R.id.textView_base_right:
                // 判断edittext是否为空
                if (et_id.getText().toString().equals("") || et_name.getText().toString().equals("")
                        || front.equals("") || back.equals("")) {
                    Toast.makeText(this, "相关信息不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // 上传图片    获取路径地址
                    XSTUpFileNetManager.getInstance().upAPhoto(front, handler);
                }


                break;
            case R.id.imageView_front:
                type = "front";
                Intent intent = new Intent(this, ImagesSelectorActivity.class);
                // 设置属性
                intent.putExtra("selector_max_image_number", 1);
                intent.putExtra("selector_show_camera", true);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.imageView_back:
                type = "back";
                Intent intent2 = new Intent(this, ImagesSelectorActivity.class);
                // 设置属性
                intent2.putExtra("selector_max_image_number", 1);
                intent2.putExtra("selector_show_camera", true);
                startActivityForResult(intent2, REQUEST_CODE);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selector returns null data and is ignored. Only the first selected path is
        // used.
        if (data != null && requestCode == REQUEST_CODE) {
            ArrayList<String> mData = data.getStringArrayListExtra("selector_results");
            if (!Utils.isNullOrEmpty(mData)) {
                String url = mData.get(0);
                if (!TextUtils.isEmpty(url)) {
                    if (type.equals("front")) {
                        front = url;
                        Utils.DisplayFileImage(url, img_front);
                    } else {
                        back = url;
                        Utils.DisplayFileImage(url, img_back);
                    }
                }
            }
        }
    }


    Handler handler = new Handler() {
        @SuppressLint("ShowToast")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A null obj gives a null string, which TextUtils.isEmpty treats as empty, so it
            // counts as a failed upload.
            String backJson = (String) msg.obj;
            switch (msg.what) {
                // 上传正面图片后上传反面图片
                case XSTUpFileNetManager.PHOTO_ONE:

                    // If the response is empty, the user is told the upload failed and the back
                    // upload does not start.
                    if (!TextUtils.isEmpty(backJson)) {
                        Map<String, Object> map = MyJSON.parseObject(backJson);
                        pimgUrl = (List<Map<String, Object>>) map.get("data");
                    } else {
                        Toast.makeText(AuthenActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // The back upload is sent only after the front reply has been stored.
                    XSTUpFileNetManager.getInstance().upA2Photo(back, handler);

                    break;
                // 上传反面图片后提交认证信息
                case XSTUpFileNetManager.PHOTO_TUO:
                    // Same as the front step: an empty response is reported as a failed upload and
                    // the submission does not go out.
                    if (!TextUtils.isEmpty(backJson)) {
                        Map<String, Object> map = MyJSON.parseObject(backJson);
                        nimgUrl = (List<Map<String, Object>>) map.get("data");
                    } else {
                        Toast.makeText(AuthenActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // The name and ID are read from the fields when the back upload reply arrives,
                    // not at the moment of submit.
                    Map<String, Object> map = new HashMap<>();
                    map.put("realName", et_name.getText().toString());
                    map.put("idCard", et_id.getText().toString());
                    map.put("pimgUrl", pimgUrl);
                    map.put("nimgUrl", nimgUrl);
                    XSTAuthenNetManager.getInstance().postAuthenUser(map, handler);
                    break;


                // 实名认证提交
                case XSTAuthenNetManager.AUTHENUSER:
                    // An empty reply leaves temp null, so no toast is shown and the form stays
                    // open.
                    Map<String, Object> temp = TextUtils.isEmpty(backJson) ? null : MyJSON.parseObject(backJson);
                    // 有返回码则提示，返回码为200则跳转至完成页面
                    if (temp != null && temp.containsKey("code")) {
                        // The server message is shown for any reply that has a code, successful or
                        // not.
                        Toast.makeText(AuthenActivity.this, (String) temp.get("message"), Toast.LENGTH_SHORT).show();
                        if ("200".equals(temp.get("code"))) {
                            Intent intent = new Intent(AuthenActivity.this, AuthenFinishActivity.class);
                            startActivity(intent);
                            // Closing the form means Back from the finish page does not return to
                            // it.
                            finish();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The Umeng analytics session is opened here and closed in onPause; the two calls pair up.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
