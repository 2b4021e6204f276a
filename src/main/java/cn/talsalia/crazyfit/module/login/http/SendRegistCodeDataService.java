/*
 * Asks the server to send a registration code to a phone number. It extends the base data service
 * directly, not the user-parsing one, so a response stores no token or user; it is only logged and
 * checked for status 1.
 */
package cn.talsalia.crazyfit.module.login.http;

import cn.talsalia.crazyfit.service.http.CrazyFitDataService;
import cn.talsalia.crazyfit.util.LogUtil;

import com.loopj.android.http.RequestParams;

import net.datafans.android.common.data.service.BaseResponse;

public class SendRegistCodeDataService extends CrazyFitDataService {
    String phoneNum;
    boolean success;

    /**
     * Must be set before execute, because setRequestParams reads phoneNum when the request is
     * built.
     */
    public final void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public final boolean isSuccess() {
        return success;
    }

    @Override
    protected String getRequestPath() {
        return "/user/register/code/";
    }

    @Override
    protected void parseResponse(BaseResponse response) {
        LogUtil.debug(response.toString());
        success = response.getStatus() == 1;
        if (!success) {
        }
    }

    @Override
    protected void setRequestParams(RequestParams params) {
        super.setRequestParams(params);
        params.put("phone_num", phoneNum);
    }
}
