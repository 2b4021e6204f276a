/*
 * Reads a login response for the phone and WeChat login services. It parses the response data as a
 * JSON object, stores the token and sync key in system storage, and saves the returned user as the
 * current user.
 */
package cn.talsalia.crazyfit.module.login.http;

import cn.talsalia.crazyfit.module.user.entity.User;
import cn.talsalia.crazyfit.module.user.storage.UserStorageService;
import cn.talsalia.crazyfit.service.storage.GlobalUserStorageService;
import cn.talsalia.crazyfit.system.storage.GlobalSystemStorageService;
import cn.talsalia.crazyfit.system.storage.SystemStorageService;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.datafans.android.common.data.service.BaseResponse;

public class UserInfoParseDataService extends DeviceInfoSubmitDataService {

    @Override
    protected void parseResponse(BaseResponse response) {
        // The cast needs the data to parse to a JSON object; anything else fails here, before
        // anything is stored.
        JSONObject loginResult = (JSONObject) JSON.parse(response.getData());
        String token = loginResult.getString("token");
        // getIntValue yields 0 when syncKey is missing, and the check below then leaves the stored
        // key unchanged; only positive values overwrite it.
        int syncKey = loginResult.getIntValue("syncKey");
        User user = User.create(loginResult.getString("user"));
        GlobalSystemStorageService systemStorageService = SystemStorageService.getSystemInstance();
        systemStorageService.setToken(token);
        if (syncKey > 0) {
            systemStorageService.setSyncKey(syncKey);
        }
        GlobalUserStorageService userStorageService = UserStorageService.getInstance();
        // The current user id is set before the user record is saved.
        userStorageService.setCurrentUserId(user.getUserId());
        userStorageService.saveUser(user);
    }
}
