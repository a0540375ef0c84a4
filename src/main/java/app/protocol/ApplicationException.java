/*
 * An error carrying an integer code and a message, written to and read back from a WireProtocol
 * struct. Field 1 with type 11 holds the message, and field 2 with type 8 holds the code.
 */
package app.protocol;

import app.util.ValueUtils;
import app.wire.Field;
import app.wire.WireProtocol;

import java.io.IOException;

public final class ApplicationException extends ProtocolException {

    private static final long serialVersionUID = 1;
    public int code;

    public ApplicationException(int code, String message) {
        super(message);
        // The field is assigned 0 and then overwritten, so the stored code is always the argument.
        this.code = 0;
        this.code = code;
    }

    public static ApplicationException readFrom(WireProtocol iprot) throws IOException, ProtocolException {
        int code = 0;
        String message = null;
        iprot.readStructBegin();
        while (true) {
            Field field = iprot.readFieldBegin();
            byte type2 = field.type;
            // A field of type 0 ends the loop, so fields after it are never read.
            if (type2 == 0) {
                iprot.readStructEnd();
                return new ApplicationException(code, message);
            }

            short s = field.id;
            // Any field whose id or type does not match is skipped, so unknown fields are
            // tolerated and a missing one leaves code 0 or the message null.
            if (s != 1) {
                if (s != 2) {
                    ValueUtils.skip(iprot, type2);
                } else if (type2 == 8) {
                    code = iprot.readI32();
                } else {
                    ValueUtils.skip(iprot, type2);
                }
            } else if (type2 == 11) {
                message = iprot.readString();
            } else {
                ValueUtils.skip(iprot, field.type);
            }
            iprot.readFieldEnd();
        }
    }

    public final void writeTo(WireProtocol iprot) throws ProtocolException {
        Field field = new Field();
        iprot.writeStructBegin();
        // A null message writes no field 1, and readFrom then leaves the message null. Field 2 is
        // written every time.
        if (getMessage() != null) {
            field.type = 11;
            field.id = 1;
            iprot.writeFieldBegin(field);
            iprot.writeString(getMessage());
            iprot.writeFieldEnd();
        }
        field.type = 8;
        field.id = 2;
        iprot.writeFieldBegin(field);
        iprot.writeI32(this.code);
        iprot.writeFieldEnd();
        iprot.writeFieldStop();
        iprot.writeStructEnd();
    }

}
