package device;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ServiceQueryArgs implements Serializable {

    public static final xd.c_2 SERVICE_FIELD_DESC = new xd.c_2((byte)12, (short)1);
    public static final xd.c_2 NAMES_FIELD_DESC = new xd.c_2((byte)15, (short)2);
    public static final xd.c_2 ENABLED_FIELD_DESC = new xd.c_2((byte)2, (short)3);

    public Target service;
    public List<String> names;
    public boolean enabled;
    /**
     * A boolean field defaults to false, so isSet[0] records whether enabled was actually supplied
     * rather than defaulted.
     */
    public final boolean[] isSet = new boolean[1];

    public ServiceQueryArgs() {}

    public ServiceQueryArgs(Target service, List<String> names, boolean enabled) {
        this.service = service;
        this.names = names;
        this.enabled = enabled;
        // The full constructor always marks enabled as supplied.
        this.isSet[0] = true;
    }

    public final void read(xd.h_2 iprot) throws IOException, wd.g_2 {
        iprot.t();

        while(true) {
            xd.c_2 field = iprot.f();
            // Type 0 ends the struct. Fields that are absent, or arrive with an unexpected type,
            // go to ha.a_2.J, so service and names may stay null.
            if(field.a == 0) {
                iprot.u();
                return;
            }

            xd.e_2 _list2;
            int _i3;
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
                        _list2 = iprot.k();
                        this.names = new ArrayList(_list2.b);

                        for(_i3 = 0; _i3 < _list2.b; ++_i3) {
                            String _elem5 = iprot.s();
                            this.names.add(_elem5);
                        }

                        iprot.l();
                    } else {
                        ha.a_2.J(iprot, field.a);
                    }
                    break;
                case 3:
                    if(field.a == 2) {
                        this.enabled = iprot.c();
                        // Set only when field 3 arrives with the boolean type; otherwise isSet[0]
                        // keeps its earlier value.
                        this.isSet[0] = true;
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
