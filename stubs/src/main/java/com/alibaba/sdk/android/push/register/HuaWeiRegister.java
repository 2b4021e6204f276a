// Stand-in for the Alibaba cloud push SDK (com.alibaba.sdk.android), which can't be had here:
// the Huawei push channel. There is no Huawei push service on this machine, so registering only
// logs that the channel is absent; pushes come (if at all) through CloudPushService.
package com.alibaba.sdk.android.push.register;

import android.content.Context;
import android.util.Log;

public final class HuaWeiRegister {

    private HuaWeiRegister() {
    }

    public static void register(Context context) {
        Log.i("HuaWeiRegister", "no Huawei push channel here, not registered");
    }
}
