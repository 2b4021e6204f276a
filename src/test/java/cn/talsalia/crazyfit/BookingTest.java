/*
 * Drives the booking flow end to end against the stub server: picking an hour on the price list
 * and select-time screens, pricing and submitting slot and course orders, paying from the wallet
 * or through WeChat, and the WeChat pay result screen. Each test logs in or builds its orders
 * through the base class helpers, starts activities with the intents the app would send, and waits
 * on the main looper until server answers show in the views. Results are checked on screen, in
 * toasts, in the next started intent and, through status(), in the order's state on the server.
 */
package cn.talsalia.crazyfit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import cn.talsalia.crazyfit.app.context.CrazyFitApp;
import cn.talsalia.crazyfit.module.balance.http.CheckBalanceDataService;
import cn.talsalia.crazyfit.module.club.controller.OrderFormActivity;
import cn.talsalia.crazyfit.module.club.controller.PayActivity;
import cn.talsalia.crazyfit.module.club.controller.PriceListActivity;
import cn.talsalia.crazyfit.module.club.controller.SelectTimeActivity;
import cn.talsalia.crazyfit.module.club.entity.Club;
import cn.talsalia.crazyfit.module.home.controller.TalsaLiaActivity;
import cn.talsalia.crazyfit.module.order.http.OrderDetailDataService;
import cn.talsalia.crazyfit.wxapi.WXPayEntryActivity;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Locale;

/** Booking a slot, the select-time screen, the order form, paying and the pay result. */
public class BookingTest extends AppTestBase {

    @Test
    public void priceListShowsThreeDaysGreysFullHourAndConfirmsSlot() throws Exception {
        // slotOrder() needs a logged-in user.
        login("13900006001");
        slotOrder(2, 2, 6, 3); // club 2 holds 3: its 6:00 slot the day after tomorrow is full
        Club club = new Club();
        club.setName("疯狂健身 体育中心店");
        club.setAddress("广州市天河区体育西路 22 号");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Starting from a plain activity lets the test capture the intent that start() builds and
        // reuse it for the restore below.
        PriceListActivity.start(from, 2, club);
        Intent started = nextStarted(from);
        ActivityController<PriceListActivity> shown = Robolectric.buildActivity(PriceListActivity.class, started).setup();
        PriceListActivity a = shown.get();

        // The tabs' first child holds one label per day: today's label carries a suffix and the
        // later days carry their weekday, so fmt() rebuilds each label with the same patterns.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tabs)).getChildAt(0);
        Calendar day = Calendar.getInstance();
        assertEquals(fmt("M月d日", day) + " 今日", ((TextView) tabs.getChildAt(0)).getText().toString());
        // day moves on twice and ends on the day after tomorrow, which is also the date in the
        // later confirmation text.
        day.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(fmt("M月d日 EEEE", day), ((TextView) tabs.getChildAt(1)).getText().toString());
        day.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(fmt("M月d日 EEEE", day), ((TextView) tabs.getChildAt(2)).getText().toString());

        // The rows returned are those of the last tab, the day the full slot is on; settle() then
        // gives any further answers time to arrive before cells are read.
        ViewGroup rows = dayRowsLoaded(a);
        settle();
        assertEquals("12元/小时", text(rows.getChildAt(0), R.id.title));
        assertEquals("20元/小时", text(rows.getChildAt(1), R.id.title));
        ViewGroup grid = (ViewGroup) rows.getChildAt(0).findViewById(R.id.gridview);
        // Cell 0 is 6:00, full because of the earlier order; cell 1 is 7:00.
        View full = grid.getChildAt(0);
        View seven = grid.getChildAt(1);
        assertEquals("6:00-7:00", text(full, R.id.text));
        assertEquals(R.drawable.round_bg_gray, shadowOf(full.getBackground()).getCreatedFromResId());
        // a grey cell reused for an open hour is white again
        View grey = ((GridView) grid).getAdapter().getView(0, null, grid);
        // Passing the grey view as convertView makes the adapter reuse it, so it must reset the
        // background for an open hour.
        View reused = ((GridView) grid).getAdapter().getView(1, grey, grid);
        assertEquals(R.drawable.round_bg_white, shadowOf(reused.getBackground()).getCreatedFromResId());
        View bar = a.findViewById(R.id.confirmlayout);

        // A full hour only shows a toast and leaves the confirm bar hidden.
        full.performClick();
        assertEquals("该时间段暂时不可选择", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, bar.getVisibility());

        seven.performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("7:00 - 8:00 " + fmt("M月d日", day), text(a, R.id.confir_time));
        // A second click on the selected hour deselects it and hides the bar; the third click
        // selects it again for the order.
        seven.performClick();
        assertEquals(View.GONE, bar.getVisibility());
        seven.performClick();
        // Confirming starts OrderFormActivity with type 1 and the club, date and hour as extras.
        a.findViewById(R.id.btnconfirm).performClick();

        Intent form = nextStarted(a);
        assertEquals(OrderFormActivity.class.getName(), form.getComponent().getClassName());
        Bundle x = form.getExtras();
        assertEquals(1, x.getInt("type"));
        assertEquals(2, x.getInt("club_id"));
        assertEquals("疯狂健身 体育中心店", x.getString("clubname"));
        assertEquals("广州市天河区体育西路 22 号", x.getString("address"));
        assertEquals(day.get(Calendar.YEAR), x.getInt("year"));
        assertEquals(day.get(Calendar.MONTH) + 1, x.getInt("month"));
        assertEquals(day.get(Calendar.DAY_OF_MONTH), x.getInt("day"));
        assertEquals(7, x.getInt("hour"));

        // the system restores the screen after it killed the process: each day loads again
        Bundle state = new Bundle();
        // Saving state and then calling staticsLost() mimics a kill: the rebuilt activity has only
        // the original intent and the saved bundle, yet must load every day's rows and still send
        // the club's data.
        shown.saveInstanceState(state);
        staticsLost(PriceListActivity.class);
        PriceListActivity back = Robolectric.buildActivity(PriceListActivity.class, started).setup(state).get();
        rows = dayRowsLoaded(back);
        ((ViewGroup) rows.getChildAt(0).findViewById(R.id.gridview)).getChildAt(1).performClick();
        back.findViewById(R.id.btnconfirm).performClick();
        x = nextStarted(back).getExtras();
        assertEquals(2, x.getInt("club_id"));
        assertEquals("疯狂健身 体育中心店", x.getString("clubname"));
        assertEquals(7, x.getInt("hour"));
    }

    /** Waits until each day's tab has loaded its two price rows: the last day's rows. */
    private static ViewGroup dayRowsLoaded(PriceListActivity a) {
        // Waits on every page in fragment-manager order, each for its two price rows, and returns
        // the last page waited on.
        ViewGroup rows = null;
        for (Fragment page : a.getSupportFragmentManager().getFragments()) {
            final ViewGroup list = (ViewGroup) page.getView().findViewById(R.id.selecttime_container);
            waitFor(() -> list.getChildCount() == 2);
            rows = list;
        }
        return rows;
    }

    @Test
    public void selectTimeShowsTodaysRowsHighlightsHourAndOrders() {
        // today's open hours depend on the clock: run this one at ten in the morning, local time
        TimeZone zone = TimeZone.getDefault();
        // Picks a GMT offset that makes the local hour 10 whatever the UTC hour is. Example: at 3
        // o'clock UTC the offset is 7; at 23 o'clock UTC it is -13, below the -12 limit, so 24 is
        // added and GMT+11 gives 10 o'clock on the next day.
        int offset = 10 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset < -12 ? offset + 24 : offset)));
        try {
            selectTimeAtTen();
        } finally {
            // The default zone is restored even when an assertion fails, so later tests run in the
            // real zone.
            TimeZone.setDefault(zone);
        }
    }

    private void selectTimeAtTen() {
        // The club id goes in the clubid extra, and no login is made first.
        Intent intent = new Intent().putExtra("clubid", 2);
        SelectTimeActivity a = Robolectric.buildActivity(SelectTimeActivity.class, intent).setup().get();
        final ViewGroup rows = (ViewGroup) a.findViewById(R.id.selecttime_container);
        // Club 2 gives two rows, the first priced at 12 and the second at 20 per hour.
        waitFor(() -> rows.getChildCount() == 2);
        settle();
        assertEquals("12元/小时", text(rows.getChildAt(0), R.id.title));
        assertEquals("20元/小时", text(rows.getChildAt(1), R.id.title));

        // the 平时 row holds 9:00 to 22:00: 11:00 is the next hour still open
        int hour = 11;
        ViewGroup grid = (ViewGroup) rows.getChildAt(1).findViewById(R.id.gridview);
        // Cells start at 9:00, so hour 11 is cell 2.
        View cell = grid.getChildAt(hour - 9);
        assertEquals(hour + ":00-" + (hour + 1) + ":00", text(cell, R.id.text));
        cell.performClick();
        // A chosen cell gets an opaque black ColorDrawable background.
        assertEquals(0xff000000, ((ColorDrawable) cell.getBackground()).getColor());

        a.findViewById(R.id.btnorder).performClick();
        Intent form = nextStarted(a);
        assertEquals(OrderFormActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(2, form.getIntExtra("club_id", 0));
        // a time-slot order for the chosen hour today
        Calendar today = Calendar.getInstance();
        // A type 1 slot order for today and the chosen hour.
        assertEquals(1, form.getIntExtra("type", 0));
        assertEquals(hour, form.getIntExtra("hour", 0));
        assertEquals(today.get(Calendar.DAY_OF_MONTH), form.getIntExtra("day", 0));
        assertEquals(today.get(Calendar.MONTH) + 1, form.getIntExtra("month", 0));
        assertEquals(today.get(Calendar.YEAR), form.getIntExtra("year", 0));
    }

    @Test
    public void orderFormPricesSlotWithDiscountAndSubmits() {
        login("13800138002"); // seed user with a month card: 10% off
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        // A type 1 slot order for club 1 at 10:00 tomorrow; the club name and address come only
        // from these extras.
        Intent intent = new Intent().putExtra("type", 1).putExtra("club_id", 1).putExtra("hour", 10)
                .putExtra("year", day.get(Calendar.YEAR)).putExtra("month", day.get(Calendar.MONTH) + 1)
                .putExtra("day", day.get(Calendar.DAY_OF_MONTH))
                .putExtra("clubname", "疯狂健身 天河店").putExtra("address", "广州市天河区天河路 101 号");
        final OrderFormActivity a = Robolectric.buildActivity(OrderFormActivity.class, intent).setup().get();
        waitFor(() -> text(a, R.id.total_fee).length() > 0);
        // A 15.0 total less 10% gives 1.5 off and 13.5 to pay, the same amount later handed to
        // PayActivity.
        assertEquals("15.0元", text(a, R.id.total_fee));
        assertEquals("1.5元", text(a, R.id.has_cut));
        assertEquals(View.VISIBLE, a.findViewById(R.id.has_cut_layout).getVisibility());
        assertEquals("13.5元", text(a, R.id.need_pay));
        assertEquals("疯狂健身 天河店", text(a, R.id.club_name));
        assertEquals("广州市天河区天河路 101 号", text(a, R.id.address));
        assertEquals(fmt("M月d日", day) + " 10:00-11:00", text(a, R.id.time));
        // The course name row stays hidden for a slot order.
        assertEquals(View.GONE, a.findViewById(R.id.coursename_layout).getVisibility());

        a.findViewById(R.id.createorder).performClick();
        // Submitting finishes the form once the order exists and starts PayActivity; status 1 is
        // the new order's state on the server.
        waitFor(a::isFinishing);
        Intent pay = nextStarted(a);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(13.5f, pay.getFloatExtra("need_pay_count", 0), 0.001);
        assertEquals(1, status(pay.getStringExtra("order_id")));
    }

    @Test
    public void orderFormPricesCourseWithoutDiscountAndSubmits() {
        login("13900006003");
        // A type 2 course order names only schedule 1009 and leaves club name and address empty,
        // so the club and time shown come from the server.
        Intent intent = new Intent().putExtra("type", 2).putExtra("club_id", 0).putExtra("clubname", "")
                .putExtra("address", "").putExtra("coursename", "动感单车").putExtra("schedule_id", "1009");
        final OrderFormActivity a = Robolectric.buildActivity(OrderFormActivity.class, intent).setup().get();
        waitFor(() -> text(a, R.id.total_fee).length() > 0);
        assertEquals("29.0元", text(a, R.id.total_fee));
        // This user gets no discount, so the cut row is hidden and the 29.0 total is paid in full.
        assertEquals(View.GONE, a.findViewById(R.id.has_cut_layout).getVisibility());
        assertEquals("29.0元", text(a, R.id.need_pay));
        assertEquals("疯狂健身 五山店", text(a, R.id.club_name));
        assertTrue(text(a, R.id.time).endsWith(" 21:00-22:00"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.coursename_layout).getVisibility());
        assertEquals("动感单车", text(a, R.id.coursename));

        a.findViewById(R.id.createorder).performClick();
        waitFor(a::isFinishing);
        Intent pay = nextStarted(a);
        assertEquals(29f, pay.getFloatExtra("need_pay_count", 0), 0.001);
        assertEquals(1, status(pay.getStringExtra("order_id")));
        // The course order request sends an amount of 1.
        assertEquals("1", last("/order/course/create/").get("amount"));
    }

    @Test
    public void payFromWalletWithExclusiveBoxes() {
        login("13800138002");
        String id = slotOrder(1, 1, 11, 1);
        // 13.5 is passed as need_pay_count and shown as the amount to pay.
        final PayActivity a = pay(id, 13.5f).get();
        waitFor(() -> text(a, R.id.balance).length() > 0);
        assertEquals("13.5元", text(a, R.id.need_pay));
        assertEquals("可用余额 100.00元", text(a, R.id.balance));
        CheckBox wechat = (CheckBox) a.findViewById(R.id.weixinpay_checkbox);
        CheckBox wallet = (CheckBox) a.findViewById(R.id.balance_checkbox);
        // Checking one payment box clears the other, in either order; the wallet is checked last
        // and used for the payment.
        wechat.performClick();
        wallet.performClick();
        assertTrue(wallet.isChecked());
        assertFalse(wechat.isChecked());
        wechat.performClick();
        assertFalse(wallet.isChecked());
        wallet.performClick();

        a.findViewById(R.id.confirmpay).performClick();
        waitFor(a::isFinishing);
        // Wallet payment completes at once: a toast, the home screen, order status 2, and the
        // balance down from 100 by 13.5 to 86.5.
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(TalsaLiaActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertEquals(2, status(id));
        CheckBalanceDataService balance = new CheckBalanceDataService();
        assertTrue(call(balance));
        assertEquals(86.5f, balance.getBalance(), 0.001);
    }

    @Test
    public void payWithoutBalanceThenWechatReturnCountsAsCancelled() {
        // A fresh user, whose balance is 0.00.
        login("13900006005");
        String id = slotOrder(1, 1, 12, 1);
        ActivityController<PayActivity> c = pay(id, 15f);
        final PayActivity a = c.get();
        waitFor(() -> text(a, R.id.balance).length() > 0);
        assertEquals("可用余额 0.00元", text(a, R.id.balance));
        CheckBox wallet = (CheckBox) a.findViewById(R.id.balance_checkbox);
        // The wallet box gets a real down-up touch pair at (5, 5) rather than performClick(), so
        // the tap goes through its touch path; with no balance the box stays unchecked and a toast
        // asks for another method.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            wallet.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 5, 5, 0));
        }
        assertFalse(wallet.isChecked());
        assertEquals("余额不足，请选择其他支付方式", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.weixinpay_checkbox).performClick();
        a.findViewById(R.id.confirmpay).performClick();
        // The prepay request answers asynchronously; the recorded WeChat request must then carry a
        // prepay id that starts with wx plus the order id, and the Sign=WXPay package.
        waitFor(() -> WXAPIFactory.getLastRequest() != null);
        PayReq req = (PayReq) WXAPIFactory.getLastRequest();
        assertTrue(req.prepayId.startsWith("wx" + id));
        assertEquals("Sign=WXPay", req.packageValue);
        // The screen stays open while WeChat handles the payment.
        assertFalse(a.isFinishing());

        c.pause().resume(); // back from WeChat without a result
        // Resuming without a result counts as a cancellation: a toast, the home screen, the
        // activity finishing, and the order keeping status 1.
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        assertEquals(TalsaLiaActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertEquals(1, status(id));

        final PayActivity failed = pay("0", 15f).get(); // no such order: the prepay request fails
        waitFor(() -> text(failed, R.id.balance).length() > 0);
        failed.findViewById(R.id.confirmpay).performClick();
        // After the failed request the confirm button is hidden, which is what this wait checks.
        waitFor(() -> failed.findViewById(R.id.confirmpay).getVisibility() == View.GONE);
    }

    @Test
    public void payResultShowsOutcomeAndOpensOrders() {
        // The pay type set before the result decides what follows: with type 1 and errCode 0 the
        // result screen shows the success toast, finishes and opens home at fragment position 1.
        CrazyFitApp.setPayType(1);
        WXPayEntryActivity a = result(0);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        Intent home = nextStarted(a);
        assertEquals(TalsaLiaActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(1, home.getIntExtra("current_fragment_position", -1));

        CrazyFitApp.setPayType(2);
        // With type 2, a cancel (-2) shows its toast and starts nothing, and -1 shows the
        // unknown-error toast.
        a = result(-2);
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(a));
        result(-1);
        assertEquals("未知错误", ShadowToast.getTextOfLatestToast());
    }

    private static WXPayEntryActivity result(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle b = new Bundle();
        // The response is written to a Bundle with toBundle() and sent as intent extras, the form
        // in which the result screen receives it.
        resp.toBundle(b);
        return Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtras(b)).setup().get();
    }

    private static ActivityController<PayActivity> pay(String id, float amount) {
        Intent intent = new Intent().putExtra("order_id", id).putExtra("need_pay_count", amount);
        // setup() takes the activity through resume, so the tests can wait for its loaded views.
        return Robolectric.buildActivity(PayActivity.class, intent).setup();
    }

    /** The order's status on the server, read through the app's detail service. */
    static int status(String orderId) {
        OrderDetailDataService detail = new OrderDetailDataService();
        detail.setOrderId(orderId);
        // The test fails unless the detail request succeeds.
        assertTrue(call(detail));
        return detail.getOrderDetail().getStatus();
    }

    static String text(Object in, int id) {
        // in may be an Activity or any View; the view found must be a TextView.
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    static String fmt(String pattern, Calendar day) {
        // Locale.CHINA makes month, day and weekday match the form the screens show; the default
        // time zone applies.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(day.getTime());
    }
}
