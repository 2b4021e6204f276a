/*
 * Sends the device record once per call to start through UpdateDeviceDataService. The storage mark
 * is set only from the delegate's success callback, so a failed send leaves nothing recorded.
 */
package cn.talsalia.crazyfit.module.update;

import cn.talsalia.crazyfit.module.user.storage.UserStorageService;
import cn.talsalia.crazyfit.service.http.UpdateDeviceDataService;

import net.datafans.android.common.data.service.BaseResponse;
import net.datafans.android.common.data.service.DataService;
import net.datafans.android.common.data.service.DataServiceDelegate;

/**
 * Sends this device's record (push device id, app version, language, model, market, OS version)
 * to the server. Once the server has accepted it, user storage is marked so the record is not sent
 * again until it changes.
 */
public class UpdateDevice {

    /**
     * No screen or callback is passed in, so this can run from anywhere; the caller decides
     * whether the record needs sending.
     */
    public static void start() {
        UpdateDeviceDataService service = new UpdateDeviceDataService();
        service.setDelegate(new UpdateDeviceDelegate());
        service.execute();
    }

    /**
     * Static nested class, so the request holds no reference to a screen. Errors leave storage
     * unmarked, so the next start sends the record again.
     */
    private static class UpdateDeviceDelegate implements DataServiceDelegate {

        @Override
        public void onStatusOk(BaseResponse response, DataService service) {
            // Runs only after the server's status is ok, so a request that fails or is refused
            // does not mark the record as sent.
            UserStorageService.getInstance().setDeviceUpdated();
        }

        @Override
        public void onStatusError(BaseResponse response, DataService service) {
        }

        @Override
        public void onRequestError(int statusCode, byte[] responseBody, Throwable error,
                DataService service) {
        }
    }
}
