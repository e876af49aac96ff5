/*
 * Updates the base (OAF) config and then the extended (onet) config from XML. For each one it
 * picks the newer of the queried XML and the bundled default and compares that version with the
 * one the store last saved. When the new one is higher, it parses the XML, writes the raw XML into
 * protected files storage, and saves the parsed values into the store's preferences under the
 * store's lock. The two stages are independent, so a failure in the base stage does not stop the
 * extended one. The callback then runs twice: base result first, then extended.
 */
package app.jaltalor

import android.util.Xml
import app.common.AppUtils
import corelog.logInfoTagged
import corelog.logWarningTagged
import app.device6.DeviceHelper
import logging.Logger2
import rusconfig.RusConfigType
import java.io.File
import java.io.StringReader

suspend fun RusUpdateCoroutine(updater: RusUpdater, callback: Function2<Boolean, RusConfigType, Unit>) {
    val assetBaseConfig = RusXmlGetter.queryXmlByFilter("sys_app_oaf_rus_config")
    val defaultBaseConfig = RusXmlGetter.getConfigXmlFromLocal("rus.default/sys_app_oaf_rus_config.xml")
    val assetBaseVersion = XmlParserHelper.parseVersion(assetBaseConfig)
    val defaultBaseVersion = XmlParserHelper.parseVersion(defaultBaseConfig)
    // The base store keeps no cached object, so the saved version is read straight from
    // preferences; it is 0 when nothing has been saved yet.
    val baseVersion = OafRusHolder.getStore().let { it.preferences.getInt("oaf_rus_config_version", 0) }

    // The queried config is used only when it is newer than the bundled default
    val baseXml = if (assetBaseVersion > defaultBaseVersion) (assetBaseConfig ?: "") else (defaultBaseConfig ?: "")
    // A tie goes to the bundled default, e.g. both at version 5 selects defaultBaseConfig.
    val newBaseVersion = if (assetBaseVersion > defaultBaseVersion) assetBaseVersion else defaultBaseVersion

    var baseUpdated = false
    // Example: stored 3, queried 7, default 5 selects the queried XML, and 7 > 3 triggers an
    // update. With 7 already stored, nothing is written and a warning is logged.
    if (baseXml.isNotEmpty() && newBaseVersion > baseVersion) {
        // Any exception while reading or converting the XML yields null, so nothing is written to
        // disk or preferences.
        val baseConfig = try {
            StringReader(baseXml).use { reader ->
                val parser = Xml.newPullParser()
                parser.setInput(reader)
                // Moves the parser to the root start tag, which parseFilterConfig reads from.
                parser.nextTag()
                XmlParserHelper.parseFilterConfig(parser).toConfig()
            }
        } catch (e: Exception) {
            "RusConfigXmlParser".logWarningTagged("parseRusConfigXml failed!, ex: ${e.message}")
            null
        }
        if (baseConfig != null) {
            "RusUpdater".logInfoTagged("Update rus config. newVersion: $newBaseVersion, oldVersion: $baseVersion")
            val baseDir = "${AppUtils.getProtectedContext(updater.context).filesDir.absolutePath}${File.separator}${File.separator}"
            // The raw XML is written to disk before the preferences are updated.
            DeviceHelper.writeStreamToFile(
                baseXml.byteInputStream(Charsets.UTF_8),
                baseDir,
                "rus.default/sys_app_oaf_rus_config.xml"
            )

            val store = OafRusHolder.getStore()
            // Locking the store keeps this batch of puts from interleaving with other writers that
            // lock it. apply() persists asynchronously.
            synchronized(store) {
                val writer = OafRusConfigWriter(baseConfig)
                val editor = store.preferences.edit()
                writer(editor)
                editor.apply()
            }

            // First access resolves ServiceHolder from the container and throws
            // DefinitionException if it is absent. release is called only when a service is
            // present.
            val dbs = updater.dbsLazy.value.service
            dbs?.release()
            "RusUpdater".logInfoTagged("write rus file to internal, rus.default/sys_app_oaf_rus_config.xml")
            baseUpdated = true
        } else {
            "RusUpdater".logWarningTagged("Update failed. Can't parse config.")
        }
    } else {
        "RusUpdater".logWarningTagged(
            "Update rus config failed. newVersion: $newBaseVersion, oldVersion: $baseVersion"
        )
    }

    val assetOnetConfig = RusXmlGetter.queryXmlByFilter("app_onet_service_config")
    val defaultOnetConfig = RusXmlGetter.getConfigXmlFromLocal("default_onet_service_config.xml")
    val assetOnetVersion = XmlParserHelper.parseVersion(assetOnetConfig)
    val defaultOnetVersion = XmlParserHelper.parseVersion(defaultOnetConfig)
    val onetStore = OnetRusHolder.getStore()
    // Uses the cached config's version when getConfig has already run, otherwise the saved
    // preference.
    val onetVersion = onetStore.cachedConfig?.version
        ?: onetStore.preferences.getInt("onet_rus_config_version", 0)

    val onetXml = if (assetOnetVersion > defaultOnetVersion) (assetOnetConfig ?: "") else (defaultOnetConfig ?: "")
    val newOnetVersion = if (assetOnetVersion > defaultOnetVersion) assetOnetVersion else defaultOnetVersion

    var onetUpdated = false
    // Same rule as the base stage: non-empty XML whose version is strictly higher than the saved
    // one.
    if (onetXml.isNotEmpty() && newOnetVersion > onetVersion) {
        val onetConfig = try {
            StringReader(onetXml).use { reader ->
                val parser = Xml.newPullParser()
                parser.setInput(reader)
                parser.nextTag()
                RusConfigExtParser.parse(parser).toAbilityConfig()
            }
        } catch (e: Exception) {
            Logger2.warning("RusConfigXmlParserExt", "parseRusConfigExtXml failed!, ex: ${e.message}")
            null
        }
        if (onetConfig == null) {
            "RusUpdater".logWarningTagged("Update failed. Can't parse config ext xml.")
        } else {
            "RusUpdater".logInfoTagged("rus config ext update, newVersion: ${onetConfig.version}")
            val onetDir = "${AppUtils.getProtectedContext(updater.context).filesDir.absolutePath}${File.separator}${File.separator}"
            DeviceHelper.writeStreamToFile(
                onetXml.byteInputStream(Charsets.UTF_8),
                onetDir,
                "default_onet_service_config.xml"
            )
            "RusUpdater".logInfoTagged("write rus file to internal, default_onet_service_config.xml")
            val onetStoreWrite = OnetRusHolder.getStore()
            synchronized(onetStoreWrite) {
                // Setting the cache inside the same lock as the preference write lets getConfig
                // return the new config without re-reading preferences.
                onetStoreWrite.cachedConfig = onetConfig
                val saver = RusConfigExtSaver(onetConfig)
                val editor = onetStoreWrite.preferences.edit()
                saver(editor)
                editor.apply()
            }
            onetUpdated = true
        }
    } else {
        "RusUpdater".logWarningTagged(
            "Update rus config ext failed. newVersion: $newOnetVersion, oldVersion: $onetVersion"
        )
    }

    // Both callbacks fire on every run, carrying false for a stage that was skipped or failed.
    callback(baseUpdated, RusConfigType.BASE_CONFIG)
    callback(onetUpdated, RusConfigType.EXTEND_CONFIG)
}
