/*
 * Shows one of two review states chosen by the intent's tag. Tag 0 sets one status image and hides
 * the reset button and contact line, while tag 1 sets another image and shows both, with a styled
 * phone number. The reset button picks its next screen by the title string from the intent, passes
 * on merchantData or the lost-child ids, and then finishes this screen.
 */
package com.branenia.amendui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.branenia.R;
import com.branenia.activity.SheQunCreateMingRenActivity;
import com.branenia.activity.StoreAuthenActivity;
import com.branenia.base.BaseActivity;
import com.branenia.utils.TextTools;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AmenShenheActivity extends BaseActivity {
    @BindView(R.id.sh_back)
    ImageView shBack;
    @BindView(R.id.sh_title)
    TextView shTitle;
    @BindView(R.id.sh_img)
    ImageView shImg;
    @BindView(R.id.reset_rz)
    Button resetRz;
    @BindView(R.id.phonenum)
    TextView phonenum;
    private String title;
    private int whichFragment;
    /**
     * Replaced by the intent extra in onCreate, and it supplies the data passed on when reset
     * opens the creation or store screen.
     */
    private Map<String, Object> merchantData = new HashMap<>();
    private int tag = -1;
    private String lostChildId,lostFamilyAuthId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amen_activity_shehe);
        ButterKnife.bind(this);
        tag = getIntent().getIntExtra("tag", -1);
        title = getIntent().getStringExtra("title");
        whichFragment = getIntent().getIntExtra("whichFragment",-1);
        merchantData = (Map<String, Object>) getIntent().getSerializableExtra("merchantData");
        lostChildId = getIntent().getStringExtra("lostChildId");
        lostFamilyAuthId = getIntent().getStringExtra("lostFamilyAuthId");
        initView();
    }

    private void initView() {
        shTitle.setText(title);
        // Any tag other than 0 or 1 leaves the image and both views' visibility as the layout
        // defines them.
        if (tag == 0) {
            shImg.setImageResource(R.drawable.shrz_shz_prc);
            resetRz.setVisibility(View.GONE);
            phonenum.setVisibility(View.GONE);
        } else if (tag == 1) {
            shImg.setImageResource(R.drawable.shrz_shsb_prc);
            resetRz.setVisibility(View.VISIBLE);
            phonenum.setVisibility(View.VISIBLE);
            // The span's click does nothing; it only colours and underlines the appended number.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(getResources().getColor(R.color.c2bb462));
                    ds.setUnderlineText(true);
                }
            };
            // The builder appends the number after the prompt text, underlines it, attaches the
            // span and sets the result on phonenum.
            TextTools.getBuilder("如有疑问，请拨打电话 ").setAlign(Layout.Alignment.ALIGN_NORMAL).append("400-555-0100").setUnderline().setClickSpan(clickableSpan).into(phonenum);
        }
    }

    @OnClick({R.id.sh_back, R.id.reset_rz})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.sh_back:
                finish();
                break;
            case R.id.reset_rz:
                // title comes from the intent and must be non-null when reset is tapped.
                if (title.equals("名人公益")){
                    // Each branch finishes this screen after starting the next, so pressing back
                    // does not return here.
                    Intent intent = SheQunCreateMingRenActivity.newIntent(this, "person", merchantData);
                    startActivity(intent);
                    finish();
                }else if (title.equals("走失儿童家庭认证")){
                    Intent intent = new Intent(this,SkyWebActivity.class);
                    intent.putExtra("tag",6);
                    intent.putExtra("title","走失儿童家庭认证");
                    intent.putExtra("lostChildId",lostChildId);
                    intent.putExtra("lostFamilyAuthId",lostFamilyAuthId);
                    intent.putExtra("lostFlag",2);
                    startActivity(intent);
                    finish();
                }else {
                    Intent intent =new Intent(this, StoreAuthenActivity.class);
                    // The store screen receives only the "mtmerchant" value from merchantData, not
                    // the whole map.
                    intent.putExtra("data",(Serializable) merchantData.get("mtmerchant"));
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }
}
