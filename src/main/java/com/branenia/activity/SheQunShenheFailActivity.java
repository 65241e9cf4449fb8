/*
 * Shows why a submitted application was rejected and lets the user reopen the matching form. A
 * caller builds the launch Intent with newIntent, passing a type code and a map. onCreate takes
 * the nested map for that type and reads its reason text. initView then inflates the layout,
 * writes the reason into tv_tips and wires the reload button. The type code stays in mType, and 1,
 * 2 or 3 decides both which nested map supplies the reason and which form the button reopens.
 */
package com.branenia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.utils.AppManager;
import com.branenia.utils.Utils;

import java.io.Serializable;
import java.util.Map;

/**
 * 社群审核失败
 */

public class SheQunShenheFailActivity extends BaseActivity {
    private ImageView iv_state;
    private Button btn_reload;
    private TextView tv_status;
    private TextView tv_tips;
    private String mpersonlResaon;
    private String mShequnResaon;
    private String feedback;
    private TextView tv_shanghutips;
    /**
     * Type code from the Intent extra; only 1, 2 and 3 are acted on, and any other value leaves
     * the reload button doing nothing.
     */
    private int mType;
    /**
     * Whole map received from the launch Intent; types 1 and 2 pass it on unchanged to
     * SheQunCreateMingRenActivity.
     */
    private Map<String, Object> mMemrchantData;
    private Map<String, Object> mtpersonalCommAuthApply;
    private Map<String, Object> mtcorporationCommunityApply;
    private Map<String, Object> mtmerchant;

    /**
     * The map is stored as a Serializable extra, so the caller must pass a serializable Map
     * implementation such as HashMap, or the cast throws ClassCastException.
     */
    public static Intent newIntent(Context context, int type, Map<String, Object> merchantData) {
        Intent intent = new Intent(context, SheQunShenheFailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("merchantData", (Serializable) merchantData);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        // Defaults to 0 when the extra is absent, which matches none of the type branches below.
        mType = getIntent().getIntExtra("type", 0);
        mMemrchantData = (Map<String, Object>) getIntent().getSerializableExtra("merchantData");
        // The nested maps are read only when Utils.isNullOrEmpty rejects the whole map; otherwise
        // all three stay null and every later guard skips them.
        if (!Utils.isNullOrEmpty(mMemrchantData)) {
            mtpersonalCommAuthApply = (Map<String, Object>) mMemrchantData.get("mtpersonalCommAuthApply");
            mtcorporationCommunityApply = (Map<String, Object>) mMemrchantData.get("mtcorporationCommunityApply");
            mtmerchant = (Map<String, Object>) mMemrchantData.get("mtmerchant");

        }
        // Each reason is read only when the type matches, so for type 2 the personal reason stays
        // null even if its map is present.
        if (!Utils.isNullOrEmpty(mtpersonalCommAuthApply) && mType == 1) {
            mpersonlResaon = (String) mtpersonalCommAuthApply.get("auditReason");
        }
        if (!Utils.isNullOrEmpty(mtcorporationCommunityApply) && mType == 2) {
            mShequnResaon = (String) mtcorporationCommunityApply.get("auditReason");
        }
        if (!Utils.isNullOrEmpty(mtmerchant) && mType == 3) {
            feedback = (String) mtmerchant.get("feedback");
        }
        // initView must run before the next step, because it is what assigns tv_shanghutips.
        initView();
        if (!Utils.isNullOrEmpty(mtmerchant) && mType == 3) {
            tv_shanghutips.setVisibility(View.GONE);
        }
    }

    private void initView() {
        View view = View.inflate(this, R.layout.activity_she_qun_shenhe_fail, null);
        addView(view);
        setTitle("提交成功");
        hiddenCloseButton(false);
        iv_state = (ImageView) view.findViewById(R.id.iv_state);
        tv_status = (TextView) view.findViewById(R.id.tv_status);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        btn_reload = (Button) findViewById(R.id.btn_reload);
        tv_shanghutips = (TextView) findViewById(R.id.tv_shanghutips);
        btn_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every case opens the form and then finishes this screen, so going back does not
                // return to the failure page; types 1 and 2 differ only in the mode string, while
                // type 3 passes just the mtmerchant sub-map.
                switch (mType) {
                    case 1:
                        startActivity(SheQunCreateMingRenActivity.newIntent(SheQunShenheFailActivity.this, "person", mMemrchantData));
                        finish();
                        break;
                    case 2:
                        startActivity(SheQunCreateMingRenActivity.newIntent(SheQunShenheFailActivity.this, "assn", mMemrchantData));
                        finish();
                        break;
                    case 3:
                        startActivity(StoreAuthenActivity.newIntent(SheQunShenheFailActivity.this, "shop", mtmerchant));
                        finish();
                        break;
                }

            }
        });
        // Type 3 shows the merchant feedback, type 2 the community audit reason, and any other
        // type falls back to the personal audit reason.
        if (mType == 3) {
            tv_tips.setText("失败原因:" + feedback);
        } else if (mType == 2) {
            tv_tips.setText("失败原因:" + mShequnResaon);
        } else {
            tv_tips.setText("失败原因:" + mpersonlResaon);
        }
    }
}
