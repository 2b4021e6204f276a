/*
 * Two-field holder filled by fastjson: access_token binds by its public field name, and the
 * private openId binds to the JSON key "openid" through the annotation.
 */
package cn.talsalia.crazyfit.wxapi;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * WeChat's OAuth access token answer, built by fastjson from its JSON. The user info request
 * reads access_token and the openid.
 */
public class WxAccessToken {
    public String access_token;

    @JSONField(name = "openid")
    private String openId;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
