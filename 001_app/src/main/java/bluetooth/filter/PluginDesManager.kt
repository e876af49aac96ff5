/*
 * Builds and caches descriptors of plugin APK files. For each file it reads the package meta-data
 * into scan identifiers, checks the package against block lists and allowed signing certificates,
 * and attaches filter records stored in the plugin database. collectPluginDes walks the plugin
 * directory, passes each file to createPluginDes and stores the results in collectedPlugins keyed
 * by absolute path, then asks the discovery service to reschedule its BLE scan on a background
 * coroutine. findPluginDes and hasCarLinkPlugin search collectedPlugins before sauPlugins.
 * resetPluginDes reloads the allowed signatures and the block list before a full rescan, because
 * createPluginDes reads both.
 */
package bluetooth.filter

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.ParcelUuid
import app.common.CommonHelper
import app.di3.ServiceContainer
import app.filter.CryptoHelper
import app.filter.FilterInfo
import app.plugin.util.SignatureChecker
import com.oplus.peldato.plugin.PluginPaths
import com.oplus.peldato.plugin.PluginResourceUtils
import com.oplus.peldato.pluginmgr.database.PluginDatabase
import di.definition.DefinitionException
import discovery.usecase.ExtensionDiscovery
import errors.ServiceException
import util.AddressFormatter as UuidFormatter
import install.FilterManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import peldato.config.DeviceFeatureReader
import peldato.config.DeviceTargetHolder
import plugin.PrefixedLogger
import java.io.ByteArrayInputStream
import java.io.File
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.Collections
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

class PluginDesManager {

    internal var collectOnInit = false

    /**
     * This scope is used only for the scan reschedule launched after collection, and that work
     * runs on Dispatchers.Default.
     */
    val scope = CoroutineScope(CommonHelper.createDefaultScope() + Dispatchers.Default)

    /**
     * All three loggers share the class tag but write to separate tracks: sauTrack carries
     * collection and block-list messages, and defaultTrack carries per-file parsing messages.
     */
    private val defaultTrack: PrefixedLogger = PrefixedLogger("pluginDefaultTrack", "PluginDesManager")
    val omsTrack: PrefixedLogger = PrefixedLogger("pluginOmsTrack", "PluginDesManager")
    private val sauTrack = PrefixedLogger("pluginSauTrack", "PluginDesManager")

    /**
     * Each dependency is resolved from the service container on first access and then kept. A
     * missing definition throws DefinitionException at that first access. configLazy is touched in
     * init, so its failure surfaces during construction.
     */
    private val contextLazy = lazy {
        ServiceContainer.container.definitions.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }
    private val configLazy = lazy {
        ServiceContainer.container.definitions.resolve(DeviceTargetHolder::class.java)
            ?: throw DefinitionException("can not resolve class: " + DeviceTargetHolder::class.java.name)
    }
    private val serviceLazy = lazy {
        ServiceContainer.container.definitions.resolve(ExtensionDiscovery::class.java)
            ?: throw DefinitionException("can not resolve class: " + ExtensionDiscovery::class.java.name)
    }
    private val phoneStateLazy = lazy {
        ServiceContainer.container.definitions.resolve(DeviceFeatureReader::class.java)
            ?: throw DefinitionException("can not resolve class: " + DeviceFeatureReader::class.java.name)
    }

    /**
     * Keyed by APK absolute path, so rescanning the same file replaces its entry instead of adding
     * a second one.
     */
    val collectedPlugins = ConcurrentHashMap<String, PluginDes>()

    /**
     * Searched only after collectedPlugins, by findPluginDes and hasCarLinkPlugin.
     */
    val sauPlugins = ConcurrentHashMap<String, PluginDes>()

    /**
     * Filled from the device target tags. createPluginDes applies it only to base APKs, meaning
     * those with a null or empty split name.
     */
    private val blackList = ArrayList<String>()

    /**
     * Refused only when the device reports neither pad nor fold. Fold devices check
     * invalidFoldPhonePkgs instead, and pads skip both lists.
     */
    private val invalidNormalPhonePkgs: ArrayList<String> =
        arrayListOf("com.heytap.accessory.plugin.ipeoafplugin", "com.oplus.kboafplugin")

    private val invalidFoldPhonePkgs: ArrayList<String> =
        arrayListOf("com.oplus.kboafplugin")

    init {
        // Signatures must be loaded before any descriptor is built, because createPluginDes
        // matches against allowedSignatures.
        SignatureChecker.lazyInstance.value.loadAllowedSignatures()
        // If the config holder has no value or no tags, the list stays empty and no package is
        // blocked.
        configLazy.value.value?.tags()?.let {
            blackList.clear()
            blackList.addAll(it)
        }
        if (collectOnInit) {
            collectPluginDes()
        }
    }

    fun collectPluginDes() {
        sauTrack.info("collect")
        val pluginFolder = File(PluginPaths.pluginsDir)
        // A missing or empty directory returns before scanFilterTypes or collectedPlugins are
        // touched, so earlier results remain.
        if (!pluginFolder.exists()) {
            sauTrack.warnWithThrowable("collectPluginDes: no pluginDir" + pluginFolder.path, null)
            return
        }
        val plugins = pluginFolder.listFiles()
        if (plugins == null || plugins.size == 0) {
            sauTrack.warnWithThrowable("collectPluginDes: no plugins ${pluginFolder.path}", null)
            return
        }
        // Existing collectedPlugins entries are not removed here, only overwritten path by path.
        // That is why resetPluginDes clears the map first.
        FilterManager.instance.value.scanFilterTypes.clear()
        for (pluginFile in plugins) {
            // Files that are rejected for any reason come back as null and are skipped, leaving
            // only log lines.
            val pluginDes = createPluginDes(pluginFile, null)
            if (pluginDes!=null) {
                collectedPlugins[pluginFile.absolutePath] = pluginDes
            }
        }
        // Launched after the loop so the reschedule follows all descriptors being stored.
        // collectPluginDes returns without waiting for it.
        scope.launch {
            serviceLazy.value.rescheduleBleScan()
        }
    }

    /**
     * Linear search by package name that returns null when neither map matches. ConcurrentHashMap
     * iteration order is unspecified, so if two paths share a package, which one is returned is
     * not fixed.
     */
    fun findPluginDes(pkgName: String): PluginDes? {
        for (entry in collectedPlugins.entries) {
            if (entry.value.packageName == pkgName) {
                return entry.value
            }
        }
        for (entry in sauPlugins.entries) {
            if (entry.value.packageName == pkgName) {
                return entry.value
            }
        }
        return null
    }

    /**
     * A descriptor counts only if it has the fixed package name and at least one company
     * identifier, service identifier or stored filter. A matching descriptor with all three empty
     * still yields false.
     */
    fun hasCarLinkPlugin(): Boolean {
        val carLinkPluginDes =
            collectedPlugins.entries.firstOrNull { pluginDesEntry ->
                pluginDesEntry.value.packageName == "com.heytap.accessory.plugin.opluscarlink" && pluginDesEntry.value.run {
                    companyIdentifiers.isNotEmpty() || serviceIdentifiers.isNotEmpty() || filterDesList.isNotEmpty()
                }
            }?.value
                ?: sauPlugins.entries.firstOrNull { pluginDesEntry ->
                    pluginDesEntry.value.packageName == "com.heytap.accessory.plugin.opluscarlink" && pluginDesEntry.value.run {
                        companyIdentifiers.isNotEmpty() || serviceIdentifiers.isNotEmpty() || filterDesList.isNotEmpty()
                    }
                }?.value
        return if (carLinkPluginDes != null) {
            defaultTrack.warn("is Contain CarLink")
            true
        } else {
            defaultTrack.warn("is not Contain CarLink")
            false
        }
    }


    /**
     * Returns null for anything rejected. The steps run in this order: file check, package info,
     * block lists, meta-data, identifier parsing, signature check, then stored filters. A null or
     * empty splitName marks a base APK, and only base APKs go through the block list and signature
     * check.
     */
    fun createPluginDes(file: File, splitName: String?): PluginDes? {
        // Directories, and names not ending in apk, are rejected before any package parsing.
        if (!file.isFile || !file.name.endsWith("apk")) {
            defaultTrack.info("Invalid plugin file, " + file.name)
            return null
        }
        var packageInfo: PackageInfo? = null
        defaultTrack.info("p path." + "c : " + file.absolutePath)
        // Only NameNotFoundException and ServiceException are caught. Either one leaves
        // packageInfo null, which returns null just below.
        try {
            val context = contextLazy.value
            packageInfo = PluginResourceUtils.getPackageInfo(context, file.absolutePath).getOrThrow()
        } catch (e: PackageManager.NameNotFoundException) {
            defaultTrack.error("exception happened in " + file + ".absolutePath, is " + e, null)
        } catch (e: ServiceException) {
            defaultTrack.error("exception happened in " + file + ".absolutePath, is " + e, null)
        }
        if (packageInfo == null) {
            return null
        } else {
            val pluginPkg = packageInfo.packageName
            // Applies only to base APKs with a non-empty package name.
            if ((splitName == null || splitName.length == 0) && pluginPkg.length > 0 && !blackList.isEmpty() && blackList.contains(
                    pluginPkg
                )
            ) {
                sauTrack.warnWithThrowable("black list pkg $pluginPkg", null)
                return null
            } else {
                // getOrNull turns a failed feature read into null, and null counts as not a pad,
                // so the phone lists still apply. A null fold result likewise falls through to the
                // normal-phone list.
                val isPadDevice = phoneStateLazy.value.getPadDeviceFeature().getOrNull()
                if (isPadDevice != true && pluginPkg.length > 0) {
                    val isFoldDevice =
                        phoneStateLazy.value.getFoldDeviceFeature().getOrNull()
                    if (isFoldDevice == true) {
                        if (invalidFoldPhonePkgs.contains(pluginPkg)) {
                            defaultTrack.error(
                                "Invalid phone black pkg for fold phone: $pluginPkg",
                                null
                            )
                            return null
                        }
                    } else if (invalidNormalPhonePkgs.contains(pluginPkg)) {
                        defaultTrack.error(
                            "Invalid phone black pkg for normal phone: $pluginPkg",
                            null
                        )
                        return null
                    }
                }

                // Without application meta-data there is nothing to scan for, so the package is
                // rejected even if it passed the lists.
                val bundle = packageInfo.applicationInfo?.metaData
                if (bundle == null) {
                    defaultTrack.error("Invalid bundle", null)
                    return null
                } else {
                    // Missing int keys default to 0. Missing string keys give null, which simply
                    // leaves the identifier list empty.
                    val type = bundle.getInt("PluginType", 0)
                    val companyIds = bundle.getString("CompanyIds", null)
                    val companyIdentifiers = ArrayList<CompanyId>()
                    // The meta-data value starts with ':' and lists ':'-separated entries
                    if (companyIds != null && companyIds.startsWith(":")) {
                        UuidUtils.logger.info("c identifier $companyIds")
                        // Example: ":0x1234abcd:0x5678" splits into "0x1234abcd" and "0x5678". The
                        // first becomes company id 0x1234 = 4660 with interest data from
                        // hexToBytes("abcd"), and the second becomes 0x5678 = 22136 with empty
                        // data. A value of just ":" yields one empty entry, which becomes
                        // CompanyId(65535, empty).
                        val identifiers = companyIds.substring(1).split(Regex(":"))
                        // The try wraps the whole loop, so a bad hex digit stops parsing at that
                        // entry. Earlier entries are kept, later ones are dropped, and the package
                        // is still accepted.
                        try {
                            for (companyId in identifiers) {
                                // Entries without the 0x prefix, or shorter than six characters,
                                // keep 65535 and empty interest data but are still added.
                                var companyIdInt = 65535
                                var interestData = byteArrayOf()
                                if (companyId.startsWith("0x")) {
                                    if (companyId.length >= 6) {
                                        val identifier = companyId.substring(2, 6)
                                        companyIdInt = Integer.parseInt(identifier, 16)
                                    }
                                    if (companyId.length > 6) {
                                        val interestDataStr = companyId.substring(6)
                                        interestData = UuidUtils.hexToBytes(interestDataStr)
                                    }
                                }
                                companyIdentifiers.add(
                                    CompanyId(
                                        companyIdInt, interestData
                                    )
                                )
                            }
                        } catch (e: Exception) {
                            UuidUtils.logger.error("parse identifier error, $e",null)
                        }
                    }

                    defaultTrack.info("companyIdentifiers " + companyIdentifiers.size + ", " + companyIdentifiers)
                    val serviceUuids = bundle.getString("ServiceUuids", null)
                    val serviceIdentifiers = ArrayList<ServiceDataFilter>()
                    // Uses the same ':'-prefixed, ':'-separated format as CompanyIds.
                    if (serviceUuids != null && serviceUuids.startsWith(":")) {
                        val identifiers = serviceUuids.substring(1).split(Regex(":"))

                        // As with company ids, a parse failure ends the loop but keeps the entries
                        // already added.
                        try {
                            for (serviceUuid in identifiers) {
                                var data: ByteArray
                                var serviceId: ParcelUuid?
                                data = byteArrayOf()
                                // Defaults are PluginPaths.serviceUuid, no discovery UUID and
                                // empty data. An entry matching neither form below is added with
                                // these values.
                                serviceId = PluginPaths.serviceUuid
                                var discover: ParcelUuid? = null
                                // Short form: "0x" plus four hex digits goes to parseServiceUuid,
                                // and anything after them becomes service data. This is the only
                                // form that sets the discovery UUID. For example, "0xABCD0102"
                                // calls parseServiceUuid("ABCD") and hexToBytes("0102").
                                if (serviceUuid.startsWith("0x")) {
                                    discover = PluginPaths.discoveryUuid
                                    if (serviceUuid.length >= 6) {
                                        serviceId = UuidUtils.parseServiceUuid(serviceUuid.substring(2, 6))
                                    }

                                    if (serviceUuid.length > 6) {
                                        data =
                                            UuidUtils.hexToBytes(serviceUuid.substring(6))
                                    }
                                } else if (serviceUuid.length >= 36) {
                                    // Full 128-bit UUID, optionally followed by one hex byte of service data
                                    serviceId = ParcelUuid.fromString(serviceUuid.substring(0, 36))
                                    UuidUtils.logger.debug("add long serviceuuname")
                                    // For example, a 36-character UUID followed by "ff" gives
                                    // data[0] = 255.toByte() = -1. A longer tail such as "1ff"
                                    // parses to 511, which also narrows to -1.
                                    if (serviceUuid.length > 36) {
                                        data = ByteArray(1)
                                        // The hex byte is parsed as an Int and narrowed, so values
                                        // from "00" to "ff" are all kept.
                                        data[0] = serviceUuid.substring(36).toInt(16).toByte()
                                        UuidUtils.logger.debug("add long service data")
                                    }
                                }

                                serviceIdentifiers.add(
                                    ServiceDataFilter(
                                        serviceId,
                                        discover,
                                        data
                                    )
                                )
                            }
                        } catch (e: Exception) {
                            UuidUtils.logger.error("parse identifier error, $e",null)
                        }
                    }

                    // Any nonzero value turns the flag on in the descriptor, while 0 or a missing
                    // key leaves it off.
                    val backgroundScan = bundle.getInt("BackgroundScan", 0)
                    defaultTrack.info("backgroundScan is $backgroundScan")
                    val needRequestInfo = bundle.getInt("NeedRequestInfo", 0)
                    defaultTrack.info("needRequestInfo is $needRequestInfo")

                    if (splitName == null || splitName.isEmpty()) {
                        val signatureChecker = SignatureChecker.lazyInstance.value
                        val signingInfo = packageInfo.signingInfo
                        signatureChecker.logger.info("signingInfo is $signingInfo")
                        // Only the first signer in apkContentsSigners is used. A null signing info
                        // or a null signer array rejects the package.
                        val apkContentsSigners = signingInfo?.apkContentsSigners
                        val signature = if (apkContentsSigners == null) {
                            signatureChecker.logger.error("signatures is null", null)
                            null
                        } else {
                            try {
                                // The signer bytes are decoded as an X.509 certificate, and md5Hex
                                // is taken over its encoded form. A CertificateException yields
                                // null, which rejects the package.
                                val inputStream = ByteArrayInputStream(apkContentsSigners[0].toByteArray())
                                val certFactory = CertificateFactory.getInstance("X.509")
                                val cert = certFactory.generateCertificate(inputStream) as X509Certificate
                                signatureChecker.md5Hex(cert.encoded)
                            } catch (e: CertificateException) {
                                signatureChecker.logger.error("generate certificate exception: $e", null)
                                null
                            }
                        }

                        if (signature == null) {
                            return null
                        }
                        // The digest is lowercased with the default locale before the lookup, so
                        // only lowercase entries in allowedSignatures can match.
                        if (!signatureChecker.allowedSignatures.contains(signature.lowercase(Locale.getDefault()))) {
                            signatureChecker.logger.error("signature error ${packageInfo.packageName}", null)
                            return null
                        }
                        signatureChecker.logger.info("signature matched ${packageInfo.packageName}")
                    }

                    // Stays empty when CryptoHelper.getInstance returns null or the database has
                    // no records for the package. The descriptor is still returned in that case.
                    val loadedFilters: MutableList<FilterDes> = Collections.synchronizedList(ArrayList<FilterDes>())
                    val uuidToLimitWithCannedId = packageInfo.packageName
                    val filterDao = PluginDatabase.getInstance(PluginPaths.appContext).filterInfoDao
                    CryptoHelper.getInstance(filterDao)?.let { cryptoHelper ->
                        var needed: List<FilterInfo>? = null
                        if (uuidToLimitWithCannedId != null) {
                            // Records are looked up by package name, and loadKey runs on each
                            // record before any of its fields are read below.
                            needed = cryptoHelper.dao.findByPluginPackageName(uuidToLimitWithCannedId).map { daoRecord ->
                                CryptoHelper.loadKey(daoRecord)
                                daoRecord
                            }
                        }
                        needed?.let { filterInfo ->
                            val logger = FilterUtils.logger
                            // map is used only for its side effect of adding to loadedFilters, and
                            // its result is discarded.
                            filterInfo.map { filterTarget ->
                                logger.info("save filter: ${filterTarget.address}, ${UuidFormatter.formatUuid(filterTarget.serviceUuid)}")
                                val filterDes = FilterDes(
                                    filterTarget.filterId,
                                    filterTarget.appId,
                                    filterTarget.pluginPackageName,
                                    filterTarget.address,
                                    isDisabled = filterTarget.isDisabled
                                )
                                var serviceDataFilter: ServiceDataFilter? = null
                                // A service filter is built only when the record has a service
                                // UUID. The mask is parsed only if present, missing service data
                                // becomes an empty array, and a malformed UUID string makes
                                // ParcelUuid.fromString throw out of createPluginDes.
                                filterTarget.serviceUuid?.let { uuidStr ->
                                    val maskUuid = filterTarget.uuidMask?.let { maskStr ->
                                        ParcelUuid.fromString(maskStr)
                                    }
                                    val data: ByteArray = filterTarget.serviceData ?: byteArrayOf()
                                    serviceDataFilter = ServiceDataFilter(ParcelUuid.fromString(uuidStr), maskUuid, data)
                                }
                                filterDes.serviceUuid = serviceDataFilter
                                var companyIdentid: CompanyId? = null
                                // A company filter is set only for a companyId above 0. Zero or
                                // negative values leave companyId null.
                                filterTarget.companyId.let { companyVal ->
                                    if (companyVal > 0) {
                                        companyIdentid = CompanyId(companyVal, filterTarget.companyData, filterTarget.companyDataMask)
                                    }
                                }
                                filterDes.companyId = companyIdentid
                                filterDes.extraData = filterTarget.extraData
                                logger.info("createFilterDesWithDbBean filterDes is $filterDes")
                                loadedFilters.add(filterDes)
                            }
                            logger.info("createFilterDesListWithDbRecords filterDesList is $loadedFilters")
                        }
                    }

                    // The int flags are reduced to booleans here. The split name is stored as
                    // given, which is null for files scanned by collectPluginDes.
                    return PluginDes(
                        splitName,
                        packageInfo.packageName,
                        file.absolutePath,
                        type,
                        backgroundScan != 0,
                        needRequestInfo != 0,
                        companyIdentifiers,
                        serviceIdentifiers,
                        loadedFilters
                    )
                }
            }
        }
    }

    /**
     * Signatures and the block list are refreshed before the rescan so createPluginDes checks
     * against current values. Clearing collectedPlugins drops files that have left the directory.
     * If the config has no tags, the previous block list is kept.
     */
    fun resetPluginDes() {
        defaultTrack.warn("plugin manager info reset")
        val signatureChecker = SignatureChecker.lazyInstance.value
        signatureChecker.allowedSignatures.clear()
        signatureChecker.loadAllowedSignatures()
        configLazy.value.value?.tags()?.let {
            blackList.clear()
            blackList.addAll(it)
        }
        collectedPlugins.clear()
        collectPluginDes()
    }

    companion object {
        /**
         * SYNCHRONIZED mode means concurrent first calls construct only one instance. That
         * construction runs init, which loads signatures and the block list.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PluginDesManager() }

        fun getInstance(): PluginDesManager = instanceLazy.value
    }
}
