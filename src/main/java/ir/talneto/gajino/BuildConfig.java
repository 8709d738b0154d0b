package ir.talneto.gajino;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ir.gajino.myket";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "myket";
  public static final int VERSION_CODE = 11500;
  public static final String VERSION_NAME = "2.3.9";
  // A placeholder in the form the analytics library accepts (a UUID); the real key is not part of this tree.
  public static final String APPMETRICA_API_KEY = "00000000-0000-0000-0000-000000000000";
}
