/*
 * Lets the user pay an order either from their balance or through WeChat. The order id and amount
 * come from the intent. The balance is fetched when the services start and can disable the balance
 * option. Two checkboxes act as a single choice stored in payMethod. The confirm button then runs
 * the balance payment, or creates a WeChat order whose result is sent as a pay request. After that
 * request, a static flag makes onResume close the screen and open TalsaLiaActivity; a successful
 * balance payment does the same with a success message.
 */
package cn.talsalia.crazyfit.module.club.controller;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.talsalia.crazyfit.R;
import cn.talsalia.crazyfit.app.context.CrazyFitApp;
import cn.talsalia.crazyfit.module.balance.http.CheckBalanceDataService;
import cn.talsalia.crazyfit.module.club.entity.WechatOrder;
import cn.talsalia.crazyfit.module.club.http.CreateWechatOrderDataService;
import cn.talsalia.crazyfit.module.club.http.PayByBalanceDataService;
import cn.talsalia.crazyfit.module.home.controller.TalsaLiaActivity;
import cn.talsalia.crazyfit.util.LogUtil;
import cn.talsalia.crazyfit.wxapi.WXManager;

import com.blunderer.materialdesignlibrary.handlers.ActionBarHandler;
import com.fenrivex.widget.material.activities.DataServiceActivity;
import com.fenrivex.widget.material.handlers.ActionBarHandlerDefault;

import net.datafans.android.common.data.service.BaseResponse;
import net.datafans.android.common.data.service.DataService;

public class PayActivity extends DataServiceActivity {

    private CreateWechatOrderDataService createWechatOrderService;

    private CheckBox weixinCheckBox;
    private CheckBox balanceCheckBox;
    private ProgressDialog progressDialog;
    /**
     * The checkbox last checked. It is kept after being unchecked, and is used to uncheck it when
     * the other box is chosen.
     */
    private CheckBox selectedCheckBox;

    // pay methods 1: balance, 2: wechat
    private int payMethod = 2;
    private View confirmButton;
    private String orderId;
    /**
     * Shown as the amount to pay; it is read from the intent and is not sent with either payment
     * request.
     */
    private float needPayCount; // 需要支付的金额
    private PayByBalanceDataService payByBalanceService;
    private CheckBalanceDataService checkBalanceService;

    /**
     * Static, so every PayActivity instance shares it. Set once the WeChat request has been sent,
     * and reset in initViews(Bundle) so a new payment screen does not inherit it.
     */
    private static boolean wechatPending = false;

    private TextView balanceView;

    private TextView needPayView;

    @Override
    public int getLayoutId() {
        return R.layout.club_pay;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.pay);
    }

    @Override
    protected ActionBarHandler getActionBarHandler() {
        return new ActionBarHandlerDefault(this);
    }

    @Override
    public void initDataServices() {
        createWechatOrderService = new CreateWechatOrderDataService();
        createWechatOrderService.setDelegate(this);

        checkBalanceService = new CheckBalanceDataService();
        checkBalanceService.setDelegate(this);
        checkBalanceService.execute();

        payByBalanceService = new PayByBalanceDataService();
        payByBalanceService.setDelegate(this);

    }

    @Override
    public void initViews(Bundle savedInstanceState) {

        if (getIntent().getExtras() != null) {
            orderId = getIntent().getExtras().getString("order_id");
            needPayCount = getIntent().getExtras().getFloat("need_pay_count");

        }

        wechatPending = false;
        confirmButton = findViewById(R.id.confirmpay);
        needPayView = (TextView) findViewById(R.id.need_pay);

        balanceView = (TextView) findViewById(R.id.balance);
        weixinCheckBox = (CheckBox) findViewById(R.id.weixinpay_checkbox);
        balanceCheckBox = (CheckBox) findViewById(R.id.balance_checkbox);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.default_waiting));
        progressDialog.setCanceledOnTouchOutside(false);
        // Covers the balance check started in initDataServices and is hidden when its result
        // arrives.
        progressDialog.show();

        weixinCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onPayMethodChanged(buttonView, isChecked);

            }
        });

        balanceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onPayMethodChanged(buttonView, isChecked);

            }
        });

        // The float is printed as Java formats it, e.g. 30.0 becomes "30.0元".
        needPayView.setText(needPayCount + "元");

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmPay();
            }
        });
    }

    /**
     * Makes the two boxes act as one choice. payMethod is reset to -1 first, so unchecking the
     * current box leaves no method. E.g. with WeChat checked, the user checks balance: unchecking
     * WeChat re-enters this method with isChecked false, which only sets -1. Back in the outer
     * call, balance becomes selected and payMethod becomes 1.
     */
    public void onPayMethodChanged(CompoundButton btn, boolean isChecked) {

        payMethod = -1;

        if (selectedCheckBox != null && selectedCheckBox.getId() != btn.getId()) {
            selectedCheckBox.setChecked(false);
        }

        if (isChecked) {
            selectedCheckBox = (CheckBox) btn;

            if (selectedCheckBox.getId() == balanceCheckBox.getId()) {
                payMethod = 1;
            } else if (selectedCheckBox.getId() == weixinCheckBox.getId()) {
                payMethod = 2;
            }
        }

    }

    /**
     * Balance payment sends its request with no wait dialog, and only when an orderId is present.
     */
    public void confirmPay() {
        // WeChat payment needs an orderId; without one nothing is sent and no dialog is shown.
        // With no method chosen, a hint asks for one.
        if (payMethod != 1 && orderId != null) {
            if (payMethod > 0) {
                if (payMethod == 2) {
                    createWechatOrderService.setOrderId(orderId);
                    createWechatOrderService.execute();
                }
                progressDialog.show();

            } else {
                Toast.makeText(PayActivity.this, R.string.test, Toast.LENGTH_SHORT).show();
            }
        }

        if (payMethod == 1) {
            LogUtil.log("pay by balance!");
            if (orderId != null) {
                payByBalanceService.setOrderId(orderId);
                payByBalanceService.execute();
            }

        }
    }

    /**
     * Returning to this screen after a WeChat request was sent shows the cancel-pay message, opens
     * TalsaLiaActivity and closes this screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (wechatPending) {
            Toast.makeText(this, R.string.errcode_cancelpay, Toast.LENGTH_SHORT).show();
            TalsaLiaActivity.start(this);
            progressDialog.dismiss();
            finish();
        }
    }

    /**
     * Any failing request here, the initial balance check included, hides the dialog and removes
     * the confirm button, so no further payment can start from this screen.
     */
    @Override
    public void onStatusError(BaseResponse status, DataService service) {
        super.onStatusError(status, service);
        progressDialog.hide();
        confirmButton.setVisibility(View.GONE);
    }

    @Override
    public void onStatusOk(BaseResponse status, DataService service) {
        super.onStatusOk(status, service);

        // A balance of 0 or less disables the balance box. The touch listener returns false, so
        // after the toast the touch still goes on to the view.
        if (service instanceof CheckBalanceDataService) {
            balanceView.setText(this.getString(R.string.balance_int, checkBalanceService.getBalance()));
            if (checkBalanceService.getBalance() <= 0) {
                balanceCheckBox.setChecked(false);
                balanceCheckBox.setClickable(false);
                balanceCheckBox.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        Toast.makeText(PayActivity.this, R.string.pay_nobalance, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                });

            }

            progressDialog.hide();
        }

        // Only a non-null WeChat order starts payment. The dialog is hidden before the request is
        // sent, and the pending flag is set right after, so the next onResume treats a return here
        // as an unfinished WeChat payment.
        if (service instanceof CreateWechatOrderDataService && createWechatOrderService.getWechatOrder() != null) {

            progressDialog.hide();
            WechatOrder order = createWechatOrderService.getWechatOrder();
            CrazyFitApp.setPayType(1);
            WXManager.getInstance().sendPayRequest(order);

            wechatPending = true;

        }

        if (service instanceof PayByBalanceDataService) {

            // Success closes the screen after opening TalsaLiaActivity through startAtPage.
            // Failure only shows a toast and keeps the screen, so the user can choose again.
            if (payByBalanceService.isSuccess()) {
                Toast.makeText(PayActivity.this, R.string.paysuccess, Toast.LENGTH_SHORT).show();
                TalsaLiaActivity.startAtPage(this, 0, 1);
                progressDialog.dismiss();
                finish();
            } else {
                Toast.makeText(PayActivity.this, R.string.payfail, Toast.LENGTH_SHORT).show();
            }
        }

    }

}
