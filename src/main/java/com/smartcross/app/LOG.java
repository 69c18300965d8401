/*
 * Logs a message at error level, tagged with the calling class and prefixed with its method.
 */
package com.smartcross.app;

import android.util.Log;

/**
 * Error-level log that names the class and method that called it.
 */
public class LOG {
    public static void e(Object msg) {
        // Index 0 is this method, so index 1 is the code that called e.
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        Log.e(caller.getClassName(), caller.getMethodName() + ": " + msg);
    }
}
