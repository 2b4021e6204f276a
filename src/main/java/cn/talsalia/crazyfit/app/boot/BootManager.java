/*
 * Lazily created singleton whose static launchHome opens the home screen as a new task through the
 * application context, then closes the calling screen.
 */
package cn.talsalia.crazyfit.app.boot;

import android.app.Activity;
import android.content.Intent;

import cn.talsalia.crazyfit.app.context.CrazyFitApp;
import cn.talsalia.crazyfit.module.home.controller.TalsaLiaActivity;
import cn.talsalia.crazyfit.module.user.storage.UserStorageService;

public class BootManager {
	private static BootManager instance = null;
	
	private BootManager() {
		
	}

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized BootManager getInstance() {
		if (instance == null) {
			instance = new BootManager();
		}
		return instance;
	}

	public static void launchHome(Activity current) {
		if(UserStorageService.getInstance().getCurrentUserId() > 0) {
			Intent intent = new Intent(current,TalsaLiaActivity.class);
			// FLAG_ACTIVITY_NEW_TASK is needed because the start goes through the application
			// context rather than through an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			CrazyFitApp.getAppContext().startActivity(intent);
			// The caller is finished only after the start call, so the home screen replaces it.
			if(current != null) {
				current.finish();
			}
		}else {
			Intent intent = new Intent(current,TalsaLiaActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			CrazyFitApp.getAppContext().startActivity(intent);
			if(current != null) {
				current.finish();
			}
		}
	}
}
