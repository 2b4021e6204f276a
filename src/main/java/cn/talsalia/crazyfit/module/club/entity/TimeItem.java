/*
 * Holds a description, an int price and a list of Items, each giving an hour label with an
 * available int and an order count. The items list starts as an empty ArrayList, so getItems
 * returns null only after setItems is given null; setItems swaps in the new list reference rather
 * than copying into it.
 */
package cn.talsalia.crazyfit.module.club.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/********************************************************************
 *  获取下单时间表
 ********************************************************************/

public class TimeItem implements Serializable {
    private String desc;
    private int price;
    /**
     * Because the list exists from construction, callers can add to getItems() directly without
     * calling setItems first.
     */
    private List<Items> items = new ArrayList<Items>();

    public String getDesc() {
        return desc;
    }

    public List<Items> getItems() {
        return items;
    }

    public int getPrice() {
        return price;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setItems(List<Items> items) {
        this.items = items;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * Items is static and Serializable, so a list of it can be serialized together with the
     * enclosing TimeItem; its int fields read as 0 until set.
     */
    public static class Items implements Serializable {
        private int available;
        private String hour;
        private int orderCount;

        public int getAvailable() {
            return available;
        }

        public String getHour() {
            return hour;
        }

        public int getOrderCount() {
            return orderCount;
        }

        public void setAvailable(int available) {
            this.available = available;
        }

        public void setHour(String hour) {
            this.hour = hour;
        }

        public void setOrderCount(int orderCount) {
            this.orderCount = orderCount;
        }
    }
}
