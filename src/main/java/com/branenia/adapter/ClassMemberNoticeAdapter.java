/*
 * Binds each join request's picture and nickname, then shows either the two action buttons or the
 * decision text, chosen by the row's status.
 */
package com.branenia.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.List;
import java.util.Map;

/**
 * Class join requests. A pending request shows agree (tv_agree) and reject (tv_gone), which the
 * screen handles as child clicks; "status" "10" shows agreed and "20" rejected.
 */
public class ClassMemberNoticeAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    public ClassMemberNoticeAdapter(@Nullable List<Map<String, Object>> data) {
        super(R.layout.item_class_member_notice, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        Utils.DisplayImage((String) item.get("icon"), R.drawable.default_icon_fang, (ImageView) helper.getView(R.id.img_icon));
        helper.setText(R.id.tv_name, (String) item.get("nickName"));
        String status = (String) item.get("status");
        // Any status other than "10" or "20", including none, counts as pending: both buttons show
        // and the status text is empty.
        boolean decided = "10".equals(status) || "20".equals(status);
        helper.getView(R.id.tv_agree).setVisibility(decided ? View.GONE : View.VISIBLE);
        helper.getView(R.id.tv_gone).setVisibility(decided ? View.GONE : View.VISIBLE);
        helper.setText(R.id.tv_status, "10".equals(status) ? "已同意" : "20".equals(status) ? "已拒绝" : "");
        // Listeners are registered on every row, but decided rows hide both buttons, so only
        // pending rows can raise these clicks.
        helper.addOnClickListener(R.id.tv_agree);
        helper.addOnClickListener(R.id.tv_gone);
    }
}
