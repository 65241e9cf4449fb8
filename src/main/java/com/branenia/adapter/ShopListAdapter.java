/*
 * Shows shop products in shoplist_item rows, in one of two modes chosen by type. When type is "0"
 * it is a paid sale; otherwise it is a free pick-up with the price struck through. changeType sets
 * the mode and redraws all rows. convert fills in the name, price, description, sold count,
 * sold-out mark and product image from each map.
 */
package com.branenia.adapter;

import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.List;
import java.util.Map;

public class ShopListAdapter extends BaseQuickAdapter<Map<String,Object>,BaseViewHolder> {
    @BindView(R.id.iv_shop_icon)
    ImageView ivShopIcon;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_sell_num)
    TextView tvSellNum;
    @BindView(R.id.tv_shopstatus)
    TextView tvShopstatus;
    @BindView(R.id.tv_shopname)
    TextView tvShopname;
    @BindView(R.id.tv_freeshop)
    TextView tvFreeshop;
    @BindView(R.id.tv_shopdesc)
    TextView tvShopdesc;
    @BindView(R.id.tv_oldprice)
    TextView tvOldprice;
    /**
     * Null until changeType is called, and null selects the free mode.
     */
    private String type;
    public ShopListAdapter(@Nullable List<Map<String, Object>> data) {
        super(R.layout.shoplist_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        //设置售罄状态
        final TextView tv_shopstatus = (TextView) helper.getView(R.id.tv_shopstatus);
        //设置商品名称
        ((TextView)helper.getView(R.id.tv_shopname)).setText((String) item.get("productName"));

        //设置商品价格
        String price = Utils.toMoney1((String) item.get("productAmount"));
        String shopStatus = (String) item.get("productStock");
        final TextView tv_freeshop = (TextView) helper.getView(R.id.tv_freeshop);
        final TextView tv_oldprice = (TextView) helper.getView(R.id.tv_oldprice);

        // Adds strike-through to the paint's existing flag set.
        tv_oldprice.getPaint().setFlags(tv_oldprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);


        // Paid mode shows the real price and hides the free tag and old price. Free mode shows
        // "￥0" with the old price struck through, pads the description with leading spaces, and
        // reports items claimed instead of sold.
        if(!TextUtils.isEmpty(type) && type.equals("0")){
            tv_freeshop.setVisibility(View.GONE);
            tv_oldprice.setVisibility(View.GONE);
            ((TextView)helper.getView(R.id.tv_price)).setText("￥"+price);
            ((TextView)helper.getView(R.id.tv_shopdesc)).setText((String) item.get("productDesc"));
            ((TextView)helper.getView(R.id.tv_sell_num)).setText("已售出" + item.get("sellNum") + "台");
        }else{
            ((TextView)helper.getView(R.id.tv_price)).setText("￥0");
            tv_oldprice.setText("￥"+price+" ");
            tv_freeshop.setVisibility(View.VISIBLE);
            tv_oldprice.setVisibility(View.VISIBLE);
            ((TextView)helper.getView(R.id.tv_shopdesc)).setText("                  " + item.get("productDesc"));
            ((TextView)helper.getView(R.id.tv_sell_num)).setText("已领用" + item.get("sellNum") + "台");
        }

        if(!TextUtils.isEmpty(shopStatus)){
            // A stock of zero or below, for example "0" or "-1", shows the sold-out mark; a
            // positive, null or empty stock hides it.
            if(Integer.parseInt(shopStatus) <= 0){
                tv_shopstatus.setVisibility(View.VISIBLE);
            }else{
                tv_shopstatus.setVisibility(View.GONE);
            }
        }else{
            tv_shopstatus.setVisibility(View.GONE);
        }

        //设置商品图片
        ImageView iv_shop_icon = (ImageView)helper.getView(R.id.iv_shop_icon);
        Utils.DisplayImage((String)item.get("productUrl"),iv_shop_icon);

    }
    public void changeType(String type){
        this.type = type;
        notifyDataSetChanged();
    }
}
