/*
 * Signs in or registers through WeChat: setUserInfo turns a WeChat profile into request fields,
 * setRequestParams sends them with the device data from the parents, and parseResponse stores the
 * returned token and user, then records whether the status was 1.
 */
package cn.talsalia.crazyfit.module.login.http;

import cn.talsalia.crazyfit.wxapi.WxUserInfo;

import com.loopj.android.http.RequestParams;

import net.datafans.android.common.data.service.BaseResponse;

public class RegistByWeixinDataService extends UserInfoParseDataService {
    private int thirdPlatform;

    private String openId;

    private String nickname;

    private int sex;

    private int userType;

    private String avatar;

    private WxUserInfo userInfo;

    /**
     * Must run before execute. A null argument throws at the first getter. The unionid is what
     * gets sent as open_id, the platform is fixed at 1 and the user type at 2.
     */
    public final void setUserInfo(WxUserInfo userInfo) {
        this.userInfo = userInfo;
        this.thirdPlatform = 1;
        this.openId = userInfo.getUnionid();
        this.nickname = userInfo.getNickname();
        this.sex = userInfo.getSex();
        this.userType = 2;
        // The image path from CrazyFitApp's server is preferred. The WeChat head image URL is sent
        // only when that path is null.
        if(userInfo.getCrazyServerImagePath() == null) {
            this.avatar = userInfo.getHeadimgurl();
        } else {
            this.avatar = userInfo.getCrazyServerImagePath();
        }
    }

    private boolean success;

    public final boolean isSuccess() {
        return this.success;
    }

    @Override
    protected String getRequestPath() {
        return "/user/login/sns/";
    }

    /**
     * Public here, unlike the phone login service; it follows the same order, storing data first
     * and setting success afterwards.
     */
    @Override
    public void parseResponse(BaseResponse response) {
        super.parseResponse(response);
        this.success = response.getStatus() == 1;
    }

    @Override
    protected void setRequestParams(RequestParams params) {
        super.setRequestParams(params);
        params.put("third_platform", this.thirdPlatform);
        params.put("open_id", this.openId);
        params.put("user_nick", this.nickname);
        params.put("user_sex", this.sex);
        params.put("user_type", this.userType);
        params.put("user_avatar", this.avatar);
    }
}
