/*
 * Shows one of three prompts, chosen by the integer "tag" extra of the launching intent. For tag
 * 0, onCreate shows the school text with only changnewBtn1. For tags 1 and 3 it shows the teacher
 * or family text with only changnewBtn. Any other value leaves the layout's own defaults.
 * onViewClicked finishes on back; changnewBtn opens SchoolSouSuoActivity carrying the tag, and
 * changnewBtn1 hands the tag back to the caller and finishes.
 */
package com.branenia.amendui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.branenia.R;
import com.branenia.activity.SchoolSouSuoActivity;
import com.branenia.base.BaseActivity;

public class PromptActivity extends BaseActivity {


    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.changnew_tishi_text)
    TextView changnewTishiText;
    @BindView(R.id.changnew_btn)
    Button changnewBtn;
    @BindView(R.id.changnew_btn1)
    Button changnewBtn1;

    private int tag = -1;//tag=0 学校退出提示,tag=1老师退出,tag=3 家人退出

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tishi_new);
        ButterKnife.bind(this);
        // Falls back to -1 when the caller sets no "tag", and -1 matches none of the branches
        // below.
        tag = getIntent().getIntExtra("tag", -1);
        if (tag == 0) {
            changnewTishiText.setText(R.string.changnew_tishi_school);
            changnewBtn.setVisibility(View.GONE);
            changnewBtn1.setVisibility(View.VISIBLE);
        } else if (tag == 1) {
            changnewTishiText.setText(R.string.changnew_tishi_teacher);
            changnewBtn.setVisibility(View.VISIBLE);
            changnewBtn1.setVisibility(View.GONE);
        } else if (tag == 3) {
            changnewTishiText.setText(R.string.changnew_tishi_family);
            changnewBtn.setVisibility(View.VISIBLE);
            changnewBtn1.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.back, R.id.changnew_btn, R.id.changnew_btn1})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.changnew_btn:
                // Both branches start the same activity with the tag. The checks keep tag 0 and
                // unknown tags from launching it.
                if (tag == 1) {
                    Intent intent = new Intent(this, SchoolSouSuoActivity.class);
                    intent.putExtra("tag", tag);
                    startActivity(intent);
                } else if (tag == 3) {
                    Intent intent = new Intent(this, SchoolSouSuoActivity.class);
                    intent.putExtra("tag", tag);
                    startActivity(intent);
                }
                break;
            case R.id.changnew_btn1:
                // A bare intent suffices here because it only carries the tag back.
                Intent intent = new Intent();
                intent.putExtra("tag", tag);
                // The caller tests for RESULT_FIRST_USER, not RESULT_OK. The tag goes back in the data.
                setResult(RESULT_FIRST_USER, intent);
                finish();
                break;
        }
    }

}
