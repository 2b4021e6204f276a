/*
 * Needs only the url extra: start puts it into the intent, initViews reads it back and loads it,
 * and the WebViewClient keeps navigation inside this view. The WebChromeClient's title callback
 * replaces the screen title each time a page reports one.
 */
package com.fenrivex.widget.material.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.blunderer.materialdesignlibrary.handlers.ActionBarHandler;
import com.fenrivex.R;

/**
 * Shows the page at the url it is started with in a WebView. The page's own title becomes the
 * screen title once it is known.
 */
public class WebViewDefaultActivity extends ActivityDefault {

	/** Intent extra holding the url to load. */
	public static final String EXTRA_URL = "url";

	private WebView webView;

	/**
	 * Opens the page at url.
	 *
	 * @param context the context
	 * @param url the page's address
	 */
	public static void start(final Context context, final String url) {
		final Intent intent = new Intent(context, WebViewDefaultActivity.class);
		intent.putExtra(EXTRA_URL, url);
		context.startActivity(intent);
	}

	@Override
	public void initViews(final Bundle savedInstanceState) {
		webView = (WebView) findViewById(R.id.webview);
		// Links open in this WebView rather than in a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onReceivedTitle(final WebView view, final String title) {
				super.onReceivedTitle(view, title);
				// Called for each page loaded, so following a link also changes the title.
				setTitle(title);
			}

		});
		// Loaded once from initViews, so a re-created screen starts again from the url in the
		// intent rather than the last page visited.
		webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
	}

	@Override
	public int getLayoutId() {
		return R.layout.fenrivex_webview;
	}

	@Override
	public String getTitleText() {
		// The screen has no title of its own; the page's title replaces this one when it arrives.
		return "";
	}

	@Override
	protected ActionBarHandler getActionBarHandler() {
		// No handler, so the toolbar area holds only the toolbar.
		return null;
	}

}
