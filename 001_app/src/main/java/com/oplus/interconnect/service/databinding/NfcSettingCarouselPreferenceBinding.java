/*
 * Binds the nfc_setting_carousel_preference layout, which holds a page indicator and a
 * CarouselViewPager under a LinearLayout root. inflate builds the tree and hands the root to bind;
 * bind returns both views with the root, or throws NullPointerException naming whichever of the
 * two it failed to find first.
 */
package com.oplus.interconnect.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garberex.appcompat.indicator.COUIPageIndicator;
import com.oplus.interconnect.nfc.ui.widgets.CarouselViewPager;
import com.oplus.interconnect.service.R;

public final class NfcSettingCarouselPreferenceBinding implements ViewBinding {
    @NonNull
    public final COUIPageIndicator colorPageIndicator;
    @NonNull
    public final CarouselViewPager guideViewpager;

    @NonNull
    private final LinearLayout rootView;

    private NfcSettingCarouselPreferenceBinding(@NonNull LinearLayout rootView, @NonNull COUIPageIndicator color_page_indicator, @NonNull CarouselViewPager guide_viewpager) {
        this.rootView = rootView;
        this.colorPageIndicator = color_page_indicator;
        this.guideViewpager = guide_viewpager;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static NfcSettingCarouselPreferenceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NfcSettingCarouselPreferenceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is passed only so the root gets layout params fit for it; attachToRoot is false
        // so the returned view is the layout root, not parent.
        View root = inflater.inflate(R.layout.nfc_setting_carousel_preference, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NfcSettingCarouselPreferenceBinding bind(@NonNull View rootView) {
        // The indicator is looked up first, so if both views are missing the error names
        // color_page_indicator.
        int id = R.ViewIds.color_page_indicator;
        COUIPageIndicator color_page_indicator = (COUIPageIndicator) ViewBindings.findChildViewById(rootView, id);
        if (color_page_indicator != null) {
            int id2 = R.ViewIds.guide_viewpager;
            CarouselViewPager guide_viewpager = (CarouselViewPager) ViewBindings.findChildViewById(rootView, id2);
            if (guide_viewpager != null) {
                // rootView must itself be a LinearLayout or the cast throws ClassCastException.
                return new NfcSettingCarouselPreferenceBinding((LinearLayout) rootView, color_page_indicator, guide_viewpager);
            }
            // Only reached when the indicator was found and the pager was not, so id switches to
            // guide_viewpager for the message.
            id = id2;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
