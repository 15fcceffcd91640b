package bridanix.fast.secure;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowVpnService;

import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;

import bridanix.fast.secure.config.AppConfig;
import bridanix.fast.secure.config.PrefsKey;
import bridanix.fast.secure.models.app.AppModel;
import bridanix.fast.secure.utilities.app.Prefrences;
import stub.host.AndroidHost;
import stub.server.StubApiServer;

import static org.robolectric.Shadows.shadowOf;

/** Set-up the tests share: the stand-in server, a signed-in user, the loaded home data, screens. */
public final class TestSupport {

    public static final String PASSWORD = "secret1";

    private TestSupport() {
    }

    /**
     * Background tasks run on their own threads; the first reaches the stand-in server, and from the
     * second on ApiConfig's base link points at a port where nothing listens.
     */
    public static void unreachableFromSecondTask() {
        Prefrences.setString("ServerBase", "https://localhost:1/");
        AtomicInteger tasks = new AtomicInteger();
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            if (tasks.incrementAndGet() == 2)
                Prefrences.setInt("baseLink", 5);
            new Thread(task).start();
        });
    }

    /**
     * Starts the stand-in server (once), points the app at it and binds the OpenVPN service; the user has
     * already given the VPN consent.
     */
    public static StubApiServer server() throws Exception {
        StubApiServer server = AndroidHost.server();
        AndroidHost.bindServices(RuntimeEnvironment.getApplication());
        ShadowVpnService.setPrepareResult(null);
        return server;
    }

    /** Registers a new user on the server, stores its token as sign-in does, and returns its email. */
    public static String signIn(boolean withDays) throws Exception {
        String email = "u" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        String token = call("POST", "api/register", null, "email=" + email + "&password=" + PASSWORD
                + "&dev_model=m&dev_brand=b&dev_id=i").replaceAll(".*\"token\"\\s*:\\s*\"([^\"]+)\".*", "$1").trim();
        AppConfig.setPrefs(RuntimeEnvironment.getApplication(), PrefsKey.token, token);
        if (withDays)
            call("POST", "api/redeem", token, "code=WELCOME30");
        return email;
    }

    /** Loads the home data for the stored token into AppConfig.appModel and Prefrences, as the launcher does. */
    public static void loadHome() throws Exception {
        String token = AppConfig.getPrefs(RuntimeEnvironment.getApplication(), PrefsKey.token, "token");
        AppConfig.appModel = new Gson().fromJson(call("GET", "api/home", token, null), AppModel.class);
        Prefrences.setPreferences(AppConfig.appModel);
    }

    /** A request straight to the stand-in server, for set-up and for reading what it kept. */
    public static String call(String method, String route, String token, String body) throws Exception {
        HttpsURLConnection conn = (HttpsURLConnection) new URL(AndroidHost.server().baseLink() + route).openConnection();
        conn.setRequestMethod(method);
        if (token != null)
            conn.setRequestProperty("token", token);
        if (body != null) {
            conn.setDoOutput(true);
            try (OutputStream os = conn.getOutputStream()) {
                os.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (Scanner s = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    public static <T extends Activity> ActivityController<T> open(Class<T> type) {
        return Robolectric.buildActivity(type).setup();
    }

    public static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Waits, running the main looper, until the activity starts another screen; returns its intent or null. */
    public static Intent nextStarted(Activity activity, long timeoutMs) throws InterruptedException {
        Intent[] next = new Intent[1];
        AndroidHost.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, timeoutMs);
        return next[0];
    }

    public static boolean waitFor(java.util.function.BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        return AndroidHost.waitFor(condition, timeoutMs);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }
}
