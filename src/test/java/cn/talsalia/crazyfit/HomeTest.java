/*
 * Tests the home screen's drawer header for logged-out and logged-in users and the double-Back
 * exit. openHeader must run before tap, because it sets the home field that tap reads.
 */
package cn.talsalia.crazyfit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talsalia.crazyfit.module.home.controller.TalsaLiaActivity;
import cn.talsalia.crazyfit.module.login.controller.LoginActivity;
import cn.talsalia.crazyfit.module.user.controller.UserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The home screen's account header in the drawer, and leaving the home screen by Back. */
public class HomeTest extends AppTestBase {

    /**
     * Set by openHeader or by the test itself, then read by tap and the assertions.
     */
    private TalsaLiaActivity home;

    /** Opens home and its drawer; answers the drawer's account header. */
    private View openHeader() {
        home = Robolectric.buildActivity(TalsaLiaActivity.class).setup().get();
        return openDrawer(home).findViewById(R.id.mdl_navigation_drawer_account_name);
    }

    /** Taps the account header and lets the drawer slide shut as it is drawn, frame by frame. */
    private void tap(View header) {
        ((View) header.getParent().getParent()).performClick();
        // DrawerLayout moves its closing animation only while it is drawn, so each 16 ms of looper
        // time is followed by drawing the whole window onto an offscreen 480x800 bitmap, for at
        // most 60 frames, about one second.
        DrawerLayout layout = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60 && layout.isDrawerOpen(GravityCompat.START); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            home.getWindow().getDecorView().draw(canvas);
        }
        // Visibility is checked as well, because a drawer still sliding shut is no longer open but
        // is still visible.
        assertFalse("drawer closed", layout.isDrawerOpen(GravityCompat.START) || layout.isDrawerVisible(GravityCompat.START));
    }

    @Test
    public void loggedOutHeaderPromptsLoginAndOpensLogin() {
        TextView header = (TextView) openHeader();
        assertEquals("点击登录", header.getText().toString());
        tap(header);
        Intent next = nextStarted(home);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The logged-out header opens login with direction 1.
        assertEquals(1, next.getIntExtra("login_direction", 0));
    }

    @Test
    public void loggedInHeaderShowsNickAndAvatarAndOpensProfile() {
        login("13700000101");
        TextView header = (TextView) openHeader();
        assertEquals("用户0101", header.getText().toString());
        final ImageView avatar = (ImageView) ((View) header.getParent()).findViewById(R.id.mdl_navigation_drawer_account_avatar);
        // The avatar counts as loaded only once it holds a bitmap drawable.
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
        tap(header);
        assertEquals(UserActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void backTwiceLeavesToLauncherOnceOnlyToasts() {
        home = Robolectric.buildActivity(TalsaLiaActivity.class).setup().get();
        // The first Back press, down and up, only shows the toast, starting nothing and leaving
        // the screen open.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出CrazyFit", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(home));
        assertFalse(home.isFinishing());

        // The second press sends only a key-down, and that already starts the launcher through an
        // ACTION_MAIN intent with CATEGORY_HOME; home itself is not finished.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent next = nextStarted(home);
        assertEquals(Intent.ACTION_MAIN, next.getAction());
        assertTrue(next.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(home.isFinishing());
    }
}
