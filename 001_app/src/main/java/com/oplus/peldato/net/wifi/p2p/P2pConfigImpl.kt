/*
 * Wraps a framework WifiP2pConfig and gives two ways to fill one through the ConfigBuilder
 * contract. FrameworkConfigBuilder calls WifiP2pConfig.Builder directly and needs Android Q.
 * ReflectiveConfigBuilder looks up the same builder methods by name on an untyped object and
 * invokes them. Every setter returns the same builder, so calls can be chained, and build() ends
 * the chain by wrapping the resulting WifiP2pConfig in P2pConfigImpl. In the reflective builder, a
 * null builder object or a failed method lookup turns a setter into a no-op and makes build()
 * return null rather than throw.
 */
package com.oplus.peldato.net.wifi.p2p

import android.net.MacAddress
import android.net.wifi.p2p.WifiP2pConfig
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.datastore.preferences.protobuf.SharedSteps
import app.common.GroupSession
import app.common.MacAddressHolder
import wifi.log.WifiLog
import utils.CommonUtils
import java.lang.reflect.Method

/**
 * Holds the finished framework config; both builders end by wrapping their WifiP2pConfig in this
 * class.
 */
class P2pConfigImpl(val config: WifiP2pConfig) : P2pConfig {

    /**
     * Drives a config builder instance through reflection.
     */
    class ReflectiveConfigBuilder(
        val builderObject: Any?
    ) : P2pConfig.ConfigBuilder() {

        /**
         * Builds a config.
         */
        override fun build(): P2pConfigImpl? {
            // With no builder object there is nothing to build, so the result is null rather than
            // an empty config.
            val builderObject = builderObject ?: return null
            val m: Method? = try {
                // build takes no parameters, so an empty type array selects the public no-argument
                // overload; getMethod also finds inherited public methods.
                val paramType = arrayOf<Class<*>>()
                builderObject.javaClass.getMethod("build", *paramType)
            } catch (e: NoSuchMethodException) {
                SharedSteps.logLookupFailure("get method error, e:", e, "getMethod")
                null
            } catch (e: SecurityException) {
                SharedSteps.logLookupFailure("get method error, e:", e, "getMethod")
                null
            }

            val config = if (m != null) {
                CommonUtils.invokeMethod(m, builderObject)
            } else {
                null
            }
            // A null result from the lookup or the call passes through the nullable cast and makes
            // build return null; a non-null object of another type would throw ClassCastException
            // here.
            val wifiP2pConfig = config as WifiP2pConfig? ?: return null
            return P2pConfigImpl(wifiP2pConfig)
        }

        /**
         * Disables a persistent mode.
         */
        override fun disablePersistentMode(): P2pConfig.ConfigBuilder {
            // Without a builder object the setting is skipped, and the same builder is returned so
            // chaining still works.
            val builderObject = builderObject ?: return this
            val m: Method? = try {
                // The framework method takes a primitive boolean, so the lookup must use the
                // primitive class rather than java.lang.Boolean, or getMethod throws
                // NoSuchMethodException.
                val paramType = arrayOf<Class<*>>(Boolean::class.javaPrimitiveType!!)
                builderObject.javaClass.getMethod("enablePersistentMode", *paramType)
            } catch (e: NoSuchMethodException) {
                SharedSteps.logLookupFailure("get method error, e:", e, "getMethod")
                null
            } catch (e: SecurityException) {
                SharedSteps.logLookupFailure("get method error, e:", e, "getMethod")
                null
            }
            if (m != null) {
                // Persistence is disabled by passing false to enablePersistentMode; no separate
                // disable method is looked up.
                val arg = false
                CommonUtils.invokeQuietly(m, builderObject, arg)
            }
            return this
        }

        /**
         * Sets a deviceAddress.
         * @param deviceAddress the deviceAddress
         */
        override fun setDeviceAddress(deviceAddress: GroupSession?): P2pConfig.ConfigBuilder {
            val builderObject = builderObject ?: return this
            try {
                // getDeclaredMethod searches only the builder's own class, non-public members
                // included, and isAccessible lifts access checks; every failure in this block is
                // caught and logged, including the cast below.
                val f = builderObject.javaClass.getDeclaredMethod("setDeviceAddress", MacAddress::class.java)
                f.isAccessible = true
                // The argument must be a MacAddressHolder. Any other GroupSession, or null, throws
                // ClassCastException inside the try, which is logged and leaves the builder
                // unchanged.
                val macAddress = deviceAddress as MacAddressHolder
                val mac = macAddress.macAddress
                // A holder with no MAC leaves the device address unset instead of passing null to
                // the framework.
                if (mac != null) {
                    f.invoke(builderObject, mac)
                }
            } catch (e: Exception) {
                WifiLog.logErrorWithTag("setDeviceAddress", "e:$e")
            }
            return this
        }

        /**
         * Sets a groupOperatingFrequency.
         * @param frequency the frequency
         */
        override fun setGroupOperatingFrequency(frequency: Int): P2pConfig.ConfigBuilder {
            val builderObject = builderObject ?: return this
            val m: Method? = try {
                // Matched against a primitive int parameter; the frequency is passed through
                // unchanged, with no range check here.
                val paramType = arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                builderObject.javaClass.getMethod("setGroupOperatingFrequency", *paramType)
            } catch (e: NoSuchMethodException) {
                SharedSteps.logLookupFailure("get method error, e:", e, "getMethod")
                null
            } catch (e: SecurityException) {
                SharedSteps.logLookupFailure("get method error, e:", e, "getMethod")
                null
            }
            if (m != null) {
                val arg = frequency
                CommonUtils.invokeQuietly(m, builderObject, arg)
            }
            return this
        }

        /**
         * Sets a joinExistingGroup.
         */
        override fun setJoinExistingGroup(): P2pConfig.ConfigBuilder {
            val builderObject = builderObject ?: return this
            try {
                // Looked up on the builder's own class with access checks lifted and invoked with
                // true; any lookup or invocation failure is logged and the builder is returned
                // unchanged.
                val f = builderObject.javaClass.getDeclaredMethod("setJoinExistingGroup", Boolean::class.javaPrimitiveType)
                f.isAccessible = true
                f.invoke(builderObject, true)
            } catch (e: Exception) {
                WifiLog.logErrorWithTag("setJoinExistingGroup", "e:$e")
            }
            return this
        }

        /**
         * Sets a networkName.
         * @param networkName the networkName
         */
        override fun setNetworkName(networkName: String): P2pConfig.ConfigBuilder {
            val builderObject = builderObject ?: return this
            val m: Method? = try {
                // Matched on a single String parameter; the name is handed to invokeQuietly as
                // given.
                val param = arrayOf<Class<*>>(String::class.java)
                builderObject.javaClass.getMethod("setNetworkName", *param)
            } catch (e: NoSuchMethodException) {
                SharedSteps.logLookupFailure("get method error, e:", e, "getMethod")
                null
            } catch (e: SecurityException) {
                SharedSteps.logLookupFailure("get method error, e:", e, "getMethod")
                null
            }
            if (m != null) {
                CommonUtils.invokeQuietly(m, builderObject, networkName)
            }
            return this
        }

        /**
         * Sets a passphrase.
         * @param passphrase the passphrase
         */
        override fun setPassphrase(passphrase: String): P2pConfig.ConfigBuilder {
            val builderObject = builderObject ?: return this
            val m: Method? = try {
                // Same String-parameter lookup as setNetworkName, applied to the passphrase.
                val param = arrayOf<Class<*>>(String::class.java)
                builderObject.javaClass.getMethod("setPassphrase", *param)
            } catch (e: NoSuchMethodException) {
                SharedSteps.logLookupFailure("get method error, e:", e, "getMethod")
                null
            } catch (e: SecurityException) {
                SharedSteps.logLookupFailure("get method error, e:", e, "getMethod")
                null
            }
            if (m != null) {
                CommonUtils.invokeQuietly(m, builderObject, passphrase)
            }
            return this
        }
    }

    /**
     * Delegates to the framework's WifiP2pConfig.Builder.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    class FrameworkConfigBuilder(val builder: WifiP2pConfig.Builder) : P2pConfig.ConfigBuilder() {
        /**
         * Unlike the reflective build, this never returns null: it always wraps whatever
         * WifiP2pConfig.Builder.build produces.
         */
        override fun build(): P2pConfigImpl {
            return P2pConfigImpl(builder.build())
        }

        override fun disablePersistentMode(): P2pConfig.ConfigBuilder {
            builder.enablePersistentMode(false)
            return this
        }

        override fun setDeviceAddress(deviceAddress: GroupSession?): P2pConfig.ConfigBuilder {
            // Same MacAddressHolder cast as the reflective path, but without a try, so an argument
            // of another type throws ClassCastException to the caller.
            val mac = (deviceAddress as MacAddressHolder)
            builder.setDeviceAddress(mac.macAddress)
            return this
        }

        override fun setGroupOperatingFrequency(frequency: Int): P2pConfig.ConfigBuilder {
            builder.setGroupOperatingFrequency(frequency)
            return this
        }

        /**
         * Returns the builder unchanged; join-existing-group is set only on the reflective path.
         */
        override fun setJoinExistingGroup(): P2pConfig.ConfigBuilder {
            return this
        }

        override fun setNetworkName(networkName: String): P2pConfig.ConfigBuilder {
            builder.setNetworkName(networkName)
            return this
        }

        override fun setPassphrase(passphrase: String): P2pConfig.ConfigBuilder {
            builder.setPassphrase(passphrase)
            return this
        }
    }
}
