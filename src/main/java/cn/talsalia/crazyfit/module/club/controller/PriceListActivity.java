/*
 * Lets the user pick an hour slot at a club over three days, then move on to the order form.
 * getViewPagerHandler builds one tab each for today, tomorrow and the day after, each holding a
 * PriceListFragment for the club. Slot taps arrive through onTimeSelected, which keeps at most one
 * slot highlighted, stores its date and hour, and shows a confirm bar. The confirm button passes
 * those values, with the club's id, name and address, to OrderFormActivity as a type 1 order.
 * start() and the intent both fill the static club fields.
 */
package cn.talsalia.crazyfit.module.club.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.talsalia.crazyfit.R;
import cn.talsalia.crazyfit.module.club.adapters.SelectTimeGridAdapter;
import cn.talsalia.crazyfit.module.club.entity.Club;
import cn.talsalia.crazyfit.module.club.views.PriceListFragment;

import com.blunderer.materialdesignlibrary.handlers.ActionBarHandler;
import com.blunderer.materialdesignlibrary.handlers.ViewPagerHandler;
import com.fenrivex.util.TimeUtil;
import com.fenrivex.widget.material.activities.ViewPagerWithTabsDataServiceActivity;
import com.fenrivex.widget.material.handlers.ActionBarHandlerDefault;

import java.util.Calendar;

public class PriceListActivity extends ViewPagerWithTabsDataServiceActivity implements
		SelectTimeGridAdapter.OnSelectListener {

	private Calendar today;
	private Calendar tomorrow;
	private Calendar dayAfterTomorrow;
	private String todayTitle;
	private String tomorrowTitle;
	private String dayAfterTomorrowTitle;

	private View confirmLayout;
	private TextView confirmTimeView;
	private View selectedView;
	private View confirmButton;

	/**
	 * The selected slot. All four are 0 when nothing is selected, and they are what the confirm
	 * button sends.
	 */
	int selectedHour;
	int selectedDay;
	int selectedMonth;
	int selectedYear;

	private boolean hasSelection = false;

	/**
	 * Filled by start(), and again from the intent when the screen is created, so each screen,
	 * restored ones too, has the club it was opened for.
	 */
	static int clubId;
	static Club club;

	/**
	 * Sets the static fields and also puts both values in the intent, which getViewPagerHandler
	 * reads back.
	 */
	public static void start(Context context,int clubid,Club clubobj) {
		clubId = clubid;
		club=clubobj;
		Intent intent = new Intent(context, PriceListActivity.class);
		intent.putExtra("club_id", clubid).putExtra("club", clubobj);
		context.startActivity(intent);
	}

	@Override
	protected void initContent() {
		confirmLayout = findViewById(R.id.confirmlayout);
		confirmTimeView = (TextView) findViewById(R.id.confir_time);
		confirmButton = findViewById(R.id.btnconfirm);

		// Opens a time-slot order (type 1). The club name and address come from the static club,
		// which must be set by then.
		confirmButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(PriceListActivity.this,
						OrderFormActivity.class);
				Bundle bundle=new Bundle();
				bundle.putInt("year", selectedYear);
				bundle.putInt("month", selectedMonth);
				bundle.putInt("day", selectedDay);
				bundle.putInt("hour", selectedHour);
				bundle.putInt("club_id", clubId);
				bundle.putString("clubname", club.getName());
				bundle.putString("address", club.getAddress());
				bundle.putInt("type", 1);//预约时间
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

	}

	@Override
	public void onTimeSelected(int year, int month, int day, int hour,
			boolean selected, View selectedView) {

		// 清除其他view的状态
		if (this.selectedView != null) {
			// Resets the earlier slot to its plain look. Tapping the same hour and day again turns
			// selection off; month and year are not compared. E.g. choosing 14:00 on the 5th and
			// then tapping 14:00 on the 5th again clears the choice and hides the confirm bar.
			this.selectedView.setBackgroundResource(R.drawable.round_bg_white);
			((TextView) ((ViewGroup) this.selectedView).getChildAt(0))
					.setTextColor(getResources().getColor(R.color.dark_gray));

			// 选中同样的
			if (hour == selectedHour && day == selectedDay
					&& selected == true) {
				selected = false;
			}
		}

		// 设置新选中的
		if (selected) {
			// The casts here require the view to be a ViewGroup whose first child is a TextView.
			selectedView.setBackgroundResource(R.drawable.round_bg_colorprimary);
			((TextView) ((ViewGroup) selectedView).getChildAt(0))
					.setTextColor(getResources()
							.getColor(android.R.color.black));
		}

		if (selected) {
			this.selectedView = selectedView;
			this.selectedHour = hour;
			this.selectedDay = day;
			this.selectedMonth = month;
			this.selectedYear = year;
		} else {
			// On deselect the values go back to 0. selectedView still points to the old slot,
			// which the next call resets again.
			this.selectedHour = 0;
			this.selectedDay = 0;
			this.selectedMonth = 0;
			this.selectedYear = 0;
		}

		this.hasSelection = selected;

		if (hasSelection) {
			confirmLayout.setVisibility(View.VISIBLE);
			// E.g. hour 14, month 3, day 5 gives "14:00 - 15:00 3月5日"; the month is printed as
			// passed in.
			confirmTimeView.setText(this.selectedHour + ":00 - "
					+ (this.selectedHour + 1) + ":00 " + this.selectedMonth
					+ "月" + this.selectedDay + "日");
		} else {
			confirmLayout.setVisibility(View.GONE);
		}

	}

	@Override
	public String getTitleText() {
		return getString(R.string.order);
	}

	@Override
	protected int getTextSize() {
		// 14sp is converted to pixels for the current display and truncated to int.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
				getResources().getDisplayMetrics());
	}

	@Override
	protected ActionBarHandler getActionBarHandler() {
		return new ActionBarHandlerDefault(this);
	}

	@Override
	protected int getTabBackgroundColor() {
		return getResources().getColor(android.R.color.white);
	}

	@Override
	public ViewPagerHandler getViewPagerHandler() {
		// Reads the club back from the intent, so the statics hold this screen's club even when
		// start() was not the caller.
		clubId = getIntent().getIntExtra("club_id", 0);
		club = (Club) getIntent().getSerializableExtra("club");
		today = Calendar.getInstance();
		tomorrow = Calendar.getInstance();
		dayAfterTomorrow = Calendar.getInstance();

		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		dayAfterTomorrow.add(Calendar.DAY_OF_MONTH, 2);

		// Calendar months start at 0, hence the +1. add() rolls over month ends, e.g. January 31
		// gives February 1 and February 2 for the later tabs.
		todayTitle = (today.get(Calendar.MONTH) + 1) + "月"
				+ today.get(Calendar.DAY_OF_MONTH) + "日 今日";
		tomorrowTitle = (tomorrow.get(Calendar.MONTH) + 1) + "月"
				+ tomorrow.get(Calendar.DAY_OF_MONTH) + "日 "+TimeUtil.getWeekdayName(tomorrow);
		dayAfterTomorrowTitle = (dayAfterTomorrow.get(Calendar.MONTH) + 1) + "月"
				+ dayAfterTomorrow.get(Calendar.DAY_OF_MONTH) + "日 "+TimeUtil.getWeekdayName(dayAfterTomorrow);

		return new ViewPagerHandler(this)
				.addPage(todayTitle,
						PriceListFragment.newInstance("25/1", today, clubId))
				.addPage(tomorrowTitle,
						PriceListFragment.newInstance("26/1", tomorrow, clubId))
				.addPage(dayAfterTomorrowTitle,
						PriceListFragment.newInstance("27/1", dayAfterTomorrow,
								clubId));

	}

	@Override
	protected int getTextColor() {
		return getResources().getColor(android.R.color.black);
	}
}
