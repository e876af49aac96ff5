/*
 * Holds typed references to the views of the nfc_preference layout: inflate builds the tree and
 * passes its root to bind, which finds the icon and the two text views by id and returns them with
 * the root, or throws naming the first one it could not find.
 */
package com.oplus.interconnect.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oplus.interconnect.service.R;

public final class NfcPreferenceBinding implements ViewBinding {
    @NonNull
    public final ImageView ivNfc;

    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final TextView tvNfcOpen;
    @NonNull
    public final TextView tvNfcTitle;

    private NfcPreferenceBinding(@NonNull RelativeLayout rootView, @NonNull ImageView iv_nfc, @NonNull TextView tv_nfc_open, @NonNull TextView tv_nfc_title) {
        this.rootView = rootView;
        this.ivNfc = iv_nfc;
        this.tvNfcOpen = tv_nfc_open;
        this.tvNfcTitle = tv_nfc_title;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static NfcPreferenceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NfcPreferenceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so inflate returns the layout's own root, which bind needs,
        // while parent still supplies its layout params; a null parent with attachToParent true
        // makes addView throw NullPointerException.
        View root = inflater.inflate(R.layout.nfc_preference, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NfcPreferenceBinding bind(@NonNull View rootView) {
        // id always holds the last id looked up, so a failed lookup leaves it naming the missing
        // view: if iv_nfc is found but tv_nfc_open is not, id becomes id2 and only that view is
        // reported.
        int id = R.ViewIds.iv_nfc;
        ImageView iv_nfc = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (iv_nfc != null) {
            int id2 = R.ViewIds.tv_nfc_open;
            TextView tv_nfc_open = (TextView) ViewBindings.findChildViewById(rootView, id2);
            if (tv_nfc_open != null) {
                int id3 = R.ViewIds.tv_nfc_title;
                TextView tv_nfc_title = (TextView) ViewBindings.findChildViewById(rootView, id3);
                if (tv_nfc_title != null) {
                    return new NfcPreferenceBinding((RelativeLayout) rootView, iv_nfc, tv_nfc_open, tv_nfc_title);
                }
                id = id3;
            } else {
                id = id2;
            }
        }
        // getResourceName turns the integer id into its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
