/*
 * Subclass of GlobalUserInfoFetchDataService that points it at the app context and the "talsalia"
 * preference store and gives it a delegate that does nothing. parseResponse saves the fetched
 * user, so every answer handling step lives in the base class.
 */
package cn.talsalia.crazyfit.module.user.http;

import cn.talsalia.crazyfit.app.context.CrazyFitApp;
import cn.talsalia.crazyfit.service.storage.GlobalUserInfoFetchDataService;

import net.datafans.android.common.data.service.BaseResponse;
import net.datafans.android.common.data.service.DataService;
import net.datafans.android.common.data.service.DataServiceDelegate;

/**
 * The app's user fetcher: CrazyFitApp assigns one to GlobalUserInfoFetchDataService.instance, and
 * user storage calls it when it holds no copy of the current user.
 */
public class UserInfoFetchDataService extends GlobalUserInfoFetchDataService {

    public UserInfoFetchDataService() {
        // The base passes no context or store, so the app's own are set here: the token and user
        // id are read from the same "talsalia" store as every other request.
        this.context = CrazyFitApp.getAppContext();
        this.storeName = "talsalia";
        // parseResponse saves the fetched user; no screen waits for this answer.
        setDelegate(new DataServiceDelegate() {
            // All three callbacks are empty, so a failed fetch is neither retried nor reported
            // here.
            @Override
            public void onStatusOk(BaseResponse response, DataService service) {
            }

            @Override
            public void onStatusError(BaseResponse response, DataService service) {
            }

            @Override
            public void onRequestError(int statusCode, byte[] responseBody, Throwable error,
                    DataService service) {
            }
        });
    }
}
