/*
 * Collects the identity and licence images for a person or association verification request,
 * uploads each one, and submits the application through XSTSheQunNetManager. The screen runs in
 * one of three modes. A first submission starts from newIntent with the form fields. A
 * resubmission after a failed review also carries merchantData. A community update starts from
 * newIntent1 with XiangqingData. Tapping an image slot records the slot in mCurPicType, then the
 * camera or gallery, CropImageActivity and an upload run in turn; the upload reply reaches the
 * handler, which stores the returned URL and re-evaluates btn_next. Both buttons send requests
 * whose replies return to the same handler, which opens SheQunShenheActivity when the code is
 * "200".
 */
package com.branenia.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fastjson.MyJSON;
import com.imageselector.ImagesSelectorActivity;
import com.imageselector.utilities.FileUtils;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTSheQunNetManager;
import com.branenia.net.XSTUpFileNetManager;
import com.branenia.personImageView.CropImageActivity;
import com.branenia.utils.ActionSheetDialog;
import com.branenia.utils.AppManager;
import com.branenia.utils.LogUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 入驻共有2个类型：个人，社团
 * 每种类型可以有2种状态：正常 审核失败
 */
//社团实名加V认证 图片
public class SheTuanShiMingJiaVActivity extends BaseActivity {

    private String TAG = this.getClass().getSimpleName();
    /**
     * btn_next submits the uploaded image URLs and btn_pass submits the form without them;
     * onCreate and saveInfoPhoto switch btn_next between enabled with the orange background and
     * disabled with the grey one, depending on which images are present.
     */
    private Button btn_next, btn_pass;
    /**
     * Displays the association icon only; initView gives it no click listener, so it cannot be
     * replaced from this screen.
     */
    private ImageView iv_icon;
    /**
     * This code, REQUEST_CODE and REQUEST_BACK, used for the crop screen, must stay distinct,
     * because onActivityResult tells the results apart by request code alone.
     */
    private final int CAMERA_REQUEST_CODE = 1684;
    /**
     * Request code for the gallery picker started from showHeadIconDialog; its result is a list of
     * paths that goes on to cropping.
     */
    private final int REQUEST_CODE = 0x123;
    /**
     * The camera writes its photo into this file, so it has to be kept as a field until the
     * CAMERA_REQUEST_CODE result arrives.
     */
    private File mTempImageFile;
    /**
     * These three tags go into mCurPicType; saveInfoPhoto and onActivityResult compare against the
     * same text as literals, so a new value here must also change those literals.
     */
    private static final String OPERATOR_PHOTO = "operatorPhoto";
    private static final String ASSLICENSE = "assLicense";
    private static final String AUTHORIZATION_CERTRIFICATE = "authorizationCertificate";
    /**
     * 个人类 person
     * 社团类 assn
     */
    private String mType;
    private String mType1;
    private String assName;
    private String assIcon;
    private String brandName;
    private String operatorName;
    private String assTelephone;
    private String district;
    /**
     * assType from XiangqingData, "0" for the person path and "1" for the association path of the
     * update mode; it stays null in the other two modes.
     */
    private String type;
    private String districtDesc;
    private String address;
    /**
     * Sent as assLat and assLng only when non-empty, so a missing coordinate is left out of the
     * request rather than sent empty.
     */
    private String lat, lon;
    /**
     * A non-empty merchantData selects the resubmission mode and holds the earlier application; a
     * non-empty XiangqingData selects the community-update mode and takes priority over
     * merchantData in onClick.
     */
    private Map<String, Object> merchantData, mtpersonalCommAuthApply, XiangqingData;
    /**
     * Read from XiangqingData, kept apart from assIcon, which comes from the launch extras.
     */
    private String AssIcon;

    /**
     * Receives the replies of both network managers on the thread that created the activity, so
     * the views can be touched directly; msg.what tells an upload reply from a submission reply.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // String.valueOf turns a null obj into the text "null" rather than null, so the
            // isEmpty checks below catch only an empty reply string.
            String data = String.valueOf(msg.obj);
            // Dismissed before the switch so that every reply, including one that returns early
            // for empty data, closes the progress dialog opened before the request.
            DialogProgressHelper.getInstance(SheTuanShiMingJiaVActivity.this).dismissProgressDialog();

            switch (msg.what) {
                case XSTUpFileNetManager.PHOTO_ONE://上传
                    if (TextUtils.isEmpty(data)) {
                        return;
                    }
                    Map<String, Object> response = MyJSON.parseObject(data);
                    if (Utils.isNullOrEmpty(response)) {
                        return;
                    }
                    // The upload reply carries its files under "data" as a list of maps;
                    // saveInfoPhoto reads only the first entry's "url".
                    List<Map<String, Object>> lists = (List<Map<String, Object>>) response.get("data");
                    saveInfoPhoto(lists);
                    break;
                // Person and association submissions share one reply format, so both codes fall
                // into the same handling.
                case XSTSheQunNetManager.SHEQUN_GENREN://认证提交
                case XSTSheQunNetManager.SHEQUN_ASSN:
                    if (TextUtils.isEmpty(data)) {
                        return;
                    }
                    Map<String, Object> response1 = MyJSON.parseObject(data);
                    String code = (String) response1.get("code");
                    // A missing code, or any value other than the string "200", shows the server
                    // message as a toast and keeps the user on this screen so they can retry.
                    if (TextUtils.isEmpty(code) || !code.equals("200")) {
                        String message = (String) response1.get("message");
                        ToastUtil.shortToast(SheTuanShiMingJiaVActivity.this, "message:" + message);
                    } else {
                        // XiangqingData is null except in the update mode, so in the other modes
                        // the review screen gets no mData.
                        startActivity(new Intent(SheTuanShiMingJiaVActivity.this, SheQunShenheActivity.class).putExtra("mData", (Serializable) XiangqingData));
                    }
                    break;
            }
        }
    };
    /**
     * The licence and authorization rows are hidden for person applications, which need only the
     * ID image; no shown code hides ll_shenfenzheng.
     */
    private LinearLayout ll_shenfenzheng, ll_yingyezhizao, ll_yunyingshouquan;
    /**
     * Remote URLs returned by uploads. Each stays null until an upload for its slot succeeds, and
     * btn_next sends them as they are.
     */
    private String assLicenseUrl, operatorPhotoUrl, authorizationCertificateUrl;
    private ImageView iv_shenfenzheng, iv_yunyingshouquan, iv_yingyezhizhao;
    /**
     * Set when a slot is tapped and read again when the crop returns and when the upload reply
     * arrives. Tapping another slot while an upload is pending therefore sends the returned URL to
     * the newer slot.
     */
    private String mCurPicType;
    /**
     * Primary key of the earlier application, sent as "id" with type "2" on resubmission; onCreate
     * also fills it from XiangqingData in update mode.
     */
    private String id;
    /**
     * Community id from XiangqingData, sent as "assId" with type "1" in the update mode.
     */
    private String xqid;

    /**
     * 认证相关
     *
     * @param context
     * @param type
     * @param assName
     * @param assIcon
     * @param brandName
     * @param Strdistrict
     * @param operatorName
     * @param assTelephone
     * @param district
     * @return
     */
    public static Intent newIntent(Context context, String type, String assName, String assIcon, String brandName
            , String district, String operatorName, String assTelephone, String districtDesc,String address,String lat,String lon
            , Map<String, Object> merchantData) {
        // initData reads the extras back by these keys.
        Intent intent = new Intent(context, SheTuanShiMingJiaVActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("assName", assName);
        intent.putExtra("assIcon", assIcon);
        intent.putExtra("brandName", brandName);
        intent.putExtra("district", district);
        intent.putExtra("operatorName", operatorName);
        intent.putExtra("assTelephone", assTelephone);
        intent.putExtra("districtDesc", districtDesc);
        intent.putExtra("address", address);
        intent.putExtra("lat", lat);
        intent.putExtra("lon", lon);
        // The cast needs the map's runtime class to implement Serializable, or a
        // ClassCastException is thrown here; a null map passes through and leaves merchantData
        // null in initData.
        intent.putExtra("merchantData", (Serializable) merchantData);
        return intent;
    }

    /**
     * 认证相关
     *
     * @param context
     * @param XiangqingData//社区详情
     * @return
     */
    public static Intent newIntent1(Context context, Map<String, Object> XiangqingData) {
        // Only XiangqingData is set, so initData reads null for every form field, including mType,
        // and the update branches in onCreate and onClick decide everything.
        Intent intent = new Intent(context, SheTuanShiMingJiaVActivity.class);
        intent.putExtra("XiangqingData", (Serializable) XiangqingData);
        return intent;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView has to run before the branches below, because they change visibility and
        // backgrounds on the views it looks up; initData has to run before the mType checks.
        initView();
        initData();
        //社区详情
        XiangqingData = (Map<String, Object>) getIntent().getSerializableExtra("XiangqingData");
        LogUtils.d(TAG, "===XiangqingData===" + JSON.toJSONString(XiangqingData));
        // Update mode: btn_pass is greyed and disabled. btn_next is greyed below, and
        // saveInfoPhoto enables it once the needed images are uploaded.
        if (!Utils.isNullOrEmpty(XiangqingData)) {
            btn_pass.setEnabled(false);
            btn_pass.setBackgroundResource(R.drawable.bg_cccccc_rounded_75dp);
            type = (String) XiangqingData.get("assType");
            AssIcon = (String) XiangqingData.get("assIcon");
            xqid = (String) XiangqingData.get("id");
            // Person community ("0"): the two licence rows are hidden, so the ID image is the only
            // one needed to enable btn_next.
            if(type.equals("0")){
                ll_yingyezhizao.setVisibility(View.GONE);
                ll_yunyingshouquan.setVisibility(View.GONE);
                id = (String) XiangqingData.get("id");
                //设置icon
                Utils.DisplayImage2((String) XiangqingData.get("assIcon"), iv_icon);
                btn_next.setEnabled(false);
                btn_next.setBackgroundResource(R.drawable.bg_cccccc_rounded_75dp);
            }else if(type.equals("1")){
                id = (String) XiangqingData.get("id");
                //设置icon
                Utils.DisplayImage2((String) XiangqingData.get("assIcon"), iv_icon);
                btn_next.setEnabled(false);
                btn_next.setBackgroundResource(R.drawable.bg_cccccc_rounded_75dp);
            }

        }
        // Resubmission mode. mType picks which nested map of the earlier application, person or
        // association, supplies the id and the stored images.
        if (!Utils.isNullOrEmpty(merchantData)) {
            if ("person".equals(mType)) {
                ll_yingyezhizao.setVisibility(View.GONE);
                ll_yunyingshouquan.setVisibility(View.GONE);
                mtpersonalCommAuthApply = (Map<String, Object>) merchantData.get("mtpersonalCommAuthApply");
                if (!Utils.isNullOrEmpty(mtpersonalCommAuthApply)) {
                    id = (String) mtpersonalCommAuthApply.get("id");
                    String idPhotoAddress = (String) mtpersonalCommAuthApply.get("idPhotoAddress");//联系人照片
                    //设置icon
                    Utils.DisplayImage2((String) mtpersonalCommAuthApply.get("assIcon"), iv_icon);

                    // The stored ID photo is only displayed and btn_next enabled. operatorPhotoUrl
                    // is not filled from it, so the idCardImg that is sent is whatever an upload
                    // in this session returned.
                    if (!TextUtils.isEmpty(idPhotoAddress)) {
                        Utils.DisplayImage2(idPhotoAddress, iv_shenfenzheng);
                        btn_next.setEnabled(true);
                        btn_next.setBackgroundResource(R.drawable.bg_ff7500_rounded_75dp);
                    } else {
                        btn_next.setEnabled(false);
                        btn_next.setBackgroundResource(R.drawable.bg_cccccc_rounded_75dp);
                    }
                }
            } else if ("assn".equals(mType)) {
                Map<String, Object> mtcorporationCommunityApply = (Map<String, Object>) merchantData.get("mtcorporationCommunityApply");
                if (!Utils.isNullOrEmpty(mtcorporationCommunityApply)) {
                    id = (String) mtcorporationCommunityApply.get("id");
                    String assBusinessLicense = (String) mtcorporationCommunityApply.get("assBusinessLicense");//营业执照
                    String operatorPhoto = (String) mtcorporationCommunityApply.get("operatorPhoto");//经办人身份证
                    String authorizationCertificate = (String) mtcorporationCommunityApply.get("authorizationCertificate");//经营授权书
                    //设置icon
                    Utils.DisplayImage2((String) mtcorporationCommunityApply.get("assIcon"), iv_icon);

                    // The earlier images are shown, and btn_next is enabled, only when all three
                    // are present; one missing image leaves the button grey until the user
                    // uploads.
                    if (!TextUtils.isEmpty(assBusinessLicense)
                            && !TextUtils.isEmpty(operatorPhoto)
                            && !TextUtils.isEmpty(authorizationCertificate)) {
                        Utils.DisplayImage2(assBusinessLicense, iv_yingyezhizhao);
                        Utils.DisplayImage2(operatorPhoto, iv_shenfenzheng);
                        Utils.DisplayImage2(authorizationCertificate, iv_yunyingshouquan);
                        btn_next.setEnabled(true);
                        btn_next.setBackgroundResource(R.drawable.bg_ff7500_rounded_75dp);
                    } else {
                        btn_next.setEnabled(false);
                        btn_next.setBackgroundResource(R.drawable.bg_cccccc_rounded_75dp);
                    }
                }
            }
        } else {
            // First submission: no stored images exist, so only the person rows are trimmed and
            // the icon comes from the launch extras.
            if ("person".equals(mType)) {
                ll_yingyezhizao.setVisibility(View.GONE);
                ll_yunyingshouquan.setVisibility(View.GONE);
            }
            //设置icon
            Utils.DisplayImage2(assIcon, iv_icon);
        }
    }

    /**
     * Copies the launch extras into fields; any extra that is absent, as with newIntent1, leaves
     * its field null.
     */
    private void initData() {
        Intent intent = getIntent();
        mType = intent.getStringExtra("type");
        assName = intent.getStringExtra("assName");
        assIcon = intent.getStringExtra("assIcon");
        brandName = intent.getStringExtra("brandName");
        district = intent.getStringExtra("district");
        operatorName = intent.getStringExtra("operatorName");
        assTelephone = intent.getStringExtra("assTelephone");
        districtDesc = intent.getStringExtra("districtDesc");
        address = intent.getStringExtra("address");
        lat = intent.getStringExtra("lat");
        lon = intent.getStringExtra("lon");
        merchantData = (Map<String, Object>) intent.getSerializableExtra("merchantData");
    }


    /**
     * Registers the screen with AppManager, inflates the layout into the base activity's container
     * through addView, and routes clicks on the three image slots and both buttons to this
     * activity's onClick.
     */
    private void initView() {
        AppManager.getInstance().addActivity(this);
        View inflate = View.inflate(this, R.layout.activity_shetuanshi_ming_jia_v, null);
        addView(inflate);
        setTitle("\u5b9e\u540d\u52a0V\u8ba4\u8bc1");
        hiddenCloseButton(false);

        iv_yingyezhizhao = (ImageView) findViewById(R.id.iv_yingyezhizhao);
        iv_yingyezhizhao.setOnClickListener(this);
        iv_yunyingshouquan = (ImageView) findViewById(R.id.iv_yunyingshouquan);
        iv_yunyingshouquan.setOnClickListener(this);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        iv_shenfenzheng = (ImageView) findViewById(R.id.iv_shenfenzheng);
        iv_shenfenzheng.setOnClickListener(this);

        ll_shenfenzheng = (LinearLayout) findViewById(R.id.ll_shenfenzheng);
        ll_yingyezhizao = (LinearLayout) findViewById(R.id.ll_yingyezhizao);
        ll_yunyingshouquan = (LinearLayout) findViewById(R.id.ll_yunyingshouquan);

        btn_pass = (Button) findViewById(R.id.btn_pass);
        btn_pass.setOnClickListener(this);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
    }

    /**
     * Image slots record which image is wanted and then open the source chooser. btn_next and
     * btn_pass pick the request from three modes, tested in this order: update (XiangqingData),
     * resubmission (merchantData), and first submission.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_shenfenzheng:
                mCurPicType = OPERATOR_PHOTO;
                showHeadIconDialog();
                break;
            case R.id.iv_yingyezhizhao:
                mCurPicType = ASSLICENSE;
                showHeadIconDialog();
                break;
            case R.id.iv_yunyingshouquan:
                mCurPicType = AUTHORIZATION_CERTRIFICATE;
                showHeadIconDialog();
                break;
            // Request type values in use: "0" for a first submission, "2" for a resubmission with
            // the earlier id, and "1" for a community update with assId. Example: merchantData
            // present, XiangqingData empty and mType "assn" send applyAssn with type "2".
            case R.id.btn_next:
                if (Utils.isNullOrEmpty(XiangqingData)) {
                    if (Utils.isNullOrEmpty(merchantData)) {
                        //正常类（个人和社团）
                        if ("person".equals(mType)) {
                            // A person application sends only the ID image, under the key
                            // idCardImg, taken from operatorPhotoUrl.
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("assName", assName);
                            params.put("assIcon", assIcon);
                            params.put("brandName", brandName);
                            params.put("idCardImg", operatorPhotoUrl);//经办人身份证URL，照片地址
                            params.put("district", district);
                            params.put("districtDesc", districtDesc);
                            params.put("type", "0");//　0：表示该信息是第一次提交，２：表示该信息是更新
                            DialogProgressHelper.getInstance(this).showProgressDialog(this);
                            //个人认证
                            XSTSheQunNetManager.getInstance().applyGeren(params, handler);
                        } else if ("assn".equals(mType)) {
                            Map<String, Object> params2 = new HashMap<String, Object>();
                            params2.put("assName", assName);
                            params2.put("assIcon", assIcon);
                            params2.put("operatorName", operatorName);
                            params2.put("assTelephone", assTelephone);
                            params2.put("assLicense", assLicenseUrl);
                            params2.put("operatorPhoto", operatorPhotoUrl);
                            params2.put("authorizationCertificate", authorizationCertificateUrl);
                            params2.put("district", district);
                            // Coordinates from the earlier screen are sent only when present, so a
                            // blank lat or lon leaves the key out instead of sending an empty
                            // value.
                            if (!TextUtils.isEmpty(lon)){
                                params2.put("assLng",lon);
                            }
                            if (!TextUtils.isEmpty(lat)){
                                params2.put("assLat",lat);
                            }
                            params2.put("type", "0");
                            params2.put("address",address);
                            params2.put("districtDesc", districtDesc);
                            DialogProgressHelper.getInstance(this).showProgressDialog(this);
                            //社团认证
                            XSTSheQunNetManager.getInstance().applyAssn(params2, handler);
                        }
                    } else {
                        //审核失败 重新提交
                        if ("person".equals(mType)) {
                            // Same fields as the first person submission plus the earlier
                            // application id, so the server updates that record rather than
                            // creating one.
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("assName", assName);
                            params.put("assIcon", assIcon);
                            params.put("brandName", brandName);
                            params.put("idCardImg", operatorPhotoUrl);//经办人身份证URL，照片地址
                            params.put("district", district);
                            params.put("districtDesc", districtDesc);
                            params.put("type", "2");//　0：表示该信息是第一次提交，２：表示该信息是更新
                            params.put("id", id);//mtpersonalCommAuthApply实体的主键id
                            DialogProgressHelper.getInstance(this).showProgressDialog(this);
                            //个人认证
                            XSTSheQunNetManager.getInstance().applyGeren(params, handler);
                        } else if ("assn".equals(mType)) {
                            // Same fields as the first association submission plus the earlier id;
                            // the three URLs are the ones uploaded in this session.
                            Map<String, Object> params2 = new HashMap<String, Object>();
                            params2.put("assName", assName);
                            params2.put("assIcon", assIcon);
                            params2.put("operatorName", operatorName);
                            params2.put("assTelephone", assTelephone);
                            params2.put("assLicense", assLicenseUrl);
                            params2.put("operatorPhoto", operatorPhotoUrl);
                            params2.put("authorizationCertificate", authorizationCertificateUrl);
                            params2.put("district", district);
                            if (!TextUtils.isEmpty(lon)){
                                params2.put("assLng",lon);
                            }
                            if (!TextUtils.isEmpty(lat)){
                                params2.put("assLat",lat);
                            }
                            params2.put("type", "2");
                            params2.put("id", id);//mtcorporationCommunityApply实体的主键id
                            params2.put("address",address);
                            params2.put("districtDesc", districtDesc);
                            DialogProgressHelper.getInstance(this).showProgressDialog(this);
                            //社团认证
                            XSTSheQunNetManager.getInstance().applyAssn(params2, handler);
                        }
                    }
                }else{//社区详情更新信息
                    // The update mode sends only the newly uploaded image URLs with the community
                    // id; the name, icon and address are not part of it.
                    if(type.equals("0")){
                        Map<String, Object> params2 = new HashMap<String, Object>();
                        params2.put("idCardImg", operatorPhotoUrl);
                        params2.put("type", "1");
                        params2.put("assId", xqid);//社区详情id
                        DialogProgressHelper.getInstance(this).showProgressDialog(this);
                        //个人认证
                        XSTSheQunNetManager.getInstance().applyGeren(params2, handler);
                    }else if(type.equals("1")){
                        Map<String, Object> params2 = new HashMap<String, Object>();
                        params2.put("assLicense", assLicenseUrl);
                        params2.put("operatorPhoto", operatorPhotoUrl);
                        params2.put("authorizationCertificate", authorizationCertificateUrl);
                        params2.put("type", "1");
                        params2.put("assId", xqid);//社区详情id
                        DialogProgressHelper.getInstance(this).showProgressDialog(this);
                        //社团认证
                        XSTSheQunNetManager.getInstance().applyAssn(params2, handler);
                    }
                }
                break;
            // Sends the same form as btn_next but without image URLs, so the application goes in
            // without the verification images. In the update mode it sends no request and opens
            // the review screen without mData.
            case R.id.btn_pass://跳过
                if (Utils.isNullOrEmpty(XiangqingData)) {
                    if (Utils.isNullOrEmpty(merchantData)) {
                        //正常类（个人和社团）
                        if ("person".equals(mType)) {
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("assName", assName);
                            params.put("assIcon", assIcon);
                            params.put("brandName", brandName);
                            params.put("district", district);
                            params.put("districtDesc", districtDesc);
                            params.put("type", "0");//　0：表示该信息是第一次提交，２：表示该信息是更新
                            DialogProgressHelper.getInstance(this).showProgressDialog(this);
                            //个人认证
                            XSTSheQunNetManager.getInstance().applyGeren(params, handler);
                        } else if ("assn".equals(mType)) {
                            Map<String, Object> params2 = new HashMap<String, Object>();
                            params2.put("assName", assName);
                            params2.put("assIcon", assIcon);
                            params2.put("operatorName", operatorName);
                            params2.put("assTelephone", assTelephone);
                            params2.put("district", district);
                            if (!TextUtils.isEmpty(lon)){
                                params2.put("assLng",lon);
                            }
                            if (!TextUtils.isEmpty(lat)){
                                params2.put("assLat",lat);
                            }
                            params2.put("type", "0");
                            params2.put("address",address);
                            params2.put("districtDesc", districtDesc);
                            DialogProgressHelper.getInstance(this).showProgressDialog(this);
                            //社团认证
                            XSTSheQunNetManager.getInstance().applyAssn(params2, handler);
                        }
                    } else {
                        //审核失败 重新提交
                        if ("person".equals(mType)) {
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("assName", assName);
                            params.put("assIcon", assIcon);
                            params.put("brandName", brandName);
                            params.put("district", district);
                            params.put("districtDesc", districtDesc);
                            params.put("type", "2");//　0：表示该信息是第一次提交，２：表示该信息是更新
                            params.put("id", id);//mtpersonalCommAuthApply实体的主键id
                            DialogProgressHelper.getInstance(this).showProgressDialog(this);
                            //个人认证
                            XSTSheQunNetManager.getInstance().applyGeren(params, handler);
                        } else if ("assn".equals(mType)) {
                            Map<String, Object> params2 = new HashMap<String, Object>();
                            params2.put("assName", assName);
                            params2.put("assIcon", assIcon);
                            params2.put("operatorName", operatorName);
                            params2.put("assTelephone", assTelephone);
                            params2.put("district", district);
                            if (!TextUtils.isEmpty(lon)){
                                params2.put("assLng",lon);
                            }
                            if (!TextUtils.isEmpty(lat)){
                                params2.put("assLat",lat);
                            }
                            params2.put("type", "2");
                            params2.put("id", id);//mtcorporationCommunityApply实体的主键id
                            params2.put("address",address);
                            params2.put("districtDesc", districtDesc);
                            DialogProgressHelper.getInstance(this).showProgressDialog(this);
                            //社团认证
                            XSTSheQunNetManager.getInstance().applyAssn(params2, handler);
                        }
                    }
                }else{
                    //跳转到审核界面
                    Intent intent =new Intent(this,SheQunShenheActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Stores the first returned URL in the field named by mCurPicType and then recomputes btn_next
     * for the current mode. Example: an association with the licence and ID uploaded but no
     * authorization keeps the button grey, and the third upload turns it orange.
     */
    public void saveInfoPhoto(List<Map<String, Object>> list) {
        if (Utils.isNullOrEmpty(list)) {
            return;
        }
        if ("assLicense".equals(mCurPicType)) {
            assLicenseUrl = list.get(0).get("url").toString();
        } else if ("operatorPhoto".equals(mCurPicType)) {
            operatorPhotoUrl = list.get(0).get("url").toString();
        } else if ("authorizationCertificate".equals(mCurPicType)) {
            authorizationCertificateUrl = list.get(0).get("url").toString();
        }

        // Person applications need only the ID image: a non-empty operatorPhotoUrl enables the
        // button.
        if ("person".equals(mType)) {
            //设置button状态
            if (TextUtils.isEmpty(operatorPhotoUrl)) {
                btn_next.setEnabled(false);
                btn_next.setBackgroundResource(R.drawable.bg_cccccc_rounded_75dp);
            } else {
                btn_next.setEnabled(true);
                btn_next.setBackgroundResource(R.drawable.bg_ff7500_rounded_75dp);
            }
            //社区详情  个人
        }else if(!TextUtils.isEmpty(type)&&type.equals("0")){
            //设置button状态
            if (TextUtils.isEmpty(operatorPhotoUrl)) {
                btn_next.setEnabled(false);
                btn_next.setBackgroundResource(R.drawable.bg_cccccc_rounded_75dp);
            } else {
                btn_next.setEnabled(true);
                btn_next.setBackgroundResource(R.drawable.bg_ff7500_rounded_75dp);
            }
        } else {
            // Association applications, in any mode, need all three URLs before btn_next is
            // enabled.
            if (!TextUtils.isEmpty(operatorPhotoUrl)
                    && !TextUtils.isEmpty(authorizationCertificateUrl)
                    && !TextUtils.isEmpty(assLicenseUrl)) {
                btn_next.setEnabled(true);
                btn_next.setBackgroundResource(R.drawable.bg_ff7500_rounded_75dp);
            } else {
                btn_next.setEnabled(false);
                btn_next.setBackgroundResource(R.drawable.bg_cccccc_rounded_75dp);
            }
        }

        // The handler has already dismissed the dialog for this reply; this second dismissal
        // leaves it closed.
        DialogProgressHelper.getInstance(this).dismissProgressDialog();
    }

    /**
     * 显示头像选择对话框
     */
    public void showHeadIconDialog() {

        // Offers two sources, camera and gallery. Both end in CropImageActivity, and mCurPicType
        // must already be set by onClick.
        new ActionSheetDialog(this).builder().setCancelable(true)
                .setCanceledOnTouchOutside(true).setTitle("\u9009\u62e9\u7167\u7247\u8def\u5f84")
                .addSheetItem("\u6253\u5f00\u7167\u76f8\u673a", ActionSheetDialog.SheetItemColor.Red,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // resolveActivity returns null when no app can take a photo, and
                                // then a toast is shown instead of starting the camera.
                                if (intentFromCapture.resolveActivity(getPackageManager()) != null) {
                                    try {
                                        // A failed creation clears the file, so the check below
                                        // stops the capture.
                                        mTempImageFile = FileUtils.createTmpFile(SheTuanShiMingJiaVActivity.this);
                                    } catch (IOException e) {
                                        mTempImageFile = null;
                                    }

                                    // The photo is captured only if a temp file now exists;
                                    // otherwise a toast reports the file error.
                                    if (mTempImageFile != null && mTempImageFile.exists()) {
                                        // With EXTRA_OUTPUT the camera writes the full image into
                                        // mTempImageFile, so the result branch reads that file
                                        // rather than the returned intent.
                                        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                                                Uri.fromFile(mTempImageFile));
                                        startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
                                    } else {
                                        Toast.makeText(SheTuanShiMingJiaVActivity.this, R.string.camera_temp_file_error, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(SheTuanShiMingJiaVActivity.this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                .addSheetItem("\u6253\u5f00\u624b\u673a\u76f8\u518c", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // The picker is limited to one image with its own camera button
                                // off; its paths return under REQUEST_CODE.
                                Intent intent = new Intent(SheTuanShiMingJiaVActivity.this, ImagesSelectorActivity.class);
                                // max number of images to be selected
                                intent.putExtra("selector_max_image_number", 1);
                                // show camera or not
                                intent.putExtra("selector_show_camera", false);
                                // start the selector
                                startActivityForResult(intent, REQUEST_CODE);
                            }
                        }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results come from three sources: the gallery picker (REQUEST_CODE), the camera
        // (CAMERA_REQUEST_CODE) and the cropper (REQUEST_BACK). A cropped path is shown in the
        // slot named by mCurPicType and then uploaded.
        super.onActivityResult(requestCode, resultCode, data);
        //用户没有进行有效的操作,返回
        if (resultCode != RESULT_OK && data != null) {
            // Returns here only when the result is not OK and an intent came back; a cancel with
            // no intent goes on to the cases, where the null-data and RESULT_OK checks stop it.
            return;
        }

        switch (requestCode) {//图像选择
            case REQUEST_CODE:
                if (data == null) {
                    return;
                }
                if (resultCode == RESULT_OK) {
                    // The picker returns absolute paths under "selector_results"; only the first
                    // is used, which matches the one-image limit.
                    ArrayList<String> results = data.getStringArrayListExtra("selector_results");
                    if (Utils.isNullOrEmpty(results)) {
                        return;
                    }
                    //结果路径
                    String path = results.get(0);
                    if (TextUtils.isEmpty(path)) {
                        return;
                    }

                    //跳转到裁剪图片页面
                    Intent intent = new Intent(this, CropImageActivity.class);
                    intent.putExtra("path", path);
                    // The cropped file comes back under request code REQUEST_BACK.
                    startActivityForResult(intent, REQUEST_BACK);
                }
                break;
            case CAMERA_REQUEST_CODE:
                // The camera result carries no path, so the temp file created before the capture
                // gives the image.
                if (resultCode == RESULT_OK && mTempImageFile != null) {
                    // Asks the media scanner to index the new photo so it also appears in the
                    // device gallery.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mTempImageFile)));
                    //通过照相机拍照
                    String path = mTempImageFile.getAbsolutePath();
                    if (!TextUtils.isEmpty(path)) {
                        //跳转到裁剪图片页面
                        Intent intent = new Intent(this, CropImageActivity.class);
                        intent.putExtra("path", path);
                        startActivityForResult(intent, REQUEST_BACK);
                    }
                }
                break;
            case REQUEST_BACK://裁剪图片返回
                if (data == null) {
                    return;
                }
                // The cropper returns the path of the cropped file, and that file, not the
                // original, is displayed and uploaded.
                String outPath = data.getStringExtra("path");
                if (TextUtils.isEmpty(outPath)) {
                    return;
                }

                //显示图片信息
                if ("assLicense".equals(mCurPicType)) {
                    Utils.DisplayFileImage(outPath, iv_yingyezhizhao);
                } else if ("operatorPhoto".equals(mCurPicType)) {
                    Utils.DisplayFileImage(outPath, iv_shenfenzheng);
                } else if ("authorizationCertificate".equals(mCurPicType)) {
                    Utils.DisplayFileImage(outPath, iv_yunyingshouquan);
                }

                // The dialog is closed by the handler when the upload reply for code PHOTO_ONE arrives.
                DialogProgressHelper.getInstance(this).showProgressDialog(this);
                //上传图片
                XSTUpFileNetManager.getInstance().upAPhoto(outPath, handler);

                break;
        }
    }
}
