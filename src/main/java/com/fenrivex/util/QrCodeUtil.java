/*
 * Renders text as a QR code. zxing produces a bit matrix, each module bit becomes a black or white
 * pixel in an ARGB bitmap, and showQrCode puts that bitmap into a view at the fixed SIZE side.
 */
package com.fenrivex.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码工具.
 */
public class QrCodeUtil {

	/** Side of the QR bitmap in pixels. */
	private static final int SIZE = 400;

	/**
	 * Encodes content as a QR code, black on white.
	 */
	private static Bitmap createQrCode(String content, int size) throws WriterException {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		// UTF-8 lets non-ASCII content, such as Chinese text, encode.
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// A border of one module around the code.
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
		// The size is read back from the matrix rather than assumed from the size argument.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Row-major index: with width 400, module (3, 2) lands at 2 * 400 + 3 = 803.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/**
	 * Shows content as a QR code in imageView.
	 */
	public static void showQrCode(ImageView imageView, String content) {
		try {
			imageView.setImageBitmap(createQrCode(content, SIZE));
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
}
