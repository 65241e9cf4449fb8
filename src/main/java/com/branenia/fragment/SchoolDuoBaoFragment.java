/*
 * Shows one school campaign inside the host detail activity and lets the user give it one unit of
 * energy. Each onResume calls loadData, which asks for a page of campaigns for the preschool. The
 * shared handler takes the first result's id as receiveId, passes it to the host activity, then
 * asks for that campaign's details and fills the labels, progress gauge and banner from them. A
 * contribution is sent through the same handler: on success a carrot image flies along a curve
 * into the gauge, and when the gift view reports its animation has ended, the screen greys out and
 * plays fireworks. Every click action returns early until receiveId is set.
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
import com.branenia.R;
import com.branenia.activity.DuoBaoCommentActivity;
import com.branenia.activity.DuoBaoXiangQingActivity;
import com.branenia.activity.ImagePagerActivity;
import com.branenia.activity.PersonalHomePageActivity;
import com.branenia.activity.SchoolDuoBaoBangDanActivity;
import com.branenia.activity.TreasureGuizeActivity;
import com.branenia.net.XSTClassNetManager;
import com.branenia.net.XSTXianBaoNetManager;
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
 * 校园夺宝
 */
public class SchoolDuoBaoFragment extends Fragment implements View.OnClickListener {
    /**
     * classId comes from the arguments or from the class home reply and is sent with each
     * contribution. receiveId is the id of the first campaign from the page query and gates every
     * click action. preschoolId scopes the page query and is overwritten by each detail reply.
     */
    private String classId, receiveId, preschoolId, status, merchantBrandName;
    /**
     * Image entries from the detail reply, each a map whose "url" value is copied into mPhotoList.
     */
    private List<Map<String, Object>> publicityUrls;
    /**
     * The "data" map of the latest detail reply, passed whole to the rules screen and read for
     * "userId" when the info row is tapped.
     */
    private Map<String, Object> detailsData;

    private ImageView img_luobo, img_logo, img_type, img_lihua, img_duobaochenggong;
    private TextView tv_null, tv_time, tv_name, tv_location, tv_comment_num, tv_title, tv_cursor, tv_total;
    private Button bt_duobao;
    private BannerLayout bannerLayout;
    private ClassGiftView classgiftView;
    private LinearLayout ll_info;

    /**
     * Loaded once in initView and started from the gift view's end callback.
     */
    private Animation animation;

    /**
     * Holds the same URLs in the same order as the banner, so a tapped banner position indexes the
     * right image in the pager. It is cleared and refilled on each detail reply that carries
     * images.
     */
    private List<String> mPhotoList = new ArrayList<>();

    private Context context;
    /**
     * Set in onAttach by casting the host, so this fragment must be hosted by that activity type.
     * It receives schoolReceiverId and supplies the DecorView that the flying carrot is added to.
     */
    private DuoBaoXiangQingActivity duoBaoXiangQingActivity;
    private View view;

    /**
     * 贡献能量
     */
    private int reqContribute;//所需贡献
    /**
     * Starts at the detail reply's value and is raised by one locally after each successful
     * contribution, so the label and gauge update without another detail query.
     */
    private int curContribute = 0; //已贡献

    /**
     * Becomes true when the campaign is not in progress, when the server reports "N" for
     * isContribution, after any contribution reply except "7001", or when the gift animation ends.
     * While it is true, the contribute button returns early.
     */
    private boolean isTreasure;//true 表示当前不能再贡献

    public static SchoolDuoBaoFragment newInstance() {
        return new SchoolDuoBaoFragment();
    }

    /**
     * The Activity overload keeps a typed reference to the host. The Context overload below keeps
     * the context used for intents, dialogs, toasts and animations.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        duoBaoXiangQingActivity = (DuoBaoXiangQingActivity) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Views are bound before the arguments are read. An arguments bundle carrying "classId" and
     * "preschoolId" is expected here.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.view_duobao, container, false);
        initView();

        classId = getArguments().getString("classId");
        preschoolId = getArguments().getString("preschoolId");
        // The class home query is sent only when the arguments carry no classId; its CLASS_INDEX
        // reply fills classId for later contribution requests.
        if (TextUtils.isEmpty(classId)) {
            XSTClassNetManager.getInstance().getClassHome(classId, handler);
        }

        return view;
    }

    /**
     * Looks up every view from the inflated root, so it must run after inflation. It sends taps on
     * the button, info row and three text links to onClick, sends banner taps to the image pager,
     * and installs the gift view's end callback.
     */
    private void initView() {
        img_lihua = view.findViewById(R.id.img_lihua);
        img_duobaochenggong = view.findViewById(R.id.img_duobaochenggong);
        tv_time = view.findViewById(R.id.tv_time);
        tv_name = view.findViewById(R.id.tv_name);
        tv_null = view.findViewById(R.id.tv_null);
        ll_info = view.findViewById(R.id.ll_info);
        img_logo = view.findViewById(R.id.img_logo);
        img_type = view.findViewById(R.id.img_type);
        img_luobo = view.findViewById(R.id.img_luobo);
        img_type.setImageResource(R.drawable.ic_xiaoyuanduobao);
        tv_location = view.findViewById(R.id.tv_location);
        tv_comment_num = view.findViewById(R.id.tv_comment_num);
        bannerLayout = view.findViewById(R.id.banner);
        tv_title = view.findViewById(R.id.tv_title);
        tv_cursor = view.findViewById(R.id.tv_cursor);
        tv_total = view.findViewById(R.id.tv_total);
        bt_duobao = view.findViewById(R.id.bt_duobao);
        //头像背景
        classgiftView = view.findViewById(R.id.classgiftView);


        bt_duobao.setOnClickListener(this);
        ll_info.setOnClickListener(this);
        view.findViewById(R.id.tv_guize).setOnClickListener(this);
        view.findViewById(R.id.tv_reping).setOnClickListener(this);
        view.findViewById(R.id.tv_bangdan).setOnClickListener(this);


        bannerLayout.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The tapped position becomes the pager's start index into mPhotoList.
                Intent intent = new Intent(context, ImagePagerActivity.class);
                intent.putExtra("image_urls", (Serializable) mPhotoList);
                intent.putExtra("image_index", position);
                startActivity(intent);
            }
        });

        //初始化动画
        animation = AnimationUtils.loadAnimation(context, R.anim.animation_duobaochenggong);
        //播放的控件
        img_duobaochenggong.setAnimation(animation);

        //点赞动画结束
        classgiftView.setListener(new ClassGiftView.ClassGiftListener() {
            // Locks further contributions and greys the button, gauge and labels, then shows the
            // fireworks and success animation.
            @Override
            public void animationEnd() {
                isTreasure = true;
                bt_duobao.setBackgroundResource(R.drawable.bg_eeeeee_round_20dp);
                classgiftView.end();
                classgiftView.setBackgroundResource(R.drawable.class_gift_bggray);
                // getResources needs the fragment to be attached, so only the colour changes are
                // guarded; the view calls above work on a detached fragment too.
                if (isAdded()) {
                    tv_title.setTextColor(getResources().getColor(R.color.c666666));
                    tv_cursor.setTextColor(getResources().getColor(R.color.c666666));
                    tv_total.setTextColor(getResources().getColor(R.color.c666666));
                }

                //播放礼花动画
                img_lihua.setVisibility(View.VISIBLE);
                animation.start();
                // The fireworks image's drawable must be an AnimationDrawable (a frame animation)
                // for this cast and start to work.
                AnimationDrawable animationDrawable = (AnimationDrawable) img_lihua.getDrawable();
                animationDrawable.start();

                // This listener is replaced on each end callback. When the success animation
                // finishes, it hides both the success image and the fireworks.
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
        switch (v.getId()) {
            case R.id.bt_duobao: {//贡献夺宝
                // Repeated taps are filtered first. A request is then sent only once a campaign is
                // loaded and contributions are not locked. The progress dialog shown here is
                // dismissed at the top of handleMessage when the SHOP_DIANZAN reply arrives.
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                if (TextUtils.isEmpty(receiveId)) {
                    return;
                }
                if (isTreasure) {
                    return;
                }
                DialogProgressHelper.getInstance(context).showProgressDialog(context);
                XSTXianBaoNetManager.getInstance().getShopDianZan(classId, receiveId, "10", "1", handler);
            }
            break;

            case R.id.ll_info: {//进入个人主页
                if (TextUtils.isEmpty(receiveId)) {
                    return;
                }
                // Opens the personal page for the "userId" value of the loaded detail map.
                startActivity(new Intent(context, PersonalHomePageActivity.class).putExtra("userId", (String) detailsData.get("userId")));
            }
            break;

            case R.id.tv_guize: {
                if (TextUtils.isEmpty(receiveId)) {
                    return;
                }
                // The rules screen receives the whole detail map as a Serializable extra.
                startActivity(new Intent(context, TreasureGuizeActivity.class).putExtra("data", (Serializable) detailsData));
            }
            break;

            case R.id.tv_reping: {
                if (TextUtils.isEmpty(receiveId)) {
                    return;
                }
                startActivity(new Intent(context, DuoBaoCommentActivity.class).putExtra("receiveId", receiveId));
            }
            break;

            case R.id.tv_bangdan: {
                if (TextUtils.isEmpty(receiveId)) {
                    return;
                }
                startActivity(new Intent(context, SchoolDuoBaoBangDanActivity.class).putExtra("receiveId", receiveId));
            }
            break;
        }
    }

    /**
     * Hides the static carrot, adds a new copy to the window's DecorView and moves it over 800 ms
     * from the given view toward the gift view. The curve uses the midpoint as its control point.
     * At the end, the copy is removed and the gauge is set to curContribute.
     */
    private void playAnimation(View luobAnimo) {
        //先隐藏 再播放动画
        img_luobo.setVisibility(View.INVISIBLE);
        final ImageView img_luobo_move = new ImageView(context);
        img_luobo_move.setImageResource(R.drawable.luobo);
        img_luobo_move.setScaleType(ImageView.ScaleType.MATRIX);
        // 找到 Activity 的 DecorView
        final android.view.ViewGroup viewGroup = (android.view.ViewGroup) duoBaoXiangQingActivity.getWindow().getDecorView();
        // 添加布局
        viewGroup.addView(img_luobo_move);

        // Both locations are in window coordinates, the same space that setX and setY use for a
        // direct child of the DecorView.
        int[] taskLoc = new int[2];
        classgiftView.getLocationInWindow(taskLoc);

        final int[] menuLoc = new int[2];
        luobAnimo.getLocationInWindow(menuLoc);


        // The new copy has not been laid out yet, so its width and height read as 0 here. Example:
        // source at (100, 400) with a 60x80 static carrot gives a start of (130, 440).
        Point startPoint = new Point(menuLoc[0] + img_luobo.getWidth() / 2 - img_luobo_move.getWidth() / 2
                , menuLoc[1] + img_luobo.getHeight() / 2 - img_luobo_move.getHeight());
        // The end x comes from the gift view's getViewX. The end y is the gift view's top in the
        // window plus half its cursorHeight.
        Point endPoint = new Point((int) classgiftView.getViewX(), taskLoc[1] + classgiftView.cursorHeight / 2);

        // Integer midpoint of start and end. Example: start (130, 440) and end (330, 240) give
        // (230, 340).
        Point mediumPoint = new Point((startPoint.x + endPoint.x) / 2, (startPoint.y + endPoint.y) / 2);

        final ValueAnimator valueAnimator = ValueAnimator.ofObject(new BizierEvaluator2(mediumPoint), startPoint, endPoint);
        valueAnimator.setDuration(800);
        valueAnimator.start();
        // 监听动画状态
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 获取当前点坐标
                Point currentPoint = (Point) animation.getAnimatedValue();
                img_luobo_move.setX(currentPoint.x);
                img_luobo_move.setY(currentPoint.y);
            }
        });

        // Removing the copy here keeps the DecorView free of leftover images. The gauge then plays
        // authenAnim and moves to the already incremented curContribute.
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                viewGroup.removeView(img_luobo_move);
                classgiftView.authenAnim();
                classgiftView.setProgress(curContribute);
                valueAnimator.cancel();
            }
        });
    }

    /**
     * Asks for the first page of up to 10 campaigns for preschoolId with status "40". Because
     * onResume calls it, every return to the fragment re-runs the page-then-detail chain. The
     * first call uses preschoolId from the arguments; later calls use the value from the last
     * detail reply.
     */
    public void loadData() {
        DialogProgressHelper.getInstance(context).showProgressDialog(context);
        //查询校园夺宝
        Map<String, Object> map = new HashMap<>();
        map.put("preschoolId", preschoolId);
        map.put("status", "40");
        map.put("page", 0);
        map.put("size", 10);
        XSTXianBaoNetManager.getInstance().getShopPageQuery(map, handler);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    /**
     * A Handler built with no Looper argument uses the Looper of the thread that creates the
     * fragment. All network replies land here, and each one first dismisses the progress dialog,
     * then stops if its payload text is empty.
     */
    private Handler handler = new Handler() {
        @SuppressLint("ResourceAsColor")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialogProgressHelper.getInstance(context).dismissProgressDialog();
            Map<String, Object> result;
            String data = String.valueOf(msg.obj);
            if (TextUtils.isEmpty(data)) {
                return;
            }
            result = MyJSON.parseObject(data);
            switch (msg.what) {
                // This reply only updates classId, which later contribution requests send.
                case XSTClassNetManager.CLASS_INDEX: {
                    if (Utils.isNullOrEmpty(result)) {
                        return;
                    }
                    Map<String, Object> data1 = (Map<String, Object>) result.get("data");
                    if (Utils.isNullOrEmpty(data1)) {
                        return;
                    }
                    classId = (String) data1.get("classId");
                }
                break;

                // Only the first entry of the list is used. Its id becomes receiveId, and the
                // detail query is sent with this same handler, so the SHOP_DETAILQUERY case always runs after
                // this one.
                case XSTXianBaoNetManager.SHOP_PAGQUERY: {//获取校园夺宝
                    if (Utils.isNullOrEmpty(result)) {
                        return;
                    }
                    List<Map<String, Object>> list = (List<Map<String, Object>>) result.get("data");
                    if (Utils.isNullOrEmpty(list)) {
                        return;
                    }
                    Map<String, Object> map = list.get(0);
                    if (Utils.isNullOrEmpty(map)) {
                        return;
                    }
                    receiveId = (String) map.get("id");
                    duoBaoXiangQingActivity.schoolReceiverId = receiveId;
                    //查询夺宝详情
                    XSTXianBaoNetManager.getInstance().getShopDetailQuery(receiveId, handler);
                }
                break;

                // Stores the detail map, then reads its fields. reqContribute and curContribute
                // arrive as strings and are parsed into ints.
                case XSTXianBaoNetManager.SHOP_DETAILQUERY: {//夺宝详情
                    if (Utils.isNullOrEmpty(result)) {
                        return;
                    }
                    detailsData = (Map<String, Object>) result.get("data");
                    if (Utils.isNullOrEmpty(detailsData)) {
                        return;
                    }
                    tv_null.setVisibility(View.GONE);
                    ll_info.setVisibility(View.VISIBLE);
                    tv_time.setVisibility(View.VISIBLE);

                    status = (String) detailsData.get("status"); //状态
                    preschoolId = (String) detailsData.get("preschoolId");//学校ID
                    status = (String) detailsData.get("status");
                    merchantBrandName = (String) detailsData.get("merchantBrandName"); ///夺宝对象
                    reqContribute = Integer.parseInt((String) detailsData.get("reqContribute")); //所需贡献
                    curContribute = Integer.parseInt((String) detailsData.get("curContribute")); //已贡献
                    publicityUrls = (List<Map<String, Object>>) detailsData.get("imgUrl"); //宣传图
                    String receiveName = (String) detailsData.get("receiveName1");
                    String prizeName = (String) detailsData.get("prizeName");
                    String prizeNum = (String) detailsData.get("prizeNum");
                    String beginTime = (String) detailsData.get("beginTime");
                    String cityAddress = (String) detailsData.get("city_address");
                    String districtAddress = (String) detailsData.get("district_address");
                    String distance = (String) detailsData.get("distance");
                    String userName = (String) detailsData.get("userName");
                    String userIcon = (String) detailsData.get("userIcon");
                    String replyNum = (String) detailsData.get("replyNum"); //评论数
                    String isContribution = (String) detailsData.get("isContribution"); //是否可以贡献 N表示不能贡献  Y表示可以贡献
                    // For a campaign in progress, the gauge starts with the coloured background.
                    // isTreasure and the button are changed only when isContribution is non-empty;
                    // otherwise they keep their earlier values.
                    if (status.equals("10")) {//进行中
                        classgiftView.setBackgroundResource(R.drawable.class_gift_bg);
                        classgiftView.start();
                        if (!TextUtils.isEmpty(isContribution)) {
                            if (isContribution.equals("N")) {//不能贡献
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
                    } else {//不是进行中
                        // For any other status, contributions are locked and the gauge and labels
                        // are greyed.
                        isTreasure = true;
                        classgiftView.end();
                        classgiftView.setBackgroundResource(R.drawable.class_gift_bggray);
                        tv_cursor.setTextColor(context.getResources().getColor(R.color.c6e6e6e));
                        img_luobo.setVisibility(View.INVISIBLE);
                        if (isAdded()) {
                            bt_duobao.setBackgroundResource(R.drawable.bg_eeeeee_round_20dp);
                            tv_title.setTextColor(getResources().getColor(R.color.c666666));
                            tv_cursor.setTextColor(getResources().getColor(R.color.c666666));
                            tv_total.setTextColor(getResources().getColor(R.color.c666666));
                        }
                    }


                    // The maximum is set before progress so the gauge measures curContribute
                    // against reqContribute.
                    classgiftView.setMaxCount(reqContribute);
                    classgiftView.setNowProgress(curContribute);
                    classgiftView.setProgress(curContribute);

                    // The count label is made visible only for a non-empty, non-zero count and is
                    // not hidden again here, so once shown it stays visible on later replies.
                    if (!TextUtils.isEmpty(replyNum)) {
                        if (!replyNum.equals("0")) {
                            tv_comment_num.setVisibility(View.VISIBLE);
                        }
                    }
                    tv_comment_num.setText(replyNum);
                    tv_time.setText("开始时间" + Utils.strToDate(beginTime));
                    tv_name.setText((String) detailsData.get("preName"));//所属幼儿园
                    Utils.DisplayImage(userIcon, R.drawable.default_icon, img_logo);
                    tv_title.setText("献宝：" + receiveName);
                    tv_name.setText(merchantBrandName);
                    //已贡献
                    tv_cursor.setText("已贡献能量" + curContribute + "个（1能量/日/人次）");
                    //总贡献
                    tv_total.setText("需" + reqContribute + "个夺宝成功");
                    // The distance arrives in metres and is shown in kilometres; for example
                    // "2500" becomes 2.5 before mToKM formats it. An empty value gives 0.
                    double distance2 = 0;
                    if (!TextUtils.isEmpty(distance)) {
                        distance2 = Double.valueOf(distance) / 1000;
                    }
                    tv_location.setText(cityAddress + districtAddress + " · " + Utils.mToKM(distance2) + "km");


                    // With no images the method returns before the banner and mPhotoList change,
                    // so the images from any earlier reply stay.
                    if (Utils.isNullOrEmpty(publicityUrls)) {
                        return;
                    }
                    bannerLayout.setViewUrls2(publicityUrls);
                    mPhotoList.clear();
                    for (Map<String, Object> map : publicityUrls) {
                        mPhotoList.add((String) map.get("url"));
                    }
                }
                break;

                // Code "200": locks the button, raises curContribute, flies the carrot and updates
                // the label. Code "7001": only shows a toast, so the button stays usable. Any
                // other code locks the button, hides the carrot and shows the
                // already-contributed-today toast.
                case XSTXianBaoNetManager.SHOP_DIANZAN: {//贡献点赞
                    if (Utils.isNullOrEmpty(result)) {
                        return;
                    }

                    String code = (String) result.get("code");//200:操作成功
                    if (code.equals("200")) {
                        //更换背景
                        bt_duobao.setBackgroundResource(R.drawable.bg_eeeeee_round_20dp);
                        isTreasure = true;
                        curContribute++;
                        playAnimation(img_luobo);
                        tv_cursor.setText("已贡献能量" + curContribute + "个（1能量/日/人次）");
                    } else if (code.equals("7001")) {
                        ToastUtil.shortToast(context, "您未加入该班级");
                    } else {
                        isTreasure = true;
                        bt_duobao.setBackgroundResource(R.drawable.bg_eeeeee_round_20dp);
                        img_luobo.setVisibility(View.INVISIBLE);
                        ToastUtil.shortToast(context, "您今天已经贡献过萝卜了，明天再来吧！");
                    }
                }
                break;
            }
        }
    };
}
