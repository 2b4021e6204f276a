/*
 * Base class for the app's request services. Each instance is bound to the app context and a fixed
 * store name. Any delegate set on it is wrapped, so that error code 2001 from the server is
 * handled here once, before the caller's own delegate is told.
 */
package cn.talsalia.crazyfit.service.http;

import android.widget.Toast;

import cn.talsalia.crazyfit.R;
import cn.talsalia.crazyfit.app.context.CrazyFitApp;
import cn.talsalia.crazyfit.module.user.storage.UserStorageService;

import net.datafans.android.common.data.service.BaseResponse;
import net.datafans.android.common.data.service.DataService;
import net.datafans.android.common.data.service.DataServiceDelegate;

/**
 * This is the base for app requests. It binds the app context and the "talsalia" store, so the
 * token and user id come from that preference store.
 */
public class CrazyFitDataService extends GlobalDataService {

    public CrazyFitDataService() {
        super(CrazyFitApp.getAppContext(), "talsalia");
    }

    @Override
    public void setDelegate(DataServiceDelegate delegate) {
        // The base DataService receives the wrapper rather than the caller's delegate, so all
        // three callbacks pass through CrazyFitDelegate first.
        super.setDelegate(new CrazyFitDelegate(delegate));
    }


    public static class CrazyFitDelegate implements DataServiceDelegate {

        DataServiceDelegate delegate;

        public CrazyFitDelegate(DataServiceDelegate delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onRequestError(int statusCode, byte[] responseBody, Throwable error, DataService service) {
            delegate.onRequestError(statusCode, responseBody, error, service);
        }

        @Override
        public void onStatusError(BaseResponse response, DataService service) {
            // On error code 2001 the user is logged out and a short toast is shown, and the
            // wrapped delegate still gets the same call afterwards.
            if (response.getErrorCode() == 2001) {
                //未登陆
                UserStorageService.getInstance().logout();
                Toast.makeText(CrazyFitApp.getAppContext(), R.string.login_others, Toast.LENGTH_SHORT).show();

            }
            delegate.onStatusError(response, service);
        }

        @Override
        public void onStatusOk(BaseResponse response, DataService service) {
            delegate.onStatusOk(response, service);
        }
    }
}
