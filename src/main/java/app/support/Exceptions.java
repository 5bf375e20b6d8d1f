package app.support;

/**
 * Public facade; each method forwards unchanged to ExceptionHelpers.
 */
public abstract class Exceptions extends ExceptionHelpers {
  /**
   * Adds exception to the exceptions suppressed by throwable.
   */
  public static void addSuppressed(Throwable throwable, Throwable exception) {
    ExceptionHelpers.addSuppressed(throwable, exception);
  }

  /**
   * Returns the full stack trace of this throwable as string.
   */
  public static String stackTraceString(Throwable throwable) {
    return ExceptionHelpers.stackTraceString(throwable);
  }
}
