package ir.nordetro.civilservices;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "ir.nordetro.civilservices";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "zenvadex";
  public static final int VERSION_CODE = 200192;
  public static final String VERSION_NAME = "3.8.157-ap";
  public static final int Payment = 3;
}
