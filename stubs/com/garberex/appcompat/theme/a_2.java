// Stand-in for the UI kit's theme overlay applier, which the program calls under this short name
// (a_2.h() gives the shared instance, a(context) applies the overlays). The overlays come from
// the OEM ROM's theme settings (accent colour and the like); no registry serves the kit, and off
// that ROM there is no overlay to apply, so the activity keeps the theme it sets itself.
package com.garberex.appcompat.theme;

import android.content.Context;

public final class a_2 {
    private static final a_2 INSTANCE = new a_2();

    private a_2() {
    }

    /** The shared applier. */
    public static a_2 h() {
        return INSTANCE;
    }

    /** Applies the ROM's theme overlays to context's theme; there are none off that ROM. */
    public void a(Context context) {
    }
}
