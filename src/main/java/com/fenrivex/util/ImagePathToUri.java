package com.fenrivex.util;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * Turns a local file path into the uri form that ImageLoader displays ("file://" + path).
 */
public class ImagePathToUri {

	public static String convert(String path) {
		return ImageDownloader.Scheme.FILE.wrap(path);
	}
}
