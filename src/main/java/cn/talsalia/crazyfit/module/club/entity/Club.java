/*
 * Serializable value object for one club. clubId is the key the detail screens query with, and the
 * other fields are shown as received.
 */
package cn.talsalia.crazyfit.module.club.entity;

import java.io.Serializable;

/**
 * One club as the nearby list gives it. It travels between screens as a Serializable extra, and
 * the detail screens load the rest through ClubDetail by clubId.
 */
public class Club implements Serializable {
    private String address;
    private String avatar;
    /**
     * A primitive int, so a club the list sends without an id keeps 0.
     */
    private int clubId;
    /**
     * Coordinates in integer micro-degrees (for example 23132393 is 23.132393), as MapActivity
     * expects them.
     */
    private Double lat;
    /**
     * Uses the same micro-degree scale as lat. Both are boxed Doubles, so they stay null when the
     * list omits them, and unboxing them then throws NullPointerException.
     */
    private Double lng;
    private String name;

    public String getAddress() {
        return address;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getClubId() {
        return clubId;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }

    public String getName() {
        return name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setClubId(int clubId) {
        this.clubId = clubId;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public void setName(String name) {
        this.name = name;
    }
}
