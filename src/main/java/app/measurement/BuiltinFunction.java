/*
 * Runs a fixed set of script built-ins, picked by the integer given at construction. Each case of
 * apply first checks its argument count and types with Preconditions, which throws
 * IllegalArgumentException on a mismatch. It then works on the Value arguments, reading or
 * changing lists, strings or the Environment. Callbacks get the current element or match, its
 * index as a NumberValue, and the whole list or string. A callback can change the list while a
 * loop over it is running.
 */
package app.measurement;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import cast.Environment;
import com.google.android.gms.common.internal.Preconditions;
import expressions.ValueUtils;

public final class BuiltinFunction implements Function {

    /**
     * Selects the branch in apply: 0 through 11 pick the numbered cases, and any other value,
     * negatives included, falls through to the containment test in default.
     */
    public final int type;

    public BuiltinFunction(final int type) {
        this.type = type;
    }

    @Override
    public final Value apply(final Environment environment, final Value... values) {
        switch (type) {
            case 0:
                Preconditions.checkArgument(values.length == 2L);
                Preconditions.checkArgument(values[0] instanceof ListValue);
                Preconditions.checkArgument(values[1] instanceof FunctionValue);
                final ListValue listValue = (ListValue) values[0];
                final FunctionValue functionValue = (FunctionValue) values[1];
                final ArrayList<Value<?>> elements = listValue.values;
                // The bound checks both the size taken before the loop and the current size.
                // Elements a callback appends are not visited, and the loop stops early if a
                // callback shrinks the list. Indexes for which hasElement is false are skipped
                // without a call.
                for (int size = elements.size(), i = 0; i < size && i < listValue.values.size(); ++i) {
                    if (listValue.hasElement(i)) {
                        functionValue.function.apply(environment, new Value[]{elements.get(i), new NumberValue((double) i), listValue});
                    }
                }

                // The result is UNDEFINED whatever the callback returns.
                return ResultCode.UNDEFINED;
            case 1:
                Preconditions.checkArgument(values.length > 0);
                Preconditions.checkArgument(values[0] instanceof ListValue);
                final ListValue listValue2 = (ListValue) values[0];
                // j starts at the current length, so new values go after the last element, and
                // ensureSize grows the list once for all values.length - 1 additions. Example: a
                // list of 3 pushed with a and b becomes ensureSize(5), writes indexes 3 and 4, and
                // returns 5.
                int j = listValue2.values.size();
                listValue2.ensureSize(j + values.length - 1);
                int n = 1;

                while (n < values.length) {
                    final Value value = values[n];
                    if (j < 0) {
                        throw new IndexOutOfBoundsException();
                    }

                    final ArrayList<Value<?>> elements2 = listValue2.values;
                    if (j < elements2.size()) {
                        elements2.set(j, value);
                    } else {
                        listValue2.ensureSize(j + 1);
                        elements2.set(j, value);
                    }
                    ++j;
                    ++n;
                }

                // Returns the new length, which is j after the last write.
                return new NumberValue((double) j);
            case 2:
                Preconditions.checkArgument(values.length == 2);
                Preconditions.checkArgument(values[0] instanceof ListValue);
                Preconditions.checkArgument(values[1] instanceof FunctionValue);
                final ListValue listValue3 = (ListValue) values[0];
                final FunctionValue functionValue3 = (FunctionValue) values[1];
                final ArrayList<Value<?>> elements3 = listValue3.values;
                final int size2 = elements3.size();
                boolean b = false;
                // The loop ends as soon as one callback result is truthy, so later elements are
                // not visited. The size bounds and the hasElement skip are the same as in case 0.
                for (int k = 0; !b && k < size2 && k < listValue3.values.size(); ++k) {
                    if (listValue3.hasElement(k)) {
                        b = (b | ValueUtils.isTruthy(functionValue3.function.apply(environment, new Value[]{elements3.get(k), new NumberValue((double) k), listValue3})));
                    }
                }

                // An empty list, or one with no truthy callback result, gives false.
                return new BooleanValue(b);
            case 3:
                Preconditions.checkArgument(values.length > 0);
                Preconditions.checkArgument(values[0] instanceof ListValue);
                final ListValue listValue4 = (ListValue) values[0];
                // Collects the arguments after the list, in order.
                final ArrayList list = new ArrayList();
                for (int index = 1; index < values.length; ++index) {
                    list.add(values[index]);
                }

                // Inserting them as one block at index 0 keeps their order. Example: [x] with a
                // and b becomes [a, b, x] and returns 3.
                listValue4.values.addAll(0, list);
                return new NumberValue((double) listValue4.values.size());
            case 4:
                Preconditions.checkArgument(values.length == 2L);
                // True when the two values are not equal by ValueUtils.areEqual.
                return new BooleanValue(!ValueUtils.areEqual(values[1], values[0]));
            case 5:
                Preconditions.checkArgument(values.length == 2);
                Preconditions.checkArgument(values[0] instanceof StringValue);
                final String value2 = ((StringValue) values[0]).value;
                // Only a name already in the environment can be assigned; an unknown name throws
                // IllegalStateException and is never created.
                if (!environment.contains(value2)) {
                    final String value3 = String.valueOf(value2);
                    String concat;
                    if (value3.length() != 0) {
                        concat = "Attempting to assign to undefined variable ".concat(value3);
                    } else {
                        concat = new String("Attempting to assign to undefined variable ");
                    }

                    throw new IllegalStateException(concat);
                }

                environment.set(value2, values[1]);
                // Returns the assigned value, so an assignment can be used as an expression.
                return values[1];
            case 6:
                boolean b2 = values.length > 0;
                Preconditions.checkArgument(b2);
                // Evaluates to the last argument and ignores the earlier ones; zero arguments
                // fails the precondition.
                return values[values.length - 1];
            case 7:
                Preconditions.checkArgument(values.length == 2L);
                // Subtraction as addition of the negated right operand.
                return new NumberValue(ValueUtils.add(values[0], new NumberValue(ValueUtils.toNumber(values[1]) * -1.0)));
            case 8:
                Preconditions.checkArgument(values.length > 0 && values.length <= 3);
                Preconditions.checkArgument(values[0] instanceof StringValue);
                final String toStringValue = ((StringValue) values[0]).value;
                // With only the string given, returns an unchanged copy of it.
                if (values.length == 1) {
                    return new StringValue(toStringValue);
                }

                final String toStringValue2 = ValueUtils.asString(values[1]);
                Value value4;
                // Without a third argument the replacement is UNDEFINED, which asString then turns
                // into text.
                if (values.length < 3) {
                    value4 = ResultCode.UNDEFINED;
                } else {
                    value4 = values[2];
                }

                // Only the first occurrence is replaced, and a string with no match comes back
                // unchanged.
                final int index2 = toStringValue.indexOf(toStringValue2);
                if (index2 == -1) {
                    return new StringValue(toStringValue);
                }

                Value<?> apply = value4;
                // A function replacement is called with the matched text, its index and the whole
                // string, and its result is used; any other value is used directly through
                // asString.
                if (apply instanceof FunctionValue) {
                    apply = ((FunctionValue) apply).function.apply(environment, new Value[]{new StringValue(toStringValue2), new NumberValue((double) index2), new StringValue(toStringValue)});
                }

                final String toStringValue3 = ValueUtils.asString(apply);
                // Example: "a-b-c" with "-" and "+" finds index 1, and the result is "a" + "+" +
                // "b-c" = "a+b-c".
                final String substring = toStringValue.substring(0, index2);
                final String substring2 = toStringValue.substring(index2 + toStringValue2.length());
                return new StringValue(substring + toStringValue3 + substring2);
            case 9:
                Preconditions.checkArgument(values.length == 1);
                Preconditions.checkArgument(values[0] instanceof StringValue);
                // toUpperCase without a Locale uses the device's default locale.
                return new StringValue(((StringValue) values[0]).value.toUpperCase());
            case 10:
                Value value5;
                // With no argument, the string form of UNDEFINED is decoded. A null first argument
                // makes checkNotNull throw NullPointerException.
                if (values.length > 0) {
                    value5 = values[0];
                    Preconditions.checkNotNull(value5);
                } else {
                    value5 = ResultCode.UNDEFINED;
                }
                final String toStringValue4 = ValueUtils.asString(value5);
                try {
                    // An UnsupportedEncodingException from decodeUri yields UNDEFINED instead of
                    // an error.
                    return new StringValue(ValueFunction.decodeUri(toStringValue4, ""));
                } catch (UnsupportedEncodingException ex) {
                    return ResultCode.UNDEFINED;
                }
            case 11:
                Preconditions.checkArgument(values.length > 0);
                // The arguments are the input, the input format (default "text"), the output
                // format (default "base16") and an optional padding flag.
                final String toStringValue5 = ValueUtils.asString(values[0]);
                String s;
                if (values.length > 1) {
                    s = ValueUtils.asString(values[1]);
                } else {
                    s = "text";
                }

                String s2;
                if (values.length > 2) {
                    s2 = ValueUtils.asString(values[2]);
                } else {
                    s2 = "base16";
                }

                boolean b3 = false;
                if (values.length > 3 && ValueUtils.isTruthy(values[3])) {
                    b3 = true;
                }

                // Base64 flags: a truthy fourth argument drops padding; output is never wrapped.
                int n2;
                if (b3) {
                    n2 = 3;
                } else {
                    n2 = 2;
                }

                byte[] decode;
                try {
                    if ("text".equals(s)) {
                        // getBytes with no charset uses the platform default encoding.
                        decode = toStringValue5.getBytes();
                    } else if ("base16".equals(s)) {
                        decode = ValueUtils.hexDecode(toStringValue5);
                    } else if ("base64".equals(s)) {
                        // The decode flags match the encode flags, and 0x8 adds Base64.URL_SAFE
                        // for the base64url form. Malformed input makes Base64.decode throw
                        // IllegalArgumentException, which is handled below.
                        decode = Base64.decode(toStringValue5, n2);
                    } else if ("base64url".equals(s)) {
                        decode = Base64.decode(toStringValue5, n2 | 0x8);
                    } else {
                        final String value6 = String.valueOf(s);
                        String concat1;
                        if (value6.length() != 0) {
                            concat1 = "Encode: unknown input format: ".concat(value6);
                        } else {
                            concat1 = new String("Encode: unknown input format: ");
                        }

                        throw new UnsupportedOperationException(concat1);
                    }
                } catch (IllegalArgumentException cause) {
                    final String value7 = String.valueOf(s);
                    String concat2;
                    if (value7.length() != 0) {
                        concat2 = "Encode: invalid input:".concat(value7);
                    } else {
                        concat2 = new String("Encode: invalid input:");
                    }

                    throw new RuntimeException(concat2);
                }

                String encoded;
                // "text" is allowed only as an input format; the output must be base16, base64 or
                // base64url, or a RuntimeException is thrown.
                if ("base16".equals(s2)) {
                    encoded = ValueUtils.hexEncode(decode);
                } else if ("base64".equals(s2)) {
                    encoded = Base64.encodeToString(decode, n2);
                } else if ("base64url".equals(s2)) {
                    encoded = Base64.encodeToString(decode, n2 | 0x8);
                } else {
                    final String value8 = String.valueOf(s2);
                    String concat3;
                    if (value8.length() != 0) {
                        concat3 = "Encode: unknown output format: ".concat(value8);
                    } else {
                        concat3 = new String("Encode: unknown output format: ");
                    }

                    throw new RuntimeException(concat3);
                }

                return new StringValue(encoded);
            default:
                Preconditions.checkArgument(values.length == 2);
                // Needs exactly two arguments and compares their string forms. Example: "abc" and
                // "b" gives true.
                return new BooleanValue(ValueUtils.asString(values[0]).contains(ValueUtils.asString(values[1])));
        }
    }
}
