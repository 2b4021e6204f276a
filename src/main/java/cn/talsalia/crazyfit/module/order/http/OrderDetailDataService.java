/*
 * Fetches one order's details from the order info endpoint. A caller sets the order id before
 * execution so that setRequestParams can send it. When the response status is 1, parseResponse
 * reads the "order" object from the data JSON into an OrderDetail, which getOrderDetail then
 * returns.
 */
package cn.talsalia.crazyfit.module.order.http;

import cn.talsalia.crazyfit.module.order.entity.OrderDetail;
import cn.talsalia.crazyfit.service.http.CrazyFitDataService;
import cn.talsalia.crazyfit.util.LogUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import net.datafans.android.common.data.service.BaseResponse;

public class OrderDetailDataService extends CrazyFitDataService {

    private String orderId;
    /**
     * Stays null until a response with status 1 arrives; a later failed response leaves the
     * previous value in place.
     */
    private OrderDetail orderDetail;
    private boolean success;

    public final OrderDetail getOrderDetail() {
        return orderDetail;
    }

    public final void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    protected String getRequestPath() {
        return "/order/info/";
    }

    @Override
    protected void setRequestParams(RequestParams requestParams) {
        super.setRequestParams(requestParams);

        requestParams.put("order_id", orderId);
    }

    @Override
    protected void parseResponse(BaseResponse response) {
        LogUtil.debug(response.toString());
        success = response.getStatus() == 1;

        if (success) {
            JSONObject object = JSON.parseObject(response.getData());

            orderDetail = object.getObject("order", OrderDetail.class);
        }
    }
}
