/*
 * Loads the current user's orders page by page from the order list endpoint and keeps them all in
 * one growing list. Each request sends the cursor and the page size. When a response has status 1,
 * the has-more flag and the cursor are updated from the server. The parsed page then either
 * replaces the list or is appended to it, depending on the refreshing flag set before execute.
 */
package cn.talsalia.crazyfit.module.order.http;

import cn.talsalia.crazyfit.module.order.entity.Order;
import cn.talsalia.crazyfit.service.http.CrazyFitDataService;
import cn.talsalia.crazyfit.util.LogUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import net.datafans.android.common.data.service.BaseResponse;

public class OrderListDataService extends CrazyFitDataService {

    private boolean success;
    /**
     * Sent as "start". refresh resets it to "0", and each successful page replaces it with the
     * server's "start" value, so loadMore continues from where the last page ended.
     */
    private String startCursor = "0";
    private int pageSize = 20;
    /**
     * getOrders returns this same instance for the service's lifetime. It is cleared and refilled
     * in place, so callers holding the reference see every update.
     */
    private List<Order> orders = new ArrayList<Order>();
    private boolean refreshing = true;
    private boolean hasMore = false;

    public final void refresh() {
        refreshing = true;
        startCursor = "0";
        execute();
    }

    public final void loadMore() {
        refreshing = false;
        execute();
    }

    /**
     * Only switches to replace mode; unlike refresh, it leaves the cursor as it is and starts no
     * request.
     */
    public final void markRefreshing() {
        refreshing = true;
    }

    public final boolean isHasMore() {
        return hasMore;
    }

    public final List<Order> getOrders() {
        return orders;
    }

    @Override
    protected String getRequestPath() {
        return "/order/list/";
    }

    @Override
    protected void setRequestParams(RequestParams requestParams) {
        super.setRequestParams(requestParams);

        requestParams.put("start", startCursor);
        requestParams.put("size", pageSize);
    }

    @Override
    protected void parseResponse(BaseResponse response) {
        LogUtil.debug(response.toString());
        success = response.getStatus() == 1;

        if (success) {
            JSONObject object = JSON.parseObject(response.getData());
            // Any value other than 1 means no further page is available.
            hasMore = object.getInteger("more") == 1;
            startCursor = object.getString("start");
            List<Order> orderPage = JSON.parseArray(object.getString("orders"), Order.class);

            if (refreshing) {
                orders.clear();
                orders.addAll(orderPage);
            } else {
                orders.addAll(orderPage);
            }
        }
    }
}
