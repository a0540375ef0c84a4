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

/**
 * Decodes a Thrift struct with a Target in field 1, a list of strings in field 2 and a bool in
 * field 3 into public fields. isSet records whether the bool was actually supplied, since false is
 * also its default. Instances come either from the three-argument constructor or from the
 * no-argument constructor followed by read().
 */
public final class ServiceQueryArgs implements Serializable {

    public static final TField SERVICE_FIELD_DESC = new TField("", (byte)12, (short)1);
    public static final TField NAMES_FIELD_DESC = new TField("", (byte)15, (short)2);
    public static final TField ENABLED_FIELD_DESC = new TField("", (byte)2, (short)3);

    public Target service;
    public List<String> names;
    public boolean enabled;
    /**
     * Entry 0 tracks enabled. A primitive boolean cannot be null, so this flag distinguishes "sent
     * false" from "never set".
     */
    public final boolean[] isSet = new boolean[1];

    /**
     * Leaves service and names null, enabled false and isSet[0] false until read() fills them.
     */
    public ServiceQueryArgs() {}

    /**
     * Marks enabled as set, whatever value is passed.
     */
    public ServiceQueryArgs(Target service, List<String> names, boolean enabled) {
        this.service = service;
        this.names = names;
        this.enabled = enabled;
        this.isSet[0] = true;
    }

    /**
     * Reads fields until the stop marker; a field with the wrong type for its id, or an unknown
     * id, is skipped. Fields absent from the input keep their prior values, including isSet[0].
     */
    public final void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();

        while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
                iprot.readStructEnd();
                return;
            }

            TList _list2;
            int _i3;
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
                        _list2 = iprot.readListBegin();
                        // Sized from the declared count; that many strings are read regardless of
                        // the declared element type.
                        this.names = new ArrayList(_list2.size);

                        for(_i3 = 0; _i3 < _list2.size; ++_i3) {
                            String _elem5 = iprot.readString();
                            this.names.add(_elem5);
                        }

                        iprot.readListEnd();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 3:
                    if(field.type == 2) {
                        // isSet[0] is set only here and in the constructor, so a field 3 that is
                        // not a bool leaves the flag as it was.
                        this.enabled = iprot.readBool();
                        this.isSet[0] = true;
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
