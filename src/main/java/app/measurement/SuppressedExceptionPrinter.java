/*
 * Prints an exception's stack trace followed by every throwable recorded as suppressed for it,
 * each preceded by "Suppressed: ". The records live in a WeakMultiMap whose keys are
 * WeakThrowableKey references. Before each lookup, the map's reference queue is drained so that
 * entries for cleared keys are removed first.
 */
package app.measurement;

import java.io.PrintStream;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import refs.WeakMultiMap;

public final class SuppressedExceptionPrinter extends desugar.ThrowableExtension.AbstractDesugaringStrategy {
    public final WeakMultiMap suppressions = new WeakMultiMap(4);

    @Override
    public final void printStackTrace(Exception exception, PrintStream printStream) {
        exception.printStackTrace(printStream);
        WeakMultiMap that = this.suppressions;
        while (true) {
            Reference poll = ((ReferenceQueue) that.queue).poll();
            if (poll != null) {
                ((ConcurrentHashMap) that.map).remove(poll);
            } else {
                // A new key matches the stored one because WeakThrowableKey compares identity hash
                // and referent. No entry means nothing was suppressed, so only the plain trace is
                // printed.
                List list = (List) ((ConcurrentHashMap) that.map).get(new WeakThrowableKey(exception));
                if (list == null) {
                    return;
                }
                synchronized (list) {
                    Iterator iterator = list.iterator();
                    while (iterator.hasNext()) {
                        Throwable th = (Throwable) iterator.next();
                        printStream.print("Suppressed: ");
                        th.printStackTrace(printStream);
                    }
                }
                return;
            }
        }
    }
}
