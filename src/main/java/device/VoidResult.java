package device;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * A struct with no fields: the arguments of the calls that take none, and the result of the calls
 * that return nothing. kind tells which call it stands for; the wire form is the same for all.
 */
public final class VoidResult {
    public final int kind;

    public VoidResult(int kind) {
        this.kind = kind;
    }

    /** Any field that arrives is skipped. */
    public final void read(TProtocol iprot) throws TException {
        // Skipping as STRUCT consumes the struct begin, every field and the STOP, leaving the
        // protocol at the next item.
        TProtocolUtil.skip(iprot, TType.STRUCT);
    }

    public final void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(new TStruct(""));
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
