package app.download

import app.condition.ConfigManifest
import cloudconfig.api.Supplier2

/**
 * Takes a SplitSelector and yields a ConfigManifest from the given supplier.
 */
internal class ManifestSource(supplier: Supplier2<ConfigManifest>) :
    DeviceSpecMessage<SplitSelector, ConfigManifest>(supplier)
