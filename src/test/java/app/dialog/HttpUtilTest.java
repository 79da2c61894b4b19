/*
 * Checks HttpUtil.downloadFile against a JDK HttpServer on a free loopback port. A complete file
 * must arrive intact under the app's external files directory. Error statuses and a connection cut
 * short must reach the listener as onFailure, never as onComplete. Each case starts its own
 * server, stops it in finally, and waits at most 20 s on a future for the listener's answer.
 */
package app.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    /** The update job downloads the APK; the file must be whole when the listener hears it is complete. */
    @Test
    public void downloadedFileIsCompleteWhenReported() throws Exception {
        // 300 000 bytes in a repeating pattern rather than zeros, so a truncated or shifted copy
        // would not compare equal.
        byte[] apk = new byte[300_000];
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i * 31);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            // The declared length matches the body, so the client can tell a complete file from a
            // short one.
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            CompletableFuture<byte[]> seen = new CompletableFuture<>();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
            HttpUtil.Companion.downloadFile(context, url, "/ime/apk", "update.apk", new DownloadListener() {
                @Override public void onComplete(File file) {
                    try {
                        // Reading the file inside onComplete checks that it is whole at the moment
                        // it is reported, not some time later.
                        seen.complete(Files.readAllBytes(file.toPath()));
                    } catch (Exception e) {
                        seen.completeExceptionally(e);
                    }
                }
                @Override public void onProgress(int progress) { }
                @Override public void onFailure() { seen.completeExceptionally(new AssertionError("download failed")); }
            });
            assertArrayEquals(apk, seen.get(20, TimeUnit.SECONDS));
            // The "/ime/apk" argument ends up under getExternalFilesDir, with the leading slash
            // dropped.
            assertTrue(new File(context.getExternalFilesDir(null), "ime/apk/update.apk").isFile());
        } finally {
            server.stop(0);
        }
    }

    /** What the listener hears of a download the server answers with the given status, sending body bytes then closing. */
    private static String downloadAnswered(int status, byte[] body, int sent) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            // The full body length is declared even when fewer bytes are sent, so a short send
            // looks like a dropped connection: for example, 300 000 bytes promised and 100 000
            // written.
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body, 0, sent);
            // Closing the exchange here ends it before the promised length has been sent.
            exchange.close();
        });
        server.start();
        try {
            CompletableFuture<String> heard = new CompletableFuture<>();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
            // The adapter lets only the two outcome callbacks be overridden, and the future keeps
            // whichever outcome arrives first.
            HttpUtil.Companion.downloadFile(RuntimeEnvironment.getApplication(), url, "/ime/apk", "update.apk", new DownloadListenerAdapter() {
                @Override public void onComplete(File file) { heard.complete("complete"); }
                @Override public void onFailure() { heard.complete("failed"); }
            });
            return heard.get(20, TimeUnit.SECONDS);
        } finally {
            server.stop(0);
        }
    }

    /** An error page is no update: the listener hears of a failure, not of a file. */
    @Test
    public void errorStatusIsReportedAsFailure() throws Exception {
        byte[] page = "<html>Not Found</html>".getBytes();
        assertEquals("failed", downloadAnswered(404, page, page.length));
        assertEquals("failed", downloadAnswered(500, page, page.length));
    }

    /** The connection drops after part of the file: the listener hears of the failure. */
    @Test
    public void connectionLostMidDownloadIsReportedAsFailure() throws Exception {
        assertEquals("failed", downloadAnswered(200, new byte[300_000], 100_000));
    }
}
