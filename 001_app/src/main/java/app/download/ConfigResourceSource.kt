/*
 * Runs a ConfigItem-to-SourceDownResult supplier, such as ConfigDownloader, through LogicRunner.
 */
package app.download

import app.condition.ConfigItem
import cloudconfig.api.Supplier2

internal class ConfigResourceSource(supplier: Supplier2<ConfigItem, SourceDownResult>) :
    LogicRunner<ConfigItem, SourceDownResult>(supplier)
