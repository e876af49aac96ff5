// Stand-in for the vendor framework's com.oplus.direct.OplusDirectFindCallback (no registry serves it):
// told each answer of the system's page-content finder.
package com.oplus.direct;

public abstract class OplusDirectFindCallback {
    public abstract void onDirectInfoFound(OplusDirectFindResult result);
}
