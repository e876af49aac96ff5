// Stand-in for the Oms split framework's per-process state (outside code that no registry serves):
// what Oms.onAttachBaseContext stores for onApplicationCreate and the download calls. The splits
// are built into the program here, so setting up a process loads nothing.
package initializer;

import android.content.Context;

import app.log2.OmsLog;
import com.oplus.oms.split.common.SplitInfoData;
import com.oplus.oms.split.core.SplitConfiguration;
import com.oplus.oms.split.splitdownload.Downloader;
import com.oplus.oms.split.splitdownload.ISplitUpdateManager;

import java.util.List;
import java.util.Set;

public final class OmsInitializer {
    public boolean attached;
    public boolean applicationCreated;
    public SplitConfiguration config;
    public List<String> workProcesses;
    public Downloader downloader;
    public ISplitUpdateManager updateManager;
    public boolean queryStartUp;
    public Class confirmActivity;
    public Set<SplitInfoData> splitInfoDataSet;

    public static void initialize(Context context, SplitConfiguration configuration, String processName) {
        OmsLog.info("OMSInitializer", "initialize process %s", processName);
    }

    public static final class Holder {
        public static final OmsInitializer INSTANCE = new OmsInitializer();
    }
}
