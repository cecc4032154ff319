/*
 * Process-wide uncaught-exception handler that writes a crash report through FileLog and then
 * hands the crash on. init installs the single instance as the default handler and keeps the
 * previous one, and setCrashLogEnabled stores the preference flag and installs or uninstalls it.
 * On a crash, handleException collects time, device and version details into extraInfo, formats
 * the stack trace, saves the report and shows a toast from a new looper thread. uncaughtException
 * then either exits or passes the exception to the saved handler.
 */
package com.galnono.android.game.sudoku.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.widget.Toast;

import com.galnono.android.game.sudoku.AppState;
import com.galnono.android.game.sudoku.puzzles.GamePrefs;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Created eagerly, but context stays null until init runs, and collectDeviceInfo needs it.
     */
    private static CrashHandler instance = new CrashHandler();
    private Context context;
    private Map<String, String> extraInfo = new HashMap<String, String>();
    /**
     * Report time stamps use the default time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    /**
     * Nothing in this class assigns these flags, so a crash always saves a log and then goes to
     * the previous handler rather than to System.exit.
     */
    private boolean saveLogOnCrash = true;
    private boolean exitOnCrash = false;
    private String crashStack = null;

    private CrashHandler() {
    }

    public static boolean isCrashLogEnabled() {
        return GamePrefs.getInstance().getBooleanValue(GamePrefs.crashHandlerEnabledKey, false);
    }

    private void saveCrashLog() {
        StringBuffer sb = new StringBuffer();
        sb.append("\r\n");
        sb.append("**************************" + "\r\n");
        // Collected details come first, in HashMap order, and the stack trace follows them.
        for (Map.Entry<String, String> entry : extraInfo.entrySet()) {
            sb.append(entry.getKey() + "=" + entry.getValue() + "\n");
        }
        sb.append(crashStack);

        try {
            String sdState = Environment.getExternalStorageState();
            // The report is written only while external storage is mounted, and a write failure is
            // printed so crash handling carries on.
            if(sdState.equals(Environment.MEDIA_MOUNTED)){
                FileLog.write(sb.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void uncaughtException(Thread t, Throwable ex) {
        handleException(ex);
        if (exitOnCrash) {
            System.exit(0);
        } else if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, ex);
        }
    }

    public static void setCrashLogEnabled(boolean enabled) {
        GamePrefs.getInstance().putBooleanValue(GamePrefs.crashHandlerEnabledKey, enabled);
        if (enabled) {
            CrashHandler.getInstance().init(AppState.appContext);
        } else if (Thread.getDefaultUncaughtExceptionHandler() == instance) {
            Thread.setDefaultUncaughtExceptionHandler(instance.defaultHandler);
        }
    }

    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }

        collectDeviceInfo(context);

        crashStack = getStackTrace(ex);
        if (saveLogOnCrash) {
            saveCrashLog();
            // A Toast needs a Looper, so a fresh thread prepares its own and loops to show the
            // message apart from the crashing thread.
            new Thread() {
                @Override
                public void run() {
                    Looper.prepare();
                    Toast.makeText(context, "Crash log has been saved ",
                            Toast.LENGTH_LONG).show();
                    Looper.loop();
                }
            }.start();
        }
        return true;
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context ctx) {
        context = ctx;
        // Installed once: a second init keeps the handler it replaced.
        if (Thread.getDefaultUncaughtExceptionHandler() == this) return;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    private void collectDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            // On NameNotFoundException, extraInfo keeps whatever an earlier crash stored, or stays
            // empty.
            PackageInfo pi = pm.getPackageInfo(
                    ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A null versionName is written as "null", with versionCode following in
                // parentheses.
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String dt = dateFormat.format(new Date());
                extraInfo.put("time", dt);
                extraInfo.put("device", Build.MODEL + "#" + Build.DEVICE + "#" + Build.VERSION.RELEASE + "#"
                        + DeviceInfo.getSummary());
                extraInfo.put("versionName", versionName + " (" + pi.versionCode + ")");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private String getStackTrace(Throwable th) {
        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        // printStackTrace also writes the chain of causes.
        th.printStackTrace(printWriter);
        printWriter.close();
        return result.toString();
    }


}
