package com.lordavia.log;

import android.util.Log;

/**
 * 系统logcat log纪录
 */
public class Logger {

    /**
     * 这个标志位是控制是否需要输出debug信息的
     */
    public static boolean enabled = true;

    /**
     * 设置是否使能log输出
     */
    public static void setEnabled(boolean enabled) {
        // Only debug output follows this flag; error, info, verbose and throwable logging always
        // print.
        Logger.enabled = enabled;
    }

    /**
     * 纪录Error信息
     *
     * @param msg error信息
     */
    public static void error(String msg) {
        // All methods but debugWithTag use this fixed tag.
        Log.e("exampleco_tag", msg);
    }

    /**
     * 纪录Info信息
     *
     * @param msg info信息
     */
    public static void info(String msg) {
        Log.i("exampleco_tag", msg);
    }

    /**
     * 纪录verbose Info信息
     *
     * @param msg info信息
     */
    public static void verbose(String msg) {
        Log.v("exampleco_tag", msg);
    }

    /**
     * 纪录Debug信息
     *
     * @param msg Debug信息
     */
    public static void debug(String msg) {
        // Goes through debugWithTag, so it follows the enabled flag as well.
        debugWithTag("exampleco_tag", msg);
    }

    /**
     * 纪录Debug信息
     *
     * @param tag tag名
     * @param msg Debug信息
     */
    public static void debugWithTag(String tag, String msg) {
        // enabled is public, so code can also set it directly without calling setEnabled.
        if (!enabled) {
            return;
        }
        Log.d(tag, msg);
    }

    public static void errorWithThrowable(String msg, Throwable t) {
        Log.e("exampleco_tag", msg, t);
    }
}
