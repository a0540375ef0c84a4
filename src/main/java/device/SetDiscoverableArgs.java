/*
 * Reads the setDiscoverable arguments from a Thrift struct: a bool at id 1, an i32 at id 2 and a
 * list of strings at id 3, each kept only when its type matches.
 */
package device;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The setDiscoverable arguments: on or off, a discoverability type and the explorer ids (null for
 * all explorers).
 */
public final class SetDiscoverableArgs {
    public boolean discoverable;
    public int type;
    public List<String> explorers;

    public final void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == 0) {
                break;
            }
            if (field.id == 1 && field.type == 2) {
                this.discoverable = iprot.readBool();
            } else if (field.id == 2 && field.type == 8) {
                this.type = iprot.readI32();
            } else if (field.id == 3 && field.type == 15) {
                TList list = iprot.readListBegin();
                // When field 3 is absent, explorers keeps its prior value, which is null on a
                // fresh instance; an empty list on the wire gives an empty list, not null.
                this.explorers = new ArrayList<String>(list.size);
                for (int i = 0; i < list.size; ++i) {
                    this.explorers.add(iprot.readString());
                }
                iprot.readListEnd();
            } else {
                TProtocolUtil.skip(iprot, field.type);
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }
}
