/*
 * Thrift struct for a callback. read and write encode device and service as nested structs through
 * their own read and write methods, and serviceId as a string, under field ids 1 to 3. equals and
 * hashCode cover the same three fields and handle null in each of them.
 */
package device;

import app.protocol.HashCodeBuilder;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

import java.io.Serializable;

/**
 * A callback handed to a remote caller: the device that hosts it, its service description and the
 * id of the communication channel it was registered for.
 */
public final class Connection implements Serializable {
    /**
     * Type codes 12 and 11 are Thrift's STRUCT and STRING; the ids and types here must match the
     * checks in read, or a field that is written would be skipped on reading.
     */
    public static final TField deviceField = new TField("", (byte) 12, (short) 1);
    public static final TField serviceField = new TField("", (byte) 12, (short) 2);
    public static final TField serviceIdField = new TField("", (byte) 11, (short) 3);
    public Device device;
    public Target service;
    public String serviceId;

    public Connection() {
    }

    /**
     * Leaves serviceId null, so write omits field 3 for a callback built this way.
     */
    public Connection(Target service, Device device) {
        this.service = service;
        this.device = device;
    }

    /**
     * Copies device and service through their copy constructors rather than sharing the
     * references; serviceId is shared, since a String is immutable.
     */
    public Connection(Connection source) {
        if (source.device != null) this.device = new Device(source.device);
        if (source.service != null) this.service = new Target(source.service);
        this.serviceId = source.serviceId;
    }

    public boolean equals(Object that) {
        if (!(that instanceof Connection)) {
            return false;
        }
        Connection other = (Connection) that;
        return (device == null ? other.device == null : device.equals(other.device))
                && (service == null ? other.service == null : service.equals(other.service))
                && (serviceId == null ? other.serviceId == null : serviceId.equals(other.serviceId));
    }

    public int hashCode() {
        HashCodeBuilder hcb = new HashCodeBuilder();
        // A presence flag goes in before each value, mirroring the null checks in equals.
        hcb.appendBoolean(device != null);
        if (device != null) hcb.appendObject(device);
        hcb.appendBoolean(service != null);
        if (service != null) hcb.appendObject(service);
        hcb.appendBoolean(serviceId != null);
        if (serviceId != null) hcb.appendObject(serviceId);
        return hcb.hash;
    }

    public String toString() {
        return "DeviceCallback(device:" + device + ", callbackService:" + service + ", commChannelId:" + serviceId + ")";
    }

    public void read(TProtocol inProto) throws TException {
        inProto.readStructBegin();
        while (true) {
            TField field = inProto.readFieldBegin();
            // Type 0 is Thrift's STOP marker, which write emits after the last field.
            if (field.type == 0) {
                break;
            }
            if (field.id == 1 && field.type == 12) {
                this.device = new Device();
                this.device.read(inProto);
            } else if (field.id == 2 && field.type == 12) {
                this.service = new Target();
                this.service.read(inProto);
            } else if (field.id == 3 && field.type == 11) {
                this.serviceId = inProto.readString();
            } else {
                // An unknown id, or a known id with the wrong type (id 3 arriving as a struct,
                // say), is skipped along with its nested contents, and that field stays null.
                TProtocolUtil.skip(inProto, field.type);
            }
            inProto.readFieldEnd();
        }
        inProto.readStructEnd();
    }

    public void write(TProtocol outProto) throws TException {
        outProto.writeStructBegin(new TStruct(""));
        // Null fields are left out entirely; a reader then keeps its null default for them.
        if (this.device != null) {
            outProto.writeFieldBegin(deviceField);
            this.device.write(outProto);
            outProto.writeFieldEnd();
        }
        if (this.service != null) {
            outProto.writeFieldBegin(serviceField);
            this.service.write(outProto);
            outProto.writeFieldEnd();
        }
        if (this.serviceId != null) {
            outProto.writeFieldBegin(serviceIdField);
            outProto.writeString(this.serviceId);
            outProto.writeFieldEnd();
        }
        outProto.writeFieldStop();
        outProto.writeStructEnd();
    }
}
