/*
 * Shows and edits the signed-in user's profile. On view creation it requests the profile through
 * XSTUserNetManager, fills the text views from the reply's "data" map, and copies nickname and
 * gender into SafeSharePreferenceUtils. Tapping a row opens PersonalModifyActivity with a type key
 * and the row's current text. onActivityResult writes the returned content into the matching view
 * and calls saveInfo, which posts every editable field to the modify endpoint. Gender is picked
 * through SelectGenderDialog, which is handed this fragment, and onClick handles its two options.
 * Both network replies end on one handler, told apart by msg.what.
 */
package com.branenia.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.activity.PersonalCenterActivity;
import com.branenia.activity.PersonalModifyActivity;
import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.branenia.net.XSTUserNetManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.SelectGenderDialog;

import java.util.HashMap;
import java.util.Map;

public class PersonalInfoFragment extends Fragment implements View.OnClickListener {

    /**
     * Message code for the save response. It must differ from USERINFO, which the fetch response uses
     * on the same handler.
     */
    private static final int NICKNAME_CODE = 111;
    /**
     * Set in onAttach(Context). The cast there makes attaching to any host other than
     * PersonalCenterActivity throw ClassCastException.
     */
    private PersonalCenterActivity activity;
    /**
     * Set by the onAttach(Activity) overload. The support library's onAttach(Context) calls that
     * overload through super, so this field and activity end up holding the same host.
     */
    private PersonalCenterActivity personalCenterActivity;
    /**
     * nick
     */
    private TextView et_nick;
    /**
     * Holds the nickname last read from the server, or the text taken from et_nick by saveInfo.
     * The NICKNAME_CODE case stores it in preferences only after a "200" reply.
     */
    private String nickName;
    /**
     * 性别
     */
    private TextView tv_sex;
    /**
     * A new dialog is built on each tap of the sex row. The two gender cases in onClick dismiss
     * it, so they depend on that tap having happened first.
     */
    private SelectGenderDialog selectGenderDialog;

    /**
     * 年龄
     */
    private TextView et_age;
    /**
     * 签名
     */
    private TextView et_sign;
    /**
     * 真实姓名
     */
    private TextView et_realname;
    /**
     * 工作单位
     */
    private TextView et_workunit;
    /**
     * 职务
     */
    private TextView et_duty;
    /**
     * 手机号
     */
    private TextView et_phone;

    public static PersonalInfoFragment newInstance() {
        return new PersonalInfoFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host is not a PersonalCenterActivity.
        personalCenterActivity = (PersonalCenterActivity) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (PersonalCenterActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_personal_info, container, false);
        initView(view);
        // Shows a progress dialog. The result arrives on the handler as message USERINFO, which
        // dismisses it.
        getUserInfo();
        return view;
    }

    /**
     * 初始化View
     */
    private void initView(View view) {
        // Each row routes its taps to onClick by id. The phone number has no row listener, so
        // et_phone is display-only and saveInfo never sends it.
        view.findViewById(R.id.ll_nickname).setOnClickListener(this);
        view.findViewById(R.id.ll_sex).setOnClickListener(this);
        view.findViewById(R.id.ll_age).setOnClickListener(this);
        view.findViewById(R.id.ll_sign).setOnClickListener(this);
        view.findViewById(R.id.ll_realname).setOnClickListener(this);
        view.findViewById(R.id.ll_workaddress).setOnClickListener(this);
        view.findViewById(R.id.ll_zhiwu).setOnClickListener(this);

        et_nick = (TextView) view.findViewById(R.id.et_nick);
        tv_sex = (TextView) view.findViewById(R.id.tv_sex);
        et_age = (TextView) view.findViewById(R.id.et_age);
        et_sign = (TextView) view.findViewById(R.id.et_sign);
        et_realname = (TextView) view.findViewById(R.id.et_realname);
        et_workunit = (TextView) view.findViewById(R.id.et_workunit);
        et_duty = (TextView) view.findViewById(R.id.et_duty);
        et_phone = (TextView) view.findViewById(R.id.et_phone);
    }

    @Override
    public void onClick(View v) {
        // Edit rows open the modify screen. The two gender ids come from SelectGenderDialog's
        // layout, which uses this fragment as its listener.
        switch (v.getId()) {

            case R.id.ll_nickname:

                // Request code 0 is shared by every edit row. onActivityResult tells the rows
                // apart by the returned "type" extra, which it compares against these same key
                // strings.
                startActivityForResult(PersonalModifyActivity.newIntent(getActivity(), "modify_nickname_type", et_nick.getText().toString()), 0);
                break;
            case R.id.ll_sex:

                selectGenderDialog = new SelectGenderDialog(getActivity(), PersonalInfoFragment.this);
                break;
            case R.id.ll_age:

                startActivityForResult(PersonalModifyActivity.newIntent(getActivity(), "modify_age_type", et_age.getText().toString()), 0);
                break;
            case R.id.ll_sign:

                startActivityForResult(PersonalModifyActivity.newIntent(getActivity(), "modify_sign_type", et_sign.getText().toString()), 0);
                break;
            case R.id.ll_realname:

                startActivityForResult(PersonalModifyActivity.newIntent(getActivity(), "modify_realname_type", et_realname.getText().toString()), 0);
                break;

            case R.id.ll_workaddress:

                startActivityForResult(PersonalModifyActivity.newIntent(getActivity(), "modify_workaddress_type", et_workunit.getText().toString()), 0);
                break;
            case R.id.ll_zhiwu:

                startActivityForResult(PersonalModifyActivity.newIntent(getActivity(), "modify_zhiwu_type", et_duty.getText().toString()), 0);
                break;
            case R.id.layout_nan:  //男
                // Shows the choice in grey through an HTML font tag. The preference gets "1" here
                // and "0" for the other option, and saveInfo sends that preference value as the
                // gender parameter.
                tv_sex.setText(Html.fromHtml("<font color='#999999'>" + "男" + "</font>"));
                SafeSharePreferenceUtils.saveString("gender", "1");
                selectGenderDialog.dismiss();
                // Saves right away. If et_nick is empty, saveInfo only shows a toast, so the new
                // gender then exists only in the view and the preference.
                saveInfo();
                break;
            case R.id.layout_nv://女
                tv_sex.setText(Html.fromHtml("<font color='#999999'>" + "女" + "</font>"));
                SafeSharePreferenceUtils.saveString("gender", "0");
                selectGenderDialog.dismiss();
                saveInfo();
                break;
            default:
                break;

        }
    }

    /**
     * 获取个人信息
     */
    public void getUserInfo() {
        // The progress dialog stays up until any message reaches the handler, which dismisses it
        // first thing.
        DialogProgressHelper.getInstance(getActivity()).showProgressDialog(getActivity());
        String userId = SafeSharePreferenceUtils.getString("userId", "");
        // The network manager gets the handler and replies to it. The reply is handled in the
        // USERINFO case.
        XSTUserNetManager.getInstance().getUserInfo(userId, handler);
    }

    /**
     * Keeps the last "data" map from the profile reply as a field.
     */
    private Map<String, Object> data;
    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * constructs the fragment. saveInfo's HTTP callback posts here so that view updates run on
     * that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed before the switch so that every early return below still closes the
            // dialog.
            DialogProgressHelper.getInstance(getActivity()).dismissProgressDialog();
            switch (msg.what) {
                case XSTUserNetManager.USERINFO: //获取个人资料
                    // String.valueOf turns a null obj into the text "null" rather than passing
                    // null to the parser.
                    Map<String, Object> response = MyJSON.parseObject(String.valueOf(msg.obj));
                    if (Utils.isNullOrEmpty(response)) {
                        return;
                    }
                    // Unchecked cast: "data" must be a JSON object. Each key below is applied only
                    // if present, so a partial reply updates only those views.
                    data = (Map<String, Object>) response.get("data");
                    if (Utils.isNullOrEmpty(data)) {
                        return;
                    }
                    if (data.containsKey("nickName")) {
                        nickName = (String) data.get("nickName");
                        // An empty server nickname shows a fallback label, while the preference
                        // stores the empty value as received. Because saveInfo later reads
                        // et_nick, the fallback label is what gets sent on the next save.
                        if (TextUtils.isEmpty(nickName)) {
                            et_nick.setText("神兔侠");
                        } else {
                            et_nick.setText(nickName);
                        }
                        SafeSharePreferenceUtils.saveString("nickName", nickName);
                    }
                    if (data.containsKey("gender")) {
                        String gender = (String) data.get("gender");
                        // The view shows the code as formatted by Utils.setGender, while the raw
                        // code goes to preferences, where saveInfo reads it back.
                        tv_sex.setText(Utils.setGender(gender));
                        SafeSharePreferenceUtils.saveString("gender", (String) data.get("gender"));
                    }
                    if (data.containsKey("age")) {
                        // An empty age leaves the view's existing text in place. The fields below
                        // are written even when their value is empty.
                        if (!TextUtils.isEmpty((String) data.get("age"))) {
                            et_age.setText((String) data.get("age"));
                        }
                    }
                    if (data.containsKey("signature")) {
                        et_sign.setText((String) data.get("signature"));
                    }
                    if (data.containsKey("userName")) {
                        et_realname.setText((String) data.get("userName"));
                    }
                    if (data.containsKey("company")) {
                        et_workunit.setText((String) data.get("company"));
                    }
                    if (data.containsKey("job")) {
                        et_duty.setText((String) data.get("job"));
                    }
                    if (data.containsKey("mobile")) {
                        et_phone.setText((String) data.get("mobile"));
                    }
                    break;
                case NICKNAME_CODE:

                    String json = (String) msg.obj;
                    // An empty reply is dropped without any toast.
                    if (TextUtils.isEmpty(json)) return;
                    Map<String, Object> stringObjectMap = MyJSON.parseObject(json);
                    // "code" must be a String because of the cast. A reply without it shows no
                    // toast at all, and any value other than "200" counts as a failure.
                    if (stringObjectMap.containsKey("code")) {
                        if (((String) stringObjectMap.get("code")).equals("200")) {
                            // nickName was set by saveInfo just before the request, so this stores
                            // the value that was sent.
                            SafeSharePreferenceUtils.saveString("nickName", nickName);
                            ToastUtil.shortToast(getContext(), "保存成功");
                        } else {
                            ToastUtil.shortToast(getContext(), "保存失败");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Analytics session tracking; paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(getActivity());
    }

    /**
     * 保存个人资料
     */
    public void saveInfo() {

        // The nickname is the only required field. Returning here skips the whole request,
        // including changes to the other fields.
        nickName = et_nick.getText().toString();
        if (TextUtils.isEmpty(nickName)) {
            ToastUtil.shortToast(getContext(), "昵称不能为空");
            return;
        }

        // Gender comes from the preference (default "0"), not from tv_sex. Age and signature are
        // trimmed; name, company and job are sent as typed.
        Map params = new HashMap<>();
        params.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        params.put("nickName", nickName);
        params.put("gender", SafeSharePreferenceUtils.getString("gender", "0"));
        params.put("age", et_age.getText().toString().trim());
        params.put("signature", et_sign.getText().toString().trim());
        params.put("userName", et_realname.getText().toString());
        params.put("company", et_workunit.getText().toString());
        params.put("job", et_duty.getText().toString());
        // The callback is not handled here. Its reply string is wrapped in a NICKNAME_CODE message
        // so the handler parses it and shows the toast.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/sysrelated/userinfo/modify", params, new HttpRequestBack() {
            @Override
            public void back(String json) {

                Message message = new Message();
                message.obj = json;
                message.what = NICKNAME_CODE;
                handler.sendMessage(message);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled edit, or one with no result intent, changes nothing and saves nothing.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        String type = data.getStringExtra("type");
        String content = data.getStringExtra("content");

        // A nickname edit also updates the host activity's tv_name, so the header matches the new
        // value.
        if ("modify_nickname_type".equals(type)) {
            et_nick.setText(content);
            ((PersonalCenterActivity) getActivity()).tv_name.setText(content);
        } else if ("modify_age_type".equals(type)) {
            et_age.setText(content);
        } else if ("modify_zhiwu_type".equals(type)) {
            et_duty.setText(content);
        } else if ("modify_realname_type".equals(type)) {
            et_realname.setText(content);
        } else if ("modify_sign_type".equals(type)) {
            et_sign.setText(content);
        }
        // 修改工作单位
        else if ("modify_workaddress_type".equals(type)) {
            et_workunit.setText(content);
        }

        // Runs for every OK result with data, even for an unknown type, and resends all fields,
        // not just the one that changed.
        saveInfo();
    }
}
