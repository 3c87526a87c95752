/*
 * Wraps android.util.Log with a global threshold: each method logs only when LOG_LEVEL is greater
 * than its own level constant.
 */
package com.dramelia.zfgtai.utils;

import android.util.Log;

/**
 * Log的统一处理 本地日志系统
 */

public class Logger {
    /**
     * 打印等级
     */
    public static final int ERROR = 1;      //错误
    public static final int WARN = 2;		//警告
    public static final int INFO = 3;		//消息
    public static final int DEBUG = 4;		//调试
    public static final int VERBOSE = 5;	//详细的
    /**
     * 默认打印所有等级的日志
     */
    public static  int LOG_LEVEL = VERBOSE + 1;

    /**
     * With the default of 6 every level prints; e.g. LOG_LEVEL = INFO (3) keeps only w and e, and
     * ERROR (1) or lower silences all.
     */
    public static void v(String tag, String msg) {
        if (LOG_LEVEL > Logger.VERBOSE) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (LOG_LEVEL > Logger.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (LOG_LEVEL > Logger.INFO) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (LOG_LEVEL > Logger.WARN) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        // Prints only while LOG_LEVEL is 2 or more.
        if (LOG_LEVEL > Logger.ERROR) {
            Log.e(tag, msg);
        }
    }

}
