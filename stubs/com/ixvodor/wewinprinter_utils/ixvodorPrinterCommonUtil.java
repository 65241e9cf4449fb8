/*
 * Stand-in for the wewin printer SDK's ixvodorPrinterCommonUtil (vendor jar, no registry serves
 * it): only the call the connection helper makes.
 */
package com.ixvodor.wewinprinter_utils;

import android.content.Context;

public class ixvodorPrinterCommonUtil {
    /** The application context of ctx, or ctx itself when it has none; null stays null. */
    public static Context getApplicationContext(Context ctx) {
        if (ctx == null) return null;
        Context app = ctx.getApplicationContext();
        return app != null ? app : ctx;
    }
}
