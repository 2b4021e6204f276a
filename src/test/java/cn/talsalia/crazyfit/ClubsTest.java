/*
 * Drives the club screens against the server through Robolectric. The tests cover the home list of
 * nearby clubs with its ad banner, paging and pull-to-refresh, and the club detail screen with its
 * buttons, image browser and map link. They also cover the per-day group course tabs and
 * ClubDetailActivity's loading and toolbar fade. Each test builds activities, waits for the
 * server's answers to reach the views, then checks texts and the activity each tap starts through
 * `started`. The static helpers below are also used by CourseTest. openClub writes the static
 * ClubDetailTestActivity.currentClub before building a screen, so each screen shows the club set
 * just before it was built.
 */
package cn.talsalia.crazyfit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.talsalia.crazyfit.app.context.CrazyFitApp;
import cn.talsalia.crazyfit.module.club.controller.ClubDetailActivity;
import cn.talsalia.crazyfit.module.club.controller.ClubDetailTestActivity;
import cn.talsalia.crazyfit.module.club.controller.CourseActivity;
import cn.talsalia.crazyfit.module.club.controller.MapActivity;
import cn.talsalia.crazyfit.module.club.controller.PriceListActivity;
import cn.talsalia.crazyfit.module.club.entity.Club;
import cn.talsalia.crazyfit.module.club.views.CourseGroupListFragment;
import cn.talsalia.crazyfit.module.home.controller.TalsaLiaActivity;
import cn.talsalia.crazyfit.module.login.controller.LoginActivity;
import cn.talsalia.crazyfit.module.wallet.controller.CardActivity;

import com.astuetz.PagerSlidingTabStrip;
import com.fenrivex.widget.material.activities.WebViewDefaultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ClubsTest extends AppTestBase {

    @Test
    public void nearbyListShowsClubsAndAdsPagesAndOpensClub() throws Exception {
        // Waits until the app holds its ad items, so both home screens built below find them
        // already loaded.
        waitFor(() -> CrazyFitApp.getAdItems() != null);
        // a home screen that showed the ads and was closed is let go once another one shows them
        WeakReference<TalsaLiaActivity> closed = closedHome();
        TalsaLiaActivity home = Robolectric.buildActivity(TalsaLiaActivity.class).setup().get();
        ListView list = listIn(home.findViewById(R.id.fragment_container));
        // rows counts only club rows, without the header and footer, so 4 means the first page of
        // clubs has reached the list.
        waitFor(() -> rows(list) == 4);
        // Collection is requested up to 20 times with 50 ms pauses, about a second in all, because
        // one System.gc() call does not promise that the weak reference is cleared.
        for (int i = 0; i < 20 && closed.get() != null; i++) {
            System.gc();
            Thread.sleep(50);
        }
        assertNull("closed home still held", closed.get());
        // Row 0 is the first club, because row() skips past the header views.
        View row = row(list, 0);
        assertEquals("疯狂健身 天河店", text(row, R.id.club_name));
        assertEquals("地址：广州市天河区天河路 101 号", text(row, R.id.address));
        ImageView cover = row.findViewById(R.id.cover);
        // The cover image arrives after the text, so the test waits for a drawable instead of
        // checking at once.
        waitFor(() -> cover.getDrawable() != null);

        // the ad banner: four pages with four dots, moving on by itself
        assertEquals(1, list.getHeaderViewsCount());
        // Adapter position 0 is the banner header, since header views come before the rows in the
        // list's adapter.
        View header = list.getAdapter().getView(0, null, list);
        ViewPager ads = header.findViewById(R.id.fenrivex_ad_pager);
        assertEquals(4, ads.getAdapter().getCount());
        assertEquals(4, ((ViewGroup) header.findViewById(R.id.fenrivex_ad_indicator)).getChildCount());
        // Four seconds of main-looper time move the banner exactly one page, from 0 to 1.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, ads.getCurrentItem());
        // Each ad page leads somewhere different: a web page, a club, a course, and a card page
        // that needs a session first.
        tapAd(ads, 0);
        assertEquals(server.baseUrl() + "/pages/news.html",
                started(home, WebViewDefaultActivity.class).getStringExtra(WebViewDefaultActivity.EXTRA_URL));
        tapAd(ads, 1);
        started(home, ClubDetailTestActivity.class);
        assertEquals(2, ClubDetailTestActivity.currentClub.getClubId());
        tapAd(ads, 2);
        started(home, CourseActivity.class);
        assertEquals("1003", CourseActivity.scheduleId);
        tapAd(ads, 3);
        // Without a session the fourth ad opens login with direction 5, and after login the same
        // tap goes straight to CardActivity.
        assertEquals(5, started(home, LoginActivity.class).getIntExtra("login_direction", 0));
        login("13905050001");
        tapAd(ads, 3);
        started(home, CardActivity.class);

        // reaching the end asks for the next page: past the last one it adds nothing, and stops
        list.setSelection(list.getCount() - 1);
        settle();
        View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
        assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
        // Once no page is left, the footer hides its spinner and shows the load-more text, and the
        // row count stays at 4.
        assertEquals(View.GONE, footer.findViewById(R.id.tableview_footer_progress).getVisibility());
        assertEquals(home.getString(R.string.tableview_load_more), text(footer, R.id.tableview_footer_text));
        assertEquals(4, rows(list));

        // pull-to-refresh loads the first page and the ads again, in place of the old ones
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        // The refresh listener is a private field of SwipeRefreshLayout, so reflection reads
        // mListener to call onRefresh the way a pull gesture would; setRefreshing(true) first puts
        // the layout in the state a real pull leaves it in.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The flag is cleared when the reload ends. Still 4 rows and 1 header afterwards shows the
        // new page and ads replaced the old ones instead of being appended.
        waitFor(() -> !swipe.isRefreshing());
        settle();
        assertEquals(4, rows(list));
        assertEquals(1, list.getHeaderViewsCount());

        // Club row 1 sits at adapter position 2, because the header takes position 0.
        list.performItemClick(row(list, 1), 2, 0);
        started(home, ClubDetailTestActivity.class);
        assertEquals("疯狂健身 体育中心店", ClubDetailTestActivity.currentClub.getName());
    }

    @Test
    public void clubScreenShowsDetailButtonsImagesAndMap() {
        ClubDetailTestActivity screen = openClub(1);
        // Every strip's tabs are joined between '|' marks, so the check matches a strip with
        // exactly these two tabs, not one whose tabs only begin with them.
        String tabs = "|";
        for (PagerSlidingTabStrip strip : find(screen.getWindow().getDecorView(), PagerSlidingTabStrip.class)) {
            tabs += tabTexts(strip) + "|";
        }
        assertTrue(tabs, tabs.contains("|健身空间,团体课,|"));
        assertEquals("疯狂健身 天河店", text(screen, R.id.club_name));
        assertEquals("闲时 15 元/小时", text(screen, R.id.promotionInfo));
        assertEquals("办会员卡", text(screen, R.id.btnorder_1));
        assertEquals("预约时段", text(screen, R.id.btnorder_2));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnorder_2).getVisibility());
        assertEquals("两层器械区，独立有氧区和团课教室。", text(screen, R.id.intro));
        assertEquals("广州市天河区天河路 101 号", text(screen, R.id.address));
        assertEquals("凭订单二维码入场，请提前五分钟到达。", text(screen, R.id.userGuide));

        // a club with member cards only offers the card; the first screen keeps its own club
        ClubDetailTestActivity cardClub = openClub(3);
        // Opening club 3 rewrites the static currentClub; checking the first screen afterwards
        // shows that an already built screen keeps its own club's buttons.
        assertEquals(View.GONE, cardClub.findViewById(R.id.btnorder_2).getVisibility());
        assertEquals(View.VISIBLE, cardClub.findViewById(R.id.btnorder_1).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnorder_2).getVisibility());
        ImageView cover = screen.findViewById(R.id.cover);
        waitFor(() -> cover.getDrawable() != null);

        // one picture per banner; a tap opens the browser at that picture
        ViewGroup images = screen.findViewById(R.id.imagescontainer);
        // Three child views, one image per banner picture of club 1.
        assertEquals(3, images.getChildCount());
        // Tapping the second image opens the browser at index 1, shown as "2/3" because the
        // counter counts from one.
        images.getChildAt(1).performClick();
        Dialog browser = ShadowDialog.getLatestDialog();
        assertTrue(browser.isShowing());
        ViewPager pictures = browser.findViewById(R.id.image_browser_pager);
        TextView index = browser.findViewById(R.id.image_browser_index);
        assertEquals(3, pictures.getAdapter().getCount());
        assertEquals(1, pictures.getCurrentItem());
        assertEquals("2/3", index.getText().toString());
        pictures.setCurrentItem(2);
        assertEquals("3/3", index.getText().toString());
        ((View) pictures.getAdapter().instantiateItem(pictures, 2)).performClick();
        assertFalse(browser.isShowing());

        screen.findViewById(R.id.address_layout).performClick();
        started(screen, MapActivity.class);
        // Coordinates are compared with a tolerance of 1e-5 degrees.
        assertEquals(23.132393, MapActivity.latitude, 1e-5);
        assertEquals(113.343651, MapActivity.longitude, 1e-5);

        // Without a session, the time-slot button opens login with direction 2 and carries the
        // club; after login the same buttons open the price list with club_id and the card screen.
        screen.findViewById(R.id.btnorder_2).performClick();
        Intent login = started(screen, LoginActivity.class);
        assertEquals(2, login.getIntExtra("login_direction", 0));
        assertEquals(1, ((Club) login.getSerializableExtra("club")).getClubId());
        screen.findViewById(R.id.btnorder_1).performClick();
        assertEquals(5, started(screen, LoginActivity.class).getIntExtra("login_direction", 0));
        login("13905050002");
        screen.findViewById(R.id.btnorder_2).performClick();
        assertEquals(1, started(screen, PriceListActivity.class).getIntExtra("club_id", 0));
        screen.findViewById(R.id.btnorder_1).performClick();
        started(screen, CardActivity.class);
    }

    @Test
    public void groupSchedulesShowATabPerDayWithItsCourses() {
        ClubDetailTestActivity screen = openClub(1);
        // the same club's screen closed before its schedules arrive takes their answer quietly
        int asked = server.requests("/club/course/schedule/group/list/");
        // The second screen is set up and destroyed while this thread holds the server's lock, so
        // its schedule answer can only come afterwards; the wait and settle below let that late
        // answer reach the destroyed screen without failing the test.
        synchronized (server) {
            Robolectric.buildActivity(ClubDetailTestActivity.class).setup().pause().stop().destroy();
        }
        waitFor(() -> server.requests("/club/course/schedule/group/list/") > asked);
        settle();

        // Day 0 is today's tab.
        ListView courses = find(day(screen, 0), ListView.class).get(0);
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH counts from zero, so one is added; on March 5 this gives "3月5日".
        String date = (today.get(Calendar.MONTH) + 1) + "月" + today.get(Calendar.DAY_OF_MONTH) + "日";
        PagerSlidingTabStrip strip = find(group(screen).getView(), PagerSlidingTabStrip.class).get(0);
        // The first tab label has two lines, "今天" and the date, and tab labels are listed
        // comma-separated.
        assertTrue(tabTexts(strip), tabTexts(strip).startsWith("今天\n" + date + ","));
        // Seven tabs, one for each day starting today, and the first label is allowed to wrap onto
        // a second line.
        assertEquals(7, ((ViewGroup) strip.getChildAt(0)).getChildCount());
        assertFalse(((TextView) ((ViewGroup) strip.getChildAt(0)).getChildAt(0)).isSingleLine());

        assertEquals(1, rows(courses));
        View row = row(courses, 0);
        assertEquals("动感单车", text(row, R.id.coursename));
        assertEquals(date + " 19:00-20:00", text(row, R.id.time));
        assertEquals("39.0元 可预约", text(row, R.id.price));
        ImageView cover = row.findViewById(R.id.cover);
        waitFor(() -> cover.getDrawable() != null);
        courses.performItemClick(row, 0, 0);
        started(screen, CourseActivity.class);
        assertEquals("1001", CourseActivity.schedule.getScheduleId());

        // Day 3 has no courses, so its list shows the empty message instead of rows.
        TextView empty = day(screen, 3).findViewById(R.id.tableview_message);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("今天暂时还没有课哟", empty.getText().toString());
    }

    @Test
    public void clubDetailActivityLoadsClubAndFadesToolbarIn() {
        login("13905050003");
        Club club = new Club();
        club.setClubId(2);
        Intent intent = new Intent().putExtra("clubDetail", club);
        ClubDetailActivity screen;
        // Building the screen and tapping order while holding the server's lock makes the tap land
        // before the club detail has arrived.
        synchronized (server) {
            screen = Robolectric.buildActivity(ClubDetailActivity.class, intent).setup().get();
            // ordering before the detail has loaded opens the club's price list, and only that
            screen.findViewById(R.id.btnorder).performClick();
        }
        assertEquals(2, started(screen, PriceListActivity.class).getIntExtra("club_id", 0));
        // Nothing else was started, so the early tap opened the price list and nothing more.
        assertNull(nextStarted(screen));
        // The club name stays empty until the detail answer is shown.
        waitFor(() -> text(screen, R.id.club_name).length() > 0);
        assertEquals("疯狂健身 体育中心店", text(screen, R.id.club_name));
        assertEquals("早鸟时段 12 元", text(screen, R.id.promotionInfo));

        ScrollView page = find(screen.findViewById(R.id.shvp_content), ScrollView.class).get(0);
        // At a scroll offset of 100 px the toolbar alpha is 100, give or take 1, and at offset 0
        // it is fully transparent; the background is read again after each scroll.
        page.scrollTo(0, 100);
        ColorDrawable toolbar = (ColorDrawable) screen.findViewById(R.id.mdl_toolbar_area).getBackground();
        assertEquals(100, toolbar.getAlpha(), 1);
        page.scrollTo(0, 0);
        toolbar = (ColorDrawable) screen.findViewById(R.id.mdl_toolbar_area).getBackground();
        assertEquals(0, toolbar.getAlpha());
    }

    /**
     * Sets the static club that ClubDetailTestActivity reads, builds the screen, and waits for the
     * order buttons' layout to become visible, which these tests take as the club having loaded.
     */
    static ClubDetailTestActivity openClub(int clubId) {
        Club club = new Club();
        club.setClubId(clubId);
        ClubDetailTestActivity.currentClub = club;
        ClubDetailTestActivity screen = Robolectric.buildActivity(ClubDetailTestActivity.class).setup().get();
        waitFor(() -> screen.findViewById(R.id.btnorder_layout).getVisibility() == View.VISIBLE);
        return screen;
    }

    /**
     * Returns the first CourseGroupListFragment among the screen's fragments, or null when none is
     * attached; callers use the result without a null check.
     */
    static CourseGroupListFragment group(ClubDetailTestActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof CourseGroupListFragment) {
                return (CourseGroupListFragment) f;
            }
        }
        return null;
    }

    /** The view of the day's tab, once the group schedules have loaded. */
    static View day(ClubDetailTestActivity screen, int day) {
        Fragment group = group(screen);
        ViewPager days = find(group.getView(), ViewPager.class).get(0);
        // Seven pages in the day pager mean the group schedules have loaded.
        waitFor(() -> days.getAdapter().getCount() == 7);
        days.setCurrentItem(day);
        settle();
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // pages; settle has just let the pager create the chosen day's fragment.
        Fragment page = group.getChildFragmentManager().findFragmentByTag("android:switcher:" + days.getId() + ":" + day);
        return page.getView();
    }

    /** A home screen that loaded its clubs and ads, then closed. */
    static WeakReference<TalsaLiaActivity> closedHome() {
        // Builds home, waits for its 4 club rows, lets pending work settle, then takes it through
        // pause, stop and destroy. Only a weak reference is returned, so the caller can check the
        // screen gets collected.
        ActivityController<TalsaLiaActivity> home = Robolectric.buildActivity(TalsaLiaActivity.class).setup();
        ListView list = listIn(home.get().findViewById(R.id.fragment_container));
        waitFor(() -> rows(list) == 4);
        settle();
        return new WeakReference<TalsaLiaActivity>(home.pause().stop().destroy().get());
    }

    /**
     * instantiateItem returns the view for that ad page, creating it if needed, and the click runs
     * that ad's handler.
     */
    static void tapAd(ViewPager ads, int position) {
        ((View) ads.getAdapter().instantiateItem(ads, position)).performClick();
    }

    static int rows(ListView list) {
        // Answers -1 while no adapter is set, so waits on a row count stay false instead of
        // throwing; otherwise 6 items with 1 header and 1 footer give 4 rows.
        return list.getAdapter() == null ? -1
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static View row(ListView list, int row) {
        // Builds a fresh view for the row, with no view to reuse, offset past the header views.
        return list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
    }

    /**
     * The strip's first child holds one TextView per tab; each label is followed by a comma, e.g.
     * "健身空间,团体课,".
     */
    static String tabTexts(PagerSlidingTabStrip strip) {
        ViewGroup tabs = (ViewGroup) strip.getChildAt(0);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            texts.append(((TextView) tabs.getChildAt(i)).getText()).append(',');
        }
        return texts.toString();
    }

    static Intent started(Activity activity, Class<?> type) {
        // Each call takes the next started intent and checks that it targets the given class.
        Intent intent = nextStarted(activity);
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        // The view found under the id must be a TextView, or the cast throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add((T) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
