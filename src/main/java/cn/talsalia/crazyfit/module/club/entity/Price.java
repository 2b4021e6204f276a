/*
 * Carries the figures and labels for one order quote: unit price, amount, discount, total fee and
 * actual fee, plus club name, address, time and order type text. Every numeric field is a wrapper
 * (Float or Integer), so each can be null when absent. No fee is computed here: totalFee and
 * actualFee hold whatever was set, whether or not they agree with price, amount and discount.
 */
package cn.talsalia.crazyfit.module.club.entity;

import java.io.Serializable;

public class Price implements Serializable {
    /**
     * Float fees keep about seven significant digits, so a value like 1234.56 is stored as the
     * nearest binary float, not exactly.
     */
    private Float actualFee;
    private Integer amount;
    private String clubAddress;
    private String clubName;
    private Float discount;
    private String orderType;
    private Float price;
    private String time;
    private Float totalFee;

    public Float getActualFee() {
        return actualFee;
    }

    public Integer getAmount() {
        return amount;
    }

    public String getClubAddress() {
        return clubAddress;
    }

    public String getClubName() {
        return clubName;
    }

    public Float getDiscount() {
        return discount;
    }

    public String getOrderType() {
        return orderType;
    }

    public Float getPrice() {
        return price;
    }

    public String getTime() {
        return time;
    }

    public Float getTotalFee() {
        return totalFee;
    }

    public void setActualFee(Float actualFee) {
        this.actualFee = actualFee;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public void setClubAddress(String clubAddress) {
        this.clubAddress = clubAddress;
    }

    public void setClubName(String clubName) {
        this.clubName = clubName;
    }

    public void setDiscount(Float discount) {
        this.discount = discount;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTotalFee(Float totalFee) {
        this.totalFee = totalFee;
    }
}
