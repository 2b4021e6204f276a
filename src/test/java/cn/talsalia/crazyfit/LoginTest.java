/*
 * Tests login by phone code: sending a code and its countdown, refused logins, and where a
 * successful login goes for each login_direction. open builds LoginActivity and keeps it in the
 * login field, which type and requestCode then use, so open must come first in each test. Request
 * counts kept by the server show whether a code or login request actually went out.
 */
package cn.talsalia.crazyfit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import cn.talsalia.crazyfit.module.balance.controller.BalanceActivity;
import cn.talsalia.crazyfit.module.club.controller.OrderFormActivity;
import cn.talsalia.crazyfit.module.club.controller.PriceListActivity;
import cn.talsalia.crazyfit.module.club.entity.Club;
import cn.talsalia.crazyfit.module.club.entity.Course;
import cn.talsalia.crazyfit.module.club.entity.CourseSchedule;
import cn.talsalia.crazyfit.module.home.controller.TalsaLiaActivity;
import cn.talsalia.crazyfit.module.login.controller.LoginActivity;
import cn.talsalia.crazyfit.module.user.storage.UserStorageService;
import cn.talsalia.crazyfit.module.wallet.controller.CardActivity;
import cn.talsalia.crazyfit.system.storage.SystemStorageService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Login by phone code (LoginActivity), against the server replacement. */
public class LoginTest extends AppTestBase {

    /**
     * Request paths passed to server.requests to count code and login requests.
     */
    private static final String CODE = "/user/register/code/";
    private static final String LOGIN = "/user/login/code/";

    private LoginActivity login;

    /** Opens the login screen as its callers do, with login_direction and the payload. */
    private LoginActivity open(int direction, String key, java.io.Serializable payload) {
        Bundle extras = new Bundle();
        extras.putInt("login_direction", direction);
        extras.putSerializable(key, payload);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtras(extras);
        return login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private void type(int field, String text) {
        ((EditText) login.findViewById(field)).setText(text);
    }

    /** Types the phone, asks for a code and answers the code the server sent. */
    private String requestCode(final String phone) {
        // Waits until the server has recorded a code for this phone, then returns that code.
        type(R.id.phonenumber, phone);
        login.findViewById(R.id.btnsendcode).performClick();
        waitFor(() -> server.lastCode(phone) != null);
        return server.lastCode(phone);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void codeRequestNeedsNumberThenCountsDown() {
        open(1, "club", null);
        Button send = (Button) login.findViewById(R.id.btnsendcode);
        int sent = server.requests(CODE);
        // With no phone number the tap only shows a toast; two seconds later no request has gone
        // out and the label is unchanged, so no countdown started.
        send.performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        settle();
        idle(2000);
        assertEquals(sent, server.requests(CODE));
        assertEquals("获取验证码", send.getText().toString());

        assertNotNull(requestCode("13700000201"));
        waitFor(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        // One second after sending, the label reads 59 and the button cannot be tapped; the loop
        // adds 59 more seconds, reaching "0秒后重新获取" at 60 seconds, and the 61st second restores the
        // label and clickability.
        idle(1000);
        assertEquals("59秒后重新获取", send.getText().toString());
        assertFalse(send.isClickable());
        for (int second = 58; second >= 0; second--) {
            idle(1000);
        }
        assertEquals("0秒后重新获取", send.getText().toString());
        assertFalse(send.isClickable());
        idle(1000);
        assertEquals("获取验证码", send.getText().toString());
        assertTrue(send.isClickable());
    }

    @Test
    public void loginWithoutNumberCodeOrRightCodeStaysLoggedOut() {
        open(1, "club", null);
        String code = requestCode("13700000202");
        int tries = server.requests(LOGIN);
        // The first tap has a phone but no code, the second a code but no phone; neither sends a
        // login request.
        login.findViewById(R.id.btnlogin).performClick();
        type(R.id.phonenumber, "");
        type(R.id.vertifycode, code);
        login.findViewById(R.id.btnlogin).performClick();
        settle();
        assertEquals(tries, server.requests(LOGIN));

        type(R.id.phonenumber, "13700000202");
        // A wrong code does send one request, but the session stays logged out, the screen stays
        // open and nothing is started.
        type(R.id.vertifycode, "000000");
        login.findViewById(R.id.btnlogin).performClick();
        waitFor(() -> server.requests(LOGIN) == tries + 1);
        settle();
        assertFalse(UserStorageService.getInstance().isLoggedIn());
        assertFalse(login.isFinishing());
        assertNull(nextStarted(login));
    }

    @Test
    public void rightCodeLogsInStoresSessionAndGoesOnByDirection() {
        Club club = new Club();
        club.setClubId(1);
        club.setName("疯狂健身 天河店");
        Course course = new Course();
        course.setCourseName("动感单车");
        CourseSchedule schedule = new CourseSchedule();
        schedule.setScheduleId("1002");
        schedule.setCourse(course);
        // next[direction - 1] is the screen each direction leads to after login, for directions 1
        // to 5.
        Class<?>[] next = {TalsaLiaActivity.class, PriceListActivity.class, BalanceActivity.class,
                OrderFormActivity.class, CardActivity.class};
        String token = null;
        // Each direction uses a fresh phone number: direction 3 uses 13700000303, so the nick
        // becomes "用户0303".
        for (int direction = 1; direction <= 5; direction++) {
            // Direction 2 carries the club under "club" and direction 4 the schedule under
            // "courseSchedule"; the others pass null.
            open(direction, direction == 2 ? "club" : "courseSchedule", direction == 2 ? club : direction == 4 ? schedule : null);
            type(R.id.vertifycode, requestCode("1370000030" + direction));
            login.findViewById(R.id.btnlogin).performClick();
            waitFor(login::isFinishing);

            Intent started = nextStarted(login);
            assertEquals(next[direction - 1].getName(), started.getComponent().getClassName());
            assertEquals("用户030" + direction, UserStorageService.getInstance().getCurrentUser().getUserNick());
            assertNotNull(SystemStorageService.getSystemInstance().getToken());
            // Each login stores a new token; the first comparison is against null.
            assertNotEquals(token, SystemStorageService.getSystemInstance().getToken());
            token = SystemStorageService.getSystemInstance().getToken();
            // Direction 4 passes the schedule id and course name on to the order form.
            if (direction == 4) {
                assertEquals("1002", started.getStringExtra("schedule_id"));
                assertEquals("动感单车", started.getStringExtra("coursename"));
            }
        }
    }
}
