package stub.host;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import java.time.Duration;

import org.robolectric.Robolectric;

import de.blinkt.openvpn.core.OpenVPNService;
import stub.server.StubApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of Android that Robolectric leaves out, for the start and the tests: it runs the stand-in
 * API server on this machine and points the stand-in key library at it, and it binds services as Android
 * does (Robolectric hands bindService no binder unless told).
 */
public final class AndroidHost {

    private static StubApiServer server;

    private AndroidHost() {
    }

    /** Starts the stand-in API server once per run, on an ephemeral port, and returns it. */
    public static synchronized StubApiServer server() throws Exception {
        if (server == null) {
            server = new StubApiServer(0);
            server.start();
        }
        System.setProperty("stub.api.base", server.baseLink());
        return server;
    }

    /** Creates the OpenVPN service and hands its binder to whoever binds it with its start action. */
    public static void bindServices(Application app) {
        Intent intent = new Intent(app, OpenVPNService.class).setAction("de.blinkt.openvpn.START_SERVICE");
        IBinder binder = Robolectric.buildService(OpenVPNService.class, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, OpenVPNService.class), binder);
    }

    /**
     * Runs the main looper, its clock moving with real time, until the condition holds or the time is up;
     * background work goes on meanwhile.
     */
    public static boolean waitFor(java.util.function.BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
