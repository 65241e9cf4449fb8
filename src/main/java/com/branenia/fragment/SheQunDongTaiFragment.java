/*
 * Shows a paged list of posts in a RecyclerView and lets members like, unlike, comment on, reply
 * to and delete posts, inside a host chosen by fragTag. onResume reads membership from the host
 * and calls updataData, which resets paging and calls getData. A single handler receives every
 * network reply and either rebuilds the shared sheQunDongTaiData list or patches one row. Row
 * clicks store the chosen row in mPosition, itemData and the thumbs or replys lists, and later
 * replies write into whatever those fields hold when they arrive. Load-more moves page forward in
 * steps of 10 until a short page sets isAll.
 */
package com.branenia.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalmetix.bean.ActionItem;
import com.dalmetix.utils.CommonUtils;
import com.dalmetix.widgets.SnsPopupWindow;
import com.dialog.CommonDialogFactory;
import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.activity.SheQunDongTaiInfoActivity;
import com.branenia.activity.SheQunZhuYeActivity;
import com.branenia.adapter.SheQunDongTaiAdapter;
import com.branenia.amendfragment.DisCoverFragment;
import com.branenia.amendfragment.FragmentMerchant;
import com.branenia.amendui.MerhomeActivity;
import com.branenia.base.BaseFragment;
import com.branenia.net.XSTSheQunNetManager;
import com.branenia.utils.LogUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class SheQunDongTaiFragment extends BaseFragment implements View.OnClickListener {
    private String TAG = getClass().getSimpleName();
    /**
     * Set in onAttach and used for the adapter, dialogs, toasts and soft-input calls, so it must
     * be set before onCreateView runs.
     */
    private Context context;

    private EditText editText;

    /**
     * Holds the last sent comment text; the COMMENT_ADD reply reads it back to build the local
     * reply row, so a second send before that reply changes what gets shown.
     */
    private String commentValue;
    /**
     * Null or empty means a comment on the post itself; otherwise its userIdS is sent as the reply
     * target and its nickNameS is used for the hint and stored as nickNameR.
     */
    private Map<String, Object> commentItem;
    private RecyclerView recyclerView;
    private SheQunDongTaiAdapter sheQunDongTaiAdapter;
    private View view;

    /**
     * Row map from sheQunDongTaiData for the last clicked row; send, delete and like replies all
     * act on it.
     */
    private Map<String, Object> itemData;
    /**
     * Both lists are taken straight from itemData, so adding to or removing from them changes the
     * row's data before it is put back.
     */
    private List<Map<String, Object>> selectiontReplys;
    private List<Map<String, Object>> selectiontThumbs;
    private String mySelfUserId;
    private String mySelfNickName;

    private LinearLayout edittextbody;
    private Button bt_send;

    /**
     * Index of itemData in sheQunDongTaiData, passed to adapter.setData to redraw just that row.
     */
    private int mPosition;
    private SnsPopupWindow snsPopupWindow;

    /**
     * Backing list shared with the adapter; a refresh clears and refills it, and load-more appends
     * to it.
     */
    private List<Map<String, Object>> sheQunDongTaiData = new ArrayList<>();
    /**
     * Becomes true once a page with fewer than 10 rows, or none, arrives; load-more then ends
     * instead of requesting.
     */
    private boolean isAll = false;
    /**
     * True means the next list reply replaces the list; load-more sets it false so replies append.
     */
    private boolean isRefresh = false;
    /**
     * Row offset rather than a page index: requests go out with 0, 10, 20 and so on, while size
     * stays 10.
     */
    private int page = 0;
    private int size = 10;
    private LinearLayout ll_null;
    private DisCoverFragment disCoverFragment;
    /**
     * Empty or "0" blocks the like/comment menu and stops updataData from loading.
     */
    private String isMember;
    private SheQunZhuYeActivity sheQunZhuYeActivity;
    private MerhomeActivity merhomeActivity;
    private Button amenbtn;
    private EditText amenet;
    private PopupWindow popupWindow;
    private TextView tv_dongtai_tips;
    private String userId;
    private FragmentMerchant fragmentMerchant;
    /**
     * 0 means parent FragmentMerchant, 1 SheQunZhuYeActivity, 2 MerhomeActivity, 3 parent
     * DisCoverFragment; 3 also selects the all-posts endpoint with no associationId.
     */
    private int fragTag;
    private String associationId;
    /**
     * Per post id flag handed to the adapter through setLimitOpen; text_lookmore flips it, and
     * every list reply sets all loaded ids back to true.
     */
    private Map<String, Boolean> limitMap = new HashMap<>();

    @SuppressLint("ValidFragment")
    public SheQunDongTaiFragment(int fragTag, String associationId) {
        // associationId passed here is replaced in onCreateView by the value from the arguments
        // bundle.
        this.fragTag = fragTag;
        this.associationId = associationId;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must match fragTag or the cast throws ClassCastException; fragTag 0 stores
        // nothing here and reaches its parent through getParentFragment later.
        if (fragTag == 1) {
            sheQunZhuYeActivity = (SheQunZhuYeActivity) activity;
        } else if (fragTag == 2) {
            merhomeActivity = (MerhomeActivity) activity;
        } else if (fragTag == 3) {
            disCoverFragment = (DisCoverFragment) getParentFragment();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reads the saved user id (default "") and nickname (default null), then requires an
        // arguments bundle, since getArguments is dereferenced without a check.
        view = inflater.inflate(R.layout.fragment_shequndongtai, null);
        mySelfUserId = SafeSharePreferenceUtils.getString("userId", "");
        mySelfNickName = SafeSharePreferenceUtils.getString("nickName", null);
        // Makes the first list reply replace rather than append.
        isRefresh = true;
        associationId = getArguments().getString("associationId");
        isMember = getArguments().getString("isMember");
        // userId defaults to "" so the equals check below can run when the key is absent.
        userId = getArguments().getString("userId", "");
        initView();
        // Picks the empty-state tip: own feed when the shown userId is the saved one, otherwise
        // the other-feed text.
        if (userId.equals(mySelfUserId)) {
            tv_dongtai_tips.setText("您还未发布动态");
        } else {
            tv_dongtai_tips.setText("该社群还未发布动态");
        }
        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        ll_null = view.findViewById(R.id.ll_null);
        tv_dongtai_tips = view.findViewById(R.id.tv_dongtai_tips);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter gets the same list object that the handler later fills and passes to
        // setNewData.
        sheQunDongTaiAdapter = new SheQunDongTaiAdapter(context, sheQunDongTaiData);
        recyclerView.setAdapter(sheQunDongTaiAdapter);
        sheQunDongTaiAdapter.setCommentListener(commentListener);
        sheQunDongTaiAdapter
                .setOnItemChildClickListener(onItemChildClickListener);
        sheQunDongTaiAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // When everything is loaded, ends load-more and adds the footer only once, since
                // the footer count check stops duplicates; the last row is redrawn so its bottom
                // line hides.
                if (isAll) {
                    sheQunDongTaiAdapter.loadMoreEnd(true);
                    if (sheQunDongTaiAdapter.getFooterViewsCount() <= 0) {
                        View footer = getActivity().getLayoutInflater().inflate(R.layout.loadmoreview, null);
                        sheQunDongTaiAdapter.addFooterView(footer);
                        sheQunDongTaiAdapter.setShowBottomLine(false);
                        sheQunDongTaiAdapter.notifyItemChanged(sheQunDongTaiData.size() - 1);
                    }
                } else {
                    // Append mode with the next offset, e.g. 0 to 10; a failed reply rolls it back
                    // in the handler.
                    isRefresh = false;
                    page = page + 10;
                    getData();
                }
            }
        }, recyclerView);
        edittextbody = (LinearLayout) view.findViewById(R.id.ll_edit);
        snsPopupWindow = new SnsPopupWindow(context);
        editText = (EditText) view.findViewById(R.id.et_msg);
        bt_send = (Button) view.findViewById(R.id.bt_send);
        bt_send.setOnClickListener(this);
        // Hides the keyboard on any touch of the list; returning false leaves scrolling and clicks
        // to the RecyclerView.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CommonUtils.hideSoftInput(context, editText);
                return false;
            }
        });
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

    }

    @Override
    public void onClick(View v) {
        // Sends from the inline edit bar without trimming; a reply goes to commentItem's userIdS,
        // a post comment gets "". The bar is hidden whether or not anything was sent.
        if (v.getId() == R.id.bt_send) {
            commentValue = editText.getText().toString();
            if (!TextUtils.isEmpty(commentValue)) {
                if (!Utils.isNullOrEmpty(commentItem)) {
                    String replyUserId = (String) commentItem.get("userIdS");
                    XSTSheQunNetManager.getInstance().addComment((String) itemData.get("id"), commentValue, replyUserId, handler);
                } else {
                    XSTSheQunNetManager.getInstance().addComment((String) itemData.get("id"), commentValue, "", handler);
                }
            }
            updateEditTextBodyVisible(View.GONE);
        }
    }

    /**
     * Posts page and size; fragTag 3 asks for all posts, others add associationId. The reply comes
     * back to handler under the matching what code.
     */
    private synchronized void getData() {
        Map<String, Object> mOptions = new HashMap<>();
        mOptions.put("page", page);
        mOptions.put("size", size);
        if (fragTag == 3) {
            XSTSheQunNetManager.getInstance().getAssociationAllPage(mOptions, handler);
        } else {
            mOptions.put("associationId", associationId);
            XSTSheQunNetManager.getInstance().getAssociationPage(mOptions, handler);
        }
    }

    /**
     * Every response passes through here: the progress dialog is dismissed first, an empty or
     * unreadable list page gives back its offset, and an empty result body is then ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs before the empty check so the progress dialog from a delete or other request
            // closes even on a failed reply.
            DialogProgressHelper.getInstance(context).dismissProgressDialog();
            String result = (String) msg.obj;
            Map<String, Object> map = MyJSON.parseObject(result);
            // Rollback example: load-more raises page from 10 to 20, the reply is empty or
            // unparsable, page goes back to 10, and the next load-more asks for 20 again.
            if ((msg.what == XSTSheQunNetManager.SHEQUN_DONGTAI_PAGE || msg.what == XSTSheQunNetManager.SHEQUN_ALLDONGTAI_PAGE) && Utils.isNullOrEmpty(map) && page > 0) {
                page -= 10;
            }
            // An empty body stops here, after the offset rollback above has already happened.
            if (TextUtils.isEmpty(result)) {
                return;
            }
            switch (msg.what) {
                case XSTSheQunNetManager.SHEQUN_DONGTAI_PAGE:
                    LogUtils.d(TAG, "==SHEQUN_DONGTAI_PAGE===" + result);
                    if (Utils.isNullOrEmpty(map)) {
                        return;
                    } else {
                        List<Map<String, Object>> data = (List<Map<String, Object>>) map.get("data");
                        // Refresh replaces the whole list; load-more keeps existing rows and
                        // appends.
                        if (isRefresh) {
                            sheQunDongTaiData.clear();
                        }
                        if (!Utils.isNullOrEmpty(data)) {
                            // A page under 10 rows is taken as the last. With 23 posts the replies
                            // hold 10, 10, 3 and the third ends paging; with exactly 20 a third
                            // request returns nothing and the else branch ends it.
                            if (data.size() < 10) {
                                isAll = true;
                                sheQunDongTaiAdapter.setEnableLoadMore(false);
                                sheQunDongTaiAdapter.setShowBottomLine(false);
                            } else {
                                isAll = false;
                                sheQunDongTaiAdapter.setEnableLoadMore(true);
                            }
                            sheQunDongTaiData.addAll(data);
                        } else {
                            isAll = true;
                            sheQunDongTaiAdapter.setShowBottomLine(false);
                            sheQunDongTaiAdapter.setEnableLoadMore(false);
                        }
                        // No rows at all: hide the list and show ll_null with the tip for own or
                        // other feed.
                        if (Utils.isNullOrEmpty(sheQunDongTaiData)) {
                            recyclerView.setVisibility(View.GONE);
                            if (userId.equals(mySelfUserId)) {
                                tv_dongtai_tips.setText("您还未发布动态");
                            } else {
                                tv_dongtai_tips.setText("该社群还未发布动态");
                            }
                            ll_null.setVisibility(View.VISIBLE);
                            return;
                        } else {
                            // Every loaded id is reset to true, including rows the user toggled,
                            // so any reload undoes those toggles.
                            for (int i = 0; i < sheQunDongTaiData.size(); i++) {
                                limitMap.put((String) (sheQunDongTaiData.get(i).get("id")), true);
                            }
                            sheQunDongTaiAdapter.setLimitOpen(limitMap);
                            // Passes the same backing list back to the adapter so it redraws all
                            // rows.
                            sheQunDongTaiAdapter.setNewData(sheQunDongTaiData);
                            recyclerView.setVisibility(View.VISIBLE);
                            ll_null.setVisibility(View.GONE);
                        }
                    }
                    break;
                // Same handling as the association feed, for the all-posts endpoint that fragTag 3
                // uses.
                case XSTSheQunNetManager.SHEQUN_ALLDONGTAI_PAGE:
                    LogUtils.d(TAG, "==SHEQUN_ALLDONGTAI_PAGE===" + result);
                    if (Utils.isNullOrEmpty(map)) {
                        return;
                    } else {
                        List<Map<String, Object>> data = (List<Map<String, Object>>) map.get("data");
                        if (isRefresh) {
                            sheQunDongTaiData.clear();
                        }
                        if (!Utils.isNullOrEmpty(data)) {
                            if (data.size() < 10) {
                                isAll = true;
                                sheQunDongTaiAdapter.setShowBottomLine(false);
                                sheQunDongTaiAdapter.setEnableLoadMore(false);
                            } else {
                                isAll = false;
                                sheQunDongTaiAdapter.setEnableLoadMore(true);
                            }
                            sheQunDongTaiData.addAll(data);
                        } else {
                            isAll = true;
                            sheQunDongTaiAdapter.setShowBottomLine(false);
                            sheQunDongTaiAdapter.setEnableLoadMore(false);
                        }
                        if (Utils.isNullOrEmpty(sheQunDongTaiData)) {
                            recyclerView.setVisibility(View.GONE);
                            if (userId.equals(mySelfUserId)) {
                                tv_dongtai_tips.setText("您还未发布动态");
                            } else {
                                tv_dongtai_tips.setText("该社群还未发布动态");
                            }
                            ll_null.setVisibility(View.VISIBLE);
                            return;
                        } else {
                            for (int i = 0; i < sheQunDongTaiData.size(); i++) {
                                limitMap.put((String) (sheQunDongTaiData.get(i).get("id")), true);
                            }
                            sheQunDongTaiAdapter.setLimitOpen(limitMap);
                            sheQunDongTaiAdapter.setNewData(sheQunDongTaiData);
                            recyclerView.setVisibility(View.VISIBLE);
                            ll_null.setVisibility(View.GONE);
                        }
                    }
                    break;
                case XSTSheQunNetManager.SHEQUN_DONGTAI_DEL:
                    if (Utils.isNullOrEmpty(map)) {
                        return;
                    } else {
                        // On code "200" removes itemData, the row chosen when delete was tapped,
                        // from the list and limitMap; List.remove matches by map equality.
                        String code = (String) map.get("code");
                        if (code.equals("200")) {
                            sheQunDongTaiData.remove(itemData);
                            limitMap.remove(itemData.get("id").toString());
                            sheQunDongTaiAdapter.setLimitOpen(limitMap);
                        }
                        // The empty-state check runs even when the delete failed, refreshing the
                        // view from the current list.
                        if (Utils.isNullOrEmpty(sheQunDongTaiData)) {
                            ll_null.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            sheQunDongTaiAdapter.setNewData(sheQunDongTaiData);
                            recyclerView.setVisibility(View.VISIBLE);
                            ll_null.setVisibility(View.GONE);
                        }
                    }
                    break;
                case XSTSheQunNetManager.THUMBS_ADD:
                    LogUtils.d(TAG, "==THUMBS_ADD===" + result);
                    // The new like gets the user's id and nickname stamped on so
                    // getCurUserFavortId and praisebtn can find it, then joins the thumbs list
                    // captured at click time.
                    String code = (String) map.get("code");
                    if (code.equals("200")) {
                        Map<String, Object> newdata = (Map<String, Object>) map.get("data");
                        newdata.put("userIdS", mySelfUserId);
                        newdata.put("nickNameS", mySelfNickName);
                        selectiontThumbs.add(newdata);
                        //数据添加
                        itemData.put("thumbs", selectiontThumbs);
                        itemData.put("isThumbs", "YES");
                        sheQunDongTaiAdapter.setData(mPosition, itemData);
                        LogUtils.d(TAG, "====sheQunDongTaiData===" + sheQunDongTaiData.toString());
                    }
                    break;
                case XSTSheQunNetManager.THUMBS_DEL:
                    // Nothing to do locally; both unlike paths remove the entry before sending the
                    // request.
                    String code_delete = (String) map.get("code");
                    if (code_delete.equals("200")) {
                        // 本地点赞列表已在取消前更新
                    }
                    break;
                case XSTSheQunNetManager.COMMENT_ADD:
                    String code_comment = (String) map.get("code");
                    // Builds the shown reply from local data: S fields are the sender, R fields
                    // the replied-to user when commentItem is set; it is appended to itemData's
                    // replys list.
                    if (code_comment.equals("200")) {
                        editText.setText(null);
                        Map<String, Object> newInfo = new HashMap<>();
                        newInfo.put("userIdS", mySelfUserId);
                        newInfo.put("nickNameS", mySelfNickName);
                        newInfo.put("content", commentValue);
                        if (!Utils.isNullOrEmpty(commentItem)) {
                            newInfo.put("nickNameR", commentItem.get("nickNameS"));
                            newInfo.put("userIdR", commentItem.get("userIdS"));
                        }
                        selectiontReplys = (List<Map<String, Object>>) itemData.get("replys");
                        selectiontReplys.add(newInfo);
                        itemData.put("replys", selectiontReplys);
                        sheQunDongTaiAdapter.setData(mPosition, itemData);
                    }
                    break;
            }
        }
    };

    //删除
    private void showDelDialog(String id) {

        // Only confirm shows the progress dialog and sends the delete; the handler dismisses it
        // when any reply arrives.
        CommonDialogFactory.createDefaultDialog(context,
                "确定要删除该条动态？",
                "", "取消", "确认",
                new CommonDialogFactory.IOnClickListener() {
                    @Override
                    public void onConfirm() {
                        DialogProgressHelper.getInstance(context).showProgressDialog(context);
                        XSTSheQunNetManager.getInstance().delAssociation(id, handler);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
    }

    //弹窗
    @SuppressLint("WrongConstant")
    private void showPopu() {
        //自定义布局
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.amendpopuwindow, null, false);
        // A new popup and new amenbtn and amenet views are made on every call, so the fields
        // always point at the latest popup.
        amenbtn = view.findViewById(R.id.ambt_send);
        amenet = view.findViewById(R.id.amet_msg);
        // The focusable flag lets the popup's EditText take keyboard input.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // Each call sets the mode outright, so the later ADJUST_RESIZE value is the one the window
        // uses.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // On dismiss, checks isSoftShowing and, if it reports the keyboard up, passes
                // amenet to CommonUtils.showSoftInput.
                LogUtils.d(TAG,"====="+isSoftShowing());
                if (isSoftShowing()) {
                    CommonUtils.showSoftInput(context,amenet);
                }
            }
        });
        amenet.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only recolours the send button by length; the click handler still checks the
                // trimmed text.
                if (s.length() > 0) {
                    amenbtn.setTextColor(getResources().getColor(R.color.c2bb462));
                } else {
                    amenbtn.setTextColor(getResources().getColor(R.color.ccccccc));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        amenbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends trimmed text; blank input shows a toast and keeps the popup open, while a
                // send closes it before the reply arrives.
                commentValue = amenet.getText().toString().trim();
                if (!TextUtils.isEmpty(commentValue)) {
                    if (!Utils.isNullOrEmpty(commentItem)) {
                        String replyUserId = (String) commentItem.get("userIdS");
                        XSTSheQunNetManager.getInstance().addComment((String) itemData.get("id"), commentValue, replyUserId, handler);
                    } else {
                        XSTSheQunNetManager.getInstance().addComment((String) itemData.get("id"), commentValue, "", handler);
                    }
                    popupWindow.dismiss();
                } else {
                    ToastUtil.shortToast(context, "评论内容不可为空!");
                }
            }
        });
        // The hint names the user being replied to, or is blank for a comment on the post.
        if (!Utils.isNullOrEmpty(commentItem)) {
            amenet.setHint("回复：" + commentItem.get("nickNameS"));
        } else {
            amenet.setHint("");
        }
        // 设置好参数之后再show
        popupWindow.showAtLocation(ll_null, Gravity.BOTTOM, 0, 0);
        // ll_null only provides the window for showAtLocation; the popup sits at the bottom edge
        // and then soft input is requested for amenet.
        CommonUtils.showSoftInput(context,amenet);
    }

    /**
     * Compares the visible frame's bottom with two thirds of the decor view height; with height
     * 1920 the limit is 1280, so a bottom of 1000 returns true and 1920 returns false. Multiplying
     * before dividing keeps integer precision.
     */
    private boolean isSoftShowing() {
        //获取当前屏幕内容的高度
        int screenHeight =getActivity().getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        //若不可视区域高度大于1/3屏幕高度，则键盘显示
        return screenHeight * 2 / 3 > rect.bottom;
    }

    private BaseQuickAdapter.OnItemChildClickListener onItemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Every child click clears commentItem, so comments started from here go to the post,
            // not to an earlier reply.
            mPosition = position;
            commentItem = null;
            itemData = sheQunDongTaiData.get(position);
            LogUtils.d(TAG, "====itemData====" + sheQunDongTaiData.size() + "====" + itemData.size());
            switch (view.getId()) {
                case R.id.headIv:
                    break;
                case R.id.text_lookmore:
                    // Flips the row's flag and redraws only that row.
                    if (limitMap.get((String) itemData.get("id"))) {
                        limitMap.put((String) itemData.get("id"), false);
                        sheQunDongTaiAdapter.setLimitOpen(limitMap);
                        sheQunDongTaiAdapter.setData(mPosition, itemData);
                    } else {
                        limitMap.put((String) itemData.get("id"), true);
                        sheQunDongTaiAdapter.setLimitOpen(limitMap);
                        sheQunDongTaiAdapter.setData(mPosition, itemData);
                    }
                    break;
                case R.id.deleteBtn:
                    showDelDialog((String) itemData.get("id"));
                    break;
                case R.id.snsBtn:
                    // Non-members (empty or "0") get no like/comment menu.
                    if (TextUtils.isEmpty(isMember) || isMember.equals("0")) {
                        return;
                    }
                    snsPopupWindow.update();
                    snsPopupWindow.setmItemClickListener(snsPopupWindowListener);
                    selectiontThumbs = (List<Map<String, Object>>) itemData.get("thumbs");
                    // The first menu action shows "取消" when the user's id is among the thumbs,
                    // otherwise "赞"; the chosen title later picks add or cancel.
                    if (!TextUtils.isEmpty(getCurUserFavortId(mySelfUserId, selectiontThumbs))) {
                        snsPopupWindow.getmActionItems().get(0).mTitle = "取消";
                    } else {
                        snsPopupWindow.getmActionItems().get(0).mTitle = "赞";
                    }
                    snsPopupWindow.showPopupWindow(view);
                    break;
                case R.id.praisebtn:
                    // Double taps are dropped; for a liked row each of the user's entries gets a
                    // cancel request and is taken out locally, and the row is marked "NO" at once.
                    // An unliked row waits for THUMBS_ADD to change.
                    if (Utils.isFastDoubleClick()) {
                        return;
                    } else {
                        selectiontThumbs = (List<Map<String, Object>>) itemData.get("thumbs");
                        String isThumbs = (String) itemData.get("isThumbs");
                        LogUtils.d(TAG, "====selectiontThumbs===" + itemData.toString());
                        if (isThumbs.equals("YES")) {
                            for (int k = 0; k < selectiontThumbs.size(); k++) {
                                if (mySelfUserId.equals(selectiontThumbs.get(k).get("userIdS"))) {
                                    XSTSheQunNetManager.getInstance().cancelFavort((String) selectiontThumbs.get(k).get("id"), handler);
                                    selectiontThumbs.remove(k);
                                }
                            }
                            itemData.put("thumbs", selectiontThumbs);
                            itemData.put("isThumbs", "NO");
                            sheQunDongTaiAdapter.setData(mPosition, itemData);
                            LogUtils.d(TAG, "====sheQunDongTaiData===" + sheQunDongTaiData.toString());
                        } else {
                            XSTSheQunNetManager.getInstance().addFavorite((String) itemData.get("id"), handler);
                        }
                        LogUtils.d(TAG, "=======" + itemData.toString());
                    }
                    break;
                case R.id.commontbtn:
                    // Before opening the popup, hosts 1 and 2 scroll their sticky layout; other
                    // fragTag values skip this step.
                    if (fragTag == 1) {
                        sheQunZhuYeActivity.mStickHeadScrollView.scrollTo(sheQunZhuYeActivity.viewPager.getScrollX(), sheQunZhuYeActivity.viewPager.getTop());
                    } else if (fragTag == 2) {
                        merhomeActivity.setStickScroll();
                    }
                    showPopu();
                    break;
                default:
                    // Any other child view opens the detail activity with the post id read from
                    // the adapter item.
                    Map<String, Object> itemData2 = (Map<String, Object>) sheQunDongTaiAdapter.getItem(position);
                    Intent startIntent = new Intent(context, SheQunDongTaiInfoActivity.class).putExtra("id", (String) itemData2.get("id"));
                    startActivity(startIntent);
                    break;
            }
        }
    };
    private SheQunDongTaiAdapter.CommentListener commentListener = new SheQunDongTaiAdapter.CommentListener() {

        @Override
        public void OnItemClickListener(int datapositon, int replayPosition) {
            // datapositon indexes the post and replayPosition its replys list; that reply becomes
            // commentItem, so the popup replies to its sender.
            mPosition = datapositon;

            if (Utils.isNullOrEmpty(sheQunDongTaiData)) {
                return;
            } else {
                itemData = sheQunDongTaiData.get(mPosition);
                if (Utils.isNullOrEmpty(itemData)) {
                    return;
                }
                if (fragTag == 1) {
                    sheQunZhuYeActivity.mStickHeadScrollView.scrollTo(sheQunZhuYeActivity.viewPager.getScrollX(), sheQunZhuYeActivity.viewPager.getTop());
                } else if (fragTag == 2) {
                    merhomeActivity.setStickScroll();
                }
                selectiontReplys = (List<Map<String, Object>>) itemData.get("replys");
                commentItem = selectiontReplys.get(replayPosition);
                showPopu();
            }
        }
    };


    private SnsPopupWindow.OnItemClickListener snsPopupWindowListener = new SnsPopupWindow.OnItemClickListener() {

        @Override
        public void onItemClick(ActionItem actionitem, int position) {
            switch (position) {
                case 0://赞
                    if (System.currentTimeMillis() - 0 < 700) {
                        return;
                    }
                    long current = System.currentTimeMillis();
                    // itemData and selectiontThumbs were set by the snsBtn click that opened this
                    // menu.
                    String dianzan = actionitem.mTitle.toString();
                    // The action title set when the menu opened decides add or cancel; a like is
                    // added to the row by the THUMBS_ADD reply, a cancel is taken off before the
                    // request is sent.
                    if ("赞".equals(dianzan)) {
                        XSTSheQunNetManager.getInstance().addFavorite((String) itemData.get("id"), handler);
                    } else {
                        // thumbId stays "" when no entry of the user is found, and that value is
                        // still sent with the cancel request.
                        String thumbId = "";
                        for (int i = 0; i < selectiontThumbs.size(); i++) {
                            if (mySelfUserId.equals(selectiontThumbs.get(i).get("userIdS"))) {
                                thumbId = (String) selectiontThumbs.remove(i).get("id");
                            }
                        }
                        itemData.put("thumbs", selectiontThumbs);
                        itemData.put("isThumbs", "NO");
                        sheQunDongTaiAdapter.setData(mPosition, itemData);
                        XSTSheQunNetManager.getInstance().cancelFavort(thumbId, handler);
                    }
                    break;
                case 1://评论
                    // Unlike the row click path, every fragTag value scrolls its host here: 0 and
                    // 3 through getParentFragment, 1 and 2 through the stored activity.
                    if (fragTag == 0) {
                        ((FragmentMerchant) getParentFragment()).setStickScroll();
                    } else if (fragTag == 1) {
                        sheQunZhuYeActivity.mStickHeadScrollView.scrollTo(sheQunZhuYeActivity.viewPager.getScrollX(), sheQunZhuYeActivity.viewPager.getTop());
                    } else if (fragTag == 2) {
                        merhomeActivity.setStickScroll();
                    } else if (fragTag == 3) {
                        ((DisCoverFragment) getParentFragment()).setStickScroll();
                    }
                    showPopu();
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * VISIBLE focuses the field, sets the reply hint and shows the keyboard; GONE clears focus and
     * hides it; other values only change visibility.
     */
    public void updateEditTextBodyVisible(int visibility) {
        edittextbody.setVisibility(visibility);
        if (View.VISIBLE == visibility) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            if (!Utils.isNullOrEmpty(commentItem)) {
                editText.setHint("回复：" + commentItem.get("nickNameS"));
            } else {
                editText.setHint("");
            }
            CommonUtils.showSoftInput(context, editText);
        } else if (View.GONE == visibility) {
            editText.clearFocus();
            CommonUtils.hideSoftInput(context, editText);
        }
    }


    /**
     * Returns the matching userIdS value, which equals targetId, not the like's own id, so callers
     * only use it as a presence test: ("u1", [{userIdS:"u2"},{userIdS:"u1"}]) gives "u1", and a
     * null or empty list gives "".
     */
    public String getCurUserFavortId(String targetId, List<Map<String, Object>> thumbsIdList) {
        if (TextUtils.isEmpty(targetId) || Utils.isNullOrEmpty(thumbsIdList)) {
            return "";
        }
        for (int i = 0; i < thumbsIdList.size(); i++) {
            Map<String, Object> item = thumbsIdList.get(i);
            if (item != null && targetId.equals(item.get("userIdS"))) {
                return (String) item.get("userIdS");
            }
        }
        return "";
    }


    /**
     * Resets paging to offset 0 in replace mode; non-members get the empty view and no request,
     * and only fragTag 2 changes the tip text.
     */
    public synchronized void updataData() {
        page = 0;
        isAll = false;
        isRefresh = true;
        if (TextUtils.isEmpty(isMember) || isMember.equals("0")) {
            if (fragTag == 2) {
                tv_dongtai_tips.setText("该社群还未发布动态");
            }
            ll_null.setVisibility(View.VISIBLE);
            return;
        } else {
            getData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // fragTag 0 calls the parent's getIsMember without storing the result, so isMember keeps
        // its argument value; fragTag 3 is always treated as a member. Each resume reloads the
        // feed from the start.
        if (fragTag == 0) {
            ((FragmentMerchant) getParentFragment()).getIsMember();
        } else if (fragTag == 1) {
            isMember = sheQunZhuYeActivity.getIsMember();
        } else if (fragTag == 2) {
            isMember = merhomeActivity.getIsMember();
        } else if (fragTag == 3) {
            isMember = "1";
        }
        updataData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued replies so the handler does not touch views or the adapter after the
        // fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

}
