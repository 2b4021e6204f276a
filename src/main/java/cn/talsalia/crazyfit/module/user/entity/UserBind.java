/*
 * A serializable entry of the bind list that UserBindListDataService parses from the binds array,
 * holding a type, a description and a state.
 */
package cn.talsalia.crazyfit.module.user.entity;

import java.io.Serializable;

public class UserBind implements Serializable {
    private int bindType;
    private String desc;
    private int state;

    public int getBindType() {
        return bindType;
    }

    public String getDesc() {
        return desc;
    }

    public int getState() {
        return state;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setState(int state) {
        this.state = state;
    }
}
