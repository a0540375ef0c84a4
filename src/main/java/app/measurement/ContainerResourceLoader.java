package app.measurement;

import tagmanager.ResourceDecoder;

public final class ContainerResourceLoader extends PopupHost<ResourceInfo> {

    public ContainerResourceLoader(final ContainerHost host) {
        // The same host is passed to the superclass and to the ResourceDecoder.
        super(host, new ResourceDecoder(host));
    }
}
