/*
 * Subclass of GlobalSystemStorageService with a fixed setup: getSystemInstance builds the shared
 * object with the application context and the "talsalia" file.
 */
package cn.talsalia.crazyfit.system.storage;

import android.content.Context;

import cn.talsalia.crazyfit.app.context.CrazyFitApp;

public class SystemStorageService extends GlobalSystemStorageService {

    /**
     * Private, so the only way in is getSystemInstance.
     */
    private SystemStorageService(Context context, String fileName) {
        super(context, fileName);
    }

    /**
     * Creates the single shared instance on first call, using the application context and the
     * "talsalia" store that the data services read the token from; synchronized so concurrent
     * first calls build only one.
     */
    public static synchronized GlobalSystemStorageService getSystemInstance() {
        // If getInstance ran first, its object is returned as it is, with that caller's context
        // and file name.
        if (instance == null) {
            instance = new SystemStorageService(CrazyFitApp.getAppContext(), "talsalia");
        }
        return instance;
    }

}
