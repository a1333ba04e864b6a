package ir.nordetro.civilservices;

public final class Manifest {
  public static final class permission {
    /**
     * The names are prefixed with the application id so they stay unique across installed apps.
     */
    public static final String C2D_MESSAGE = "ir.nordetro.civilservices.permission.C2D_MESSAGE";
    public static final String INTERNAL_BROADCAST = "ir.nordetro.civilservices.batch.permission.INTERNAL_BROADCAST";
  }
}
