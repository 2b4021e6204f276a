/*
 * Serializable row of the order list, handed whole to OrderDetailActivity.start, which keeps only
 * orderId. Unset primitives keep 0, so an order whose status is missing is shown as paid, and one
 * whose orderType is missing matches neither type.
 */
package cn.talsalia.crazyfit.module.order.entity;

import java.io.Serializable;

/**
 * One order of the order list. status: 1 unpaid, 5 expired, anything else paid. orderType: 1 a
 * self-service hour, 2 a group class. What was booked is in itemDetail.
 */
public class Order implements Serializable {
    /**
     * The amount paid, as a float.
     */
    private float actualFee;
    /**
     * Read without a null check by the detail screen, so an order must carry it.
     */
    private ItemDetail itemDetail;
    /**
     * The only field the detail screen takes from this object; it re-fetches everything else by
     * this id.
     */
    private String orderId;
    private int orderType;
    private int status;

    public float getActualFee() {
        return actualFee;
    }

    public ItemDetail getItemDetail() {
        return itemDetail;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getOrderType() {
        return orderType;
    }

    public int getStatus() {
        return status;
    }

    public void setActualFee(float actualFee) {
        this.actualFee = actualFee;
    }

    public void setItemDetail(ItemDetail itemDetail) {
        this.itemDetail = itemDetail;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The booked club and time. A self-service order fills hour (the hour it starts, lasting one
     * hour); a group class fills hourBegin and hourEnd.
     */
    public static class ItemDetail implements Serializable {
        private String clubAddress;
        private String clubName;
        /**
         * Passed with month to the order_date format.
         */
        private int day;
        /**
         * The end shown is hour + 1, so 23 shows as 23 to 24 with no wrap to 0.
         */
        private int hour;
        private int hourBegin;
        private int hourEnd;
        private int month;

        public String getClubAddress() {
            return clubAddress;
        }

        public String getClubName() {
            return clubName;
        }

        public int getDay() {
            return day;
        }

        public int getHour() {
            return hour;
        }

        public int getHourBegin() {
            return hourBegin;
        }

        public int getHourEnd() {
            return hourEnd;
        }

        public int getMonth() {
            return month;
        }

        public void setClubAddress(String clubAddress) {
            this.clubAddress = clubAddress;
        }

        public void setClubName(String clubName) {
            this.clubName = clubName;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public void setHour(int hour) {
            this.hour = hour;
        }

        public void setHourBegin(int hourBegin) {
            this.hourBegin = hourBegin;
        }

        public void setHourEnd(int hourEnd) {
            this.hourEnd = hourEnd;
        }

        public void setMonth(int month) {
            this.month = month;
        }
    }
}
