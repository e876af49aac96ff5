package device;

/**
 * Marker argument of DeviceInfo2's and its Builder's public constructors, which set them apart
 * from the private ones; it carries nothing and the constructors ignore it.
 */
public final class DeviceInfoAccessTag {
}
