package com.oplus.interconnect.nfc.ui;

import android.graphics.drawable.Drawable;

import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceGroupAdapter;

/** A preference list adapter that can highlight one row; -1 means no row is highlighted. */
public class HighlightablePreferenceGroupAdapter extends PreferenceGroupAdapter {
    public int highlightPosition = -1;
    /** The background a row gets back when its highlight fades out. */
    public Drawable normalBackground;

    public HighlightablePreferenceGroupAdapter(PreferenceGroup preferenceGroup) {
        super(preferenceGroup);
    }
}
