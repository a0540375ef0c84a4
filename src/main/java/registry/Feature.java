package registry;

/**
 * An optional feature of the platform, registered and looked up by its class in
 * TransportRegistry.features.
 */
public interface Feature {
}
