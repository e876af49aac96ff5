/*
 * Runs a SourceDownResult supplier, such as DatabaseInstaller, through LogicRunner.
 */
package app.download

import cloudconfig.api.Supplier2

internal class DatabaseInstallerSource(supplier: Supplier2<SourceDownResult, Pair<Boolean, String>>) :
    LogicRunner<SourceDownResult, Pair<Boolean, String>>(supplier)
