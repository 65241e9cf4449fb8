/*
 * Holds mutable static state that the whole app shares: flags for connection, dialogs, temperature
 * limits, playback, camera and authorization, icon and history strings, a list of child records,
 * and a year, month and year set. None of it is synchronized, so readers on other threads may see
 * stale values.
 */
package com.branenia;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Constant {

    public static String babyId = "";

    public static boolean isStillConnect = false;
    public static boolean isClick_DisConnect = false;
    public static boolean isShowHighLimitTempDialog = true;
    public static boolean isShowLowLimitTempDialog = true;

    public static boolean isLowTempFirst = false;
    public static boolean isCloseActTemp = false;

    public static boolean isCloseAPP = false;
    public static boolean isStillPlay = false;
    public static boolean isToastNotifa = false;
    public static boolean isOpenCamera = false;
    public static boolean isTempServerDis = false;
    public static boolean isLostChildAuth = false;

    public static String assIcon = "";
    public static String homehistory = "";

    /**
     * Each child record is a map from field name to value, and the list starts empty.
     */
    public static List<Map<String, Object>> childs = new ArrayList<Map<String, Object>>();

    public static int YEAR = 0;
    public static int MONTH = 0;

    public static Set<String> yearSet = new HashSet<>();
}
