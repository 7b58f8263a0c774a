package support;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import java.util.function.BooleanSupplier;
import standin.server.StandInServer;
import util.RequestTask;

/** Test support: sends requests as the screens do, waits on the main looper, starts the stand-in server. */
public final class Jobs {
    private static StandInServer server;

    private Jobs() {
    }

    /** The stand-in server of stubs/ (one per test JVM); the JVM's HTTP proxy points at it, loopback stays direct. */
    public static synchronized StandInServer server() throws Exception {
        if (server == null) {
            server = new StandInServer("stubs/standin/data/iptv.json", 0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        return server;
    }

    /** Sends a request through RequestTask/TaskHandler as the screens do and returns the answer delivered on the main thread. */
    public static Object send(Context context, Object request) {
        Object[] result = new Object[1];
        boolean[] done = new boolean[1];
        RequestTask task = new RequestTask();
        task.callback = r -> {
            result[0] = r;
            done[0] = true;
        };
        task.execute(context, request);
        if (!waitFor(() -> done[0])) throw new AssertionError("no answer to " + request.getClass().getName());
        return result[0];
    }

    /** Runs the main looper (and lets background requests finish) until the condition holds or 20 s pass. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }
}
