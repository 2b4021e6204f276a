/*
 * Adds totalFee and discount to Order's fields, so the detail screen reads item, type, status and
 * all three fees from one object.
 */
package cn.talsalia.crazyfit.module.order.entity;

/**
 * One order as the order info request gives it: the list's fields plus the fee before the
 * discount and the discount itself (actualFee is what is paid).
 */
public class OrderDetail extends Order {
    private float discount;
    private float totalFee;

    public float getDiscount() {
        return discount;
    }

    public float getTotalFee() {
        return totalFee;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public void setTotalFee(float totalFee) {
        this.totalFee = totalFee;
    }
}
