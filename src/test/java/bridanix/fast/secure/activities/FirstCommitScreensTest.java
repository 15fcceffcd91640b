/*
 * Walks the account, help, feedback, about, kill switch, redeem and connection summary screens
 * against the test server from TestSupport, checking both what the screens show and what the
 * server recorded. Sign-in, register and password reset go through AuthActivity and are confirmed
 * by calling the server's login route directly. Tests that need an account create one with
 * TestSupport.signIn and reload the home data so AppConfig.appModel reflects it. Failure paths use
 * unreachableFromSecondTask or an unreachable ServerBase to make a later request fail.
 */
package bridanix.fast.secure.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import bridanix.fast.secure.TestSupport;
import bridanix.fast.secure.config.AppConfig;
import bridanix.fast.secure.config.PrefsKey;
import bridanix.fast.secure.dialogs.AuthDialog;
import bridanix.fast.secure.dialogs.NormalDialog;
import bridanix.fast.secure.dialogs.RedeemDialog;
import bridanix.fast.secure.utilities.app.Prefrences;
import stub.host.AndroidHost;
import syromex.fast.secure.premium.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstCommitScreensTest {

    /**
     * The application context, used for reading and writing AppConfig preferences.
     */
    private final android.content.Context ctx = RuntimeEnvironment.getApplication();

    /**
     * AppConfig's static sign-in flags are reset before the home data loads, so the sign-in and
     * register tests can check that those screens set them.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        AppConfig.isLoggedIn = false;
        AppConfig.isRegistered = false;
        TestSupport.loadHome();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Waits up to 15 seconds for the next started screen and fails, naming the expected class,
     * when none opens or a different one does.
     */
    private static Intent started(Activity a, Class<?> type) throws InterruptedException {
        Intent next = TestSupport.nextStarted(a, 15000);
        assertNotNull(type.getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * The stored sign-in token, or the text token when none is stored.
     */
    private String token() {
        return AppConfig.getPrefs(ctx, PrefsKey.token, "token");
    }

    @Test
    public void signInStoresTokenAndSyncsHome() throws Exception {
        String email = TestSupport.signIn(false);
        // Resets the stored token to the default text, so the check further down proves sign-in
        // wrote a new one.
        AppConfig.setPrefs(ctx, PrefsKey.token, "token");
        AuthActivity auth = TestSupport.open(AuthActivity.class).get();
        // A malformed email must be refused on the tap itself: the error label shows, and the
        // loading overlay is gone straight away.
        type(auth, R.id.txtEmail_login, "bad-email");
        type(auth, R.id.txtPassword_login, TestSupport.PASSWORD);
        TestSupport.click(auth, R.id.btnSignIn);
        assertEquals(View.VISIBLE, auth.findViewById(R.id.lblError_login_email).getVisibility());
        assertEquals(View.GONE, auth.findViewById(R.id.relLoading).getVisibility());

        type(auth, R.id.txtEmail_login, email);
        TestSupport.click(auth, R.id.btnSignIn);
        // AuthActivity finishing marks a completed sign-in; the flag, the new token and the synced
        // user email are checked after it.
        assertTrue(TestSupport.waitFor(auth::isFinishing, 15000));
        assertTrue(AppConfig.isLoggedIn);
        assertFalse(token().equals("token"));
        assertEquals(email, AppConfig.appModel.getUserModel().getEmail());
    }

    @Test
    public void signInWhoseHomeSyncFailsShowsTheError() throws Exception {
        String email = TestSupport.signIn(false);
        // The sign-in reaches the API; the home sync after it finds no server
        TestSupport.unreachableFromSecondTask();
        AuthActivity auth = TestSupport.open(AuthActivity.class).get();
        type(auth, R.id.txtEmail_login, email);
        type(auth, R.id.txtPassword_login, TestSupport.PASSWORD);
        TestSupport.click(auth, R.id.btnSignIn);
        // The failed home sync opens AuthDialog with the splash_failed text, hides the loading
        // overlay and keeps AuthActivity open.
        assertEquals(auth.getString(R.string.splash_failed), started(auth, AuthDialog.class).getStringExtra("desc"));
        assertEquals(View.GONE, auth.findViewById(R.id.relLoading).getVisibility());
        assertFalse(auth.isFinishing());
    }

    @Test
    public void registersThroughTheRegisterPanel() throws Exception {
        // nanoTime gives a new address on each run, since the server keeps the accounts registered
        // on it.
        String email = "r" + System.nanoTime() + "@example.com";
        AuthActivity auth = TestSupport.open(AuthActivity.class).get();
        TestSupport.click(auth, R.id.btnShowRegister);
        assertEquals(View.VISIBLE, auth.findViewById(R.id.relRegister).getVisibility());
        type(auth, R.id.txtEmail_register, email);
        type(auth, R.id.txtPassword_register, "pass12");
        TestSupport.click(auth, R.id.btnSignUp);
        assertTrue(TestSupport.waitFor(auth::isFinishing, 15000));
        assertTrue(AppConfig.isRegistered);
        assertEquals(email, AppConfig.appModel.getUserModel().getEmail());
        // Logging in directly with the chosen password shows that the server stored the new
        // account.
        assertTrue(TestSupport.call("POST", "api/login", null, "email=" + email + "&password=pass12").contains("\"status\":true"));
    }

    @Test
    public void forgotThenChangesPasswordByCode() throws Exception {
        String email = TestSupport.signIn(false);
        AuthActivity auth = TestSupport.open(AuthActivity.class).get();
        TestSupport.click(auth, R.id.btnShowForgot);
        type(auth, R.id.txtEmail_forgot, email);
        TestSupport.click(auth, R.id.btnGetCode);
        assertTrue(TestSupport.waitFor(() -> auth.findViewById(R.id.relChangePwd).getVisibility() == View.VISIBLE, 15000));
        // The recovery code is read from the server's record of the last code it issued for this
        // email.
        type(auth, R.id.txtEmail_code, AndroidHost.server().lastRecoveryCode(email));
        type(auth, R.id.txtPassword_change, "newpass");
        TestSupport.click(auth, R.id.btnChangePwd);
        String changed = auth.getString(R.string.password_changed);
        // Success shows as the password_changed toast plus a return to the login panel; the direct
        // login with newpass then proves the server changed the password.
        assertTrue(TestSupport.waitFor(() -> changed.equals(ShadowToast.getTextOfLatestToast()), 15000));
        assertEquals(View.VISIBLE, auth.findViewById(R.id.relLogin).getVisibility());
        assertTrue(TestSupport.call("POST", "api/login", null, "email=" + email + "&password=newpass").contains("\"status\":true"));
    }

    @Test
    public void helpSectionExpandsAndCollapses() {
        HelpActivity help = TestSupport.open(HelpActivity.class).get();
        ExpandableLayout expand = help.findViewById(R.id.expand_1);
        ImageView arrow = help.findViewById(R.id.img_1);
        // Each tap on the row toggles the section, and the arrow follows it: arrow_down when
        // expanded, arrow_right when collapsed.
        TestSupport.click(help, R.id.rel_1);
        assertTrue(expand.isExpanded());
        assertEquals(R.drawable.arrow_down, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        TestSupport.click(help, R.id.rel_1);
        assertFalse(expand.isExpanded());
        assertEquals(R.drawable.arrow_right, shadowOf(arrow.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void feedbackChecksFormPicksSubjectAndSends() throws Exception {
        FeedbackActivity feedback = TestSupport.open(FeedbackActivity.class).get();
        // Submitting with nothing filled in must give the fill-the-form toast.
        TestSupport.click(feedback, R.id.lblSubmit);
        assertEquals("Please fill the form", ShadowToast.getTextOfLatestToast());

        TestSupport.click(feedback, R.id.lblRequestType);
        // Runs the looper so the subject list lays out; findViewHolderForAdapterPosition returns
        // null for rows that are not laid out yet.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView subjects = feedback.findViewById(R.id.recycleSubjects);
        // Picks the second subject, whose title must then become the request type label.
        View row = subjects.findViewHolderForAdapterPosition(1).itemView;
        String subject = ((TextView) row.findViewById(R.id.lblTitle)).getText().toString();
        row.findViewById(R.id.relItem).performClick();
        assertEquals(subject, ((TextView) feedback.findViewById(R.id.lblRequestType)).getText().toString());

        type(feedback, R.id.txtEmail, "fb@example.com");
        type(feedback, R.id.txtMessage, "Hello there");
        // ServerBase points at a port where nothing listens and baseLink 5 selects it, so the
        // first submit fails with splash_failed.
        Prefrences.setString("ServerBase", "https://localhost:1/");
        Prefrences.setInt("baseLink", 5);
        TestSupport.click(feedback, R.id.lblSubmit);
        String failed = feedback.getString(R.string.splash_failed);
        assertTrue(TestSupport.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()), 15000));
        // The failed send keeps the typed message in its field.
        assertEquals("Hello there", ((EditText) feedback.findViewById(R.id.txtMessage)).getText().toString());
        // the failed request moved the app on to the next base, the API
        TestSupport.click(feedback, R.id.lblSubmit);
        started(feedback, NormalDialog.class);
        // Reads what the server kept; its last feedback entry must hold the email, the chosen
        // subject and the message.
        List<Map<String, String>> sent = AndroidHost.server().feedback();
        Map<String, String> last = sent.get(sent.size() - 1);
        assertEquals("fb@example.com|" + subject + "|Hello there",
                last.get("email") + "|" + last.get("subject") + "|" + last.get("message"));
    }

    @Test
    public void aboutReportsLatestVersionAfterTwoSeconds() throws Exception {
        AboutActivity about = TestSupport.open(AboutActivity.class).get();
        TestSupport.click(about, R.id.relUpdates);
        // The update check answers after a delay, so the looper clock is moved on two seconds
        // before the NormalDialog is expected.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("You are using the latest version.", started(about, NormalDialog.class).getStringExtra("desc"));
    }

    /**
     * Three stages, each on a fresh KillActivity. Signed out, the switch opens AuthActivity.
     * Signed in without days, it opens ShopActivity, stays off and prefsKill stays 0. After
     * signIn(true) redeems WELCOME30, the switch stores 1.
     */
    @Test
    public void killSwitchNeedsSignInAndDays() throws Exception {
        KillActivity kill = TestSupport.open(KillActivity.class).get();
        ((SwitchCompat) kill.findViewById(R.id.killSwitch)).performClick();
        started(kill, AuthActivity.class);

        TestSupport.signIn(false);
        // Reloads the home data for the new token before the next screen opens, so that screen
        // sees the new account.
        TestSupport.loadHome();
        kill = TestSupport.open(KillActivity.class).get();
        SwitchCompat killSwitch = kill.findViewById(R.id.killSwitch);
        killSwitch.performClick();
        started(kill, ShopActivity.class);
        assertFalse(killSwitch.isChecked());
        assertEquals("0", AppConfig.getPrefs(ctx, PrefsKey.prefsKill, "0"));

        TestSupport.signIn(true);
        TestSupport.loadHome();
        kill = TestSupport.open(KillActivity.class).get();
        ((SwitchCompat) kill.findViewById(R.id.killSwitch)).performClick();
        assertEquals("1", AppConfig.getPrefs(ctx, PrefsKey.prefsKill, "0"));
    }

    @Test
    public void redeemAddsDays() throws Exception {
        // A new account without days, so after the redeem its day count must equal exactly the 7
        // the code adds.
        TestSupport.signIn(false);
        TestSupport.loadHome();
        MainActivity main = TestSupport.open(MainActivity.class).get();
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.btnRedeem, 0);
        Intent opened = started(main, RedeemDialog.class);
        assertEquals(main.getString(R.string.drawer_redeem), opened.getStringExtra("title"));
        RedeemDialog redeem = TestSupport.open(RedeemDialog.class, opened).get();
        // The toast for the short code is read with no wait, so the refusal must happen on the tap
        // itself.
        type(redeem, R.id.txtCode, "W7");
        TestSupport.click(redeem, R.id.btnSubmit);
        assertEquals(redeem.getString(R.string.redeem_warning), ShadowToast.getTextOfLatestToast());

        type(redeem, R.id.txtCode, "WEEK7");
        TestSupport.click(redeem, R.id.btnSubmit);
        // A valid code opens NormalDialog, updates appModel's day count and finishes the redeem
        // screen.
        started(redeem, NormalDialog.class);
        assertEquals(7, AppConfig.appModel.getUserModel().getDays());
        assertTrue(redeem.isFinishing());
    }

    @Test
    public void connectedAndDisconnectedShowStoredConnection() {
        // Connection details stored in preferences, which both summary screens read.
        AppConfig.setPrefs(ctx, PrefsKey.prefCountry, "Germany");
        AppConfig.setPrefs(ctx, PrefsKey.prefIp, "10.8.0.1");
        AppConfig.setPrefs(ctx, PrefsKey.prefProtocol, "udp");
        AppConfig.setPrefs(ctx, PrefsKey.prefPing, "42");
        AppConfig.setPrefs(ctx, PrefsKey.prefsDuration, "00:05:10");
        // The receiver count is taken before the screens open. After ConnectedActivity is
        // destroyed it must match again, while DisconnectedActivity is still open. So neither
        // screen may leave a receiver registered.
        long receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
        ActivityController<ConnectedActivity> connectedScreen = TestSupport.open(ConnectedActivity.class);
        Activity connected = connectedScreen.get();
        Activity disconnected = TestSupport.open(DisconnectedActivity.class).get();
        for (Activity a : new Activity[]{connected, disconnected}) {
            assertEquals("Germany", text(a, R.id.lblCountry));
            assertEquals("IP : 10.8.0.1", text(a, R.id.lblIp));
            // The protocol is shown in upper case, so the stored udp reads UDP.
            assertEquals("Protocol : UDP", text(a, R.id.lblProtocol));
        }
        // The connected screen shows latency in ms, and the disconnected screen shows the stored
        // duration.
        assertEquals("Latency : 42 ms", text(connected, R.id.lblPing));
        assertEquals("Duration : 00:05:10", text(disconnected, R.id.lblDuration));
        connectedScreen.pause().stop().destroy();
        assertEquals(receivers, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
