/*
 * Supplies app-wide user storage as a lazily created singleton. The synchronized getInstance
 * builds one UserStorageService on its first call, from the application context and the
 * "exampleapp" file name, and returns that same instance afterwards.
 */
package cn.talsalia.crazyfit.module.user.storage;

import android.content.Context;

import cn.talsalia.crazyfit.app.context.CrazyFitApp;
import cn.talsalia.crazyfit.service.storage.GlobalUserStorageService;

public class UserStorageService extends GlobalUserStorageService {

    private UserStorageService(Context context, String fileName) {
        super(context, fileName);
    }

    public static synchronized GlobalUserStorageService getInstance() {
        if (instance == null) {
            instance = new UserStorageService(CrazyFitApp.getAppContext(), "exampleapp");
        }
        return instance;
    }

}
