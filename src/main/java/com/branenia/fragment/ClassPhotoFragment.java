/*
 * Shows a class's circle feed in a RecyclerView, using class details read from the fragment's
 * "data" argument, and requests the list when the view is created. One Handler receives the
 * network replies: a list reply replaces the whole feed, and a delete reply removes the post at
 * mPosition. The click listeners record the touched post in mPosition and itemMap, and its likes
 * in selectiontThumbs. The like popup and the delete reply later act on those fields, so they
 * always refer to the most recently clicked post. Likes are applied to the local data first and
 * then sent to the server.
 */
package com.branenia.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalmetix.bean.ActionItem;
import com.dalmetix.utils.CommonUtils;
import com.dalmetix.widgets.SnsPopupWindow;
import com.dialog.CommonDialogFactory;
import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.activity.PersonalHomePageActivity;
import com.branenia.adapter.ClasscCircleAdapter;
import com.branenia.base.BaseFragment;
import com.branenia.net.XSTClassNetManager;
import com.branenia.receiver.JGReceiver;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassPhotoFragment extends BaseFragment {

    private String mySelfUserId;
    private Map<String, Object> itemMap;
    private SnsPopupWindow snsPopupWindow;
    private List<Map<String, Object>> selectiontThumbs;
    private ClasscCircleAdapter classcCircleAdapter;
    private List<Map<String, Object>> selectiontReplys;
    private View view;
    private EditText editText;
    private LinearLayout edittextbody;
    private RecyclerView recyclerView;
    /**
     * Index of the last touched post. All three click listeners set it, and the delete reply and
     * the like popup read it.
     */
    private int mPosition;
    /**
     * Reply being answered in the input box. When it is null, the input hint is empty, meaning a
     * plain comment.
     */
    private Map<String, Object> commentItem;
    private int activeNum;
    /**
     * Time of the last accepted like tap. The like branch uses it to ignore taps within 700 ms.
     */
    private long downTime = 0;
    private String groupName;
    private Context context;

    /**
     * Backs the adapter. A list reply replaces this reference with a new list rather than
     * appending to it.
     */
    private List<Map<String, Object>> mData = new ArrayList<>();

    private int page = 0;
    /**
     * Set true when a list reply holds fewer than 10 posts or none at all.
     */
    private boolean isAll = false;
    private boolean isRefresh = false;
    private String classId;
    private String memberType;
    private String status;
    private String preSchoolId;

    public static ClassPhotoFragment newInstance() {
        ClassPhotoFragment fragment = new ClassPhotoFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mySelfUserId = SafeSharePreferenceUtils.getString("userId", "");
        // The arguments must hold a Serializable map under "data" with String values. Without it,
        // the reads below throw.
        Map<String, Object> circleCollaborationDetail = (Map<String, Object>) getArguments().getSerializable("data");
        classId = (String) circleCollaborationDetail.get("classId");
        groupName = (String) circleCollaborationDetail.get("groupName");
        memberType = (String) circleCollaborationDetail.get("memberType");
        preSchoolId = (String) circleCollaborationDetail.get("preSchoolId");
        status = (String) circleCollaborationDetail.get("status");
        view = inflater.inflate(R.layout.fragment_class_photo, container, false);
        initView();
        // Runs after initView so that the adapter already exists when the handler's reply arrives.
        XSTClassNetManager.getInstance().getClassCircleList(classId,page,handler);
        return view;
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void initView() {
        edittextbody = (LinearLayout) view.findViewById(R.id.editTextBodyLl);
        snsPopupWindow = new SnsPopupWindow(context);
        editText = (EditText) view.findViewById(R.id.circleEt);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        classcCircleAdapter = new ClasscCircleAdapter(context, mData);
        recyclerView.setAdapter(classcCircleAdapter);
        classcCircleAdapter.setCommentListener(commentListener);
        classcCircleAdapter.setOnItemChildClickListener(onItemChildClickListener);
        classcCircleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mPosition = position;
                itemMap = (Map<String, Object>) adapter.getItem(position);
                // Own posts don't open the personal home page
                if (!Utils.isNullOrEmpty(itemMap) && ((String) itemMap.get("userId")).equals(mySelfUserId)) return;
                // Opens another member's page and passes the post map together with the member
                // type and preschool id of this class.
                Intent intent = new Intent(context, PersonalHomePageActivity.class);
                intent.putExtra("value", (Serializable) itemMap);
                intent.putExtra("userId", (String) itemMap.get("userId"));
                intent.putExtra("memberType", memberType);
                intent.putExtra("preSchoolId", preSchoolId);
                startActivity(intent);
            }
        });
    }

    /**
     * Receives replies from XSTClassNetManager. Every message dismisses the progress dialog and
     * ends load-more before any parsing. A null obj becomes the text "null", which is not empty,
     * so it still reaches the parser. A what matching neither case is otherwise ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialogProgressHelper.getInstance(getActivity()).dismissProgressDialog();
            classcCircleAdapter.loadMoreComplete();
            String jsonStr = String.valueOf(msg.obj);
            if (TextUtils.isEmpty(jsonStr)) {
                return;
            }
            Map<String, Object> jsonMap = MyJSON.parseObject(jsonStr);
            switch (msg.what) {
                // Only a code of "200" removes the entry, and it removes whichever post mPosition
                // points to when the reply arrives.
                case XSTClassNetManager.CLASS_PHOTO_DEL:// 刪除
                    if (Utils.isNullOrEmpty(jsonMap)) return;
                    String code = (String) jsonMap.get("code");
                    if (!TextUtils.isEmpty(code) && code.equals("200")) {
                        mData.remove(mPosition);
                        classcCircleAdapter.setNewData(mData);
                    }
                    break;
                case XSTClassNetManager.CLASS_PHOTO_LIST:
                    // Treats fewer than 10 posts as the last page. For example, 10 posts enable
                    // load-more, while 7 posts or an empty or missing "data" set isAll and disable
                    // it.
                    if (Utils.isNullOrEmpty(jsonMap)) return;
                    List<Map<String, Object>> dataList = (List<Map<String, Object>>) jsonMap.get("data");
                    mData = new ArrayList<>();
                    if (!Utils.isNullOrEmpty(dataList)) {
                        if (dataList.size() < 10) {
                            isAll = true;
                            classcCircleAdapter.setEnableLoadMore(false);
                        } else {
                            isAll = false;
                            classcCircleAdapter.setEnableLoadMore(true);
                        }
                        mData.addAll(dataList);
                    }else {
                        isAll = true;
                        classcCircleAdapter.setEnableLoadMore(false);
                    }
                    classcCircleAdapter.setNewData(mData);
                    // Clears the static count of new circle posts once the feed has been shown.
                    JGReceiver.newCircleCount = 0;
                    break;
            }
        }
    };

    private BaseQuickAdapter.OnItemChildClickListener onItemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            mPosition = position;
            commentItem = null;
            // Reads the post from mData. The item click uses the adapter's item instead.
            itemMap = mData.get(position);
            switch (view.getId()) {
                case R.id.snsBtn:
                    snsPopupWindow.update();
                    snsPopupWindow.setmItemClickListener(snsPopupWindowListener);
                    selectiontThumbs = (List<Map<String, Object>>) itemMap.get("thumbs");
                    // A non-empty result means the user already liked the post, so the first popup
                    // action becomes "取消". The popup listener compares this title to decide
                    // between adding and removing a like.
                    String curUserFavortId = getCurUserFavortId(mySelfUserId, selectiontThumbs);
                    if (!TextUtils.isEmpty(curUserFavortId)) {
                        snsPopupWindow.getmActionItems().get(0).mTitle = "取消";
                    } else {
                        snsPopupWindow.getmActionItems().get(0).mTitle = "赞";
                    }
                    snsPopupWindow.showPopupWindow(view);
                    break;
                case R.id.deleteBtn:
                    // Passes the post's "id" on, to be sent as the id to delete.
                    showDeleteDialog((String) itemMap.get("id"));
                    break;
            }
        }
    };

    /**
     * The request is sent only after the user confirms. Its reply arrives in the handler's
     * CLASS_PHOTO_DEL case.
     */
    public void showDeleteDialog(String classId) {
        CommonDialogFactory.createDefaultDialog(context, "确认删除吗？", "", "取消", "确定", new CommonDialogFactory.IOnClickListener() {
            @Override
            public void onConfirm() {
                XSTClassNetManager.getInstance().delClassCircle(classId, handler);
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    private ClasscCircleAdapter.CommentListener commentListener = new ClasscCircleAdapter.CommentListener() {
        @Override
        public void OnItemClickListener(int curp, int pos) {
            if (Utils.isNullOrEmpty(mData)) return;
            mPosition = curp;
            itemMap = mData.get(curp);
            if (Utils.isNullOrEmpty(itemMap)) return;
            selectiontReplys = (List<Map<String, Object>>) itemMap.get("replys");
            commentItem = selectiontReplys.get(pos);
            updateEditTextBodyVisible(View.VISIBLE);
        }
    };

    private SnsPopupWindow.OnItemClickListener snsPopupWindowListener = new SnsPopupWindow.OnItemClickListener() {
        @Override
        public void onItemClick(ActionItem actionitem, int pos) {
            switch (pos) {
                case 0: // 赞
                    // Taps closer than 700 ms to the last accepted one are dropped. For example,
                    // an accepted tap at 1000 ms makes a tap at 1500 ms return early, while a tap
                    // at 1800 ms goes through.
                    if (System.currentTimeMillis() - downTime < 700) {
                        return;
                    }
                    downTime = System.currentTimeMillis();
                    // The popup title set on the child click picks the branch. The local list
                    // changes before the request is sent, so the row updates immediately.
                    if ("赞".equals(actionitem.mTitle.toString())) {
                        // Uses the keys userIdS and nickNameS, which getCurUserFavortId searches
                        // when the popup is next opened.
                        Map<String, Object> addUserJson = new HashMap<>();
                        addUserJson.put("userIdS", mySelfUserId);
                        addUserJson.put("nickNameS", groupName);
                        if (selectiontThumbs == null) {
                            selectiontThumbs = new ArrayList<>();
                        }
                        selectiontThumbs.add(addUserJson);
                        itemMap.put("thumbs", selectiontThumbs);
                        classcCircleAdapter.setData(mPosition, itemMap);
                        XSTClassNetManager.getInstance().addFavorite((String) itemMap.get("id"), handler);
                    } else {
                        // Removes the current user's entries from the thumbs of the clicked post,
                        // then rewrites that row.
                        for (int i = 0; i < selectiontThumbs.size(); i++) {
                            Map<String, Object> thumbsMap = selectiontThumbs.get(i);
                            Object userIdS = thumbsMap.get("userIdS");
                            if (mySelfUserId.equals(userIdS)) {
                                selectiontThumbs.remove(i);
                            }
                        }
                        itemMap.put("thumbs", selectiontThumbs);
                        classcCircleAdapter.setData(mPosition, itemMap);
                        XSTClassNetManager.getInstance().cancelFavort((String) itemMap.get("id"), handler);
                    }
                    break;
                case 1: // 评论
                    // Opens the input box. commentItem was cleared by the child click, so the hint
                    // is empty.
                    updateEditTextBodyVisible(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Despite the parameter name, it compares the user id with each entry's userIdS. On a match it
     * returns that value, so it returns either the same id or "". For example, user "7" with
     * thumbs [{userIdS:"7"}] gives "7". Null entries are skipped.
     */
    public String getCurUserFavortId(String curentUserNick, List<Map<String, Object>> curentTransferUserInfos) {
        if (TextUtils.isEmpty(curentUserNick) || Utils.isNullOrEmpty(curentTransferUserInfos)) {
            return "";
        }
        for (Map<String, Object> favortMap : curentTransferUserInfos) {
            if (favortMap != null && curentUserNick.equals(favortMap.get("userIdS"))) {
                return (String) favortMap.get("userIdS");
            }
        }
        return "";
    }

    /**
     * VISIBLE focuses the input, sets the reply hint and opens the keyboard. GONE hides the
     * keyboard. Any other value only changes the visibility.
     */
    public void updateEditTextBodyVisible(int visibility) {
        edittextbody.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            editText.requestFocus();
            if (!Utils.isNullOrEmpty(commentItem)) {
                editText.setHint("回复：" + commentItem.get("userNameS"));
            } else {
                editText.setHint("");
            }
            CommonUtils.showSoftInput(editText.getContext(), editText);
        } else if (View.GONE == visibility) {
            CommonUtils.hideSoftInput(editText.getContext(), editText);
        }
    }
}
