/*
 * Describes a split loading strategy: how to load code into a class loader, how to unload it, and
 * which SplitLoader does the work.
 */
package com.oplus.oms.split.splitload;

import java.io.File;
import java.util.ArrayList;

public interface SplitLoadStrategy {
    void unloadCode(ClassLoader classLoader);

    ClassLoader loadClassLoader(ClassLoader parentLoader, String classloaderName, ArrayList dexList, File optimizedDirectory, ArrayList libPaths) throws CyraraPtcChannelManager;

    SplitLoader getLoader();
}
