/*
 * Wraps an optional WeChat SDK handle, set through setApi, for intents, payment, sharing and
 * install checks. Each instance method returns false when the handle is unset. The two static
 * methods build the OAuth token and user-info URLs and send them through NetClient, with their
 * handlers calling back into a listener. requestUserInfo depends on a token that a listener stored
 * after requestAccessToken, so the two must run in that order.
 */
package cn.talsalia.crazyfit.wxapi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.talsalia.crazyfit.app.context.CrazyFitApp;
import cn.talsalia.crazyfit.module.club.entity.WechatOrder;
import cn.talsalia.crazyfit.util.LogUtil;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.io.File;

public class WXManager {
    private static WXManager instance = new WXManager();

    /**
     * Stays null until setApi is called.
     */
    private IWXAPI api;

    public static WXManager getInstance() {
        return instance;
    }

    public final void setApi(IWXAPI api) {
        this.api = api;
    }

    public final boolean handleIntent(Intent intent, IWXAPIEventHandler callback) {
        if (api != null)
            return api.handleIntent(intent, callback);
        else {
            return false;
        }
    }

    /**
     * Copies each field of a server-made order into a PayReq. True only means the SDK accepted the
     * request; the payment result comes back later as an SDK response.
     */
    public final boolean sendPayRequest(WechatOrder order) {
        PayReq request = new PayReq();
        request.appId = order.getAppid();
        request.partnerId = order.getPartnerid();
        request.prepayId = order.getPrepayid();
        request.nonceStr = order.getNoncestr();
        request.timeStamp = order.getTimestamp();
        request.packageValue = order.getPackageValue();
        request.sign = order.getSign();
        if (api != null)
            return api.sendReq(request);
        else
            return false;
    }

    public final boolean sendRequest(BaseReq req) {
        if (api != null)
            return api.sendReq(req);
        else
            return false;
    }

    /**
     * Shares the image at photoPath to the timeline. Returns false if the API is unset, the path
     * is null, or the file is missing or holds no image.
     */
    public final boolean shareImage(String photoPath) {
        if (api == null)
            LogUtil.debug("api is null!");
        else {
            if (photoPath != null) {
                File file = new File(photoPath);

                if (file.exists()) {

                    Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
                    if (bitmap == null)
                        return false;
                    LogUtil.debug("decode bitmap getByteCount->" + bitmap.getByteCount());
                    // The image object and thumbnail are built from the bitmap before it is
                    // recycled below.
                    WXImageObject imgObj = new WXImageObject(bitmap);
                    WXMediaMessage msg = new WXMediaMessage();

                    msg.mediaObject = imgObj;

                    // A 50x50 scaled copy is used as the thumbnail. toPngBytes encodes it and then
                    // recycles it.
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 50, 50, true);
                    bitmap.recycle();
                    msg.thumbData = Util.toPngBytes(thumbBmp);

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // A unique tag, for example "img1700000000000", which the matching response
                    // carries back.
                    req.transaction = "img" + System.currentTimeMillis();
                    req.message = msg;
                    // Posts to the timeline scene rather than to a chat.
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    LogUtil.debug("api return!");
                    return api.sendReq(req);
                } else
                    LogUtil.debug("file not exist!");
            } else
                LogUtil.debug("return false!");
        }
        return false;

    }

    public final boolean isWxAppInstalled() {
        if (api != null)
            return api.isWXAppInstalled();
        else
            return false;
    }

    /**
     * The base URL comes from the system property crazyfit.wechat.api, or the public WeChat API
     * host if it is unset. The code is appended unescaped, and NetClient's disabled URL encoding
     * keeps it as written.
     */
    public static void requestAccessToken(String code, WxAccessTokenResp listener) {
        WxAccessTokenReq request = new WxAccessTokenReq(listener);
        StringBuilder url = new StringBuilder();
        url.append(System.getProperty("crazyfit.wechat.api", "https://api.weixin.qq.com")).append("/sns/oauth2/access_token?")
                .append("appid=YOUR_WX_APP_ID").append("&secret=YOUR_WX_APP_SECRET")
                .append("&code=").append(code).append("&grant_type=authorization_code");
        NetClient.getInstance().requestAccessToken(url.toString(), request); // 请求json数据
    }

    /**
     * Precondition: a token must already be stored in CrazyFitApp, as WXEntryActivity does in
     * onAccessTokenReceived, because access_token and openid are read from it here.
     */
    public static void requestUserInfo(WxUserInfoResp listener) {
        WxUserInfoReq request = new WxUserInfoReq(listener);
        StringBuilder url = new StringBuilder();
        url.append(System.getProperty("crazyfit.wechat.api", "https://api.weixin.qq.com")).append("/sns/userinfo?").append("access_token=")
                .append(CrazyFitApp.getInstance().getAccessToken().access_token)
                .append("&openid=").append(CrazyFitApp.getInstance().getAccessToken().getOpenId());
        NetClient.getInstance().requestUserInfo(url.toString(), request); // 请求json数据
    }
}
