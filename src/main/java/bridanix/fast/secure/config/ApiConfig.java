/*
 * Builds API request URLs and URL-encoded parameter strings. getRoute turns a route name into a
 * path by calling one of the native methods and Base64-decoding the result, then prefixes it with
 * the base that getBase picks. getBase chooses that base from the "baseLink" index stored in
 * Prefrences: indexes up to 3 come from nativeBase, and higher ones use the stored ServerBase and
 * FcmBase links. updateNewBase moves that stored index to the next slot, so later getRoute calls
 * use a different base. getQuery is separate and only encodes name/value pairs.
 */
package bridanix.fast.secure.config;

import android.util.Base64;

import cz.msebera.android.httpclient.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import bridanix.fast.secure.utilities.app.Prefrences;

public class ApiConfig {

    static {
        // Runs once when the class initializes, so the native methods below are linked before any
        // of them is called; if loading fails, initializing the class throws.
        System.loadLibrary("yetikeys");
    }

    /**
     * Returns Base64 text for the base in slot order; getBase calls it only when the stored index
     * is at most 3.
     */
    static public native String nativeBase(int order);

    static public native String nativeLogin();
    static public native String nativeForgot();
    static public native String nativeRegister();
    static public native String nativeFCM();
    static public native String nativeHome();
    static public native String nativeConfig();
    static public native String nativeRedeem();
    static public native String nativePayments();
    static public native String nativeFeedback();
    static public native String nativeChangePwd();
    static public native String nativeChangePwdForgot();
    static public native String nativeRecover();
    static public native String nativeUnsub();
    static public native String nativeMe();



    /**
     * Joins the pairs as name=value with "&" between them, encoding each name and value as UTF-8
     * form data. Example: [("a","1 2"), ("b","x&y")] gives "a=1+2&b=x%26y". An empty list gives
     * "".
     */
    public static String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (NameValuePair pair : params) {
            // The flag stops a "&" from being written before the first pair.
            if (first) {first = false;

            }
            else
                result.append("&");

            result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }

        return result.toString();


    }

    /**
     * Names are matched exactly and case-sensitively. A name outside the list leaves data null,
     * and the String constructor below then throws NullPointerException.
     */
    public static String getRoute(String nameRoute) {
        byte[] data = null;
        switch (nameRoute) {
            case "login":
                data = Base64.decode(ApiConfig.nativeLogin(), Base64.DEFAULT);
                break;
            case "forgot":
                data = Base64.decode(ApiConfig.nativeForgot(), Base64.DEFAULT);
                break;
            case "register":
                data = Base64.decode(ApiConfig.nativeRegister(), Base64.DEFAULT);
                break;
            case "fcm":
                data = Base64.decode(ApiConfig.nativeFCM(), Base64.DEFAULT);
                break;
            case "home":
                data = Base64.decode(ApiConfig.nativeHome(), Base64.DEFAULT);
                break;
            case "config":
                data = Base64.decode(ApiConfig.nativeConfig(), Base64.DEFAULT);
                break;
            case "redeem":
                data = Base64.decode(ApiConfig.nativeRedeem(), Base64.DEFAULT);
                break;
            case "payments":
                data = Base64.decode(ApiConfig.nativePayments(), Base64.DEFAULT);
                break;
            case "me":
                data = Base64.decode(ApiConfig.nativeMe(), Base64.DEFAULT);
                break;
            case "unsub":
                data = Base64.decode(ApiConfig.nativeUnsub(), Base64.DEFAULT);
                break;
            case "changepwd":
                data = Base64.decode(ApiConfig.nativeChangePwd(), Base64.DEFAULT);
                break;
            case "changebyforgot":
                data = Base64.decode(ApiConfig.nativeChangePwdForgot(), Base64.DEFAULT);
                break;
            case "feedback":
                data = Base64.decode(ApiConfig.nativeFeedback(), Base64.DEFAULT);
                break;
            case "recover":
                data = Base64.decode(ApiConfig.nativeRecover(), Base64.DEFAULT);
                break;
        }

        String url = new String(data, StandardCharsets.UTF_8);
        // The base is read again on every call, so a change from updateNewBase applies to the next
        // route. The base and path are joined with no separator.
        return getBase().concat(url);

    }



    private static String getBase(){

        int baseNumber     = Prefrences.getInt("baseLink", 0);

        // Slots 0 to 3 are built-in bases. Note that new String(byte[]) decodes them with the
        // platform default charset, not UTF-8.
        if(baseNumber <= 3) {
            return new String(Base64.decode(nativeBase(baseNumber), Base64.DEFAULT));
        }else if(baseNumber == 4){
            String baseLink    = Prefrences.getString("ServerBase", "");
            String fcmBase     = Prefrences.getString("FcmBase", "");
            if (fcmBase != null && fcmBase.length() > 3){
                return fcmBase;
            }else {
                return baseLink;
            }
        }else {
            // Slot 5 and above return ServerBase as stored, which is "" if it was never set.
            return Prefrences.getString("ServerBase", "");
        }

    }

    // Moves on to the next base link, wrapping back to the first one
    public static void updateNewBase(){
        int baseNumber        = Prefrences.getInt("baseLink", 0);
        String baseLink       = Prefrences.getString("ServerBase", "");
        String fcmBase        = Prefrences.getString("FcmBase", "");

        // && binds tighter than ||. The usual cycle is 0..5 then 0, but when both stored links are
        // shorter than 4 chars it goes 0..3 then 0, and when only ServerBase is it goes 0..4 then 0,
        // skipping the empty slots.
        if(baseNumber >= 5 || baseNumber >= 4 && baseLink != null && baseLink.length() < 4 || baseNumber >= 3 && baseLink != null && baseLink.length() < 4 && fcmBase != null && fcmBase.length() < 4){
            // Example: at index 3 with both links empty, this branch resets to 0 instead of moving
            // to 4, where getBase would return "".
            baseNumber = 0;
        }else {
            ++baseNumber;
        }
        // commit writes synchronously, so the next getBase call reads the new index.
        Prefrences.getEditor().putInt("baseLink", baseNumber).commit();
    }
}
