package syromex.fast.secure.premium;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "syromex.fast.secure.premium";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "normal";
  public static final int VERSION_CODE = 61;
  public static final String VERSION_NAME = "61.0.13";
  public static final boolean openvpn3 = true;
}
