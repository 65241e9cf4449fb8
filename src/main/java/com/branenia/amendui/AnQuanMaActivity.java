/*
 * Shows a QR image built from the babyId extra, plus the child's nickname and avatar fetched over
 * the network. initView reads babyId, derives a per-child file path and, once ivErweima can run
 * posted work, writes the QR code to that file and loads it into the view. initData shows a
 * progress dialog and requests child info, passing the handler. The handler closes the dialog and
 * fills the name and avatar from the reply's data map. initData passes babyId, which only initView
 * assigns, so initView has to run first.
 */
package com.branenia.amendui;

import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.net.XSTBabyNetManager;
import com.branenia.utils.FileUtil;
import com.branenia.utils.Utils;
import com.branenia.utils.ZXingUtils;
import com.branenia.view.CircleImageView;
import com.branenia.view.DialogProgressHelper;

import java.util.Map;

/**
 * 安全码二维码
 */

public class AnQuanMaActivity extends MyBaseActivity {

    @BindView(R.id.iv_avatar)
    CircleImageView ivAvatar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_erweima)
    ImageView ivErweima;
    private String babyId;
    private String filePath_muma;
    private String nickName;
    private String logo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_anquanma_layout;
    }

    @Override
    protected void updateView() {

    }

    /**
     * Created with no Looper during construction on the main thread, so handleMessage runs there
     * and may touch views.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed before any check, so the dialog closes even when the reply is empty or
            // carries no data.
            DialogProgressHelper.getInstance(AnQuanMaActivity.this).dismissProgressDialog();
            String json = (String) msg.obj;
            if (TextUtils.isEmpty(json)) {
                return;
            }
            // msg.obj is cast to the response text; an empty string or an empty parsed map ends
            // handling here.
            Map<String, Object> map = MyJSON.parseObject(json);
            if (Utils.isNullOrEmpty(map)) return;

            // Only message CHILDS_INFO updates the views. Any other what value only dismisses the dialog.
            if (msg.what == XSTBabyNetManager.CHILDS_INFO) {
                // The nickname and logo sit in the nested data map; a missing or empty one leaves
                // the views untouched.
                Map map1 = (Map) map.get("data");
                if (Utils.isNullOrEmpty(map1)) {
                    return;
                }
                nickName = (String) map1.get("nickName");
                logo = (String) map1.get("logo");
                tvName.setText(nickName);
                Utils.DisplayImage(logo, R.drawable.default_icon, ivAvatar);
            }
        }
    };

    @Override
    protected void initView() {
        babyId = getIntent().getStringExtra("babyId");
        // Example: babyId "42" gives root/qr_branenia_muma_42.jpg; a null babyId gives a name
        // ending in _null.jpg, because string concatenation turns null into "null".
        filePath_muma = FileUtil.getFileRoot(this)+"/qr_branenia_muma_"+babyId+".jpg";

        // post delays the work until the view's message queue reaches it; the QR side is 250 dp
        // converted to pixels.
        ivErweima.post(new Runnable() {
            @Override
            public void run() {
                // 用于存储生成的二维码
                if (ZXingUtils.createQRImage("http://wechat.app.example/codepage/share.html?state=" + babyId, Utils.dipToPx(AnQuanMaActivity.this, 250), Utils.dipToPx(AnQuanMaActivity.this, 250), BitmapFactory.decodeResource(getResources(), R.drawable.weweima_tuzi), filePath_muma)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.DisplayImage("file://"+filePath_muma,ivErweima);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The handler closes this dialog when the reply arrives.
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        XSTBabyNetManager.getInstance().getChildInfo(babyId, this.handler);
    }


    @OnClick({R.id.image_back, R.id.iv_erweima})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.iv_erweima:
                break;
        }
    }

}
