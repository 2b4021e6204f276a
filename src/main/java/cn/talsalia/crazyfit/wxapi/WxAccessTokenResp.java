/*
 * Callbacks through which WxAccessTokenReq reports either a mapped token or a parse failure.
 */
package cn.talsalia.crazyfit.wxapi;

public interface WxAccessTokenResp {
    void onAccessTokenError();

    void onAccessTokenReceived(WxAccessToken token);
}
