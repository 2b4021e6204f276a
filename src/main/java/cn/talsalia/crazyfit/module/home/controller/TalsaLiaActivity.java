/*
 * Home screen built on a navigation drawer. The drawer header shows either the logged-in user or a
 * login prompt, the top section holds the club list, the orders list and a balance entry, and the
 * bottom section opens feedback and settings. The static start helpers open the screen at a chosen
 * drawer position, optionally with a page index. Back must be pressed twice to send the app to the
 * launcher, while the setup hooks run an update check and, when storage asks for it, a device
 * update.
 */
package cn.talsalia.crazyfit.module.home.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import cn.talsalia.crazyfit.R;
import cn.talsalia.crazyfit.app.config.Config;
import cn.talsalia.crazyfit.module.balance.controller.BalanceActivity;
import cn.talsalia.crazyfit.module.club.views.ClubTableViewFragment;
import cn.talsalia.crazyfit.module.login.controller.LoginActivity;
import cn.talsalia.crazyfit.module.order.views.MyOrdersFragment;
import cn.talsalia.crazyfit.module.setting.controller.FeedBackActivity;
import cn.talsalia.crazyfit.module.setting.controller.SettingActivity;
import cn.talsalia.crazyfit.module.update.CheckUpdate;
import cn.talsalia.crazyfit.module.update.UpdateDevice;
import cn.talsalia.crazyfit.module.user.controller.UserActivity;
import cn.talsalia.crazyfit.module.user.storage.UserStorageService;
import cn.talsalia.crazyfit.util.LogUtil;
import cn.talsalia.crazyfit.views.CrazyFitActionBarHandler;

import com.blunderer.materialdesignlibrary.handlers.ActionBarHandler;
import com.blunderer.materialdesignlibrary.handlers.NavigationDrawerAccountsHandler;
import com.blunderer.materialdesignlibrary.handlers.NavigationDrawerBottomHandler;
import com.blunderer.materialdesignlibrary.handlers.NavigationDrawerTopHandler;
import com.fenrivex.widget.material.activities.NavigationDrawerActivity;

public class TalsaLiaActivity extends NavigationDrawerActivity {


    /**
     * This is static, so the cached header is shared by home screens until one is destroyed.
     * Until clearAccountsHandler runs, a different logged-in user would still see the nick and
     * avatar cached here.
     */
    public static NavigationDrawerAccountsHandler accountsHandler = null;

    /**
     * Opens the home screen at drawer position 1, with no page index.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, TalsaLiaActivity.class);

        int pos = 1;

        Bundle bundle = new Bundle();
        bundle.putInt("current_fragment_position", pos);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * viewTab picks the drawer position, and pageJump is passed under page_position for the opened
     * screen to read.
     */
    public static void startAtPage(Activity activity, int viewTab, int pageJump) {
        Intent intent = new Intent(activity, TalsaLiaActivity.class);

        Bundle bundle = new Bundle();
        bundle.putInt("current_fragment_position", viewTab);
        bundle.putInt("page_position", pageJump);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Drops the cached header, so the next getNavigationDrawerAccountsHandler call builds it again
     * from the current user.
     */
    public static void clearAccountsHandler() {
        accountsHandler = null;
    }


    @Override
    public final NavigationDrawerAccountsHandler getNavigationDrawerAccountsHandler() {

        // Default header label, kept when no user is logged in.
        String name = "点击登录";
        int userId = UserStorageService.getInstance().getCurrentUserId();

        NavigationDrawerAccountsHandler accountsHandler;
        // A user id above zero counts as logged in; zero or a negative id falls through to the
        // login-prompt header.
        if (userId > 0) {
            name = UserStorageService.getInstance().getCurrentUser().getUserNick();

            // The logged-in header is built once and cached until cleared
            if (TalsaLiaActivity.accountsHandler == null) {

                String avatar=UserStorageService.getInstance().getCurrentUser().getUserAvatar();
                // The account gets its nick and avatar from storage and an empty second field.
                TalsaLiaActivity.accountsHandler = new NavigationDrawerAccountsHandler(this).addAccount(name, "",avatar);

            }

            // The local variable shadows the static field, which is why the class name is used to
            // reach the cache.
            accountsHandler = TalsaLiaActivity.accountsHandler;


        } else {
            // Logged-out headers are built fresh on each call and are never cached.
            accountsHandler = new NavigationDrawerAccountsHandler(this).addAccount(name, "");
        }

        return accountsHandler;
    }

    /**
     * Each call creates a new handler and new fragment instances; the first two entries show
     * fragments, and the balance entry starts BalanceActivity.
     */
    @Override
    public final NavigationDrawerTopHandler getNavigationDrawerTopHandler() {

        //Sections
        return new NavigationDrawerTopHandler(this)
                .addItem(getString(R.string.app_name), R.mipmap.ic_home, new ClubTableViewFragment())
                .addItem("我的订单", R.mipmap.ic_money, new MyOrdersFragment())
                .addItem(getString(R.string.balance), R.mipmap.ic_money, new Intent(this, BalanceActivity.class));
    }

    @Override
    public final NavigationDrawerBottomHandler getNavigationDrawerBottomHandler() {

        return new NavigationDrawerBottomHandler(this)
                .addFeedback(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(TalsaLiaActivity.this, FeedBackActivity.class));
                    }
                })
                .addSettings(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(TalsaLiaActivity.this, SettingActivity.class));
                        // Only the settings entry closes the drawer after starting its screen.
                        closeDrawer();
                    }
                });
    }

    @Override
    protected final ActionBarHandler getActionBarHandler() {
        return new CrazyFitActionBarHandler(this);
    }


    /**
     * Set by the first Back press and cleared by the second; nothing else resets it, so the next
     * Back press counts as the second however much later it comes.
     */
    boolean exitPending;

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {

        // Back must be pressed twice to leave to the home screen
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (exitPending) {
                    exitPending = false;
                    // Sends the device to the launcher's home screen instead of finishing, so this
                    // activity stays in its task.
                    Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                    homeIntent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(homeIntent);
                    return true;
                } else {
                    exitPending = true;
                    Toast.makeText(this, "再按一次退出" + Config.getAppName(), Toast.LENGTH_SHORT).show();
                    // Back never reaches super, so the default Back handling does not run.
                    // Returning false only reports the event as unhandled.
                    return false;
                }
            }
        }
        // Back's key-up stays unhandled; every other key goes on to the window's views.
        return keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK ? false : super.dispatchKeyEvent(keyEvent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cached header holds this activity, so it goes with it.
        clearAccountsHandler();
    }

    @Override
    protected final void onAccountsLayoutClick() {

        // Logged-in users go to their profile screen; everyone else goes to login with
        // login_direction set to 1.
        if (UserStorageService.getInstance().getCurrentUserId() > 0) {
            startActivity(new Intent(TalsaLiaActivity.this, UserActivity.class));
        } else {
            Intent intent = new Intent(this, LoginActivity.class);

            Bundle bundle = new Bundle();
            bundle.putInt("login_direction", 1);
            intent.putExtras(bundle);
            startActivity(intent);
        }
        // The drawer is closed on both paths, after the next screen has been started.
        closeDrawer();
    }

    @Override
    protected final void initTopItems() {


        // This top-items hook is used only to start the update check.
        CheckUpdate.check(this);
    }

    @Override
    protected final void initBottomItems() {
        LogUtil.debug("doExtraTask started!");
        // This bottom-items hook starts the device update only when storage reports that one is
        // needed.
        if (UserStorageService.getInstance().shouldUpdateDevice()) {
            UpdateDevice.start();
        }

    }

    static int fragmentPosition = -1;

}
