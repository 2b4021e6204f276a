/*
 * Loads a club's time slots, shows them as rows for today, and lets the user choose one hour to
 * book. Rows are added once the price list request succeeds. Each row reports taps back through
 * onTimeSelected, which keeps the last tapped slot highlighted and stores its date and hour. The
 * order button then opens OrderFormActivity with that slot as a time-slot order (type 1).
 */
package cn.talsalia.crazyfit.module.club.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.talsalia.crazyfit.R;
import cn.talsalia.crazyfit.module.club.adapters.SelectTimeGridAdapter;
import cn.talsalia.crazyfit.module.club.entity.TimeItem;
import cn.talsalia.crazyfit.module.club.http.PriceListDataService;
import cn.talsalia.crazyfit.module.club.views.SelectTimeItem;

import com.blunderer.materialdesignlibrary.handlers.ActionBarHandler;
import com.fenrivex.widget.material.activities.DataServiceActivity;
import com.fenrivex.widget.material.handlers.ActionBarHandlerDefault;

import java.util.Calendar;
import java.util.List;

import net.datafans.android.common.data.service.BaseResponse;
import net.datafans.android.common.data.service.DataService;

public class SelectTimeActivity extends DataServiceActivity implements
		SelectTimeGridAdapter.OnSelectListener {

	private Button orderButton;
	private LinearLayout containerLayout;

	int clubId;
	private int selectedHour;
	private int selectedYear, selectedMonth, selectedDay;

	private View selectedView;
	private PriceListDataService priceListService;
	private List<TimeItem> timeItems;

	@Override
    public void initDataServices() {

		
		// The club id is set only when positive. A value of 0, the default when the extra is
		// missing, leaves the service without one.
		priceListService=new PriceListDataService();   
		priceListService.setDelegate(this);
	
		if (clubId>0) {
			priceListService.setClubId(clubId);
		}
		
		// Keeps the list reference taken before the request. onStatusOk builds rows from this same
		// object, so only what the service puts into it shows.
		timeItems=priceListService.getTimeItems();
		
		priceListService.execute();
    }

	@Override
	public int getLayoutId() {
		return R.layout.order_time;
	}

	@Override
	public String getTitleText() {
		return getString(R.string.confirm_time);
	}

	@Override
	protected ActionBarHandler getActionBarHandler() {
		return new ActionBarHandlerDefault(this);
	}

	@Override
	public void initViews(Bundle savedInstanceState) {

		if(getIntent().getExtras()!=null)
		{
			// Read with the key "clubid"; a missing key gives 0.
			clubId = getIntent().getExtras().getInt("clubid");	
		}
		
		orderButton = (Button) findViewById(R.id.btnorder);
		containerLayout = (LinearLayout) findViewById(R.id.selecttime_container);

		orderButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(SelectTimeActivity.this,
						OrderFormActivity.class);
				Bundle bundle=new Bundle();
				// A time-slot order (type 1) for the selected hour and its date.
				bundle.putInt("club_id", clubId);
				// With no slot chosen these are still 0 and are sent as they are.
				bundle.putInt("year", selectedYear);
				bundle.putInt("month", selectedMonth);
				bundle.putInt("day", selectedDay);
				bundle.putInt("hour", selectedHour);
				bundle.putInt("type", 1);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onTimeSelected(int year, int month, int day, int hour,
			boolean selected, View selectedView) {
		// Every call marks the tapped view. The selected flag is ignored, so tapping again never
		// clears the choice.
		if (this.selectedView != null) {
			this.selectedView.setBackgroundColor(getResources().getColor(
					R.color.main));
		}
		selectedView.setBackgroundColor(getResources().getColor(
				android.R.color.black));

		this.selectedView = selectedView;
		this.selectedHour = hour;
		this.selectedYear = year;
		this.selectedMonth = month;
		this.selectedDay = day;
	}
	
	@Override
	public void onStatusOk(BaseResponse status, DataService service) {
			
		// Each success appends rows and does not clear earlier ones.
		for (int i = 0; i < timeItems.size(); i++) {
			// today's rows, as the list asks for no date
			containerLayout.addView(new SelectTimeItem(this, this, timeItems.get(i), Calendar.getInstance()).getView());
		}
		
	}
}
