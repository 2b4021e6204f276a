/*
 * Plain bean that fastjson fills through its setters. The setter names headimgurl, nickname, sex
 * and unionid must match the answer's JSON keys, so renaming them breaks the binding.
 */
package cn.talsalia.crazyfit.wxapi;

/**
 * WeChat's user info answer, built by fastjson from its JSON. crazyServerImagePath is not part of
 * that answer: it is the address of the avatar after this app uploaded it to its own server, or
 * null when that upload did not happen.
 */
public class WxUserInfo {
    private String crazyServerImagePath;
    private String headimgurl;
    private String nickname;
    /**
     * 1 male, 2 female, 0 unknown.
     */
    private int sex;
    private String unionid;

    public String getCrazyServerImagePath() {
        return crazyServerImagePath;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Returns 0, the unknown value, also when the answer had no sex key, since an int field
     * defaults to 0.
     */
    public int getSex() {
        return sex;
    }

    /**
     * Null when the answer held no unionid key.
     */
    public String getUnionid() {
        return unionid;
    }

    public void setCrazyServerImagePath(String crazyServerImagePath) {
        this.crazyServerImagePath = crazyServerImagePath;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
