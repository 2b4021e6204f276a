/*
 * Hosts the settings list and routes each row tap. Help, About and account binding open their own
 * screens, and the update row hands off to CheckUpdate. Logout and cache clearing each ask first
 * through a SimpleAlterDialog with confirm and cancel listeners. The logout row appears only when
 * a user is signed in. An UpgradeDataService has this activity as delegate, and a success reply
 * from it shows an up-to-date toast.
 */
package cn.talsalia.crazyfit.module.setting.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.talsalia.crazyfit.R;
import cn.talsalia.crazyfit.module.home.controller.TalsaLiaActivity;
import cn.talsalia.crazyfit.module.update.CheckUpdate;
import cn.talsalia.crazyfit.module.user.storage.UserStorageService;
import cn.talsalia.crazyfit.service.http.UpgradeDataService;
import cn.talsalia.crazyfit.util.DataCleanManager;
import cn.talsalia.crazyfit.views.SimpleAlterDialog;

import com.blunderer.materialdesignlibrary.handlers.ActionBarHandler;
import com.fenrivex.widget.material.activities.DataServiceActivity;

import net.datafans.android.common.data.service.BaseResponse;
import net.datafans.android.common.data.service.DataService;

/**
 * Settings entry screen: logout, clearing the external cache, update check, Help, About, and
 * account binding.
 */
public class SettingActivity extends DataServiceActivity {


    View logoutView;
    private View cleanCacheLayout;
    private View upgradeLayout;
    private View helpLayout;
    private View aboutLayout;
    private View bindAccountLayout;

    private UpgradeDataService upgradeService;

    @Override
    public final void initDataServices() {
        upgradeService = new UpgradeDataService();
        upgradeService.setDelegate(this);
    }

    @Override
    public final void initViews(Bundle savedInstanceState) {
        cleanCacheLayout = findViewById(R.id.cleancache_layout);
        upgradeLayout = findViewById(R.id.upgrade_layout);
        logoutView = findViewById(R.id.logout);
        helpLayout = findViewById(R.id.help_layout);
        aboutLayout = findViewById(R.id.about_layout);
        bindAccountLayout = findViewById(R.id.bind_accout_layout);
        // A positive user id means signed in. The check runs only here, so signing in while this
        // screen is open does not show the row until initViews runs again.
        if (UserStorageService.getInstance().getCurrentUserId() > 0) {
            logoutView.setVisibility(View.VISIBLE);
        } else {
            logoutView.setVisibility(View.GONE);
        }
        logoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SettingActivity activity = SettingActivity.this;
                // The first listener confirms: it logs out, hides the row, calls
                // TalsaLiaActivity.clearAccountsHandler and closes settings. The second listener,
                // for cancel, does nothing.
                SimpleAlterDialog.newInstance(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserStorageService.getInstance().logout();
                        logoutView.setVisibility(View.GONE);
                        TalsaLiaActivity.clearAccountsHandler();
                        activity.finish();
                    }
                }, new View.OnClickListener() {
                    public void onClick(View v) {
                    }
                }).show(activity.getSupportFragmentManager(), "logoutdialog");
            }
        });

        upgradeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckUpdate.getInstance();
                CheckUpdate.checkUpdate(SettingActivity.this, true);
            }
        });

        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Help is started with a direct intent, while About and binding go through their
                // own launch helpers, which build the same kind of intent.
                startActivity(new Intent(SettingActivity.this, HelpActivity.class));
            }
        });

        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.launch(SettingActivity.this);
            }
        });

        cleanCacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SettingActivity activity = SettingActivity.this;

                // The size is measured each time the row is tapped. If measuring throws, it stays
                // 0, and that is the figure the dialog and the toast show.
                long cacheSizes = 0;
                try {
                    cacheSizes = DataCleanManager.getFolderSize(activity.getExternalCacheDir());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied into a final local so the confirm listener can read it. The toast
                // therefore reports the size measured before clearing, not a fresh count.
                final long sizeBeforeClear = cacheSizes;
                SimpleAlterDialog.newInstanceWithTitle("清除" + DataCleanManager.formatSize(cacheSizes) + "缓存?", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DataCleanManager.clearExternalCache(activity);
                        Toast.makeText(activity, "已成功清除" + DataCleanManager.formatSize(sizeBeforeClear) + "缓存", Toast.LENGTH_SHORT).show();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show(activity.getSupportFragmentManager(), "cleancachedialog");
            }
        });

        bindAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BindAccountActivity.launch(SettingActivity.this);
            }
        });
    }

    @Override
    public final int getLayoutId() {
        return R.layout.setting;
    }

    @Override
    public final String getTitleText() {
        return getString(R.string.setting);
    }

    @Override
    protected final ActionBarHandler getActionBarHandler() {
        return null;
    }

    @Override
    public void onStatusOk(BaseResponse response, DataService service) {
        super.onStatusOk(response, service);

        // Success replies from other services get only the base class handling.
        if (service instanceof UpgradeDataService) {
            Toast.makeText(this, "已经是最新版本", Toast.LENGTH_SHORT).show();
        }
    }
}
