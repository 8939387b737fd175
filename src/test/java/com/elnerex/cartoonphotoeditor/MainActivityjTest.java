/*
 * Robolectric tests of MainActivityj. The camera and gallery buttons each open a chooser, and the
 * chooser's result opens ImageActivity with the photo's Uri. The camera's output Uri must also
 * survive a recreation of the screen. Other tests check the pre-Marshmallow camera path and that
 * destroy unregisters the install receiver. The version check writes the host's answer to the
 * "user" preferences and leaves the stored value alone when the host answers with an error.
 */
package com.elnerex.cartoonphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.elnerex.cartoonphotoeditor.fcm.AppInstalledReciever;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityjTest extends AppTestBase {

    @Test
    public void cameraAndGalleryThroughThePickerOpenImageActivity() {
        // setup() runs create, start and resume, so the layout is inflated and the buttons can be
        // clicked.
        MainActivityj activity = Robolectric.buildActivity(MainActivityj.class).setup().get();

        activity.findViewById(R.id.camera).performClick();
        // The tap starts a chooser, and the real camera intent travels inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent capture = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera writes to this Uri, and the authority shows that it comes from the app's
        // FileProvider.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.elnerex.cartoonphotoeditor.fileprovider", output.getAuthority());
        // The result data is null, as it is for a capture that was given EXTRA_OUTPUT, so the
        // screen must remember the output Uri itself to pass it on.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(output, opened.getData());

        activity.findViewById(R.id.gallery).performClick();
        chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Any row of the images collection will do as a picked image; its Uri must reach
        // ImageActivity unchanged.
        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "3");
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(picked, opened.getData());
    }

    @Test
    public void captureResultReachesTheScreenRecreatedWhileTheCameraWasInFront() {
        // The controller is kept so that recreate() can rebuild the same screen after the camera
        // has been launched.
        ActivityController<MainActivityj> screen = Robolectric.buildActivity(MainActivityj.class).setup();
        screen.get().findViewById(R.id.camera).performClick();
        Intent chooser = shadowOf(screen.get()).getNextStartedActivity();
        Uri output = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(MediaStore.EXTRA_OUTPUT);

        // recreate() destroys the instance and builds a new one from saved state, so the pending
        // output Uri must be saved and restored for the result to find it.
        MainActivityj recreated = screen.recreate().get();
        shadowOf(recreated).receiveResult(chooser, Activity.RESULT_OK, null);

        assertEquals(output, shadowOf(recreated).getNextStartedActivity().getData());
    }

    @Test
    public void onApi22TheCameraTapOpensTheCameraWithoutAsking() {
        MainActivityj activity = Robolectric.buildActivity(MainActivityj.class).setup().get();
        // SDK_INT is changed only after setup, so only the click sees API 22. That level comes
        // before runtime permissions, so the camera must open without a request.
        int sdk = Build.VERSION.SDK_INT;
        try {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
            activity.findViewById(R.id.camera).performClick();
        } finally {
            // This restores the real level in finally, even if the click throws, so later tests
            // are unaffected.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void destroyUnregistersTheInstallReceiver() {
        ActivityController<MainActivityj> screen = Robolectric.buildActivity(MainActivityj.class).setup();
        // setup() alone must have registered an AppInstalledReciever on the application.
        assertTrue(installReceiverRegistered());

        // The lifecycle is driven in order, because destroy is only valid after pause and stop.
        screen.pause().stop().destroy();

        assertFalse(installReceiverRegistered());
    }

    /**
     * This looks at receivers registered on the application context and matches them by type, not
     * by instance.
     */
    private static boolean installReceiverRegistered() {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(receiver -> receiver.getBroadcastReceiver() instanceof AppInstalledReciever);
    }

    /**
     * Mode 0 is MODE_PRIVATE, and this is the same "user" file the version check writes to.
     */
    private static SharedPreferences user() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user", 0);
    }

    @Test
    public void versionCheckStoresTheHostsVersion() throws Exception {
        Robolectric.buildActivity(MainActivityj.class).setup();

        // The check finishes off the test thread, so the test polls until the key exists. It then
        // expects the 9 reported by the test host.
        waitFor(() -> user().contains("fbPhotVersion"));
        assertEquals(9, user().getInt("fbPhotVersion", 0));
    }

    @Test
    public void versionCheckKeepsTheStoredValueWhenTheHostAnswersAnError() throws Exception {
        // The test host answers HTTP 500, and a stored 4 is seeded before the screen starts so
        // that an overwrite would be visible.
        promoHostStatus = 500;
        user().edit().putInt("fbPhotVersion", 4).commit();

        Robolectric.buildActivity(MainActivityj.class).setup();

        // The test waits on the failure log line instead, because on failure the preference never
        // changes and so cannot be polled.
        waitFor(() -> ShadowLog.getLogsForTag("AppVersion").stream()
                .anyMatch(log -> log.msg.equals("Firebase Version Failure")));
        assertEquals(4, user().getInt("fbPhotVersion", 0));
    }
}
