/*
 * Fetches startup data from the server and then stops itself. The default onStartCommand calls
 * onStart, which asks XSTSystemNetManager for a service URL and hands it the handler. The
 * handler's 8241 branch saves that URL in preferences. If the local database then holds no
 * provinces, that branch requests region data with the same handler; otherwise it stops the
 * service. The 4100 branch writes the returned provinces to the database on a worker thread and
 * then stops, or stops at once on any other reply.
 */
package com.branenia.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.fastjson.MyJSON;
import com.branenia.XSTApplication;
import com.branenia.db.DatabaseManager;
import com.branenia.net.XSTSystemNetManager;
import com.branenia.utils.AppUtils;
import com.branenia.utils.JGUtil;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;

import java.util.List;
import java.util.Map;

public class LoadDataService extends Service {

    public static final String TAG = "LoadDataService";
    public static final String SERVICE_LOADDATA = "com.branenia.service.LoadDataService";


    @Override
    public void onCreate() {
        Log.d(TAG, "call onCreate...");
    }

    //通过Intent方式停止服务
    private void stopService() {
        Intent intent = new Intent();
        intent.setAction(SERVICE_LOADDATA);
        // Setting the package makes the intent explicit, which newer Android releases require for
        // stopService; the action alone would form an implicit service intent.
        intent.setPackage(getPackageName());
        stopService(intent);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.d(TAG, "call onStart...");
        // The version code is sent as a decimal string, so 12 becomes "12". The reply reaches
        // handler later, so onStart returns at once.
        XSTSystemNetManager.getInstance().getServiceurl(AppUtils.getVersionCode(this) + "", handler);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "call onStartCommand...");
        // The default Service.onStartCommand calls onStart, so this super call is what starts the
        // request there; without it the service would start and do nothing.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "call onDestroy...");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Built with no Looper argument, it runs on the thread that creates the service, normally the
     * main thread, which is why the database insert below gets its own thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //地域地址
                case 4100: {

                        Map<String, Object> data2;
                        Map<String, Object> data = MyJSON.parseObject(String.valueOf(msg.obj));
                        // A reply that parses to null or to an empty map ends the service without
                        // touching the database.
                        if (Utils.isNullOrEmpty(data)) {
                            stopService();
                            break;
                        }
                        String code = (String) data.get("code");
                        // Only code "200" with a non-empty data map leads to an insert; every
                        // other path in this branch stops the service straight away.
                        if (!TextUtils.isEmpty(code) && code.equals("200")) {
                             data2 = (Map<String, Object>) data.get("data");
                            if (!Utils.isNullOrEmpty(data2)){
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        List province = (List) data2.get("provinces");

                                        // Locking the DatabaseManager singleton serializes this
                                        // insert with any other block that locks the same
                                        // instance; stopService runs only after the insert has
                                        // returned.
                                        synchronized (DatabaseManager.getInstance(XSTApplication.getInstance().getApplicationContext())) {
                                            DatabaseManager.getInstance(XSTApplication.getInstance().getApplicationContext()).insertAllDatas(province);
                                        }
                                        stopService();
                                    }
                                }).start();

                            } else {
                                stopService();
                            }
                        } else {
                            stopService();
                        }
                    break;
                }

                //服务地址
                case 8241: {
                    Map<String, Object> data = MyJSON.parseObject(String.valueOf(msg.obj));
                    if (!Utils.isNullOrEmpty(data)) {
                        String code = (String) data.get("code");
                        if (!TextUtils.isEmpty(code) && code.equals("200")) {
                            String strxstserviceurl = (String) data.get("data");
                            if (!TextUtils.isEmpty(strxstserviceurl)) {
                                // Drops the last character before saving, so "a/b/" is stored as
                                // "a/b"; the isEmpty check above keeps the end index at zero or
                                // more.
                                String endServiceUrl = strxstserviceurl.substring(0, strxstserviceurl.length()-1);
                                SafeSharePreferenceUtils.saveString("branenia_url_service", endServiceUrl);
                            }
                        } else {
                            String message = (String) data.get("message");
                            // On a non-200 code the server message is shown and no URL is saved,
                            // but the province check below still runs.
                            JGUtil.showToast(message, XSTApplication.getInstance().getApplicationContext());
                        }
                    }
                    // Region data is requested only when the province query comes back null or
                    // empty, whatever happened to the URL; the 4100 branch then stops the service,
                    // otherwise it stops here.
                    if (Utils.isNullOrEmpty(DatabaseManager.getInstance(XSTApplication.getInstance().getApplicationContext()).queryProvince())) {
                        XSTSystemNetManager.getInstance().getChinaInfo(handler);
                    }else {
                        stopService();
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

}
