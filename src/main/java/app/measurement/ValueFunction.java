/*
 * Implements the expression runtime's built-in functions in one class that dispatches on the
 * integer type fixed at construction. The cases cover list operations, comparisons, method
 * application, object creation, conditionals, arithmetic, regex matching, string and URI handling,
 * logging and, for any other type, join. Most cases check their argument count and types with
 * Preconditions, so a bad call fails with IllegalArgumentException before any work is done. Pop
 * and splice change the passed list in place, while filter and slice build new lists. Join and URI
 * decoding use the static helpers appendEscaped, decodeUri and decodeHexByte.
 */
package app.measurement;

import com.google.android.gms.common.internal.Preconditions;
import expressions.ValueUtils;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import logging.AppState;
import cast.Environment;

public final class ValueFunction implements Function {
    /**
     * Selects the case apply runs: values 0 to 13 pick specific cases, and any other value falls
     * through to join.
     */
    public final int type;

    public ValueFunction(int i) {
        this.type = i;
    }

    // mode 1 URL-encodes the text, mode 2 backslash-escapes the given characters
    public static void appendEscaped(StringBuilder stringBuilder, String str, int mode, HashSet<Character> set) {
        // Any other mode, including the 0 that join uses when no escaping is requested, appends
        // the text unchanged.
        if (mode == 1) {
            try {
                // URLEncoder writes spaces as '+', so each '+' is rewritten to %20; a literal plus
                // was already encoded as %2B and is not affected. For example, "a b+c" becomes
                // "a%20b%2Bc".
                str = URLEncoder.encode(str, "UTF-8").replaceAll("\\+", "%20");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported
            }
        } else if (mode == 2) {
            // Backslashes are doubled first so that the escapes added below are not doubled again;
            // with the set {','}, "a\b,c" becomes "a\\b\,c".
            str = str.replace("\\", "\\\\");
            Iterator<Character> it = set.iterator();
            while (it.hasNext()) {
                String ch = ((Character) it.next()).toString();
                String valueOf = String.valueOf(ch);
                str = str.replace(ch, valueOf.length() != 0 ? "\\".concat(valueOf) : new String("\\"));
            }
        }
        stringBuilder.append(str);
    }

    @Override
    public final Value apply(Environment environment, Value... valueArr) {
        switch (this.type) {
            case 0: {
                // filter
                Preconditions.checkArgument(valueArr.length == 2);
                Preconditions.checkArgument(valueArr[0] instanceof ListValue);
                Preconditions.checkArgument(valueArr[1] instanceof FunctionValue);
                ListValue listValue = (ListValue) valueArr[0];
                FunctionValue callback = (FunctionValue) valueArr[1];
                // values aliases the list's own storage, so changes the callback makes to it are
                // seen here.
                ArrayList values = listValue.values;
                int size = values.size();
                ArrayList result = new ArrayList<>();
                // The bound is checked against the live size on every pass, so a callback that
                // shrinks the list stops the loop early; elements added beyond the original size
                // are never visited.
                for (int i = 0; i < size && i < listValue.values.size(); i++) {
                    // The callback receives the element, its index as a NumberValue and the list
                    // itself; the element is kept when hasElement accepts the index and the
                    // callback result is truthy.
                    if (listValue.hasElement(i) && ValueUtils.isTruthy(callback.function.apply(environment, (Value) values.get(i), new NumberValue((double) i), listValue))) {
                        result.add((Value) values.get(i));
                    }
                }
                return new ListValue(result);
            }
            case 1: {
                // pop
                Preconditions.checkArgument(valueArr.length == 1);
                Preconditions.checkArgument(valueArr[0] instanceof ListValue);
                ArrayList values = ((ListValue) valueArr[0]).values;
                // Removes the last element in place and returns it; an empty list yields UNDEFINED
                // instead of throwing.
                return !values.isEmpty() ? (Value) values.remove(values.size() - 1) : ResultCode.UNDEFINED;
            }
            case 2: {
                // slice
                Preconditions.checkArgument(valueArr.length == 2 || valueArr.length == 3);
                Preconditions.checkArgument(valueArr[0] instanceof ListValue);
                ListValue listValue = (ListValue) valueArr[0];
                int start = (int) ValueUtils.toInteger(valueArr[1]);
                int from;
                // A negative start counts back from the end and is floored at 0, and a positive
                // one is capped at the size; with 5 elements, -2 gives 3 and 9 gives 5.
                if (start < 0) {
                    from = Math.max(listValue.values.size() + start, 0);
                } else {
                    from = Math.min(start, listValue.values.size());
                }
                int to = listValue.values.size();
                ArrayList values = listValue.values;
                if (valueArr.length == 3) {
                    int end = (int) ValueUtils.toInteger(valueArr[2]);
                    int size = values.size();
                    // The end is clamped the same way; without a third argument it stays at the
                    // list size.
                    to = end < 0 ? Math.max(size + end, 0) : Math.min(end, size);
                }
                // An end before the start yields an empty slice instead of letting subList throw;
                // with 5 elements, slice(4, 2) returns an empty list.
                int upper = Math.max(from, to);
                return new ListValue(new ArrayList(values.subList(from, upper)));
            }
            case 3: {
                // splice
                Preconditions.checkArgument(valueArr.length >= 3);
                Preconditions.checkArgument(valueArr[0] instanceof ListValue);
                ListValue listValue = (ListValue) valueArr[0];
                int start = (int) ValueUtils.toInteger(valueArr[1]);
                int from;
                if (start < 0) {
                    from = Math.max(listValue.values.size() + start, 0);
                } else {
                    from = Math.min(start, listValue.values.size());
                }
                // The delete count is floored at 0 and capped at the elements left after from, so
                // end never passes the list size.
                int end = Math.min(Math.max((int) ValueUtils.toInteger(valueArr[2]), 0), listValue.values.size() - from) + from;
                ArrayList values = listValue.values;
                // Removed elements are copied before the sub-range is cleared from the source
                // list, which is changed in place.
                ArrayList removed = new ArrayList(values.subList(from, end));
                values.subList(from, end).clear();
                ArrayList inserted = new ArrayList<>();
                for (int i = 3; i < valueArr.length; i++) {
                    inserted.add(valueArr[i]);
                }
                // Arguments after the third are inserted at from. For example, [a,b,c,d] with
                // start 1, count 2 and insert x leaves [a,x,d] and returns [b,c].
                values.addAll(from, inserted);
                return new ListValue(removed);
            }
            case 4:
                // greater than
                Preconditions.checkArgument(valueArr.length == 2);
                // The operands go to isLessThan in reverse order, so the result reads as first
                // greater than second.
                return new BooleanValue(ValueUtils.isLessThan(valueArr[1], valueArr[0]));
            case 5:
                // not equal
                Preconditions.checkArgument(valueArr.length == 2);
                return new BooleanValue(!ValueUtils.areEqual(valueArr[1], valueArr[0]));
            case 6: {
                // apply
                Preconditions.checkArgument(valueArr.length == 3);
                Preconditions.checkArgument(valueArr[1] instanceof StringValue);
                Preconditions.checkArgument(valueArr[2] instanceof ListValue);
                Value target = valueArr[0];
                String name = ((StringValue) valueArr[1]).value;
                ArrayList arguments = ((ListValue) valueArr[2]).values;
                Map properties = target.properties;
                Value result;
                // A property stored under the name takes precedence over a native method; it must
                // be a FunctionValue and receives only the listed arguments.
                if (properties != null && properties.containsKey(name)) {
                    Value property = target.getProperty(name);
                    if (!(property instanceof FunctionValue)) {
                        throw new IllegalArgumentException("Apply TypeError: " + name + " is not a function");
                    }
                    result = ((FunctionValue) property).function.apply(environment, (Value[]) arguments.toArray(new Value[arguments.size()]));
                } else {
                    if (!target.hasNativeMethod(name)) {
                        throw new IllegalArgumentException("Apply TypeError: object has no " + name + " property");
                    }
                    Function method = target.getNativeMethod(name);
                    // A native method gets the target as its first argument, ahead of the listed
                    // ones: target t with arguments [x] becomes (t, x). The insertion goes into
                    // the passed list itself.
                    arguments.add(0, target);
                    result = method.apply(environment, (Value[]) arguments.toArray(new Value[arguments.size()]));
                }
                return result;
            }
            case 7: {
                // create object from key/value pairs
                HashMap map = new HashMap<>();
                // Arguments are read as key/value pairs; with an odd count the trailing key is
                // ignored, and a repeated key keeps its last value.
                for (int i = 0; i < valueArr.length - 1; i += 2) {
                    String key = ValueUtils.asString(valueArr[i]);
                    Value value = valueArr[i + 1];
                    // NULL and UNDEFINED may be stored as values, but any other ResultCode makes
                    // creation fail with IllegalStateException.
                    if (value instanceof ResultCode && value != ResultCode.NULL && value != ResultCode.UNDEFINED) {
                        throw new IllegalStateException("Illegal InternalType found in CreateObject.");
                    }
                    map.put(key, value);
                }
                return new MapWrapper(map);
            }
            case 8: {
                // conditional
                Preconditions.checkArgument(valueArr.length == 2 || valueArr.length == 3);
                Preconditions.checkArgument(valueArr[1] instanceof ListValue);
                if (valueArr.length == 3) {
                    Preconditions.checkArgument(valueArr[2] instanceof ListValue);
                }
                ArrayList statements = new ArrayList<>();
                // A false condition with no else block runs an empty statement list.
                if (ValueUtils.isTruthy(valueArr[0])) {
                    statements = ((ListValue) valueArr[1]).values;
                } else if (valueArr.length > 2) {
                    statements = ((ListValue) valueArr[2]).values;
                }
                ResultCode result = Evaluator.executeBlock(environment, statements);
                // Only a terminal ResultCode from the block is passed upward; any other result
                // becomes UNDEFINED.
                return !(result instanceof ResultCode) || !Evaluator.isTerminal(result) ? ResultCode.UNDEFINED : result;
            }
            case 9: {
                // multiply
                Preconditions.checkArgument(valueArr.length == 2);
                double left = ValueUtils.toNumber(valueArr[0]);
                double right = ValueUtils.toNumber(valueArr[1]);
                NumberValue result;
                // A NaN operand gives NaN, and infinity times zero gives NaN. Otherwise an
                // infinite operand gives an infinity whose sign is the XOR of the operand signs:
                // -Infinity * 2 is -Infinity and -Infinity * -3 is Infinity.
                if (!Double.isNaN(left) && !Double.isNaN(right)) {
                    if (Double.isInfinite(left) && right == 0.0 || left == 0.0 && Double.isInfinite(right)) {
                        result = new NumberValue(Double.NaN);
                    } else if (!Double.isInfinite(left) && !Double.isInfinite(right)) {
                        result = new NumberValue(left * right);
                    } else {
                        double infinity = (Double.compare(left, 0.0) < 0) ^ (Double.compare(right, 0.0) < 0)
                                ? Double.NEGATIVE_INFINITY : Double.POSITIVE_INFINITY;
                        result = new NumberValue(infinity);
                    }
                } else {
                    result = new NumberValue(Double.NaN);
                }
                return result;
            }
            case 10: {
                // regular expression match
                Preconditions.checkArgument(valueArr.length == 1 || valueArr.length == 2);
                Preconditions.checkArgument(valueArr[0] instanceof StringValue);
                String input = ((StringValue) valueArr[0]).value;
                // The pattern is compiled on every call, and an invalid one throws
                // PatternSyntaxException. Only the first match's whole text is returned, as a
                // one-element list, and no match yields NULL.
                Matcher matcher = Pattern.compile(valueArr.length >= 2 ? ValueUtils.asString(valueArr[1]) : "").matcher(input);
                Value result;
                if (matcher.find()) {
                    ArrayList arrayList = new ArrayList<>();
                    arrayList.add(new StringValue(matcher.group()));
                    result = new ListValue(arrayList);
                } else {
                    result = ResultCode.NULL;
                }
                return result;
            }
            case 11:
                // lower case
                Preconditions.checkArgument(valueArr.length == 1);
                Preconditions.checkArgument(valueArr[0] instanceof StringValue);
                // Uses the default locale's lower-casing rules.
                return new StringValue(((StringValue) valueArr[0]).value.toLowerCase());
            case 12: {
                // decode URI
                Value input;
                // With no argument, UNDEFINED is converted by asString and decoded.
                if (valueArr.length > 0) {
                    input = valueArr[0];
                    Preconditions.checkNotNull(input);
                } else {
                    input = ResultCode.UNDEFINED;
                }
                String inputString = ValueUtils.asString(input);
                Value result;
                try {
                    // The reserved set keeps characters such as '/', '?' and '&' percent-encoded,
                    // and a malformed escape makes the result UNDEFINED.
                    result = new StringValue(decodeUri(inputString, "#;/?:@&=+$,"));
                } catch (UnsupportedEncodingException e) {
                    result = ResultCode.UNDEFINED;
                }
                return result;
            }
            case 13: {
                // log
                Preconditions.checkArgument(valueArr.length == 2);
                Preconditions.checkArgument(valueArr[0] instanceof StringValue);
                String message = ValueUtils.asString(valueArr[1]);
                String level = ((StringValue) valueArr[0]).value;
                // The level must be one of the letters e, i, v or w; any other level throws
                // IllegalArgumentException naming it, and nothing is logged.
                switch (level) {
                    case "e":
                        AppState.logError(message);
                        break;
                    case "i":
                        AppState.logInfo(message);
                        break;
                    case "v":
                        AppState.logVerbose(message);
                        break;
                    case "w":
                        AppState.logWarning(message);
                        break;
                    default: {
                        String invalid = String.valueOf(((StringValue) valueArr[0]).value);
                        throw new IllegalArgumentException(invalid.length() != 0 ? "Invalid logging level: ".concat(invalid)
                                : new String("Invalid logging level: "));
                    }
                }
                return ResultCode.UNDEFINED;
            }
            default: {
                // join
                Preconditions.checkArgument(valueArr.length > 0);
                Value source = valueArr[0];
                Value escapeType;
                if (valueArr.length > 1) {
                    escapeType = valueArr[1];
                } else {
                    escapeType = ResultCode.UNDEFINED;
                }
                String separator;
                // A missing or UNDEFINED argument selects the default: no separator between items,
                // "=" between key and value, and no escaping.
                if (valueArr.length > 2 && valueArr[2] != ResultCode.UNDEFINED) {
                    separator = ValueUtils.asString(valueArr[2]);
                } else {
                    separator = "";
                }
                String keyValueSeparator;
                if (valueArr.length > 3 && valueArr[3] != ResultCode.UNDEFINED) {
                    keyValueSeparator = ValueUtils.asString(valueArr[3]);
                } else {
                    keyValueSeparator = "=";
                }
                int escapeMode = 2;
                HashSet<Character> escaped = null;
                if (escapeType != ResultCode.UNDEFINED) {
                    Preconditions.checkArgument(escapeType instanceof StringValue);
                    if ("url".equals(escapeType.unwrap())) {
                        escapeMode = 1;
                    } else {
                        // An escape type other than url or backslash makes the whole join return
                        // an empty string.
                        if (!"backslash".equals(escapeType.unwrap())) {
                            return new StringValue("");
                        }
                        // Every character of both separators is escaped so joined parts stay
                        // splittable. Backslash is removed from the set because appendEscaped
                        // already doubles it.
                        escaped = new HashSet<>();
                        for (int i = 0; i < separator.length(); i++) {
                            escaped.add(separator.charAt(i));
                        }
                        for (int i = 0; i < keyValueSeparator.length(); i++) {
                            escaped.add(keyValueSeparator.charAt(i));
                        }
                        escaped.remove('\\');
                    }
                } else {
                    escapeMode = 0;
                }
                StringBuilder stringBuilder = new StringBuilder();
                boolean first = true;
                // Lists join their items, and maps join key, keyValueSeparator and value for each
                // entry in key-set order. Any other value is converted and escaped on its own. For
                // example, a map {a:"x", b:"p&q"} with separator "&" and backslash escaping gives
                // "a=x&b=p\&q".
                if (source instanceof ListValue) {
                    for (Value item : ((ListValue) source).values) {
                        if (!first) {
                            stringBuilder.append(separator);
                        }
                        appendEscaped(stringBuilder, ValueUtils.asString(item), escapeMode, escaped);
                        first = false;
                    }
                } else if (source instanceof MapWrapper) {
                    Map entries = (Map) ((MapWrapper) source).value;
                    for (String key : (Set<String>) entries.keySet()) {
                        if (!first) {
                            stringBuilder.append(separator);
                        }
                        String value = ValueUtils.asString((Value) entries.get(key));
                        appendEscaped(stringBuilder, key, escapeMode, escaped);
                        stringBuilder.append(keyValueSeparator);
                        appendEscaped(stringBuilder, value, escapeMode, escaped);
                        first = false;
                    }
                } else {
                    appendEscaped(stringBuilder, ValueUtils.asString(source), escapeMode, escaped);
                }
                return new StringValue(stringBuilder.toString());
            }
        }
    }

    // Decodes percent-encoded UTF-8 sequences, leaving the reserved characters encoded
    public static String decodeUri(String str, String reserved) throws UnsupportedEncodingException {
        Charset charset = Charset.forName("UTF-8");
        StringBuilder stringBuilder = new StringBuilder();
        int i = 0;
        while (i < str.length()) {
            char charAt = str.charAt(i);
            // Characters other than '%' are copied unchanged.
            if (charAt != '%') {
                stringBuilder.append((char) charAt);
                i++;
                continue;
            }
            byte leading = decodeHexByte(i, str);
            // Each escape spans three characters, so next points just past this one.
            int next = i + 3;
            // A byte with its high bit clear is one ASCII character, decoded unless it is
            // reserved: "%41" becomes "A", but "%2F" stays "%2F".
            if ((leading & 0x80) == 0) {
                if (reserved.indexOf(leading) == -1) {
                    stringBuilder.append((char) leading);
                } else {
                    i = next - 3;
                    stringBuilder.append(str.substring(i, next));
                }
            } else {
                int count;
                // Counts the lead byte's leading one bits to get the UTF-8 sequence length; only 2
                // to 4 are accepted, so a lone continuation byte (count 1) or an over-long lead is
                // rejected.
                for (count = 0; (leading << count & 0x80) != 0; count++) {}
                if (count < 2 || count > 4) {
                    throw new UnsupportedEncodingException();
                }
                byte[] bytes = new byte[count];
                bytes[0] = leading;
                for (int j = 1; j < count; j++) {
                    byte continuation = decodeHexByte(next, str);
                    next += 3;
                    // Each following escape must hold a continuation byte of the form 10xxxxxx.
                    if ((continuation & 0xc0) != 128) {
                        throw new UnsupportedEncodingException();
                    }
                    bytes[j] = continuation;
                }
                CharBuffer buffer = charset.decode(ByteBuffer.wrap(bytes));
                // A sequence that decodes to a single reserved character keeps its original
                // escapes. For example, in "%C3%A9" the lead 0xC3 has two leading ones and 0xA9 is
                // a continuation, so the pair decodes to é.
                if (buffer.length() != 1 || reserved.indexOf(buffer.charAt(0)) == -1) {
                    stringBuilder.append(buffer);
                } else {
                    stringBuilder.append(str.substring(i, next));
                }
            }
            // next has advanced past every escape consumed, three characters per byte.
            i = next;
        }
        return stringBuilder.toString();
    }

    // Parses the "%XX" sequence starting at the given index
    public static byte decodeHexByte(int i, String str) throws UnsupportedEncodingException {
        int end = i + 3;
        // An escape needs a '%' and two more characters, so a truncated one such as a trailing
        // "%4" is rejected.
        if (end > str.length() || str.charAt(i) != '%') {
            throw new UnsupportedEncodingException();
        }
        String hex = str.substring(i + 1, end);
        // Integer.parseInt accepts a leading sign, so without this check "%-1" or "%+F" would
        // parse as a byte.
        if (hex.charAt(0) == '+' || hex.charAt(0) == '-') {
            throw new UnsupportedEncodingException();
        }
        int parseInt;
        try {
            parseInt = Integer.parseInt(hex, 16);
        } catch (NumberFormatException e) {
            throw new UnsupportedEncodingException();
        }
        // Values up to 0xFF wrap into the signed byte range, so "%FF" gives -1; decodeUri reads
        // the result through bit masks.
        return (byte) parseInt;
    }
}
