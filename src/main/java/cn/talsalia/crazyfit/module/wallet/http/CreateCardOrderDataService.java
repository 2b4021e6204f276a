/*
 * Creates a card order. setCardType must be called before the request, so that setRequestParams
 * can send the value as card_type. A reply with status 1 yields the new order id, which getOrderId
 * returns.
 */
package cn.talsalia.crazyfit.module.wallet.http;

import cn.talsalia.crazyfit.service.http.CrazyFitDataService;
import cn.talsalia.crazyfit.util.LogUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import net.datafans.android.common.data.service.BaseResponse;

public class CreateCardOrderDataService extends CrazyFitDataService {

    /**
     * 响应的数据结构
     */
    private boolean succeeded;
    private String orderId;

    public final String getOrderId() {
        return orderId;
    }

    /**
     * Defaults to 0 when setCardType is never called, and 0 is then the value sent.
     */
    private int cardType;
    public final void setCardType(int cardType) {
        this.cardType = cardType;
    }


    /**
     * 获取请求地址
     *
     * @return
     */
    @Override
    protected String getRequestPath() {
        //客户端->CreateCardOrderDataService->wallet/card/order/create
        return "/wallet/card/order/create/";
    }

    /**
     * 解析请求的结果
     *
     * @param baseResponse
     */
    @Override
    protected void parseResponse(BaseResponse baseResponse) {
        LogUtil.info(baseResponse);
        succeeded = (baseResponse.getStatus()==1);

        if (succeeded) {
            JSONObject jsonObject = JSON.parseObject(baseResponse.getData());
            // Read from the "orderId" key of the data, while the request side uses the snake_case
            // name card_type.
            orderId = jsonObject.getString("orderId");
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
        requestParams.put("card_type", cardType);

    }
}
