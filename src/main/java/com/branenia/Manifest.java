/*
 * Names the app's two custom permission strings, one for JPush messages and one for MiPush
 * messages.
 */
package com.branenia;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.branenia.permission.JPUSH_MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.branenia.permission.MIPUSH_RECEIVE";
  }
}
