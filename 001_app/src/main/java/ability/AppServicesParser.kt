package ability

import android.content.Context
import android.content.res.Resources
import android.content.res.XmlResourceParser
import app.jaltalor.OnetRusHolder
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import log2.AppCoreLog
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

/**
 * Reads a service XML from another package's resources or assets into a ServiceProfile holding the
 * appId and the OR of the abilities.
 */
object AppServicesParser {
    /**
     * parse ability from configuration file
     *
     * @param parser The data parser for xml configuration file
     * @param iResult Current ability value, will modify by this method
     * @param sAbilityMask Application support ability mask value
     */
    private fun parseAttributeOfService(parser: XmlPullParser, iResult: ServiceProfile, sAbilityMask: Int) {
        AppCoreLog.logDebugTagged("AppServicesBean", "parseAttributeOfService: attributeCount=" + parser.attributeCount)
        for (iIdx in 0 until parser.attributeCount) {
            val strName = parser.getAttributeName(iIdx)
            val strValue = parser.getAttributeValue(iIdx)
            AppCoreLog.logDebugTagged("AppServicesBean", "parseAttributeOfService: attribute[" + iIdx + "]=[name= " + strName + ", value= [" + strValue + "]")
            if ("type" == strName) {
                // Stays -1 when the type is empty or matches no ability profile with a positive
                // relayInt.
                var iAbility = -1
                if (!strValue.isNullOrEmpty()) {
                    for (profile in OnetRusHolder.getStore().getConfig().deviceAbility) {
                        if ((strValue == profile.relayStr && profile.relayInt > 0)) {
                            iAbility = profile.relayInt
                            break
                        }
                    }
                } else {
                    AppCoreLog.logDebugTagged("AppServicesBean", "getIntegerAbility: invalid arguments, strAbility=$strValue")
                }
                // With a positive mask, an ability with any bit outside the mask stops the
                // attribute loop for this service, so later attributes such as urn are skipped.
                // For example, mask 6 keeps ability 2 but rejects ability 8. An unmatched type
                // (-1) always fails this check.
                if (sAbilityMask > 0) {
                    if (((sAbilityMask and iAbility) != iAbility)) {
                        AppCoreLog.logDebugTagged("AppServicesBean", "parseAttributeOfService: no mask ability of iAbility=$iAbility")
                        return
                    }
                }
                if (iAbility != -1) {
                    AppCoreLog.logDebugTagged("AppServicesBean", "parseAttributeOfService: add ability of intAbility=$iAbility")
                    iResult.intAbility = iResult.intAbility or iAbility
                }
            } else if ("urn" == strName) {
                // The text before the first colon becomes appId, so "12:abc" gives 12. A missing
                // or leading colon leaves appId unchanged. A non-numeric prefix throws
                // NumberFormatException, which none of these methods catch.
                val iResultUrn = strValue.indexOf(":")
                if (iResultUrn > 0) {
                    val strAppId = strValue.substring(0, iResultUrn)
                    AppCoreLog.logDebugTagged("AppServicesBean", "strAppId is $strAppId")
                    iResult.appId = strAppId.toInt()
                }
            }
        }
    }

    /**
     * parse tag of configuration data
     *
     * @param parser The data parser for xml configuration file
     * @param iResult Current ability value, will modify by this method
     * @param sAbilityMask Application support ability mask value
     */
    @Throws(IOException::class)
    private fun parseTagOfServices(parser: XmlPullParser, iResult: ServiceProfile, sAbilityMask: Int) {
        // Starts at the current event, the services START_TAG. It ends at the matching end tag or
        // end of document, so service tags at any depth inside are read.
        try {
            var iEventType = parser.eventType
            while (iEventType != XmlPullParser.END_DOCUMENT) {
                if ((iEventType == XmlPullParser.END_TAG)) {
                    if ("services" == parser.name) {
                        AppCoreLog.logErrorTagged("AppServicesBean", "parseTagOfServices: services tag finished!")
                        break
                    }
                }
                // Process tags in service scope.
                if ((iEventType == XmlPullParser.START_TAG)) {
                    if ("service" == parser.name) {
                        parseAttributeOfService(parser, iResult, sAbilityMask)
                    }
                }
                parser.next()
                iEventType = parser.eventType
            }
        } catch (e: XmlPullParserException) {
            AppCoreLog.logErrorTagged("AppServicesBean", "parseTagOfServices: e=" + e.localizedMessage)
        }
    }

    /**
     * parse service configuration file by package name
     *
     * @param context  Application or service context
     * @param packageName  The target package name
     * @param configFileLocation the target config file path
     * @param abilityMask Application support ability mask value
     */
    fun retrieveServicesByConfigPath(
        context: Context,
        packageName: String,
        configFileLocation: String,
        abilityMask: Int,
        metaDataKey: String
    ): ServiceProfile {
        AppCoreLog.logDebugTagged(
            "AppServicesBean", "retrieveServicesByConfigPath: packageName=" + packageName + ", configFilePath=" + configFileLocation
        )

        /*
         * There are two valid location of configuration xml file
         * 1. /res/xml/${config_file_path}.xml
         * 2. /assets/${config_file_path}.xml
         */
        var xmlPullParser: XmlPullParser? = readResOrAssertXml(context, packageName, configFileLocation)
        // Created before parsing so that every early exit still returns a profile carrying
        // metaDataKey, with appId and ability at zero.
        val result = ServiceProfile(metaDataKey)
        if (xmlPullParser == null) {
            AppCoreLog.logDebugTagged(
                "AppServicesBean", ("retrieveServicesByConfigPath: xmlPullParser is null in packageName=" + packageName + ", configFilePath= "
                        + configFileLocation)
            )
            return result
        }

        try {
            var event = xmlPullParser.eventType

            // parse xml file to get app app_id and app supported abilities
            while (event != XmlPullParser.END_DOCUMENT) {
                // Process tags in services scope.
                if ((event == XmlPullParser.START_TAG)) {
                    // Only the first services element is parsed.
                    if ("services" == xmlPullParser.name) {
                        parseTagOfServices(xmlPullParser, result, abilityMask)
                        AppCoreLog.logDebugTagged(
                            "AppServicesBean", "parseProfilesFromXml: app ability is ${result.intAbility}, metaDataKey is ${result.metaDataKey}"
                        )
                        break
                    }
                }
                xmlPullParser.next()
                event = xmlPullParser.eventType
            }
        } catch (e: XmlPullParserException) {
            AppCoreLog.logError("parseProfilesFromXml: e=" + e.localizedMessage)
        } catch (e: IOException) {
            AppCoreLog.logError("parseProfilesFromXml: e=" + e.localizedMessage)
        }

        // the xmlPullParser can be up casted to XmlResourceParser which can be closed
        if (xmlPullParser is XmlResourceParser) {
            xmlPullParser.close()
        }

        // parse the supported app name if the appId is not one
        val appName = getSupportAppName(result.appId)
        if (appName == null) {
            AppCoreLog.logErrorTagged("AppServicesBean", "appId: ${result.appId} is not legal")
            return ServiceProfile(metaDataKey)
        }
        return result
    }

    private fun getSupportAppName(appId: Int): String? {
        var appName: String? = null
        // appId 1 is accepted without consulting the app profiles.
        if (appId != 1) {
            val appProfile = OnetRusHolder.getStore().getConfig().supportAppList.firstOrNull { it.appInt == appId }
            val first = appProfile?.appStr
            if (appProfile != null && first != null) {
                appName = first
            } else {
                AppCoreLog.logErrorTagged("AppServicesBean", "getSupportAppName: invalid arguments, appId=$appId")
            }
        } else {
            appName = "ONet"
        }
        return appName
    }

    /**
     * get the xml pull parser by reading configFileLocation
     *
     * @param context the context of the app
     * @param packageName the package name
     * @param configFileLocation the xml config location
     * @return the xml pull parser
     */
    private fun readResOrAssertXml(context: Context, packageName: String, configFileLocation: String): XmlPullParser? {
        var xmlPullParser: XmlPullParser? = null
        AppCoreLog.logDebugTagged(
            "AppServicesBean", "readResOrAssertXml: packageName=" + packageName + ", configFileLocation=" + configFileLocation
        )
        // A res location is reduced to its file name without extension and looked up as an xml
        // resource of the target package. A missing resource makes getXml throw, which is caught
        // and yields null.
        if (configFileLocation.startsWith("/res")) {
            val configFilePath = getConfigPath(configFileLocation)
            AppCoreLog.logDebugTagged("AppServicesBean", "Fetching content from /res/xml/$configFilePath")
            try {
                val packageResources: Resources
                packageResources = context.packageManager.getResourcesForApplication(packageName)
                AppCoreLog.logDebugTagged("AppServicesBean", "readResOrAssertXml: resources=" + packageResources)

                // Get xml resource id
                val configurationId = packageResources.getIdentifier(configFilePath, "xml", packageName)
                xmlPullParser = packageResources.getXml(configurationId)
            } catch (e: Exception) {
                AppCoreLog.logErrorTagged("AppServicesBean", "readResOrAssertXml: e=" + e.localizedMessage)
            }
        } else {
            // Locations outside /res and /assets are only logged and still read as assets. The
            // first 8 characters are dropped whatever they are.
            if (!configFileLocation.startsWith("/assets/")) {
                AppCoreLog.logErrorTagged(
                    "AppServicesBean", "readResOrAssertXml: XML must be in /res or /assets directory. configFileLocation=$configFileLocation"
                )
            }
            AppCoreLog.logDebugTagged("AppServicesBean", "readResOrAssertXml: Fetching xml from /assets")
            var inputStream: InputStream? = null
            try {
                // Remove the first 8 letters which is "/assets/"
                val assetLocation = configFileLocation.substring(8)
                // Opens the assets of packageName, not those of the calling app.
                inputStream = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY).assets.open(assetLocation)
                val content = inputStream.readBytes()
                inputStream.close()
                val factory = XmlPullParserFactory.newInstance()
                factory.isNamespaceAware = true
                xmlPullParser = factory.newPullParser()
                xmlPullParser.setInput(ByteArrayInputStream(content), "UTF-8")
            } catch (e: Exception) {
                AppCoreLog.logErrorTagged(
                    "AppServicesBean",
                    "readResOrAssertXml: Parsing service configuration failed from:" + configFileLocation + "， e=" + e.localizedMessage
                )
                // The stream is closed here on failure; on success it was already closed after
                // its content was read into memory.
                if (inputStream != null) {
                    inputStream.close()
                }
                xmlPullParser = null
            }
        }
        return xmlPullParser
    }

    /**
     * For "/res/xml/services.xml" this returns "services". Without a dot after the last separator,
     * substring throws, and the caller does not catch it.
     */
    private fun getConfigPath(configFileLocation: String): String {
        val separatorIndex = configFileLocation.lastIndexOf(File.separator)
        val dotIndex = configFileLocation.lastIndexOf(".")
        // remove the extension name of the configuration file
        return configFileLocation.substring(separatorIndex + 1, dotIndex)
    }
}
