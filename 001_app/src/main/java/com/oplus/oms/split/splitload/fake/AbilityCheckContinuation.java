/*
 * Activity that looks up a no-animation theme by name, applies it before super.onCreate so it
 * takes effect, drops its launch intent and finishes at once.
 */
package com.oplus.oms.split.splitload.fake;

import android.app.Activity;
import android.os.Bundle;

import app.log2.OmsLog;

// Placeholder activity that applies a no-animation theme and finishes right away.
public class AbilityCheckContinuation extends Activity {
    private static final String TAG = "FakeActivity";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        int id = this.getResources().getIdentifier("Theme.noAnimation", "style", this.getPackageName());
        // getIdentifier returns 0 when no such style exists, so only a positive id is applied.
        if (id > 0) {
            this.getTheme().applyStyle(id, true);
        } else {
            OmsLog.warn(TAG, "R.style.Theme_noAnimation not found!");
        }
        super.onCreate(savedInstanceState);
        // -1 is SCREEN_ORIENTATION_UNSPECIFIED
        this.setRequestedOrientation(-1);
        if (getIntent() != null) {
            this.setIntent(null);
        }
        this.finish();
    }
}
