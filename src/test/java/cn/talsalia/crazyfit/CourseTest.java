/*
 * Checks the course screen opened from a club's schedule, a full course opened by id, and the map
 * screen's marker, reusing ClubsTest's helpers to open clubs, find views and check started
 * intents. Course screens are built from the intents the club screen starts. The first test also
 * makes sure a course screen closed early does not leave its answer for the next one.
 */
package cn.talsalia.crazyfit;

import static cn.talsalia.crazyfit.ClubsTest.find;
import static cn.talsalia.crazyfit.ClubsTest.started;
import static cn.talsalia.crazyfit.ClubsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.talsalia.crazyfit.module.club.controller.ClubDetailTestActivity;
import cn.talsalia.crazyfit.module.club.controller.CourseActivity;
import cn.talsalia.crazyfit.module.club.controller.MapActivity;
import cn.talsalia.crazyfit.module.club.controller.OrderFormActivity;
import cn.talsalia.crazyfit.module.club.entity.CourseSchedule;
import cn.talsalia.crazyfit.module.club.http.CreateCourseOrderDataService;
import cn.talsalia.crazyfit.module.login.controller.LoginActivity;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.List;

public class CourseTest extends AppTestBase {

    @Test
    public void courseFromScheduleShowsItAndOrdersByLogin() {
        // a course ad left before its course loaded does not stand in for the next course opened
        ClubDetailTestActivity club = ClubsTest.openClub(1);
        ListView courses = find(ClubsTest.day(club, 0), ListView.class).get(0);
        // Starts, from the club screen, a course screen for schedule 1003, the id the course ad
        // uses.
        CourseActivity.startById(club, "1003");
        // The request count is read first, so the wait below knows when a new course request has
        // gone out.
        int fetched = server.requests("/club/course/schedule/");
        CourseActivity screen;
        // Under the server's lock, the ad's course screen is opened and finished before its course
        // answer can come; then the first schedule row is tapped and its screen opened, which must
        // end up showing course 1001, not the late answer for 1003.
        synchronized (server) {
            open(started(club, CourseActivity.class)).finish();
            courses.performItemClick(ClubsTest.row(courses, 0), 0, 0);
            screen = open(started(club, CourseActivity.class));
        }
        waitFor(() -> server.requests("/club/course/schedule/") > fetched);
        settle();

        Calendar today = Calendar.getInstance();
        // Calendar.MONTH counts from zero, hence the added one.
        int month = today.get(Calendar.MONTH) + 1;
        int day = today.get(Calendar.DAY_OF_MONTH);
        assertEquals("动感单车", screen.getSupportActionBar().getTitle());
        assertEquals("39.0 元", text(screen, R.id.price));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnorder).getVisibility());
        assertEquals("跟着音乐节奏骑行的高强度有氧课。", text(screen, R.id.desc));
        assertEquals("阿杰教练", text(screen, R.id.coachname));
        assertEquals(month + "月" + day + "日 19:00-20:00", text(screen, R.id.time));
        assertEquals("上课地点：疯狂健身 天河店", text(screen, R.id.club_name));
        assertEquals("广州市天河区天河路 101 号", text(screen, R.id.address));
        assertEquals("毛巾、水", text(screen, R.id.goodsTake));
        assertEquals("想减脂的人", text(screen, R.id.suitableCrowds));
        assertEquals("饭后一小时再上课。", text(screen, R.id.attentions));
        // Index icons are compared by the resource they were created from: fat icon 5 is lit, and
        // muscle icon 2 is lit while muscle icon 3 is grey.
        assertEquals(R.mipmap.ic_lightning, icon(screen, R.id.fatIndex5));
        assertEquals(R.mipmap.ic_lightning, icon(screen, R.id.musleIndex2));
        assertEquals(R.mipmap.ic_lightning_gray, icon(screen, R.id.musleIndex3));
        ImageView cover = screen.findViewById(R.id.cover);
        waitFor(() -> cover.getDrawable() != null);

        screen.findViewById(R.id.address_layout).performClick();
        started(screen, MapActivity.class);
        assertEquals(23.132393, MapActivity.latitude, 1e-5);

        screen.findViewById(R.id.btnorder).performClick();
        Intent login = started(screen, LoginActivity.class);
        // Without a session, ordering opens login with direction 4 and carries the schedule.
        assertEquals(4, login.getIntExtra("login_direction", 0));
        assertEquals("1001", ((CourseSchedule) login.getSerializableExtra("courseSchedule")).getScheduleId());
        login("13905050011");
        screen.findViewById(R.id.btnorder).performClick();
        Intent order = started(screen, OrderFormActivity.class);
        // After login the order form gets type 2 along with the schedule id, course name, today's
        // day and hour 19, taken from 19:00.
        assertEquals(2, order.getIntExtra("type", 0));
        assertEquals("1001", order.getStringExtra("schedule_id"));
        assertEquals("动感单车", order.getStringExtra("coursename"));
        assertEquals(day, order.getIntExtra("day", 0));
        assertEquals(19, order.getIntExtra("hour", 0));
    }

    @Test
    public void fullCourseByIdShowsFullAndNoOrderButton() {
        // one booking fills 搏击操 at 体育中心店 (schedule 1007 takes one person)
        login("13905050012");
        // The booking goes straight through the data service as the logged-in user, so the club
        // list and the course screen both see the course full.
        CreateCourseOrderDataService booking = new CreateCourseOrderDataService();
        booking.setScheduleId("1007");
        call(booking);

        ClubDetailTestActivity club = ClubsTest.openClub(2);
        ListView courses = find(ClubsTest.day(club, 3), ListView.class).get(0);
        assertEquals("45.0元 已满", text(ClubsTest.row(courses, 0), R.id.price));

        CourseActivity.startById(club, "1007");
        CourseActivity screen = open(started(club, CourseActivity.class));
        // Right after opening by id the title is the generic "课程详情", before the course detail has
        // arrived.
        assertEquals("课程详情", screen.getSupportActionBar().getTitle());
        waitFor(() -> text(screen, R.id.price).length() > 0);
        assertEquals("45.0 元 已满", text(screen, R.id.price));
        // A full course shows "已满" after its price and has no order button.
        assertEquals(View.GONE, screen.findViewById(R.id.btnorder).getVisibility());
        assertEquals("拳击动作编排的有氧训练。", text(screen, R.id.desc));
        assertEquals("大伟教练", text(screen, R.id.coachname));
        assertEquals("上课地点：疯狂健身 体育中心店", text(screen, R.id.club_name));
    }

    @Test
    public void mapShowsOneMarkerAtTheClub() {
        ClubDetailTestActivity club = ClubsTest.openClub(2);
        club.findViewById(R.id.address_layout).performClick();
        Intent intent = started(club, MapActivity.class);
        // the my-location layer needs the location SDK's classes; the map SDK only logs their lack
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        MapActivity map;
        try {
            map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        } finally {
            System.setErr(err);
        }
        assertFalse(log.toString(), log.toString().contains("NoClassDefFoundError"));
        assertEquals("地图", map.getSupportActionBar().getTitle());
        // Exactly one marker is on screen, at club 2's coordinates, which differ from club 1's.
        List<Marker> markers = ((MapView) map.findViewById(R.id.mapview)).getMap().getMapScreenMarkers();
        assertEquals(1, markers.size());
        assertEquals(23.138120, markers.get(0).getPosition().latitude, 1e-5);
        assertEquals(113.326410, markers.get(0).getPosition().longitude, 1e-5);
    }

    private static CourseActivity open(Intent intent) {
        return Robolectric.buildActivity(CourseActivity.class, intent).setup().get();
    }

    private static int icon(CourseActivity screen, int id) {
        // Robolectric's drawable shadow records the resource id each drawable was created from.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
