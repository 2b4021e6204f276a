/*
 * Serializable holder for the seven strings of one WeChat Pay request. It is filled from the
 * server's answer and read field by field through its getters.
 */
package cn.talsalia.crazyfit.module.club.entity;

import java.io.Serializable;

/**
 * The signed payment request the server prepares for WeChat Pay. WXManager copies each field into
 * the SDK's PayReq unchanged.
 */
public class WechatOrder implements Serializable {
    private String appid;
    private String noncestr;
    /**
     * package is a Java keyword, so this value cannot live in a field of that name.
     */
    private String packageValue;
    private String partnerid;
    private String prepayid;
    /**
     * Under WeChat Pay's signing rules the signature covers the other fields, so changing any of
     * them on the client makes the request fail its check.
     */
    private String sign;
    /**
     * Kept as a String so it reaches PayReq exactly as it was signed.
     */
    private String timestamp;

    public String getAppid() {
        return appid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
