// Stand-in for the Alibaba cloud push SDK (com.alibaba.sdk.android), which can't be had here.
// asyncInit makes the services (only CloudPushService is used) and reports success on the main
// thread; getService answers a service once asyncInit has run, null before or for other types.
package com.alibaba.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.push.CloudPushService;

public final class AlibabaSDK {
    private static CloudPushService cloudPushService;

    private AlibabaSDK() {
    }

    public static void asyncInit(Context context, final InitResultCallback callback) {
        if (cloudPushService == null)
            cloudPushService = new CloudPushService();
        // Success is always posted and onFailure is never called, unlike the real SDK, whose
        // initialization can fail.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        if (type == CloudPushService.class)
            return (T) cloudPushService;
        return null;
    }
}
