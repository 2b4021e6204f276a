/*
 * Lists a club's group course schedules. The club id goes out as club_id, and on status 1 the
 * "groupSchedules" member of the data is parsed into a list of CourseScheduleWithTime.
 */
package cn.talsalia.crazyfit.module.club.http;

import cn.talsalia.crazyfit.module.club.entity.CourseScheduleWithTime;
import cn.talsalia.crazyfit.service.http.CrazyFitDataService;
import cn.talsalia.crazyfit.util.LogUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.util.List;

import net.datafans.android.common.data.service.BaseResponse;

public class CourseGroupListDataService extends CrazyFitDataService {
    private boolean success;

    /**
     * A primitive int, so if setClubId is never called the request carries 0 rather than null.
     */
    private int clubId;

    private List<CourseScheduleWithTime> groupSchedules;

    /**
     * Returns the list from the latest successful parse; each success assigns a new list instead
     * of filling the old one, so references taken earlier keep the old entries.
     */
    public final List<CourseScheduleWithTime> getGroupSchedules() {
        return this.groupSchedules;
    }

    public final void setClubId(int clubId) {
        this.clubId = clubId;
    }

    @Override
    protected String getRequestPath() {
        return "/club/course/schedule/group/list/";
    }

    @Override
    protected void parseResponse(BaseResponse response) {
        LogUtil.log(response.toString());
        this.success = response.getStatus() == 1;
        if (this.success) {
            JSONObject json = JSON.parseObject(response.getData());
            this.groupSchedules = JSON.parseArray(json.getString("groupSchedules"), CourseScheduleWithTime.class);
        }

    }

    @Override
    protected void setRequestParams(RequestParams params) {
        super.setRequestParams(params);
        params.put("club_id", this.clubId);
    }

}
