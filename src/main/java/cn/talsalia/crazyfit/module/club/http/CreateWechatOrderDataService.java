/*
 * Turns an existing order id into WeChat payment data. setOrderId supplies order_id, and on status
 * 1 the "info" member is mapped to a WechatOrder for getWechatOrder.
 */
package cn.talsalia.crazyfit.module.club.http;

import cn.talsalia.crazyfit.module.club.entity.WechatOrder;
import cn.talsalia.crazyfit.service.http.CrazyFitDataService;
import cn.talsalia.crazyfit.util.LogUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import net.datafans.android.common.data.service.BaseResponse;

public class CreateWechatOrderDataService extends CrazyFitDataService {
    private boolean success;
    /**
     * An id such as the one CreateOrderDataService or CreateCourseOrderDataService returns from
     * getOrderId.
     */
    private String orderId;
    private WechatOrder wechatOrder;

    public final WechatOrder getWechatOrder() {
        return this.wechatOrder;
    }

    public final void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    protected String getRequestPath() {
        return "/order/pay/wechat/";
    }

    @Override
    public void parseResponse(BaseResponse response) {
        LogUtil.log(response.toString());
        this.success = response.getStatus() == 1;
        if (this.success) {
            JSONObject json = JSON.parseObject(response.getData());
            this.wechatOrder =  json.getObject("info",WechatOrder.class);
        }

    }

    @Override
    protected void setRequestParams(RequestParams params) {
        // Logs the id before the base parameters are added, whereas CreateOrderDataService logs
        // after calling super.
        LogUtil.log("order_id->" + this.orderId);
        super.setRequestParams(params);
        params.put("order_id",this.orderId);
    }

}
