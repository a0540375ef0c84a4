/*
 * Decodes a Thrift struct with a string-to-string map as field 1 and an optional nested Connection
 * as field 2, passing over all other fields. Members whose field never arrives stay null.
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
public final class AttributesStruct3 implements Serializable {
    public HashMap map;
    public Connection nestedStruct;

    public final void read(final TProtocol tProtocol) throws TException {
        tProtocol.readStructBegin();
        while (true) {
            final TField field = tProtocol.readFieldBegin();
            // A field of type 0 is the stop marker, so the loop ends with the struct.
            if (field.type == 0) {
                break;
            }
            switch (field.id) {
                case 1:
                    // Type 13 marks a map; each entry is read as a string key then a string value,
                    // and a later duplicate key replaces the earlier value.
                    if (field.type == 13) {
                        final TMap tMap = tProtocol.readMapBegin();
                        this.map = new HashMap();
                        for (int i = 0; i < tMap.size; ++i) {
                            this.map.put(tProtocol.readString(), tProtocol.readString());
                        }
                        tProtocol.readMapEnd();
                        break;
                    }
                    // A field with the wrong type is skipped whole so the next readFieldBegin
                    // starts at a field boundary.
                    TProtocolUtil.skip(tProtocol, field.type);
                    break;
                case 2:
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
