/*
 * Shows a community's cameras and, while paid access lasts, a countdown to its expiry with a renew
 * button. Only when assType is 2, set through setassType before the view is created, does initView
 * build a three-column grid and request the camera list; otherwise just the no-data layout shows.
 * The reply reaches handler as CAMERA_SHEQUN_CHECK. There it swaps in the camera list, stores
 * expiry, view count and image URL, and starts the countdown; when fragTag is 1 it also tells the
 * hosting SheQunZhuYeActivity which bottom layout to show. A successful PayStatus, a true Boolean
 * or a CameraNameBean posted on EventBus fetches the list again.
 */
package com.branenia.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fastjson.MyJSON;
import com.ruler.utils.DateUtils;
import com.branenia.R;
import com.branenia.activity.CameraPayActivity;
import com.branenia.activity.SheQunCameraActivity;
import com.branenia.activity.SheQunZhiBoCamActivity;
import com.branenia.activity.SheQunZhuYeActivity;
import com.branenia.adapter.CameraSheQunZhiBoAdapter;
import com.branenia.base.BaseFragment;
import com.branenia.base.PayStatus;
import com.branenia.bean.CameraNameBean;
import com.branenia.bean.SheQunCameraListBean;
import com.branenia.net.XSTCameraPayManager;
import com.branenia.utils.LogUtils;
import com.branenia.utils.Logger;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The lint check is suppressed because the fragment takes its tag as a constructor argument
 * instead of through arguments.
 */
@SuppressLint("ValidFragment")
public class SheQunZhiBoFragment extends BaseFragment implements View.OnClickListener{

    private String TAG = getClass().getSimpleName();
    private LinearLayout ln1,ln_top,ln2;
    private Button btn_xufei;
    private TextView tv_tips,tv_time;
    private View view;
    /**
     * A value of 1 means the host is SheQunZhuYeActivity: the handler then casts getActivity() to
     * it to pass on the note URL and the bottom layout state.
     */
    private int fragTag;
    private RecyclerView recyclerView;

    /**
     * Only the value 2 builds the camera grid and requests the list.
     */
    private int assType;
    private List<String>list = new ArrayList<>();
    private CameraSheQunZhiBoAdapter adapter;

    /**
     * Values from the last successful camera reply, passed on to the viewer and renewal screens.
     */
    private String expireTime,buyCount,userNoteUrl;

    private CountDownTimer countDownTimer;

    private String assName; //社群名称
    private List<SheQunCameraListBean.CameraList> cameraLists = new ArrayList<>();
    /**
     * Camera maps from the server; each reply replaces the list rather than copying it, and the
     * whole list goes to the next screen as a Serializable extra.
     */
    private List<Map<String,Object>>otherList = new ArrayList<>();
    private String userId; //创建该社群的人的id
    private String mySelfUserId; //自己的id
    private String associationId;

    /**
     * Seconds left on the countdown, updated on every tick.
     */
    private long surplusSecond;
    private boolean isGroupOwner;
    @SuppressLint("ValidFragment")
    public SheQunZhiBoFragment(int tag) {
        super();
        fragTag = tag;
    }

    /**
     * Only stores and logs the type; it takes effect only if called before onCreateView, because
     * initView reads it once.
     */
    public void setassType(int type){
        assType = type;
        LogUtils.d(TAG,"==="+assType);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout_ params on the layout file's root are not
        // applied.
        view = inflater.inflate(R.layout.fragment_shequn_zhibo,null);
        // The isRegistered check keeps a repeated onCreateView from registering twice, which
        // EventBus rejects with an exception; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        tv_tips = view.findViewById(R.id.tv_zhibo_tips);
        //判断是群主还是小会员
        mySelfUserId = SafeSharePreferenceUtils.getString("userId","");
        // getArguments() must be non-null: the fragment has to be created with userId,
        // associationId and assename arguments.
        userId = getArguments().getString("userId","");
        associationId = getArguments().getString("associationId","");
        assName=getArguments().getString("assename","");
        LogUtils.d(TAG,"associationId=="+associationId+"\n"+mySelfUserId+"\n"+userId);
        // The same userId comparison decides between the owner and viewer paths when a camera is
        // clicked.
        if (userId.equals(mySelfUserId)){
            tv_tips.setText("暂未开通直播功能");
        }else {
            tv_tips.setText("该社群还未发布直播");
        }
        Logger.o("assType","SheQunZhiBoFragment==assType=="+assType);
        // For assType 2, initView overwrites the tip text set just above.
        initView();
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventResult(Object event) {

        if (event instanceof PayStatus) {
            PayStatus status = (PayStatus) event;
            LogUtils.d(TAG,"---instanceof PayStatus=="+status.toString());
            // A payment status without an association id is ignored; one for any other community
            // still reloads, because the id is not compared with associationId.
            if (TextUtils.isEmpty(status.getAssociationId()))return;
            if (status.isSuccess()) {
                getSheQunCamera();
            }

        } else if (event instanceof Boolean) {
            boolean isRefreshCamera = (boolean) event;
            Logger.o("isRefreshCamera","isRefreshCamera=="+isRefreshCamera);
            if (isRefreshCamera) {
                getSheQunCamera();
            }
        }

    }




    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(CameraNameBean nameBean) {
        // Any CameraNameBean reloads the list, whatever association id it carries.
        getSheQunCamera();
        LogUtils.d("----------", "SheQunZhiBoFragment" + nameBean.getAssociationId());

    }
    private void initView() {
        ln1 = (LinearLayout) view.findViewById(R.id.ln_zhibo_nodata);
        ln2 =  view.findViewById(R.id.shequn_ln_rec);
        recyclerView = view.findViewById(R.id.sqzhibo_recyc);
        ln_top =  view.findViewById(R.id.ln_top_zhibo);
        tv_time =  view.findViewById(R.id.zhibo_frg_time);
        btn_xufei =  view.findViewById(R.id.zhibo_xufei);
        btn_xufei.setOnClickListener(this);

        // Other types keep the no-data layout and never send the camera request.
        if (assType == 2){
            ln1.setVisibility(View.GONE);
            ln2.setVisibility(View.VISIBLE);

                tv_tips.setText("该社群还未添加摄像头哦");
                tv_tips.setTextColor(ContextCompat.getColor(getActivity(),R.color.c999999));
            GridLayoutManager manager = new GridLayoutManager(getActivity(),3, GridLayoutManager.VERTICAL,false);
            recyclerView.setLayoutManager(manager);
            // The adapter starts with the initial empty list; the reply later hands it the server
            // list through setNewData.
            adapter =  new CameraSheQunZhiBoAdapter(otherList);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Viewers open the live view at the tapped position, and the owner opens
                        // the camera management screen; the choice is also saved under
                        // isCommunityOwner before the screen starts.
                        if (!mySelfUserId.equals(userId)) {
                            SafeSharePreferenceUtils.saveBoolean("isCommunityOwner", false);
                            Intent intent = new Intent(getActivity(), SheQunZhiBoCamActivity.class);
                            intent.putExtra("mySelfUserId", mySelfUserId);
                            intent.putExtra("associationId", associationId);
                            // extime is added only once a reply has supplied an expiry.
                            if (!TextUtils.isEmpty(expireTime)) {
                                intent.putExtra("extime", expireTime);
                            }
                            intent.putExtra("assname", assName);
                            intent.putExtra("position", position);
                            intent.putExtra("usernoteurl", userNoteUrl);
                            intent.putExtra("bycount", buyCount);
                            // The field is read at click time, so the list from the latest reply
                            // is sent.
                            intent.putExtra("cameralist", (Serializable) otherList);
                            startActivity(intent);
                        } else {
                            SafeSharePreferenceUtils.saveBoolean("isCommunityOwner", true);
                            Intent intent4 = new Intent(getActivity(), SheQunCameraActivity.class);
                            intent4.putExtra("cameralist", (Serializable) otherList);
                            intent4.putExtra("isSheQunComming", true);
                            intent4.putExtra("associationId", associationId);
                            intent4.putExtra("userId",userId);
                            getActivity().startActivity(intent4);
                        }
                }
            });
            getSheQunCamera();//请求摄像头列表接口，显示摄像头列表布局
        }else {
            ln1.setVisibility(View.VISIBLE);
            ln2.setVisibility(View.GONE);
        }
    }
    /**
     * Any earlier timer is cancelled first, so repeated replies never leave two timers writing
     * tv_time.
     */
    private void countDownTime(final long second) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
         // Ticks once a second for second seconds; onFinish does nothing, so the text stays at the
         // last tick.
         countDownTimer = new CountDownTimer((second) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Splits the remaining time into hours, minutes and seconds, each padded to two
                // digits: 3,725,000 ms gives hour 1, minute 2, second 5 and the text 01:02:05. An
                // hour count of 10 or more is shown as is.
                long hour = millisUntilFinished / (60 * 60 * 1000);
                long minute = (millisUntilFinished - hour * 60 * 60 * 1000) / (60 * 1000);
                long second = (millisUntilFinished - hour * 60 * 60 * 1000 - minute * 60 * 1000) / 1000;
                if (second < 10) {
                    secondeStr = "0" + second;
                } else {
                    secondeStr = second + "";
                }
                if (minute < 10) {
                    min = "0" + minute;
                } else {
                    min = minute + "";
                }
                if (hour <= 0) {
                    hou = "00";
                } else if (hour > 0 && hour < 10) {
                    hou = "0" + hour;
                } else {
                    hou = hour + "";
                }

                tv_time.setText(hou + ":" + min + ":" + secondeStr);
                // Whole seconds, rounded down.
                surplusSecond = millisUntilFinished/1000;
            }

            @Override
            public void onFinish() {
            }

        }.start();
    }
    /**
     * @Method: getSheQunCamera
     * @Description:获取社群摄像头接口
     */
    private void getSheQunCamera() {
        // The dialog is dismissed when the CAMERA_SHEQUN_CHECK reply arrives.
        DialogProgressHelper.getInstance(getActivity()).showProgressDialog(getActivity());

        XSTCameraPayManager.getInstance()
                .checkSheQunCameraCount(associationId, mySelfUserId, handler);
    }
    /**
     * Formatted parts of the countdown, rewritten on each tick.
     */
    private String min,hou,secondeStr;

    //返回摄像头列表回调结果
    @SuppressLint("HandlerLeak")
    private  Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String str = (String) msg.obj;
            LogUtils.d(TAG,"=====obj==="+str);
            if (TextUtils.isEmpty(str))return;
            Map<String, Object> textMap = MyJSON.parseObject(str);
            switch (msg.what){
                case XSTCameraPayManager.CAMERA_SHEQUN_CHECK:
                    DialogProgressHelper.getInstance(getActivity()).dismissProgressDialog();

                    if (Utils.isNullOrEmpty(textMap))return;
                    // The raw text must contain "code" before that key is read.
                    if (!str.contains("code")) return;
                    Object tag = textMap.get("code");
                    // equals on the stored value matches only the string "200"; a numeric 200 does
                    // not pass.
                    if (tag.equals("200"))  {
                        Map map = (Map) textMap.get("data");
                        // A reply without data or without cameraList falls to the else branch,
                        // which shows the no-data layout and, for fragTag 1, bottom layout 0.
                        if (map != null && map.get("cameraList") != null ) {
                            ln1.setVisibility(View.GONE);
                            ln2.setVisibility(View.VISIBLE);
                            otherList = (List<Map<String, Object>>) map.get("cameraList");
                            // views is stored as buyCount and userImg as userNoteUrl; all three
                            // are cast to String.
                            expireTime = (String) map.get("expireTime");
                            buyCount = (String) map.get("views");
                            userNoteUrl = (String) map.get("userImg");
                            // Unbraced if: only the setNoteUrl call depends on fragTag.
                            if (fragTag == 1)
                            ((SheQunZhuYeActivity)getActivity()).setNoteUrl(userNoteUrl);
                            try {
                                // No expiry hides the countdown bar and selects bottom layout 1.
                                if (TextUtils.isEmpty(expireTime)) {
                                    ln_top.setVisibility(View.GONE);
                                    if (fragTag == 1)
                                        ((SheQunZhuYeActivity)getActivity()).setBottomLn(1);
                                } else {
                                    // Whole seconds from now until expireTime as parsed by
                                    // DateUtils.getTimelong; a ParseException jumps to the catch
                                    // and skips setNewData.
                                    long second = (DateUtils.getTimelong(expireTime) - System.currentTimeMillis()) / 1000;
                                    LogUtils.d(TAG,"---second-==="+second);
                                    // A future expiry shows the bar, starts the countdown, selects
                                    // bottom layout 2 and calls setImgBg(1); a past or current one
                                    // hides the bar and selects layout 1.
                                    if (second > 0) {
                                        ln_top.setVisibility(View.VISIBLE);
                                        countDownTime(second);
                                        if (fragTag == 1)
                                            ((SheQunZhuYeActivity) getActivity()).setBottomLn(2);
                                        if (adapter != null)
                                            adapter.setImgBg(1);
                                    } else {
                                        ln_top.setVisibility(View.GONE);
                                        if (fragTag == 1)
                                            ((SheQunZhuYeActivity)getActivity()).setBottomLn(1);
                                    }
                                }
                                if (adapter != null)
                                    adapter.setNewData(otherList);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ln1.setVisibility(View.VISIBLE);
                            ln2.setVisibility(View.GONE);
                            ln_top.setVisibility(View.GONE);
                            if (fragTag == 1)
                                ((SheQunZhuYeActivity) getActivity()).setBottomLn(0);

                        }

                    }

                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the timer keeps onTick from writing tv_time after the fragment is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // Pairs with the guarded register in onCreateView.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.zhibo_xufei){
            Intent intent1 = new Intent(getActivity(), CameraPayActivity.class);
            // Opens the payment screen as a renewal for this community; a successful PayStatus
            // posted afterwards reloads the list through onEventResult.
            intent1.putExtra("renew","renew");
            intent1.putExtra("associationId",associationId);
            intent1.putExtra("userNoteUrl",userNoteUrl);
            intent1.putExtra("isSheQunComming",true);
            startActivity(intent1);
        }
    }
}
