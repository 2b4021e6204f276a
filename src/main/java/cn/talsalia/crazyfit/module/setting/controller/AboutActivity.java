/*
 * Shows the app's version name on a plain screen. launch() starts it from any Context, and
 * initViews writes the version name from AppUtil into the text view that the layout from
 * getLayoutId provides. The screen supplies no action bar handler.
 */
package cn.talsalia.crazyfit.module.setting.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.talsalia.crazyfit.R;
import cn.talsalia.crazyfit.util.AppUtil;

import com.blunderer.materialdesignlibrary.handlers.ActionBarHandler;
import com.fenrivex.widget.material.activities.ActivityDefault;

public class AboutActivity extends ActivityDefault {

    /**
     * Builds a bare intent with no extras, because the screen needs no input from its caller.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);

        context.startActivity(intent);
    }

    private TextView versionView;

    @Override
    public final void initViews(Bundle savedInstanceState) {
        versionView = (TextView) findViewById(R.id.version);
        versionView.setText(AppUtil.getVersionName());
    }

    @Override
    public final int getLayoutId() {
        return R.layout.setting_about;
    }

    @Override
    public final String getTitleText() {
        return getString(R.string.about);
    }

    @Override
    protected final ActionBarHandler getActionBarHandler() {
        return null;
    }

}
