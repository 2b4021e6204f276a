/*
 * Loads the ad list from the system ad endpoint. When the reply's status is 1, the "items" array
 * of the data is bound to PagerItem objects, the item type of the auto scroll view pager adapter,
 * and getItems hands them out.
 */
package cn.talsalia.crazyfit.service.http;

import cn.talsalia.crazyfit.util.LogUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.fenrivex.widget.autoscrollviewpager.adapter.PagerItem;

import java.util.List;

import net.datafans.android.common.data.service.BaseResponse;

public class AdListDataService extends CrazyFitDataService {

    /**
     * 响应的数据结构
     */
    private boolean succeeded;
    


    /**
     * 获取请求地址
     *
     * @return
     */
    @Override
    protected String getRequestPath() {
        //客户端->AdListDataService->system/ad/list
        return "/system/ad/list/";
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
        if(succeeded) {
            JSONObject jsonObject = JSON.parseObject(baseResponse.getData());
            String listJson = jsonObject.getString("items");
            // items is declared below this method; it stays null until the first successful reply
            // and keeps its old list after a failure.
            items = JSON.parseArray(listJson,PagerItem.class);

        }
    }

    private List<PagerItem> items;
    public final  List<PagerItem> getItems(){
        return items;
    }

    /**
     * 设置请求参数
     *
     * @param requestParams
     */
    @Override
    protected void setRequestParams(RequestParams requestParams) {
        // Sends only the shared parameters from GlobalDataService, with nothing added here.
        super.setRequestParams(requestParams);
    }
}
