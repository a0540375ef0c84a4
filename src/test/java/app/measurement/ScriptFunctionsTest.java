/*
 * Tests the tag script's built-in functions: each function object is built from a number and
 * applied to an Environment and argument values, as the runtime does. The checks cover lists,
 * strings, logic and control flow, objects, runtime facts and JavaScript-style conversions, with
 * results compared as text through ValueUtils.asString. Many calls change their list or the
 * environment, so later assertions in a test depend on the state that earlier calls left behind.
 */
package app.measurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cast.Environment;
import expressions.ValueUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import org.junit.Test;

/** The tag script's functions, each called as the runtime calls it: type number, scope, argument values. */
public class ScriptFunctionsTest {
    /**
     * JUnit creates a new instance for each test method, so this environment is shared only by the
     * calls within one test.
     */
    private final Environment env = new Environment();

    private static StringValue str(String text) {
        return new StringValue(text);
    }

    private static NumberValue num(double number) {
        return new NumberValue(number);
    }

    /**
     * Copied into an ArrayList because push, pop and splice change the list in place, which the
     * fixed-size Arrays.asList view would refuse.
     */
    private static ListValue list(Value<?>... values) {
        return new ListValue(new ArrayList<>(Arrays.asList(values)));
    }

    private static String text(Value<?> value) {
        return ValueUtils.asString(value);
    }

    /**
     * Uses a fresh Environment so a rejected call leaves the shared one untouched. It passes only
     * if IllegalArgumentException is thrown.
     */
    private static void assertRejected(Function function, Value<?>... arguments) {
        try {
            function.apply(new Environment(), arguments);
            fail("accepted " + Arrays.toString(arguments));
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void listFunctions() {
        ListValue numbers = list(num(1), num(2), num(3), num(4));
        FunctionValue even = new FunctionValue((e, a) -> new BooleanValue(ValueUtils.toNumber(a[0]) % 2 == 0));
        assertEquals("2,4", text(new ValueFunction(0).apply(env, numbers, even)));
        // Pushing 5 and 6 onto [1,2,3,4] returns the new length, 6. The pop below removes that 6
        // and returns it, leaving [1,2,3,4,5].
        assertEquals(6.0, ((NumberValue) new BuiltinFunction(1).apply(env, numbers, num(5), num(6))).number, 0);
        assertEquals(6.0, ((NumberValue) new ValueFunction(1).apply(env, numbers)).number, 0);
        // A start of -2 counts back from the end of the five items, giving 4,5. From 1 to 3 the
        // end index is excluded, giving 2,3.
        assertEquals("4,5", text(new ValueFunction(2).apply(env, numbers, num(-2))));
        assertEquals("2,3", text(new ValueFunction(2).apply(env, numbers, num(1), num(3))));
        // Removing two items at index 1 returns them as 2,3 and puts "a" in their place, so the
        // list becomes 1,a,4,5.
        assertEquals("2,3", text(new ValueFunction(3).apply(env, numbers, num(1), num(2), str("a"))));
        assertEquals("1,a,4,5", text(numbers));
        // Numbers are formatted as in JavaScript: values below 1e-6 or from 1e21 upwards use
        // exponent form.
        assertEquals("1e-7,0.5,1.5e+21", text(list(num(1e-7), num(0.5), num(1.5e21))));
        // Prepending 0 to the four items returns the new length, 5.
        assertEquals(5.0, ((NumberValue) new BuiltinFunction(3).apply(env, numbers, num(0))).number, 0);
        FunctionValue isText = new FunctionValue((e, a) -> new BooleanValue(a[0] instanceof StringValue));
        assertEquals(true, new BuiltinFunction(2).apply(env, numbers, isText).value);
        ListValue seen = list();
        // The callback's second argument is the index, so visiting all five items records 0 to 4,
        // and the visit itself returns UNDEFINED.
        FunctionValue record = new FunctionValue((e, a) -> new BuiltinFunction(1).apply(e, seen, a[1]));
        assertSame(ResultCode.UNDEFINED, new BuiltinFunction(0).apply(env, numbers, record));
        assertEquals("0,1,2,3,4", text(seen));
        // The second argument picks an escaping mode and the third the separator. With
        // "backslash", a separator inside an item is escaped, giving c\,d,e.
        assertEquals("0-1-a-4-5", text(new ValueFunction(14).apply(env, numbers, ResultCode.UNDEFINED, str("-"))));
        assertEquals("a%20b", text(new ValueFunction(14).apply(env, list(str("a b")), str("url"))));
        assertEquals("c\\,d,e", text(new ValueFunction(14).apply(env, list(str("c,d"), str("e")), str("backslash"), str(","))));
        assertSame(ResultCode.UNDEFINED, new ValueFunction(1).apply(env, list()));
        assertRejected(new ValueFunction(0), numbers, str("not a function"));
    }

    @Test
    public void stringFunctions() {
        assertEquals("TAG", text(new BuiltinFunction(9).apply(env, str("tag"))));
        assertEquals("tag", text(new ValueFunction(11).apply(env, str("TaG"))));
        // Only the first "b" is replaced. A function used as the replacement receives the match
        // and its offset, here b at 1.
        assertEquals("aXcbc", text(new BuiltinFunction(8).apply(env, str("abcbc"), str("b"), str("X"))));
        FunctionValue where = new FunctionValue((e, a) -> str("[" + text(a[0]) + "@" + text(a[1]) + "]"));
        assertEquals("a[b@1]cbc", text(new BuiltinFunction(8).apply(env, str("abcbc"), str("b"), where)));
        assertEquals("123", text(new ValueFunction(10).apply(env, str("tag 123 and 45"), str("\\d+"))));
        assertSame(ResultCode.NULL, new ValueFunction(10).apply(env, str("tag"), str("\\d")));
        // %E2%82%AC is the UTF-8 encoding of the euro sign. This decoder also turns %2F into "/",
        // the next one keeps it encoded, and a truncated sequence gives UNDEFINED instead of
        // throwing.
        assertEquals("a b/c\u20ac", text(new BuiltinFunction(10).apply(env, str("a%20b%2Fc%E2%82%AC"))));
        assertEquals("a b%2Fc\u20ac", text(new ValueFunction(12).apply(env, str("a%20b%2Fc%E2%82%AC"))));
        assertSame(ResultCode.UNDEFINED, new BuiltinFunction(10).apply(env, str("%E2%82")));
        // The default encoding goes from text to base16: "h" and "i" are the bytes 0x68 and 0x69.
        assertEquals("6869", text(new BuiltinFunction(11).apply(env, str("hi"))));
        assertEquals("aGk=", text(new BuiltinFunction(11).apply(env, str("hi"), str("text"), str("base64"))));
        // The bytes 0xFB 0xFF are "+/8=" in standard base64 and "-_8=" in the URL alphabet. The
        // true flag drops the padding, giving -_8.
        assertEquals("-_8", text(new BuiltinFunction(11).apply(env, str("fbff"), str("base16"), str("base64url"), new BooleanValue(true))));
        try {
            new BuiltinFunction(11).apply(env, str("zz"), str("base16"));
            fail();
        } catch (RuntimeException expected) {
            assertEquals("Encode: invalid input:base16", expected.getMessage());
        }
        assertEquals(true, new BuiltinFunction(12).apply(env, str("hello"), str("ell")).value);
        assertEquals(false, new BuiltinFunction(12).apply(env, num(12), str("3")).value);
        assertRejected(new BuiltinFunction(9), str("a"), str("b"));
    }

    @Test
    public void logicAndControl() {
        ListValue calls = list();
        FunctionValue counted = new FunctionValue((e, a) -> {
            calls.values.add(ResultCode.NORMAL);
            return str("second");
        });
        // The right-hand block runs only when it is needed. The first form returns a falsy 0
        // unchanged and the second a truthy "first", and the counter shows the callback ran just
        // twice.
        assertEquals(0.0, ((NumberValue) new ConditionalFunction(0).apply(env, num(0), list(counted))).number, 0);
        assertEquals("second", text(new ConditionalFunction(0).apply(env, num(1), list(counted))));
        assertEquals("first", text(new LogicalFunction(0).apply(env, str("first"), list(counted))));
        assertEquals("second", text(new LogicalFunction(0).apply(env, ResultCode.UNDEFINED, list(counted))));
        assertEquals(2, calls.values.size());
        assertEquals(false, new BuiltinFunction(4).apply(env, str("1"), num(1)).value);
        assertEquals(true, new ValueFunction(5).apply(env, ResultCode.NULL, num(0)).value);
        // Two numbers compare numerically, so 10 > 9. Two strings compare by characters, and "1"
        // sorts before "9".
        assertEquals(true, new ValueFunction(4).apply(env, num(10), num(9)).value);
        assertEquals(false, new ValueFunction(4).apply(env, str("10"), str("9")).value);

        ListValue out = list();
        FunctionValue push = new FunctionValue(new BuiltinFunction(1));
        FunctionValue makeList = new FunctionValue(new ConditionalFunction(2));
        // A block is a list of statements, each a list holding a function and its arguments. The
        // false condition runs only the second block, which pushes "else".
        assertSame(ResultCode.UNDEFINED, new ValueFunction(8).apply(env, new BooleanValue(false),
                list(list(push, out, str("then"))), list(list(push, out, str("else")))));
        ResultCode stop = new ResultCode(true);
        // The first statement returns a control code, which the call hands back at once, so the
        // "after" statement never runs.
        assertSame(stop, new ValueFunction(8).apply(env, num(1),
                list(list(new FunctionValue((e, a) -> stop)), list(push, out, str("after")))));
        assertEquals("else", text(out));

        ListValue source = list(str("a"), str("b"));
        FunctionValue pop = new FunctionValue(new ValueFunction(1));
        FunctionValue undefined = new FunctionValue(new ConditionalFunction(1));
        Value<?> body = list(makeList, list(push, out, str("x")));
        // Each check pops from source: "b" and "a" are truthy, so the body pushes x twice, and the
        // third pop ends the loop.
        assertSame(ResultCode.NORMAL, new ConditionalFunction(3).apply(env, list(pop, source), list(undefined), new ReferenceValue(false), body));
        assertEquals("else,x,x", text(out));
        // With the flag true, the body runs once before the check and adds one x, although source
        // is already empty.
        assertSame(ResultCode.NORMAL, new ConditionalFunction(3).apply(env, list(pop, source), list(undefined), new ReferenceValue(true), body));
        assertEquals("else,x,x,x", text(out));

        // Declaring makes a name exist in the environment. Assigning returns the assigned value,
        // and assigning to an undeclared name throws without creating it.
        assertSame(ResultCode.NORMAL, new LogicalFunction(2).apply(env, str("a"), str("b")));
        assertTrue(env.contains("b"));
        assertEquals(7.0, ((NumberValue) new BuiltinFunction(5).apply(env, str("a"), num(7))).number, 0);
        assertEquals(7.0, ((NumberValue) env.lookup("a")).number, 0);
        try {
            new BuiltinFunction(5).apply(env, str("z"), num(1));
            fail();
        } catch (IllegalStateException expected) {
            assertFalse(env.contains("z"));
        }
        assertSame(ResultCode.UNDEFINED, new ConditionalFunction(1).apply(env));
        assertSame(ResultCode.MISSING, new LogicalFunction(1).apply(env));
        assertRejected(new LogicalFunction(2), num(1));
    }

    @Test
    public void objects() {
        FunctionValue greet = new FunctionValue((e, a) -> str("hello " + text(a[0])));
        // Arguments are read as key-value pairs. The trailing "odd" has no value and is not added,
        // so the object's keys are a and greet.
        Value<?> object = new ValueFunction(7).apply(env, str("a"), num(1), str("greet"), greet, str("odd"));
        assertTrue(object instanceof MapWrapper);
        new LogicalFunction(2).apply(env, str("o"));
        new BuiltinFunction(5).apply(env, str("o"), object);
        assertSame(object, env.lookup("o"));
        // A method call takes the object, the property name and a list of arguments.
        // hasOwnProperty is answered even though the object has no such key.
        assertEquals("hello you", text(new ValueFunction(6).apply(env, object, str("greet"), list(str("you")))));
        assertEquals(true, new ValueFunction(6).apply(env, object, str("hasOwnProperty"), list(str("a"))).value);
        assertEquals(false, new ValueFunction(6).apply(env, object, str("hasOwnProperty"), list(str("odd"))).value);
        assertSame(ResultCode.UNDEFINED, object.getProperty("b"));
        HashSet<String> keys = new HashSet<>();
        for (Iterator<Value<?>> it = object.iterator(); it.hasNext(); ) {
            keys.add(text(it.next()));
        }
        assertEquals(new HashSet<>(Arrays.asList("a", "greet")), keys);
        try {
            new ValueFunction(6).apply(env, object, str("a"), list());
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("Apply TypeError: a is not a function", expected.getMessage());
        }
        try {
            new ValueFunction(7).apply(env, str("k"), ResultCode.MISSING);
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("Illegal InternalType found in CreateObject.", expected.getMessage());
        }
    }

    @Test
    public void runtimeFacts() {
        assertSame(ResultCode.MISSING, new ConditionalFunction(4).apply(env));
        env.declare("gtm.globals.eventName", str("screen_view"));
        assertEquals("screen_view", text(new ConditionalFunction(4).apply(env)));
        Locale before = Locale.getDefault();
        try {
            // Locale normalizes the language to lower case and the country to upper case, so "FR"
            // and "ca" come back as fr and CA.
            Locale.setDefault(new Locale("FR", "ca"));
            assertEquals("CA", text(new ConditionalFunction(5).apply(env)));
            assertEquals("fr", text(new LogicalFunction(3).apply(env)));
        } finally {
            // Restores the default locale so later tests in the same JVM see the original one.
            Locale.setDefault(before);
        }
        assertRejected(new ConditionalFunction(5), str("extra"));
    }

    @Test
    public void conversionsFollowJavaScript() {
        assertTrue(ValueUtils.areEqual(ResultCode.UNDEFINED, ResultCode.NULL));
        // Loose equality works as in JavaScript: undefined equals null, but null does not equal 0.
        // true and "1" both convert to 1, and a list compares as its joined text.
        assertFalse(ValueUtils.areEqual(ResultCode.NULL, num(0)));
        assertTrue(ValueUtils.areEqual(new BooleanValue(true), str("1")));
        assertTrue(ValueUtils.areEqual(list(num(1), num(2)), str("1,2")));
        // Two distinct lists are not equal even when both are empty, and NaN equals nothing, not
        // even itself.
        assertFalse(ValueUtils.areEqual(list(), list()));
        assertFalse(ValueUtils.areEqual(num(Double.NaN), num(Double.NaN)));
        assertEquals("3", text(num(3)));
        assertEquals("0.5", text(num(0.5)));
        assertEquals("-Infinity", text(num(Double.NEGATIVE_INFINITY)));
        // NULL inside a list joins as an empty string, while the string "null" is kept as it is.
        assertEquals("1,,null", text(list(num(1), ResultCode.NULL, str("null"))));
        // Text is trimmed and truncated toward zero, so " -2.9 " gives -2. Text that is not a
        // number gives 0.
        assertEquals(-2.0, ValueUtils.toInteger(str(" -2.9 ")), 0);
        assertEquals(0.0, ValueUtils.toInteger(str("x")), 0);
        assertFalse(ValueUtils.isTruthy(str("")));
        assertTrue(ValueUtils.isTruthy(list()));
    }
}
