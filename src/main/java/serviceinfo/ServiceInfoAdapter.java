/*
 * Copies the TXT properties of a resolved jmDNS ServiceInfo into a plain string map and keeps the
 * parsed name record beside it. parseIntOrDefault reads numeric property values and falls back
 * when one is absent or not an integer.
 */
package serviceinfo;

import app.mdns.MdnsRecord;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.jmdns.ServiceInfo;

/**
 * A resolved mDNS service with its TXT record as a map, beside the record parsed from its name.
 */
public final class ServiceInfoAdapter {
    public static final Random random = new Random();

    public final Map<String, String> properties = new HashMap<String, String>();
    public final MdnsRecord record;

    public ServiceInfoAdapter(ServiceInfo info, MdnsRecord record) {
        this.record = record;
        for (Enumeration<String> names = info.getPropertyNames(); names.hasMoreElements();) {
            String name = names.nextElement();
            properties.put(name, info.getPropertyString(name));
        }
    }

    public static int parseIntOrDefault(int defaultValue, String value) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
