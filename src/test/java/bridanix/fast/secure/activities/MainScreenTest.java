/*
 * Checks how screens follow the language chosen in LanguageActivity and how MainActivity reacts to
 * the app version in the stored data. Each test starts from the home data loaded in setUp. Choices
 * are made by tapping list rows, and results are read from the layout direction, the locale and
 * label texts.
 */
package bridanix.fast.secure.activities;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import bridanix.fast.secure.TestSupport;
import bridanix.fast.secure.config.AppConfig;
import bridanix.fast.secure.config.PrefsKey;
import bridanix.fast.secure.utilities.app.Prefrences;
import syromex.fast.secure.premium.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.loadHome();
    }

    @Test
    public void arabicReopensScreensRightToLeftInArabic() {
        // Child 1 of the language list selects Arabic, stored as ar under PrefsKey.local.
        LanguageActivity language = TestSupport.open(LanguageActivity.class).get();
        ((RecyclerView) language.findViewById(R.id.recycleData)).getChildAt(1).performClick();
        assertEquals("ar", AppConfig.getPrefs(language, PrefsKey.local, "en"));

        // A screen opened after the choice must get a right-to-left content root.
        View root = ((ViewGroup) TestSupport.open(HelpActivity.class).get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(View.LAYOUT_DIRECTION_RTL, root.getLayoutDirection());
        // activity_help_rtl wraps activity_help (a ScrollView)
        assertTrue(((ViewGroup) root).getChildAt(0) instanceof ScrollView);
        // MainActivity opened afterwards must show its connect label in Arabic.
        MainActivity main = TestSupport.open(MainActivity.class).get();
        assertEquals("اتصال", ((TextView) main.findViewById(R.id.lblAction)).getText().toString());
    }

    @Test
    public void persianRowShowsMainInPersianRightToLeft() {
        // Child 2 selects Persian, so MainActivity must then run in the fa locale, show its
        // not-connected text in Persian and lay out right to left.
        LanguageActivity language = TestSupport.open(LanguageActivity.class).get();
        ((RecyclerView) language.findViewById(R.id.recycleData)).getChildAt(2).performClick();
        MainActivity main = TestSupport.open(MainActivity.class).get();
        assertEquals("fa", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("متصل نیست", ((TextView) main.findViewById(R.id.lblDuration)).getText().toString());
        assertEquals(View.LAYOUT_DIRECTION_RTL, main.findViewById(R.id.lblAction).getLayoutDirection());
    }

    @Test
    public void updatePromptOnlyAboveVersion61() throws Exception {
        MainActivity upToDate = TestSupport.open(MainActivity.class).get();
        // Two seconds of looper time pass before the check; with the version from the home data,
        // no update prompt may be showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(shows(upToDate.findViewById(android.R.id.content), upToDate.getString(R.string.updateTxt)));

        // A stored appversion of 62 must bring the update prompt up within five seconds.
        Prefrences.setInt("appversion", 62);
        MainActivity outdated = TestSupport.open(MainActivity.class).get();
        assertTrue(TestSupport.waitFor(() -> shows(outdated.findViewById(android.R.id.content), outdated.getString(R.string.updateTxt)), 5000));
    }

    /**
     * Searches the view tree depth first for a TextView whose text equals this text exactly. It
     * returns true if any such view is shown; a hidden match doesn't stop the search.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view.isShown();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }
}
