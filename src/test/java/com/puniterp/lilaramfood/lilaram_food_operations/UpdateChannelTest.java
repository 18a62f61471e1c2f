/*
 * Tests the update channel's downloadAndInstall against a local HTTP server that serves a fixed
 * 2048-byte APK. Without leave to install packages, the call replies permission_required and opens
 * the unknown-sources settings for this package. With leave, it downloads the file and opens the
 * installer on a content URI. A blank URL and a path the server does not serve are refused with
 * error codes.
 */
package com.puniterp.lilaramfood.lilaram_food_operations;

import static com.puniterp.lilaramfood.lilaram_food_operations.FlutterSide.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateChannelTest {
    static final String UPDATE = MainActivity.UPDATE_CHANNEL;
    final byte[] apk = new byte[2048];
    HttpServer server;
    String base;

    @Before
    public void serve() throws Exception {
        Arrays.fill(apk, (byte) 7);
        // Port 0 lets the system pick a free loopback port, and base is then built from the port
        // actually bound, so tests never clash over a fixed port.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void downloadAsksLeaveThenOpensTheInstallerOnTheFile() throws Exception {
        MainActivity activity = FlutterSide.start();
        Map<String, Object> arguments = Map.of("url", base + "/app.apk", "fileName", "app.apk");
        // The same arguments are sent twice; only the granted install permission changes between
        // the two calls.
        assertEquals(Map.of("status", "permission_required"), call(UPDATE, "downloadAndInstall", arguments).value);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        assertEquals(Map.of("status", "installer_opened"), call(UPDATE, "downloadAndInstall", arguments).value);
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // Reading the installer's URI through the content resolver must give back all 2048 bytes
        // of 7, so the file was saved whole and is reachable by the installer.
        try (InputStream file = activity.getContentResolver().openInputStream(installer.getData())) {
            assertArrayEquals(apk, file.readAllBytes());
        }
    }

    @Test
    public void badUrlsAreRefused() throws Exception {
        FlutterSide.start();
        // The blank URL is refused as INVALID_URL even though install leave has not been granted
        // yet.
        assertEquals("INVALID_URL", call(UPDATE, "downloadAndInstall", Map.of("url", " ")).code);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        // Server contexts match by path prefix, so /missing.apk has no handler and gets a 404,
        // which the channel must report as UPDATE_FAILED.
        assertEquals("UPDATE_FAILED", call(UPDATE, "downloadAndInstall", Map.of("url", base + "/missing.apk")).code);
    }
}
