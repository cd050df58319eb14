/*
 * Holds two int resource identifiers as constants assigned in a static initializer.
 */
package app.resources;

public final class ResourceIds {
  public static final int primaryId;
  public static final int secondaryId;

  static {
    primaryId = 2131296258;
    secondaryId = 2131296278;
  }
}
