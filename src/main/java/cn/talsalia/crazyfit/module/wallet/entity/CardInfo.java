/*
 * Holds the current user's card status as supplied by the card info request. It carries validity
 * begin and end times, a card number, QR code content, a course discount and a hasCard flag. The
 * card screen reads hasCard, end and qrcode.
 */
package cn.talsalia.crazyfit.module.wallet.entity;

import java.io.Serializable;

public class CardInfo  implements Serializable{
    private long begin;
    private long end;
    private String cardNo;
    private String qrcode;
    private int courseDiscount;
    /**
     * Stored as an int; the card screen treats exactly 1 as holding a card and any other value as
     * not holding one.
     */
    private int hasCard;

    public long getBegin() {
        return begin;
    }

    public long getEnd() {
        return end;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getQrcode() {
        return qrcode;
    }

    public int getCourseDiscount() {
        return courseDiscount;
    }

    public int getHasCard() {
        return hasCard;
    }

    public void setBegin(long begin) {
        this.begin = begin;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCourseDiscount(int courseDiscount) {
        this.courseDiscount = courseDiscount;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setHasCard(int hasCard) {
        this.hasCard = hasCard;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }
}
