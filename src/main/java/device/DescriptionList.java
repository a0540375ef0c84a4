package device;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import app.protocol.g_2;
import xd.c_2;
import xd.e_2;
import xd.h_2;

 public final class DescriptionList implements Serializable {
        
        public List<Target> services;
        public static final c_2 servicesField = new c_2((byte) 15, (short)1);
        
        public boolean equals(Object that) {
            if (that == null)
                return false;
            if (that instanceof DescriptionList) {
                DescriptionList other = (DescriptionList) that;
                
                boolean this_present_services = true && (this.services != null);
                boolean that_present_services = true && (other.services != null);
                if (this_present_services || that_present_services) {
                    if (!(this_present_services && that_present_services))
                        return false;
                    // List.equals compares element by element in order using Target.equals, so the
                    // same services in another order are unequal.
                    if (!this.services.equals(other.services))
                        return false;
                }
                
                return true;
            }
            return false;
        }
        
        public int hashCode() {
            wd.a_2 hcb = new wd.a_2();
            boolean present_services = true && (services != null);
            hcb.c(present_services);
            if (present_services)
                hcb.b(services);
            
            return hcb.a;
        }
        
        public void read(h_2 iprot) throws IOException, g_2 {
            iprot.t();
            while (true)
            {
                c_2 field = iprot.f();
                if (field.a == 0) { 
                    break;
                }
                // Anything other than id 1 with type 15 goes to ha.a_2.J and is not stored.
                if (field.b != 1 || field.a != 15) {
                    ha.a_2.J(iprot, field.a);
                } else {
                    // The count in the list header sizes both the new ArrayList and the loop. A
                    // count of 0 leaves services as an empty list, not null. Each element is read
                    // into a fresh Target, and a repeated field replaces the whole list.
                    e_2 list = iprot.k();
                    this.services = new ArrayList<>(list.b);
                    for (int i = 0; i < list.b; ++i) {
                        Target element = new Target();
                        element.read(iprot);
                        this.services.add(element);
                    }
                    iprot.l();
                }
                iprot.g();
            }
            iprot.u();
        }
        
        public void write(h_2 oprot) throws g_2 {
            oprot.J();
            if (this.services != null) {
                oprot.w(servicesField);
                // The header carries type 12 and services.size(). A null element throws
                // NullPointerException at service.write.
                oprot.C(new e_2((byte) 12, this.services.size()));
                for (Target service : this.services)
                {
                    service.write(oprot);
                }
                oprot.D();
                oprot.x();
            }
            oprot.y();
            oprot.K();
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
