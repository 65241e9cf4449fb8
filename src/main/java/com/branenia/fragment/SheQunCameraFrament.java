/*
 * Shows one shared-district camera list as a three-column grid with the association's name, icon
 * and view count, and marks one camera as chosen. The constructor supplies the expiry time, the
 * camera maps, the name, the view count, the help URL and the first chosen index. initData turns
 * these into views after onCreateView binds them and registers with EventBus. Tapping a camera
 * informs the host SheQunZhiBoCamActivity and moves the adapter's chosen position, and the
 * layout_xuzhi view opens the help page. Image background mode 1 is set either by a future expiry
 * time or by a successful PayStatus event when no time remained.
 */
package com.branenia.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ruler.utils.DateUtils;
import com.branenia.Constant;
import com.branenia.R;
import com.branenia.activity.CameraUserNoticeActivity;
import com.branenia.activity.SheQunZhiBoCamActivity;
import com.branenia.adapter.CameraSheQunZhiBoAdapter;
import com.branenia.base.BaseFragment;
import com.branenia.base.PayStatus;
import com.branenia.utils.LogUtils;
import com.branenia.utils.Utils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 共享商圈直播切换服务
 * 所有可以播放的视频列表
 */
@SuppressLint("ValidFragment")
public class SheQunCameraFrament extends BaseFragment {

    private String TAG=getClass().getSimpleName();
    private View view;
    @BindView(R.id.sqzhibo_recyc_all)
    RecyclerView recyclerView;
    private CameraSheQunZhiBoAdapter adapter;
    private int numPosition=-1;
    @BindView(R.id.shequn_title_zhibo)
    RelativeLayout shequn_title_zhibo;
    private List<Map<String,Object>> cameraLists=new ArrayList<>();
    /**
     * Filled in initData with true only at index positonTag. For example, three cameras and
     * positonTag 1 give {0=false, 1=true, 2=false}.
     */
    private Map<Integer, Boolean> isChoose = new HashMap<>();

    @BindView(R.id.tv_nickName)
    TextView tv_nickName;
    @BindView(R.id.img_icon)
    ImageView img_icon;
    @BindView(R.id.tv_look_num)
    TextView tv_look_num;
    /**
     * Milliseconds left until extime, set in initData. It stays 0 when extime is empty or fails to
     * parse, and onEventResult counts that as no time remaining.
     */
    private long second=0;
    private String extime;
    private String assname;
    private String lookNum;//浏览次数
    private String usernotUrl;//用法说明url
    private int positonTag;

    /**
     * The list is stored by reference and logged at once, so it must not be null.
     */
    public SheQunCameraFrament(String extime, List<Map<String,Object>> list, String assname, String lookNum,String usernotUrl,int positonTag) {
        this.extime = extime;
        this.cameraLists=list;
        this.assname=assname;
        this.lookNum=lookNum;
        this.usernotUrl=usernotUrl;
        this.positonTag=positonTag;
        LogUtils.d(TAG, "====cameraLists==" + cameraLists.toString());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view=inflater.inflate(R.layout.fragment_shequn_allcamera,null);
        ButterKnife.bind(this,view);

        // The check stops a second onCreateView on the same instance from registering twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initData();
        return view;
    }

    private void initData() {


        tv_nickName.setText(assname);
        Utils.DisplayImage(Constant.assIcon,R.drawable.default_icon,img_icon);

        if(TextUtils.isEmpty(lookNum)){

            tv_look_num.setText("0"+"次");
        }else {

            tv_look_num.setText(lookNum+"次");
        }


        for(int i=0;i<cameraLists.size();i++){

            if(positonTag==i){

                isChoose.put(i,true);
            }else {

                isChoose.put(i,false);
            }
        }



        GridLayoutManager layoutManager=new GridLayoutManager(getActivity(),3,GridLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        adapter=new CameraSheQunZhiBoAdapter(cameraLists);
        recyclerView.setAdapter(adapter);

        adapter.setChoosePosition(positonTag);
        adapter.notifyDataSetChanged();

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                 ((SheQunZhiBoCamActivity)getActivity()).setCameraTitle(position);
                // The host activity is cast to SheQunZhiBoCamActivity just above, so this fragment
                // only works inside that activity. The adapter then redraws with the tapped item
                // chosen.
                SheQunCameraFrament.this.adapter.setChoosePosition(position);
                SheQunCameraFrament.this.adapter.notifyDataSetChanged();
            }
        });

        // An empty extime returns early, leaving second at 0 and the background unchanged. That
        // return also ends initData, so code added after this block would be skipped in that case.
        try {

                if(TextUtils.isEmpty(extime)){

                    return;
                }
                // Example: if extime parses to 5000000 ms and the clock reads 3200000 ms, second
                // is 1800000, which is positive, so mode 1 is set. With a later clock, second is
                // negative and nothing changes.
                second=DateUtils.getTimelong(extime)-System.currentTimeMillis();
                if(second>0){

                    adapter.setImgBg(1);
                    adapter.notifyDataSetChanged();
                }


            } catch (ParseException e) {

                e.printStackTrace();
            }

    }



    @OnClick(R.id.layout_xuzhi)
    public void onClick(View v){

        switch (v.getId()) {
            case R.id.layout_xuzhi:
                //使用说明
                if (TextUtils.isEmpty(usernotUrl)) {

                    // An empty help URL makes the click do nothing.
                    return;
                }

                Intent intent = new Intent(getActivity(), CameraUserNoticeActivity.class);
                intent.putExtra("url", usernotUrl);
                startActivity(intent);
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventResult(Object event) {

        if (event instanceof PayStatus) {
            PayStatus status = (PayStatus) event;
            LogUtils.d(TAG, "---instanceof PayStatus==" + status.toString());
            if (TextUtils.isEmpty(status.getAssociationId())) {

                return;
            }
            // Acts only on success when initData found no remaining time. It also chooses
            // positonTag again, which drops any selection made by a tap.
            if(status.isSuccess()&&second<=0){

                adapter.setImgBg(1);
                adapter.setChoosePosition(positonTag);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreateView, so the bus drops its reference to this
        // fragment.
        EventBus.getDefault().unregister(this);
    }
}
