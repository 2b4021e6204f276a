// A small replacement for the datafans Android common library (net.datafans.android.common),
// written from the app's calls: not the library's own source.
package net.datafans.android.common.widget.controller;

import android.support.v4.app.Fragment;
import android.util.Log;

import net.datafans.android.common.data.service.BaseResponse;
import net.datafans.android.common.data.service.DataService;
import net.datafans.android.common.data.service.DataServiceDelegate;

/**
 * A fragment that is the delegate of its data services. Subclasses override the callbacks they
 * need and call super; here a failure is only logged.
 */
public class DataServiceFragment extends Fragment implements DataServiceDelegate {

    private static final String TAG = "DataServiceFragment";

    @Override
    public void onStatusOk(BaseResponse response, DataService service) {
    }

    @Override
    public void onStatusError(BaseResponse response, DataService service) {
        Log.w(TAG, service.getClass().getSimpleName() + " status error: " + response);
    }

    @Override
    public void onRequestError(int statusCode, byte[] responseBody, Throwable error, DataService service) {
        Log.w(TAG, service.getClass().getSimpleName() + " request error: " + statusCode, error);
    }
}
