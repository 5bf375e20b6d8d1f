/*
 * Helpers over Kotlin Result values: one wraps an exception as a Failure, the other rethrows the
 * exception held by a Failure and lets any other value pass.
 */
package app.support;

import kotlin.Result;

public abstract class Results {

  public static final Object createFailure(
      Throwable exception) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(exception, "exception");
    return new Result.Failure(exception);
  }

  public static final void throwOnFailure(Object result) {
    try {
      if (result instanceof Result.Failure) {
        throw ((Result.Failure) result).exception;
      }
    } catch (Throwable thrown) {
      // sneakyThrow rethrows the original throwable unchanged, checked or not, without a throws
      // clause.
      throw sneakyThrow(thrown);
    }
  }

  // rethrows a checked throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
