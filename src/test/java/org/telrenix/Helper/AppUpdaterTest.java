/*
 * Tests AppUpdater against a loopback HTTP server that serves a version file and an APK, with the
 * update URLs pointed at it through AppSettings. A newer version must download the APK into the
 * app's files folder and start the package installer with a read-granted content URI. The same
 * version must show a toast and fetch nothing, while a failed download or an unreachable server
 * must show an error toast and start nothing. Each result arrives from background work, so every
 * test waits with idleUntil.
 */
package org.telrenix.Helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.andromamassngerr.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.telegram.ui.LaunchActivity;
import org.telrenix.AppTestBase;
import org.telrenix.Settings.AppSettings;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

public class AppUpdaterTest extends AppTestBase {
    /**
     * These are arbitrary bytes, compared byte for byte with the file the updater saves.
     */
    private static final byte[] APK = "apk bytes".getBytes(StandardCharsets.UTF_8);
    private HttpServer server;
    /**
     * Counts APK requests, so the same-version test can show that no download was attempted.
     */
    private final AtomicInteger apkRequests = new AtomicInteger();

    // Serves the version file and the APK from loopback and points the settings at them
    private LaunchActivity serve(String version) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/version.txt", exchange -> {
            // The version is sent with a trailing newline, so the comparison in the same-version
            // test only matches if AppUpdater tolerates it.
            byte[] body = (version + "\n").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/app.apk", exchange -> {
            apkRequests.incrementAndGet();
            exchange.sendResponseHeaders(200, APK.length);
            exchange.getResponseBody().write(APK);
            exchange.close();
        });
        server.start();
        // The port is read back after start, because port 0 means the system chose it.
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        AppSettings.setAppUpdateVersionUrl(base + "/version.txt");
        AppSettings.setAppUpdateApkUrl(base + "/app.apk");
        return Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void newVersionDownloadsTheApkAndStartsTheInstaller() throws Exception {
        // This string differs from the one the same-version test serves, and the updater treats it
        // as newer.
        LaunchActivity activity = serve("T5.16.0-X1.16.001");
        new AppUpdater(activity).checkForUpdate();
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the array keeps it for the
        // asserts.
        idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        assertEquals("application/vnd.android.package-archive", started[0].getType());
        // kept in the app's own folder and lent to the installer through a read grant
        assertEquals("content", started[0].getData().getScheme());
        assertTrue((started[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The saved file is named after the AppName string plus .apk, under download/ in the files
        // folder.
        assertArrayEquals(APK, Files.readAllBytes(new File(app.getFilesDir(), "download/" + app.getString(R.string.AppName) + ".apk").toPath()));
        // The progress dialog closes separately from the installer start, so the test waits for it
        // as well.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sameVersionToastsAndDownloadsNothing() throws Exception {
        // The updater treats this version string as the one already installed.
        LaunchActivity activity = serve("T5.15.0-X1.15.001");
        new AppUpdater(activity).checkForUpdate();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("آخرین نسخه آندروما نصب شده است", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, apkRequests.get());
    }

    @Test
    public void failedCheckOrDownloadIsToldNotShownAsLatest() throws Exception {
        LaunchActivity activity = serve("T5.16.0-X1.16.001");
        // No context matches /missing.apk, so the server answers 404. The version check succeeds
        // and the download fails.
        AppSettings.setAppUpdateApkUrl(AppSettings.getAppUpdateVersionUrl().replace("version.txt", "missing.apk"));
        new AppUpdater(activity).checkForUpdate();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("دانلود بروزرسانی انجام نشد، دوباره تلاش کنید", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // This clears the earlier toast, so the wait below stops only on the new one.
        ShadowToast.reset();
        // With the server stopped, the version request itself fails, which gives a different toast
        // from the download failure.
        server.stop(0);
        new AppUpdater(activity).checkForUpdate();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("خطا در ارتباط با سرور، دوباره تلاش کنید", ShadowToast.getTextOfLatestToast());
    }
}
