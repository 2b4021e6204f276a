/*
 * Lists which account types the signed-in user has bound and starts binding for them: a phone
 * number on its own screen, and WeChat through an authorization request. Two data services report
 * back to this activity as their delegate, and onStatusOk tells them apart by type. Each onResume
 * reloads the bind list when a user is signed in. If CrazyFitApp holds WeChat user info, onResume
 * sends its union id to bind the account and then clears that info. A successful bind reloads the
 * list, which sets each row's text and whether it can be tapped.
 */
package cn.talsalia.crazyfit.module.setting.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.talsalia.crazyfit.R;
import cn.talsalia.crazyfit.app.context.CrazyFitApp;
import cn.talsalia.crazyfit.module.user.entity.UserBind;
import cn.talsalia.crazyfit.module.user.http.BindSnsDataService;
import cn.talsalia.crazyfit.module.user.http.UserBindListDataService;
import cn.talsalia.crazyfit.module.user.storage.UserStorageService;
import cn.talsalia.crazyfit.util.LogUtil;
import cn.talsalia.crazyfit.wxapi.WXManager;

import com.blunderer.materialdesignlibrary.handlers.ActionBarHandler;
import com.fenrivex.widget.material.activities.DataServiceActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.List;

import net.datafans.android.common.data.service.BaseResponse;
import net.datafans.android.common.data.service.DataService;

public class BindAccountActivity extends DataServiceActivity {

    public static void launch(Context context) {
        Intent intent = new Intent(context, BindAccountActivity.class);
        context.startActivity(intent);
    }

    private View phoneLayout;
    private View weixinLayout;
    private TextView phoneNumberText;
    private TextView weixinIdText;

    /**
     * Fetches the user's bind entries; onStatusOk reads them back through getBinds.
     */
    private UserBindListDataService bindListService;
    /**
     * Binds a social account by open id; onResume sets its platform and id before each run.
     */
    private BindSnsDataService bindSnsService;

    /**
     * Both services take this activity as delegate so that their replies arrive in onStatusOk.
     */
    @Override
    public final void initDataServices() {
        bindListService = new UserBindListDataService();
        bindListService.setDelegate(this);

        bindSnsService = new BindSnsDataService();
        bindSnsService.setDelegate(this);
    }

    @Override
    public final void initViews(Bundle savedInstanceState) {
        phoneLayout = findViewById(R.id.phonenumber_layout);
        weixinLayout = findViewById(R.id.weixin_layout);
        phoneNumberText = (TextView) findViewById(R.id.phonenumber);
        weixinIdText = (TextView) findViewById(R.id.weixinid);
        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BindPhoneActivity.launch(BindAccountActivity.this);
            }
        });
        // With WeChat installed, tapping sends an authorization request for the user-info scope;
        // without it, only a toast is shown.
        weixinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BindAccountActivity activity = BindAccountActivity.this;

                if (WXManager.getInstance().isWxAppInstalled()) {

                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "vertify";
                    req.transaction = "test";
                    WXManager.getInstance().sendRequest(req);
                } else {
                    Toast.makeText(activity, R.string.wechat_not_installed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public final int getLayoutId() {
        return R.layout.setting_bindaccount;
    }

    @Override
    public final String getTitleText() {
        return getString(R.string.setting_bindaccount);
    }

    @Override
    protected final ActionBarHandler getActionBarHandler() {
        return null;
    }

    /**
     * Runs each time the screen returns to the front, so the rows reflect binds made on other
     * screens.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Only a positive user id counts as signed in; with none, no list is requested and the
        // rows keep their layout text.
        if (UserStorageService.getInstance().getCurrentUserId() > 0) {//已经登录
            bindListService.execute();
        }

        // WeChat user info found here is used once: its union id goes out as the open id for the
        // default platform.
        if (CrazyFitApp.getWxUserInfo() != null) {
            LogUtil.log("CrazyFitApp.getWxUserInfo() is not null!");
            bindSnsService.setDefaultPlatform();
            bindSnsService.setOpenId(CrazyFitApp.getWxUserInfo().getUnionid());
            bindSnsService.execute();
        }

        // Cleared on every resume, used or not, so the next resume does not send the same bind
        // again.
        CrazyFitApp.setWxUserInfo(null);
    }

    @Override
    public void onStatusOk(BaseResponse response, DataService service) {
        super.onStatusOk(response, service);

        if (service instanceof UserBindListDataService) {
            List<UserBind> binds = bindListService.getBinds();
            // Each entry sets one row. A bound row shows the bound text and stops taking taps; an
            // unbound row stays tappable. Entries of other types are ignored, and if a type
            // repeats, the last entry wins. Example: [{type 0, state 1}, {type 1, state 0}] leaves
            // the phone row locked and the WeChat row tappable.
            for (int i = 0; i < binds.size(); i++) {
                UserBind bind = binds.get(i);
                // bind type 0: phone number, 1: WeChat; state 0: not bound
                if (bind.getBindType() == 0) {
                    if (bind.getState() == 0) {
                        phoneNumberText.setText("未绑定");
                        phoneLayout.setClickable(true);
                    } else {
                        phoneNumberText.setText("已绑定");
                        phoneLayout.setClickable(false);
                    }
                }
                if (bind.getBindType() == 1) {
                    if (bind.getState() == 0) {
                        weixinLayout.setClickable(true);
                        weixinIdText.setText("未绑定");
                    } else {
                        weixinIdText.setText("已绑定");
                        weixinLayout.setClickable(false);
                    }
                }
            }
        }

        // A successful social bind reloads the list, so the WeChat row shows its new state.
        if (service instanceof BindSnsDataService) {
            Toast.makeText(this, "绑定成功", Toast.LENGTH_SHORT).show();
            bindListService.execute();
        }
    }
}
