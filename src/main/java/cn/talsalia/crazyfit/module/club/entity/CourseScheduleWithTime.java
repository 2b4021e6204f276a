/*
 * Bundles a list of CourseSchedule entries with two text labels, time and week, so a group of
 * schedules can travel under one heading. The list is held by reference, not copied, and every
 * field stays null until its setter runs.
 */
package cn.talsalia.crazyfit.module.club.entity;

import java.io.Serializable;
import java.util.List;

/********************************************************************
 * 带有时间标记的课程表（将课程表按照当天的时间段进行分组）
 ********************************************************************/

public class CourseScheduleWithTime implements Serializable {
    private List<CourseSchedule> schedules;
    private String time;
    private String week;

    public List<CourseSchedule> getSchedules() {
        return schedules;
    }

    public String getTime() {
        return time;
    }

    public String getWeek() {
        return week;
    }

    public void setSchedules(List<CourseSchedule> schedules) {
        this.schedules = schedules;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setWeek(String week) {
        this.week = week;
    }
}
