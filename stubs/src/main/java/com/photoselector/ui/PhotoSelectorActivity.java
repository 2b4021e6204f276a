// Stand-in for the PhotoSelector library (com.photoselector), which can't be had here. Instead of
// its own gallery screen it opens the system picker for an image (ACTION_GET_CONTENT, or
// ACTION_PICK when nothing answers that), turns the chosen uri into a file path (the file itself,
// the media store's path, or else a copy in the app's cache) and answers RESULT_OK with the extra
// "photos": an ArrayList<PhotoModel>. The extra "key_max" (default 1) above 1 lets the picker
// choose several. Nothing chosen: RESULT_CANCELED with no data.
package com.photoselector.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.photoselector.model.PhotoModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class PhotoSelectorActivity extends Activity {
    public static final String KEY_MAX = "key_max";
    public static final String KEY_PHOTOS = "photos";

    private static final int REQUEST_PICK = 1;

    private int max;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        max = getIntent().getIntExtra(KEY_MAX, 1);
        // After a restart the picker is already open and its result still comes here.
        if (savedInstanceState != null)
            return;
        // Unlike the PhotoSelector library's activity, which lists the device's photos in a grid
        // of its own, this stub shows no screen of its own and hands the choice to the system's
        // image picker.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max > 1);
        try {
            startActivityForResult(pick, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            try {
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK);
            } catch (ActivityNotFoundException e2) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK)
            return;
        ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
        if (resultCode == RESULT_OK && data != null) {
            ArrayList<Uri> uris = new ArrayList<Uri>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++)
                    uris.add(clip.getItemAt(i).getUri());
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            for (int i = 0; i < uris.size() && photos.size() < max; i++) {
                String path = toPath(uris.get(i));
                if (path != null)
                    photos.add(new PhotoModel(path));
            }
        }
        if (photos.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable(KEY_PHOTOS, photos);
            result.putExtras(bundle);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    /** The file path of a picked image, or null when it can't be read. */
    private String toPath(Uri uri) {
        if (uri == null)
            return null;
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).canRead())
                    return path;
            }
        } catch (Exception e) {
            // No readable path column: the image is copied below.
        } finally {
            if (cursor != null)
                cursor.close();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            if (in == null)
                return null;
            File dir = new File(getCacheDir(), "photoselector");
            dir.mkdirs();
            File file = File.createTempFile("picked", ".jpg", dir);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0)
                out.write(buffer, 0, n);
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
