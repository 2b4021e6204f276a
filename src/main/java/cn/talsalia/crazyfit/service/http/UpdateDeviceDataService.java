/*
 * Reports device and app details to the user device update endpoint. It reads no data from the
 * reply, only whether the status is 1. The parameters come from system storage, the app and device
 * utilities and the Android Build fields, on top of the shared ones.
 */
package cn.talsalia.crazyfit.service.http;

import android.os.Build;

import cn.talsalia.crazyfit.system.storage.SystemStorageService;
import cn.talsalia.crazyfit.util.AppUtil;
import cn.talsalia.crazyfit.util.DeviceUtil;
import cn.talsalia.crazyfit.util.LogUtil;

import com.loopj.android.http.RequestParams;

import net.datafans.android.common.data.service.BaseResponse;

public class UpdateDeviceDataService extends CrazyFitDataService {
//	客户端->UpdateDeviceDataService->http请求-> /user/device/update 更新设备使用数据

    // 返回变量
    private boolean succeeded;

    /**
     * 获取请求地址
     *
     * @return
     */
    @Override
    protected String getRequestPath() {
        return "/user/device/update/";
    }

    /**
     * 解析请求结果
     *
     * @param baseResponse
     */
    @Override
    protected void parseResponse(BaseResponse baseResponse) {
        LogUtil.info(baseResponse.toString());
        succeeded = (baseResponse.getStatus() == 1);
    }

    /**
     * 设置请求参数
     *
     * @param requestParams
     */
    @Override
    protected void setRequestParams(RequestParams requestParams) {
        super.setRequestParams(requestParams);
        requestParams.put("device_id", SystemStorageService.getSystemInstance().getDeviceId());
        requestParams.put("app_version", AppUtil.getVersionName());
        // Appending an empty string turns the language type into its string form before it is put.
        requestParams.put("device_language", DeviceUtil.getLanguageType() + "");
        requestParams.put("device_model", Build.MODEL);
        requestParams.put("market_id", AppUtil.getChannel());
        // Build.MODEL and Build.VERSION.RELEASE are read again each time the parameters are built.
        requestParams.put("os_version", Build.VERSION.RELEASE);
    }
}
