/*
 * Shows the settings screen for one camera. The launching Intent supplies the camera record and
 * the class, school, community and user context, and role plus camera kind decide which rows and
 * share controls appear. onCreate opens a GlnkChannel to the device. MyDataSourcListener then
 * keeps the channel alive and fills deviceStorageLists, which the SD row and formatCard read.
 * Restart and factory reset send encoded commands over that channel. Every XSTCameraNetManager
 * call reports to the one handler, which updates share state, viewer counts and revenue, or
 * finishes after a delete. onDestroy unregisters EventBus and releases the channel.
 */
package com.branenia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fastjson.MyJSON;
import com.glnk.utils.ChannelAlive;
import com.glnk.utils.GLNK_DeviceStorageResponset;
import com.glnk.utils.RC4_Base64_encode_decode;
import com.glnk.utils.TLV_V_FormatStorage_Req;
import com.glnk.utils.TLV_V_FormatStorage_Rsp;
import com.google.gson.Gson;
import com.branenia.Constant;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.bean.IsShareData;
import com.branenia.net.XSTCameraNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.FileUtil;
import com.branenia.utils.LogUtils;
import com.branenia.utils.Logger;
import com.branenia.utils.MyThreadPool;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.Dialog.DialogCancelAndSure;
import com.branenia.view.Dialog.DialogSureAndCancel;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.XSTDeletePopupWindow;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The Intent extras and the device channel are read and opened in onCreate. Every other method
 * here assumes those fields are set, except when the data map is missing, in which case onCreate
 * returns early.
 */
public class CameraSetActivity extends BaseActivity {
    private String cameraName;
    private String cameraId;
    private String roleId;
    /**
     * Request codes for startActivityForResult. onActivityResult tells the SD format flow and the
     * rename flow apart by these values.
     */
    private final int REQUEST_SD_RESET = 1;
    private final int REQUEST_CAMERA_NAME = 2;
    private LinearLayout ll_quanxian;
    private LinearLayout ll_cameraId;
    /**
     * Device connection created in connectTo and cleared to null by stop(). The restart, reset and
     * format paths call sendData on it directly.
     */
    private GlnkChannel channel;
    private MyDataSourcListener myDataSoureListener;
    /**
     * Keep-alive helper. onAuthorized binds it to the channel once the device has accepted the
     * connection.
     */
    private ChannelAlive alive;
    /**
     * Storage entries from the device's storage response. It stays null until that response
     * arrives, so the SD row checks it first.
     */
    private List<GLNK_DeviceStorageResponset.GLNK_DeviceStorageList> deviceStorageLists;
    /**
     * Set by onIOCtrl when message type 1047 or 1049 arrives. onDisconnected returns early while
     * it is true.
     */
    private boolean isRestart;
    /**
     * Camera record passed in as the "data" extra. Community cameras use snake_case keys such as
     * camera_id, and other cameras use camelCase keys such as cameraId.
     */
    private Map<String, Object> cameraInfo;
    private boolean isPrincipal;
    private boolean isCommunityOwner;
    private String classId;
    private String schoolId;
    private String schoolStatus;
    private String schoolCameraId;
    private String shareLng;
    private String shareLat;
    private String associationId;
    private String cid;
    /**
     * Viewer count text from the community members response. The close-share click parses it as an
     * int and refuses to close while it is above zero.
     */
    private String members;
    private XSTDeletePopupWindow xstDeletePopupWindow;
    private LinearLayout layout_share;
    private TextView tv_total_revenue;
    private TextView tv_watch_num;
    private TextView tv_share_open;
    private TextView tv_to_manage;
    private TextView tv_camera_title;
    private TextView tv_total_revenue_sheuqn;
    private TextView tv_watch_num_shequn;
    private TextView tv_cameraName;
    /**
     * Mirrors whether the camera is currently shared. The share-status response, the close and
     * open responses and the EventBus success message all set it, and the two share buttons branch
     * on it.
     */
    private boolean isOpenShareCamera = false;
    /**
     * When true, the next successful share-status response opens CameraShareManageActivity instead
     * of only refreshing the labels.
     */
    private boolean isSkipToManage = false;
    /**
     * Community-camera mode from the Intent. It changes which keys are read from cameraInfo, which
     * delete call is used and which revenue views are shown.
     */
    private boolean isSheQunCameraSet = false;
    private String user_id;
    private TextView tv_cameraId;
    private IsShareData isShareData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        initView();
        EventBus.getDefault().register(this);
        // All context extras are read before the branches below, since both the visibility rules
        // and the later click handlers use them.
        classId = getIntent().getStringExtra("classId");
        schoolId = getIntent().getStringExtra("schoolId");
        schoolCameraId = getIntent().getStringExtra("schoolCameraId");
        schoolStatus = getIntent().getStringExtra("schoolStatus");
        isSheQunCameraSet = getIntent().getBooleanExtra("isSheQunCameraSet", false);
        user_id = getIntent().getStringExtra("userId");

        if (TextUtils.isEmpty(cameraId) && TextUtils.isEmpty(schoolId)) {
            tv_share_open.setVisibility(View.VISIBLE);
        } else {
            tv_share_open.setVisibility(View.GONE);
        }
        // Unchecked cast of the Serializable extra. When it is null or empty, onCreate stops here,
        // so no channel is opened and cameraId stays unset.
        cameraInfo = (Map<String, Object>) getIntent().getSerializableExtra("data");
        Logger.o("cameraInfo", "cameraInfo==" + JSON.toJSONString(cameraInfo));
        if (Utils.isNullOrEmpty(cameraInfo)) {
            return;
        }
        // Community records carry snake_case keys plus an association id and a cid. The delete and
        // share calls need those two later.
        if (isSheQunCameraSet) {
            cameraId = (String) cameraInfo.get("camera_id");
            cameraName = (String) cameraInfo.get("camera_name");
            associationId = (String) cameraInfo.get("merchant_association_id");
            cid = (String) cameraInfo.get("cid");
        } else {
            cameraId = (String) cameraInfo.get("cameraId");
            cameraName = (String) cameraInfo.get("cameraName");
        }

        alive = new ChannelAlive();
        tv_cameraId.setText(cameraId);
        tv_cameraName.setText(cameraName);
        // Connects with empty user and password strings. Only the camera id selects the device.
        connectTo(cameraId, "", "");
        roleId = SafeSharePreferenceUtils.getString("roleId", "");
        isPrincipal = SafeSharePreferenceUtils.getBoolean("isPrincipal ", false);
        isCommunityOwner = SafeSharePreferenceUtils.getBoolean("isCommunityOwner", false);

        // Branch for a camera that is not a school camera, meaning schoolId or schoolStatus is
        // empty. For example, with roleId "30" the menu icon and the permission row are shown, the
        // share panel becomes visible, and getIsShare fetches the current share state.
        if (TextUtils.isEmpty(schoolId) || TextUtils.isEmpty(schoolStatus)) {//非校园摄像头
            // The menu icon and permission row also appear when roleId is empty, or when
            // schoolStatus is "10" even though schoolId is empty.
            if (TextUtils.isEmpty(roleId) || roleId.equals("30") || (!TextUtils.isEmpty(schoolStatus) && schoolStatus.equals("10"))) {
                setImageViewRight3(R.drawable.ic_more_black);
                ll_quanxian.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(roleId) && roleId.equals("30")) {
                layout_share.setVisibility(View.VISIBLE);
                getIsShare();
            } else {
                layout_share.setVisibility(View.GONE);
            }
        } else {

            ll_quanxian.setVisibility(View.GONE);
            ll_cameraId.setVisibility(View.GONE);

            if (TextUtils.equals("20", roleId) || TextUtils.equals("30", roleId) || TextUtils.equals("10", schoolStatus)) {
                setImageViewRight3(R.drawable.ic_more_black);
            } else {
                setImageViewRight3(0);
            }
        }
        // Runs after the role branches, so for community cameras it overrides their choices: the
        // menu icon and share panel are forced on and the permission row off. The three community
        // queries are also started here.
        if (isSheQunCameraSet) {
            setImageViewRight3(R.drawable.ic_more_black);
            layout_share.setVisibility(View.VISIBLE);
            ll_quanxian.setVisibility(View.GONE);
            tv_total_revenue_sheuqn.setVisibility(View.VISIBLE);
            tv_total_revenue_sheuqn.setTextColor(getResources().getColor(R.color.cff912f));
            tv_watch_num_shequn.setVisibility(View.VISIBLE);
            getshequnShare();
            LogUtils.d("isSheQunCameraSet", "oncreate");
        } else {
            tv_total_revenue_sheuqn.setVisibility(View.GONE);
            tv_watch_num_shequn.setVisibility(View.GONE);
        }


    }

    private void initView() {
        // The settings layout is inflated into the base activity's container through addView.
        // Every findViewById below depends on that having happened first.
        View v = View.inflate(this, R.layout.activity_cameras_set, null);
        addView(v);
        hiddenTitleBar3(false);
        setTitle3("设置");
        layout_share = (LinearLayout) findViewById(R.id.layout_share);
        tv_total_revenue = (TextView) findViewById(R.id.tv_total_revenue);
        tv_watch_num = (TextView) findViewById(R.id.tv_watch_num);
        tv_share_open = (TextView) findViewById(R.id.tv_share_open);
        // This activity is the click listener for every row. onClick dispatches on the view id.
        tv_share_open.setOnClickListener(this);
        tv_to_manage = (TextView) findViewById(R.id.tv_to_manage);
        tv_camera_title = (TextView) findViewById(R.id.tv_camera_title);
        tv_cameraName = (TextView) findViewById(R.id.tv_cameraName);
        tv_total_revenue_sheuqn = (TextView) findViewById(R.id.tv_total_revenue_sheuqn);
        tv_watch_num_shequn = (TextView) findViewById(R.id.tv_watch_num_shequn);
        tv_to_manage.setOnClickListener(this);
        tv_cameraId = (TextView) findViewById(R.id.tv_cameraId);
        findViewById(R.id.ll_modify).setOnClickListener(this);
        findViewById(R.id.ll_sd).setOnClickListener(this);
        findViewById(R.id.ll_clear).setOnClickListener(this);
        findViewById(R.id.ll_restart).setOnClickListener(this);
        findViewById(R.id.ll_resetdefult).setOnClickListener(this);
        findViewById(R.id.ll_image_set).setOnClickListener(this);
        ll_quanxian = (LinearLayout) findViewById(R.id.ll_quanxian);
        ll_quanxian.setOnClickListener(this);
        ll_cameraId = (LinearLayout) findViewById(R.id.ll_cameraId);

    }

    /**
     * 获取是否共享过该摄像头
     */
    private void getIsShare() {
        // A progress dialog is shown here. The handler dismisses it when any response with
        // parseable JSON arrives.
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        // The answer arrives in the handler as CAMERA_GET_IS_SHARE. That branch also checks
        // isSkipToManage to decide whether to navigate.
        XSTCameraNetManager.getInstance().getIsShare(cameraId, handler);
    }

    /***
     * 社群摄像头信息
     */
    private void getshequnShare() {
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        // Three requests go out at once and share one handler. Whichever response arrives first
        // dismisses the single progress dialog.
        XSTCameraNetManager.getInstance().getSheQunCameraIncome(associationId, user_id, handler);
        XSTCameraNetManager.getInstance().getSheQunCameraMembers(associationId, user_id, handler);
        XSTCameraNetManager.getInstance().getSheQunCameraIncomeList(associationId, user_id, handler);
    }

    /**
     * 对获取到的信息设置文本和状态
     *
     * @param data
     */
    private void setIsShareInfo(IsShareData.DataBean data) {
        // Keeps the share coordinates so the handler can pass them to CameraShareManageActivity
        // when it navigates.
        this.shareLng = data.getShareLng();
        this.shareLat = data.getShareLat();
        tv_camera_title.setText(cameraName + "-累计收益（元）");
        // isShare "0" gives the unshared look. "1" gives the shared look and sets the global
        // Constant.isOpenCamera. Any other value leaves the buttons as they were.
        if (TextUtils.equals("0", data.getIsShare())) {//家庭摄像头未共享
            isOpenShareCamera = false;
            tv_share_open.setText("点击开启共享");
            tv_share_open.setTextColor(getResources().getColor(R.color.ffffff));
            tv_share_open.setBackgroundResource(R.drawable.shape_shoplist_bg);
            tv_to_manage.setVisibility(View.GONE);
            tv_to_manage.setBackgroundResource(R.drawable.shape_share_camera_white);
            setTextStatusColor(false);
        } else if (TextUtils.equals("1", data.getIsShare())) {//家庭摄像头共享中
            Constant.isOpenCamera = true;
            isOpenShareCamera = true;
            tv_share_open.setText("关闭共享");
            tv_share_open.setTextColor(getResources().getColor(R.color.cff912f));
            tv_share_open.setBackgroundResource(R.drawable.shape_share_camera_orange);
            tv_to_manage.setVisibility(View.VISIBLE);
            tv_to_manage.setBackgroundResource(R.drawable.shape_share_camera_orange);
            setTextStatusColor(true);
        }
        // The family revenue and viewer views are filled only for non-community cameras. Community
        // cameras use the separate _sheuqn and _shequn views fed by the handler.
        if (!isSheQunCameraSet) {
            tv_total_revenue.setVisibility(View.VISIBLE);
            // getAllAmount is turned into a string before Utils.toMoney2 formats it for display.
            tv_total_revenue.setText(Utils.toMoney2(String.valueOf(data.getAllAmount())));
            tv_watch_num.setText("共享人数" + data.getLookNum() + "人");
            tv_watch_num.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Intent intent = null;
        switch (view.getId()) {
            // Menu icon set through setImageViewRight3. It opens a bottom popup whose delete
            // action leads to the confirm dialog in showDelDialog.
            case R.id.imageView_base_right3:
                xstDeletePopupWindow = new XSTDeletePopupWindow(this, true, "删除设备", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        xstDeletePopupWindow.dismiss();
                        showDelDialog();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        xstDeletePopupWindow.dismiss();
                    }
                });
                xstDeletePopupWindow.showAtLocation((View) findViewById(R.id.imageView_base_right3), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.ll_resetdefult://恢复出厂设置

                if (TextUtils.isEmpty(cameraId)) {
                    ToastUtil.shortToast(CameraSetActivity.this, "摄像头不存在");
                    return;
                }
                showResetDialog();
                break;
            case R.id.ll_image_set://图像设置
                if (!TextUtils.isEmpty(cameraId)) {
                    intent = new Intent(this, CameraImageSetActivity.class).putExtra("cameraId", cameraId);
                    startActivity(intent);
                } else {
                    ToastUtil.shortToast(this, "摄像头不存在");

                }

                break;

            case R.id.ll_quanxian://权限分配
                if (!TextUtils.isEmpty(cameraId)) {
                    intent = new Intent(this, CameraQanxianActivity.class).putExtra("cameraId", cameraId);
                    startActivity(intent);
                } else {
                    ToastUtil.shortToast(this, "摄像头不存在");
                }

                break;
            case R.id.ll_restart://重启
                if (!TextUtils.isEmpty(cameraId)) {
                    showRestartDialog();
                } else {
                    ToastUtil.shortToast(this, "摄像头不存在");
                }
                break;
            case R.id.ll_modify://修改摄像头昵称
                // Non-community users with a non-empty roleId other than "30" only get a toast. An
                // empty roleId or community mode falls through to the rename screen.
                if (!isSheQunCameraSet && !TextUtils.isEmpty(roleId) && !TextUtils.equals(roleId, "30")) {//有权限才能修改
                    ToastUtil.shortToast(this, "请联系家庭群主修改摄像头昵称");
                    return;
                }

                if (!TextUtils.isEmpty(cameraId)) {

                    if (isSheQunCameraSet) {
                        // Both branches send cameraInfo to the rename screen. Community mode adds
                        // the association id, and the other mode adds class and school ids. The
                        // new name comes back through onActivityResult.
                        startActivityForResult(new Intent(this, CameraNameUdpActivity.class).putExtra("data", (Serializable) cameraInfo).putExtra("associationId", associationId).putExtra("isSheQunCameraSet", isSheQunCameraSet), REQUEST_CAMERA_NAME);
                    } else {
                        startActivityForResult(new Intent(this, CameraNameUdpActivity.class).putExtra("data", (Serializable) cameraInfo).putExtra("classId", classId).putExtra("schoolId", schoolId), REQUEST_CAMERA_NAME);
                    }
                } else {
                    ToastUtil.shortToast(this, "摄像头不存在");
                }
                break;
            case R.id.ll_sd://sd卡

                // The SD screen opens only after the device has reported storage and the first
                // entry has a non-zero capacity. This is also the only way formatCard is reached
                // through REQUEST_SD_RESET.
                if (!Utils.isNullOrEmpty(deviceStorageLists) && deviceStorageLists.get(0).StorageCap != 0) {
                    startActivityForResult(new Intent(this, CameraSDActivity.class), REQUEST_SD_RESET);
                } else {
                    ToastUtil.shortToast(this, "设备中没有SD卡");
                    return;
                }
                break;
            case R.id.ll_clear://清理缓存
                showCleanDataDialog();
                break;
            case R.id.tv_share_open://共享，开启或者关闭
                // When the camera is not shared, the share state is re-queried with isSkipToManage
                // set, so a successful response opens the manage screen.
                if (!isOpenShareCamera) {//未共享
                    isSkipToManage = true;
                    getIsShare();
                } else {
                    // Closing is refused while members parses to more than zero, for example "2".
                    // members is filled only by the community members response, so in other modes
                    // it is null and the check is skipped.
                    if (!TextUtils.isEmpty(members) && Integer.parseInt(members) > 0) {

                        ToastUtil.shortToast(this, "当前有用户正在观看，无法关闭!");
                        return;
                    }
                    isSkipToManage = false;
                    final DialogSureAndCancel sureAndCancel = new DialogSureAndCancel(this);
                    sureAndCancel.setTitle("关闭共享");
                    sureAndCancel.setContent("关闭共享后该摄像头将不再被其他用户看到和使用，同时也停止收益");
                    // The dialog's cancel view is relabelled as the close action and the sure view
                    // as the dismiss action. The close request is sent from the cancel view's
                    // listener.
                    sureAndCancel.getCancelView().setText("关闭");
                    sureAndCancel.getCancelView().setTextColor(getResources().getColor(R.color.cff912f));
                    sureAndCancel.getSureView().setText("取消");
                    sureAndCancel.getSureView().setTextColor(getResources().getColor(R.color.white));
                    sureAndCancel.getSureView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sureAndCancel.cancel();
                        }
                    });
                    sureAndCancel.getCancelView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sureAndCancel.cancel();
                            DialogProgressHelper.getInstance(CameraSetActivity.this).showProgressDialog(CameraSetActivity.this);
                            // The result comes back as CAMERA_DEL_BY_SHARE. That branch resets the
                            // share UI and Constant.isOpenCamera.
                            XSTCameraNetManager.getInstance().delCameraByShare(cameraId, handler);

                        }
                    });
                    sureAndCancel.show();
                }
                break;
            case R.id.tv_to_manage:
                // The manage screen is reached only through a fresh share-status query with
                // isSkipToManage set. When the camera is not shared, the flag is cleared and a
                // toast is shown instead.
                if (isOpenShareCamera) {
                    isSkipToManage = true;
                    getIsShare();
                } else {//去管理时必须已经开启了共享，先提醒开启共享
                    isSkipToManage = false;
                    ToastUtil.shortToast(this, "请先开启共享摄像头");
                }

                break;
        }
    }

    /**
     * 重启设备
     */
    private void showRestartDialog() {

        final DialogCancelAndSure dialog = new DialogCancelAndSure(this);
        dialog.getTitleView().setText("提示");
        dialog.getContentView().setText("是否重启设备？");
        dialog.getSureView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                ToastUtil.longToast(CameraSetActivity.this, "重启设备中...");
                // sendData runs on a pool thread, off the UI thread. Command 1046 is encoded by
                // getVideoPhotoJson and sent as both the message type and the payload.
                MyThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        channel.sendData(1046, getVideoPhotoJson(cameraId, "1046").getBytes());
                    }
                });
            }
        });
        dialog.getCancelView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * 清理缓存
     */
    private void showCleanDataDialog() {
        final DialogCancelAndSure dialog = new DialogCancelAndSure(CameraSetActivity.this);
        dialog.getTitleView().setVisibility(View.GONE);
        dialog.getContentView().setText("是否清除缓存？");
        dialog.getSureView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion runs on a pool thread, and the success toast below is shown without
                // waiting for it to finish.
                MyThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        FileUtil.deleteDirectoryAllFile("/mnt/sdcard/Download/xst_video");
                    }
                });
                Toast.makeText(CameraSetActivity.this, "清除成功", Toast.LENGTH_SHORT).show();
                dialog.cancel();
            }
        });
        dialog.getCancelView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * 删除设备
     */
    private void showDelDialog() {
        final DialogCancelAndSure dialog = new DialogCancelAndSure(this);
        dialog.getTitleView().setText("是否删除设备？");
        dialog.getContentView().setText("若您需再次使用，需在绑定时长按复位键3秒直至摄像头发出“滴”的一声");
        dialog.getSureView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // The progress dialog is shown before the branch. A successful delete result
                // closes the activity through the handler.
                DialogProgressHelper.getInstance(CameraSetActivity.this).showProgressDialog(CameraSetActivity.this);
                if (!isSheQunCameraSet) {
                    // The delete call depends on camera kind. A school camera sends schoolCameraId
                    // in a one-item list. A family camera sends cameraId with the stored
                    // familyGroupId. A community camera sends cid in a one-item list with
                    // associationId.
                    if (!TextUtils.isEmpty(schoolId)) {
                        List<String> list = new ArrayList<>();
                        list.add(schoolCameraId);
                        XSTCameraNetManager.getInstance().delClassCamera(schoolId, list, handler);
                    } else if (!TextUtils.isEmpty(cameraId)) {
                        XSTCameraNetManager.getInstance().delFamilyCamera(cameraId, SafeSharePreferenceUtils.getString("familyGroupId", ""), handler);
                    } else {
                        ToastUtil.shortToast(CameraSetActivity.this, "摄像头不存在");
                    }
                } else {
                    if (!TextUtils.isEmpty(associationId) && !TextUtils.isEmpty(cid)) {
                        List<String> cidList = new ArrayList<String>();
                        cidList.add(cid);
                        XSTCameraNetManager.getInstance().delSheQunCamera(associationId, cidList, handler);
                    } else {
                        ToastUtil.shortToast(CameraSetActivity.this, "摄像头不存在");
                    }

                }


            }
        });
        dialog.getCancelView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * 恢复出厂
     */
    private void showResetDialog() {
        final DialogCancelAndSure dialog = new DialogCancelAndSure(this);
        dialog.getTitleView().setText("是否恢复出厂设置？");
        dialog.getContentView().setVisibility(View.GONE);
        dialog.getSureView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                ToastUtil.longToast(CameraSetActivity.this, "恢复出厂设置中...");
                MyThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Same pattern as restart, using command 1048.
                        channel.sendData(1048, getVideoPhotoJson(cameraId, "1048").getBytes());
                    }
                });
            }
        });
        dialog.getCancelView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    private void connectTo(String productID, String user, String password) {
        myDataSoureListener = new MyDataSourcListener();
        // The listener must exist before the channel, since the channel is constructed with it and
        // reports authorization, disconnects and IO messages to it.
        channel = new GlnkChannel(myDataSoureListener);
        channel.setMetaData(productID, user, password, 0, 3, 0);
        // start() begins connecting on the channel's side. Results arrive later through
        // MyDataSourcListener.
        channel.start();
        alive = new ChannelAlive();
    }

    /**
     * Stops, releases and nulls the channel. A second call does nothing because of the null check.
     */
    private void stop() {
        if (channel != null) {
            channel.stop();
            channel.release();
            channel = null;
        }
    }

    /**
     * Message types for the storage query and the format exchange. A request type is sent with
     * sendData, and onIOCtrl matches the matching response type.
     */
    private final int TLV_T_GETDEVICESTORAGE_REQ = 0x04C6;
    private final int TLV_T_GETDEVICESTORAGE_RSP = 0x04C7;
    private final int TLV_T_FORMATDEVICESTORAGE_REQ = 0x04C8;
    private final int TLV_T_FORMATDEVICESTORAGE_RSP = 0x04C9;

    /**
     * Receives channel events. onAuthorized starts keep-alive and the storage query, and onIOCtrl
     * decodes the storage and format replies and records the 1047 and 1049 messages.
     */
    class MyDataSourcListener extends DataSourceListener2 {

        @Override
        public void onAuthorized(int type) {
            super.onAuthorized(type);
            // Keep-alive is bound to the channel only after authorization, so it never runs on a
            // channel that has not been accepted.
            alive.setChannels(channel);
            alive.setAliveFalg(true);
            alive.keepAlive();
            // Authorization type 1 triggers the storage query with a one-byte payload. Any other
            // type posts what 3 to the handler.
            if (type == 1) {
                channel.sendData(TLV_T_GETDEVICESTORAGE_REQ, "\0".getBytes());
            } else {
                handler.sendEmptyMessage(3);
            }
        }

        @Override
        public void onPermision(int stystemPermision) {

        }

        @Override
        public void onDisconnected(int reason) {
            super.onDisconnected(reason);
            if (isRestart) {
                return;
            }
        }

        @Override
        public void onIOCtrl(int type, byte[] data) {
            super.onIOCtrl(type, data);
            switch (type) {

                case TLV_T_GETDEVICESTORAGE_RSP:
                    GLNK_DeviceStorageResponset rsp = new GLNK_DeviceStorageResponset();
                    rsp.deserilize(data);
                    // Replaces the list held in the field. The SD row and formatCard use element 0
                    // of whatever list was stored last.
                    deviceStorageLists = rsp.DeviceStorageList;
                    break;
                case TLV_T_FORMATDEVICESTORAGE_RSP://sd格式化结果
                    final TLV_V_FormatStorage_Rsp rsp1 = new TLV_V_FormatStorage_Rsp();
                    rsp1.deserialize(data);
                    // The update and handler.removeMessages(2) are moved onto the UI thread, where
                    // the SD click and formatCard also read the list.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handler.removeMessages(2);
                            // On result 1 the first storage entry's remaining capacity is reset to
                            // its full capacity. For example, with StorageCap 100 and
                            // StorageCapRemain 30, both become 100.
                            if (rsp1.resuslt == 1) {//成功
                                GLNK_DeviceStorageResponset.GLNK_DeviceStorageList list = deviceStorageLists.get(0);
                                list.StorageCapRemain = list.StorageCap;
                            }
                        }
                    });

                    break;
                case 1049:
                    isRestart = true;
                    break;
                case 1047:
                    isRestart = true;
                    break;


            }
        }

        public void onRecvDevRecVersion(int majorVersion, int subVersion) {

        }
    }

    /**
     * Builds an encoded command string. The command text is encoded with
     * RC4_Base64_encode_decode.encode3, using a key made from a fixed prefix followed by the
     * device id. Restart and reset turn the result into bytes for sendData.
     */
    public String getVideoPhotoJson(final String deviceID, final String photoJa) {

        RC4_Base64_encode_decode rc4 = new RC4_Base64_encode_decode();
        String DeviceKey = "GLOPT" + deviceID;
        return rc4.encode3(photoJa, DeviceKey);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, so a cancelled SD screen never formats and a
        // cancelled rename changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SD_RESET:
                    formatCard();
                    break;
                case REQUEST_CAMERA_NAME:
                    // Assumes a non-null Intent when RESULT_OK is returned. An empty returned name
                    // leaves everything unchanged.
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String cameraName = bundle.getString("cameraName");
                        if (TextUtils.isEmpty(cameraName)) {
                            return;
                        }
                        this.cameraName = cameraName;
                        // The new name is written under the camelCase key so cameraInfo, which is
                        // passed to later rename screens, holds the latest name.
                        cameraInfo.put("cameraName", cameraName);
                        Logger.o("REQUEST_CAMERA_NAME", "cameraName=" + cameraName);
                        tv_camera_title.setText(cameraName + "-累计收益（元）");
                        tv_cameraName.setText(cameraName);
                        // Posts a Boolean event so other EventBus subscribers can react to the
                        // rename.
                        EventBus.getDefault().post(true);
                    }
                    break;
            }
        }
    }

    /**
     * Only reached after the SD screen returns OK, and that screen opens only when
     * deviceStorageLists has a first entry. The result arrives as TLV_T_FORMATDEVICESTORAGE_RSP in
     * onIOCtrl.
     */
    private void formatCard() {
        ToastUtil.longToast(CameraSetActivity.this, "初始化SD卡中...");
        TLV_V_FormatStorage_Req body = new TLV_V_FormatStorage_Req();
        body.StorageID = deviceStorageLists.get(0).StorageID;
        channel.sendData(TLV_T_FORMATDEVICESTORAGE_REQ, body.seriealize());


    }

    /**
     * EventBus subscriber run on the main thread. Only this exact success text switches the
     * buttons to the shared look. Unlike the handler's branches, it leaves Constant.isOpenCamera
     * untouched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraSetSuccess(String message) {
        if (message.equals("开启成功")) {
            isOpenShareCamera = true;
            isSkipToManage = false;
            tv_share_open.setText("关闭共享");
            tv_share_open.setTextColor(getResources().getColor(R.color.cff912f));
            tv_share_open.setBackgroundResource(R.drawable.shape_share_camera_orange);
            tv_to_manage.setVisibility(View.VISIBLE);
            tv_to_manage.setBackgroundResource(R.drawable.shape_share_camera_orange);
            setTextStatusColor(true);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String obj = (String) msg.obj;
            Logger.o("handleMessage", "obj==" + obj);
            // An empty obj or a result that parses to nothing returns before the progress dialog
            // is dismissed.
            if (TextUtils.isEmpty(obj)) return;
            Map<String, Object> maps = MyJSON.parseObject(obj);
            if (Utils.isNullOrEmpty(maps)) return;
            // code is compared as a string here, but CAMERA_GET_IS_SHARE reads it as an int
            // through Gson.
            String code = (String) maps.get("code");
            String message = (String) maps.get("message");
            DialogProgressHelper.getInstance(CameraSetActivity.this).dismissProgressDialog();
            switch (msg.what) {
                // 删除摄像头结果
                case XSTCameraNetManager.CAMERA_FAMILY_DEL:
                case XSTCameraNetManager.CAMERA_CLASS_DEL:
                case XSTCameraNetManager.CAMERA_DEL_SHEQUN:
                    // Any code other than "200" shows the server message and keeps the screen
                    // open. On success, RESULT_OK is set for the caller before finishing, and
                    // community mode also posts a Boolean event.
                    if (TextUtils.isEmpty(code) || !code.equals("200")) {
                        ToastUtil.shortToast(CameraSetActivity.this, message);
                        return;
                    }
                    setResult(RESULT_OK);
                    if(isSheQunCameraSet){
                        EventBus.getDefault().post(true);
                    }
                    finish();
                    break;
                case XSTCameraNetManager.CAMERA_SHEQUN_SHOUYI://社群收益列表
                    Logger.o("handleMessage1111", "CAMERA_SHEQUN_SHOUYI==" + obj);
                    if (TextUtils.isEmpty(obj)) return;
                    Map<String, Object> maps1 = MyJSON.parseObject(obj);
                    if (Utils.isNullOrEmpty(maps1)) return;
                    List<Map<String, Object>> data = (List<Map<String, Object>>) maps1.get("data");
                    break;

                case XSTCameraNetManager.CAMERA_GET_SHEQUN_MEMBERS://社群观看人数
                    Logger.o("handleMessage1111", "CAMERA_GET_SHEQUN_MEMBERS==" + obj);

                    Map<String, Object> maps2 = MyJSON.parseObject(obj);
                    if (Utils.isNullOrEmpty(maps2)) return;
                    // Kept in the field as well as shown, because the close-share click checks it.
                    members = (String) maps2.get("data");
                    tv_watch_num_shequn.setText("正在观看社群直播人数" + members + "人");
                    break;
                case XSTCameraNetManager.CAMERA_GET_SHEQUN_INCOME://社群收益
                    Logger.o("handleMessage1111", "CAMERA_GET_SHEQUN_INCOME==" + obj);

                    Map<String, Object> maps3 = MyJSON.parseObject(obj);

                    if (Utils.isNullOrEmpty(maps3)) return;

                    String data1 = (String) maps3.get("data");
                    // The income value is passed through String.valueOf before toMoney2, so a
                    // missing value becomes the text "null" before formatting.
                    tv_total_revenue_sheuqn.setText(Utils.toMoney2(String.valueOf(data1)));
                    Logger.o("isShareData", "CAMERA_GET_SHEQUN_INCOME" + data1);
                    break;
                case XSTCameraNetManager.CAMERA_GET_IS_SHARE://是否共享
                    DialogProgressHelper.getInstance(CameraSetActivity.this).dismissProgressDialog();
                    // Parsed into IsShareData with Gson. getCode is compared with the int 200, and
                    // on success setIsShareInfo refreshes the share panel before the optional
                    // navigation.
                    isShareData = new Gson().fromJson(obj, IsShareData.class);
                    Logger.o("isShareData", "CAMERA_GET_IS_SHARE" + JSON.toJSONString(isShareData));

                    if (isShareData.getCode() == 200) {

                        setIsShareInfo(isShareData.getData());
                        if (isSkipToManage) {
                            // Carries the camera id, the coordinates saved by setIsShareInfo, the
                            // community flag and the association id into the manage screen.
                            startActivity(new Intent(CameraSetActivity.this, CameraShareManageActivity.class).putExtra("cameraId", cameraId).putExtra("shareLng", shareLng).putExtra("shareLat", shareLat).putExtra("isSheQunCameraSet", isSheQunCameraSet).putExtra("associationId", associationId));
                        }
                    } else {
                        ToastUtil.shortToast(CameraSetActivity.this, isShareData.getMessage());
                    }

                    break;
                case XSTCameraNetManager.CAMERA_DEL_BY_SHARE://关闭共享
                    DialogProgressHelper.getInstance(CameraSetActivity.this).dismissProgressDialog();
                    Logger.o("isOpenShareCamera", "obj==" + obj);

                    // On success the unshared look is restored and the global share flag is
                    // cleared. This mirrors the "0" case in setIsShareInfo and adds a toast.
                    if (TextUtils.isEmpty(code) || !code.equals("200")) {
                        ToastUtil.shortToast(CameraSetActivity.this, message);
                        return;
                    }
                    Constant.isOpenCamera = false;
                    isOpenShareCamera = false;
                    tv_share_open.setText("点击开启共享");
                    tv_share_open.setTextColor(getResources().getColor(R.color.ffffff));
                    tv_share_open.setBackgroundResource(R.drawable.shape_shoplist_bg);
                    tv_to_manage.setVisibility(View.GONE);
                    tv_to_manage.setBackgroundResource(R.drawable.shape_share_camera_white);
                    ToastUtil.shortToast(CameraSetActivity.this, "关闭共享成功");
                    setTextStatusColor(false);
                    break;
                // A success here applies the shared look and sets the global flag, matching the
                // "1" case in setIsShareInfo.
                case 22305://开启共享
                    DialogProgressHelper.getInstance(CameraSetActivity.this).dismissProgressDialog();
                    Logger.o("isOpenShareCamera", "obj==" + obj);

                    if (TextUtils.isEmpty(code) || !code.equals("200")) {
                        ToastUtil.shortToast(CameraSetActivity.this, message);
                        return;
                    }
                    Constant.isOpenCamera = true;
                    isOpenShareCamera = true;
                    tv_share_open.setText("关闭共享");
                    tv_share_open.setTextColor(getResources().getColor(R.color.cff912f));
                    tv_share_open.setBackgroundResource(R.drawable.shape_share_camera_orange);
                    tv_to_manage.setVisibility(View.VISIBLE);
                    tv_to_manage.setBackgroundResource(R.drawable.shape_share_camera_orange);
                    ToastUtil.shortToast(CameraSetActivity.this, "开启共享成功");
                    setTextStatusColor(true);
                    break;
            }
        }
    };

    /**
     * 设置摄像头信息对应文本颜色
     *
     * @param isOpenShareCamera
     */
    private void setTextStatusColor(boolean isOpenShareCamera) {
        // The parameter shadows the field of the same name. Only the three family share-panel
        // texts change colour: active colours when shared, one grey for all three otherwise.
        if (isOpenShareCamera) {
            tv_camera_title.setTextColor(getResources().getColor(R.color.c333333));
            tv_total_revenue.setTextColor(getResources().getColor(R.color.cff912f));
            tv_watch_num.setTextColor(getResources().getColor(R.color.c999999));
        } else {
            tv_camera_title.setTextColor(getResources().getColor(R.color.c5c5c5));
            tv_total_revenue.setTextColor(getResources().getColor(R.color.c5c5c5));
            tv_watch_num.setTextColor(getResources().getColor(R.color.c5c5c5));
        }

    }


    @Override
    protected void onDestroy() {
        // The global share flag is cleared whenever this screen is destroyed. The channel is
        // released before EventBus is unregistered.
        Constant.isOpenCamera = false;
        stop();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
