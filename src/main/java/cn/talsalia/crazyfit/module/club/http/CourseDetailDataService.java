/*
 * Loads one course schedule by its string id. setScheduleId supplies schedule_id for the request,
 * and on a status-1 reply the "schedule" member is mapped to a CourseSchedule, which
 * getCourseSchedule returns.
 */
package cn.talsalia.crazyfit.module.club.http;

import cn.talsalia.crazyfit.module.club.entity.CourseSchedule;
import cn.talsalia.crazyfit.service.http.CrazyFitDataService;
import cn.talsalia.crazyfit.util.LogUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import net.datafans.android.common.data.service.BaseResponse;

public class CourseDetailDataService extends CrazyFitDataService {
    private boolean success;
    /**
     * Kept as a String, the same type the course price and course order services use for
     * schedule_id.
     */
    private String scheduleId;

    private CourseSchedule courseSchedule;

    public final CourseSchedule getCourseSchedule() {
        return this.courseSchedule;
    }

    public final void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    @Override
    protected String getRequestPath() {
        return "/club/course/schedule/";
    }

    @Override
    protected void parseResponse(BaseResponse response) {
        LogUtil.log(response.toString());
        // A failed status skips parsing, so courseSchedule keeps whatever an earlier success
        // stored, or null.
        this.success = response.getStatus() == 1;
        if (this.success) {
            JSONObject json = JSON.parseObject(response.getData());
            this.courseSchedule = json.getObject("schedule", CourseSchedule.class);
        }

    }

    @Override
    protected void setRequestParams(RequestParams params) {
        super.setRequestParams(params);
        params.put("schedule_id", this.scheduleId);
    }

}
