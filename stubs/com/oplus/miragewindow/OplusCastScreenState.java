// Stand-in for the OEM ROM's com.oplus.miragewindow.OplusCastScreenState (no registry serves it):
// one screen cast session as the ROM's cast service reports it.
package com.oplus.miragewindow;

public class OplusCastScreenState {
    public int castState;
}
