/*
 * Shows a picture passed in by the launching intent, runs one of three effects on it off the main
 * thread, and shares the result. onCreate wires the buttons and prepares two interstitial ads. It
 * then calls initFunction, which decodes the intent's image into the bitmap field shown in
 * mImageView. Each effect button goes through generateSketch to a FilterTask: doInBackground
 * replaces bitmap with the filtered image, so effects stack on the last result, and onPostExecute
 * shows a mutable copy. Sharing writes a JPEG, through MediaStore on Q and above or to a folder on
 * external storage below it, and opens Photoshare.
 */
package com.elnerex.cartoonphotoeditor;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elnerex.cartoonphotoeditor.sketch.ImageProcessing;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.photo.sharekit.Photoshare;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Objects;
import java.util.UUID;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class ImageActivity extends FileHandlerActivity implements View.OnClickListener {

    /**
     * Request code for Photoshare; onActivityResult uses it to show the first interstitial when
     * the user returns from sharing.
     */
    private static final int REQUEST_INTERSTITIAL = 30;
    private    TextView normalText;
    private    TextView mediumText;
    private    TextView highText;
    public Uri imageUri;
    private InterstitialAd interstitial;
    private InterstitialAd interstitial1;
    private AdRequest adRequest;
    private AdRequest adRequest1;
    private ImageView mImageView;
    private String shareImageFileName = null;
    /**
     * bitmap is the working image: initFunction fills it, and each FilterTask reads and replaces
     * it on a background thread.
     */
    private Bitmap bitmap = null, original = null;
    private Context context;
    private int activeColor, deactiveColor;
    /**
     * Read by applyCartoonEffect, so onClick sets it before every generateSketch(3).
     */
    private CartoonMode cartoonMode;
    private LinearLayout cartoonControllerLayout;
    /**
     * The most recently started task, kept so onDestroy can check whether it still uses bitmap.
     */
    private FilterTask filterTask;

    static {
        // Loads the OpenCV native library when the class loads, before any Mat is created in
        // applyCartoonEffect.
        System.loadLibrary(Core.NATIVE_LIBRARY_NAME);
    }

    /**
     * Deletes depth first, so each directory is already empty when its own delete runs.
     * deleteFromGallery is called with each child's path.
     */
    private void DeleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                DeleteRecursive(child);
                deleteFromGallery(child.getPath());
            }
        }
        fileOrDirectory.delete();

    }
    private void requestInterstitial1() {
        interstitial1.loadAd(adRequest1);
    }
    private void requestNewInterstitial() {
        interstitial.loadAd(adRequest);
    }
    private boolean saveImagetoGallery(Bitmap bmp) {
        OutputStream fos2 = null;

        try {
            // Below Q this method writes nothing, and imageUri keeps its earlier value. It returns
            // true only when the image was written.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                ContentResolver resolver = getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "Image_" + "" + ".jpg");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "Cartoon Photoeditor");
                Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                this.imageUri = imageUri;
                fos2 = resolver.openOutputStream(Objects.requireNonNull(imageUri));
                boolean written = bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos2);
                Objects.requireNonNull(fos2);
                fos2.close();
                Log.e("bitmap width saved: ", ""+ bmp.getWidth()+ " bitmap.getHeight(): "+bmp.getHeight());
                return written;
            }
        } catch (Exception ex) {
        }
        return false;
    }

    private void shareimage_sharekit(String appName,Bitmap bitmap) {

        String fileName = UUID.randomUUID().toString();
        String locationToStoreImage = SaveImage(fileName, 100, bitmap);
        Uri uri = null;
        File sharefile = new File(locationToStoreImage);
        if (sharefile.exists()) {
            uri = Uri.fromFile(sharefile);
        }
        Intent shareit = new Intent(this, Photoshare.class);
        shareit.setData(uri);
        shareit.putExtra("appname", appName);
        shareit.putExtra("NativeAdId", "YOUR_SHARE_AD_UNIT_ID");
        shareit.putExtra("AdmobAdId", "YOUR_SHARE_AD_UNIT_ID");
        // Uses REQUEST_INTERSTITIAL so that returning from Photoshare triggers the interstitial in
        // onActivityResult.
        startActivityForResult(shareit,  REQUEST_INTERSTITIAL);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
    private void shareuri(String appName) {

        Intent shareit = new Intent(this, Photoshare.class);
        shareit.setData(imageUri);
        shareit.putExtra("appname", appName);
        shareit.putExtra("NativeAdId", "YOUR_SHARE_AD_UNIT_ID");
        shareit.putExtra("AdmobAdId", "YOUR_SHARE_AD_UNIT_ID");
        startActivityForResult(shareit,  REQUEST_INTERSTITIAL);
    }
    /**
     * Returns the path it meant to write even if writing fails, because shareImageFileName is set
     * before the stream opens. shareimage_sharekit's exists() check then leaves the share Uri
     * null.
     */
    public String SaveImage(String FileName, int Quality, Bitmap image) {
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString() + "/Cartoon Photoeditor/";
        File file = new File(extStorageDirectory);
        if (!file.exists()) {
            file.mkdirs();
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 5;
            shareImageFileName = extStorageDirectory + FileName + ".jpg";
            File file1 = new File(extStorageDirectory, FileName + ".jpg");
            FileOutputStream fileWriter = new FileOutputStream(file1);
            BufferedOutputStream out = new BufferedOutputStream(fileWriter);
            image.compress(Bitmap.CompressFormat.JPEG, Quality, out);
            out.flush();
            out.close();
            MediaScannerConnection.scanFile(this, new String[]{file1.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {

                public void onScanCompleted(String path, Uri uri) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return shareImageFileName;
    }

    /**
     * filterInt picks the effect in doInBackground: 1 pencil, 2 color pencil, 3 cartoon; any other
     * value leaves bitmap unchanged.
     */
    public void generateSketch(int filterInt) {
        filterTask = new FilterTask(filterInt);
        filterTask.execute();
    }

    /**
     * Decodes the image at full size with default options, reading from the intent's data Uri in
     * read-only mode. Because it sets mImageView's bitmap, onCreate calls it only after
     * findViewById. Running out of memory while decoding, or any other failure such as a missing
     * Uri, shows a toast and finishes the activity.
     */
    public void initFunction() {
        try {
            activeColor = getResources().getColor(R.color.drawable_active);
            deactiveColor = getResources().getColor(R.color.drawable_deactive);
            Uri filePath = getIntent().getData();
            ParcelFileDescriptor parcelFileDescriptor =
                    getContentResolver().openFileDescriptor(filePath, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, new BitmapFactory.Options());
            parcelFileDescriptor.close();

            mImageView.setImageBitmap(bitmap);
            Log.e("Dynamic width ", ""+ bitmap.getWidth()+ " Dynamic height sam: "+bitmap.getHeight());
        } catch (OutOfMemoryError ex) {
            Toast.makeText(getApplicationContext(), "Insufficient memory, please free some memory space", Toast.LENGTH_SHORT).show();
            finish();
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "Image format not supported", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_INTERSTITIAL){
            // Shows the ad only if it finished loading; otherwise returning from sharing shows
            // nothing.
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first and finishes the activity; the ad and the folder cleanup
        // below still run afterwards.
        super.onBackPressed();
        if (interstitial1.isLoaded()) {
            interstitial1.show();
        }
        try {
            // Removes the whole AppUtils.Pictures tree on each back press, if it exists.
            File localFile = new File(AppUtils.Pictures);
            if (localFile.exists()) {
                DeleteRecursive(localFile);
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btnshare:
                // On Q and above the displayed bitmap is shared through MediaStore, once it is
                // written there. Older versions share the field bitmap, falling back to original.
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    BitmapDrawable bitmapDrawable = ((BitmapDrawable) mImageView.getDrawable());
                    Bitmap bitmap = bitmapDrawable.getBitmap();
                    if (saveImagetoGallery(bitmap)) {
                        shareuri("Cartoon Photoeditor");
                    }
                }
                else
                    {
                        Bitmap bitmap = this.bitmap;
                        if (bitmap == null) {
                            bitmap = original;
                            if (bitmap == null) {
                                // Nothing to save
                                return;
                            }
                        }
                        shareimage_sharekit("Cartoon Photoeditor",bitmap);
                    }
                break;

            case R.id.btncartoon:
                // Opens the panel that holds the three cartoon strengths;
                // img_close_cartoon_controller hides it again.
                cartoonControllerLayout.setVisibility(View.VISIBLE);
                 break;
            case R.id.img_close_cartoon_controller:
                cartoonControllerLayout.setVisibility(View.GONE);
                break;
            // All three strengths run filter 3; only cartoonMode differs, and it picks the colour
            // radius in applyCartoonEffect.
            case R.id.txt_cartoon_normal:
                cartoonMode = CartoonMode.dr;
                generateSketch(3);
                break;
            case R.id.txt_cartoon_medium:
                cartoonMode = CartoonMode.fp16;
                generateSketch(3);
                break;
            case R.id.txt_cartoon_high:
                cartoonMode = CartoonMode.int8;
                generateSketch(3);
                break;
            case R.id.btnpencil:
                generateSketch(1);
                break;
            case R.id.btncolorpencil:
                generateSketch(2);
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imageview);
        context = this;
        findViewById(R.id.btnshare).setOnClickListener(this);

        findViewById(R.id.btncartoon).setOnClickListener(this);
        findViewById(R.id.btnpencil).setOnClickListener(this);
        findViewById(R.id.btncolorpencil).setOnClickListener(this);
        findViewById(R.id.img_close_cartoon_controller).setOnClickListener(this);
        findViewById(R.id.txt_cartoon_normal).setOnClickListener(this);
        findViewById(R.id.txt_cartoon_medium).setOnClickListener(this);
        findViewById(R.id.txt_cartoon_high).setOnClickListener(this);

        cartoonControllerLayout = findViewById(R.id.cartoon_control_layout);

        // Each interstitial requests a new ad when it closes, so a loaded ad is usually ready for
        // the next share return or back press.
        mImageView = findViewById(R.id.image);
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        adRequest = new AdRequest.Builder().build();
        interstitial.setAdListener(new AdListener() {
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();

        interstitial1 = new InterstitialAd(this);
        interstitial1.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        adRequest1 = new AdRequest.Builder().build();
        interstitial1.setAdListener(new AdListener() {
            public void onAdClosed() {
                requestInterstitial1();
            }
        });
        requestInterstitial1();
        initFunction();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the pixel memory now instead of waiting for the garbage collector, unless the last
        // filter task has not finished: it still reads bitmap on its own thread.
        if (original != null) original.recycle();
        if (bitmap != null && (filterTask == null || filterTask.getStatus() == AsyncTask.Status.FINISHED)) bitmap.recycle();
    }

    /**
     * Runs one effect on the bitmap field off the main thread, while a modal progress dialog stays
     * up until onPostExecute.
     */
    public class FilterTask extends AsyncTask<String, Void, Bitmap> {
        private MaterialDialog dialog;
        private int filterType;

        private FilterTask(int filters) {
            filterType = filters;
        }

        private Bitmap applyCartoonEffect(Bitmap originalBitmap) {

            // The Mat sizes come from the bitmap as rows = height, cols = width; cartoonMat's
            // final size follows from pyrMeanShiftFiltering's output.
            Mat sourceMat = new Mat(originalBitmap.getHeight(), originalBitmap.getWidth(), CvType.CV_8UC4);
            Utils.bitmapToMat(originalBitmap, sourceMat);

            Mat cartoonMat = new Mat(originalBitmap.getHeight(), originalBitmap.getWidth(), CvType.CV_8UC3);

            Mat mGr = new Mat();
            // Converts the four-channel Mat that bitmapToMat produces into mGr, which is the input
            // pyrMeanShiftFiltering filters.
            Imgproc.cvtColor(sourceMat, mGr, 1);
            // the strength of the effect grows with the chosen mode
            switch (cartoonMode){
                case dr:
                    // Spatial radius is fixed at 10; the colour radius rises from 20 to 30 to 40,
                    // so wider colour ranges merge into flat areas.
                    Imgproc.pyrMeanShiftFiltering(mGr, cartoonMat, 10, 20);
                    break;
                case fp16:
                    Imgproc.pyrMeanShiftFiltering(mGr, cartoonMat, 10, 30);
                    break;
                case int8:
                    Imgproc.pyrMeanShiftFiltering(mGr, cartoonMat, 10, 40);
                    break;

            }
            Bitmap cartoon = Bitmap.createBitmap(cartoonMat.cols(), cartoonMat.rows(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(cartoonMat, cartoon);

            sourceMat.release();
            cartoonMat.release();
            mGr.release();

            return cartoon;
        }

        private Bitmap applyColorSketch(Bitmap originalBitmap) {
            Bitmap colorSketchBitmap;
            // Each multiplyDodge recycles its input, but only the sketch output is passed in, so
            // originalBitmap stays usable for colorBlending.
            colorSketchBitmap = multiplyDodge(multiplyDodge(multiplyDodge(ImageProcessing.applySketchEffect(ImageActivity.this, originalBitmap))));
            colorSketchBitmap = colorBlending(colorSketchBitmap, originalBitmap);

            return colorSketchBitmap;
        }

        private Bitmap applyPencilSketch(Bitmap originalBitmap) {
            Bitmap sketchBitmap;
            sketchBitmap = ImageProcessing.applySketchEffect(ImageActivity.this, originalBitmap);

            return sketchBitmap;
        }

        /**
         * Keeps each pixel's brightness (V) from the sketch and takes hue and saturation from the
         * same position in the original. For example, a sketch gray of (100,100,100) over a pure
         * red original gives (100,0,0). The original must be at least as large as the sketch, or
         * getPixel throws. The output is written back into sketchBitmap, which must be mutable, as
         * multiplyDodge's copies are. HSVToColor makes every pixel opaque.
         */
        private Bitmap colorBlending(Bitmap sketchBitmap, Bitmap originalBitmap) {

            final int HSV_H = 0;
            final int HSV_S = 1;
            final int HSV_V = 2;
            int bitmapHeight = sketchBitmap.getHeight();
            int bitmapWidth = sketchBitmap.getWidth();

            int[] result = new int[bitmapHeight * bitmapWidth];

            sketchBitmap.getPixels(result, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);

            float[] hsvValue = new float[3];
            float[] hsvMix = new float[3];
            float[] hsvResult = new float[3];

            for (int y = 0; y < bitmapHeight; y++) {
                for (int x = 0; x < bitmapWidth; x++) {

                    int position = (y * bitmapWidth) + x;

                    int rgb = result[position];

                    int r = (rgb >> 16) & 0xFF;
                    int g = (rgb >> 8) & 0xFF;
                    int b = rgb & 0xFF;

                    Color.RGBToHSV(r, g, b, hsvValue);

                    Color.colorToHSV(originalBitmap.getPixel(x , y), hsvMix);

                    hsvResult[HSV_H] = hsvMix[HSV_H];
                    hsvResult[HSV_S] = hsvMix[HSV_S];
                    hsvResult[HSV_V] = hsvValue[HSV_V];

                    result[position] = Color.HSVToColor(hsvResult);
                }
            }

            sketchBitmap.setPixels(result, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);

            return sketchBitmap;
        }

        /**
         * Multiplies the image by itself, so each channel c becomes about c*c/255: 128 becomes 64,
         * while 255 stays 255. Three passes take 128 to 64, then 16, then 1, which deepens the
         * sketch lines. The input is recycled, so callers must use only the returned copy.
         */
        private Bitmap multiplyDodge(Bitmap sketchBitmap) {
            // Initialize

            Bitmap base = sketchBitmap.copy(Bitmap.Config.ARGB_8888, true);

            Paint paint = new Paint();
            Canvas canvas = new Canvas();

            if (!sketchBitmap.isRecycled()) {
                sketchBitmap.recycle();
                sketchBitmap = null;
                System.gc();
            }

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

            BitmapShader shader = new BitmapShader(base, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            paint.setShader(shader);

            canvas.setBitmap(base);
            canvas.drawBitmap(base, 0, 0, null);
            // The shader samples base itself, so the MULTIPLY paint blends every pixel with its
            // own value.
            canvas.drawRect(0, 0, base.getWidth(), base.getHeight(), paint);

            return base;
        }

        @Override
        public Bitmap doInBackground(String... strings) {

            if (filterType == 1) {
                // Writing the result into the field makes the next effect start from this output
                // instead of the loaded image.
                bitmap = applyPencilSketch(bitmap);
            } else if (filterType == 2) {
                bitmap = applyColorSketch(bitmap);
            } else if (filterType == 3) {
                bitmap = applyCartoonEffect(bitmap);
            }

            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            dialog.dismiss();
            // Shows a mutable copy, so the displayed image and the bitmap field are separate
            // objects; the Q share path saves the displayed one.
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            mImageView.setImageBitmap(bitmap);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            builder.title(R.string.applying_effect);
            builder.backgroundColor(ContextCompat.getColor(context, R.color.white));
            builder.titleColor(ContextCompat.getColor(context, R.color.textColorSecondary));
            builder.progress(true, 0);
            builder.content(R.string.please_wait);
            builder.contentColor(ContextCompat.getColor(context, R.color.textColorSecondary));
            // The dialog can't be dismissed by back or outside touches, so it blocks further
            // button presses until onPostExecute dismisses it.
            builder.cancelable(false);
            builder.canceledOnTouchOutside(false);
            dialog = builder.show();
        }
    }

    public enum CartoonMode{
        dr, fp16, int8
    }

}
