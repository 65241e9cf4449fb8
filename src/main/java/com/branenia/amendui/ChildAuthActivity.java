/*
 * Shows a lost-child help screen whose content depends on the integer extra tag: 0 fills in the
 * nickname, avatar and a QR code, 1 shows an error panel, 2 shows the find-baby panel, and any
 * other value keeps the layout as inflated. onCreate binds the views, requests the service records
 * through XSTUserNetManager with handler as the callback, and then sets up the list in initView.
 * The handler parses the reply and either swaps the records into the adapter and refreshes the
 * count text, or switches to the empty panel. showQrImg renders the QR image on a pool thread and
 * returns to the UI thread to display it.
 */
package com.branenia.amendui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.amenadapter.ChildauthAdapter;
import com.branenia.amenutils.ThreadPoolManager;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTUserNetManager;
import com.branenia.utils.FileUtil;
import com.branenia.utils.LogUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.TextTools;
import com.branenia.utils.Utils;
import com.branenia.utils.ZXingUtils;
import com.branenia.view.CircleImageView;
import com.branenia.view.StickHeadScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChildAuthActivity extends BaseActivity {

    /**
     * Prefix of the QR payload; showQrImg appends the auth id, child id and user id to it.
     */
    public static final String SCAN_LOSTFAMILY_AUTH_PATH = "xiaoshentu:lostFamily/qrcode/lostId=";//扫码跳转的地址

    @BindView(R.id.re_back)
    ImageView reBack;
    @BindView(R.id.qrcode_img)
    ImageView qrcodeImg;

    @BindView(R.id.head_img)
    CircleImageView headImg;
    @BindView(R.id.lost_code)
    TextView lostCode;
    @BindView(R.id.nickname)
    TextView nickname;
    @BindView(R.id.ln_stick)
    LinearLayout lnStick;
    @BindView(R.id.ln_hasdata)
    LinearLayout lnHasdata;
    @BindView(R.id.ln_nodata)
    LinearLayout lnNodata;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.stickscroll)
    StickHeadScrollView scrollView;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.ln_error)
    LinearLayout lnError;
    @BindView(R.id.phonenum)
    TextView phonenum;
    @BindView(R.id.card_iv)
    CardView cardView;
    @BindView(R.id.tv_suc_note)
    TextView tvnote;
    @BindView(R.id.ln_content)
    LinearLayout lnContent;
    @BindView(R.id.ln_findbaby)
    LinearLayout lnFindBaby;
    @BindView(R.id.freenum)
    TextView freeNum;

    private String TAG = getClass().getSimpleName();
    private ChildauthAdapter adapter;
    /**
     * Holds the intent extra; it stays -1 when the extra is absent, which matches none of the
     * three layouts handled in onCreate.
     */
    private int tag = -1;
    private String lostChildId;
    private String lostFamilyAuthId;
    private String nickName;
    private String filePath;
    /**
     * Starts empty and is handed to the adapter in initView; the handler later replaces the field
     * with the parsed list, which updateFreeNum then counts.
     */
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lostchild_renzheng);
        // Must run before any view field is used below, because it fills them.
        ButterKnife.bind(this);
        XSTUserNetManager.getInstance().getLostFamilyService(handler);
        tag = getIntent().getIntExtra("tag", -1);
        if (tag == 0) {
            lostChildId = getIntent().getStringExtra("lostChildId");
            lostFamilyAuthId = getIntent().getStringExtra("lostFamilyAuthId");
            nickName = getIntent().getStringExtra("nickName");
            // A missing or empty nickname extra falls back to a fixed default text.
            if (TextUtils.isEmpty(nickName)) {
                nickName = "神兔侠";
            }
            nickname.setText(nickName);
            // The avatar comes from stored preferences, not from the intent; default_icon is
            // passed as the placeholder.
            String headimg = SafeSharePreferenceUtils.getString("icon", "");
            //加载头像
            Utils.DisplayImage(headimg, R.drawable.default_icon, headImg);
            showQrImg();
        } else if (tag == 1) {
            cardView.setVisibility(View.GONE);
            nickname.setVisibility(View.GONE);
            qrcodeImg.setVisibility(View.GONE);
            tvnote.setVisibility(View.GONE);
            lnError.setVisibility(View.VISIBLE);
        } else if (tag == 2) {
            cardView.setVisibility(View.GONE);
            nickname.setVisibility(View.GONE);
            lnContent.setVisibility(View.GONE);
            lnFindBaby.setVisibility(View.VISIBLE);
        }

        initView();
    }


    private void initView() {
        // Starts in the has-data state; the handler switches to the empty panel only if the reply
        // carries no records.
        lnNodata.setVisibility(View.GONE);
        recycler.setVisibility(View.VISIBLE);
        scrollView.resetHeight(lnStick, llContent);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(manager);
        // The adapter starts on the still-empty dataList and receives real rows through setNewData
        // in the handler.
        adapter = new ChildauthAdapter(dataList);
        recycler.setAdapter(adapter);

        // Colors and underlines the appended text; its click does nothing, so the span only
        // changes appearance.
        ClickableSpan spanClick = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.c2bb462));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {

            }
        };
        TextTools.getBuilder("如有疑问，请拨打电话 ")
                .setAlign(Layout.Alignment.ALIGN_NORMAL)
                .append("400-000-0000")
                .setUnderline()
                .setClickSpan(spanClick)
                .into(phonenum);

    }

    /**
     * 更新免费次数
     */
    private void updateFreeNum() {
        ClickableSpan spanClick = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.FFFAA4));
            }

            @Override
            public void onClick(View widget) {

            }
        };

        // Builds the count text around the number of records: with three entries in dataList the
        // middle part reads 3, drawn in the span's color.
        TextTools.getBuilder("您已享受 ")
                .setAlign(Layout.Alignment.ALIGN_NORMAL)
                .append(dataList.size() + "")
                .setClickSpan(spanClick)
                .append(" 次《爱心驿站》提供的救助服务\n" + "愿您能够早日寻得宝贝，阖家团圆！")
                .into(freeNum);
    }

    /**
     * 显示或者重新生成二维码
     */
    private void showQrImg() {
        // One file per auth id under the app's file root. Deleting it first means each visit
        // writes a fresh image rather than showing the old one.
        filePath = FileUtil.getFileRoot(this) + "/" + "qr_xst_lostfamily_" + lostFamilyAuthId + ".jpg";
        LogUtils.d("TAG", "==filePath==" + filePath);
        FileUtil.deleteFile(filePath);
        ThreadPoolManager.getInstance().execute(new Runnable() {//生成二维码
            @Override
            public void run() {
                // Fields are joined by &: with auth id a1, child id c9 and stored user id u5, the
                // payload is the prefix followed by a1&c9&u5. A missing extra appears as the text
                // null.
                String content = SCAN_LOSTFAMILY_AUTH_PATH + lostFamilyAuthId + "&" + lostChildId + "&" + SafeSharePreferenceUtils.getString("userId", "");
                // Encoding and writing the file run off the UI thread; the image is 223 dp square,
                // converted to pixels for this screen.
                boolean qrCreated = ZXingUtils.createQRImage(content, Utils.dipToPx(ChildAuthActivity.this, 223), Utils.dipToPx(ChildAuthActivity.this, 223), null, filePath);
                if (qrCreated) {
                    // Views may only be touched on the UI thread, so the display step is posted
                    // back there, and only when the file was written.
                    ChildAuthActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            Utils.DisplayImage("file://" + filePath, qrcodeImg);
                            LogUtils.d("TAG", "==filePath3333==" + filePath);
                        }
                    });
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String info = String.valueOf(msg.obj);
            switch (msg.what) {
                case XSTUserNetManager.GETFAMILYSERINFO:
                    LogUtils.d(TAG, "======GETFAMILYSERINFO===" + info);
                    Map<String, Object> lostFamily = MyJSON.parseObject(String.valueOf(msg.obj));
                    if (!Utils.isNullOrEmpty(lostFamily)) {
                        // A reply without a code key, or with any code other than 200, leaves the
                        // screen unchanged.
                        if (!lostFamily.containsKey("code")) {
                            return;
                        }
                        String code = (String) lostFamily.get("code");
                        if (code.equals("200")) {
                            // Overwrites the field so updateFreeNum counts the new records; a null
                            // or empty list leads to the empty panel below.
                            dataList = (List<Map<String, Object>>) lostFamily.get("data");
                            if (!Utils.isNullOrEmpty(dataList)) {
                                recycler.setVisibility(View.VISIBLE);
                                adapter.setNewData(dataList);
                                updateFreeNum();
                            } else {//无救助次数,显示空页面
                                lnHasdata.setVisibility(View.GONE);
                                lnNodata.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
            }

        }
    };


    @OnClick(R.id.re_back)
    public void onViewClicked() {
        finish();
    }

}
