/*
 * Null-checked helpers over Throwable: one records a suppressed exception but skips
 * self-suppression, the other renders the full stack trace into a string through a StringWriter.
 */
package app.support;

import java.io.PrintWriter;
import java.io.StringWriter;

import kotlin.jvm.internal.Intrinsics;

abstract class ExceptionHelpers {
  public static void addSuppressed(Throwable throwable, Throwable exception) {
    Intrinsics.checkNotNullParameter(throwable, "<this>");
    Intrinsics.checkNotNullParameter(exception, "exception");
    // Throwable.addSuppressed rejects the throwable itself, so that case is silently skipped.
    if (throwable != exception) {
      throwable.addSuppressed(exception);
    }
  }

  public static String stackTraceString(Throwable throwable) {
    Intrinsics.checkNotNullParameter(throwable, "<this>");
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    throwable.printStackTrace(pw);
    pw.flush();
    String trace = sw.toString();
    Intrinsics.checkNotNullExpressionValue(trace, "sw.toString()");
    return trace;
  }
}
