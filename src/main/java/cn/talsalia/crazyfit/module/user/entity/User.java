/*
 * A serializable user profile that is built from a JSON string and persisted through
 * UserStorageService. UserActivity and UpdateUserInfoDataService read and write its nick, sex and
 * avatar.
 */
package cn.talsalia.crazyfit.module.user.entity;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class User implements Serializable {
    /**
     * Fastjson maps JSON keys to the matching property names, so data such as
     * {"userNick":"a","userSex":1} fills userNick and userSex. Unknown keys are skipped.
     */
    public static User create(String data) {
        return JSON.parseObject(data, User.class);
    }

    private String userAvatar;
    private int userId;
    private String userNick;
    private int userNum;
    /**
     * Holds 1 or 2 in UserActivity's encoding, with 0 meaning unset.
     */
    private int userSex;

    public String getUserAvatar() {
        return userAvatar;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserNick() {
        return userNick;
    }

    public int getUserNum() {
        return userNum;
    }

    public int getUserSex() {
        return userSex;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public void setUserNum(int userNum) {
        this.userNum = userNum;
    }

    public void setUserSex(int userSex) {
        this.userSex = userSex;
    }
}
