// Stand-in for the Alibaba cloud push SDK (com.alibaba.sdk.android), which can't be had here:
// the Xiaomi push channel. There is no Xiaomi push service on this machine, so registering only
// logs that the channel is absent; pushes come (if at all) through CloudPushService.
package com.alibaba.sdk.android.push.register;

import android.content.Context;
import android.util.Log;

public final class MiPushRegister {

    private MiPushRegister() {
    }

    public static void register(Context context, String xiaomiAppId, String xiaomiAppKey) {
        Log.i("MiPushRegister", "no Xiaomi push channel here, app id " + xiaomiAppId + " not registered");
    }
}
