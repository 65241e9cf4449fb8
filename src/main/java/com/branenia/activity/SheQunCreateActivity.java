/*
 * Shows three entries for creating a community (personal, association, merchant), requests the
 * user's existing applications once when created, and routes each tap by the status code of the
 * matching application. The network manager gets the handler, and handleMessage fills the status
 * fields and labels that onClick later reads. A tap before the reply has been handled finds null
 * status fields and takes the new-application branch. Status "20" opens the community home through
 * startSheQunZhuYe, which looks up the community id in associationList. onRestart finishes the
 * activity, so coming back from any screen started here closes it too.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTSheQunNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.LogUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类说明：创建社群
 */
public class SheQunCreateActivity extends BaseActivity {

    /**
     * Log tag used when handleMessage prints the raw reply.
     */
    private String TAG = getClass().getSimpleName();

    //来源标记，值为 gerenshequn 时无社群数据直接进入个人社群创建
    private String gerenshequn;

    /**
     * Clickable rows whose taps onClick dispatches by view id.
     */
    private LinearLayout ll_gerenshequn;
    private LinearLayout ll_shequnshetuan;
    private LinearLayout ll_shanghushequn;
    /**
     * The whole "data" map of the last reply whose code was "200". It is passed to the failure
     * screen for all three kinds, and stays null if no such reply arrived.
     */
    private Map<String,Object> merchantData;

    /**
     * 社群列表数据
     */
    private List<Map<String,Object>> associationList;
    private Map<String,Object> mtpersonalCommAuthApply; //个人社群申请信息（认证信息）
    private String auditStatusMtpersonalCommAuthApply;  //状态(10-审核中,20-审核通过,30-审核未通过)
    private TextView tv_mtpersonalCommAuthApply;
    private String reasonMtpersonalCommAuthApply; //审核失败原因
    private Map<String,Object> mtcorporationCommunityApply;
    /**
     * Association status, compared with "10", "20" and "30" like the personal one.
     */
    private String mtcorporationCommunityApplyAuditStatus;
    private TextView tv_mtcorporationCommunityApply;
    private Map<String,Object> mtmerchant;
    /**
     * Merchant status, read from the "status" key instead of "auditStatus".
     */
    private String statusMtmerchant;
    private TextView tv_mtmerchant;
    /**
     * Association failure reason, taken from "auditReason" only when the status is "30".
     */
    private String reasonCommunityApply;
    /**
     * Merchant failure reason, taken from the "feedback" key only when the status is "30".
     */
    private String reasonMtmerchant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Null when the extra is absent. It is compared only when the reply parses to a null or
        // empty map.
        gerenshequn = intent.getStringExtra("gerenshequn");
        // The dialog shown here is dismissed in handleMessage for every message, whatever its what
        // value.
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        // Sends an empty parameter map. The reply comes back as a String in msg.obj with what set
        // to MY_APP_LIST.
        XSTSheQunNetManager.getInstance().myAppList(new HashMap<String, Object>(),handler);
        // handleMessage writes to the TextViews looked up here, so they must be bound before the
        // reply is handled.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Fires when the user returns after this activity was stopped, so the status screens
        // reached from here lead back past it.
        finish();
    }


    /**
     * Registers with AppManager, inflates the layout into the base container, sets the title and
     * binds the rows and status labels.
     */
    public void initView(){
        AppManager.getInstance().addActivity(this);
        View view = View.inflate(this, R.layout.activity_community_create, null);
        addView(view);
        setTitle3("创建社群");
        hiddenTitleBar3(false);
        ll_gerenshequn = (LinearLayout)findViewById(R.id.ll_gerenshequn);
        ll_gerenshequn.setOnClickListener(this);
        ll_shequnshetuan = (LinearLayout)findViewById(R.id.ll_shequnshetuan);
        ll_shequnshetuan.setOnClickListener(this);
        ll_shanghushequn = (LinearLayout)findViewById(R.id.ll_shanghushequn);
        ll_shanghushequn.setOnClickListener(this);
        tv_mtpersonalCommAuthApply = (TextView)findViewById(R.id.tv_mtpersonalCommAuthApply);
        tv_mtcorporationCommunityApply = (TextView)findViewById(R.id.tv_mtcorporationCommunityApply);
        tv_mtmerchant = (TextView)findViewById(R.id.tv_mtmerchant);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every row maps status the same way: "10" opens the pending-review screen, "20" the
        // community home, "30" the failure screen, and anything else, including null, starts a new
        // application.
        switch (v.getId()){
            //个人社群认证 (10-审核中,20-审核通过,30-审核未通过) 的状态判断
            case R.id.ll_gerenshequn:
                if("10".equals(auditStatusMtpersonalCommAuthApply)){
                    Intent intent = new Intent(this, SheQunShenheActivity.class);
                    startActivity(intent);
                }else if("20".equals(auditStatusMtpersonalCommAuthApply)){
                    // "0" selects entries with assType "0" in associationList.
                    startSheQunZhuYe("0");
                }else if("30".equals(auditStatusMtpersonalCommAuthApply)){
                    // The number 1, 2 or 3 tells the failure screen which of the three kinds
                    // failed.
                    startActivity(SheQunShenheFailActivity.newIntent(this,1,merchantData));
                }else{
                    startActivity(SheQunCreateMingRenActivity.newIntent(this,"person",null));
                }
                break;
            //协会社群认证
            case R.id.ll_shequnshetuan:
                if("10".equals(mtcorporationCommunityApplyAuditStatus)){
                    Intent intent = new Intent(this, SheQunShenheActivity.class);
                    startActivity(intent);
                }else if("20".equals(mtcorporationCommunityApplyAuditStatus)){
                    startSheQunZhuYe("1");
                }else if("30".equals(mtcorporationCommunityApplyAuditStatus)){
                    startActivity(SheQunShenheFailActivity.newIntent(this,2,merchantData));
                }else{
                    // Same creation screen as the personal row, with "assn" in place of "person".
                    startActivity(SheQunCreateMingRenActivity.newIntent(this,"assn",null));
                }
                break;
            //商户社群
            case R.id.ll_shanghushequn:
                if("10".equals(statusMtmerchant)){
                    Intent intent = new Intent(this, SheQunShenheActivity.class);
                    startActivity(intent);
                }else if("20".equals(statusMtmerchant)){
                    startSheQunZhuYe("2");
                }else if("30".equals(statusMtmerchant)){
                    startActivity(SheQunShenheFailActivity.newIntent(this,3,merchantData));
                }else{
                    // Unlike the other two rows, a merchant without an application goes to store
                    // authentication.
                    Intent intent = new Intent(this, StoreAuthenActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Only MY_APP_LIST is parsed. Any other what value just dismisses the progress dialog.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Casts without checking, so every message delivered here must carry a String.
            String obj = (String) msg.obj;
            LogUtils.d(TAG, "===obj==" + obj);
            DialogProgressHelper.getInstance(SheQunCreateActivity.this).dismissProgressDialog();
            switch (msg.what) {

                // 请求社群信息 ===================================
                case XSTSheQunNetManager.MY_APP_LIST:
                    Map<String,Object> map = MyJSON.parseObject(obj);
                    if(!Utils.isNullOrEmpty(map)){
                        String code = (String)map.get( "code" );
                        // The code is compared as the string "200". Any other code leaves every
                        // field and label unchanged.
                        if (!TextUtils.isEmpty(code) && code.equals( "200" )){
                            //返回的data数据
                            merchantData = (Map<String,Object>)map.get("data");
                            if(!Utils.isNullOrEmpty(merchantData)){
                                //返回社群数据
                                associationList = (List<Map<String, Object>>)merchantData.get("associationList");
                                //个人社群
                                mtpersonalCommAuthApply = (Map<String, Object>)merchantData.get("mtpersonalCommAuthApply");
                                // Only the personal application also navigates here. For example,
                                // auditStatus "20" opens the personal community home at once,
                                // while the other two kinds only update their labels.
                                if(!Utils.isNullOrEmpty(mtpersonalCommAuthApply)){
                                    //个人社群申请信息（认证信息）状态(10-审核中,20-审核通过,30-审核未通过)
                                    auditStatusMtpersonalCommAuthApply = (String)mtpersonalCommAuthApply.get("auditStatus");
                                    if("10".equals(auditStatusMtpersonalCommAuthApply)){
                                        tv_mtpersonalCommAuthApply.setText("正在审核");
                                        Intent intentA = new Intent(SheQunCreateActivity.this,SheQunShenheActivity.class);
                                        startActivity(intentA);
                                    }else if("20".equals(auditStatusMtpersonalCommAuthApply)){
                                        startSheQunZhuYe("0");
                                        tv_mtpersonalCommAuthApply.setText("已创建");
                                    }else if("30".equals(auditStatusMtpersonalCommAuthApply)){
                                        startActivity(SheQunShenheFailActivity.newIntent(SheQunCreateActivity.this,1,merchantData));
                                        tv_mtpersonalCommAuthApply.setText("审核失败");
                                        // The reason is read after the failure screen is started,
                                        // and that screen receives merchantData rather than this
                                        // field.
                                        reasonMtpersonalCommAuthApply = (String)mtpersonalCommAuthApply.get("auditReason");
                                    }
                                }
                                //协会社群
                                mtcorporationCommunityApply = (Map<String, Object>)merchantData.get("mtcorporationCommunityApply");
                                // An absent or empty association map leaves the previous status
                                // and label as they were.
                                if(!Utils.isNullOrEmpty(mtcorporationCommunityApply)){
                                    mtcorporationCommunityApplyAuditStatus = (String)mtcorporationCommunityApply.get("auditStatus");
                                    if("10".equals(mtcorporationCommunityApplyAuditStatus)){
                                        tv_mtcorporationCommunityApply.setText("正在审核");
                                    }else if("20".equals(mtcorporationCommunityApplyAuditStatus)){
                                        tv_mtcorporationCommunityApply.setText("已创建");
                                    }else if("30".equals(mtcorporationCommunityApplyAuditStatus)){
                                        tv_mtcorporationCommunityApply.setText("审核失败");
                                        reasonCommunityApply = (String)mtcorporationCommunityApply.get("auditReason");
                                    }
                                }
                                //商户社群
                                mtmerchant = (Map<String, Object>)merchantData.get("mtmerchant");
                                if(!Utils.isNullOrEmpty(mtmerchant)){
                                    // Merchant labels use the same three codes, but the reason is
                                    // read from "feedback".
                                    statusMtmerchant = (String)mtmerchant.get("status");
                                    if("10".equals(statusMtmerchant)){
                                        tv_mtmerchant.setText("正在审核");
                                    }else if("20".equals(statusMtmerchant)){
                                        tv_mtmerchant.setText("已创建");
                                    }else if("30".equals(statusMtmerchant)){
                                        tv_mtmerchant.setText("审核失败");
                                        reasonMtmerchant = (String)mtmerchant.get("feedback");
                                    }
                                }
                            }
                        }
                    }else{
                        // This branch belongs to the parse check at the top of the case. A reply
                        // with a non-200 code or an empty data map never reaches it.
                        if("gerenshequn".equals(gerenshequn)){
                            startActivity(SheQunCreateMingRenActivity.newIntent(SheQunCreateActivity.this,"person",null));
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 判断进入哪个社群
     */
    public void startSheQunZhuYe(String type){
        // A null or empty list opens nothing. Each entry whose assType equals type opens its own
        // home screen, so two entries of the same type start two activities. For example, type "1"
        // with entries of assType "0" and "1" (assId "A") opens only "A".
        if(!Utils.isNullOrEmpty(associationList)){
            for(Map<String,Object> associationMap: associationList){
                //社群类型
                String assType = (String) associationMap.get("assType");
                //社群id
                String assId = (String) associationMap.get("assId");
                //0个人
                if(assType.equals("0") && type.equals("0")){
                    startActivity(SheQunZhuYeActivity.newIntent(SheQunCreateActivity.this,assId,null));
                }
                //1协会
                else if(assType.equals("1") && type.equals("1")){
                    startActivity(SheQunZhuYeActivity.newIntent(SheQunCreateActivity.this,assId,null));
                }
                //2商户
                else if(assType.equals("2") && type.equals("2")){
                    startActivity(SheQunZhuYeActivity.newIntent(SheQunCreateActivity.this,assId,null));
                }
            }
        }
    }

}
