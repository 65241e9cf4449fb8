/*
 * Shows a full-screen popup with the result of one red packet, filled once in the constructor from
 * a map of packet details. The constructor calls initView first to inflate the layout, find the
 * views and build the receiver list adapter. It then copies the map into fields and views. The
 * click handlers later read those same fields (publisher id, coordinates, address, packet id) to
 * open a profile, open the map or share. The type string picks the variant: "3" shows the packet
 * total, while any other value looks up the current user's own share among the receivers.
 */
package com.branenia.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.branenia.R;
import com.branenia.activity.MapActivity;
import com.branenia.activity.PersonalHomePageActivity;
import com.branenia.adapter.Hongbao2Adapter;
import com.branenia.http.HttpConstant;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;

import java.util.List;
import java.util.Map;

public class HongBao2PopupWindow extends PopupWindow implements View.OnClickListener{

    private Context context;
    private View view;
    /**
     * Variant code compared with "2" and "3" through type.equals, so it must not be null once
     * share runs or the map is non-empty.
     */
    private String type;
    private String redpacketId;//红包Id
    private ImageView img_logo;
    private TextView tv_name;
    private TextView tv_sign;
    private TextView tv_weizhi;
    private TextView tv_juli;
    private TextView tv_type;
    private TextView tv_tips;
    private TextView tv_money;
    private TextView tv_brandName;
    private TextView tv_fensiqun_tips;

    private RecyclerView recyclerView;
    private Hongbao2Adapter hongbao2Adapter;
    private Map<String, Object> redpackInfo;

    private String lat;//红包发布者纬度
    private String lon;//红包发布者经度
    private String address;//商店位置
    private String userId;//发布者Id
    /**
     * Read once from stored preferences with an empty default; matched against each receiver's
     * toId to find the user's own row and to avoid opening the user's own profile.
     */
    private String mySelfUserId;//自己的userId
    private String phone;//发布者电话号码
    private List<Map<String,Object>> photoList;//商店照片
    private List<Map<String,Object>> receivers;//领取红包的人

    /**
     * Made visible by the share button, and hidden by its cancel icon and again after each share
     * call.
     */
    private RelativeLayout rl_share_menu;//分享菜单布局

    /**
     * The map may be null or empty; then only the layout is set up and every view keeps its layout
     * default.
     */
    public HongBao2PopupWindow(Context context, String type, Map<String,Object> map){

        super(context);
        this.context=context;
        this.type=type;
        this.redpackInfo=map;
        this.mySelfUserId= SafeSharePreferenceUtils.getString("userId","");

        // Must run before the map is read, because the code below writes into the views and the
        // adapter that initView creates.
        initView();

        if(!Utils.isNullOrEmpty(map)){
            redpacketId=(String)map.get("id");
            userId=(String)map.get("userId");
            phone=(String)map.get("phone");
            lat=(String) map.get("latitude");
            lon=(String) map.get("longitude");
            String logo=(String) map.get("logo");
            Utils.DisplayImage(logo,R.drawable.default_icon,img_logo);

            address=(String)map.get("address");
            String brandName=(String)map.get("brandName");
            String signature=(String)map.get("signature");
            String company=(String)map.get("company");
            String job=(String)map.get("job");
            String distance=(String)map.get("distance");
            String redType=(String)map.get("redType");
            String totalAmount=(String)map.get("amount");
            // Formatted total; for type "3" it is what gets displayed, otherwise it is replaced
            // below by the user's own share.
            String amount= Utils.toMoney(totalAmount);
            // The count is wrapped in a font tag so Html.fromHtml colors it; it is concatenated
            // without a cast, so any value type prints.
            String count="<font color='#EB4041'>"+map.get("count")+"</font>";
            String totalReceivedNum=(String)map.get("receiversNum");

            // The thank-you line is shown only for type "2", but its text is set for every type.
            if(type.equals("2")){
                tv_brandName.setVisibility(View.VISIBLE);
            }
            tv_brandName.setText(brandName+"感谢您的参与！");

            tv_weizhi.setText(address);
            tv_name.setText(brandName);

            // With a job: "company job" (company "A", job "B" gives "A B") or the job alone.
            // Without a job: the signature, else a fixed slogan.
            String sign;
            if(!TextUtils.isEmpty(job)){
                if(TextUtils.isEmpty(company)){
                    sign=job;
                }else{
                    sign=company+" "+job;
                }
            }else{
                if(TextUtils.isEmpty(signature)){
                    sign="让家庭不再失孤，让爱回家";
                }else{
                    sign=signature;
                }
            }
            tv_sign.setText(sign);

            // The literal text "null" is replaced so the counter reads, for example, 0/10 instead
            // of null/10.
            if(totalReceivedNum.equals("null")){
                totalReceivedNum="0";
            }
            String typeShow;
            // redType "10" selects the 5 km label and any other value the city-wide label; the
            // <br/> makes fromHtml put the counter on a second line.
            if(redType.equals("10")){
                typeShow="5公里红包<br/>已领完"+totalReceivedNum+"/"+count;
            }else{
                typeShow="全市红包<br/>已领完"+totalReceivedNum+"/"+count;
            }
            tv_type.setText(Html.fromHtml(typeShow));

            if(!TextUtils.isEmpty(distance)){
                // Meters to kilometers, truncated rather than rounded to one decimal: "1234" gives
                // 1.234 then "1.2", and "1290" also gives "1.2". A non-numeric distance throws
                // NumberFormatException.
                String jili=String.valueOf(Double.parseDouble(distance)/1000f);
                jili=jili.substring(0,jili.indexOf(".")+2);
                tv_juli.setText("距您"+jili+"km");
            }

            photoList=(List<Map<String, Object>>) map.get("images");

            receivers=(List<Map<String, Object>>) map.get("receivers");
            // With no receivers, the amount and tip views keep their layout defaults and the list
            // stays empty.
            if(!Utils.isNullOrEmpty(receivers)){
                hongbao2Adapter.setNewData(receivers);
                if(type.equals("3")){
                    // A formatted amount of 50 or more reveals the extra tip view.
                    if(Double.parseDouble(amount)>=50){
                        tv_fensiqun_tips.setVisibility(View.VISIBLE);
                    }
                    // Strips a zero fraction: "50.00" becomes "50", while "12.50" is left
                    // unchanged.
                    amount=amount.replace(".00","");
                    tv_money.setText(amount);
                    tv_tips.setText("红包总额");
                }else{
                    Map<String, Object> myself=null;
                    // Keeps the last row whose toId matches; a row without toId would throw on
                    // equals.
                    for(Map<String, Object> temp:receivers){
                        String toId=(String)temp.get("toId");
                        if(toId.equals(mySelfUserId)){
                            myself=temp;
                        }
                    }
                    // The user is not among the receivers, so a zero amount and a missed-it tip
                    // are shown.
                    if(Utils.isNullOrEmpty(myself)){
                        tv_money.setText("0.00");
                        tv_tips.setText("手慢了哦");
                    }else{
                        // Displays the user's own formatted share; the same 50 threshold applies
                        // to the tip view.
                        amount=Utils.toMoney((String)myself.get("money"));
                        if(Double.parseDouble(amount)>=50){
                            tv_fensiqun_tips.setVisibility(View.VISIBLE);
                        }
                        tv_money.setText(amount);
                        tv_tips.setText("已存入钱包");
                    }
                }
            }
        }
    }

    /**
     * Sizes the popup to fill the screen and makes it focusable over a transparent background. It
     * wires each clickable view to onClick and sets up the receiver list.
     */
    private void initView(){

        view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_hongbao2,null);
        setContentView(view);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
        setAnimationStyle(R.style.hongbaoWindowAnim);

        img_logo=(ImageView)view.findViewById(R.id.img_logo);
        tv_name=(TextView)view.findViewById(R.id.tv_name);
        tv_sign=(TextView)view.findViewById(R.id.tv_sign);
        tv_weizhi=(TextView)view.findViewById(R.id.tv_weizhi);
        tv_juli=(TextView)view.findViewById(R.id.tv_juli);
        tv_type=(TextView)view.findViewById(R.id.tv_type);
        tv_tips=(TextView)view.findViewById(R.id.tv_tips);
        tv_money=(TextView)view.findViewById(R.id.tv_money);
        tv_brandName=(TextView)view.findViewById(R.id.tv_brandName);
        tv_fensiqun_tips=(TextView)view.findViewById(R.id.tv_fensiqun_tips);
        rl_share_menu=(RelativeLayout)view.findViewById(R.id.rl_share_menu);

        view.findViewById(R.id.img_cancle).setOnClickListener(this);
        tv_name.setOnClickListener(this);
        img_logo.setOnClickListener(this);
        tv_weizhi.setOnClickListener(this);
        view.findViewById(R.id.tv_share).setOnClickListener(this);
        view.findViewById(R.id.img_menu_cancle).setOnClickListener(this);
        view.findViewById(R.id.ll_share_wechat).setOnClickListener(this);
        view.findViewById(R.id.ll_share_wechat_circle).setOnClickListener(this);
        view.findViewById(R.id.ll_share_qq).setOnClickListener(this);
        view.findViewById(R.id.ll_share_qzone).setOnClickListener(this);
        view.findViewById(R.id.ll_share_sina).setOnClickListener(this);

        recyclerView =(RecyclerView)view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        // Receivers is still null here, because the constructor calls initView before reading the
        // map; rows arrive later through setNewData.
        hongbao2Adapter =new Hongbao2Adapter(mySelfUserId,receivers);
        recyclerView.setAdapter(hongbao2Adapter);

        // Tapping a row's icon or title opens that receiver's profile page.
        hongbao2Adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.img_icon:
                    case R.id.tv_title:
                        Map<String,Object> item=(Map<String, Object>) adapter.getItem(position);
                        String userId=(String)item.get("toId");
                        // The user's own row opens nothing; a row without toId would throw here.
                        if(!userId.equals(mySelfUserId)){
                            Intent intent=new Intent(context, PersonalHomePageActivity.class);
                            intent.putExtra("userId",userId);
                            context.startActivity(intent);
                        }
                        break;
                }
            }
        });

    }

    /**
     * Dispatches every click registered in initView by view id.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.img_cancle:
                this.dismiss();
                break;

            case R.id.tv_name:
            case R.id.img_logo:

                // userId stays null when the map was null or empty, so this check keeps the
                // profile from opening without an id.
                if(userId!=null&&!userId.equals(mySelfUserId)){
                    Intent intent=new Intent(context, PersonalHomePageActivity.class);
                    intent.putExtra("userId",userId);
                    context.startActivity(intent);
                }
                break;

            case R.id.tv_weizhi:
                // The map opens only when both coordinates are present; the address may still be
                // null, and the type extra 6 is passed as is.
                if(!TextUtils.isEmpty(lat)&&!TextUtils.isEmpty(lon)){
                    Intent intent=new Intent(context, MapActivity.class);
                    intent.putExtra("latitude", lat);
                    intent.putExtra("longitude", lon);
                    intent.putExtra("address", address);
                    intent.putExtra("type", 6);
                    context.startActivity(intent);
                }
                break;

            case R.id.tv_share:
                rl_share_menu.setVisibility(View.VISIBLE);
                break;

            case R.id.img_menu_cancle:
                rl_share_menu.setVisibility(View.GONE);
                break;

            case R.id.ll_share_wechat:
                share(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.ll_share_wechat_circle:
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.ll_share_qq:
                share(SHARE_MEDIA.QQ);
                break;
            case R.id.ll_share_qzone:
                share(SHARE_MEDIA.QZONE);
                break;
            case R.id.ll_share_sina:
                share(SHARE_MEDIA.SINA);
                break;
        }
    }

    /**
     * The context is cast to Activity, so a popup built from a non-Activity context throws
     * ClassCastException here.
     */
    public void share(SHARE_MEDIA media){

        ShareAction shareAction=new ShareAction((Activity)context);
        shareAction.setPlatform(media);

        // Every share carries the same bundled image and title.
        UMImage umImage=new UMImage(context,R.drawable.hongbao_fenxiang);
        shareAction.withMedia(umImage);

        shareAction.withTitle("【神兔侠APP】红包大派送！");
        // Type "3" shares a fixed page inviting others to grab the packet. Type "2" shares a link
        // carrying the packet id and the user's id. Any other type shares only the title and
        // image.
        if(type.equals("3")){
            shareAction.withText("Hi，我刚在神兔侠上发红包了，速速来抢哦！");
            shareAction.withTargetUrl(HttpConstant.getUrl()+"/web/redBagShare/index.html");
        }else if(type.equals("2")){
            shareAction.withText("Hi，我刚在神兔侠上抢到了红包，邀请你也来抢~");
            shareAction.withTargetUrl(HttpConstant.getUrl()+"/web/redbag/redbag.html?redId="+redpacketId+"&userId="+mySelfUserId);
        }
        shareAction.share();
        // The menu is hidden right after the share call, so each pick closes it.
        rl_share_menu.setVisibility(View.GONE);
    }
}
