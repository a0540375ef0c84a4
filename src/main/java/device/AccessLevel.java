/*
 * Defines the access levels a service can declare as shared instances carrying numeric codes, and
 * maps textual names to those instances. Every level except ALL uses a distinct power of two from
 * 1 to 256, and two further names share instances with other levels.
 */
package device;

import org.apache.thrift.TEnum;

import java.io.Serializable;

/**
 * Access level of a service.
 */
public final class AccessLevel implements TEnum, Serializable {
	public static final AccessLevel ALL;
	public static final AccessLevel HIDDEN;
    public static final AccessLevel LOCAL;
    public static final AccessLevel PRIVATE;
    public static final AccessLevel GUEST;
    public static final AccessLevel FAMILY;
    public static final AccessLevel ACCOUNT;
    public static final AccessLevel VENDOR;
    public static final AccessLevel APPLICATION;
    /** Open to a bridged connection from any device; BRIDGE names the same level. */
    public static final AccessLevel ANY;
    public static final AccessLevel BRIDGE;
    /** Open to paired devices only: PRIVATE names the same level. */
    public static final AccessLevel PAIRED;

    /**
     * Numeric code returned through getValue for the Thrift enum contract.
     */
    public final int value;

    public AccessLevel(int value) {
        this.value = value;
    }

    /**
     * Matches exact, case-sensitive names only; PRIVATE, ANY, BRIDGE and PAIRED have no textual
     * name here, and VENDOR is reached through a string other than its own name.
     */
    public static AccessLevel fromString(String str) {
        if ("ALL".equals(str)) {
            return ALL;
        }
        if ("HIDDEN".equals(str)) {
            return HIDDEN;
        }
        if ("LOCAL".equals(str)) {
            return LOCAL;
        }
        if ("GUEST".equals(str)) {
            return GUEST;
        }
        if ("FAMILY".equals(str)) {
            return FAMILY;
        }
        if ("ACCOUNT".equals(str)) {
            return ACCOUNT;
        }
        if ("AMAZON".equals(str)) {
            return VENDOR;
        }
        if ("APPLICATION".equals(str)) {
            return APPLICATION;
        }
        // Unknown names and null input both end here, so callers must check for null.
        return null;
    }

    /**
     * @return The numeric representation of the object.
     */
    @Override
	public final int getValue() {
        return value;
    }

    static {
        ALL = new AccessLevel(0);
        HIDDEN = new AccessLevel(1);
        LOCAL = new AccessLevel(2);
        PRIVATE = new AccessLevel(4);
        GUEST = new AccessLevel(8);
        FAMILY = new AccessLevel(16);
        ACCOUNT = new AccessLevel(32);
        VENDOR = new AccessLevel(64);
        APPLICATION = new AccessLevel(128);
        ANY = new AccessLevel(256);
        // Aliases must be assigned after their targets or they would hold null; each alias is the
        // same instance as its target, so == comparisons match.
        BRIDGE = ANY;
        PAIRED = PRIVATE;
    }
}
