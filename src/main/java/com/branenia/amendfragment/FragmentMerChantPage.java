/*
 * Shows a merchant home page from a map of fields: a title, a description, up to nine photo urls,
 * an inn panel with three service buttons, and up to three service panels. initView sets all of
 * these once, from onCreateView. onCreateView also hands handler to
 * XSTUserNetManager.getLostFamilyAuth. The handler's first case parses a reply and stores the
 * family auth id, status, first child id and user name in fields. onViewClicked reads those fields
 * for the auth entry and opens other screens for the remaining entries. One of these is a barcode
 * scanner, and onActivityResult turns a matching scan into a wristband serial for the add screen.
 */
package com.branenia.amendfragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.fastjson.MyJSON;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.branenia.R;
import com.branenia.activity.ActivityWandaiAdd;
import com.branenia.activity.SheQunZhiBoCamActivity;
import com.branenia.amenadapter.SheQunEditNewAdapter;
import com.branenia.amendui.AmenShenheActivity;
import com.branenia.amendui.ChildAuthActivity;
import com.branenia.amendui.LostChildRenZhengActivity;
import com.branenia.amendui.SkyWebActivity;
import com.branenia.base.BaseFragment;
import com.branenia.net.XSTUserNetManager;
import com.branenia.utils.LogUtils;
import com.branenia.utils.Utils;
import com.zxing.app.CaptureActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Merchant home page that draws a prebuilt data map and fetches the user's lost-child family auth
 * state. groupId and data arrive through the constructor, which also keeps data in the arguments,
 * so a page the system restores draws the same map.
 */
@SuppressLint("ValidFragment")
public class FragmentMerChantPage extends BaseFragment {

    private String TAG = this.getClass().getSimpleName();
    private View view;
    @BindView(R.id.ln_merhome_skynet)
    LinearLayout lnMerhomeSkynet;
    @BindView(R.id.ln_merhome_wandai)
    LinearLayout lnMerhomeWandai;
    @BindView(R.id.ln_merhome_dingwei)
    LinearLayout lnMerhomeDingwei;
    @BindView(R.id.ln_merpage_isadd)
    LinearLayout ln_isAdd;
    @BindView(R.id.mer_yizhan)
    TextView merYizhan;
    @BindView(R.id.mer_ln_banli)
    LinearLayout merLnBanli;
    @BindView(R.id.mer_ra_canyin)
    Button merRaCanyin;
    @BindView(R.id.mer_ra_zhusu)
    Button merRaZhusu;
    @BindView(R.id.mer_ra_jiaotong)
    Button merRaJiaotong;
    @BindView(R.id.mer_rg)
    LinearLayout merRg;
    @BindView(R.id.merpage_re_yizhan)
    RelativeLayout merpageReYizhan;
    @BindView(R.id.re_skynet)
    RelativeLayout reSkynet;
    @BindView(R.id.btn_skynet)
    Button btnSkynet;
    @BindView(R.id.re_wandai)
    RelativeLayout reWandai;
    @BindView(R.id.btn_wandai)
    Button btnWandai;
    @BindView(R.id.re_dingwei)
    RelativeLayout reDingwei;
    @BindView(R.id.btn_dingwei)
    Button btnDingwei;
    @BindView(R.id.merpage_title)
    TextView merpageTitle;
    @BindView(R.id.merpage_content)
    TextView merpageContent;
    @BindView(R.id.merpagerec)
    RecyclerView recyclerView;
    /**
     * Given to the adapter as its starting list; initView then passes the adapter a freshly built
     * list through setNewData.
     */
    private List<String> mPhotoList = new ArrayList<>();
    private SheQunEditNewAdapter adapter;
    /**
     * Replaced as a whole from data or from a reply; each element is a map whose url entry is read
     * as a String.
     */
    private List<Map<String, Object>> imgList = new ArrayList<>();
    private String groupId;
    /**
     * Set in onCreateView and released in onDestroyView, so there is one binding per created view.
     */
    Unbinder unbinder;
    /**
     * Each value read from this map is cast to String or CharSequence, so a value of another type
     * throws ClassCastException where it is read.
     */
    Map<String, Object> data;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root gets no layout params worked out against
        // the container.
        view = inflater.inflate(R.layout.fragment_admen_merhomepage, null);
        unbinder = ButterKnife.bind(this, view);
        // data is already set when the two-argument constructor was used; when the page is rebuilt
        // through the empty constructor, data is null and is read back from the arguments bundle.
        if (data == null) {
            data = (Map<String, Object>) getArguments().getSerializable("data");
        }
        // initView must run after bind, because it writes to the bound views.
        initView();
        //获取走失儿童家庭认证信息
        XSTUserNetManager.getInstance().getLostFamilyAuth(handler);
        return view;
    }

    /**
     * A public no-argument constructor lets the framework rebuild the page; groupId and data stay
     * null here until onCreateView reads the arguments.
     */
    public FragmentMerChantPage() {
        super();
    }

    @SuppressLint("ValidFragment")
    public FragmentMerChantPage(String groupId, Map<String, Object> data) {
        this.groupId = groupId;
        this.data = data;
        Bundle bundle = new Bundle();
        // The cast requires a Serializable map, such as a HashMap; any other Map implementation
        // throws ClassCastException here.
        bundle.putSerializable("data", (Serializable) data);
        setArguments(bundle);
    }


    private void initView() {
        // Vertical list with nested scrolling turned off, so it scrolls together with the outer
        // page rather than by itself.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new SheQunEditNewAdapter(mPhotoList);
        adapter.setTag(0);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        merpageTitle.setText((CharSequence) data.get("assName"));
        merpageContent.setText((CharSequence) data.get("desc"));
        imgList = (List<Map<String, Object>>) data.get("imgList");
        LogUtils.d(TAG, "主页图片的集合" + JSON.toJSONString(imgList));
        List<String> list=new ArrayList<>();
        // Keeps at most the first nine urls: with 12 images, indices 0 to 8 are added; with 4
        // images, all four are added. A null or empty imgList passes an empty list to the adapter.
        if (!Utils.isNullOrEmpty(imgList)) {
            if (imgList.size()>9){
                for (int i = 0; i < 9; i++) {
                    list.add((String) imgList.get(i).get("url"));
                }
            }else {
                for (int i = 0; i < imgList.size(); i++) {
                    list.add((String) imgList.get(i).get("url"));
                }
            }
        }
        adapter.setTag(0);
        adapter.setNewData(list);

        // Both panel updates read only data and run after the title, description and photos are
        // set.
        updataYizhan();//更新驿站板块
        updataSky();//更新三样板块

    }

    /**
     * 更新驿站板块
     */
    private void updataYizhan() {
        // The panel changes only when loveInn is non-empty: "10" shows it and any other value
        // hides it. An absent or empty value leaves the layout's default visibility.
        if(!TextUtils.isEmpty((CharSequence) data.get("loveInn"))){
            if ("10".equals(data.get("loveInn"))){
                merpageReYizhan.setVisibility(View.VISIBLE);
                // Each of the three buttons gets the selector background and the green text only
                // when its flag equals "1"; any other value leaves the layout's look unchanged.
                if (!TextUtils.isEmpty((CharSequence) data.get("freeEat"))){
                    if ("1".equals(data.get("freeEat"))){
                        merRaCanyin.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.shape_meryizhan_selector));
                        merRaCanyin.setTextColor(ContextCompat.getColor(getActivity(),R.color.c2bb462));
                    }
                }
                if (!TextUtils.isEmpty((CharSequence) data.get("freeSleep"))){
                    if ("1".equals(data.get("freeSleep"))){
                        merRaZhusu.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.shape_meryizhan_selector));
                        merRaZhusu.setTextColor(ContextCompat.getColor(getActivity(),R.color.c2bb462));
                    }
                }
                if (!TextUtils.isEmpty((CharSequence) data.get("freeCar"))){
                    if ("1".equals(data.get("freeCar"))){
                        merRaJiaotong.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.shape_meryizhan_selector));
                        merRaJiaotong.setTextColor(ContextCompat.getColor(getActivity(),R.color.c2bb462));
                    }
                }
            }else {
                merpageReYizhan.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新三样板块
     */
    private void updataSky(){
        // isHas records whether at least one of the three panels was made visible.
        boolean isHas = false;
        // A panel becomes visible only when its flag is "1"; this method never hides a panel, so
        // for any other value the panel keeps its layout visibility.
        if (!TextUtils.isEmpty((CharSequence) data.get("isOpenCamera"))) {
            if ("1".equals(data.get("isOpenCamera"))) {//显示天网板块
                lnMerhomeSkynet.setVisibility(View.VISIBLE);
                isHas=true;
            }
        }
        if (!TextUtils.isEmpty((CharSequence) data.get("isPrinter"))){
            if ("1".equals(data.get("isPrinter"))){//显示腕带板块
                lnMerhomeWandai.setVisibility(View.VISIBLE);
                isHas=true;
            }
        }
        if (!TextUtils.isEmpty((CharSequence) data.get("isOpenGps"))){
            if ("1".equals(data.get("isOpenGps"))){//显示定位板块
                lnMerhomeDingwei.setVisibility(View.VISIBLE);
                isHas = true;
            }
        }
        //有任一板块显示时才显示
        if (isHas){
            // The container is shown only when a panel inside it was shown; otherwise it keeps its
            // layout visibility.
            ln_isAdd.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Created with the looper of the thread that builds the page, and reads every reply from the
     * string form of msg.obj.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 8729://获取走失儿童家庭认证信息
                    LogUtils.d(TAG, "======GETFAMILYAuthInfo===" + msg.obj);
                    Map<String, Object> map = MyJSON.parseObject(String.valueOf(msg.obj));
                    // The fields change only for a reply whose code is "200"; any other reply
                    // leaves the earlier values, so a later click sees the last successful status
                    // or null.
                    if (map.containsKey("code")) {
                        if (((String) map.get("code")).equals("200")) {
                            Map<String, Object> map1 = (Map<String, Object>) map.get("data");
                            // Only the first lost child id is kept; a null or empty list leaves
                            // lostChildId as it was.
                            List<String> lostIdss = (List<String>) map1.get("lostIds");
                            if (!Utils.isNullOrEmpty(lostIdss)){
                                lostChildId = lostIdss.get(0);
                            }
                            lostFamilyAuthId = (String) map1.get("lostFamilyAuthId");
                            lostFamilyAuthStatus = (String) map1.get("lostFamilyAuthStatus");
                            nickName = (String) map1.get("userName");
                        }
                    }
                    break;
                case 8://获取群聊的本身信息
                    LogUtils.d(TAG, "====GETGROUPINFO====" + msg.obj);
                    Map<String, Object> stringObjectMap1 = MyJSON.parseObject(String.valueOf(msg.obj));
                    // Replaces the title, description and photos from a group reply; unlike
                    // initView, this path keeps every url with no nine-photo limit.
                    if (Utils.isNullOrEmpty(stringObjectMap1)) return;
                    Map<String, Object> dataMap = (Map<String, Object>) stringObjectMap1.get("data");

                    if (Utils.isNullOrEmpty(dataMap)) return;
                    merpageTitle.setText((CharSequence) dataMap.get("groupName"));
                    merpageContent.setText((CharSequence) dataMap.get("desc"));
                    imgList = (List<Map<String, Object>>) dataMap.get("imgList");
                    List<String> list = new ArrayList<>();
                    if (!Utils.isNullOrEmpty(imgList)) {
                        for (int i = 0; i < imgList.size(); i++) {
                            list.add((String) imgList.get(i).get("url"));
                        }
                    }
                    adapter.setTag(0);
                    adapter.setNewData(list);
                    break;
            }
        }
    };
    /**
     * These four fields are written only in handler and read in onViewClicked, and they stay null
     * until a successful reply arrives.
     */
    private String lostFamilyAuthId;
    private String lostFamilyAuthStatus;
    private String lostChildId;
    private String nickName;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any queued replies, so handler cannot write to views after unbind below has nulled
        // them.
        handler.removeCallbacksAndMessages(null);
        // unbind throws if it runs twice; each onDestroyView pairs with the bind made in the
        // preceding onCreateView.
        unbinder.unbind();
    }

    @OnClick({R.id.mer_ln_banli , R.id.re_skynet, R.id.btn_skynet, R.id.re_wandai, R.id.btn_wandai, R.id.re_dingwei, R.id.btn_dingwei})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.mer_ln_banli://走失儿童家庭认证,按认证状态跳转
                // Until a reply has set the status, a tap on this entry does nothing.
                if (lostFamilyAuthStatus == null) {//认证信息尚未获取到
                    break;
                }
                // "00" and "20" open the review screen with tag 0 and tag 1, and "20" also passes
                // both ids. "10" and "30" open the child auth screen, and "99" opens either the
                // start screen or the web page. Any other status does nothing.
                switch (lostFamilyAuthStatus) {
                    case "00":
                        Intent intent0 = new Intent(getActivity(), AmenShenheActivity.class);
                        intent0.putExtra("tag", 0);
                        intent0.putExtra("title" , "走失儿童家庭认证");
                        startActivity(intent0);
                        break;
                    case "10":
                        // With no child on record, only tag 2 is sent. With a child, tag 0 goes
                        // with both ids and the user name, or a fixed default name when the reply
                        // had none.
                        if (TextUtils.isEmpty(lostChildId)) {
                            Intent intent = new Intent(getActivity(), ChildAuthActivity.class);
                            intent.putExtra("tag", 2);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), ChildAuthActivity.class);
                            intent.putExtra("tag", 0);
                            intent.putExtra("lostChildId", lostChildId);
                            intent.putExtra("lostFamilyAuthId", lostFamilyAuthId);
                            if (TextUtils.isEmpty(nickName)) {
                                intent.putExtra("nickName", "守护者");
                            } else {
                                intent.putExtra("nickName", nickName);
                            }
                            startActivity(intent);
                        }
                        break;
                    case "20":
                        Intent intent1 = new Intent(getActivity(), AmenShenheActivity.class);
                        intent1.putExtra("tag", 1);
                        intent1.putExtra("title" , "走失儿童家庭认证");
                        intent1.putExtra("lostChildId", lostChildId);
                        intent1.putExtra("lostFamilyAuthId", lostFamilyAuthId);
                        startActivity(intent1);
                        break;
                    case "30":
                        Intent intent2 = new Intent(getActivity(), ChildAuthActivity.class);
                        intent2.putExtra("tag", 1);
                        startActivity(intent2);
                        break;
                    case "99":
                        // Without a child id the start screen opens; with one, the web page opens
                        // with tag 6 and that id.
                        if (TextUtils.isEmpty(lostChildId)) {
                            Intent intent4 = new Intent(getActivity(), LostChildRenZhengActivity.class);
                            startActivity(intent4);
                        } else {
                            Intent intent3 = new Intent(getActivity(), SkyWebActivity.class);
                            intent3.putExtra("tag", 6);
                            intent3.putExtra("title" , "走失儿童家庭认证");
                            intent3.putExtra("lostChildId", lostChildId);
                            startActivity(intent3);
                        }
                        break;
                }
                break;
            case R.id.re_skynet:

                Intent intent_sky = new Intent(getActivity(), SkyWebActivity.class);
                intent_sky.putExtra("name", "skynet");
                intent_sky.putExtra("title" , "什么是天网监护");
                startActivity(intent_sky);
                break;
            case R.id.btn_skynet://打开群内摄像头

                Intent intent_cam = new Intent(getActivity(), SheQunZhiBoCamActivity.class);
                // Passes assIcon, id and assName from data; each String cast throws if the map
                // holds another type for that key.
                intent_cam.putExtra("iconurl", (String) data.get("assIcon"));
                intent_cam.putExtra("associationId", (String) data.get("id"));
                intent_cam.putExtra("assname", (String) data.get("assName"));
                intent_cam.putExtra("isComeHomepage", true);
                LogUtils.d(TAG, "data==" + JSON.toJSONString(data));
                startActivity(intent_cam);
                break;
            case R.id.re_wandai:

                Intent intent = new Intent(getActivity(), SkyWebActivity.class);
                intent.putExtra("name", "wrisBand");
                intent.putExtra("title" , "智能腕带");
                startActivity(intent);
                break;
            case R.id.btn_wandai://扫码添加腕带

                // Started through the fragment, so the scan result comes back to this page's
                // onActivityResult.
                IntentIntegrator integrator = IntentIntegrator.forSupportFragment(this);
                integrator.setCaptureActivity(CaptureActivity.class);
                integrator.setOrientationLocked(false);
                integrator.setBeepEnabled(false);
                integrator.addExtra("type", 2);
                integrator.initiateScan();
                break;
            case R.id.re_dingwei://精准定位
                Intent intent_ding = new Intent(getActivity(), SkyWebActivity.class);
                intent_ding.putExtra("name", "location");
                intent_ding.putExtra("title" , "精准定位");
                startActivity(intent_ding);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns quietly for any other request code, a cancelled scan, a missing intent, an
        // unparsable result or empty scan text, in that order.
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            if (Activity.RESULT_OK != resultCode) {
                return;
            }

            if (data == null) return;

            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result == null) {
                return;
            }
            String code = result.getContents();
            if (TextUtils.isEmpty(code)) {
                return;
            }

            //扫到的是腕带分享链接
            if (code.contains("wechat.vendor.example/printWristband/share.html?printerSno")) {
                //截取等号后面的序列号
                LogUtils.d("wk====", "====+++" + code.substring(code.indexOf("=") + 1));
                // Takes everything after the first "=": a link ending in "?printerSno=AB12" gives
                // "AB12". With no "=", indexOf returns -1 and the whole text is kept. A trailing
                // "=" gives an empty string, and the method returns. A scan without the link
                // marker does nothing.
                String printNum = code.substring(code.indexOf("=") + 1);
                if (TextUtils.isEmpty(printNum)) {
                    return;
                }
                //添加序列号
                Intent wandai = new Intent(getActivity(), ActivityWandaiAdd.class);
                wandai.putExtra("printSno",printNum);
                startActivity(wandai);
            }

        }
    }

}
