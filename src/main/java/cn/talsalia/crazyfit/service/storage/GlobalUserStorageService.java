/*
 * Keeps the current user id, user records and a device record in a preference file, with an
 * in-memory cache in front. The id is read from memory when it is positive, and otherwise from the
 * file. A user is looked up first in the map and then in the file; when it is absent from both, a
 * fetch is started through GlobalUserInfoFetchDataService.instance, whose reply calls saveUser.
 * logout resets the id to 0, and the device record decides when a device update is due.
 */
package cn.talsalia.crazyfit.service.storage;

import android.content.Context;
import android.content.SharedPreferences;

import cn.talsalia.crazyfit.module.user.entity.User;
import cn.talsalia.crazyfit.system.storage.GlobalSystemStorageService;
import cn.talsalia.crazyfit.util.AppUtil;
import cn.talsalia.crazyfit.util.LogUtil;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户数据读取
 */
public class GlobalUserStorageService extends GlobalSharedPreferenceStorageService {

	/*
	 * 全局变量
	 */

	private static final String SP_KEY_CURRENT_USER_ID = "SP_KEY_CURRENT_USER_ID";
	private static final String SP_USER_INFO = "SP_USER_INFO";
	private static final String SP_KEY_UPDATED_DEVICE = "SP_KEY_UPDATED_DEVICE";
	private int currentUserId;
	/**
	 * Maps user id to User. It is filled by saveUser and by reads from the preference file, and
	 * nothing here removes entries.
	 */
	private Map<Integer, User> userCache = new HashMap<Integer, User>();
	public static GlobalUserStorageService instance;

	/**
	 * Static, so whichever name the constructor last received is shared by every caller.
	 */
	protected static String prefName;
	protected Context context;


	protected GlobalUserStorageService(Context context,String prefName) {
		this.context = context;
		this.prefName = prefName;
	}

	public static GlobalUserStorageService getInstance(Context context,String prefName) {
		// Only the first call creates the instance, and later context and name arguments are
		// ignored.
		if (instance == null) {
			instance = new GlobalUserStorageService(context,prefName);
		}
		return instance;
	}


	/*
	 * 方法
	 */

	/**
	 * 设置当前用户ID
	 *
	 * @param currentUserId
	 */
	public final void setCurrentUserId(int currentUserId) {
		LogUtil.debug("sharePreType->" + this.prefName);
		SharedPreferences.Editor editor = getEditor(context,this.prefName);

		editor.putInt(SP_KEY_CURRENT_USER_ID, currentUserId);
		editor.commit();
		// Set after the commit so that getCurrentUserId returns a positive id from memory; for 0
		// it falls back to the file, which now also holds 0.
		this.currentUserId = currentUserId;
	}

	/**
	 * 保存用户信息
	 *
	 * @param user
	 */
	public final void saveUser(User user) {
		this.userCache.put(user.getUserId(), user);
		SharedPreferences.Editor editor = getEditor(context,this.prefName);
		// Each user has its own key; for user id 42 the key is SP_USER_INFO_42.
		String key = SP_USER_INFO + "_" + user.getUserId();
		editor.putString(key, JSON.toJSONString(user));

		editor.commit();

	}

	/**
	 * 获取当前用户
	 *
	 * @return
	 */
	public final User getCurrentUser() {
		int userId = getCurrentUserId();
		User currentUser = this.userCache.get(userId);
		if (currentUser == null) {
			SharedPreferences pref = context.getSharedPreferences(
					this.prefName, Context.MODE_PRIVATE);
			String key = SP_USER_INFO + "_" + userId;
			String strUser = pref.getString(key, null);
			if (strUser == null) {
				//本地没有用户信息，获取用户信息
				GlobalUserInfoFetchDataService.instance.fetchUser(userId);
				return null;
			} else {
				User user = JSON.parseObject(strUser,User.class);
				this.userCache.put(userId, user);
				currentUser = user;

			}
		}
		return currentUser;
	}

	/**
	 * 获取当前用户的id
	 *
	 * @return int 0代表未登录
	 */
	public final int getCurrentUserId() {
		if (currentUserId > 0) {
			return currentUserId;
		}
		SharedPreferences pref = this.context.getSharedPreferences(
				this.prefName, Context.MODE_PRIVATE);
		// Returns 0 when no id has ever been stored.
		return pref.getInt(SP_KEY_CURRENT_USER_ID, 0);
	}

	/**
	 * 判断当前用户是否为登录状态
	 *
	 * @return boolean
	 */
	public final boolean isLoggedIn() {
		LogUtil.debug("CurrentUserId->" + getCurrentUserId());
		return getCurrentUserId() > 0;
	}
	/**
	 * 执行注销登录操作
	 */
	public final void logout() {
		this.setCurrentUserId(0);
		this.saveUser(new User());
	}

	/**
	 * The device record is due when the user, the push device id or the app version differs from
	 * the record last marked as sent with setDeviceUpdated.
	 */
	public final boolean shouldUpdateDevice() {
		SharedPreferences pref = context.getSharedPreferences(this.prefName, Context.MODE_PRIVATE);
		// equals with null is false, so this is true until setDeviceUpdated has been called once.
		return !getDeviceRecord().equals(pref.getString(SP_KEY_UPDATED_DEVICE, null));
	}

	/**
	 * Marks the current device record as sent, so shouldUpdateDevice answers false until it
	 * changes.
	 */
	public final void setDeviceUpdated() {
		SharedPreferences.Editor editor = getEditor(context, this.prefName);
		editor.putString(SP_KEY_UPDATED_DEVICE, getDeviceRecord());
		editor.commit();
	}

	private String getDeviceRecord() {
		// For user 42 on version 1.2 the record reads 42|<device id>|1.2, and a change in any of
		// the three parts makes shouldUpdateDevice true.
		return getCurrentUserId() + "|"
				+ GlobalSystemStorageService.getInstance(context, this.prefName).getDeviceId() + "|"
				+ AppUtil.getVersionName();
	}

}
