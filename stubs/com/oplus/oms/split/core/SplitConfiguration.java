// Stand-in for the Oms split framework's configuration (outside code that no registry serves): the
// settings that Oms.onAttachBaseContext reads, set through a builder.
package com.oplus.oms.split.core;

import com.oplus.oms.split.splitdownload.Downloader;
import com.oplus.oms.split.splitdownload.IProvider;
import com.oplus.oms.split.splitdownload.ISplitUpdateManager;

import java.util.List;

public final class SplitConfiguration {
    private Downloader downloader;
    private ISplitUpdateManager updateManager;
    private int netWorkingType;
    private boolean queryStartUp;
    private int splitLoadMode = 1;
    private List<String> workProcesses;
    private boolean localFirst;
    private int updateTimeByHours = 72;
    private IProvider customProvider;
    private Class<?> confirmActivityName;

    public static Builder newBuilder() {
        return new Builder();
    }

    public Downloader getDownloader() { return downloader; }
    public ISplitUpdateManager getUpdateManager() { return updateManager; }
    public int getNetWorkingType() { return netWorkingType; }
    public boolean getQueryStartUp() { return queryStartUp; }
    public int getSplitLoadMode() { return splitLoadMode; }
    public List<String> getWorkProcesses() { return workProcesses; }
    public boolean getLocalFirst() { return localFirst; }
    public int getUpdateTimeByHours() { return updateTimeByHours; }
    public IProvider getCustomProvider() { return customProvider; }
    public Class<?> getConfirmActivityName() { return confirmActivityName; }

    public static final class Builder {
        private final SplitConfiguration config = new SplitConfiguration();

        public Builder downloader(Downloader downloader) { config.downloader = downloader; return this; }
        public Builder updateManager(ISplitUpdateManager manager) { config.updateManager = manager; return this; }
        public Builder netWorkingType(int type) { config.netWorkingType = type; return this; }
        public Builder queryStartUp(boolean query) { config.queryStartUp = query; return this; }
        public Builder splitLoadMode(int mode) { config.splitLoadMode = mode; return this; }
        public Builder workProcesses(List<String> processes) { config.workProcesses = processes; return this; }
        public Builder localFirst(boolean localFirst) { config.localFirst = localFirst; return this; }
        public Builder updateTimeByHours(int hours) { config.updateTimeByHours = hours; return this; }
        public Builder customProvider(IProvider provider) { config.customProvider = provider; return this; }

        public SplitConfiguration build() { return config; }
    }
}
