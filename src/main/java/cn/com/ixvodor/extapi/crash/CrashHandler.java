package cn.com.ixvodor.extapi.crash;

import android.content.Context;
import android.util.Log;

/**
 * Logs an uncaught exception of the print module with the app's package, then hands it on to the
 * handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler
{
    private static final String TAG = "CrashHandler";
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private String packageName = "";

    private CrashHandler()
    {
    }

    public static CrashHandler getInstance()
    {
        return INSTANCE;
    }

    /**
     * Installs this handler once; later calls only refresh the package name.
     */
    public synchronized void init(Context context)
    {
        if (context != null)
        {
            packageName = context.getPackageName();
        }
        if (Thread.getDefaultUncaughtExceptionHandler() != this)
        {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex)
    {
        Log.e(TAG, packageName + " crashed in thread " + thread.getName(), ex);
        if (defaultHandler != null)
        {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
