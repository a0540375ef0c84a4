/*
 * Checks ThrowableExtension's stack trace printing for an exception that has suppressed exceptions
 * added through ThrowableExtension.addSuppressed, and for one that has none.
 */
package desugar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class SuppressedExceptionsTest {

    /**
     * Captures the printed trace in an in-memory UTF-8 buffer so its text can be searched.
     */
    private static String print(Exception e) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stream = new PrintStream(out, true, StandardCharsets.UTF_8);
        ThrowableExtension.printStackTrace(e, stream);
        return out.toString(StandardCharsets.UTF_8);
    }

    /** The exception's stack prints, then each suppressed exception with its own stack, in the order added. */
    @Test
    public void suppressedPrintWithTheirStack() {
        Exception main = new java.io.IOException("write failed");
        ThrowableExtension.addSuppressed(main, new IllegalStateException("close failed"));
        ThrowableExtension.addSuppressed(main, new ArithmeticException("flush failed"));
        String text = print(main);
        assertTrue(text.startsWith("java.io.IOException: write failed"));
        int first = text.indexOf("Suppressed: java.lang.IllegalStateException: close failed");
        int second = text.indexOf("Suppressed: java.lang.ArithmeticException: flush failed");
        // The main exception's header takes position 0, so the first suppressed entry must come
        // after it, and the second after the first, in the order added.
        assertTrue(first > 0 && second > first);
        // Both suppressed exceptions were created in this test method, so finding its frame after
        // the first marker shows their own stacks are printed.
        assertTrue(text.substring(first).contains("at desugar.SuppressedExceptionsTest.suppressedPrintWithTheirStack"));

        Exception plain = new Exception("alone");
        // With nothing suppressed, no "Suppressed:" marker appears.
        assertEquals(-1, print(plain).indexOf("Suppressed:"));
    }
}
