/*
 * Holds a list of Target records and moves it to and from a Thrift protocol as a struct whose only
 * field, id 1, is a list of structs. read fills services from the stream and write emits it back,
 * passing each element to Target.read or Target.write. equals, hashCode and toString treat a null
 * list as an absent field, which is not equal to an empty list.
 */
package device;

import app.protocol.HashCodeBuilder;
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

 public final class DescriptionList implements Serializable {
        
        /**
         * Null means the field is absent, so write leaves out field 1. An empty list is still
         * written, as a list header of size zero.
         */
        public List<Target> services;
        public static final TField servicesField = new TField("", (byte) 15, (short)1);
        
        public boolean equals(Object that) {
            if (that == null)
                return false;
            if (that instanceof DescriptionList) {
                DescriptionList other = (DescriptionList) that;
                
                boolean this_present_services = true && (this.services != null);
                boolean that_present_services = true && (other.services != null);
                // Both null counts as equal and exactly one null returns false. Otherwise
                // List.equals compares the elements pairwise, which reaches Target.equals and so
                // Target.matches.
                if (this_present_services || that_present_services) {
                    if (!(this_present_services && that_present_services))
                        return false;
                    if (!this.services.equals(other.services))
                        return false;
                }
                
                return true;
            }
            return false;
        }
        
        public int hashCode() {
            HashCodeBuilder hcb = new HashCodeBuilder();
            boolean present_services = true && (services != null);
            hcb.appendBoolean(present_services);
            if (present_services)
                hcb.appendObject(services);
            
            return hcb.hash;
        }
        
        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true)
            {
                TField field = iprot.readFieldBegin();
                // Type 0 is Thrift's stop marker, which write emits after the last field; it ends
                // the loop.
                if (field.type == 0) { 
                    break;
                }
                // Any other id, or id 1 carrying a type other than list (15), is skipped whole so
                // the reader lands on the next field header.
                if (field.id != 1 || field.type != 15) {
                    TProtocolUtil.skip(iprot, field.type);
                } else {
                    TList list = iprot.readListBegin();
                    // A new list, sized from the header count, replaces any earlier value, so a
                    // repeated field 1 overwrites the first.
                    this.services = new ArrayList<>(list.size);
                    for (int i = 0; i < list.size; ++i) {
                        Target element = new Target();
                        element.read(iprot);
                        this.services.add(element);
                    }
                    iprot.readListEnd();
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }
        
        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct(""));
            if (this.services != null) {
                oprot.writeFieldBegin(servicesField);
                // The header carries element type 12, the struct type, and the current size. The
                // list must keep that size while the loop below writes it.
                oprot.writeListBegin(new TList((byte) 12, this.services.size()));
                for (Target service : this.services)
                {
                    service.write(oprot);
                }
                oprot.writeListEnd();
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
        
        public String toString() {
            StringBuffer ret = new StringBuffer("DescriptionList(");
            ret.append("services:");
            if (this.services == null) {
                ret.append("null");
            } else {
                ret.append(this.services);
            }
            ret.append(")");
            return ret.toString();
        }
    }
