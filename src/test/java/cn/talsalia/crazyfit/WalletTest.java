/*
 * Drives the wallet screens (balance with its money log, recharge, membership card and card order)
 * by building each activity from the intent the previous screen started. Most tests log in first
 * and reach the balance screen through walletFromDrawer, which also checks the drawer's
 * navigation, and its returned intent is reused to build BalanceActivity. Server answers are not
 * in place right after a click or resume, so each check first waits on a condition. The helpers at
 * the end read text views and count log rows without the load-more footer, whose content
 * visibility shows whether more rows can be fetched.
 */
package cn.talsalia.crazyfit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.talsalia.crazyfit.app.context.CrazyFitApp;
import cn.talsalia.crazyfit.module.balance.controller.BalanceActivity;
import cn.talsalia.crazyfit.module.balance.controller.RechargeActivity;
import cn.talsalia.crazyfit.module.balance.entity.BalanceLog;
import cn.talsalia.crazyfit.module.balance.views.BalanceLogListFragment;
import cn.talsalia.crazyfit.module.club.controller.ClubDetailTestActivity;
import cn.talsalia.crazyfit.module.club.entity.Club;
import cn.talsalia.crazyfit.module.club.http.PayByBalanceDataService;
import cn.talsalia.crazyfit.module.home.controller.TalsaLiaActivity;
import cn.talsalia.crazyfit.module.login.controller.LoginActivity;
import cn.talsalia.crazyfit.module.wallet.controller.CardActivity;
import cn.talsalia.crazyfit.module.wallet.controller.CardOrderActivity;
import cn.talsalia.crazyfit.module.wallet.entity.Card;

import com.alibaba.fastjson.JSON;
import com.fenrivex.util.TimeUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import it.sephiroth.android.library.viewrevealanimator.ViewRevealAnimator;

import net.datafans.android.common.helper.TimeHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Calendar;

public class WalletTest extends AppTestBase {

    /** The seed's user 10001: a balance, 23 money log rows and a season card since 10 days ago. */
    private static final String SEED_PHONE = "13800138000";
    /**
     * The trailing L makes the product long; 60 * DAY is 5,184,000,000 ms, beyond int range, so
     * this constant has to be long.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /** The wallet as a user opens it: home, the drawer, its 我的余额 row. */
    private static Intent walletFromDrawer() {
        // A fresh home is built and resumed for every call, so each test starts from the drawer in
        // its initial state.
        TalsaLiaActivity home = Robolectric.buildActivity(TalsaLiaActivity.class).setup().get();
        ListView drawer = listIn(openDrawer(home));
        // Every row whose texts contain 我的余额 is clicked; the views come from getView with no
        // convert view, so they are new views rather than the ones on screen.
        for (int i = 0; i < drawer.getCount(); i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            if (texts(row).contains("我的余额")) {
                drawer.performItemClick(row, i, i);
            }
        }
        // the row starts the wallet; the check stays on the section shown
        assertEquals(1, drawer.getCheckedItemPosition());
        // The intent home started from that click is returned unbuilt, so each caller builds
        // BalanceActivity from it itself.
        Intent wallet = nextStarted(home);
        assertEquals(BalanceActivity.class.getName(), wallet.getComponent().getClassName());
        return wallet;
    }

    @Test
    public void loggedOutBalanceAndCardOpenLogin() {
        // No login has happened here, so the balance screen starts the login screen right away and
        // finishes itself.
        BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class, walletFromDrawer()).setup().get();
        Intent login = nextStarted(balance);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login_direction extra is how login knows where to return: 3 from the wallet here, 5
        // from the club detail's order button below.
        assertEquals(3, login.getIntExtra("login_direction", 0));
        assertTrue(balance.isFinishing());

        Club club = new Club();
        club.setClubId(1);
        // The static club is set before the activity is built because setup runs its creation at
        // once.
        ClubDetailTestActivity.currentClub = club;
        ClubDetailTestActivity detail = Robolectric.buildActivity(ClubDetailTestActivity.class).setup().get();
        detail.findViewById(R.id.btnorder_1).performClick();
        Intent cardLogin = nextStarted(detail);
        assertEquals(LoginActivity.class.getName(), cardLogin.getComponent().getClassName());
        assertEquals(5, cardLogin.getIntExtra("login_direction", 0));

        // logging in from the wallet's prompt leads back to the wallet
        LoginActivity form = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) form.findViewById(R.id.phonenumber)).setText("13900000803");
        // Sending the code makes the server record it, and the test reads that code back from the
        // server to fill the form.
        form.findViewById(R.id.btnsendcode).performClick();
        waitFor(() -> server.lastCode("13900000803") != null);
        ((EditText) form.findViewById(R.id.vertifycode)).setText(server.lastCode("13900000803"));
        form.findViewById(R.id.btnlogin).performClick();
        waitFor(form::isFinishing);
        // Because the intent carried direction 3, finishing the login starts the balance screen
        // again.
        assertEquals(BalanceActivity.class.getName(), nextStarted(form).getComponent().getClassName());
    }

    @Test
    public void balanceShowsServerBalanceMoneyLogAndReloads() {
        login(SEED_PHONE);
        Intent wallet = walletFromDrawer();
        ActivityController<BalanceActivity> c;
        final TextView balance;
        // while the server's lock is held it answers nothing
        synchronized (server) {
            c = Robolectric.buildActivity(BalanceActivity.class, wallet).setup();
            balance = c.get().findViewById(R.id.balace_text);
            // Inside the lock no answer can arrive, so this sees the screen's initial balance
            // text.
            assertEquals("0元", text(balance));
        }
        final ListView list = listIn(c.get().findViewById(R.id.loglist_container));
        // The first page holds 20 rows; the wait needs both the list and the balance header to be
        // filled.
        waitFor(() -> rows(list) == 20 && !text(balance).equals("0元"));
        View newest = row(list, 0);
        BalanceLog log = (BalanceLog) list.getAdapter().getItem(0);
        assertEquals(log.getCause(), text(newest, R.id.cause));
        assertEquals(log.getAmount() + "", text(newest, R.id.amount));
        assertEquals(TimeHelper.prettyTime(log.getLogTime()), text(newest, R.id.time));
        // The header balance must equal the newest row's balance column plus 元, tying the two
        // views to one answer.
        assertEquals(text(newest, R.id.balance) + "元", text(balance));
        // A visible footer means the server said more rows exist.
        assertEquals(View.VISIBLE, footerContent(list));

        // more is 1: the footer loads the rest, down to the oldest row; then no more is offered
        list.performItemClick(row(list, rows(list)), rows(list), rows(list));
        waitFor(() -> rows(list) > 20);
        View oldest = row(list, rows(list) - 1);
        assertEquals("微信充值", text(oldest, R.id.cause));
        assertEquals("200.0", text(oldest, R.id.balance));
        assertEquals("100.0", text(oldest, R.id.amount));
        // The oldest row is dated 60 days before today's midnight at 10:00.
        assertEquals(TimeHelper.prettyTime(midnight() - 60 * DAY + 10 * 3600 * 1000L), text(oldest, R.id.time));
        // After the last page the footer content is gone, so no further load is offered.
        assertEquals(View.GONE, footerContent(list));

        // paying a slot from the wallet while away: coming back shows the new balance
        String before = text(balance);
        // The slot order is paid directly through the data service rather than the screen, so the
        // balance screen learns of it only when it reloads.
        PayByBalanceDataService pay = new PayByBalanceDataService();
        pay.setOrderId(slotOrder(1, 1, 10, 1));
        assertTrue(call(pay));
        // Pause and resume is what makes the screen fetch the balance again; the wait ends once
        // its text differs from the earlier value.
        c.pause().resume();
        waitFor(() -> !text(balance).equals(before));

        ((BalanceLogListFragment) c.get().getSupportFragmentManager()
                .findFragmentById(R.id.loglist_container)).onRefresh();
        waitFor(() -> rows(list) == 20 && text(row(list, 0), R.id.amount).equals("-12.75"));
        assertEquals("自助健身 天河店", text(row(list, 0), R.id.cause));
        assertEquals(text(row(list, 0), R.id.balance) + "元", text(balance));
        assertEquals(View.VISIBLE, footerContent(list));
    }

    @Test
    public void rechargeKeepsOneChoiceAndHandsPrepayToWechat() {
        login("13900000801");
        BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class, walletFromDrawer()).setup().get();
        balance.findViewById(R.id.btnRecharge).performClick();
        RechargeActivity a = Robolectric.buildActivity(RechargeActivity.class, nextStarted(balance)).setup().get();
        final ViewGroup prices = a.findViewById(R.id.pricecontainer);
        // Four price rows are built from the server's answer; the second is the 200元 choice with
        // its 送10元 hint.
        waitFor(() -> prices.getChildCount() == 4);
        assertEquals("200元", text(prices.getChildAt(1), R.id.price));
        assertEquals("送10元", text(prices.getChildAt(1), R.id.hint));

        // Confirming with nothing chosen only toasts, and no request reaches WeChat.
        a.findViewById(R.id.confirmpay).performClick();
        assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());
        assertNull(WXAPIFactory.getLastRequest());

        CheckBox first = prices.getChildAt(0).findViewById(R.id.checkbox);
        CheckBox second = prices.getChildAt(1).findViewById(R.id.checkbox);
        // Checking the first box and then the second leaves only the second checked, so the choice
        // stays single.
        first.performClick();
        second.performClick();
        assertFalse(first.isChecked());
        assertTrue(second.isChecked());
        a.findViewById(R.id.confirmpay).performClick();
        waitFor(() -> WXAPIFactory.getLastRequest() instanceof PayReq);
        // The pay type recorded is 2 for a recharge; the card purchase below records 3.
        assertEquals(2, CrazyFitApp.getPayType());
        assertPrepayHanded("/wallet/recharge/order/create/", "amount", "200", "/wallet/recharge/wechat/");
        // One second of main looper time lets the screen close itself after handing off the
        // payment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(a.isFinishing());

        // opened again, the screen has no price chosen
        int orders = server.received("/wallet/recharge/order/create/").size();
        balance.findViewById(R.id.btnRecharge).performClick();
        RechargeActivity again = Robolectric.buildActivity(RechargeActivity.class, nextStarted(balance)).setup().get();
        final ViewGroup shown = again.findViewById(R.id.pricecontainer);
        waitFor(() -> shown.getChildCount() == 4);
        // The toast count is compared so the check proves a new toast rather than reading the old
        // one again.
        int toasts = ShadowToast.shownToastCount();
        again.findViewById(R.id.confirmpay).performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());
        // After settling, an unchanged count means the empty choice sent no create request.
        settle();
        assertEquals(orders, server.received("/wallet/recharge/order/create/").size());
    }

    @Test
    public void cardHolderSeesValidityQrCodeAndFlipsCard() throws Exception {
        login(SEED_PHONE);
        ActivityController<CardActivity> c = Robolectric.buildActivity(CardActivity.class).setup();
        CardActivity a = c.get();
        final ViewGroup offers = a.findViewById(R.id.cardinfo_layout);
        // Three offers are shown; the middle one is the 90-day card with its renew label.
        waitFor(() -> offers.getChildCount() == 3);
        assertEquals("90天卡 499元", text(offers.getChildAt(1), R.id.cardInfo));
        assertEquals("购买季卡", text(offers.getChildAt(1), R.id.renew));
        // getCreatedFromResId compares the resource each icon was loaded from, not its pixels.
        assertEquals(R.mipmap.ic_card_vip_yellow, shadowOf(((ImageView) a.findViewById(R.id.power_ic_1)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.ic_card_xiezi_yellow, shadowOf(((ImageView) a.findViewById(R.id.power_ic_3)).getDrawable()).getCreatedFromResId());
        // The seed's 90-day card began 10 days ago, so it is valid until 90 - 10 = 80 days after
        // today's midnight.
        assertEquals("有效期至：" + TimeUtil.formatDate(midnight() + 80 * DAY), text(a.findViewById(R.id.validity)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnqrcode).getVisibility());
        Bitmap qr = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.qrcode)).getDrawable()).getBitmap();
        // The bitmap's pixels are copied row by row into one array of width times height and
        // decoded with ZXing; the QR text must be the card's code.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals("crazyfit:card:CF0000010001", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());

        // a touch flips to the QR side; touches during the flip are ignored
        ViewRevealAnimator card = a.findViewById(R.id.animator);
        // The second touch lands while the flip is running and is ignored, so the shown child
        // stays 1 instead of flipping back to 0.
        touch(card);
        touch(card);
        assertEquals(1, card.getDisplayedChild());
        // After one second the flip has ended: the front is gone and the back shown, and a further
        // touch flips back to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, card.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, card.getChildAt(1).getVisibility());
        touch(card);
        assertEquals(0, card.getDisplayedChild());

        // The first row is kept so the wait can see the rows replaced after resume; still 3 rows
        // means they were rebuilt, not appended.
        final View firstRow = offers.getChildAt(0);
        c.pause().resume();
        waitFor(() -> offers.getChildAt(0) != firstRow);
        assertEquals(3, offers.getChildCount());
        // Renew on the first offer opens the card order screen.
        offers.getChildAt(0).findViewById(R.id.renew).performClick();
        assertEquals(CardOrderActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void nonHolderBuysCardThroughWechat() throws Exception {
        login("13900000802");
        CardActivity a = Robolectric.buildActivity(CardActivity.class).setup().get();
        final ViewGroup offers = a.findViewById(R.id.cardinfo_layout);
        waitFor(() -> offers.getChildCount() == 3);
        // Without a card the validity line says so, the QR button is hidden and a touch does not
        // flip the card.
        assertEquals("您还没有开通会员卡", text(a.findViewById(R.id.validity)));
        assertEquals(View.GONE, a.findViewById(R.id.btnqrcode).getVisibility());
        ViewRevealAnimator card = a.findViewById(R.id.animator);
        touch(card);
        assertEquals(0, card.getDisplayedChild());

        offers.getChildAt(0).findViewById(R.id.renew).performClick();
        Intent started = nextStarted(a);
        // the system restores the screen after it killed the process
        staticsLost(CardOrderActivity.class);
        // Setup with a non-null Bundle runs creation as a restore would; with the statics lost,
        // the order details below have to come from the intent.
        final CardOrderActivity order = Robolectric.buildActivity(CardOrderActivity.class, started)
                .setup(new Bundle()).get();
        assertEquals("月卡", text(order.findViewById(R.id.cardtype)));
        assertEquals("30天", text(order.findViewById(R.id.effectivetime)));
        assertEquals("299元", text(order.findViewById(R.id.primary_price)));
        // The 100元 saving is 299 - 199, shown struck through.
        assertEquals("199元", text(order.findViewById(R.id.need_pay)));
        TextView saving = order.findViewById(R.id.reduce_price);
        assertEquals("100元", text(saving));
        // The paint flags are masked with STRIKE_THRU_TEXT_FLAG; a non-zero result means the text
        // is drawn struck through.
        assertTrue((saving.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        order.findViewById(R.id.confirmpay).performClick();
        waitFor(order::isFinishing);
        assertEquals(3, CrazyFitApp.getPayType());
        // card_type 1 is the first offer's type, the same type the next test's month card JSON
        // uses.
        assertPrepayHanded("/wallet/card/order/create/", "card_type", "1", "/wallet/card/pay/wechat/");
    }

    @Test
    public void cardOrderAnsweredWithoutIdToasts() throws Exception {
        // The card is parsed from JSON with the month card's fields, so the order screen opens
        // without fetching offers.
        Card card = JSON.parseObject("{\"type\":1,\"duration\":30,\"totalFee\":299,\"actualFee\":199,\"desc\":\"月卡\"}", Card.class);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CardOrderActivity.start(from, card, false);
        final CardOrderActivity order = Robolectric.buildActivity(CardOrderActivity.class, nextStarted(from)).setup().get();
        // a server whose every answer is ok with empty data
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            // Every path gets status 1 with an empty data object, so the order create answer
            // carries no order id.
            byte[] body = "{\"status\":1,\"errorCode\":0,\"errorMsg\":\"\",\"data\":{}}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        empty.start();
        // The app's server address is switched through the crazyfit.server property; the finally
        // block restores it and stops this server even if an assertion fails.
        System.setProperty("crazyfit.server", "http://127.0.0.1:" + empty.getAddress().getPort());
        try {
            order.findViewById(R.id.confirmpay).performClick();
            // A progress dialog is showing right after the click, before any answer.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            waitFor(() -> "生成订单错误".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("crazyfit.server", server.baseUrl());
            empty.stop(0);
        }
        // After the error toast the dialog is dismissed, the screen stays open and nothing is
        // handed to WeChat.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(order.isFinishing());
        assertNull(WXAPIFactory.getLastRequest());
    }

    /** The app created the order with the chosen value, asked its prepay data and handed that to WeChat. */
    private static void assertPrepayHanded(String createPath, String key, String value, String prepayPath) {
        // The cast requires the last WeChat request to be a payment; callers wait for that before
        // calling.
        PayReq req = (PayReq) WXAPIFactory.getLastRequest();
        assertEquals(value, last(createPath).get(key));
        // The first 16 characters of prepayId must be "wx" followed by the order id sent to the
        // prepay path, so this holds only for a 14-character order id.
        assertEquals("wx" + last(prepayPath).get("order_id"), req.prepayId.substring(0, 16));
        assertEquals("wx0000000000stub", req.appId);
        assertEquals("Sign=WXPay", req.packageValue);
    }

    private static long midnight() {
        // Today's date in the default time zone with the time fields zeroed gives local midnight
        // in milliseconds.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    private static void touch(View view) {
        // Only an ACTION_DOWN at (20, 20) with time 0 is dispatched, with no UP, so a single down
        // event is what triggers the flip.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
    }

    private static String text(View view) {
        // A view that is not a TextView makes this throw ClassCastException.
        return ((TextView) view).getText().toString();
    }

    private static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    /** Log rows in the list, the load-more footer not counted. */
    private static int rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // A list with no adapter counts 0 rows; footers are subtracted so only log rows count.
        return adapter == null ? 0 : adapter.getCount() - list.getFooterViewsCount();
    }

    /** The row's view as the list shows it (the footer after the last row). */
    private static View row(ListView list, int position) {
        // With a null convert view a new row view is built each call; position rows(list) yields
        // the footer.
        return list.getAdapter().getView(position, null, list);
    }

    private static int footerContent(ListView list) {
        // VISIBLE footer content means more rows can be loaded, GONE means the log is complete.
        return row(list, rows(list)).findViewById(R.id.tableview_footer_content).getVisibility();
    }
}
