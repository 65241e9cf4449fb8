/*
 * Shows and edits eight on/off permission switches for one school, grouped under parent, head
 * teacher and teacher. On create it inflates its layout into the base screen and, if the intent
 * carries a non-empty schoolId, requests the current settings. The reply arrives through handler,
 * is parsed with Gson and kept in dataBean, and setCameraAuthorityView copies each field into an
 * icon and a boolean flag. Each icon click flips one field of dataBean, sends the whole set to the
 * server and flips the matching flag, so dataBean and the flags must stay in step.
 */
package com.branenia.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.bean.CommonBean;
import com.branenia.bean.SchoolAuthorityBean;
import com.branenia.net.XSTCameraNetManager;
import com.branenia.utils.Logger;
import com.branenia.utils.ToastUtil;
import com.branenia.view.DialogProgressHelper;

import java.util.HashMap;
import java.util.Map;

public class SafeSchoolLimitSettingActivity extends BaseActivity {
    private static final String TAG = SafeSchoolLimitSettingActivity.class.getSimpleName();

    @BindView(R.id.textView_title)
    TextView textViewTitle;
    @BindView(R.id.layout_right_textView)
    LinearLayout layout_right_textView;
    @BindView(R.id.textView_base_btn1)
    TextView textViewBaseBtn1;
    @BindView(R.id.textView_base_btn2)
    TextView textViewBaseBtn2;
    @BindView(R.id.img_parent_receive_audio)
    ImageView imgParentReceiveAudio;
    @BindView(R.id.img_parent_direction_control)
    ImageView imgParentDirectionControl;
    @BindView(R.id.img_headTeacher_voice_talk)
    ImageView imgHeadTeacherVoiceTalk;
    @BindView(R.id.img_headTeacher_receive_audio)
    ImageView imgHeadTeacherReceiveAudio;
    @BindView(R.id.img_headTeacher_direction_control)
    ImageView imgHeadTeacherDirectionControl;
    @BindView(R.id.img_teacher_voice_talk)
    ImageView imgTeacherVoiceTalk;
    @BindView(R.id.img_teacher_receive_audio)
    ImageView imgTeacherReceiveAudio;
    @BindView(R.id.img_teacher_direction_control)
    ImageView imgTeacherDirectionControl;

    /**
     * Null until a fetch succeeds and returns data. onViewClicked ignores icon taps while it is
     * null, and setCameraAuthority reads every field from it.
     */
    private SchoolAuthorityBean.DataBean dataBean;
    private String schoolId;
    /**
     * Each flag is true when its server field equals "0", which is drawn with the selected icon.
     * The flag decides which value the next click sends.
     */
    private boolean isParentSound = false;
    private boolean isParentOptions = false;
    private boolean isHeadTeacherTalk = false;
    private boolean isHeadTeacherSound = false;
    private boolean isHeadTeacherOptions = false;
    private boolean isTeacherTalk = false;
    private boolean isTeacherSound = false;
    private boolean isTeacherOptions = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs before the fetch so that the icons already exist when the reply updates
        // them.
        initView();
        if (getIntent() != null) {
            schoolId = getIntent().getStringExtra("schoolId");
            Logger.o("schoolId", "schoolId==" + schoolId);
            // Without a schoolId no request is sent and dataBean stays null. In that case only the
            // back and save controls respond.
            if (!TextUtils.isEmpty(schoolId)) {
                getCameraAuthority();//获取视频权限设置
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the MobclickAgent.onPause call below, so the analytics library can track time
        // spent on this page.
        MobclickAgent.onResume(this);
        Logger.o("----","onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        Logger.o("----","onPause");
    }

    public void initView() {
        // Adds this screen's layout into the base activity's frame. The title bar's right area is
        // then shown with its first button hidden and the second button labelled as save.
        addView(View.inflate(this, R.layout.activity_safe_school_limit_setting, null));
        textViewTitle.setText("权限设置");
        layout_right_textView.setVisibility(View.VISIBLE);
        textViewBaseBtn1.setVisibility(View.GONE);
        textViewBaseBtn2.setText("保存");
    }

    /**
     * 获取视频权限设置
     */
    private void getCameraAuthority() {
        // The dialog shown here is dismissed in handler when a reply message of either kind
        // arrives.
        DialogProgressHelper.getInstance(SafeSchoolLimitSettingActivity.this).showProgressDialog(SafeSchoolLimitSettingActivity.this);
        // The reply comes back to handler as a CAMERA_AUTHORITY_GET message.
        XSTCameraNetManager.getInstance().getCameraAuthority(schoolId, handler);
    }

    /**
     * Maps each of the eight string fields to a flag and an icon. Exactly "0" means selected and
     * true; any other value, including null, means normal and false. For example, parent_sound "0"
     * sets isParentSound true with the selected icon, while "1" or a missing value sets it false.
     */
    private void setCameraAuthorityView(SchoolAuthorityBean.DataBean dataBean) {
        //        家长接收语音设置   parent_sound
        if (TextUtils.equals("0", dataBean.getParent_sound())) {
            isParentSound = true;
            imgParentReceiveAudio.setImageResource(R.drawable.ic_pro_selected);
        } else {
            isParentSound = false;
            imgParentReceiveAudio.setImageResource(R.drawable.ic_pro_normal);
        }
        //        家长云台设置    parent_options
        if (TextUtils.equals("0", dataBean.getParent_options())) {
            isParentOptions = true;
            imgParentDirectionControl.setImageResource(R.drawable.ic_pro_selected);
        } else {
            isParentOptions = false;
            imgParentDirectionControl.setImageResource(R.drawable.ic_pro_normal);
        }
        //        班主任对讲设置   class_teacher_speak
        if (TextUtils.equals("0", dataBean.getClass_teacher_speak())) {
            isHeadTeacherTalk = true;
            imgHeadTeacherVoiceTalk.setImageResource(R.drawable.ic_pro_selected);
        } else {
            isHeadTeacherTalk = false;
            imgHeadTeacherVoiceTalk.setImageResource(R.drawable.ic_pro_normal);
        }
        //        班主任语音设置   class_teacher_sound
        if (TextUtils.equals("0", dataBean.getClass_teacher_sound())) {
            isHeadTeacherSound = true;
            imgHeadTeacherReceiveAudio.setImageResource(R.drawable.ic_pro_selected);
        } else {
            isHeadTeacherSound = false;
            imgHeadTeacherReceiveAudio.setImageResource(R.drawable.ic_pro_normal);
        }
        //        班主任云台设置   class_teacher_options
        if (TextUtils.equals("0", dataBean.getClass_teacher_options())) {
            isHeadTeacherOptions = true;
            imgHeadTeacherDirectionControl.setImageResource(R.drawable.ic_pro_selected);
        } else {
            isHeadTeacherOptions = false;
            imgHeadTeacherDirectionControl.setImageResource(R.drawable.ic_pro_normal);
        }
        //        老师对讲设置   teacher_speak
        if (TextUtils.equals("0", dataBean.getTeacher_speak())) {
            isTeacherTalk = true;
            imgTeacherVoiceTalk.setImageResource(R.drawable.ic_pro_selected);
        } else {
            isTeacherTalk = false;
            imgTeacherVoiceTalk.setImageResource(R.drawable.ic_pro_normal);
        }
        //        老师语音设置  teacher_sound
        if (TextUtils.equals("0", dataBean.getTeacher_sound())) {
            isTeacherSound = true;
            imgTeacherReceiveAudio.setImageResource(R.drawable.ic_pro_selected);
        } else {
            isTeacherSound = false;
            imgTeacherReceiveAudio.setImageResource(R.drawable.ic_pro_normal);
        }
        //        老师云台设置  teacher_options
        if (TextUtils.equals("0", dataBean.getTeacher_options())) {
            isTeacherOptions = true;
            imgTeacherDirectionControl.setImageResource(R.drawable.ic_pro_selected);
        } else {
            isTeacherOptions = false;
            imgTeacherDirectionControl.setImageResource(R.drawable.ic_pro_normal);
        }

    }

    /**
     * 设置视频权限设置
     */
    private void setCameraAuthority() {
        // Sends all eight fields, not only the one that changed, so the server gets the full
        // current dataBean. Callers must update dataBean before calling this.
        DialogProgressHelper.getInstance(SafeSchoolLimitSettingActivity.this).showProgressDialog(SafeSchoolLimitSettingActivity.this);
        Map<String, Object> maps = new HashMap<>();
        // The school id comes from the intent extra, not from dataBean.
        maps.put("school_id", schoolId);
        maps.put("parent_sound", dataBean.getParent_sound());
        maps.put("parent_options", dataBean.getParent_options());
        maps.put("class_teacher_speak", dataBean.getClass_teacher_speak());
        maps.put("class_teacher_sound", dataBean.getClass_teacher_sound());
        maps.put("class_teacher_options", dataBean.getClass_teacher_options());
        maps.put("teacher_speak", dataBean.getTeacher_speak());
        maps.put("teacher_sound", dataBean.getTeacher_sound());
        maps.put("teacher_options", dataBean.getTeacher_options());
        // The reply comes back to handler as a CAMERA_AUTHORITY_SETTING message.
        XSTCameraNetManager.getInstance().setCameraAuthority(maps, handler);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every reply closes the progress dialog before it is parsed.
            DialogProgressHelper.getInstance(SafeSchoolLimitSettingActivity.this).dismissProgressDialog();
            // msg.obj is read as the JSON text of the reply.
            String result = String.valueOf(msg.obj);
            Logger.o("handleMessage", "obj==" + result);
            Gson gson = new Gson();
            SchoolAuthorityBean schoolAuthorityBean;
            CommonBean mCommonBean;
            switch (msg.what) {
                case XSTCameraNetManager.CAMERA_AUTHORITY_GET:
                    schoolAuthorityBean = gson.fromJson(result, SchoolAuthorityBean.class);
                    // Only code 200 replaces dataBean. If the reply has code 200 but no data,
                    // dataBean becomes null and later icon taps are ignored. For any other code
                    // the server's message is shown and the earlier state is kept.
                    if (schoolAuthorityBean.getCode() == 200) {
                        dataBean = schoolAuthorityBean.getData();
                        if (dataBean != null) {
                            setCameraAuthorityView(dataBean);
                        }
                    } else {
                        ToastUtil.shortToast(SafeSchoolLimitSettingActivity.this, schoolAuthorityBean.getMessage());
                    }
                    break;
                // This reply is a save result, and its message is shown. A failed save reloads the
                // settings, so the icons and flags show the server's state again.
                case XSTCameraNetManager.CAMERA_AUTHORITY_SETTING:
                    mCommonBean = gson.fromJson(result, CommonBean.class);
                    ToastUtil.shortToast(SafeSchoolLimitSettingActivity.this, mCommonBean.getMessage());
                    if (mCommonBean.getCode() != 200) {
                        getCameraAuthority();
                    }
                    break;

            }

        }
    };

    @OnClick({R.id.image_base_back, R.id.textView_base_btn2, R.id.img_parent_receive_audio, R.id.img_parent_direction_control, R.id.img_headTeacher_voice_talk, R.id.img_headTeacher_receive_audio, R.id.img_headTeacher_direction_control, R.id.img_teacher_voice_talk, R.id.img_teacher_receive_audio, R.id.img_teacher_direction_control})
    public void onViewClicked(View view) {
        // Until the settings have loaded, only back and save are handled. Every other id returns
        // early, so no setter runs on a null dataBean.
        if (dataBean == null && view.getId() != R.id.image_base_back && view.getId() != R.id.textView_base_btn2) {
            return;
        }
        switch (view.getId()) {
            case R.id.image_base_back:
                SafeSchoolLimitSettingActivity.this.finish();
                break;
            // Save only closes the screen, because each switch was already sent when it was
            // clicked.
            case R.id.textView_base_btn2:
                SafeSchoolLimitSettingActivity.this.finish();
                break;
            //家长接收语音设置
            case R.id.img_parent_receive_audio:
                // Each switch follows the same order: draw the new icon, write the opposite of the
                // current flag into dataBean, send, then flip the flag. Example: with
                // isParentSound true (the server had "0"), a click shows the normal icon, sets
                // parent_sound to "1", sends it and leaves isParentSound false.
                if (!isParentSound) {
                    imgParentReceiveAudio.setImageResource(R.drawable.ic_pro_selected);
                } else {
                    imgParentReceiveAudio.setImageResource(R.drawable.ic_pro_normal);
                }
                // This mapping must match setCameraAuthorityView, where true means "0". So a true
                // flag sends "1" and a false flag sends "0".
                dataBean.setParent_sound(isParentSound ? "1" : "0");
                setCameraAuthority();
                // Flipped after the request is built. setCameraAuthority reads only dataBean, so
                // it sends the value written just above.
                isParentSound = !isParentSound;
                break;
            //家长云台控制
            case R.id.img_parent_direction_control:
                if (!isParentOptions) {
                    imgParentDirectionControl.setImageResource(R.drawable.ic_pro_selected);
                } else {
                    imgParentDirectionControl.setImageResource(R.drawable.ic_pro_normal);
                }
                dataBean.setParent_options(isParentOptions ? "1" : "0");
                setCameraAuthority();
                isParentOptions = !isParentOptions;
                break;
            //班主任语音对讲
            case R.id.img_headTeacher_voice_talk:
                if (!isHeadTeacherTalk) {
                    imgHeadTeacherVoiceTalk.setImageResource(R.drawable.ic_pro_selected);
                } else {
                    imgHeadTeacherVoiceTalk.setImageResource(R.drawable.ic_pro_normal);
                }
                // Same pattern as the parent switches, applied to class_teacher_speak.
                dataBean.setClass_teacher_speak(isHeadTeacherTalk ? "1" : "0");
                setCameraAuthority();
                isHeadTeacherTalk = !isHeadTeacherTalk;
                break;
            //班主任接收语音
            case R.id.img_headTeacher_receive_audio:
                if (!isHeadTeacherSound) {
                    imgHeadTeacherReceiveAudio.setImageResource(R.drawable.ic_pro_selected);
                } else {
                    imgHeadTeacherReceiveAudio.setImageResource(R.drawable.ic_pro_normal);
                }
                dataBean.setClass_teacher_sound(isHeadTeacherSound ? "1" : "0");
                setCameraAuthority();
                isHeadTeacherSound = !isHeadTeacherSound;
                break;
            //班主任云台控制
            case R.id.img_headTeacher_direction_control:
                if (!isHeadTeacherOptions) {
                    imgHeadTeacherDirectionControl.setImageResource(R.drawable.ic_pro_selected);
                } else {
                    imgHeadTeacherDirectionControl.setImageResource(R.drawable.ic_pro_normal);
                }
                dataBean.setClass_teacher_options(isHeadTeacherOptions ? "1" : "0");
                setCameraAuthority();
                isHeadTeacherOptions = !isHeadTeacherOptions;
                break;
            //老师语音对讲
            case R.id.img_teacher_voice_talk:
                if (!isTeacherTalk) {
                    imgTeacherVoiceTalk.setImageResource(R.drawable.ic_pro_selected);
                } else {
                    imgTeacherVoiceTalk.setImageResource(R.drawable.ic_pro_normal);
                }
                // Same pattern, applied to teacher_speak. A failed save for any switch reloads all
                // eight from the server through handler.
                dataBean.setTeacher_speak(isTeacherTalk ? "1" : "0");
                setCameraAuthority();
                isTeacherTalk = !isTeacherTalk;
                break;
            //老师接收语音
            case R.id.img_teacher_receive_audio:
                if (!isTeacherSound) {
                    imgTeacherReceiveAudio.setImageResource(R.drawable.ic_pro_selected);
                } else {
                    imgTeacherReceiveAudio.setImageResource(R.drawable.ic_pro_normal);
                }
                dataBean.setTeacher_sound(isTeacherSound ? "1" : "0");
                setCameraAuthority();
                isTeacherSound = !isTeacherSound;
                break;
            //老师云台控制
            case R.id.img_teacher_direction_control:
                if (!isTeacherOptions) {
                    imgTeacherDirectionControl.setImageResource(R.drawable.ic_pro_selected);
                } else {
                    imgTeacherDirectionControl.setImageResource(R.drawable.ic_pro_normal);
                }
                // The last of the eight switches, handled the same way, writing teacher_options
                // before the full set is sent.
                dataBean.setTeacher_options(isTeacherOptions ? "1" : "0");
                setCameraAuthority();
                isTeacherOptions = !isTeacherOptions;
                break;
        }
    }
}
