/*
 * Adds the app version, device id, language type, model, channel and OS version to the request
 * parameters of every request that inherits from it, after the parent's own parameters, and writes
 * the full set to the log.
 */
package cn.talsalia.crazyfit.module.login.http;

import android.os.Build;
import android.util.Log;

import cn.talsalia.crazyfit.service.http.CrazyFitDataService;
import cn.talsalia.crazyfit.system.storage.SystemStorageService;
import cn.talsalia.crazyfit.util.AppUtil;
import cn.talsalia.crazyfit.util.DeviceUtil;

import com.loopj.android.http.RequestParams;

public class DeviceInfoSubmitDataService extends CrazyFitDataService {

    @Override
    protected void setRequestParams(RequestParams params) {
        // Calling super first keeps the base parameters. Subclasses call this method in turn, so
        // their own fields come after these.
        super.setRequestParams(params);
        params.put("app_version", AppUtil.getVersionName());
        params.put("device_id", SystemStorageService.getSystemInstance().getDeviceId());
        params.put("device_language", String.valueOf(DeviceUtil.getLanguageType()));
        params.put("device_model", Build.MODEL);
        params.put("market_id", AppUtil.getChannel());
        params.put("os_version", Build.VERSION.RELEASE);
        Log.i("GymApp", params.toString());
    }
}
