// Stand-in for com.matrix.framework.DarkmagicApplication (the app maker's framework, not
// published): the Application base. It keeps the instance and its context for static access,
// calls onHandleOnCreate on the first start after an install or upgrade with the version code the
// app had before (kept in its own preferences), and routes uncaught exceptions to handleException (those it does not handle
// go on to the handler that was installed before). It also gives the app's version name and code.
package com.matrix.framework;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Set;

public class DarkmagicApplication extends Application {
    private static DarkmagicApplication instance;

    public static DarkmagicApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                if (!handleException(throwable) && previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });

        // Once per install or upgrade, with the version code the app ran as before (0 when new).
        SharedPreferences prefs = getSharedPreferences("darkmagic_framework", Context.MODE_PRIVATE);
        int last = prefs.getInt("version_code", 0);
        int current = getVersionCode();
        if (last != current) {
            prefs.edit().putInt("version_code", current).apply();
            onHandleOnCreate(last);
        }
    }

    /** Whether the app runs as a debug build. */
    public boolean isDebug() {
        return false;
    }

    /** The event-bus actions the app posts and listens to. */
    public Set<String> getEventActions() {
        return null;
    }

    /** Called from onCreate on the first start after an install or upgrade, with the previous version code. */
    public void onHandleOnCreate(int count) {
    }

    /** Called for each uncaught exception; true means it was handled. */
    public boolean handleException(Throwable exception) {
        return false;
    }

    public String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null ? "" : info.versionName;
    }

    public int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    private PackageInfo packageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
