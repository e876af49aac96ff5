/*
 * Exposes asset-configuration lookups keyed by a three-byte ModelId, plus a default id parsed from
 * hex. Each suspend extension gets AssetResourceRepository from the ServiceContainer registry
 * through CommonUtils.lazyInit, calls queryConfigResource with the receiver, and reads one field
 * of the result. A failed query or a thrown exception never escapes; it becomes false or null
 * instead. The one exception is CancellationException, which is always rethrown. The functions
 * share no state and can be called in any order.
 */
package app.contract

import app.codec.CommonUtils
import app.contract.ErrorCode2 as DiscoveryErrorCode
import app.contract.ServiceException as DiscoveryException
import app.di3.ServiceContainer
import peldato.config.AssetResourceRepository
import di.definition.DefinitionException
import encoding.ParsingUtils
import logging.Logger2
import kotlin.coroutines.cancellation.CancellationException

// A model id is exactly three bytes.
val DEFAULT_MODEL_ID: ModelId =
    ParsingUtils.parseHex(
        "000000"
    ).let { bytes ->
        if (bytes.size != 3) {
            // The check runs while the top-level property initializes, so a parse that yields any
            // length other than three makes that initialization throw.
            throw DiscoveryException(DiscoveryErrorCode.MODEL_ID_INVALID)
        }
        ModelId(bytes)
    }

/**
 * Returns true only when queryConfigResource reports success; the returned data is not inspected,
 * and a failed result is logged with the model id's text.
 */
suspend fun ModelId.checkAsset(): Boolean =
    try {
        // If the registry returns null, DefinitionException is thrown. The Exception branch below
        // catches it, so a missing repository gives false rather than a crash.
        CommonUtils.lazyInit(
            initializer = {
                ServiceContainer.instance.context.registry
                    .resolve(AssetResourceRepository::class.java)
                    ?: throw DefinitionException(
                        "can not resolve class: ${AssetResourceRepository::class.java.name}",
                    )
            },
        ).value
            .queryConfigResource(this)
            .onFailure { e ->
                Logger2.info("checkAsset failed, modelId=${this.text} error:${e.message}")
            }.isSuccess
    } catch (e: CancellationException) {
        // This branch must come before the Exception branch, because CancellationException is
        // itself an Exception; otherwise coroutine cancellation would be swallowed and turned into
        // false.
        throw e
    } catch (_: Exception) {
        false
    } catch (_: Error) {
        false
    }

/**
 * Has three outcomes: true or false when the query succeeds, and null when it fails or throws, so
 * callers can tell "not hidden" apart from "unknown".
 */
suspend fun ModelId.getDefaultHideFromAssetResource(): Boolean? =
    try {
        CommonUtils.lazyInit(
            initializer = {
                ServiceContainer.instance.context.registry
                    .resolve(AssetResourceRepository::class.java)
                    ?: throw DefinitionException(
                        "can not resolve class: ${AssetResourceRepository::class.java.name}",
                    )
            },
        ).value
            .queryConfigResource(
                this,
            ).onFailure { e ->
                Logger2.info("getDefaultHideFromAssetResource failed, error:${e.message}")
            }.map {
                // A missing resourceData, missing supplement data or null flag all map to false,
                // so a null result can only come from failure.
                it.resourceData?.otherSupplementData
                    ?.isDefaultHide ?: false
            }.getOrNull()
    } catch (e: CancellationException) {
        throw e
    } catch (_: Exception) {
        null
    } catch (_: Error) {
        null
    }

/**
 * Returns null when the query fails, when it throws, or when any level of the path is absent, so a
 * null here does not tell callers which of these happened.
 */
suspend fun ModelId.getSenseThresholdRssiFromAsset(): Int? =
    try {
        CommonUtils.lazyInit(
            initializer = {
                ServiceContainer.instance.context.registry
                    .resolve(AssetResourceRepository::class.java)
                    ?: throw DefinitionException(
                        "can not resolve class: ${AssetResourceRepository::class.java.name}",
                    )
            },
        ).value
            .queryConfigResource(this)
            .onFailure { e ->
                Logger2.info("getSenseThresholdRssiFromAsset failed, error:${e.message}")
            }.map {
                // The toInt conversion runs only when senseThreshold is non-null; the safe calls
                // stop at the first null level.
                it.resourceData?.otherSupplementData
                    ?.senseThreshold
                    ?.toInt()
            }.getOrNull()
    } catch (e: CancellationException) {
        throw e
    } catch (_: Exception) {
        null
    } catch (_: Error) {
        null
    }

/**
 * Follows the same path as the sense threshold lookup but reads senselessThreshold; failures are
 * logged and then return null.
 */
suspend fun ModelId.getSenselessThresholdRssiFromAsset(): Int? =
    try {
        CommonUtils.lazyInit(
            initializer = {
                ServiceContainer.instance.context.registry
                    .resolve(AssetResourceRepository::class.java)
                    ?: throw DefinitionException(
                        "can not resolve class: ${AssetResourceRepository::class.java.name}",
                    )
            },
        ).value
            .queryConfigResource(this)
            .onFailure { e ->
                Logger2.info("getSenselessThresholdRssiFromAsset failed, error:${e.message}")
            }.map {
                // Any null along resourceData, otherSupplementData or senselessThreshold yields
                // null.
                it.resourceData?.otherSupplementData
                    ?.senselessThreshold
                    ?.toInt()
            }.getOrNull()
    } catch (e: CancellationException) {
        throw e
    } catch (_: Exception) {
        null
    } catch (_: Error) {
        null
    }

/**
 * Unlike the other lookups, this one has no onFailure logging, so a failed query quietly becomes
 * null through getOrNull.
 */
suspend fun ModelId.getRssiFromAssetResource(): Int? =
    try {
        CommonUtils.lazyInit(
            initializer = {
                ServiceContainer.instance.context.registry
                    .resolve(AssetResourceRepository::class.java)
                    ?: throw DefinitionException(
                        "can not resolve class: ${AssetResourceRepository::class.java.name}",
                    )
            },
        ).value
            .queryConfigResource(this)
            .getOrNull()
            ?.resourceData
            ?.rssi
            ?.toInt()
    } catch (e: CancellationException) {
        // Cancellation is rethrown here as well, so the caller's coroutine stops instead of
        // getting null.
        throw e
    } catch (_: Exception) {
        null
    } catch (_: Error) {
        null
    }

/**
 * A failure is logged and gives null; a successful query without reconnectThreshold also gives
 * null.
 */
suspend fun ModelId.getReconnectThresholdRssiFromAsset(): Int? =
    try {
        CommonUtils.lazyInit(
            initializer = {
                ServiceContainer.instance.context.registry
                    .resolve(AssetResourceRepository::class.java)
                    ?: throw DefinitionException(
                        "can not resolve class: ${AssetResourceRepository::class.java.name}",
                    )
            },
        ).value
            .queryConfigResource(this)
            .onFailure { e ->
                Logger2.info(
                    "getReconnectThresholdRssiFromAsset failed, error:${e.message}",
                )
            }.map {
                // Reads reconnectThreshold from the supplement data, not the top-level rssi field
                // that getRssiFromAssetResource uses.
                it.resourceData?.otherSupplementData
                    ?.reconnectThreshold
                    ?.toInt()
            }.getOrNull()
    } catch (e: CancellationException) {
        throw e
    } catch (_: Exception) {
        null
    } catch (_: Error) {
        null
    }
