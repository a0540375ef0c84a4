/*
 * Reads the registerCallback call's arguments from a Thrift struct into public fields: two
 * strings, an i32, an i16 and another i32 at ids 1 to 5.
 */
package device;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;

/**
 * The registerCallback arguments: an instance id and the service name the callback is for, then
 * the access level, version and security of the callback's description.
 */
public final class RegisterCallbackArgs {
    public String instanceId;
    public String serviceName;
    public int type;
    public short priority;
    public int security;

    /**
     * A field is taken only when both its id and its type match (11 STRING, 8 I32, 6 I16);
     * anything else is skipped. A field absent from the stream keeps its earlier value, so a
     * reused instance can carry values over from a previous read.
     */
    public final void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == 0) {
                break;
            }
            if (field.id == 1 && field.type == 11) {
                this.instanceId = iprot.readString();
            } else if (field.id == 2 && field.type == 11) {
                this.serviceName = iprot.readString();
            } else if (field.id == 3 && field.type == 8) {
                this.type = iprot.readI32();
            } else if (field.id == 4 && field.type == 6) {
                this.priority = iprot.readI16();
            } else if (field.id == 5 && field.type == 8) {
                this.security = iprot.readI32();
            } else {
                TProtocolUtil.skip(iprot, field.type);
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }
}
