// Stand-in for the OEM ROM's cast service client com.oplus.miragewindow.OplusMirageWindowManager
// (device framework only, no registry serves it). Off that ROM no cast service runs, so there is no
// cast session to list.
package com.oplus.miragewindow;

import java.util.ArrayList;
import java.util.List;

public class OplusMirageWindowManager {
    private static final OplusMirageWindowManager INSTANCE = new OplusMirageWindowManager();

    public static OplusMirageWindowManager getInstance() {
        return INSTANCE;
    }

    public List<OplusCastScreenState> getCastScreenStateList() {
        return new ArrayList<>();
    }
}
