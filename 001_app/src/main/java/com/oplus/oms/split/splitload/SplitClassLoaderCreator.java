/*
 * Creates a split class loader by handing every argument to AcLogHelper.create, and turns any
 * Throwable it throws into a CyraraPtcChannelManager with code -27, so callers deal with a single
 * checked failure type.
 */
package com.oplus.oms.split.splitload;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

public final class SplitClassLoaderCreator extends SplitLoader {
    @Override
    public final AcLogHelper loadDex(ClassLoader loader, String classloaderName, ArrayList dexList, File optimizedDirectory, ArrayList libPaths) throws CyraraPtcChannelManager {
        try {
            return AcLogHelper.create(loader, classloaderName, dexList, optimizedDirectory, libPaths);
        } catch (Throwable e) {
            throw new CyraraPtcChannelManager(-27, e);
        }
    }

    public SplitClassLoaderCreator(Context context) {
        super(context);
    }
}
