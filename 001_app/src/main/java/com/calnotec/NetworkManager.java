/*
 * Supplies one shared AcNetworkBase configuration, created lazily and initialised again on the
 * next lookup whenever needsReinit is set. It reports the open variant as off. It decides the
 * overseas flag from header crypto support, a platform-compat switch and an installed package
 * version. It attaches an AppInfoProvider to every non-null builder it is handed.
 */
package com.calnotec;

import android.content.Context;

import com.platform.usercenter.common.net.AcNetworkBase;
import com.platform.usercenter.common.util.AcLogUtil;

import account.util.PackageVersionUtil;
import app.header.ServiceSmartNetworking;
import network.NetworkModule;
import sysinfo.HeaderCrypto;
import text.StringResolver;

public class NetworkManager extends AcNetworkBase {

    /**
     * Volatile so the unsynchronized null check in getInstance sees a fully built instance.
     */
    public static volatile NetworkManager instance;
    public static boolean needsReinit = false;

    public NetworkManager(Context context) {
        super(context);
    }

    /**
     * The context only builds the instance on the first call; later calls use it only for init
     * when needsReinit is set.
     */
    public static NetworkManager getInstance(Context context) {
        if (instance == null) {
            synchronized (NetworkManager.class) {
                if (instance == null) {
                    instance = new NetworkManager(context);
                }
            }
        }
        if (needsReinit) {
            instance.init(context);
            needsReinit = false;
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Clearing the flag here also cancels a pending re-initialisation when init is called
        // directly.
        needsReinit = false;
    }


    @Override
    public boolean isOverseaOnePlus() {
        // All three conditions must hold; the version must be at least 82800, so version 82799
        // gives false.
        boolean isOverseaOp =
                HeaderCrypto.isSupported(mContext)
                        && ServiceSmartNetworking.isPlatformCompat
                        && PackageVersionUtil.getVersionCode(mContext, StringResolver.resolve("")) >= 82800;
        AcLogUtil.i("AcIDNetworkUtil", "set isOverseaOp $isOverseaOp");
        return isOverseaOp;
    }

    @Override
    public boolean isOpen() {
        return false;
    }

    @Override
    public NetworkModule.Builder setNetworkBuilder(String baseUrl, NetworkModule.Builder builder) {
        // A null builder is returned unchanged.
        if (builder != null) {
            builder.appInfoProvider = new AppInfoProvider(mContext);
        }
        return builder;
    }

}
