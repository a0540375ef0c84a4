/*
 * Models one address of a device, an IPv4 string and two i32 ports, and moves it over Thrift as
 * fields 1 to 3. setFlags records which ports were given a value, through the setters or through
 * read. write emits a port only when its flag is set and ipv4 whenever it is non-null, while
 * equals and hashCode look only at the three values.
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
 * One way to reach a device on a channel: its IPv4 address, port and secure port.
 */
public final class Route implements Serializable {
    public static final TField ipv4Field = new TField("", (byte) 11, (short) 1);
    public static final TField portField = new TField("", (byte) 8, (short) 2);
    public static final TField securePortField = new TField("", (byte) 8, (short) 3);
    public String ipv4;
    public int port;
    public int securePort;
    /** Set state of port and securePort, in that order. */
    public final boolean[] setFlags = new boolean[2];

    public Route() {
    }

    public Route(Route source) {
        // The set flags are copied too, so the copy writes the same fields as its source.
        System.arraycopy(source.setFlags, 0, setFlags, 0, setFlags.length);
        this.ipv4 = source.ipv4;
        this.port = source.port;
        this.securePort = source.securePort;
    }

    public void setPort(int port) {
        this.port = port;
        // Marks port as set, so write includes field 2 even when the value is 0.
        this.setFlags[0] = true;
    }

    public void setSecurePort(int securePort) {
        this.securePort = securePort;
        this.setFlags[1] = true;
    }

    public boolean equals(Object that) {
        if (!(that instanceof Route)) {
            return false;
        }
        Route other = (Route) that;
        // setFlags take no part here: a Route whose port was never set and one given setPort(0)
        // compare equal, though only the second writes field 2.
        return (ipv4 == null ? other.ipv4 == null : ipv4.equals(other.ipv4))
                && port == other.port && securePort == other.securePort;
    }

    public int hashCode() {
        HashCodeBuilder hcb = new HashCodeBuilder();
        hcb.appendBoolean(ipv4 != null);
        if (ipv4 != null) hcb.appendObject(ipv4);
        hcb.appendInt(port);
        hcb.appendInt(securePort);
        return hcb.hash;
    }

    public String toString() {
        return "Route(ipv4:" + ipv4 + ", port:" + port + ", securePort:" + securePort + ")";
    }

    public void read(TProtocol inProto) throws TException {
        inProto.readStructBegin();
        while (true) {
            TField field = inProto.readFieldBegin();
            if (field.type == 0) {
                break;
            }
            if (field.id == 1 && field.type == 11) {
                this.ipv4 = inProto.readString();
            } else if (field.id == 2 && field.type == 8) {
                // Going through the setter marks the flag, so a Route read from the stream writes
                // the same port fields back out.
                setPort(inProto.readI32());
            } else if (field.id == 3 && field.type == 8) {
                setSecurePort(inProto.readI32());
            } else {
                TProtocolUtil.skip(inProto, field.type);
            }
            inProto.readFieldEnd();
        }
        inProto.readStructEnd();
    }

    public void write(TProtocol outProto) throws TException {
        outProto.writeStructBegin(new TStruct(""));
        if (this.ipv4 != null) {
            outProto.writeFieldBegin(ipv4Field);
            outProto.writeString(this.ipv4);
            outProto.writeFieldEnd();
        }
        // Example: new Route() followed by setPort(80) writes only field 2 with 80 and then STOP,
        // since ipv4 is null and securePort is unflagged.
        if (setFlags[0]) {
            outProto.writeFieldBegin(portField);
            outProto.writeI32(this.port);
            outProto.writeFieldEnd();
        }
        if (setFlags[1]) {
            outProto.writeFieldBegin(securePortField);
            outProto.writeI32(this.securePort);
            outProto.writeFieldEnd();
        }
        outProto.writeFieldStop();
        outProto.writeStructEnd();
    }
}
