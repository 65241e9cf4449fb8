/*
 * Shows one child's QR-code page: a paged list of scan records with pull-to-refresh, plus a header
 * holding the child's generated QR image, nickname, avatar, a horizontal zima list and an
 * emergency switch. onCreate builds the views, reads members, babyId and isOpen from the Intent,
 * then starts network requests whose replies all come back through the single handler, told apart
 * by msg.what. Scan records are requested ten at a time, with page used as a row offset. The
 * emergency switch opens a contacts popup, and that popup's callbacks set the switch back while
 * the isCancel flag stops the switch from reopening the popup.
 */
package com.branenia.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fastjson.MyJSON;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.branenia.R;
import com.branenia.adapter.AnQuanMaMyAdapter;
import com.branenia.adapter.TuXiaAnQuanMaAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTBabyNetManager;
import com.branenia.net.XSTQRCodeNetManager;
import com.branenia.net.XSTSystemNetManager;
import com.branenia.utils.ActionSheetDialog;
import com.branenia.utils.FileUtil;
import com.branenia.utils.LogUtils;
import com.branenia.utils.Logger;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.utils.ZXingUtils;
import com.branenia.view.AnQuanMaZimaPopupWindow;
import com.branenia.view.AnquanmaContactsPopupWindow;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.SharePopupWindow;
import com.branenia.view.SwitchButton;
import com.branenia.xstInterface.AnQuanMaCallBack;
import com.zxing.app.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TuXiaAnQuanMaActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener{
    private String TAG = getClass().getSimpleName();
    private LinearLayout layout_base_back3;
    private RecyclerView recyclerView_zima;
    private AnQuanMaMyAdapter anQuanMaMyAdapter;
    private View footer_anquanma;
    /**
     * Row offset sent as "page", not a page index: it goes 0, 10, 20 and so on because each
     * request asks for 10 rows.
     */
    private int page=0;
    private RecyclerView recyclerView;
    /**
     * Set when a reply brings fewer than 10 rows or none, so onLoadMoreRequested ends paging
     * instead of asking for the next offset.
     */
    private boolean isAll = false;
    private List<Map<String, Object>> list = new ArrayList<>();
    private TuXiaAnQuanMaAdapter tuXiaAnQuanMaAdapter;
    private SwitchButton sw_anquanma_jinji;
    private TextView textView_base_right3,tv_shuoming;
    /**
     * Collected scan rows across all pages: cleared when a reply for offset 0 arrives, appended to
     * otherwise, then handed to the adapter as a whole.
     */
    private List<Map<String, Object>> mData = new ArrayList<>();
    private List<Map<String, Object>> mList = new ArrayList<>();
    private List<Map<String, Object>> contactList = new ArrayList<>();
    private List<Map<String, Object>> membersList = new ArrayList<>();
    private ImageView iv_erweima,image_head;
    private TextView tv_nickname,btn_downland;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Map<String, Object> watinfoData;
    private AnQuanMaZimaPopupWindow anQuanMaZimaPopupWindow;
    private AnquanmaContactsPopupWindow anquanmaContactsPopupWindow;
    private String filePath_muma,nickName,logo,address,longitude,latitude;
    private SharePopupWindow sharePopupWindow;
    private LinearLayout ll_nodata;
    /**
     * True means a switch change came from the user and should open the contacts popup. The popup
     * callbacks set it to false just before a setChecked that will fire, and the listener sets it
     * back to true.
     */
    private boolean isCancel;
    private String userId,familyGroupId,babyId,close,isOpen;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before addHeadView, which adds the header to tuXiaAnQuanMaAdapter created here.
        initView();
        membersList = (List<Map<String, Object>>) getIntent().getSerializableExtra("members");
        // familyGroupId comes from the first member only; with no members it stays null for
        // getCodeLinkMan and the contacts popup.
        if(!Utils.isNullOrEmpty(membersList)){
            familyGroupId = (String) membersList.get(0).get("familyGroupId");
        }
        babyId = getIntent().getStringExtra("babyId");
        isOpen = getIntent().getStringExtra("isOpen");
        // Starts true so the first user toggle opens the popup.
        isCancel = true;
        DialogProgressHelper.getInstance(TuXiaAnQuanMaActivity.this).showProgressDialog(TuXiaAnQuanMaActivity.this);
        // The reply arrives as CODE_CONTACT and fills contactList for the contacts popup.
        XSTQRCodeNetManager.getInstance().getCodeLinkMan(familyGroupId, babyId, handler);
        requestList();
        // isOpen is already read, so the switch's first state is set here before its listener is
        // attached, and opening the page shows no popup.
        addHeadView();
        // One file per child, so babyId keeps images of different children apart. The QR bitmap is
        // written to it and read back from it for display, saving and the popup.
        filePath_muma =FileUtil.getFileRoot(TuXiaAnQuanMaActivity.this) + "/qr_branenia_muma_"+babyId+".jpg";
        // View.post queues this on the main thread after the image view is attached. The QR is
        // built at 270dp square with the drawable overlaid, and it is shown only if writing the
        // file succeeded.
        iv_erweima.post(new Runnable() {
            @Override
            public void run() {
                String qrUrl = "http://wechat.app.example/codepage/share.html?state="+babyId;
                boolean isOk = ZXingUtils.createQRImage(qrUrl, Utils.dipToPx(TuXiaAnQuanMaActivity.this, 270), Utils.dipToPx(TuXiaAnQuanMaActivity.this, 270), BitmapFactory.decodeResource(getResources(), R.drawable.weweima_tuzi), filePath_muma);
                if (isOk) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.DisplayImage("file://" + filePath_muma, iv_erweima);
                        }
                    });
                }
            }
        });
        // Saving reloads the file through ImageLoader rather than keeping a bitmap, so it needs
        // the file that the posted task writes.
        iv_erweima.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                new ActionSheetDialog(TuXiaAnQuanMaActivity.this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                        .addSheetItem("保存到手机", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener(){
                            @Override
                            public void onClick(int which) {
                               FileUtil.saveBitmapToMedia(ImageLoader.getInstance().loadImageSync("file://" + filePath_muma));
                            }
                        }).show();
                return false;
            }
        });
        // Must follow addHeadView, which inflates footer_anquanma. Called earlier, it would
        // dereference null.
        initFooterView();
        // The reply, CHILDS_INFO, sets nickName and logo. The QR popups read those fields when
        // opened, so before the reply they get null.
        XSTBabyNetManager.getInstance().getChildInfo(babyId, handler);
        XSTQRCodeNetManager.getInstance().getZiMaList(babyId,handler);
    }
    //请求扫码列表
    private void requestList() {
        // The scan list is requested by babyId under the key userId, with the current offset and a
        // fixed size of 10. The reply arrives with msg.what 20993.
        Map<String,Object> param = new HashMap<>();
        param.put("userId",babyId);
        param.put("page",page);
        param.put("size",10);
        XSTSystemNetManager.getInstance().getScanCode(param,handler);
    }
    private void initView() {
        View view = View.inflate(this,R.layout.activity_tuxia_anquanma,null);
        addView(view);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(TuXiaAnQuanMaActivity.this));
        tuXiaAnQuanMaAdapter = new TuXiaAnQuanMaAdapter(list);
        recyclerView.setAdapter(tuXiaAnQuanMaAdapter);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        tuXiaAnQuanMaAdapter.setOnLoadMoreListener(this, recyclerView);
        tuXiaAnQuanMaAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the address child view is handled: it opens MapActivity on the row's stored
                // longitude, latitude and address. Rows are maps, so a missing key passes null.
                switch (view.getId()) {
                    case R.id.ll_address:
                        Map<String, Object> map = (Map<String, Object>) adapter.getItem(position);
                        if (Utils.isNullOrEmpty(map)) return;
                        Intent intent = new Intent(TuXiaAnQuanMaActivity.this, MapActivity.class);
                        intent.putExtra("longitude", (String) map.get("longitude"));
                        intent.putExtra("latitude", (String) map.get("latitude"));
                        intent.putExtra("address", (String) map.get("address"));
                        intent.putExtra("title", "位置");
                        intent.putExtra("type",2);
                        startActivity(intent);
                        break;
                }
            }
        });
    }
    private void addHeadView() {
        View view_head = View.inflate(TuXiaAnQuanMaActivity.this,R.layout.header_anquanma,null);
        layout_base_back3 = (LinearLayout) view_head.findViewById(R.id.layout_base_back3);
        layout_base_back3.setOnClickListener(this);
        ll_nodata = (LinearLayout) view_head.findViewById(R.id.ll_nodata);
        iv_erweima = (ImageView) view_head.findViewById(R.id.iv_erweima);
        image_head = (ImageView) view_head.findViewById(R.id.image_head);
        tv_nickname = (TextView) view_head.findViewById(R.id.tv_nickname);
        btn_downland = (TextView) view_head.findViewById(R.id.btn_downland);
        tv_shuoming = (TextView) view_head.findViewById(R.id.tv_shuoming);
        tv_shuoming.setOnClickListener(this);
        sw_anquanma_jinji = (SwitchButton) view_head.findViewById(R.id.sw_anquanma_jinji);
        textView_base_right3 = (TextView) view_head.findViewById(R.id.textView_base_right3);
        // With no isOpen extra the switch keeps its layout default and the label is left unset.
        if(!TextUtils.isEmpty(isOpen)){
            if(isOpen.equals("1")){
                sw_anquanma_jinji.setChecked(true);
                textView_base_right3.setText("开启");
            }else{
                sw_anquanma_jinji.setChecked(false);
                textView_base_right3.setText("关闭");
            }
        }
        LogUtils.d(TAG,"isOpen=="+isOpen);
        sw_anquanma_jinji.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The label always follows the new state. The popup opens only for user changes.
                // Turning on passes familyGroupId and both lists. Turning off passes an empty
                // group id and no data.
                if (isChecked) {
                    textView_base_right3.setText("开启");
                    if(!isCancel) {
                        //由弹窗回调改变的状态，不再弹窗
                        isCancel = true;
                    }else{
                        anquanmaContactsPopupWindow = new AnquanmaContactsPopupWindow(TuXiaAnQuanMaActivity.this, familyGroupId, babyId, anquanmaContactsCallBack);
                        anquanmaContactsPopupWindow.showAtLocation(sw_anquanma_jinji, Gravity.CENTER, 0, 0);
                        anquanmaContactsPopupWindow.setData(membersList,contactList);
                        Logger.o(TAG, "家庭成员membersList" + JSON.toJSONString(membersList));
                    }
                } else {
                    textView_base_right3.setText("关闭");
                    if(!isCancel){
                        isCancel = true;
                    }else {
                        LogUtils.d(TAG, "isCancel==" + isCancel);
                        anquanmaContactsPopupWindow = new AnquanmaContactsPopupWindow(TuXiaAnQuanMaActivity.this, "", babyId, anquanmaContactsCallBack);
                        anquanmaContactsPopupWindow.showAtLocation(sw_anquanma_jinji, Gravity.CENTER, 0, 0);
                    }
                }
            }
        });
        iv_erweima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Popup for the main QR: no id, relation or time, and a menu callback offering
                // share or save. Its unBindFinish is empty because the main code cannot be
                // unbound.
                anQuanMaZimaPopupWindow = new AnQuanMaZimaPopupWindow(TuXiaAnQuanMaActivity.this, null,filePath_muma ,logo,nickName,null, null,new AnQuanMaCallBack() {
                    @Override
                    public void unBindFinish() {
                    }
                    @Override
                    public void showMenuView() {
                        new ActionSheetDialog(TuXiaAnQuanMaActivity.this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                                .addSheetItem("分享", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        share();
                                    }
                                })
                                .addSheetItem("保存到手机", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                            FileUtil.saveBitmapToMedia(ImageLoader.getInstance().loadImageSync("file://" + filePath_muma));
                                    }
                                }).show();
                    }
                });
                anQuanMaZimaPopupWindow.showAtLocation(iv_erweima, Gravity.CENTER, 0, 0);
            }
        });
        recyclerView_zima = (RecyclerView) view_head.findViewById(R.id.recyclerView_zima);
        // The trailing footer is the "add" cell. Its click, set in initFooterView, starts a scan
        // whose result binds a new zima.
        anQuanMaMyAdapter = new AnQuanMaMyAdapter(this, mList);
        footer_anquanma = View.inflate(this, R.layout.view_zima_add, null);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(TuXiaAnQuanMaActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView_zima.setLayoutManager(linearLayoutManager);
        recyclerView_zima.setAdapter(anQuanMaMyAdapter);
        anQuanMaMyAdapter.addFooterView(footer_anquanma);
        tuXiaAnQuanMaAdapter.addHeaderView(view_head);
        anQuanMaMyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Each zima row carries its own id, file path, babyRelation and insertTime. After
                // an unbind, the callback reloads the zima list behind a progress dialog.
                Map<String, Object> map = (Map<String, Object>) adapter.getItem(position);
                if (Utils.isNullOrEmpty(map)) return;
                anQuanMaZimaPopupWindow = new AnQuanMaZimaPopupWindow(TuXiaAnQuanMaActivity.this, (String) map.get("id"),(String) map.get("filePath") ,logo,nickName,
                        (String) map.get("babyRelation"), (String) map.get("insertTime"),new AnQuanMaCallBack() {
                    @Override
                    public void unBindFinish() {
                        //重新获取列表
                        DialogProgressHelper.getInstance(TuXiaAnQuanMaActivity.this).showProgressDialog(TuXiaAnQuanMaActivity.this);
                        XSTQRCodeNetManager.getInstance().getZiMaList(babyId, handler);
                    }

                    @Override
                    public void showMenuView() {

                    }
                });
                anQuanMaZimaPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

            }
        });
    }
    private void initFooterView() {
        footer_anquanma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Extra type 2 is passed to the custom CaptureActivity. The scanned text comes
                // back in onActivityResult under IntentIntegrator.REQUEST_CODE.
                IntentIntegrator integrator = new IntentIntegrator(TuXiaAnQuanMaActivity.this);
                integrator.setCaptureActivity(CaptureActivity.class);
                integrator.setOrientationLocked(false);
                integrator.setBeepEnabled(false);
                //2、子码
                integrator.addExtra("type",2);
                integrator.initiateScan();
            }
        });
    }
    public void share() {
        // The share popup is anchored at the bottom, centred on the activity's btn_downland view.
        sharePopupWindow = new SharePopupWindow(TuXiaAnQuanMaActivity.this,"anquanma",babyId,R.drawable.logo,false, null);
        sharePopupWindow.setShareCodeListener(this);
        sharePopupWindow.showAtLocation((View) findViewById(R.id.btn_downland),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    /**
     * Every reply first closes the progress dialog, even for requests that never showed it.
     * msg.obj is expected to be a JSON string.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialogProgressHelper.getInstance(TuXiaAnQuanMaActivity.this).dismissProgressDialog();
            String data = (String) msg.obj;
            Map<String, Object> result = MyJSON.parseObject(data);
            if (Utils.isNullOrEmpty(result)) {
                // A failed scan-list page gives its offset back and lets the footer retry.
                if (msg.what == 20993 && page > 0) {
                    // Example: a load at offset 20 fails, page drops back to 10, and the next
                    // load-more asks for 20 again.
                    page -= 10;
                    tuXiaAnQuanMaAdapter.loadMoreFail();
                }
                return;
            }
            switch (msg.what) {
                case XSTBabyNetManager.CHILDS_INFO://宝贝信息
                    Map<String, Object> map = (Map<String, Object>) result.get("data");
                    if(Utils.isNullOrEmpty(map))return;
                    nickName = (String) map.get("nickName");//昵称
                    logo = (String) map.get("logo");//用户头像
                    tv_nickname.setText(nickName);
                    Utils.DisplayImage(logo,R.drawable.default_icon,image_head);
                    break;
                case 20993://扫码列表
                    swipeRefreshLayout.setRefreshing(false);
                    tuXiaAnQuanMaAdapter.loadMoreComplete();
                    List<Map<String, Object>> dataList = (List<Map<String, Object>>) result.get("data");
                    // A reply for offset 0, from first load or pull-to-refresh, replaces earlier
                    // rows instead of adding to them.
                    if(page == 0){
                        mData.clear();
                    }
                    if (!Utils.isNullOrEmpty(dataList)) {
                        // Exactly 10 rows keeps load-more on even when no rows remain. The next
                        // request then gets an empty list and turns paging off.
                        if (dataList.size() < 10) {
                            isAll = true;
                            tuXiaAnQuanMaAdapter.setEnableLoadMore(false);
                        } else {
                            isAll = false;
                            tuXiaAnQuanMaAdapter.setEnableLoadMore(true);
                        }
                        mData.addAll(dataList);
                    } else {
                        isAll = true;
                        tuXiaAnQuanMaAdapter.setEnableLoadMore(false);
                    }
                    // The no-data view sits in the header, so it shows whenever no rows have been
                    // collected.
                    if(Utils.isNullOrEmpty(mData)){
                        ll_nodata.setVisibility(View.VISIBLE);
                    }else{
                        ll_nodata.setVisibility(View.GONE);
                    }
                    tuXiaAnQuanMaAdapter.setNewData(mData);
                    break;
                case XSTQRCodeNetManager.CODE_ZIMA_ADD://绑定子码
                    String code = (String) result.get("code");
                    // On success the zima list is fetched again without a dialog. On failure the
                    // server's message is shown.
                    if(!TextUtils.isEmpty(code)&& code.equals("200")){
                        XSTQRCodeNetManager.getInstance().getZiMaList(babyId, handler);
                        ToastUtil.shortToast(TuXiaAnQuanMaActivity.this,"绑定子码成功!");
                    }else{
                        ToastUtil.shortToast(TuXiaAnQuanMaActivity.this,(String) result.get("message"));
                    }
                    break;
                case XSTQRCodeNetManager.CODE_ZIMA_LIST://获取子码
                    // Replaces the field with the reply's list rather than filling the one the
                    // adapter was built with, so the adapter gets the new list each time.
                    mList = (List<Map<String, Object>>) result.get("data");
                    anQuanMaMyAdapter.setNewData(mList);
                    break;
                case XSTQRCodeNetManager.CODE_CONTACT://查询是否绑定了紧急联系人
                    contactList = (List<Map<String, Object>>) result.get("data");
                    // An empty reply leaves any open popup with its old contacts. A non-empty one
                    // is pushed only if the popup exists and members are known.
                    if(Utils.isNullOrEmpty(contactList))return;
                    if(anquanmaContactsPopupWindow!=null){
                        if(!Utils.isNullOrEmpty(membersList))
                            anquanmaContactsPopupWindow.setData(membersList,contactList);
                    }
                    Logger.o(TAG, "紧急联系人contactList" + JSON.toJSONString(contactList));
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case IntentIntegrator.REQUEST_CODE:
                // A cancelled scan, missing data or empty contents sends nothing. Otherwise the
                // text is bound as a zima and answered under CODE_ZIMA_ADD.
                if (RESULT_OK != resultCode) {
                    return;
                }
                if (data != null) {
                    IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                    if (result != null) {
                        String muma_string = result.getContents();
                        if (!TextUtils.isEmpty(muma_string)) {
                            DialogProgressHelper.getInstance(TuXiaAnQuanMaActivity.this).showProgressDialog(TuXiaAnQuanMaActivity.this);
                            XSTQRCodeNetManager.getInstance().addZiMaCode(babyId,muma_string,handler);
                        }
                    }
                }
                break;
        }
    }
    private AnquanmaContactsPopupWindow.AnquanmaContactsCallBack anquanmaContactsCallBack = new AnquanmaContactsPopupWindow.AnquanmaContactsCallBack() {
        @Override
        public void onClose() {
            // Clears the flag only when the switch is off, so setChecked fires a change. This
            // leaves the switch on.
            isCancel = sw_anquanma_jinji.isChecked();
            // If the switch is already on, no change fires, isCancel stays true, and the next user
            // toggle still opens the popup.
            sw_anquanma_jinji.setChecked(true);
        }

        @Override
        public void onFinish() {
            // Clears the flag only when the switch is on, so setChecked fires a change. This
            // leaves the switch off.
            isCancel = !sw_anquanma_jinji.isChecked();
            // Same reasoning as onClose in reverse: an already-off switch fires nothing, and the
            // flag stays true.
            sw_anquanma_jinji.setChecked(false);
            LogUtils.d(TAG, "弹窗回调的结果false");
        }

        @Override
        public void refresh() {
            //重新绑定成员刷新
            XSTQRCodeNetManager.getInstance().getCodeLinkMan(familyGroupId,babyId,handler);
        }
    };

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // isAll and page are reset before the request so the offset-0 reply clears mData.
            // loadMoreEnd stops the footer while the list reloads.
            isAll = false;
            tuXiaAnQuanMaAdapter.loadMoreEnd(true);
            page = 0;
            requestList();
        }
    };


    @Override
    public void onLoadMoreRequested() {
        // When the last reply was short or empty, this ends paging. Otherwise it advances by one
        // page size before requesting.
        if (isAll) {
            tuXiaAnQuanMaAdapter.loadMoreEnd(false);
        } else {
            page = page + 10;
            requestList();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the back and explanation views use this activity as their listener, both set in
        // addHeadView. Other ids go only to the base class.
        switch (v.getId()){
            case R.id.layout_base_back3:
                finish();
                break;
            case R.id.tv_shuoming:
                startActivity(new Intent(TuXiaAnQuanMaActivity.this,AnquanmaShuomingActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops replies still queued, so none reach views after the activity is gone.
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
    }
}
