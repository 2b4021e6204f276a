/*
 * Single callback by which WxUserInfoReq delivers parsed user info. There is no error callback.
 */
package cn.talsalia.crazyfit.wxapi;

public interface WxUserInfoResp {
    public void onUserInfoReceived(WxUserInfo info);
}
