/*
 * Tests VolleyManager's multipart uploads against a real HttpServer on a loopback port that the
 * system picks. The receiver records the Content-Type and body of each POST to /upload and replies
 * "got " plus the body length, using the status field. upload() turns files into named parts,
 * starts the upload with answer, error and progress callbacks, and waits until answer or error is
 * set. Tests check the multipart layout, the reply, progress that rises and ends at the body
 * length, that repeated uploads add no network dispatcher threads, and that a 500 reaches the
 * error listener.
 */
package spice.scl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkDispatcher;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import spice.scl.asynctask.VolleyManager;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    private HttpServer receiver;
    /**
     * Reply status, read by the handler on each request; a test changes it before uploading.
     */
    private int status = 200;
    private String contentType;
    private String body;
    private String answer;
    private VolleyError error;
    /**
     * Transferred byte counts in arrival order, appended under the list's own lock by the progress
     * callback.
     */
    private final List<Long> progress = new ArrayList<>();

    @Before
    public void startReceiver() throws IOException {
        // Port 0 asks the system for a free port, which url() reads back; backlog 0 means the
        // system default.
        receiver = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        receiver.createContext("/upload", exchange -> {
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            // ISO-8859-1 maps each byte to one char, so body.length() equals the number of bytes
            // received, which the reply and the progress check compare against.
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            byte[] reply = ("got " + body.length()).getBytes(StandardCharsets.UTF_8);
            // The content length is the reply's byte count and must be sent before the body is
            // written.
            exchange.sendResponseHeaders(status, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        receiver.start();
    }

    @After
    public void stopReceiver() {
        // stop(0) closes at once without waiting for open exchanges.
        receiver.stop(0);
    }

    private String url() {
        return "http://127.0.0.1:" + receiver.getAddress().getPort() + "/upload";
    }

    private File file(String name, String text) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private void upload(Map<String, String> text, File... files) throws IOException {
        HashMap<String, File> parts = new HashMap<>();
        for (File file : files) {
            // Part names are file names with ".txt" removed, so first.txt becomes "first"; two
            // files with the same stripped name would share one map entry.
            parts.put(file.getName().replace(".txt", ""), file);
        }
        VolleyManager.uploadFile(RuntimeEnvironment.getApplication(), 1, url(), parts, "files", text, new HashMap<>(),
                reply -> answer = reply, failure -> error = failure, (transferred, percent) -> {
                    synchronized (progress) {
                        progress.add(transferred);
                    }
                });
        // Returns once either callback has fired, which is what lets the tests read body and
        // answer.
        AppTest.idleUntil(() -> answer != null || error != null);
    }

    @Test
    public void uploadFilePostsEveryFileAndTextAsMultipartReportingProgress() throws IOException {
        Map<String, String> text = new HashMap<>();
        text.put("note", "two files");
        upload(text, file("first.txt", "first file's bytes"), file("second.txt", "the second"));
        // Each file part carries its name, its filename and Content-Type media, while text entries
        // become parts with no filename.
        assertTrue(contentType.startsWith("multipart/form-data; boundary="));
        assertTrue(body.contains("name=\"first\"; filename=\"first.txt\"\r\nContent-Type: media\r\n\r\nfirst file's bytes\r\n"));
        assertTrue(body.contains("name=\"second\"; filename=\"second.txt\"\r\nContent-Type: media\r\n\r\nthe second\r\n"));
        assertTrue(body.contains("name=\"note\"\r\n\r\ntwo files\r\n"));
        // The reply quotes the received length, so it shows the whole body reached the receiver.
        assertEquals("got " + body.length(), answer);
        // Each progress count must be larger than the one before, and the last equals the total
        // bytes of all parts and boundaries.
        for (int i = 1; i < progress.size(); i++) {
            assertTrue(progress.get(i) > progress.get(i - 1));
        }
        assertEquals(body.length(), (long) progress.get(progress.size() - 1));
    }

    @Test
    public void uploadMediaSendsTheFileAsMediaFile() throws IOException {
        VolleyManager.uploadMedia(RuntimeEnvironment.getApplication(), 2, url(), file("clip.txt", "clip"), new HashMap<>(),
                reply -> answer = reply, failure -> error = failure, null);
        AppTest.idleUntil(() -> answer != null || error != null);
        assertTrue(body.contains("name=\"media_file\"; filename=\"clip.txt\"\r\nContent-Type: media\r\n\r\nclip\r\n"));
    }

    private static long dispatchers() {
        // Counts the live NetworkDispatcher threads in the JVM.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    @Test
    public void uploadsShareTheAppsQueueInsteadOfStartingThreadsEachTime() throws IOException {
        // The first upload sets up whatever queue threads there are, and three more must not add
        // dispatchers. answer is reset each time so that each wait sees the new reply.
        upload(new HashMap<>(), file("first.txt", "bytes"));
        long running = dispatchers();
        for (int i = 0; i < 3; i++) {
            answer = null;
            upload(new HashMap<>(), file("first.txt", "bytes"));
        }
        assertEquals(running, dispatchers());
    }

    @Test
    public void aServerErrorReachesTheErrorListener() throws IOException {
        // With a 500 reply Volley reports a ServerError, and no answer is delivered.
        status = 500;
        upload(new HashMap<>(), file("first.txt", "bytes"));
        assertTrue(error instanceof ServerError);
        assertNull(answer);
    }
}
