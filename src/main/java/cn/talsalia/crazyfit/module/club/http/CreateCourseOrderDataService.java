/*
 * Creates an order for a course schedule. setScheduleId supplies schedule_id, the amount goes with
 * it, and on status 1 parseResponse keeps the "orderId" string from the data for getOrderId.
 */
package cn.talsalia.crazyfit.module.club.http;

import cn.talsalia.crazyfit.service.http.CrazyFitDataService;
import cn.talsalia.crazyfit.util.LogUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import net.datafans.android.common.data.service.BaseResponse;

public class CreateCourseOrderDataService extends CrazyFitDataService {

    private boolean success;
    private String scheduleId;
    // One place per order, the amount the course price is calculated for.
    private int amount = 1;

    /**
     * Null until a successful response; a later failed request leaves the id from the previous
     * success in place.
     */
    private String orderId;

    public final String getOrderId() {
        return this.orderId;
    }

    public final void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    @Override
    protected String getRequestPath() {
        return "/order/course/create/";
    }

    @Override
    protected void parseResponse(BaseResponse response) {
        LogUtil.log(response.toString());
        this.success = response.getStatus() == 1;
        if (this.success) {
            JSONObject json = JSON.parseObject(response.getData());
            this.orderId = json.getString("orderId");
        }

    }

    @Override
    protected void setRequestParams(RequestParams params) {
        super.setRequestParams(params);
        // Sends the same two keys as the course price calculation, schedule_id and amount, so the
        // price and the order for one schedule are requested with matching parameters.
        params.put("schedule_id", this.scheduleId);
        params.put("amount", this.amount);
    }

}
