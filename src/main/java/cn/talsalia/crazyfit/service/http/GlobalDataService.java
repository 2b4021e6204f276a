/*
 * Supplies the server domain and the parameters sent with every request. Subclasses call
 * super.setRequestParams first and then add their own. The token and user id are read from the
 * storage singletons for the store name given at construction.
 */
package cn.talsalia.crazyfit.service.http;

import android.content.Context;

import cn.talsalia.crazyfit.service.storage.GlobalUserStorageService;
import cn.talsalia.crazyfit.system.storage.GlobalSystemStorageService;

import com.loopj.android.http.RequestParams;

import net.datafans.android.common.data.service.DataService;

public class GlobalDataService extends DataService {

    protected Context context;
    protected String storeName;


    protected GlobalDataService(Context context, String storeName) {
        this.context = context;
        this.storeName = storeName;
    }


    @Override
    protected String getRequestDomain() {
        // The crazyfit.server system property overrides the domain; when it is not set, the
        // built-in default is used.
        return System.getProperty("crazyfit.server", "https://api.server.example"); //发布环境
    }

    /**
     * 设置公共请求参数
     *
     * @param requestParams
     */
    @Override
    protected void setRequestParams(RequestParams requestParams) {
        super.setRequestParams(requestParams);

        requestParams.put("platform", "2");
        requestParams.put("api_version", 2);
        requestParams.put("token", GlobalSystemStorageService.getInstance(this.context, this.storeName).getToken());
        requestParams.put("user_id", GlobalUserStorageService.getInstance(this.context, this.storeName).getCurrentUserId());

    }
}
