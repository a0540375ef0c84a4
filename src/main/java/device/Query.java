/*
 * A request record pairing a string sid with a nested Device and an optional boolean flag,
 * serialized over Thrift as a struct with ids 1 to 3. A primitive boolean cannot be null, so the
 * flag's presence is kept in a separate one-element array. read sets that array, and equals,
 * hashCode, write and toString all check it before using the value.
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

public class Query implements Serializable {

    public String sid;
    public Device device;
    /**
     * Meaningful only when isUnavailableSet[0] is true; otherwise it is neither written nor
     * compared.
     */
    public boolean unavailable;
    /**
     * The single presence slot for unavailable; the array reference is final but its element can
     * change. No constructor sets it, so a Query built in code never writes field 3, even after
     * unavailable is assigned, unless this slot is also set to true.
     */
    public final boolean[] isUnavailableSet;
    public static final TField sidField = new TField("", (byte) 11, (short) 1);
    public static final TField deviceField = new TField("", (byte) 12, (short) 2);
    /**
     * Type 2 is Thrift's bool type.
     */
    public static final TField unavailableField = new TField("", (byte) 2, (short) 3);

    public Query() {
        this.isUnavailableSet = new boolean[1];
    }

    /**
     * The arguments take device first and then sid, the reverse of their field ids.
     */
    public Query(Device device, String sid) {
        this();
        this.sid = sid;
        this.device = device;
    }

    public final boolean equals(Object that) {
        if (that == null) {
            return false;
        }

        if (that instanceof Query) {
            Query other = (Query) that;

            boolean sidIsSet = this.sid != null;
            boolean otherSidIsSet = other.sid != null;
            if (sidIsSet || otherSidIsSet) {
                if (!sidIsSet || !otherSidIsSet) {
                    return false;
                }
                if (!this.sid.equals(other.sid)) {
                    return false;
                }
            }

            boolean deviceIsSet = this.device != null;
            boolean otherDeviceIsSet = other.device != null;
            if (deviceIsSet || otherDeviceIsSet) {
                if (!deviceIsSet || !otherDeviceIsSet) {
                    return false;
                }
                // Device equality goes through equalsDevice rather than equals.
                if (!this.device.equalsDevice(other.device)) {
                    return false;
                }
            }

            boolean isUnavailableIsSet = this.isUnavailableSet[0];
            boolean otherUnavailableIsSet = other.isUnavailableSet[0];
            // Presence is compared before the value. If one side is set and the other unset, the
            // result is unequal even when both values are false. For example, a new Query differs
            // from one read from a stream carrying false.
            if (isUnavailableIsSet || otherUnavailableIsSet) {
                if (!isUnavailableIsSet || !otherUnavailableIsSet) {
                    return false;
                }
                if (this.unavailable != other.unavailable) {
                    return false;
                }
            }

            return true;
        }
        return false;
    }

    public final int hashCode() {
        HashCodeBuilder hcb = new HashCodeBuilder();

        boolean present_sid = this.sid != null;
        hcb.appendBoolean(present_sid);
        if (present_sid) {
            hcb.appendObject(this.sid);
        }

        boolean present_device = this.device != null;
        hcb.appendBoolean(present_device);
        if (present_device) {
            hcb.appendObject(this.device);
        }
        // Presence and value are appended as two booleans, following the same presence-then-value
        // order used for sid and device.
        boolean present_unavailable = this.isUnavailableSet[0];
        hcb.appendBoolean(present_unavailable);
        if (present_unavailable) {
            hcb.appendBoolean(this.unavailable);
        }
        return hcb.hash;
    }

    public final void read(TProtocol iprot) throws TException {

        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == 0) {
                break;
            }

            // Each known id is accepted only with its expected type. A mismatch is skipped like an
            // unknown id, so the stream stays aligned.
            switch (field.id) {
                case 1:
                    if (field.type == 11) {
                        this.sid = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 2:
                    if (field.type == 12) {
                        this.device = new Device();
                        this.device.read(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 3:
                    if (field.type == 2) {
                        this.unavailable = iprot.readBool();
                        // Marking presence here is what lets write send field 3 back out and lets
                        // equals compare it.
                        this.isUnavailableSet[0] = true;
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    public final void write(TProtocol oprot) throws TException {

        oprot.writeStructBegin(new TStruct(""));
        if (this.sid != null) {
            oprot.writeFieldBegin(sidField);
            oprot.writeString(this.sid);
            oprot.writeFieldEnd();
        }
        if (this.device != null) {
            oprot.writeFieldBegin(deviceField);
            this.device.write(oprot);
            oprot.writeFieldEnd();
        }
        // Without the presence flag the field is left out, so a reader sees it as absent rather
        // than false.
        if (this.isUnavailableSet[0]) {
            oprot.writeFieldBegin(unavailableField);
            oprot.writeBool(this.unavailable);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    public final String toString() {
        // The output is labelled DescriptionFilter and shows unavailable only when it is set.
        StringBuffer ret = new StringBuffer("DescriptionFilter(");
        ret.append("sid:");
        if (this.sid == null) {
            ret.append("null");
        } else {
            ret.append(this.sid);
        }
        ret.append(", ");
        ret.append("device:");
        if (this.device == null) {
            ret.append("null");
        } else {
            ret.append(this.device);
        }
        if (this.isUnavailableSet[0]) {
            ret.append(", ");
            ret.append("unavailable:");
            ret.append(this.unavailable);
        }
        ret.append(")");
        return ret.toString();
    }
}
