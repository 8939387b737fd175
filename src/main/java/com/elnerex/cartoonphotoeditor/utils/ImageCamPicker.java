package com.elnerex.cartoonphotoeditor.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.elnerex.cartoonphotoeditor.ImageCamPickCallback;
import com.elnerex.cartoonphotoeditor.R;

import java.io.File;

/**
 * The camera and gallery choosers of MainActivityj, and the hand-over of their result.
 */
public class ImageCamPicker {
    private final Activity activity;
    private ImageCamPickCallback callback;

    public ImageCamPicker(Activity activity, ImageCamPickCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void setImagePickerCallback(ImageCamPickCallback callback) {
        this.callback = callback;
    }

    /**
     * The camera chooser. The capture goes to DCIM/Image_Tmp.jpg in the app's files, through the
     * FileProvider Uri that MainActivity also uses; an earlier capture there is deleted first.
     */
    public Intent getPickImageIntent() {
        File output = output();
        output.getParentFile().mkdirs();
        output.delete();
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, outputUri());
        return Intent.createChooser(capture, activity.getString(R.string.select_capture_image));
    }

    /** The gallery chooser. */
    public Intent getPickImageIntent1() {
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        return Intent.createChooser(pick, activity.getString(R.string.select_capture_image));
    }

    /**
     * Hands the picked Uri to the callback; a camera result carries no data, and then the
     * capture's output Uri is handed on. It is found from the fixed path, so it holds even when
     * the screen was recreated while the camera app was in front.
     */
    public void handleImageRequest(Intent data) {
        Uri picked = data != null && data.getData() != null ? data.getData() : outputUri();
        callback.imageChosen(picked);
    }

    private File output() {
        return new File(activity.getExternalFilesDir(Environment.DIRECTORY_DCIM), "Image_Tmp.jpg");
    }

    private Uri outputUri() {
        return FileProvider.getUriForFile(activity,
                "com.elnerex.cartoonphotoeditor" + activity.getString(R.string.file_provider_name), output());
    }
}
