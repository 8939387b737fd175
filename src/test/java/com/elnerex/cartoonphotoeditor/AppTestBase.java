package com.elnerex.cartoonphotoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import androidx.core.content.FileProvider;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.IntBinaryOperator;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part for the tests: a MockWebServer that serves the project's files, the promo
 * host stand-in (stubs/promo-host) as RetroClient's root and a banner image among them, FileProvider's root cache cleared for each test's new data folder, activities
 * that resolve the choosers' intents, real image files and waiting on the main Looper.
 */
public abstract class AppTestBase {
    protected MockWebServer promoHost;
    protected int promoHostStatus = 200;

    @Before
    public void startPromoHost() throws Exception {
        promoHost = new MockWebServer();
        promoHost.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                File file = new File("." + request.getPath());
                try {
                    if (promoHostStatus != 200 || !file.isFile()) {
                        return new MockResponse().setResponseCode(promoHostStatus == 200 ? 404 : promoHostStatus);
                    }
                    return new MockResponse().setBody(new Buffer().write(Files.readAllBytes(file.toPath())));
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        promoHost.start();
        System.setProperty("promo.host.url", promoHost.url("/stubs/promo-host/").toString());
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void stopPromoHost() throws Exception {
        promoHost.shutdown();
    }

    /**
     * Idles the main Looper until the condition holds, for up to 30 seconds; the clock moves on
     * with it, for delayed messages such as Picasso's batches.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Lets an app of another package answer the intent, as a camera or gallery app does. */
    protected static void installHandlerFor(Intent intent, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /** Writes a real PNG image, each pixel's RGB given by the function of x and y. */
    protected static File writeImage(File file, int width, int height, IntBinaryOperator rgb) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) image.setRGB(x, y, rgb.applyAsInt(x, y));
        }
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
        return file;
    }
}
