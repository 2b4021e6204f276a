// Stand-in for the Alibaba cloud push SDK (com.alibaba.sdk.android), which can't be had here:
// told on the main thread how AlibabaSDK.asyncInit ended.
package com.alibaba.sdk.android.callback;

public interface InitResultCallback {
    void onSuccess();

    void onFailure(int errorCode, String errorMessage);
}
