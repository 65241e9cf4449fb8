/*
 * Binds each followed-user map to an item_articles_myattention row: avatar, nickname, then a
 * profile line chosen from company, job and signature. A fixed slogan is used when all three are
 * empty. A status icon shows whether the follow is mutual. Taps on the status icon and the avatar
 * are passed to the host as child clicks.
 */
package com.branenia.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.List;
import java.util.Map;

/**
 * 我的关注界面
 */
public class ArticlesMyAttentionAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    public ArticlesMyAttentionAdapter(List<Map<String, Object>> data) {
        super(R.layout.item_articles_myattention, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {

        //用户头像
        ImageView img_fansIcon = helper.getView(R.id.img_fansicon);
        Utils.DisplayImage((String)item.get("userIcon"), R.drawable.default_icon, img_fansIcon);
        //用户名
        TextView tv_username = helper.getView(R.id.tv_username);
        tv_username.setText((String)item.get("nickName"));
        //公司名称
        TextView tv_companyname = helper.getView(R.id.tv_companyname);
        //岗位名称
        TextView tv_job = helper.getView(R.id.tv_job);
        //个性签名
        TextView tv_sign = helper.getView(R.id.tv_sign);
        //全部隐藏
        tv_companyname.setVisibility(View.GONE);
        // All three text views start GONE on every bind, so a recycled row never keeps the
        // visibility from its previous item.
        tv_job.setVisibility(View.GONE);
        tv_sign.setVisibility(View.GONE);
        //查询三个是否有值
        String jobName = (String)item.get("job");
        String companyName = (String)item.get("company");
        String signName = (String)item.get("signature");
        // When job, company and signature are all null or empty, only the sign view is shown,
        // holding the fixed slogan.
        if (TextUtils.isEmpty(jobName) && TextUtils.isEmpty(companyName) && TextUtils.isEmpty(signName)) {
            //显示默认标语
            tv_sign.setText("让家庭不再失孤，让爱回家");
            tv_sign.setVisibility(View.VISIBLE);
        } else {
            //显示公司，岗位
            if (!TextUtils.isEmpty(companyName)) {
                //显示公司名称
                tv_companyname.setText(companyName);
                tv_companyname.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(jobName)) {
                //显示岗位名称
                tv_job.setText(jobName);
                tv_job.setVisibility(View.VISIBLE);
            }
            // The signature appears only when both company and job are empty. For example, company
            // "X" with a signature shows just "X".
            if (!TextUtils.isEmpty(signName)) {
                //如果公司和岗位都为空，则显示个性签名
                if (TextUtils.isEmpty(jobName) && TextUtils.isEmpty(companyName)) {
                    tv_sign.setText(signName);
                    tv_sign.setVisibility(View.VISIBLE);
                }
            }
        }

        //粉丝或者关注
        String isFans = (String)item.get("isFans");
        ImageView tv_status = helper.getView(R.id.img_status);
        // isFans is dereferenced directly, so it must be present. "1" selects the mutual-follow
        // icon; any other value selects the already-followed icon.
        if(isFans.equals("1")){
            //如果是粉丝，显示相互关注
            tv_status.setImageResource(R.drawable.attentione_togher);
        } else {
            //如果不是粉丝，则显示已经关注
            tv_status.setImageResource(R.drawable.attention_ed);
        }

        //关注状态和头像的点击事件
        helper.addOnClickListener(R.id.img_status);
        helper.addOnClickListener(R.id.img_fansicon);

    }
}
