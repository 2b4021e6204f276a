/*
 * Fetches a club's detail by id. setClubId must be called before the parameters are built, because
 * setRequestParams sends clubId as club_id. On status 1, parseResponse maps the "club" member of
 * the data to a ClubDetail, which getClubDetail returns.
 */
package cn.talsalia.crazyfit.module.club.http;

import cn.talsalia.crazyfit.module.club.entity.ClubDetail;
import cn.talsalia.crazyfit.service.http.CrazyFitDataService;
import cn.talsalia.crazyfit.util.LogUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import net.datafans.android.common.data.service.BaseResponse;

public class ClubDetailDataService extends CrazyFitDataService {
    private boolean success;

    private Integer clubId;

    private ClubDetail clubDetail;

    public final ClubDetail getClubDetail() {
        return this.clubDetail;
    }

    public final void setClubId(Integer clubId) {
        this.clubId = clubId;
    }

    @Override
    protected String getRequestPath() {
        return "/club/detail/";
    }

    @Override
    protected void parseResponse(BaseResponse response) {
        LogUtil.log(response.toString());
        this.success = response.getStatus() == 1;
        if (this.success) {
            JSONObject json = JSON.parseObject(response.getData());
            // getObject converts the nested member directly, unlike the price services, which turn
            // "info" back into a string first; any status other than 1 keeps the earlier
            // clubDetail.
            this.clubDetail = json.getObject("club", ClubDetail.class);
        }

    }

    @Override
    protected void setRequestParams(RequestParams params) {
        super.setRequestParams(params);
        params.put("club_id", this.clubId);
    }

}
