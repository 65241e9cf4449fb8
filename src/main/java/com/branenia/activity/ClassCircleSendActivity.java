/*
 * Lets the user post text with up to nine photos to a class circle, identified by the preschoolId
 * and classId extras. Photos are chosen through ImagesSelectorActivity and shown in a grid whose
 * last tile adds more; tapping a photo enlarges it, and tapping its delete icon removes it.
 * Sending with photos uploads them first, and the upload reply supplies the imgUrl list that
 * submit() posts. Sending text alone posts at once with an empty imgUrl list. A "200" post reply
 * sets RESULT_OK and closes the screen.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.fastjson.MyJSON;
import com.imageselector.ImagesSelectorActivity;
import com.branenia.R;
import com.branenia.adapter.AddAndDeletePhotoAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTClassNetManager;
import com.branenia.net.XSTUpFileNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.JGUtil;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传精彩瞬间
 */
public class ClassCircleSendActivity extends BaseActivity {
    private EditText editText;
    /**
     * Tags the picker request so onActivityResult can recognise its result.
     */
    private static final int REQUEST_CODE = 123;
    private GridView gv_photo;
    /**
     * Local paths of the chosen photos; each picker result replaces this list, and it is handed to
     * the adapter through setData.
     */
    private ArrayList<String> mPhotoList = new ArrayList<>();
    private AddAndDeletePhotoAdapter adapter;

    private String content;
    /**
     * Starts empty and is filled only from the upload reply, so a text-only post sends an empty
     * list.
     */
    private List<Map<String, Object>> imgUrl = new ArrayList<>();
    //网络请求需要
    private String preschoolId, classId;

    /**
     * Sending takes one or two steps. With photos, the upload reply (what PHOTO_MORE) triggers submit and
     * the post reply is 12560. Without photos, submit runs directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case XSTClassNetManager.CLASS_PHOTO_ADD:
                    // The progress dialog stays up from the upload through the post. A code
                    // other than "200" shows nothing and leaves the screen open.
                    DialogProgressHelper.getInstance(ClassCircleSendActivity.this).dismissProgressDialog();
                    Map<String, Object> temp = MyJSON.parseObject(String.valueOf(msg.obj));
                    String code = (String) temp.get("code");
                    if (!TextUtils.isEmpty(code) && code.equals("200")) {
                        ToastUtil.shortToast(ClassCircleSendActivity.this, "发布成功！");
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;
                case XSTUpFileNetManager.PHOTO_MORE:
                    if (!TextUtils.isEmpty(String.valueOf(msg.obj))) {
                        Map<String, Object> temp1 = MyJSON.parseObject((String) msg.obj);
                        if (!Utils.isNullOrEmpty(temp1) && temp1.containsKey("data")) {
                            imgUrl = (List<Map<String, Object>>) temp1.get("data");
                            // The break inside this branch skips the dismiss below, so the dialog
                            // stays up while the post is in flight. A reply without "data"
                            // dismisses it and posts nothing.
                            submit();
                            break;
                        }
                    }
                    DialogProgressHelper.getInstance(ClassCircleSendActivity.this).dismissProgressDialog();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        initView();
        // Both ids are read once here and sent with every post; a missing extra becomes a null
        // value in the request params.
        preschoolId = getIntent().getStringExtra("preschoolId");
        classId = getIntent().getStringExtra("classId");

    }

    private void initView() {
        addView(View.inflate(this, R.layout.activity_class_circle_send, null));
        hiddenTitleBar3(false);
        setTitle3("上传照片");

        editText = (EditText) findViewById(R.id.editText);
        gv_photo = (GridView) findViewById(R.id.gridView);
        adapter = new AddAndDeletePhotoAdapter(this);
        // Nine matches the picker's maximum and the size check in the item click listener.
        adapter.setMaxSize(9);
        gv_photo.setAdapter(adapter);
        gv_photo.setOnItemClickListener(itemClickListener);
        // The adapter reports delete-icon taps through this same listener, which is why
        // onItemClick checks the view id.
        adapter.setListener(itemClickListener);

        findViewById(R.id.bt_send).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.bt_send) {
            // Returns without sending when Utils.isFastDoubleClick reports a repeated tap.
            if (Utils.isFastDoubleClick()) {
                return;
            }
            content = editText.getText().toString();
            // A post needs text or at least one photo; when both are empty it shows a toast and
            // nothing is sent.
            if (Utils.isNullOrEmpty(mPhotoList) && TextUtils.isEmpty(content)) {
                JGUtil.showToast("内容不能为空", this);
            } else {
                DialogProgressHelper.getInstance(this).showProgressDialog(this);
                if (!Utils.isNullOrEmpty(mPhotoList)) {
                    XSTUpFileNetManager.getInstance().upMorePhoto(mPhotoList, handler);
                } else {
                    submit();
                }
            }
        }
    }

    private void submit() {
        Map<String, Object> params = new HashMap<>();
        params.put("preschoolId", preschoolId);
        params.put("classId", classId);
        // The same text fills both the title and the description.
        params.put("photoTitle", content);
        params.put("photoDesc", content);
        params.put("imgUrl", imgUrl);
        XSTClassNetManager.getInstance().addClassCircle(params, handler);

    }


    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position == mPhotoList.size()) { //点击的是添加按钮
                // The picker opens only while fewer than 9 photos are chosen. It is seeded with
                // the current list, so its result replaces mPhotoList entirely.
                if (mPhotoList.size() < 9) {
                    //调用图片选择器
                    Intent intent = new Intent(ClassCircleSendActivity.this, ImagesSelectorActivity.class);
                    intent.putExtra("selector_max_image_number", 9);
                    intent.putExtra("selector_show_camera", true);
                    //把已选的图片传递给图片选择器
                    intent.putStringArrayListExtra("selector_initial_selected_list", mPhotoList);
                    startActivityForResult(intent, REQUEST_CODE);
                }
            } else {
                //点击的是删除按钮
                if (view.getId() == R.id.imageView_delete) {
                    // The grid position equals the list index, because photos fill positions 0 to
                    // size-1 and the add tile comes after them.
                    mPhotoList.remove(position);
                    adapter.setData(mPhotoList);
                    // Setting the adapter again makes the grid rebuild its tiles from the
                    // shortened list.
                    gv_photo.setAdapter(adapter);
                } else {
                    //正常点击图片，放大查看
                    Intent intent = new Intent(ClassCircleSendActivity.this, ImagePagerActivity.class);
                    intent.putExtra("image_urls", mPhotoList);
                    intent.putExtra("image_index", position);
                    startActivity(intent);
                }

            }

        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When no Intent comes back, the current photo list is kept.
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE) {
            //我们只关心图片选择器传递过来的数据
            mPhotoList = data.getStringArrayListExtra("selector_results");
            //把这些数据显示在GridView上
            // The grid is refreshed even for an empty result; a missing one counts as empty.
            if (mPhotoList == null) {
                mPhotoList = new ArrayList<>();
            }
            gv_photo.setAdapter(adapter);
            adapter.setData(mPhotoList);

        }
    }

}
