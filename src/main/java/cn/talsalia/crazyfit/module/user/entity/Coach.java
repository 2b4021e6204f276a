/*
 * A serializable data holder for a coach's avatar, id, nickname, sex and type, with plain getters
 * and setters. Unlike User, its userId is a String, and it carries a userType in place of a
 * userNum.
 */
package cn.talsalia.crazyfit.module.user.entity;

import java.io.Serializable;

public class Coach implements Serializable{
    private String userAvatar;
    private String userId;
    private String userNick;
    private int userSex;
    private int userType;

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserNick() {
        return userNick;
    }

    public int getUserSex() {
        return userSex;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public void setUserSex(int userSex) {
        this.userSex = userSex;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
