/*
 * Robolectric tests that drive the app's screens end to end against the API server object returned
 * by TestSupport.server(). Most tests click a view and use the opens or drawer helper to read the
 * intent the screen started, then open that intent as the next screen through TestSupport.open.
 * They check results in AppConfig's static state, its stored preferences, toasts and view text.
 * Tests that sign in call loadHome again after signIn, which setUp already called, so the loaded
 * home data belongs to the new account. Several checks follow a pause and resume, because the
 * screen reads the changed state then.
 */
package bridanix.fast.secure.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import bridanix.fast.secure.TestSupport;
import bridanix.fast.secure.adapters.QuickAdapter;
import bridanix.fast.secure.config.AppConfig;
import bridanix.fast.secure.config.PrefsKey;
import bridanix.fast.secure.dialogs.BottomRateFragment;
import bridanix.fast.secure.dialogs.UnsubDialog;
import de.blinkt.openvpn.core.VpnStatus;
import stub.server.StubApiServer;
import syromex.fast.secure.premium.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Kept so the shop test can switch the server's payment answers on and back off.
     */
    private StubApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.loadHome();
    }

    /** Clicks the view and returns the intent of the screen it started, checking its class. */
    private static Intent opens(Activity from, View view, Class<?> screen) throws Exception {
        view.performClick();
        // Waits up to 5000 ms for a start, so slow screens still pass, and a missing start fails
        // at assertNotNull before getComponent is read.
        Intent next = TestSupport.nextStarted(from, 5000);
        assertNotNull(next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Fires the navigation menu item by its id, as a tap on it would, without opening the drawer
     * first; the started screen is then checked like in opens.
     */
    private static Intent drawer(MainActivity main, int item, Class<?> screen) throws Exception {
        NavigationView nav = main.findViewById(R.id.navigationView);
        nav.getMenu().performIdentifierAction(item, 0);
        Intent next = TestSupport.nextStarted(main, 5000);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * RecyclerView creates no view holders until it has a size, and Robolectric views have none,
     * so pending posts are run and the list is measured and laid out at a fixed 1080 by 1920
     * pixels; a position outside that area still has no holder and gives null here.
     */
    private static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** From the main screen's location row, expands a category and taps one of its items. */
    private static LocationActivity pick(MainActivity main, int category, int item) throws Exception {
        Intent intent = opens(main, main.findViewById(R.id.relLocation), LocationActivity.class);
        LocationActivity location = TestSupport.open(LocationActivity.class, intent).get();
        // The category index counts rows of the outer list recycleData; clicking its relItem
        // expands it, and the item index then counts rows of that row's own nested recycleLocation
        // list.
        View categoryRow = row(location.findViewById(R.id.recycleData), category);
        categoryRow.findViewById(R.id.relItem).performClick();
        row(categoryRow.findViewById(R.id.recycleLocation), item).findViewById(R.id.relItem).performClick();
        return location;
    }

    /**
     * Searches the whole view tree depth first for a TextView whose text equals the given string
     * exactly; visibility is not checked.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    private static boolean toast(String text) {
        // Only the latest toast counts, and when none was shown the null text makes equals return
        // false.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void choosingAServerMakesMainConnectToIt() throws Exception {
        ActivityController<MainActivity> controller = TestSupport.open(MainActivity.class);
        MainActivity main = controller.get();
        // Category 0, item 1 is the second server of the first group; it must store the guid
        // "nl-free", mark a server as selected and close the location screen.
        LocationActivity location = pick(main, 0, 1);
        assertEquals("nl-free", AppConfig.getPrefs(main, PrefsKey.prefsGuid, ""));
        assertTrue(AppConfig.isSelectedServer);
        assertTrue(location.isFinishing());

        // Main acts on the new choice only after a pause and resume: it stores the country, here
        // "Netherlands", within 10 s and then starts ConnectedActivity within 15 s.
        controller.pause().resume();
        assertTrue(TestSupport.waitFor(() -> "Netherlands".equals(AppConfig.getPrefs(main, PrefsKey.prefCountry, "")), 10000));
        Intent connected = TestSupport.nextStarted(main, 15000);
        assertEquals(ConnectedActivity.class.getName(), connected.getComponent().getClassName());

        // Tapping the action label again disconnects, seen as VpnStatus reporting no active VPN
        // within 15 s.
        main.findViewById(R.id.lblAction).performClick();
        assertTrue(TestSupport.waitFor(() -> !VpnStatus.isVPNActive(), 15000));
    }

    @Test
    public void vipItemWithoutDaysOpensTheShop() throws Exception {
        TestSupport.signIn(false);
        TestSupport.loadHome();
        // Category 1, item 0 is a VIP server; the account from signIn(false) is sent to the shop
        // instead of connecting.
        LocationActivity location = pick(TestSupport.open(MainActivity.class).get(), 1, 0);
        // Read with no wait, so the shop must be started during the click itself; the empty guid
        // shows that nothing was stored.
        Intent shop = shadowOf(location).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        assertFalse(location.isFinishing());
        assertEquals("", AppConfig.getPrefs(location, PrefsKey.prefsGuid, ""));
    }

    @Test
    public void locationRowBoundAgainKeepsOneDivider() {
        RecyclerView list = TestSupport.open(LocationActivity.class).get().findViewById(R.id.recycleData);
        QuickAdapter.MyViewHolder holder = (QuickAdapter.MyViewHolder) list.getChildViewHolder(row(list, 0));
        ((QuickAdapter) list.getAdapter()).bindViewHolder(holder, 0);
        // Binding position 0 a second time onto the same holder must not add another decoration to
        // its nested list, so the count stays at 1.
        assertEquals(1, holder.recycleLocation.getItemDecorationCount());
    }

    @Test
    public void profileChangesPasswordAndCancelsSubscription() throws Exception {
        String email = TestSupport.signIn(true);
        TestSupport.loadHome();
        MainActivity main = TestSupport.open(MainActivity.class).get();
        ActivityController<ProfileActivity> controller = TestSupport.open(ProfileActivity.class,
                opens(main, main.findViewById(R.id.relFastServer), ProfileActivity.class));
        ProfileActivity profile = controller.get();
        assertEquals(email, ((TextView) profile.findViewById(R.id.lblEmail)).getText().toString());
        TextView lblDays = profile.findViewById(R.id.lblDays);
        assertEquals(profile.getString(R.string.profile_days_left, 30), lblDays.getText().toString());

        ChangePwdActivity change = TestSupport.open(ChangePwdActivity.class,
                opens(profile, profile.findViewById(R.id.btnChangePwd), ChangePwdActivity.class)).get();
        ((EditText) change.findViewById(R.id.txtOldPassword)).setText(TestSupport.PASSWORD);
        ((EditText) change.findViewById(R.id.txtNewPassword)).setText("newpass1");
        change.findViewById(R.id.btnSave).performClick();
        assertTrue(TestSupport.waitFor(() -> toast(change.getString(R.string.password_changed)), 10000));
        // The new password is proven on the server by logging in with it directly; the response
        // body is the failure message when "status":true is missing.
        String login = TestSupport.call("POST", "api/login", null, "email=" + email + "&password=newpass1");
        assertTrue(login, login.contains("\"status\":true"));

        UnsubDialog unsub = TestSupport.open(UnsubDialog.class,
                opens(profile, profile.findViewById(R.id.btnUnsub), UnsubDialog.class)).get();
        unsub.findViewById(R.id.btnUnsub).performClick();
        assertTrue(TestSupport.waitFor(unsub::isFinishing, 10000));
        assertEquals(0, AppConfig.appModel.getUserModel().getDays());
        // The label is read again only after a pause and resume of the profile, which shows 0 days
        // once the subscription is cancelled.
        controller.pause().resume();
        assertEquals(profile.getString(R.string.profile_days_left, 0), lblDays.getText().toString());
    }

    @Test
    public void shopShowsTheUnpaidAnswerAndClosesWhenPaid() throws Exception {
        TestSupport.signIn(false);
        TestSupport.loadHome();
        MainActivity main = TestSupport.open(MainActivity.class).get();
        ShopActivity shop = TestSupport.open(ShopActivity.class,
                opens(main, main.findViewById(R.id.relFastServer), ShopActivity.class)).get();
        // The first child of linProducts is the product that gives 30 days once paid.
        View month = ((LinearLayout) shop.findViewById(R.id.linProducts)).getChildAt(0);

        month.performClick();
        // With the server's default unpaid answer the shop shows this toast, keeps 0 days and
        // stays open.
        assertTrue(TestSupport.waitFor(() -> toast("The payment was not completed"), 10000));
        assertEquals(0, AppConfig.appModel.getUserModel().getDays());
        assertFalse(shop.isFinishing());

        server.setPaymentsPaid(true);
        try {
            month.performClick();
            assertTrue(TestSupport.waitFor(shop::isFinishing, 10000));
            assertEquals(30, AppConfig.appModel.getUserModel().getDays());
        } finally {
            server.setPaymentsPaid(false);
        }
    }

    @Test
    public void protocolIsStoredAndMarkedOnTheMainScreen() throws Exception {
        ActivityController<MainActivity> controller = TestSupport.open(MainActivity.class);
        MainActivity main = controller.get();
        ProtocolActivity protocol = TestSupport.open(ProtocolActivity.class,
                drawer(main, R.id.btnProtocol, ProtocolActivity.class)).get();
        // Tapping TCP stores "tcp" and closes the protocol screen at once; main marks the choice
        // in protocol_blue only after it resumes.
        protocol.findViewById(R.id.lblTCP).performClick();
        assertEquals("tcp", AppConfig.getPrefs(main, PrefsKey.prefProtocol, ""));
        assertTrue(protocol.isFinishing());

        controller.pause().resume();
        assertEquals(main.getResources().getColor(R.color.protocol_blue),
                ((TextView) main.findViewById(R.id.lblTCP)).getCurrentTextColor());
    }

    @Test
    public void rateSheetStartsTheReviewFromFourStars() throws Exception {
        MainActivity main = TestSupport.open(MainActivity.class).get();
        String done = main.getString(R.string.DoneRate);
        NavigationView nav = main.findViewById(R.id.navigationView);
        // Both ratings run on the same main screen in this order, so the 4-star pass starts from
        // the state the 2-star pass left.
        for (int stars : new int[]{2, 4}) {
            nav.getMenu().performIdentifierAction(R.id.btnRate, 0);
            shadowOf(Looper.getMainLooper()).idle();
            BottomRateFragment sheet = (BottomRateFragment) main.getSupportFragmentManager()
                    .findFragmentByTag("Bottom Sheet App Review Fragment");
            assertNotNull(sheet);
            ((RatingBar) sheet.getView().findViewById(R.id.ratingBar)).setRating(stars);
            sheet.getView().findViewById(R.id.btnSubmit).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            boolean reviewed = stars >= 4;
            // Reads "1" when nothing is stored; 2 stars must leave "1" and show no DoneRate text,
            // and 4 stars must store "0" and show that text somewhere in the window.
            assertEquals(reviewed ? "0" : "1", AppConfig.getPrefs(main, PrefsKey.rateStatus, "1"));
            assertEquals(reviewed, shows(main.getWindow().getDecorView(), done));
        }
    }

    @Test
    public void introPagesLeadToProceedAndMain() throws Exception {
        Activity splash = TestSupport.open(SplashActivity.class).get();
        // With no isFirst value stored, splash leads to the intro within 10 s.
        Intent intent = TestSupport.nextStarted(splash, 10000);
        assertEquals(IntroActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<IntroActivity> introScreen = TestSupport.open(IntroActivity.class, intent);
        IntroActivity intro = introScreen.get();
        ViewPager pager = intro.findViewById(R.id.viewPager);
        View proceed = intro.findViewById(R.id.lblProceed);
        assertEquals(5, pager.getAdapter().getCount());
        // Pages 0 to 3 keep Proceed hidden; the loop checks GONE before each move, and only after
        // it reaches page 4 of 5 is Proceed visible.
        for (int page = 1; page < 5; page++) {
            assertEquals(View.GONE, proceed.getVisibility());
            pager.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, pager.getCurrentItem());
        }
        assertEquals(View.VISIBLE, proceed.getVisibility());
        opens(intro, proceed, MainActivity.class);
        // Proceeding opens main and stores isFirst as "0", which later runs read to skip the
        // intro.
        assertEquals("0", AppConfig.getPrefs(intro, PrefsKey.isFirst, ""));
        // the closed screen stops shaking its subscribe label
        assertTrue(intro.handler.hasCallbacks(intro.runnable));
        introScreen.pause().stop().destroy();
        assertFalse(intro.handler.hasCallbacks(intro.runnable));
    }
}
