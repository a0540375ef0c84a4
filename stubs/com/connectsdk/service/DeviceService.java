// Stand-in for Connect SDK's com.connectsdk.service.DeviceService (the library is not served): the
// service of a device that a connection goes through, with the kinds of pairing it asks for.
package com.connectsdk.service;

public class DeviceService {
    public enum PairingType {
        NONE,
        FIRST_SCREEN,
        PIN_CODE,
        MIXED
    }

    private final String serviceName;

    public DeviceService(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceName() {
        return serviceName;
    }
}
