/*
 * Parses and holds one mDNS service name of the form "serviceId:uuid:hash:sequence". The four
 * identity fields never change after parsing. state and completed are mutable: MdnsServiceManager
 * and MdnsServiceListener use them to decide how a service is exchanged and whether it still needs
 * resolving. The getters are synchronized so that reads of completed pair with the writes made
 * under the record's lock.
 */
package app.mdns;


import connection.Log2;
import serviceinfo.ServiceInfoAdapter;
import util.ValueUtils;

import java.util.Random;

public final class MdnsRecord {
    public final String hash;
    public final String serviceId;
    public final int sequence;
    public final String serviceName;
    public final String uuid;
    // 3: services must be exchanged, 2: services may be found by the known hash, 1: resolved
    public int state = 1;
    /**
     * Set to true under this record's lock once a service exchange returns a result. The listener
     * checks it to skip resolving the same name again.
     */
    public boolean completed;


    /**
     * Throws only for a null or empty name. A wrong field count, an empty field, or a sequence
     * outside 0..999999 returns null. For example, "s:u:h:7" gives sequence 7, while "s:u:h:x"
     * logs a warning, leaves iVersion at -1 and returns null.
     */
    public static MdnsRecord parse(String serviceName) {
        if (ValueUtils.isEmpty(serviceName)) {
            throw new IllegalArgumentException(
                    "Invalid avahi service name=" + serviceName);
        }
        // String.split drops trailing empty strings, so "s:u:h:" yields only three parts and is
        // rejected just like a name with too few colons.
        String[] strings = serviceName.split(":");
        if (strings != null && strings.length == 4) {
            String version = strings[3];
            int iVersion = -1;
            try {
                iVersion = Integer.parseInt(version);
            } catch (NumberFormatException e) {
                Log2.warn("AndroidMdnsRecord",
                        "Fail to parse version str=" + version, null);
            }
            boolean isServiceIdValid;
            boolean isUuidValid;
            boolean isHashValid;
            boolean isValidVersion;
            String serviceId = strings[0];
            String uuid = strings[1];
            String hash = strings[2];
            isServiceIdValid = !ValueUtils.isEmpty(serviceId);
            isUuidValid = !ValueUtils.isEmpty(uuid);
            isHashValid = !ValueUtils.isEmpty(hash);
            if (isServiceIdValid && isUuidValid && isHashValid) {
                Random random = ServiceInfoAdapter.random;
                // The range check also rejects the -1 left behind by a failed parse.
                isValidVersion = iVersion < 1000000 && iVersion >= 0;
                if (isValidVersion) {
                    return new MdnsRecord(serviceId, uuid, hash, iVersion, serviceName);
                }
            }
        }
        return null;
    }

    public MdnsRecord(String serviceId, String uuid, String hash, int sequence, String serviceName) {
        this.serviceId = serviceId;
        this.uuid = uuid;
        this.hash = hash;
        this.sequence = sequence;
        this.serviceName = serviceName;
    }


    public final synchronized String getServiceName() {
        return this.serviceName;
    }

    public final synchronized String getHash() {
        return this.hash;
    }

    public final synchronized int getSequence() {
        return this.sequence;
    }

    public final synchronized String getServiceId() {
        return this.serviceId;
    }

    public final synchronized String getUuid() {
        return this.uuid;
    }

    /**
     * completed is the one mutable field read here, which is why the lock matters for this getter.
     */
    public final synchronized boolean isCompleted() {
        return this.completed;
    }

    @Override
    public final synchronized String toString() {
        return "avahi service name=" + this.serviceName
                + " sid=" + this.serviceId
                + " uuid=" + this.uuid
                + " hash=" + this.hash
                + " sequence=" + this.sequence
                + " completed=" + this.completed;
    }
}
