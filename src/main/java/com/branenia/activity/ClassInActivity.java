/*
 * Lets the user apply to join a class, either as a teacher or as the parent of one of their
 * babies, depending on the integer "tag" extra. In teacher mode the form takes a name and two
 * phone numbers and sends them through XSTClassNetManager.addTeacher. In baby mode the user's
 * babies are fetched and shown in a Gallery, and picking one copies its fields into the form and
 * into the name, age, gender, relation and cid fields. On submit the input is validated, a family
 * may be created first, and then addParent is sent. Every network reply goes to one Handler, which
 * closes the progress dialog, parses the JSON and branches on msg.what.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.adapter.ClassInAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTBabyNetManager;
import com.branenia.net.XSTClassNetManager;
import com.branenia.utils.ActionSheetDialog;
import com.branenia.utils.AppManager;
import com.branenia.utils.JGUtil;
import com.branenia.utils.LogUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 申请加入班级
 */
public class ClassInActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private EditText et_name, et_age, et_msg;
    private EditText et_teacher_name, et_teacher_phone, et_teacher_applyphone;
    private TextView tv_type, tv_tips, tv_ralation;
    private LinearLayout ll_parent, ll_teacher, ll_baby_null;
    private RadioGroup radioGroup;
    private RadioButton radioButton_boy, radioButton_girl;
    private Gallery gallery;
    private Button bt_invite;
    /**
     * Holds the baby maps from the CLASS_BABYDATA reply. The whole list is replaced on each reply,
     * and updataItemData indexes into it by Gallery position.
     */
    private List<Map<String, Object>> babys = new ArrayList<>();
    private List<TextView> edits = new ArrayList<>();
    private ClassInAdapter galleryAdapter;

    /**
     * These are the values submitBabyInfo sends. They are filled from the selected baby, and name,
     * age and msg are overwritten from the edit texts on submit. Gender is "1" or "0" from the
     * radio group; relation is a code from "1" to "6".
     */
    private String name, age, msg, gender, relation;
    /**
     * cid is the id of the selected baby and is sent as babyId.
     */
    private String preschoolId, classId, familyGroupId, roleId, cid;
    /**
     * Defaults to -1 when the extra is missing. In that case neither branch in onCreate runs, so
     * no watcher is attached and no data is loaded.
     */
    private int tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //添加Activity到堆栈中管理
        AppManager.getInstance().addActivity(this);
        // Views must be bound first, because the tag branch below hides layouts and attaches
        // watchers to them.
        intView();
        preschoolId = getIntent().getStringExtra("preschoolId");
        classId = getIntent().getStringExtra("classId");
        tag = getIntent().getIntExtra("tag", -1);//1老师 3宝贝列表
        LogUtils.d("ClassInActivity", "======" + tag);
        // Both values are read once. An empty familyGroupId makes submit create a family first,
        // and roleId decides the label of the button when the baby list is empty.
        roleId = SafeSharePreferenceUtils.getString("roleId", "");
        familyGroupId = SafeSharePreferenceUtils.getString("familyGroupId", "");

        // One watcher is shared by the three fields of the active mode. On every change it
        // rechecks all three, not just the one that changed.
        TextChange textChange = new TextChange();
        if (tag == 1) {
            ll_parent.setVisibility(View.GONE);
            ll_baby_null.setVisibility(View.GONE);
            ll_teacher.setVisibility(View.VISIBLE);
            et_teacher_name.addTextChangedListener(textChange);
            et_teacher_phone.addTextChangedListener(textChange);
            et_teacher_applyphone.addTextChangedListener(textChange);
        } else if (tag == 3) {
            // Any reply from the handler closes this dialog, whatever its msg.what.
            DialogProgressHelper.getInstance(this).showProgressDialog(ClassInActivity.this);
            // The reply comes back as CLASS_BABYDATA. ll_parent becomes visible only there, and
            // only when the list is non-empty.
            XSTClassNetManager.getInstance().getClassBabyData(handler);

            ll_teacher.setVisibility(View.GONE);
            et_name.addTextChangedListener(textChange);
            et_age.addTextChangedListener(textChange);
            et_msg.addTextChangedListener(textChange);
            tv_tips.setText("上述信息如有误,请从宝贝主页中修改正确后提交申请");
        }
    }

    private void intView() {
        View view = View.inflate(this, R.layout.activity_classin, null);
        addView(view);
        hiddenTitleBar3(false);
        setTitle3("申请加入班级");
        et_name = (EditText) findViewById(R.id.et_name);
        et_age = (EditText) findViewById(R.id.et_age);
        et_msg = (EditText) findViewById(R.id.et_msg);
        et_teacher_name = (EditText) findViewById(R.id.et_teacher_name);
        et_teacher_phone = (EditText) findViewById(R.id.et_teacher_phone);
        // The stored mobile is filled in before onCreate attaches the watcher. Because of that,
        // the fill does not run the enable check in TextChange.
        et_teacher_phone.setText(SafeSharePreferenceUtils.getString("mobile", ""));
        et_teacher_applyphone = (EditText) findViewById(R.id.et_teacher_applyphone);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_type.setOnClickListener(this);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        tv_ralation = (TextView) findViewById(R.id.tv_relation);
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        ll_teacher = (LinearLayout) findViewById(R.id.ll_teacher);
        ll_baby_null = (LinearLayout) findViewById(R.id.ll_baby_null);
        radioButton_boy = (RadioButton) findViewById(R.id.rb_boy);
        radioButton_girl = (RadioButton) findViewById(R.id.rb_girl);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
        gallery = (Gallery) findViewById(R.id.gallery);
        galleryAdapter = new ClassInAdapter(this);
        gallery.setAdapter(galleryAdapter);
        // Gallery spacing takes pixels, so 30dp is converted for the screen density.
        gallery.setSpacing(Utils.getPixelsFromDp(this, 30));
        // Selecting an item by swiping and clicking one both call setSelectItem and then
        // updataItemData. Either way the adapter highlight and the form stay in step.
        gallery.setOnItemSelectedListener(this);
        gallery.setOnItemClickListener(galleryItemClickListener);
        bt_invite = (Button) findViewById(R.id.bt_finish);
        bt_invite.setOnClickListener(this);
        tv_ralation.setOnClickListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // This also fires after gallery.setSelection(0) in the handler, so index 0 can be loaded
        // into the form a second time.
        galleryAdapter.setSelectItem(position);
        updataItemData(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_relation:
                addFamilyDialog();
                break;
            case R.id.bt_finish:
                // The button label doubles as a mode flag. "去添加" is set only in the empty-list
                // branch of CLASS_BABYDATA. Here it clears the task and opens MainActivity with
                // type 1 instead of submitting.
                if (bt_invite.getText().toString().equals("去添加")) {
                    AppManager.getInstance().finishAllActivity();
                    startActivity(new Intent(ClassInActivity.this, MainActivity.class).putExtra("type", 1).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    finish();
                    break;
                }
                // While the empty-list panel is visible, any other label, for example "申请加入班级",
                // does nothing on click.
                if (Utils.isFastDoubleClick() || ll_baby_null.getVisibility() == View.VISIBLE) {
                    break;
                }
                if (ll_parent.getVisibility() == View.VISIBLE) {
                    // The form text is read here, so edits override the values copied from the
                    // selected baby. Gender and relation keep whatever the baby, the radio group
                    // or the relation dialog last set.
                    name = et_name.getText().toString();
                    age = et_age.getText().toString();
                    msg = et_msg.getText().toString();

                    if (Utils.containsEmoji(name)) {
                        ToastUtil.shortToast(ClassInActivity.this, "不可添加表情");
                        break;
                    }
                    // Gender stays empty only while no baby has been loaded and no radio button
                    // has been checked.
                    if (TextUtils.isEmpty(gender)) {
                        ToastUtil.shortToast(ClassInActivity.this, "请选择宝贝性别");
                        break;
                    }
                    if (TextUtils.isEmpty(relation)) {
                        ToastUtil.shortToast(ClassInActivity.this, "请选择您与宝贝的关系");
                        break;
                    }
                    if (Utils.containsEmoji(msg)) {
                        ToastUtil.shortToast(ClassInActivity.this, "不可添加表情");
                        break;
                    }
                    DialogProgressHelper.getInstance(this).showProgressDialog(ClassInActivity.this);
                    // With no family group yet, a family is created first. The submit continues
                    // only when the handler gets what CREATFAMILY with code "200".
                    if (TextUtils.isEmpty(familyGroupId)) {
                        XSTBabyNetManager.getInstance().creatFamily(relation, handler);
                    } else {
                        submitBabyInfo();
                    }
                } else {
                    // This local name shadows the field. Teacher values go straight into the
                    // request map, and the baby fields are left untouched.
                    String name = et_teacher_name.getText().toString();
                    String phone = et_teacher_phone.getText().toString();
                    String applyPhone = et_teacher_applyphone.getText().toString();
                    if (Utils.containsEmoji(name)) {
                        ToastUtil.shortToast(ClassInActivity.this, "不可添加表情");
                        break;
                    }
                    // Only the main phone is checked with isMobile. Using return rather than break
                    // has the same effect, because nothing follows the switch.
                    if (!Utils.isMobile(phone)) {
                        JGUtil.showToast("手机号格式不正确", ClassInActivity.this);
                        return;
                    }
                    DialogProgressHelper.getInstance(this).showProgressDialog(ClassInActivity.this);
                    Map<String, Object> info = new HashMap<>();
                    info.put("classId", classId);
                    info.put("preschoolId", preschoolId);
                    info.put("teacherName", name);
                    info.put("teacherMobile", phone);
                    info.put("verifyMobile", applyPhone);
                    XSTClassNetManager.getInstance().addTeacher(info, handler);
                }
                break;

            // Returns RESULT_OK to the caller with no data intent.
            case R.id.button_finish:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    //提交宝贝信息
    private void submitBabyInfo() {
        // Reads the fields set in onClick, so it must run after them. It is called either directly
        // or from the CREATFAMILY reply. verifyMobile is filled from the et_msg text.
        Map<String, Object> info = new HashMap<>();
        info.put("classId", classId);
        info.put("preschoolId", preschoolId);
        info.put("babyName", name);
        info.put("babyGender", gender);
        info.put("babyAge", age);
        info.put("babyRelation", relation);
        info.put("verifyMobile", msg);
        info.put("babyId", cid);
        XSTClassNetManager.getInstance().addParent(info, handler);
    }

    /**
     * A Handler built with no Looper binds to the looper of the thread that constructs the
     * activity, so handleMessage can touch views.
     */
    Handler handler = new Handler() {
        @SuppressWarnings({"rawtypes", "unchecked"})
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is closed before any parsing, so it also disappears when the reply is
            // empty or cannot be parsed.
            DialogProgressHelper.getInstance(ClassInActivity.this).dismissProgressDialog();
            Map<String, Object> info;
            // String.valueOf turns a null obj into the text "null", which is not empty. Such a
            // reply therefore reaches parseObject and is stopped by the isNullOrEmpty check.
            String arg = String.valueOf(msg.obj);
            if (TextUtils.isEmpty(arg)) {
                return;
            }
            info = MyJSON.parseObject(arg);
            if (Utils.isNullOrEmpty(info)) {
                return;
            }
            // Success is the string "200". A missing code fails both the isEmpty test and the
            // equals test in every case below.
            String code = (String) info.get("code");
            String message = (String) info.get("message");
            switch (msg.what) {
                case XSTBabyNetManager.CREATFAMILY:
                    // On failure a fixed message is shown instead of the server message, and no
                    // parent request is sent.
                    if (TextUtils.isEmpty(code) || !code.equals("200")) {
                        ToastUtil.shortToast(ClassInActivity.this, "创建家庭失败");
                        return;
                    }
                    //提交宝宝信息
                    submitBabyInfo();
                    break;
                case XSTClassNetManager.CLASS_TEACHER_ADD:
                    if (TextUtils.isEmpty(code) || !code.equals("200")) {
                        // On failure the server's message text is shown, and the screen stays open
                        // for another try.
                        ToastUtil.shortToast(ClassInActivity.this, message);
                        return;
                    } else {
                        ToastUtil.shortToast(ClassInActivity.this, "请求发送成功，请等待班主任审核");
                        // The two success paths differ: this one reports RESULT_OK to the caller,
                        // while CLASS_PARENT_ADD posts an EventBus string event and finishes without a
                        // result.
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;
                case XSTClassNetManager.CLASS_PARENT_ADD:
                    if (TextUtils.isEmpty(code) || !code.equals("200")) {
                        ToastUtil.shortToast(ClassInActivity.this, message);
                        return;
                    } else {
                        ToastUtil.shortToast(ClassInActivity.this, "请求发送成功，请等待班主任审核");
                        // Posts a plain String event, so any subscriber that takes a String
                        // receives it.
                        EventBus.getDefault().post("NurserySchoolJzDetailFragment");
                        finish();
                    }
                    break;
                case XSTClassNetManager.CLASS_BABYDATA:
                    babys = (List<Map<String, Object>>) info.get("data");
                    if (Utils.isNullOrEmpty(babys)) {
                        ll_baby_null.setVisibility(View.VISIBLE);
                        // An empty roleId or "30" sets the button to "去添加". Any other role sets it
                        // to "申请加入班级", which the click guard then ignores while the panel is
                        // visible. In both cases the button is enabled.
                        if (TextUtils.isEmpty(roleId) || roleId.equals("30")) {
                            tv_tips.setText(R.string.classin_null_tips2);
                            bt_invite.setEnabled(true);
                            bt_invite.setText("去添加");
                        } else {
                            tv_tips.setText(R.string.classin_null_tips1);
                            bt_invite.setEnabled(true);
                            bt_invite.setText("申请加入班级");
                        }
                    } else {
                        // The form is filled from the first baby before the parent panel is shown.
                        updataItemData(0);
                        ll_parent.setVisibility(View.VISIBLE);
                    }
                    galleryAdapter.setData(babys);
                    // Moves the Gallery to the first item, which can trigger onItemSelected for
                    // index 0.
                    gallery.setSelection(0);
                    break;
            }
        }
    };

    /**
     * The index must be within babys. The method returns early when the list or the chosen map is
     * empty.
     */
    private void updataItemData(int index) {
        if (Utils.isNullOrEmpty(babys)) {
            return;
        }
        Map<String, Object> map = babys.get(index);
        if (Utils.isNullOrEmpty(map)) {
            return;
        }
        cid = (String) map.get("cid");
        name = (String) map.get("nickName");
        gender = (String) map.get("gender");
        age = (String) map.get("age");
        relation = (String) map.get("relation");

        et_name.setText(name);
        et_age.setText(age);
        // Checking a radio button fires onCheckedChangeListener, which resets gender. Any value
        // other than "1", for example "2", is therefore turned into "0" once the girl button is
        // checked.
        if (gender.equals("1")) {
            radioButton_boy.setChecked(true);
        } else {
            radioButton_girl.setChecked(true);
        }

        // Codes "1" to "6" map to labels. Any other code leaves the previous label on screen while
        // relation still holds the new code.
        if (relation.equals("1")) {
            tv_ralation.setText("妈妈");
        } else if (relation.equals("2")) {
            tv_ralation.setText("爸爸");
        } else if (relation.equals("3")) {
            tv_ralation.setText("爷爷");
        } else if (relation.equals("4")) {
            tv_ralation.setText("奶奶");
        } else if (relation.equals("5")) {
            tv_ralation.setText("姥爷");
        } else if (relation.equals("6")) {
            tv_ralation.setText("姥姥");
        }

        // The birthday is an epoch-millisecond string, and when present it replaces the age shown
        // from the map with whole years from Utils.differentYears. A non-numeric value makes
        // Long.valueOf throw NumberFormatException.
        String birthday = (String) map.get("birthday");
        if (!TextUtils.isEmpty(birthday)) {
            Long timestamp = Long.valueOf(birthday);
            Date birth = new Date(timestamp);
            et_age.setText(String.valueOf(Utils.differentYears(birth)));
        }
    }

    /**
     * Keeps the gender code in step with the checked button. Calling setChecked(true) on the
     * button that is already checked does not change its state.
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            switch (checkedId) {
                case R.id.rb_boy: //男
                    gender = "1";
                    radioButton_boy.setChecked(true);
                    break;
                case R.id.rb_girl: //女
                    gender = "0";
                    radioButton_girl.setChecked(true);
                    break;
            }
        }
    };

    /**
     * 监听输入内容，信息填写完整时启用提交按钮
     */
    class TextChange implements TextWatcher {

        /**
         * In teacher mode the button is enabled only when the name is non-empty and both phones
         * have at least 11 characters; with a 10-character phone it stays disabled. In baby mode
         * name, age and message must all be non-empty. Any other tag leaves the button as it is.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (tag == 1) {
                boolean stu_name = et_teacher_name.getText().length() > 0;
                boolean stu_phone = et_teacher_phone.getText().length() >= 11;
                boolean stu_applyphone = et_teacher_applyphone.getText().length() >= 11;
                if (stu_name && stu_phone && stu_applyphone) {
                    bt_invite.setEnabled(true);
                } else {
                    bt_invite.setEnabled(false);
                }
            } else if (tag == 3) {
                boolean stu_name = et_name.getText().length() > 0;
                boolean stu_age = et_age.getText().length() > 0;
                boolean stu_msg = et_msg.getText().length() > 0;
                if (stu_name && stu_age && stu_msg) {
                    bt_invite.setEnabled(true);
                } else {
                    bt_invite.setEnabled(false);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Offers only two of the six relation codes, "2" for 爸爸 and "1" for 妈妈. The choice sets both
     * the code and the label at once.
     */
    public void addFamilyDialog() {
        new ActionSheetDialog(ClassInActivity.this).builder().setCancelable(true).setCanceledOnTouchOutside(true).setTitle("选择您的身份")
                .addSheetItem("爸爸", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        relation = "2";
                        tv_ralation.setText("爸爸");
                    }
                }).addSheetItem("妈妈", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                relation = "1";
                tv_ralation.setText("妈妈");
            }
        }).show();
    }

    /**
     * Does the same as onItemSelected, so tapping an item that is already centred still reloads
     * the form.
     */
    private AdapterView.OnItemClickListener galleryItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            galleryAdapter.setSelectItem(position);
            updataItemData(position);
        }
    };
}
