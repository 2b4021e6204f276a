/*
 * Boot screen that shows the boot layout, waits two seconds, then calls BootManager.launchHome
 * from run to move on to home.
 */
package cn.talsalia.crazyfit.app.boot;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import cn.talsalia.crazyfit.R;

/**
 * The launcher's boot screen: shows the app's icon and name for a short wait, then hands over to
 * home through BootManager.
 */
public class BootActivity extends Activity implements Runnable {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.boot);
		// The activity is its own Runnable, so the Handler calls run on the main thread 2000 ms
		// after onCreate.
		new Handler().postDelayed(this, 2000);
	}

	@Override
	public void run() {
		BootManager.launchHome(this);
	}
}
