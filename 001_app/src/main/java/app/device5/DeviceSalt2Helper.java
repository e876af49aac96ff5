package app.device5;

/**
 * Marker argument of DeviceSalt2's and its builder's public constructors, which set them apart
 * from the private ones; it carries nothing and the constructors ignore it.
 */
public final class DeviceSalt2Helper {
}
