/*
 * Runs a screen for printing a wristband for one of the family's children on the printer named by
 * the printSno intent extra. The print-start button leads, depending on the stored family group,
 * the role and the shared Constant.childs list, to family creation, adding a child, a
 * contact-administrator page, or a horizontal list of children; choosing a child and pressing its
 * button calls loadPrint. Every network reply arrives as a JSON string on handler, which switches
 * on msg.what. A successful print submission starts a five-second countTimer whose finish queries
 * the print status. The status reply then either re-arms the timer, shows success with the
 * returned code, or shows the failure panel.
 */
package com.branenia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fastjson.MyJSON;
import com.branenia.Constant;
import com.branenia.R;
import com.branenia.adapter.WandaiBabyAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTSystemNetManager;
import com.branenia.net.XSTWristMachineNetManager;
import com.branenia.utils.LogUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.BannerView.BannerLayout;
import com.branenia.view.DialogProgressHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加腕戴
 */
public class ActivityWandaiAdd extends BaseActivity {
    /**
     * Tag for LogUtils messages, taken from the runtime class name.
     */
    private String TAG = getClass().getSimpleName();
    @BindView(R.id.wandai_first)
    LinearLayout llWandaiFirst;
    @BindView(R.id.wandai_babypage)
    LinearLayout llChooseBaby;
    @BindView(R.id.wandai_nouser)
    LinearLayout llGroupUser;
    @BindView(R.id.wandai_printfail)
    LinearLayout llPrintFail;
    @BindView(R.id.wandai_printsuccess)
    LinearLayout llPrintSuccess;
    //选择ui状态
    @BindView(R.id.btn_print_sl)
    Button btn_print_sl;

    @BindView(R.id.banner)
    BannerLayout bannerLayout;
    @BindView(R.id.babycont)
    TextView tvBabyCount;
    @BindView(R.id.recyclerview_wandai)
    RecyclerView recyclerView;
    @BindView(R.id.btn_wandai_babycount)
    Button babyChooseBtn;

    @BindView(R.id.wandai_left_arrow)
    LinearLayout leftArrow;
    @BindView(R.id.wandai_right_arrow)
    LinearLayout rightArrow;

    @BindView(R.id.item_wandai_rec_succ)
    TextView tvSuccess;
    //提示管理员
    @BindView(R.id.btn_wandai_notice)
    Button btnNotice;

    @BindView(R.id.wandai_print_state)
    ImageView imgState;
    @BindView(R.id.wandai_tv_printsuc)
    TextView tvPrintSuccess;

    /**
     * Banner entries from the publicity reply; they are passed to bannerLayout only when the list
     * is non-empty.
     */
    private List<Map<String, Object>> publicityUrls;
    //是否是家庭创建成功
    private boolean isFamilyCreate = false;
    /**
     * Initial backing list for the adapter; the children shown later come from Constant.childs
     * through setNewData.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    private WandaiBabyAdapter adapter;
    private String mySelfUserId;
    private String familyGroupId;
    private String rolId;
    private String relationName;
    /**
     * Holds the randomCode from a successful print submission; it is sent with each status query
     * and shown to the user once printing succeeds.
     */
    private String successMsg;
    /**
     * cid of the child last submitted by loadPrint, reused by the status queries that countTimer
     * sends.
     */
    private String babyId;
    /**
     * Index into Constant.childs of the selected child; it defaults to 0, so pressing the child
     * print button without tapping a card prints the first child.
     */
    private int choosePosition = 0;
    /**
     * At most one countdown is pending: countTimer cancels any previous one before starting
     * another, and onDestroy cancels the last.
     */
    private CountDownTimer timer;
    /**
     * Overwritten in onCreate by the printSno extra, which gives null when the intent carries no
     * such extra.
     */
    private String printerSno = "355657582851679";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_wandai);
        ButterKnife.bind(this);
        // The stored ids read below decide what the print-start button does; an empty
        // familyGroupId, the default when the key is missing, routes the user to family creation.
        printerSno = getIntent().getStringExtra("printSno");
        mySelfUserId = SafeSharePreferenceUtils.getString("userId", "");
        familyGroupId = SafeSharePreferenceUtils.getString("familyGroupId", "");
        rolId = SafeSharePreferenceUtils.getString("roleId", "");
        relationName = SafeSharePreferenceUtils.getString("relationName", "");
        btn_print_sl.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_wandaiji_btnsel));
        // Must run before any use of adapter in onClick or onNewIntent, because adapter is created
        // there.
        initData();
        //获取宣传图片
        XSTSystemNetManager.getInstance().getPublicity("11", handler);
    }

    private void test() {
        StringBuffer sb = new StringBuffer();
        sb.append("6AE54665804F");
        for (int i = 2; i < sb.length(); i += 3) {
            sb.insert(i, ":");
        }
        LogUtils.d(TAG, "------" + sb.toString());
    }

    /**
     * Counts status replies; it rises from 1 on the first reply, and the tenth reply without a
     * status switches to the failure panel, so with five-second waits polling gives up after about
     * fifty seconds.
     */
    private int checkNum = 0;//查询是否打印成功的次数

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads the stored group and role so later button presses use the current values rather
        // than those read in onCreate.
        familyGroupId = SafeSharePreferenceUtils.getString("familyGroupId", "");
        rolId = SafeSharePreferenceUtils.getString("roleId", "");
        isFamilyCreate = intent.getBooleanExtra("familyCreate", false);
        // With familyCreate set, fills the list, hides the first page, shows the printing panel
        // and submits a print for the first child without asking the user to choose.
        if (isFamilyCreate) {
            adapter.setListSize(Constant.childs.size());
            adapter.setNewData(Constant.childs);
            tvBabyCount.setText("您拥有" + Constant.childs.size() + "个宝贝，请选择宝贝进行打印!");
            llWandaiFirst.setVisibility(View.GONE);
            Glide.with(this).load(R.drawable.wandaiji_loading_print_gif).into(imgState);//更新图片
            tvPrintSuccess.setText("正在打印...");
            llPrintSuccess.setVisibility(View.VISIBLE);
            choosePosition = 0;
            loadPrint();
        }
    }

    /**
     * Created as a field initializer with no looper argument, so it binds to the looper of the
     * thread building the activity and its view updates run there.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message is treated as a JSON string and parsed before the switch, so each case
            // reads its fields from map.
            String obj = (String) msg.obj;
            Map<String, Object> map = MyJSON.parseObject(obj);
            LogUtils.d(TAG, "===obj====" + obj);
            switch (msg.what) {
                case 8226://宣传图片
                    publicityUrls = (List<Map<String, Object>>) map.get("data");
                    if (!Utils.isNullOrEmpty(publicityUrls))
                        bannerLayout.setViewUrls(publicityUrls);
                    break;
                case XSTWristMachineNetManager.WRISTMACHINE_PRINT_STRAP://提交打印
                    // Re-enabled whatever the outcome, undoing the disable done when the child
                    // print button was pressed; the progress dialog is closed for the same reason.
                    babyChooseBtn.setEnabled(true);
                    DialogProgressHelper.getInstance(ActivityWandaiAdd.this).dismissProgressDialog();
                    // A reply without a code key changes nothing beyond the button and dialog
                    // above.
                    if (map.containsKey("code")) {
                        if (map.get("code").equals("200")) {
                            Map<String, Object> dataMap = (Map<String, Object>) map.get("data");
                            // randomCode is kept both for the status query and for the success
                            // text.
                            successMsg = (String) dataMap.get("randomCode");
                            Glide.with(ActivityWandaiAdd.this).load(R.drawable.wandaiji_loading_print_gif).into(imgState);//更新图片
                            tvPrintSuccess.setText("正在打印...");
                            //动画展示 开始打印
                            llChooseBaby.setVisibility(View.GONE);
                            llPrintSuccess.setVisibility(View.VISIBLE);
                            // The first status query goes out five seconds later from the timer's
                            // onFinish.
                            countTimer(5);
                        } else {
                            // On a rejected submission the message is toasted and the child list
                            // is shown again so another child or attempt can be chosen.
                            ToastUtil.shortToast(ActivityWandaiAdd.this, map.get("message").toString());
                            llPrintSuccess.setVisibility(View.GONE);
                            llChooseBaby.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case XSTWristMachineNetManager.WRISTMACHINE_GET_PRINT_STATUS:// 查询是否打印成功
                    checkNum++;
                    if (map.containsKey("code")) {
                        if (map.get("code").equals("200")) {
                            Map<String, Object> dataMap = (Map<String, Object>) map.get("data");
                            // A missing status means printing is still in progress: replies 1 to 9
                            // re-arm the five-second timer, and on the tenth the failure panel
                            // replaces the printing panel.
                            if (dataMap.get("status") == null) {
                                if (checkNum < 10)
                                    countTimer(5);
                                else {//打印未成功
                                    llPrintSuccess.setVisibility(View.GONE);
                                    llPrintFail.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Only the exact value SUCCESS counts; any other status shows the
                                // failure panel at once, while success keeps the printing panel
                                // and only changes its image and text.
                                if (dataMap.get("status").equals("SUCCESS")) {
                                    //更新图片和显示信息
                                    Glide.with(ActivityWandaiAdd.this).load(R.drawable.wandaiji_print_success).into(imgState);//更新图片
                                    tvPrintSuccess.setText("打印成功");
                                    tvSuccess.setText(successMsg);
                                    tvSuccess.setVisibility(View.VISIBLE);
                                } else {//打印未成功
                                    llPrintSuccess.setVisibility(View.GONE);
                                    llPrintFail.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            // A non-200 code on a status query is treated the same as a failed
                            // print.
                            ToastUtil.shortToast(ActivityWandaiAdd.this, map.get("message").toString());
                            llPrintSuccess.setVisibility(View.GONE);
                            llPrintFail.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case XSTWristMachineNetManager.WRISTMACHINE_REMIND_MASTER: //提示消息发送
                    LogUtils.d(TAG, "===WRISTMACHINE_REMIND_MASTER====" + obj);
                    DialogProgressHelper.getInstance(ActivityWandaiAdd.this).dismissProgressDialog();
                    // Only a 200 reply closes the screen; any other reply leaves it open with the
                    // dialog dismissed.
                    if (map.containsKey("code") && map.get("code").equals("200")) {
                        ToastUtil.shortToast(ActivityWandaiAdd.this, "发送成功");
                        finish();
                    }
                    break;
            }
        }
    };

    private void initData() {
        // Horizontal layout so the children appear side by side; the arrow buttons scroll this
        // list.
        LinearLayoutManager mSnapHelper = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mSnapHelper);
        adapter = new WandaiBabyAdapter(this, list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped index is stored both in the adapter, which redraws to mark the card,
                // and in choosePosition, which loadPrint reads.
                ActivityWandaiAdd.this.adapter.setChoosePosition(position);
                ActivityWandaiAdd.this.adapter.notifyDataSetChanged();
                choosePosition = position;
                babyChooseBtn.setBackground(ContextCompat.getDrawable(ActivityWandaiAdd.this, R.drawable.shape_wandaiji_btnsel));
            }
        });
    }

    /**
     * 倒计时
     */
    private void countTimer(int time) {
        // Cancelling the old timer first keeps a single status query scheduled even when a reply
        // re-arms the timer before the previous one has finished.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // time is in seconds and converted to milliseconds with a one-second tick that does
        // nothing; for example countTimer(5) waits 5000 ms and then sends one query from onFinish.
        timer = new CountDownTimer(time * 1000, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                //查询是否打印成功
                Map<String, Object> queryMap = new HashMap<>();
                queryMap.put("userId", mySelfUserId);
                queryMap.put("babyId", babyId);
                queryMap.put("printerSno", printerSno);
                queryMap.put("randomCode", successMsg);
                XSTWristMachineNetManager.getInstance().getPrintStatus(queryMap, handler);
            }
        }.start();
    }

    /**
     * Every clickable view of the layout shares this method; the debouncing listeners set by the
     * binder already thin out rapid taps, and the fast-double-click checks below add a second
     * guard on the buttons that navigate or send requests.
     */
    @OnClick({R.id.btn_print_sl, R.id.img_back, R.id.btn_wandai_babycount, R.id.btn_wandai_notice,R.id.btn_wandai_printfail,
            R.id.wandai_left_arrow, R.id.wandai_right_arrow})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            // Checks run in order: with no group the user goes to family creation carrying the
            // printer serial; a role that is set and not 30 with no children shows the
            // contact-administrator page; otherwise no children opens add-child, and any children
            // fill the list.
            case R.id.btn_print_sl:
                //如果是家庭为空进入家庭创建
                if (Utils.isFastDoubleClick())
                    return;
                if (TextUtils.isEmpty(familyGroupId)) {
                    Intent intent = new Intent(ActivityWandaiAdd.this, FamilyCreateActivity.class);
                    intent.putExtra("isWanDaiAct", true);
                    intent.putExtra("printSno", printerSno);
                    startActivity(intent);
                    break;
                }
                //如果家庭不为空角色不为主管或其他时 提示联系管理员
                if (!TextUtils.isEmpty(rolId) && !rolId.equals("30") && Constant.childs.size() == 0) {
                    llWandaiFirst.setVisibility(View.GONE);
                    llGroupUser.setVisibility(View.VISIBLE);
                    break;
                }
                if (Constant.childs.size() == 0) {//进入添加宝贝
                    startActivity(new Intent(ActivityWandaiAdd.this, ActivityWandaiAddbaby.class));
                } else if (Constant.childs.size() > 0) {
                    adapter.setListSize(Constant.childs.size());
                    adapter.setNewData(Constant.childs);
                    tvBabyCount.setText("您拥有" + Constant.childs.size() + "个宝贝，请选择宝贝进行打印!");
                    llWandaiFirst.setVisibility(View.GONE);
                    llChooseBaby.setVisibility(View.VISIBLE);
                    // The arrows are made visible only for more than three children; with three or
                    // fewer they are not touched here.
                    if (Constant.childs.size() > 3) {
                        leftArrow.setVisibility(View.VISIBLE);
                        rightArrow.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.btn_wandai_babycount:
                // Stays disabled until the submission reply re-enables it in handler, so repeated
                // presses cannot send another submission while one is pending.
                babyChooseBtn.setEnabled(false);
                Map<String, Object> map = Constant.childs.get(choosePosition);
                DialogProgressHelper.getInstance(this).showProgressDialog(this);
                loadPrint();
                break;
            case R.id.wandai_left_arrow://左滑动
                // getChildAt(0) is the first attached card, so this is the leftmost shown
                // position; for example, leftmost card 2 scrolls to card 1, and card 0 stays at 0.
                int frontPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
                if (frontPosition > 0)
                    recyclerView.smoothScrollToPosition(frontPosition - 1);
                else
                    recyclerView.smoothScrollToPosition(0);
                LogUtils.d(TAG, "=====wandai_left_arrow===" + frontPosition + "====");
                break;
            case R.id.wandai_right_arrow://右滑动
                // Mirrors the left arrow using the last attached card: with 6 children and card 3
                // rightmost it scrolls to card 4, and at card 5 it stays on the last index.
                int endPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
                if (endPosition < (Constant.childs.size() - 1))
                    recyclerView.smoothScrollToPosition(endPosition + 1);
                else
                    recyclerView.smoothScrollToPosition(Constant.childs.size() - 1);
                break;
            case R.id.btn_wandai_notice://提示管理员
                if (Utils.isFastDoubleClick())
                    return;
                // Type 1 sends a notice to the group administrator naming the group and the user's
                // relation name; a 200 reply closes the screen in handler.
                Map<String, Object> paramMap = new HashMap<>();
                paramMap.put("type", "1");
                paramMap.put("groupId", familyGroupId);
                paramMap.put("relationName", relationName);
                XSTWristMachineNetManager.getInstance().PromptMsg(paramMap, handler);
                break;
            case R.id.btn_wandai_printfail://打印失败提示
                if (Utils.isFastDoubleClick())
                    return;
                // Type 2 reports the failed print for this printer; the progress dialog shown here
                // is dismissed when handler receives the reply.
                DialogProgressHelper.getInstance(this).showProgressDialog(this);
                Map<String, Object> failMap = new HashMap<>();
                failMap.put("type", "2");
                failMap.put("printerSno", printerSno);
                XSTWristMachineNetManager.getInstance().PromptMsg(failMap, handler);
                break;
        }
    }

    /**
     * 获取宝贝id，发送打印请求
     */
    private void loadPrint() {
        // choosePosition must be a valid index into Constant.childs and that entry must hold a
        // cid, or this line throws before any request is sent.
        babyId = Constant.childs.get(choosePosition).get("cid").toString();
        //提交数据
        Map<String, Object> map = new HashMap<>();
        map.put("userId", mySelfUserId);
        map.put("babyId", babyId);
        map.put("printerSno", printerSno);
        LogUtils.d(TAG, "===loadPrint==" + map.toString());
        // The reply reaches handler as the print-submission message, which stores the randomCode
        // and starts the status polling.
        XSTWristMachineNetManager.getInstance().submitWristInfo(map, handler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes messages already queued on handler, and cancelling the timer stops any pending
        // status query from being sent after destroy.
        handler.removeCallbacksAndMessages(null);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

}
