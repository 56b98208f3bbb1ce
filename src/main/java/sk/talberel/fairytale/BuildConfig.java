package sk.talberel.fairytale;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean TRACKER = true;
  public static final String APPLICATION_ID = "sk.talberel.workout";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "workout";
  public static final int VERSION_CODE = 2016;
  public static final String VERSION_NAME = "1.0";
}
