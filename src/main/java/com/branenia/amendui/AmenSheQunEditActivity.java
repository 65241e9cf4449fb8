/*
 * Lets the user edit a group's description text and its photo list, then sends both to the server.
 * onCreate reads the intent, and when tag is 0 it preloads the description and the existing server
 * photos (serverList), whose urls fill ssList, the list the adapter shows. Photos picked locally
 * arrive through onActivityResult into mPhotoList and are appended to ssList. On send, local
 * photos are uploaded first and the handler's PHOTO_MORE reply calls submit, which places the
 * uploaded entries after serverList and posts the modify request; a modify reply with code "200"
 * closes the screen.
 */
package com.branenia.amendui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fastjson.MyJSON;
import com.imageselector.ImagesSelectorActivity;
import com.branenia.R;
import com.branenia.activity.ImagePagerActivity;
import com.branenia.amenadapter.SheQunEditNewAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTSheQunNetManager;
import com.branenia.net.XSTUpFileNetManager;
import com.branenia.utils.LogUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.XSTEditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AmenSheQunEditActivity extends BaseActivity {

    @BindView(R.id.amen_back)
    ImageView amenBack;
    @BindView(R.id.amen_send)
    Button amenSend;
    @BindView(R.id.re1)
    RelativeLayout re1;
    @BindView(R.id.view1)
    View view1;
    @BindView(R.id.am_shequn_editor)
    XSTEditText amShequnEditor;
    @BindView(R.id.textnum)
    TextView textnum;
    @BindView(R.id.amen_shequn_rec)
    RecyclerView recyclerView;
    private SheQunEditNewAdapter adapter;
    @BindView(R.id.nestscroll)
    NestedScrollView nestscroll;
    private String TAG = getClass().getSimpleName();
    /**
     * Request code that onActivityResult matches to recognise results from the image selector.
     */
    private final int REQUEST_PHOTO_CODE = 291;
    @BindView(R.id.img_addPicture)
    ImageView imgAddPicture;
    /**
     * Local paths returned by the image selector; each selector result replaces the whole list,
     * and this list is what gets uploaded on send.
     */
    private List<String> mPhotoList = new ArrayList<>();
    /**
     * Entries from the upload response, sent after serverList in the modify request.
     */
    private List<Map<String, Object>> imgUrl = new ArrayList<>();
    /**
     * Existing server photo entries, each read for its "url" and "id" keys; filled from the intent
     * only when tag is 0.
     */
    private List<Map<String, Object>> serverList = new ArrayList<>();
    /**
     * Value 0 means editing an existing group, so the description and photos come from the intent.
     */
    private int tag = -1;
    private String assId, groupDes;
    /**
     * Display list given to the adapter, with server urls first and picked local paths after them.
     */
    private List<String> ssList = new ArrayList<>();
    private StringBuilder stringBuilder = new StringBuilder();
    /**
     * Number of leading ssList entries that come from the server; it drops when a server photo is
     * deleted, and it marks where picked local photos begin.
     */
    private int oldssListCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amend_shequn_edit);
        ButterKnife.bind(this);
        tag = getIntent().getIntExtra("tag", -1);
        assId = getIntent().getStringExtra("associationId");
        if (tag == 0) {
            groupDes = getIntent().getStringExtra("groupDesc");
            // The extra must hold a list of maps with "url" and "id" keys, because the cast is
            // unchecked.
            serverList = (List<Map<String, Object>>) getIntent().getSerializableExtra("imglist");
        }
        initView();
    }

    private void initView() {
        if (!TextUtils.isEmpty(groupDes)) {
            amShequnEditor.setText(groupDes);
            // The counter shows how many of 300 characters remain; for example, a 120-character
            // description shows 180.
            textnum.setText((300 - groupDes.length()) + "");
            // A preloaded description enables send at once, without waiting for an edit.
            amenSend.setBackground(ContextCompat.getDrawable(this, R.drawable.amen_btnsel_shape));
            amenSend.setEnabled(true);
        }
        amShequnEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any text enables send and updates the remaining count, while clearing the field
                // disables send and resets the counter to 300.
                if (charSequence.length() > 0) {
                    textnum.setText((300 - charSequence.length()) + "");
                    amenSend.setBackground(ContextCompat.getDrawable(AmenSheQunEditActivity.this, R.drawable.amen_btnsel_shape));
                    amenSend.setEnabled(true);
                } else {
                    amenSend.setEnabled(false);
                    textnum.setText("300");
                    amenSend.setBackground(ContextCompat.getDrawable(AmenSheQunEditActivity.this, R.drawable.amen_btnunsel_shape));
                }
                LogUtils.d(TAG, "====" + charSequence.length());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter starts on mPhotoList, but setNewData later gives it ssList, and after that
        // the rows reflect ssList.
        adapter = new SheQunEditNewAdapter(mPhotoList);
        // Scrolling is left to the surrounding NestedScrollView.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                LogUtils.d(TAG, "===adapter======" + mPhotoList.toString() + "\n" + adapter.getItem(position).toString());
                // Items that start with "http:/" are treated as server photos and anything else as
                // a local path.
                String item = adapter.getItem(position).toString();
                // A local path is removed from mPhotoList by value so it is not uploaded.
                if (!Utils.isNullOrEmpty(mPhotoList) && !item.startsWith("http:/")) {
                    mPhotoList.remove(item);
                } else if (!Utils.isNullOrEmpty(ssList) && item.startsWith("http:/")) {
                    // For a server photo, the delete request uses the id at the same position in
                    // serverList, which relies on server photos occupying the first rows.
                    deleteServerImg((String) serverList.get(position).get("id"));
                    serverList.remove(position);
                    oldssListCount--;
                }
                // Removes the row from the adapter's data and refreshes the list, for both kinds
                // of item.
                adapter.remove(position);
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(AmenSheQunEditActivity.this, ImagePagerActivity.class);
                // The pager receives the whole display list and opens at the tapped position.
                intent.putExtra("image_urls", (Serializable) ssList);
                intent.putExtra("image_index", position);
                startActivity(intent);
            }
        });
        // Builds ssList from the server entries' "url" values; for example, two entries give two
        // urls and set oldssListCount to 2.
        if (!Utils.isNullOrEmpty(serverList)) {
            oldssListCount = serverList.size();
            for (int i = 0; i < serverList.size(); i++) {
                ssList.add((String) serverList.get(i).get("url"));
            }
            adapter.setNewData(ssList);
        }
    }

    /**
     * Created on the main thread, so network replies and the list rebuild are handled here on
     * the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // photos uploaded
                case XSTUpFileNetManager.PHOTO_MORE:
                    LogUtils.d(TAG, "===PHOTO_MORE==" + msg.obj);
                    // When the reply has no usable "data" list, the break below is not reached, so
                    // control falls to the dismiss call and the dialog closes without a submit.
                    if (!TextUtils.isEmpty(String.valueOf(msg.obj))) {
                        Map<String, Object> resMap = MyJSON.parseObject((String) msg.obj);
                        if (!Utils.isNullOrEmpty(resMap)) {
                            if (resMap.containsKey("data")) {
                                // The "data" list replaces imgUrl. submit runs only when the reply
                                // carries uploaded entries.
                                imgUrl = (List<Map<String, Object>>) resMap.get("data");
                                if (!Utils.isNullOrEmpty(imgUrl)) {
                                    // The progress dialog stays open during submit and is closed
                                    // when the SHEQUN_MODIFY reply arrives.
                                    submit();
                                    break;
                                }
                            }
                        }
                    }
                    DialogProgressHelper.getInstance(AmenSheQunEditActivity.this).dismissProgressDialog();
                    break;
                // group modified
                case XSTSheQunNetManager.SHEQUN_MODIFY:
                    // The dialog is dismissed before the reply is checked, so it closes whether or
                    // not the change succeeded.
                    DialogProgressHelper.getInstance(AmenSheQunEditActivity.this).dismissProgressDialog();
                    LogUtils.d(TAG, "===SHEQUN_MODIFY==" + msg.obj);
                    Map<String, Object> resMap = MyJSON.parseObject((String) msg.obj);
                    // A reply without "code" leaves the screen open, and only code "200" shows the
                    // success toast and finishes.
                    if (!resMap.containsKey("code"))
                        return;
                    // The code is compared with the string "200".
                    if (resMap.get("code").equals("200")) {
                        ToastUtil.show(AmenSheQunEditActivity.this, "发布成功");
                        finish();
                    }
                    break;
                // server photo deleted
                case XSTUpFileNetManager.PHOTO_DEL:
                    LogUtils.d(TAG, "===PHOTO_DEL==" + msg.obj);
                    break;
                // refresh the list after picking photos
                case 1001:
                    // Posted by the list rebuild so the adapter is refreshed on the main
                    // thread.
                    adapter.setNewData(ssList);
                    break;
            }
        }
    };

    /**
     * Merges uploaded entries after serverList into a new list, then sends the text with the full
     * photo list; the two empty strings are passed as given.
     */
    private void submit() {
        // With no uploaded entries, serverList itself is sent unchanged.
        List<Map<String, Object>> list = serverList;
        if (!Utils.isNullOrEmpty(imgUrl)) {
            // Copies serverList so it keeps only server entries; for example, 2 server entries
            // plus 3 uploaded ones give a list of 5.
            list = new ArrayList<>(serverList);
            list.addAll(imgUrl);
        }
        // Reset so a later send does not send this batch again.
        imgUrl = new ArrayList<>();
        LogUtils.d(TAG, "===serverList=" + list.toString());
        String msg = amShequnEditor.getText().toString();
        // The reply comes back on handler as SHEQUN_MODIFY.
        XSTSheQunNetManager.getInstance().setSheQunModify(assId, list, "", "", msg, handler);
    }

    @OnClick({R.id.amen_back, R.id.amen_send, R.id.img_addPicture})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.amen_back:
                finish();
                break;
            case R.id.amen_send:
                String msg = amShequnEditor.getText().toString();
                // Text containing emoji is rejected with a toast before anything is sent.
                if (Utils.containsEmoji(msg)) {
                    ToastUtil.shortToast(this, "无法添加表情");
                    return;
                }
                // Nothing is sent when there are no local photos and the text is empty.
                if (!Utils.isNullOrEmpty(mPhotoList) || !TextUtils.isEmpty(msg)) {
                    DialogProgressHelper.getInstance(AmenSheQunEditActivity.this).showProgressDialog(AmenSheQunEditActivity.this);
                    // With local photos, the upload goes first and its reply (what PHOTO_MORE) triggers
                    // submit.
                    if (!Utils.isNullOrEmpty(mPhotoList))
                        XSTUpFileNetManager.getInstance().upMorePhoto(mPhotoList, handler);
                    else
                        submit();
                }

                break;
            case R.id.img_addPicture:
                // Picking photos requires some non-blank text first.
                if (TextUtils.isEmpty(amShequnEditor.getText().toString().trim())) {
                    ToastUtil.show(this, "请先输入文字");
                    return;
                }
                Intent intent = new Intent(this, ImagesSelectorActivity.class);
                intent.putExtra("selector_show_camera", true);
                //设置最多选择图片数
                if (Utils.isNullOrEmpty(serverList)) {
                    // With no server photos up to 9 can be picked; otherwise the server photos
                    // count against that cap, so 3 server photos leave 6.
                    intent.putExtra("selector_max_image_number", 9);
                } else {
                    intent.putExtra("selector_max_image_number", 9 - serverList.size());
                }
                //默认已选择图片
                intent.putStringArrayListExtra("selector_initial_selected_list", (ArrayList<String>) mPhotoList);
                // The selector opens with mPhotoList preselected, so its result is the complete
                // new selection, and that result arrives in onActivityResult under
                // REQUEST_PHOTO_CODE.
                startActivityForResult(intent, REQUEST_PHOTO_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A selector that returns no data intent changes nothing.
        if (null != data) {
            if (requestCode == REQUEST_PHOTO_CODE) {
                // Replaces the list instead of appending to it, matching the preselected list
                // handed to the selector.
                mPhotoList = data.getStringArrayListExtra("selector_results");
                if (!Utils.isNullOrEmpty(mPhotoList)) {
                    LogUtils.d(TAG, "===mPhotoList======" + mPhotoList.toString());
                    LogUtils.d(TAG, "=REQUEST_PHOTO_CODE==ssList======" + ssList.toString());
                    // When ssList already has entries, local paths from an earlier pick must be
                    // dropped before the new selection is appended, and that work is posted to the
                    // handler.
                    if (!Utils.isNullOrEmpty(ssList)) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // drop previously picked local photos, keep server ones
                                if (oldssListCount < ssList.size()) {
                                    // Scans only past the server entries; for example, ssList
                                    // [url, a, b] with oldssListCount 1 removes a, then b, leaving
                                    // [url].
                                    for (int i = oldssListCount; i < ssList.size(); i++) {
                                        if (!ssList.get(i).startsWith("http:/")) {
                                            ssList.remove(i);
                                            // After a removal the next element shifts into index
                                            // i, so i is stepped back to check that element too.
                                            i -= 1;
                                        }
                                    }
                                }
                                LogUtils.d(TAG, "===REQUEST_PHOTO_CODE=222=====" + ssList.toString());
                                ssList.addAll(mPhotoList);
                                LogUtils.d(TAG, "===REQUEST_PHOTO_CODE======" + ssList.toString());
                                // Message 1001 makes the handler call setNewData(ssList) so the
                                // list redraws.
                                handler.sendEmptyMessage(1001);
                            }
                        });
                    } else {
                        // An empty ssList holds no stale local paths, so the selection is appended
                        // and shown directly.
                        ssList.addAll(mPhotoList);
                        adapter.setNewData(ssList);
                    }
                }
            }
        }
    }

    /**
     * Deletes one photo by id; the reply (what PHOTO_DEL) is only logged.
     */
    private void deleteServerImg(String id) {
        LogUtils.d(TAG, "===deleteServerImg=" + id);
        // The delete call takes a list of ids, so the single id is wrapped in one.
        List<String> list = new ArrayList<>();
        list.add(id);
        XSTUpFileNetManager.getInstance().deletePhoto(list, handler);
    }
}
