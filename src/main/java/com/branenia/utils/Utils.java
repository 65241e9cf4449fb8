/*
 * Static Android helpers grouped in one class: bitmap and Base64 conversion, dp-to-pixel math,
 * emptiness checks, image display through the shared ImageLoader singleton with placeholder and
 * cache options, text formatting of millisecond timestamps and cent amounts, relative-time labels,
 * dialing and contact reading, signed request headers, keyboard hiding and logout cleanup. Methods
 * do not call each other except the isChinese overloads and the emoji pair. The only shared
 * mutable state is the static lastClickTime used by isFastDoubleClick. Several display methods
 * store the requested URL in the ImageView tag and return early when asked for the same URL again.
 * Display calls need ImageLoader to be configured first.
 */
package com.branenia.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalmetix.bean.User;
import com.dialog.CommonDialogFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.branenia.R;
import com.branenia.db.DatabaseManager;
import com.branenia.xstInterface.XSTImageLoadingCallBack;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Utils {
    public static final String TAG = "Utils";
    /**
     * Epoch milliseconds of the last click that isFastDoubleClick accepted. It starts at 0, so the
     * first call sees a very large gap and is accepted. It is shared by every caller in the
     * process.
     */
    public static long lastClickTime;//上次点击时间

    /**
     * bitmap转base64
     *
     * @param bitmap
     * @return
     */
    public static String toBase64(Bitmap bitmap) {
        // Compresses the whole bitmap into memory. PNG is lossless, so the quality value 100 has
        // no effect on the output.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

        byte[] bitmapBytes = baos.toByteArray();
        // NO_WRAP keeps the Base64 text on one line with no newline characters, so it can go
        // straight into a header or JSON field.
        return Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
    }

    public static Bitmap toBitmap(Drawable drawable) {
        // A BitmapDrawable already holds a bitmap, so its own bitmap is returned and nothing is
        // drawn.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            return bd.getBitmap();
        }
        int width = drawable.getIntrinsicWidth();
        // Drawables without a natural size, such as solid colours, report -1. createBitmap rejects
        // zero or negative sizes, so each side is raised to at least 1 pixel.
        if (width <= 0) {
            width = 1;
        }
        int height = drawable.getIntrinsicHeight();
        if (height <= 0) {
            height = 1;
        }

        Bitmap bm = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        // Bounds must be set before draw, otherwise the drawable paints into an empty rectangle
        // and the bitmap stays transparent.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bm;
    }

    public static Bitmap decodeResource(Context context, int resId) {
        // BitmapFactory returns null when the resource cannot be decoded as an image, so callers
        // must handle null.
        Bitmap bit = BitmapFactory.decodeResource(context.getResources(), resId);
        return bit;
    }

    /**
     * 将dip或dp值转换为px值，保证尺寸大小不变
     *
     * @param context
     * @param dipValue
     * @return
     */
    public static int dipToPx(Context context, int dipValue) {
        // applyDimension multiplies by the screen density and the cast truncates. At density 2.75,
        // 10dp gives 27.5, which becomes 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }

    /**
     * Returns true for null, zero-length text, an empty collection or an empty map. An Object[]
     * counts as empty when every element is itself null-or-empty, checked recursively, so an empty
     * array and {null, ""} are true while {"a"} is false. Every other type, numbers and primitive
     * arrays included, returns false.
     */
    public static boolean isNullOrEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            return (((CharSequence) value).length() == 0);
        }
        if (value instanceof Collection<?>) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map<?, ?>) {
            return ((Map<?, ?>) value).isEmpty();
        }
        if (value instanceof Object[]) {
            boolean result = true;
            for (int i = 0; i < ((Object[]) value).length; i++) {
                if (!isNullOrEmpty(((Object[]) value)[i])) {
                    result = false;
                    break;
                }
            }
            return result;
        }
        return false;
    }

    /**
     * Multiplies before the integer division by 160 so precision is not lost first. dp=10 at
     * densityDpi=440 gives 4400/160 = 27. Returns 0 when there is no activity or window manager.
     */
    @SuppressWarnings("deprecation")
    public static int getPixelsFromDp(Activity activity, int dp) {
        final DisplayMetrics metrics;
        if (activity == null || activity.getWindowManager() == null) {
            return 0;
        }

        metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return dp * metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }

    /**
     * 获取状态栏高度
     *
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the framework dimension by name. getIdentifier returns 0 when no such resource
        // exists, and the height then stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 判断字符串中是否有中文字符
     *
     * @param str
     * @return
     */
    public static boolean isChinese(String str) {
        // Null returns false. Otherwise it returns true as soon as one character passes the
        // single-char check, so "abc中" is true.
        if (str == null) {
            return false;
        }
        char[] chars = str.toCharArray();
        for (char c : chars) {
            if (isChinese(c)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isChinese(char c) {
        // The range covers the basic CJK ideograph block. Chinese punctuation and full-width
        // symbols fall outside it and return false.
        return c >= 0x4E00 && c <= 0x9FA5;// 根据字节码判断
    }

    /**
     * 通过ImageLoader展示图片
     *
     * @param url
     * @param imgView
     */
    public static void DisplayImage(String url, ImageView imgView) {
        // An empty URL shows default_img directly, without going through ImageLoader. The tag is
        // written but never checked here, so the same URL is requested on every call. RGB_565 uses
        // 2 bytes per pixel instead of 4 and drops transparency.
        if (TextUtils.isEmpty(url)) {
            imgView.setVisibility(View.VISIBLE);
            imgView.setImageResource(R.drawable.default_img);
            return;
        }
        imgView.setVisibility(View.VISIBLE);
        imgView.setTag(url);
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_img)
                .showImageOnFail(R.drawable.default_img).cacheInMemory(true).cacheOnDisk(true) // 加载缓存
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoader.getInstance().displayImage(url, imgView, options);
    }

    /**
     * 显示图片，地址为空时显示默认图片
     *
     * @param url
     * @param defaultImg
     * @param imgView
     */
    public static void DisplayImage(String url, int defaultImg, ImageView imgView) {
        // The tag must be null or a String, or the cast throws. A matching tag means this view was
        // already asked for this URL, for example a recycled list row, so it returns without
        // reloading.
        String tag = (String) imgView.getTag();
        if (!TextUtils.isEmpty(tag) && tag.equals(url)) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            // Clearing the tag means a later non-empty URL is never mistaken for one already
            // shown.
            imgView.setTag(null);
            imgView.setImageResource(defaultImg);
            return;
        }
        imgView.setVisibility(View.VISIBLE);
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(defaultImg)
                .showImageOnFail(defaultImg).cacheInMemory(true).cacheOnDisc(true) // 加载缓存
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoader.getInstance().displayImage(url, imgView, options);

        // The tag is set once the request is issued. Later calls with this URL return early
        // whatever the outcome of this load.
        imgView.setTag(url);
    }

    /**
     * Same flow and tag rules as the three-argument DisplayImage. RoundedBitmapDisplayer
     * additionally rounds the corners by round pixels.
     */
    public static void DisplayRoundImage(String url, int defaultImg, int round, ImageView imgView) {
        String tag = (String) imgView.getTag();
        if (!TextUtils.isEmpty(tag) && tag.equals(url)) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            imgView.setTag(null);
            imgView.setImageResource(defaultImg);
            return;
        }
        imgView.setVisibility(View.VISIBLE);
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(defaultImg)
                .showImageOnFail(defaultImg).cacheInMemory(true).cacheOnDisc(true)// 加载缓存
                .displayer(new RoundedBitmapDisplayer(round)).bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoader.getInstance().displayImage(url, imgView, options);

        imgView.setTag(url);
    }

    public static void DisplayRoundResImage(Object url, int defaultImg, int round, ImageView imgView) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(defaultImg)
                .showImageOnFail(defaultImg).cacheInMemory(true).cacheOnDisc(true)// 加载缓存
                .displayer(new FlexibleRoundedBitmapDisplayer(round, 15)).bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoader.getInstance().displayImage("drawable://" + url, imgView, options);
    }

    /**
     * The tag is compared but never written here, and an empty URL leaves it untouched. The early
     * return therefore only fires when another method has tagged the view.
     */
    public static void RoundedImage(String url, int radius, int corners, int defaultImg, ImageView imgView) {
        String tag = (String) imgView.getTag();
        if (!TextUtils.isEmpty(tag) && tag.equals(url)) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            imgView.setImageResource(defaultImg);
            return;
        }
        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(defaultImg)
                .showStubImage(defaultImg).showImageForEmptyUri(defaultImg).showImageOnFail(defaultImg).cacheInMemory()
                .cacheOnDisc().displayer(new FlexibleRoundedBitmapDisplayer(radius, corners)).build();
        imageLoader.displayImage(url, imgView, options);

    }


    /**
     * @param url        图片地址
     * @param defaultImg 默认图片
     * @param imgView    显示图片控件
     * @param listener   回调
     */
    public static void DisplayImage(String url, int defaultImg, final ImageView imgView, final XSTImageLoadingCallBack listener) {
        // listener must be non-null. An empty URL reports "" at once, on the calling thread.
        // Otherwise the loader's callbacks report "failed" or "complete". A cancelled load reports
        // nothing, so the listener may never hear back.
        if (TextUtils.isEmpty(url)) {
            imgView.setImageResource(defaultImg);
            listener.onLoadingFinish("");
            return;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(defaultImg)
                .showImageOnFail(defaultImg).cacheInMemory(true).cacheOnDisc(true) // 加载缓存
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoader.getInstance().displayImage(url, imgView, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                listener.onLoadingFinish("failed");
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                listener.onLoadingFinish("complete");
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /**
     * Identical to DisplayImage(String, ImageView) apart from using default_img2 as its
     * placeholder.
     */
    public static void DisplayImage2(String url, ImageView imgView) {
        if (TextUtils.isEmpty(url)) {
            imgView.setVisibility(View.VISIBLE);
            imgView.setImageResource(R.drawable.default_img2);
            return;
        }
        imgView.setTag(url);
        imgView.setVisibility(View.VISIBLE);
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_img2)
                .showImageOnFail(R.drawable.default_img2).cacheInMemory(true).cacheOnDisc(true) // 加载缓存
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoader.getInstance().displayImage(url, imgView, options);
    }

    public static void DisplayRoundImage20(String url, ImageView imgView) {
        if (TextUtils.isEmpty(url)) {
            imgView.setVisibility(View.VISIBLE);
            imgView.setImageResource(R.drawable.default_img2);
            return;
        }
        imgView.setTag(url);
        imgView.setVisibility(View.VISIBLE);
        // No loading or failure placeholder is set. Only the empty-URL case shows default_img2.
        // Corners are rounded by a fixed 20 pixels.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true)// 加载缓存
                .displayer(new RoundedBitmapDisplayer(20)).bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoader.getInstance().displayImage(url, imgView, options);
    }

    public static void DisplayFileImage(String path, ImageView imgView) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_img)
                .showImageOnFail(R.drawable.default_img).cacheInMemory(true).cacheOnDisc(true) // 加载缓存
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoader.getInstance().displayImage("file://" + path, imgView, options);
    }

    public static void DisplayFileCircleImage(String path, int radius, ImageView imgView) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_img)
                .showImageOnFail(R.drawable.default_img).cacheInMemory(true).cacheOnDisc(true) // 加载缓存
                .displayer(new RoundedBitmapDisplayer(radius)).bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoader.getInstance().displayImage("file://" + path, imgView, options);
    }

    public static void DisplayResImage(int resId, ImageView imgView) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_img)
                .showImageOnFail(R.drawable.default_img).cacheInMemory(true).cacheOnDisc(true) // 加载缓存
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoader.getInstance().displayImage("drawable://" + resId, imgView, options);
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * strTime is epoch milliseconds as decimal text. Non-numeric input throws
     * NumberFormatException. The output uses the device time zone, so "0" formats as 1970-01-01
     * 08:00 on a UTC+8 device. The four formatters below follow the same rules with other
     * patterns.
     */
    public static String strToDate(String strTime) {
        if (TextUtils.isEmpty(strTime)) {
            return "";
        }
        Date date = new Date(Long.parseLong(strTime));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    public static String toYM(String strTime) {
        if (TextUtils.isEmpty(strTime)) {
            return "";
        }
        Date date = new Date(Long.parseLong(strTime));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        return format.format(date);
    }

    public static String toMMDD(String strTime) {
        if (TextUtils.isEmpty(strTime)) {
            return "";
        }
        Date date = new Date(Long.parseLong(strTime));
        // The month and day are zero-padded, so the fifth of March prints as 03月05日.
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
        return format.format(date);
    }

    public static String toHHMM(String strTime) {
        if (TextUtils.isEmpty(strTime)) {
            return "";
        }
        Date date = new Date(Long.parseLong(strTime));
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(date);
    }

    public static String strToDateYMD(String strTime) {
        if (TextUtils.isEmpty(strTime)) {
            return "";
        }
        Date date = new Date(Long.parseLong(strTime));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * money is in cents. floor drops any fraction of a cent before dividing by 100, so "12345.9"
     * becomes 12345 and then "123.45". Negative values round down: "-150.5" gives "-1.51". Empty
     * or zero returns "0.00". Non-numeric text throws.
     */
    public static String toMoney(String money) {
        if (TextUtils.isEmpty(money) || Double.parseDouble(money) == 0) {
            return "0.00";
        }

        Double price = Double.parseDouble(money);
        DecimalFormat df = new DecimalFormat("##0.00");
        return df.format(Math.floor(price) / 100);
    }

    public static String toMoney2(String money) {
        // Same arithmetic as toMoney but without a guard: null or empty input throws instead of
        // giving "0.00".
        Double price = Double.parseDouble(money);

        return new DecimalFormat("##0.00").format(Math.floor(price) / 100);
    }

    /**
     * Converts cents to whole units and drops the decimals when the value is whole to three
     * places. "500" gives 5.0 and 5000 == 5000, so "5". "550" gives 5.5 and 5000 != 5500, so
     * "5.50". "500.01" gives 5.0001, which truncates to 5000, so "5". Empty returns "0".
     */
    public static String toMoney1(String money) {
        if (!TextUtils.isEmpty(money)) {
            double price = Double.parseDouble(money) != 0 ? Double.parseDouble(money) / 100 : 0;
            int p = (int) price;
            if (p * 1000 == (int) (price * 1000)) {
                return String.valueOf(p);
            } else {
                DecimalFormat df = new DecimalFormat("######0.00");
                return df.format(price);
            }
        }
        return "0";
    }

    /**
     * 拨打电话
     *
     * @param con
     * @param phone
     */
    public static void talkPhone(Context con, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        // ACTION_DIAL only opens the dialer with the number filled in and needs no call
        // permission. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        con.startActivity(intent);
    }

    /**
     * "0" maps to female text and any other non-empty value to male text. Null or empty gives "".
     */
    public static String setGender(String gender) {
        String str = "";
        if (!TextUtils.isEmpty(gender)) {
            if (gender.equals("0")) {
                str = "女";
            } else {
                str = "男";
            }
        }
        return str;
    }

    /**
     * Same mapping applied to an icon. Null or empty leaves the ImageView's current image as it
     * is.
     */
    public static void getGender(String gender, ImageView img) {
        if (!TextUtils.isEmpty(gender)) {
            if (gender.equals("0")) {
                img.setImageResource(R.drawable.girl);
            } else {
                img.setImageResource(R.drawable.boy);
            }
        }
    }

    public static String formatDuring(String mss) {
        if (TextUtils.isEmpty(mss)) {
            return "";
        }

        // mss is a duration in milliseconds. Non-numeric text throws.
        long total = Long.valueOf(mss);

        // 3,723,000 ms gives hours 1, minutes 2 and seconds 3, so "1时2分3秒". minutes and seconds
        // are already below 60 after the modulo, so the later % 60 changes nothing. Anything under
        // one second gives "0秒".
        long hours = total / (1000 * 60 * 60);
        long minutes = total % (1000 * 60 * 60) / (1000 * 60);
        long seconds = total % (1000 * 60) / 1000;

        if (hours >= 1) {
            return hours + "时" + minutes % 60 + "分" + seconds % 60 + "秒";
        } else if (minutes >= 1) {
            return minutes + "分" + seconds % 60 + "秒";
        } else if (seconds < 60) {
            return seconds + "秒";
        }

        return "";
    }

    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            // getActiveNetworkInfo needs the network-state permission. isAvailable tells whether a
            // connection is possible, not whether the internet is actually reachable.
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    public static boolean isMobile(String mobiles) {
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        }
        // matches() must cover the whole string: 11 digits starting with 1, then 3 to 9. A leading
        // +86, spaces or dashes make it fail.
        String regex = "[1][3456789]\\d{9}";
        return mobiles.matches(regex);
    }


    /**
     * 读取联系人
     *
     * @param ctx
     * @return
     */
    public static List<User> getAllPhoneContacts(Context ctx) {
        // Reads the phone-number table, so a contact with two numbers produces two User entries.
        // Contact and photo ids are queried but only the number and name are used. Any exception
        // returns null: a missing contacts permission, a null cursor, or a row with a null number.
        Cursor cs = null;
        try {
            List<User> contacts = new ArrayList<User>();
            ContentResolver resolver = ctx.getContentResolver();
            String colums[] = new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.PHOTO_ID};
            cs = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, colums, null, null, null);
            if (cs.getCount() > 0) {
                while (cs.moveToNext()) {
                    String phoneNumberOrigin = cs.getString(1);
                    String name = cs.getString(2);
                    // Strips a leading +86, then a leading 86, then every dash and space. "+86
                    // 138-0000-0000" first becomes " 138-0000-0000"; the second pattern does not
                    // match because of the leading space; removing dashes and spaces then gives
                    // "13800000000".
                    String phoneNumber = phoneNumberOrigin.replaceAll("^(\\+86)", "").replaceAll("^(86)", "").replaceAll("-", "").replaceAll(" ", "").trim();

                    User contact = new User();
                    contact.setName(name);
                    contact.setPhone(phoneNumber);
                    contacts.add(contact);
                }
            }
            // Closed here on success. The catch block closes it on failure.
            cs.close();
            return contacts;
        } catch (Exception ex) {
            if (cs != null) {
                cs.close();
            }
            return null;
        }
    }

    /**
     * 隐藏系统软键盘
     *
     * @param activity
     */
    public static void hideSoftKeyboard(Activity activity) {
        // Skips finishing activities. The keyboard is hidden only through the focused view's
        // window token, so nothing happens when no view has focus.
        if (activity.isFinishing()) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }

    /**
     * 获取请求头签名
     * 签名方式-->sign = md5(url参数 + timestamp + 固定串)
     *
     * @param url
     * @return
     */
    public static Map<String, String> getSignHeaders(String url) {
        String[] urlParams = url.split("\\?");
        String params = (urlParams != null && urlParams.length >= 2) ? urlParams[1] : "";
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The timestamp is local time to the second and is sent back with the sign, so both
        // headers must come from the same call.
        String timestamp = dateFormat.format(new Date());
        // The hash input is the query, then the timestamp, then a fixed suffix, concatenated
        // without separators.
        String sign = MD5Utils.ecoder(params + timestamp + "123456");
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("sign", sign);
        headerMap.put("timestamp", timestamp);
        return headerMap;
    }

    /**
     * 电话弹出框
     */
    public static void showTipsDialog(final Context context) {
        // Shows a fixed hotline dialog. Confirm opens the dialer with the same fixed number, and
        // cancel only lets the dialog close.
        CommonDialogFactory.createDefaultDialog(context, "示例全国客服热线",
                "400-000-0000", "取消", "呼叫", new CommonDialogFactory.IOnClickListener() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent("android.intent.action.DIAL");
                        intent.setData(Uri.parse("tel:400-000-0000"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
    }

    /**
     * 电话拨打
     *
     * @param context
     * @param phoneNum
     */
    public static void showTalkPhoneDialog(final Context context, final String phoneNum) {
        // phoneNum is the dialog title and the message is empty. Unlike talkPhone there is no
        // empty check, so an empty number still opens the dialer.
        CommonDialogFactory.createDefaultDialog(context, phoneNum, "",
                "取消", "呼叫", new CommonDialogFactory.IOnClickListener() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent("android.intent.action.DIAL");
                        intent.setData(Uri.parse("tel:" + phoneNum));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
    }

    /**
     * 发表动态时间
     *
     * @param time
     * @return
     */
    public static String showTime(Date time, String addTime) {
        // The absolute difference is used, so future times are labelled like past ones. 90 s gives
        // "1分钟前", 3 h gives "3小时前" and 29 days gives "29天前". 30 days or more falls back to
        // month-day time. Under one second gives "刚刚".
        if (time == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        String s = "";
        Long current = Math.abs(System.currentTimeMillis() - time.getTime());
        if (current < 60000) {
            Long second = current / 1000;
            if (second == 0) {
                s = "刚刚";
            } else {

                s = second + "秒前";
            }
        } else if (current >= 60000 && current < 60000 * 60) {
            s = current / (60000) + "分钟前";
        } else if ((current >= (60000 * 60)) && (current < (60000 * 60 * 24))) {
            s = current / (60000 * 60) + "小时前";
        } else if ((current >= (60000 * 60 * 24)) && (current < (60000L * 60 * 24 * 30))) {
            s = current / (60000 * 60 * 24) + "天前";
        } else {
            s = format.format(time).toString();
        }
        return s;
    }


    /**
     * 活动时间
     *
     * @param time
     * @return
     */
    public static String showInTime(Date time) {
        // Under 1 s gives "刚刚", 1 to 59 s gives "1分钟内", 1 to 29 minutes gives "N分钟内", and anything
        // longer shows month-day time.
        if (time == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");

        String s = "";
        Long current = Math.abs(System.currentTimeMillis() - time.getTime());
        if (current < 60000) {
            Long second = current / 1000;
            if (second == 0) {
                s = "刚刚";
            } else {
                s = "1分钟内";
            }
        } else if (current >= 60000 && current < 30 * 60000) {
            s = current / (60000) + "分钟内";
        } else {
            s = format.format(time).toString();
        }
        return s;
    }

    /**
     * 资讯发表时间处理
     *
     * @param time
     * @param addTime
     * @return
     */
    public static String showArticlesTime(Date time, String addTime) {
        // Under ten minutes gives "刚刚". The next branch's 60000 lower bound never decides anything
        // because the first branch already took those values, so it covers 10 to 59 minutes. Then
        // hours, then month-day time from one day on. Only a null time returns "".
        if (time == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        String s = "";
        Long current = Math.abs(System.currentTimeMillis() - time.getTime());
        if (current < 60000 * 10) {
            s = "刚刚";
        } else if (current >= 60000 && current < 60000 * 60) {
            s = current / (60000) + "分钟前";
        } else if ((current >= (60000 * 60)) && (current < (60000 * 60 * 24))) {
            s = current / (60000 * 60) + "小时前";
        } else if (current >= 60000 * 60 * 24) {
            s = format.format(time).toString();
        }
        return s;
    }


    /**
     * 计算走失时长
     *
     * @param strTime
     * @return
     */
    public static String timeInterval(String strTime) {
        // strTime is epoch milliseconds. Null or non-numeric input throws. The year divisor 31536
        // * 1000000 is 365 days in milliseconds. 400 days and 5 hours gives year 1, 400 % 365 = 35
        // days and 5 hours, so "已走失1年35天5小时".
        Long begin = Long.parseLong(strTime);
        long between = Math.abs(System.currentTimeMillis() - begin);
        long hours = between % (1000 * 60 * 60 * 24) / (1000 * 60 * 60);
        long days = between / (1000 * 60 * 60 * 24) % 365;
        long year = between / 31536 / 1000000;

        if (year > 0) {
            return "已走失" + year + "年" + days + "天" + hours + "小时";
        } else {
            return "已走失" + days + "天" + hours + "小时";
        }
    }


    /**
     * 防止快速重复点击
     */
    public static boolean isFastDoubleClick() {
        // Returns true when less than 3000 ms have passed since the last accepted click. A
        // rejected click does not move lastClickTime, so the window counts from the last accepted
        // one. A gap of zero or less, such as a clock set back, is accepted. All buttons share one
        // timer.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        LogUtils.d("lastClickTime", "==lastClickTime==" + lastClickTime + "\n" + "===timeD===" + timeD);
        if (0 < timeD && timeD < 3000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 用户退出登录清除缓存数据
     */
    public static void logoutClearData(Context context) {
        // The service URL and mobile are read before clearData wipes the preferences. The URL is
        // then written back and the mobile names the cached QR image. Reversing this order would
        // lose both.
        String url = SafeSharePreferenceUtils.getString("branenia_url_service", "");
        String mobile = SafeSharePreferenceUtils.getString("mobile", "");
        DatabaseManager.getInstance(context).deleteAllUserData();
        SafeSharePreferenceUtils.clearData(context);
        SafeSharePreferenceUtils.saveBoolean("is_login", false);
        SafeSharePreferenceUtils.saveString("branenia_url_service", url);
        //清除二维码图片
        FileUtil.deleteFile(FileUtil.getFileRoot(context) + "/qr_branenia_" + mobile + ".jpg");
    }

    /**
     * 将字符串中的\\uXXXX转义还原为字符
     */
    public static String decode(String xiaoHead) {
        if (xiaoHead == null) {
            return null;
        }
        StringBuffer outBuffer = new StringBuffer();
        int len = xiaoHead.length();

        for (int x = 0; x < len; x++) {
            if (xiaoHead.charAt(x) == '\\') {
                if (x < len - 5) {
                    char next = xiaoHead.charAt(x + 1);
                    if (next == 'u' || next == 'U') {
                        try {
                            outBuffer.append((char) Integer.parseInt(xiaoHead.substring(x + 2, x + 6), 16));
                            x += 5;
                        } catch (NumberFormatException e) {
                            outBuffer.append(xiaoHead.charAt(x));
                        }
                        continue;
                    }
                }
                outBuffer.append(xiaoHead.charAt(x));
            } else {
                outBuffer.append(xiaoHead.charAt(x));
            }
        }
        return outBuffer.toString();
    }

    /**
     * 判断GPS是否开启
     *
     * @param context
     * @return true 表示开启
     */
    public static final boolean isOPen(final Context context) {
        // Returns true when either the GPS or the network provider is switched on. That reflects
        // the setting only, not whether a location fix exists.
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 通过GPS卫星定位，定位级别可以精确到街（通过24颗卫星定位，在室外和空旷的地方定位准确、速度快）
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // 通过WLAN或移动网络(3G/2G)确定的位置（也称作AGPS，辅助GPS定位。主要用于在室内或遮盖物（建筑群或茂密的林荫）密集的地方定位）
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }

        return false;
    }

    /**
     * 检测是否有emoji表情
     *
     * @param source
     * @return
     */
    public static boolean containsEmoji(String source) {
        // Returns true as soon as one char fails isEmojiCharacter. Surrogate halves (0xD800 to
        // 0xDFFF), which encode characters above U+FFFF such as most emoji, and control characters
        // other than tab, LF and CR all fail. A null source throws.
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    private static boolean isEmojiCharacter(char codePoint) {
        // True for NUL, tab, LF, CR, 0x20 to 0xD7FF and 0xE000 to 0xFFFD. Everything else,
        // including each surrogate half, is false.
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)
                && (codePoint <= 0x10FFFF));
    }

    /**
     * 根据日期求相差多少年
     *
     * @param data
     * @return
     */
    public static int differentYears(Date data) {
        // Compares calendar years only: a date on the last day of the previous year gives 1 on the
        // first day of this year.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(data);

        Calendar calendarNow = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);
        int yearNow = calendarNow.get(Calendar.YEAR);

        return yearNow - year;

    }

    /**
     * 根据日期求相差月
     *
     * @param data
     * @return
     */
    public static int differentMonths(Date data) {
        // Month difference modulo 12, ignoring year and day. A date in October read in March gives
        // 2 - 9 = -7, then 5.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(data);

        Calendar calendarNow = Calendar.getInstance();

        int month = calendar.get(Calendar.MONTH);
        int monthNow = calendarNow.get(Calendar.MONTH);

        monthNow = monthNow - month;
        if (monthNow < 0) {
            monthNow = 12 + monthNow;
        }
        return monthNow;
    }

    /**
     * 根据日期求年和月
     *
     * @return
     */
    public static String getYearMonth(Date date) {
        // Borrows a year when the month difference is negative. A date in October read in March
        // three calendar years later gives months 5 and years 2, so "2岁5个月". The day of the month
        // is ignored.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        Calendar calendarNow = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);
        int yearNow = calendarNow.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int monthNow = calendarNow.get(Calendar.MONTH);
        int resultMonth = monthNow - month;
        int resultYear = yearNow - year;
        if (resultMonth < 0) {
            resultMonth = 12 + resultMonth;
            resultYear--;
        }

        return resultYear + "岁" + resultMonth + "个月";
    }

    /**
     * 根据日期求相差天数
     * Today's day of the year minus the date's, years ignored: the birthday countdowns
     * (BabyFragment, MyHomeFragment) read it as days since or until this year's birthday.
     *
     * @param data
     * @return
     */
    public static int differentDays(Date data) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(data);

        Calendar calendarNow = Calendar.getInstance();

        int day = calendar.get(Calendar.DAY_OF_YEAR);
        int dayNow = calendarNow.get(Calendar.DAY_OF_YEAR);

        // Ranges from about -365 to 365. It is negative when the date's day of year comes later
        // than today: date day 100 and today day 90 gives -10. Leap years shift day numbers after
        // February by one.
        return dayNow - day;

    }

    /**
     * 格式化路程距离
     *
     * @param m
     * @return
     */
    public static String mToKM(double m) {
        // Formats the number to one decimal place without any unit conversion, so 1234.56 gives
        // "1234.6". DecimalFormat rounds half-even, so 0.25 gives "0.2".
        DecimalFormat df = new DecimalFormat("#0.0");
        String distance = df.format(m);
        return distance;
    }


    /**
     * 获取设备型号
     *
     * @return 设备型号
     */
    public static String getSystemVersion() {
        // Build.MODEL is the device model string, not an OS version.
        return Build.MODEL;
    }

    /**
     * Meant for a touch handler, passing the currently focused view. It acts only when that view
     * is an EditText and the touch falls outside the rectangle built from its window position. Any
     * exception is printed and swallowed.
     */
    public static void hideKeyboard(MotionEvent ev, View currentFousView, Activity activity) {

        // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
        try {
            if (currentFousView != null
                    && currentFousView instanceof EditText) {
                // getLocationInWindow fills l with the view's left and top in window coordinates.
                // Width and height then give the right and bottom edges.
                int[] l = {0, 0};
                currentFousView.getLocationInWindow(l);
                int left = l[0],
                        top = l[1],
                        bottom = top + currentFousView.getHeight(),
                        right = left + currentFousView.getWidth();
                if (ev.getRawX() < left
                        || ev.getRawX() > right
                        || ev.getY() < top
                        || ev.getRawY() > bottom) {
                    // 点击位置如果是EditText的区域，忽略它，不收起键盘。
                    // 否则隐藏软键盘
                    IBinder token = currentFousView.getWindowToken();
                    InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with a forced
                    // request.
                    inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
