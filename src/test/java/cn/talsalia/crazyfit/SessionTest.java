/*
 * Tests for session handling under Robolectric against the test server. A request that carries a
 * token the server rejects must log the user out and show a toast. A user whose stored copy is
 * gone after a restart must be fetched from the server and saved again. BootManager.launchHome
 * must start the home activity and finish its caller.
 */
package cn.talsalia.crazyfit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.talsalia.crazyfit.app.boot.BootManager;
import cn.talsalia.crazyfit.app.context.CrazyFitApp;
import cn.talsalia.crazyfit.module.balance.controller.BalanceActivity;
import cn.talsalia.crazyfit.module.home.controller.TalsaLiaActivity;
import cn.talsalia.crazyfit.module.login.controller.LoginActivity;
import cn.talsalia.crazyfit.module.user.storage.UserStorageService;
import cn.talsalia.crazyfit.service.storage.GlobalUserStorageService;
import cn.talsalia.crazyfit.system.storage.SystemStorageService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The session: the server's 2001 answer, the current user fetched when missing, launching home. */
public class SessionTest extends AppTestBase {

    @Test
    public void requestWithWrongTokenLogsOutWithToast() {
        login("13700000401");
        // Overwrites the saved token, so the request BalanceActivity sends when it opens carries a
        // token the server rejects.
        SystemStorageService.getSystemInstance().setToken("not-the-token");
        Robolectric.buildActivity(BalanceActivity.class).setup();
        waitFor(() -> "您的账号已在其他设备登录，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // Besides showing the toast, the app must log the user out.
        assertFalse(UserStorageService.getInstance().isLoggedIn());
    }

    @Test
    public void missingCurrentUserIsFetchedAndSaved() {
        int userId = login("13700000402");
        // the app starts again and finds the user's id but no copy of the user
        final SharedPreferences store = RuntimeEnvironment.getApplication().getSharedPreferences("talsalia", 0);
        final String key = "SP_USER_INFO_" + userId;
        store.edit().remove(key).commit();
        // Clearing the singleton makes the next getInstance build a new one from the preferences,
        // as after a fresh start, and the onCreate call that follows runs the app's start-up
        // again.
        GlobalUserStorageService.instance = null;
        ((CrazyFitApp) RuntimeEnvironment.getApplication()).onCreate();

        // Just after start-up the copy is still missing; the fetch runs in the background and
        // writes the preferences when it finishes.
        assertNull(UserStorageService.getInstance().getCurrentUser());
        waitFor(() -> store.getString(key, null) != null);
        assertEquals("用户0402", UserStorageService.getInstance().getCurrentUser().getUserNick());
        assertTrue(store.getString(key, null).contains("用户0402"));
    }

    @Test
    public void launchHomeOpensHomeAndClosesCaller() {
        Activity caller = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // launchHome must both queue the home intent and finish the caller.
        BootManager.launchHome(caller);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TalsaLiaActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(caller.isFinishing());
    }
}
