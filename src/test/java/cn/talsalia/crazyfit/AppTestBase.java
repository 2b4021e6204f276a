/*
 * Gives Robolectric tests a shared HTTP stub server and helpers that drive the app's own data
 * services and activities. startServer() starts the server once per JVM and points the app's
 * server and WeChat API properties at it. Before each test, clearSingletons() resets the app's
 * stored singletons and the WeChat API's installed flag and recorded requests. Most helpers send
 * an asynchronous request and pump the main looper through waitFor() until the answer has arrived,
 * so login() must run before helpers that need a logged-in user, such as slotOrder(). Other
 * helpers simulate a process restart, find views and read what the server received.
 */
package cn.talsalia.crazyfit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.talsalia.crazyfit.app.context.CrazyFitApp;
import cn.talsalia.crazyfit.module.club.http.CreateOrderDataService;
import cn.talsalia.crazyfit.module.home.controller.TalsaLiaActivity;
import cn.talsalia.crazyfit.module.login.http.LoginByPhoneDataService;
import cn.talsalia.crazyfit.module.login.http.SendRegistCodeDataService;
import cn.talsalia.crazyfit.module.user.storage.UserStorageService;
import cn.talsalia.crazyfit.service.storage.GlobalUserStorageService;
import cn.talsalia.crazyfit.system.storage.GlobalSystemStorageService;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.datafans.android.common.data.service.BaseResponse;
import net.datafans.android.common.data.service.DataService;
import net.datafans.android.common.data.service.DataServiceDelegate;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Calendar;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Runs each test against one server replacement on 127.0.0.1, with the app's singletons cleared
 * so that every test starts from a fresh install.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Static and started only once, so every test class in the JVM shares the same server.
     */
    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = StubServer.start();
        }
        // Set for every class once the server exists, so the base URL is in place before any test
        // builds a request.
        System.setProperty("crazyfit.server", server.baseUrl());
        System.setProperty("crazyfit.wechat.api", server.baseUrl());
    }

    @Before
    public void clearSingletons() throws Exception {
        // The user singleton is cleared directly and the system one through reflection, so no
        // stored user or system state from the previous test stays in these fields.
        GlobalUserStorageService.instance = null;
        Field system = GlobalSystemStorageService.class.getDeclaredField("instance");
        system.setAccessible(true);
        system.set(null, null);
        TalsaLiaActivity.clearAccountsHandler();
        // Requests recorded during an earlier test are dropped, so a test sees only its own.
        WXAPIFactory.setWXAppInstalled(false);
        WXAPIFactory.getSentRequests().clear();
    }

    /** Runs the main looper until the condition holds, as the app's callbacks arrive there. */
    protected static void waitFor(Callable<Boolean> condition) {
        // Polls for at most 10 seconds of wall time, idling the main looper before each check and
        // sleeping 10 ms between checks so that background request threads can answer.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
            // After the deadline the condition gets one last check. Its failed assertion
            // propagates as is, while an exception thrown by the condition or by the sleep is
            // wrapped in an AssertionError.
            assertTrue("timed out", condition.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the requests in flight answer: idles until the server has been quiet for a while. */
    protected static void settle() {
        // A fixed wait rather than a check: 40 rounds of idling plus a 15 ms sleep, about 600 ms,
        // then a final idle so that callbacks posted during the last sleep also run.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Logs in through the app's own code request and phone login services. */
    protected static int login(String phone) {
        // One delegate and one flag serve both requests. Any outcome (success, status error or
        // request error) ends a wait, so a failed request shows up only in the final user id
        // check.
        final boolean[] done = new boolean[1];
        DataServiceDelegate delegate = new DataServiceDelegate() {
            @Override
            public void onStatusOk(BaseResponse response, DataService service) {
                done[0] = true;
            }

            @Override
            public void onStatusError(BaseResponse response, DataService service) {
                done[0] = true;
            }

            @Override
            public void onRequestError(int code, byte[] body, Throwable error, DataService service) {
                done[0] = true;
            }
        };
        SendRegistCodeDataService codeService = new SendRegistCodeDataService();
        codeService.setPhoneNum(phone);
        codeService.setDelegate(delegate);
        codeService.execute();
        waitFor(() -> done[0]);
        // Cleared before the login request; otherwise the second wait would return at once.
        done[0] = false;
        LoginByPhoneDataService loginService = new LoginByPhoneDataService();
        loginService.setPhoneNum(phone);
        // The code can be read only after the code request has reached the server, which the first
        // wait ensures.
        loginService.setCode(server.lastCode(phone));
        loginService.setDelegate(delegate);
        loginService.execute();
        waitFor(() -> done[0]);
        // Success is judged by the stored current user id alone: any id above 0 counts as logged
        // in.
        int userId = UserStorageService.getInstance().getCurrentUserId();
        assertTrue("logged in", userId > 0);
        return userId;
    }

    /** Runs one of the app's data services and waits for its answer: true for status 1. */
    protected static boolean call(DataService service) {
        // 0 means no answer yet; 1, 2 and 3 mark success, status error and request error, and only
        // 1 makes the result true.
        final int[] outcome = new int[1];
        // Replaces any delegate the service already had.
        service.setDelegate(new DataServiceDelegate() {
            @Override
            public void onStatusOk(BaseResponse response, DataService service) {
                outcome[0] = 1;
            }

            @Override
            public void onStatusError(BaseResponse response, DataService service) {
                outcome[0] = 2;
            }

            @Override
            public void onRequestError(int code, byte[] body, Throwable error, DataService service) {
                outcome[0] = 3;
            }
        });
        service.execute();
        waitFor(() -> outcome[0] != 0);
        return outcome[0] == 1;
    }

    /** Books a slot for the logged-in user through the app's own service: the new order's id. */
    protected static String slotOrder(int clubId, int dayOffset, int hour, int amount) {
        // The date is today plus dayOffset in the default time zone, so an offset past the month's
        // end rolls into the next month. Calendar.MONTH counts from 0, so index 5 is sent as 6.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, dayOffset);
        CreateOrderDataService service = new CreateOrderDataService();
        service.setClubId(clubId);
        service.setYear(day.get(Calendar.YEAR));
        service.setMonth(day.get(Calendar.MONTH) + 1);
        service.setDay(day.get(Calendar.DAY_OF_MONTH));
        service.setHour(hour);
        service.setAmount(amount);
        // The test fails here unless the order is created; the id is read from the service after
        // its answer.
        assertTrue("order created", call(service));
        return service.getOrderId();
    }

    /** Builds and shows the activity that the intent names, as Android would start it. */
    protected static Activity launch(Intent intent) throws Exception {
        // The intent must carry an explicit component, since the class is loaded from its name.
        // setup() takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** As a fresh process: the Application's ad request has not answered yet. */
    protected static void noAdsYet() throws Exception {
        // Reflection resets the Application's static field from outside, to the null it holds
        // before any ads are loaded.
        Field ads = CrazyFitApp.class.getDeclaredField("adItems");
        ads.setAccessible(true);
        ads.set(null, null);
    }

    /** As after the system killed the process: every static field of these classes is at its default. */
    protected static void staticsLost(Class<?>... types) throws Exception {
        for (Class<?> type : types) {
            for (Field field : type.getDeclaredFields()) {
                // Final statics are skipped, since reflection cannot set them. Every other field
                // gets its type's default, taken from a fresh one-element array: 0 for an int,
                // false for a boolean, null for any object.
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, Array.get(Array.newInstance(field.getType(), 1), 0));
                }
            }
        }
    }

    /** The parameters of the last request the server had on the app path. */
    protected static Map<String, String> last(String path) {
        // With no request on the path the list is empty, and get(-1) throws an
        // IndexOutOfBoundsException.
        List<Map<String, String>> requests = server.received(path);
        return requests.get(requests.size() - 1);
    }

    /** The activity that the given one started last, or null. */
    protected static Intent nextStarted(Activity activity) {
        // The shadow hands each started intent out only once and returns null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The texts of the visible views under root, depth first, one per view. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        // A view that is not VISIBLE hides its whole subtree, since GONE and INVISIBLE both fail
        // this check. Text made only of spaces is dropped, and the rest is trimmed.
        if (root.getVisibility() == View.VISIBLE) {
            if (root instanceof TextView && ((TextView) root).getText().toString().trim().length() > 0) {
                out.add(((TextView) root).getText().toString().trim());
            }
            // Children are visited in order after the view's own text, which gives depth-first
            // order.
            for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /** Opens the home screen's drawer as a swipe ends (no slide: views are not drawn here). */
    protected static View openDrawer(Activity home) {
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // The drawer opens without animation; advancing the main looper's clock by 100 ms lets its
        // posted work run before the drawer view is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return home.findViewById(R.id.left_drawer);
    }

    /** The first list under the view, depth first. */
    protected static ListView listIn(View view) {
        // Returns the view itself when it is a list; otherwise the first match among its children
        // in order, or null when none holds a list.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }
}
