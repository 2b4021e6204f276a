/*
 * Holds the full record of one club as plain bean state: address and place names, coordinates,
 * image links, counters, a nested share block and the list of course schedules. Every field is
 * private and reached only through a matching getter and setter pair, so the object does nothing
 * beyond storing what a caller or a bean-style mapper sets. Reference fields start as null, and
 * the primitives hasCard, lat and lng start at zero until set. The class and its nested ShareInfo
 * both implement Serializable, so a ClubDetail can be written out with its share block as long as
 * the other objects it references allow it too.
 */
package cn.talsalia.crazyfit.module.club.entity;

import java.io.Serializable;
import java.util.List;

/********************************************************************
 * 体育馆的详细信息，包括体育信息和课程计划表
 ********************************************************************/

public class ClubDetail implements Serializable {
    private String address;
    private String avatar;
    /**
     * The array is kept by reference: setBanners stores the caller's own array and getBanners
     * returns that same array, so a change made through either side shows up in both.
     */
    private String[] banners;
    private String cardText;
    private String city;
    private String cityAlias;

    /**
     * clubId, memberCount, province, status, town and visitCount are wrapper types that can be
     * null, so an unset value can be told apart from zero; unboxing one of them into an int while
     * it is null throws NullPointerException.
     */
    private Integer clubId;
    /**
     * The list object is kept as given, not copied, and stays null until setCourseSchedules is
     * called.
     */
    private List<CourseSchedule> courseSchedules;
    private Long createTime;
    /**
     * Distance is kept as text, not a number, so its format and units are whatever the setter
     * received.
     */
    private String distance;
    /**
     * hasCard is a primitive int, so an unset value reads as 0 and cannot be told apart from an
     * explicit 0.
     */
    private int hasCard;
    private String intro;
    /**
     * Coordinates use float, which keeps about seven significant digits; a value such as
     * 116.397128 comes back rounded to roughly 116.39713.
     */
    private float lat;
    private float lng;
    private Integer memberCount;
    private String name;
    private String promotionInfo;
    private Integer province;
    private String provinceAlias;
    private ShareInfo shareInfo;
    private String spotText;
    private Integer status;
    private Integer town;
    private String townAlias;
    private String userGuide;
    private Integer visitCount;

    public String getAddress() {
        return address;
    }

    public String getAvatar() {
        return avatar;
    }

    public String[] getBanners() {
        return banners;
    }

    public String getCardText() {
        return cardText;
    }

    public String getCity() {
        return city;
    }

    public String getCityAlias() {
        return cityAlias;
    }

    public Integer getClubId() {
        return clubId;
    }

    public List<CourseSchedule> getCourseSchedules() {
        return courseSchedules;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public String getDistance() {
        return distance;
    }

    public int getHasCard() {
        return hasCard;
    }

    public String getIntro() {
        return intro;
    }

    public float getLat() {
        return lat;
    }

    public float getLng() {
        return lng;
    }

    public Integer getMemberCount() {
        return memberCount;
    }

    public String getName() {
        return name;
    }

    public String getPromotionInfo() {
        return promotionInfo;
    }

    public Integer getProvince() {
        return province;
    }

    public String getProvinceAlias() {
        return provinceAlias;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public String getSpotText() {
        return spotText;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getTown() {
        return town;
    }

    public String getTownAlias() {
        return townAlias;
    }

    public String getUserGuide() {
        return userGuide;
    }

    public Integer getVisitCount() {
        return visitCount;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBanners(String[] banners) {
        this.banners = banners;
    }

    public void setCardText(String cardText) {
        this.cardText = cardText;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityAlias(String cityAlias) {
        this.cityAlias = cityAlias;
    }

    public void setClubId(Integer clubId) {
        this.clubId = clubId;
    }

    public void setCourseSchedules(List<CourseSchedule> courseSchedules) {
        this.courseSchedules = courseSchedules;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setHasCard(int hasCard) {
        this.hasCard = hasCard;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public void setLng(float lng) {
        this.lng = lng;
    }

    public void setMemberCount(Integer memberCount) {
        this.memberCount = memberCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPromotionInfo(String promotionInfo) {
        this.promotionInfo = promotionInfo;
    }

    public void setProvince(Integer province) {
        this.province = province;
    }

    public void setProvinceAlias(String provinceAlias) {
        this.provinceAlias = provinceAlias;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public void setSpotText(String spotText) {
        this.spotText = spotText;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTown(Integer town) {
        this.town = town;
    }

    public void setTownAlias(String townAlias) {
        this.townAlias = townAlias;
    }

    public void setUserGuide(String userGuide) {
        this.userGuide = userGuide;
    }

    public void setVisitCount(Integer visitCount) {
        this.visitCount = visitCount;
    }

    /**
     * ShareInfo groups four text fields (desc, icon, title, url) that travel with a club; being
     * static, it holds no reference to an enclosing ClubDetail and can be built on its own before
     * being passed to setShareInfo.
     */
    public static class ShareInfo implements Serializable {
        private String desc;
        private String icon;
        private String title;
        private String url;

        public String getDesc() {
            return desc;
        }

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

}
