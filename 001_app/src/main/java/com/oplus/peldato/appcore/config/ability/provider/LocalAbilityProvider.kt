/*
 * Exposes the device's total ability value to other apps through the ContentProvider call method,
 * while query, insert, update and delete only log and return null or zero. A call first checks the
 * caller's permissions. For the one supported method name, it then blocks on the ability
 * repository and fills a Bundle with the ability and account data. The result is either an error
 * code or the ability fields under fixed Bundle keys.
 */
package com.oplus.peldato.appcore.config.ability.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Bundle

import account2.AccountInfo

import di.definition.DefinitionException

import app.di3.ServiceContainer

import kotlinx.coroutines.runBlocking

import logging.logDebug
import logging.logWarning

import peldato.config.AbilityRepository

class LocalAbilityProvider : ContentProvider() {
    companion object {
        private const val TAG = "LocalAbilityProvider"

        private const val PROVIDER_TYPE = "vnd.com.oplus.onet.provider"
        private const val PROVIDER_METHOD_LOCAL_ABILITY = "getLocalTotalAbility"
        private const val BUNDLE_KEY_TOTAL_ABILITY = "onet_ability_total_ability"
        private const val BUNDLE_KEY_ERROR_CODE = "onet_ability_error_code"
        /**
         * Error codes are negative and written under BUNDLE_KEY_ERROR_CODE, so a caller can tell
         * failure from success by which key is present.
         */
        private const val PROVIDER_ERROR_NO_PERMISSION = -1
        private const val PROVIDER_ERROR_INVALID_METHOD = -2
        private const val PROVIDER_ERROR_INVALID_ABILITY = -3

        private const val PACKAGE_PROVIDER_PERMISSION = "com.oplus.onet.permission.CONNECTIVITY"
        private const val PACKAGE_PROVIDER_SAFE_PERMISSION =
            "com.oplus.permission.safe.CONNECTIVITY"
    }

    // Resolved from the service container on first use
    private val abilityRepository: AbilityRepository by lazy {
        ServiceContainer.scope.registry.resolve(AbilityRepository::class.java)
            ?: throw DefinitionException(
                "can not resolve class: " + AbilityRepository::class.java.name
            )
    }

    /**
     * Like the repository, this is resolved on first access; a missing registration throws
     * DefinitionException out of call to the caller.
     */
    private val account: AccountInfo by lazy {
        ServiceContainer.scope.registry.resolve(AccountInfo::class.java)
            ?: throw DefinitionException("can not resolve class: " + AccountInfo::class.java.name)
    }

    /**
     * No setup is done here, because both dependencies are resolved lazily on first use in call.
     */
    override fun onCreate(): Boolean {
        logWarning(TAG, "onCreate")
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        logWarning(TAG, "query not yet implemented")
        return null
    }

    override fun getType(uri: Uri): String = PROVIDER_TYPE

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        logWarning(TAG, "insert not yet implemented")
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        logWarning(TAG, "delete not yet implemented")
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        logWarning(TAG, "update not yet implemented")
        return 0
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        logDebug(TAG, "LocalAbilityProvider: call method = $method, arg = $arg, extras = $extras")
        val bundle = Bundle()
        // One of the two permissions is enough; only when both checks fail does the Bundle carry
        // PROVIDER_ERROR_NO_PERMISSION (-1) and return early.
        context?.let { context ->
            if (context.checkCallingPermission(PACKAGE_PROVIDER_PERMISSION) !=
                PackageManager.PERMISSION_GRANTED &&
                context.checkCallingPermission(PACKAGE_PROVIDER_SAFE_PERMISSION) !=
                PackageManager.PERMISSION_GRANTED
            ) {
                logWarning(TAG, "LocalAbilityProvider: no permission")
                bundle.putInt(BUNDLE_KEY_ERROR_CODE, PROVIDER_ERROR_NO_PERMISSION)
                return bundle
            }
            if (PROVIDER_METHOD_LOCAL_ABILITY == method) {
                // runBlocking holds the calling thread until getDeviceAbility finishes, so the
                // caller waits for the repository's answer.
                runBlocking {
                    val abilityInt =
                        this@LocalAbilityProvider.abilityRepository.getDeviceAbility().getOrNull()
                    // A failed or null ability result is reported as
                    // PROVIDER_ERROR_INVALID_ABILITY (-3), with no account fields added.
                    if (abilityInt == null) {
                        logDebug(TAG, "LocalAbilityProvider: localFullAbility is null!")
                        bundle.putInt(
                            BUNDLE_KEY_ERROR_CODE,
                            PROVIDER_ERROR_INVALID_ABILITY
                        )
                    } else {
                        logDebug(TAG, "LocalAbilityProvider: localFullAbility = $abilityInt")
                        bundle.putInt(BUNDLE_KEY_TOTAL_ABILITY, abilityInt)
                        val accountInfo = this@LocalAbilityProvider.account.account
                        // The version code falls back to 0 without an account and is narrowed to
                        // one byte; for example 300 becomes 44, since only the low eight bits
                        // remain.
                        bundle.putByte("AccountVersion", (accountInfo?.versionCode ?: 0).toByte())
                        bundle.putByteArray(
                            "AccountHash",
                            this@LocalAbilityProvider.account.accountHash
                        )
                    }
                }
            } else {
                logDebug(TAG, "LocalAbilityProvider: method = $method")
                bundle.putInt(BUNDLE_KEY_ERROR_CODE, PROVIDER_ERROR_INVALID_METHOD)
            }
        } ?: logWarning(TAG, "context is null")
        return bundle
    }
}
