// Stand-in for the Oms split framework's split-to-process table (outside code that no registry
// serves). The framework builds it from the installed split APKs' manifests; no split APK declares
// a process on this machine, so every split runs in the main process and no process hosts a split.
package com.oplus.oms.split.common;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class SplitProcessUtils {
    private SplitProcessUtils() {
    }

    /** The splits bound to the given process. */
    public static Set<SplitInfoData> getSplitInfoDataFromProcess(String processName) {
        return Collections.emptySet();
    }

    /** The sub-processes that host the given split. */
    public static List<ProcessInfoData> getSubProcessInfoData(String splitName) {
        return Collections.emptyList();
    }

    /** The main-process record of the given split; null sends its unload through in-process dispatch. */
    public static ProcessInfoData getMainProcessInfoData(String splitName) {
        return null;
    }
}
