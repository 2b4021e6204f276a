/*
 * Tests for the home screen's orders list and the order detail screen, run under Robolectric
 * against the test server whose address the crazyfit.server property holds. Each test logs in a
 * seeded or fresh account and sometimes adds orders with slotOrder. It then opens the home
 * activity on the orders fragment and waits until the list's adapter has the expected number of
 * data rows. The private helpers build rows through the adapter, find a row by the texts it shows,
 * tap it as a list item click, and read which drawable made the money label's background. The
 * list's last position is always a load-more footer, which rows() leaves out of the count.
 */
package cn.talsalia.crazyfit;

import static cn.talsalia.crazyfit.BookingTest.fmt;
import static cn.talsalia.crazyfit.BookingTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.talsalia.crazyfit.module.club.controller.PayActivity;
import cn.talsalia.crazyfit.module.home.controller.TalsaLiaActivity;
import cn.talsalia.crazyfit.module.login.controller.LoginActivity;
import cn.talsalia.crazyfit.module.order.controller.OrderDetailActivity;
import cn.talsalia.crazyfit.module.order.entity.Order;
import cn.talsalia.crazyfit.module.order.http.OrderListDataService;
import cn.talsalia.crazyfit.module.order.views.MyOrdersFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

/** My orders in the home screen and the order detail. */
public class OrdersTest extends AppTestBase {

    /** The seed's user 10001: a paid slot 3 days ago, an expired one yesterday, a paid course; 15% card. */
    private static final String SEED_PHONE = "13800138000";

    @Test
    public void loggedOutAsksToLogInThenListsOrdersWithMarkers() {
        // The screen opens with no one logged in, so the fragment shows its login prompt rather
        // than a list.
        ActivityController<TalsaLiaActivity> c = home();
        View root = c.get().findViewById(R.id.fragment_container);
        assertTrue(StartAppTest.texts(root).contains("登录后可以查看您的订单"));
        // The prompt's button must start LoginActivity with login_direction 1; the 0 default
        // passed to getIntExtra makes a missing extra fail the check.
        root.findViewById(R.id.btnlogin).performClick();
        Intent login = nextStarted(c.get());
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("login_direction", 0));

        // Logging in alone does not reload the fragment; the pause and resume cycle makes it load
        // the list for the new user.
        login(SEED_PHONE);
        c.pause().resume();
        final ListView list = listIn(root);
        // Waits for at least the seed's three orders; rows() already leaves out the footer.
        waitFor(() -> rows(list) >= 3);

        // The paid slot is found by its money text and its date together: three days before today,
        // in the same M月d日 pattern the row uses.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -3);
        View paid = row(list, "已支付 12.75元", fmt("M月d日", day));
        assertEquals("疯狂健身 天河店", text(paid, R.id.address));
        assertEquals("自助健身", text(paid, R.id.type));
        assertEquals("10:00-11:00", text(paid, R.id.time));
        // The money label's background depends on the order's status: yellow when paid, gray when
        // expired, green when awaiting payment (see rowTapsGoByStatus).
        assertEquals(R.drawable.round_left_yellow, background(paid));

        // Moving the same calendar forward two days gives yesterday (-3 + 2 = -1), the expired
        // slot's date.
        day.add(Calendar.DAY_OF_MONTH, 2);
        View expired = row(list, "已过期 17.0元");
        assertEquals(fmt("M月d日", day), text(expired, R.id.date));
        assertEquals("疯狂健身 体育中心店", text(expired, R.id.address));
        assertEquals("19:00-20:00", text(expired, R.id.time));
        assertEquals(R.drawable.round_left_gray, background(expired));

        View course = row(list, "已支付 41.65元");
        assertEquals("团体课", text(course, R.id.type));
        assertEquals("10:00-11:00", text(course, R.id.time));
    }

    @Test
    public void rowTapsGoByStatus() {
        login(SEED_PHONE);
        String unpaid = slotOrder(1, 1, 18, 1); // 忙时: 25 less 15%
        ActivityController<TalsaLiaActivity> c = home();
        final ListView list = listIn(c.get().findViewById(R.id.fragment_container));
        // The new unpaid order joins the seed's three orders, so the list must reach four rows,
        // and the test expects the new order at position 0.
        waitFor(() -> rows(list) >= 4);
        // 25 × 0.85 = 21.25, shown with 元 after the 待支付 status.
        assertEquals("待支付 21.25元", text(view(list, 0), R.id.money));
        assertEquals(R.drawable.round_left_green, background(view(list, 0)));

        // Tapping an unpaid row must open PayActivity with that order's id and, as a float extra,
        // the amount still owed.
        tap(list, 0);
        Intent pay = nextStarted(c.get());
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(unpaid, pay.getStringExtra("order_id"));
        assertEquals(21.25f, pay.getFloatExtra("need_pay_count", 0), 0.001);

        // Rows are looked up by text because only the unpaid order's place is fixed. Tapping an
        // expired row shows a toast and starts nothing, and nextStarted returning null proves no
        // intent was queued.
        tap(list, position(list, "已过期 17.0元"));
        assertEquals("订单已过期", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(c.get()));

        // A paid row opens the detail screen; only a non-empty order_id is checked, since this
        // test does not know the course order's id.
        tap(list, position(list, "已支付 41.65元"));
        Intent detail = nextStarted(c.get());
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("order_id").length() > 0);
    }

    @Test
    public void orderDetailLoadsOrderById() {
        login(SEED_PHONE);
        // The list service is called directly, outside any screen, to get Order objects to hand to
        // the detail screen.
        OrderListDataService orders = new OrderListDataService();
        assertTrue(call(orders));
        Order expired = null;
        Order course = null;
        // Each ternary keeps the last order that passes its test; if none passes, the variable
        // stays null and detail() receives null.
        for (Order o : orders.getOrders()) {
            expired = o.getStatus() == 5 ? o : expired;
            course = o.getOrderType() == 2 && o.getStatus() == 2 ? o : course;
        }
        final OrderDetailActivity a = detail(expired);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals("疯狂健身 体育中心店", text(a, R.id.order_club_name));
        assertEquals("广州市天河区体育西路 22 号", text(a, R.id.order_club_address));
        assertEquals(fmt("M月d日", day), text(a, R.id.order_date));
        assertEquals("19:00-20:00", text(a, R.id.order_time));
        assertEquals("自助健身", text(a, R.id.order_type));
        // 15% of 20.00 is 3.00, and 20.00 - 3.00 = 17.00, the same amount the list row shows as
        // 17.0元.
        assertEquals("20.00元", text(a, R.id.order_total_fee));
        assertEquals("3.00元", text(a, R.id.order_discount));
        assertEquals("17.00元", text(a, R.id.order_actual_fee));
        assertEquals("已过期", text(a, R.id.order_status));

        OrderDetailActivity b = detail(course);
        assertEquals("团体课", text(b, R.id.order_type));
        assertEquals("10:00-11:00", text(b, R.id.order_time));
        assertEquals("41.65元", text(b, R.id.order_actual_fee));
        assertEquals("已支付", text(b, R.id.order_status));
        // The id shown must be the one the service returned, which ties the screen to the order it
        // was given.
        assertEquals(course.getOrderId(), text(b, R.id.order_id));
    }

    @Test
    public void refreshAndLoadMoreWhileMoreAndFailuresEndIndicators() {
        // A fresh account with no seed orders, so the list holds exactly what the loop adds.
        login("13900007004");
        // 21 orders, one more than the first page of 20. The argument pairs run from 1,8 up to
        // 1,21 and then from 2,8 up to 2,14, so no two calls repeat.
        for (int i = 0; i < 21; i++) {
            slotOrder(3, 1 + i / 14, 8 + i % 14, 1);
        }
        ActivityController<TalsaLiaActivity> c = home();
        final MyOrdersFragment f = (MyOrdersFragment) c.get().getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        final ListView list = listIn(f.getView());
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        // This view is taken before loading ends, and the later visibility checks read it, so they
        // rely on the adapter returning the same footer view for the last position.
        final View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
        waitFor(() -> rows(list) == 20);
        // A full page of 20 leaves the footer's content visible, which offers more rows.
        assertEquals(View.VISIBLE, footer.findViewById(R.id.tableview_footer_content).getVisibility());

        // Tapping the footer position asks for the next page. It brings the 21st order, and with
        // nothing left to fetch the footer content is hidden.
        tap(list, list.getCount() - 1);
        waitFor(() -> rows(list) == 21);
        assertEquals(View.GONE, footer.findViewById(R.id.tableview_footer_content).getVisibility());

        // Turning the indicator on first means its turning off marks the end of this refresh.
        swipe.setRefreshing(true); // a pull
        f.onRefresh();
        waitFor(() -> !swipe.isRefreshing());
        // A refresh starts again from the first page, so the count drops from 21 back to 20 and
        // the footer offers more again.
        assertEquals(20, rows(list));
        assertEquals(View.VISIBLE, footer.findViewById(R.id.tableview_footer_content).getVisibility());

        // The address is saved so that the finally block restores it even when an assertion fails,
        // which keeps later tests pointed at the working server.
        String server = System.getProperty("crazyfit.server");
        System.setProperty("crazyfit.server", server + "/images"); // answers 404
        try {
            swipe.setRefreshing(true);
            // With every request failing, the refresh must still end its indicator, and the rows
            // already shown stay.
            f.onRefresh();
            waitFor(() -> !swipe.isRefreshing());
            tap(list, list.getCount() - 1);
            // A failing load-more shows the footer's progress while it runs, hides it when the
            // request fails, and adds no rows.
            final View progress = footer.findViewById(R.id.tableview_footer_progress);
            assertEquals(View.VISIBLE, progress.getVisibility());
            waitFor(() -> progress.getVisibility() == View.GONE);
            assertEquals(20, rows(list));
        } finally {
            System.setProperty("crazyfit.server", server);
        }
    }

    @Test
    public void emptyListOffersTapToReload() {
        // An account with no orders, so the first load comes back empty and shows the
        // tap-to-reload message.
        login("13900007005");
        ActivityController<TalsaLiaActivity> c = home();
        View root = c.get().findViewById(R.id.fragment_container);
        final View message = root.findViewById(R.id.tableview_message);
        waitFor(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("还没有订单哟,点击刷新.", text(root, R.id.tableview_message));

        // An order is added on the server before the tap, so the reload has exactly one row to
        // find.
        slotOrder(1, 2, 15, 1);
        message.performClick();
        // This is checked straight after the click, with no waiting, so the tap itself must show
        // the loading view.
        assertEquals(View.VISIBLE, root.findViewById(R.id.tableview_loading).getVisibility());
        final ListView list = listIn(root);
        // The three conditions together show that the list has replaced the message, not only that
        // data arrived.
        waitFor(() -> rows(list) == 1 && list.getVisibility() == View.VISIBLE && list.isShown());
        assertFalse(message.isShown());
    }

    private static ActivityController<TalsaLiaActivity> home() {
        // current_fragment_position 1 opens the home screen on the orders fragment, which
        // refreshAndLoadMoreWhileMoreAndFailuresEndIndicators casts to MyOrdersFragment.
        Intent intent = new Intent().putExtra("current_fragment_position", 1);
        return Robolectric.buildActivity(TalsaLiaActivity.class, intent).setup();
    }

    private static OrderDetailActivity detail(Order order) {
        // OrderDetailActivity.start needs a calling activity, so a plain Activity is used; the
        // intent it started then builds the detail screen.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        OrderDetailActivity.start(from, order);
        final OrderDetailActivity a = Robolectric.buildActivity(OrderDetailActivity.class, nextStarted(from))
                .setup().get();
        // The order id text is filled only once the order has loaded, so an empty id means the
        // screen is still loading.
        waitFor(() -> text(a, R.id.order_id).length() > 0);
        return a;
    }

    private static int rows(ListView list) {
        // A null adapter counts as zero rows; otherwise the last position is the load-more footer,
        // so the count less one gives the data rows.
        return list.getAdapter() == null ? 0 : list.getCount() - 1; // less the load-more footer
    }

    /** Row i as the list's adapter makes it. */
    private static View view(ListView list, int i) {
        // A null convertView makes the adapter inflate a new row, so the result does not depend on
        // which rows the list has laid out.
        return list.getAdapter().getView(i, null, list);
    }

    /**
     * Returns the first data row whose texts include every given string. The scan stops at rows(),
     * so the footer is never matched; if nothing matches, the test fails with the texts in the
     * message.
     */
    private static int position(ListView list, String... texts) {
        for (int i = 0; i < rows(list); i++) {
            if (StartAppTest.texts(view(list, i)).containsAll(Arrays.asList(texts))) {
                return i;
            }
        }
        throw new AssertionError("no row shows " + Arrays.toString(texts));
    }

    private static View row(ListView list, String... texts) {
        return view(list, position(list, texts));
    }

    private static void tap(ListView list, int i) {
        // The position is passed as both position and id, so the list's item click listener gets
        // the same call a tap on that row would make.
        list.performItemClick(view(list, i), i, i);
    }

    private static int background(View row) {
        // getCreatedFromResId gives the drawable resource that built the money label's background,
        // which the tests compare with R.drawable ids.
        return shadowOf(row.findViewById(R.id.money).getBackground()).getCreatedFromResId();
    }
}
