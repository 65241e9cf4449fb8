/*
 * Wraps one shared OkHttp client for the app's server calls: JSON POST, GET and multipart image
 * upload. Every request carries signature headers computed for its URL plus the stored cookie.
 * Every response body is read as a string, passed through CheckLoginStatus, then handed to the
 * caller's HttpRequestBack. Only POST responses refresh the stored cookie. On a network failure
 * the caller's callback is not invoked; a toast is shown instead.
 */
package com.branenia.http;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.fastjson.MyJSON;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.branenia.XSTApplication;
import com.branenia.activity.LogoutActivity;
import com.branenia.bean.ImageFile;
import com.branenia.utils.JGUtil;
import com.branenia.utils.LogUtils;
import com.branenia.utils.Logger;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.UpImageFileUtils;
import com.branenia.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClient {
    public Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * Shared by all calls: connect and write give up after 10 seconds, reads after 30 seconds.
     */
    public OkHttpClient ok = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private static HttpClient instance;
    public static final MediaType JSON_2 = MediaType.parse("application/json; charset=utf-8");

    /**
     * Created lazily on the first call; later calls return that same instance, so all requests
     * share one client and its connection pool.
     */
    public static HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /**
     * Cancels every queued and running call on this client's dispatcher; cancelled async calls are
     * reported through onFailure, so each of them shows the network toast.
     */
    public void cancleAll() {
        ok.dispatcher().cancelAll();
    }

    public void getHttpRequestGet(final String url, final HttpRequestBack back) {
        Log.d("url", url);
        // Signature headers are computed from this exact URL string, so the request must use the
        // same string; the Cookie value is whatever the last POST response saved, or empty before
        // any.
        Map<String, String> signMap = Utils.getSignHeaders(url);
        signMap.put("Cookie", SafeSharePreferenceUtils.getString("cookie", ""));
        Request request = new Request.Builder()
                .url(url)
                .headers(Headers.of(signMap))
                .build();
        ok.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.d("HttpClient", "----getHttpRequestGet===" + e.toString());
                showNetworkTips();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp delivers HTTP error statuses here too, so back also receives bodies of
                // non-2xx responses; body().string() reads the whole body and closes it.
                String str = response.body().string();
                CheckLoginStatus(str);
                back.back(str);
            }
        });
    }

    public void getHttpRequestPost(final String url, Map<String, ?> data, final HttpRequestBack back) {
        // The map is serialized as the JSON request body; Gson turns a null map into the text
        // "null".
        String map = gson.toJson(data);
        RequestBody requestBody =
                RequestBody.create(JSON_2, map);
        Log.d("url", url);
        Log.d("map", map);
        Map<String, String> signMap = Utils.getSignHeaders(url);
        signMap.put("Cookie", SafeSharePreferenceUtils.getString("cookie", ""));
        Request request = new Request.Builder()
                .url(url)
                .headers(Headers.of(signMap))
                .post(requestBody)
                .build();
        // Logs only the header names, not their values.
        Logger.o("signMap","signMap=="+ JSON.toJSONString(signMap.keySet()));
        Logger.o("request","request=="+ request.toString());
        ok.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.d("HttpClient", "----getHttpRequestPost===" + e.toString());
                showNetworkTips();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {//回调在子线程，更新界面需在activity的runOnUiThread中进行
                String str = response.body().string();
                CheckLoginStatus(str);
                // Only POST responses update the stored cookie, before back runs, so a request that
                // back starts carries it. Only the name=value part is kept: "SID=abc; Path=/" is
                // saved as "SID=abc".
                String cookieString = response.header("Set-Cookie");
                if (cookieString != null) {
                    int end = cookieString.indexOf(";");
                    String cookie = end >= 0 ? cookieString.substring(0, end) : cookieString;
                    SafeSharePreferenceUtils.saveString("cookie", cookie);
                }
                back.back(str);
            }
        });
    }

    public void upMorePost(List<String> lstImage, final HttpRequestBack back) {
        // Returns without calling back when there is nothing to upload.
        if (Utils.isNullOrEmpty(lstImage)) {
            return;
        }
        File uploadImageFile = null;
        MultipartBody.Builder requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("uploadType", "10")
                .addFormDataPart("title", "1")
                .addFormDataPart("desc", "1");
        for (int i = 0; i < lstImage.size(); i++) {

            //去除文件名路径
            String filename = lstImage.get(i);
            // For "/sdcard/DCIM/a.jpg" the prefix is "/sdcard/DCIM/", leaving "a.jpg"; with no
            // slash, lastIndexOf gives -1 and the prefix is empty.
            String prefix = filename.substring(0, filename.lastIndexOf("/") + 1);
            filename = filename.replace(prefix, "");

            //去除文件类型后缀
            if (filename.contains(".")) {
                // Cuts from the last dot to the end, so "a.jpg" becomes "a"; that bare name is
                // what decodeFile receives.
                String sufix = filename.substring(filename.lastIndexOf("."), filename.length());
                filename = filename.replace(sufix, "");
            }


            ImageFile imageFile = UpImageFileUtils.decodeFile(Uri.parse(lstImage.get(i)), XSTApplication.getInstance().getApplicationContext(), filename, 0);
            // Images that decodeFile returns null for are skipped; if every one is skipped, the
            // form is still sent with only its three fixed fields.
            if (null != imageFile) {
                uploadImageFile = new File(imageFile.path);
                requestBody.addFormDataPart("files",
                        uploadImageFile.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), uploadImageFile));
            }
        }
        RequestBody body = requestBody.build();
        // Signed against the same upload URL the request uses, built from getUrl at call time.
        Map<String,String> signMap=Utils.getSignHeaders(HttpConstant.getUrl() +"/fileupload/add");
        signMap.put("Cookie", SafeSharePreferenceUtils.getString("cookie", ""));
        Request request = new Request.Builder()
                .headers(Headers.of(signMap))
                .url(HttpConstant.getUrl() + "/fileupload/add")
                .post(body)
                .build();
        ok.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showNetworkTips();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();
                CheckLoginStatus(str);
                back.back(str);
            }
        });
    }

    /**
     * Looks for a session-expired reply: a JSON body whose code field equals "401", acted on only
     * while the stored login flag is true. Empty bodies and bodies that parse to an empty map
     * return early.
     */
    private void CheckLoginStatus(String str) {

        if (TextUtils.isEmpty(str)) {
            return;
        }
        Map<String, Object> map = MyJSON.parseObject(str);
        if (Utils.isNullOrEmpty(map)) {
            return;
        }

        String code = (String) map.get(HttpConstant.CODE);
        if (!TextUtils.isEmpty(code)) {
            boolean isLogin = SafeSharePreferenceUtils.getBoolean(HttpConstant.IS_LOGIN, false);
            if (isLogin && code.equals("401")) {
                Application application = XSTApplication.getInstance();
                Context context = application.getApplicationContext();
                // Started from the application context, so FLAG_ACTIVITY_NEW_TASK is needed for
                // Android to launch an activity from outside an activity.
                context.startActivity(new Intent(context, LogoutActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

            }
        }
    }

    private void showNetworkTips() {
        // showToast posts the toast to the main thread, so this worker thread returns at once.
        JGUtil.showToast("您的网络不太给力，请稍后再试", XSTApplication.getInstance().getApplicationContext());
    }
}
