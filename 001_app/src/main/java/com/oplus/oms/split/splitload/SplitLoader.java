/*
 * Base class for split loaders; it holds the Context. loadDex returns null and installDexes does
 * nothing by default, so each subclass overrides only the operation it supports.
 */
package com.oplus.oms.split.splitload;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

public abstract class SplitLoader {
    public final Context context;

    public SplitLoader(Context context) {
        this.context = context;
    }

    public AcLogHelper loadDex(ClassLoader loader, String classloaderName, ArrayList dexList, File optimizedDirectory, ArrayList libPaths) throws CyraraPtcChannelManager {
        return null;
    }

    public void installDexes(ClassLoader loader, ArrayList dexList, File optimizedDirectory) throws CyraraPtcChannelManager {

    }

}
