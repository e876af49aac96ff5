/*
 * Loads splits into the caller's existing class loader instead of creating new loaders.
 */
package com.oplus.oms.split.splitload;

import app.log2.OmsLog;

import java.io.File;
import java.util.ArrayList;

import app.account.listener.TaskListener;

public final class SplitSingleModeLoadTask extends SplitLoadTask {
    public SplitSingleModeLoadTask(LogBuilder logBuilder, ArrayList installSplitList, TaskListener cb) {
        super(logBuilder, installSplitList, cb);
    }

    @Override
    public final SplitLoader getLoader() {
        // Each call creates a new SplitDexInstaller, using the context of the task helper's log
        // builder.
        return new SplitDexInstaller(this.taskHelper.logBuilder.context);
    }

    @Override
    public final void unloadCode(ClassLoader classLoader) {
        try {
            // Removes the split code through AdvertiseInfo.uninstall. Reflection failures are only
            // logged, so unloading never throws.
            AdvertiseInfo.uninstall(classLoader);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            OmsLog.warn("SplitSingleModeLoadTaskImpl", "unloadCode error " + e.getMessage());
        }
    }

    @Override
    public final ClassLoader loadClassLoader(ClassLoader loader, String classloaderName, ArrayList dexList, File optimizedDirectory, ArrayList libPaths) throws CyraraPtcChannelManager {
        // The installer is created on first use and then reused through the splitLoader field.
        if (this.splitLoader == null) {
            this.splitLoader = getLoader();
        }
        this.splitLoader.installDexes(loader, dexList, optimizedDirectory);
        // classloaderName and libPaths are ignored. The same loader comes back, now holding the
        // installed dexes.
        return loader;
    }
}
