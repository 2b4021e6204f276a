/*
 * Recharge screen that lists price options from the server as check boxes and pays for one in
 * chained steps. The list response builds the options; pressing confirm creates a WeChat order for
 * the chosen fee; that order's id drives the pay request; and its result goes to WXManager before
 * the screen closes. The current choice lives in static fields shared by all check box listeners,
 * which keep at most one box checked. initViews resets that state for each new screen.
 */
package cn.talsalia.crazyfit.module.balance.controller;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.talsalia.crazyfit.R;
import cn.talsalia.crazyfit.app.context.CrazyFitApp;
import cn.talsalia.crazyfit.module.balance.entity.RechargeItem;
import cn.talsalia.crazyfit.module.balance.http.CreateWechatOrderDataService;
import cn.talsalia.crazyfit.module.balance.http.RechargeByWeixinDataService;
import cn.talsalia.crazyfit.module.balance.http.RechargeListDataService;
import cn.talsalia.crazyfit.module.balance.views.RechargePriceItem;
import cn.talsalia.crazyfit.module.club.entity.WechatOrder;
import cn.talsalia.crazyfit.wxapi.WXManager;

import com.blunderer.materialdesignlibrary.handlers.ActionBarHandler;
import com.fenrivex.widget.material.activities.DataServiceActivity;

import java.util.List;

import net.datafans.android.common.data.service.BaseResponse;
import net.datafans.android.common.data.service.DataService;

public class RechargeActivity extends DataServiceActivity {

	private RechargeListDataService rechargeListService;
	private CreateWechatOrderDataService createOrderService;
	private RechargeByWeixinDataService weixinPayService;

	private LinearLayout priceContainer;
	private View confirmButton;
	private ProgressDialog progressDialog;
	
	/**
	 * Static so the static listeners can reach them; -1 means no price is chosen.
	 */
	private static CheckBox selectedCheckBox;
	private static int selectedPrice = -1; 
	
	/**
	 * Unchecks the previous box only when its fee differs, clears the price, and records the new
	 * box and fee on a check. Example: with 30 chosen, the user checks 50. The 30 box is
	 * unchecked, which re-enters here with selected false; its fee equals the stored 30, so
	 * nothing more is unchecked and the price becomes -1. Back in the outer call, cb and 50 are
	 * stored. Unchecking the chosen box sets the price to -1 but keeps selectedCheckBox.
	 */
	protected static void updateSelection(CheckBox cb, boolean selected, RechargeItem item) {
		if(selectedCheckBox != null && selectedPrice != item.getActualFee())
			selectedCheckBox.setChecked(false);
			
		selectedPrice = -1;
		if(selected) {
			selectedCheckBox = cb;
			selectedPrice = item.getActualFee();
		}	
	}
	
	/**
	 * Ties one recharge item to its check box so that a toggle reports that item's fee.
	 */
	public static class OnSelectPriceItem implements CompoundButton.OnCheckedChangeListener{
		private RechargeItem item;
		
		public OnSelectPriceItem(RechargeItem item) {
			this.item = item;
		}
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			updateSelection((CheckBox) buttonView, isChecked, item);
		}
	}
	
	@Override
	public final void initDataServices() {
		rechargeListService = new RechargeListDataService();
		rechargeListService.setDelegate(this);
		// Only the list fetch starts now; the order and pay services run later, from submitOrder
		// and the response chain.
		rechargeListService.execute();
		
		createOrderService = new CreateWechatOrderDataService();
		createOrderService.setDelegate(this);
		
		weixinPayService = new RechargeByWeixinDataService();
		weixinPayService.setDelegate(this);
		
		
	}

	/**
	 * Reset whenever the screen is created, and set once the WeChat pay request is sent. The
	 * selection is reset with it, so a new screen starts with no price chosen.
	 */
	private static boolean paymentStarted = false;
	
	@Override
	public final void initViews(Bundle savedInstanceState) {
		paymentStarted = false;
		selectedCheckBox = null;
		selectedPrice = -1;
		
		priceContainer = (LinearLayout) findViewById(R.id.pricecontainer);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.default_waiting));
		progressDialog.setCanceledOnTouchOutside(false);
		
		confirmButton = findViewById(R.id.confirmpay);
		confirmButton.setOnClickListener( new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				submitOrder();
			}
		});
		
	}

	public final void submitOrder() {
		// Rejects 0 and -1, so a press with nothing chosen only shows a toast.
		if(selectedPrice <= 0){
			Toast.makeText(this, R.string.donot_selectprice, Toast.LENGTH_SHORT).show();
		}else{
			if(progressDialog != null){
				// The dialog stays up until the pay request's response arrives.
				progressDialog.show();
			}
			createOrderService.setAmount(selectedPrice);
			createOrderService.execute();
		}		
	}	
	
	@Override
	public final int getLayoutId() {
		return R.layout.balance_recharge;
	}

	@Override
	public final String getTitleText() {
		return getString(R.string.recharge);
	}

	@Override
	protected final ActionBarHandler getActionBarHandler() {
		return null;
	}
	
	@Override
	public void onStatusOk(BaseResponse response, DataService service) {
		super.onStatusOk(response, service);
		if(service instanceof RechargeListDataService){
			List<RechargeItem> items =  rechargeListService.getItems();
			for(int i=0; i<items.size(); i++){
				RechargePriceItem priceItem = new RechargePriceItem(this, items.get(i), new OnSelectPriceItem(items.get(i)));
				priceContainer.addView(priceItem.getView());
			}			
		}
		// Step two: the new order id feeds the pay request.
		if(service instanceof CreateWechatOrderDataService){
			String orderid = createOrderService.getOrderId();
			weixinPayService.setOrderId(orderid);
			weixinPayService.execute();
		}
		if(service instanceof RechargeByWeixinDataService){
			if(progressDialog != null){
				progressDialog.dismiss();
			}
			
			WechatOrder order = weixinPayService.getOrder();
			CrazyFitApp.setPayType(2);
			WXManager.getInstance().sendPayRequest(order);
			paymentStarted = true;
        	
        	// new Handler() binds to the looper of the thread running this callback; finish runs
        	// one second after the pay request is sent.
        	Handler handler = new Handler();
        	handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
        		
        	}, 1000);
		}
	}
	
	

}
