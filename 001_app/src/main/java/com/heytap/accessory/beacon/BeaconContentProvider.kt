/*
 * Serves IPC calls from other apps through ContentProvider.call, while the URI data methods do
 * nothing. Both call overloads check that the caller holds the beacon permission and optionally
 * link to a client binder passed in extras, so the caller's death can be noticed. They then add
 * the caller's package to the extras, hand the request to the method processor and attach the
 * server binder to its result. When a linked binder dies, its record is dropped and the processor
 * is told that package has gone.
 */
package com.heytap.accessory.beacon

import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.IBinder

import androidx.activity.result.TextAndKeyHelpers

import app.beacon.BeaconCallMethodProcessor
import app.beacon.RemoteService2
import app.log3.BeaconLog

import com.heytap.accessory.beacon.ipc.ServerBinderHolder

import java.util.concurrent.ConcurrentHashMap

class BeaconContentProvider : ContentProvider() {
    private val methodProcessor: RemoteService2 = BeaconCallMethodProcessor()
    private val serverBinder: IBinder = ServerBinderHolder().asBinder()
    /**
     * Holds one death record per calling package. An entry is removed only when that package's
     * binder dies.
     */
    private val deathRecipientMap = ConcurrentHashMap<String, BinderDeathRecord>()

    /**
     * Synchronized so the check and the put act as one step when several binder threads call in at
     * once. A later binder from a package already in the map is not linked.
     */
    @Synchronized
    private fun linkToDeath(pkg: String?, binder: IBinder) {
        if (pkg == null) {
            BeaconLog.e(TAG, "calling package name is null, cannot bind to death")
            return
        }
        if (deathRecipientMap.get(pkg) != null) {
            BeaconLog.d(TAG, "already has binder death recipient")
            return
        }
        BeaconLog.d(TAG, "create death recipient to binder: $binder, package: $pkg")
        val callback = { onBinderDeath(pkg) }
        val deathRecipient = CallbackDeathRecipient(callback)
        // If linking throws, for example because the binder has already died, nothing is stored,
        // since the put comes after.
        binder.linkToDeath(deathRecipient, 0)
        deathRecipientMap.put(pkg, BinderDeathRecord(binder, deathRecipient))
    }

    override fun onCreate(): Boolean {
        BeaconLog.d(TAG, "on create")
        return true
    }

    override fun call(
        authority: String?,
        method: String,
        arg: String?,
        extras: Bundle?
    ): Bundle? {
        val callingPackage: String? = callingPackage
        BeaconLog.i(TAG, "---authority call--- $method, authority=$authority, callingPkg=$callingPackage")
        // A null context also fails this check, because null is not PERMISSION_GRANTED, so every
        // unverified call gets an empty bundle.
        if (context?.checkCallingPermission(BEACON_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
            BeaconLog.e(TAG, "---authority call--- $method, PERMISSION_DENIED")
            return Bundle.EMPTY
        }
        // Null arguments become an empty string and a new bundle, so the processor always receives
        // non-null values.
        val insideArg = arg ?: ""
        val insideExtras = extras ?: Bundle()
        val binder = insideExtras.getBinder(KEY_BINDER)
        if (binder != null && binder.isBinderAlive) {
            linkToDeath(callingPackage, binder)
        }
        val result = methodProcessor.process(method, insideArg, insideExtras.also {
            it.putString(CALLING_PACKAGE, callingPackage) // 调用端的包名
        })
        result.putBinder(KEY_SERVER_BINDER, serverBinder) // ServerBinder
        return result
    }

    override fun call(method: String?, arg: String?, extras: Bundle?): Bundle? {
        val callingPackage: String? = callingPackage
        BeaconLog.i(TAG, "---call--- $method, callingPkg=$callingPackage")
        if (context?.checkCallingPermission(BEACON_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
            BeaconLog.e(TAG, "---call--- $method, PERMISSION_DENIED")
            return Bundle.EMPTY
        }
        if (arg != null) {
            TextAndKeyHelpers.dropEnds(arg, 1, 1).split(", ").map { it.toByte() }.toByteArray()
        }
        val insideExtras = extras ?: Bundle()
        val binder = insideExtras.getBinder(KEY_BINDER)
        if (binder != null && binder.isBinderAlive) {
            linkToDeath(callingPackage, binder)
        }
        insideExtras.putString(CALLING_PACKAGE, callingPackage) // 调用端的包名
        // A null method becomes an empty string. The server binder is added to whatever bundle the
        // processor returns.
        return methodProcessor.process(method ?: "", arg ?: "", insideExtras).also {
            it.putBinder(KEY_SERVER_BINDER, serverBinder) // ServerBinder
        }
    }

    override fun query(
        uri: Uri,
        projection: Array<String?>?,
        selection: String?,
        selectionArgs: Array<String?>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String?>?
    ): Int {
        return 0
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String?>?): Int {
        return 0
    }

    private fun onBinderDeath(callingPackage: String) {
        BeaconLog.i(TAG, "$callingPackage binder died")
        // remove returns null if the record is already gone, in which case unlinking is skipped.
        // Removal also lets a new binder from the same package be linked later.
        deathRecipientMap.remove(callingPackage)?.run {
            binder.unlinkToDeath(deathRecipient, 0) // 及时反注册binder死亡代理
        }
        BeaconLog.i(TAG, "process death, package=$callingPackage")
        methodProcessor.death(callingPackage)
    }

    companion object {
        private const val TAG = "BeaconContentProvider"
        private const val BEACON_PERMISSION = "com.oplus.permission.safe.CONNECTIVITY"
        private const val KEY_BINDER = "KEY_BINDER"
        private const val KEY_SERVER_BINDER = "KEY_SERVER_BINDER"
        private const val CALLING_PACKAGE = "calling_package"
    }
}
