package device;

import java.io.IOException;
import java.io.Serializable;
import app.protocol.g_2;
import xd.c_2;
import xd.h_2;

public class Query implements Serializable {

    public String sid;
    public Device device;
    public boolean unavailable;
    /**
     * This single slot records whether unavailable holds a read or assigned value, since the
     * boolean alone cannot tell absent from false.
     */
    public final boolean[] isUnavailableSet;
    public static final c_2 sidField = new c_2((byte) 11, (short) 1);
    public static final c_2 deviceField = new c_2((byte) 12, (short) 2);
    public static final c_2 unavailableField = new c_2((byte) 2, (short) 3);

    public Query() {
        this.isUnavailableSet = new boolean[1];
    }

    /**
     * isUnavailableSet[0] stays clear here, so unavailable is neither written nor compared until
     * it is read or the slot is set.
     */
    public Query(Device device, String sid) {
        this();
        this.sid = sid;
        this.device = device;
    }

    public final boolean equals(Object that) {
        if (that == null) {
            return false;
        }

        if (that instanceof Query) {
            Query other = (Query) that;

            boolean sidIsSet = this.sid != null;
            boolean otherSidIsSet = other.sid != null;
            if (sidIsSet || otherSidIsSet) {
                if (!sidIsSet || !otherSidIsSet) {
                    return false;
                }
                if (!this.sid.equals(other.sid)) {
                    return false;
                }
            }

            boolean deviceIsSet = this.device != null;
            boolean otherDeviceIsSet = other.device != null;
            if (deviceIsSet || otherDeviceIsSet) {
                if (!deviceIsSet || !otherDeviceIsSet) {
                    return false;
                }
                // Devices are compared with equalsDevice rather than equals.
                if (!this.device.equalsDevice(other.device)) {
                    return false;
                }
            }

            boolean isUnavailableIsSet = this.isUnavailableSet[0];
            boolean otherUnavailableIsSet = other.isUnavailableSet[0];
            if (isUnavailableIsSet || otherUnavailableIsSet) {
                if (!isUnavailableIsSet || !otherUnavailableIsSet) {
                    return false;
                }
                if (this.unavailable != other.unavailable) {
                    return false;
                }
            }

            return true;
        }
        return false;
    }

    public final int hashCode() {
        wd.a_2 hcb = new wd.a_2();

        boolean present_sid = this.sid != null;
        hcb.c(present_sid);
        if (present_sid) {
            hcb.b(this.sid);
        }

        boolean present_device = this.device != null;
        hcb.c(present_device);
        if (present_device) {
            hcb.b(this.device);
        }
        boolean present_unavailable = this.isUnavailableSet[0];
        hcb.c(present_unavailable);
        if (present_unavailable) {
            hcb.c(this.unavailable);
        }
        return hcb.a;
    }

    /**
     * Fields absent from the input keep their prior values, and the flag slot is only ever set to
     * true. Unknown ids or mismatched types go to ha.a_2.J.
     */
    public final void read(h_2 iprot) throws IOException, g_2 {

        iprot.t();
        while (true) {
            c_2 field = iprot.f();
            if (field.a == 0) {
                break;
            }

            switch (field.b) {
                case 1:
                    if (field.a == 11) {
                        this.sid = iprot.s();
                    } else {
                        ha.a_2.J(iprot, field.a);
                    }
                    break;
                case 2:
                    // A fresh Device is created for every id-2 struct field. A repeated field
                    // therefore replaces the earlier device rather than merging into it.
                    if (field.a == 12) {
                        this.device = new Device();
                        this.device.read(iprot);
                    } else {
                        ha.a_2.J(iprot, field.a);
                    }
                    break;
                case 3:
                    if (field.a == 2) {
                        this.unavailable = iprot.c();
                        this.isUnavailableSet[0] = true;
                    } else {
                        ha.a_2.J(iprot, field.a);
                    }
                    break;
                default:
                    ha.a_2.J(iprot, field.a);
                    break;
            }
            iprot.g();
        }
        iprot.u();
    }

    public final void write(h_2 oprot) throws g_2 {

        oprot.J();
        if (this.sid != null) {
            oprot.w(sidField);
            oprot.I(this.sid);
            oprot.x();
        }
        if (this.device != null) {
            oprot.w(deviceField);
            this.device.write(oprot);
            oprot.x();
        }
        if (this.isUnavailableSet[0]) {
            oprot.w(unavailableField);
            oprot.v(this.unavailable);
            oprot.x();
        }
        oprot.y();
        oprot.K();
    }

    public final String toString() {
        StringBuffer ret = new StringBuffer("DescriptionFilter(");
        ret.append("sid:");
        if (this.sid == null) {
            ret.append("null");
        } else {
            ret.append(this.sid);
        }
        ret.append(", ");
        ret.append("device:");
        if (this.device == null) {
            ret.append("null");
        } else {
            ret.append(this.device);
        }
        // unavailable is printed only when its slot is set. sid and device always print, as "null"
        // when absent.
        if (this.isUnavailableSet[0]) {
            ret.append(", ");
            ret.append("unavailable:");
            ret.append(this.unavailable);
        }
        ret.append(")");
        return ret.toString();
    }
}
