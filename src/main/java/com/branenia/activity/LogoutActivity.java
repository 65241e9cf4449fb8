package com.branenia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.branenia.utils.AppManager;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;

import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.RongIM;

/**
 * Opened by HttpClient when the server answers 401: ends the local session the way the profile
 * screen's logout does, and sends the user to the login screen.
 */
public class LogoutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RongIM.getInstance().logout();
        Utils.logoutClearData(this);
        JPushInterface.stopPush(this);
        AppManager.getInstance().finishAllActivity();
        ToastUtil.shortToast(this, "登录已失效，请重新登录");
        startActivity(new Intent(this, LoginMobileActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }
}
