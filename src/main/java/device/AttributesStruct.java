package device;

import app.protocol.ProtocolException;

import util.ValueUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;

import wire.TField;
import wire.TMap;
import wire.TProtocol;

/**
 * A map of string pairs, optionally with a nested struct.
 */
public final class AttributesStruct implements Serializable {
    public HashMap map;
    public Connection nestedStruct;

    /**
     * Reads fields until STOP (type 0). Field 1 must be a MAP (13) and field 2 a STRUCT (12). A
     * wrong type or an unknown id is skipped, so data with extra fields stays readable.
     */
    public final void read(final TProtocol tProtocol) throws IOException, ProtocolException {
        tProtocol.readStructBegin();
        while (true) {
            final TField field = tProtocol.readFieldBegin();
            if (field.type == 0) {
                break;
            }
            switch (field.id) {
                case 1:
                    if (field.type == 13) {
                        final TMap tMap = tProtocol.readMapBegin();
                        this.map = new HashMap();
                        for (int i = 0; i < tMap.size; ++i) {
                            // Keys and values are both read as strings without checking the map's
                            // declared types. A duplicate key keeps the last value, and a second
                            // field 1 replaces the whole map.
                            this.map.put(tProtocol.readString(), tProtocol.readString());
                        }
                        tProtocol.readMapEnd();
                        break;
                    }
                    ValueUtils.skip(tProtocol, field.type);
                    break;
                case 2:
                    if (field.type == 12) {
                        (this.nestedStruct = new Connection()).read(tProtocol);
                        break;
                    }
                    ValueUtils.skip(tProtocol, field.type);
                    break;
                default:
                    ValueUtils.skip(tProtocol, field.type);
                    break;
            }
            tProtocol.readFieldEnd();
        }
        tProtocol.readStructEnd();
    }
}
