/*
 * Shows a baby's main QR code as the header of a horizontal list of zima codes, with a footer that
 * opens a scanner to add another code. onCreateView reads babyId, logo and nickName from the
 * arguments, builds the views and asks XSTQRCodeNetManager for the code list. Every network reply
 * comes back through handler, which parses the JSON and either refreshes the list or shows an
 * error. A successful scan in onActivityResult sends an add request, and a successful add in turn
 * requests the list again. Unbinding a code in the item popup also triggers a new list request.
 */
package com.branenia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fastjson.MyJSON;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.branenia.R;
import com.branenia.activity.WebActivity;
import com.branenia.adapter.AnQuanMaMyAdapter;
import com.branenia.base.BaseFragment;
import com.branenia.net.XSTQRCodeNetManager;
import com.branenia.utils.ActionSheetDialog;
import com.branenia.utils.FileUtil;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.utils.ZXingUtils;
import com.branenia.view.AnQuanMaZimaPopupWindow;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.SharePopupWindow;
import com.branenia.xstInterface.AnQuanMaCallBack;
import com.zxing.app.CaptureActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Description: 安全码
 */
public class AnQuanMaMyFragment extends BaseFragment implements View.OnClickListener {

    private SharePopupWindow sharePopupWindow;
    private View view;
    private RecyclerView recyclerView;// 展示列表
    private View header_anquanma;// 展示头部
    private View footer_anquanma;//安全码添加
    private ImageView img_muma;// 母码二维码
    private ImageView img_muma_icon;// 用户头像
    private TextView tv_muma_name;// 用户名称
    private String babyId;
    private String filePath_muma;// 母吗截图保存路径
    private AnQuanMaZimaPopupWindow anQuanMaZimaPopupWindow;
    /**
     * Handed to the adapter at first; each list reply replaces this reference with the parsed
     * list.
     */
    private List<Map<String, Object>> mList = new ArrayList<>();
    private AnQuanMaMyAdapter anQuanMaMyAdapter;
    private String logo;
    private String nickName;

    /**
     * Sets no arguments, so the caller must call setArguments with babyId, logo and nickName
     * before the fragment is shown, or onCreateView throws on getArguments().
     */
    public static final AnQuanMaMyFragment newInstance() {
        AnQuanMaMyFragment anQuanMaMyFragment = new AnQuanMaMyFragment();
        return anQuanMaMyFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run first, because it inflates the header and footer views that the other
        // two init methods use.
        view = inflater.inflate(R.layout.fragment_anquanma_my, null);
        babyId = getArguments().getString("babyId");
        logo = getArguments().getString("logo");
        nickName = getArguments().getString("nickName");
        initView();
        initHeaderView();
        initFooterView();
        // The reply arrives as a CODE_ZIMA_LIST message on handler.
        XSTQRCodeNetManager.getInstance().getZiMaList(babyId, handler);
        return view;
    }

    private void initView() {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        anQuanMaMyAdapter = new AnQuanMaMyAdapter(getActivity(), mList);
        header_anquanma = View.inflate(getContext(), R.layout.view_muma, null);
        footer_anquanma = View.inflate(getContext(), R.layout.view_zima_add, null);
        view.findViewById(R.id.tv_anquanma_shuoming).setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // Horizontal layout, so the header code, the items and the add footer sit side by side.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(anQuanMaMyAdapter);
        anQuanMaMyAdapter.addHeaderView(header_anquanma);
        anQuanMaMyAdapter.addFooterView(footer_anquanma);
        anQuanMaMyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A null or empty item is ignored, so no popup opens for it.
                Map<String, Object> map = (Map<String, Object>) adapter.getItem(position);
                if (Utils.isNullOrEmpty(map)) {
                    return;
                }
                // Passes the item's own id and image path; the two nulls and this callback decide
                // how the popup behaves for a zima code.
                anQuanMaZimaPopupWindow = new AnQuanMaZimaPopupWindow(getActivity(), (String) map.get("id"), (String) map.get("filePath"), logo, nickName, null, null, new AnQuanMaCallBack() {
                    @Override
                    public void showMenuView() {
                    }

                    @Override
                    public void unBindFinish() {
                        // The progress dialog shown here is dismissed by handler when the list
                        // reply arrives.
                        DialogProgressHelper.getInstance(getContext()).showProgressDialog(getContext());
                        XSTQRCodeNetManager.getInstance().getZiMaList(babyId, handler);
                    }
                });
                anQuanMaZimaPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

            }
        });
    }

    private void initHeaderView() {
        img_muma = (ImageView) header_anquanma.findViewById(R.id.img_muma);
        img_muma_icon = (ImageView) header_anquanma.findViewById(R.id.img_muma_icon);
        tv_muma_name = (TextView) header_anquanma.findViewById(R.id.tv_muma_name);
        Utils.DisplayImage(logo, img_muma_icon);
        tv_muma_name.setText(nickName);
        // The file name ends with the stored mobile number, or with nothing if none is stored, so
        // each account writes its own main-code image.
        filePath_muma = FileUtil.getFileRoot(getContext()) + "/" + "qr_branenia_muma_" + SafeSharePreferenceUtils.getString("mobile", "") + ".jpg";

        // post waits until img_muma is attached and laid out; the QR image is then encoded from
        // babyId at 270dp on each side with a drawable overlaid and written to filePath_muma.
        img_muma.post(new Runnable() {
            @Override
            public void run() {
                boolean cre = ZXingUtils.createQRImage("http://wechat.app.example/codepage/share.html?state=" + babyId, Utils.dipToPx(getContext(), 270), Utils.dipToPx(getContext(), 270), BitmapFactory.decodeResource(getResources(), R.drawable.weweima_tuzi), filePath_muma);
                // Only a successful write loads the file into img_muma; on failure the header
                // keeps its placeholder.
                if (cre) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.DisplayImage("file://" + filePath_muma, img_muma);
                        }
                    });
                }
            }
        });
        img_muma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null id marks this popup as showing the main code, and its menu offers share
                // and save instead of unbinding.
                anQuanMaZimaPopupWindow = new AnQuanMaZimaPopupWindow(getActivity(), null, filePath_muma, logo, nickName, null, null, new AnQuanMaCallBack() {
                    @Override
                    public void showMenuView() {
                        new ActionSheetDialog(getContext())
                                .builder()
                                .setCancelable(true)
                                .setCanceledOnTouchOutside(true)
                                .addSheetItem("分享", ActionSheetDialog.SheetItemColor.Blue,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                share();
                                            }
                                        })
                                .addSheetItem("保存到手机", ActionSheetDialog.SheetItemColor.Blue,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                // Reloads the saved file synchronously and stores
                                                // the bitmap in the media store.
                                                FileUtil.saveBitmapToMedia(ImageLoader.getInstance().loadImageSync("file://" + filePath_muma));
                                            }
                                        }).show();
                    }

                    @Override
                    public void unBindFinish() {

                    }
                });

                anQuanMaZimaPopupWindow.showAtLocation(AnQuanMaMyFragment.this.view, Gravity.CENTER, 0, 0);
            }
        });
    }

    private void initFooterView() {
        footer_anquanma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // forSupportFragment routes the scan result to this fragment's onActivityResult
                // rather than the activity's.
                IntentIntegrator intentIntegrator = IntentIntegrator.forSupportFragment(AnQuanMaMyFragment.this);
                intentIntegrator.setCaptureActivity(CaptureActivity.class);
                intentIntegrator.setOrientationLocked(false);
                intentIntegrator.setBeepEnabled(false);
                // Passed to CaptureActivity as an extra with the value 2.
                intentIntegrator.addExtra("type", 2);
                intentIntegrator.initiateScan();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_anquanma_shuoming:
                // Opens the explanation page in WebActivity, with the page address in the value
                // extra and the bar title in the title extra.
                startActivity(new Intent(getContext(), WebActivity.class)
                        .putExtra("value", "http://wechat.app.example/codepage/introduce.html")
                        .putExtra("title", "兔侠安全码说明"));
        }
    }

    public void share() {
        // Shares by babyId under the type key anquanma rather than sending the image file.
        sharePopupWindow = new SharePopupWindow(getActivity(), "anquanma", babyId, R.drawable.logo, false, null);
        sharePopupWindow.setShareCodeListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        sharePopupWindow.showAtLocation(this.view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 处理扫描结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 49374 是扫码界面的请求码
        if (requestCode == 49374) {
            // A cancelled or failed scan returns here, so no request is sent and no dialog is
            // shown.
            if (Activity.RESULT_OK != resultCode) {
                return;
            }
            if (data != null) {
                IntentResult intentResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                if (intentResult != null) {
                    String result = intentResult.getContents();
                    // Empty contents are ignored; otherwise the scanned text is sent as the new
                    // code for this baby.
                    if (!TextUtils.isEmpty(result)) {
                        DialogProgressHelper.getInstance(getContext()).showProgressDialog(getContext());
                        XSTQRCodeNetManager.getInstance().addZiMaCode(babyId, result, handler);
                    }
                }
            }
        }
    }

    /**
     * Created on the thread that builds the fragment, so replies are handled on the main looper
     * and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed before any check, so every reply closes the dialog, even an empty or
            // unparsable one.
            DialogProgressHelper.getInstance(getContext()).dismissProgressDialog();
            String result = (String) msg.obj;
            if (TextUtils.isEmpty(result)) {
                return;
            }
            Map<String, Object> map = MyJSON.parseObject(result);
            if (Utils.isNullOrEmpty(map)) {
                return;
            }
            switch (msg.what) {
                case XSTQRCodeNetManager.CODE_ZIMA_ADD:// 添加子码
                    String code = (String) map.get("code");
                    // On code 200 the list is requested again to show the new entry; any other
                    // code shows the server's message.
                    if (!TextUtils.isEmpty(code) && code.equals("200")) {
                        XSTQRCodeNetManager.getInstance().getZiMaList(babyId, handler);
                    } else {
                        ToastUtil.shortToast(getContext(), (String) map.get("message"));
                    }
                    break;
                case XSTQRCodeNetManager.CODE_ZIMA_LIST:
                    // Replaces the list with the data array from the reply; setNewData then
                    // redraws the items between header and footer.
                    mList = (List<Map<String, Object>>) map.get("data");
                    anQuanMaMyAdapter.setNewData(mList);
                    break;
            }

        }
    };
}
