/*
 * Helpers for preparing a local picture: decodeScaledBitmap shrinks it in two stages,
 * readPictureDegree and rotateBitmap straighten it from its EXIF data, and saveBitmap writes the
 * result as a JPEG. The methods keep no state and each works only on what it is given, so the
 * caller sets the order.
 */
package com.fenrivex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scales, turns and saves pictures (used for the avatar upload).
 */
public class ImageFactory {

	/** Longest side, in pixels, of a scaled picture. */
	private static final int MAX_SIDE = 800;
	/** JPEG quality for saved pictures. */
	private static final int QUALITY = 80;

	/**
	 * Decodes the picture at path, scaled down so that its longest side is at most MAX_SIDE.
	 */
	public Bitmap decodeScaledBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size. If the file can't be decoded, both sizes are -1, the
		// loop below doesn't run and the second decode returns null.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int longest = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		// Doubles the power-of-two sample while the halved side would still reach MAX_SIDE. For
		// 3000x2000 this gives sample 2, since 3000/4 = 750 < 800, and the decode is about
		// 1500x1000.
		while (longest / (sample * 2) >= MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longest <= MAX_SIDE) {
			return bitmap;
		}
		// The second stage scales exactly: 1500x1000 with ratio 800/1500 becomes 800x533. Math.max
		// keeps a very thin side from rounding to 0.
		float ratio = (float) MAX_SIDE / longest;
		int width = Math.max(1, Math.round(bitmap.getWidth() * ratio));
		int height = Math.max(1, Math.round(bitmap.getHeight() * ratio));
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
		// createScaledBitmap may hand back the same bitmap, and that one must not be recycled.
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}

	/**
	 * Decodes the picture at path as it is.
	 */
	public Bitmap decodeBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * Writes bitmap to path as a JPEG, replacing any file there.
	 */
	public void saveBitmap(Bitmap bitmap, String path) throws IOException {
		FileOutputStream out = new FileOutputStream(path);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	/**
	 * The angle (0, 90, 180 or 270) that the picture's EXIF orientation asks it to be turned by.
	 */
	public int readPictureDegree(String path) {
		// Stays 0 when the file can't be read or the orientation is normal, missing or a mirrored
		// value.
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				default:
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * Turns bitmap clockwise by degree.
	 */
	public Bitmap rotateBitmap(Bitmap bitmap, int degree) {
		if (degree == 0) {
			// Angle 0 returns the input itself. Any other angle returns a new bitmap and leaves
			// the input to the caller.
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
