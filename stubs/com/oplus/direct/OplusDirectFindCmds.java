// Stand-in for the vendor framework's com.oplus.direct.OplusDirectFindCmds (no registry serves it): the
// commands of the system's page-content finder.
package com.oplus.direct;

public enum OplusDirectFindCmds {
    FIND_FAVORITE,
    FIND_VIEW_INFO,
    FIND_REFLECTION_INFO
}
