/*
 * Robolectric tests of the promo flow that both MainActivityj and the MainActivity launcher run
 * when started with a promoted package name. With a banner URL, a dialog shows the banner and
 * stores the package under "appPackageNameFromFCM". A tap on the banner opens the market listing
 * and logs select_content, and with no store app it closes the dialog instead. A package-added
 * broadcast for the promoted package logs the install and removes the stored name.
 */
package com.elnerex.cartoonphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.elnerex.cartoonphotoeditor.activity.MainActivity;
import com.squareup.picasso.PicassoProvider;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The push's promo dialog on both main screens, and the install receiver they register. */
@RunWith(RobolectricTestRunner.class)
public class PromoTest extends AppTestBase {
    /**
     * This package is put in every launch intent and expected back in the preferences, the market
     * Uri and the analytics log.
     */
    private static final String PROMOTED = "com.example.promoted";

    private static SharedPreferences promoPrefs() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences(MainActivityj.FCM_CROSS_PROMO_PREF, Context.MODE_PRIVATE);
    }

    /**
     * Analytics events are read back from the log under the tag FirebaseAnalytics. Substring
     * matching lets each parameter, such as item_id=..., be checked on its own.
     */
    private static boolean logged(String message) {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.contains(message));
    }

    /**
     * A null bannerUrl leaves that extra out entirely. The method returns only once
     * ad_loading_layout is GONE, so each test starts after the screen's loading step.
     */
    private <T extends Activity> T start(Class<T> screen, String bannerUrl) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra(MainActivityj.APP_PACKAGE_NAME, PROMOTED);
        if (bannerUrl != null) intent.putExtra(MainActivityj.APP_BANNER_URL, bannerUrl);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.ad_loading_layout).getVisibility() == View.GONE);
        return activity;
    }

    private Activity startWithBanner(Class<? extends Activity> screen) throws Exception {
        // This creates Picasso's provider from the authority declared in the manifest, which
        // Picasso needs before it can load the banner.
        Robolectric.buildContentProvider(PicassoProvider.class).create(RuntimeEnvironment.getApplication()
                .getPackageManager().resolveContentProvider("com.elnerex.cartoonphotoeditor.com.squareup.picasso", 0));
        // The banner is a PNG served by the test host, so the image load can succeed.
        return start(screen, promoHost.url("/src/main/res/mipmap/cartoon_icon.png").toString());
    }

    private void assertPromoDialog(Class<? extends Activity> screen) throws Exception {
        Activity activity = startWithBanner(screen);

        // The promo dialog is the last one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The test waits for the close button to become visible before checking the preference and
        // tapping.
        waitFor(() -> dialog.findViewById(R.id.ad_close).getVisibility() == View.VISIBLE);
        assertEquals(PROMOTED, promoPrefs().getString("appPackageNameFromFCM", null));
        dialog.findViewById(R.id.image).performClick();
        assertEquals(Uri.parse("market://details?id=" + PROMOTED), shadowOf(activity).getNextStartedActivity().getData());
        assertTrue(logged("select_content") && logged("item_id=" + PROMOTED));
    }

    @Test
    public void javaScreenShowsThePromoDialog() throws Exception {
        assertPromoDialog(MainActivityj.class);
    }

    @Test
    public void launcherShowsThePromoDialog() throws Exception {
        assertPromoDialog(MainActivity.class);
    }

    @Test
    public void aPromoTapWithoutAStoreAppClosesTheDialogAndLogsTheClick() throws Exception {
        // With checkActivities(true), starting an intent that no activity resolves throws
        // ActivityNotFoundException. That makes the market link fail as it would on a device
        // without a store app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (Class<? extends Activity> screen : List.of(MainActivityj.class, MainActivity.class)) {
            Activity activity = startWithBanner(screen);
            Dialog dialog = ShadowDialog.getLatestDialog();

            dialog.findViewById(R.id.image).performClick();

            // The failed launch must close the dialog but leave the screen running.
            assertFalse(dialog.isShowing());
            assertFalse(activity.isFinishing());
        }
        // The click is logged even though the store could not be opened.
        assertTrue(logged("select_content"));
    }

    @Test
    public void noPromoDialogWithoutTheBanner() throws Exception {
        start(MainActivityj.class, null);
        start(MainActivity.class, null);

        // A null latest dialog shows that neither screen opened any dialog without a banner.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(promoPrefs().contains("appPackageNameFromFCM"));
    }

    @Test
    public void installOfThePromotedPackageIsLoggedOnceAndForgotten() throws Exception {
        Activity activity = start(MainActivityj.class, null);
        // This seeds the state a shown promo would have left behind.
        promoPrefs().edit().putString("appPackageNameFromFCM", PROMOTED).commit();

        // An unrelated package is installed, so the stored name must stay and nothing may be
        // logged.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        waitFor(() -> true);
        assertEquals(PROMOTED, promoPrefs().getString("appPackageNameFromFCM", null));
        assertFalse(logged("select_content"));

        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PROMOTED)));
        waitFor(() -> true);
        // Installing the promoted package removes the stored name and logs item_name=installed for
        // it.
        assertFalse(promoPrefs().contains("appPackageNameFromFCM"));
        assertTrue(logged("item_id=" + PROMOTED) && logged("item_name=installed"));
    }
}
