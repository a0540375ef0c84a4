package device;

import org.apache.thrift.protocol.TField;

/**
 * The user a DeviceManager reports: id, name and extra data, written field by field by its
 * processor.
 */
public final class UserInfo {
    /**
     * All three are STRING (11) with ids 1 to 3, the only fields ThriftClient.readValue keeps for
     * a UserInfo.
     */
    public static final TField ID_FIELD_DESC = new TField("", (byte) 11, (short) 1);
    public static final TField NAME_FIELD_DESC = new TField("", (byte) 11, (short) 2);
    public static final TField EXTRA_FIELD_DESC = new TField("", (byte) 11, (short) 3);
    public String id;
    public String name;
    public String extra;
}
