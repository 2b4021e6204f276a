/*
 * Stores the token, the sync key and the push device id in one private SharedPreferences file.
 * Reads open the file through the context on each call, and writes go through the base class's
 * getEditor and are committed at once. The static instance field is shared with
 * SystemStorageService, so whichever of the two accessors runs first decides the context and file
 * for both.
 */
package cn.talsalia.crazyfit.system.storage;

import android.content.Context;
import android.content.SharedPreferences;

import cn.talsalia.crazyfit.service.storage.GlobalSharedPreferenceStorageService;

/**
 * App-wide values that belong to no user: the server token, the sync key and the push device id.
 */
public class GlobalSystemStorageService extends GlobalSharedPreferenceStorageService {

    /**
     * Key names inside the preference file; renaming one makes values saved under the old name
     * unreadable.
     */
    private static final String SP_KEY_TOKEN = "SP_KEY_TOKEN";
    private static final String SP_KEY_SYNC_KEY = "SP_KEY_SYNC_KEY";
    private static final String SP_KEY_DEVICE_ID = "SP_KEY_DEVICE_ID";

    /**
     * Protected so SystemStorageService's accessor can fill the same slot.
     */
    protected static GlobalSystemStorageService instance;

    protected Context context;
    protected String prefName;

    protected GlobalSystemStorageService(Context context, String prefName) {
        this.context = context;
        this.prefName = prefName;
    }

    /**
     * There is a single shared instance. Only the context and prefName from the first call are
     * kept, and later arguments are ignored.
     */
    public static GlobalSystemStorageService getInstance(Context context, String prefName) {
        // The first call fixes the file: a later call with another prefName still gets the first
        // file's data.
        if (instance == null) {
            instance = new GlobalSystemStorageService(context, prefName);
        }
        return instance;
    }

    private SharedPreferences getPreferences() {
        // MODE_PRIVATE limits the file to this app; the system caches the file, so repeated calls
        // are cheap.
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    /**
     * The token the last login answered, or null before any login.
     */
    public final String getToken() {
        return getPreferences().getString(SP_KEY_TOKEN, null);
    }

    public final void setToken(String token) {
        SharedPreferences.Editor editor = getEditor(context, prefName);
        editor.putString(SP_KEY_TOKEN, token);
        // commit writes synchronously before returning, so a read right after sees the new token;
        // its boolean result is ignored.
        editor.commit();
    }

    public final void setSyncKey(int syncKey) {
        SharedPreferences.Editor editor = getEditor(context, prefName);
        editor.putInt(SP_KEY_SYNC_KEY, syncKey);
        // Stored as an int under its own key; no getter reads it back here.
        editor.commit();
    }

    /**
     * The push service's id for this device, or null until its registration has succeeded.
     */
    public final String getDeviceId() {
        return getPreferences().getString(SP_KEY_DEVICE_ID, null);
    }

    public final void setDeviceId(String deviceId) {
        SharedPreferences.Editor editor = getEditor(context, prefName);
        editor.putString(SP_KEY_DEVICE_ID, deviceId);
        editor.commit();
    }
}
