/*
 * Records one scheduled session: the club, coach and course it belongs to, its calendar date and
 * hour span, capacity, price and status. Each related item appears twice, as an id field and as a
 * full object (club, coach, course), and the setters update the two separately, so nothing here
 * keeps them in step. ClubDetail and CourseScheduleWithTime each carry lists of these entries.
 */
package cn.talsalia.crazyfit.module.club.entity;

import cn.talsalia.crazyfit.module.user.entity.Coach;

import java.io.Serializable;

/********************************************************************
 * 课程表类
 ********************************************************************/

public class CourseSchedule implements Serializable {
    /**
     * applyCount and maxApply are stored independently, and this class never compares them.
     */
    private int applyCount;
    private Club club;
    private int clubId;
    private Coach coach;
    private int coachId;
    private Course course;
    private int courseId;
    /**
     * createTime is a primitive long, so an unset value reads as 0; unlike ClubDetail's Long
     * createTime it can never be null.
     */
    private long createTime;
    /**
     * The date is split into separate year, month and day ints rather than one date value; they
     * default to 0 and are not validated, so a day of 31 in a 30-day month is stored as given.
     */
    private int day;
    /**
     * hourBegin and hourEnd are whole ints, so a start at 9:30 cannot be held in them, and the
     * setters accept any pair of values, including an end that is not after the begin.
     */
    private int hourBegin;
    private int hourEnd;
    private int maxApply;
    private int month;
    private String operatorId;
    /**
     * price is a float, so an amount like 0.1 is held only approximately.
     */
    private float price;
    /**
     * scheduleId is a String while the other ids are ints, so it is the one id that stays null
     * until set.
     */
    private String scheduleId;
    private int status;
    private int year;

    public int getApplyCount() {
        return applyCount;
    }

    public Club getClub() {
        return club;
    }

    public int getClubId() {
        return clubId;
    }

    public Coach getCoach() {
        return coach;
    }

    public int getCoachId() {
        return coachId;
    }

    public Course getCourse() {
        return course;
    }

    public int getCourseId() {
        return courseId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDay() {
        return day;
    }

    public int getHourBegin() {
        return hourBegin;
    }

    public int getHourEnd() {
        return hourEnd;
    }

    public int getMaxApply() {
        return maxApply;
    }

    public int getMonth() {
        return month;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public float getPrice() {
        return price;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public int getStatus() {
        return status;
    }

    public int getYear() {
        return year;
    }

    public void setApplyCount(int applyCount) {
        this.applyCount = applyCount;
    }

    public void setClub(Club club) {
        this.club = club;
    }

    public void setClubId(int clubId) {
        this.clubId = clubId;
    }

    public void setCoach(Coach coach) {
        this.coach = coach;
    }

    public void setCoachId(int coachId) {
        this.coachId = coachId;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setHourBegin(int hourBegin) {
        this.hourBegin = hourBegin;
    }

    public void setHourEnd(int hourEnd) {
        this.hourEnd = hourEnd;
    }

    public void setMaxApply(int maxApply) {
        this.maxApply = maxApply;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
