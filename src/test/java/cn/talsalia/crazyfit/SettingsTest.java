/*
 * Tests for the settings screen and the screens opened from it and from the login screen, plus the
 * home screen's timed update check and device record, run under Robolectric against the test
 * server. Settings dialogs are DialogFragments, found by tag after idling the main looper. The
 * update offer is a platform AlertDialog, read through ShadowAlertDialog. Server effects are
 * checked through the requests the server received, and timed work runs by advancing the main
 * looper's clock with idleSeconds.
 */
package cn.talsalia.crazyfit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.talsalia.crazyfit.module.home.controller.TalsaLiaActivity;
import cn.talsalia.crazyfit.module.login.controller.LoginActivity;
import cn.talsalia.crazyfit.module.setting.controller.AboutActivity;
import cn.talsalia.crazyfit.module.setting.controller.BindAccountActivity;
import cn.talsalia.crazyfit.module.setting.controller.FeedBackActivity;
import cn.talsalia.crazyfit.module.setting.controller.HelpActivity;
import cn.talsalia.crazyfit.module.setting.controller.PrivacypolicyActivity;
import cn.talsalia.crazyfit.module.setting.controller.SettingActivity;
import cn.talsalia.crazyfit.module.setting.controller.TermsofserviceActivity;
import cn.talsalia.crazyfit.module.user.storage.UserStorageService;
import cn.talsalia.crazyfit.system.storage.SystemStorageService;

import com.blunderer.materialdesignlibrary.handlers.NavigationDrawerAccountsHandler;
import com.fenrivex.widget.material.activities.WebViewDefaultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

/** Settings, feedback, web pages, the update check and the device record. */
public class SettingsTest extends AppTestBase {

    /**
     * The endpoint that receives the device record; the count of requests it has received shows
     * whether the home screen sent one.
     */
    private static final String DEVICE = "/user/device/update/";

    private static SettingActivity settings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /** A view of the SimpleAlterDialog shown under tag. */
    private static View inDialog(SettingActivity s, String tag, int id) {
        // Idling first lets the pending fragment transaction run; before that, findFragmentByTag
        // would not find the dialog.
        ShadowLooper.idleMainLooper();
        DialogFragment f = (DialogFragment) s.getSupportFragmentManager().findFragmentByTag(tag);
        return f.getDialog().findViewById(id);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void installedVersionCode(int code) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Sets the version code in Robolectric's package info, which is the value the update check
        // sends; the manual check otherwise sends version_code 1, so 0 makes the install look
        // older.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).versionCode = code;
    }

    private static void idleSeconds(int seconds) {
        // Advances the main looper's clock by the given number of seconds, running every task due
        // in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void logoutOnlyWhenLoggedInAndItsDialogLogsOut() {
        // When no one is logged in, the logout entry is hidden.
        assertEquals(View.GONE, settings().findViewById(R.id.logout).getVisibility());

        login("13900092001");
        SettingActivity s = settings();
        View logout = s.findViewById(R.id.logout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        // A static accounts handler is set so the test can see logout clear it.
        TalsaLiaActivity.accountsHandler = new NavigationDrawerAccountsHandler(s).addAccount("用户2001", "");

        logout.performClick();
        // Cancel must leave the user logged in and the screen open.
        inDialog(s, "logoutdialog", R.id.simple_alter_dialog_cancel).performClick();
        assertTrue(UserStorageService.getInstance().isLoggedIn());
        assertFalse(s.isFinishing());

        logout.performClick();
        // Confirm logs the user out, sets the static handler to null and closes the screen.
        inDialog(s, "logoutdialog", R.id.simple_alter_dialog_confirm).performClick();
        assertFalse(UserStorageService.getInstance().isLoggedIn());
        assertNull(TalsaLiaActivity.accountsHandler);
        assertTrue(s.isFinishing());
    }

    @Test
    public void clearCacheAsksWithItsSizeThenClears() throws Exception {
        SettingActivity s = settings();
        // A file in an images folder under the external cache directory counts toward the size
        // shown.
        File dir = new File(s.getExternalCacheDir(), "images");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "a.jpg"))) {
            // 1536 / 1024 = 1.5, shown with two decimals as 1.50KB, both in the question and in
            // the toast.
            out.write(new byte[1536]);
        }
        s.findViewById(R.id.cleancache_layout).performClick();
        TextView title = (TextView) inDialog(s, "cleancachedialog", R.id.simple_alter_dialog_title);
        assertEquals("清除1.50KB缓存?", title.getText().toString());
        inDialog(s, "cleancachedialog", R.id.simple_alter_dialog_confirm).performClick();
        // Clearing empties the cache directory but keeps the directory itself.
        assertTrue(s.getExternalCacheDir().isDirectory());
        assertEquals(0, s.getExternalCacheDir().listFiles().length);
        assertEquals("已成功清除1.50KB缓存", toast());
    }

    @Test
    public void aboutShowsTheVersionAndBindAccountOpens() {
        SettingActivity s = settings();
        s.findViewById(R.id.about_layout).performClick();
        Intent about = nextStarted(s);
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("1.0", ((TextView) a.findViewById(R.id.version)).getText().toString());

        s.findViewById(R.id.bind_accout_layout).performClick();
        assertEquals(BindAccountActivity.class.getName(), nextStarted(s).getComponent().getClassName());
    }

    @Test
    public void manualUpdateCheckSaysUpToDateOrOffersTheDownload() {
        SettingActivity s = settings();
        View upgrade = s.findViewById(R.id.upgrade_layout);
        upgrade.performClick();
        // With the current version installed, the manual check shows the up-to-date toast and no
        // dialog, and it sends version_code 1.
        waitFor(() -> "已经是最新版本".equals(toast()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("1", last("/system/upgrade/").get("version_code"));

        // an older install: the server has a newer version for it
        installedVersionCode(0);
        upgrade.performClick();
        // The newer version is offered in an AlertDialog that shows its title and release notes.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
        assertEquals("修复了一些问题", shadowOf(dialog).getMessage().toString());
        // The positive button opens the download page with a view intent; idling first lets the
        // work posted by the click run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent download = nextStarted(s);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.baseUrl() + "/pages/upgrade.html", download.getDataString());
    }

    @Test
    public void homeScreenChecksForUpdatesAfterTwoSeconds() {
        // up to date: the automatic check stays silent
        Robolectric.buildActivity(TalsaLiaActivity.class).setup();
        // The count is taken first because earlier requests may already be logged.
        int before = server.received("/system/upgrade/").size();
        // After two seconds of looper time the check has been sent; since nothing is newer, no
        // dialog or toast appears.
        idleSeconds(2);
        waitFor(() -> server.received("/system/upgrade/").size() == before + 1);
        settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse("已经是最新版本".equals(toast()));

        // With an older install, nothing is shown after one second and the offer appears only
        // after the next second, so the check waits two seconds.
        installedVersionCode(0);
        Robolectric.buildActivity(TalsaLiaActivity.class).setup();
        idleSeconds(1);
        settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        idleSeconds(1);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("发现新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void homeScreenSendsTheDeviceRecordOnlyWhenItChanged() {
        // Settling first lets earlier requests arrive before the count is taken.
        settle();
        int sent = server.received(DEVICE).size();
        Robolectric.buildActivity(TalsaLiaActivity.class).setup();
        // No record is sent in the first two seconds; one second later exactly one arrives.
        idleSeconds(2);
        settle();
        assertEquals(sent, server.received(DEVICE).size());
        idleSeconds(1);
        waitFor(() -> server.received(DEVICE).size() == sent + 1);
        Map<String, String> device = server.received(DEVICE).get(sent);
        assertEquals(SystemStorageService.getSystemInstance().getDeviceId(), device.get("device_id"));
        assertNotNull(device.get("device_id"));
        assertEquals("1.0", device.get("app_version"));
        // While no one is logged in, the record carries user id 0.
        assertEquals("0", device.get("user_id"));
        settle();

        // unchanged: not again
        Robolectric.buildActivity(TalsaLiaActivity.class).setup();
        // A second home screen with the same device, version and user sends nothing, even after
        // three seconds.
        idleSeconds(3);
        settle();
        assertEquals(sent + 1, server.received(DEVICE).size());

        // another user on this device: sent again, for that user
        int id = login("13900092002");
        Robolectric.buildActivity(TalsaLiaActivity.class).setup();
        idleSeconds(3);
        waitFor(() -> server.received(DEVICE).size() == sent + 2);
        assertEquals(String.valueOf(id), server.received(DEVICE).get(sent + 1).get("user_id"));
    }

    @Test
    public void feedbackIsSentClearedAndConfirmed() {
        Activity f = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        EditText content = f.findViewById(R.id.content);
        Button commit = f.findViewById(R.id.commit);
        int sent = server.received("/feedback/add/").size();
        // An empty form shows a toast and sends no request.
        commit.performClick();
        assertEquals("请填写反馈内容", toast());
        settle();
        assertEquals(sent, server.received("/feedback/add/").size());

        content.setText("希望增加周末的团体课");
        commit.performClick();
        // A successful send clears the field, leaves the button usable, and delivers the text to
        // the server as content.
        waitFor(() -> "提交成功".equals(toast()));
        assertEquals("", content.getText().toString());
        assertTrue(commit.isClickable());
        assertEquals("希望增加周末的团体课", server.received("/feedback/add/").get(sent).get("content"));

        // a request that fails frees the button for another try
        System.setProperty("crazyfit.server", server.baseUrl() + "/images"); // answers 404
        try {
            content.setText("再提一次");
            commit.performClick();
            // The button is disabled while the request runs and enabled again once it fails.
            assertFalse(commit.isClickable());
            waitFor(commit::isClickable);
        } finally {
            System.setProperty("crazyfit.server", server.baseUrl());
        }
    }

    private static String loaded(Activity a) {
        // The loaded URL is trimmed, so surrounding whitespace does not affect the comparisons.
        return shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl().trim();
    }

    /** Taps the view and opens the screen that the tap started, as Android would. */
    private static Activity tapAndOpen(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        // The intent the tap started is handed to launch, which builds the screen it names.
        return launch(nextStarted(from));
    }

    @Test
    public void webPagesOpenFromTheirLinksAndLoadTheirUrls() throws Exception {
        // Help opens from settings, while privacy and terms open from the login screen's links;
        // each loads its own fixed page.
        Activity help = tapAndOpen(settings(), R.id.help_layout);
        assertTrue(help instanceof HelpActivity);
        assertEquals("http://web.example/home/help/", loaded(help));
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Activity privacy = tapAndOpen(login, R.id.privacypolicy);
        assertTrue(privacy instanceof PrivacypolicyActivity);
        assertEquals("http://web.example/home/about/privacy", loaded(privacy));
        Activity terms = tapAndOpen(login, R.id.termsofservice);
        assertTrue(terms instanceof TermsofserviceActivity);
        assertEquals("http://web.example/home/about/service", loaded(terms));

        // WebViewDefaultActivity.start must pass its URL along, so the started screen loads
        // exactly that page.
        WebViewDefaultActivity.start(help, server.baseUrl() + "/pages/news.html");
        Intent page = nextStarted(help);
        assertEquals(server.baseUrl() + "/pages/news.html",
                loaded(Robolectric.buildActivity(WebViewDefaultActivity.class, page).setup().get()));
    }
}
