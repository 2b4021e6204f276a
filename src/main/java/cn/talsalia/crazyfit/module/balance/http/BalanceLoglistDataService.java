/*
 * Fetches the wallet balance log page by page using a cursor issued by the server. refresh()
 * resets the cursor to "0" and flags the next response to replace the list; loadMore() keeps the
 * last returned cursor and appends. setRequestParams sends the cursor and page size, and
 * parseResponse stores the returned cursor, the more flag and the entries. The logs list object is
 * mutated in place, so a caller holding getLogs() sees every update.
 */
package cn.talsalia.crazyfit.module.balance.http;

import cn.talsalia.crazyfit.module.balance.entity.BalanceLog;
import cn.talsalia.crazyfit.service.http.CrazyFitDataService;
import cn.talsalia.crazyfit.util.LogUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import net.datafans.android.common.data.service.BaseResponse;

public class BalanceLoglistDataService extends CrazyFitDataService {

    boolean succeeded;
    boolean hasMore;
    int pageSize = 20;
    // true: the next response replaces the list; false: it is appended
    boolean refreshing = false;

    /**
     * Cursor echoed back from the response's "start" field; "0" asks for the first page.
     */
    String startCursor = "0";
    List<BalanceLog> logs = new ArrayList<>();

    public final void refresh() {
        refreshing = true;
        startCursor = "0";
        execute();
    }

    public final void loadMore() {
        refreshing = false;
        execute();
    }

    public final List<BalanceLog> getLogs() {
        return logs;
    }

    public final boolean isHasMore() {
        return hasMore;
    }

    /**
     * Sets replace mode without sending a request, for callers that then call execute()
     * themselves.
     */
    public final void markRefreshing(){
        refreshing = true;
    }
    @Override
    protected String getRequestPath() {
        return "/wallet/money/log/list/";
    }

    @Override
    protected void parseResponse(BaseResponse response) {
        LogUtil.log(response.toString());
        succeeded = response.getStatus() == 1;
        if (succeeded) {
            JSONObject data = JSON.parseObject(response.getData());
            // A "more" value of 1 means another page exists; any other value ends paging.
            hasMore = (data.getInteger("more").intValue() == 1) ? true : false;
            startCursor = data.getString("start");
            List<BalanceLog> logList = JSON.parseArray(data.getString("logs"), BalanceLog.class);
            // Clearing and refilling, instead of assigning a new list, keeps the instance that
            // callers already hold.
            if (refreshing) {
                logs.clear();
                logs.addAll(logList);
            } else {
                logs.addAll(logList);
            }
        }
    }

    @Override
    protected void setRequestParams(RequestParams params) {
        super.setRequestParams(params);
        params.put("start", startCursor);
        params.put("size", pageSize);
    }
}
