package app.download

import app.condition.ConfigManifest
import cloudconfig.api.Supplier2

/**
 * Takes a SourceDownResult and yields a ConfigManifest from the given supplier.
 */
internal class ManifestSource(supplier: Supplier2<SourceDownResult, ConfigManifest>) :
    LogicRunner<SourceDownResult, ConfigManifest>(supplier)
