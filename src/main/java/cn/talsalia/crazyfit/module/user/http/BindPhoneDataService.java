/*
 * Sends a phone number and a code to the phone-bind endpoint. Set both fields with the setters
 * before the request is built, or null values are put.
 */
package cn.talsalia.crazyfit.module.user.http;

import cn.talsalia.crazyfit.service.http.CrazyFitDataService;
import cn.talsalia.crazyfit.util.LogUtil;

import com.loopj.android.http.RequestParams;

import net.datafans.android.common.data.service.BaseResponse;

public class BindPhoneDataService extends CrazyFitDataService {
    private boolean success;

    public final void setCode(String code) {
        this.code = code;
    }

    private String code;
    private String phoneNum;

    public final void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    @Override
    protected String getRequestPath() {
        return "/user/bind/phone/";
    }

    @Override
    protected void parseResponse(BaseResponse baseResponse) {
        LogUtil.log(baseResponse.toString());
        // Only status 1 counts as success; the result is kept in the private success field.
        this.success = baseResponse.getStatus() == 1;
        if (!this.success) ;
    }

    @Override
    protected void setRequestParams(RequestParams requestParams) {
        // The base params come first, and the phone_num and code keys are then added to them.
        super.setRequestParams(requestParams);
        requestParams.put("phone_num", this.phoneNum);
        requestParams.put("code", this.code);
    }
}
