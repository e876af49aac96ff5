/*
 * Adds split code to an existing class loader in two steps. First, when a directory is given,
 * AccountStateListener.install registers that directory. Then AdvertiseInfo.install adds the dex
 * paths, converted to Files. A failure in the first step throws code -22 and stops before the
 * dexes. A failure in the second throws code -23. A null argument skips its step.
 */
package com.oplus.oms.split.splitload;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public final class SplitDexInstaller extends SplitLoader {
    @Override
    public final void installDexes(ClassLoader loader, ArrayList dexList, File optimizedDirectory) throws CyraraPtcChannelManager {
        if (optimizedDirectory != null) {
            try {
                AccountStateListener.install(loader, optimizedDirectory);
            } catch (Throwable e) {
                throw new CyraraPtcChannelManager(-22, e);
            }
        }

        if (dexList != null) {
            ArrayList<File> arrayList = new ArrayList<>(dexList.size());
            Iterator it = dexList.iterator();
            while (it.hasNext()) {
                arrayList.add(new File((String) it.next()));
            }
            try {
                AdvertiseInfo.install(loader, arrayList);
            } catch (Throwable e) {
                throw new CyraraPtcChannelManager(-23, e);
            }
        }
    }

    public SplitDexInstaller(Context context) {
        super(context);
    }
}
