/*
 * Keeps one instance, bound to the application context, that registers broadcast receivers by
 * action, sends intents carrying a JSON or plain string extra, and unregisters by action.
 * addAction records each receiver in receiverMap so that destroy can later find it by action name
 * and remove the entry.
 */
package com.branenia.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.branenia.XSTApplication;
import com.branenia.json.JsonMananger;
import com.branenia.rongim.AsyncTaskManager;
import com.branenia.rongim.http.HttpException;

import java.util.HashMap;
import java.util.Map;

public class BroadcastManager {

    /**
     * Maps an action to its receiver. A receiver is stored only under the first action it was
     * added with, because addAction skips the put when the receiver is already a value, so destroy
     * finds it only by that action.
     */
    private Map<String, BroadcastReceiver> receiverMap = new HashMap<String, BroadcastReceiver>();
    private Context mContext;
    private static volatile BroadcastManager instance;

    private BroadcastManager() {
        mContext = XSTApplication.getInstance().getApplicationContext();
    }

    /**
     * Creation is double-checked on a volatile field, so the lock is taken only while the instance
     * does not yet exist.
     */
    public static BroadcastManager getInstance() {
        if (instance == null) {
            synchronized (AsyncTaskManager.class) {
                if (instance == null) {
                    instance = new BroadcastManager();
                }
            }
        }
        return instance;
    }

    public void addAction(String action, BroadcastReceiver receiver) {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            mContext.registerReceiver(receiver, filter);
            if (!receiverMap.containsValue(receiver)) {
                receiverMap.put(action, receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendBroadcast(String action) {
        // The empty string literal selects the String overload, so this sends the extra under key
        // "String", not "result".
        sendBroadcast(action, "");
    }

    /**
     * If JSON conversion throws HttpException, no intent is sent and the error is not reported.
     */
    public void sendBroadcast(String action, Object response) {
        try {
            Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra("result", JsonMananger.beanToJson(response));
            mContext.sendBroadcast(intent);
        } catch (HttpException e) {
        }
    }

    public void sendBroadcast(String action, String response) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("String", response);
        mContext.sendBroadcast(intent);
    }

    /**
     * Unregister errors are ignored, and the map entry is removed.
     */
    public void destroy(String action) {
        if (receiverMap != null) {
            BroadcastReceiver receiver = receiverMap.get(action);
            if (receiver != null) {
                try {
                    mContext.unregisterReceiver(receiver);
                } catch (Exception e) {
                }
                receiverMap.remove(action);
            }
        }
    }
}
