/*
 * Describes one recharge option that RechargeListDataService parses from the "items" array;
 * RechargePriceItem shows actualFee followed by 元 and formats discount into its hint text.
 */
package cn.talsalia.crazyfit.module.balance.entity;

import java.io.Serializable;

public class RechargeItem implements Serializable {

    private int actualFee; //需要实际支付的费用
    private int discount; //抵用金额
    /**
     * All three fees are ints, filled from JSON keys of the same names.
     */
    private int totalFee; //总费用

    public int getActualFee() {
        return actualFee;
    }

    public int getDiscount() {
        return discount;
    }

    public int getTotalFee() {
        return totalFee;
    }

    public void setActualFee(int actualFee) {
        this.actualFee = actualFee;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public void setTotalFee(int totalFee) {
        this.totalFee = totalFee;
    }
}
