/*
 * Binds the nfc_setting_carousel_card layout: inflate builds it and passes the root to bind, which
 * finds the description text, the animation view and the title text in that order and returns them
 * with the root. The first view that cannot be found stops the search and is named in a
 * NullPointerException, so a returned binding always has all three views.
 */
package com.oplus.interconnect.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oplus.anim.EffectiveAnimationView;
import com.oplus.interconnect.service.R;

public final class NfcSettingCarouselCardBinding implements ViewBinding {
    @NonNull
    public final TextView carouselDesc;
    @NonNull
    public final EffectiveAnimationView carouselImage;
    @NonNull
    public final TextView carouselTitle;

    @NonNull
    private final LinearLayout rootView;

    private NfcSettingCarouselCardBinding(@NonNull LinearLayout rootView, @NonNull TextView carousel_desc, @NonNull EffectiveAnimationView carousel_image, @NonNull TextView carousel_title) {
        this.rootView = rootView;
        this.carouselDesc = carousel_desc;
        this.carouselImage = carousel_image;
        this.carouselTitle = carousel_title;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static NfcSettingCarouselCardBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the root gets no layout params from a container and is not attached to
        // anything.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NfcSettingCarouselCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.nfc_setting_carousel_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NfcSettingCarouselCardBinding bind(@NonNull View rootView) {
        int id = R.ViewIds.carousel_desc;
        TextView carousel_desc = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (carousel_desc != null) {
            int id2 = R.ViewIds.carousel_image;
            // The cast to EffectiveAnimationView throws ClassCastException if the view found under
            // carousel_image is of another type.
            EffectiveAnimationView carousel_image = (EffectiveAnimationView) ViewBindings.findChildViewById(rootView, id2);
            if (carousel_image != null) {
                int id3 = R.ViewIds.carousel_title;
                TextView carousel_title = (TextView) ViewBindings.findChildViewById(rootView, id3);
                if (carousel_title != null) {
                    return new NfcSettingCarouselCardBinding((LinearLayout) rootView, carousel_desc, carousel_image, carousel_title);
                }
                // Reached when desc and image were found but title was not, so the message names
                // carousel_title; the else below covers a missing image.
                id = id3;
            } else {
                id = id2;
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
