/*
 * Decodes a Thrift struct with a Target in field 1 and a list of strings in field 2 into public
 * fields, reading fields until the stop marker. There is no write method; the two descriptors
 * record the type and id pairs that read() matches.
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

public final class ServiceNamesArgs implements Serializable {

    public static final TField SERVICE_FIELD_DESC = new TField("", (byte)12, (short)1);
    public static final TField NAMES_FIELD_DESC = new TField("", (byte)15, (short)2);

    /**
     * Each of these fields keeps its previous value when the input omits it, and stays null if it
     * never arrives.
     */
    public Target service;
    public List<String> names;

    /**
     * A field whose type does not fit its id is skipped rather than rejected. For example, field 2
     * sent as a struct leaves names unchanged. Ids other than 1 and 2 are skipped as well.
     */
    public final void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();

        while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
                iprot.readStructEnd();
                return;
            }

            TList _list1;
            int _i2;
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
                        // The element type in the list header is not compared; every element is
                        // read as a string.
                        _list1 = iprot.readListBegin();
                        // Sized from the declared count, and exactly that many strings are read
                        // before iprot.readListEnd() closes the list.
                        this.names = new ArrayList(_list1.size);

                        for(_i2 = 0; _i2 < _list1.size; ++_i2) {
                            String _elem4 = iprot.readString();
                            this.names.add(_elem4);
                        }

                        iprot.readListEnd();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
            }

            // Called after every handled or skipped field, before the next header is read.
            iprot.readFieldEnd();
        }
    }
}
