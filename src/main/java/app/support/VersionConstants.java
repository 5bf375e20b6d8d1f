/*
 * Singleton holder whose factory supplies the 1.8.10 value used for Version.CURRENT.
 */
package app.support;

final class VersionConstants {
  public static final VersionConstants INSTANCE;

  public static final Version createVersion() {
    return new Version(1, 8, 10);
  }

  private VersionConstants() {
  }

  static {
    INSTANCE = new VersionConstants();
  }
}
