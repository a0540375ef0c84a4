/*
 * Holds a string-to-string map and an optional Connection, and carries them over Thrift as a
 * struct with the map as field 1 and the Connection as field 2. write emits only the fields that
 * are non-null, and read fills them back while skipping any id or type it does not expect, so a
 * round trip keeps a null field null. matches backs equals, and hashCode agrees with it by hashing
 * the same two fields together with whether each is present.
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
import org.apache.thrift.protocol.TStruct;
import app.protocol.HashCodeBuilder;

/**
 * A map of string pairs, optionally with a nested struct.
 */
public final class ExtraProps implements Serializable {
    /**
     * Field 1 with type 13 (MAP); read matches incoming fields on id and type alone.
     */
    public static final TField mapField = new TField("", (byte) 13, (short) 1);
    public static final TField nestedStructField = new TField("", (byte) 12, (short) 2);
    /**
     * Raw map: write casts each key and value to String, so only String entries can be written,
     * and read fills it with String pairs.
     */
    public HashMap map;
    public Connection nestedStruct;

    public ExtraProps() {
    }

    public ExtraProps(ExtraProps source) {
        if (source.map != null) {
            // A new HashMap with the same entries, so later puts on either map don't show in the
            // other; the keys and values themselves are shared.
            this.map = new HashMap(source.map);
        }
        if (source.nestedStruct != null) {
            // The Connection goes through its copy constructor rather than being shared by
            // reference.
            this.nestedStruct = new Connection(source.nestedStruct);
        }
    }

    public final boolean matches(ExtraProps other) {
        // Null-safe comparison field by field: two nulls match, and a null never matches a
        // non-null.
        return other != null && (map == null ? other.map == null : map.equals(other.map))
                && (nestedStruct == null ? other.nestedStruct == null : nestedStruct.equals(other.nestedStruct));
    }

    public final boolean equals(Object that) {
        return that instanceof ExtraProps && matches((ExtraProps) that);
    }

    public final int hashCode() {
        HashCodeBuilder hcb = new HashCodeBuilder();
        // A presence flag goes in before each field, following the null handling of matches, so
        // equal instances hash alike.
        hcb.appendBoolean(map != null);
        if (map != null) hcb.appendObject(map);
        hcb.appendBoolean(nestedStruct != null);
        if (nestedStruct != null) hcb.appendObject(nestedStruct);
        return hcb.hash;
    }

    public final void write(final TProtocol tProtocol) throws TException {
        tProtocol.writeStructBegin(new TStruct(""));
        if (this.map != null) {
            tProtocol.writeFieldBegin(mapField);
            // Key and value are both declared type 11 (STRING), and the entry count comes first so
            // the reader knows how many pairs follow.
            tProtocol.writeMapBegin(new TMap((byte) 11, (byte) 11, this.map.size()));
            for (Object entry : this.map.entrySet()) {
                tProtocol.writeString((String) ((java.util.Map.Entry) entry).getKey());
                tProtocol.writeString((String) ((java.util.Map.Entry) entry).getValue());
            }
            tProtocol.writeMapEnd();
            tProtocol.writeFieldEnd();
        }
        if (this.nestedStruct != null) {
            tProtocol.writeFieldBegin(nestedStructField);
            this.nestedStruct.write(tProtocol);
            tProtocol.writeFieldEnd();
        }
        // The STOP marker ends the struct; read loops until it sees it.
        tProtocol.writeFieldStop();
        tProtocol.writeStructEnd();
    }

    public final void read(final TProtocol tProtocol) throws TException {
        tProtocol.readStructBegin();
        while (true) {
            final TField field = tProtocol.readFieldBegin();
            // Type 0 is STOP, the end of the struct's fields.
            if (field.type == 0) {
                break;
            }
            switch (field.id) {
                case 1:
                    if (field.type == 13) {
                        final TMap tMap = tProtocol.readMapBegin();
                        // A fresh map replaces any earlier one; a duplicate key in the stream
                        // keeps its last value, since put overwrites.
                        this.map = new HashMap();
                        for (int i = 0; i < tMap.size; ++i) {
                            // Java evaluates arguments left to right, so the first readString is
                            // the key and the second is the value, in the order write uses.
                            this.map.put(tProtocol.readString(), tProtocol.readString());
                        }
                        tProtocol.readMapEnd();
                        break;
                    }
                    // Field 1 with an unexpected type is skipped whole, leaving map as it was.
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
                    // Unknown ids are skipped, so a struct that carries extra fields can still be
                    // read.
                    TProtocolUtil.skip(tProtocol, field.type);
                    break;
            }
            tProtocol.readFieldEnd();
        }
        tProtocol.readStructEnd();
    }
}
