/*
 * Reads the app's own package data through the package manager on each call, using the application
 * context from CrazyFitApp.
 */
package cn.talsalia.crazyfit.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.talsalia.crazyfit.app.context.CrazyFitApp;

/**
 * The installed app's version and market channel, read through the application context.
 */
public class AppUtil {

    /**
     * The manifest meta-data that names the market the build was made for.
     */
    private static final String CHANNEL_META_DATA = "CHANNEL";

    /**
     * Flags 0 ask only for the basic fields, which include versionName and versionCode.
     */
    private static PackageInfo getPackageInfo() {
        Context context = CrazyFitApp.getAppContext();
        try {
            // The package name is the app's own, so the lookup cannot miss; the catch turns the
            // checked exception into an unchecked one.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app always finds its own package.
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName() {
        // Null when the manifest declares no version name.
        return getPackageInfo().versionName;
    }

    public static int getVersionCode() {
        return getPackageInfo().versionCode;
    }

    /**
     * The market channel from the application's CHANNEL meta-data, or "" when the manifest names
     * none.
     */
    public static String getChannel() {
        Context context = CrazyFitApp.getAppContext();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application declares no meta-data at all.
            if (info.metaData == null) {
                return "";
            }
            // Bundle.getString returns the default "" when the key is absent or its value is not a
            // String, as happens when the manifest gives the channel as a number.
            return info.metaData.getString(CHANNEL_META_DATA, "");
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
