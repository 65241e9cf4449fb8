/*
 * Collects an application form (contact name, position, phone, school name, nature, and an address
 * with coordinates), validates it and posts it through XSTNuserySchoolNetManager.getSchoolApply.
 * The reply returns to handler as a SCHOOL_ADD message; on code 200 an XSTNewDialog is shown with
 * this fragment as its click listener. Its finish click is routed in onClick either to the hosting
 * NueseryManagerActivity when tag is 1 or to the registered httpResultLisstener, and the inputs
 * are then cleared. A TextWatcher on five fields keeps btn_join enabled only while all of them
 * hold text.
 */
package com.branenia.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.branenia.R;
import com.branenia.activity.MapActivity;
import com.branenia.activity.NueseryManagerActivity;
import com.branenia.bean.CommonBean;
import com.branenia.net.XSTNuserySchoolNetManager;
import com.branenia.utils.AppUtils;
import com.branenia.utils.JGUtil;
import com.branenia.utils.LogUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.SelectNuserynatureDialog;
import com.branenia.view.XSTNewDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 申请入驻园所
 */
public class ApplyNueseryFragment extends Fragment implements View.OnClickListener {

    /**
     * Set only when tag is 1; otherwise it stays null and the finish click goes to resultLisstener
     * instead.
     */
    private NueseryManagerActivity activity;
    private EditText et_phone, et_username, et_duty, et_nuseryname;
    private TextView tv_nuserynature, tv_address;
    private Button btn_join;

    /**
     * Seeded from stored preferences in initView and replaced by what the map screen returns; lat
     * and lon are what the application sends.
     */
    private String address = "";
    private String lat = "";
    private String lon = "";
    private SelectNuserynatureDialog selectNuserynatureDialog;
    private LinearLayout layout_nuserynature;
    /**
     * Decides who handles the finish click: 1 means the host activity, any other value means
     * resultLisstener.
     */
    private int tag = 0;
    private httpResultLisstener resultLisstener;
    private XSTNewDialog dialog;

    /**
     * The five views that must all hold text for the submit button to be enabled.
     */
    private List<TextView> edits = new ArrayList<>();



    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The progress dialog shown before the request is dismissed first, whatever the
            // outcome.
            if (msg.what == XSTNuserySchoolNetManager.SCHOOL_ADD) {
                DialogProgressHelper.getInstance(getActivity()).dismissProgressDialog();
                String result = String.valueOf(msg.obj);
                CommonBean commonBean = new Gson().fromJson(result, CommonBean.class);
                // Any other code shows a failure toast and leaves the form filled, so it can be
                // sent again.
                if (commonBean.getCode() == 200) {
                    dialog = new XSTNewDialog(getActivity(), ApplyNueseryFragment.this);
                    dialog.setMessage("您的入驻申请已提交成功\n我们工作人员会第一时间联系您确认！");
                } else {
                    JGUtil.showToast("申请失败", getActivity());
                }

            }
        }
    };

    /**
     * tag goes both into the field and into the arguments Bundle, so a fragment recreated by the
     * framework, which keeps arguments but not field values, gets it back in onAttach.
     */
    public static ApplyNueseryFragment newInstance(int tag) {
        ApplyNueseryFragment fragment = new ApplyNueseryFragment();
        fragment.tag = tag;
        Bundle args = new Bundle();
        args.putInt("tag", tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        if (args != null) {
            tag = args.getInt("tag", tag);
        }
        // The cast means a host created with tag 1 has to be a NueseryManagerActivity.
        if (tag == 1) {
            activity = (NueseryManagerActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apply, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        // An empty string is used when no mobile number is stored.
        String mobile = SafeSharePreferenceUtils.getString("mobile", "");
        et_phone.setText(mobile);
    }

    private void initView(View v) {
        btn_join = (Button) v.findViewById(R.id.btn_join);
        btn_join.setOnClickListener(this);
        et_username = (EditText) v.findViewById(R.id.et_username);
        // Caps are 15 characters for name and school name, 20 for position and phone.
        AppUtils.setEditTextInhibitInputSpeChat(et_username);
        et_username.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        et_duty = (EditText) v.findViewById(R.id.et_duty);
        AppUtils.setEditTextInhibitInputSpeChat(et_duty);
        et_duty.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        et_phone = (EditText) v.findViewById(R.id.et_phone);
        AppUtils.setEditTextInhibitInputSpeChat(et_phone);
        et_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        et_nuseryname = (EditText) v.findViewById(R.id.et_nuseryname);
        AppUtils.setEditTextInhibitInputSpeChat(et_nuseryname);
        et_nuseryname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        layout_nuserynature = (LinearLayout) v.findViewById(R.id.layout_nuserynature);
        layout_nuserynature.setOnClickListener(this);
        tv_nuserynature = (TextView) v.findViewById(R.id.tv_nuserynature);
        tv_address = (TextView) v.findViewById(R.id.tv_address);
        tv_address.setOnClickListener(this);
        final String longitude = SafeSharePreferenceUtils.getString("longitude", "");
        final String latitude = SafeSharePreferenceUtils.getString("latitude", "");
        final String location = SafeSharePreferenceUtils.getString("address", "");
        // Each value falls back twice: a stored store_lng wins, else the stored longitude, else an
        // empty string; latitude and address follow the same order.
        lon = SafeSharePreferenceUtils.getString("store_lng", longitude);
        lat = SafeSharePreferenceUtils.getString("store_lat", latitude);
        address = SafeSharePreferenceUtils.getString("store_address", location);
        // Starting with the first option the picker offers means the nature check passes without
        // opening the dialog.
        tv_nuserynature.setText("公立");
        tv_address.setText(address);
        edits.add(et_duty);
        edits.add(et_username);
        edits.add(et_phone);
        edits.add(et_nuseryname);
        edits.add(tv_address);
        // Each listener re-runs checkEdit on every change, so the button reflects all five fields,
        // not just the one edited.
        for (int i = 0; i < edits.size(); i++) {
            edits.get(i).addTextChangedListener(new TextChange());
        }

    }

    /**
     * Hosts other than the tag 1 activity need to call this before the success dialog's finish
     * button is pressed, since that path calls resultLisstener directly.
     */
    public void setResultListener(httpResultLisstener resultLisstener) {
        this.resultLisstener = resultLisstener;

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Clearing the inputs empties watched fields, so the watcher disables btn_join again.
            case R.id.button_finish:
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (tag == 1) {
                    activity.myJoin();
                } else {
                    resultLisstener.applyResultListener(0);
                }
                clearText();
                break;
            case R.id.layout_nuserynature:
                // The picker gets this fragment as listener, so its rows arrive below as
                // layout_nan, layout_nv and edupub, each writing one fixed nature text before
                // dismissing the picker.
                selectNuserynatureDialog = new SelectNuserynatureDialog(getActivity(), this, tv_nuserynature);
                break;
            case R.id.layout_nan:
                tv_nuserynature.setText("公立");
                selectNuserynatureDialog.dismiss();
                break;
            case R.id.layout_nv:
                tv_nuserynature.setText("私立");
                selectNuserynatureDialog.dismiss();
                break;
            case R.id.edupub:
                tv_nuserynature.setText("教育机构");
                selectNuserynatureDialog.dismiss();
                break;
            case R.id.tv_cancel:
                selectNuserynatureDialog.dismiss();
                break;
            case R.id.tv_address:
                Intent intent = new Intent(getContext(), MapActivity.class);
                intent.putExtra("longitude", lon);
                intent.putExtra("latitude", lat);
                intent.putExtra("type", 7);
                // Request code 3 is what onActivityResult matches to read the picked place back;
                // the current lon and lat let the map open there.
                startActivityForResult(intent, 3);
                break;
            case R.id.btn_join:
                // Checks run in order and stop at the first failure: name, phone format, school
                // name, nature, then address. The position gets no check here beyond the watcher's
                // non-empty rule.
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                String username = et_username.getText().toString();
                boolean result = AppUtils.isValid(getActivity(), "姓名", username, true);
                if (!result) {
                    return;
                }
                String duty = et_duty.getText().toString();
                String phone = et_phone.getText().toString().trim();
                if (!Utils.isMobile(phone)) {
                    JGUtil.showToast("手机号格式不正确", getActivity());
                    return;
                }
                String nuseryName = et_nuseryname.getText().toString();
                boolean nuseyru = AppUtils.isValid(getActivity(), "校园名称", nuseryName, true);
                if (!nuseyru) {
                    return;
                }
                String nuseryNature = tv_nuserynature.getText().toString().trim();
                if (TextUtils.isEmpty(nuseryNature)) {
                    JGUtil.showToast("请选择校园性质", getActivity());
                    return;

                }
                String add = tv_address.getText().toString().trim();
                if (TextUtils.isEmpty(add)) {
                    JGUtil.showToast("校园地址不能为空", getActivity());
                    return;
                }
                // Dismissed in handler when the SCHOOL_ADD reply arrives.
                DialogProgressHelper.getInstance(getActivity()).showProgressDialog(getActivity());
                // uid comes from the stored userId, and the coordinates come from the fields
                // rather than from the visible address text.
                Map<String, Object> params = new HashMap<String, Object>();
                final String userId = SafeSharePreferenceUtils.getString("userId","");
                params.put("uid",userId);
                params.put("preName", nuseryName);
                params.put("preAddress", add);
                params.put("preLng", lon);
                params.put("preLat", lat);
                params.put("leadName", username);
                params.put("leadMobile", phone);
                params.put("leadPosition", duty);
                params.put("preNature", nuseryNature);
                params.put("contactVisible", "20");
                LogUtils.d("ApplyNueseryFragment",params.toString());
                XSTNuserySchoolNetManager.getInstance().getSchoolApply(params, handler);
                break;

            default:
                break;
        }
    }

    class TextChange implements TextWatcher {


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {


        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


            // The background changes with the enabled state so the button's look matches it.
            if (checkEdit()) {
                btn_join.setEnabled(true);
                btn_join.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.shape_bg_2bb462_cor22));
            } else {
                btn_join.setEnabled(false);
                btn_join.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.shape_bg_cccccc_cor22));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {


        }
    }

    /**
     * Returns false at the first empty view, so all five must hold text.
     */
    private boolean checkEdit() {
        for (TextView tv : edits) {
            if (tv.getText().length() <= 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without result data the current address and coordinates are kept.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 3:
                address = data.getStringExtra("address");
                lat = data.getStringExtra("latitude");
                lon = data.getStringExtra("longitude");
                // If any of the three extras is missing or empty, all three are reset together
                // from the store_* preferences, with no fallback to the device location unlike
                // initView, so the three values come from one source.
                if (TextUtils.isEmpty(address) || TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
                    address = SafeSharePreferenceUtils.getString("store_address", "");
                    lat = SafeSharePreferenceUtils.getString("store_lat", "");
                    lon = SafeSharePreferenceUtils.getString("store_lng", "");
                }
                tv_address.setText(address);
                break;
            default:
                break;
        }
    }

    /**
     * Receives the finish signal when the host is not the tag 1 activity; this fragment only
     * passes 0.
     */
    public interface httpResultLisstener {
        void applyResultListener(int code);
    }

    /**
     * tv_address is left untouched, so the chosen address survives a reset.
     */
    public void clearText() {
        et_username.setText("");
        et_duty.setText("");
        et_phone.setText("");
        et_nuseryname.setText("");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued messages so a late SCHOOL_ADD reply does not touch views or open dialogs
        // after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
