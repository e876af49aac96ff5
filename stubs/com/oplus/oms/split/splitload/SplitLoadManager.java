// Stand-in for the Oms split framework's split loader type (outside code that no registry serves).
package com.oplus.oms.split.splitload;

import android.content.Intent;
import android.content.res.Resources;

import app.account.listener.TaskListener;

import java.util.List;

public interface SplitLoadManager {
    void loadSplits(List<Intent> loadIntents, TaskListener listener);

    void loadResources(Resources resources);
}
