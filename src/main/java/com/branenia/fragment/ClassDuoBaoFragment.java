/*
 * Shows the class treasure hunt in the host activity and lets the user contribute one energy to
 * it. Each onResume runs loadData, which requests a page of class entries. Its reply takes the
 * first entry's id as receiveId and requests that entry's details. The details reply fills the
 * views and decides whether the contribute button is live. A tap on the button sends a
 * contribution through the same handler, and a success reply flies a carrot image into
 * classgiftView and advances its progress. The isTreasure flag, shared by the click handler and
 * every reply, stops further contributions once set.
 */
package com.branenia.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.activity.ClassDuoBaoBangDanActivity;
import com.branenia.activity.DuoBaoCommentActivity;
import com.branenia.activity.DuoBaoXiangQingActivity;
import com.branenia.activity.ImagePagerActivity;
import com.branenia.activity.PersonalHomePageActivity;
import com.branenia.activity.TreasureGuizeActivity;
import com.branenia.net.XSTXianBaoNetManager;
import com.branenia.utils.LogUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.BannerView.BannerLayout;
import com.branenia.view.ClassGiftView.BizierEvaluator2;
import com.branenia.view.ClassGiftView.ClassGiftView;
import com.branenia.view.ClassGiftView.Point;
import com.branenia.view.DialogProgressHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 班级夺宝
 */
public class ClassDuoBaoFragment extends Fragment implements View.OnClickListener {

    /**
     * The host activity, cast in onAttach(Activity); receiveId is written into its classReceiverId
     * once the page reply arrives.
     */
    private DuoBaoXiangQingActivity duoBaoXiangQingActivity;
    private Context context;
    private Activity activity;
    private TextView tv_cursor, tv_total, tv_time, tv_name, tv_null, tv_comment_num, tv_location, tv_title;
    private ImageView img_lihua, img_duobaochenggong, img_luobo;
    private Animation animation;
    private Button bt_duobao;
    private ClassGiftView classgiftView;
    private ImageView img_logo, img_type;
    private BannerLayout bannerLayout;
    private String receiveId;
    private String classId, preschoolId;
    private LinearLayout ll_info;
    /**
     * The "data" map of the detail reply, sent whole to the rules screen and read for the author's
     * userId when the info row is tapped.
     */
    private Map<String, Object> detailsData;
    /**
     * When true, taps on bt_duobao are ignored. It is set after a contribution reply, for an entry
     * whose status is not "10", when isContribution is "N", and when classgiftView reports its
     * animation finished. Only a detail reply for an open entry that allows contributing clears
     * it.
     */
    private boolean isTreasure;
    private String status;
    private String merchantBrandName;
    private List<Map<String, Object>> publicityUrls;
    /**
     * Plain URL strings from publicityUrls, kept in the same order as the banner so a banner
     * position indexes straight into this list.
     */
    private List<String> mPhotoList = new ArrayList<>();
    /**
     * Target count from the detail reply, passed to classgiftView as its maximum and shown in
     * tv_total.
     */
    private int reqContribute;
    private int curContribute = 0;//已经贡献能量个数

    public static ClassDuoBaoFragment newInstance() {
        ClassDuoBaoFragment classDuoBaoFragment = new ClassDuoBaoFragment();
        return classDuoBaoFragment;
    }

    /**
     * The fragment must be hosted by DuoBaoXiangQingActivity, or this cast throws
     * ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        duoBaoXiangQingActivity = (DuoBaoXiangQingActivity) activity;
    }

    /**
     * Both context and activity are kept here; playAnimation needs activity to reach the window's
     * decor view.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        activity = getActivity();
    }

    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.view_duobao, container, false);
        initView();

        // classId and preschoolId come from the arguments the creator must set; classId is sent
        // with both the page query and the contribution request.
        classId = getArguments().getString("classId");
        preschoolId = getArguments().getString("preschoolId");

        return view;
    }


    /**
     * Binds the views, routes the five clickable views to onClick, and installs the banner and
     * gift-view listeners once per inflated view.
     */
    private void initView() {
        img_lihua = (ImageView) view.findViewById(R.id.img_lihua);
        img_duobaochenggong = (ImageView) view.findViewById(R.id.img_duobaochenggong);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_null = (TextView) view.findViewById(R.id.tv_null);
        ll_info = (LinearLayout) view.findViewById(R.id.ll_info);
        img_logo = (ImageView) view.findViewById(R.id.img_logo);
        img_type = (ImageView) view.findViewById(R.id.img_type);
        img_type.setImageResource(R.drawable.ic_banjiduobao);
        img_luobo = (ImageView) view.findViewById(R.id.img_luobo);
        tv_location = (TextView) view.findViewById(R.id.tv_location);
        tv_comment_num = (TextView) view.findViewById(R.id.tv_comment_num);
        bannerLayout = (BannerLayout) view.findViewById(R.id.banner);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_cursor = (TextView) view.findViewById(R.id.tv_cursor);
        tv_total = (TextView) view.findViewById(R.id.tv_total);
        bt_duobao = (Button) view.findViewById(R.id.bt_duobao);
        classgiftView = (ClassGiftView) view.findViewById(R.id.classgiftView);
        bt_duobao.setOnClickListener(this);
        ll_info.setOnClickListener(this);
        view.findViewById(R.id.tv_guize).setOnClickListener(this);
        view.findViewById(R.id.tv_reping).setOnClickListener(this);
        view.findViewById(R.id.tv_bangdan).setOnClickListener(this);

        // Opens the full-screen pager on the tapped image, using mPhotoList as filled by the last
        // detail reply.
        bannerLayout.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(context, ImagePagerActivity.class);
                intent.putExtra("image_urls", (Serializable) mPhotoList);
                intent.putExtra("image_index", position);
                startActivity(intent);
            }
        });
        // The success animation is attached to img_duobaochenggong here but not started until
        // classgiftView calls animationEnd.
        animation = AnimationUtils.loadAnimation(context, R.anim.animation_duobaochenggong);
        img_duobaochenggong.setAnimation(animation);


        // When the gift view finishes, the entry is treated as won: contributing is blocked, the
        // view turns grey, and the fireworks and success images play.
        classgiftView.setListener(new ClassGiftView.ClassGiftListener() {
            @Override
            public void animationEnd() {
                isTreasure = true;
                bt_duobao.setBackgroundResource(R.drawable.bg_eeeeee_round_20dp);
                classgiftView.end();

                classgiftView.setBackgroundResource(R.drawable.class_gift_bggray);
                tv_title.setTextColor(getResources().getColor(R.color.c666666));
                tv_cursor.setTextColor(getResources().getColor(R.color.c666666));
                tv_total.setTextColor(getResources().getColor(R.color.c666666));

                img_lihua.setVisibility(View.VISIBLE);
                // img_lihua's drawable must be an AnimationDrawable for this cast; both images are
                // hidden again when the view animation ends.
                animation.start();
                ((AnimationDrawable) img_lihua.getDrawable()).start();
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        img_duobaochenggong.setVisibility(View.GONE);
                        img_lihua.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });

    }


    @Override
    public void onClick(View v) {
        // Every branch except the button's opens another screen keyed by receiveId or detailsData.
        switch (v.getId()) {
            case R.id.tv_reping:
                // An empty receiveId means no box has been loaded yet, so these entries do nothing
                // until SHOP_PAGQUERY has arrived.
                if (TextUtils.isEmpty(receiveId)) return;
                startActivity(new Intent(context, DuoBaoCommentActivity.class).putExtra("receiveId", receiveId));
                break;
            case R.id.bt_duobao:
                // The analytics event is logged before any guard, so double taps and blocked taps
                // are counted too.
                MobclickAgent.onEvent(getActivity(), "st_ClassRush_rush");

                if (Utils.isFastDoubleClick()) {
                    return;
                }
                if (TextUtils.isEmpty(receiveId)) return;
                // isTreasure blocks a second request while one is pending or after today's
                // contribution has been made.
                if (isTreasure) return;
                DialogProgressHelper.getInstance(context).showProgressDialog(context);
                // The progress dialog shown just before is dismissed at the top of handleMessage
                // when the SHOP_DIANZAN reply arrives.
                XSTXianBaoNetManager.getInstance().getShopDianZan(classId, receiveId, "10",
                        "1", handler);

                break;
            case R.id.tv_guize:
                if (TextUtils.isEmpty(receiveId)) return;
                startActivity(new Intent(context, TreasureGuizeActivity.class).putExtra("data", (Serializable) detailsData));
                break;
            case R.id.ll_info:
                if (TextUtils.isEmpty(receiveId)) return;
                // userId is read from the detail map, so this needs the detail reply as well as
                // receiveId.
                startActivity(new Intent(context, PersonalHomePageActivity.class).putExtra("userId", (String) detailsData.get("userId")));
                break;
            case R.id.tv_bangdan:
                if (TextUtils.isEmpty(receiveId)) return;
                startActivity(new Intent(context, ClassDuoBaoBangDanActivity.class).putExtra("receiveId", receiveId));
                break;
        }

    }


    /**
     * Flies a temporary carrot image from the given view to classgiftView, then removes it and
     * updates the gift view's progress. The static carrot is hidden for the flight and not shown
     * again here.
     */
    private void playAnimation(final View view) {
        img_luobo.setVisibility(View.INVISIBLE);
        final ImageView img_luobo_move = new ImageView(context);
        img_luobo_move.setImageResource(R.drawable.luobo);
        img_luobo_move.setScaleType(ImageView.ScaleType.MATRIX);
        // The moving image is added to the decor view so it can cross the fragment's bounds;
        // without an activity it is never attached, yet the animator still runs.
        if (activity != null) {
            //将这个图片添加到父容器里面
            ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
            rootView.addView(img_luobo_move);
            LogUtils.d("ClassDuoBaoFragment", "activity不是空得");
        } else {
            LogUtils.d("ClassDuoBaoFragment", "activity是空得");
        }
        //classgiftView在窗口中的位置
        int[] location1 = new int[2];
        classgiftView.getLocationInWindow(location1);

        //起点：萝卜图标的位置
        int[] location2 = new int[2];
        view.getLocationInWindow(location2);
        // The start is centred on img_luobo. The new image has not been laid out yet, so its own
        // size reads as 0 here. For example, a view at (100, 400) with a 60x60 img_luobo gives a
        // start of (130, 430).
        Point point = new Point(location2[0] + img_luobo.getWidth() / 2 - img_luobo_move.getWidth() / 2,
                location2[1] + img_luobo.getHeight() / 2 - img_luobo_move.getHeight());

        //终点位置
        Point point1 = new Point((int) classgiftView.getViewX(), location1[1] + classgiftView.cursorHeight / 2);

        //控制点（二阶贝塞尔曲线），p（x）=(1-t)^2*p0.x + 2*(1-t)*t*p1.x + t^2*p2.x
        // p(y)=(1-t)^2*p0.y + 2*(1-t)*t*p1.y + t^2*p2.y
        //控制点取起点和终点的中点

        //实现曲线移动
        Point point2 = new Point((point.x + point1.x) / 2, (point.y + point1.y) / 2);
        //创建估值器
        final ValueAnimator valueAnimator = ValueAnimator.ofObject(new BizierEvaluator2(point2), point, point1);
        // The control point is the midpoint of start and end; for a start of (130, 430) and an end
        // of (300, 100) it is (215, 265). The listeners are added after start() on the same
        // thread, before any frame is delivered.
        valueAnimator.setDuration(800);
        //启动动画
        valueAnimator.start();
        //动画过程
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //获取估值器得到的坐标（贝塞尔计算公式的模拟实现）
                Point point = (Point) animation.getAnimatedValue();
                img_luobo_move.setX(point.x);
                img_luobo_move.setY(point.y);
            }
        });
        // The gift view's progress advances only after the flight ends, so the count in tv_cursor
        // changes before the bar does.
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (activity != null) {
                    ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
                    rootView.removeView(img_luobo_move);
                    LogUtils.d("ClassDuoBaoFragment", "activity不是空得 2");
                } else {
                    LogUtils.d("ClassDuoBaoFragment", "activity是空得 2");
                }
                // curContribute was already increased by the success reply before playAnimation
                // was called.
                classgiftView.authenAnim();
                classgiftView.setProgress(curContribute);
                valueAnimator.cancel();
            }
        });
    }


    /**
     * Receives every network reply on the main thread. msg.obj is turned into a string and parsed
     * as a JSON map, and msg.what picks the request type.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressLint("ResourceAsColor")
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed on every reply, because both loadData and the contribute tap show the
            // dialog.
            DialogProgressHelper.getInstance(context).dismissProgressDialog();
            String params = String.valueOf(msg.obj);
            Map<String, Object> paramsData;
            // An empty reply ends the message before parsing, leaving the current views and state
            // as they were.
            if (TextUtils.isEmpty(params)) {
                return;
            }
            paramsData = MyJSON.parseObject(params);
            switch (msg.what) {

                // The page reply only locates the entry; the detail request issued here fills the
                // views.
                case XSTXianBaoNetManager.SHOP_PAGQUERY://根据班级id分页查询班级夺宝
                    if (Utils.isNullOrEmpty(paramsData))
                        return;
                    List<Object> datalist = (List<Object>) paramsData.get("data");
                    if (Utils.isNullOrEmpty(datalist))
                        return;
                    // Only the first entry of the page is used, even though loadData asks for up
                    // to 10.
                    Map<String, Object> data0 = (Map<String, Object>) datalist.get(0);
                    if (Utils.isNullOrEmpty(data0))
                        return;
                    receiveId = (String) data0.get("id");
                    // This stores the id on the host activity as well as in receiveId.
                    duoBaoXiangQingActivity.classReceiverId = receiveId;
                    XSTXianBaoNetManager.getInstance().getShopDetailQuery(receiveId, handler);
                    break;
                case XSTXianBaoNetManager.SHOP_DETAILQUERY://夺宝详情
                    if (Utils.isNullOrEmpty(paramsData))
                        return;
                    // An empty "data" map returns before the placeholder text is hidden, so the
                    // empty state stays visible.
                    detailsData = (Map<String, Object>) paramsData.get("data");
                    if (Utils.isNullOrEmpty(detailsData)) {
                        return;
                    }
                    tv_null.setVisibility(View.GONE);
                    ll_info.setVisibility(View.VISIBLE);
                    tv_time.setVisibility(View.VISIBLE);


                    status = (String) detailsData.get("status");
                    preschoolId = (String) detailsData.get("preschoolId");


                    status = (String) detailsData.get("status");
                    merchantBrandName = (String) detailsData.get("merchantBrandName");
                    // Both counts arrive as strings, for example "30" and "12", which become 30
                    // and 12 for the gift view and the labels.
                    reqContribute = Integer.parseInt((String) detailsData.get("reqContribute"));
                    curContribute = Integer.parseInt((String) detailsData.get("curContribute"));

                    publicityUrls = (List<Map<String, Object>>) detailsData.get("imgUrl");
                    String contributionName = (String) detailsData.get("receiveName1");
                    String beginTime = (String) detailsData.get("beginTime");
                    String cityAddress = (String) detailsData.get("city_address");
                    String districtAddress = (String) detailsData.get("district_address");
                    String distance = (String) detailsData.get("distance");
                    String userIcon = (String) detailsData.get("userIcon");
                    String replyNum = (String) detailsData.get("replyNum");
                    String isContribution = (String) detailsData.get("isContribution");

                    // Any status other than "10" shows the entry as closed: grey background,
                    // hidden carrot and a greyed button, with isTreasure set.
                    if (!status.equals("10")) {
                        isTreasure = true;
                        classgiftView.end();

                        classgiftView.setBackgroundResource(R.drawable.class_gift_bggray);

                        tv_cursor.setTextColor(context.getResources().getColor(R.color.c6e6e6e));
                        img_luobo.setVisibility(View.INVISIBLE);
                        //不可点击
                        bt_duobao.setBackgroundResource(R.drawable.bg_eeeeee_round_20dp);
                        tv_title.setTextColor(context.getResources().getColor(R.color.c666666));
                        tv_cursor.setTextColor(context.getResources().getColor(R.color.c666666));
                        tv_total.setTextColor(context.getResources().getColor(R.color.c666666));
                    } else {
                        classgiftView.setBackgroundResource(R.drawable.class_gift_bg);
                        classgiftView.start();


                        // Within an open entry, only an explicit "N" blocks contributing; a
                        // missing or other isContribution value enables the button.
                        if (!TextUtils.isEmpty(isContribution) && isContribution.equals("N")) {//不可支持
                            isTreasure = true;
                            classgiftView.authenAnim();
                            img_luobo.setVisibility(View.INVISIBLE);
                            bt_duobao.setBackgroundResource(R.drawable.bg_eeeeee_round_20dp);
                        } else {
                            isTreasure = false;
                            img_luobo.setVisibility(View.VISIBLE);
                            bt_duobao.setBackgroundResource(R.drawable.bg_fda248_round_20dp);
                        }

                    }
                    // The maximum, the current value and the progress are set for both open and
                    // closed entries.
                    classgiftView.setMaxCount(reqContribute);
                    classgiftView.setNowProgress(curContribute);
                    classgiftView.setProgress(curContribute);


                    // The count view is only made visible for a non-empty, non-"0" reply count,
                    // but its text is always set.
                    if (!TextUtils.isEmpty(replyNum) && !replyNum.equals("0")) {
                        tv_comment_num.setVisibility(View.VISIBLE);
                    }
                    tv_comment_num.setText(replyNum);

                    tv_time.setText("开始时间" + Utils.strToDate(beginTime));
                    tv_name.setText((String) detailsData.get("preName"));
                    Utils.DisplayImage(userIcon, R.drawable.default_icon, img_logo);
                    tv_title.setText("献宝：" + contributionName);
                    tv_name.setText(merchantBrandName);
                    tv_cursor.setText("已贡献能量" + curContribute + "个（1能量/日/人次）");
                    tv_total.setText("需" + reqContribute + "个夺宝成功");
                    // distance is divided by 1000 before Utils.mToKM formats it; "2500" becomes
                    // 2.5, and a missing distance gives 0.
                    double dis = 0;
                    if (!TextUtils.isEmpty(distance)) {
                        dis = Double.valueOf(distance) / 1000;
                    }
                    tv_location.setText(cityAddress + districtAddress + " · " + Utils.mToKM(dis) + "km");

                    // The banner and mPhotoList are rebuilt together from the same list, so banner
                    // positions match the pager indices.
                    if (!Utils.isNullOrEmpty(publicityUrls)) {
                        bannerLayout.setViewUrls2(publicityUrls);

                        mPhotoList.clear();
                        for (Map<String, Object> map : publicityUrls) {
                            String url = (String) map.get("url");
                            mPhotoList.add(url);
                        }
                    }

                    break;
                // Reply to the contribute tap; the code field decides between success, not in the
                // class, and any other refusal.
                case XSTXianBaoNetManager.SHOP_DIANZAN://贡献能量
                    if (Utils.isNullOrEmpty(paramsData))
                        return;
                    String code = (String) paramsData.get("code");
                    // On "200" the button greys out and isTreasure is set, so the user cannot
                    // contribute again until a detail reply for an open entry that allows
                    // contributing clears the flag.
                    if (code.equals("200")) {
                        bt_duobao.setBackgroundResource(R.drawable.bg_eeeeee_round_20dp);
                        isTreasure = true;
                        curContribute = curContribute + 1;
                        playAnimation(img_luobo);
                        tv_cursor.setText("已贡献能量" + curContribute + "个（1能量/日/人次）");
                    } else if (code.equals("7001")) {
                        ToastUtil.shortToast(context, "您未加入该班级");

                    } else {
                        // Any other code is treated as today's contribution already made: the
                        // button is disabled and the carrot is hidden.
                        isTreasure = true;
                        bt_duobao.setBackgroundResource(R.drawable.bg_eeeeee_round_20dp);

                        img_luobo.setVisibility(View.INVISIBLE);
                        ToastUtil.shortToast(context, "您今天已经贡献过萝卜了，明天再来吧！");
                    }
                    break;

            }
        }
    };


    /**
     * Starts the chain with a page query on classId; the handler then issues the detail query
     * itself.
     */
    public void loadData() {
        DialogProgressHelper.getInstance(context).showProgressDialog(context);
        Map<String, Object> map = new HashMap<>();
        map.put("classId", classId);
        map.put("status", "40");
        map.put("page", 0);
        map.put("size", 10);
        XSTXianBaoNetManager.getInstance().getShopPageQuery(map, handler);
    }


    /**
     * Reloading on every resume refreshes counts and comment totals after returning from the
     * screens opened in onClick.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }
}
