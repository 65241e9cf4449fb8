/*
 * Shows a notice page before posting. The continue button forwards the "value" map and the
 * isNewFragmentFrom flag to WarningBabyPostActivity, and this screen closes itself when that
 * screen returns RESULT_OK.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.utils.Utils;

import java.io.Serializable;
import java.util.Map;

public class WarningShuomingActivity extends BaseActivity{

    private Button btn_jixufabu;
    private boolean isNewFragmentFrom = false;
    private Map<String, Object> selectValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void initView(){
        addView(View.inflate(this, R.layout.activity_warning_shuoming, null));

        // getExtras() must be non-null here, so the launcher has to supply extras. The map is
        // passed on unchanged when the button is tapped.
        selectValue = (Map<String, Object>) getIntent().getExtras().get("value");
        isNewFragmentFrom = getIntent().getBooleanExtra("isNewFragmentFrom", false);

        hiddenTitleBar3(false);
        setTitle3("敬告");
        btn_jixufabu = (Button)findViewById(R.id.btn_jixufabu);
        btn_jixufabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Utils.isFastDoubleClick();
                // One tap opens one post screen: the button stays off until this screen resumes.
                btn_jixufabu.setEnabled(false);
                Intent intent = new Intent(WarningShuomingActivity.this,WarningBabyPostActivity.class);
                intent.putExtra("value", (Serializable)selectValue);
                intent.putExtra("isNewFragmentFrom", isNewFragmentFrom);
                startActivityForResult(intent,1);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the button disabled on tap, so coming back from the post screen allows
        // another attempt.
        btn_jixufabu.setEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the startActivityForResult call above. A cancel or any other
        // result keeps this notice open.
        if(requestCode==1 && resultCode==RESULT_OK){
            finish();
        }
    }

}
