/*
 * Names the preference keys used with the file named by masterKey, which AppConfig.getPrefs and
 * setPrefs open. Most constants equal their own field names; local holds "en", so the locale is
 * stored under the key "en". The fields are not final, so reassigning one changes the key every
 * later lookup uses.
 */
package bridanix.fast.secure.config;

public class PrefsKey {
    public static String masterKey = "bridaNixPrefs";
    public static String isFirst = "isFirst";
    public static String showNotification = "showNotification";
    public static String screenOff = "screenOff";
    public static String token = "token";
    public static String email = "email";
    public static String rateStatus = "rateStatus";
    public static String rateCount = "rateCount";
    public static String prefCountry = "prefCountry";
    public static String prefIp = "prefIp";
    public static String prefPing = "prefPing";
    public static String prefProtocol = "prefProtocol";
    public static String prefsFlag = "prefsFlag";
    public static String prefsConfig = "prefsConfig";
    public static String prefsServerName = "prefsServerName";
    public static String prefsDuration = "prefsDuration";
    public static String prefsGuid = "prefsGuid";
    public static String prefsTimestamp = "prefsTimestamp";
    public static String prefsMode = "prefsMode";
    public static String prefsKill = "prefsKill";
    public static String prefsServerIcon = "prefsServerIcon";
    public static String V2R_DNS = "V2R_DNS";
    public static String local = "en";

    public static String vpnStatus = "vpnStatus";


}
