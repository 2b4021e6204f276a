/*
 * Update check. checkUpdate starts an UpgradeDataService whose delegate keeps the activity and the
 * manual flag. On a successful answer the delegate either opens the upgrade dialog or, for a
 * manual check, shows a toast. Status and request errors are dropped silently, even for a manual
 * check.
 */
package cn.talsalia.crazyfit.module.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import cn.talsalia.crazyfit.R;
import cn.talsalia.crazyfit.entity.UpgradeInfo;
import cn.talsalia.crazyfit.service.http.UpgradeDataService;

import net.datafans.android.common.data.service.BaseResponse;
import net.datafans.android.common.data.service.DataService;
import net.datafans.android.common.data.service.DataServiceDelegate;

/**
 * Asks the server whether a newer version exists. If one does, a dialog shows its title and
 * description, and its download button opens the download address. A manual check that finds
 * none says the app is up to date; the automatic check stays silent then.
 */
public class CheckUpdate {

    private static CheckUpdate instance;

    private CheckUpdate() {
    }

    /**
     * Synchronized, so concurrent first calls create only one object. All the checks are static
     * and never go through it.
     */
    public static synchronized CheckUpdate getInstance() {
        if (instance == null) {
            instance = new CheckUpdate();
        }
        return instance;
    }

    /**
     * The automatic check, run when the home screen opens.
     */
    public static void check(Activity activity) {
        checkUpdate(activity, false);
    }

    /**
     * manual is true when the user asked for the check, so "up to date" is shown as well.
     */
    public static void checkUpdate(Activity activity, boolean manual) {
        // Each call builds a new service and delegate, so two checks in a row send two requests
        // and can show two dialogs.
        UpgradeDataService service = new UpgradeDataService();
        service.setDelegate(new UpgradeDelegate(activity, manual));
        service.execute();
    }

    private static void showUpgradeDialog(final Activity activity, final UpgradeInfo info) {
        // The dialog is built on the activity kept by the delegate; the title and message come
        // straight from the server's UpgradeInfo.
        new AlertDialog.Builder(activity)
                .setTitle(info.getTitle())
                .setMessage(info.getDesc())
                .setPositiveButton(R.string.upgrade_download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The download address is handed to whatever app handles ACTION_VIEW for
                        // it, usually a browser.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl()));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.upgrade_later, null)
                .show();
    }

    /**
     * Static, so the only screen it holds is the activity passed in; that activity stays
     * referenced until the request finishes.
     */
    private static class UpgradeDelegate implements DataServiceDelegate {
        private Activity activity;
        private boolean manual;

        UpgradeDelegate(Activity activity, boolean manual) {
            this.activity = activity;
            this.manual = manual;
        }

        @Override
        public void onStatusOk(BaseResponse response, DataService service) {
            UpgradeInfo info = ((UpgradeDataService) service).getUpgradeInfo();
            // A null info and a false upgrade flag are treated alike: no dialog, and only a manual
            // check shows the toast.
            if (info != null && info.isNeedUpgrage()) {
                showUpgradeDialog(activity, info);
            } else if (manual) {
                Toast.makeText(activity, R.string.upgrade_uptodate, Toast.LENGTH_SHORT).show();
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
}
