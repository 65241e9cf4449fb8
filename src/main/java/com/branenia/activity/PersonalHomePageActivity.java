/*
 * Shows another user's personal home page: a header with profile, follow and friend controls, plus
 * three tabs for that user's articles, their communities and a friends-only info panel. onCreate
 * reads the intent extras, builds the list and header views, and requests the homepage data. Every
 * network reply comes back through the single handler, which switches on msg.what. The homepage
 * reply fills shared state (userId, relationship, isFollow, counts) and then opens the starting
 * tab through updateStatus, which clears the list and fires that tab's request. Articles page by
 * an offset that steps by 10, with isRefresh and isAll deciding whether a reply replaces or
 * extends mData. Leaving the page returns isFollow to the caller.
 */
package com.branenia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dialog.CommonDialogFactory;
import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.adapter.ArticlesAdapter;
import com.branenia.amendui.MerhomeActivity;
import com.branenia.base.BaseActivity;
import com.branenia.broadcast.BroadcastManager;
import com.branenia.net.XSTArticlesNetManager;
import com.branenia.net.XSTClassNetManager;
import com.branenia.net.XSTFriendsNetManager;
import com.branenia.net.XSTSheQunNetManager;
import com.branenia.net.XSTSystemNetManager;
import com.branenia.net.XSTUserNetManager;
import com.branenia.utils.ActionSheetDialog;
import com.branenia.utils.LogUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.ShenTuShuoLoadMoreView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 个人首页
 *
 */

public class PersonalHomePageActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * view is the inflated page layout. view_shentushuo, view_info and view_shop are the indicator
     * bars under the three tabs; updateStatus hides all three and then shows only the selected
     * one.
     */
    private View view , view_info , view_shentushuo , view_shop ;

    /**
     * ll_info is the friend-info panel, which updateStatus shows only on the info tab when
     * relationship is "1".
     */
    private LinearLayout ll_shop , ll_info;

    /**
     * These two fields are not typed into directly: a tap opens PersonalModifyActivity. Their text
     * is filled from the FRIEND_INFO_GET reply and sent back through setFriendInfo in
     * onActivityResult.
     */
    private EditText et_other , et_tag ;

    /**
     * uid (the "userId" extra) is used for the article, chat, user-info and friend requests.
     * userId starts from the "value" map, is overwritten by the homepage reply, and is then used
     * for follow, community, remark and chat-cache calls. isFollow and relationship are "1"/"0"
     * style strings from that reply.
     */
    private String uid, preschoolId , userId , isFollow , memberType , relationship , gid , classMemberId ;

    /**
     * page is an item offset that grows by 10 per load-more. type picks the starting tab (2 shop,
     * 3 info, anything else articles) and defaults to 1. fansNum is adjusted locally after a
     * follow change.
     */
    private int page = 0, type ,fansNum ,followNum  ;

    /**
     * True means the next INFO_LISTPAGE reply clears mData before adding its items. updateStatus
     * sets it to true, and onLoadMoreRequested sets it to false.
     */
    private boolean isRefresh = false ;

    /**
     * Set when a page reply held fewer than 10 items. While it is true, onLoadMoreRequested ends
     * load-more without sending a request.
     */
    private boolean isAll = false ;

    private RecyclerView recyclerView;

    private ArticlesAdapter articlesAdapter ;

    /**
     * Backing list for the adapter. It is cleared on refresh, extended on load-more, and handed
     * back through setNewData after every article reply.
     */
    private List<Map<String, Object>> mData = new ArrayList<>();

    private LinearLayout ll_tab_shop, ll_tab_shentushuo, ll_tab_info;

    /**
     * The last tab passed to updateStatus. Article replies are applied only while this is the
     * articles tab, so a reply that arrives after switching tabs is dropped.
     */
    private View selectionTabView ;

    /**
     * img_title_right opens the action sheet. It is made visible for friends, or when the
     * class-removal condition in onCreate holds.
     */
    private ImageView img_title_right ,img_shanghued , img_icon , img_icon0 ;

    private ImageView img_icon1 , img_icon2 , img_renzheng ,img_renzheng0 ,  img_renzheng1 ;

    /**
     * ll_nodata is shown when the accumulated article list is empty. ll_shequn holds the community
     * rows, and each of the three ll_*shequn rows is revealed only when SHEQUN_OTHER returns an
     * entry of its type.
     */
    private LinearLayout ll_nodata , ll_renzheng , ll_shequn , ll_mingrenshequn , ll_shetuanshequn , ll_shanghushequn  ;

    /**
     * Map from the "value" extra; it may be null. It supplies userId, gid and classMemberId for
     * the class-removal request.
     */
    private Map<String, Object> selectionValue;

    /**
     * headView is the adapter header that holds all profile UI. The other three are separators,
     * each shown together with its community row.
     */
    private View headView, mingrenview  , shetuanview , shanghuview ;

    /**
     * Shop fields are filled by the shop-detail reply; info fields are filled by the USERINFO
     * reply.
     */
    private TextView tv_shopname, tv_brandname, tv_shopscope, tv_phone, tv_shopadress, tv_nickName, tv_sex,
            tv_age, tv_user_sign, tv_user_name, tv_company, tv_duty, tv_name2, tv_name1, tv_name0;

    /**
     * Header widgets: name, sign line, certification badges, fan and follow counts, the
     * follow/unfollow/chat buttons, and the fan counts of the three community rows.
     */
    private TextView tv_shanghued , tv_shiminged,  tv_shanghu, tv_shiming,  tv_name, tv_sign , tv_fansNum, tv_fans_num0,
            tv_fans_num1, tv_followsNum, tv_guanzhu, tv_liaotian, tv_yiguanzhu, tv_fans_num, tv_type, tv_type0, tv_type1 ;

    /**
     * tv_jiahaoyou is the add-friend button, shown when relationship is not "1". The tv_tab_*
     * fields are the tab labels that updateStatus recolors.
     */
    private TextView tv_jiahaoyou , tv_tab_shentushuo , tv_tab_shop , tv_tab_info ;

    private RelativeLayout rl_finish ;

    /**
     * mySelfUserId comes from preferences. The three *AssociationId values are the ids stored per
     * community type by SHEQUN_OTHER. associationId, nickName and userIcon come from the homepage
     * reply.
     */
    private String mySelfUserId , grAssociationId , stAssociationId,shAssociationId  , associationId , nickName , userIcon ;

    /**
     * The call order matters. initView creates articlesAdapter before addHeadView attaches the
     * header to it, and addHeadView inflates headView before initShopView and initInfoView look up
     * views inside it. Reordering these calls would dereference null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to an empty string, so the equals checks against userId here and in
        // showMoreDialog never run on a null receiver.
        mySelfUserId = SafeSharePreferenceUtils.getString("userId", "");
        uid = getIntent().getStringExtra("userId");
        // With no "type" extra this is 1, which falls to the articles tab in the INFO_HOMEPAGE
        // branch.
        type = getIntent().getIntExtra("type", 1);
        memberType = getIntent().getStringExtra("memberType");
        preschoolId = getIntent().getStringExtra("preschoolId");
        // Unchecked cast of the serialized map. It is null when the caller passed no "value"
        // extra, and the Utils.isNullOrEmpty check below allows for that.
        selectionValue = (Map<String, Object>) getIntent().getSerializableExtra("value");

        initView();

        addHeadView();

        initShopView();

        initInfoView();

        // The more menu appears here only when viewing someone other than yourself and memberType
        // is "2". For example, self "u3", userId "u7" and memberType "2" make it visible; the
        // homepage reply can also reveal it for friends.
        if (!Utils.isNullOrEmpty(selectionValue)) {
            userId = (String) selectionValue.get("userId");
            gid = (String) selectionValue.get("gid");
            classMemberId = (String) selectionValue.get("classMemberId");
            if (!mySelfUserId.equals(userId) && !TextUtils.isEmpty(memberType) && memberType.equals("2")) {
                img_title_right.setVisibility(View.VISIBLE);
            }
        }

        // The handler dismisses this dialog when the first reply message arrives.
        DialogProgressHelper.getInstance(this).showProgressDialog(this);

        // This is the only request sent at creation; tab content waits for the INFO_HOMEPAGE
        // reply.
        XSTArticlesNetManager.getInstance().getInfoHomepage(uid, handler);


    }

    /**
     * Builds the page and the article list. The adapter is bound to mData, and load-more is wired
     * to this activity for recyclerView.
     */
    private void initView() {
        view = View.inflate(this, R.layout.activity_articles_peopleinfo, null);
        // addView is BaseActivity's; the findViewById calls below rely on the layout having been
        // added by it.
        addView(view);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        articlesAdapter = new ArticlesAdapter(this, mData);
        articlesAdapter.setLoadMoreView(new ShenTuShuoLoadMoreView());
        articlesAdapter.setHideenUserInfo(true);
        // This registers onLoadMoreRequested as the callback when the list scrolls to its end.
        articlesAdapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(articlesAdapter);
        rl_finish = (RelativeLayout) findViewById(R.id.rl_finish);
        rl_finish.setOnClickListener(this);
    }

    /**
     * Looks up the shop detail fields inside headView, so it must run after addHeadView. The
     * shop-detail reply branch fills them with labelled values.
     */
    private void initShopView() {
        tv_brandname = (TextView) headView.findViewById(R.id.tv_brandname);
        tv_shopname = (TextView) headView.findViewById(R.id.tv_shopname);
        tv_shopscope = (TextView) headView.findViewById(R.id.tv_shopscope);
        tv_phone = (TextView) headView.findViewById(R.id.tv_phone);
        tv_shopadress = (TextView) headView.findViewById(R.id.tv_shopadress);
    }

    /**
     * Looks up the info-panel fields inside headView. Tapping a remark field opens
     * PersonalModifyActivity with request code 0, a type key and the current text;
     * onActivityResult tells the two apart by the returned "type" extra.
     */
    private void initInfoView() {
        tv_nickName = (TextView) headView.findViewById(R.id.tv_psersonal_nickName);
        tv_sex = (TextView) headView.findViewById(R.id.tv_psersonal_sex);
        tv_age = (TextView) headView.findViewById(R.id.tv_psersonal_age);
        tv_user_sign = (TextView) headView.findViewById(R.id.tv_psersonal_sign);
        tv_user_name = (TextView) headView.findViewById(R.id.tv_psersonal_name);
        tv_company = (TextView) headView.findViewById(R.id.tv_psersonal_company);
        tv_duty = (TextView) headView.findViewById(R.id.tv_psersonal_duty);
        et_tag = (EditText) headView.findViewById(R.id.et_psersonal_tag);
        et_other = (EditText) headView.findViewById(R.id.et_psersonal_other);
        et_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "modify_other_type" key comes back in the result's "type" extra and routes
                // the new text to et_other.
                startActivityForResult(PersonalModifyActivity.newIntent(PersonalHomePageActivity.this,
                        "modify_other_type", et_other.getText().toString()), 0);

            }
        });

        et_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "modify_beizhu_type" key routes the returned text to et_tag and also
                // refreshes the chat user cache.
                startActivityForResult(PersonalModifyActivity.newIntent(PersonalHomePageActivity.this,
                        "modify_beizhu_type", et_tag.getText().toString()), 0);
            }
        });
    }

    /**
     * Inflates the header and looks up every header widget. Button and row clicks go to onClick,
     * and tab clicks go to onTabClickListener. It then installs headView as the adapter header, so
     * it must run after initView has created articlesAdapter.
     */
    private void addHeadView() {
        headView = View.inflate(this, R.layout.head_articles_peopleinfo, null);
        img_title_right = (ImageView) headView.findViewById(R.id.iv_title_right);
        tv_name = (TextView) headView.findViewById(R.id.tv_name);
        tv_sign = (TextView) headView.findViewById(R.id.tv_sign);

        tv_shiminged = (TextView) headView.findViewById(R.id.tv_shiminged);
        tv_shiming = (TextView) headView.findViewById(R.id.tv_shiming);
        tv_shanghued = (TextView) headView.findViewById(R.id.tv_shanghued);
        tv_shanghu = (TextView) headView.findViewById(R.id.tv_shanghu);

        tv_fansNum = (TextView) headView.findViewById(R.id.tv_myfans);
        tv_followsNum = (TextView) headView.findViewById(R.id.tv_myattention);
        img_icon = (ImageView) headView.findViewById(R.id.image_head);
        img_icon.setOnClickListener(this);

        ll_tab_shentushuo = (LinearLayout) headView.findViewById(R.id.ll_tab_shentushuo);
        ll_tab_info = (LinearLayout) headView.findViewById(R.id.ll_tab_info);
        ll_tab_shop = (LinearLayout) headView.findViewById(R.id.ll_tab_shop);

        tv_tab_shentushuo = (TextView) headView.findViewById(R.id.tv_shentushuo);
        tv_tab_info = (TextView) headView.findViewById(R.id.tv_info);
        tv_tab_shop = (TextView) headView.findViewById(R.id.tv_shop);

        view_shentushuo = headView.findViewById(R.id.view_shentushuo);
        view_info = headView.findViewById(R.id.view_info);
        view_shop = headView.findViewById(R.id.view_shop);

        tv_guanzhu = (TextView) headView.findViewById(R.id.tv_guanzhu);
        tv_yiguanzhu = (TextView) headView.findViewById(R.id.tv_yiguanzhu);
        tv_jiahaoyou = (TextView) headView.findViewById(R.id.tv_jiahaoyou);
        tv_liaotian = (TextView) headView.findViewById(R.id.tv_liaotian);
        ll_nodata = (LinearLayout) headView.findViewById(R.id.ll_nodata);
        ll_renzheng = (LinearLayout) headView.findViewById(R.id.ll_renzheng);
        img_shanghued = (ImageView) headView.findViewById(R.id.img_shanghued);

        ll_mingrenshequn = (LinearLayout) headView.findViewById(R.id.ll_mingrenshequn);
        ll_shetuanshequn = (LinearLayout) headView.findViewById(R.id.ll_shetuanshequn);
        ll_shanghushequn = (LinearLayout) headView.findViewById(R.id.ll_shanghushequn);

        img_icon0 = (ImageView) headView.findViewById(R.id.img_icon0);
        img_icon1 = (ImageView) headView.findViewById(R.id.img_icon1);
        img_icon2 = (ImageView) headView.findViewById(R.id.img_icon2);

        img_renzheng = (ImageView) headView.findViewById(R.id.img_renzheng);
        img_renzheng0 = (ImageView) headView.findViewById(R.id.img_renzheng0);
        img_renzheng1 = (ImageView) headView.findViewById(R.id.img_renzheng1);

        tv_name2 = (TextView) headView.findViewById(R.id.tv_name2);
        tv_name1 = (TextView) headView.findViewById(R.id.tv_name1);
        tv_name0 = (TextView) headView.findViewById(R.id.tv_name0);

        tv_type = (TextView) headView.findViewById(R.id.tv_type);
        tv_type0 = (TextView) headView.findViewById(R.id.tv_type0);
        tv_type1 = (TextView) headView.findViewById(R.id.tv_type1);

        tv_fans_num = (TextView) headView.findViewById(R.id.tv_fans_num);
        tv_fans_num0 = (TextView) headView.findViewById(R.id.tv_fans_num0);
        tv_fans_num1 = (TextView) headView.findViewById(R.id.tv_fans_num1);

        shanghuview = headView.findViewById(R.id.shanghuview);
        shetuanview = headView.findViewById(R.id.shetuanview);
        mingrenview = headView.findViewById(R.id.mingrenview);


        img_title_right.setOnClickListener(this);
        tv_liaotian.setOnClickListener(this);
        tv_guanzhu.setOnClickListener(this);
        tv_yiguanzhu.setOnClickListener(this);
        tv_jiahaoyou.setOnClickListener(this);
        ll_mingrenshequn.setOnClickListener(this);
        ll_shetuanshequn.setOnClickListener(this);
        ll_shanghushequn.setOnClickListener(this);

        ll_tab_shentushuo.setOnClickListener(onTabClickListener);
        ll_tab_shop.setOnClickListener(onTabClickListener);
        ll_tab_info.setOnClickListener(onTabClickListener);

        ll_shop = (LinearLayout) headView.findViewById(R.id.ll_shop);
        ll_info = (LinearLayout) headView.findViewById(R.id.ll_info);
        ll_shequn = (LinearLayout) headView.findViewById(R.id.ll_shequn);

        headView.findViewById(R.id.img_back).setOnClickListener(this);

        // Puts the whole profile header above the article rows, so it scrolls with the list.
        articlesAdapter.setHeaderView(headView);

        articlesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the article detail page with the row's "id"; a null or empty row map is
                // ignored.
                Map<String, Object> map = (Map<String, Object>) articlesAdapter.getItem(position);
                if (!Utils.isNullOrEmpty(map)) {
                    Intent intent = new Intent(PersonalHomePageActivity.this, TuxiashuoXiangqingH5Activity.class);
                    intent.putExtra("id", (String) map.get("id"));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The base class gets the click first; then only the ids listed below are handled here.
        super.onClick(view);
        switch (view.getId()) {
            // Returns the current isFollow to the caller before closing, which is the same result
            // the back key produces in onKeyDown.
            case R.id.img_back:
                Intent intent = new Intent();
                intent.putExtra("isFollow", isFollow);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.image_head:
                // Ignored until the homepage reply supplies a non-empty userIcon.
                if (TextUtils.isEmpty(userIcon)) {
                    return;
                }
                // The image viewer receives a one-element list and starts at index 0.
                List<String> list = new ArrayList<String>();
                list.add(userIcon);
                Intent intent1 = new Intent(this, ImagePagerActivity.class);
                intent1.putExtra("image_urls", (Serializable) list);
                intent1.putExtra("image_index", 0);
                startActivity(intent1);
                break;
            case R.id.iv_title_right:
                showMoreDialog();
                break;
            case R.id.ll_mingrenshequn:
                // This click does nothing until the homepage reply gives a non-empty
                // associationId. The id passed is grAssociationId, which SHEQUN_OTHER stored for
                // assType "0".
                if (!TextUtils.isEmpty(associationId)) {
                    intent = new Intent(this, SheQunZhuYeActivity.class);
                    intent.putExtra("associationId", grAssociationId);
                    startActivity(intent);
                }
                break;
            case R.id.ll_shetuanshequn:
                // Same gate on associationId; the id passed is stAssociationId, stored for assType
                // "1".
                if (!TextUtils.isEmpty(associationId)) {
                    intent = new Intent(this, SheQunZhuYeActivity.class);
                    intent.putExtra("associationId", stAssociationId);
                    startActivity(intent);
                }
                break;
            case R.id.ll_shanghushequn:
                // Same gate on associationId; the assType "2" id is passed to MerhomeActivity
                // under the key "assid".
                if (!TextUtils.isEmpty(associationId)) {
                    intent = new Intent(this, MerhomeActivity.class);
                    intent.putExtra("assid", shAssociationId);
                    startActivity(intent);
                }
                break;
            case R.id.tv_liaotian:
                // Opens a private chat with uid and uses the displayed header name as the title.
                RongIM.getInstance().startPrivateChat(this, uid, tv_name.getText().toString());
                break;
            case R.id.tv_guanzhu:
                // isFastDoubleClick drops rapid repeat taps, so only one follow request is sent.
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                DialogProgressHelper.getInstance(PersonalHomePageActivity.this).showProgressDialog(PersonalHomePageActivity.this);
                // Operation code "10" is sent here and "20" is sent from the unfollow dialog. The
                // FANS_OPERATEFANS reply flips the local state from the current isFollow rather
                // than from the code that was sent.
                XSTSystemNetManager.getInstance().setOperatefans(userId, "10", handler);
                break;
            case R.id.tv_yiguanzhu:
                showCancleFollowDialog();
                break;
            case R.id.tv_jiahaoyou:
                // Same extras and request code 999 as showAddDialog. onActivityResult does not
                // check request codes, so any RESULT_OK with data also triggers a remark save.
                intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(this, AddFriendVerifyActivity.class);
                bundle.putString("userId", uid);
                bundle.putString("nickName", nickName);
                bundle.putString("source", "20");
                intent.putExtras(bundle);
                startActivityForResult(intent, 999);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Once the last page has been seen, the footer shows its end state and no request is sent.
        if (isAll) {
            articlesAdapter.loadMoreEnd(false);
            return;
        }
        // Offsets go 0, 10, 20 and so on, matching the page size of 10 that INFO_LISTPAGE uses to
        // detect the last page.
        page += 10;
        // false makes the next INFO_LISTPAGE reply append to mData instead of replacing it.
        isRefresh = false;
        XSTArticlesNetManager.getInstance().getArticlesList(uid, page, handler);
    }

    /**
     * Routes each of the three tab rows to updateStatus with the matching view.
     */
    private View.OnClickListener onTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_tab_shentushuo:
                    updateStatus(ll_tab_shentushuo);
                    break;
                case R.id.ll_tab_shop:
                    updateStatus(ll_tab_shop);
                    break;
                case R.id.ll_tab_info:
                    updateStatus(ll_tab_info);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Switches tabs. It resets shared list state, clears the rows and panels, and greys every tab,
     * then highlights the chosen tab and sends its request. On the info tab, a non-friend sees the
     * add-friend dialog, and the list stays cleared with no tab highlighted.
     */
    public void updateStatus(View view) {
        selectionTabView = view;
        // Makes the next article reply replace mData instead of appending to it.
        isRefresh = true;
        ll_nodata.setVisibility(View.GONE);

        rl_finish.setVisibility(View.GONE);

        ll_shequn.setVisibility(View.GONE);
        ll_info.setVisibility(View.GONE);

        // This empties the visible rows at once. mData itself is only cleared when the next
        // INFO_LISTPAGE reply arrives with isRefresh set.
        articlesAdapter.setNewData(null);
        tv_tab_shentushuo.setTextColor(getResources().getColor(R.color.c333333));
        tv_tab_info.setTextColor(getResources().getColor(R.color.c333333));
        tv_tab_shop.setTextColor(getResources().getColor(R.color.c333333));

        view_shentushuo.setVisibility(View.INVISIBLE);
        view_info.setVisibility(View.INVISIBLE);
        view_shop.setVisibility(View.INVISIBLE);

        if (view == ll_tab_shentushuo) {
            // Restarts pagination so the first article request asks for offset 0.
            page = 0;
            tv_tab_shentushuo.setTextColor(getResources().getColor(R.color.FE7E27));
            view_shentushuo.setVisibility(View.VISIBLE);
            XSTArticlesNetManager.getInstance().getArticlesList(uid, page, handler);
        } else if (view == ll_tab_shop) {
            tv_tab_shop.setTextColor(getResources().getColor(R.color.FE7E27));
            view_shop.setVisibility(View.VISIBLE);
            // The panel is shown before the reply arrives; SHEQUN_OTHER hides it again if the list
            // comes back empty. The request uses userId from the homepage reply.
            ll_shequn.setVisibility(View.VISIBLE);
            XSTSheQunNetManager.getInstance().setShequnOther(userId, handler);
        } else if (view == ll_tab_info) {
            // Only relationship "1" opens the info panel; a null value or any other value leads to
            // showAddDialog.
            if (!TextUtils.isEmpty(relationship) && relationship.equals("1")) {
                rl_finish.setVisibility(View.GONE);
                tv_tab_info.setTextColor(getResources().getColor(R.color.FE7E27));
                view_info.setVisibility(View.VISIBLE);
                ll_info.setVisibility(View.VISIBLE);
                // Two requests fill this panel: profile fields (USERINFO) and this user's notes on the
                // friend (FRIEND_INFO_GET).
                XSTUserNetManager.getInstance().getUserInfo(uid, handler);
                XSTFriendsNetManager.getInstance().getFriendInfo(uid, handler);
            } else {
                showAddDialog();
            }
        }
    }

    /**
     * Offers to add the user as a friend. It sends the same extras and request code 999 as the
     * add-friend button.
     */
    private void showAddDialog() {
        new AlertDialog.Builder(this).setMessage("只有好友才能查看个人信息!").setNegativeButton("取消", null).setPositiveButton("添加好友", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(PersonalHomePageActivity.this, AddFriendVerifyActivity.class);
                bundle.putString("userId", uid);
                bundle.putString("nickName", nickName);
                bundle.putString("source", "20");
                intent.putExtras(bundle);
                startActivityForResult(intent, 999);
            }
        }).create().show();
    }

    /**
     * 从班级中移除该家长
     */
    public void showRemoveMemberDialog() {
        // Uses preschoolId from the intent and gid/classMemberId from the "value" extra. Success
        // arrives as CLASS_PEOPLE_DEL and closes the page.
        CommonDialogFactory.createDefaultDialog(this, "是否确认把" + tv_nickName.getText().toString() + "从班级中移除？", "",
                "取消", "确认", new CommonDialogFactory.IOnClickListener() {
                    @Override
                    public void onConfirm() {
                        // Removes the member using preschoolId, classMemberId and gid. The reply
                        // is handled by the CLASS_PEOPLE_DEL branch.
                        XSTClassNetManager.getInstance().delClassParent(preschoolId, classMemberId, gid, handler);
                    }

                    @Override
                    public void onCancel() {
                        return;
                    }
                }).show();
    }

    /**
     * Builds the action sheet from two independent conditions: the class-removal item uses the
     * same test as onCreate, and the delete-friend item requires relationship "1".
     */
    public void showMoreDialog() {
        ActionSheetDialog dialog = new ActionSheetDialog(this);
        dialog.builder();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The remove-member confirmation text is built from tv_nickName, which the USERINFO reply
        // fills.
        if (!mySelfUserId.equals(userId) && !TextUtils.isEmpty(memberType) && memberType.equals("2")) {
            dialog.addSheetItem("从班级中移除", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            showRemoveMemberDialog();
                        }
                    });
        }
        // Writing the comparison as "1".equals(relationship) stays false when relationship is
        // still null.
        if ("1".equals(relationship)) {
            dialog.addSheetItem("删除好友", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // Reply arrives as USER_DELETE, which clears the chat and closes the page.
                            XSTUserNetManager.getInstance().delMember(uid, handler);
                        }
                    });
        }
        dialog.show();
    }

    /**
     * 确认后取消关注
     */
    private void showCancleFollowDialog() {
        CommonDialogFactory.createDefaultDialog(this, "是否不再关注此人？", "", "取消", "确认", new CommonDialogFactory.IOnClickListener() {
            @Override
            public void onConfirm() {
                DialogProgressHelper.getInstance(PersonalHomePageActivity.this).showProgressDialog(PersonalHomePageActivity.this);
                // Reply arrives as FANS_OPERATEFANS, which flips isFollow and the fan count locally.
                XSTSystemNetManager.getInstance().setOperatefans(userId, "20", handler);
            }

            @Override
            public void onCancel() {
                return;
            }

        }).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * One handler receives every network reply on this page and dispatches on msg.what. It is
     * created on the main thread, so the view updates inside it run there too.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every reply dismisses the progress dialog, including replies to requests that never
            // showed one.
            DialogProgressHelper.getInstance(PersonalHomePageActivity.this).dismissProgressDialog();
            // String.valueOf turns a null msg.obj into the text "null", which is not empty, so the
            // check below only catches an empty string.
            String json = String.valueOf(msg.obj);
            if (TextUtils.isEmpty(json)) {
                return;
            }
            Map<String, Object> map;
            switch (msg.what) {
                // 删除好友
                case XSTUserNetManager.USER_DELETE:
                    // Clears the private chat history with userId and removes the conversation
                    // only if the clear succeeds. The broadcast and finish below run without
                    // waiting for this callback.
                    RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, userId, new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, userId, null);
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });

                    // Other screens registered for "update_friend" receive this notice; the same
                    // action is sent after a remark save.
                    BroadcastManager.getInstance().sendBroadcast("update_friend");
                    finish();
                    break;

                // 个人信息
                case XSTUserNetManager.USERINFO:
                    // Each profile field is set only when its key is present, so missing keys
                    // leave the layout's text untouched; gender is mapped through Utils.setGender.
                    map = MyJSON.parseObject(json);
                    if (!Utils.isNullOrEmpty(map)) {
                        Map<String, Object> dataMap = (Map<String, Object>) map.get("data");
                        if (!Utils.isNullOrEmpty(dataMap)) {
                            if (dataMap.containsKey("nickName")) {
                                tv_nickName.setText((String) dataMap.get("nickName"));
                            }
                            if (dataMap.containsKey("gender")) {
                                String gender = (String) dataMap.get("gender");
                                tv_sex.setText(Utils.setGender(gender));
                            }
                            if (dataMap.containsKey("age")) {
                                tv_age.setText((String) dataMap.get("age"));
                            }
                            if (dataMap.containsKey("signature")) {
                                tv_user_sign.setText((String) dataMap.get("signature"));
                            }
                            if (dataMap.containsKey("userName")) {
                                tv_user_name.setText((String) dataMap.get("userName"));
                            }
                            if (dataMap.containsKey("company")) {
                                tv_company.setText((String) dataMap.get("company"));
                            }
                            if (dataMap.containsKey("job")) {
                                tv_duty.setText((String) dataMap.get("job"));
                            }
                        }
                    }
                    break;

                // 好友备注信息
                case XSTFriendsNetManager.FRIEND_INFO_GET:
                    map = MyJSON.parseObject(json);
                    if (!Utils.isNullOrEmpty(map)) {
                        Map<String, Object> dataMap = (Map<String, Object>) map.get("data");
                        if (!Utils.isNullOrEmpty(dataMap)) {
                            // Both remark fields are set unconditionally; a missing key gives
                            // null.
                            et_tag.setText((String) dataMap.get("tag"));
                            et_other.setText((String) dataMap.get("other"));
                        }
                    }
                    break;
                // 保存好友备注信息
                case XSTFriendsNetManager.FRIEND_INFO_UPDATA:
                    if (TextUtils.isEmpty(json)) {
                        return;
                    }
                    Map<String, Object> maps = MyJSON.parseObject(json);
                    if (Utils.isNullOrEmpty(maps)) {
                        return;
                    }
                    // The save toast and broadcast happen only when code is "200".
                    if (((String) maps.get("code")).equals("200")) {
                        BroadcastManager.getInstance().sendBroadcast("update_friend");
                        ToastUtil.shortToast(PersonalHomePageActivity.this, "保存成功");
                    }
                    break;

                // 文章列表
                case XSTArticlesNetManager.INFO_LISTPAGE:
                    // Applied only while the articles tab is selected, so a reply requested before
                    // a tab switch is discarded.
                    if (!TextUtils.isEmpty(json) && (selectionTabView == ll_tab_shentushuo)) {
                        map = MyJSON.parseObject(json);
                        if (Utils.isNullOrEmpty(map)) {
                            return;
                        }
                        List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("data");
                        // On refresh the old rows are dropped before this page's items are added;
                        // on load-more they are kept.
                        if (isRefresh) {
                            mData.clear();
                        }
                        if (!Utils.isNullOrEmpty(list)) {
                            // A page of 10 items keeps load-more on. For example, a reply of 4
                            // items sets isAll, so the next scroll to the end shows the end footer
                            // instead of requesting offset 10.
                            if (list.size() < 10) {
                                isAll = true;
                                articlesAdapter.setEnableLoadMore(false);
                            } else {
                                isAll = false;
                                articlesAdapter.setEnableLoadMore(true);
                            }
                            mData.addAll(list);
                        } else {
                            isAll = true;
                            articlesAdapter.setEnableLoadMore(false);
                        }

                        // The empty view depends on the total accumulated in mData, not only on
                        // this page.
                        if (Utils.isNullOrEmpty(mData)) {
                            ll_nodata.setVisibility(View.VISIBLE);
                        } else {
                            ll_nodata.setVisibility(View.GONE);
                        }
                        articlesAdapter.setNewData(mData);
                    }
                    break;

                // 商户信息
                case 8213:
                    map = MyJSON.parseObject(json);
                    if (!Utils.isNullOrEmpty(map)) {
                        // Fields are filled only when the reply's code is "200", each prefixed
                        // with its label.
                        if (map.containsKey("code") && ((String) map.get("code")).equals("200")) {
                            Map<String, Object> dataMap = (Map<String, Object>) map.get("data");
                            if (!Utils.isNullOrEmpty(dataMap)) {
                                tv_brandname.setText("品牌名称：" + dataMap.get("brandName"));
                                tv_shopname.setText("商户名称：" + dataMap.get("name"));
                                tv_shopscope.setText("经营范围：" + dataMap.get("scopeBusiness"));
                                tv_phone.setText("联系电话：" + dataMap.get("principalPhone"));
                                tv_shopadress.setText("经营地址：" + dataMap.get("address"));
                            }
                        }
                    }
                    break;

                // 关注 / 取消关注
                case XSTSystemNetManager.FANS_OPERATEFANS:
                    if (TextUtils.isEmpty(json)) {
                        return;
                    }
                    map = MyJSON.parseObject(json);
                    if (Utils.isNullOrEmpty(map)) {
                        return;
                    }
                    // This toggles from the current isFollow rather than reading the new state
                    // from the reply. For example, isFollow "1" with fansNum 5 becomes "0" with 4,
                    // and the follow button replaces the followed one.
                    if (((String) map.get("code")).equals("200")) {
                        if (isFollow.equals("1")) {
                            isFollow = "0";
                            tv_guanzhu.setVisibility(View.VISIBLE);
                            tv_yiguanzhu.setVisibility(View.GONE);
                            fansNum--;
                        } else {
                            isFollow = "1";
                            tv_guanzhu.setVisibility(View.GONE);
                            tv_yiguanzhu.setVisibility(View.VISIBLE);
                            fansNum++;
                        }
                        tv_fansNum.setText("粉丝 " + fansNum);
                    }
                    break;
                // 个人首页信息
                case XSTArticlesNetManager.INFO_HOMEPAGE:
                    // Sets up the whole page: it stores the shared state used by later requests,
                    // fills the header, and finally opens the starting tab.
                    map = MyJSON.parseObject(json);
                    if (!Utils.isNullOrEmpty(map)) {
                        Map<String, Object> dataMap = (Map<String, Object>) map.get("data");
                        LogUtils.d("PersonalHomePageActivity", "======" + JSON.toJSONString(dataMap));
                        if (Utils.isNullOrEmpty(dataMap)) {
                            return;
                        }

                        // Replaces any userId taken from the "value" extra; follow, community,
                        // remark and chat-cache calls use this value from now on.
                        userId = (String) dataMap.get("userId");
                        relationship = (String) dataMap.get("relationship");
                        isFollow = (String) dataMap.get("isFollow");
                        // The counts arrive as strings and are parsed to int, so the follow branch
                        // can adjust fansNum by one.
                        fansNum = Integer.parseInt((String) dataMap.get("fansNum"));
                        followNum = Integer.parseInt((String) dataMap.get("followNum"));
                        associationId = (String) dataMap.get("associationId");

                        String userName = (String) dataMap.get("userName");
                        nickName = (String) dataMap.get("nickName");
                        userIcon = (String) dataMap.get("userIcon");
                        String coverImg = (String) dataMap.get("coverImg");
                        String certSM = (String) dataMap.get("certificationSM");
                        String certSH = (String) dataMap.get("certificationSH");
                        String certSG = (String) dataMap.get("certificationSG");
                        String certGW = (String) dataMap.get("certificationGW");
                        String signature = (String) dataMap.get("signature");
                        String company = (String) dataMap.get("company");
                        String job = (String) dataMap.get("job");
                        associationId = (String) dataMap.get("associationId");

                        // Shows userIcon with a default drawable; the same URL feeds the image
                        // viewer and the chat cache refresh.
                        Utils.DisplayImage(userIcon, R.drawable.default_icon_fang, img_icon);

                        // The whole badge row is hidden only when certSG, certSH and certSM are
                        // all "0".
                        if (certSG.equals("0") && certSH.equals("0") && certSM.equals("0")) {
                            ll_renzheng.setVisibility(View.INVISIBLE);
                        }

                        if ("1".equals(certSM)) {
                            tv_shiminged.setVisibility(View.VISIBLE);
                        }

                        // certSH "1" shows the shop badges and makes the shop tab visible;
                        // otherwise the tab keeps its layout visibility.
                        if ("1".equals(certSH)) {
                            tv_shanghued.setVisibility(View.VISIBLE);
                            img_shanghued.setVisibility(View.VISIBLE);
                            ll_tab_shop.setVisibility(View.VISIBLE);
                        }

                        // Exactly one of the followed and follow buttons is revealed here; the
                        // FANS_OPERATEFANS branch swaps them later.
                        if ("1".equals(isFollow)) {
                            tv_yiguanzhu.setVisibility(View.VISIBLE);
                        } else {
                            tv_guanzhu.setVisibility(View.VISIBLE);
                        }

                        // Friends get the chat button and the more menu; everyone else gets the
                        // add-friend button.
                        if ("1".equals(relationship)) {
                            tv_liaotian.setVisibility(View.VISIBLE);
                            img_title_right.setVisibility(View.VISIBLE);
                        } else {
                            tv_jiahaoyou.setVisibility(View.VISIBLE);
                        }

                        // A fixed fallback name is used when nickName is empty.
                        tv_name.setText(TextUtils.isEmpty(nickName) ? "神兔侠" : nickName);

                        // Company and job win over signature and are joined by a space. For
                        // example, company "A" with job null gives "A ". With both empty, the
                        // signature is used, or a fixed line if that is empty too.
                        if (!TextUtils.isEmpty(company) || !TextUtils.isEmpty(job)) {
                            tv_sign.setText((company == null ? "" : company) + " " + (job == null ? "" : job));
                        } else {
                            if (TextUtils.isEmpty(signature)) {
                                tv_sign.setText("让家庭不再失孤，让爱回家");
                            } else {
                                tv_sign.setText(signature);
                            }
                        }

                        tv_fansNum.setText("粉丝 " + fansNum);
                        tv_followsNum.setText("关注 " + followNum);

                        // The tab is chosen last so the requests it sends already have userId and
                        // relationship. For example, type 3 for a non-friend shows the add-friend
                        // dialog right away.
                        if (type == 2) {
                            updateStatus(ll_tab_shop);
                        } else if (type == 3) {
                            updateStatus(ll_tab_info);
                        } else {
                            updateStatus(ll_tab_shentushuo);
                        }
                    }
                    break;
                // 社群列表
                case XSTSheQunNetManager.SHEQUN_OTHER:
                    map = MyJSON.parseObject(json);
                    if (Utils.isNullOrEmpty(map)) {
                        return;
                    }
                    // Each entry is routed by assType "0", "1" or "2" to one of three rows, and
                    // the row's id is stored for its click. A later entry of the same type
                    // overwrites an earlier one.
                    List<Map<String, Object>> lstSq = (List<Map<String, Object>>) map.get("data");
                    if (Utils.isNullOrEmpty(lstSq)) {
                        ll_shequn.setVisibility(View.GONE);
                    } else {
                        ll_shequn.setVisibility(View.VISIBLE);
                        for (Map<String, Object> mapm : lstSq) {
                            String assName = (String) mapm.get("assName");
                            String assIcon = (String) mapm.get("assIcon");
                            String assType = (String) mapm.get("assType");
                            String funNum = (String) mapm.get("funNum");
                            String realName = (String) mapm.get("realName");

                            if (assType.equals("0")) {
                                grAssociationId = (String) mapm.get("id");
                                ll_mingrenshequn.setVisibility(View.VISIBLE);
                                mingrenview.setVisibility(View.VISIBLE);
                                Utils.DisplayImage2(assIcon, img_icon0);
                                tv_name0.setText(assName);
                                // realName "0" shows the badge and "1" hides it; any other value
                                // leaves the badge as it was.
                                if (realName.equals("0")) {
                                    img_renzheng0.setVisibility(View.VISIBLE);
                                } else if (realName.equals("1")) {
                                    img_renzheng0.setVisibility(View.GONE);
                                }
                                tv_fans_num0.setText(funNum + "粉丝");
                            } else if (assType.equals("1")) {
                                stAssociationId = (String) mapm.get("id");
                                ll_shetuanshequn.setVisibility(View.VISIBLE);
                                shetuanview.setVisibility(View.VISIBLE);
                                Utils.DisplayImage2(assIcon, img_icon1);
                                tv_name1.setText(assName);
                                if (realName.equals("0")) {
                                    img_renzheng1.setVisibility(View.VISIBLE);
                                } else if (realName.equals("1")) {
                                    img_renzheng1.setVisibility(View.GONE);
                                }
                                tv_fans_num1.setText(funNum + "粉丝");
                            } else if (assType.equals("2")) {
                                shAssociationId = (String) mapm.get("id");
                                ll_shanghushequn.setVisibility(View.VISIBLE);
                                shanghuview.setVisibility(View.VISIBLE);
                                Utils.DisplayImage2(assIcon, img_icon2);
                                tv_name2.setText(assName);
                                if (realName.equals("0")) {
                                    img_renzheng.setVisibility(View.VISIBLE);
                                } else if (realName.equals("1")) {
                                    img_renzheng.setVisibility(View.GONE);
                                }
                                tv_fans_num.setText(funNum + "粉丝");
                            }
                        }
                    }
                    break;

                // 从班级中移除
                case XSTClassNetManager.CLASS_PEOPLE_DEL:
                    map = MyJSON.parseObject(json);
                    if (Utils.isNullOrEmpty(map)) {
                        return;
                    }
                    // Only code "200" closes the page, with RESULT_OK and no data.
                    String code11 = (String) map.get("code");
                    if (!TextUtils.isEmpty(code11) && code11.equals("200")) {
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;

            }
        }
    };

    /**
     * The back key returns isFollow just like the header back button, then still passes the event
     * on to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent intent = new Intent();
            intent.putExtra("isFollow", isFollow);
            setResult(RESULT_OK, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles returns from both the remark editor and the add-friend screen. Any RESULT_OK with
     * data ends in a setFriendInfo call, whose reply is handled by FRIEND_INFO_UPDATA.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            String type = data.getStringExtra("type");
            String content = data.getStringExtra("content");

            String typeOther = data.getStringExtra("type");
            String contentOther = data.getStringExtra("content");

            // A new remark also updates the chat user cache so chat screens show it as the name
            // for userId.
            if ("modify_beizhu_type".equals(type)) {
                et_tag.setText(content);

                if (TextUtils.isEmpty(content)) {
                    // An empty remark falls back to the nickname shown in the info panel, and a
                    // missing icon becomes a null Uri.
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(userId, tv_nickName.getText().toString(), userIcon == null ? null : Uri.parse(userIcon)));
                } else {
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(userId, content, userIcon == null ? null : Uri.parse(userIcon)));
                }
            }

            if ("modify_other_type".equals(typeOther)) {
                et_other.setText(contentOther);
            }

            // Both fields are sent together, so editing one of them still resends the current text
            // of the other.
            String tag = et_tag.getText().toString();
            String other = et_other.getText().toString();
            DialogProgressHelper.getInstance(this).showProgressDialog(this);
            XSTFriendsNetManager.getInstance().setFriendInfo(userId, tag, other, handler);
        }
    }
}
