/*
 * Adds one step after ActivityDefault's onCreate: initDataServices, so requests start only after
 * the layout and initViews are done. The delegate callbacks have defaults: success does nothing
 * here, and both kinds of failure are only logged.
 */
package com.fenrivex.widget.material.activities;

import android.os.Bundle;
import android.util.Log;

import net.datafans.android.common.data.service.BaseResponse;
import net.datafans.android.common.data.service.DataService;
import net.datafans.android.common.data.service.DataServiceDelegate;

/**
 * ActivityDefault that is the delegate of its data services. The services are set up in
 * initDataServices, which runs once the views exist.
 */
public abstract class DataServiceActivity extends ActivityDefault implements DataServiceDelegate {

	private static final String TAG = "DataServiceActivity";

	/**
	 * Creates the data services, sets this activity as their delegate and starts the first
	 * requests. Called at the end of onCreate, after initViews.
	 */
	public abstract void initDataServices();

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initDataServices();
	}

	@Override
	public void onStatusOk(final BaseResponse response, final DataService service) {
		// Subclasses read their results from the service.
	}

	@Override
	public void onStatusError(final BaseResponse response, final DataService service) {
		// A server-side error status is logged with the response and the service; the user is
		// shown nothing.
		Log.w(TAG, "status error from " + service + ": " + response);
	}

	@Override
	public void onRequestError(final int statusCode, final byte[] responseBody, final Throwable error,
			final DataService service) {
		// The response body is not logged, only the status code, the service and the throwable's
		// stack trace.
		Log.w(TAG, "request error " + statusCode + " from " + service, error);
	}

}
