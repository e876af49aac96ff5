// Stand-in for the Tingle SDK's remote service of one system service binder, under the short name
// its callers read (see RemoteService).
package com.oplus.tingle.ipc;

import android.os.IBinder;

public final class c_2 extends RemoteService {
    public c_2(IBinder target) {
        super(target);
    }
}
