// Stand-in for the Oms split framework's custom split provider type (outside code that no registry
// serves): a host-supplied source of split versions.
package com.oplus.oms.split.splitdownload;

import android.content.Context;

public interface IProvider {
    /** The version code the provider offers for the split. */
    int getSplitVersionCode(Context context, String splitName);
}
