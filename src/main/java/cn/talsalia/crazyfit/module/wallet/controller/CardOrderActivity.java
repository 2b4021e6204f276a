/*
 * Confirms the purchase of one card plan and starts a WeChat payment for it. The plan arrives
 * through start. It is shown as its duration, full price and payable price, plus the
 * struck-through difference between them. A tap on the pay button runs two requests in order:
 * first it creates an order for the plan type, then it fetches the WeChat payment order for the
 * returned order id. The progress dialog shown on the tap spans both requests. It is hidden when
 * no order id comes back, dismissed once payment info arrives, and hidden when the screen stops.
 */
package cn.talsalia.crazyfit.module.wallet.controller;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.talsalia.crazyfit.R;
import cn.talsalia.crazyfit.app.context.CrazyFitApp;
import cn.talsalia.crazyfit.module.club.entity.WechatOrder;
import cn.talsalia.crazyfit.module.wallet.entity.Card;
import cn.talsalia.crazyfit.module.wallet.http.CreateCardOrderDataService;
import cn.talsalia.crazyfit.module.wallet.http.PayCardByWecharDataService;
import com.fenrivex.widget.material.handlers.ActionBarHandlerDefault;
import cn.talsalia.crazyfit.wxapi.WXManager;

import com.blunderer.materialdesignlibrary.handlers.ActionBarHandler;
import com.fenrivex.widget.material.activities.DataServiceActivity;

import net.datafans.android.common.data.service.BaseResponse;
import net.datafans.android.common.data.service.DataService;

public class CardOrderActivity extends DataServiceActivity {

    private TextView needPayText;
    private TextView reducePriceText;
    private TextView primaryPriceText;
    private TextView cardTypeText;
    private TextView effectiveTimeText;
    private Button payButton;
    CreateCardOrderDataService createOrderService;
    private PayCardByWecharDataService payService;
    ProgressDialog progressDialog;
    private static boolean hasCard = false;
    static Card selectedCard;

    /**
     * The holder flag travels in a static field. The card travels in the intent too, so a screen
     * restored after the process was killed still has it.
     */
    public static void start(Context context, Card card, boolean hasBefore) {
        selectedCard = card;
        hasCard = hasBefore;
        Intent intent = new Intent(context, CardOrderActivity.class);
        intent.putExtra("card", card);
        context.startActivity(intent);
    }

    @Override
    public final void initDataServices() {
        createOrderService = new CreateCardOrderDataService();
        payService = new PayCardByWecharDataService();
        createOrderService.setDelegate(this);
        payService.setDelegate(this);
    }

    @Override
    public final void initViews(Bundle savedInstanceState) {
        // Reading the intent copy overrides the static field set in start, so a screen rebuilt
        // from its intent still has the plan.
        selectedCard = (Card) getIntent().getSerializableExtra("card");
        needPayText = (TextView)findViewById(R.id.need_pay);
        reducePriceText = (TextView)findViewById(R.id.reduce_price);
        reducePriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        cardTypeText = (TextView)findViewById(R.id.cardtype);
        primaryPriceText = (TextView)findViewById(R.id.primary_price);
        effectiveTimeText = (TextView)findViewById(R.id.effectivetime);
        effectiveTimeText.setText(getString(R.string.card_duration, selectedCard.getDuration()));
        primaryPriceText.setText(getString(R.string.balance_text, selectedCard.getTotalFee()+""));
        needPayText.setText(getString(R.string.balance_text, selectedCard.getActualFee()+""));
        // Shows the saving as the full price minus the payable price; for example, 300 and 240
        // give 60. The paint flag set above strikes it through.
        reducePriceText.setText(getString(R.string.balance_text, (selectedCard.getTotalFee() - selectedCard.getActualFee()) + ""));
        cardTypeText.setText(selectedCard.getDesc());
        payButton = (Button)findViewById(R.id.confirmpay);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens without a plan. Otherwise the dialog, which a touch outside it
                // cannot dismiss, stays up while the order is created.
                if(selectedCard != null) {
                    progressDialog = new ProgressDialog(CardOrderActivity.this);
                    progressDialog.setMessage(getString(R.string.default_waiting));
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                    // Only the plan type is handed to the order request.
                    createOrderService.setCardType(selectedCard.getType());
                    createOrderService.execute();
                }
            }
        });

    }

    @Override
    public final int getLayoutId() {
        return R.layout.card_pay;
    }

    @Override
    public final String getTitleText() {
        return "购买会员卡" ;
    }

    @Override
    protected final ActionBarHandler getActionBarHandler() {
        return new ActionBarHandlerDefault(this);
    }

    @Override
    public void onStatusOk(BaseResponse response, DataService service) {
        super.onStatusOk(response, service);

        if(service instanceof CreateCardOrderDataService) {
            //创建订单成功：
            if(createOrderService.getOrderId() != null ) {
                payService.setOrderId(createOrderService.getOrderId());
                payService.execute();
            } else {
                progressDialog.hide();
                Toast.makeText(this, "生成订单错误", Toast.LENGTH_SHORT).show();
            }
        }

        // Once payment info arrives, the dialog is dismissed and the app's pay type is recorded as
        // 3. The WeChat pay request is then sent and this screen closes.
        if (service instanceof PayCardByWecharDataService) {
            progressDialog.dismiss();
            WechatOrder order = payService.getWechatOrder();
            CrazyFitApp.setPayType(3);
            WXManager.getInstance().sendPayRequest(order);
            this.finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The dialog exists only after a pay tap, hence the null check before hiding it.
        if(progressDialog != null) {
            progressDialog.hide();
        }
    }
}
