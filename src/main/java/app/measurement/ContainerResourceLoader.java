package app.measurement;

import registrar.ServiceUpdate;

public final class ContainerResourceLoader extends PopupHost<ResourceInfo> {

    public ContainerResourceLoader(final ContainerHost host) {
        // The same host is passed to the superclass and to the ServiceUpdate.
        super(host, new ServiceUpdate(host));
    }
}
