// Stand-in for the Alibaba cloud push SDK (com.alibaba.sdk.android), which can't be had here:
// told on the main thread how CloudPushService.register ended.
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess();

    void onFailed(String errorCode, String errorMessage);
}
