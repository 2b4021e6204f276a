/*
 * Requests the wallet card list. When the reply's status is 1, the "cards" entry of the data
 * becomes a list of Card, which getCards returns. Only the common parameters are sent, and they
 * are logged after being built.
 */
package cn.talsalia.crazyfit.module.wallet.http;

import cn.talsalia.crazyfit.module.wallet.entity.Card;
import cn.talsalia.crazyfit.service.http.CrazyFitDataService;
import cn.talsalia.crazyfit.util.LogUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.util.List;

import net.datafans.android.common.data.service.BaseResponse;

public class CardListDataService extends CrazyFitDataService {


    /**
     * 响应的数据结构
     */
    private boolean succeeded;
    /**
     * Null until the first successful reply, and a later failure keeps the last list.
     */
    private List<Card> cards;


    public final List<Card> getCards() {
        return cards;
    }

    /**
     * 获取请求地址
     *
     * @return
     */
    @Override
    protected String getRequestPath() {
        //客户端->CardListDataService->wallet/card/list
        return "/wallet/card/list/";
    }

    /**
     * 解析请求结果
     *
     * @param baseResponse
     */
    @Override
    protected void parseResponse(BaseResponse baseResponse) {
        LogUtil.info(baseResponse);
        succeeded = (baseResponse.getStatus()==1);
        if (succeeded){
            JSONObject jsonObject = JSON.parseObject(baseResponse.getData());
            // The array is read back out as a JSON string so that parseArray can bind each element
            // to Card.
            String cardJson = jsonObject.getString("cards");
            cards = JSON.parseArray(cardJson,Card.class);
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
        
        // Logged after super so the output includes the shared parameters added there.
        LogUtil.info(requestParams.toString());
    }
}
