package util;

import org.apache.thrift.TEnum;

/**
 * Flag sets held in one int, with TEnum values as the bits.
 */
public final class EnumFlags {

    /**
     * True when any bit of flag's value is set; a flag whose value is 0 never counts as set.
     */
    public static boolean isSet(int flags, TEnum flag) {
        return (flags & flag.getValue()) != 0;
    }

    /**
     * Example: values 1 and 4 combine to 5; a repeated value changes nothing.
     */
    public static int combine(TEnum[] values) {
        int flags = 0;
        for (TEnum value : values) {
            flags |= value.getValue();
        }
        return flags;
    }
}
