/* Stand-in for a JPush SDK internal (not served) that cn/jpush/android/c/a.java names: holds the current activity. */
package cn.jpush.android.c;

import android.app.Activity;

public class d {
    public Activity a;
}
