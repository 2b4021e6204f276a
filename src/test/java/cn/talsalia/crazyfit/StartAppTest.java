/*
 * Boots the app through the platform's own launch intent and follows it from the boot activity to
 * the home activity, then prints and checks what home shows. The boot activity is launched first,
 * and the main looper is run in small steps until boot finishes. The application shadow's next
 * started intent is then launched as home. Home's list, ad banner header and drawer texts are read
 * and printed before any assertion runs, so the output still appears when a check fails.
 */
package cn.talsalia.crazyfit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import cn.talsalia.crazyfit.app.boot.BootActivity;
import cn.talsalia.crazyfit.app.context.CrazyFitApp;
import cn.talsalia.crazyfit.module.home.controller.TalsaLiaActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The start (README: mvn -B test -Dtest=StartAppTest): boots the app as Android does, the
 * manifest's Application, then its launcher (the boot screen), then the home screen that the boot
 * screen hands over to, and prints what home shows.
 */
public class StartAppTest extends AppTestBase {

    @Test
    public void startShowsHomeWithAdBannerDrawerAndNearbyClubs() throws Exception {
        noAdsYet();
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves whatever the manifest marks as launcher, so the test
        // never names the boot class; the assertions at the end check which class it was.
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        final Activity boot = launch(start);
        // the boot screen's wait passes as time does
        waitFor(() -> {
            // Each round advances the main looper's virtual clock by 10 ms so that delayed posts
            // can run; boot finishing is the sign that it has started the next screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return boot.isFinishing();
        });
        // The intent the boot activity started is the one launched here, so home is reached by the
        // same hand-over a user would see.
        Activity home = launch(shadowOf(app).getNextStartedActivity());
        // the banner is there as home is built, with no refresh
        ListView clubs = listIn(home.findViewById(R.id.fragment_container));
        // The banner is looked up only when the list has exactly one header, which is adapter
        // position 0; with no header or several, banner stays null and adCount is 0, so the
        // expected 4 fails.
        ViewPager banner = clubs.getHeaderViewsCount() == 1
                ? (ViewPager) clubs.getAdapter().getView(0, null, clubs).findViewById(R.id.fenrivex_ad_pager) : null;
        int adCount = banner == null ? 0 : banner.getAdapter().getCount();
        final View screen = home.getWindow().getDecorView();
        // A known club name appearing anywhere in the decor view's texts marks that the nearby
        // clubs have been filled in.
        waitFor(() -> texts(screen).contains("疯狂健身 天河店"));
        // Settling before the texts are read lets later updates land in the printed list.
        settle();
        List<String> shown = texts(screen);
        System.out.println("== " + app.getClass().getSimpleName() + " started " + boot.getClass().getSimpleName()
                + ", which opened " + home.getClass().getSimpleName() + "; the home screen shows:");
        System.out.println("  [ad banner: " + adCount + " ads]");
        print(shown);
        List<String> drawer = texts(openDrawer(home));
        System.out.println("== its drawer:");
        print(drawer);

        assertTrue(app instanceof CrazyFitApp);
        assertEquals(BootActivity.class, boot.getClass());
        assertEquals(TalsaLiaActivity.class, home.getClass());
        assertEquals(4, adCount);
        assertTrue(shown.contains("疯狂健身 体育中心店"));
        // The drawer texts are compared in order and in full, so an added, missing or moved row
        // fails.
        assertEquals(Arrays.asList("点击登录", "CrazyFit", "我的订单", "我的余额", "意见反馈", "设置"), drawer);
    }

    private static void print(List<String> texts) {
        for (String text : texts) {
            // Each text is indented by two spaces under its heading line.
            System.out.println("  " + text);
        }
    }
}
