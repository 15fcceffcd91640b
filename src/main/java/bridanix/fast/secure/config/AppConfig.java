/*
 * Collects static helpers and shared global state used across the app. Preferences live in two
 * files: the one named by PrefsKey.masterKey, read and written through getPrefs and setPrefs, and
 * "appconf_yeti", which holds the app, VPN and user-disconnect state. The public static flags and
 * appModel are plain mutable fields that any caller can read or write. checkParameterNotNull,
 * sanitizeException and trimStackTrace work together so that a thrown exception's stack trace
 * begins after the last StackTraceAnchor frame.
 */
package bridanix.fast.secure.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;

import syromex.fast.secure.premium.R;

import bridanix.fast.secure.models.app.AppModel;

public class AppConfig {

    public static final int[] TextProgress = {R.attr.maxProgress};

    public static int selectedProduct = 1;
    public static float shimmerAlpha = 12F;
    public static int shimmerDuration = 1500;

    public static boolean isRegistered = false;
    public static boolean isLoggedIn = false;
    public static boolean isInApp = false;
    public static boolean isSelectedServer = false;
    public static boolean userDisconnect = false;
    public static boolean userDisconnectAction = false;
    public static boolean isActionClicked = false;
    public static boolean isRetryShop = false;
    public static AppModel appModel;



    /**
     * Returns true only when the stored screenOff value is exactly "1"; an unset value reads as
     * "0".
     */
    public static boolean isMustReload(Context context) {
        String screenOff = getPrefs(context, PrefsKey.screenOff, "0");
        return screenOff.equals("1");
    }

    /**
     * PrefsKey.local holds "en", so the locale is read from the preference named "en", which
     * defaults to "en". Only "fa" and "ar" count as right-to-left.
     */
    public static boolean isRtl(Context context){
        return getPrefs(context, PrefsKey.local, "en").equals("fa") || getPrefs(context, PrefsKey.local, "en").equals("ar");
    }

    /**
     * The cast truncates, and because dpToPx already adds 0.5, positive values round half up.
     * Example: 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
     */
    public static final int dpToPxInt(Context context, int dp) {
        return (int)dpToPx(context, dp);
    }
    /**
     * The returned float includes the +0.5 offset used for rounding. Use dpToPxExact when the raw
     * product is needed.
     */
    public static final float dpToPx(Context context, float dp) {
        Resources resources = context.getResources();
        checkParameterNotNull(resources, "resources");
        return dp * resources.getDisplayMetrics().density + 0.5F;
    }


    /**
     * Throws IllegalStateException whose trace has first been trimmed through sanitizeException.
     */
    public static void checkParameterNotNull(Object param, String paramName) {
        if (param == null) {
            throw sanitizeException(new IllegalStateException(paramName + " must not be null"));
        }
    }

    public static <T extends Throwable> T sanitizeException(T throwable) {
        // Frames are matched on the anchor's exact class name; if no frame matches, the trace is
        // left whole.
        trimStackTrace(throwable, StackTraceAnchor.class.getName());
        return throwable;
    }

    // Drops every stack frame up to and including the last one of the anchor class
    public static <T extends Throwable> T trimStackTrace(T throwable, String anchor) {
        StackTraceElement[] stackTrace = throwable.getStackTrace();
        // Stays -1 when no frame matches, so copyOfRange(0, length) keeps every frame.
        int trimEnd = -1;

        for(int i = 0; i < stackTrace.length; ++i) {
            // The loop does not break, so the last matching frame wins. Example: frames [Anchor,
            // Anchor, Foo] give trimEnd 1, leaving only [Foo].
            if (anchor.equals(stackTrace[i].getClassName())) {
                trimEnd = i;
            }
        }

        throwable.setStackTrace(Arrays.copyOfRange(stackTrace, trimEnd + 1, stackTrace.length));
        return throwable;
    }

    /**
     * Same as dpToPx but without the 0.5 rounding offset.
     */
    public static final float dpToPxExact(Context context, float dp) {
        Resources resources = context.getResources();
        checkParameterNotNull(resources, "resources");
        return dp * resources.getDisplayMetrics().density;
    }

    /**
     * Null or empty input fails before the pattern runs, and the whole text must match the
     * pattern.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Writes to the masterKey file; commit blocks until the write finishes.
     */
    public static void setPrefs(Context context, String key, String value) {
        SharedPreferences.Editor edt = context.getSharedPreferences(PrefsKey.masterKey, Context.MODE_PRIVATE).edit();
        edt.putString(key, value);
        edt.commit();
    }

    public static String getPrefs(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(PrefsKey.masterKey, Context.MODE_PRIVATE);
        return prefs.getString(key, value);
    }



    /**
     * Below 400 gives green, 400 to 599 gives orange, and 600 or more gives red. Example: 450
     * gives orange. The result is a color resource ID, which the caller must resolve to an actual
     * color.
     */
    public static int getPingColor(int ping) {
        if (ping < 400) {
            return R.color.green_dark;
        } else if (ping < 600 && ping >= 400) {
            return R.color.orange;
        } else if (ping >= 600) {
            return R.color.red;
        } else {
            return R.color.black;
        }
    }


    /**
     * Appends "\n" after every line, so the result always ends with a newline and "\r\n" line
     * endings become "\n". It decodes with the platform default charset. An IOException is printed
     * and the partial text is returned, and the stream is closed in every case.
     */
    public static String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Returns false when there is no active network; otherwise it returns whether that network
     * reports being connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    public static void showToast(Context context,String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }


    /**
     * Each call creates a new Typeface from the asset; nothing is cached.
     */
    public static Typeface getFontBold(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
    }

    public static Typeface getFontLight(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
    }

    public static Typeface getFontMedium(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
    }

    public static Typeface getFontRegular(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
    }

    /**
     * Reads from "appconf_yeti", not the masterKey file, and defaults to false.
     */
    public static boolean getIsAppOpen(Context context){
        SharedPreferences pref = context.getSharedPreferences("appconf_yeti", Context.MODE_PRIVATE);
        return pref.getBoolean("appState", false);
    }
    /**
     * Any exception is swallowed, so a failed write leaves the old value in place without any
     * signal to the caller.
     */
    public static void setAppState(Context context,boolean state){
        try {
            SharedPreferences sharedPref = context.getSharedPreferences("appconf_yeti", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean("appState", state);
            editor.commit();
        } catch (Exception e){}
    }



    public static boolean getVpnState(Context context){
        SharedPreferences pref = context.getSharedPreferences("appconf_yeti", Context.MODE_PRIVATE);
        return pref.getBoolean("vpnState", false);
    }
    public static void setVpnState(Context context,boolean state){
        try {
            SharedPreferences sharedPref = context.getSharedPreferences("appconf_yeti", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean("vpnState", state);
            editor.commit();
        } catch (Exception e){}
    }
    /**
     * Returns the stored string flag, defaulting to "0". Unlike the boolean setters, setUserDisc
     * does not catch exceptions.
     */
    public static String isUserDisc(Context context){
        SharedPreferences pref = context.getSharedPreferences("appconf_yeti", Context.MODE_PRIVATE);
        return pref.getString("userDisc", "0");
    }
    public static void setUserDisc(Context context,String state){
        SharedPreferences sharedPref = context.getSharedPreferences("appconf_yeti", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("userDisc", state);
        editor.commit();
    }


}
