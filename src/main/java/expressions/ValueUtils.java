package expressions;

import app.measurement.BooleanValue;
import app.measurement.ListValue;
import app.measurement.NumberValue;
import app.measurement.ResultCode;
import app.measurement.StringValue;
import app.measurement.Value;
import java.math.BigDecimal;

/**
 * Conversions and comparisons of the tag script runtime, with JavaScript's rules.
 */
public final class ValueUtils {
    /**
     * Lowercase only, so hexEncode never gives 'A' to 'F'.
     */
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private ValueUtils() {
    }

    /**
     * JavaScript's "<": two strings compare by their characters, any other pair as numbers, and
     * NaN on either side gives false.
     */
    public static boolean isLessThan(Value<?> left, Value<?> right) {
        if (left instanceof StringValue && right instanceof StringValue) {
            // String.compareTo orders by UTF-16 code units, as JavaScript does, so "B" < "a".
            return ((StringValue) left).value.compareTo(((StringValue) right).value) < 0;
        }
        // Java's "<" is already false when either side is NaN, so no separate check is needed.
        return toNumber(left) < toNumber(right);
    }

    /**
     * A number as it is; a string parsed, blank giving 0 and anything unparsable NaN; true 1, false
     * and null 0; a list through its string form; any other value NaN.
     */
    public static double toNumber(Value<?> value) {
        if (value instanceof NumberValue) {
            return ((NumberValue) value).number;
        }
        if (value instanceof BooleanValue) {
            return ((BooleanValue) value).value ? 1.0d : 0.0d;
        }
        if (value == ResultCode.NULL) {
            return 0.0d;
        }
        if (value instanceof ListValue) {
            // A list goes through its joined text: [5] gives "5" and so 5, [1,2] gives "1,2" and
            // so NaN, [] gives "" and so 0.
            return toNumber(new StringValue(asString(value)));
        }
        if (value instanceof StringValue) {
            String text = ((StringValue) value).value.trim();
            // A blank or whitespace-only string is 0, not NaN.
            if (text.isEmpty()) {
                return 0.0d;
            }
            try {
                return Double.parseDouble(text);
            } catch (NumberFormatException e) {
                return Double.NaN;
            }
        }
        return Double.NaN;
    }

    // JavaScript's ToInteger: NaN gives 0, anything else is cut toward zero.
    public static double toInteger(Value<?> value) {
        double number = toNumber(value);
        if (Double.isNaN(number)) {
            return 0.0d;
        }
        // Cuts toward zero: 2.7 gives 2 and -2.7 gives -2; infinities stay infinite.
        return number < 0 ? Math.ceil(number) : Math.floor(number);
    }

    // JavaScript's "+" of two numbers.
    public static double add(Value<?> left, Value<?> right) {
        return toNumber(left) + toNumber(right);
    }

    // Empty strings, 0, NaN, false, undefined and null (and the other special values) are false.
    public static boolean isTruthy(Value<?> value) {
        if (value instanceof BooleanValue) {
            return ((BooleanValue) value).value;
        }
        if (value instanceof NumberValue) {
            double number = ((NumberValue) value).number;
            return number != 0.0d && !Double.isNaN(number);
        }
        if (value instanceof StringValue) {
            return !((StringValue) value).value.isEmpty();
        }
        // Every other result code, undefined and null among them, is false; lists and objects are
        // true, even an empty list.
        return !(value instanceof ResultCode);
    }

    /**
     * JavaScript's "==": undefined and null equal each other; a number against a string or a
     * boolean compares numbers; a list or object against a primitive compares its string form;
     * two lists, objects or functions are equal only when they are the same.
     */
    public static boolean areEqual(Value<?> left, Value<?> right) {
        boolean leftEmpty = left == ResultCode.UNDEFINED || left == ResultCode.NULL;
        boolean rightEmpty = right == ResultCode.UNDEFINED || right == ResultCode.NULL;
        // Undefined and null equal each other only, never 0, "" or false.
        if (leftEmpty || rightEmpty) {
            return leftEmpty && rightEmpty;
        }
        if (left.getClass() == right.getClass()) {
            if (left instanceof NumberValue) {
                // Compared as doubles, so NaN never equals itself and 0 equals -0.
                return ((NumberValue) left).number.doubleValue() == ((NumberValue) right).number.doubleValue();
            }
            if (left instanceof StringValue || left instanceof BooleanValue) {
                return left.value.equals(right.value);
            }
            // Lists, objects, functions and result codes of the same class are equal only when
            // they are the same instance.
            return left == right;
        }
        if (left instanceof BooleanValue || right instanceof BooleanValue) {
            // A boolean becomes 1 or 0 and the comparison runs again: true == "1" becomes 1 ==
            // "1", which is true.
            return areEqual(left instanceof BooleanValue ? new NumberValue(toNumber(left)) : left,
                    right instanceof BooleanValue ? new NumberValue(toNumber(right)) : right);
        }
        if (left instanceof NumberValue || right instanceof NumberValue) {
            if (left instanceof StringValue || right instanceof StringValue) {
                // Both sides as numbers: 1 == "1.0" is true, and 1 == "x" is false because "x"
                // gives NaN.
                return toNumber(left) == toNumber(right);
            }
        }
        boolean leftPrimitive = left instanceof NumberValue || left instanceof StringValue;
        boolean rightPrimitive = right instanceof NumberValue || right instanceof StringValue;
        // Only an object against a primitive reaches this; result codes other than undefined and
        // null equal nothing here.
        if (leftPrimitive != rightPrimitive && !(left instanceof ResultCode) && !(right instanceof ResultCode)) {
            // The object side becomes its string: [1,2] == "1,2" is true.
            return areEqual(leftPrimitive ? left : new StringValue(asString(left)), rightPrimitive ? right : new StringValue(asString(right)));
        }
        return false;
    }

    /**
     * JavaScript's String(): whole numbers without a fraction, NaN and Infinity by name; a list
     * joins its elements with "," (holes, undefined and null as ""); any other value its own text.
     */
    public static String asString(Value<?> value) {
        if (value instanceof StringValue) {
            return ((StringValue) value).value;
        }
        if (value instanceof NumberValue) {
            double number = ((NumberValue) value).number;
            if (Double.isNaN(number)) {
                return "NaN";
            }
            if (Double.isInfinite(number)) {
                return number > 0 ? "Infinity" : "-Infinity";
            }
            // Whole numbers below 1e21 print every digit with no fraction: 1e20 gives
            // "100000000000000000000", and -0 gives "0".
            if (number == Math.rint(number) && Math.abs(number) < 1e21) {
                return new BigDecimal(number).toPlainString();
            }
            return formatNumber(number);
        }
        if (value instanceof BooleanValue) {
            return value.value.toString();
        }
        if (value == ResultCode.NULL) {
            return "null";
        }
        if (value instanceof ResultCode) {
            return "undefined";
        }
        if (value instanceof ListValue) {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < ((ListValue) value).values.size(); i++) {
                Value<?> element = ((ListValue) value).values.get(i);
                if (i > 0) {
                    text.append(',');
                }
                // A hole, undefined or null leaves its slot empty: [1, null, 3] gives "1,,3".
                if (element != null && element != ResultCode.UNDEFINED && element != ResultCode.NULL) {
                    text.append(asString(element));
                }
            }
            return text.toString();
        }
        return value.toString();
    }

    // JavaScript's Number.prototype.toString for a finite number: plain digits while the decimal
    // exponent is small enough, otherwise "d.ddde+x".
    private static String formatNumber(double number) {
        // digits are Double.toString's digits without trailing zeros; the value is 0.digits times
        // 10 to the n. For 123.45: digits "12345", k 5, scale 2, n 3.
        BigDecimal decimal = new BigDecimal(Double.toString(Math.abs(number))).stripTrailingZeros();
        String digits = decimal.unscaledValue().toString();
        int k = digits.length();
        int n = k - decimal.scale();
        StringBuilder text = new StringBuilder(number < 0 ? "-" : "");
        // n at least k: the digits followed by n - k zeros.
        if (k <= n && n <= 21) {
            text.append(digits);
            for (int i = k; i < n; i++) {
                text.append('0');
            }
        } else if (0 < n && n <= 21) {
            text.append(digits, 0, n).append('.').append(digits, n, k);
        } else if (-6 < n && n <= 0) {
            text.append("0.");
            for (int i = n; i < 0; i++) {
                text.append('0');
            }
            text.append(digits);
        } else {
            text.append(digits.charAt(0));
            if (k > 1) {
                text.append('.').append(digits, 1, k);
            }
            // One digit stands before the point, so the exponent is n - 1: 1.5e-7 has digits "15"
            // and n -6, giving "1.5e-7".
            text.append('e').append(n - 1 >= 0 ? '+' : '-').append(Math.abs(n - 1));
        }
        return text.toString();
    }

    public static String hexEncode(byte[] bytes) {
        char[] text = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask drops the sign bits the shift keeps for negative bytes, so the index stays
            // 0 to 15: byte -1 gives "ff".
            text[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0xf];
            text[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0xf];
        }
        return new String(text);
    }

    // Two hex digits a byte, either case; odd lengths and other characters are invalid input.
    public static byte[] hexDecode(String text) {
        // Every byte needs two digits, so an odd length cannot be decoded.
        if (text.length() % 2 != 0) {
            throw new IllegalArgumentException("Odd number of hex digits: " + text);
        }
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Character.digit gives -1 for a character that is not a digit in base 16; either case
            // is accepted.
            int high = Character.digit(text.charAt(i * 2), 16);
            int low = Character.digit(text.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("Not a hex digit in: " + text);
            }
            // "7f" gives 7 << 4 | 15 = 127; values above 127 wrap, so "ff" gives -1.
            bytes[i] = (byte) (high << 4 | low);
        }
        return bytes;
    }
}
