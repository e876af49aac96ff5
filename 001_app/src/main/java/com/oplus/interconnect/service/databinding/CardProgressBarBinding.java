/*
 * Binds the card_progress_bar layout, a RelativeLayout holding a background view, a ProgressBar
 * and a CircularProgressBar. inflate creates the tree, attaches it only on request, and calls
 * bind. bind checks the three children in field order; the first miss stops the chain. The
 * exception then names only that ID, so a later missing view is reported only after the earlier
 * one is present.
 */
package com.oplus.interconnect.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oplus.interconnect.nfc.ui.cardmodleview.CircularProgressBar;
import com.oplus.interconnect.service.R;

public final class CardProgressBarBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Kept as a plain View, so bind accepts any widget class with this ID.
     */
    @NonNull
    public final View cardProgressBgView;

    @NonNull
    public final ProgressBar loadingView;

    @NonNull
    public final CircularProgressBar progressBar;

    private CardProgressBarBinding(@NonNull RelativeLayout rootView,
                                   @NonNull View cardProgressBgView, @NonNull ProgressBar loadingView,
                                   @NonNull CircularProgressBar progressBar) {
        this.rootView = rootView;
        this.cardProgressBgView = cardProgressBgView;
        this.loadingView = loadingView;
        this.progressBar = progressBar;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CardProgressBarBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent and false leave attaching the root to the caller.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CardProgressBarBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // Inflating with false and adding by hand means bind always receives the inflated root
        // itself, not the parent.
        View root = inflater.inflate(R.layout.card_progress_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CardProgressBarBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Each id is set before its lookup, so the error path below reports exactly the ID
            // whose lookup returned null.
            id = R.ViewIds.card_progress_bg_view;
            View cardProgressBgView = ViewBindings.findChildViewById(rootView, id);
            if (cardProgressBgView == null) {
                break missingId;
            }

            id = R.ViewIds.loadingView;
            ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }

            id = R.ViewIds.progress_bar;
            // The generic result is cast to CircularProgressBar at this assignment, so a view of
            // another class with this ID throws ClassCastException instead of reaching the null
            // check.
            CircularProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            // Reached only when all three lookups returned non-null views.
            return new CardProgressBarBinding((RelativeLayout) rootView, cardProgressBgView,
                    loadingView, progressBar);
        }
        // The name comes from id as left by the failed step, for example card_progress_bg_view if
        // the first lookup found nothing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
