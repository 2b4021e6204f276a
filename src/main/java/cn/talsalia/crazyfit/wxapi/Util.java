/*
 * Turns a bitmap into lossless PNG bytes for a message thumbnail. It recycles the bitmap
 * afterwards, so callers must not draw or reuse it.
 */
package cn.talsalia.crazyfit.wxapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {

    public static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

        // Recycling happens after compress has written the bytes, so the returned array stays
        // valid.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        byte[] array = outputStream.toByteArray();
        try {
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

}
