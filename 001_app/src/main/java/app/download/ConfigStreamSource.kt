/*
 * Runs an InputStream-to-SourceDownResult supplier, such as ConfigParser, through LogicRunner.
 */
package app.download

import cloudconfig.api.Supplier2
import java.io.InputStream

internal class ConfigStreamSource(supplier: Supplier2<InputStream, SourceDownResult>) :
    LogicRunner<InputStream, SourceDownResult>(supplier)
