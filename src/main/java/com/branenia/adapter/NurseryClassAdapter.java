/*
 * Renders class entries, held as maps, with class name, responsible teacher, active count and
 * status markers. The isEdit flag, fixed at construction, switches every row between an edit strip
 * and a browsing layout. In the browsing layout an in-progress marker is shown only when status is
 * "1". A second list, given through setClassData, marks the rows whose classId appears in it.
 * Clicks on the edit and delete children are registered with the library's child-click mechanism
 * rather than handled here.
 */
package com.branenia.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.List;
import java.util.Map;

public class NurseryClassAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    private boolean isEdit;
    private String classId;
    /**
     * Stays null until setClassData is called. Setting it does not refresh the list, so the marks
     * change only when rows are bound again.
     */
    private List<Map<String, Object>> myList;

    public NurseryClassAdapter(boolean isEdit, List<Map<String, Object>> list, String classId) {
        super(R.layout.item_nursery_class, list);
        this.isEdit = isEdit;
        this.classId = classId;
    }

    public void setClassData(List<Map<String, Object>> myList) {
        this.myList = myList;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Map<String, Object> item) {
        // This per-row value shadows the classId field and is the one compared at the membership
        // check below.
        String classId = (String) item.get("classId");
        TextView tv_class = (TextView) helper.getView(R.id.tv_class);
        TextView tv_class_name = (TextView) helper.getView(R.id.tv_class_name);
        tv_class_name.setText((String) item.get("className"));
        TextView tv_teacher_name = (TextView) helper.getView(R.id.tv_teacher_name);
        // A missing teacherName is shown as "null" after the prefix, because of string
        // concatenation.
        tv_teacher_name.setText("负责老师：" + item.get("teacherName"));
        // Both values must be Strings or null, or the casts throw ClassCastException.
        String activeNum = (String) item.get("activeNum");
        String status = (String) item.get("status");
        // A null or empty count is shown as "0".
        if (TextUtils.isEmpty(activeNum)) {
            activeNum = "0";
        }

        TextView tv_active_num = (TextView) helper.getView(R.id.tv_active_num);
        tv_active_num.setText(activeNum);
        // Rows are recycled, so every branch sets the visibility of each view explicitly instead
        // of relying on the inflated default.
        if (isEdit) {

            helper.getView(R.id.ll_edit).setVisibility(View.VISIBLE);
            helper.getView(R.id.img_more).setVisibility(View.GONE);
            helper.getView(R.id.ll_class_ing).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.ll_edit).setVisibility(View.GONE);
            helper.getView(R.id.img_more).setVisibility(View.VISIBLE);
            // Only an exact "1" shows the in-progress marker; null, empty or any other status
            // hides it.
            if (!TextUtils.isEmpty(status)) {
                //1 正在授课
                if (status.equals("1")) {
                    helper.getView(R.id.ll_class_ing).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.ll_class_ing).setVisibility(View.GONE);
                }
            } else {
                helper.getView(R.id.ll_class_ing).setVisibility(View.GONE);
            }
        }
        //加入过的班级显示
        tv_class.setVisibility(View.GONE);
        // The loop does not stop at the first match, and any match shows the label. Every entry in
        // myList must carry a non-null classId, since equals is called on it.
        if (!Utils.isNullOrEmpty(myList)) {
            for (int i = 0; i < myList.size(); i++) {
                if (myList.get(i).get("classId").equals(classId)) {
                    tv_class.setVisibility(View.VISIBLE);
                }
            }
        }


        //为编辑和删除添加点击监听
        helper.addOnClickListener(R.id.tv_class_editor);
        helper.addOnClickListener(R.id.tv_class_delete);

    }
}
