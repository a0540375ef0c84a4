package device;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ServiceListArgs implements Serializable {

    public static final xd.c_2 SERVICE_FIELD_DESC = new xd.c_2((byte)12, (short)1);
    public static final xd.c_2 NAMES_FIELD_DESC = new xd.c_2((byte)15, (short)2);

    public Target service;
    public List<String> names;

    /**
     * Reads fields until one with type 0 arrives. An unknown id, or a known id with an unexpected
     * type, goes to ha.a_2.J and is not stored, so service or names stay null when absent.
     */
    public final void read(xd.h_2 iprot) throws IOException, wd.g_2 {
        iprot.t();

        while(true) {
            xd.c_2 field = iprot.f();
            if(field.a == 0) {
                iprot.u();
                return;
            }

            xd.e_2 _list3;
            switch(field.b) {
                case 1:
                    if(field.a == 12) {
                        this.service = new Target();
                        this.service.read(iprot);
                    } else {
                        ha.a_2.J(iprot, field.a);
                    }
                    break;
                case 2:
                    if(field.a == 15) {
                        _list3 = iprot.k();
                        // Capacity comes from the declared element count, and exactly that many
                        // strings are read before the list is closed.
                        this.names = new ArrayList(_list3.b);

                        for(int _i4 = 0; _i4 < _list3.b; ++_i4) {
                            String _elem3 = iprot.s();
                            this.names.add(_elem3);
                        }

                        iprot.l();
                    } else {
                        ha.a_2.J(iprot, field.a);
                    }
                    break;
                default:
                    ha.a_2.J(iprot, field.a);
            }

            iprot.g();
        }
    }
}
