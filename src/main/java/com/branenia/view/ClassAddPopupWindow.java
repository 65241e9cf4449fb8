/*
 * Full-screen popup form for a class name, a teacher name and a teacher phone number. A null or
 * empty map opens it in add mode with blank fields. A non-empty map switches the title to edit
 * mode and fills the three fields from the keys className, teacherName and teacherMobile. The
 * caller's listener runs when the finish button is pressed, and the caller reads the entered text
 * through the three getters.
 */
package com.branenia.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.branenia.R;
import com.branenia.utils.AppUtils;
import com.branenia.utils.Utils;

import java.util.Map;

public class ClassAddPopupWindow extends PopupWindow {

    private View mMenuView;
    private EditText et_classname;
    private EditText et_teachername;
    private EditText et_teacherphone;
    private TextView tv_title;

    /**
     * The map given to the constructor; it is only read there, to choose the mode and prefill the
     * fields.
     */
    private Map<String,Object> value;

    public ClassAddPopupWindow(Context context,Map<String,Object> value, View.OnClickListener itemsOnClick) {
        super(context);
        this.value=value;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.dialog_addclass, null);
        this.setContentView(mMenuView);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);     //设置宽度
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);    //设置高度
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));

        tv_title= (TextView) mMenuView.findViewById(R.id.tv_title);
        this.et_classname= (EditText) mMenuView.findViewById(R.id.et_classname);
        AppUtils.setEditTextInhibitInputSpeChat(et_classname);
        // setFilters replaces every InputFilter already on the field, so after this line the
        // 15-character length cap is the only InputFilter on it; the same holds for the teacher
        // name below.
        et_classname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        this.et_teachername= (EditText) mMenuView.findViewById(R.id.et_teachername);
        AppUtils.setEditTextInhibitInputSpeChat(et_teachername);
        et_teachername.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        // The phone field gets no character filter or length cap here.
        this.et_teacherphone= (EditText) mMenuView.findViewById(R.id.et_teacherphone);

        //设置按钮监听
        mMenuView.findViewById(R.id.btn_finish).setOnClickListener(itemsOnClick);

        mMenuView.findViewById(R.id.imageView_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        if(Utils.isNullOrEmpty(value)) {
            tv_title.setText("添加班级");
        }else{
            tv_title.setText("编辑班级信息");
            // A missing or null value shows as an empty field rather than the text "null"; other
            // values go through String.valueOf, so an Integer 13 shows as "13".
            this.et_classname.setText(value.get("className") == null ? "" : String.valueOf(value.get("className")));
            this.et_teachername.setText(value.get("teacherName") == null ? "" : String.valueOf(value.get("teacherName")));
            this.et_teacherphone.setText(value.get("teacherMobile") == null ? "" : String.valueOf(value.get("teacherMobile")));
        }
    }
    /**
     * Returns the current text as typed, not trimmed, and returns an empty string when nothing was
     * entered.
     */
    public String getClassName(){
        return  et_classname.getText().toString();
    }
    public String getTeacherName(){
        return  et_teachername.getText().toString();
    }
    public String getMobile(){
        return  et_teacherphone.getText().toString();
    }



}
