/*
 * Exercises the WeChat integration: registration and ad loading at app start, login and account
 * binding through the SDK's auth round trip, error answers, and image sharing. The auth tests
 * click the app's WeChat entry and read the SendAuth request the app handed to WXAPIFactory. They
 * then pause the calling screen and feed a response into WXEntryActivity through answer, which
 * packs it into an intent as the SDK does. Once the entry screen finishes, resuming the caller
 * carries on to the server login or bind, and the server's received requests are checked for the
 * code, open id and avatar fetches.
 */
package cn.talsalia.crazyfit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.talsalia.crazyfit.app.context.CrazyFitApp;
import cn.talsalia.crazyfit.module.balance.controller.BalanceActivity;
import cn.talsalia.crazyfit.module.login.controller.LoginActivity;
import cn.talsalia.crazyfit.module.setting.controller.BindAccountActivity;
import cn.talsalia.crazyfit.module.user.entity.User;
import cn.talsalia.crazyfit.module.user.storage.UserStorageService;
import cn.talsalia.crazyfit.system.storage.SystemStorageService;
import cn.talsalia.crazyfit.wxapi.WXEntryActivity;
import cn.talsalia.crazyfit.wxapi.WXManager;
import cn.talsalia.crazyfit.wxapi.WxUserInfo;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.push.CloudPushService;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The OAuth stand-in picks its account by the code: "wxcode2" answers the seed's first WeChat
 * account, "wxcode1" the second.
 */
public class WechatTest extends AppTestBase {

    @Test
    public void appStartRegistersWechatLoadsAdsAndStoresPushId() throws Exception {
        // the ad answer to this start's request is still on its way
        noAdsYet();
        // Registration took place during app start, before the test body runs.
        assertEquals("YOUR_WECHAT_APP_ID", WXAPIFactory.getRegisteredAppId());
        // The installed flag is what isWxAppInstalled reports, so it is set before that check.
        WXAPIFactory.setWXAppInstalled(true);
        assertTrue(WXManager.getInstance().isWxAppInstalled());
        waitFor(() -> CrazyFitApp.getAdItems() != null && SystemStorageService.getSystemInstance().getDeviceId() != null);
        assertEquals(4, CrazyFitApp.getAdItems().size());
        // The ad image URL is built on the server's base address.
        assertEquals(server.baseUrl() + "/images/ad_news.png", CrazyFitApp.getAdItems().get(0).getImage());
        // The stored device id must be the same one the push service reports.
        assertEquals(AlibabaSDK.getService(CloudPushService.class).getDeviceId(),
                SystemStorageService.getSystemInstance().getDeviceId());
    }

    @Test
    public void wechatLoginUploadsAvatarAndRegistersThroughSns() {
        // Direction 3 is the wallet's, so a finished login leads to the balance screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("login_direction", 3);
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        View link = c.get().findViewById(R.id.weixinlogin);
        // With WeChat reported as missing, the click only toasts and sends no request.
        link.performClick();
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(WXAPIFactory.getSentRequests().isEmpty());

        WXAPIFactory.setWXAppInstalled(true);
        link.performClick();
        SendAuth.Req req = (SendAuth.Req) WXAPIFactory.getLastRequest();
        assertEquals("snsapi_userinfo", req.scope);
        // The login screen is paused as it would be while WeChat is in front, and resumed once the
        // answer has been handled.
        c.pause();
        WXEntryActivity entry = answer(BaseResp.ErrCode.ERR_OK, "wxcode2", req.state);
        waitFor(entry::isFinishing);
        // The code from the response is what the app sends to the access token path.
        assertEquals("wxcode2", last("/sns/oauth2/access_token").get("code"));
        WxUserInfo info = CrazyFitApp.getWxUserInfo();
        assertEquals("微信健身达人", info.getNickname());
        // The avatar is fetched from the server and stored again under /uploads/, and that path
        // becomes the user's avatar.
        assertFalse(server.received("/images/wx_avatar.png").isEmpty());
        String avatar = info.getCrazyServerImagePath();
        assertTrue(avatar, avatar.startsWith(server.baseUrl() + "/uploads/"));

        c.resume();
        waitFor(c.get()::isFinishing);
        // The union id is sent as open_id on the sns login.
        assertEquals("uStubUnionId0001", last("/user/login/sns/").get("open_id"));
        assertEquals(BalanceActivity.class.getName(), nextStarted(c.get()).getComponent().getClassName());
        User user = UserStorageService.getInstance().getCurrentUser();
        assertEquals("微信健身达人", user.getUserNick());
        assertEquals(avatar, user.getUserAvatar());
    }

    @Test
    public void deniedOrCancelledAuthToastsAndCloses() {
        // Error answers need no code; each one toasts its own text and closes the entry screen,
        // and no user info is stored.
        WXEntryActivity entry = answer(BaseResp.ErrCode.ERR_AUTH_DENIED, null, "wechat_sdk_demo");
        assertEquals("授权被拒绝", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        entry = answer(BaseResp.ErrCode.ERR_USER_CANCEL, null, "wechat_sdk_demo");
        assertEquals("授权已取消", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        assertNull(CrazyFitApp.getWxUserInfo());
    }

    @Test
    public void wechatBindSkipsAvatarAndBindsUnionid() {
        login("13900000901");
        ActivityController<BindAccountActivity> c = Robolectric.buildActivity(BindAccountActivity.class).setup();
        final TextView wechat = c.get().findViewById(R.id.weixinid);
        // The bind row is read only once the server's unbound state is shown.
        waitFor(() -> "未绑定".equals(wechat.getText().toString()));
        WXAPIFactory.setWXAppInstalled(true);
        c.get().findViewById(R.id.weixin_layout).performClick();
        SendAuth.Req req = (SendAuth.Req) WXAPIFactory.getLastRequest();
        // The state "vertify" marks a bind request; with it the avatar is neither fetched nor
        // uploaded, as checked below.
        assertEquals("vertify", req.state);
        c.pause();
        WXEntryActivity entry = answer(BaseResp.ErrCode.ERR_OK, "wxcode1", req.state);
        waitFor(entry::isFinishing);
        assertEquals("uStubUnionId0002", CrazyFitApp.getWxUserInfo().getUnionid());
        assertNull(CrazyFitApp.getWxUserInfo().getCrazyServerImagePath());
        assertTrue(server.received("/images/wx_avatar2.png").isEmpty());

        c.resume();
        waitFor(() -> "已绑定".equals(wechat.getText().toString()));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("uStubUnionId0002", last("/user/bind/sns/").get("open_id"));
        // Once bound, the WeChat row no longer accepts clicks.
        assertFalse(c.get().findViewById(R.id.weixin_layout).isClickable());
    }

    @Test
    public void shareImageSendsThumbnailToTimeline() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "share.png");
        FileOutputStream out = new FileOutputStream(photo);
        // A 200x120 PNG is written to the cache dir for sharing.
        Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        assertTrue(WXManager.getInstance().shareImage(photo.getPath()));
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.getLastRequest();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        // The thumbnail is 50x50 although the photo is 200x120, while the full image keeps its
        // width of 200.
        Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
        assertEquals(50, thumb.getWidth());
        assertEquals(50, thumb.getHeight());
        byte[] image = ((WXImageObject) req.message.mediaObject).imageData;
        assertEquals(200, BitmapFactory.decodeByteArray(image, 0, image.length).getWidth());

        // A missing file returns false and sends nothing, so one request stays recorded.
        assertFalse(WXManager.getInstance().shareImage(photo.getPath() + ".gone"));
        assertEquals(1, WXAPIFactory.getSentRequests().size());
    }

    /** WeChat hands its answer to the app's entry screen as the SDK does: an intent carrying the response. */
    private static WXEntryActivity answer(int errCode, String code, String state) {
        // The response's fields go into a Bundle through toBundle, and WXEntryActivity handles
        // that intent during setup.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = state;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras);
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }
}
