/*
 * Binds recommended communities into item_recommenduser rows. It formats the distance, shows a
 * verification mark and styles the follow button. The follow button and the delete image are
 * registered as child clicks, so the host handles follow and dismiss taps.
 */
package com.branenia.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.List;
import java.util.Map;

/**
 * 推荐用户适配器
 */

public class SheQunRecommendUserAdapter extends BaseQuickAdapter<Map<String,Object>,BaseViewHolder> {
    public SheQunRecommendUserAdapter(@Nullable List<Map<String, Object>> data) {
        super(R.layout.item_recommenduser, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        helper.addOnClickListener(R.id.bt_guanzhu);
        helper.addOnClickListener(R.id.img_delete);

        Button bt_guanzhu = (Button) helper.getView(R.id.bt_guanzhu);

        String juli = (String) item.get("distance");
        // Distance arrives as a string in metres. Up to three characters is shown as metres, for
        // example "850" becomes "850m". Anything longer is divided by 1000 and cut to one decimal
        // without rounding, for example "12345" gives "12.345" and then "12.3km". Null or empty is
        // shown unchanged.
        if(!TextUtils.isEmpty(juli)){
            if (juli.length()<=3){
                juli = juli +"m";
            }else{
                String kmString = String.valueOf((Double.parseDouble(juli))/1000);
                int dotIndex = kmString.indexOf(".");
                juli = kmString.substring(0, dotIndex+2)+"km";
            }
        }
        ((TextView)helper.getView(R.id.tv_name)).setText((String) item.get("assName"));
        ((TextView)helper.getView(R.id.tv_distance)).setText(juli);
        ((TextView)helper.getView(R.id.tv_fans_num)).setText(item.get("funNum")+"人");
        Utils.DisplayImage((String) item.get("assIcon"),R.drawable.default_icon_fang, (ImageView)helper.getView(R.id.img_icon));

        String realName = (String) item.get("realName");
        ImageView img_user = (ImageView)helper.getView(R.id.img_renzheng);
        // The verification mark shows only when "realName" is exactly "0"; any other value, null
        // or empty hides it.
        if(!TextUtils.isEmpty(realName)){
            if(realName.equals("0")){
                img_user.setVisibility(View.VISIBLE);
            }else{
                img_user.setVisibility(View.GONE);
            }
        }else{
            img_user.setVisibility(View.GONE);
        }

        String isFollow = (String) item.get("isFollow");
        // Any non-empty "isFollow" value counts as followed: the button turns grey and stops
        // taking clicks. Otherwise it is orange and clickable. Both branches set the state because
        // rows are recycled.
        if(!TextUtils.isEmpty(isFollow)){
            bt_guanzhu.setClickable(false);
            bt_guanzhu.setBackgroundResource(R.drawable.bg_999999_rounded_5dp);
        }else{
            bt_guanzhu.setClickable(true);
            bt_guanzhu.setBackgroundResource(R.drawable.bg_orange_rounded_5dp);

        }
    }
}
