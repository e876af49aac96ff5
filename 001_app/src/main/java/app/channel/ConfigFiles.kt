package app.channel

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import app.framework.RegistrationType
import datatrans.logging.DatatransLog

/**
 * The accessory service config that a package declares on its receivers of the REGISTER_AGENT
 * broadcast: meta-data [META_SERVICES] names the XML of its services, either as a resource
 * (android:resource, a res/raw file) or as an asset path (android:value "/assets/NAME.xml"), and
 * meta-data [META_REGISTRATION] "dynamic" marks a package that registers its agents at run time.
 */
object ConfigFiles {

    const val ACTION_REGISTER_AGENT = "com.heytap.accessory.action.REGISTER_AGENT"
    const val META_SERVICES = "com.heytap.accessory.services"
    const val META_REGISTRATION = "com.heytap.accessory.registration"
    private const val TAG = "ConfigFiles"

    private val context by lazy { ContextResolver() as Context }

    /** The meta-data of the package's REGISTER_AGENT receivers, in the order the system lists them. */
    private fun receiverMetaData(pkg: String): List<Bundle> =
        context.packageManager.queryBroadcastReceivers(
            Intent(ACTION_REGISTER_AGENT).setPackage(pkg), PackageManager.GET_META_DATA
        ).mapNotNull { it.activityInfo?.metaData }

    /** DYNAMIC when any of the package's receivers says so; STATIC otherwise. */
    fun getRegistrationType(pkg: String): RegistrationType =
        if (receiverMetaData(pkg).any { it.getString(META_REGISTRATION).equals("dynamic", true) }) {
            RegistrationType.DYNAMIC
        } else {
            RegistrationType.STATIC
        }

    /**
     * The contents of the package's service XMLs, one per receiver that names one. A file that
     * cannot be read is logged and left out, so a package without readable config gives an empty
     * list.
     */
    fun getConfigXmls(pkg: String): List<ByteArray> {
        val result = ArrayList<ByteArray>()
        receiverMetaData(pkg).forEach { meta ->
            if (!meta.containsKey(META_SERVICES)) return@forEach
            runCatching {
                val location = meta.get(META_SERVICES)
                if (location is Int) {
                    context.packageManager.getResourcesForApplication(pkg).openRawResource(location).use { it.readBytes() }
                } else {
                    val path = location.toString().removePrefix("/assets/")
                    context.createPackageContext(pkg, Context.CONTEXT_IGNORE_SECURITY).assets.open(path).use { it.readBytes() }
                }
            }.onSuccess { result.add(it) }.onFailure {
                DatatransLog.warnWithTag(TAG, "read config of $pkg failed: $it")
            }
        }
        return result
    }
}
