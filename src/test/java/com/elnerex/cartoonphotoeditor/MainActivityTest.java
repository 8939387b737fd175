/*
 * Runs the launcher screen MainActivity under Robolectric against the MockWebServer that
 * AppTestBase starts. It covers the startup overlay and the daily alarm, and the gallery and
 * camera flows from chooser to the JPEG that ImageActivity opens. It also covers a capture whose
 * result reaches a recreated screen, the permission checks before a chooser, and the exit dialog's
 * three answers. installHandlerFor makes the choosers resolvable, and receiveResult feeds results
 * back. Because compression runs off the main thread, each flow idles the main Looper until the
 * next activity has started.
 */
package com.elnerex.cartoonphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import com.elnerex.cartoonphotoeditor.activity.MainActivity;
import com.elnerex.cartoonphotoeditor.receiver.NotificationReceiver;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

    private MainActivity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Starts from the package's launch intent and waits until the ad-loading overlay is GONE,
        // so every case begins with the buttons usable.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.ad_loading_layout).getVisibility() == View.GONE);
        return activity;
    }

    @Test
    public void launchHidesTheOverlayOnNoFillAndSchedulesTheDailyReminder() throws Exception {
        MainActivity activity = launch();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_capture).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_gallery).getVisibility());
        // The next scheduled alarm must repeat once a day, and its PendingIntent's saved intent
        // must target NotificationReceiver.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(NotificationReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void galleryPickOpensTheCompressedCopy() throws Exception {
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        installHandlerFor(pick, "com.example.gallery");
        MainActivity activity = launch();
        File picture = writeImage(new File(activity.getCacheDir(), "picked.png"), 60, 40, (x, y) -> 0x3366CC);
        // A gallery row id with no real row behind it; registerInputStream makes openInputStream
        // on this Uri return the PNG's bytes.
        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new FileInputStream(picture));

        activity.findViewById(R.id.btn_gallery).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, target.getAction());
        // Passing the chooser intent back lets Robolectric match the result to the request code
        // the screen used when it started the chooser.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));

        Intent[] opened = new Intent[1];
        waitFor(() -> (opened[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(ImageActivity.class.getName(), opened[0].getComponent().getClassName());
        // A file Uri rather than the picked content Uri shows the screen opens its own compressed
        // copy, which must be a JPEG still 60x40.
        assertEquals("file", opened[0].getData().getScheme());
        File copy = new File(opened[0].getData().getPath());
        assertJpegOf(copy, 60, 40);
    }

    @Test
    public void cameraCaptureIsCompressedInPlaceAndOpened() throws Exception {
        installCamera();
        MainActivity activity = launch();

        Intent chooser = shoot(activity, 30, 50, 0xCC3333);
        // A null data intent is what a camera gives when EXTRA_OUTPUT was set, so the screen has
        // to fall back on the capture's fixed path.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);

        assertOpensTheCapture(activity, 30, 50);
    }

    @Test
    public void captureResultReachesTheScreenRecreatedWhileTheCameraWasInFront() throws Exception {
        installCamera();
        // No launch intent and no wait for the overlay here; recreate() destroys this instance and
        // builds a new one that carries none of the first one's fields.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        Intent chooser = shoot(screen.get(), 20, 10, 0x33CC33);

        MainActivity recreated = screen.recreate().get();
        // The result reaches only the new instance, which can find the capture only through the
        // fixed DCIM path, not through anything the old instance held.
        shadowOf(recreated).receiveResult(chooser, Activity.RESULT_OK, null);

        assertOpensTheCapture(recreated, 20, 10);
    }

    private static void installCamera() {
        // Registers the app's FileProvider under its authority, so the EXTRA_OUTPUT content Uri
        // can be opened for writing in shoot.
        installHandlerFor(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), "com.example.camera");
        Robolectric.buildContentProvider(FileProvider.class).create(RuntimeEnvironment.getApplication()
                .getPackageManager().resolveContentProvider("com.elnerex.cartoonphotoeditor.fileprovider", 0));
    }

    /** Taps Camera and, as the camera app does, writes a picture where the capture asks; returns the chooser. */
    private static Intent shoot(MainActivity activity, int width, int height, int rgb) throws Exception {
        activity.findViewById(R.id.btn_capture).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent capture = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File shot = writeImage(new File(activity.getCacheDir(), "shot.png"), width, height, (x, y) -> rgb);
        // Writing through the content resolver to EXTRA_OUTPUT puts the PNG bytes into the file
        // behind the FileProvider Uri, the DCIM Image_Tmp.jpg.
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write(Files.readAllBytes(shot.toPath()));
        }
        return chooser;
    }

    private static void assertOpensTheCapture(MainActivity activity, int width, int height) throws Exception {
        Intent[] opened = new Intent[1];
        waitFor(() -> (opened[0] = shadowOf(activity).getNextStartedActivity()) != null);
        File captured = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DCIM), "Image_Tmp.jpg");
        // The opened Uri must be the capture path itself, because the capture is compressed in
        // place; decoding it then confirms a JPEG of the shot's size.
        assertEquals(Uri.fromFile(captured), opened[0].getData());
        assertJpegOf(captured, width, height);
    }

    @Test
    public void beforeQTheCaptureTapAsksForPermissionsWhoseGrantOpensTheCameraAndApi22AsksNone() throws Exception {
        installHandlerFor(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), "com.example.camera");
        MainActivity activity = launch();
        // SDK_INT is a static field, so the finally block restores it even when an assertion fails
        // midway.
        int sdk = Build.VERSION.SDK_INT;
        try {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
            activity.findViewById(R.id.btn_capture).performClick();
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            // Clearing here makes the next started activity read afterwards the one the grant
            // starts, not anything the tap itself started.
            shadowOf(activity).clearNextStartedActivities();
            // Answers with the request code and permissions the tap asked for, all three granted,
            // which must start the camera chooser.
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{
                    PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

            // up to API 22 the manifest's permissions are granted at install
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
            // At API 22 the tap must go straight to the chooser, with no permission request first.
            activity.findViewById(R.id.btn_capture).performClick();
            chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    private static void assertJpegOf(File file, int width, int height) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker, so a PNG copied unchanged fails here even
        // though it would decode to the right size.
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);
        Bitmap decoded = BitmapFactory.decodeFile(file.getPath());
        assertNotNull(decoded);
        assertEquals(width, decoded.getWidth());
        assertEquals(height, decoded.getHeight());
    }

    @Test
    public void permissionResultOpensTheGalleryOnlyWhenAllAreGranted() throws Exception {
        installHandlerFor(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "com.example.gallery");
        MainActivity activity = launch();
        String[] asked = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};

        // One denied entry of the two must start nothing and show the refusal toast; the second
        // call, all granted, starts the gallery chooser.
        activity.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Permission not granted", ShadowToast.getTextOfLatestToast());

        activity.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void exitDialogYesOpensThePublisherSearchOrToastsOfflineAndNoFinishes() throws Exception {
        MainActivity online = launch();
        // With the connected network Robolectric reports by default, Yes opens the publisher
        // search in the store and finishes the screen.
        online.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertEquals(Uri.parse("http://market.android.com/search?q=pub:Sample+Studio"),
                shadowOf(online).getNextStartedActivity().getData());
        assertTrue(online.isFinishing());

        MainActivity offline = launch();
        // Clearing the active network makes the connectivity check fail, so Yes only shows the
        // toast, yet the screen still finishes.
        shadowOf((ConnectivityManager) offline.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        offline.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertEquals("Please Check Internet Connection..", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(offline).getNextStartedActivity());
        assertTrue(offline.isFinishing());

        MainActivity no = launch();
        no.onBackPressed();
        // No starts nothing and also finishes, so all three answers end the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
        assertNull(shadowOf(no).getNextStartedActivity());
        assertTrue(no.isFinishing());
    }
}
