package config;

import android.content.Context;

import java.util.ArrayList;

/**
 * One service element of an app's services XML, as WhisperlinkConfigParser reads it.
 */
public final class ServiceConfig {
    public String id;
    /**
     * Raw lists accept any element type, so whoever reads them must cast each entry to the type
     * the parser stored.
     */
    public final ArrayList accessLevels = new ArrayList();
    public final ArrayList securities = new ArrayList();
    public final ArrayList flags = new ArrayList();
    public Short version;
    public String appData;
    public String startAction;
    public String startService;
    public Context context;
    public String packageName;
}
