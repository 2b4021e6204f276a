/*
 * Balance screen: when a user id above zero is stored, it shows the balance, a recharge button and
 * a log list fragment. It fetches the balance on creation and again on every later resume, so a
 * recharge shows up on return. Without a logged-in user it opens the login screen and closes
 * itself. The balance text starts at "0" and is replaced each time the check succeeds.
 */
package cn.talsalia.crazyfit.module.balance.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.talsalia.crazyfit.R;
import cn.talsalia.crazyfit.module.balance.http.CheckBalanceDataService;
import cn.talsalia.crazyfit.module.balance.views.BalanceLogListFragment;
import cn.talsalia.crazyfit.module.login.controller.LoginActivity;
import cn.talsalia.crazyfit.module.user.storage.UserStorageService;

import com.blunderer.materialdesignlibrary.handlers.ActionBarHandler;
import com.fenrivex.widget.material.activities.DataServiceActivity;

import net.datafans.android.common.data.service.BaseResponse;
import net.datafans.android.common.data.service.DataService;

public class BalanceActivity extends DataServiceActivity {
	
	ViewGroup logListContainer;
	Button rechargeButton;
	TextView balanceText;
	CheckBalanceDataService checkBalanceService;
	
	/**
	 * Skips the refetch on the first resume, since initDataServices has already started one.
	 */
	private boolean firstLoad = true;
	
	@Override
	public final void initDataServices() {
		if(isLoggedIn()){
			checkBalanceService = new CheckBalanceDataService();
			checkBalanceService.setDelegate(this);
			checkBalanceService.execute();
		}
		
	}

	@Override
	public final void initViews(Bundle savedInstanceState) {
		if(!isLoggedIn()){
			Intent intent = new Intent(this, LoginActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("login_direction", 3);
			intent.putExtras(bundle);
			startActivity(intent);
			// This screen finishes right after starting login, so the login screen is what
			// remains.
			finish();
		}else{
			logListContainer = (ViewGroup) findViewById(R.id.loglist_container);
			rechargeButton = (Button) findViewById(R.id.btnRecharge);
			balanceText = (TextView) findViewById(R.id.balace_text);
			balanceText.setText(getString(R.string.balance_text, "0"));
			rechargeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(BalanceActivity.this, RechargeActivity.class));
				}
			});
			// The log list fragment goes into loglist_container each time a logged-in screen is
			// created.
			getSupportFragmentManager().beginTransaction().add(R.id.loglist_container, new BalanceLogListFragment()).commit();
		}
		
	}

	@Override
	public final int getLayoutId() {
		return R.layout.balance;
	}

	@Override
	public final String getTitleText() {
		return getString(R.string.balance);
	}

	@Override
	protected final ActionBarHandler getActionBarHandler() {
		return null;
	}
	
	/**
	 * A stored user id above zero counts as logged in; zero or a negative id does not.
	 */
	private static boolean isLoggedIn() {
		return UserStorageService.getInstance().getCurrentUserId() > 0;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		
		if(!firstLoad){
			checkBalanceService.execute();
		}
		
		firstLoad = false;		
	}

	@Override
	public void onStatusOk(BaseResponse response, DataService service) {
		super.onStatusOk(response, service);
		// Only the balance check has this activity as its delegate, so any success here is that
		// check's result.
		balanceText.setText(getString(R.string.balance_text, "" + checkBalanceService.getBalance()));
	}	

}
