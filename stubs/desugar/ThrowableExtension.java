// Stand-in for the desugar runtime's ThrowableExtension (the runtime that desugaring adds to an app
// for Throwable.addSuppressed/getSuppressed on old Android; not served): addSuppressed keeps the
// suppressed exceptions of a throwable in a weak identity map, and printStackTrace goes through the
// strategy, which prints the stack with them.
package desugar;

import java.io.PrintStream;
import java.util.List;

import app.measurement.SuppressedExceptionPrinter;

public final class ThrowableExtension {
    public static final SuppressedExceptionPrinter STRATEGY = new SuppressedExceptionPrinter();

    private ThrowableExtension() {
    }

    public static void addSuppressed(Exception target, Throwable suppressed) {
        List<Throwable> list = STRATEGY.suppressions.get(target, true);
        synchronized (list) {
            list.add(suppressed);
        }
    }

    public static void printStackTrace(Exception target, PrintStream stream) {
        STRATEGY.printStackTrace(target, stream);
    }

    /** The strategy base: how a throwable's stack trace is printed. */
    public abstract static class AbstractDesugaringStrategy {
        public abstract void printStackTrace(Exception exception, PrintStream printStream);
    }
}
