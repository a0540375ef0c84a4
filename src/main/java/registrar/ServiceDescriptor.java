package registrar;

import device.Target;

/**
 * A service an app declares in its services XML: its description, and how to launch it.
 */
public interface ServiceDescriptor {
    Target getDescription();

    String getId();

    /**
     * The package of the app whose services XML declares it.
     */
    String getPackageName();

    void launch();
}
