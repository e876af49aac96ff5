/*
 * Binds the overlay_layout layout, whose only bound view is its FrameLayout root; no child is
 * looked up, so bind just wraps the root.
 */
package com.oplus.interconnect.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.oplus.interconnect.service.R;

public final class OverlayLayoutBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private OverlayLayoutBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static OverlayLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent, so the root is neither attached nor given container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OverlayLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so inflate returns the FrameLayout root rather than parent, which
        // is what bind wraps.
        View root = inflater.inflate(R.layout.overlay_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OverlayLayoutBinding bind(@NonNull View rootView) {
        // A null rootView throws NullPointerException with the message rootView; a non-FrameLayout
        // root throws ClassCastException at the cast.
        if (rootView != null) {
            return new OverlayLayoutBinding((FrameLayout) rootView);
        }
        throw new NullPointerException("rootView");
    }
}
