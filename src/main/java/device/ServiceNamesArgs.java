package device;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ServiceNamesArgs implements Serializable {

    public static final xd.c_2 SERVICE_FIELD_DESC = new xd.c_2((byte)12, (short)1);
    public static final xd.c_2 NAMES_FIELD_DESC = new xd.c_2((byte)15, (short)2);

    public Target service;
    public List<String> names;

    public final void read(xd.h_2 iprot) throws IOException, wd.g_2 {
        iprot.t();

        while(true) {
            xd.c_2 field = iprot.f();
            // Type 0 ends the struct. Any unknown id, or a field of an unexpected type, goes to
            // ha.a_2.J and is not stored, so service or names stay null when missing.
            if(field.a == 0) {
                iprot.u();
                return;
            }

            xd.e_2 _list1;
            int _i2;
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
                        _list1 = iprot.k();
                        // Sized from the declared count, and exactly that many strings are read
                        // before iprot.l() closes the list.
                        this.names = new ArrayList(_list1.b);

                        for(_i2 = 0; _i2 < _list1.b; ++_i2) {
                            String _elem4 = iprot.s();
                            this.names.add(_elem4);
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
