/*
 * Shows a full-screen share menu whose buttons send content to the WEIXIN, WEIXIN_CIRCLE, QQ,
 * QZONE or SINA platforms through ShareAction, or pass every click to a listener the caller
 * supplies. The constructor's type key decides which buttons and tips are visible. share() uses
 * the same key to pick the title, text, image and target link from objId, photoUrl and any title,
 * content or cityCode set beforehand. When the popup's own callback is used, a successful share of
 * a warning, lost, dubious or babyshow item is reported to the server. The reply comes back
 * through handler, which may dismiss the popup or open a red-packet screen for a result.
 */
package com.branenia.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.branenia.R;
import com.branenia.activity.FollowLostRedPackActivity;
import com.branenia.activity.WarningRedPackActivity;
import com.branenia.http.HttpConstant;
import com.branenia.net.XSTBabyShowNetManager;
import com.branenia.net.XSTFollowNetManager;
import com.branenia.net.XSTWarningNetManager;
import com.branenia.utils.JGUtil;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;

import java.util.Map;

/**
 * 分享选择页面
 * */

public class SharePopupWindow extends PopupWindow implements View.OnClickListener {
    private Activity mActivity;
    /**
     * Chooses both the visible buttons in the constructor and the message branch in share(); it
     * comes from the constructor's content argument.
     */
    private String type;//编号,可区分不同类型的分享类
    private String objId;//分享出去的信息ID
    /**
     * Holds either an image URL String or an Integer drawable resource id; which one share()
     * expects depends on type.
     */
    private Object photoUrl;
    private View mMenuView;
    /**
     * Decides what a successful server reply does in handler, and the meaning differs between the
     * warning and lost cases.
     */
    private Boolean isOpen = false;
    /**
     * When non-null, it receives every button click in place of onClick, and share() then attaches
     * no popup callback.
     */
    private View.OnClickListener listener;
    private TextView tvTips;
    /**
     * Filled only for the tuijian type in the constructor; it stays null for every other type.
     */
    private String shareUrl;
    private String title;
    /**
     * Share text set through setContent; it is separate from the constructor's content argument,
     * which becomes type.
     */
    private String content;
    private String cityCode;
    /**
     * Request codes passed to startActivityForResult, so mActivity's onActivityResult can tell
     * which red-packet screen returned.
     */
    public static final int SHAREWARNING = 1001;
    public static final int SHARELOST = 1002;
    private UMShareListener mUMShareListener;

    /**
     * Receives the server replies that the network managers called from umShareListener post.
     * Built with the no-argument constructor, it runs on the looper of the thread that creates the
     * popup.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // In every handled case the progress dialog is closed before the reply is checked,
                // so it goes away even when the reply is not a success.
                case -313:
                    DialogProgressHelper.getInstance(mActivity).dismissProgressDialog();
                    Map<String, Object> shareResponseMap = MyJSON.parseObject(String.valueOf(msg.obj));
                    // A success is a "code" entry equal to the string "200"; a code stored as a
                    // non-String would fail the cast here.
                    if (!Utils.isNullOrEmpty(shareResponseMap) && shareResponseMap.containsKey("code") && ((String) shareResponseMap.get("code")).equals("200")) {
                        dismiss();
                    }
                    break;
                case XSTWarningNetManager.WARNING_SHARE:
                    DialogProgressHelper.getInstance(mActivity).dismissProgressDialog();
                    Map<String, Object> redResponseMap = MyJSON.parseObject(String.valueOf(msg.obj));
                    if (!Utils.isNullOrEmpty(redResponseMap) && redResponseMap.containsKey("code") && ((String) redResponseMap.get("code")).equals("200")) {
                        // For warnings the red-packet screen opens only when isOpen is true, and
                        // its result returns under SHAREWARNING.
                        if (isOpen) {
                            mActivity.startActivityForResult(new Intent(mActivity, WarningRedPackActivity.class).putExtra("warningId", objId), SHAREWARNING);
                        }
                    }
                    break;
                case XSTFollowNetManager.SHARE_LOST:
                    DialogProgressHelper.getInstance(mActivity).dismissProgressDialog();
                    Map<String, Object> followResponseMap = MyJSON.parseObject(String.valueOf(msg.obj));
                    if (!Utils.isNullOrEmpty(followResponseMap) && followResponseMap.containsKey("code") && ((String) followResponseMap.get("code")).equals("200")) {
                        // For lost items an isOpen of true only dismisses the popup, while false
                        // opens the lost red-packet screen with the result returning under
                        // SHARELOST.
                        if (isOpen) {
                            dismiss();
                        } else {
                            mActivity.startActivityForResult(new Intent(mActivity, FollowLostRedPackActivity.class).putExtra("lostId", objId), SHARELOST);
                        }
                    }
                    break;
                case XSTBabyShowNetManager.POSTBABYSHOWSHAREADD:
                    DialogProgressHelper.getInstance(mActivity).dismissProgressDialog();
                    Map<String, Object> addShareResponseMap = MyJSON.parseObject(String.valueOf(msg.obj));
                    if (!Utils.isNullOrEmpty(addShareResponseMap) && addShareResponseMap.containsKey("code") && ((String) addShareResponseMap.get("code")).equals("200")) {
                        dismiss();
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * The content argument is the type key, not share text. Example: content "tuijian" with objId
     * "42" gives shareUrl = HttpConstant.getUrl() + "/web/invitation/index.html?phone=42".
     */
    public SharePopupWindow(Activity context, String content, String objId, Object photoId, boolean isOpen, View.OnClickListener listener) {
        super(context);
        this.mActivity = context;
        this.type = content;
        this.objId = objId;
        this.isOpen = isOpen;
        this.photoUrl = photoId;
        this.listener = listener;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popupwindow_share, null);
        tvTips = (TextView) mMenuView.findViewById(R.id.tv_tips);
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.transparent2));
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // With an external listener every button, cancel included, goes to it, so this class's
        // onClick and share() never run unless the caller calls share() itself.
        if (this.listener != null) {
            mMenuView.findViewById(R.id.ll_share_wechat).setOnClickListener(this.listener);
            mMenuView.findViewById(R.id.ll_share_wechat_circle).setOnClickListener(this.listener);
            mMenuView.findViewById(R.id.ll_share_qq).setOnClickListener(this.listener);
            mMenuView.findViewById(R.id.ll_share_qzone).setOnClickListener(this.listener);
            mMenuView.findViewById(R.id.button_cancle).setOnClickListener(this.listener);
            mMenuView.findViewById(R.id.ll_share_sina).setOnClickListener(this.listener);
        } else {
            mMenuView.findViewById(R.id.ll_share_wechat).setOnClickListener(this);
            mMenuView.findViewById(R.id.ll_share_wechat_circle).setOnClickListener(this);
            mMenuView.findViewById(R.id.ll_share_qq).setOnClickListener(this);
            mMenuView.findViewById(R.id.ll_share_qzone).setOnClickListener(this);
            mMenuView.findViewById(R.id.button_cancle).setOnClickListener(this);
            mMenuView.findViewById(R.id.ll_share_sina).setOnClickListener(this);
        }
        // Each listed type hides the tip text, while an empty or unlisted type leaves the inflated
        // layout as it is. Only tuijian also hides the QQ, Qzone and Sina buttons and shows the
        // share-code entry.
        if (!TextUtils.isEmpty(content)) {
            if ("store".equals(content)) {
                tvTips.setVisibility(View.GONE);
            } else if ("video".equals(content)) {
                tvTips.setVisibility(View.GONE);
            } else if ("ofo".equals(content)) {
                tvTips.setVisibility(View.GONE);
            } else if ("tuijian".equals(content)) {
                tvTips.setVisibility(View.GONE);
                mMenuView.findViewById(R.id.ll_share_qq).setVisibility(View.GONE);
                mMenuView.findViewById(R.id.ll_share_qzone).setVisibility(View.GONE);
                mMenuView.findViewById(R.id.ll_share_sina).setVisibility(View.GONE);
                mMenuView.findViewById(R.id.ll_share_code).setVisibility(View.VISIBLE);
                // This link has no key parameter; the link share() builds for tuijian adds one
                // from cityCode.
                shareUrl = HttpConstant.getUrl() + "/web/invitation/index.html" + "?phone=" + objId;
            } else if ("articles".equals(content)) {
                tvTips.setVisibility(View.GONE);
            } else if ("dongtai".equals(content)) {
                tvTips.setVisibility(View.GONE);
            } else if ("skynet".equals(content)) {
                tvTips.setVisibility(View.GONE);
            }
        }
    }

    //设置按钮点击监听
    @Override
    public void onClick(View v) {
        // Runs only when no external listener was given; each share button maps to one SHARE_MEDIA
        // value, and cancel only closes the popup.
        switch (v.getId()) {
            case R.id.button_cancle:
                dismiss();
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
            default:
                break;
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    /**
     * Only matters for tuijian, the one type that makes the share-code entry visible.
     */
    public void setShareCodeListener(View.OnClickListener listener) {
        mMenuView.findViewById(R.id.ll_share_code).setOnClickListener(listener);
    }

    public void setUMShareListener(UMShareListener listener) {
        mUMShareListener = listener;
    }

    /**
     * Returns null unless the popup was built with the tuijian type.
     */
    public String getShareUrl() {
        return shareUrl;
    }

    /**
     * Builds one ShareAction for the chosen platform, fills it according to type, attaches a
     * callback, starts the share and dismisses at once; the callbacks dismiss again later. An
     * empty or unknown type shares an action that has only the platform set.
     */
    public void share(SHARE_MEDIA platformType) {
        ShareAction action = new ShareAction(mActivity);
        action.setPlatform(platformType);
        if (!TextUtils.isEmpty(type)) {
            if ("warning".equals(type)) {
                // photoUrl must hold a String in the warning, lost and dubious branches. The
                // store, tuijian, anquanma, video and ofo branches unbox it as an Integer resource
                // id instead, so null or another type throws there.
                action.withMedia(new UMImage(mActivity, (String) photoUrl));
                action.withTitle("【神兔侠】儿童走失紧急预警");
                action.withText("孩子刚刚走失，ta可能就在您身边！请留意周边儿童，如有线索请与我联系！您的一个帮助，或许能挽救一个家庭。");
                action.withTargetUrl(HttpConstant.getUrl() + "/web/warning/share?id=" + objId);
            } else if ("lost".equals(type)) {
                action.withMedia(new UMImage(mActivity, (String) photoUrl));
                action.withTitle("【神兔侠】儿童走失紧急预警");
                action.withText("孩子在哪？您可能有印象，请留意接触过的儿童，如有线索请与我联系！您的一个帮助，或许能挽救一个家庭。");
                action.withTargetUrl(HttpConstant.getUrl() + "/web/warning/share?id=" + objId + "&isLost=true");
            } else if ("dubious".equals(type)) {
                action.withMedia(new UMImage(mActivity, (String) photoUrl));
                action.withTitle("【神兔侠】寻人启事爱心接力");
                action.withText("为什么孩子没在爸爸妈妈身边？她/他又是谁？他们好像不是一家人！求解救！");
                action.withTargetUrl(HttpConstant.getUrl() + "/web/warning/dubiousBaby?dubiousId=" + objId);
            } else if ("store".equals(type)) {
                action.withMedia(new UMImage(mActivity, (int) photoUrl));
                action.withTitle("【神兔侠APP】红包大派送！");
                action.withText("Hi，我刚在神兔侠上抢到了红包，邀请你也来抢~");
                // The userId comes from SafeSharePreferenceUtils and becomes an empty string when
                // none is stored.
                action.withTargetUrl(HttpConstant.getUrl() + "/web/redbag/redbag.html?redId=" + objId + "&userId=" + SafeSharePreferenceUtils.getString("userId", ""));
            } else if ("babyshow".equals(type)) {
                // This branch sets no image and no media of any kind.
                action.withTitle("《超级宝宝秀》请为我的宝贝点赞！");
                action.withText("我的宝贝在《神兔侠》为大家展示了一段才艺，请大家多多点赞！助力明日小明星！");
                action.withTargetUrl(HttpConstant.getUrl() + "/web/mybaby/video.html?showId=" + objId + "&uid=" + SafeSharePreferenceUtils.getString("userId", ""));
            } else if ("tuijian".equals(type)) {
                // 邀请跳转时，不传值，默认进入010城市版
                if (TextUtils.isEmpty(cityCode)) {
                    // Example: a null or "" cityCode becomes "010" before the link is built, and
                    // the field keeps that value for later shares.
                    cityCode = "010";
                }
                action.withMedia(new UMImage(mActivity, (int) photoUrl));
                action.withTitle("嗨，您的朋友邀请您到神兔侠领取现金红包！");
                action.withText("使用神兔侠APP，将不再费时费力到处寻找客户，可通过平台红包功能与精准家庭客户实现高频、高效互动，商户可实现品牌广而告之，用户可实现需求精准对接。");
                action.withTargetUrl(HttpConstant.getUrl() + "/web/invitation/index.html" + "?phone=" + objId + "&key=" + cityCode);
            } else if ("anquanma".equals(type)) {
                action.withMedia(new UMImage(mActivity, (int) photoUrl));
                action.withTitle("兔侠安全码，帮宝贝回家！");
                action.withText("中国儿童安全预警平台感谢您关注儿童安全，请动一动手指让我们一起帮宝贝回家！");
                action.withTargetUrl("http://wechat.app.example/codepage/share.html?state=" + objId);
            } else if ("video".equals(type)) {
                if (TextUtils.isEmpty(content)) {
                    // An empty content is replaced by the default label, and the field keeps the
                    // new value for later calls.
                    content = "神兔侠";
                }
                action.withMedia(new UMImage(mActivity, (int) photoUrl));
                action.withTitle(title);
                action.withText(content);
                action.withTargetUrl(HttpConstant.getUrl() + "/web/videoshare/index.html?id=" + objId);
            } else if ("ofo".equals(type)) {
                if (TextUtils.isEmpty(content)) {
                    content = "神兔侠";
                }
                action.withMedia(new UMImage(mActivity, (int) photoUrl));
                action.withTitle(title);
                action.withText(content);
                action.withTargetUrl(content);
            } else if ("articles".equals(type)) {
                // A String photoUrl is treated as an image URL, any other non-null one as a resource id; null sets no image.
                if (photoUrl instanceof String) {
                    action.withMedia(new UMImage(mActivity, (String) photoUrl));
                } else if (photoUrl != null) {
                    action.withMedia(new UMImage(mActivity, (int) photoUrl));
                }
                if (TextUtils.isEmpty(content)) {
                    content = "神兔侠";
                }
                action.withTitle(title);
                action.withText(content);
                action.withTargetUrl(HttpConstant.getUrl() + "/web/news/index.html?id=" + objId);
            } else if ("dongtai".equals(type)) {
                // Uses the same image rule as the articles branch above.
                if (photoUrl instanceof String) {
                    action.withMedia(new UMImage(mActivity, (String) photoUrl));
                } else if (photoUrl != null) {
                    action.withMedia(new UMImage(mActivity, (int) photoUrl));
                }
                if (TextUtils.isEmpty(content)) {
                    content = "神兔侠";
                }
                action.withTitle(title);
                action.withText(content);
                action.withTargetUrl(HttpConstant.getUrl() + "/web/trends/index.html?id=" + objId);
            } else if ("skynet".equals(type)) {
                // No target URL is set for this type; only the image, title and text are set.
                if (photoUrl instanceof String) {
                    action.withMedia(new UMImage(mActivity, (String) photoUrl));
                } else if (photoUrl != null) {
                    action.withMedia(new UMImage(mActivity, (int) photoUrl));
                }
                if (TextUtils.isEmpty(content)) {
                    content = "神兔侠";
                }
                action.withTitle(title);
                action.withText(content);
            }
        }
        // The popup's own callback, which reports successful shares to the server, is attached
        // only when no external click listener exists.
        if (listener == null) {
            action.setCallback(umShareListener);
        }
        //额外的分享监听
        if (mUMShareListener != null) {
            // It is set after the default callback, so when both apply this is the callback passed
            // last.
            action.setCallback(mUMShareListener);
        }
        action.share();
        // The popup closes as soon as the share starts, without waiting for its result.
        dismiss();
    }

    /**
     * Default result callback; every outcome dismisses the popup and shows a toast.
     */
    public UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);

            dismiss();
            // A WEIXIN_FAVORITE result means the item was saved, not shared, so it gets its own
            // toast and nothing is reported to the server.
            if(platform.name().equals("WEIXIN_FAVORITE")){
                JGUtil.showToast("收藏成功啦", mActivity);
            }else{
                JGUtil.showToast("分享成功啦", mActivity);
                // Only warning, lost, dubious and babyshow are reported. Each manager posts its
                // reply to handler, where a matching case, if there is one, reacts.
                if (!TextUtils.isEmpty(type)) {
                    if ("warning".equals(type))
                        XSTWarningNetManager.getInstance().shareWarning(objId, handler);
                    else if ("lost".equals(type))
                        XSTFollowNetManager.getInstance().shareLost(objId, handler);
                    else if ("dubious".equals(type))
                        XSTFollowNetManager.getInstance().shareSuspicious(objId, handler);
                    else if ("babyshow".equals(type))
                        XSTBabyShowNetManager.getInstance().addBabyShowShare(objId, handler);
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            dismiss();
            JGUtil.showToast("分享失败啦", mActivity);
            // The throwable may be null, so only a non-null one is logged.
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            dismiss();
            JGUtil.showToast("分享取消了", mActivity);
        }
    };
}
