/*
 * Holds one purchasable card plan as listed on the card screen: its duration, full and payable
 * fees, button label, description, and the type sent when ordering. It is Serializable so the
 * order screen can receive it as an intent extra.
 */
package cn.talsalia.crazyfit.module.wallet.entity;

import java.io.Serializable;

public class Card  implements Serializable{
    private int duration;
    /**
     * Fees are whole ints. The order screen shows totalFee minus actualFee as the saving, so a
     * plan with no discount has equal values.
     */
    private int totalFee;
    private int actualFee;
    private String buttonText;
    private int type;
    private String desc;

    public int getDuration() {
        return duration;
    }
    public int getTotalFee() {
        return totalFee;
    }
    public int getActualFee() {
        return actualFee;
    }
    public String getButtonText() {
        return buttonText;
    }

    public int getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    public void setActualFee(int actualFee) {
        this.actualFee = actualFee;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setTotalFee(int totalFee) {
        this.totalFee = totalFee;
    }

    public void setType(int type) {
        this.type = type;
    }
}
