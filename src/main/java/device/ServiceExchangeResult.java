/*
 * Pairs a Device with a list of Target descriptions and moves them over Thrift as a struct, with
 * the device at id 1 and the list at id 2. write leaves out a null field, and read fills only the
 * fields it finds with the expected type, so a round trip keeps a null field null.
 */
package device;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The DeviceServices structure: a device and the service descriptions it offers, as two
 * DeviceManagers exchange them.
 */
public final class ServiceExchangeResult implements Serializable {
    public static final TField DEVICE_FIELD = new TField("", (byte) 12, (short) 1);
    public static final TField SERVICES_FIELD = new TField("", (byte) 15, (short) 2);
    public Device device;
    public List<Target> services;

    public ServiceExchangeResult() {
    }

    /**
     * Stores both references as given; the list is not copied, so later changes to it show in this
     * result.
     */
    public ServiceExchangeResult(Device device, List<Target> services) {
        this.device = device;
        this.services = services;
    }

    public final void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == 0) {
                break;
            }
            if (field.id == 1 && field.type == 12) {
                this.device = new Device();
                this.device.read(iprot);
            } else if (field.id == 2 && field.type == 15) {
                TList list = iprot.readListBegin();
                // Elements are read in order as Target structs, and each read replaces any earlier
                // device or list rather than merging into it.
                this.services = new ArrayList<Target>(list.size);
                for (int i = 0; i < list.size; ++i) {
                    Target service = new Target();
                    service.read(iprot);
                    this.services.add(service);
                }
                iprot.readListEnd();
            } else {
                TProtocolUtil.skip(iprot, field.type);
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    public final void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(new TStruct(""));
        if (this.device != null) {
            oprot.writeFieldBegin(DEVICE_FIELD);
            this.device.write(oprot);
            oprot.writeFieldEnd();
        }
        if (this.services != null) {
            oprot.writeFieldBegin(SERVICES_FIELD);
            // Element type 12 (STRUCT) and the list's size go first, as read expects; each Target
            // then writes itself.
            oprot.writeListBegin(new TList((byte) 12, this.services.size()));
            for (Target service : this.services) {
                service.write(oprot);
            }
            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
