/*
 * Binds the model_full_card layout. The inflate overloads inflate it and hand the root to bind, or
 * a caller gives bind an existing root. bind looks up six ids in order (app_icon, app_name,
 * bottom, card_view, image, line) and builds the binding only if all are found. Otherwise it
 * throws a NullPointerException that names the first missing one.
 */
package com.oplus.interconnect.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oplus.interconnect.service.R;

/**
 * Exposes six typed child views plus the ConstraintLayout root. The fields are final and set only
 * through the private constructor, which bind calls after every lookup succeeds.
 */
public final class ModelFullCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final TextView appName;

  @NonNull
  public final LinearLayout bottom;

  @NonNull
  public final RelativeLayout cardView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final View line;

  private ModelFullCardBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView appIcon,
      @NonNull TextView appName, @NonNull LinearLayout bottom,
      @NonNull RelativeLayout cardView, @NonNull ImageView image, @NonNull View line) {
    this.rootView = rootView;
    this.appIcon = appIcon;
    this.appName = appName;
    this.bottom = bottom;
    this.cardView = cardView;
    this.image = image;
    this.line = line;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModelFullCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModelFullCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false, so the root itself comes back and can be passed to bind.
    // Adding it to the parent happens after that, and only on request.
    View root = inflater.inflate(R.layout.model_full_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModelFullCardBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out with id still holding the failed id, so control skips the return
    // and reaches the throw below. If card_view is missing, for example, the message names
    // card_view even when image and line are also missing.
    missingId: {
      id = R.ViewIds.app_icon;
      ImageView appIcon = ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
        break missingId;
      }

      id = R.ViewIds.app_name;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.ViewIds.bottom;
      LinearLayout bottom = ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = R.ViewIds.card_view;
      RelativeLayout cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.ViewIds.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.ViewIds.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout, or this cast throws ClassCastException.
      return new ModelFullCardBinding((ConstraintLayout) rootView, appIcon, appName, bottom,
          cardView, image, line);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
