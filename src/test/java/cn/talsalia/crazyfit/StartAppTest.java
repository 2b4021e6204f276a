package cn.talsalia.crazyfit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import cn.talsalia.crazyfit.app.context.CrazyFitApp;
import cn.talsalia.crazyfit.module.home.controller.TalsaLiaActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * The start (README: mvn -B test -Dtest=StartAppTest): boots the app as Android does, the
 * manifest's Application and then its launcher activity, and prints what the home screen shows.
 */
public class StartAppTest extends AppTestBase {

    @Test
    public void startShowsHomeWithDrawerAndNearbyClubs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
        final View screen = home.getWindow().getDecorView();
        waitFor(() -> texts(screen).contains("疯狂健身 天河店"));
        settle();

        List<String> shown = texts(screen);
        System.out.println("== " + app.getClass().getSimpleName() + " started " + launcher.getSimpleName()
                + "; the home screen shows:");
        print(shown);
        List<String> drawer = texts(openDrawer(home));
        System.out.println("== its drawer:");
        print(drawer);

        assertTrue(app instanceof CrazyFitApp);
        assertEquals(TalsaLiaActivity.class, launcher);
        assertTrue(shown.contains("疯狂健身 体育中心店"));
        assertEquals(Arrays.asList("点击登录", "CrazyFit", "我的订单", "我的余额", "意见反馈", "设置"), drawer);
    }

    private static void print(List<String> texts) {
        for (String text : texts) {
            System.out.println("  " + text);
        }
    }
}
