// Stand-in for the Alibaba cloud push SDK (com.alibaba.sdk.android), which can't be had here.
// No push channel is reached: register gives the app a device id made on this machine (a random
// UUID, kept in the app's SharedPreferences so it stays the same across runs) and reports success
// on the main thread; getDeviceId answers it once registered (null before).
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class CloudPushService {
    private static final String PREFS = "cloud_push_stand_in";
    private static final String KEY_DEVICE_ID = "device_id";

    private String deviceId;

    public void register(Context context, final CommonCallback callback) {
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        deviceId = id;
        // Success is always posted and onFailed is never called, unlike the real service, whose
        // registration goes through the push servers and can fail.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    public String getDeviceId() {
        return deviceId;
    }
}
