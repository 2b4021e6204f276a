/*
 * Sends a phone number and verification code to the code login path, together with fixed profile
 * defaults. The parent's parsing stores the token and user, and then success records whether the
 * status was 1.
 */
package cn.talsalia.crazyfit.module.login.http;

import com.loopj.android.http.RequestParams;

import net.datafans.android.common.data.service.BaseResponse;

public class LoginByPhoneDataService extends UserInfoParseDataService {
    private String phoneNum;
    private String code;
    private boolean success;

    /**
     * setCode and setPhoneNum must both be called before execute, because setRequestParams reads
     * these fields when the request is built.
     */
    public final void setCode(String code) {
        this.code = code;
    }

    public final boolean isSuccess() {
        return this.success;
    }

    public final void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    @Override
    protected String getRequestPath() {
        return "/user/login/code/";
    }

    @Override
    protected void parseResponse(BaseResponse response) {
        // The parent stores the token and user before the status is checked, so that storage runs
        // even when status is not 1.
        super.parseResponse(response);
        this.success = response.getStatus() == 1;
    }

    @Override
    protected void setRequestParams(RequestParams params) {
        super.setRequestParams(params);
        params.put("phone_num", this.phoneNum);
        params.put("code", this.code);
        // Phone login sends an empty nickname and avatar, sex 1 and user type 2.
        params.put("user_nick", "");
        params.put("user_sex", 1);
        params.put("user_type", 2);
        params.put("user_avatar", "");
    }
}
