/* Stand-in for a JPush SDK internal (not served) that cn/jpush/android/c/a.java names: logs the HMS token answer. */
package cn.jpush.android.c;

import com.huawei.hms.support.api.push.HuaweiPush;

final class b implements HuaweiPush.TokenCallback {
    b(a owner) {
    }

    @Override
    public void onResult(String token) {
        cn.jpush.android.d.f.d("HWPush", "token: " + token);
    }
}
