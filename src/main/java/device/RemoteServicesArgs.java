/*
 * Reads the arguments of the remote-services calls: a Device struct at id 1, a list of Target
 * structs at id 2 and a string at id 3, each kept only when its type matches and skipped
 * otherwise.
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
 * The remoteServicesFound and remoteServicesLost arguments: the remote device, the services found
 * or lost on it and the hash of its service list.
 */
public final class RemoteServicesArgs {
    public Device device;
    public List<Target> services;
    public String hash;

    public final void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == 0) {
                break;
            }
            if (field.id == 1 && field.type == 12) {
                // A new Device each time, so a repeated field 1 replaces the earlier one rather
                // than merging into it.
                this.device = new Device();
                this.device.read(iprot);
            } else if (field.id == 2 && field.type == 15) {
                TList list = iprot.readListBegin();
                // The list is sized from the header count, and each element is read as a full
                // Target struct in stream order.
                this.services = new ArrayList<Target>(list.size);
                for (int i = 0; i < list.size; ++i) {
                    Target service = new Target();
                    service.read(iprot);
                    this.services.add(service);
                }
                iprot.readListEnd();
            } else if (field.id == 3 && field.type == 11) {
                this.hash = iprot.readString();
            } else {
                TProtocolUtil.skip(iprot, field.type);
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }
}
