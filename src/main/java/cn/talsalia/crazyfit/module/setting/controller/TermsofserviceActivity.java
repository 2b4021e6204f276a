/*
 * Shows the terms of service by loading a fixed web address into a WebView. It uses the same
 * layout as the help and privacy screens, and only the address and title set it apart.
 */
package cn.talsalia.crazyfit.module.setting.controller;

import android.os.Bundle;
import android.webkit.WebView;

import cn.talsalia.crazyfit.R;

import com.blunderer.materialdesignlibrary.handlers.ActionBarHandler;
import com.fenrivex.widget.material.activities.ActivityDefault;

public class TermsofserviceActivity extends ActivityDefault {


    WebView webView;

    @Override
    public final void initViews(Bundle savedInstanceState) {
        webView = (WebView) findViewById(R.id.webview);
        webView.loadUrl("http://web.example/home/about/service  ");
    }

    @Override
    public final int getLayoutId() {
        // Shared with the help screen; initViews relies on it holding a view with the webview id.
        return R.layout.setting_help;
    }


    @Override
    public final String getTitleText() {
        return getString(R.string.termsofservice);
    }

    @Override
    protected final ActionBarHandler getActionBarHandler() {
        return null;
    }
}
