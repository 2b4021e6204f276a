/*
 * Tests for the profile screen and the account-binding screens, run under Robolectric. Each test
 * checks its result in three places: the screen's views, the user copy held by UserStorageService,
 * and the user as the test server returns it over HTTP. Changes reach the server only after a
 * background request, so those checks go through waitFor, while the screen and the stored copy are
 * checked at once. WeChat calls go through a WXAPIFactory that records the requests sent and can
 * be told whether WeChat is installed. A photo pick is returned to the profile screen as an
 * activity result.
 */
package cn.talsalia.crazyfit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talsalia.crazyfit.app.context.CrazyFitApp;
import cn.talsalia.crazyfit.module.login.http.RegistByWeixinDataService;
import cn.talsalia.crazyfit.module.setting.controller.BindAccountActivity;
import cn.talsalia.crazyfit.module.setting.controller.BindPhoneActivity;
import cn.talsalia.crazyfit.module.user.controller.UserActivity;
import cn.talsalia.crazyfit.module.user.entity.User;
import cn.talsalia.crazyfit.module.user.storage.UserStorageService;
import cn.talsalia.crazyfit.system.storage.SystemStorageService;
import cn.talsalia.crazyfit.wxapi.WxUserInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Scanner;

import javax.imageio.ImageIO;

/** Profile (UserActivity) and account binding (BindAccountActivity, BindPhoneActivity). */
public class ProfileTest extends AppTestBase {

    private static User stored() {
        return UserStorageService.getInstance().getCurrentUser();
    }

    /** The user as the server holds it. */
    private static JSONObject serverUser(int id) throws Exception {
        // Reads the server's detail endpoint with the token saved at login, naming the same user
        // as both viewer and subject.
        String token = SystemStorageService.getSystemInstance().getToken();
        try (InputStream in = new URL(server.baseUrl() + "/user/detail/?user_id=" + id + "&detail_user_id=" + id
                + "&token=" + token).openStream()) {
            // The \A delimiter matches only at the start of the input, so next() returns the whole
            // body as one token; the user is read from data.user.
            return JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
                    .getJSONObject("data").getJSONObject("user");
        }
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static AlertDialog dialog() {
        // The cast assumes the latest dialog is a support AlertDialog, as the nickname and sex
        // dialogs are used here.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Opens the nickname dialog, types the name, confirms, and settles so that any save has
     * finished before the caller checks.
     */
    private static void nickDialog(UserActivity a, String nick) {
        a.findViewById(R.id.username_layout).performClick();
        ((EditText) dialog().findViewById(R.id.newusername)).setText(nick);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void profileShowsTheUserAndSavesSexAndNickname() throws Exception {
        // login returns the user id, which is used to read the same user back from the server.
        final int id = login("13900091001");
        UserActivity a = Robolectric.buildActivity(UserActivity.class).setup().get();
        TextView sex = a.findViewById(R.id.sex);
        TextView nick = a.findViewById(R.id.username);
        final ImageView avatar = a.findViewById(R.id.avater);
        assertEquals("用户1001", nick.getText().toString());
        assertEquals("男", sex.getText().toString());
        // The avatar loads asynchronously, so the test only waits for it to appear.
        waitFor(() -> avatar.getDrawable() != null);

        a.findViewById(R.id.sex_layout).performClick();
        // Item 1 of the sex list must show 女 and be stored as userSex 2: locally at once, and on
        // the server once the save returns.
        dialog().getListView().performItemClick(null, 1, 1);
        assertEquals("女", sex.getText().toString());
        assertEquals(2, stored().getUserSex());
        waitFor(() -> serverUser(id).getIntValue("userSex") == 2);
        waitFor(() -> "资料修改成功".equals(toast()));

        // An empty name is ignored and the old nickname stays.
        nickDialog(a, "");
        assertEquals("用户1001", nick.getText().toString());
        // Twenty-one characters is one too many: the dialog refuses the name with a toast, and
        // neither the stored copy nor the server changes.
        nickDialog(a, "一二三四五六七八九十一二三四五六七八九十一");
        assertEquals("昵称太长了哦", toast());
        assertEquals("用户1001", nick.getText().toString());
        assertEquals("用户1001", stored().getUserNick());
        assertEquals("用户1001", serverUser(id).getString("userNick"));

        // Twenty characters is the longest name accepted; it shows at once, is stored, and reaches
        // the server.
        final String twenty = "一二三四五六七八九十一二三四五六七八九十";
        nickDialog(a, twenty);
        assertEquals(twenty, nick.getText().toString());
        assertEquals(twenty, stored().getUserNick());
        waitFor(() -> twenty.equals(serverUser(id).getString("userNick")));
        // Saving the nickname must not undo the sex change made earlier.
        assertEquals(2, serverUser(id).getIntValue("userSex"));
    }

    /** A 1000x500 JPEG whose EXIF asks for a 90 degree turn. */
    private static File exifJpeg() throws Exception {
        // A blank image is enough, since only the uploaded size is checked.
        BufferedImage image = new BufferedImage(1000, 500, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        byte[] bytes = jpeg.toByteArray();
        // APP1 Exif, big-endian TIFF, one IFD entry: Orientation (0x0112) SHORT = 6 (turn 90)
        int[] app1 = {0xFF, 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 0, 42, 0, 0, 0, 8,
                0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0};
        // A temporary file is used because PhotoModel carries a file path.
        File file = File.createTempFile("pick", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes the first two bytes, then the extra segment, then the rest of the encoded
            // bytes, so the segment comes before the image data.
            out.write(bytes, 0, 2);
            for (int b : app1) {
                out.write(b);
            }
            out.write(bytes, 2, bytes.length - 2);
        }
        return file;
    }

    private static Intent picked(String path) {
        // The picks travel as a serializable ArrayList of PhotoModel under the photos key, inside
        // a Bundle.
        ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
        photos.add(new PhotoModel(path));
        Bundle bundle = new Bundle();
        bundle.putSerializable("photos", photos);
        return new Intent().putExtras(bundle);
    }

    @Test
    public void pickedAvatarIsScaledTurnedUploadedAndStored() throws Exception {
        final int id = login("13900091002");
        UserActivity a = Robolectric.buildActivity(UserActivity.class).setup().get();
        final String before = stored().getUserAvatar();
        // Tapping the avatar row must start PhotoSelectorActivity limited to one photo through
        // key_max.
        a.findViewById(R.id.avater_layout).performClick();
        Intent pick = nextStarted(a);
        assertEquals(PhotoSelectorActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(1, pick.getIntExtra("key_max", 0));

        // The pick is returned as an OK result for the same intent, the way the selector would
        // return it.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, picked(exifJpeg().getPath()));
        // The upload counts as done once the stored avatar URL points into the server's uploads.
        waitFor(() -> stored().getUserAvatar().startsWith(server.baseUrl() + "/uploads/"));
        waitFor(() -> "资料修改成功".equals(toast()));
        assertEquals(stored().getUserAvatar(), serverUser(id).getString("userAvatar"));
        // The latest dialog must no longer be showing once the upload has ended.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // scaled to 800 on the long side, then turned upright
        BufferedImage up = ImageIO.read(new URL(stored().getUserAvatar()));
        // Scaling 1000x500 so that the long side is 800 gives 800x400, and the 90 degree turn from
        // EXIF then swaps the sides to 400x800.
        assertEquals(400, up.getWidth());
        assertEquals(800, up.getHeight());
    }

    @Test
    public void bindAccountShowsBindsAndAsksWeChat() {
        // This account logged in by phone, so the phone row shows bound and takes no taps, while
        // the WeChat row is unbound and tappable.
        login("13900091003");
        ActivityController<BindAccountActivity> c = Robolectric.buildActivity(BindAccountActivity.class).setup();
        BindAccountActivity a = c.get();
        final TextView phone = a.findViewById(R.id.phonenumber);
        final TextView wx = a.findViewById(R.id.weixinid);
        View wxRow = a.findViewById(R.id.weixin_layout);
        waitFor(() -> "已绑定".equals(phone.getText().toString()));
        assertFalse(a.findViewById(R.id.phonenumber_layout).isClickable());
        assertEquals("未绑定", wx.getText().toString());
        assertTrue(wxRow.isClickable());

        // While WeChat is reported missing, a tap only shows a toast and sends no request.
        wxRow.performClick();
        assertEquals("您还没有安装微信", toast());
        assertTrue(WXAPIFactory.getSentRequests().isEmpty());
        WXAPIFactory.setWXAppInstalled(true);
        wxRow.performClick();
        assertEquals(1, WXAPIFactory.getSentRequests().size());
        // Once WeChat counts as installed, one tap sends exactly one auth request with the
        // user-info scope.
        assertEquals("snsapi_userinfo", ((SendAuth.Req) WXAPIFactory.getLastRequest()).scope);

        // WeChat's answer leaves its user info (WXEntryActivity); back on this screen it is bound
        WxUserInfo info = new WxUserInfo();
        // nanoTime makes the union id differ on each run, so no earlier binding on the server
        // already holds it.
        info.setUnionid("t5union" + System.nanoTime());
        CrazyFitApp.setWxUserInfo(info);
        // Resuming the screen makes it pick up the info left in CrazyFitApp and bind it.
        c.pause().resume();
        waitFor(() -> "绑定成功".equals(toast()));
        waitFor(() -> "已绑定".equals(wx.getText().toString()));
        // Once bound, the WeChat row stops taking taps.
        assertFalse(wxRow.isClickable());
    }

    @Test
    public void bindPhoneSendsCodeCountsDownAndBinds() {
        // a WeChat user, who has no phone yet
        WxUserInfo info = new WxUserInfo();
        info.setUnionid("t5union" + System.nanoTime());
        info.setNickname("微信t5");
        info.setSex(1);
        // Registering through this service creates the user and logs them in, which the check on
        // the current user id confirms.
        RegistByWeixinDataService register = new RegistByWeixinDataService();
        register.setUserInfo(info);
        assertTrue(call(register));
        assertTrue(UserStorageService.getInstance().getCurrentUserId() > 0);

        ActivityController<BindAccountActivity> c = Robolectric.buildActivity(BindAccountActivity.class).setup();
        final TextView phone = c.get().findViewById(R.id.phonenumber);
        // This user has no phone yet, so the phone row must be tappable and must open
        // BindPhoneActivity.
        waitFor(() -> "未绑定".equals(phone.getText().toString()));
        View row = c.get().findViewById(R.id.phonenumber_layout);
        assertTrue(row.isClickable());
        row.performClick();
        Intent next = nextStarted(c.get());
        assertEquals(BindPhoneActivity.class.getName(), next.getComponent().getClassName());

        final BindPhoneActivity b = Robolectric.buildActivity(BindPhoneActivity.class, next).setup().get();
        Button send = b.findViewById(R.id.btnsendcode);
        EditText number = b.findViewById(R.id.phonenumber);
        EditText code = b.findViewById(R.id.vertifycode);
        // Sending with no number entered shows a toast and asks for no code.
        send.performClick();
        assertEquals("请输入手机号码", toast());

        final String newPhone = "13900091004";
        number.setText(newPhone);
        send.performClick();
        // The server records the last code sent to each number; a recorded code shows the request
        // went through.
        waitFor(() -> server.lastCode(newPhone) != null);
        // One second of main-looper time moves the countdown from 60 to 59 and disables the
        // button. Another 61 seconds end the countdown and restore the label and the taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒后重新获取", send.getText().toString());
        assertFalse(send.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", send.getText().toString());
        assertTrue(send.isClickable());

        // a wrong code binds nothing and leaves the screen open
        code.setText("000000");
        // settle waits for the request to finish; the screen stays open, so a wrong code finishes
        // nothing.
        b.findViewById(R.id.btnlogin).performClick();
        settle();
        assertFalse(b.isFinishing());

        // The code the server actually sent binds the phone, closes the screen and shows a toast.
        code.setText(server.lastCode(newPhone));
        b.findViewById(R.id.btnlogin).performClick();
        waitFor(() -> b.isFinishing());
        assertEquals("绑定成功", toast());
        // Resuming the account screen makes it reload and show the phone as bound.
        c.pause().resume();
        waitFor(() -> "已绑定".equals(phone.getText().toString()));
    }
}
