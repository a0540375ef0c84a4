package services;

import records.ServiceRecordImpl;

public final class ServiceRecordHolder {
    public interface ServiceRecord {}

    public final ServiceRecordHolder.ServiceRecord serviceRecord;

    public ServiceRecordHolder(ServiceRecordImpl serviceRecord) {
        // This compiles only because ServiceRecordImpl implements the nested ServiceRecord
        // interface.
        this.serviceRecord = serviceRecord;
    }
}
