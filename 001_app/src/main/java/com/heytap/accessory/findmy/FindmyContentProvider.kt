/*
 * Handles ContentProvider.call requests. Both call overloads require the caller to hold
 * CALL_PERMISSION, forward the method, payload and extras to a FindmyCallMethodProcessor, and
 * return its bundle with this provider's server binder added. When the extras carry a live client
 * binder, a death recipient is linked to it and recorded per calling package. When that client
 * dies, the record is removed and unlinked, and the processor is told through death(). The
 * standard data methods perform no operations.
 */
package com.heytap.accessory.findmy

import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.IBinder

import com.heytap.accessory.findmy.ipc.ServerBinderHolder
import com.heytap.accessory.findmy.processor.FindmyCallMethodProcessor
import com.heytap.accessory.findmy.processor.IMethodProcessor

import java.util.concurrent.ConcurrentHashMap

import app.findmy.FindMyLog

private const val TAG = "FindmyContentProvider"

/**
 * Extras key under which a client passes its own binder for death tracking.
 */
private const val KEY_BINDER = "FINDMY_KEY_BINDER"

private const val KEY_SERVER_BINDER = "KEY_SERVER_BINDER"

/**
 * Callers lacking this permission get Bundle.EMPTY, and nothing is linked or processed.
 */
private const val CALL_PERMISSION = "com.oplus.permission.safe.CONNECTIVITY"

internal class FindmyContentProvider : ContentProvider() {

    private val methodProcessor: IMethodProcessor = FindmyCallMethodProcessor()

    /**
     * One record per calling package; it is concurrent because binderDied and call() can run on
     * different binder threads.
     */
    private val deathRecipientMap: MutableMap<String, BinderDeathRecord> = ConcurrentHashMap()

    private val serverBinder =
        ServerBinderHolder().asBinder()

    /**
     * Synchronized so the check and the put are atomic: only the first live binder of a package is
     * linked, and later ones are ignored until that record is removed on death. A null package is
     * never tracked.
     */
    @Synchronized
    private fun linkToDeath(callingPackage: String?, binder: IBinder) {
        if (callingPackage == null) {
            FindMyLog.logTaggedError(tag = TAG, msg = "calling package name is null, cannot bind to death")
            return
        }

        if (deathRecipientMap[callingPackage] != null) {
            FindMyLog.logTaggedInfo(tag = TAG, msg = "already has binder death recipient")
            return
        }
        FindMyLog.logTaggedInfo(
            tag = TAG,
            msg = "create death recipient to binder: $binder, package: $callingPackage"
        )
        val deathRecipient = DeathRecipientWrapper {
            onBinderDeath(callingPackage)
        }
        binder.linkToDeath(deathRecipient, 0)
        deathRecipientMap[callingPackage] = BinderDeathRecord(binder, deathRecipient)
    }

    /**
     * Drops the first and last characters and splits the rest on ", ", so "[1, 2, 3]" gives bytes
     * 1, 2, 3; "[]" or text shorter than 2 characters gives an empty array.
     */
    private fun parseByteList(text: String): ByteArray {
        if (text.length < 2) return byteArrayOf()
        val body = text.substring(1, text.length - 1)
        if (body.isEmpty()) return byteArrayOf()
        // The return inside the inline map leaves parseByteList, so one bad token such as "300" or
        // "1,2" empties the whole result.
        return body.split(", ").map { it.toByteOrNull() ?: return byteArrayOf() }.toByteArray()
    }

    /**
     * Runs from binderDied. Removing the record lets the same package be linked again on a later
     * call, and only then is the processor told about the death.
     */
    private fun onBinderDeath(callingPackageName: String) {
        FindMyLog.logVerbose(tag = TAG, msg = "$callingPackageName binder died")
        deathRecipientMap.remove(callingPackageName)?.let {
            it.binder.unlinkToDeath(it.deathRecipient, 0)
        }
        FindMyLog.logVerbose(tag = TAG, msg = "process death, package=$callingPackageName")
        methodProcessor.death(callingPackageName)
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle {
        val callingPackage: String? = getCallingPackage()
        FindMyLog.logVerbose(tag = TAG, msg = "---call--- $method, callingPkg=$callingPackage")
        val context = context
        if (context != null &&
            context.checkCallingPermission(CALL_PERMISSION) == PackageManager.PERMISSION_GRANTED
        ) {
            return methodProcessor.process(
                method = method,
                // arg lists byte values like "[1, 2, 3]"
                payload = arg?.let { text -> parseByteList(text) } ?: byteArrayOf(),
                extras = (extras ?: Bundle()).apply {
                    getBinder(KEY_BINDER)?.run {
                        if (isBinderAlive) {
                            linkToDeath(callingPackage, this)
                        }
                    }
                }.also {
                    // This overwrites any calling_package value the caller put in the extras.
                    it.putString("calling_package", callingPackage)
                }
            ).also {
                // The server binder is added to the processor's result, not to the incoming
                // extras.
                it.putBinder(KEY_SERVER_BINDER, serverBinder)
            }
        } else {
            FindMyLog.logTaggedError(tag = TAG, msg = "---call--- $method, PERMISSION_DENIED")
        }
        return Bundle.EMPTY
    }

    override fun call(authority: String, method: String, arg: String?, extras: Bundle?): Bundle {
        val callingPackage: String? = getCallingPackage()
        FindMyLog.logVerbose(tag = TAG, msg = "---authority call--- $method, authority=$authority, callingPkg=$callingPackage")
        val context = context
        if (context != null &&
            context.checkCallingPermission(CALL_PERMISSION) == PackageManager.PERMISSION_GRANTED
        ) {
            // Same flow as the other overload, except the arg string is passed unparsed, with null
            // becoming an empty string.
            return methodProcessor.process(
                method = method,
                payload = arg ?: "",
                extras = (extras ?: Bundle()).apply {
                    getBinder(KEY_BINDER)?.run {
                        if (isBinderAlive) {
                            linkToDeath(callingPackage, this)
                        }
                    }
                }.also {
                    it.putString("calling_package", callingPackage)
                }
            ).also {
                it.putBinder(KEY_SERVER_BINDER, serverBinder)
            }
        } else {
            FindMyLog.logTaggedError(tag = TAG, msg = "---authority call--- $method, PERMISSION_DENIED")
        }
        return Bundle.EMPTY
    }

    override fun onCreate(): Boolean {
        FindMyLog.logVerbose(tag = TAG, msg = "on create")
        return true
    }

    /**
     * The data methods return null or zero; this provider offers its operations only through call.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }
}
