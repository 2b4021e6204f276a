/*
 * Thin wrapper over the Universal Image Loader singleton. init configures it once, with memory and
 * disk caching and EXIF-aware decoding as the default options. display makes sure that has
 * happened before it hands the uri and view to the library.
 */
package com.fenrivex.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Loads an image uri (http(s)://, file://, ...) into an ImageView through Universal Image Loader.
 * init may be called any number of times: only the first call sets the loader up.
 */
public class ImageLoader {

	private static DisplayImageOptions options() {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
	}

	/**
	 * synchronized, so two threads calling first cannot both find the loader uninitialised and
	 * configure it twice.
	 */
	public static synchronized void init(Context context) {
		com.nostra13.universalimageloader.core.ImageLoader loader =
				com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		if (!loader.isInited()) {
			// Uses the application context, so the process-wide loader holds no activity.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
					.defaultDisplayImageOptions(options())
					.build();
			loader.init(config);
		}
	}

	public static void display(ImageView imageView, String uri) {
		// Sets the loader up with the view's context if no init call came first.
		init(imageView.getContext());
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(uri, imageView);
	}
}
