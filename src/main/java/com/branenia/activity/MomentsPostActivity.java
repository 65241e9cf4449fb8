/*
 * Lets the user write a text post, attach up to nine photos and send it in one or two network
 * steps. The photo paths live in mPhotoList, which the grid adapter, the picker activity and the
 * upload all read. A result from the picker replaces the whole list. Confirming with photos first
 * uploads them; the handler then posts the text together with the uploaded-image maps taken from
 * the reply. A text-only post goes straight to postLifeInfo. The progress dialog shown on confirm
 * is closed by whichever reply ends the chain, and the screen closes only when the reply code is
 * "200".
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
import com.branenia.net.XSTLifeNetManager;
import com.branenia.net.XSTUpFileNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MomentsPostActivity extends BaseActivity {
    private EditText et_message;
    private GridView gridView;
    private AddAndDeletePhotoAdapter adapter;
    /**
     * Request code sent with the picker intent and checked again in onActivityResult, so results
     * from other launches are ignored.
     */
    private static final int REQUEST_CODE = 0x007b;
    /**
     * Local paths of the chosen photos, kept in display order; a grid position below its size is a
     * photo, and the position equal to its size is the add tile.
     */
    private ArrayList<String> mPhotoList = new ArrayList<>();
    /**
     * Image descriptors sent with the post; overwritten with the upload reply's "data" list before
     * a post that has photos.
     */
    private List<Map<String,Object>> imgUrl = new ArrayList<Map<String, Object>>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // Registers this screen with the app-wide activity stack kept by AppManager.
        AppManager.getInstance().addActivity(this);
        addView(View.inflate(this, R.layout.activity_lifeinfopost, null));
        setTitle("成长足迹");
        hiddenCloseButton(false);
        setRight("确定");
        et_message = (EditText) findViewById(R.id.et_message);
        gridView= (GridView) findViewById(R.id.gridView);
        adapter = new AddAndDeletePhotoAdapter(MomentsPostActivity.this);
        // Nine matches the picker limit in itemClickListener and the size check that hides the add
        // action once nine photos are chosen.
        adapter.setMaxSize(9);
        gridView.setAdapter(adapter);
        // The adapter gets the same listener as the grid, so taps on a cell's delete icon arrive
        // here with that icon's view id.
        adapter.setListener(itemClickListener);
        gridView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.textView_base_right:
                // Drops a second tap that comes in too soon, so a double tap does not start two
                // uploads or two posts.
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                String message = et_message.getText().toString();
                // Text with emoji is refused before any request is made and before the progress
                // dialog appears.
                if(!TextUtils.isEmpty(message)&&Utils.containsEmoji(message)){
                    ToastUtil.shortToast(MomentsPostActivity.this,"不能包含表情符号");
                    return;
                }
                // With neither photos nor text the tap does nothing, and no toast is shown.
                if(!Utils.isNullOrEmpty(mPhotoList)||!TextUtils.isEmpty(message)){
                    DialogProgressHelper.getInstance(MomentsPostActivity.this).showProgressDialog(this);
                    // With photos, the post is sent later from the upload reply (message PHOTO_MORE).
                    // Without photos, it goes out now with imgUrl, which is still the empty
                    // starting list.
                    if (!Utils.isNullOrEmpty(mPhotoList)) {
                        XSTUpFileNetManager.getInstance().upMorePhoto(mPhotoList, handler);
                    } else {
                        XSTLifeNetManager.getInstance().postLifeInfo(et_message.getText().toString(),
                                imgUrl, handler);
                    }
                }
                break;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case XSTUpFileNetManager.PHOTO_MORE:
                    // Set once the follow-up post is sent, so the dialog stays open until
                    // POSTLIFEINFO arrives; any other outcome closes it here.
                    boolean posted = false;
                    if(msg.obj != null && !TextUtils.isEmpty(String.valueOf(msg.obj))){
                        Map<String,Object> map = MyJSON.parseObject((String)(msg.obj));
                        if (!Utils.isNullOrEmpty(map) && map.containsKey("data")) {
                            // The reply's "data" entry is cast straight to a list of maps and kept
                            // in imgUrl, then passed to the post.
                            imgUrl = (List<Map<String, Object>>) map.get("data");
                            XSTLifeNetManager.getInstance().postLifeInfo(et_message.getText().toString(), imgUrl, handler);
                            posted = true;
                        }
                    }
                    // Example: a null reply or one without "data" leaves posted false, so the
                    // dialog closes and the user stays on the form with text and photos intact.
                    if (!posted) {
                        DialogProgressHelper.getInstance(MomentsPostActivity.this).dismissProgressDialog();
                    }
                    break;
                case XSTLifeNetManager.POSTLIFEINFO:
                    DialogProgressHelper.getInstance(MomentsPostActivity.this).dismissProgressDialog();
                    Map<String, Object> data = MyJSON.parseObject(String.valueOf(msg.obj));
                    // The code is read as a String and must equal "200"; any other value leaves
                    // the screen open after the dialog closes.
                    String codeString = (String) data.get("code");
                    if (!TextUtils.isEmpty(codeString) && codeString.equals("200")) {
                        finish();
                    }
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Example: with three photos, positions 0 to 2 are photos and position 3 is the add
            // tile.
            if(position == mPhotoList.size()){ //点击添加按钮
                // Opens the picker only while fewer than nine photos are chosen, and passes the
                // current list so the picker starts with those selected.
                if(mPhotoList.size() <= 8) {
                    Intent intent = new Intent(MomentsPostActivity.this, ImagesSelectorActivity.class);
                    intent.putExtra("selector_max_image_number", 9);
                    intent.putExtra("selector_show_camera", true);
                    intent.putStringArrayListExtra("selector_initial_selected_list", mPhotoList);
                    startActivityForResult(intent, REQUEST_CODE);
                }
            } else {
                // Taps on a photo cell fall into one of two cases: the delete icon removes that
                // photo, and any other part of the cell opens the pager viewer.
                if(view.getId() == R.id.imageView_delete){ //点击删除图标
                    mPhotoList.remove(position);
                    // The adapter is set on the grid again after the removal so it draws the
                    // shorter list.
                    adapter.setData(mPhotoList);
                    gridView.setAdapter(adapter);
                }else {
                    Intent intent=new Intent(MomentsPostActivity.this,ImagePagerActivity.class);
                    // The viewer receives the whole list and the tapped index, and opens on that
                    // photo.
                    intent.putExtra("image_urls", mPhotoList);
                    //设定点击位置为图片起始位置
                    intent.putExtra("image_index", position);
                    startActivity(intent);
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a missing intent is skipped; the result code is not examined.
        if(data != null && requestCode == REQUEST_CODE){
            // The picker returns the full selection, so this replaces the old list instead of
            // adding to it.
            mPhotoList = data.getStringArrayListExtra("selector_results");
            if(mPhotoList != null){
                gridView.setAdapter(adapter);
                adapter.setData(mPhotoList);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Session analytics for Umeng, paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
