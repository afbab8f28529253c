/*
 * Thin wrapper over android.util.Log that writes under the tag "splinkad". Only d is affected by
 * the switch set with enableLog and disableLog. The i, w, e and report methods always write, and
 * report simply logs at error level.
 */
package com.syrizo.ads.util;

import android.util.Log;

public class Slog {

    /**
     * False at startup, so d writes nothing until enableLog is called.
     */
    private static boolean EnableLog = false;

    public static void enableLog() {
        EnableLog = true;
    }

    public static void disableLog() {
        EnableLog = false;
    }




    public static void d(String exception) {
        log(exception);
    }

    public static void i(String string) {
        Log.i("splinkad", string);
    }

    public static void e(String string, Throwable throwable) {
        if (throwable == null) {
            Log.e("splinkad", string);

        } else {
            Log.e("splinkad", string, throwable);
        }
    }

    public static void w(String string, Throwable throwable) {
        if (throwable == null) {
            Log.w("splinkad", string);

        } else {
            Log.w("splinkad", string, throwable);
        }
    }

    public static void w(String msg) {
        Log.w("splinkad", msg);
    }

    public static void e(String msg) {
        Log.e("splinkad", msg);
    }

    public static void report(String string, Throwable throwable) {
        e(string, throwable);
    }

    public static void report(String string){
        report(string,null);
    }


    private static void log(String log) {
        if (EnableLog) {
            // The tag is repeated inside the message text as well.
            Log.d("splinkad", "splinkad : " + log);
        }
    }
}
