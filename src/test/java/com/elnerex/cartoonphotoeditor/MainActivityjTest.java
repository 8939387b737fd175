package com.elnerex.cartoonphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityjTest extends AppTestBase {

    @Test
    public void cameraAndGalleryThroughThePickerOpenImageActivity() {
        MainActivityj activity = Robolectric.buildActivity(MainActivityj.class).setup().get();

        activity.findViewById(R.id.camera).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent capture = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.elnerex.cartoonphotoeditor.fileprovider", output.getAuthority());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(output, opened.getData());

        activity.findViewById(R.id.gallery).performClick();
        chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "3");
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(picked, opened.getData());
    }

    private static SharedPreferences user() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user", 0);
    }

    @Test
    public void versionCheckStoresTheHostsVersion() throws Exception {
        Robolectric.buildActivity(MainActivityj.class).setup();

        waitFor(() -> user().contains("fbPhotVersion"));
        assertEquals(9, user().getInt("fbPhotVersion", 0));
    }

    @Test
    public void versionCheckKeepsTheStoredValueWhenTheHostAnswersAnError() throws Exception {
        promoHostStatus = 500;
        user().edit().putInt("fbPhotVersion", 4).commit();

        Robolectric.buildActivity(MainActivityj.class).setup();

        waitFor(() -> ShadowLog.getLogsForTag("AppVersion").stream()
                .anyMatch(log -> log.msg.equals("Firebase Version Failure")));
        assertEquals(4, user().getInt("fbPhotVersion", 0));
    }
}
