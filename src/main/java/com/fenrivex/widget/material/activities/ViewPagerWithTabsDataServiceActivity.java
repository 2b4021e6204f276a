/*
 * Styles the tab strip once, right after the parent's onCreate, and maps the parent's colour hooks
 * to its own. Unselected text uses getTextColor, while selected text and the underline both use
 * the app's primary colour. The data service callbacks keep the same defaults as
 * DataServiceActivity: nothing on success and a log line on either failure.
 */
package com.fenrivex.widget.material.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrivex.R;

import net.datafans.android.common.data.service.BaseResponse;
import net.datafans.android.common.data.service.DataService;
import net.datafans.android.common.data.service.DataServiceDelegate;

/**
 * ViewPagerWithTabsActivity that is the delegate of its data services, with the tab strip styled
 * by its subclass: text size, background and text colour. The selected tab's text and its
 * underline take the app's primary colour.
 */
public abstract class ViewPagerWithTabsDataServiceActivity extends ViewPagerWithTabsActivity implements
		DataServiceDelegate {

	private static final String TAG = "ViewPagerWithTabsDSA";

	/**
	 * Text size of the tabs.
	 *
	 * @return the size in pixels
	 */
	protected abstract int getTextSize();

	/**
	 * Background colour of the tab strip.
	 *
	 * @return the colour
	 */
	protected abstract int getTabBackgroundColor();

	/**
	 * Text colour of the unselected tabs.
	 *
	 * @return the colour
	 */
	protected abstract int getTextColor();

	@Override
	protected int getUnselectedTextColor() {
		// Same colour as the initial styling, so tabs that lose selection look like those never
		// selected.
		return getTextColor();
	}

	@Override
	protected int getSelectedTextColor() {
		return getResources().getColor(R.color.colorPrimary);
	}

	@Override
	protected int getUnderlineColor() {
		return getResources().getColor(R.color.colorPrimary);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tabStrip.setBackgroundColor(getTabBackgroundColor());
		tabStrip.setTextColor(getTextColor());
		// Restyling the tabs gives every tab the unselected colour, so the current tab is given
		// the selected colour again.
		tabStrip.setTextSize(getTextSize());
		// The strip's first child holds one view per tab, and each is expected to be a TextView.
		final ViewGroup tabs = (ViewGroup) tabStrip.getChildAt(0);
		// Guards the index: with no tabs yet, or fewer tabs than the current item, no tab is
		// recoloured.
		if (tabs.getChildCount() > viewPager.getCurrentItem()) {
			((TextView) tabs.getChildAt(viewPager.getCurrentItem())).setTextColor(getSelectedTextColor());
		}
	}

	@Override
	public void onStatusOk(final BaseResponse response, final DataService service) {
		// Subclasses read their results from the service.
	}

	@Override
	public void onStatusError(final BaseResponse response, final DataService service) {
		Log.w(TAG, "status error from " + service + ": " + response);
	}

	@Override
	public void onRequestError(final int statusCode, final byte[] responseBody, final Throwable error,
			final DataService service) {
		// The response body is dropped; only the code, the service and the throwable are logged.
		Log.w(TAG, "request error " + statusCode + " from " + service, error);
	}

}
