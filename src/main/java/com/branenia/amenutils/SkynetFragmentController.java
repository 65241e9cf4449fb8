/*
 * Connects a BridgeWebView page to native screens. The constructor registers named JS handlers;
 * each one parses the page's JSON, which carries its payload under "data", and then starts an
 * Activity, posts a SkynetEvent on EventBus, or replies through the bridge callback. Data also
 * flows the other way: giveRedPacket, giveWarning and a local broadcast that triggers
 * "resetCodepage" call handlers in the page. The host sets lnglatMap and cameraDatas through
 * setters before the page asks for them. dataMap is filled by callSafeCodeSetting and read later,
 * when the family request answers through the Handler. Several handlers prefer one-shot preference
 * values over the page data and clear them once used.
 */
package com.branenia.amenutils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.fastjson.MyJSON;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.branenia.activity.BabyAddActivity;
import com.branenia.activity.CameraCommentActivity;
import com.branenia.activity.CameraCustomerActivity;
import com.branenia.activity.CameraUserNoticeActivity;
import com.branenia.activity.HuiKeTingActivity;
import com.branenia.activity.NurserySchoolDetailActivity;
import com.branenia.activity.OfficeActivity;
import com.branenia.activity.RedPacketExpertActivity;
import com.branenia.activity.SchoolSouSuoActivity;
import com.branenia.activity.SheQunZhuYeActivity;
import com.branenia.activity.TuXiaAnQuanMaActivity;
import com.branenia.activity.WarningInfoActivity;
import com.branenia.activity.WarningShuomingActivity;
import com.branenia.amendui.MerhomeActivity;
import com.branenia.amendui.SelectFamilyStatusActivity;
import com.branenia.amendui.SkyWebActivity;
import com.branenia.broadcast.BroadcastManager;
import com.branenia.event.SkynetEvent;
import com.branenia.net.XSTBabyNetManager;
import com.branenia.utils.ActionSheetDialog;
import com.branenia.utils.AppUtils;
import com.branenia.utils.LogUtils;
import com.branenia.utils.Logger;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.UriUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SkynetFragmentController {
    private String TAG = "SkynetFragmentController";
    private Context context;
    private BridgeWebView webView;
    /**
     * Kept as given; the page only ever sees the map built from it in setLnglat.
     */
    private double[] lnglat;
    /**
     * Reply body for getCurrentPosition. It is null until setLnglat runs.
     */
    private Map<String, Object> lnglatMap;
    /**
     * Last warning id resolved by callPublishWarning, taken from the preference override or from
     * the page.
     */
    private String warningIds;
    private String releaseStatus;
    /**
     * Safe code request from the page. It starts as an empty map so it is never null, is replaced
     * by callSafeCodeSetting, and must hold isOpen and babyId by the time the FAMILY reply is
     * handled.
     */
    private Map<String, Object> dataMap;
    /**
     * Passed unchanged as the cameraMap extra of the history page. It stays null if setCamerDatas
     * was never called.
     */
    private List<Map<String, Object>> cameraDatas;
    private String status;
    private Map<String, Object> familyData;
    private String familyGroupId;
    /**
     * Replaced by the list from each FAMILY reply, so this initial empty list is only used before
     * the first reply.
     */
    private List<Map<String, Object>> membersList = new ArrayList<>();
    public interface webCallbackTag {
        void callback(int position);
    }
    /**
     * Stays true and goes out as the isNewFragmentFrom extra with every warning page this class
     * starts.
     */
    private boolean isNewFragmentFrom = true;
    private webCallbackTag webCallback;

    /**
     * The bridge handlers are registered here, so the page can call them only after construction.
     * The handler field below is set by its initializer before this body runs, so
     * callSafeCodeSetting can already pass it.
     */
    public SkynetFragmentController(Context context, BridgeWebView webView) {
        this.dataMap = new HashMap<>();
        this.context = context;
        this.webView = webView;
        registerMethods();
    }

    /**
     * Rebuilds the map on every call. A null or empty array gives an empty map, which serializes
     * with no lnglat key.
     */
    public void setLnglat(double[] lnglat) {
        this.lnglat = lnglat;
        lnglatMap = new HashMap<>();
        if (!Utils.isNullOrEmpty(lnglat)) {
            lnglatMap.put("lnglat",lnglat);
        }
    }

    /**
     * The list is stored by reference, not copied.
     */
    public void setCamerDatas(List<Map<String, Object>> cameraMaps) {
        this.cameraDatas = cameraMaps;
    }

    /**
     * Writes the bitmap as a PNG named by the current millisecond, registers it in MediaStore,
     * then broadcasts a scan so the gallery sees it. The file must be written before insertImage
     * reads it by path.
     */
    public static void saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "WangLiping");
        // Creates the single folder level under external storage the first time it is needed.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // A millisecond timestamp gives each save its own name, e.g. 1700000000000.png.
        String fileName = System.currentTimeMillis() + ".png";
        File file = new File(appDir, fileName);
        // Clears a same-named file so the new PNG does not mix with old bytes.
        if (file.exists()) file.delete();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // PNG is lossless and keeps transparency.
            if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                throw new IOException("compress failed");
            }
            // Flushes and closes on success; the finally block also covers the paths where an
            // exception cut this short.
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // 最后通知图库更新
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
            // The toast appears only when insertImage does not throw. A failed write is
            // printed above and ends the save.
            Toast.makeText(context, "保存图片成功", Toast.LENGTH_SHORT).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The scan broadcast runs even when insertImage threw FileNotFoundException, because that
        // catch only prints the stack trace.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
    }

    private void registerMethods() {

        // Opens one of two warning screens. Values saved in preferences under warningId and
        // isWarring take precedence over the page's warnId and warnStatus, and each is cleared
        // once it has been used.
        webView.registerHandler("callPublishWarning", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.d(TAG, "====callPublishWarning====" + data);
                Map<String, Object> objectMap = MyJSON.parseObject(data);
                Map<String, Object> dataMap = (Map<String, Object>) objectMap.get("data");
                String isWarring = SafeSharePreferenceUtils.getString("isWarring", "");
                String warningId = SafeSharePreferenceUtils.getString("warningId", "");
                // An empty preference falls back to the page value, which may itself be null.
                if (TextUtils.isEmpty(warningId)) {
                    warningIds = (String) dataMap.get("warnId");
                } else {
                    warningIds = warningId;
                    // Consumes the override so later calls from the page use their own warnId.
                    SafeSharePreferenceUtils.clearDataByKey(context,"warningId");
                }
                // Example: isWarring saved as "11" and the page sends warnStatus "0". The saved
                // value wins, the preference is cleared, and the "11" branch opens
                // WarningInfoActivity.
                if (TextUtils.isEmpty(isWarring)) {
                    releaseStatus = (String) dataMap.get("warnStatus");
                } else {
                    releaseStatus = isWarring;
                    SafeSharePreferenceUtils.clearDataByKey(context,"isWarring");
                }
                // Statuses "10" and "11" both open the detail page by id. Any other status,
                // including null or empty, goes to the else branch.
                if (!TextUtils.isEmpty(releaseStatus) && releaseStatus.equals("10")) {
                    Intent intent = new Intent(context, WarningInfoActivity.class);
                    intent.putExtra("warningId", warningIds);
                    intent.putExtra("isNewFragmentFrom", isNewFragmentFrom);
                    context.startActivity(intent);
                } else if (!TextUtils.isEmpty(releaseStatus) && releaseStatus.equals("11")) {
                    Intent intent = new Intent(context, WarningInfoActivity.class);
                    intent.putExtra("warningId", warningIds);
                    intent.putExtra("isNewFragmentFrom", isNewFragmentFrom);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, WarningShuomingActivity.class);
                    // The explanation page receives the whole data map, not only the id. This cast
                    // needs the parsed map to be Serializable.
                    intent.putExtra("value", (Serializable) dataMap);
                    intent.putExtra("isNewFragmentFrom", isNewFragmentFrom);
                    context.startActivity(intent);
                }
            }
        });

        // Opens the progress dialog and requests the family. The reply arrives in handler with
        // what == FAMILY, which starts the safe code page.
        webView.registerHandler("callSafeCodeSetting", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.d(TAG, "====callSafeCodeSetting====" + data);
                Map<String, Object> dataMap = MyJSON.parseObject(data);
                //安全码设置参数
                SkynetFragmentController.this.dataMap = (Map<String, Object>) dataMap.get("data");
                // The dialog stays up until handleMessage runs, since that method dismisses it
                // before doing anything else.
                DialogProgressHelper.getInstance(context).showProgressDialog(context);
                XSTBabyNetManager.getInstance().getFamily(handler);
            }
        });


        // Branches on data.status: "1" opens the add baby page, "2" opens family identity
        // selection, and any other value, or an empty one, does nothing.
        webView.registerHandler("callSafeCodeAvtive", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.d(TAG, "====callSafeCodeAvtive====" + data);
                Map<String, Object> dataMap = MyJSON.parseObject(data);
                Map<String, Object> dataSafeMap = (Map<String, Object>) dataMap.get("data");
                String isOpen = (String) dataSafeMap.get("status");
                if (!TextUtils.isEmpty(isOpen)) {
                    if (isOpen.equals("1")) {
                        //添加宝宝页面
                        context.startActivity(new Intent(context,
                                BabyAddActivity.class));
                    } else if (isOpen.equals("2")) {
                        //选择家庭身份页面
                        context.startActivity(new Intent(context,
                                SelectFamilyStatusActivity.class));
                    }

                }
            }
        });
        //安全码页面-刷新webView
        BroadcastManager.getInstance().addAction("200", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!TextUtils.isEmpty(intent.getAction())) {
                    webView.callHandler("resetCodepage", "", new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {
                            LogUtils.d(TAG, "创建家庭成功刷新返回参数" + data);
                        }
                    });
                }
            }
        });
        // Saves a QR image from the page. data.image is expected to be comma-separated with the
        // Base64 payload after the first comma, as in a data URL such as
        // "data:image/png;base64,<payload>".
        webView.registerHandler("callSafeCodeDownloadQrcode", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.d(TAG, "====callSafeCodeAvtive====" + data);
                Map<String, Object> dataMap = MyJSON.parseObject(data);
                Map<String, Object> dataSafeMap = (Map<String, Object>) dataMap.get("data");
                String img = (String) dataSafeMap.get("image");
                LogUtils.d(TAG, "img===" + img);
                // Index 1 takes the text between the first and second comma. A string without a
                // comma makes this index fail.
                byte[] decodedString = Base64.decode(img.split(",")[1], Base64.DEFAULT);
                // decodeByteArray gives null for bytes that are not a supported image.
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                LogUtils.d(TAG, "BitmapFactory====" + decodedByte.toString());
                saveImageToGallery(context, decodedByte);
            }
        });
        // Answers the page synchronously with whatever setLnglat stored last. For example, {12.5,
        // 34.5} becomes {"lnglat":[12.5,34.5]}.
        webView.registerHandler("getCurrentPosition", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.d(TAG, "=====getCurrentPosition=======" + data);
                function.onCallBack(MyJSON.toJSONString(lnglatMap));
            }
        });

        webView.registerHandler("searchSchool", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Drops a tap that arrives too soon after the previous one, so a double tap opens
                // only one page. The other handlers guarded this way behave the same.
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                LogUtils.d(TAG, "=====searchSchool=======" + data);
                // Tag 2 is the value this entry point passes to the search screen.
                context.startActivity(new Intent(context, SchoolSouSuoActivity.class).putExtra("tag", 2));
            }
        });

        webView.registerHandler("redPacket", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                //红包券页面
                context.startActivity(new Intent(context, RedPacketExpertActivity.class));
            }
        });

        webView.registerHandler("contactUS", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                LogUtils.d(TAG, "=====contactUS=======" + data);
                context.startActivity(new Intent(context, OfficeActivity.class));
            }
        });

        // Needs data.lat and data.lng as non-empty strings. If either is missing or empty, the
        // handler returns without showing any dialog.
        webView.registerHandler("goMap", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                LogUtils.d(TAG, "=====goMap=======" + data);
                Map<String, Object> objectMap = MyJSON.parseObject(data);
                Map<String, Object> dataMap = (Map<String, Object>) objectMap.get("data");
                if (TextUtils.isEmpty((String) dataMap.get("lat")) || TextUtils.isEmpty((String) dataMap.get("lng"))) {
                    return;
                }
                // The strings are parsed with Double.parseDouble, so "31.2" becomes 31.2. Text
                // that is not a number throws here.
                showMapDialog(Double.parseDouble(dataMap.get("lat").toString()), Double.parseDouble(dataMap.get("lng").toString()));
            }
        });


        // Reads a nested data.introduceName object; both name and title must be present because
        // toString is called on each.
        webView.registerHandler("goIntroduce", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                LogUtils.d(TAG, "=====goIntroduce=======" + data);
                Map<String, Object> objectMap = MyJSON.parseObject(data);
                Map<String, Object> dataMap = (Map<String, Object>) objectMap.get("data");
                Map<String, Object> introduceName = (Map<String, Object>) dataMap.get("introduceName");
                Intent intent = new Intent(context, SkyWebActivity.class);
                intent.putExtra("name", introduceName.get("name").toString());
                //标题
                intent.putExtra("title", introduceName.get("title").toString());
                // The icon comes from preferences rather than the page, and is an empty string
                // when nothing was saved.
                intent.putExtra("icon", SafeSharePreferenceUtils.getString("icon", ""));
                //简介页面
                context.startActivity(intent);
            }
        });


        // Does not open a page. It posts SkynetEvent type 0 with data.id, and the EventBus
        // subscribers act on it.
        webView.registerHandler("getRedPacket", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                LogUtils.d(TAG, "=====getRedPacket=======" + data);
                Map<String, Object> objectMap = MyJSON.parseObject(data);
                Map<String, Object> dataMap = (Map<String, Object>) objectMap.get("data");
                EventBus.getDefault().post(new SkynetEvent(0, dataMap.get("id").toString()));
            }
        });


        // Same as getRedPacket but with event type 1; data.id must be present.
        webView.registerHandler("getWarning", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                LogUtils.d(TAG, "=====getWarning=======" + data);
                Map<String, Object> objectMap = MyJSON.parseObject(data);
                Map<String, Object> dataMap = (Map<String, Object>) objectMap.get("data");
                EventBus.getDefault().post(new SkynetEvent(1, dataMap.get("id").toString()));

            }
        });

        // Forwards data.preschoolId as text along with tag 3.
        webView.registerHandler("goSchool", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                LogUtils.d(TAG, "=====goSchool=======" + data);
                Map<String, Object> objectMap = MyJSON.parseObject(data);
                Map<String, Object> dataMap = (Map<String, Object>) objectMap.get("data");
                Intent intent = new Intent(context, NurserySchoolDetailActivity.class);
                intent.putExtra("preschoolId", dataMap.get("preschoolId").toString());
                intent.putExtra("tag", 3);
                context.startActivity(intent);
            }
        });


        // Posts event type 2 carrying the raw JSON string, so subscribers parse it themselves. The
        // map parsed here goes no further.
        webView.registerHandler("watchCamera", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                LogUtils.d(TAG, "=====watchCamera=======" + data);
                Map<String, Object> objectMap = MyJSON.parseObject(data);
                Map<String, Object> dataMap = (Map<String, Object>) objectMap.get("data");
                EventBus.getDefault().post(new SkynetEvent(2, data));
            }
        });

        // Opens the comment page with no extras; the page's data is only logged.
        webView.registerHandler("discussCamera", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                LogUtils.d(TAG, "=====discussCamera=======" + data);
                //点评页面

                Intent intent = new Intent(context, CameraCommentActivity.class);

                context.startActivity(intent);
            }
        });



        // Reuses the camera list pushed by the host, under tag "lishi".
        webView.registerHandler("cameraCollectList", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                LogUtils.d(TAG, "=====cameraCollectList=======" + data);
                //历史足迹
                Intent intent = new Intent(context, CameraCustomerActivity.class);
                intent.putExtra("tag", "lishi");
                intent.putExtra("cameraMap", (Serializable) cameraDatas);

                context.startActivity(intent);
            }
        });



        // The notice screen receives a fixed image URL, not anything sent by the page.
        webView.registerHandler("userRights", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                LogUtils.d(TAG, "=====userRights=======" + data);
                //用户须知
                Intent intent = new Intent(context, CameraUserNoticeActivity.class);

                intent.putExtra("url","http://image-bucket.example/2019/3/ddd3b4fee1974eedbe63ccb5a18c1f85.jpg");

                context.startActivity(intent);
            }
        });



        // data.toURL is passed on as the "value" extra.
        webView.registerHandler("goLivingRoom", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                LogUtils.d(TAG, "=====goLivingRoom=======" + data);
                Map<String, Object> objectMap = MyJSON.parseObject(data);
                Map<String, Object> dataMap = (Map<String, Object>) objectMap.get("data");
                Intent intent = new Intent(context, HuiKeTingActivity.class);
                intent.putExtra("value", dataMap.get("toURL").toString());
                context.startActivity(intent);
            }
        });

        // Posts event type 4 with the raw JSON, as watchCamera does.
        webView.registerHandler("toLose", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                LogUtils.d(TAG, "=====toLose=======" + data);
                EventBus.getDefault().post(new SkynetEvent(4, data));
            }
        });

        // Reuses the web page screen with tag 1, passing the id as "name" and a fixed title.
        webView.registerHandler("getAssociationMsg", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                LogUtils.d(TAG, "=====getAssociationMsg=======" + data);
                Map<String, Object> objectMap = MyJSON.parseObject(data);
                Map<String, Object> dataMap = (Map<String, Object>) objectMap.get("data");
                Intent intent = new Intent(context, SkyWebActivity.class);
                //标题
                intent.putExtra("title", "社群详情");
                //社群详情

                intent.putExtra("tag", 1);

                intent.putExtra("name", dataMap.get("assid").toString());
                context.startActivity(intent);
            }
        });

        // This handler has no fast-click guard. It returns when data has no assid key, and opens
        // the group home only when isJoinStatus equals "1" exactly; any other value does nothing.
        webView.registerHandler("toNearbyusers", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.d(TAG, "=====toNearbyusers=======" + data);
                Map<String, Object> objectMap = MyJSON.parseObject(data);
                Map<String, Object> dataMap = (Map<String, Object>) objectMap.get("data");

                if (!dataMap.containsKey("assid")) {
                    return;
                }

                if ("1".equals((String) dataMap.get("isJoinStatus"))) {
                    // The group id and "2" are built into the Intent by
                    // SheQunZhuYeActivity.newIntent.
                    context.startActivity(SheQunZhuYeActivity.newIntent(context, dataMap.get("assid").toString(), "2"));
                }
                //跳到社群主页
            }
        });

        // An empty data map ends the call. Otherwise assid is forwarded as it is, and it may be
        // null if the key is missing.
        webView.registerHandler("toNearBabyBay", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                LogUtils.d(TAG, "=====toNearBabyBay=======" + data);
                Map<String, Object> objectMap = MyJSON.parseObject(data);
                Map<String, Object> dataMap = (Map<String, Object>) objectMap.get("data");

                if(Utils.isNullOrEmpty(dataMap)){
                    return;
                }
                String assid = (String) dataMap.get("assid");
                Intent intent = new Intent(context,MerhomeActivity.class);
                intent.putExtra("assid",assid);
                context.startActivity(intent);
            }
        });

    }

    /**
     * Builds an action sheet with one entry for each installed map app, checked by package name,
     * and counts the entries. Each entry's click starts that app's driving route to (lat, lon).
     */
    private void showMapDialog(final double lat, final double lon) {
        // Counts how many sheet items were added. Zero means no installed app matched, so a toast
        // replaces the dialog.
        int count = 0;
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(context).builder().setCancelable(true)
                .setCanceledOnTouchOutside(true).setTitle("选择使用的地图");
        if (AppUtils.checkApkExist(context, "com.autonavi.minimap")) {
            actionSheetDialog.addSheetItem("高德地图", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    Intent intent = new Intent();
                    intent = new Intent();
                    intent.setPackage("com.autonavi.minimap");
                    intent.setAction("android.intent.action.VIEW");
                    intent.addCategory("android.intent.category.DEFAULT");
                    LatLng latLng = new LatLng(lat, lon);
                    // Coordinates go in as dlat and dlon, with dev=0 and t=0 as part of the route
                    // URI.
                    String uri = "androidamap://route?sourceApplication=神兔侠&dlat=" + latLng.latitude
                            + "&dlon=" + latLng.longitude + "&dname=目的地"
                            + "&dev=0&t=0";
                    intent.setData(Uri.parse(uri));
                    context.startActivity(intent);
                }
            });
            count++;
        }
        if (AppUtils.checkApkExist(context, "com.baidu.BaiduMap")) {
            actionSheetDialog.addSheetItem("百度地图", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    // Coordinates are converted before this app is called. The argument order is
                    // (lon, lat), and the result is read as [longitude, latitude], so index 1 is
                    // written first as the latitude.
                    double[] bdLatLng = UriUtils.gaoDeToBaidu(lon, lat);
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("baidumap://map/direction?" +
                            "destination=latlng:" + bdLatLng[1] + "," + bdLatLng[0] + "" +
                            "|name:" + "目的地" +
                            "&mode=driving"));
                    context.startActivity(intent); // 启动调用
                }
            });
            count++;
        }
        if (AppUtils.checkApkExist(context, "com.tencent.map")) {
            actionSheetDialog.addSheetItem("腾讯地图", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    Intent intent = new Intent();
                    LatLng latLng = new LatLng(lat, lon);
                    // Destination is passed as tocoord in "lat,lng" order, with drive routing and
                    // policy=1.
                    intent.setData(Uri.parse("qqmap://map/routeplan?type=drive&to=" + "目的地"
                            + "&tocoord=" + latLng.latitude + "," + latLng.longitude + "&policy=1&referer=myapp"));
                    context.startActivity(intent);
                }
            });
            count++;
        }

        if (AppUtils.checkApkExist(context, "com.google.android.apps.maps")) {
            actionSheetDialog.addSheetItem("谷歌地图", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    // Uses the raw lat and lon with driving mode d. setPackage below makes this
                    // app handle the VIEW intent.
                    Uri gmmIntentUri = Uri.parse("google.navigation:q=" + lat + "," + lon + "&mode=d");
                    Intent intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    intent.setPackage("com.google.android.apps.maps");
                    context.startActivity(intent);
                }
            });
            count++;
        }
        // With zero entries the empty sheet is never shown; the toast tells the user no map app is
        // available instead.
        if (count > 0) {
            actionSheetDialog.show();
        } else {
           ToastUtil.show(context, "您的设备上没有可用的地图");
        }
    }

    /**
     * Receives network replies for the safe code flow. The no-arg Handler binds to the Looper of
     * the thread that constructs the controller, so that thread must have one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismisses first, so every reply closes the progress dialog, including an empty or
            // unparseable one.
            DialogProgressHelper.getInstance(context).dismissProgressDialog();
            String data = (String) msg.obj;
            if (TextUtils.isEmpty(data)) {
                return;
            }
            Map<String, Object> objectMap = MyJSON.parseObject(data);
            if (Utils.isNullOrEmpty(objectMap)) {
                return;
            }
            String code = (String) objectMap.get("code");
            String message = (String) objectMap.get("message");
            // Only what == FAMILY is acted on. Other messages just close the dialog.
            switch (msg.what) {
                case XSTBabyNetManager.FAMILY:
                    Logger.o(TAG, "获取家庭数据==" + data);
                    if (Utils.isNullOrEmpty(objectMap)) {
                        return;
                    }
                    // Expected shape: data.user, a map with familyGroupId, and data.members, a
                    // list of member maps.
                    familyData = (Map<String, Object>) objectMap.get("data");
                    if (Utils.isNullOrEmpty(familyData)) {
                        return;
                    }
                    Map<String, Object> userMap = (Map<String, Object>) familyData.get("user");
                    familyGroupId = (String) userMap.get("familyGroupId");
                    // The list is taken from the reply and the user is added at the end. Two
                    // members therefore produce three entries, with the user last.
                    membersList = (List<Map<String, Object>>) familyData.get("members");
                    membersList.add((Map<String, Object>) familyData.get("user"));
                    // A saved status preference overrides the isOpen sent by the page. It is used
                    // once and then cleared.
                    status = SafeSharePreferenceUtils.getString("status", "");
                    // Both values come from the request saved by callSafeCodeSetting. A missing
                    // key throws at toString.
                    String Isopen = dataMap.get("isOpen").toString();
                    String babyId = dataMap.get("babyId").toString();

                    if (!TextUtils.isEmpty(status)) {
                        context.startActivity(new Intent(context, TuXiaAnQuanMaActivity.class)
                                .putExtra("babyId", babyId)
                                .putExtra("isOpen", status)
                                .putExtra("members", (Serializable) membersList));
                        SafeSharePreferenceUtils.clearDataByKey(context,"status");
                    } else {
                        context.startActivity(new Intent(context, TuXiaAnQuanMaActivity.class)
                                .putExtra("babyId", babyId)
                                .putExtra("isOpen", Isopen)
                                .putExtra("members", (Serializable) membersList));
                    }
                    break;
            }
        }
    };

    /**
     * Pushes JSON into the page's giveRedPacket handler. The page's answer is only logged.
     */
    public void giveRedPacket(String json) {
        webView.callHandler("giveRedPacket", json, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                LogUtils.d(TAG, "====giveRedPacket====" + data);
            }
        });
    }

    /**
     * Same as giveRedPacket, but calls the page's giveWarning handler.
     */
    public void giveWarning(String json) {
        webView.callHandler("giveWarning", json, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                LogUtils.d(TAG, "====giveWarning====" + data);
            }
        });
    }



}
