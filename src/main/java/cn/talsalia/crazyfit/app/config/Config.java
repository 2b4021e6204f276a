/*
 * Reads the app name from string resources through the application context, so it works only after
 * CrazyFitApp.onCreate has run.
 */
package cn.talsalia.crazyfit.app.config;

import cn.talsalia.crazyfit.R;
import cn.talsalia.crazyfit.app.context.CrazyFitApp;

public class Config {

	public static String getAppName () {
		return CrazyFitApp.getAppContext().getResources().getString(R.string.app_name);
	}
	
	
}
