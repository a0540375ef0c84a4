/*
 * Holds one device record and moves it to and from a Thrift protocol. Each field pairs a public
 * value with a static TField descriptor carrying its wire type code and id; read matches incoming
 * fields by id and type, and write emits them in id order using those descriptors. Object fields
 * count as present when non-null, while the two int fields rely on setFlags, which read and the
 * setters update. equalsDevice, hashCode, toString and write all treat extProtocolVersion as
 * present only when setFlags[1] is true, so these four stay consistent with one another.
 */
package device;

import app.protocol.HashCodeBuilder;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Serializable description of a device, read and written field by field.
 */
@SuppressWarnings({ "all" })
public final class Device implements Serializable {

  // Field descriptors: wire type code and field id.

  public String friendlyName;
  // Type code 11 is the one read checks before calling readString, so every string field uses it;
  // ids 1 through 9 must stay in step with the case labels in read.
  public static final TField FRIENDLY_NAME_FIELD =
      new TField("", (byte) 11, (short) 1);

  public String uuid;
  public static final TField UUID_FIELD =
      new TField("", (byte) 11, (short) 2);

  // Type 8 matches the readI32 branch in read; write emits this descriptor every time, whatever
  // setFlags[0] holds.
  public static final TField DEVICE_TYPE_FIELD =
      new TField("", (byte) 8, (short) 3);
  // Defaults to 0; equalsDevice, hashCode, toString and write use it unconditionally, so a device
  // never given a type still compares and serializes as type 0.
  public int deviceType;

  // Nested struct; read creates a new ExtraInfo and lets it consume its own fields from the same
  // protocol.
  public ExtraInfo exInfo;
  public static final TField EX_INFO_FIELD =
      new TField("", (byte) 12, (short) 4);

  // Null until read sees field 5 or putRoute is called; routeCount reports 0 while it is null.
  public Map<String, Route> routes;
  // Type 13 here, and the key and value codes 11 and 12 in write's TMap, must match what read
  // expects: a string key followed by a Route struct.
  public static final TField ROUTES_FIELD =
      new TField("", (byte) 13, (short) 5);

  public String accountHint;
  public static final TField ACCOUNT_HINT_FIELD =
      new TField("", (byte) 11, (short) 6);

  public String familyHint;
  public static final TField FAMILY_HINT_FIELD =
      new TField("", (byte) 11, (short) 7);

  public String cdsId;
  public static final TField CDS_ID_FIELD =
      new TField("", (byte) 11, (short) 8);

  /** Extended protocol version. */
  public int extProtocolVersion;
  // Written, compared, hashed and printed only when setFlags[1] is true; a stored value with the
  // flag clear is invisible to all four.
  public static final TField EXT_PROTOCOL_VERSION_FIELD =
      new TField("", (byte) 8, (short) 9);

  /** Presence flags: index 0 for deviceType, index 1 for extProtocolVersion. */
  public final boolean[] setFlags = new boolean[2];

  // Leaves every reference null, both ints 0 and both flags false, so write would emit only
  // deviceType and the stop marker.
  public Device() {
  }

  // Copies the flags first, then each field; strings are shared as references, while exInfo and
  // each Route value are rebuilt through their own copy constructors into a new HashMap, so
  // changing the copy's map leaves the source's map untouched. A null argument throws
  // NullPointerException at the arraycopy.
  public Device(Device that) {
    System.arraycopy(that.setFlags, 0, setFlags, 0, setFlags.length);
    if (that.friendlyName != null) this.friendlyName = that.friendlyName;
    if (that.uuid != null) this.uuid = that.uuid;
    this.deviceType = that.deviceType;
    if (that.exInfo != null) this.exInfo = new ExtraInfo(that.exInfo);
    if (that.routes != null) {
      Map<String, Route> values__ = new java.util.HashMap<String, Route>();
      for (Map.Entry<String, Route> that__ : that.routes.entrySet()) {
        String key__ = that__.getKey();
        Route value__ = that__.getValue();
        values__.put(key__, new Route(value__));
      }
      this.routes = values__;
    }
    if (that.accountHint != null) this.accountHint = that.accountHint;
    if (that.familyHint != null) this.familyHint = that.familyHint;
    if (that.cdsId != null) this.cdsId = that.cdsId;
    this.extProtocolVersion = that.extProtocolVersion;
  }

  // Null and any non-Device are unequal; Device arguments go to equalsDevice.
  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof Device)
      return this.equalsDevice((Device)that);
    return false;
  }

  // Each reference field matches when both sides are null, or both are non-null and equal; one
  // side null is a mismatch. deviceType is compared by value alone. extProtocolVersion is compared
  // only if either flag is set: two devices with flags clear and versions 3 and 5 are equal, but
  // if just one has the flag set they differ whatever the values.
  public boolean equalsDevice(Device that) {
    if (that == null)
      return false;

    boolean this_present_friendlyName = this.friendlyName != null;
    boolean that_present_friendlyName = that.friendlyName != null;
    if (this_present_friendlyName || that_present_friendlyName) {
      if (!(this_present_friendlyName && that_present_friendlyName))
        return false;
      if (!this.friendlyName.equals(that.friendlyName))
        return false;
    }

    boolean this_present_uuid = this.uuid != null;
    boolean that_present_uuid = that.uuid != null;
    if (this_present_uuid || that_present_uuid) {
      if (!(this_present_uuid && that_present_uuid))
        return false;
      if (!this.uuid.equals(that.uuid))
        return false;
    }

    if (this.deviceType != that.deviceType)
      return false;

    boolean this_present_exInfo = this.exInfo != null;
    boolean that_present_exInfo = that.exInfo != null;
    if (this_present_exInfo || that_present_exInfo) {
      if (!(this_present_exInfo && that_present_exInfo))
        return false;
      if (!this.exInfo.equals(that.exInfo))
        return false;
    }

    boolean this_present_routes = this.routes != null;
    boolean that_present_routes = that.routes != null;
    if (this_present_routes || that_present_routes) {
      if (!(this_present_routes && that_present_routes))
        return false;
      // Map equality compares entries, so the key sets must match and each pair of Route values
      // must be equal under Route.equals.
      if (!this.routes.equals(that.routes))
        return false;
    }

    boolean this_present_accountHint = this.accountHint != null;
    boolean that_present_accountHint = that.accountHint != null;
    if (this_present_accountHint || that_present_accountHint) {
      if (!(this_present_accountHint && that_present_accountHint))
        return false;
      if (!this.accountHint.equals(that.accountHint))
        return false;
    }

    boolean this_present_familyHint = this.familyHint != null;
    boolean that_present_familyHint = that.familyHint != null;
    if (this_present_familyHint || that_present_familyHint) {
      if (!(this_present_familyHint && that_present_familyHint))
        return false;
      if (!this.familyHint.equals(that.familyHint))
        return false;
    }

    boolean this_present_cdsId = this.cdsId != null;
    boolean that_present_cdsId = that.cdsId != null;
    if (this_present_cdsId || that_present_cdsId) {
      if (!(this_present_cdsId && that_present_cdsId))
        return false;
      if (!this.cdsId.equals(that.cdsId))
        return false;
    }

    boolean this_present_extProtocolVersion = this.setFlags[1];
    boolean that_present_extProtocolVersion = that.setFlags[1];
    if (this_present_extProtocolVersion || that_present_extProtocolVersion) {
      if (!(this_present_extProtocolVersion && that_present_extProtocolVersion))
        return false;
      if (this.extProtocolVersion != that.extProtocolVersion)
        return false;
    }

    return true;
  }

  // Feeds a presence boolean and then the value for each field, in the same order and under the
  // same presence rules as equalsDevice, so equal devices feed identical sequences and get equal
  // hashes.
  @Override
  public int hashCode() {
    HashCodeBuilder hb = new HashCodeBuilder();

    hb.appendBoolean(friendlyName != null);
    if (friendlyName != null) hb.appendObject(friendlyName);

    hb.appendBoolean(uuid != null);
    if (uuid != null) hb.appendObject(uuid);

    // deviceType is always treated as present, mirroring its unconditional comparison.
    hb.appendBoolean(true);
    hb.appendInt(deviceType);

    hb.appendBoolean(exInfo != null);
    if (exInfo != null) hb.appendObject(exInfo);

    hb.appendBoolean(routes != null);
    if (routes != null) hb.appendObject(routes);

    hb.appendBoolean(accountHint != null);
    if (accountHint != null) hb.appendObject(accountHint);

    hb.appendBoolean(familyHint != null);
    if (familyHint != null) hb.appendObject(familyHint);

    hb.appendBoolean(cdsId != null);
    if (cdsId != null) hb.appendObject(cdsId);

    // Leaving extProtocolVersion out when the flag is clear matches equalsDevice ignoring it then;
    // hashing it anyway would give equal devices different hashes.
    hb.appendBoolean(setFlags[1]);
    if (setFlags[1]) hb.appendInt(extProtocolVersion);

    return hb.hash;
 }

  // friendlyName, uuid and deviceType always appear; the rest appear only when non-null or, for
  // extProtocolVersion, flagged. A new Device prints Device(friendlyName:null, uuid:null,
  // deviceType:0).
  @Override
  public String toString() {
    StringBuffer ret = new StringBuffer("Device(");

    ret.append("friendlyName:");
    if (this.friendlyName == null) {
      ret.append("null");
    } else {
      ret.append(this.friendlyName);
    }

    ret.append(", ");
    ret.append("uuid:");
    if (this.uuid == null) {
      ret.append("null");
    } else {
      ret.append(this.uuid);
    }

    ret.append(", ");
    ret.append("deviceType:");
    ret.append(this.deviceType);

    if (exInfo != null) {
      ret.append(", ");
      ret.append("exInfo:");
      if (this.exInfo == null) {
        ret.append("null");
      } else {
        ret.append(this.exInfo);
      }
    }

    if (routes != null) {
      ret.append(", ");
      ret.append("routes:");
      if (this.routes == null) {
        ret.append("null");
      } else {
        ret.append(this.routes);
      }
    }

    if (accountHint != null) {
      ret.append(", ");
      ret.append("accountHint:");
      if (this.accountHint == null) {
        ret.append("null");
      } else {
        ret.append(this.accountHint);
      }
    }

    if (familyHint != null) {
      ret.append(", ");
      ret.append("familyHint:");
      if (this.familyHint == null) {
        ret.append("null");
      } else {
        ret.append(this.familyHint);
      }
    }

    if (cdsId != null) {
      ret.append(", ");
      ret.append("cdsId:");
      if (this.cdsId == null) {
        ret.append("null");
      } else {
        ret.append(this.cdsId);
      }
    }

    if (setFlags[1]) {
      ret.append(", ");
      ret.append("extProtocolVersion:");
      ret.append(this.extProtocolVersion);
    }

    ret.append(")");
    return ret.toString();
  }

  // Reads fields until the stop marker, dispatching on id; a known id with an unexpected type, and
  // any unknown id, is skipped rather than failing, so input with extra or retyped fields still
  // loads. Fields absent from the input keep their current values, since nothing is reset first.
  public void read(TProtocol inProto) throws TException {
    inProto.readStructBegin();
    TField field;
    while (true) {
      field = inProto.readFieldBegin();
      // type code 0 marks the end of the struct
      if (field.type == 0) {
        break;
      }
      switch (field.id) {
      case 1:
        if (field.type == 11) {
          this.friendlyName = inProto.readString();
        } else {
          TProtocolUtil.skip(inProto, field.type);
        }
        break;
      case 2:
        if (field.type == 11) {
          this.uuid = inProto.readString();
        } else {
          TProtocolUtil.skip(inProto, field.type);
        }
        break;
      case 3:
        if (field.type == 8) {
          this.deviceType = inProto.readI32();
          // Records that deviceType came from the input; read and setDeviceType are the only
          // places that set this flag.
          this.setFlags[0] = true;
        } else {
          TProtocolUtil.skip(inProto, field.type);
        }
        break;
      case 4:
        if (field.type == 12) {
          this.exInfo = new ExtraInfo();
          this.exInfo.read(inProto);
        } else {
          TProtocolUtil.skip(inProto, field.type);
        }
        break;
      case 5:
        if (field.type == 13) {
          TMap map = inProto.readMapBegin();
          // Capacity is twice the announced entry count; for 3 entries the map starts with room
          // for 6.
          this.routes = new java.util.HashMap<String, Route>(2*map.size);
          for (int i__ = 0; i__ < map.size; ++i__) {
            String key_ = inProto.readString();
            Route value_ = new Route();
            value_.read(inProto);
            // A repeated key replaces the earlier Route, so the map may end up with fewer entries
            // than map.size.
            this.routes.put(key_, value_);
          }
          inProto.readMapEnd();
        } else {
          TProtocolUtil.skip(inProto, field.type);
        }
        break;
      case 6:
        if (field.type == 11) {
          this.accountHint = inProto.readString();
        } else {
          TProtocolUtil.skip(inProto, field.type);
        }
        break;
      case 7:
        if (field.type == 11) {
          this.familyHint = inProto.readString();
        } else {
          TProtocolUtil.skip(inProto, field.type);
        }
        break;
      case 8:
        if (field.type == 11) {
          this.cdsId = inProto.readString();
        } else {
          TProtocolUtil.skip(inProto, field.type);
        }
        break;
      case 9:
        if (field.type == 8) {
          this.extProtocolVersion = inProto.readI32();
          // Setting the flag makes the value count in equalsDevice, hashCode, toString and a later
          // write.
          this.setFlags[1] = true;
        } else {
          TProtocolUtil.skip(inProto, field.type);
        }
        break;
      default:
        TProtocolUtil.skip(inProto, field.type);
        break;
      }
      // Runs after every field, including skipped ones, so each readFieldBegin is paired before
      // the next one.
      inProto.readFieldEnd();
    }
    inProto.readStructEnd();
  }

  // Emits present fields in ascending id order and ends with a field stop, which read sees as type
  // 0. Null references are omitted, deviceType is always written, and extProtocolVersion only with
  // setFlags[1]; reading the output back into a new Device restores the same presence state,
  // except that setFlags[0] becomes true because deviceType is always in the output.
  public void write(TProtocol outProto) throws TException {
    outProto.writeStructBegin(new TStruct(""));
    if (this.friendlyName != null) {
      outProto.writeFieldBegin(FRIENDLY_NAME_FIELD);
      outProto.writeString(this.friendlyName);
      outProto.writeFieldEnd();
    }
    if (this.uuid != null) {
      outProto.writeFieldBegin(UUID_FIELD);
      outProto.writeString(this.uuid);
      outProto.writeFieldEnd();
    }
    outProto.writeFieldBegin(DEVICE_TYPE_FIELD);
    outProto.writeI32(this.deviceType);
    outProto.writeFieldEnd();
    if (this.exInfo != null) {
      outProto.writeFieldBegin(EX_INFO_FIELD);
      this.exInfo.write(outProto);
      outProto.writeFieldEnd();
    }
    if (this.routes != null) {
      outProto.writeFieldBegin(ROUTES_FIELD);
      // The header declares string keys, struct values and the map's size, which read uses as its
      // loop count.
      outProto.writeMapBegin(
        new TMap((byte) 11, (byte) 12, this.routes.size()));
      for (Map.Entry<String, Route> e : this.routes.entrySet()) {
        outProto.writeString(e.getKey());
        e.getValue().write(outProto);
      }
      outProto.writeMapEnd();
      outProto.writeFieldEnd();
    }
    if (this.accountHint != null) {
      outProto.writeFieldBegin(ACCOUNT_HINT_FIELD);
      outProto.writeString(this.accountHint);
      outProto.writeFieldEnd();
    }
    if (this.familyHint != null) {
      outProto.writeFieldBegin(FAMILY_HINT_FIELD);
      outProto.writeString(this.familyHint);
      outProto.writeFieldEnd();
    }
    if (this.cdsId != null) {
      outProto.writeFieldBegin(CDS_ID_FIELD);
      outProto.writeString(this.cdsId);
      outProto.writeFieldEnd();
    }
    if (this.setFlags[1]) {
      outProto.writeFieldBegin(EXT_PROTOCOL_VERSION_FIELD);
      outProto.writeI32(this.extProtocolVersion);
      outProto.writeFieldEnd();
    }
    outProto.writeFieldStop();
    outProto.writeStructEnd();
  }

  public int routeCount() {
    // A null map is reported as empty.
    return (this.routes == null) ? 0 : this.routes.size();
  }

  // Value comes before key in the parameter list; the map is created on first use, and a later
  // call with an existing key replaces its Route.
  public void putRoute(final Route value, final String key) {
    if (this.routes == null) {
      this.routes = new java.util.HashMap<String, Route>();
    }
    this.routes.put((key), (value));
  }

  public void setDeviceType(final int deviceType) {
    // Also marks deviceType as set, which read does too and the copy constructor carries over.
    this.deviceType = deviceType;
    this.setFlags[0] = true;
  }

  public void setExtProtocolVersion(final int extProtocolVersion) {
    // Marks the version present so write, equalsDevice, hashCode and toString include it.
    this.extProtocolVersion = extProtocolVersion;
    this.setFlags[1] = true;
  }

}
