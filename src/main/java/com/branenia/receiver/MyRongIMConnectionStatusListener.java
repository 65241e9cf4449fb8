package com.branenia.receiver;

import android.content.Context;
import android.content.Intent;

import com.branenia.XSTApplication;
import com.branenia.activity.LogoutActivity;
import com.branenia.http.HttpConstant;
import com.branenia.utils.SafeSharePreferenceUtils;

import io.rong.imlib.RongIMClient;

/**
 * Chat connection state. When the account signs in on another device, a logged-in user is sent
 * to the logout screen, as HttpClient does for an ended session (401).
 */
public class MyRongIMConnectionStatusListener implements RongIMClient.ConnectionStatusListener {

    @Override
    public void onChanged(ConnectionStatus connectionStatus) {
        if (connectionStatus == ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT
                && SafeSharePreferenceUtils.getBoolean(HttpConstant.IS_LOGIN, false)) {
            Context context = XSTApplication.getInstance().getApplicationContext();
            context.startActivity(new Intent(context, LogoutActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
