/*
 * A single-field text editor. Callers build the launch Intent with newIntent, passing a type
 * constant and the current text. From the type, onCreate picks the title, hint, input type and,
 * for three types, a 30-character cap, and prefills the text. Tapping the right title-bar text
 * "确定" returns the type and the entered text as RESULT_OK extras under the same keys. Empty text
 * is refused with a toast except for the other and beizhu types.
 */
package com.branenia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.utils.AppManager;
import com.branenia.utils.ToastUtil;

public class PersonalModifyActivity extends BaseActivity {

    /**
     * CONTENT and TYPE are the extra keys for both the launch Intent and the returned result.
     */
    public static final String CONTENT = "content";
    public static final String TYPE = "type";
    public static final String MODIFY_NICKNAME_TYPE = "modify_nickname_type";
    public static final String MODIFY_AGE_TYPE = "modify_age_type";
    public static final String MODIFY_REALNAME_TYPE = "modify_realname_type";
    public static final String MODIFY_ZHIWU_TYPE = "modify_zhiwu_type";
    public static final String MODIFY_BEIZHU_TYPE = "modify_beizhu_type";
    public static final String MODIFY_SIGN_TYPE = "modify_sign_type";
    public static final String MODIFY_WORKADDRESS_TYPE = "modify_workaddress_type";
    public static final String MODIFY_OTHER_TYPE = "modify_other_type";

    private String mType;
    private String mContent;
    private EditText et_edit;

    public static Intent newIntent(Context context, String type, String content) {
        Intent intent = new Intent(context, PersonalModifyActivity.class);
        intent.putExtra(TYPE, type);
        intent.putExtra(CONTENT, content);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);

        mType = getIntent().getStringExtra(TYPE);
        mContent = getIntent().getStringExtra(CONTENT);

        initView();
        // A null or unmatched type sets no title or hint and leaves the field unrestricted.
        if (MODIFY_NICKNAME_TYPE.equals(mType)) {
            setTitle("修改昵称");
            et_edit.setHint("请输入昵称");
        } else if (MODIFY_AGE_TYPE.equals(mType)) {
            setTitle("修改年龄");
            et_edit.setHint("请输入年龄");
            // TYPE_CLASS_NUMBER brings up the number keyboard for age.
            et_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (MODIFY_REALNAME_TYPE.equals(mType)) {
            setTitle("修改真实姓名");
            et_edit.setHint("请输入真实姓名");
        } else if (MODIFY_ZHIWU_TYPE.equals(mType)) {
            setTitle("修改职务");
            et_edit.setHint("请输入职务");
        } else if (MODIFY_BEIZHU_TYPE.equals(mType)) {
            setTitle("备注");
            et_edit.setHint("请输入备注");
        } else if (MODIFY_SIGN_TYPE.equals(mType)) {
            setTitle("修改个性签名");
            et_edit.setHint("请输入个性签名");
            // setFilters replaces any filters from the layout with a single 30-character length
            // cap.
            et_edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
        } else if (MODIFY_WORKADDRESS_TYPE.equals(mType)) {
            setTitle("修改工作单位");
            et_edit.setHint("请输入工作单位");
            et_edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
        } else if (MODIFY_OTHER_TYPE.equals(mType)) {
            setTitle("其他");
            et_edit.setHint("请输入其他");
            et_edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
        }

        // The text is prefilled only when the incoming content is non-empty.
        if (!TextUtils.isEmpty(mContent)) {
            et_edit.setText(mContent);
        }
    }

    private void initView() {
        addView(View.inflate(this, R.layout.activity_personal_modify, null));
        hiddenCloseButton(false);
        // setRight shows the confirm text in the base title bar; taps on it arrive in onClick as
        // textView_base_right.
        setRight("确定");

        et_edit = (EditText) findViewById(R.id.et_edit);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first so BaseActivity still handles its own title-bar views.
        super.onClick(v);
        if (v.getId() == R.id.textView_base_right) {
            mContent = et_edit.getText().toString();
            // For example, an empty nickname shows the toast and the screen stays open, while an
            // empty beizhu returns RESULT_OK with content "".
            if (MODIFY_OTHER_TYPE.equals(mType) || MODIFY_BEIZHU_TYPE.equals(mType) || !TextUtils.isEmpty(mContent)) {
                Intent intent = new Intent();
                intent.putExtra(TYPE, mType);
                intent.putExtra(CONTENT, mContent);
                this.setResult(RESULT_OK, intent);
                finish();
            } else {
                ToastUtil.shortToast(this, "信息不能为空");
            }
        }
    }

}
