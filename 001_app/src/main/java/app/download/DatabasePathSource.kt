/*
 * Runs a SourceDownResult-to-path supplier, such as DatabasePathResolver, through LogicRunner.
 */
package app.download

import cloudconfig.api.Supplier2

internal class DatabasePathSource(supplier: Supplier2<SourceDownResult, String>) :
    LogicRunner<SourceDownResult, String>(supplier)
