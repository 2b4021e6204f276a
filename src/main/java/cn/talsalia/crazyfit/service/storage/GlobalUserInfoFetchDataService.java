/*
 * Fetches one user's details and stores them. fetchUser records the id and calls execute,
 * setRequestParams sends the id as detail_user_id, and parseResponse binds the "user" object to
 * User and saves it through GlobalUserStorageService. GlobalUserStorageService.getCurrentUser
 * calls the subclass instance placed in the static instance field when no local copy of the user
 * exists.
 */
package cn.talsalia.crazyfit.service.storage;

import cn.talsalia.crazyfit.module.user.entity.User;
import cn.talsalia.crazyfit.service.http.GlobalDataService;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import net.datafans.android.common.data.service.BaseResponse;

public abstract class GlobalUserInfoFetchDataService extends GlobalDataService {

	public static GlobalUserInfoFetchDataService instance;
	private int userId;

	public final void fetchUser(int userId) {
		// The id is set before execute so that the parameters built for the request carry it.
		this.userId = userId;
		execute();
	}

	/**
	 * 获取请求地址
	 *
	 * @return
	 */
	@Override
	protected String getRequestPath() {
		return "/user/detail/";
	}

	/**
	 * 解析请求结果
	 *
	 * @param baseResponse
	 */
	@Override
	protected void parseResponse(BaseResponse baseResponse) {
		JSONObject jsonObject = (JSONObject) JSON.parse(baseResponse.getData());
		String userJson = jsonObject.getString("user");
		User user = JSON.parseObject(userJson, User.class);

		GlobalUserStorageService.getInstance(context, this.storeName).saveUser(user);
	}

	/**
	 * 设置请求参数
	 *
	 * @param requestParams
	 */
	@Override
	protected void setRequestParams(RequestParams requestParams) {
		super.setRequestParams(requestParams);
		requestParams.put("detail_user_id", userId);
	}

	protected GlobalUserInfoFetchDataService() {
		super(null, null);
	}

}
