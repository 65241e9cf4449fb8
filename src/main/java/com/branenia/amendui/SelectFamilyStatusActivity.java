/*
 * Lets the user pick mother or father, then moves on to BabyAddActivity. The class supplies its
 * layout id through getLayoutId and leaves all three init hooks empty, so its behaviour lives in
 * onViewClicked and onActivityResult. Tapping a row shows that row's mark, hides the other mark
 * and records the choice. Next saves the matching relation name under "relationName" and starts
 * BabyAddActivity for a result. When that activity returns RESULT_OK, this screen passes RESULT_OK
 * up and closes.
 */
package com.branenia.amendui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.branenia.R;
import com.branenia.activity.BabyAddActivity;
import com.branenia.utils.SafeSharePreferenceUtils;

public class SelectFamilyStatusActivity extends MyBaseActivity{

    @BindView(R.id.iv_select_mother)
    ImageView ivSelectMother;
    @BindView(R.id.iv_select_father)
    ImageView ivSelectFather;

    /**
     * Starts as true, so pressing next without tapping either row saves the mother relation name.
     */
    private boolean isSelectMother = true;

    /**
     * 选择宝宝身份的请求码
     */
    public static final int SELECT_REQUESTCODE = 0x0b;



    @Override
    protected int getLayoutId() {
        return R.layout.activity_family_status_layout;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void updateView() {

    }

    @Override
    protected void initData() {

    }

    @OnClick({R.id.image_back, R.id.layout_select_mother, R.id.layout_select_father, R.id.tv_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.layout_select_mother:
                ivSelectMother.setVisibility(View.VISIBLE);
                ivSelectFather.setVisibility(View.GONE);
                isSelectMother = true;
                break;
            case R.id.layout_select_father:
                ivSelectMother.setVisibility(View.GONE);
                ivSelectFather.setVisibility(View.VISIBLE);
                isSelectMother = false;
                break;
            case R.id.tv_next:
                // The name is saved before BabyAddActivity starts, so the choice stays stored even
                // if that screen is cancelled.
                if(isSelectMother){
                    SafeSharePreferenceUtils.saveString("relationName","妈妈");
                }else {
                    SafeSharePreferenceUtils.saveString("relationName","爸爸");
                }
                Intent intent = new Intent(this, BabyAddActivity.class);
                startActivityForResult(intent, SELECT_REQUESTCODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or any other result leaves this screen open, so the user can change the choice
        // and press next again.
        if (requestCode == SELECT_REQUESTCODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
