/*
 * Holds one registrar service record in a final field, set once at construction.
 */
package services;

import registrar.RegistrarService;

public final class ServiceRecordHolder {
    public interface ServiceRecord {}

    public final ServiceRecordHolder.ServiceRecord serviceRecord;

    public ServiceRecordHolder(RegistrarService.ServiceRecord serviceRecord) {
        this.serviceRecord = serviceRecord;
    }
}
