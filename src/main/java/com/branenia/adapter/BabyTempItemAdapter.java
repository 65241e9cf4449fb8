/*
 * Binds TempGroup.ResultData items to rows through BaseQuickAdapter; each row shows the relation
 * name, an icon loaded by ImageLoader and a connector image. setTextBg picks one of four styles,
 * tag 0 to 3, that applies to all rows. It does not refresh by itself, so rows already bound keep
 * their old style until they are rebound. Any other tag leaves the layout's default look.
 */
package com.branenia.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.branenia.R;
import com.branenia.tempbean.TempGroup;
import com.branenia.view.CircleImageView;

import java.util.List;

public class BabyTempItemAdapter extends BaseQuickAdapter<TempGroup.ResultData,BaseViewHolder> {

    private Context context;
    private TextView textView;
    private ImageView imageView;
    /**
     * Defaults to 0, so rows use the first style until setTextBg is called.
     */
    private int tag;
    private String TAG="BabyTempItemAdapter";
    private CircleImageView circleImageView;

    public BabyTempItemAdapter(List<TempGroup.ResultData> data, Context mcontext) {
        super(R.layout.babytemp_recycler_item, data);
        context=mcontext;

    }

    public void setTextBg(int tag){
        this.tag=tag;

    }

    @Override
    protected void convert(BaseViewHolder holder, TempGroup.ResultData item) {
        // These fields are overwritten on each convert call and only refer to the row currently
        // being bound.
        textView= (TextView) holder.getView(R.id.item_btn);
        imageView= (ImageView) holder.getView(R.id.connect);
        circleImageView= (CircleImageView) holder.getView(R.id.img_icon);

        textView.setText(item.getRelationName());
        ImageLoader.getInstance().displayImage(item.getIcon(), circleImageView);
        // Tags 0 and 1 share the text colour and background; they differ only in the connector
        // drawable.
        if(tag==0){
            textView.setTextColor(ContextCompat.getColor(context,R.color.baby_temp));
            textView.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_babytemp_item));
            imageView.setImageResource(R.drawable.babu_temp_connect);
        }else if(tag==1){
            textView.setTextColor(ContextCompat.getColor(context,R.color.baby_temp));
            textView.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_babytemp_item));
            imageView.setImageResource(R.drawable.babay_temp_connect_night);
        }else if(tag==2){
            textView.setTextColor(ContextCompat.getColor(context,R.color.text_hightemp_bg));
            textView.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_babytemp_itemhigh));
            imageView.setImageResource(R.drawable.baby_temp_connect_high);
        }else if(tag==3){
            textView.setTextColor(ContextCompat.getColor(context,R.color.text_lowtemp_color));
            textView.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_babytemp_itemlow));
            imageView.setImageResource(R.drawable.baby_temp_connect_low);
        }
        // Only the row at layout position 1 has its connector forced visible; nothing here changes
        // visibility on other rows.
        if(holder.getLayoutPosition()==1){
            holder.getView(R.id.connect).setVisibility(View.VISIBLE);
        }
    }


}
