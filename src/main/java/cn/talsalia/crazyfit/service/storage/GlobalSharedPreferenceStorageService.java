/*
 * Gives subclasses an editor on the private preference file with the given name; callers must
 * commit it for their writes to be saved.
 */
package cn.talsalia.crazyfit.service.storage;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class GlobalSharedPreferenceStorageService{

	protected static SharedPreferences.Editor getEditor(Context context,String prefName){
		SharedPreferences pref = context.getSharedPreferences(prefName,
				Context.MODE_PRIVATE);
		return pref.edit();
	}


}
