/*
 * Drives ImageActivity under Robolectric with real PNG files written to the cache folder. Each
 * case opens the screen on a file Uri, taps effect buttons and waits on the main Looper until the
 * ImageView holds a new bitmap. It then checks that bitmap's pixels, size or colour count. Further
 * cases follow the share tap into Photoshare's chooser, check that a back press empties the share
 * folder and its gallery rows, and check that an unreadable Uri ends the screen with a toast.
 */
package com.elnerex.cartoonphotoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.photo.sharekit.Photoshare;

import java.io.File;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest extends AppTestBase {

    private static ImageActivity open(File picture) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class)
                .setData(Uri.fromFile(picture));
        // setup() runs create, start and resume, so the screen has already read the Uri when this
        // returns.
        return Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
    }

    private static File picture(String name, int width, int height, java.util.function.IntBinaryOperator rgb)
            throws Exception {
        return writeImage(new File(RuntimeEnvironment.getApplication().getCacheDir(), name), width, height, rgb);
    }

    private static Bitmap shown(ImageActivity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image)).getDrawable()).getBitmap();
    }

    /**
     * The wait ends only when the ImageView holds a different Bitmap object than before the taps;
     * changed pixels in the same object do not end it, and the wait times out after 30 seconds.
     */
    private static Bitmap apply(ImageActivity activity, int... buttons) throws Exception {
        Bitmap before = shown(activity);
        for (int button : buttons) activity.findViewById(button).performClick();
        waitFor(() -> shown(activity) != before);
        return shown(activity);
    }

    @Test
    public void pencilIsGreyDarkAtTheEdgesAndLightInFlatAreas() throws Exception {
        // left half light grey, right half darker grey: one vertical edge at x = 20
        ImageActivity activity = open(picture("halves.png", 40, 40, (x, y) -> x < 20 ? 0xC8C8C8 : 0x646464));

        Bitmap sketch = apply(activity, R.id.btnpencil);

        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 40; x++) {
                int p = sketch.getPixel(x, y);
                // Grey means equal red, green and blue in every pixel.
                assertTrue(Color.red(p) == Color.green(p) && Color.green(p) == Color.blue(p));
            }
        }
        // Columns 8 and 32 lie deep in the flat halves, and x = 20 sits on the edge. Under a 3x3
        // Gaussian colour dodge, grey 200 has inverse 55, giving (200 << 8) / 200 = 256, clamped
        // to 255. At x = 20 (grey 100), the blurred inverse is (55·4 + 155·12) / 16 = 130, giving
        // 25600 / 125 = 204, below 230.
        assertTrue(Color.red(sketch.getPixel(8, 20)) >= 250);
        assertTrue(Color.red(sketch.getPixel(32, 20)) >= 250);
        assertTrue(Color.red(sketch.getPixel(20, 20)) < 230);
    }

    @Test
    public void colourPencilShowsABitmapOfTheInputsSize() throws Exception {
        // Red rises by 8 per column (up to 232) and green by 12 per row (up to 228), so no channel
        // passes 255 and no shift spills into the next channel.
        ImageActivity activity = open(picture("colour.png", 30, 20, (x, y) -> (x * 8) << 16 | (y * 12) << 8 | 0x40));

        Bitmap coloured = apply(activity, R.id.btncolorpencil);

        assertEquals(30, coloured.getWidth());
        assertEquals(20, coloured.getHeight());
    }

    private static int distinctColours(Bitmap bitmap) {
        Set<Integer> colours = new HashSet<>();
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) colours.add(bitmap.getPixel(x, y));
        }
        return colours.size();
    }

    @Test
    public void eachCartoonLevelLeavesFewerColoursThanANoisyInput() throws Exception {
        // Seed 7 makes the noise the same on every run. Adding up to 23 to each channel keeps both
        // bases below 256; for example, red 0xC8 = 200 reaches at most 223.
        Random random = new Random(7);
        File noisy = picture("noisy.png", 32, 32, (x, y) -> {
            int base = x < 16 ? 0xC85040 : 0x3C78C8;
            int noise = random.nextInt(24);
            return base + (noise << 16) + (noise << 8) + noise;
        });
        for (int level : new int[]{R.id.txt_cartoon_normal, R.id.txt_cartoon_medium, R.id.txt_cartoon_high}) {
            // A fresh screen for each level applies the effect to the original picture, not to the
            // previous level's result.
            ImageActivity activity = open(noisy);
            int before = distinctColours(shown(activity));

            Bitmap cartoon = apply(activity, R.id.btncartoon, level);

            assertEquals(32, cartoon.getWidth());
            // The input holds at most 48 colours, 24 noise values on each of two bases, so each
            // level must leave fewer than half as many as the input showed.
            assertTrue(distinctColours(cartoon) < before / 2);
        }
    }

    @Test
    public void shareSavesTheShownImageToMediaStoreAndPhotoshareSendsIt() throws Exception {
        ImageActivity activity = open(picture("share.png", 24, 16, (x, y) -> 0x2288AA));

        activity.findViewById(R.id.btnshare).performClick();

        // The share tap starts Photoshare for a result, with the saved MediaStore row's Uri as its
        // data.
        Intent share = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Photoshare.class.getName(), share.getComponent().getClassName());
        Uri saved = share.getData();
        assertTrue(saved.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        Bitmap written = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(saved));
        assertEquals(24, written.getWidth());
        assertEquals(16, written.getHeight());
        // Photoshare is then built on that same intent, as the system would start it.
        Photoshare photoshare = Robolectric.buildActivity(Photoshare.class, share).setup().get();
        Intent chooser = shadowOf(photoshare).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(saved, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Cartoon Photoeditor", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        assertTrue(photoshare.isFinishing());
    }

    @Test
    public void backDeletesTheShareCopiesAndTheirGalleryRows() throws Exception {
        ImageActivity activity = open(picture("back.png", 8, 8, (x, y) -> 0x808080));
        // An empty file in the share folder plays an earlier share copy; the back press must
        // remove it, the folder and the gallery row for its path.
        File copy = new File(AppUtils.Pictures, "copy.jpg");
        copy.getParentFile().mkdirs();
        assertTrue(copy.createNewFile());

        activity.onBackPressed();

        assertFalse(copy.exists());
        assertFalse(new File(AppUtils.Pictures).exists());
        // The first delete statement's selection argument must be the copy's path, matched against
        // the gallery's DATA column.
        assertArrayEquals(new String[]{copy.getPath()},
                shadowOf(activity.getContentResolver()).getDeleteStatements().get(0).getSelectionArgs());
    }

    @Test
    public void anUnreadableUriShowsTheFormatToastAndFinishes() {
        // A path that cannot exist makes the screen's read fail during setup, so the toast and the
        // finish both come before open returns.
        ImageActivity activity = open(new File("/nonexistent/missing.jpg"));

        assertEquals("Image format not supported", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
