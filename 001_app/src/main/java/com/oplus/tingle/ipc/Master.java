/*
 * Serves one binder entry point that authenticates the calling app. If the caller passes, the rest
 * of the incoming parcel is relayed as a transaction on a binder that the caller supplied, and it
 * runs under this process's identity. onTransact accepts code 1, checks the interface token and
 * hands off to verifyAndTransact. Verification tries a fixed platform digest, the system uid, a
 * caller signed like the platform, a whitelisted descriptor and finally auth codes read from the
 * caller's manifest metadata. Verified auth results are cached per package in an LruCache on the
 * shared session object.
 */
package com.oplus.tingle.ipc;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.system.Os;
import android.text.TextUtils;
import android.util.LruCache;

import authresult.AuthResult2;

import crypto.AuthCodeVerifier;

import netconfig.NetConfig;

import permission.PermissionList;

import support.FeatureFlags;
import support.LogHelper;

import text.StringUtils;

import util.AppInfoUtils;
import util.BuildFlags;
import util.SignatureUtils;
import util.TingleLog;

import ble.packet2.OptionsWrapper;
import ble.packet2.SessionFactory;

import whitelist.Whitelist;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Master extends IMaster.Stub {
    /**
     * The field is volatile so the double-checked initialisation in getInstance publishes a fully
     * built instance to other threads.
     */
    public static volatile Master instance = null;
    public static final Object lock = new Object();

    private Master() {
    }

    /**
     * The first null check avoids locking once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static Master getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new Master();
                }
            }
        }
        return instance;
    }

    @Override
    public final int getUid() throws RemoteException {
        // This is the uid of this process, not of the binder caller.
        return Os.getuid();
    }

    /**
     * Reads three items from data in order: the target binder, the transaction code, and a string
     * array that is read only to advance the position. The bytes left over form the payload. A
     * caller that fails verification gets a SecurityException. A caller that passes has the
     * payload transacted on the target with the original flags, and the answer is written into
     * reply.
     */
    public static void verifyAndTransact(int flags, Parcel data, Parcel reply) throws RemoteException {
        IBinder binder = data.readStrongBinder();
        int code = data.readInt();
        data.readStringArray();
        NetConfig.getInstance();
        BuildFlags.getInstance();
        // Leaving this block by break means the caller is trusted; falling through to the end rejects it.
        verification:
        if (BuildFlags.enforced || !BuildFlags.bypassed) {
            NetConfig netConfig = NetConfig.getInstance();
            // The descriptor comes from the target binder, so it names the interface the caller
            // wants to reach. It later keys the whitelist and the per-code permission lookup.
            String descriptor = binder.getInterfaceDescriptor();
            OptionsWrapper optionsWrapper = netConfig.config;
            SessionFactory session = (SessionFactory) optionsWrapper.session;
            Object sessionContext = session.context;
            // The platform digest is computed on demand from the "android" package and stored on
            // the shared session, so later calls reuse it.
            if (TextUtils.isEmpty((String) session.platformSignature)) {
                session.platformSignature = SignatureUtils.getSignatureDigest((Context) sessionContext, "SHA256", "android");
            }
            // No checks when the platform is signed with this certificate
            if (TextUtils.equals((String) session.platformSignature,
                    "72:8E:6B:5E:6D:3F:AA:00:E2:DE:12:CC:46:4D:02:7B:FF:E2:DD:87:32:99:67:F7:20:28:F2:FD:13:C1:22:E9")) {
                break verification;
            }
            // Caller package and signature lookups use the options context. The platform digest
            // and the cached-key metadata reads use the session context.
            Context context = (Context) optionsWrapper.context;
            int callingUid = Binder.getCallingUid();
            int callingPid = Binder.getCallingPid();
            String[] packagesForUid = context.getPackageManager().getPackagesForUid(callingUid);
            String callerPackage = "";
            // A uid mapped to zero packages or to several packages cannot name one caller. For
            // example, a shared uid listing two packages is resolved instead by scanning running
            // processes for the calling pid.
            if (packagesForUid != null && packagesForUid.length == 1) {
                callerPackage = packagesForUid[0];
            } else {
                ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
                if (activityManager != null) {
                    // Only the process whose pid matches is used. Its first listed package wins;
                    // otherwise the process name is used with any ":suffix" cut off, so
                    // "com.example.app:remote" gives "com.example.app". If no process matches,
                    // callerPackage stays empty.
                    for (ActivityManager.RunningAppProcessInfo info : activityManager.getRunningAppProcesses()) {
                        try {
                            if (info.pid == callingPid) {
                                String[] pkgList = info.pkgList;
                                if (pkgList != null && pkgList.length != 0) {
                                    callerPackage = pkgList[0];
                                } else {
                                    String processName = info.processName;
                                    if (processName.contains(":")) {
                                        processName = processName.substring(0, processName.indexOf(":"));
                                    }
                                    callerPackage = processName;
                                }
                                break;
                            }
                        } catch (Exception e) {
                            TingleLog.error("get processName form running app processes exception " + e.getMessage());
                        }
                    }
                }
            }
            String callerSignature = SignatureUtils.getSignatureDigest(context, "SHA256", callerPackage);
            // An empty package name or an empty descriptor is only logged here. Control then falls
            // through to the SecurityException at the end of the block.
            if (TextUtils.isEmpty(callerPackage)) {
                TingleLog.error("Tingle Authentication Failed Cause Caller Package Empty");
            } else if (TextUtils.isEmpty(descriptor)) {
                TingleLog.error("Tingle Authentication Failed Cause Descriptor Empty : " + callerPackage);
            } else {
                // System uid is always trusted
                if (Binder.getCallingUid() == 1000) {
                    break verification;
                }
                if (TextUtils.isEmpty((String) session.platformSignature)) {
                    session.platformSignature = SignatureUtils.getSignatureDigest((Context) sessionContext, "SHA256", "android");
                }
                // A caller whose certificate digest equals the platform's digest passes without
                // any auth code.
                if (TextUtils.equals((String) session.platformSignature, callerSignature)) {
                    break verification;
                }
                // A whitelisted descriptor passes for any caller, with no key check.
                if (Whitelist.descriptors.contains(descriptor)) {
                    TingleLog.info("Tingle verity SUCCESS cause descriptor is [" + descriptor + "], Caller Package [" + callerPackage + "]");
                    break verification;
                }
                // AppPlatformKey is preferred, and AppPlatformCode is read only when that key is
                // absent or empty. The value is used solely to compare against the cached entry.
                String platformKey = AppInfoUtils.getMetaData((Context) sessionContext, callerPackage, "AppPlatformKey");
                if (TextUtils.isEmpty(platformKey)) {
                    TingleLog.info("Start to get AppPlatformCode.");
                    platformKey = AppInfoUtils.getMetaData((Context) sessionContext, callerPackage, "AppPlatformCode");
                }
                // The cache is keyed by package name and lives on the session, so results carry
                // over between calls.
                LruCache authCache = (LruCache) session.authCache;
                AuthResult2 cached = (AuthResult2) authCache.get(callerPackage);
                boolean allowed;
                // A cached result stays valid for two hours while signature and key are unchanged
                if (cached != null && (System.currentTimeMillis() - cached.timestamp <= 7200000L
                        && TextUtils.equals(callerSignature, cached.signature) && TextUtils.equals(platformKey, cached.platformKey))) {
                    // Even on a cache hit, isCallerAllowed makes the per-code, per-descriptor
                    // decision again. For example, an entry cached 7,200,001 ms ago is rebuilt
                    // even when signature and key match. A re-signed app or a changed key also
                    // forces a rebuild.
                    allowed = optionsWrapper.isCallerAllowed(Whitelist.keyFor(code, descriptor), callerPackage);
                    OptionsWrapper.logTingleVerity(code, callerPackage, descriptor, allowed);
                } else {
                    // The same key-then-code lookup runs again through the options context, and
                    // the string it returns is the one verified.
                    String authCode = AppInfoUtils.getMetaData(context, callerPackage, "AppPlatformKey");
                    if (TextUtils.isEmpty(authCode)) {
                        TingleLog.info("Start to get AppPlatformCode.");
                        authCode = AppInfoUtils.getMetaData(context, callerPackage, "AppPlatformCode");
                    }
                    AuthResult2 result;
                    if (TextUtils.isEmpty(callerPackage)) {
                        TingleLog.error("Get target packageName is empty");
                        result = new AuthResult2("", null, 1004, new byte[0]);
                    } else if (TextUtils.isEmpty(authCode)) {
                        TingleLog.error("Get target application authCode is empty");
                        result = new AuthResult2("", null, 1004, new byte[0]);
                    } else {
                        try {
                            // The first key part that verifies yields the granted data
                            Iterator iterator = StringUtils.split(authCode, ";").iterator();
                            byte[][] verified = null;
                            while (iterator.hasNext()) {
                                // A part counts as verified when candidate[0][0] is 1. In that
                                // case candidate[1] holds the granted bytes, which become
                                // authData.
                                byte[][] candidate = AuthCodeVerifier.verify(context, callerPackage, (String) iterator.next());
                                if (candidate[0][0] == 1) {
                                    verified = candidate;
                                    break;
                                }
                            }
                            if (verified != null) {
                                result = new AuthResult2(callerPackage, authCode, 1001, verified[1]);
                            } else {
                                // Status 1002 results both when no part verifies and when
                                // verification throws.
                                result = new AuthResult2(callerPackage, null, 1002, new byte[0]);
                            }
                        } catch (Exception e) {
                            TingleLog.error("Check key get exception " + e.getMessage());
                            result = new AuthResult2(callerPackage, null, 1002, new byte[0]);
                        }
                    }
                    // Any status other than 1001 is logged by name and rejected with
                    // SecurityException, so a failed result never reaches the cache.
                    int status = result.status;
                    if (status != 1001) {
                        StringBuilder builder = new StringBuilder("Tingle Authentication Failed ");
                        String statusName;
                        switch (status) {
                            case 1001:
                                statusName = "AUTHENTICATE_SUCCESS";
                                break;
                            case 1002:
                                statusName = "AUTHENTICATE_FAIL";
                                break;
                            case 1003:
                                statusName = "TIME_EXPIRED";
                                break;
                            case 1004:
                                statusName = "AUTHCODE_EXPECTED";
                                break;
                            case 1005:
                                statusName = "VERSION_INCOMPATIBLE";
                                break;
                            case 1006:
                                statusName = "AUTHCODE_RECYCLE";
                                break;
                            case 1007:
                                statusName = "AUTHCODE_INVALID";
                                break;
                            case 1008:
                                statusName = "CAPABILITY_EXCEPTION";
                                break;
                            case 1009:
                                statusName = "INTERNAL_EXCEPTION";
                                break;
                            case 1010:
                                statusName = "NONE_PERMISSION";
                                break;
                            default:
                                statusName = "unknown status code: " + status;
                                break;
                        }
                        TingleLog.error(builder.append(statusName).append(" Package : ").append(callerPackage).toString());
                        throw new SecurityException("Tingle Authentication Failed.");
                    }
                    // Granted data holds "type,perm1,perm2;..." entries; only prinodor and tingle types are kept
                    result.permissions = new ConcurrentHashMap<>();
                    // The bytes are decoded with the platform default charset. For example,
                    // "tingle,a,b;other,c" yields tingle mapped to [a, b]; "other" is skipped, and
                    // an entry with no comma is ignored.
                    for (String entry : (ArrayList<String>) StringUtils.split(new String(result.authData), ";")) {
                        int indexOf = entry.indexOf(",");
                        if (indexOf != -1) {
                            String type = entry.substring(0, indexOf);
                            indexOf++;
                            String values = entry.substring(indexOf);
                            if (!TextUtils.equals(type, "prinodor") && !TextUtils.equals(type, "tingle")) {
                                continue;
                            }
                            ConcurrentHashMap permissions = result.permissions;
                            PermissionList permissionList = new PermissionList();
                            CopyOnWriteArrayList list = new CopyOnWriteArrayList<>();
                            permissionList.items = list;
                            list.clear();
                            list.addAll(StringUtils.split(values, ","));
                            // A repeated type replaces the earlier list stored for that type.
                            permissions.put(type, permissionList);
                            StringBuilder builder = new StringBuilder("Package : ");
                            builder.append(result.packageName).append(" Permission : type [").append(type).append("] -");
                            TingleLog.info(builder.append(StringUtils.split(values, ",")).toString());
                        }
                    }
                    // The timestamp and signature are what the cache check compares on the next
                    // call. They are set only once authentication has succeeded.
                    result.timestamp = System.currentTimeMillis();
                    result.signature = callerSignature;
                    authCache.put(callerPackage, result);
                    // The permission decision is made per transaction code and descriptor, not
                    // once per package.
                    allowed = optionsWrapper.isCallerAllowed(Whitelist.keyFor(code, descriptor), callerPackage);
                    OptionsWrapper.logTingleVerity(code, callerPackage, descriptor, allowed);
                }
                if (allowed) {
                    break verification;
                }
            }
            // Every path that did not break out arrives here: an empty package or descriptor, or
            // isCallerAllowed returning false.
            throw new SecurityException("Tingle Authentication Failed.");
        }
        Parcel obtain = Parcel.obtain();
        try {
            // Only the unread remainder of data is copied, so the target receives just the payload
            // without the binder, the code or the string array.
            obtain.appendFrom(data, data.dataPosition(), data.dataAvail());
        } catch (Throwable th) {
            LogHelper.error("Master", "appendFrom failed: " + th.toString());
            // When the copy fails, nothing is relayed and reply is left as it was.
            return;
        }
        try {
            // Clearing the calling identity makes the target see this process as the caller.
            // Restoring it in finally keeps the identity correct even when transact throws.
            long clearCallingIdentity = Binder.clearCallingIdentity();
            try {
                binder.transact(code, obtain, reply, flags);
            } finally {
                Binder.restoreCallingIdentity(clearCallingIdentity);
            }
        } finally {
            // The obtained parcel is recycled whether or not the transaction throws.
            obtain.recycle();
        }
    }

    @Override // android.os.Binder
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Code 1 is the only transaction handled here; every other code goes to the stub's own
        // handling.
        if (code == 1) {
            String descriptor = null;
            // With the prinodor feature on, the caller must have written this interface token.
            // enforceInterface throws SecurityException on a mismatch.
            if (FeatureFlags.isPrinodorEnabled()) {
                descriptor = "com.oplus.prinodor.binder";
            }
            data.enforceInterface(descriptor);
            verifyAndTransact(flags, data, reply);
            // true is returned for every code-1 call that does not throw, including one where the
            // payload copy failed and nothing was relayed.
            return true;
        }
        return super.onTransact(code, data, reply, flags);
    }
}
