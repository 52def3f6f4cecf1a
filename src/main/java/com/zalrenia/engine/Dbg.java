/*
 * Routes log output through android.util.Log under the engine's LOG_KEY tag, with one method group
 * per level: i for info, w for warning and e for error. Every method checks logEnabled first, so
 * formatting through StringUtils.format happens only when logging is on.
 */
package com.zalrenia.engine;

import android.util.Log;

import com.quavimex.sandypuzzle.Config;
import com.zalrenia.utils.StringUtils;

/**
 * Simple debug output utility 
 */
public class Dbg {
    
    public static boolean enabled = false;
    /**
     * Starts from the app Config's logDetails value when the class loads; being public and
     * non-final, it can be switched at runtime and takes effect on the next call.
     */
    public static boolean logEnabled = Config.current.logDetails;
 
    public static void i(String message) {
        if (logEnabled)
            Log.i(Engine.LOG_KEY, message);
    }
    
    /**
     * Calls with one to three arguments bind to these fixed overloads instead of the varargs form,
     * so the call site creates no argument array.
     */
    public static void i(String format, Object arg0) {
        if (logEnabled)
            Log.i(Engine.LOG_KEY, StringUtils.format(format, arg0));
    }
    
    public static void i(String format, Object arg0, Object arg1) {
        if (logEnabled)
            Log.i(Engine.LOG_KEY, StringUtils.format(format, arg0, arg1));
    }

    public static void i(String format, Object arg0, Object arg1, Object arg2) {
        if (logEnabled)
            Log.i(Engine.LOG_KEY, StringUtils.format(format, arg0, arg1, arg2));
    }

    /**
     * Catches four or more arguments, or an explicit array, and hands the array to
     * StringUtils.format.
     */
    public static void i(String format, Object ...argv) {
        if (logEnabled)
            Log.i(Engine.LOG_KEY, StringUtils.format(format, argv));
    }
    
    public static void w(String message) {
        if (logEnabled)
            Log.w(Engine.LOG_KEY, message);
    }
    
    public static void w(String format, Object arg0) {
        if (logEnabled)
            Log.w(Engine.LOG_KEY, StringUtils.format(format, arg0));
    }
    
    public static void w(String format, Object arg0, Object arg1) {
        if (logEnabled)
            Log.w(Engine.LOG_KEY, StringUtils.format(format, arg0, arg1));
    }

    public static void w(String format, Object arg0, Object arg1, Object arg2) {
        if (logEnabled)
            Log.w(Engine.LOG_KEY, StringUtils.format(format, arg0, arg1, arg2));
    }

    public static void w(String format, Object ...argv) {
        if (logEnabled)
            Log.w(Engine.LOG_KEY, StringUtils.format(format, argv));
    }
    
    /**
     * Errors are dropped too while logEnabled is false.
     */
    public static void e(String message) {
        if (logEnabled)
            Log.e(Engine.LOG_KEY, message);
    }
    
    public static void e(String format, Object arg0) {
        if (logEnabled)
            Log.e(Engine.LOG_KEY, StringUtils.format(format, arg0));
    }
    
    public static void e(String format, Object arg0, Object arg1) {
        if (logEnabled)
            Log.e(Engine.LOG_KEY, StringUtils.format(format, arg0, arg1));
    }

    public static void e(String format, Object arg0, Object arg1, Object arg2) {
        if (logEnabled)
            Log.e(Engine.LOG_KEY, StringUtils.format(format, arg0, arg1, arg2));
    }

    public static void e(String format, Object ...argv) {
        if (logEnabled)
            Log.e(Engine.LOG_KEY, StringUtils.format(format, argv));
    }
}
