/*
 * Reads a Thrift struct holding a string-to-string map in field 1 and an optional nested
 * Connection in field 2, skipping any other field. Fields absent from the input leave their
 * members null.
 */
package device;

import org.apache.thrift.TException;

import org.apache.thrift.protocol.TProtocolUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;

import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TProtocol;

/**
 * A map of string pairs, optionally with a nested struct.
 */
public final class AttributesStruct2 implements Serializable {
    public HashMap map;
    public Connection nestedStruct;

    public final void read(final TProtocol tProtocol) throws TException {
        tProtocol.readStructBegin();
        while (true) {
            final TField field = tProtocol.readFieldBegin();
            // Type 0 is the Thrift stop marker that ends the struct's field list.
            if (field.type == 0) {
                break;
            }
            switch (field.id) {
                case 1:
                    // Type 13 is a Thrift map; keys and values are both read as strings, and a
                    // repeated key keeps its last value.
                    if (field.type == 13) {
                        final TMap tMap = tProtocol.readMapBegin();
                        this.map = new HashMap();
                        for (int i = 0; i < tMap.size; ++i) {
                            this.map.put(tProtocol.readString(), tProtocol.readString());
                        }
                        tProtocol.readMapEnd();
                        break;
                    }
                    // Skipping a field whose type does not match keeps the protocol positioned at
                    // the next field.
                    TProtocolUtil.skip(tProtocol, field.type);
                    break;
                case 2:
                    // Type 12 is a nested struct, decoded by Connection's own read.
                    if (field.type == 12) {
                        (this.nestedStruct = new Connection()).read(tProtocol);
                        break;
                    }
                    TProtocolUtil.skip(tProtocol, field.type);
                    break;
                default:
                    TProtocolUtil.skip(tProtocol, field.type);
                    break;
            }
            tProtocol.readFieldEnd();
        }
        tProtocol.readStructEnd();
    }
}
