/*
 * Describes one service entry with two identifying strings, four integer settings, an optional
 * minimum version and optional application data. It is carried over Thrift as a struct with ids 1
 * to 4 and 6 to 9. Strings are optional by being null, while the numeric fields record presence in
 * setFlags. Only index 4 of that array changes what matches, hashCode, write and toString do:
 * accessLevel, security, flags and version are always written, compared and hashed.
 * DescriptionList reads and writes lists of these through read and write.
 */
package device;

import app.protocol.HashCodeBuilder;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

import java.io.IOException;
import java.io.Serializable;

public final class Target implements Serializable {

    // Set state of accessLevel, security, flags, version and minSupportedVersion, in that order.
    public final boolean[] setFlags = new boolean[5];
    /**
     * Always written as id 3 and always compared, so its default of zero goes out even when it was
     * never set.
     */
    public int accessLevel;
    public int security;

    /**
     * The ids skip 5, so read treats a field 5 as unknown and skips it. Types 11, 8 and 6 are
     * Thrift's string, i32 and i16.
     */
    public static final TField sidField = new TField("", (byte) 11, (short) 1);
    public static final TField friendlyNameField = new TField("", (byte) 11, (short) 2);
    public static final TField accessLevelField = new TField("", (byte) 8, (short) 3);
    public static final TField securityField = new TField("", (byte) 8, (short) 6);
    public static final TField flagsField = new TField("", (byte) 8, (short) 7);
    public static final TField versionField = new TField("", (byte) 6, (short) 4);
    public static final TField minSupportedVersionField = new TField("", (byte) 6, (short) 8);
    public static final TField appDataField = new TField("", (byte) 11, (short) 9);
    public String sid;
    public String friendlyName;
    public int flags;
    /**
     * Written as id 4, although its presence slot is index 3 of setFlags.
     */
    public short version;
    /**
     * Written, compared and hashed only when setFlags[4] is true.
     */
    public short minSupportedVersion;
    /**
     * Optional by null, field id 9; it is omitted from write and toString when absent.
     */
    public String appData;

    /**
     * Sets no presence flags and leaves every string null, so the numeric fields all read as zero.
     */
    public Target() {
        this.accessLevel = 0;
        this.security = 0;
        this.flags = 0;
        this.version = 0;
    }

    /**
     * Marks indexes 0 to 3 as set but not index 4, so write leaves out minSupportedVersion until
     * setFlags[4] becomes true.
     */
    public Target(String sid, int accessLevel, short version) {
        this();
        this.sid = sid;
        this.friendlyName = null;
        this.accessLevel = accessLevel;
        this.setFlags[0] = true;
        this.security = 0;
        this.setFlags[1] = true;
        this.flags = 0;
        this.setFlags[2] = true;
        this.version = version;
        this.setFlags[3] = true;
    }

    /**
     * Copies the presence array first so the copy keeps the same optional-field state. Strings are
     * shared by reference, and Java strings are immutable.
     */
    public Target(Target source) {
        System.arraycopy(source.setFlags, 0, this.setFlags, 0, source.setFlags.length);
        if (source.sid != null) {
            this.sid = source.sid;
        }
        if (source.friendlyName != null) {
            this.friendlyName = source.friendlyName;
        }
        this.accessLevel = source.accessLevel;
        this.security = source.security;
        this.flags = source.flags;
        this.version = source.version;
        this.minSupportedVersion = source.minSupportedVersion;
        if (source.appData != null) {
            this.appData = source.appData;
        }
    }

    /**
     * Returns false at the first difference. A string passes when both sides are null or both are
     * equal. The four always-present numbers are compared directly. minSupportedVersion counts
     * only when both sides have setFlags[4], so one set and one unset is a mismatch even when the
     * values are equal.
     */
    public final boolean matches(Target other) {
        if (other == null) {
            return false;
        }
        boolean thisPresent_sid = this.sid != null;
        boolean otherPresent_sid = other.sid != null;
        if (thisPresent_sid || otherPresent_sid) {
            if (!thisPresent_sid || !otherPresent_sid) {
                return false;
            }
            if (!this.sid.equals(other.sid)) {
                return false;
            }
        }
        boolean thisPresent_friendlyName = this.friendlyName != null;
        boolean otherPresent_friendlyName = other.friendlyName != null;
        if (thisPresent_friendlyName || otherPresent_friendlyName) {
            if (!thisPresent_friendlyName || !otherPresent_friendlyName) {
                return false;
            }
            if (!this.friendlyName.equals(other.friendlyName)) {
                return false;
            }
        }
        if (this.accessLevel != other.accessLevel) {
            return false;
        }
        if (this.security != other.security) {
            return false;
        }
        if (this.flags != other.flags) {
            return false;
        }
        if (this.version != other.version) {
            return false;
        }
        boolean thisPresent_minSupportedVersion = this.setFlags[4];
        boolean otherPresent_minSupportedVersion = other.setFlags[4];
        if (thisPresent_minSupportedVersion || otherPresent_minSupportedVersion) {
            if (!thisPresent_minSupportedVersion || !otherPresent_minSupportedVersion) {
                return false;
            }
            if (this.minSupportedVersion != other.minSupportedVersion) {
                return false;
            }
        }
        boolean thisPresent_appData = this.appData != null;
        boolean otherPresent_appData = other.appData != null;
        if (thisPresent_appData || otherPresent_appData) {
            if (!thisPresent_appData || !otherPresent_appData) {
                return false;
            }
            if (!this.appData.equals(other.appData)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Although the parameter is named oprot, all reads come from it. Fields absent from the stream
     * keep their current values and presence flags.
     */
    public final void read(TProtocol oprot) throws TException {
        TField tmpField;
        oprot.readStructBegin();
        while (true) {
            tmpField = oprot.readFieldBegin();
            if (tmpField.type == 0) {
                break;
            }
            switch (tmpField.id) {
                case 1:
                    if (tmpField.type == 11) {
                        this.sid = oprot.readString();
                    } else {
                        TProtocolUtil.skip(oprot, tmpField.type);
                    }
                    break;
                case 2:
                    if (tmpField.type == 11) {
                        this.friendlyName = oprot.readString();
                    } else {
                        TProtocolUtil.skip(oprot, tmpField.type);
                    }
                    break;
                // Each numeric field sets its own setFlags slot. The slot index follows
                // declaration order, not field id: id 4 sets index 3, and ids 6 and 7 set indexes
                // 1 and 2.
                case 3:
                    if (tmpField.type == 8) {
                        this.accessLevel = oprot.readI32();
                        this.setFlags[0] = true;
                    } else {
                        TProtocolUtil.skip(oprot, tmpField.type);
                    }
                    break;
                case 4:
                    if (tmpField.type == 6) {
                        this.version = oprot.readI16();
                        this.setFlags[3] = true;
                    } else {
                        TProtocolUtil.skip(oprot, tmpField.type);
                    }
                    break;
                case 6:
                    if (tmpField.type == 8) {
                        this.security = oprot.readI32();
                        this.setFlags[1] = true;
                    } else {
                        TProtocolUtil.skip(oprot, tmpField.type);
                    }
                    break;
                case 7:
                    if (tmpField.type == 8) {
                        this.flags = oprot.readI32();
                        this.setFlags[2] = true;
                    } else {
                        TProtocolUtil.skip(oprot, tmpField.type);
                    }
                    break;
                case 8:
                    if (tmpField.type == 6) {
                        // Apart from the copy constructor, which copies it, this is the only code
                        // in the class that sets index 4.
                        this.minSupportedVersion = oprot.readI16();
                        this.setFlags[4] = true;
                    } else {
                        TProtocolUtil.skip(oprot, tmpField.type);
                    }
                    break;
                case 9:
                    if (tmpField.type == 11) {
                        this.appData = oprot.readString();
                    } else {
                        TProtocolUtil.skip(oprot, tmpField.type);
                    }
                    break;
                // Unknown ids, including 5, are skipped whole so the next header is read cleanly.
                default:
                    TProtocolUtil.skip(oprot, tmpField.type);
                    break;
            }
            oprot.readFieldEnd();
        }

        oprot.readStructEnd();
    }

    /**
     * Fields go out in ascending id order (1, 2, 3, 4, 6, 7, 8, 9), so version, id 4, sits between
     * accessLevel and security.
     */
    public final void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(new TStruct(""));

        if (this.sid != null) {
            oprot.writeFieldBegin(sidField);
            oprot.writeString(this.sid);
            oprot.writeFieldEnd();
        }

        if (this.friendlyName != null) {
            oprot.writeFieldBegin(friendlyNameField);
            oprot.writeString(this.friendlyName);
            oprot.writeFieldEnd();
        }
        // accessLevel, version, security and flags are written unconditionally, without checking
        // setFlags.
        oprot.writeFieldBegin(accessLevelField);
        oprot.writeI32(this.accessLevel);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(versionField);
        oprot.writeI16(this.version);
        oprot.writeFieldEnd();

        oprot.writeFieldBegin(securityField);
        oprot.writeI32(this.security);
        oprot.writeFieldEnd();

        oprot.writeFieldBegin(flagsField);
        oprot.writeI32(this.flags);
        oprot.writeFieldEnd();

        if (this.setFlags[4]) {
            oprot.writeFieldBegin(minSupportedVersionField);
            oprot.writeI16(this.minSupportedVersion);
            oprot.writeFieldEnd();
        }
        if (this.appData != null) {
            oprot.writeFieldBegin(appDataField);
            oprot.writeString(this.appData);
            oprot.writeFieldEnd();
        }

        oprot.writeFieldStop();

        oprot.writeStructEnd();
    }

    /**
     * The class is final, so instanceof admits only Target and equals stays symmetric.
     */
    public final boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof Target) {
            return this.matches((Target) that);
        }
        return false;
    }

    /**
     * Each field adds a presence boolean and then its value when present. The four always-present
     * numeric fields use a constant true, so only sid, friendlyName, minSupportedVersion and
     * appData vary in presence.
     */
    public final int hashCode() {
        HashCodeBuilder hcb = new HashCodeBuilder();
        boolean thisPresent_sid = this.sid != null;
        hcb.appendBoolean(thisPresent_sid);
        if (thisPresent_sid) {
            hcb.appendObject(this.sid);
        }
        boolean thisPresent_freindlyName = this.friendlyName != null;
        hcb.appendBoolean(thisPresent_freindlyName);
        if (thisPresent_freindlyName) {
            hcb.appendObject(this.friendlyName);
        }
        boolean thisPresent_accessLevel = true;
        hcb.appendBoolean(thisPresent_accessLevel);
        if (thisPresent_accessLevel) {
            hcb.appendInt(this.accessLevel);
        }
        boolean thisPresent_security = true;
        hcb.appendBoolean(thisPresent_security);
        if (thisPresent_security) {
            hcb.appendInt(this.security);
        }
        boolean thisPresent_flags = true;
        hcb.appendBoolean(thisPresent_flags);
        if (thisPresent_flags) {
            hcb.appendInt(this.flags);
        }
        boolean thisPresent_version = true;
        hcb.appendBoolean(thisPresent_version);
        if (thisPresent_version) {
            // The short is widened to int and folded in as hash * 37 + version. For example, a
            // running hash of 10 and a version of 3 give 373; int overflow wraps silently.
            hcb.hash = hcb.hash * 37 + this.version;
        }
        boolean thisPresent_minSupportedVersion = this.setFlags[4];
        hcb.appendBoolean(thisPresent_minSupportedVersion);
        if (thisPresent_minSupportedVersion) {
            hcb.hash = hcb.hash * 37 + this.minSupportedVersion;
        }
        boolean thisPresent_appData = this.appData != null;
        hcb.appendBoolean(thisPresent_appData);
        if (thisPresent_appData) {
            hcb.appendObject(this.appData);
        }
        return hcb.hash;
    }

    public final String toString() {
        // Labelled Description. minSupportedVersion and appData appear only when present, while
        // the other fields always print.
        StringBuffer ret = new StringBuffer("Description(");
        ret.append("sid:");
        if (this.sid == null) {
            ret.append("null");
        } else {
            ret.append(this.sid);
        }

        ret.append(", ");
        ret.append("friendlyName:");
        if (this.friendlyName == null) {
            ret.append("null");
        } else {
            ret.append(this.friendlyName);
        }

        ret.append(", ");
        ret.append("accessLevel:");
        ret.append(this.accessLevel);

        ret.append(", ");
        ret.append("security:");
        ret.append(this.security);

        ret.append(", ");
        ret.append("flags:");
        ret.append(this.flags);

        ret.append(", ");
        ret.append("version:");
        ret.append(this.version);

        if (this.setFlags[4]) {
            ret.append(", ");
            ret.append("minSupportedVersion:");
            ret.append(this.minSupportedVersion);
        }

        if (this.appData != null) {
            ret.append(", ");
            ret.append("appData:");
            if (this.appData == null) {
                ret.append("null");
            } else {
                ret.append(this.appData);
            }
        }
        ret.append(")");
        return ret.toString();
    }
}
