/*
 * Runs the login screen, which signs a user in either with a phone number and a texted code or
 * through WeChat, then opens the screen chosen by the launching intent. Three data services report
 * back to this activity as their delegate, and onStatusOk sorts their results by service type. A
 * successful phone or WeChat login calls navigateAfterLogin, which routes on loginDirection and
 * closes this screen. For WeChat, the click sends an auth request to the WeChat app; when this
 * screen resumes and app-wide WeChat user info is present, it is submitted once and then cleared.
 * Sending a code also starts a one-second countdown, driven by run(), that keeps the send button
 * disabled.
 */
package cn.talsalia.crazyfit.module.login.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.talsalia.crazyfit.R;
import cn.talsalia.crazyfit.app.context.CrazyFitApp;
import cn.talsalia.crazyfit.module.balance.controller.BalanceActivity;
import cn.talsalia.crazyfit.module.club.controller.OrderFormActivity;
import cn.talsalia.crazyfit.module.club.controller.PriceListActivity;
import cn.talsalia.crazyfit.module.club.entity.Club;
import cn.talsalia.crazyfit.module.club.entity.CourseSchedule;
import cn.talsalia.crazyfit.module.home.controller.TalsaLiaActivity;
import cn.talsalia.crazyfit.module.login.http.LoginByPhoneDataService;
import cn.talsalia.crazyfit.module.login.http.RegistByWeixinDataService;
import cn.talsalia.crazyfit.module.login.http.SendRegistCodeDataService;
import cn.talsalia.crazyfit.module.setting.controller.PrivacypolicyActivity;
import cn.talsalia.crazyfit.module.setting.controller.TermsofserviceActivity;
import cn.talsalia.crazyfit.module.wallet.controller.CardActivity;
import cn.talsalia.crazyfit.module.wallet.entity.Card;
import cn.talsalia.crazyfit.util.LogUtil;
import cn.talsalia.crazyfit.wxapi.WXManager;

import com.blunderer.materialdesignlibrary.handlers.ActionBarHandler;
import com.fenrivex.widget.material.activities.DataServiceActivity;
import com.fenrivex.widget.material.handlers.ActionBarHandlerDefault;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import net.datafans.android.common.data.service.BaseResponse;
import net.datafans.android.common.data.service.DataService;

public class LoginActivity extends DataServiceActivity implements Runnable {
    private final String wxAppId = "YOUR_WECHAT_APP_ID";
    EditText phoneNumberInput;
    private EditText verifyCodeInput;
    private TextView weixinLoginView;
    private TextView privacyPolicyView;
    private TextView termsOfServiceView;
    private Button loginButton;
    private Button sendCodeButton;
    // Where to go once logged in, taken from the "login_direction" extra
    private static int loginDirection = -1;
    /**
     * Seconds left before the send-code button works again; run() counts it down and sets it back
     * to 60 once it drops below zero.
     */
    private int countdownSeconds = 60;
    /**
     * These statics hold the navigation payloads read from the intent extras; like loginDirection,
     * they keep their last values across instances.
     */
    private static Club club;
    private static CourseSchedule courseSchedule;
    private static Card card;
    private static boolean hasCard;
    private LoginByPhoneDataService loginByPhoneService;
    private RegistByWeixinDataService registByWeixinService;
    SendRegistCodeDataService sendRegistCodeService;

    /**
     * Direction 2 needs a non-null club and 4 needs a non-null courseSchedule with a course, or
     * these calls throw. Any other value, including the 0 that a launch without the extra yields,
     * only closes the screen.
     */
    private void navigateAfterLogin() {
        LogUtil.debug("login_direction -> " + loginDirection);
        switch (loginDirection) {
            case 1:
                startActivity(new Intent(this, TalsaLiaActivity.class));
                break;
            case 2:
                PriceListActivity.start(this, club.getClubId(), club);
                break;
            case 3:
                startActivity(new Intent(this, BalanceActivity.class));
                break;
            case 4:
                // The order form gets the schedule's date, start hour, course name and schedule
                // id; club id, club name, address and type are fixed values here.
                Intent toOrderForm = new Intent(this, OrderFormActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("year", courseSchedule.getYear());
                bundle.putInt("month", courseSchedule.getMonth());
                bundle.putInt("day", courseSchedule.getDay());
                bundle.putInt("hour", courseSchedule.getHourBegin());
                bundle.putInt("club_id", 0);
                bundle.putString("clubname", "");
                bundle.putString("address", "");
                bundle.putInt("type", 2);
                bundle.putString("coursename", courseSchedule.getCourse().getCourseName());
                bundle.putString("schedule_id", courseSchedule.getScheduleId());
                toOrderForm.putExtras(bundle);
                startActivity(toOrderForm);
                break;
            case 5:
                CardActivity.start(this);
                break;
            default:
                break;
        }
        // Every branch finishes, so after login this screen is never left on the back stack.
        finish();
    }

    @Override
    public final void initDataServices() {
        // Each service reports results through this activity's onStatusOk, onStatusError and
        // onRequestError callbacks.
        loginByPhoneService = new LoginByPhoneDataService();
        loginByPhoneService.setDelegate(this);
        registByWeixinService = new RegistByWeixinDataService();
        registByWeixinService.setDelegate(this);
        sendRegistCodeService = new SendRegistCodeDataService();
        sendRegistCodeService.setDelegate(this);
    }

    @Override
    public final void initViews(Bundle savedInstanceState) {
        if (getIntent().getExtras() != null) {
            // Bundle.getInt returns 0 when "login_direction" is absent, and 0 takes the default
            // branch in navigateAfterLogin.
            loginDirection = getIntent().getExtras().getInt("login_direction");
            club = (Club) getIntent().getExtras().getSerializable("club");
            courseSchedule = (CourseSchedule) getIntent().getExtras().getSerializable("courseSchedule");
            card = (Card) getIntent().getExtras().getSerializable("card");
            // This one is read from the intent itself, with false as the default when the extra is
            // missing.
            hasCard = getIntent().getBooleanExtra("hascard", false);
            CrazyFitApp.setHomeTab(loginDirection);
        }
        sendCodeButton = (Button) findViewById(R.id.btnsendcode);
        loginButton = (Button) findViewById(R.id.btnlogin);
        phoneNumberInput = (EditText) findViewById(R.id.phonenumber);
        verifyCodeInput = (EditText) findViewById(R.id.vertifycode);
        weixinLoginView = (TextView) findViewById(R.id.weixinlogin);
        privacyPolicyView = (TextView) findViewById(R.id.privacypolicy);
        termsOfServiceView = (TextView) findViewById(R.id.termsofservice);
        weixinLoginView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyPolicyView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        termsOfServiceView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        weixinLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = LoginActivity.this;
                if (WXManager.getInstance().isWxAppInstalled()) {
                    // The snsapi_userinfo scope asks WeChat for the user's profile. The result
                    // comes back outside this click; onResume picks it up from CrazyFitApp.
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo";
                    WXManager.getInstance().sendRequest(req);
                } else {
                    Toast.makeText(context, R.string.wechat_not_installed, Toast.LENGTH_SHORT).show();
                }
            }
        });
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phoneNumber = phoneNumberInput.getText().toString();
                // toString() on the editor text never returns null, so in practice only the empty
                // check decides.
                if (phoneNumber == null || phoneNumber.length() <= 0) {
                    Toast.makeText(LoginActivity.this, R.string.enter_phonenumber,
                            Toast.LENGTH_SHORT).show();
                } else {
                    sendRegistCodeService.setPhoneNum(phoneNumber);
                    sendRegistCodeService.execute();
                    // The countdown starts as soon as the request is sent, whether or not the code
                    // later arrives; success shows only a toast in onStatusOk.
                    startCountdown();
                }
            }
        });

        privacyPolicyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, PrivacypolicyActivity.class));
            }
        });

        termsOfServiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, TermsofserviceActivity.class));
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitLogin();
            }
        });
    }


    @Override
    public final int getLayoutId() {
        return R.layout.login;
    }

    @Override
    public final String getTitleText() {
        return getString(R.string.login);
    }

    @Override
    protected final ActionBarHandler getActionBarHandler() {
        return new ActionBarHandlerDefault(this);
    }

    public final void submitLogin() {
        String phoneNumber = phoneNumberInput.getText().toString();
        String verifyCode = verifyCodeInput.getText().toString();
        // If either field is empty, nothing is sent and no message is shown.
        if (phoneNumber != null && phoneNumber.length() > 0
                && verifyCode != null && verifyCode.length() > 0) {
            loginByPhoneService.setPhoneNum(phoneNumber);
            loginByPhoneService.setCode(verifyCode);
            loginByPhoneService.execute();
        }
    }


    /**
     * The Handler binds to the calling thread's Looper, here the UI thread, so run() can touch
     * views. The first tick comes one second later.
     */
    public final void startCountdown() {
        sendCodeButton.setBackgroundResource(R.drawable.button_default_gray_style);
        sendCodeButton.setClickable(false);
        Handler handler = new Handler();
        handler.postDelayed(this, 1000);
    }

    @Override
    public void onRequestError(int statusCode, byte[] responseBody, Throwable error,
                               DataService dataService) {
        // The superclass handles the error first; this override only adds a log of the status
        // code.
        super.onRequestError(statusCode, responseBody, error, dataService);
        LogUtil.error(statusCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The WeChat info is used once: it is cleared after each resume, so later resumes don't
        // submit the same login again.
        if (CrazyFitApp.getWxUserInfo() != null) {
            LogUtil.debug("CrazyFitApp.getWxUserInfo() is not null!");
            registByWeixinService.setUserInfo(CrazyFitApp.getWxUserInfo());
            registByWeixinService.execute();
        }
        CrazyFitApp.setWxUserInfo(null);
    }


    @Override
    public void onStatusError(BaseResponse baseResponse, DataService dataService) {
        // Same pattern as onRequestError: superclass handling first, then the response is logged.
        super.onStatusError(baseResponse, dataService);
        LogUtil.error(baseResponse.toString());
    }

    @Override
    public void onStatusOk(BaseResponse baseResponse, DataService dataService) {
        // Each check compares the finished service's type to pick the branch. isSuccess reflects
        // status 1 from the last parsed response.
        if (dataService instanceof RegistByWeixinDataService) {
            if (registByWeixinService.isSuccess()) {
                navigateAfterLogin();
            }
        }
        if (dataService instanceof SendRegistCodeDataService) {
            if (sendRegistCodeService.isSuccess()) {
                Toast.makeText(this, R.string.toast_sendcode_success, Toast.LENGTH_SHORT)
                        .show();
            }
        }
        if (dataService instanceof LoginByPhoneDataService) {
            if (loginByPhoneService.isSuccess()) {
                navigateAfterLogin();
            }
        }
    }


    @Override
    public void run() {
        // A closed screen ends the countdown, so nothing keeps it.
        if (isFinishing())
            return;
        // Trace: startCountdown posts the first tick, which shows 59. The label reaches 0 after 60
        // seconds, and on the next tick the counter is -1, so the button is re-enabled, relabelled
        // and the counter reset.
        countdownSeconds--;
        if (countdownSeconds >= 0) {
            sendCodeButton.setText(getString(R.string.sendcode_second, "" + countdownSeconds));
            sendCodeButton.setClickable(false);
            // Each tick posts the next one a second later, so the countdown runs until a tick
            // takes the else branch or finds the screen finishing.
            Handler handler = new Handler();
            handler.postDelayed(this, 1000);
        } else {
            sendCodeButton.setClickable(true);
            sendCodeButton.setBackgroundResource(R.drawable.button_default_style);
            sendCodeButton.setText(getString(R.string.getvertifycode));
            countdownSeconds = 60;
        }
    }

}
