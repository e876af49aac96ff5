/*
 * Declares the JNI entry points into the native library that is loaded when this class
 * initializes. The static methods set up process-wide things: logging, the DNS cache, HTTP support
 * and the license. The instance methods act on a client identified by an int handle. A handle
 * comes from CreatePgySdwanClientHandle or CreateRpcPgySdwanClientHandle, is passed to every other
 * instance method, and is released with DestroyPgySdwanClient.
 */
package com.brivatia.vpnnativelib;

import androidx.annotation.Keep;

/**
 * JNI binds these native methods by their fully qualified class and method names, so the class and
 * its members must not be renamed or removed by the shrinker.
 */
@Keep
public class PgySdwanClientNative {
    static {
        // The library must be loaded before any native method is called; if it cannot be found,
        // class initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("pgysdwanclient");
    }

    public static native String GetGitCommit();
    public static native String GetVersion();
    public static native void InitHttpCall();
    public static native void UninitHttpCall();
    public static native void SetupLog(String logDir, String tag, int refreshInterval, int level);
    public static native boolean SetupDnsCached(String dir, int ttl, int size);
    public static native void SetSdkLicense(String uuidName, String serialNumber);

    public native void LoginByAccount(int handle, String sn, String name, String passwd, boolean autorelogin);
    public native String GetStatus(int handle);
    public native PgySdwanDefs.PgySdwanCliSession GetSession(int handle);
    public native PgySdwanDefs.PgySdwanCliStage GetStage(int handle);
    public native PgySdwanDefs.PgySdwanMemberTraffic GetTraffics(int handle, long startTime, long timeZone);
    public native PgySdwanDefs.PgySdwanGroup[] GetGroups(int handle);
    public native PgySdwanDefs.PgySdwanMember[] GetGroupMembers(int handle, long groupId);
    public native PgySdwanDefs.PgySdwanBypassRoute[] GetBypassRoutes(int handle);

    public native void UseExternalTuntapFd(int handle, int fd);
    public native void SetDeviceCode(int handle, String code);
    public native void SetAutoReconnect(int handle, boolean auto);
    public native void SetBroadcastSupport(int handle, boolean support);
    public native void Relogin(int handle, boolean keepTunTap, boolean isForce);
    public native void Logout(int handle);
    public native boolean IsValid(int handle);
    public native int CreatePgySdwanClientHandle(PgySdwanClient loginAccount);
    public native int CreateRpcPgySdwanClientHandle(String ip, int port, int timeout, PgySdwanClient client);
    public native void DestroyPgySdwanClient(int handle);
}
