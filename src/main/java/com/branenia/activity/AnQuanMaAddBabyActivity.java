/*
 * Lists the user's babies in a two-column grid and lets the user pick one, delete one, or bind the
 * code passed in as the "value" extra to one. Every server call (list, delete, bind) posts its
 * reply to the single handler, which switches on msg.what; the list is requested in onCreate and
 * again in each onResume. Tapping a row's child view records mPosition, itemMap and itemId first,
 * and the later delete reply, bind call and popup button all read them, so those actions depend on
 * that tap coming first. A successful bind opens a full-screen popup whose button starts
 * AnQuanMaActivity with request code 9, and a RESULT_OK from it ends this screen with RESULT_OK
 * too.
 */
package com.branenia.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dialog.CommonDialogFactory;
import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.adapter.AnQuanMaBindAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTBabyNetManager;
import com.branenia.net.XSTQRCodeNetManager;
import com.branenia.net.XSTWarningNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnQuanMaAddBabyActivity extends BaseActivity {

    private RecyclerView gridView;
    private LinearLayout ll_nodata;
    private String uid, itemId;
    private AnQuanMaBindAdapter anQuanMaBindAdapter;
    private List<Map<String, Object>> babys;
    private String value;
    private String roleId;
    /**
     * Stays -1 until a child view is tapped; onItemChildClick sets it and the CHILDS_DEL reply
     * uses it to pick the row to remove.
     */
    private int mPosition = -1;
    /**
     * Row map of the last tapped child view; onClick reads its "id", "icon" and "nickName" for the
     * next screen.
     */
    private Map<String, Object> itemMap;
    private PopupWindow showPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        addView(View.inflate(this, R.layout.activity_anquan_ma_add_babay, null));
        setTitle("我的宝贝");
        hiddenCloseButton(false);
        // The code to bind; when it is null or empty the grid never shows the bind button.
        value = getIntent().getStringExtra("value");
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, OrientationHelper.VERTICAL);
        gridView = (RecyclerView) findViewById(R.id.gridView);
        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        gridView.setLayoutManager(staggeredGridLayoutManager);
        // babys is still null here. The list only arrives through setNewData when the WARNING_BABYLIST reply
        // is handled.
        anQuanMaBindAdapter = new AnQuanMaBindAdapter(this, babys);
        anQuanMaBindAdapter.setOnItemChildClickListener(onItemChildClickListener);
        gridView.setAdapter(anQuanMaBindAdapter);
        // Read once; the list reply uses it to choose between appending an add tile and showing
        // the no-data view.
        roleId = SafeSharePreferenceUtils.getString("roleId", "");
        // Every reply to the handler dismisses this dialog, whatever its content.
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        XSTWarningNetManager.getInstance().getBabyList(handler);
        anQuanMaBindAdapter.setOnItemClickListener(onItemClickListener);

    }


    /**
     * Builds the popup anew on each successful bind; it fills the screen centred over the grid,
     * and its finish button routes to this activity's onClick.
     */
    private void showPopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_anquanma, null);
        showPopupWindow = new PopupWindow(view);
        showPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        showPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        Button btn_finish = (Button) view.findViewById(R.id.btn_finish);
        btn_finish.setOnClickListener(this);
        // A non-null background drawable lets the focusable popup close on back press and outside
        // touches on older platform versions.
        showPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        showPopupWindow.setFocusable(true);
        showPopupWindow.setOutsideTouchable(true);
        showPopupWindow.showAtLocation(gridView, Gravity.CENTER, 0, 0);
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed before any check, so an empty or unparsable reply just returns and leaves
            // the grid unchanged.
            DialogProgressHelper.getInstance(getContext()).dismissProgressDialog();
            String result = (String) msg.obj;
            if (TextUtils.isEmpty(result)) return;
            Map<String, Object> parseObject = MyJSON.parseObject(result);
            if (Utils.isNullOrEmpty(parseObject)) return;
            // A reply without a code counts as failure in both the delete and the bind branch.
            String codes = (String) parseObject.get("code");
            switch (msg.what) {
                case XSTBabyNetManager.CHILDS_DEL://删除宝贝
                    if (!TextUtils.isEmpty(codes) && codes.equals("200")) {
                        // Uses the position from the last child tap, not from the delete request
                        // itself.
                        anQuanMaBindAdapter.remove(mPosition);
                    }

                    break;
                case XSTQRCodeNetManager.CODE_ZIMA_ADD://安全码
                    if (!TextUtils.isEmpty(codes) && codes.equals("200")) {
                        showPopupWindow();
                    } else {
                        ToastUtil.shortToast(AnQuanMaAddBabyActivity.this, (String) parseObject.get("message"));
                    }
                    break;
                case XSTWarningNetManager.WARNING_BABYLIST://宝贝列表
                    Map<String, Object> data = (Map<String, Object>) parseObject.get("data");
                    // A missing or empty data object leaves the adapter as it was.
                    if (Utils.isNullOrEmpty(data)) return;
                    babys = (List<Map<String, Object>>) data.get("babys");
                    // With a non-empty roleId other than "30", the list is shown as returned, and
                    // an empty list swaps the grid for the no-data view. An empty roleId or "30"
                    // takes the else branch instead.
                    if (!TextUtils.isEmpty(roleId) && !roleId.equals("30")) {
                        if (Utils.isNullOrEmpty(babys)) {
                            ll_nodata.setVisibility(View.VISIBLE);
                            gridView.setVisibility(View.GONE);
                        }
                    } else {
                        if (babys == null) {
                            babys = new ArrayList<Map<String, Object>>();
                        }
                        // The empty map is the add tile, because onItemClick treats an empty item
                        // as a request to add a baby. Example: two babies give three tiles, and
                        // tapping the third opens BabyAddActivity.
                        babys.add(new HashMap<String, Object>());
                        anQuanMaBindAdapter.hiddenDelButton(true);
                        // The bind button shows (hiddenBindButton(true) shows it) only when this
                        // page was opened with a code value.
                        if (!Utils.isNullOrEmpty(value)) {
                            anQuanMaBindAdapter.hiddenBindButton(true);
                        }
                    }
                    // Reached in both branches; in the first one babys may still be null when the
                    // server sent none.
                    anQuanMaBindAdapter.setNewData(babys);

                    break;
            }
        }
    };
    private BaseQuickAdapter.OnItemClickListener onItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view,
                                int position) {
            // An empty map (the add tile) opens BabyAddActivity; otherwise the row's "id" goes
            // back to the caller as "cid" with RESULT_OK and this screen closes.
            Map<String, Object> item = (Map<String, Object>) adapter.getItem(position);
            if (Utils.isNullOrEmpty(item)) {
                Intent intent = new Intent(AnQuanMaAddBabyActivity.this, BabyAddActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.putExtra("cid", (String) item.get("id"));
                setResult(RESULT_OK, intent);
                finish();
            }

        }
    };
    /**
     * 条目下标监听
     */
    private BaseQuickAdapter.OnItemChildClickListener onItemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Saved before the switch because the delete confirmation, the bind reply and the
            // popup button run later and read these fields.
            mPosition = position;
            itemMap = (Map<String, Object>) adapter.getItem(position);
            itemId = (String) itemMap.get("id");
            switch (view.getId()) {
                case R.id.img_del://删除宝贝
                    showDelBabyDialog();
                    break;
                case R.id.btn_bangding://绑定安全码
                    DialogProgressHelper.getInstance(AnQuanMaAddBabyActivity.this).showProgressDialog(AnQuanMaAddBabyActivity.this);
                    // Binds the code passed in as "value" to the tapped baby. The CODE_ZIMA_ADD reply
                    // opens the popup or shows the server message.
                    XSTQRCodeNetManager.getInstance().addZiMaCode(itemId, value, handler);
                    break;
            }
        }
    };


    /**
     * 删除宝贝
     */
    public void showDelBabyDialog() {

        // Only the confirm button sends a request; cancel just closes the dialog.
        Dialog showDialog = CommonDialogFactory.createDefaultDialog(this, "确定要删除该宝贝吗？", "", "取消", "确定", new CommonDialogFactory.IOnClickListener() {

            @Override
            public void onConfirm() {
                DialogProgressHelper.getInstance(AnQuanMaAddBabyActivity.this).showProgressDialog(AnQuanMaAddBabyActivity.this);
                // The CHILDS_DEL reply removes the row at mPosition only when the code is "200".
                XSTBabyNetManager.getInstance().deleteBabyInfo(itemId, handler);
            }

            @Override
            public void onCancel() {

            }
        });
        showDialog.show();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // This button exists only in the popup, which opens only after a successful bind, so
            // itemMap then holds the row whose bind button was tapped.
            case R.id.btn_finish:
                Intent intent = new Intent(this, AnQuanMaActivity.class);
                intent.putExtra("babyId", (String) itemMap.get("id"));
                intent.putExtra("logo", (String) itemMap.get("icon"));
                intent.putExtra("nickName", (String) itemMap.get("nickName"));
                // Request code 9 is the one onActivityResult checks.
                startActivityForResult(intent, 9);
                showPopupWindow.dismiss();
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        // onResume also runs right after onCreate, so the first open sends a second list request.
        // Coming back from BabyAddActivity reloads the grid with the newly added baby.
        XSTWarningNetManager.getInstance().getBabyList(handler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 9 is passed up; any other result keeps this screen open.
        if (RESULT_OK == resultCode) {
            if (requestCode == 9) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
