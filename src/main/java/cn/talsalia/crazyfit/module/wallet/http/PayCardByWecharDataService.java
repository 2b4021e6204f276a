/*
 * Requests payment of a card order through Wechat. setOrderId supplies the order_id parameter, and
 * a reply with status 1 carries an "info" object that is bound to WechatOrder and returned by
 * getWechatOrder. The order id it takes is the kind CreateCardOrderDataService.getOrderId hands
 * out.
 */
package cn.talsalia.crazyfit.module.wallet.http;

import cn.talsalia.crazyfit.module.club.entity.WechatOrder;
import cn.talsalia.crazyfit.service.http.CrazyFitDataService;
import cn.talsalia.crazyfit.util.LogUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import net.datafans.android.common.data.service.BaseResponse;

public class PayCardByWecharDataService extends CrazyFitDataService {


    /**
     * 响应的数据结构
     */
    private boolean succeeded;

    private WechatOrder wechatOrder;

    public final WechatOrder getWechatOrder() {
        return wechatOrder;
    }

    /**
     * Null until setOrderId is called, and it must be set before the request is built because
     * setRequestParams reads it.
     */
    private String orderId;
    public final void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * 获取请求地址
     *
     * @return
     */
    @Override
    protected String getRequestPath() {
        //客户端->PayCardByWecharDataService->wallet/card/pay/wechat
        return "/wallet/card/pay/wechat/";
    }

    /**
     * 解析请求结果
     *
     * @param baseResponse
     */
    @Override
    protected void parseResponse(BaseResponse baseResponse) {
        LogUtil.info(baseResponse.toString());
        succeeded = (baseResponse.getStatus() == 1);
        if (succeeded) {
            JSONObject jsonObject = JSON.parseObject(baseResponse.getData());
            // Uses the same "info" key as the card info and upgrade services, bound here to the
            // WechatOrder type from the club module.
            wechatOrder = jsonObject.getObject("info", WechatOrder.class);
        }

    }


    /**
     * 设置请求参数
     *
     * @param requestParams
     */
    @Override
    protected void setRequestParams(RequestParams requestParams) {
        super.setRequestParams(requestParams);
        requestParams.put("order_id", orderId);
    }
}
