package bridanix.fast.secure.activities;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bridanix.fast.secure.TestSupport;
import bridanix.fast.secure.utilities.app.Prefrences;
import de.blinkt.openvpn.core.VpnStatus;
import syromex.fast.secure.premium.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConnectJobTest {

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

        lblAction.performClick();
        assertEquals(main.getString(R.string.state_connecting), lblAction.getText().toString());
        Intent connected = TestSupport.nextStarted(main, 15000);
        assertNotNull(connected);
        assertEquals(ConnectedActivity.class.getName(), connected.getComponent().getClassName());
        assertEquals(main.getString(R.string.btn_disconnect), lblAction.getText().toString());
        assertTrue(VpnStatus.isVPNActive());

        lblAction.performClick();
        Intent disconnected = TestSupport.nextStarted(main, 15000);
        assertNotNull(disconnected);
        assertEquals(DisconnectedActivity.class.getName(), disconnected.getComponent().getClassName());
        assertFalse(VpnStatus.isVPNActive());
    }
}
