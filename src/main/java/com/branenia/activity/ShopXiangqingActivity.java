/*
 * Shows one product's detail page and lets the user go on to order it. onCreate builds the layout,
 * then, when a type extra is present, shows a progress dialog and asks XSTMallModuleNetManager for
 * the product. The reply arrives in handler, which closes the dialog and fills the banner, name,
 * description, prices, sold count, notice text and rich-text description. The type switches the
 * page between a paid mode, "1", and a free-trial mode for any other non-empty value. The same
 * value goes to FreeReceptOrderActivity when the button is tapped.
 */
package com.branenia.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.fastjson.MyJSON;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTMallModuleNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.Logger;
import com.branenia.utils.Utils;
import com.branenia.view.BannerView.BannerLayout;
import com.branenia.view.DialogProgressHelper;
import com.zzhoujay.richtext.RichText;
import com.zzhoujay.richtext.callback.OnImageClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：商品详情 <br>
 */
public class ShopXiangqingActivity extends BaseActivity {
    /**
     * Product id from the intent; it is sent with the detail request and passed on to the order
     * screen.
     */
    private String pid;
    //轮播图
    @BindView(R.id.banner)
    BannerLayout bannerLayout;
    @BindView(R.id.tv_banner_num)
    TextView tvBannerNum;
    @BindView(R.id.tv_banner_all)
    TextView tvBannerAll;
    @BindView(R.id.tv_shop_shopname)
    TextView tvShopShopname;
    @BindView(R.id.tv_shop_shopdec)
    TextView tvShopShopdec;
    @BindView(R.id.tv_shop_oldprice)
    TextView tvShopOldprice;
    @BindView(R.id.tv_shop_newprice)
    TextView tvShopNewprice;
    @BindView(R.id.tv_shop_num)
    TextView tvShopNum;
    @BindView(R.id.recyclerView_shop)
    RecyclerView recyclerViewShop;
    @BindView(R.id.rl_banner)
    RelativeLayout rlBanner;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.view)
    View view;
    @BindView(R.id.ll_baoyuo)
    LinearLayout llBaoyou;
    @BindView(R.id.tv_xiangqing)
    TextView tvXiangqing;
    @BindView(R.id.button)
    Button button;
    @BindView(R.id.tv_fee365)
    TextView tvFee365;
    @BindView(R.id.vw)
    View vw;
    @BindView(R.id.ll_free365)
    LinearLayout llFree365;
    @BindView(R.id.tv_lingyongxuzhi)
    TextView tvLingyongxuzhi;
    @BindView(R.id.scrollview)
    ScrollView scrollview;
    @BindView(R.id.ll_lingyongxuzhi)
    LinearLayout llLingyongxuzhi;
    @BindView(R.id.ll_free)
    LinearLayout llFree;
    @BindView(R.id.ll_buy)
    LinearLayout llBuy;

    /**
     * Collects every image map added so far and is used only for the total count beside the
     * banner; stringList holds the same maps and is what the banner displays.
     */
    private List<Map<String, Object>> publicityUrls = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> stringList = new ArrayList<>();
    private Map<String, Object> detailData;
    /**
     * Type extra from the intent: null or empty skips the request, "1" means paid, and any other
     * value means free trial.
     */
    private String types;

    /**
     * Created on the main thread, so it may touch the views; the dialog is dismissed before any
     * check, so every reply closes it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialogProgressHelper.getInstance(ShopXiangqingActivity.this).dismissProgressDialog();
            String data = String.valueOf(msg.obj);
            if (TextUtils.isEmpty(data)) return;
            Map<String, Object> map = MyJSON.parseObject(data);
            if (Utils.isNullOrEmpty(map)) return;
            // Only what == DELIVERY_DETAILS fills the page. Any other code still closes the dialog but changes
            // nothing.
            if (msg.what == XSTMallModuleNetManager.DELIVERY_DETAILS) {
                detailData = (Map<String, Object>) map.get("data");
                Logger.o("detailData", JSON.toJSONString(detailData));
                if (!Utils.isNullOrEmpty(detailData)) {
                    String productImgs = (String) detailData.get("productImgs");
                    // productImgs is a comma-separated list, so "a,b" becomes two maps whose
                    // imgUrl values are "a" and then "b".
                    String productImgss[] = productImgs.split(",");
                    for (int i = 0; i < productImgss.length; i++) {
                        Map<String, Object> data1 = new HashMap<>();
                        data1.put("imgUrl", productImgss[i]);
                        // Inserting at index i places this reply's images at the front, ahead of
                        // any maps left from an earlier reply.
                        stringList.add(i, data1);
                    }
                    publicityUrls.addAll(stringList);
                    bannerLayout.setViewUrls(stringList);
                    tvBannerAll.setText(publicityUrls.size() + "");
                    tvShopShopname.setText((String) detailData.get("productName"));//名字
                    tvShopShopdec.setText((String) detailData.get("productDesc"));//介绍
                    // OR-ing in the strike-through flag keeps the paint's other flags, so the old
                    // price is drawn crossed out.
                    tvShopOldprice.getPaint().setFlags(tvShopOldprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    // Stock arrives as a string; at 0 or below the button is disabled and greyed,
                    // so the user cannot go on to order.
                    if (Integer.parseInt((String) detailData.get("productStock")) <= 0) {
                        button.setEnabled(false);
                        button.setTextColor(getResources().getColor(R.color.c999999));
                        button.setBackgroundResource(R.color.cdddddd);
                    }
                    String xianjia = Utils.toMoney((String) detailData.get("productAmount")); // 现价
                    String lingyongxuzhi = (String) detailData.get("productLease");//领用须知
                    // With no type, only the banner, name, description and rich text are filled;
                    // prices, sold count and button text keep their layout values.
                    if (!TextUtils.isEmpty(types)) {
                        if (types.equals("1")) {
                            tvShopNewprice.setText("￥" + xianjia);
                            tvShopOldprice.setVisibility(View.GONE);
                            button.setText("立即购买");
                            // Only the number sits inside the font tag, so Html.fromHtml colours
                            // just the count and not the words around it.
                            String hao = "已售出<font color ='#cff912f'>" + detailData.get("sellNum") + "</font>台";//已经售出
                            tvShopNum.setText(Html.fromHtml(hao));
                            llFree.setVisibility(View.GONE);
                            llBuy.setVisibility(View.VISIBLE);
                        } else {
                            llFree.setVisibility(View.VISIBLE);
                            llBuy.setVisibility(View.GONE);
                            tvLingyongxuzhi.setText(lingyongxuzhi);
                            // The view has no width until layout, so the rewrap runs from a
                            // global-layout callback, when autoSplitText can measure the real
                            // width.
                            tvLingyongxuzhi.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    tvLingyongxuzhi.setText(autoSplitText(tvLingyongxuzhi));
                                }
                            });
                            if (!TextUtils.isEmpty(lingyongxuzhi)) {
                                llLingyongxuzhi.setVisibility(View.VISIBLE);
                            }
                            // In free-trial mode the new price reads zero, and the real price is
                            // shown struck through in the old-price view.
                            tvShopNewprice.setText("￥0");
                            tvShopOldprice.setText("￥" + xianjia + "  ");//现价
                            button.setText("免费体验");
                            String shao = "已免费领用<font color = '#cff912f'>" + detailData.get("sellNum") + "</font>台";
                            tvShopNum.setText(Html.fromHtml(shao));
                        }
                    }
                    //富文本
                    RichText.from((String) detailData.get("productMsg"))
                            .placeHolder(R.drawable.default_img)
                            .error(R.drawable.default_img)
                            .imageClick(new OnImageClickListener() {
                                @Override
                                public void imageClicked(List<String> urls, int position) {
                                    // Tapping an image in the rich-text description opens
                                    // ImagePagerActivity with all image URLs and the tapped index,
                                    // so the pager starts on that image.
                                    Intent intent = new Intent(ShopXiangqingActivity.this, ImagePagerActivity.class);
                                    intent.putExtra("image_urls", (Serializable) urls);
                                    intent.putExtra("image_index", position);
                                    startActivity(intent);
                                }
                            })
                            .into(tvXiangqing);
                }
            }
        }
    };

    /**
     * 按控件可用宽度手动换行
     */
    private String autoSplitText(TextView tv) {
        // Reads the text already set on the view, so it must be called after setText and after
        // layout has given the view a width.
        final String rawText = tv.getText().toString(); //原始文本
        final Paint tvPaint = tv.getPaint(); //paint，包含字体等信息
        final float tvWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight(); //控件可用宽度

        //将原始文本按行拆分
        String[] rawTextLines = rawText.replaceAll("\r", "").split("\n");
        StringBuilder sbNewText = new StringBuilder();
        // Carriage returns have already been stripped, so "\r\n" endings split like "\n"; each
        // line that fits is kept whole and any longer line is broken char by char.
        for (String rawTextLine : rawTextLines) {
            if (tvPaint.measureText(rawTextLine) <= tvWidth) {
                //如果整行宽度在控件可用宽度之内，就不处理了
                sbNewText.append(rawTextLine);
            } else {
                //如果整行宽度超过控件可用宽度，则按字符测量，在超过可用宽度的前一个字符处手动换行
                float lineWidth = 0;
                // With 100 px free and each char 30 px wide, "abcd" adds a, b and c (90 px); d
                // brings it to 120, so a break is written, the width is reset and --cnt makes the
                // loop measure d again, giving "abc\nd".
                for (int cnt = 0; cnt != rawTextLine.length(); ++cnt) {
                    char ch = rawTextLine.charAt(cnt);
                    lineWidth += tvPaint.measureText(String.valueOf(ch));
                    if (lineWidth <= tvWidth) {
                        sbNewText.append(ch);
                    } else {
                        sbNewText.append("\n");
                        lineWidth = 0;
                        --cnt;
                    }
                }
            }
            // Every source line gets a closing break here, including the last one.
            sbNewText.append("\n");
        }

        //把结尾多余的\n去掉
        if (!rawText.endsWith("\n")) {
            // The break after the last line is removed unless the source text itself ended with a
            // newline, so "x" stays "x" and "x\n" stays "x\n".
            sbNewText.deleteCharAt(sbNewText.length() - 1);
        }
        return sbNewText.toString();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView adds the layout and sets the banner listener before any reply can arrive in
        // handler.
        initView();
        pid = getIntent().getStringExtra("pid");
        types = getIntent().getStringExtra("type");
        // With no type no dialog is shown and no request is made, so the page keeps only its
        // layout content.
        if (!TextUtils.isEmpty(types)) {
            DialogProgressHelper.getInstance(this).showProgressDialog(this);
            XSTMallModuleNetManager.getInstance().getDeliveryDetails(pid, types, handler);
        }
    }

    /**
     * 初始化
     */
    private void initView() {
        AppManager.getInstance().addActivity(this);
        View view = View.inflate(this, R.layout.activity_shop_xiangqing, null);
        addView(view);
        hiddenCloseButton(false);
        setTitle("商品详情");
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerViewShop.setLayoutManager(manager);
        recyclerViewShop.setHasFixedSize(true);
        // Nested scrolling is off so the list moves with the surrounding ScrollView instead of
        // scrolling on its own.
        recyclerViewShop.setNestedScrollingEnabled(false);
        // 轮播切换时更新页码
        bannerLayout.setOnSelectBannerListener(new BannerLayout.OnSelectBannerListener() {
            @Override
            public void onSelectBannder(int position) {
                // For position 2 of five images the two views read "2/" and "5".
                tvBannerNum.setText(position + "/");
                tvBannerAll.setText(publicityUrls.size() + "");
            }
        });
    }

    @OnClick(R.id.button)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.button:
                // Both modes open the same order screen; productType carries the mode there.
                Intent intent = new Intent(this, FreeReceptOrderActivity.class);
                intent.putExtra("pid", pid);
                intent.putExtra("productType", types);
                if (!TextUtils.isEmpty(types)) {
                    // Only the analytics event name depends on the mode; the intent is the same
                    // either way.
                    if (types.equals("1")) {
                        MobclickAgent.onEvent(ShopXiangqingActivity.this, "st_Mall_buyNow");//立即购买页面，免费领用跳转下单页面
                    } else {
                        MobclickAgent.onEvent(ShopXiangqingActivity.this, "st_Mall_free");//立即购买页面，免费领用跳转下单页面
                    }
                }
                startActivity(intent);
                break;
            case R.id.layout_base_back:
                MobclickAgent.onEvent(ShopXiangqingActivity.this, "layout_base_back");//商品详情
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause time this page under st_Mall_shopInfo.
        MobclickAgent.onPageStart("st_Mall_shopInfo"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("st_Mall_shopInfo");
        MobclickAgent.onPause(this);
    }
}
