package status;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;

/**
 * The onStatusChanged arguments of the status callback: the id of the session whose status
 * changed, the new status and when it changed.
 */
public final class StatusChangedArgs {
    public String id;
    public int status;
    public long time;

    /**
     * Reads fields until the STOP field. A field is taken only when both its id and its Thrift
     * type match, so a known id with the wrong type is skipped like an unknown one. Fields that
     * are not sent keep their earlier values.
     */
    public final void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            // Type 0 is Thrift's STOP marker, which ends the struct.
            if (field.type == 0) {
                break;
            }
            if (field.id == 1 && field.type == 11) {
                this.id = iprot.readString();
            } else if (field.id == 2 && field.type == 8) {
                this.status = iprot.readI32();
            } else if (field.id == 3 && field.type == 10) {
                this.time = iprot.readI64();
            } else {
                TProtocolUtil.skip(iprot, field.type);
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }
}
