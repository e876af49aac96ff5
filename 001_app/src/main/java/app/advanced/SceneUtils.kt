/*
 * Decides whether the device is on its home network, for use by the scan logic. isHomeScene gets a
 * Wi-Fi manager and compares the connected SSID with the home Wi-Fi name from the user profile. It
 * can also require an enabled location provider and a matching home scene status. Its outcomes
 * come back as a Result, and a missed 3-second deadline becomes a failure.
 */
package app.advanced

import android.content.Context
import android.location.LocationManager
import com.oplus.sceneservice.sdk.dataprovider.api.DataAbilityApi
import di.definition.DefinitionException
import app.di3.ServiceContainer
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import plugin.PrefixedLogger
import app.wifi.WifiBridgeResolverH

internal class SceneUtils {
    companion object {
        val logger = PrefixedLogger("pluginV2Track", "SceneUtil")

        @JvmStatic
        val contextProvider = lazy {
            ServiceContainer.core.definitions.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
        }

        @JvmStatic
        suspend fun isHomeScene(needCheckGps: Boolean): Result<Boolean> {
            // withTimeoutOrNull returns null if nothing resumes within 3000 ms, and the elvis at
            // the end turns that null into a failure Result.
            return withTimeoutOrNull(3 * 1000L) {
                suspendCancellableCoroutine<Result<Boolean>> {
                    val wifiManager = lazy(WifiBridgeResolverH).value.createManager()
                    // A null manager is reported as a failure, not as not-home, so callers handle
                    // it as an error.
                    if (wifiManager == null) {
                        val failure = Result.failure<Boolean>(errors.RemoteException2(204, "wifi manager init error"))
                        // Each resume is guarded by isActive, so a continuation that the timeout
                        // has already cancelled is not resumed.
                        if (it.isActive) it.resume(failure, null)
                    } else if (!wifiManager.isConnected) {
                        // Not being connected to any Wi-Fi simply means not home.
                        if (it.isActive) it.resume(Result.success(false), null)

                    } else {
                        val currentWifiInfo = wifiManager.wifiInfo
                        // drop the quotes around the SSID
                        val currentWifiName = currentWifiInfo.getSsid().drop(1)
                            .dropLast(1)
                        logger.warn("currentWifiName is $currentWifiName")
                        val finalUserProfile =
                            DataAbilityApi.queryFinalUserProfile(contextProvider.value.applicationContext)
                        val sceneWifiName = finalUserProfile?.mHomeWifiName
                        logger.warn("sceneWifiName is $sceneWifiName")
                        // A null profile or home name never equals the non-null current name, so
                        // that case also yields false.
                        if (currentWifiName != sceneWifiName) {
                            if (it.isActive) it.resume(Result.success(false), null)
                            logger.warn("NOT home wifi")
                            return@suspendCancellableCoroutine
                        }
                        if (needCheckGps) {
                            val mLocationManager =
                                contextProvider.value.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                            val gpsProviderIsActive =
                                mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                            val networkProviderIsActive =
                                mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                            logger.debug("current gps is $gpsProviderIsActive, network is $networkProviderIsActive")
                            var result = false
                            // With both location providers off, result stays false and the scene
                            // status is never queried.
                            if (gpsProviderIsActive || networkProviderIsActive) {
                                val queryStatus =
                                    DataAbilityApi.querySceneStatusByName(
                                        "home",
                                        contextProvider.value.applicationContext
                                    )
                                logger.debug("scene current status ${queryStatus?.mSceneStatus}")
                                // Only statuses 1 and 2 count as home; a null query result gives
                                // false.
                                result = queryStatus?.mSceneStatus == 1
                                        || queryStatus?.mSceneStatus == 2
                            }
                            if (it.isActive) it.resume(Result.success(result), null)
                        } else {
                            // Without the location check, a matching SSID alone counts as home.
                            if (it.isActive) it.resume(Result.success(true), null)
                        }

                    }
                }
            } ?: Result.failure(errors.GenericException(200, "time out when check is Home Scene"))

        }
    }


}
