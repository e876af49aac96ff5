package app.download

import cloudconfig.api.Supplier2

/**
 * Binds the installer as supplier of the (opened, path) pair.
 */
internal class DatabaseInstallerSource(supplier: Supplier2<Pair<Boolean, String>>) :
    DeviceSpecMessage<SplitSelector, Pair<Boolean, String>>(supplier)
