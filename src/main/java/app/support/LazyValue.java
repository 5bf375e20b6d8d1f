/*
 * Declares a value accessor paired with a flag telling whether initialization has happened.
 */
package app.support;

public interface LazyValue<T> {

  T getValue();

  boolean isInitialized();
}
