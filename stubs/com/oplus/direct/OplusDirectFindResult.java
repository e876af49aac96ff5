// Stand-in for the vendor framework's com.oplus.direct.OplusDirectFindResult (no registry serves it): one
// answer of the system's page-content finder, carried in a Bundle.
package com.oplus.direct;

import android.os.Bundle;

public class OplusDirectFindResult {
    private final Bundle bundle;

    public OplusDirectFindResult(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
