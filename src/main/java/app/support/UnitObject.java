/*
 * Singleton, built once in the static initializer, whose string form is kotlin.Unit.
 */
package app.support;

public final class UnitObject {
  public static final UnitObject INSTANCE;

  @Override
  public String toString() {
    return "kotlin.Unit";
  }

  private UnitObject() {
  }

  static {
    INSTANCE = new UnitObject();
  }
}
