/*
 * Application subclass that, on creation, publishes itself as a static context and instance, then
 * starts process-wide services: WeChat API registration, an ad list fetch, asynchronous Alibaba
 * push setup, and Mi and Huawei push registration. Other classes read the statics (app context,
 * WeChat user info, ad items, pay type) after onCreate; before it they are null or -1. The ad list
 * arrives asynchronously, so getAdItems stays null until that request succeeds. The push device id
 * reaches system storage only when push registration succeeds.
 */
package cn.talsalia.crazyfit.app.context;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import cn.talsalia.crazyfit.BuildConfig;
import cn.talsalia.crazyfit.module.user.http.UserInfoFetchDataService;
import cn.talsalia.crazyfit.service.http.AdListDataService;
import cn.talsalia.crazyfit.service.storage.GlobalUserInfoFetchDataService;
import cn.talsalia.crazyfit.system.storage.SystemStorageService;
import cn.talsalia.crazyfit.util.LogUtil;
import cn.talsalia.crazyfit.wxapi.WXManager;
import cn.talsalia.crazyfit.wxapi.WxAccessToken;
import cn.talsalia.crazyfit.wxapi.WxUserInfo;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.register.HuaWeiRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.fenrivex.widget.autoscrollviewpager.adapter.PagerItem;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

import net.datafans.android.common.config.AndroidCommon;
import net.datafans.android.common.data.service.BaseResponse;
import net.datafans.android.common.data.service.DataService;
import net.datafans.android.common.data.service.DataServiceDelegate;

public class CrazyFitApp extends Application {
	private static CrazyFitApp instance;
	/**
	 * Per instance, unlike the other fields, so callers reach it through getInstance().
	 */
	private WxAccessToken accessToken;
	
	private static Context appContext;
	private static WxUserInfo wxUserInfo;
	private static List<PagerItem> adItems;

	/**
	 * -1 means no pay type is set; the recharge screen stores 2 just before it sends a WeChat pay
	 * request.
	 */
	private static int payType = -1;
	private static int homeTab = -1;
	
	public static Context getAppContext() {
		return appContext;
	}
	
	public static void setPayType(int pay) {
		payType = pay;
	}
	

	public static void setWxUserInfo(WxUserInfo info) {
		wxUserInfo = info;
	}

	public static void setHomeTab(int homeTab) {
		CrazyFitApp.homeTab = homeTab;
	}

	public static CrazyFitApp getInstance() {
		return instance;
	}
	
	public static WxUserInfo getWxUserInfo() {
		return wxUserInfo;
	}
	
	public static List<PagerItem> getAdItems() {
		return adItems;
	}
	
	public static int getPayType() {
		return payType;
	}
	
	public final void setAccessToken(WxAccessToken token){
		accessToken = token;
	}
	
	public final WxAccessToken getAccessToken(){
		return accessToken;
	}
	
	/**
	 * Only a successful response fills adItems; status and request errors leave the previous
	 * value, which is null on first start.
	 */
	private static class AdServiceDelegate implements DataServiceDelegate {

		@Override
		public void onStatusOk(BaseResponse response, DataService service) {
			if (service instanceof AdListDataService) {

				LogUtil.info("Got AdInfo!");
				adItems = ((AdListDataService) service).getItems();
			}
		}

		@Override
		public void onStatusError(BaseResponse response, DataService service) {
		}

		@Override
		public void onRequestError(int statusCode, byte[] responseBody, Throwable error,
				DataService service) {
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Set before anything else so the code below, and any class using getAppContext or
		// getInstance, sees this application.
		instance = this;		
		appContext = this;
		
		AndroidCommon.onCreate(this);
		// Installs the user-info fetcher into the shared static slot before any screen can use it.
		GlobalUserInfoFetchDataService.instance = new UserInfoFetchDataService();
		
		// 支付相关
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
		// WXManager keeps the registered API; the pay requests it sends depend on this step having
		// run.
		WXManager.getInstance().setApi(api);
		
		// Logging switches to release mode only when the build type is exactly "release".
		LogUtil.setRelease(BuildConfig.BUILD_TYPE.equals("release"));		
		AdListDataService adListService = new AdListDataService();
		adListService.setDelegate(new AdServiceDelegate());
		// Runs in the background; AdServiceDelegate stores the result when the response comes
		// back.
		adListService.execute();
		
		// Push registration waits for the SDK's asynchronous init; the push service can still be
		// null, and that case is only logged.
		AlibabaSDK.asyncInit(this, new InitResultCallback() {
			@Override
			public void onSuccess() {
				Log.d("TalsaLia", "init onesdk success");	
				final CloudPushService pushService = AlibabaSDK.getService(CloudPushService.class);
				if (pushService != null) {
					pushService.register(CrazyFitApp.this, new CommonCallback() {
						@Override
						public void onSuccess() {
							Log.d("TalsaLia", "init cloudchannel success");	
							// 注册成功回调
							LogUtil.debug("CloudPushDeviceId->" + pushService.getDeviceId());
							// Stores the push device id so later code can read it from system
							// storage.
							SystemStorageService.getSystemInstance().setDeviceId(pushService.getDeviceId());
						}

						@Override
						public void onFailed(String errorCode, String errorMessage) {
							// 注册失败回调
							Log.d("TalsaLia", "init cloudchannel failerr:" + errorCode + " - message:" + errorMessage);
						}
					}); 
				} else {
					Log.i("TalsaLia", "CloudPushService is null");
				}
			}

			@Override
			public void onFailure(int errorCode, String errorMessage) {
				// 初始化阿里云推送服务失败，此处做失败处理
				Log.e("TalsaLia", "init onesdk failed : " + errorMessage);
			}
		});
		
		//注册小米的推送
		MiPushRegister.register(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
		//注册华为的推送
		HuaWeiRegister.register(this);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}
