/*
 * Pages through clubs near fixed lat and lng values. refresh resets the cursor and marks the next
 * reply to replace the list; loadMore keeps the cursor and marks the reply to be appended; both
 * then call execute. parseResponse stores the server's next start and more flag, so each request's
 * cursor comes from the reply before it.
 */
package cn.talsalia.crazyfit.module.club.http;

import cn.talsalia.crazyfit.module.club.entity.Club;
import cn.talsalia.crazyfit.service.http.CrazyFitDataService;
import cn.talsalia.crazyfit.util.LogUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import net.datafans.android.common.data.service.BaseResponse;

public class NearbyClubDataService extends CrazyFitDataService {
    private boolean success;
    /**
     * The paging cursor, kept as the string the server returns. Example: refresh sends start "0",
     * a reply with start "20" and 20 clubs replaces the list, and the next loadMore sends start
     * "20" and appends.
     */
    private String start = "0";
    private Integer size = 20;
    private Integer lat = 23132393;
    private Integer lng = 113343651;
    private List<Club> clubs = new ArrayList<>();
    private boolean hasMore = false;
    private boolean refreshing = true;

    public final void refresh() {
        this.refreshing = true;
        this.start = "0";
        this.execute();
    }

    public final void loadMore() {
        this.refreshing = false;
        this.execute();
    }

    /**
     * Returns the live list that parseResponse clears and refills, so a reference held by a caller
     * sees every refresh and every append.
     */
    public final List<Club> getClubs() {
        return this.clubs;
    }

    @Override
    protected String getRequestPath() {
        return "/club/nearby/list/";
    }

    @Override
    public void parseResponse(BaseResponse response) {
        LogUtil.log(response.getData());
        this.success = response.getStatus() == 1;
        if (this.success) {

            JSONObject json = JSON.parseObject(response.getData());
            this.start = json.getString("start");
            this.hasMore = json.getInteger("more") == 1;

            List list = JSON.parseArray(json.getString("clubs"), Club.class);
            // a refresh replaces the list, loading more appends to it
            if (this.refreshing) {
                this.clubs.clear();
                this.clubs.addAll(list);
            } else {

                this.clubs.addAll(list);
            }
        }

    }

    @Override
    protected void setRequestParams(RequestParams params) {
        super.setRequestParams(params);
        params.put("start", this.start);
        params.put("size",this.size);
        params.put("lat", this.lat);
        params.put("lng", this.lng);
    }

}
