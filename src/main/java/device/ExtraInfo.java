/*
 * Describes a device by six optional strings and an optional nested ExtraProps record, and carries
 * them over a Thrift protocol as a struct with field ids 1 to 7. Every field is optional in the
 * same way: null means absent. write omits absent fields, read assigns only the fields the stream
 * carries, and matches, hashCode and toString all test presence before the value. equals is a thin
 * wrapper over matches, and hashCode walks the fields in the same order that matches checks them.
 */
package device;

import app.protocol.HashCodeBuilder;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

import java.io.Serializable;

public final class ExtraInfo implements Serializable {

    /**
     * The six string fields map to ids 1 through 6 in declaration order. write relies on that
     * order when it pairs its field array with its value array.
     */
    public String deviceClassMajor;
    public String deviceClassMinor;
    public String manufacturer;
    public String model;
    public String osMajor;
    public String osMinor;
    /**
     * Field id 7, a nested struct. The copy constructor builds a new ExtraProps from the source's
     * value instead of sharing that instance.
     */
    public ExtraProps capabilities;
    /**
     * Type 11 is Thrift's string type. These ids must agree with the numeric ids tested in read.
     */
    public static final TField deviceClassMajorField = new TField("", (byte) 11, (short) 1);
    public static final TField deviceClassMinorField = new TField("", (byte) 11, (short) 2);
    public static final TField manufacturerField = new TField("", (byte) 11, (short) 3);
    public static final TField modelField = new TField("", (byte) 11, (short) 4);
    public static final TField osMajorField = new TField("", (byte) 11, (short) 5);
    public static final TField osMinorField = new TField("", (byte) 11, (short) 6);
    /**
     * Type 12 marks a struct, matching the nested read and write of ExtraProps.
     */
    public static final TField capabilitiesField = new TField("", (byte) 12, (short) 7);

    /**
     * Leaves every field null, so a fresh instance writes a struct with no fields.
     */
    public ExtraInfo() {
    }

    /**
     * Strings are assigned by reference; Java strings are immutable. A null source throws
     * NullPointerException at the first field access.
     */
    public ExtraInfo(ExtraInfo source) {
        if (source.deviceClassMajor != null) {
            this.deviceClassMajor = source.deviceClassMajor;
        }
        if (source.deviceClassMinor != null) {
            this.deviceClassMinor = source.deviceClassMinor;
        }
        if (source.manufacturer != null) {
            this.manufacturer = source.manufacturer;
        }
        if (source.model != null) {
            this.model = source.model;
        }
        if (source.osMajor != null) {
            this.osMajor = source.osMajor;
        }
        if (source.osMinor != null) {
            this.osMinor = source.osMinor;
        }
        if (source.capabilities != null) {
            this.capabilities = new ExtraProps(source.capabilities);
        }
    }

    /**
     * Compares the fields in declaration order and returns false at the first mismatch. For each
     * field, both null counts as a match and exactly one null as a mismatch. For example, a model
     * of "A" against a null model returns false before the OS fields are checked. capabilities is
     * compared through ExtraProps.matches, not equals.
     */
    public final boolean matches(ExtraInfo other) {
        if (other == null) {
            return false;
        }
        boolean thisPresent_deviceClassMajor = this.deviceClassMajor != null;
        boolean otherPresent_deviceClassMajor = other.deviceClassMajor != null;
        if (thisPresent_deviceClassMajor || otherPresent_deviceClassMajor) {
            if (!thisPresent_deviceClassMajor || !otherPresent_deviceClassMajor) {
                return false;
            }
            if (!this.deviceClassMajor.equals(other.deviceClassMajor)) {
                return false;
            }
        }

        boolean thisPresent_deviceClassMinor = this.deviceClassMinor != null;
        boolean otherPresent_deviceClassMinor = other.deviceClassMinor != null;
        if (thisPresent_deviceClassMinor || otherPresent_deviceClassMinor) {
            if (!thisPresent_deviceClassMinor || !otherPresent_deviceClassMinor) {
                return false;
            }
            if (!this.deviceClassMinor.equals(other.deviceClassMinor)) {
                return false;
            }
        }

        boolean thisPresent_manufacturer = this.manufacturer != null;
        boolean otherPresent_manufacturer = other.manufacturer != null;
        if (thisPresent_manufacturer || otherPresent_manufacturer) {
            if (!thisPresent_manufacturer || !otherPresent_manufacturer) {
                return false;
            }
            if (!this.manufacturer.equals(other.manufacturer)) {
                return false;
            }
        }

        boolean thisPresent_model = this.model != null;
        boolean otherPresent_model = other.model != null;
        if (thisPresent_model || otherPresent_model) {
            if (!thisPresent_model || !otherPresent_model) {
                return false;
            }
            if (!this.model.equals(other.model)) {
                return false;
            }
        }

        boolean thisPresent_osMajor = this.osMajor != null;
        boolean otherPresent_osMajor = other.osMajor != null;
        if (thisPresent_osMajor || otherPresent_osMajor) {
            if (!thisPresent_osMajor || !otherPresent_osMajor) {
                return false;
            }
            if (!this.osMajor.equals(other.osMajor)) {
                return false;
            }
        }

        boolean thisPresent_osMinor = this.osMinor != null;
        boolean otherPresent_osMinor = other.osMinor != null;
        if (thisPresent_osMinor || otherPresent_osMinor) {
            if (!thisPresent_osMinor || !otherPresent_osMinor) {
                return false;
            }
            if (!this.osMinor.equals(other.osMinor)) {
                return false;
            }
        }

        boolean thisPresent_capabilities = this.capabilities != null;
        boolean otherPresent_capabilities = other.capabilities != null;
        if (thisPresent_capabilities || otherPresent_capabilities) {
            if (!thisPresent_capabilities || !otherPresent_capabilities) {
                return false;
            }
            if (!this.capabilities.matches(other.capabilities)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The class is final, so instanceof accepts only ExtraInfo itself and the comparison stays
     * symmetric.
     */
    public final boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof ExtraInfo) {
            return this.matches((ExtraInfo) that);
        }
        return false;
    }

    /**
     * Each field adds a presence flag and then, only if present, its value, in the same order that
     * matches uses. Changing this order changes every hash.
     */
    public final int hashCode() {
        HashCodeBuilder hcb = new HashCodeBuilder();
        boolean thisPresent_deviceClassMajor = this.deviceClassMajor != null;
        hcb.appendBoolean(thisPresent_deviceClassMajor);
        if (thisPresent_deviceClassMajor) {
            hcb.appendObject(this.deviceClassMajor);
        }
        boolean thisPresent_deviceClassMinor = this.deviceClassMinor != null;
        hcb.appendBoolean(thisPresent_deviceClassMinor);
        if (thisPresent_deviceClassMinor) {
            hcb.appendObject(this.deviceClassMinor);
        }
        boolean thisPresent_manufacturer = this.manufacturer != null;
        hcb.appendBoolean(thisPresent_manufacturer);
        if (thisPresent_manufacturer) {
            hcb.appendObject(this.manufacturer);
        }
        boolean thisPresent_model = this.model != null;
        hcb.appendBoolean(thisPresent_model);
        if (thisPresent_model) {
            hcb.appendObject(this.model);
        }
        boolean thisPresent_OSMajor = this.osMajor != null;
        hcb.appendBoolean(thisPresent_OSMajor);
        if (thisPresent_OSMajor) {
            hcb.appendObject(this.osMajor);
        }
        boolean thisPresent_OSMinor = this.osMinor != null;
        hcb.appendBoolean(thisPresent_OSMinor);
        if (thisPresent_OSMinor) {
            hcb.appendObject(this.osMinor);
        }
        boolean thisPresent_capabilities = this.capabilities != null;
        hcb.appendBoolean(thisPresent_capabilities);
        if (thisPresent_capabilities) {
            hcb.appendObject(this.capabilities);
        }
        return hcb.hash;
    }

    /**
     * The label reads ExtendedInfo and the OS fields print as OSMajor and OSMinor. The six strings
     * always appear, as null when absent, while capabilities appears only when present.
     */
    public final String toString() {
        StringBuffer ret = new StringBuffer("ExtendedInfo(");
        ret.append("deviceClassMajor:");
        if (this.deviceClassMajor == null) {
            ret.append("null");
        } else {
            ret.append(this.deviceClassMajor);
        }
        ret.append(", ");
        ret.append("deviceClassMinor:");
        if (this.deviceClassMinor == null) {
            ret.append("null");
        } else {
            ret.append(this.deviceClassMinor);
        }
        ret.append(", ");
        ret.append("manufacturer:");
        if (this.manufacturer == null) {
            ret.append("null");
        } else {
            ret.append(this.manufacturer);
        }
        ret.append(", ");
        ret.append("model:");
        if (this.model == null) {
            ret.append("null");
        } else {
            ret.append(this.model);
        }
        ret.append(", ");
        ret.append("OSMajor:");
        if (this.osMajor == null) {
            ret.append("null");
        } else {
            ret.append(this.osMajor);
        }
        ret.append(", ");
        ret.append("OSMinor:");
        if (this.osMinor == null) {
            ret.append("null");
        } else {
            ret.append(this.osMinor);
        }

        if (this.capabilities != null) {
            ret.append(", ");
            ret.append("capabilities:");
            if (this.capabilities == null) {
                ret.append("null");
            } else {
                ret.append(this.capabilities);
            }
        }
        ret.append(")");
        return ret.toString();
    }


    /**
     * Reads field headers until the stop marker. A field the stream omits keeps its current value,
     * and a repeated field overwrites the earlier one.
     */
    public final void read(TProtocol inProto) throws TException {
        inProto.readStructBegin();
        while (true) {
            TField field = inProto.readFieldBegin();
            if (field.type == 0) {
                break;
            }
            // One range test covers all six string ids. A string with an id outside 1 to 6, or an
            // id from 1 to 6 with another type, falls through to the skip below.
            if (field.id >= 1 && field.id <= 6 && field.type == 11) {
                String value = inProto.readString();
                switch (field.id) {
                    case 1: this.deviceClassMajor = value; break;
                    case 2: this.deviceClassMinor = value; break;
                    case 3: this.manufacturer = value; break;
                    case 4: this.model = value; break;
                    case 5: this.osMajor = value; break;
                    // After the range test only id 6 can reach default.
                    default: this.osMinor = value; break;
                }
            } else if (field.id == 7 && field.type == 12) {
                // A new ExtraProps replaces any earlier one before its nested struct is read.
                this.capabilities = new ExtraProps();
                this.capabilities.read(inProto);
            } else {
                // Skipping consumes the whole value of an unknown or mistyped field, so the next
                // readFieldBegin lands on a header.
                TProtocolUtil.skip(inProto, field.type);
            }
            inProto.readFieldEnd();
        }
        inProto.readStructEnd();
    }

    public final void write(TProtocol outProto) throws TException {
        outProto.writeStructBegin(new TStruct(""));
        // fields and values are parallel arrays: index i pairs a field header with its value. As a
        // result, ids 1 to 6 go out in ascending order and any null value is left out.
        TField[] fields = {deviceClassMajorField, deviceClassMinorField, manufacturerField, modelField, osMajorField, osMinorField};
        String[] values = {deviceClassMajor, deviceClassMinor, manufacturer, model, osMajor, osMinor};
        for (int i = 0; i < fields.length; i++) {
            if (values[i] != null) {
                outProto.writeFieldBegin(fields[i]);
                outProto.writeString(values[i]);
                outProto.writeFieldEnd();
            }
        }
        // capabilities, id 7, is written last so the fields stay in ascending id order.
        if (this.capabilities != null) {
            outProto.writeFieldBegin(capabilitiesField);
            this.capabilities.write(outProto);
            outProto.writeFieldEnd();
        }
        // The stop marker is what ends the field loop in read.
        outProto.writeFieldStop();
        outProto.writeStructEnd();
    }
}
