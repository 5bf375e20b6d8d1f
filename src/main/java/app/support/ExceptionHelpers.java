package app.support;

import java.io.PrintWriter;
import java.io.StringWriter;

abstract class ExceptionHelpers {
  public static void addSuppressed(Throwable throwable, Throwable exception) {
    oi.i_2.f(throwable, "<this>");
    oi.i_2.f(exception, "exception");
    // A throwable is never added as suppressed by itself, so passing the same object twice does
    // nothing.
    if (throwable != exception) {
      ii.b_2.a.a(throwable, exception);
    }
  }

  public static String stackTraceString(Throwable throwable) {
    oi.i_2.f(throwable, "<this>");
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    throwable.printStackTrace(pw);
    // Flush so everything printed reaches the StringWriter before it is read.
    pw.flush();
    String trace = sw.toString();
    oi.i_2.e(trace, "sw.toString()");
    return trace;
  }
}
