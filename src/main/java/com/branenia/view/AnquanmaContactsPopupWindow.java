/*
 * Shows a full-screen popup that lets the user pick which contacts are linked to a code for one
 * baby and group, then turns that code on or off through XSTQRCodeNetManager. The caller builds it
 * with groupId, babyId and a callback, then calls setData with the candidate list and the
 * currently linked contacts. setData builds the checked-state rows the adapter shows and the
 * userId list that the checkboxes then edit. Button clicks start network calls whose replies come
 * back to the handler field, which closes the progress dialog, shows the server message and saves
 * a "status" preference. The callback tells the caller about refresh, close and finish events.
 */
package com.branenia.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.adapter.AnquanmaContactsAdapter;
import com.branenia.net.XSTQRCodeNetManager;
import com.branenia.utils.LogUtils;
import com.branenia.utils.Logger;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnquanmaContactsPopupWindow extends PopupWindow implements View.OnClickListener {
    private View mMenuView;
    private Activity mActivity;
    private String TAG = getClass().getSimpleName();
    private TextView tv_cancel, tv_open, tv_sure;
    private RecyclerView recyclerView;
    private AnquanmaContactsAdapter anquanmaContactsAdapter;
    /**
     * Candidate contacts from the last setData call. The checkbox listener indexes this list by
     * adapter position, so its order must match setContactsData.
     */
    private List<Map<String, Object>> mData = new ArrayList<>();
    private List<Map<String, Object>> contactList = new ArrayList<>();
    /**
     * Rows handed to the adapter. When no contacts are linked these are new copies of the mData
     * entries; otherwise they are the mData maps themselves, each carrying an "isChected" flag of
     * "true" or "false".
     */
    private List<Map<String, Object>> setContactsData = new ArrayList<>();
    private List<Map<String, Object>> setContactsDataed = new ArrayList<>();
    /**
     * User ids sent to the server when opening. setData seeds this list, and each checkbox change
     * then adds or removes one id.
     */
    private List<String> contactsUidData = new ArrayList<>();
    private Map<String, Object> familyMap = new HashMap<>();
    private int position = 0;
    private String babyId;
    private String groupId;
    private LinearLayout ll_close, ll_open;
    private TextView tv_close;

    /**
     * Only stores the arguments and inflates the views; the list stays empty until setData is
     * called.
     */
    public AnquanmaContactsPopupWindow(Activity mActivity, String groupId, String babyId, AnquanmaContactsCallBack anquanmaContactsCallBack) {
        super(mActivity);
        this.mActivity = mActivity;
        this.groupId = groupId;
        this.babyId = babyId;
        this.anquanmaContactsCallBack = anquanmaContactsCallBack;
        initView();
    }

    private AnquanmaContactsCallBack anquanmaContactsCallBack;

    public interface AnquanmaContactsCallBack {
        void refresh();

        void onClose();

        void onFinish();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popupwindow_anquanma_contacts, null);
        setContentView(mMenuView);
        setInputMethodMode(this.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setWidth(LinearLayout.LayoutParams.FILL_PARENT);
        setHeight(LinearLayout.LayoutParams.FILL_PARENT);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(mActivity.getResources().getColor(R.color.transparent2));
        setBackgroundDrawable(dw);
        ll_close = (LinearLayout) mMenuView.findViewById(R.id.ll_close);
        ll_open = (LinearLayout) mMenuView.findViewById(R.id.ll_open);
        // An empty groupId shows the ll_close panel and hides ll_open; any other value does the
        // reverse.
        if (TextUtils.isEmpty(groupId)) {
            ll_close.setVisibility(View.VISIBLE);
            ll_open.setVisibility(View.GONE);
        } else {
            ll_close.setVisibility(View.GONE);
            ll_open.setVisibility(View.VISIBLE);
        }
        recyclerView = (RecyclerView) mMenuView.findViewById(R.id.recyclerView);
        tv_cancel = (TextView) mMenuView.findViewById(R.id.tv_cancel);
        tv_open = (TextView) mMenuView.findViewById(R.id.tv_open);
        tv_sure = (TextView) mMenuView.findViewById(R.id.tv_sure);
        tv_close = (TextView) mMenuView.findViewById(R.id.tv_close);
        tv_sure.setOnClickListener(this);
        tv_open.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_close.setOnClickListener(this);
        // The adapter starts on the initially empty mData list; setData later swaps in its own
        // list through setNewData.
        anquanmaContactsAdapter = new AnquanmaContactsAdapter(mData);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(anquanmaContactsAdapter);
        anquanmaContactsAdapter.setDeviceContactsCheckBoxListener(new AnquanmaContactsAdapter.AnquanmaContactsCheckBoxListener() {

            @Override
            public void onCheckedChanged(boolean isChecked, int position) {
                // Looks the row up in mData rather than in the adapter's list. This works because
                // setData builds setContactsData in mData's order.
                Map<String, Object> itemData = mData.get(position);
                String userId = (String) itemData.get("userId");
                if (isChecked) {
                    // contactsUidData is a list, so checking a user who is already present adds a
                    // second copy, while remove drops only the first match.
                    contactsUidData.add(userId);
                } else {
                    contactsUidData.remove(userId);
                }
            }
        });
    }

    /**
     * With an empty contactList, every candidate starts checked and all user ids are collected.
     * Otherwise a candidate is checked only if its userId matches an entry in contactList.
     * Example: candidates A, B and C with contactList [B] give flags false, true, false and
     * contactsUidData [B].
     */
    public void setData(List<Map<String, Object>> mData, List<Map<String, Object>> contactList) {
        this.mData = mData;
        this.contactList = contactList;
        LogUtils.d(TAG, "mData===" + JSON.toJSONString(this.mData) + "            紧急联系人集合contactList===" + JSON.toJSONString(contactList));
        if (Utils.isNullOrEmpty(contactList)) {
            setContactsData = new ArrayList<>();
            contactsUidData = new ArrayList<>();
            if (!Utils.isNullOrEmpty(this.mData)) {
                // This intermediate setNewData is replaced by the setNewData call at the end of
                // the method.
                anquanmaContactsAdapter.setNewData(this.mData);
                for (Map<String, Object> dataMap : this.mData) {
                    String mobile = (String) dataMap.get("mobile");
                    String relationName = (String) dataMap.get("relationName");
                    String userId = (String) dataMap.get("userId");
                    Map<String, Object> dataMapnew = new HashMap<>();
                    dataMapnew.put("relationName", relationName);
                    dataMapnew.put("mobile", mobile);
                    dataMapnew.put("isChected", "true");
                    dataMapnew.put("userId", userId);
                    setContactsData.add(dataMapnew);
                    contactsUidData.add(userId);
                }
            }
        } else {
            if (!Utils.isNullOrEmpty(setContactsData)) {
                setContactsData = new ArrayList<>();
            }
            if (!Utils.isNullOrEmpty(contactsUidData)) {
                contactsUidData = new ArrayList<>();
            }
            // addAll copies references, so the "isChected" writes below also land in the caller's
            // mData maps.
            setContactsData.addAll(this.mData);
            for (int i = 0; i < setContactsData.size(); i++) {
                setContactsData.get(i).put("isChected", "false");
                for (int j = 0; j < contactList.size(); j++) {
                    // Every contactList entry must have a non-null "userId", because equals is
                    // called on it. A userId listed twice in contactList is added twice to
                    // contactsUidData.
                    if (contactList.get(j).get("userId").equals(setContactsData.get(i).get("userId"))) {
                        setContactsData.get(i).put("isChected", "true");
                        String userId = (String) setContactsData.get(i).get("userId");
                        contactsUidData.add(userId);
                    }
                }
            }
        }
        LogUtils.d(TAG, "  ==紧急联系人 setContactsData==" + JSON.toJSONString(setContactsData));
        LogUtils.d(TAG, "  ==紧急联系人userId的集合 contactsUidData==" + JSON.toJSONString(contactsUidData));
        anquanmaContactsAdapter.setNewData(setContactsData);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (anquanmaContactsCallBack != null) {
                    anquanmaContactsCallBack.onFinish();
                }
                dismiss();
                LogUtils.d(TAG, "tv_cancel===" + tv_cancel);
                break;
            case R.id.tv_open:
                LogUtils.d(TAG, "tv_open===" + tv_open);
                // Sends only when there is at least one row or candidate. The link request and the
                // open request with "1" go out together, and each reply reaches the handler.
                if (!Utils.isNullOrEmpty(setContactsData) || !Utils.isNullOrEmpty(mData)) {
                    DialogProgressHelper.getInstance(mActivity).showProgressDialog(mActivity);
                    LogUtils.d(TAG, "==groupId==" + groupId + "   ==babyId==" + babyId + "  ==setContactsData==" + JSON.toJSONString(contactsUidData));
                    XSTQRCodeNetManager.getInstance().setCodeLinkMan(groupId, babyId, contactsUidData, handler);
                    XSTQRCodeNetManager.getInstance().setQrCodeOpen(babyId, "1", handler);
                }
                // refresh is called right away, whether or not the requests were sent and before
                // any reply arrives.
                if (anquanmaContactsCallBack != null) {
                    anquanmaContactsCallBack.refresh();
                }
                break;
            case R.id.tv_sure:
                LogUtils.d(TAG, "tv_sure===" + tv_sure);
                // Turning the code off with "0" saves "status" as "0" and dismisses at once,
                // without waiting for the server reply.
                DialogProgressHelper.getInstance(mActivity).showProgressDialog(mActivity);
                XSTQRCodeNetManager.getInstance().setQrCodeOpen(babyId, "0", handler);
                SafeSharePreferenceUtils.saveString("status", "0");
                dismiss();
                break;
            case R.id.tv_close:
                if (anquanmaContactsCallBack != null) {
                    anquanmaContactsCallBack.onClose();
                }
                LogUtils.d(TAG, "tv_cancel===" + tv_close);
                dismiss();
                break;
        }
    }


    /**
     * Created with no Looper argument, so it runs on the thread that built the popup, and that
     * thread must have a Looper. Every reply first closes the progress dialog, so when two
     * requests are in flight the first reply closes it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialogProgressHelper.getInstance(mActivity).dismissProgressDialog();
            String obj = (String) msg.obj;
            // Empty replies and the text "null" are dropped before parsing.
            if (TextUtils.isEmpty(obj) || obj.equals("null")) {
                return;
            }
            Map<String, Object> mapResult = MyJSON.parseObject(obj);
            switch (msg.what) {
                case 21001:
                    // Replaces contactList with the data list from the reply; this handler does
                    // not pass it on to the adapter.
                    contactList = (List<Map<String, Object>>) mapResult.get("data");
                    if (Utils.isNullOrEmpty(contactList)) {
                        return;
                    }
                    Logger.o(TAG, "紧急联系人contactList" + JSON.toJSONString(contactList));
                    break;
                case XSTQRCodeNetManager.CODE_CONTACTSET:
                    if (!Utils.isNullOrEmpty(mapResult)) {
                        String code = (String) mapResult.get("code");
                        // Only code "200" closes the popup and saves "status" as "1"; any other
                        // code just shows the server message.
                        if (!TextUtils.isEmpty(code) && code.equals("200")) {
                            dismiss();
                            ToastUtil.shortToast(mActivity, (String) mapResult.get("message"));
                            SafeSharePreferenceUtils.saveString("status", "1");
                        } else {
                            ToastUtil.shortToast(mActivity, (String) mapResult.get("message"));
                        }
                    }
                    break;
                case XSTQRCodeNetManager.CODE_SETOPEN:
                    if (!Utils.isNullOrEmpty(mapResult)) {
                        String code = (String) mapResult.get("code");
                        if (!TextUtils.isEmpty(code) && code.equals("200")) {
                            LogUtils.d(TAG, code);
                        }
                    }
                    break;
            }
        }
    };
}
