/*
 * Named integer constants for single-bit flag values, exposed through Thrift's TEnum interface via
 * getValue.
 */
package device;

import org.apache.thrift.TEnum;

import java.io.Serializable;

public final class ServiceFlags implements TEnum, Serializable {

    public final int value;

    public ServiceFlags(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
    /**
     * NONE is zero and each other constant holds one bit, so their values combine with bitwise OR;
     * for example, 0x1 | 0x4 gives 5.
     */
    public static final ServiceFlags NONE = new ServiceFlags(0x0);
    public static final ServiceFlags BIT_1 = new ServiceFlags(0x1);
    public static final ServiceFlags BIT_2 = new ServiceFlags(0x2);
    public static final ServiceFlags BIT_4 = new ServiceFlags(0x4);
    public static final ServiceFlags BIT_8 = new ServiceFlags(0x8);
    public static final ServiceFlags BIT_16 = new ServiceFlags(0x10);
}
