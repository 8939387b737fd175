package com.elnerex.cartoonphotoeditor;

import android.app.Activity;
import android.provider.MediaStore;
import android.util.Log;

/**
 * The base of the screens that write and delete image files.
 */
public class FileHandlerActivity extends Activity {

    /**
     * Removes the gallery's row for the image file at path. A row that the gallery does not have,
     * or does not let this app delete, is left to it, so that deleting a folder goes on.
     */
    public void deleteFromGallery(String path) {
        try {
            getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media.DATA + "=?", new String[]{path});
        } catch (SecurityException e) {
            Log.w("FileHandlerActivity", "Gallery row not deleted: " + path, e);
        }
    }
}
