/*
 * Builds a Kotlin Pair from two values, in argument order.
 */
package app.support;

import kotlin.Pair;

public abstract class Tuples {
  public static final Pair to(Object first, Object second) {
    return new Pair(first, second);
  }
}
