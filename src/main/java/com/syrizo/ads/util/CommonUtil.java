/*
 * Static Android helpers for the ads code: country lookup, opening URLs, network state, app
 * version strings, process and task queries, system bar visibility, manifest metadata, asset
 * reading and class presence checks. The methods share no state; the only links between them are
 * isChina using getCountry, getVersionKey joining getVersionName and getVersionCode, isMainProcess
 * using getProcessName, and getString closing its stream through closeQuietly. Several helpers
 * catch exceptions and return a fallback value (empty string, null, "error", false or true)
 * instead of throwing, so callers must treat those values as failure markers.
 */
package com.syrizo.ads.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.syrizo.ads.AdMgr;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class CommonUtil {
    /**
     * 获取国家代号
     *
     * @return
     */
    public static String getCountry() {
        // When AdMgr reports debug mode the country is forced to "CN", so isChina is true whatever
        // the device locale.
        if (AdMgr.isDebug()) {
            return "CN";
        }
        Locale locale = Locale.getDefault();
        // Comes from the default locale; this is an empty string when the locale has no country.
        return locale.getCountry();
    }

    /**
     * 是否中国
     *
     * @return
     */
    public static boolean isChina() {
        // Compared ignoring case, so "CN" and "cn" both match.
        return getCountry().equalsIgnoreCase("cn");
    }

    /**
     * 打开浏览器
     *
     * @param context
     * @param url
     */
    public static void browser(Context context, String url) {
        if (!StringUtil.isEmpty(url)) {
            Slog.i(url);
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            // NEW_TASK is required when the context is not an Activity, such as an application
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Checked first so that a URL no installed app can handle is dropped instead of
            // throwing ActivityNotFoundException.
            if (isExistIntent(context, intent)) {
                context.startActivity(intent);
            }
        }
    }

    public static boolean isExistIntent(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY limits results to activities that accept the default category, the
        // same set an implicit startActivity resolves against.
        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resInfoList.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public static String getCountryZipCode(Context context) {
        // Uses the context's resource configuration rather than the default locale, and unlike
        // getCountry it is not forced to "CN" in debug mode.
        Locale locale = context.getResources().getConfiguration().locale;
        //获取国家和名称
        return locale.getCountry();
    }

    /**
     * 检测网络状态
     *
     * @param mContext
     * @return
     */
    public static boolean isNetConnection(Context mContext) {
        // Answers true when the context is null or the lookup throws; false comes only from a
        // successful query that finds no active network or one that is not connected.
        try {
            if (mContext != null) {
                ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getActiveNetworkInfo();
                return info == null ? false : info.isConnected();
            }
        } catch (Exception e) {
        }

        return true;
    }

    /**
     * 等同于 app定义的自定义版本号格式。
     *
     * @param context
     * @return
     */
    public static String getVersionKey(Context context) {
        return getVersionName(context) + "." + getVersionCode(context);
    }

    public static String getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        String versionCode = "";
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            //getPackageInfo(packageName,0)方法的第二个参数代表额外的信息，
            //传0代表不要求什么额外信息，此时返回的info中只有versionCode和versionName等几个变量有值，其他的都为null
            versionCode = "" + info.versionCode;    //版本号
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        String versionName = "";
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            // On lookup failure this stays "", whereas getVersion returns "error" in the same
            // case.
            versionName = info.versionName;    //版本名称
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取前台程序的包名列表
     *
     * @param context
     * @return
     */
    public static String[] getActivePackages(Context context) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A set, because several foreground processes can list the same package.
        final Set<String> activePackages = new HashSet<String>();

        final List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        // Both strings are built only for the two log lines below.
        String total = "";
        String totalAll = "";
        for (final ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
            totalAll += processInfo.processName;

            // Only processes at IMPORTANCE_FOREGROUND contribute their package lists to the
            // result.
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                total += processInfo.processName;
                activePackages.addAll(Arrays.asList(processInfo.pkgList));
            }
        }
        Slog.i("pac:" + total);
        Slog.i("pac:total " + totalAll);

        return activePackages.toArray(new String[activePackages.size()]);
    }

    /**
     * 打印 Task id
     *
     * @param ctx
     */
    public static void logTaskID(Activity ctx) {
        Slog.i("TaskID " + ctx.getTaskId());
    }

    /**
     * 结束当前 Activity 所在的 Task，并从最近任务中移除
     *
     * @param ctx
     */
    public static void remoteTask(Activity ctx) {
        try {
            // AppTask APIs need API 21; on older versions the method does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.AppTask> appTaskList = activityManager.getAppTasks();

                for (final ActivityManager.AppTask taskInfo : appTaskList) {
                    Slog.i("TaskID all " + taskInfo.getTaskInfo().id);
                    // Matches the app task that holds this activity, hides it from recents, then
                    // finishes it; any exception in the loop is discarded.
                    if (taskInfo.getTaskInfo().id == ctx.getTaskId()) {
                        taskInfo.setExcludeFromRecents(true);
                        taskInfo.finishAndRemoveTask();
                    }
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * 判断是否为程序主线程
     *
     * @return
     */
    public static boolean isMainLoop() {
        // The current thread is the main thread exactly when its looper is the main looper.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 按key在Application下获取metaData
     *
     * @param ctx
     * @param key
     */
    public static String getMetaData(Context ctx, String key) {
        String ret = "";
        try {
            ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            // Returns "" when the lookup throws, including when the app declares no metadata at
            // all; a missing key or a non-string value yields null.
            ret = ai.metaData.getString(key);
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 获取版本号
     *
     * @param context
     * @return
     */
    public static String getVersion(Context context) {
        String version = "error";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            //getPackageInfo(packageName,0)方法的第二个参数代表额外的信息，
            //传0代表不要求什么额外信息，此时返回的info中只有versionCode和versionName等几个变量有值，其他的都为null
            version = info.versionName;    //版本名称
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 设置 底部系统栏可见
     *
     * @param act
     * @param visible
     */
    public static void setBottomUIVisible(Activity act, boolean visible) {
        // For SDK 12 to 18 only the navigation bar is shown or hidden; SDK 11 and lower are left
        // unchanged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = act.getWindow().getDecorView();
            v.setSystemUiVisibility(visible ? View.SYSTEM_UI_FLAG_VISIBLE : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = act.getWindow().getDecorView();
            // Visible keeps the status bar hidden through FULLSCREEN and only brings back
            // navigation; hidden also hides navigation and lays content out fullscreen, with the
            // sticky immersive flag letting bars reappear briefly on swipe.
            int uiOptions = visible ?
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN :
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    public static boolean isMainProcess(Context context) {
        // True when the current process name equals the package name, the default process; a named
        // secondary process, or an unknown name (null), gives false.
        return context.getPackageName().equals(CommonUtil.getProcessName(context));
    }

    private static String getProcessName(Context context) {
        // Stays null when the activity manager or its process list is unavailable, or when no
        // entry matches this pid with a name.
        String currentProcessName = null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = null;
        if (manager != null)
            runningApps = manager.getRunningAppProcesses();
        if (runningApps == null) {
            return currentProcessName;
        }
        for (ActivityManager.RunningAppProcessInfo proInfo : runningApps) {
            // The entry for this process is found by comparing against the calling process's pid.
            if (proInfo.pid == android.os.Process.myPid()) {
                if (null != proInfo.processName) {
                    currentProcessName = proInfo.processName;
                    break;
                }
            }
        }
        return currentProcessName;
    }

    /**
     * 读取asset里面的文本文件
     *
     * @param context
     * @param file
     * @return 获取的文本内容
     */
    public static String getString(Context context, String file) {
        String ret = null;
        BufferedInputStream bis = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The path is relative to the assets root.
            bis = new BufferedInputStream(context.getAssets().open(file));

            byte[] buffer = new byte[4096];
            int len;
            // Copies in 4 KB chunks until read signals end of stream with -1.
            while ((len = bis.read(buffer)) > 0) {
                bos.write(buffer, 0, len);
            }

            // Decoded with the platform default charset; ret stays null if opening or reading
            // fails.
            ret = bos.toString();
        } catch (IOException e) {
            Log.e("", "IOException :" + e.getMessage());
        } finally {
            closeQuietly(bis);
        }

        return ret;
    }

    /**
     * Close failures are only printed, so a close error never replaces the method's result.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isClassAvailable(String className) {
        boolean isValid = false;
        try {
            // Any exception, such as ClassNotFoundException, leaves the result false; a successful
            // lookup also runs the class's static initialization.
            if (Class.forName(className) != null) {
                isValid = true;
            }
        } catch (Exception e) {
        }
        return isValid;
    }

    public static String getNetworkType(Context context) {
        String strNetworkType;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A connected Wi-Fi network gives "wifi" and mobile data gives "mobile"; other connected
        // types such as ethernet give "unknown", and no connected network gives "no_connected".
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                strNetworkType = "wifi";
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                strNetworkType = "mobile";
            } else {
                strNetworkType = "unknown";
            }
        } else {
            strNetworkType = "no_connected";
        }
        return strNetworkType;
    }

}
