// Stand-in for the vendor framework's android.view.OplusWindowManager (a system window service that no
// registry serves). An ordinary app can't see other apps' windows, so this one knows of no focused
// window ("") and of no visible windows.
package android.view;

import com.oplus.app.OplusWindowInfo;

import java.util.ArrayList;
import java.util.List;

public class OplusWindowManager {
    public String getCurrentFocus() {
        return "";
    }

    public List<OplusWindowInfo> getAllVisibleWindowInfo() {
        return new ArrayList<>();
    }
}
