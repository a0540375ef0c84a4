/*
 * Holds connection information (a destination and a source Device, a hash string for the source's
 * services and a version number) and converts it to and from the Thrift wire format. read and
 * write use the same field ids 1 to 4 with matching type codes. Null objects are omitted on write
 * and left null on read, and equals and hashCode both treat null as a distinct value and include
 * the version.
 */
package device;

import org.apache.thrift.protocol.TStruct;

import app.protocol.HashCodeBuilder;
import org.apache.thrift.TException;

import org.apache.thrift.protocol.TProtocolUtil;

import java.io.IOException;
import java.io.Serializable;

import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;

/**
 * The ConnectionInfo structure: destination and source devices, source services hash and version.
 */
public final class Service implements Serializable {
    /**
     * Field descriptors used by write; names are empty, so only ids and types (12 struct, 11
     * string, 8 32-bit int) identify each field on the wire.
     */
    public static final TField DESTINATION_FIELD = new TField("", (byte) 12, (short) 1);
    public static final TField SOURCE_FIELD = new TField("", (byte) 12, (short) 2);
    public static final TField SOURCE_SERVICES_HASH_FIELD = new TField("", (byte) 11, (short) 3);
    public static final TField CONNECTION_INFO_VERSION_FIELD = new TField("", (byte) 8, (short) 4);
    /**
     * Set only when read finds field 4; write sends the version whether or not this flag is set.
     */
    public final boolean[] versionSet = new boolean[1];
    public Device destination;
    public Device source;
    public String sourceServicesHash;
    public int connectionInfoVersion;

    /**
     * Two instances are equal when each object field is null in both or equal in both, Devices
     * compared with equalsDevice, and the versions match; a null or other type gives false.
     */
    @Override
    public final boolean equals(final Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof Service) {
            final Service service = (Service) o;
            boolean b = this.destination != null;
            final boolean b2 = service.destination != null;
            // Each nested check is reached only when the previous field matched, so the first
            // mismatch falls through to the final false.
            if ((!b && !b2) || (b && b2 && this.destination.equalsDevice(service.destination))) {
                boolean b3 = this.source != null;
                final boolean b4 = service.source != null;
                if ((!b3 && !b4) || (b3 && b4 && this.source.equalsDevice(service.source))) {
                    b3 = (this.sourceServicesHash != null);
                    final boolean b5 = service.sourceServicesHash != null;
                    return ((!b3 && !b5) || (b3 && b5 && this.sourceServicesHash.equals(service.sourceServicesHash))) && this.connectionInfoVersion == service.connectionInfoVersion;
                }
            }
        }
        return false;
    }

    /**
     * Feeds a presence flag before each nullable field so that a null field and a present one hash
     * differently; the version has no null state, so its flag is always true.
     */
    @Override
    public final int hashCode() {
        final HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();
        final boolean b = this.destination != null;
        hashCodeBuilder.appendBoolean(b);
        if (b) {
            hashCodeBuilder.appendObject(this.destination);
        }
        final boolean b2 = this.source != null;
        hashCodeBuilder.appendBoolean(b2);
        if (b2) {
            hashCodeBuilder.appendObject(this.source);
        }
        final boolean b3 = this.sourceServicesHash != null;
        hashCodeBuilder.appendBoolean(b3);
        if (b3) {
            hashCodeBuilder.appendObject(this.sourceServicesHash);
        }
        hashCodeBuilder.appendBoolean(true);
        hashCodeBuilder.appendInt(this.connectionInfoVersion);
        return hashCodeBuilder.hash;
    }

    /**
     * Fields may arrive in any order; an id whose type code does not match is skipped, and unknown
     * ids are skipped too.
     */
    public final void read(final TProtocol tProtocol) throws TException {
        tProtocol.readStructBegin();
        while (true) {
            final TField field = tProtocol.readFieldBegin();
            if (field.type == 0) {
                break;
            }
            switch (field.id) {
                case 1:
                    if (field.type == 12) {
                        (this.destination = new Device()).read(tProtocol);
                        break;
                    }
                    TProtocolUtil.skip(tProtocol, field.type);
                    break;
                case 2:
                    if (field.type == 12) {
                        (this.source = new Device()).read(tProtocol);
                        break;
                    }
                    TProtocolUtil.skip(tProtocol, field.type);
                    break;
                case 3:
                    if (field.type == 11) {
                        this.sourceServicesHash = tProtocol.readString();
                        break;
                    }
                    TProtocolUtil.skip(tProtocol, field.type);
                    break;
                case 4:
                    if (field.type == 8) {
                        this.connectionInfoVersion = tProtocol.readI32();
                        // Records that the version came from the input rather than the default 0.
                        this.versionSet[0] = true;
                        break;
                    }
                    TProtocolUtil.skip(tProtocol, field.type);
                    break;
                default:
                    TProtocolUtil.skip(tProtocol, field.type);
                    break;
            }
            tProtocol.readFieldEnd();
        }
        tProtocol.readStructEnd();
    }

    /**
     * Writes only non-null object fields, then always the version, which is 0 if never set.
     */
    public final void write(final TProtocol tProtocol) throws TException {
        tProtocol.writeStructBegin(new org.apache.thrift.protocol.TStruct(""));
        if (this.destination != null) {
            tProtocol.writeFieldBegin(Service.DESTINATION_FIELD);
            this.destination.write(tProtocol);
            tProtocol.writeFieldEnd();
        }
        if (this.source != null) {
            tProtocol.writeFieldBegin(Service.SOURCE_FIELD);
            this.source.write(tProtocol);
            tProtocol.writeFieldEnd();
        }
        if (this.sourceServicesHash != null) {
            tProtocol.writeFieldBegin(Service.SOURCE_SERVICES_HASH_FIELD);
            tProtocol.writeString(this.sourceServicesHash);
            tProtocol.writeFieldEnd();
        }
        tProtocol.writeFieldBegin(Service.CONNECTION_INFO_VERSION_FIELD);
        tProtocol.writeI32(this.connectionInfoVersion);
        tProtocol.writeFieldEnd();
        // The stop marker ends the field list; read relies on it to leave its loop.
        tProtocol.writeFieldStop();
        tProtocol.writeStructEnd();
    }

    /**
     * Prints the fields in id order under the ConnectionInfo label, using the word null for absent
     * objects.
     */
    @Override
    public final String toString() {
        final StringBuffer sb = new StringBuffer("ConnectionInfo(");
        sb.append("destination:");
        if (this.destination == null) {
            sb.append("null");
        } else {
            sb.append(this.destination);
        }
        sb.append(", ");
        sb.append("source:");
        if (this.source == null) {
            sb.append("null");
        } else {
            sb.append(this.source);
        }
        sb.append(", ");
        sb.append("sourceServicesHash:");
        if (this.sourceServicesHash == null) {
            sb.append("null");
        } else {
            sb.append(this.sourceServicesHash);
        }
        sb.append(", ");
        sb.append("connectionInfoVersion:");
        sb.append(this.connectionInfoVersion);
        sb.append(")");
        return sb.toString();
    }
}
