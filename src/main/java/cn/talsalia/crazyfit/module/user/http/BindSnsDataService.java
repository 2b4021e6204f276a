/*
 * Sends an open id and a platform number to the sns-bind endpoint. thirdPlatform stays 0 unless
 * setDefaultPlatform sets it to 1, and setOpenId must be called before the request is built.
 */
package cn.talsalia.crazyfit.module.user.http;

import cn.talsalia.crazyfit.service.http.CrazyFitDataService;
import cn.talsalia.crazyfit.util.LogUtil;

import com.loopj.android.http.RequestParams;

import net.datafans.android.common.data.service.BaseResponse;

public class BindSnsDataService extends CrazyFitDataService {
    private boolean success;

    private String openId;
    private int thirdPlatform;

    public final void setDefaultPlatform() {
        this.thirdPlatform = 1;
    }

    public final void setOpenId(String openId) {
        this.openId = openId;
    }

    @Override
    protected String getRequestPath() {
        return "/user/bind/sns/";
    }

    @Override
    protected void parseResponse(BaseResponse baseResponse) {
        LogUtil.log(baseResponse.toString());
        // Only status 1 counts as success.
        this.success = baseResponse.getStatus() == 1;
        if (!this.success) ;
    }

    @Override
    protected void setRequestParams(RequestParams requestParams) {
        super.setRequestParams(requestParams);
        requestParams.put("third_platform", this.thirdPlatform);
        requestParams.put("open_id", this.openId);
        // Logs the full parameter set, base params included.
        LogUtil.trace(requestParams.toString());
    }
}
