// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which can't be had here: the base of every
// request the app hands to IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
    public String openId;

    /** One of the ConstantsAPI.COMMAND_... values. */
    public abstract int getType();
}
