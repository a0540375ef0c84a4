/*
 * Decodes a Thrift struct holding a Target in field 1 and a list of strings in field 2 into public
 * fields. It only reads; the descriptors give the same two type and id pairs that read() matches.
 */
package device;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ServiceListArgs implements Serializable {

    public static final TField SERVICE_FIELD_DESC = new TField("", (byte)12, (short)1);
    public static final TField NAMES_FIELD_DESC = new TField("", (byte)15, (short)2);

    /**
     * Null until a field 1 struct is read; read() does not clear values absent from the input.
     */
    public Target service;
    public List<String> names;

    /**
     * Reads fields until the stop marker. A field whose id or type does not match is skipped, and
     * a repeated field overwrites the earlier value.
     */
    public final void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();

        while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
                iprot.readStructEnd();
                return;
            }

            TList _list3;
            switch(field.id) {
                case 1:
                    if(field.type == 12) {
                        this.service = new Target();
                        this.service.read(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 2:
                    if(field.type == 15) {
                        // The list's declared element type is not checked; each element is read as
                        // a string.
                        _list3 = iprot.readListBegin();
                        // Replaced with a fresh list on each field 2, sized from the declared
                        // count, so an empty list gives an empty, non-null names.
                        this.names = new ArrayList(_list3.size);

                        for(int _i4 = 0; _i4 < _list3.size; ++_i4) {
                            String _elem3 = iprot.readString();
                            this.names.add(_elem3);
                        }

                        iprot.readListEnd();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
        }
    }
}
