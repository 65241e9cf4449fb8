/*
 * Collects a feedback message and up to nine photos and sends them to the server. Photos come from
 * ImagesSelectorActivity, whose result replaces mPhotoList and refreshes the grid; tapping a tile
 * either deletes that photo or opens a full-size pager. The right title button shows a progress
 * dialog, then either uploads the photos or posts the text at once. The handler receives both
 * network replies on the main thread, chains the upload reply into the post, and closes the screen
 * when the post returns code "200".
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
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.adapter.AddAndDeletePhotoAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTSystemNetManager;
import com.branenia.net.XSTUpFileNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.JGUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FeedBackActivity extends BaseActivity {
    /**
     * Ties the selector launch in the click listener to the check in onActivityResult.
     */
    private static final int REQUEST_CODE = 123;
    private AddAndDeletePhotoAdapter adapter;
    /**
     * Paths of the chosen photos; a tap at the index equal to its size is treated as the add tile.
     */
    private ArrayList<String> mPhotoList = new ArrayList<String>();
    private EditText et_message;
    private GridView gridView;
    /**
     * Replaced by the "data" list from the upload reply before posting; it starts empty, so a
     * text-only post sends no images.
     */
    private List<Map<String, Object>> imgUrl = new ArrayList<Map<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        AppManager.getInstance().addActivity(this);
        addView(View.inflate(this, R.layout.activity_feedback, null));
        hiddenTitleBar(false);
        setTitle("意见反馈");
        hiddenCloseButton(false);
        setRight("确定");

        et_message = (EditText) findViewById(R.id.et_message);
        gridView = (GridView) findViewById(R.id.gridView);
        adapter = new AddAndDeletePhotoAdapter(FeedBackActivity.this);
        // Matches the nine-photo limit checked in the click listener and passed to the selector.
        adapter.setMaxSize(9);
        gridView.setAdapter(adapter);
        // The same listener serves adapter callbacks and grid taps, and the tapped view's id tells
        // a delete-button tap from a tap on the photo itself.
        adapter.setListener(itemClickListener);
        gridView.setOnItemClickListener(itemClickListener);
    }


    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            // 添加照片
            if (position == mPhotoList.size()) {
                // With nine photos already chosen, tapping the add tile does nothing.
                if (mPhotoList.size() < 9) {
                    Intent intent = new Intent(FeedBackActivity.this, ImagesSelectorActivity.class);
                    // 最大图片选择数量
                    int maxNum = 9;
                    intent.putExtra("selector_max_image_number", maxNum); // 选择数量
                    intent.putExtra("selector_show_camera", true);     // 显示拍摄图片
                    // The selector opens with the current photos preselected, and its result
                    // replaces the whole list. For example, with 3 photos chosen and 5 returned,
                    // the list becomes those 5.
                    intent.putStringArrayListExtra("selector_initial_selected_list", mPhotoList);
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }else{
                if(view.getId() == R.id.imageView_delete){//删除图片
                    // Position is below the list size here, since the add-tile index was handled
                    // above; the grid is then rebound so it redraws without the removed photo.
                    mPhotoList.remove(position);
                    adapter.setData(mPhotoList);
                    gridView.setAdapter(adapter);
                }
                else{//查看大图
                    Intent intent = new Intent(FeedBackActivity.this, ImagePagerActivity.class);
                    intent.putExtra("image_urls", mPhotoList);
                    intent.putExtra("image_index", position);
                    startActivity(intent);
                }}
        }
    };

    /**
     * Receives the replies from both the upload and the feedback post. Case PHOTO_MORE chains into the
     * post, which then reports back as 8208.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case XSTUpFileNetManager.PHOTO_MORE: // 图片上传完成
                    if (!TextUtils.isEmpty(String.valueOf(msg.obj))) {
                        Map<String, Object> jsonObject = MyJSON.parseObject((String) msg.obj);
                        // Only a reply with a "data" entry triggers the post, and the break leaves
                        // the dialog up until the POSTFEEDBACK reply dismisses it. Any other reply
                        // falls through to dismiss the dialog without posting.
                        if (!Utils.isNullOrEmpty(jsonObject) && jsonObject.containsKey("data")) {
                            imgUrl = (List<Map<String, Object>>) jsonObject.get("data");
                            XSTSystemNetManager.getInstance().postFeedBack(
                                    et_message.getText().toString(), imgUrl, handler);
                            break;
                        }
                    }
                    DialogProgressHelper.getInstance(FeedBackActivity.this)
                            .dismissProgressDialog();
                    break;
                case XSTSystemNetManager.POSTFEEDBACK: //发送意见
                    DialogProgressHelper.getInstance(FeedBackActivity.this)
                            .dismissProgressDialog();
                    Map<String, Object> map = MyJSON.parseObject(String
                            .valueOf(msg.obj));
                    String code = (String) map.get("code");
                    // On any code other than "200", the dialog is already gone and the screen
                    // stays open, so the user can press the button again.
                    if (!TextUtils.isEmpty(code) && code.equals("200")) {
                        JGUtil.showToast("谢谢您的宝贵意见", FeedBackActivity.this);
                        FeedBackActivity.this.finish();
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.textView_base_right) {//确定
            // Empty text shows a "content cannot be empty" toast and sends no request.
            if (!TextUtils.isEmpty(et_message.getText().toString())) {
                DialogProgressHelper.getInstance(FeedBackActivity.this).showProgressDialog(
                        FeedBackActivity.this);
                // With photos, they are uploaded first. The feedback itself is posted from case PHOTO_MORE
                // once the upload reply arrives. Without photos, it is posted at once with the
                // current imgUrl, which starts as an empty list.
                if (!Utils.isNullOrEmpty(mPhotoList)) {
                    XSTUpFileNetManager.getInstance().upMorePhoto(mPhotoList, handler);
                } else {
                    XSTSystemNetManager.getInstance().postFeedBack(
                            et_message.getText().toString(), imgUrl, handler);
                }
            } else {
                JGUtil.showToast("内容不能为空", FeedBackActivity.this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selector with no data, or a result without the list extra, leaves the
        // current photos unchanged.
        if (data != null && requestCode == REQUEST_CODE) {
            ArrayList<String> results = data.getStringArrayListExtra("selector_results");
            if (results != null) {
                mPhotoList = results;
                gridView.setAdapter(adapter);
                adapter.setData(mPhotoList);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The Umeng onResume and onPause calls are paired so the analytics session for this screen
        // opens and closes with it.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
