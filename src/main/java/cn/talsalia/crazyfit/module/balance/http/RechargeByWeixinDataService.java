/*
 * Fetches WeChat payment details for an existing order. setOrderId must be called before execute()
 * so the order_id parameter is filled. On a status-1 response the nested "info" object is mapped
 * to a WechatOrder, which getOrder() then returns.
 */
package cn.talsalia.crazyfit.module.balance.http;

import cn.talsalia.crazyfit.module.club.entity.WechatOrder;
import cn.talsalia.crazyfit.service.http.CrazyFitDataService;
import cn.talsalia.crazyfit.util.LogUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import net.datafans.android.common.data.service.BaseResponse;

public class RechargeByWeixinDataService extends CrazyFitDataService {

    /**
     * Stays null until a successful response has been parsed.
     */
    private WechatOrder order;
    private String orderId;
    private boolean succeeded;

    public final WechatOrder getOrder() {
        return order;
    }

    public final void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    protected String getRequestPath() {
        return "/wallet/recharge/wechat/";
    }

    @Override
    protected void parseResponse(BaseResponse response) {
        LogUtil.log(response.toString());
        succeeded = response.getStatus() == 1;
        if (succeeded) {
            JSONObject data = JSON.parseObject(response.getData());
            // getObject converts the nested JSON object into the WechatOrder bean in one step.
            order = data.getObject("info", WechatOrder.class);
        }
    }

    @Override
    protected void setRequestParams(RequestParams params) {
        super.setRequestParams(params);
        params.put("order_id", orderId);
    }
}
