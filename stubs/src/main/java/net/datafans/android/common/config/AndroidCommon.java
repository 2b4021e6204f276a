// A small replacement for the datafans Android common library (net.datafans.android.common),
// written from the app's calls: not the library's own source.
package net.datafans.android.common.config;

import android.app.Application;
import android.content.Context;

/**
 * Start-up of the common library: the application calls onCreate once from its own onCreate.
 */
public class AndroidCommon {

    private static Context context;

    /**
     * Keeps the application context for the library's requests (DataService ties its requests to
     * it).
     */
    public static void onCreate(Application application) {
        context = application.getApplicationContext();
    }

    /**
     * The application context given to onCreate, or null before it ran.
     */
    public static Context getContext() {
        return context;
    }
}
