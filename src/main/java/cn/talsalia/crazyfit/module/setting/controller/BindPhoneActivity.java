/*
 * Binds a phone number to the account through a verification code. The send button requests a code
 * for the typed number and starts a countdown. The activity itself is the Runnable that a Handler
 * posts back once a second, and each run updates the button label until the button is enabled
 * again. The bind button sends the number and code together, and a successful bind reply closes
 * the screen. countdownSeconds is the state that run() counts down and resets.
 */
package cn.talsalia.crazyfit.module.setting.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.talsalia.crazyfit.R;
import cn.talsalia.crazyfit.module.login.http.SendRegistCodeDataService;
import cn.talsalia.crazyfit.module.user.http.BindPhoneDataService;

import com.blunderer.materialdesignlibrary.handlers.ActionBarHandler;
import com.fenrivex.widget.material.activities.DataServiceActivity;

import net.datafans.android.common.data.service.BaseResponse;
import net.datafans.android.common.data.service.DataService;

public class BindPhoneActivity extends DataServiceActivity implements Runnable {

    public static void launch(Context context) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        context.startActivity(intent);
    }

    EditText phoneNumberInput;
    private EditText verifyCodeInput;
    private Button sendCodeButton;
    private Button bindButton;
    SendRegistCodeDataService sendCodeService;
    private BindPhoneDataService bindPhoneService;

    /**
     * Seconds left before another code may be requested. run() lowers it before each label update
     * and puts it back to 60 when the countdown ends.
     */
    private int countdownSeconds = 60;

    @Override
    public final void initDataServices() {
        sendCodeService = new SendRegistCodeDataService();
        sendCodeService.setDelegate(this);
        bindPhoneService = new BindPhoneDataService();
        bindPhoneService.setDelegate(this);
    }

    @Override
    public final void initViews(Bundle savedInstanceState) {
        phoneNumberInput = (EditText) findViewById(R.id.phonenumber);
        verifyCodeInput = (EditText) findViewById(R.id.vertifycode);
        sendCodeButton = (Button) findViewById(R.id.btnsendcode);
        bindButton = (Button) findViewById(R.id.btnlogin);
        // An empty number only shows a toast. Otherwise the code is requested and the countdown
        // starts at once, without waiting for the server's reply.
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String phoneNumber = phoneNumberInput.getText().toString();

                if (phoneNumber != null && phoneNumber.length() > 0) {
                    sendCodeService.setPhoneNum(phoneNumber);
                    sendCodeService.execute();
                    startCountdown();
                } else {
                    Toast.makeText(BindPhoneActivity.this, R.string.enter_phonenumber, Toast.LENGTH_SHORT).show();
                }
            }
        });

        bindButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                submitBinding();
            }
        });
    }

    @Override
    public final int getLayoutId() {
        return R.layout.bind_phone;
    }

    @Override
    public final String getTitleText() {
        return getString(R.string.setting_bindaccount_phonevertify);
    }

    @Override
    protected final ActionBarHandler getActionBarHandler() {
        return null;
    }

    /**
     * Greys and disables the button at once. The first tick runs one second later.
     */
    public final void startCountdown() {
        sendCodeButton.setBackgroundResource(R.drawable.button_default_gray_style);
        sendCodeButton.setClickable(false);
        // new Handler() attaches to the calling thread's looper, here the main thread, so run()
        // later updates the button on the thread that owns it.
        Handler handler = new Handler();
        handler.postDelayed(this, 1000);
    }

    /**
     * Sends nothing, and shows no message, unless both the number and the code are non-empty.
     */
    public final void submitBinding() {
        String phoneNumber = phoneNumberInput.getText().toString();
        String code = verifyCodeInput.getText().toString();

        if (phoneNumber != null && phoneNumber.length() > 0 && code != null && code.length() > 0) {
            bindPhoneService.setPhoneNum(phoneNumber);
            bindPhoneService.setCode(code);
            bindPhoneService.execute();
        }
    }

    @Override
    public void onStatusOk(BaseResponse response, DataService service) {
        super.onStatusOk(response, service);

        // Only the bind reply closes the screen; a successful code request needs no action here.
        if (service instanceof BindPhoneDataService) {
            Toast.makeText(this, "绑定成功", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    // Counts down once a second until the verification code can be requested again
    @Override
    public void run() {
        // A closed screen ends the countdown, so nothing keeps it.
        if (isFinishing())
            return;
        // Trace from 60: the first tick shows 59, and the 60th tick shows 0 and posts once more.
        // The 61st tick reaches -1, which restores the button and resets the count, so the button
        // stays disabled for about 61 seconds.
        countdownSeconds--;
        if (countdownSeconds >= 0) {
            sendCodeButton.setText(getString(R.string.sendcode_second, "" + countdownSeconds));
            sendCodeButton.setClickable(false);
            Handler handler = new Handler();
            // The next tick is posted from inside this one, a second later, so the chain continues
            // one callback at a time.
            handler.postDelayed(this, 1000);
        } else {
            sendCodeButton.setClickable(true);
            sendCodeButton.setBackgroundResource(R.drawable.button_default_style);
            sendCodeButton.setText(getString(R.string.getvertifycode));
            // Resetting here lets the next press count down from 60 again.
            countdownSeconds = 60;
        }
    }
}
