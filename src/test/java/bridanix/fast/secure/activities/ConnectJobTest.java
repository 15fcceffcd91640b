/*
 * Drives MainActivity's connect button against the test server from TestSupport, then checks which
 * screens it starts, its label and VpnStatus. Each test picks a route through the connect job with
 * the connect_order preference. Some tests also add a failure: a server that can't be reached, a
 * missing VPN consent, an OpenVPN service that won't bind, or an API that stops answering after
 * its first request. Sessions that do connect are ended inside the test, so the tests after them
 * begin disconnected.
 */
package bridanix.fast.secure.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;


import bridanix.fast.secure.TestSupport;
import bridanix.fast.secure.config.AppConfig;
import bridanix.fast.secure.config.PrefsKey;
import bridanix.fast.secure.dialogs.FailedDialog;
import bridanix.fast.secure.utilities.app.Prefrences;
import de.belvetec.utils.V2RayConst;
import de.blinkt.openvpn.core.VpnStatus;
import syromex.fast.secure.premium.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConnectJobTest {

    /**
     * Runs before each test: it binds the services with VPN consent already given and loads the
     * home data for the stored token, so every test starts from the same server list and user.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.loadHome();
    }

    @Test
    public void connectsAndDisconnectsThroughOpenVpn() throws Exception {
        Prefrences.setInt("connect_order", 2);
        MainActivity main = TestSupport.open(MainActivity.class).get();
        TextView lblAction = main.findViewById(R.id.lblAction);

        // The label is read right after the tap without waiting, so the tap itself must switch it
        // to connecting.
        lblAction.performClick();
        assertEquals(main.getString(R.string.state_connecting), lblAction.getText().toString());
        // Waits up to 15 seconds for the connect job to open ConnectedActivity; null means nothing
        // opened in time.
        Intent connected = TestSupport.nextStarted(main, 15000);
        assertNotNull(connected);
        assertEquals(ConnectedActivity.class.getName(), connected.getComponent().getClassName());
        assertEquals(main.getString(R.string.btn_disconnect), lblAction.getText().toString());
        assertTrue(VpnStatus.isVPNActive());
        TextView lblDuration = main.findViewById(R.id.lblDuration);
        // The duration counter must start from zero: within three seconds the label has to read
        // 00:00:00 to 00:00:09.
        assertTrue(TestSupport.waitFor(() -> lblDuration.getText().toString().matches("00:00:0\\d"), 3000));

        // A second tap while connected disconnects and is expected to open DisconnectedActivity.
        lblAction.performClick();
        Intent disconnected = TestSupport.nextStarted(main, 15000);
        assertNotNull(disconnected);
        assertEquals(DisconnectedActivity.class.getName(), disconnected.getComponent().getClassName());
        assertFalse(VpnStatus.isVPNActive());
    }

    @Test
    public void connectsAndDisconnectsThroughV2Ray() throws Exception {
        // With connect_order 3 the test expects a V2Ray session, seen as protocol_type 2 once
        // ConnectedActivity opens.
        Prefrences.setInt("connect_order", 3);
        MainActivity main = TestSupport.open(MainActivity.class).get();
        TextView lblAction = main.findViewById(R.id.lblAction);

        lblAction.performClick();
        Intent connected = TestSupport.nextStarted(main, 15000);
        assertEquals(ConnectedActivity.class.getName(), connected.getComponent().getClassName());
        assertEquals(2, Prefrences.getInt("protocol_type", 1));
        assertEquals(main.getString(R.string.btn_disconnect), lblAction.getText().toString());
        // a repeated connected report keeps the tunnel
        main.sendBroadcast(new Intent(V2RayConst.BC_ACTION).putExtra(V2RayConst.VPN_STATE, true));
        // Runs the main looper so the broadcast reaches MainActivity's receiver before the label
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.btn_disconnect), lblAction.getText().toString());

        lblAction.performClick();
        Intent disconnected = TestSupport.nextStarted(main, 15000);
        assertEquals(DisconnectedActivity.class.getName(), disconnected.getComponent().getClassName());
        // The label may return to connect only after DisconnectedActivity has been started, so it
        // is polled rather than read once.
        assertTrue(TestSupport.waitFor(() -> lblAction.getText().toString().equals(main.getString(R.string.btn_connect)), 5000));
    }

    @Test
    public void firstConnectAfterVpnConsentNeedsNoSecondTap() throws Exception {
        // Making VpnService.prepare return this intent means the app has no consent yet, so the
        // tap must ask for it instead of connecting.
        Intent consent = new Intent("android.net.vpn.PREPARE");
        ShadowVpnService.setPrepareResult(consent);
        MainActivity main = TestSupport.open(MainActivity.class).get();

        TestSupport.click(main, R.id.lblAction);
        // The consent screen is started for a result with request code 131, the code receiveResult
        // answers below.
        assertEquals(131, shadowOf(main).getNextStartedActivityForResult().requestCode);
        assertEquals(consent.getAction(), shadowOf(main).getNextStartedActivity().getAction());
        // Consent is cleared before the result arrives, so the connect that follows RESULT_OK
        // finds it granted and no second tap is needed.
        ShadowVpnService.setPrepareResult(null);
        shadowOf(main).receiveResult(consent, Activity.RESULT_OK, null);
        Intent connected = TestSupport.nextStarted(main, 15000);
        assertNotNull(connected);
        assertEquals(ConnectedActivity.class.getName(), connected.getComponent().getClassName());

        // ends the session, so that the tests after this one start disconnected
        TestSupport.click(main, R.id.lblAction);
        assertNotNull(TestSupport.nextStarted(main, 15000));
        assertFalse(VpnStatus.isVPNActive());
    }

    @Test
    public void cancelWhileConnectingConnectsNothing() throws Exception {
        MainActivity main = TestSupport.open(MainActivity.class).get();
        TextView lblAction = main.findViewById(R.id.lblAction);

        // The second tap lands while the first is still connecting and cancels it; for 4 seconds
        // no screen may open, and the tunnel must stay down.
        lblAction.performClick();
        lblAction.performClick();
        assertNull(TestSupport.nextStarted(main, 4000));
        assertEquals(main.getString(R.string.btn_connect), lblAction.getText().toString());
        assertFalse(VpnStatus.isVPNActive());
    }

    @Test
    public void cancelWithTheOpenVpnServiceUnbound() throws Exception {
        // Binding the OpenVPN service is made to fail, so the cancel tap runs with no bound
        // service; the label must still go back to connect.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("de.blinkt.openvpn.START_SERVICE");
        MainActivity main = TestSupport.open(MainActivity.class).get();
        TextView lblAction = main.findViewById(R.id.lblAction);

        lblAction.performClick();
        lblAction.performClick();
        assertEquals(main.getString(R.string.btn_connect), lblAction.getText().toString());
    }

    @Test
    public void timeoutRetriesWithV2Ray() throws Exception {
        // With connect_order 1 the timeout is expected to lead to a retry with V2Ray, seen as
        // protocol_type turning 2.
        deadServer(1);
        MainActivity main = TestSupport.open(MainActivity.class).get();
        TextView lblAction = main.findViewById(R.id.lblAction);

        lblAction.performClick();
        assertTrue(TestSupport.waitFor(() -> Prefrences.getInt("protocol_type", 1) == 2, 8000));
        // V2Ray can't reach the endpoint either: back to disconnected, without the failure dialog
        assertTrue(TestSupport.waitFor(() -> lblAction.getText().toString().equals(main.getString(R.string.btn_connect)), 8000));
        // No screen was started, which shows the failed dialog was not opened.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void timeoutWithoutRetryShowsFailedDialogWhoseRetryReconnects() throws Exception {
        // connect_order 2 gets no V2Ray retry: the timeout opens FailedDialog and leaves the label
        // at connect with no active VPN.
        deadServer(2);
        ActivityController<MainActivity> controller = TestSupport.open(MainActivity.class);
        MainActivity main = controller.get();
        TextView lblAction = main.findViewById(R.id.lblAction);

        lblAction.performClick();
        Intent failed = TestSupport.nextStarted(main, 10000);
        assertEquals(FailedDialog.class.getName(), failed.getComponent().getClassName());
        assertEquals(main.getString(R.string.btn_connect), lblAction.getText().toString());
        assertFalse(VpnStatus.isVPNActive());

        // Taps the dialog's retry button; MainActivity is then paused and resumed, and only after
        // that is the label expected to show connecting again.
        TestSupport.click(TestSupport.open(FailedDialog.class, failed).get(), R.id.btnSubmit);
        controller.pause().resume();
        assertEquals(main.getString(R.string.state_connecting), lblAction.getText().toString());
    }

    @Test
    public void failedReachabilityCheckDisconnectsWithToast() throws Exception {
        Prefrences.setInt("connect_order", 3);
        // The config request goes to the API; the check after the connect finds it unreachable
        TestSupport.unreachableFromSecondTask();
        MainActivity main = TestSupport.open(MainActivity.class).get();
        TextView lblAction = main.findViewById(R.id.lblAction);

        lblAction.performClick();
        assertTrue(TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 15000));
        // The failed check shows this toast and returns the label to connect without opening
        // ConnectedActivity.
        assertEquals("VPN server error, Please try another location", ShadowToast.getTextOfLatestToast());
        assertEquals(main.getString(R.string.btn_connect), lblAction.getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Stores the server id fr-dead, sets connect_order and sets ovp_connect_time to 1000; the two
     * timeout tests differ only in connect_order.
     */
    private static void deadServer(int connectOrder) {
        AppConfig.setPrefs(RuntimeEnvironment.getApplication(), PrefsKey.prefsGuid, "fr-dead");
        Prefrences.setInt("connect_order", connectOrder);
        Prefrences.setInt("ovp_connect_time", 1000);
    }
}
