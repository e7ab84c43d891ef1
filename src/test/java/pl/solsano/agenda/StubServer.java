package pl.solsano.agenda;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: starts the stand-in agenda API and sign-in server (stubs/server) once per JVM, or
 * uses the one that -Dagenda.stub names, and points the app's settings at it.
 */
public final class StubServer {

    private static Process process;
    private static String port = "0";

    public static synchronized String start() throws Exception {
        String base = System.getProperty("agenda.stub");
        if (base == null || process != null && !process.isAlive()) {
            File root = new File(System.getProperty("root.dir", "."));
            process = new ProcessBuilder("python3", new File(root, "stubs/server/agenda_server.py").getPath(), "--port", port)
                    .redirectError(new File(root, "app/target/agenda-stub.log")).start();
            String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            port = line.substring(line.lastIndexOf(' ') + 1);
            base = "http://localhost:" + port + "/";
            System.setProperty("agenda.stub", base);
        }
        System.setProperty("agenda.api.url", base + "api/v1/");
        System.setProperty("agenda.adfs.url", base + "adfs/ls/");
        return base;
    }

    /** Stops the stand-in that start() launched, as when the network is gone; start() brings it back. */
    public static synchronized void stop() throws InterruptedException {
        process.destroy();
        process.waitFor();
    }

    /** Signs in on the sign-in page as a browser would; returns where it redirects: the deep link. */
    public static String signIn(String page, String email) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("email=" + URLEncoder.encode(email, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() != 302) {
            throw new IllegalStateException("Sign-in refused " + email + ": " + connection.getResponseCode());
        }
        return connection.getHeaderField("Location");
    }

    /** Runs the main looper until the condition holds; false when it still fails after the time given. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
