/*
 * Maps security flag names to single-bit ints that can be ORed into one mask (SECURE with CONNECT
 * gives 0x21); fromString turns a name read from XML into its constant, and getValue yields the
 * bit.
 */
package device;

import org.apache.thrift.TEnum;

import java.io.Serializable;

/**
 * Security flags of a service description: each value is one bit of Target.security, and the
 * services XML names them by their field names.
 */
public final class ChannelFeatures implements TEnum, Serializable {
    public static final ChannelFeatures SECURE = new ChannelFeatures(0x1);
    public static final ChannelFeatures ENCRYPTED = new ChannelFeatures(0x2);
    public static final ChannelFeatures SECURE_CHANNEL = new ChannelFeatures(0x4);
    public static final ChannelFeatures SECURE_TRANSPORT = new ChannelFeatures(0x8);
    public static final ChannelFeatures DIRECT_CONNECTION = new ChannelFeatures(0x10);
    public static final ChannelFeatures CONNECT = new ChannelFeatures(0x20);

    public final int value;

    /**
     * The constructor is public, and equals is not overridden, so a new instance with the same bit
     * is not equal to the constant.
     */
    public ChannelFeatures(int value) {
        this.value = value;
    }

    /**
     * Matching is exact and case-sensitive: null, "secure" or any unknown name returns null, so
     * callers must check the result before calling getValue.
     */
    public static ChannelFeatures fromString(String str) {
        if ("SECURE".equals(str)) {
            return SECURE;
        }
        if ("ENCRYPTED".equals(str)) {
            return ENCRYPTED;
        }
        if ("SECURE_CHANNEL".equals(str)) {
            return SECURE_CHANNEL;
        }
        if ("SECURE_TRANSPORT".equals(str)) {
            return SECURE_TRANSPORT;
        }
        if ("DIRECT_CONNECTION".equals(str)) {
            return DIRECT_CONNECTION;
        }
        if ("CONNECT".equals(str)) {
            return CONNECT;
        }
        return null;
    }

    public final int getValue() {
        return value;
    }
}
