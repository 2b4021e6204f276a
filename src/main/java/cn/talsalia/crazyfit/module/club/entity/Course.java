/*
 * Describes one course as a flat bean: ids, cover and description text, notes text and two integer
 * indexes. Fields are private and exposed only through getter and setter pairs, and no value is
 * checked on the way in. CourseSchedule holds one of these for each schedule entry.
 */
package cn.talsalia.crazyfit.module.club.entity;

import java.io.Serializable;

/********************************************************************
 * 课程类
 ********************************************************************/

public class Course implements Serializable {
    private String attentions;
    /**
     * catId, courseId, fatIndex and muscleIndex are primitive ints, so an unset one reads as 0
     * rather than null, and a reader cannot tell a missing value from a real zero.
     */
    private int catId;
    private String courseCover;
    private String courseDesc;
    private int courseId;
    private String courseName;
    /**
     * fatIndex and muscleIndex have no range enforced here; whatever scale the incoming data uses
     * passes through setFatIndex and setMuscleIndex unchanged.
     */
    private int fatIndex;
    private String goodsTake;
    private int muscleIndex;
    private String suitableCrowds;

    public String getAttentions() {
        return attentions;
    }

    public int getCatId() {
        return catId;
    }

    public String getCourseCover() {
        return courseCover;
    }

    public String getCourseDesc() {
        return courseDesc;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public int getFatIndex() {
        return fatIndex;
    }

    public String getGoodsTake() {
        return goodsTake;
    }

    public int getMuscleIndex() {
        return muscleIndex;
    }

    public String getSuitableCrowds() {
        return suitableCrowds;
    }

    public void setAttentions(String attentions) {
        this.attentions = attentions;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public void setCourseCover(String courseCover) {
        this.courseCover = courseCover;
    }

    public void setCourseDesc(String courseDesc) {
        this.courseDesc = courseDesc;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setFatIndex(int fatIndex) {
        this.fatIndex = fatIndex;
    }

    public void setGoodsTake(String goodsTake) {
        this.goodsTake = goodsTake;
    }

    public void setMuscleIndex(int muscleIndex) {
        this.muscleIndex = muscleIndex;
    }

    public void setSuitableCrowds(String suitableCrowds) {
        this.suitableCrowds = suitableCrowds;
    }
}
