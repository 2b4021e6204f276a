// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which can't be had here: the app's handle on
// WeChat. WXAPIFactory.createWXAPI makes the stand-in that works without a WeChat app.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);

    /**
     * Rebuilds the response an intent carries in its extras (see BaseResp.toBundle) and hands it
     * to handler.onResp. Returns false when the intent carries none.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
